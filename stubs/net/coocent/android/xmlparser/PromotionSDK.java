// Stand-in for the promotion SDK, which no registry here serves: with no promotion server no app info loads.
// Rating, the other app's page and leaving the app work: they open the store page of a package
// and finish the activity given to init.
package net.coocent.android.xmlparser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class PromotionSDK {
    private static Activity sActivity;

    public static void init(Activity activity, LoadAppInfoListener listener, String key) {
        sActivity = activity;
    }

    public static void startAppInfoLoadTask() {
    }

    public static void startPlayIconInfo(View layout, ImageView icon, TextView info) {
    }

    public static void InitAppInfoList(ArrayList<GiftEntity> list) {
    }

    public static int getGiftIconForActionBar() {
        return android.R.drawable.btn_star_big_on;
    }

    public static void goToRate() {
        goToApp(sActivity.getPackageName());
    }

    public static void goToApp(String packageName) {
        sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void exitWithRate() {
        sActivity.finish();
    }

    public static void onResume() {
    }

    public static void onDes() {
    }
}
