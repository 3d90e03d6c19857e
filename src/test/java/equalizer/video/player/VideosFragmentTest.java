/*
 * Robolectric tests of MainActivity's video list, each starting from the three videos that
 * setUpVideos adds. They cover the rows of the grid, tapping a video to play it with the shown
 * list handed to ServiceUtil as the playlist, search through the toolbar's SearchView, the sort
 * menu and the grid/list switch. Rows are read by asking the grid's adapter for views, and menu
 * actions go through the toolbar's Menu. The sort and layout tests restart MainActivity to check
 * that the choice is kept.
 */
package equalizer.video.player;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import equalizer.video.player.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideosFragmentTest extends PhoneTest {
    private MainActivity activity;

    @Before
    public void setUpVideos() throws Exception {
        // Going by the sort test, the third argument orders as size (a 1000, c 2000, b 3000) and
        // the fourth is the length in ms: a is 3725 s, shown as 01:02:05; b is 65 s, shown as
        // 01:05 without hours.
        addVideo("Movies", "b.mp4", 3000, 65000);
        addVideo("DCIM", "a.mp4", 1000, 3725000);
        addVideo("Movies", "c.mp4", 2000, 1000);
        activity = startMain();
    }

    @Test
    public void tapPlaysTheVideoWithTheShownListAsPlaylist() {
        GridView grid = grid();
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("a.mp4", ((TextView) row.findViewById(R.id.text)).getText());
        assertEquals("01:02:05", ((TextView) row.findViewById(R.id.duration)).getText());
        assertEquals("640x480", ((TextView) row.findViewById(R.id.size)).getText());
        assertEquals("01:05", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.duration)).getText());

        // Position 1 in name order is b.mp4, so the playlist index handed over is 1 and the
        // playlist holds the names in the order shown.
        grid.performItemClick(null, 1, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("videoPath").endsWith("Movies/b.mp4"));
        assertEquals("b.mp4", intent.getStringExtra("fileName"));
        assertEquals(1, ServiceUtil.getPlayListIndex());
        assertEquals(names(), displayNames(ServiceUtil.getPlayList()));
        assertEquals(intent.getStringExtra("videoPath"), activity.getHistoryPath());
    }

    @Test
    public void searchNarrowsTheListByNameAndCollapsingShowsAllAgain() {
        MenuItem search = menu().findItem(R.id.search);
        search.expandActionView();
        idle();

        ((SearchView) search.getActionView()).setQuery("B.MP", false);
        // "B.MP" finds b.mp4, so matching ignores case and accepts part of a name.
        assertEquals("[b.mp4]", names().toString());
        ((SearchView) search.getActionView()).setQuery("", false);
        assertEquals(3, names().size());
        ((SearchView) search.getActionView()).setQuery("c", false);

        // The query left at "c" is dropped when the search collapses, and all three videos show
        // again.
        search.collapseActionView();
        idle();
        assertEquals("[a.mp4, b.mp4, c.mp4]", names().toString());
    }

    @Test
    public void sortFlipsOnTheActiveKeyShowsTheDirectionAndComesBack() {
        // The first pick of a key sorts ascending and a second pick of the same key reverses it;
        // invalidateOptionsMenu rebuilds the menu so that the title shows the arrow.
        menu().performIdentifierAction(R.id.menu_sort_size, 0);
        assertEquals("[a.mp4, c.mp4, b.mp4]", names().toString());
        menu().performIdentifierAction(R.id.menu_sort_size, 0);
        assertEquals("[b.mp4, c.mp4, a.mp4]", names().toString());
        activity.invalidateOptionsMenu();
        idle();
        assertEquals("Size  ↓", menu().findItem(R.id.menu_sort_size).getTitle().toString());

        // Switching to duration or to name starts ascending again: c (1 s), b, a by duration, then
        // a, b, c by name.
        menu().performIdentifierAction(R.id.menu_sort_duration, 0);
        assertEquals("[c.mp4, b.mp4, a.mp4]", names().toString());
        menu().performIdentifierAction(R.id.menu_sort_name, 0);
        assertEquals("[a.mp4, b.mp4, c.mp4]", names().toString());
        menu().performIdentifierAction(R.id.menu_sort_size, 0);
        menu().performIdentifierAction(R.id.menu_sort_size, 0);

        finishAll();
        activity = startMain();
        // After the restart, size descending comes back, as last chosen.
        assertEquals("[b.mp4, c.mp4, a.mp4]", names().toString());
        assertEquals("Size  ↓", menu().findItem(R.id.menu_sort_size).getTitle().toString());
    }

    @Test
    public void switchShowsGridThenListAndTheModeComesBack() {
        // List mode shows one column and grid mode two; only one of change and change2 is visible
        // at a time, and the mode survives a restart.
        assertEquals(1, grid().getNumColumns());
        menu().performIdentifierAction(R.id.change, 0);
        idle();
        assertEquals(2, grid().getNumColumns());
        assertFalse(menu().findItem(R.id.change).isVisible());
        assertTrue(menu().findItem(R.id.change2).isVisible());

        finishAll();
        activity = startMain();
        assertEquals(2, grid().getNumColumns());
        assertTrue(menu().findItem(R.id.change2).isVisible());

        menu().performIdentifierAction(R.id.change2, 0);
        idle();
        assertEquals(1, grid().getNumColumns());
        assertTrue(menu().findItem(R.id.change).isVisible());
    }

    private GridView grid() {
        return (GridView) activity.findViewById(R.id.video_grid);
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private List<String> names() {
        ListAdapter adapter = grid().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds a fresh row view for each position and reads its name, so the order is the
            // adapter's, whatever is on screen.
            names.add(((TextView) adapter.getView(i, null, grid()).findViewById(R.id.text)).getText().toString());
        }
        return names;
    }

    private static List<String> displayNames(List<equalizer.video.player.datas.VideoInfoModel> videos) {
        List<String> names = new ArrayList<>();
        for (equalizer.video.player.datas.VideoInfoModel video : videos) {
            names.add(video.getDisplayName());
        }
        return names;
    }
}
