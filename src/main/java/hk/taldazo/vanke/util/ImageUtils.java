/*
 * Loads a local image file into an ImageView off the calling thread. The view's tag holds the file
 * path, and the bitmap comes either from an LRU memory cache or from a reduced-size decode that is
 * then cached. The result is posted back through a static Handler, and all decoding is serialised
 * on decodeLock, so pool threads never decode at the same time.
 */
package hk.taldazo.vanke.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

public class ImageUtils {
		
	private static final String TAG = ImageUtils.class.getName();
	private static TaskExecutor LocalImageLoadPool = new TaskExecutor(3);//同时三个下载请求的线程池
	
	private static final int ImageCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);//图片缓存大小 用应用最大可用内存的1/8
	/**
	 * Created when the class loads, so its posts run on the Looper of the thread that first used
	 * ImageUtils.
	 */
	static final Handler Handler = new Handler();
	
	// Use LruCache to keep track of our images and their sizes
    static LruCache<String, Bitmap> ImageCache = new LruCache<String, Bitmap>(ImageCacheSize) {
       //计算每幅图片的大小
        @Override 
        protected int sizeOf(String key, Bitmap value) { 
    		// Counts bytes to match the byte capacity: a 92x92 RGB_565 bitmap has 184 row bytes
    		// and counts as 16928.
    		return value.getHeight() * value.getRowBytes();
        }
    };
    
    public static void setImageBitmap(final ImageView imageview,int defaultresId){ 
		
		// The default image shows at once and stays if decoding gives no bitmap.
		imageview.setImageResource(defaultresId);
		
		LocalImageLoadPool.executeTask(new Runnable() {
			
			public void run() {
				
				synchronized (decodeLock) {
					// The tag is read when the task runs, not when it was queued, so a tag changed
					// in between decides which file loads.
					final String tag = (String)imageview.getTag();
					final Bitmap cachebmp = ImageCache.get(tag);
					if(cachebmp != null){
						Handler.post(new Runnable() {
							
							public void run() {
								imageview.setImageBitmap(cachebmp);
							}
						});
					}else{
					
						BitmapFactory.Options options = new BitmapFactory.Options();//图片参数设置
						// The first pass reads only the dimensions and allocates no pixels.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(tag,options);
						// The target is fixed at 92x92 whatever the view's size.
						options.inSampleSize = calculateSimpleSize(options.outWidth,options.outHeight,92,92);
						options.inJustDecodeBounds = false;
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						final Bitmap sdcardbmp = BitmapFactory.decodeFile(tag, options);
						if (sdcardbmp != null) {
							ImageCache.put(tag,sdcardbmp);//把缓冲图片放到cashe中
						}
						if (imageview != null && sdcardbmp != null) {
							Handler.post(new Runnable() {
								public void run() {
									imageview.setImageBitmap(sdcardbmp);
								}
							});
						}
					}
				}
			}
		});
		
	}
	/**************图片缓冲 end ***************/
	final static Object decodeLock = new Object();
	/**        * 计算图片取样尺寸        * srcWidth 图片实际宽度        * srcHeight 图片实际高度        * destWidth 目标控件的宽度        * destHeight 目标控件的高度        */ 
	public static int calculateSimpleSize(float srcWidth,float srcHeight,float destWidth, float destHeight) { 
		 // For example, 400x300 into 92x92 gives round(4.35)=4 and round(3.26)=3, so 4; a source
		 // no larger than the target, or the -1 sizes left by an unreadable file, gives 1.
		 int inSampleSize = 1; 
		 if (srcWidth > destWidth || srcHeight > destHeight) { 
		 int widthRatio = Math.round(srcWidth / destWidth); 
		 int heightRatio = Math.round(srcHeight / destHeight);
		 inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio; 
		 } 
		 return inSampleSize;
	}

}
