/*
 * Draws a rotary knob whose value is an angle from 0 to 360 degrees, set by setValue on a 0 to
 * 1000 scale or by dragging around the view centre. setImageResource loads the disc and pointer
 * bitmaps and must run before the first layout, because init, called from onLayout, reads the disc
 * bitmap to place the shader and the arc oval. Each onDraw fills a coloured disc, covers the part
 * not yet reached with the textured arc, lays the overlay bitmap on top and places the pointer on
 * a circle of radius r. Drawing also reports value changes to the listener.
 */
package equalizer.video.player.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import equalizer.video.player.R;
import equalizer.video.player.utils.Systemutils;

public class ArcProgressBar extends View {
    private Paint mPaint;
    private Paint mPaint2;
    /**
     * Disc texture drawn through the shader over the part of the arc not yet reached; only
     * setImageResource loads it.
     */
    private Bitmap mBitmap;
    private RectF mOval;
    private Bitmap mPointBitmap;
    /**
     * Centre of the pointer bitmap, recomputed from mAngle and r on every draw.
     */
    int x1, y1;
    float r;
    private int primarycolor = Color.parseColor("#0099ff");
    // Angle of the drawing
    private float mAngle = 0;
    private   int oldBass=0;
    private OnPercentChangeListener onChangeListener;
    private float delta_degree = 0;
    /**
     * Angle of the last touch point around (o_x, o_y); each move adds only the change from it to
     * mAngle, so touching never makes the value jump.
     */
    private float current_degree;

    private float down_x, down_y;
    private boolean onTouch=false;
    private boolean isEnable=true;
    /**
     * Last value sent to the listener; because it starts at 0, an initial value of 0 is never
     * reported.
     */
    private int mLastPercent = 0;

    private final int bgUnEnable= R.drawable.eq_bg_circle_on_close;
    int bgDefault = R.drawable.eq_bg_circle_on_close;
    private int bgSelected ;
    private int bgPoint ;
    private float bgW,bgH;
    /**
     * Overlay bitmap from the selected-background attribute, drawn above the arc; its width sets
     * the measured size and r.
     */
    private Bitmap bgBitmap;
    public ArcProgressBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressView);
        bgDefault = typedArray.getResourceId(R.styleable.ArcProgressView_arcDefaultBackground,R.drawable.eq_bg_circle_on_close);
        bgSelected =  typedArray.getResourceId(R.styleable.ArcProgressView_arcSelectedBackground,R.drawable.eq_bg_circle_2);
        typedArray.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

        mPaint2 = new Paint();
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

        mOval = new RectF();

        bgBitmap= BitmapFactory.decodeResource(getResources(), bgSelected);
        bgW = bgBitmap.getWidth();
        bgH = bgBitmap.getHeight();
        // Diagonal of the overlay; a 300 by 400 overlay gives 500, which puts the touch centre at
        // (250, 250).
        maxwidth = Math.sqrt(bgW*bgW +bgH* bgH);
        // Touch angles are measured around this point, half the bitmap diagonal from the top-left
        // corner, until init moves it to the view centre, where the knob is drawn.
        o_x=o_y= (float) (maxwidth/2);
    }
    double maxwidth;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs: both sides are the overlay width plus 100 px, so a 300 px
        // overlay gives a 400 by 400 view.
        int reqw = (int) bgW+100;
        int reqh = (int) bgW+100;
        setMeasuredDimension(reqw, reqh);

    }

    @Override
    protected void onLayout (boolean changed,
                         int left,
                         int top,
                         int right,
                         int bottom){
        super.onLayout(changed,left,top,right,bottom);
        // Runs after each layout, when getWidth and getHeight are final, to recentre the shader
        // and the touch centre.
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    private void init() {

        Matrix m = new Matrix();

        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        RectF src = new RectF(0, 0, bw, bh);
        // Same size as the bitmap and centred in the view, so the matrix only translates; a 200 px
        // bitmap in a 400 px view spans 100 to 300.
        RectF dst = new RectF((getWidth() - bw) / 2, (getHeight() - bh) / 2,
                (getWidth() + bw) / 2, (getHeight() + bh) / 2);

        m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        shader.setLocalMatrix(m);

        mPaint.setShader(shader);

        // The drawArc oval is the bitmap's centred bounds, so the arc lines up with the shader
        // texture.
        m.mapRect(mOval, src);
        o_x = getWidth() / 2;
        o_y = getHeight() / 2;
    }

    public void setValue(int v) {
        // Maps 0..1000 to 0..360 degrees, so 250 gives 90; unlike touch input, nothing clamps it
        // here.
        mAngle= 360 * (v* 1.0f / 1000);
        invalidate();
    }

    /**
     * Blocks touch at once and greys the fill on the next draw, but the disabled bitmaps load only
     * on the next setImageResource call.
     */
    public void setEnable(boolean _isEnable){
        isEnable = _isEnable;
    }

    
    
    public int getValue() {
        // Inverse of setValue; 180 degrees gives 500, and the cast truncates any fraction.
        return (int) (mAngle / 360 * 1000.0f);
    }

    public void setImageResource(int id,int point) {
        this.bgSelected=id;
        this.bgPoint=point;
        // The given ids are stored even when disabled, so the touch handlers can later reload
        // bgPoint.
        if(isEnable) {
            mBitmap = BitmapFactory.decodeResource(getResources(), id);
            mPointBitmap = BitmapFactory.decodeResource(getResources(), point);
        }else{
            mBitmap = BitmapFactory.decodeResource(getResources(), bgUnEnable);
            mPointBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.eq_button_adjust_close);
        }
        // Keeps the pointer's path 10 dp inside the overlay's edge on each side.
        r = (bgW - Systemutils.dptopx(20))/2;
        init();
        invalidate();
    }

    public void setOnPercentChangeListener(OnPercentChangeListener l){
        onChangeListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
            if (bgBitmap != null) {

                // The listener is called from drawing, so it sees a new value only after a redraw.
                sendChangeListener();
                // Adding 90 puts angle 0 straight below the centre; because screen y grows
                // downward, larger angles move clockwise, so 90 puts the pointer left of centre.
                x1 = (int) (getWidth() / 2 + r * Math.cos((mAngle+90) * Math.PI / 180));
                y1 = (int) (getHeight() / 2 + r * Math.sin((mAngle+90) * Math.PI / 180));
                    if (!isEnable)
                        mPaint2.setColor(Color.parseColor("#818181"));
                    else
                        mPaint2.setColor(primarycolor);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, (mBitmap.getWidth()) / 2, mPaint2);
                   // drawArc counts clockwise from 3 o'clock; the texture covers from 85 + mAngle
                   // round to 445, leaving the coloured fill visible over the swept wedge. At 0
                   // the texture covers everything, at 360 nothing.
                   canvas.drawArc(mOval, 85 + mAngle, 360 - mAngle, true, mPaint);

                canvas.drawBitmap(bgBitmap, (getWidth() - bgW) / 2, (getHeight() - bgH) / 2, null);

                if (mPointBitmap != null) {
                    canvas.drawBitmap(mPointBitmap, x1 - mPointBitmap.getWidth() / 2, y1 - mPointBitmap.getHeight() / 2, null);
                }
            }
    }

    private void sendChangeListener() {

        // At 360 degrees this gives 179, so reported values run from 0 to 179.
        int nowPercent = (int) (mAngle / 2.0093992f);
        if (nowPercent != mLastPercent) {
            mLastPercent = nowPercent;
            if (onChangeListener != null) {
                onChangeListener.onChange(nowPercent);
            }
        }
    }

    public void setPrimarycolor(int p) {
        this.primarycolor = p;
    }

    /// drag code
    float o_x,o_y;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isEnable){
            // Returning false leaves the gesture unconsumed, so its later events are not delivered
            // to this view.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouch=true;
                down_x = event.getX();
                down_y = event.getY();
                // Down records only the start angle; mAngle stays unchanged until the finger
                // moves.
                current_degree = degreeAround(o_x, o_y, down_x, down_y);
                downchange();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                down_x = event.getX();
                down_y = event.getY();
                float degree = degreeAround(o_x, o_y, down_x, down_y);
                float delta = degree - current_degree;
                // The angle from degreeAround jumps by about 360 where the drag crosses the 0/360
                // seam. Folding large steps back keeps the change small: 350 to 5 gives -345,
                // which becomes +15.
                if (delta < -270) {
                    delta = delta + 360;
                } else if (delta > 270) {
                    delta = delta - 360;
                }
                current_degree = degree;
                mAngle=mAngle+delta;
                // Clamping holds the value at the ends instead of wrapping, so dragging past 360
                // keeps it at 360.
                if(mAngle>360){
                    mAngle=360;
                }
                if(mAngle<0){
                    mAngle=0;
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reloads the pointer bitmap from bgPoint when the gesture ends or is cancelled.
                upchange();
                onTouch=false;
                break;
        }
        return true;
    }
    private void upchange() {
        mPointBitmap = BitmapFactory.decodeResource(getResources(), bgPoint);
    }
    private void downchange() {
        mPointBitmap = BitmapFactory.decodeResource(getResources(), bgPoint);
    }

    /**
     * Method to get the angle in degrees of a target point around a source point.
     *
     * @param src_x  source_x
     * @param src_y  source_y
     * @param targetx target_x
     * @param targety target_y
     * @return angle in degrees
     */
    private float degreeAround(float src_x, float src_y, float targetx, float targety) {
        // The circle's origin is on the upper left corner.
        float deltaX = targetx - src_x;
        float deltaY = targety - src_y;
        double degrees;
        // Angles run clockwise on screen from the positive x axis, because screen y grows
        // downward; down-right at 45 degrees gives 45, and up-right gives 315.
        if (deltaX != 0) {
            float tan = Math.abs(deltaY / deltaX);
            double radians;
            if (deltaX > 0) {
                if (deltaY >= 0)//first quadrant
                    radians = Math.atan(tan);
                else//second quadrant
                    radians = Math.PI * 2 - Math.atan(tan);
            } else {
                if (deltaY >= 0)//third quadrant
                    radians = Math.PI - Math.atan(tan);
                else //4th quadrant
                    radians = Math.PI + Math.atan(tan);
            }
            degrees = 180 * radians / Math.PI;
        } else {
            if (deltaY > 0) {
                degrees = 90;
            } else {
                // Straight up, and a touch exactly on the centre, give -90 instead of 270; the
                // seam fold in onTouchEvent still copes, since going from 280 to -90 gives -370,
                // which folds to -10.
                degrees = -90;
            }
        }

        return (float) degrees;
    }

    public float getDegree() {
        return delta_degree;
    }

    /**
     * Receives the values from sendChangeListener, 0 to 179, once per change, while the view
     * draws.
     */
    public interface OnPercentChangeListener{
        void onChange(int percent);
    }
}
