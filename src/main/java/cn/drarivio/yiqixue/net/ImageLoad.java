package cn.drarivio.yiqixue.net;

import android.widget.ImageView;

import cn.drarivio.yiqixue.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载
 */
public class ImageLoad {

	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.no_pic).showImageOnFail(R.drawable.no_pic)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static void loadImage(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, OPTIONS);
	}

	public static void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}
}
