/*
 * Lets a logged-in user write a forum post with a title, a body that can hold inserted
 * expressions, a category picked from a spinner and attached pictures, and then sends it. onCreate
 * wires the views and filters the categories passed in by the caller, and onResume builds the
 * spinner adapter once login is confirmed. Picker activities report back through onActivityResult,
 * which replaces or extends selectFileList and sends message 1 so the handler refreshes the image
 * grid. Sending runs addPost on a background executor, uploads the attachments through local
 * database records when the post is accepted, and then sends message 2 so the handler closes the
 * progress dialog, shows the outcome and finishes with the chosen category.
 */
package hk.taldazo.vanke.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.db.po.PostAccessoryUploadPO;
import hk.taldazo.vanke.db.po.PostDraftsPO;
import hk.taldazo.vanke.network.vo.community.AddPostRespVO;
import hk.taldazo.vanke.network.vo.community.QueryPostTypeRespVO;
import hk.taldazo.vanke.network.vo.community.UploadPostFileRespVO;
import hk.taldazo.vanke.ui.adapter.EditBoxImgAdapter;
import hk.taldazo.vanke.ui.adapter.TabSpinnerAdapter;
import hk.taldazo.vanke.util.BitmapUtil;
import hk.taldazo.vanke.util.ExpressionUtil;
import hk.taldazo.vanke.util.StringUtil;
import hk.taldazo.vanke.util.Utils;
import hk.taldazo.vanke.view.Expression;
import hk.taldazo.vanke.view.LoginWarnDialog;
import hk.taldazo.vanke.view.PlusPostWarnDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own click and grid-item listener, so onClick and onItemClick pick their action
 * from the view id or the tapped position.
 */
public class PlusPostActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private final String TAG = PlusPostActivity.class.getName();
	
	/**
	 * Bounds passed to BitmapUtil.resizeBitmap when getCompressPictures shrinks each attachment
	 * before upload.
	 */
	public static final int MAX_PICTURE_WIDTH = 725;
	public static final int MAX_PICTURE_HEIGHT = 825;
	
	Spinner tabSpinner;
	/**
	 * Holds only the categories that survive the id filter in onCreate, and stays null when the
	 * intent carried no list.
	 */
	List<QueryPostTypeRespVO.PostTypeVO> tabTitleList;
	EditText postTitleEdit;
	EditText postContentEdit;
	GridView postContentEditGrid;
	/**
	 * Request codes that let onActivityResult tell the media picker, the camera and the gallery
	 * apart.
	 */
	private final int MEDIA_SELECT_REQUEST_CODE = 1001;
	private final int MEDIA_SELECT_BY_CAMERA = 1002;
	private final int MEDIA_SELECT_IMG_GALLERY = 1003;
	/**
	 * Paths of the attached pictures; media and gallery results replace the whole list, camera
	 * results append to it, and the background send reads it.
	 */
	ArrayList<String> selectFileList = new ArrayList<String>();
	String photograph = "";
	EditBoxImgAdapter editBoxImgAdapter;
	TabSpinnerAdapter tabAdapter;
	ProgressDialog sendProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_plus_post);
		sendProgressDialog = app.getProgressDialog(this, "发送中...");
		findViewById(R.id.camera_but).setOnClickListener(this);
		findViewById(R.id.picture_but).setOnClickListener(this);
		findViewById(R.id.send_post_but).setOnClickListener(this);
		findViewById(R.id.add_diary_body_layout).setOnClickListener(this);
		findViewById(R.id.back_but).setOnClickListener(this);
		
		tabSpinner = (Spinner) findViewById(R.id.tabSpinner);
		// Unchecked cast: the caller is expected to put a serializable list of PostTypeVO under
		// "tabTitleList".
		List<QueryPostTypeRespVO.PostTypeVO> tabTitleLists = (List<QueryPostTypeRespVO.PostTypeVO>) getIntent().getSerializableExtra("tabTitleList");
		if (tabTitleLists != null) {
			tabTitleList = new ArrayList<QueryPostTypeRespVO.PostTypeVO>();
			for (QueryPostTypeRespVO.PostTypeVO postType : tabTitleLists) {
				// The null check comes first so the comparisons can unbox the id; for ids 1, 2,
				// -1, 5 and null, only 2 and 5 are kept.
				if (postType.getId() != null && postType.getId() != 1 && postType.getId() != -1) {
					tabTitleList.add(postType);
					
					Log.v(TAG, "postType: " + postType.getType() + "----flag: " + postType.getFlag());
				}
			}
		}
		
		postTitleEdit = (EditText) findViewById(R.id.post_title_edit);
		postContentEdit = (EditText) findViewById(R.id.post_content_edit);
		postContentEditGrid = (GridView) findViewById(R.id.diary_edit_grid);
		postContentEditGrid.setOnItemClickListener(this);
		postTitleEdit.setOnClickListener(this);
		postContentEdit.setOnClickListener(this);
		// The adapter starts with the current list instance, and since selectFileList is later
		// reassigned, the handler passes the new list in through updateAdapter.
		editBoxImgAdapter = new EditBoxImgAdapter(this, selectFileList, app.getLoadingDataTaskExecutor());
		postContentEditGrid.setAdapter(editBoxImgAdapter);
		
		expression = (Expression) findViewById(R.id.expression);
		expression.setEditTextContent(postContentEdit);
		// Any focus change on the title hides the expression panel, while the body hides it only
		// on losing focus, so the panel stays open while the user types there.
		postTitleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				expression.setVisibility(View.GONE);
			}
		});
		postContentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					expression.setVisibility(View.GONE);
				}
				
			}
		});
		
		postContentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				Log.v(TAG, "content: " + content);
				// After every edit, text holding expression codes is handed together with its
				// Editable to ExpressionUtil.updateExpression.
				boolean result = ExpressionUtil.checkHasExpress(content);
				if (result) {
					ExpressionUtil.updateExpression(PlusPostActivity.this, s);
				}
			}
		});
		expression_but = (Button) findViewById(R.id.expression_but);
		expression_but.setOnClickListener(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any status other than 1 shows the login warning dialog; otherwise the spinner adapter is
		// rebuilt on each resume with the user's role as a string.
		if (app.getLoginStatus() != 1) {
			LoginWarnDialog dialog = new LoginWarnDialog(this);
			dialog.setCancelBackActivity(this);
			dialog.show();
		} else {
			tabAdapter = new TabSpinnerAdapter(this, tabTitleList, app.getUserInfo().getRole() + "");
			tabSpinner.setAdapter(tabAdapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.picture_but) {
			Intent intent = new Intent(this, MediaSelectActivity.class);
			intent.putStringArrayListExtra("selectFileList", selectFileList);
			startActivityForResult(intent, MEDIA_SELECT_REQUEST_CODE);
			
		} else if (v.getId() == R.id.camera_but) {
			// The camera button refuses once three or more pictures are attached, while the media
			// picker is given the current list to edit.
			if (selectFileList.size() >= 3) {
				app.showToastMsg("最多选择3张照片!");
			} else {
				Intent inCamera = new Intent(this, SelectPicActivity.class);
				inCamera.putExtra("type", "camera");
				startActivityForResult(inCamera, MEDIA_SELECT_BY_CAMERA);
			}
		} else if (v.getId() == R.id.add_diary_body_layout) {
			// A zero-delay timer runs the keyboard toggle at once on its own thread and then
			// cancels itself so that thread ends.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					timer.cancel();
				}
			}, 0);
		} else if (v.getId() == R.id.send_post_but) {
			// Checks run in order (login, title, content, category), and each failure shows a
			// toast and returns before the progress dialog opens.
			if (!app.checkLogin(this)) {
				app.showToastMsg("当前状态未登录!");
				return;// 当前状态不是登录状态
			}
			final String title = postTitleEdit.getText().toString().trim();
			// trim never yields null here, so the empty test is the one that rejects a blank or
			// whitespace-only title.
			if (title == null || title.equals("")) {
				app.showToastMsg("标题不能为空!");
				return;
			} else {
				System.out.println(StringUtil.filterEmoji(title));
			}
			final String content = postContentEdit.getText().toString().trim();
			if (content == null || content.equals("")) {
				app.showToastMsg("内容不能为空!");
				return;
			}
			// There is no selected view when the spinner has no items, for example when every
			// category was filtered out.
			if (tabSpinner.getSelectedView() == null) {
				app.showToastMsg("请选择分类");
				return;
			}
			TabSpinnerAdapter.ViewHolder viewHolder = (TabSpinnerAdapter.ViewHolder) tabSpinner.getSelectedView().getTag();
			if (viewHolder == null) {
				app.showToastMsg("请选择分类");
				return;
			}
			
			// Copied into a final local so the background runnable can use it.
			final int typeId = viewHolder.postType.getId();
			
			sendProgressDialog.show();
			// Attachments are uploaded inside the same task before message 2 is sent, so the
			// progress dialog stays up until the uploads end, and they are sent only if addPost
			// succeeded and at least one picture is attached.
			app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
				@Override
				public void run() {
					AddPostRespVO result = netService.addPost(content, typeId, title, app.systemSP.getAccount(""));
					if (selectFileList.size() > 0 && result.resultStatus()) {
						uploadAccessory(result.getPostid(), typeId, title, content);
					}
					Message msg = new Message();
					msg.what = 2;
					msg.obj = result;
					handler.sendMessage(msg);
					
				}
			});
		} else if (v.getId() == R.id.expression_but) {
			Utils.hidesoftInput(this);
			if (expression.getVisibility() == View.GONE) {
				expression.setVisibility(View.VISIBLE);
			} else {
				expression.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.back_but) {
			onBackPressed();
		} else if (v.getId() == R.id.post_title_edit) {
			expression.setVisibility(View.GONE);
		} else if (v.getId() == R.id.post_content_edit) {
			expression.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Saves a draft record with status 1, saves one upload record with status 0 for each
	 * compressed picture, then reads back every record for this post id and uploads each, setting
	 * status 1 only on success so failed uploads keep status 0.
	 */
	public void uploadAccessory(String post_id, int post_type, String post_title, String post_content) {
		PostDraftsPO postDrafts = new PostDraftsPO(post_id, 1, post_type, post_title, post_content);
		DaoFactory.getForumDao().savePostDrafts(postDrafts);
		for (String filePath : selectFileList) {
			String compressPicPath = getCompressPictures(filePath);
			DaoFactory.getForumDao().savePostAccessoryUpload(new PostAccessoryUploadPO(post_id, 0, compressPicPath));
		}

        List<PostAccessoryUploadPO> accessoryList = DaoFactory.getForumDao().getPostAccessoryUploadListByPostId(post_id);
        for (PostAccessoryUploadPO accessory : accessoryList) {
        	UploadPostFileRespVO result = netService.uploadPostFile(accessory.getPost_id(), accessory.getFile_url(), null);
        	if (result.resultStatus()) {
        		DaoFactory.getForumDao().updatePostAccessoryUpload(accessory.getId(), 1);
        	}
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers leave the selection as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == MEDIA_SELECT_REQUEST_CODE) {
				// Replaces the list reference with the picker's result, and message 1 makes the
				// grid show it.
				selectFileList = data.getStringArrayListExtra("selectFileList");
				handler.sendEmptyMessage(1);
			} else if (requestCode == MEDIA_SELECT_BY_CAMERA) {
				// A camera result is used only while external storage is mounted.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					app.showToastMsg("检查到SD卡不可用!");
					return;
				}
				photograph = data.getStringExtra("file_path");
				if (photograph == null || photograph.equals("")) {
					return;
				}
				File file = new File(photograph);
				// Only a file that exists on disk is appended, so an empty or stale path leaves
				// the list unchanged.
				if (file.exists()) {
					selectFileList.add(photograph);
					handler.sendEmptyMessage(1);
				}
			} else if (requestCode == MEDIA_SELECT_IMG_GALLERY) {
				ArrayList<String> selectFileList = data.getStringArrayListExtra("selectFileList");
				// The gallery list replaces the current one only when the sizes differ, for
				// example 3 before and 2 after a deletion; equal sizes leave it as it was.
				if (selectFileList.size() != this.selectFileList.size()) {
					this.selectFileList = selectFileList;
					handler.sendEmptyMessage(1);
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the gallery at the tapped picture with the current list, and its result comes back
		// under MEDIA_SELECT_IMG_GALLERY.
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("imgList", selectFileList);
		intent.setClass(this, GalleryActivity.class);
		startActivityForResult(intent, MEDIA_SELECT_IMG_GALLERY);
		
	}
	
	@Override
	protected void onRestart() {
		// On return to this screen the soft keyboard is toggled with the same self-cancelling
		// zero-delay timer used in onClick.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
				
			}
		}, 0);
		super.onRestart();
	}
	
	@Override
	public void onBackPressed() {
		String title = postTitleEdit.getText().toString().trim();
		String content = postContentEdit.getText().toString().trim();
		// Leaves at once only when both trimmed fields are empty; any typed text brings up the
		// warning dialog instead.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
			super.onBackPressed();
		} else {
			new PlusPostWarnDialog(this, null).show();
		}
	}

	public String getCompressPictures(String mPhotoPath) {
        // The prefix is "cc_", the current millis, "_", a random 0 to 999 and "_"; createTempFile
        // adds its own unique part and ".jpg" inside the picture store directory.
        String imageFileName = "cc_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000) + "_";
        String filePath = BitmapUtil.getPictureStorePath(this);

        try {
            File photoFilePath = new File(filePath);
            File thumbnailFile = File.createTempFile(imageFileName, ".jpg", photoFilePath);
			// 压缩照片大小
            Bitmap bitmap = BitmapUtil.resizeBitmap(mPhotoPath,
            		MAX_PICTURE_WIDTH,
            		MAX_PICTURE_HEIGHT);
			// When resizeBitmap returns null nothing is written; the bitmap is recycled right
			// after saving to free its pixels.
			if (bitmap != null) {
				BitmapUtil.saveBitmap(this, bitmap, thumbnailFile);
				bitmap.recycle();
			}
			if (thumbnailFile.exists()) {
				return thumbnailFile.getPath();
			}
        } catch (Throwable e) {
            // Any Throwable from file creation, decoding or saving is printed, and the method then
            // returns null.
            e.printStackTrace();
        }
        return null;
    }
	
	Button expression_but;
	private Expression expression;
	
	/**
	 * Created on the UI thread with the activity, so messages sent from the background task are
	 * handled on the main thread: 1 refreshes the grid and 2 reports the send result.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				editBoxImgAdapter.updateAdapter(selectFileList);
			} else if (msg.what == 2) {
				AddPostRespVO result = (AddPostRespVO) msg.obj;
				
				sendProgressDialog.cancel();
				app.showToastMsg(result.getText());
				
				if (result.resultStatus()) {
					Intent data = new Intent();
					// On success the selected category goes back to the caller as "posttype" with
					// RESULT_OK before the activity finishes.
					int position = tabSpinner.getSelectedItemPosition();
					QueryPostTypeRespVO.PostTypeVO posttype = (QueryPostTypeRespVO.PostTypeVO)tabAdapter.getItem(position);
					data.putExtra("posttype", posttype);
					setResult(RESULT_OK, data);
					finish();
				}
				
			}
		}
	};
	
}
