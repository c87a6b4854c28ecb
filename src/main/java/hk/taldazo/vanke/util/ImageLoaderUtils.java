/*
 * Wraps the Universal Image Loader singleton: initImageLoader configures it, transFormUri prefixes
 * a bare name with the URI scheme for its source type, and the displayImage and loadImage
 * overloads pass that URI to the singleton. The displayImage overloads share one static options
 * builder and write the placeholder resource into it before building, so each call's resId stays
 * there for later calls. initImageLoader must run before the display and load methods, since they
 * all go through ImageLoader.getInstance().
 */
package hk.taldazo.vanke.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class ImageLoaderUtils {

	// ImageView的Uri类型
	public static enum UriType {
		WEB, SD_CARD, CONTENT_PROVIDER, ASSETS, DRAWABLE
	}

	// 内存缓存的大小,设置为内存的１/8
	public static final int CACHE_SIZE = (int) (Runtime.getRuntime()
			.maxMemory() / 8);

	// DisplayImageOptions的Builder
	static DisplayImageOptions.Builder displayImageOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
			.cacheOnDisc(true);

	/**
	 * ImageLoader 初始化
	 * 
	 * @param m_context
	 */
	public static void initImageLoader(Context m_context) {
		// Three loader threads run just below normal priority. LIFO loads the most recently
		// requested images first, only one decoded size per URI stays in memory, and disk cache
		// files are named by MD5 of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				m_context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCacheSize(CACHE_SIZE)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 根据不同类型解析图片路径
	 * 
	 * @param uriType
	 *            ImageLoaderUtils.UriType
	 * @param name
	 *            图片名称
	 * @return
	 */
	public static String transFormUri(UriType uriType, String name) {
		// A name that already contains its type's scheme comes back unchanged; a null name throws
		// from indexOf.
		String uriString = name;
		if (uriType.equals(UriType.WEB)) {
			// 网络图片
			if (name.indexOf("http://") == -1 && name.indexOf("https://") == -1) {
				uriString = "http://" + name;
			}
		} else if (uriType.equals(UriType.SD_CARD)) {
			// sdcard中的图片
			if (name.indexOf("/") != 0) {
				name = "/" + name;
			}
			if (name.indexOf("file://") == -1) {
				uriString = "file://" + name;
			}
		} else if (uriType.equals(UriType.CONTENT_PROVIDER)) {
			// 媒体文件中的图片
			// 如：content://media/external/audio/albumart/13
			if (name.indexOf("content://") == -1) {
				uriString = "content://" + name;
			}
		} else if (uriType.equals(UriType.ASSETS)) {
			// assets中的图片
			if (name.indexOf("assets://") == -1) {
				uriString = "assets://" + name;
			}
		} else if (uriType.equals(UriType.DRAWABLE)) {
			// drawable中的图片
			if (name.indexOf("drawable://") == -1) {
				uriString = "drawable://" + name;
			}
		}
		return uriString;
	}

	public static String transFormUri(int resId) {
		return transFormUri(UriType.DRAWABLE, String.valueOf(resId));
	}

	/**
	 * 展示图片
	 * 
	 * @param uriType
	 *            ImageLoaderUtils.UriType
	 * @param imageName
	 *            图片名称
	 * @param destImageView
	 *            展示图片的ImageView
	 * @param resId 图片显示的默认资源Id
	 */
	public static void displayImage(UriType uriType, String imageName,
			ImageView destImageView, int resId) {
		try {
			if(resId != 0) {
				// Both branches write resId, 0 included, over whatever placeholders earlier calls
				// left in the shared builder.
				displayImageOptions.showImageOnLoading(resId)
				 	.showImageOnFail(resId).showImageForEmptyUri(resId);
			} else {
				displayImageOptions.showImageOnLoading(resId)
			 		.showImageOnFail(resId).showImageForEmptyUri(resId);
			}
			// Any exception, including one from a null name, is printed and swallowed here.
			ImageLoader.getInstance().displayImage(
					transFormUri(uriType, imageName), destImageView,
					displayImageOptions.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void displayImage(UriType uriType, String imageName,
			ImageView destImageView, int resId, DisplayImageOptions options) {
		try {
			if(resId != 0) {
				displayImageOptions.showImageOnLoading(resId)
				 	.showImageOnFail(resId).showImageForEmptyUri(resId);
			} else {
				displayImageOptions.showImageOnLoading(resId)
			 		.showImageOnFail(resId).showImageForEmptyUri(resId);
			}
			// Options supplied by the caller are used as given, but resId has already been written
			// into the shared builder.
			if(options == null) {
				ImageLoader.getInstance().displayImage(
						transFormUri(uriType, imageName), destImageView,
						displayImageOptions.build());
			} else {
				ImageLoader.getInstance().displayImage(
						transFormUri(uriType, imageName), destImageView,options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void displayImage(String imageName,
			ImageView destImageView, int resId) {
		UriType uriType = UriType.WEB;
		if (imageName.indexOf("http://") == -1 && imageName.indexOf("https://") == -1) {
			uriType = UriType.SD_CARD;
		}
		displayImage(uriType, imageName, destImageView, resId);
	}

	public static void displayImage(int imageResId, ImageView destImageView) {
		// Passes resId 0, which resets the shared builder's placeholders to 0.
		displayImage(UriType.DRAWABLE, String.valueOf(imageResId),
				destImageView, 0);
	}

	/**
	 * 加载图片
	 * 
	 * @param uriType
	 * @param imageName
	 * @param imageLoadingListener
	 */
	public static void loadImage(UriType uriType, String imageName,
			SimpleImageLoadingListener imageLoadingListener) {
		// There is no try/catch here, so an exception from a null name reaches the caller, and the
		// bitmap arrives only through the listener.
		ImageLoader.getInstance().loadImage(transFormUri(uriType, imageName),
				imageLoadingListener);
	}
}
