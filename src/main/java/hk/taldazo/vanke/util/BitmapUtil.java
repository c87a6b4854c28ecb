/*
 * Image helpers for the picture folder: shrink an image file to fit a box, rotate a bitmap, and
 * write a bitmap out as JPEG.
 */
package hk.taldazo.vanke.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/** 图片目录（不存在时建立） */
	public static String getPictureStorePath(Context context) {
		return Utils.getFolderPath(context, "picture");
	}

	/** 按比例缩小到 maxWidth x maxHeight 以内，文件解不出时为 null */
	public static Bitmap resizeBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without decoding pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size while the halved image still covers the box; 4000x3000 into
		// 800x600 stops at 4 and decodes 1000x750.
		while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
				&& options.outHeight / (options.inSampleSize * 2) >= maxHeight)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;
		// The smaller ratio keeps the aspect: 1000x750 gives min(0.8, 0.8) = 0.8, so the result is
		// 800x600; a ratio of 1 or more means the image already fits.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale >= 1)
			return bitmap;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
		// The sampled bitmap is no longer needed once its pixels are in the scaled copy.
		bitmap.recycle();
		return scaled;
	}

	/** 顺时针旋转 degree 度，得到新图 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Rotating by 90 or 270 degrees swaps the width and the height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 存成 JPEG */
	public static void saveBitmap(Context context, Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 90; the finally block closes the stream even if compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
