/*
 * Runs the whole pick flow. onCreate launches the gallery or the camera. onActivityResult turns
 * that result into a file path and hands it to PhotoPreviewActivity, and the preview's result
 * becomes this screen's own result. cameraPath is the only state shared between onCreate and the
 * camera's result.
 */
package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import hk.taldazo.vanke.util.BitmapUtil;

import java.io.File;
import java.io.IOException;

/**
 * 选一张图: type 为 "photo" 时从相册选, 为 "camera" 时拍照; 选到后交给 PhotoPreviewActivity 预览,
 * 结果带回 "file_path"(处理后的图, 发原图时即原图) 和 "original_file_path";
 * 带 SET_PORTRAIT 时另带 "PORTRAIT_FILE_PATH"。取消则 RESULT_CANCELED。
 */
public class SelectPicActivity extends BaseActivity {
	private static final int PICK_PHOTO = 1;
	private static final int TAKE_PHOTO = 2;
	private static final int PREVIEW = 3;

	/**
	 * Set before the camera starts, so the TAKE_PHOTO result can find the file the camera was told
	 * to write to.
	 */
	private String cameraPath; // 拍照保存的文件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("camera".equals(getIntent().getStringExtra("type"))) {
			try {
				// The empty file is created in the picture folder first. If that fails, the screen
				// closes without calling setResult, which the caller receives as RESULT_CANCELED.
				File file = File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg",
						new File(BitmapUtil.getPictureStorePath(this)));
				cameraPath = file.getPath();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, TAKE_PHOTO);
			} catch (IOException e) {
				e.printStackTrace();
				finish();
			}
		} else {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stays null for a cancelled or unknown result, and the check below turns that into
		// RESULT_CANCELED.
		String path = null;
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_PHOTO) {
				path = cameraPath;
			} else if (requestCode == PICK_PHOTO) {
				path = getPath(data.getData());
			} else if (requestCode == PREVIEW) {
				String original = data.getStringExtra("original_file_path");
				String file = data.getStringExtra("file_path");
				if (file == null) { // 发送原图
					file = original;
				}
				Intent result = new Intent();
				result.putExtra("file_path", file);
				result.putExtra("original_file_path", original);
				// Only whether SET_PORTRAIT is present counts; its value is not read.
				if (getIntent().getStringExtra("SET_PORTRAIT") != null) {
					result.putExtra("PORTRAIT_FILE_PATH", file);
				}
				setResult(RESULT_OK, result);
				finish();
				return;
			}
		}
		// This also covers a gallery item whose path cannot be resolved.
		if (path == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent preview = new Intent(this, PhotoPreviewActivity.class);
		preview.putExtra("original_file_path", path);
		preview.putExtra(PhotoPreviewActivity.FROM_PAGE, SelectPicActivity.class.getSimpleName());
		startActivityForResult(preview, PREVIEW);
	}

	/** 相册返回的 Uri 转成文件路径 */
	private String getPath(Uri uri) {
		// A file URI already holds the path. A content URI is looked up in the MediaStore DATA
		// column, and null is returned when the cursor is null or empty.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
