/*
 * Loads images into views through the shared Universal Image Loader, and can clear its caches.
 * Every display uses one options object: memory and disk caching, with no_pic for an empty URI or
 * a failed load. ImageLoader must be initialised with a configuration before either method is
 * called.
 */
package cn.drarivio.yiqixue.net;

import android.widget.ImageView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载
 */
public class ImageLoad {

	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.no_pic).showImageOnFail(R.drawable.no_pic)
			.cacheInMemory(true).cacheOnDisk(true).build();

	/** 设置“非Wi-Fi下不加载图片”时，只显示已缓存的图片 */
	public static void loadImage(String url, ImageView view) {
		// This sets a global switch on the singleton, so it also affects every later display,
		// including ones that do not go through this helper, until the next call.
		ImageLoader.getInstance().denyNetworkDownloads(!YqxApplication.getInstance().isLoadImageNoneWifi());
		ImageLoader.getInstance().displayImage(url, view, OPTIONS);
	}

	/**
	 * Clears both the memory cache and the disk cache; images are downloaded again when next
	 * shown, unless downloads are denied.
	 */
	public static void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}
}
