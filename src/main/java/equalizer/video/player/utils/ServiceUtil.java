/*
 * Keeps one process-wide reference to MediaPlayService and forwards playback, playlist, window and
 * orientation calls to it. The reference is set when any binding connects. bindToService starts
 * the service and binds to it through a new wrapper around the activity. It records that
 * connection under the wrapper, and the returned token is the key unbindFromService uses to
 * release it. While no service is connected, every forwarding method does nothing or returns a
 * fallback: null, true, false or -1.
 */
package equalizer.video.player.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import equalizer.video.player.MediaPlayService;
import equalizer.video.player.datas.VideoInfoModel;

import java.util.HashMap;
import java.util.List;

public class ServiceUtil {

	/**
	 * Keys are the wrapper instances made in bindToService. An entry is added only on a successful
	 * bind and removed on unbind, and emptying the map clears mService.
	 */
	private static HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<Context, ServiceBinder>();

	/**
	 * Shared by all bindings: whichever ServiceBinder connects sets it, and a disconnect or
	 * release of the last binding clears it.
	 */
	private static MediaPlayService mService;

	public static List<VideoInfoModel> getVideoListModels() {
		if (mService != null) {
			return mService.getVideoListModels();
		}
		return null;
	}

	public static boolean isLandscape() {
		if (mService != null)
			return mService.isLandscape();
		// With no service bound, landscape is reported.
		return true;
	}

	public static void sortDatas(int sort_by, boolean sort_asc) {
		if (mService != null)
			mService.sortDatas(sort_by, sort_asc);
	}

	public static void setPlayListIndex(int play_index) {
		if (mService != null)
			mService.setPlayIndex(play_index);

	}

	/**
	 * Each call makes a new wrapper, so two binds from the same activity get separate entries and
	 * separate tokens; returns null when bindService fails, though the service has already been
	 * started.
	 */
	public static ServiceToken bindToService(Activity context,
			ServiceConnection callback) {
		// A child activity binds through its parent; otherwise the activity itself is used.
		Activity realactivity = context.getParent();
		if (realactivity == null) {
			realactivity = context;
		}
		ContextWrapper cw = new ContextWrapper(realactivity);
		// bindService below passes flags 0, without BIND_AUTO_CREATE, so it only attaches to a
		// running service; starting it here is what makes the service exist.
		cw.startService(new Intent(cw, MediaPlayService.class));
		ServiceBinder sb = new ServiceBinder(callback);
		if (cw.bindService((new Intent()).setClass(cw, MediaPlayService.class),
				sb, 0)) {
			sConnectionMap.put(cw, sb);
			return new ServiceToken(cw);
		}
		Log.e("Music", "Failed to bind to service");
		return null;
	}

	public static void unbindFromService(ServiceToken token) {
		if (token == null) {
			Log.e("MusicUtils", "Trying to unbind with null token");
			return;
		}
		ContextWrapper cw = token.mWrappedContext;
		// A second unbind with the same token finds no entry and only logs.
		ServiceBinder sb = sConnectionMap.remove(cw);
		if (sb == null) {
			Log.e("MusicUtils", "Trying to unbind for unknown Context");
			return;
		}
		cw.unbindService(sb);
		// mService stays set while any other binding is still registered.
		if (sConnectionMap.isEmpty()) {
			mService = null;
		}
	}

	public static class ServiceToken {
		private ContextWrapper mWrappedContext;

		public ServiceToken(ContextWrapper context) {
			mWrappedContext = context;
		}
	}

	private static class ServiceBinder implements ServiceConnection {
		private ServiceConnection mCallback;

		public ServiceBinder(ServiceConnection callback) {
			mCallback = callback;
		}

		public void onServiceConnected(ComponentName componentName,
				IBinder iBinder) {
			// The cast requires the binder to be MediaPlayService's own ServiceBinder.
			mService = ((MediaPlayService.ServiceBinder) iBinder).getService();
			if (mCallback != null) {
				mCallback.onServiceConnected(componentName, iBinder);
			}
		}

		public void onServiceDisconnected(ComponentName componentName) {
			if (mCallback != null) {
				mCallback.onServiceDisconnected(componentName);
			}
			// Cleared only after the callback returns, so the callback can still reach the service
			// through these helpers.
			mService = null;
		}
	}

	public static void playVideoBack() {
		if (mService != null) {
			mService.playVideoBack();
		}
	}

	public static void stopPlayback() {
		if (mService != null) {
			mService.stopPlayback();
		}
	}

	public static void addWindow(String url, String title) {
		if (mService != null) {
			mService.addWindow(url, title);
		}
	}

	public static boolean isPlayBack() {
		if (mService != null) {
			return mService.isPlayBack();
		}
		return false;
	}

	public static boolean isNotify() {
		if (mService != null) {
			return mService.isNotify();
		}
		return false;
	}

	public static void setPlayBack(boolean b) {
		if (mService != null) {
			mService.setPlayBack(b);
		}
	}

	public static boolean isTypeWindow() {
		if (mService != null) {
			return mService.isTypeWindow();
		}
		return false;
	}

	public static void SeekTo(long seekPos) {
		if (mService != null) {
			mService.SeekTo(seekPos);
		}
	}

	public static void setWindow(boolean b) {
		if (mService != null) {
			mService.setWindow(b);
		}
	}

	public static void setLandscape(boolean b) {
		if (mService != null) {
			mService.setLandscape(b);
		}
	}

	public static List<VideoInfoModel> getPlayList() {
		if (mService != null) {
			return mService.getPlayList();
		}
		return null;
	}

	public static int getPlayListIndex() {
		if (mService != null) {
			return mService.getPlayListIndex();
		}
		return -1;
	}

}
