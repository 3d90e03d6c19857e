/*
 * Shows the device's videos grouped by parent folder in an expandable list, and lets the user
 * play, share, delete, inspect or trim each one. The flat video list from MainActivity is split
 * into groupList, with one entry per distinct folder in first-seen order, and childList, which
 * holds per-folder copies at the same indexes; MyAdapter reads both lists directly. Playing a
 * video either opens a floating window through ServiceUtil or starts VideoPlayerActivity, resuming
 * at the saved seek point when the path matches the stored history. A "refresh" broadcast or a
 * swipe gesture rebuilds both lists and installs a fresh adapter through GetDataTask.
 */
package equalizer.video.player.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import equalizer.video.player.MainActivity;
import equalizer.video.player.R;
import equalizer.video.player.TrimActivity;
import equalizer.video.player.VideoPlayerActivity;
import equalizer.video.player.datas.FolderGroupListModel;
import equalizer.video.player.datas.VideoInfoModel;
import equalizer.video.player.utils.ServiceUtil;
import equalizer.video.player.utils.SyncThumbnailExtractor;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Must be hosted by a MainActivity: onCreateView casts the host, and play history, the play list
 * and update flags all go through it.
 */
public class FoldersFragment extends Fragment{
	
	public View mRootView;                                            
	private MainActivity mActivity;                                     
	/**
	 * After initDatas this holds the reference returned by MainActivity.getVideoListModels(), with
	 * no copy made here, so removals in onClickDelete act on that returned list.
	 */
	private List<VideoInfoModel> videoListModels =new ArrayList<VideoInfoModel>();
	private ExpandableListView eListView;
	
	/**
	 * One entry per distinct parent folder; its index is the group position in the list view.
	 */
	private List<FolderGroupListModel> groupList=new ArrayList<FolderGroupListModel>();
	/**
	 * Parallel to groupList: entry i holds copies of the videos whose parent folder is
	 * groupList.get(i).
	 */
	private List<List<VideoInfoModel>> childList=new ArrayList<List<VideoInfoModel>>();
	private MyAdapter myAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Replaced by a new PopupMenu each time showMoreMenu runs.
	 */
	private PopupMenu popup;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only reacts while the fragment
	 * exists.
	 */
	private RefreshBroadcast receiver;
	/**
	 * Waits 500 ms before reloading, then rebuilds the lists through GetDataTask.
	 */
	public void RefreshData(){
		  // The Handler binds to the calling thread's Looper; when called from
		  // RefreshBroadcast.onReceive, that is the main thread, so GetDataTask is started there.
		  new Handler().postDelayed(new Runnable() {
		      public void run() {
		    	  new GetDataTask().execute();
	              }
	        }, 500);
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// Any broadcast carrying the plain action string "refresh" triggers RefreshData.
			IntentFilter filter = new IntentFilter();
	        filter.addAction("refresh");
	        receiver = new RefreshBroadcast();
	        getActivity().registerReceiver(receiver, filter);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with the registration in onCreate on the same host activity.
		getActivity().unregisterReceiver(receiver);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {                           
		mRootView = inflater.inflate(R.layout.folder_main, container, false);           
		mActivity = (MainActivity) getActivity();   
		// Lists are filled before initView attaches the adapter, so the first layout pass already
		// sees every folder.
		initDatas();
		initView();
		return mRootView;
	}
		
	private void initView() {
		eListView=(ExpandableListView) mRootView.findViewById(R.id.folder_expand_list);
		myAdapter=new MyAdapter(getActivity());
		eListView.setAdapter(myAdapter);
		// The default expand indicator is removed because getGroupView draws its own open or stop
		// arrow.
		eListView.setGroupIndicator(null);
		
		eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
		
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child is a copy made in addToChildList; only its path and display name are
				// used to play it.
				VideoInfoModel vm=(VideoInfoModel) myAdapter.getChild(groupPosition, childPosition);
				String path=vm.getPath();
				String name=vm.getDisplayName();
				// In floating-window mode a window is added only when the tapped path differs from
				// the stored historyPath, so tapping the last-played video opens nothing new.
				if (ServiceUtil.isTypeWindow()){
					if(!path.equals(mActivity.sharedPreferences.getString("historyPath", "")))
						ServiceUtil.addWindow(path,name);
					
				}
				else{
					Intent intent = new Intent(mActivity,VideoPlayerActivity.class);
					intent.putExtra("videoPath", path);
					// Resume position is used only for the video last recorded in history; any
					// other video starts at 0.
					if(path.equals(getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE)
		            			.getString("historyPath", "")))
					{
						long seekPos=getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE)
		            			.getLong("historySeek", 0);
		            	intent.putExtra("historySeek",seekPos );
					}
					else
					{
						intent.putExtra("historySeek",0 );
					}
					intent.putExtra("fileName",name );
					
					startActivity(intent);
				}
				// History and play list are updated in both modes; the play list handed over is
				// the full flat list across all folders, not just the tapped folder.
				mActivity.savePlayHistory(path, name);
				mActivity.setPlayList(videoListModels);
				mActivity.setPlayIndex(path);
				// Returning true marks the child click as handled.
				return true;
			}
		});
		eListView.setOnCreateContextMenuListener(this);
		eListView.setOnScrollListener(new AbsListView.OnScrollListener(){
	        
			/**
			 * Pause thumbnail loading while the list is flinging.
			 */
	        @Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	        	// Only a fling pauses thumbnail work; idle and touch scrolling both resume it, so
	        	// thumbnails load once the list slows down.
	        	if (scrollState == SCROLL_STATE_FLING) {
	        		myAdapter.pause();
	            } else {
	            	myAdapter.resume();
	            }
	        }
	        
	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	                int totalItemCount) {
	        	
	        }
	    });
		 swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container3);

		 swipeRefreshLayout.setColorSchemeResources
	        (android.R.color.holo_green_light,
	            android.R.color.holo_orange_light,
	            android.R.color.holo_blue_light,
	            android.R.color.holo_red_light);
		 
		 swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				  // The swipe spinner is hidden once the 3000 ms delay ends;
				  // GetDataTask.onPostExecute also hides it after rebuilding.
				  new Handler().postDelayed(new Runnable() {
				      public void run() {
				    	  new GetDataTask().execute();
				    	  swipeRefreshLayout.setRefreshing(false);
			              }
			        }, 3000);
				
			}

		});
	}
	
	/**
	 * init all of data
	 */
	private void initDatas(){
		videoListModels.clear();
		videoListModels = mActivity.getVideoListModels();
		// The group list must be built first: initChildListDatas sizes childList from groupList
		// and matches each video's folder against it.
		initGroupListDatas();
		initChildListDatas();
	}
	
	/**
	 * init child list
	 */
	private void initChildListDatas(){
		// After this, childList.get(i) holds the videos of the folder at groupList.get(i); one
		// empty list per group is created up front.
		childList.clear();
		if (groupList.size()!=0) {
			for(int i=0;i<groupList.size();i++){
				List<VideoInfoModel> vm=new ArrayList<VideoInfoModel>();
				childList.add(vm);
			}
		}
		if (videoListModels!=null) {
			for(VideoInfoModel vModel:videoListModels){
				// The folder key is the absolute path of the parent directory, the same key
				// initGroupListDatas used, so every video finds its group; "/sdcard/Movies/a.mp4"
				// goes under "/sdcard/Movies".
				String folderName=new File(vModel.getPath()).getParentFile().getAbsolutePath();
				addToChildList(folderName,vModel);
			}
		}
	}
	
	/**
	 * determine the video belongs to the specified folder 
	 * @param folderName
	 * @param vModel
	 */
	private void addToChildList(String folderName,VideoInfoModel vModel){
		if (groupList.size()!=0) {
			for(int i=0;i<groupList.size();i++){
				// The loop does not stop at a match, but addToGroupList keeps folder paths unique,
				// so each video is added to at most one group.
				if (groupList.get(i).getPath().equals(folderName)) {
					
					// The child entry is a separate object with ten fields copied, so edits to it
					// do not reach the model in videoListModels.
					VideoInfoModel vm=new VideoInfoModel();
					
					vm.setAlbum(vModel.getAlbum());
					vm.setArtist(vModel.getArtist());
					vm.setDisplayName(vModel.getDisplayName());
					vm.setDuration(vModel.getDuration());
					vm.setId(vModel.getId());
					vm.setMimeType(vModel.getMimeType());
					vm.setPath(vModel.getPath());
					vm.setResolution(vModel.getResolution());
					vm.setSize(vModel.getSize());
					vm.setTitle(vModel.getTitle());
					
				   childList.get(i).add(vm);
				}
			}
		}
	}
	
	/**
	 * init group list
	 */
	private void initGroupListDatas(){
		groupList.clear();
		if (videoListModels!=null) {
			for(VideoInfoModel vModel:videoListModels){
				String folderName=new File(vModel.getPath()).getParentFile().getAbsolutePath();
				addToGroupList(folderName);
			}
		}
	}
	
	/**
	 * determine whether the specified folder has been added to the group list
	 * @param folderName
	 */
	private void addToGroupList(String folderName){
		// Linear scan for an existing folder; videos in /a, /b, /a give groups [/a, /b], keeping
		// first-seen order.
		if (groupList.size()!=0) {
			for(FolderGroupListModel groupModel:groupList){
				if (groupModel.getPath().equals(folderName)) 
					return;
			}
			FolderGroupListModel groupModel=new FolderGroupListModel();
			groupModel.setPath(folderName);
			groupList.add(groupModel);
		}
		else
		{
			FolderGroupListModel groupModel=new FolderGroupListModel();
			groupModel.setPath(folderName);
			groupList.add(groupModel);
		}
	}
	
	/**
	 * Rebuilds both lists on the calling thread, then posts the adapter refresh to the UI thread;
	 * the current adapter is kept.
	 */
	public void notifyDataChanged(){
		initDatas();
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				myAdapter.notifyDataSetChanged();
			}
		});
	}
		
	public void searchVideo(String keyword){}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
		}
	}

	/**
	 * Group rows come from groupList and child rows from childList at the same index; both lists
	 * must stay the same length.
	 */
	class MyAdapter extends BaseExpandableListAdapter{
	/**
	 * Each adapter owns its own extractor, so replacing the adapter in GetDataTask also replaces
	 * the extractor.
	 */
	private SyncThumbnailExtractor syncThumbExtractor;
		public MyAdapter(Context context){
			syncThumbExtractor = new SyncThumbnailExtractor(context);
		}

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on childList having an entry for every group position.
			return childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions, so they follow the current list order and change when a folder is
			// removed.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new group row is inflated on every call; convertView is not reused.
			View view=LayoutInflater.from(mActivity).inflate(R.layout.folder_group_list_item, null);
			TextView folderTv=(TextView) view.findViewById(R.id.folder_group_item_text);
			ImageView arrowImg=(ImageView) view.findViewById(R.id.folder_group_item_arrow_image);
			if (isExpanded) 
				arrowImg.setImageResource(R.drawable.icon_stop_normal);
			else
				arrowImg.setImageResource(R.drawable.icon_open_normal);
			String folderName=groupList.get(groupPosition).getPath();
			folderTv.setText(folderName);
			
			// Row tags keyed by layout ids record the position; a child index of -1 marks this row
			// as a folder header.
			view.setTag(R.layout.folder_group_list_item, groupPosition);
			view.setTag(R.layout.video_list_item3, -1);
			
			return view;
		}

		@Override
		public View getChildView(final int groupPosition,final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final VideoInfoModel vModel=childList.get(groupPosition).get(childPosition);
			View view=LayoutInflater.from(mActivity).inflate(R.layout.video_list_item3, null);
			TextView displayName=(TextView) view.findViewById(R.id.text);
			ImageView picture=(ImageView) view.findViewById(R.id.image);
			TextView size=(TextView) view.findViewById(R.id.size);
			final ImageView more=(ImageView) view.findViewById(R.id.more);
			//Duration
			TextView duration=(TextView) view.findViewById(R.id.duration);
			
			displayName.setText(vModel.getDisplayName());
			size.setText(vModel.getResolution());
			picture.setImageDrawable(null);
			// Duration is in milliseconds: 3725000 gives i=3725, hour 1, minute 2, second 5, shown
			// "01:02:05"; 125000 gives "02:05" because hour is 0.
			int i = (int)(vModel.getDuration() / 1000);
			int hour = i/60/60;
			int minute = i/60 %60 ;
			int second =  i%60;
			minute %= 60;
			if(hour > 0)
				duration.setText(String.format("%02d:%02d:%02d", hour, minute, second));
			else
				duration.setText(String.format("%02d:%02d",  minute, second));
			
			final int position = childPosition;
			more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// The overflow icon is the popup anchor; groupPosition lets delete find
						// the folder's child list.
						showMoreMenu(position, more, vModel.getPath(),vModel ,groupPosition);
				}
			});
			
			// The picture is cleared first, then the extractor is asked to fill it from the video
			// path.
			syncThumbExtractor.decodeThumbnail(picture, vModel.getPath());//The path of the video
			view.setTag(R.layout.folder_group_list_item, groupPosition);
			// Child rows store both the group and child positions under the same tag keys as group
			// rows.
			view.setTag(R.layout.video_list_item3, childPosition);
			return view;
		}
		
		/**
		 * show more actions for a video like share, play, delete, details, cut
		 * @param position index of video in its folder
		 * @param view anchor view of the popup menu
		 */
		public void showMoreMenu(int position, View view, final String path,final VideoInfoModel model ,final int groupPos) {
			popup = new PopupMenu(getActivity(), view);
			popup.getMenuInflater().inflate(R.menu.popup_menu2, popup.getMenu());
			
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if(item.getItemId() == R.id.menu_share)
						onClickShare(path);
					else if(item.getItemId() == R.id.menu_play){
						// Same play flow as a child tap: window mode or player activity, then
						// history and play list updates.
						final String path=model.getPath();
						String name=model.getDisplayName();
						if (ServiceUtil.isTypeWindow()){
							if(!path.equals(mActivity.sharedPreferences.getString("historyPath", "")))
								ServiceUtil.addWindow(path,name);
							
						}
						else{
							Intent intent = new Intent(mActivity,VideoPlayerActivity.class);
							intent.putExtra("videoPath", path);
							if(path.equals(getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE)
				            			.getString("historyPath", "")))
							{
								long seekPos=getActivity().getSharedPreferences("video_player", Context.MODE_PRIVATE)
				            			.getLong("historySeek", 0);
				            	intent.putExtra("historySeek",seekPos );
							}
							else
							{
								intent.putExtra("historySeek",0 );
							}
							intent.putExtra("fileName",name );
							
							startActivity(intent);
						}
						mActivity.savePlayHistory(path, name);
						mActivity.setPlayList(videoListModels);
						mActivity.setPlayIndex(path);
					}
					else if (item.getItemId() == R.id.menu_delete) {
						onClickDelete(path,model,groupPos);
					}
					else if (item.getItemId() == R.id.menu_detail) {
						final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				        .create();
						alertDialog.show();
						Window window = alertDialog.getWindow();
						window.setContentView(R.layout.dialog_detail);
						Button btnCancel = (Button) window.findViewById(R.id.dialog_about_btn_cancel);
						
						TextView file_name = (TextView) window.findViewById(R.id.file_name);
						
						TextView file_location = (TextView) window.findViewById(R.id.file_location);
						TextView file_size = (TextView) window.findViewById(R.id.file_size);
						TextView file_date = (TextView) window.findViewById(R.id.file_date);
						TextView file_duration = (TextView) window.findViewById(R.id.file_duration);
						TextView file_resolution = (TextView) window.findViewById(R.id.file_resolution);
						TextView file_format = (TextView) window.findViewById(R.id.file_format);
						file_resolution.setText(model.getResolution());
						file_name.setText(model.getDisplayName());
						// Location shows the parent directory of the file.
						file_location.setText(new File(model.getPath()).getParent());
						file_size.setText(getSize(model.getSize()));
						// The default pattern and locale of SimpleDateFormat decide how the date
						// looks.
						SimpleDateFormat format= new SimpleDateFormat();
						// File.lastModified returns 0 when the file cannot be read, which shows as
						// the epoch date.
						Date d1 = new Date(new File(model.getPath()).lastModified());
						String t1 = format.format(d1);
						file_date.setText(t1);
						
						int i = (int)(model.getDuration() / 1000);
						int hour = i/60/60;
						int minute = i/60 %60 ;
						int second =  i%60;
						minute %= 60;
						if(hour > 0)
							file_duration.setText(String.format("%02d:%02d:%02d", hour, minute, second));
						else
							file_duration.setText(String.format("%02d:%02d",  minute, second));
						
						file_format.setText(model.getMimeType());
						btnCancel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
				        WindowManager.LayoutParams p = window.getAttributes();
				        p.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
				        // The dialog takes 85% of the display width, truncated to int: 1080 px
				        // gives 918 px.
				        p.width *= 0.85;
				        window.setAttributes(p);
					}
					else if (item.getItemId() == R.id.menu_cut) {
						String path = model.getPath();
						Intent trim = new Intent();
						trim.setClass(mActivity, TrimActivity.class);
						//pass the path to other activity
						trim.putExtra("media_item_path", path);
						startActivity(trim);
					}
					
					return true;
				}
			});
			
			popup.show();
		}
		
		/**
		 * Delete the video file
		 * @param path path of the video
		 */
		public void onClickDelete(String path, VideoInfoModel model ,int groupPos) {
			File f = new File(path);
			// The MediaStore row matching this DATA path is deleted first, then the file itself.
			mActivity.getContentResolver().delete(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Video.VideoColumns.DATA + "=?", new String[] {
							path});
			if (f != null && f.exists()) 
				f.delete();
			videoListModels.remove(model);
			childList.get(groupPos).remove(model);
			
			// When the folder's last video is gone, the folder is dropped from both lists at the
			// same index, so they stay parallel.
			if (childList.get(groupPos).size()==0) {
				groupList.remove(groupPos);
				childList.remove(groupPos);
			}
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					myAdapter.notifyDataSetChanged();
				}
			});
			// Flags the host activity that the library changed.
			mActivity.setIsUpdate(true);
		}
		
		/**
		 * rename the video file
		 * @param path path of the video
		 */
		protected void onClickRename(String path,final VideoInfoModel model) {
			String dName=model.getDisplayName();
			showRenameDialog(path,dName);
		}
		
		/**
		 * A dialog to enter a new name for the video file.
		 */
		private void showRenameDialog(final String path,final String displayName) {
				final Dialog d = new Dialog(getActivity(),R.style.dialog);
				View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_setting_url, null);
				//Sure button
        		final TextView btnSure = (TextView) layout.findViewById(R.id.dialog_setting_url_btn_sure);
        		//Cancel button
        		final TextView btnCancel = (TextView) layout.findViewById(R.id.dialog_setting_url_btn_cancel);
        		//title
        		TextView txtTitle = (TextView) layout.findViewById(R.id.setting_dialog_title);
        		txtTitle.setText("Input new name");
        		
        		final EditText edtUrl = (EditText) layout.findViewById(R.id.dialog_setting_url_edt);
        		d.setContentView(layout);
    			d.show();
    			btnCancel.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					d.dismiss();
    				}
    			});
    			
    			btnSure.setOnClickListener(new View.OnClickListener() {
					
     				@Override
    				public void onClick(View v) {
    					String newName=edtUrl.getText().toString();
    					
    					File f=new File(path);
    					String folderPath=f.getParentFile().getAbsolutePath();
    					// The old display name's extension, from its last dot, is kept; for
    					// example, "clip.mp4" renamed to "trip" becomes "trip.mp4" in the same
    					// folder.
    					int dot=displayName.lastIndexOf('.');
    					String last=dot<0 ? "" : displayName.substring(dot);
    					String newPath= folderPath+"/"+newName+last;
    					
    					// renameTo returns false on failure; in that case no MediaStore row is
    					// touched and the dialog simply closes.
    					boolean isSuccess=f.renameTo(new File(newPath));
    					Log.e(isSuccess+"=="+path+"==="+newPath, "");
    					if (isSuccess) {
    						
    							ContentValues values1 = new ContentValues();
            					values1.put(MediaStore.Images.Media.DATA, newPath);
            					// The row is first moved to the new path, matched by the old path.
            					mActivity.getContentResolver().update(
            					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values1, MediaStore.Video.VideoColumns.DATA+"=?", new String[]{path});
    							// Matches the renamed file's row by its new path, so rows of other
    							// files with the same name stay.
    							ContentValues values2 = new ContentValues();
    							values2.put(MediaStore.Images.Media.DISPLAY_NAME, newName+last);
    							mActivity.getContentResolver().update(
    							MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values2, MediaStore.Video.VideoColumns.DATA+"=?", new String[]{newPath});
    							// Rebuilds the folder lists from the activity's video list and
    							// refreshes the current adapter.
    							notifyDataChanged();
    							mActivity.setIsUpdate(true);
    						}
    					d.dismiss();
    				}
    			});
    			
    			Window window = d.getWindow();
		        WindowManager.LayoutParams p = window.getAttributes();
		        Display ds=mActivity.getWindowManager().getDefaultDisplay();
		        p.width = ds.getWidth();
		        p.width *= 0.85;
		        window.setAttributes(p);
	}
		
		/**
		 * Share the video to other apps
		 * @param path path of the video
		 */
		protected void onClickShare(String path)
	     {
	     	Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));

			// The wildcard MIME type lets any app that accepts a stream be offered in the chooser.
			shareIntent.setType("*/*");
			startActivity(Intent.createChooser(shareIntent,"Share"));
			
	     }

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/***
		 * get size of video in MB
		 * @param sizeL size in bytes
		 */
		private  String getSize(double sizeL) {
			// Bytes to megabytes, rounded half-up to two decimals: 1000000 bytes give 0.9537 MB,
			// shown "0.95MB", and 1572864 bytes give 1.5, shown "1.5MB" because the double drops
			// the trailing zero.
			double kb = sizeL / 1024.0;
			double mb = kb / 1024.0;
			BigDecimal mm = new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP); // 2:表示保留两位小数
			double size = mm.doubleValue();
			return size + "MB";
		}
		
		/**
		 * Clear memory cache in synchronized thumbnail extractor.
		 */
		public void clear() {
			syncThumbExtractor.clear();
		}
		/**
		 * Pause to feed thumbnail extractor
		 */
		public void pause() {
			syncThumbExtractor.pause();
		}
		/**
		 * Stop synchronized thumbnail extractor
		 */
		public void stop() {
			syncThumbExtractor.stop();
		}
		
		/**
		 * Resume to feed thumbnail extractor
		 */
		public void resume() {
			syncThumbExtractor.resume();
		}
		
	   }
		  /**
		   * Rebuilds the data and swaps in a new adapter on the UI thread, which also brings a new
		   * thumbnail extractor. The shown adapter reads the same lists, so they change only here.
		   */
		  private class GetDataTask extends AsyncTask<Void, Void, String[]> {
	    
	            @Override
	            protected String[] doInBackground(Void... params) {
	                // No background work is done; all rebuilding happens in onPostExecute on the
	                // UI thread.
	                return null;
	            }
	     
	            @Override
	            protected void onPostExecute(String[] result) {
	            	initDatas();
	            	myAdapter=null;
	            	// The fresh adapter reads the lists rebuilt above.
	            	myAdapter=new  MyAdapter( getActivity());
	            	eListView.setAdapter( myAdapter);
	            	myAdapter.notifyDataSetChanged();
	             swipeRefreshLayout.setRefreshing(false);
	                 
	                super.onPostExecute(result);
	            }
	        }
		class RefreshBroadcast extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Receivers registered without a Handler get onReceive on the main thread, where
				// RefreshData creates its Handler.
				RefreshData();
			}
		}

}
