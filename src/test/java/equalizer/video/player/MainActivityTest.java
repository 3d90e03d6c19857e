package equalizer.video.player;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.GridView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends PhoneTest {

    @Test
    public void startShowsTheVideosAndFoldersTabsWithTheMediaStoresVideos() throws Exception {
        addVideo("Movies", "b.mp4", 2000, 65000);
        addVideo("Movies", "a.mp4", 1000, 3725000);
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
}
