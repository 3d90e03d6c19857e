/*
 * Fills ImageViews with video thumbnails made on a worker thread, caching results in two static
 * maps. decodeThumbnail either shows a cached bitmap at once or queues the view with its path and
 * asks the handler on the creating thread to start extraction. That handler starts a HandlerThread
 * on first use and has it extract every path whose holder is NEEDED. When the pass ends, the
 * worker posts back, and the handler retries each queued view from the cache, re-requesting while
 * any remain. pause stops decodeThumbnail from requesting and skips the retry pass; resume
 * requests again; stop also quits the worker.
 */
package equalizer.video.player.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("NewApi")
public class SyncThumbnailExtractor implements Handler.Callback {

	/**
	 * Path to holder with state and soft-referenced bitmap; written by the worker and read on the
	 * handler thread. Static, so clear() on any instance empties it for all.
	 */
	private static final ConcurrentHashMap<String, ImageHolder> mImageCache = new ConcurrentHashMap<String, ImageHolder>();

	/**
	 * Holds strong references to the scaled bitmaps, so the soft references in mImageCache stay
	 * reachable until clearAlbumArtCache runs; every access synchronizes on the map itself.
	 */
	private static final HashMap<String, Bitmap> sThumbCache = new HashMap<String, Bitmap>();

	private static final String LOADER_THREAD_NAME = "FileIconLoader";

	private static final int MESSAGE_REQUEST_EXTRACTING = 1;

	private static final int MESSAGE_THUMBNAIL_EXTRACTED = 2;

	private boolean mPaused;

	/**
	 * Static, so getCachedArtwork uses the context of the most recently constructed instance for
	 * its dip-to-pixel sizes.
	 */
	private static Context mContext;

	/**
	 * Lets many requestExtracting calls share one pending message until handleMessage consumes it.
	 */
	private boolean mDecodingRequested = false;

	public SyncThumbnailExtractor(Context context) {
		mContext = context;
	}

	public void clear() {
		mPaused = false;
		mImageCache.clear();
		mPendingRequests.clear();
	}

	public void stop() {
		pause();
		if (mExtractorThread != null) {
			mExtractorThread.quit();
			mExtractorThread = null;
		}
		// clear() also resets mPaused, so a stopped extractor is no longer paused.
		clear();
	}

	public void resume() {
		mPaused = false;
		if (!mPendingRequests.isEmpty()) {
			requestExtracting();
		}
	}

	public void pause() {
		mPaused = true;
	}

	/**
	 * True means the view was set from cache, or cleared for a path that gave no thumbnail; false
	 * means it was queued. Requests are keyed by view, so a later call for the same view replaces
	 * its path.
	 */
	public boolean decodeThumbnail(ImageView view, String path) {
		boolean loaded = loadCache(view, path);
		if (loaded) {
			mPendingRequests.remove(view);
		} else {
			mPendingRequests.put(view, new FileInfo(path));
			if (!mPaused) {
				requestExtracting();
			}
		}
		return loaded;
	}

	private void clearImage(ImageView image) {
		image.setImageBitmap(null);
	}

	/**
	 * New path: a holder is stored, the view cleared, state NEEDED, returns false. Extracted with
	 * no bitmap: view cleared, returns true, no retry. Extracted but the soft bitmap was
	 * collected: ref dropped and falls through to NEEDED so the worker extracts again.
	 */
	private boolean loadCache(ImageView view, String path) {
		boolean loaded = false;
		ImageHolder holder = mImageCache.get(path);
		if (holder == null) {
			holder = ImageHolder.create();
			if (holder == null)
				return loaded;

			mImageCache.put(path, holder);
		} else if (holder.state == ImageHolder.EXTRACTED) {
			if (holder.isNull()) {
				clearImage(view);
				return true;
			} else {
				if (holder.setImageView(view))
					return true;
				else
					holder.setImage(null);
			}
		}

		clearImage(view);
		holder.state = ImageHolder.NEEDED;
		return loaded;
	}

	private void requestExtracting() {
		if (!mDecodingRequested) {
			mDecodingRequested = true;
			mMainHandler.sendEmptyMessage(MESSAGE_REQUEST_EXTRACTING);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
		case MESSAGE_REQUEST_EXTRACTING:
			// Reset before work so later calls can post a new request.
			mDecodingRequested = false;
			if (mExtractorThread == null) {
				mExtractorThread = new ExtractorThread();
				mExtractorThread.start();
			}
			// HandlerThread.getLooper blocks until the new thread's looper exists, so the handler
			// can be made right after start().
			mExtractorThread.requestLoading();
			break;

		case MESSAGE_THUMBNAIL_EXTRACTED:
			if (!mPaused) {
				processExtractThumbnails();
			}
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	private void processExtractThumbnails() {
		// The concurrent map's iterator tolerates worker updates, and iterator.remove deletes the
		// entry from mPendingRequests.
		Iterator<ImageView> iterator = ((AbstractMap<ImageView, FileInfo>) mPendingRequests).keySet().iterator();
		while (iterator.hasNext()) {
			ImageView view = iterator.next();
			FileInfo info = mPendingRequests.get(view);
			boolean loaded = loadCache(view, info.path);
			if (loaded)
				iterator.remove();
		}

		// Views still unloaded trigger another worker pass, so this cycles until every queued view
		// loads.
		if (!mPendingRequests.isEmpty()) {
			requestExtracting();
		}
	}

	private static class FileInfo {
		public String path;

		public FileInfo(String path) {
			this.path = path;
		}
	}

	private static abstract class ImageHolder {
		public static final int NEEDED = 0;

		public static final int EXTRACTING = 1;

		public static final int EXTRACTED = 2;

		int state;

		public static ImageHolder create() {
			return new BitmapHolder();
		}

		public abstract boolean setImageView(ImageView view);

		public abstract boolean isNull();

		public abstract void setImage(Object image);
	}

	private static class BitmapHolder extends ImageHolder {
		SoftReference<Bitmap> bitmapRef;

		@Override
		public boolean setImageView(ImageView view) {
			if (bitmapRef.get() == null) {
				return false;
			}
			Bitmap bitmap = bitmapRef.get();
			view.setImageBitmap(bitmap);
			return true;
		}

		@Override
		public boolean isNull() {
			return bitmapRef == null;
		}

		@Override
		public void setImage(Object image) {
			bitmapRef = (image == null ? null : new SoftReference<Bitmap>(
					(Bitmap) image));
		}
	}

	private final ConcurrentHashMap<ImageView, FileInfo> mPendingRequests = new ConcurrentHashMap<ImageView, FileInfo>();

	final Handler mMainHandler = new Handler(this);

	ExtractorThread mExtractorThread;

	private class ExtractorThread extends HandlerThread implements Handler.Callback {
		private Handler mExtractorHandler;

		public ExtractorThread() {
			super(LOADER_THREAD_NAME);
		}

		public void requestLoading() {
			if (mExtractorHandler == null) {
				mExtractorHandler = new Handler(getLooper(), this);
			}
			mExtractorHandler.sendEmptyMessage(0);
		}

		public boolean handleMessage(Message msg) {
			// One pass handles only NEEDED holders, marking each EXTRACTING while it works; the
			// done message is sent even when nothing was extracted.
			Iterator<FileInfo> iterator = mPendingRequests.values().iterator();
			while (iterator.hasNext()) {
				FileInfo info = iterator.next();
				ImageHolder holder = mImageCache.get(info.path);
				if (holder != null && holder.state == ImageHolder.NEEDED) {
					holder.state = ImageHolder.EXTRACTING;
					Bitmap bitmap = getCachedArtwork(info.path);
					holder.setImage(bitmap);
					holder.state = ImageHolder.EXTRACTED;
					mImageCache.put(info.path, holder);
				}
			}
			mMainHandler.sendEmptyMessage(MESSAGE_THUMBNAIL_EXTRACTED);
			return true;
		}
	}

	public static void clearAlbumArtCache() {
		synchronized (sThumbCache) {
			sThumbCache.clear();
		}
	}

	/**
	 * Grabs a MINI_KIND frame and crops/scales it to 212×160 dp, recycling the unscaled frame. A
	 * null result is not cached, so that path is tried again on later calls.
	 */
	public static Bitmap getCachedArtwork(String filePath) {
		Bitmap artwork = null;
		synchronized (sThumbCache) {
			artwork = sThumbCache.get(filePath);
		}
		if (artwork == null) {
			artwork = ThumbnailUtils.createVideoThumbnail(filePath,
					MediaStore.Video.Thumbnails.MINI_KIND);
			artwork = ThumbnailUtils.extractThumbnail(artwork,
					ConvertUtils.dipToPX(mContext, 212),
					ConvertUtils.dipToPX(mContext, 160),
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			if (artwork != null) {
				synchronized (sThumbCache) {
					sThumbCache.put(filePath, artwork);
				}
			}
		}
		return artwork;
	}

}
