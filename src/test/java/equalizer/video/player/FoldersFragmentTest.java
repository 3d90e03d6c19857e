/*
 * Robolectric tests of the Folders tab, built on the PhoneTest base. Before each test, three
 * videos are added under two folders and MainActivity is started. The tests check the grouping and
 * order of folders and videos, and that a tap starts the player with the saved seek only for the
 * history path and sets the service's play index. They also cover the more menu's delete, details,
 * share and cut items, and reloading after a refresh broadcast and after a pull to refresh.
 * Helpers find the expandable list, build child rows through its adapter and drive the popup menu.
 */
package equalizer.video.player;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FoldersFragmentTest extends PhoneTest {
    private MainActivity activity;
    private String a, b, c;

    @Before
    public void setUpFolders() throws Exception {
        c = addVideo("Movies", "c.mp4", 2000, 1000);
        // Sizes are in bytes and durations in milliseconds: b's 1572864 bytes show as 1.5MB and
        // its 65000 ms as 01:05 in the details test.
        b = addVideo("DCIM", "b.mp4", 1572864, 65000);
        a = addVideo("Movies", "a.mp4", 1000, 3725000);
        activity = startMain();
    }

    @Test
    public void videosAreGroupedByFolderAndTapPlaysWithTheSavedSeekOnlyForTheLastPath() {
        ExpandableListAdapter adapter = list().getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals(new File(a).getParent(), text(adapter.getGroupView(0, false, null, list()), R.id.folder_group_item_text));
        assertEquals("a.mp4", text(child(0, 0), R.id.text));
        assertEquals("c.mp4", text(child(0, 1), R.id.text));
        assertEquals(new File(b).getParent(), text(adapter.getGroupView(1, false, null, list()), R.id.folder_group_item_text));
        // c becomes the history path with a saved seek of 5000 ms.
        activity.savePlayHistory(c, "c.mp4");
        activity.sharedPreferences.edit().putLong("historySeek", 5000).commit();

        list().expandGroup(0);
        // With group 0 expanded, flat position 0 is the Movies header, 1 is a and 2 is c.
        list().performItemClick(null, 2, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(c, intent.getStringExtra("videoPath"));
        assertEquals(5000, intent.getLongExtra("historySeek", -1));
        assertEquals(2, service.getPlayListIndex());

        list().performItemClick(null, 1, 0);
        intent = shadowOf(activity).getNextStartedActivity();
        // a is not the history path, so no seek is passed, and the tap then makes a the new
        // history path.
        assertEquals(a, intent.getStringExtra("videoPath"));
        assertEquals(0, intent.getLongExtra("historySeek", 0));
        assertEquals(0, service.getPlayListIndex());
        assertEquals(a, activity.getHistoryPath());
    }

    @Test
    public void deleteRemovesTheFileItsRowAndAnEmptiedFolder() {
        // Group 1 holds b alone; menu item 2 is delete.
        moreMenu(1, 0, 2);

        assertFalse(new File(b).exists());
        // Two of the three media store rows remain, and the emptied group is gone from the list.
        assertEquals(2, rowCount());
        assertEquals(1, list().getExpandableListAdapter().getGroupCount());
        assertEquals(2, list().getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void detailsShareAndCut() {
        moreMenu(1, 0, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("b.mp4", ((TextView) dialog.findViewById(R.id.file_name)).getText());
        assertEquals("1.5MB", ((TextView) dialog.findViewById(R.id.file_size)).getText());
        assertEquals("01:05", ((TextView) dialog.findViewById(R.id.file_duration)).getText());
        assertEquals("video/mp4", ((TextView) dialog.findViewById(R.id.file_format)).getText());
        dialog.findViewById(R.id.dialog_about_btn_cancel).performClick();

        moreMenu(1, 0, 0);
        // The started intent wraps the ACTION_SEND intent in EXTRA_INTENT, so the share intent is
        // read from there.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(b)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        moreMenu(1, 0, 4);
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrimActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(b, cut.getStringExtra(TrimActivity.MEDIA_ITEM_PATH));
    }

    @Test
    public void refreshBroadcastAndPullReload() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // AsyncTask background work is collected in the list instead of running, so the test
        // decides when each doInBackground runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        addVideo("Music", "d.mp4", 10, 10);
        app.sendBroadcast(new Intent("refresh"));
        // Idling the main looper for 500 ms delivers the broadcast, which queues the background
        // task taken next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        background.remove(0).run();
        // The shown lists change only in the task's step on the UI thread.
        assertEquals(2, list().getExpandableListAdapter().getGroupCount());
        // idle() then runs the task's UI-thread step, which adds the Music group.
        idle();
        assertEquals(3, list().getExpandableListAdapter().getGroupCount());

        addVideo("Download", "e.mp4", 10, 10);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container3);
        swipe.setRefreshing(true);
        // A finished pull calls the listener that the fragment set.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private in SwipeRefreshLayout, so the test reads it through reflection,
        // which ties it to the library's internal field name.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Idles for 3 seconds so work posted by the refresh listener runs and queues the
        // background task taken next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        background.remove(0).run();
        idle();
        assertEquals(4, list().getExpandableListAdapter().getGroupCount());
        // The spinner stops once the reload has finished.
        assertFalse(swipe.isRefreshing());
    }

    private ExpandableListView list() {
        return (ExpandableListView) activity.findViewById(R.id.folder_expand_list);
    }

    private View child(int group, int child) {
        return list().getExpandableListAdapter().getChildView(group, child, false, null, list());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Taps a video's more button, then the menu item at the given position.
     */
    private void moreMenu(int group, int child, int item) {
        child(group, child).findViewById(R.id.more).performClick();
        idle();
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a container whose first child is
        // the ListView.
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        // The item index serves as both the position and the id of the click.
        items.performItemClick(null, item, item);
        idle();
    }

    private int rowCount() {
        // Counts rows of the external video table; the cursor is closed before the count is
        // returned.
        Cursor rows = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int count = rows.getCount();
        rows.close();
        return count;
    }
}
