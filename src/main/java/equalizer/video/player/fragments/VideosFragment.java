/*
 * Shows the main screen's video tab. On view creation it takes the video list from MainActivity,
 * has the service sort it, and binds shownList to a GridView through the inner adapter, with one
 * column in list mode and two in grid mode. A tap either hands the video to the floating window
 * through ServiceUtil or starts VideoPlayerActivity, then saves the play history and gives the
 * activity the shown list and position as its play list. The adapter builds each row from
 * shownList and decodes thumbnails through a SyncThumbnailExtractor that the scroll listener
 * pauses during flings. searchVideo replaces shownList with a filtered copy, while sortDatas
 * reloads the full list.
 */
package equalizer.video.player.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import equalizer.video.player.MainActivity;
import equalizer.video.player.R;
import equalizer.video.player.VideoPlayerActivity;
import equalizer.video.player.datas.VideoInfoModel;
import equalizer.video.player.utils.ServiceUtil;
import equalizer.video.player.utils.SyncThumbnailExtractor;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every video of the media store, as a list or as a grid, in the activity's sort order,
 * narrowed by the search keyword.
 */
public class VideosFragment extends Fragment {

	public View mRootView;
	private MainActivity mActivity;
	private List<VideoInfoModel> videoListModels = new ArrayList<VideoInfoModel>();
	/**
	 * The videos shown: all of them, or those matching the search.
	 */
	private List<VideoInfoModel> shownList = new ArrayList<VideoInfoModel>();
	private GridView gridView;
	private MyAdapter myAdapter;
	/**
	 * Read from the activity once at creation and afterwards changed only by setListMode; it picks
	 * the item layout as well as the column count.
	 */
	private boolean isListMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.video_main, container, false);
		mActivity = (MainActivity) getActivity();
		isListMode = mActivity.isListMode;
		// initDatas runs before initView because it needs only mActivity; sortDatas, which also
		// notifies the adapter, can only be called after initView has created myAdapter.
		initDatas(mActivity.sort_by, mActivity.sort_asc);
		initView();
		return mRootView;
	}

	private void initView() {
		gridView = (GridView) mRootView.findViewById(R.id.video_grid);
		myAdapter = new MyAdapter();
		gridView.setAdapter(myAdapter);
		gridView.setNumColumns(isListMode ? 1 : 2);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes shownList, the list as narrowed by any search, so a tap after a
				// search plays the matching video.
				VideoInfoModel vm = shownList.get(position);
				String path = vm.getPath();
				String name = vm.getDisplayName();
				String historyPath = mActivity.sharedPreferences.getString("historyPath", "");
				// In window mode, tapping the video already saved as the history path opens no
				// further window for it; any other video goes to ServiceUtil.addWindow.
				if (ServiceUtil.isTypeWindow()) {
					if (!path.equals(historyPath))
						ServiceUtil.addWindow(path, name);
				} else {
					Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
					intent.putExtra("videoPath", path);
					// Resumes at the saved position only for the last video played.
					intent.putExtra("historySeek", path.equals(historyPath) ? mActivity.sharedPreferences.getLong("historySeek", 0) : 0);
					intent.putExtra("fileName", name);
					startActivity(intent);
				}
				// History, play list and index are updated in both branches, so the play list
				// becomes the shown list, still filtered if a search is active, with the tapped
				// position as its index.
				mActivity.savePlayHistory(path, name);
				mActivity.setPlayList(shownList);
				mActivity.setPlayIndex(position);
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			/**
			 * Pause thumbnail loading while the list is flinging.
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any state other than a fling, whether idle or touch scrolling, resumes decoding.
				if (scrollState == SCROLL_STATE_FLING) {
					myAdapter.syncThumbExtractor.pause();
				} else {
					myAdapter.syncThumbExtractor.resume();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Loads the media store's videos through the service, which then sorts that same list.
	 */
	private void initDatas(int sortBy, boolean asc) {
		videoListModels = mActivity.getVideoListModels();
		ServiceUtil.sortDatas(sortBy, asc);
		shownList = videoListModels;
	}

	/**
	 * Setting shownList back to the whole list also drops any search filter; this needs myAdapter,
	 * so it is valid only after onCreateView.
	 */
	public void sortDatas(int sortBy, boolean asc) {
		initDatas(sortBy, asc);
		myAdapter.notifyDataSetChanged();
	}

	public void notifyDataChanged() {
		sortDatas(mActivity.sort_by, mActivity.sort_asc);
	}

	/**
	 * Shows the videos whose name holds the keyword, ignoring case; an empty keyword shows all.
	 */
	public void searchVideo(String keyword) {
		// The keyword must not be null; the match is a substring test, so both "A.MP" and "mp4"
		// keep "a.mp4".
		String key = keyword.toLowerCase();
		// A new list is built each time, so videoListModels keeps every video and each search
		// starts again from the full set.
		shownList = new ArrayList<VideoInfoModel>();
		for (VideoInfoModel vm : videoListModels) {
			if (vm.getDisplayName().toLowerCase().contains(key))
				shownList.add(vm);
		}
		myAdapter.notifyDataSetChanged();
	}

	public void changeToGridMode() {
		setListMode(false);
	}

	public void changeToListMode() {
		setListMode(true);
	}

	private void setListMode(boolean listMode) {
		isListMode = listMode;
		gridView.setNumColumns(listMode ? 1 : 2);
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * One thumbnail extractor lives as long as the adapter; the scroll listener in initView
	 * reaches it through this field.
	 */
	class MyAdapter extends BaseAdapter {
		private SyncThumbnailExtractor syncThumbExtractor = new SyncThumbnailExtractor(mActivity);

		@Override
		public int getCount() {
			return shownList.size();
		}

		@Override
		public Object getItem(int position) {
			return shownList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so the same video gets a different id after a search or a
			// re-sort.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VideoInfoModel vModel = shownList.get(position);
			// convertView is not reused: every call inflates a fresh row in the layout that
			// matches the current mode.
			View view = LayoutInflater.from(mActivity).inflate(isListMode ? R.layout.video_list_item3 : R.layout.video_grid_item, null);
			((TextView) view.findViewById(R.id.text)).setText(vModel.getDisplayName());
			((TextView) view.findViewById(R.id.size)).setText(vModel.getResolution());
			// HH:MM:SS from one hour up, otherwise MM:SS.
			int i = (int) (vModel.getDuration() / 1000);
			// For 3725000 ms, i is 3725, hour 1, minute 2 and second 5, shown as "01:02:05"; 65000
			// ms gives hour 0 and is shown as "01:05".
			int hour = i / 60 / 60;
			int minute = i / 60 % 60;
			int second = i % 60;
			TextView duration = (TextView) view.findViewById(R.id.duration);
			if (hour > 0)
				duration.setText(String.format("%02d:%02d:%02d", hour, minute, second));
			else
				duration.setText(String.format("%02d:%02d", minute, second));
			View more = view.findViewById(R.id.more);
			// Not every layout has the more button, so it is hidden only where it is found.
			if (more != null)
				more.setVisibility(View.GONE);
			syncThumbExtractor.decodeThumbnail((ImageView) view.findViewById(R.id.image), vModel.getPath());
			return view;
		}
	}
}
