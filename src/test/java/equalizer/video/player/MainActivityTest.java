/*
 * Robolectric tests of MainActivity, built on the PhoneTest base. They cover the two tabs and the
 * lists they fill from the media store, the permission-denied dialog and its exit button, and an
 * orientation change made before the service is bound. They also cover the back key with an open
 * drawer, the network stream dialog, resuming the last played video, and the drawer's about, rate
 * and other-app items, plus the gift item on the Folders page. Each test starts the activity with
 * startMain and checks started intents, dialogs, toasts or the bound service.
 */
package equalizer.video.player;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import net.coocent.android.xmlparser.GiftActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends PhoneTest {

    @Test
    public void startShowsTheVideosAndFoldersTabsWithTheMediaStoresVideos() throws Exception {
        addVideo("Movies", "b.mp4", 2000, 65000);
        addVideo("Movies", "a.mp4", 1000, 3725000);
        // Three videos in two folders give the Videos grid 3 items and the Folders list 2 groups.
        addVideo("DCIM", "c.mp4", 3000, 1000);

        MainActivity activity = startMain();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Videos", tabs.getTabAt(0).getText());
        assertEquals("Folders", tabs.getTabAt(1).getText());
        GridView videos = (GridView) activity.findViewById(R.id.video_grid);
        assertEquals(3, videos.getAdapter().getCount());
        ExpandableListView folders = (ExpandableListView) activity.findViewById(R.id.folder_expand_list);
        assertEquals(2, folders.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void deniedPermissionOffersRetryOrExit() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startMain();
        // With storage write permission denied, the grid is never created.
        assertNull(activity.findViewById(R.id.video_grid));

        // A denial result for request code 1 brings up the retry-or-exit dialog checked below.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button is the exit choice and finishes the activity.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningThePhoneBeforeTheServiceIsBoundReachesItOnceBound() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startMain();
        turn(activity, Configuration.ORIENTATION_LANDSCAPE);
        // The landscape turn happens while permission is denied, and the service still reports
        // portrait.
        assertFalse(service.isLandscape());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, idling lets the service bind, and it then reports landscape.
        idle();
        assertTrue(service.isLandscape());
    }

    @Test
    public void backClosesTheDrawerThenLeaves() {
        MainActivity activity = startMain();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The first back press only closes the drawer; the looper idle, computeScroll and idle
        // finish the slide so that isDrawerOpen turns false.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame that ends the closing slide
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // With the drawer closed, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkStreamPlaysTheUrlAndRefusesAnEmptyOne() {
        MainActivity activity = startMain();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);

        nav.getMenu().performIdentifierAction(R.id.nav_network, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing OK with an empty field shows the please_input_url toast and starts nothing.
        dialog.findViewById(R.id.dialog_setting_url_btn_sure).performClick();
        assertEquals(activity.getString(R.string.please_input_url), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        nav.getMenu().performIdentifierAction(R.id.nav_network, 0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_setting_url_edt)).setText("http://localhost/v.mp4");
        dialog.findViewById(R.id.dialog_setting_url_btn_sure).performClick();
        // MainActivity.isOnline is a static flag that outlives this test, so it is set back to
        // false.
        MainActivity.isOnline = false;
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // A stream URL travels in the videoWebPath extra, not in videoPath.
        assertEquals("http://localhost/v.mp4", intent.getStringExtra("videoWebPath"));
    }

    @Test
    public void lastPlayedResumesThreeSecondsBeforeTheSavedPositionButNotBelowZero() {
        MainActivity activity = startMain();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        activity.savePlayHistory("/sdcard/a.mp4", "a.mp4");

        // A saved seek of 10500 ms resumes at 10500 - 3000 = 7500.
        activity.sharedPreferences.edit().putLong("historySeek", 10500).commit();
        nav.getMenu().performIdentifierAction(R.id.last_play, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("/sdcard/a.mp4", intent.getStringExtra("videoPath"));
        assertEquals("a.mp4", intent.getStringExtra("fileName"));
        assertEquals(7500, intent.getLongExtra("historySeek", -1));

        // 2000 - 3000 would be -1000, so the start is held at 0.
        activity.sharedPreferences.edit().putLong("historySeek", 2000).commit();
        nav.getMenu().performIdentifierAction(R.id.last_play, 0);
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getLongExtra("historySeek", -1));
    }

    @Test
    public void drawerOpensAboutRateAndTheOtherAppAndFoldersPageOpensTheGift() {
        MainActivity activity = startMain();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);

        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_about_btn_cancel).isShown());

        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market://details?id=equalizer.video.player", shadowOf(activity).getNextStartedActivity().getDataString());
        nav.getMenu().performIdentifierAction(R.id.nav_pay, 0);
        assertEquals("market://details?id=com.tobyapps.magichdcamera", shadowOf(activity).getNextStartedActivity().getDataString());

        // On the Folders page, index 1, the toolbar's gift item is visible and opens GiftActivity.
        activity.getViewPager().setCurrentItem(1);
        idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.ml_menu_gift).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.ml_menu_gift, 0);
        assertEquals(GiftActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
