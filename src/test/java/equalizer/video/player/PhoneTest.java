package equalizer.video.player;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the app runs on in the tests: a media store, the storage permission granted, and
 * MediaPlayService handed to whoever binds it, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
    protected Application app;
    protected MediaPlayService service;
    private List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        service = Robolectric.setupService(MediaPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayService.class), service.onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDownPhone() {
        finishAll();
        service.onDestroy();
    }

    /**
     * Destroys the activities the test started, the newest first.
     */
    protected void finishAll() {
        for (ActivityController<?> controller : started) {
            controller.close();
        }
        started.clear();
        idle();
    }

    /**
     * A video file of the given size in a folder of external storage, and its media store row.
     */
    protected String addVideo(String folder, String name, int size, long duration) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.RESOLUTION, "640x480");
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /**
     * The phone turned to the given orientation while the activity shows.
     */
    protected void turn(Activity activity, int orientation) {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                controller.configurationChange(config);
            }
        }
        idle();
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent.setClass(app, activityClass));
        started.add(0, controller);
        controller.setup();
        idle();
        return controller.get();
    }

    /**
     * The system pausing a started activity, as when it finishes or another one covers it.
     */
    protected void pause(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                controller.pause();
            }
        }
    }

    /**
     * MainActivity as the launcher starts it.
     */
    protected MainActivity startMain() {
        return start(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
