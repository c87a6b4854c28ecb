/*
 * Shows one image full screen with a rotate control and returns or saves it, depending on how it
 * was opened. The path comes from the "original_file_path" extra and is loaded with Universal
 * Image Loader. loadingListener keeps the decoded bitmap in mBitmap and drives a shared progress
 * dialog. When FROM_PAGE names SelectPicActivity, the screen is in selection mode: done writes a
 * resized, rotated JPEG and sends its path back, and "send original" returns the launching intent
 * as is. In other cases, a "more" menu saves the loaded bitmap to the picture folder. Rotation
 * only changes mRotateDegree and the shown bitmap; the angle is applied to the file when done is
 * pressed.
 */
package hk.taldazo.vanke.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.util.BitmapUtil;
import hk.taldazo.vanke.view.ImageTouchView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_title; // 标题栏
	private RelativeLayout rl_bottom; // 底部按钮区域
	private ImageTouchView iv_photo; // 图片显示
	private Button btn_done; // 完成
	private Button btn_back; // 返回
	private Button btn_more; // 更多...
	private ImageButton btn_rotate;// 旋转
	private Button btn_send_origin_image;// 发送原图

	/**
	 * The launching intent itself is reused as the result, so the caller's own extras come back
	 * along with "file_path".
	 */
	private Intent resultIntent;

	private String mPhotoPath; // 图片完整路径
	private boolean mIsSelectPic = false;// 是否选择图片
	private ImageLoader mImageLoader;
	/**
	 * Set only when loading completes. Until then rotate does nothing and save deletes its empty
	 * file.
	 */
	private Bitmap mBitmap;
	private ProgressDialog loadingDialog;
	private DisplayImageOptions displayImageOptions;

	public static final String FROM_PAGE = "from_page";
	/**
	 * Holds 0, 90, 180 or 270; each rotate tap moves it on by 90.
	 */
	private int mRotateDegree = 0;

	/**
	 * Bounds passed to resizeBitmap when done writes the output file.
	 */
	public static final int MAX_PICTURE_WIDTH = 725;
	public static final int MAX_PICTURE_HEIGHT = 825;

	/**
	 * One entry; index 0 is the save-to-phone choice handled in the dialog listener.
	 */
	private String[] items = new String[1]; // 对话框选择内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview);

		resultIntent = this.getIntent();

		mImageLoader = ImageLoader.getInstance();

		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.chat_image_default)
				.showImageOnFail(R.drawable.chat_image_default)
				.showImageForEmptyUri(R.drawable.chat_image_default)
				.cacheInMemory(true).cacheOnDisc(true).build();

		iv_photo = (ImageTouchView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
		iv_photo.setImageResource(R.drawable.chat_image_default);

		btn_done = (Button) findViewById(R.id.btn_done);
		btn_done.setOnClickListener(this);
		btn_rotate = (ImageButton) findViewById(R.id.btn_rotate);
		btn_rotate.setOnClickListener(this);
		btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		btn_send_origin_image = (Button) findViewById(R.id.btn_send_origin_image);
		btn_send_origin_image.setOnClickListener(this);

		mPhotoPath = resultIntent
				.getStringExtra("original_file_path");

		// The prefix check also matches https URLs. Anything else is treated as a local path.
		if (mPhotoPath.startsWith("http")) {
			mImageLoader.displayImage(mPhotoPath, iv_photo, displayImageOptions,
					loadingListener);
		} else {
			String uri = "file://" + mPhotoPath;// 本地路径加上file://前缀
			mImageLoader.displayImage(uri, iv_photo, displayImageOptions,
					loadingListener);
		}

		// Selection mode only when FROM_PAGE equals "SelectPicActivity"; a missing or different
		// value gives view mode.
		mIsSelectPic = SelectPicActivity.class.getSimpleName().equals(resultIntent.getStringExtra(FROM_PAGE));
		if (!mIsSelectPic) {
			btn_send_origin_image.setVisibility(View.GONE);
			btn_more.setVisibility(View.VISIBLE);
			btn_done.setVisibility(View.GONE);
		} else {
			btn_send_origin_image.setVisibility(View.VISIBLE);
			btn_more.setVisibility(View.GONE);
		}

		items[0] = getString(R.string.save_to_phone); 

		System.out.println("进入图片编辑=================end onCreate=");
	}

	/**
	 * 图片加载监听
	 */
	private ImageLoadingListener loadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
			// The dialog is built once and reused for later loads; the user may cancel it.
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog(PhotoPreviewActivity.this);

				loadingDialog.setMessage(getString(R.string.loading));
				loadingDialog.setIndeterminate(true);
				loadingDialog.setCancelable(true);
			}
			loadingDialog.show();
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {

			// The unrotated source that every rotation is computed from; it is never recycled
			// here.
			mBitmap = bitmap;

			Log.v("ImageLoadingListener", "bitmap width=" + bitmap.getWidth()
					+ ";height=" + bitmap.getHeight());

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	};

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.btn_done) { // 完成

			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {

					// 创建图片文件名
					String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
							.format(new Date());
					// createTempFile adds a unique part after this "cc_" prefix and appends
					// ".jpg", so two saves in the same second do not collide.
					String imageFileName = "cc_" + timeStamp + "_";

					String filePath = BitmapUtil
							.getPictureStorePath(PhotoPreviewActivity.this);

					try {
						File photoFilePath = new File(filePath);
						File thumbnailFile = File.createTempFile(imageFileName,
								".jpg", photoFilePath);

						// Resized from the file at mPhotoPath, not from mBitmap, and then rotated
						// by the accumulated angle.
						Bitmap bitmap = BitmapUtil.resizeBitmap(mPhotoPath,
								MAX_PICTURE_WIDTH, MAX_PICTURE_HEIGHT); // 生成指定尺寸图片

						if (bitmap != null) {
							if (mRotateDegree > 0) {
								Bitmap bmp = BitmapUtil.rotateBitmap(bitmap,
										mRotateDegree);
								bitmap.recycle();
								bitmap = bmp;
							}

							BitmapUtil.saveBitmap(PhotoPreviewActivity.this,
									bitmap, thumbnailFile);
							bitmap.recycle();
						} else {
							// If decoding fails, the empty temp file is removed so the exists
							// check below returns null.
							thumbnailFile.delete();
						}

						if (thumbnailFile.exists()) {
							return thumbnailFile.getPath();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					if (result == null) {
						Toast.makeText(PhotoPreviewActivity.this, "获取图片文件出错",
								Toast.LENGTH_LONG).show();
					} else {
						resultIntent.putExtra("file_path", result);
						setResult(Activity.RESULT_OK, resultIntent);
						finish();
					}
				}
			}.execute();
		} else if (viewId == R.id.btn_rotate) {// 旋转
			if (mBitmap != null) {
				// A tap from 270 reaches 360. That shows mBitmap again, resets the angle to 0 and
				// needs no background work.
				final int degress = mRotateDegree + 90;
				if (degress == 360) {
					Bitmap bitmap = ((BitmapDrawable) iv_photo.getDrawable())
							.getBitmap();

					iv_photo.setImageBitmap(mBitmap);
					// The shown bitmap is recycled only when it is a rotated copy, never mBitmap
					// itself.
					if (bitmap != mBitmap && bitmap != null) {
						bitmap.recycle();
					}
					mRotateDegree = 0;
				} else {
					new AsyncTask<Void, Void, Bitmap>() {

						@Override
						protected Bitmap doInBackground(Void... params) {

							// Each tap rotates mBitmap by the new absolute angle, not the shown
							// image by 90. For example, the second tap rotates mBitmap by 180.
							int rotate = degress % 360;
							Bitmap bitmap = null;
							try {
								bitmap = BitmapUtil
										.rotateBitmap(mBitmap, rotate);
								if (bitmap != null) {
									// The angle advances only when rotation succeeds, so a failure
									// leaves both the angle and the image unchanged.
									mRotateDegree = rotate;
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
							return bitmap;
						}

						@Override
						protected void onPostExecute(Bitmap result) {
							if (result != null) {
								Bitmap bitmap = ((BitmapDrawable) iv_photo
										.getDrawable()).getBitmap();
								iv_photo.setImageBitmap(result);
								if (bitmap != mBitmap && bitmap != null) {
									bitmap.recycle();
								}
							}
						}

					}.execute();
				}

			}
		} else if (viewId == R.id.btn_back) {
			// In view mode no result is set before finishing.
			if (mIsSelectPic) {
				setResult(Activity.RESULT_CANCELED, resultIntent);
			}
			finish();
		} else if (viewId == R.id.btn_send_origin_image) {
			if (mIsSelectPic) {
				// Returns the launching intent unchanged, so no "file_path" extra is added.
				setResult(Activity.RESULT_OK, resultIntent);
			}
			finish();
		} else if (viewId == R.id.btn_more) {
			new AlertDialog.Builder(this).setItems(items,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0: // 保存到手机

								// 创建图片文件名
								String timeStamp = new SimpleDateFormat(
										"yyyyMMdd_HHmmss").format(new Date());
								// Saves mBitmap as loaded, without the rotation and without
								// resizing, on the UI thread under an "IMG_" prefix.
								String imageFileName = "IMG_" + timeStamp + "_";

								String filePath = BitmapUtil
										.getPictureStorePath(PhotoPreviewActivity.this);

								try {
									File photoFilePath = new File(filePath);
									File photoFile = File.createTempFile(
											imageFileName, ".jpg",
											photoFilePath);

									if (mBitmap != null) {
										BitmapUtil.saveBitmap(
												PhotoPreviewActivity.this,
												mBitmap, photoFile);
									} else {
										photoFile.delete();
									}

									// Success shows the saved path. Failures are only printed; with no
									// image loaded, nothing is saved.
									if (photoFile.exists()) {
										Toast.makeText(
												PhotoPreviewActivity.this,
												getString(
														R.string.phone_save_as,
														photoFile.getPath()),
												Toast.LENGTH_LONG).show();
									}

								} catch (Throwable e) {
									e.printStackTrace();
								}

								break;
							default:
								break;
							}
						}
					})
					.setNeutralButton(getString(R.string.bet_cancle), null)
					.setTitle(getString(R.string.image)).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the progress dialog from staying attached to a destroyed activity.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
