/*
 * Collects a repair order (contact phone, a fault reason from a spinner, free text with
 * expressions, and up to three camera pictures), checks it and submits it from a worker thread.
 * Network work such as loading reasons, fetching the hotline and submitting runs on the app's
 * loading executor, and each result is posted as a Message to the handler, which updates views and
 * shows toasts on the thread that built the activity. The reason list always starts with a "-1"
 * placeholder, followed by reasons from a local cache or the server. The picture paths in
 * selectFileList are shared by the grid adapter, the picker activities and the upload loop.
 */
package hk.taldazo.vanke.ui;

import android.app.Notification;
import android.app.NotificationManager;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.community.UploadPostFileRespVO;
import hk.taldazo.vanke.network.vo.repair.GetHotlineRespVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderReasonVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderReasonsRespVO;
import hk.taldazo.vanke.network.vo.repair.SubmitRepairOrderRespVO;
import hk.taldazo.vanke.ui.adapter.EditBoxImgAdapter;
import hk.taldazo.vanke.ui.adapter.RepairSpinnerAdapter;
import hk.taldazo.vanke.util.BitmapUtil;
import hk.taldazo.vanke.util.ExpressionUtil;
import hk.taldazo.vanke.util.StringUtil;
import hk.taldazo.vanke.util.Utils;
import hk.taldazo.vanke.util.VankeClubFileService;
import hk.taldazo.vanke.view.Expression;
import hk.taldazo.vanke.view.PlusPostWarnDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Receives the clicks of the back, camera, picture, expression and submit buttons, and the item
 * clicks of the picture grid, which open the gallery.
 */
public class PlusRepairOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = PlusRepairOrderActivity.class.getName();

	/**
	 * Key used both for the local cache of reasons and as the type sent to the server, so cache
	 * and request stay paired.
	 */
	private final String REPAIR = "REPAIR";
	ProgressDialog sendProgressDialog;
	EditText repairUserTelEdit;
	Spinner troublesSpinner;
	RepairSpinnerAdapter troublesSpinnerAdapter;
	EditText troublesContentEdit;
	GridView troublesContentEditGrid;
	EditBoxImgAdapter editBoxImgAdapter;
	TextView hotlineTV;
	Expression expression;
	/**
	 * Request codes that onActivityResult uses to tell which picker answered.
	 */
	private final int MEDIA_SELECT_REQUEST_CODE = 1001; // 选择的媒体
	private final int MEDIA_SELECT_BY_CAMERA = 1002;// 用相机拍照
	private final int MEDIA_SELECT_IMG_GALLERY = 1003; // 图片浏览
	/**
	 * Message codes for the handler; each worker posts exactly one of these per task.
	 */
	private final int SELECTPIC = 1;
	private final int REFRESH_REASONS = 2;
	private final int SUBMIT_ORDER = 3;
	private final int NETWORK_ERROR = 4;
	private final int HOTLINE = 5;
	private final int UPLOAD_PIC = 6;

	/**
	 * Bounds given to BitmapUtil.resizeBitmap before a picture is uploaded.
	 */
	public static final int MAX_PICTURE_HEIGHT = 825;
	public static final int MAX_PICTURE_WIDTH = 725;

	/**
	 * Index 0 holds the "-1" placeholder added in onCreate, and loaded reasons are appended after
	 * it, so the spinner's first entry means no reason chosen.
	 */
	List<RepairOrderReasonVO> reasonList = new ArrayList<RepairOrderReasonVO>();
	/**
	 * Set from the selected spinner entry on submit; -1 when the placeholder is selected.
	 */
	private int reasonTypeID;

	private static final int notificationID = 0;

	/**
	 * Picture paths in selection order; replaced wholesale by picker results and read by the
	 * upload loop on the worker thread.
	 */
	ArrayList<String> selectFileList = new ArrayList<String>();
	String photograph = "";

	/**
	 * Created as a field initializer, so it is bound to the thread that constructs the activity,
	 * which is where all view updates and toasts happen.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SELECTPIC) {
				editBoxImgAdapter.updateAdapter(selectFileList);
			} else if (msg.what == REFRESH_REASONS) {
				RepairOrderReasonsRespVO resp = (RepairOrderReasonsRespVO) msg.obj;
				if (resp != null) {
					if (resp.resultStatus()) {
						if (resp.getReasons() != null && resp.getReasons().size() > 0) {
							VankeClubFileService.writeRepairOrderReasonsRespVO(resp, REPAIR);
							reasonList.addAll(resp.getReasons());
						}
					} else {
						app.showToastMsg(resp.getText());
					}
				} else {
					app.showToastMsg(R.string.msg_request_defeated);
				}
				// Because the placeholder is always entry 0, a size above 1 means at least one
				// real reason is present; with only the placeholder the adapter is left untouched.
				if (reasonList != null && reasonList.size() > 1) {
					if (troublesSpinnerAdapter == null) {
						troublesSpinnerAdapter = new RepairSpinnerAdapter(PlusRepairOrderActivity.this, reasonList);
					}
					troublesSpinnerAdapter.updateAdapter(reasonList);
				}
			} else if (msg.what == SUBMIT_ORDER) {
				// Both submit outcomes dismiss the wait dialog shown before the worker started;
				// only an accepted order closes the activity.
				if (sendProgressDialog.isShowing()) {
					sendProgressDialog.cancel();
				}
				SubmitRepairOrderRespVO resp = (SubmitRepairOrderRespVO) msg.obj;
				if (resp != null) {
					if (resp.resultStatus()) {
						app.showToastMsg(resp.getText());
						finish();
					} else {
						app.showToastMsg(resp.getText());
					}
				} else {
					app.showToastMsg(R.string.msg_request_defeated);
				}
			} else if (msg.what == NETWORK_ERROR) {
				if (sendProgressDialog.isShowing()) {
					sendProgressDialog.cancel();
				}
				// Clears the upload notification only if one was created, since notif stays null
				// until an upload progress message arrives.
				if(manager!=null&&notif!=null)
				manager.cancel(notificationID);
				app.showToastMsg(R.string.msg_request_defeated);
			} else if (msg.what == HOTLINE) {
				GetHotlineRespVO resp = (GetHotlineRespVO) msg.obj;
				if (resp != null) {
					if (resp.resultStatus()) {
						app.systemSP.setHotline(resp.getHotline());
						hotlineTV.setText(resp.getHotline());
					} else {
						app.showToastMsg(resp.getText());
					}
				} else {
					app.showToastMsg(R.string.msg_request_defeated);
				}
			} else if (msg.what == UPLOAD_PIC) {
				UploadPostFileRespVO resp = (UploadPostFileRespVO) msg.obj;
				if (notif == null) {
					notif = new Notification();
					notif.icon = R.drawable.ic_launcher;
					notif.tickerText = "上传保障报修单的所有相关图片";
					notif.contentView = new RemoteViews(app.getPackageName(), R.layout.download_view);
					manager.notify(notificationID, notif);
				}
				if (resp != null) {
					if (resp.resultStatus()) {
						uploadPicNum = uploadPicNum + 1;
						notif.contentView.setTextViewText(R.id.download_view_text, String.valueOf(uploadPicNum) + "/" + selectFileList.size());
						notif.contentView.setProgressBar(R.id.download_view_progress, selectFileList.size(), uploadPicNum, false);
						manager.notify(notificationID, notif);
						if (uploadPicNum == selectFileList.size()) {
							uploadPicNum = 0;
							manager.cancel(notificationID);
						}
					} else {
						uploadPicNum = 0;
						manager.cancel(notificationID);
					}
				} else {
					uploadPicNum = 0;
					manager.cancel(notificationID);
				}
			}
		}

	};
	private int uploadPicNum = 0;
	private Notification notif;
	/**
	 * Obtained at the end of onCreate; the handler's notification calls depend on it being set.
	 */
	private NotificationManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plus_repairorder);
		// Added before any reasons load so the placeholder stays first whether reasons come from
		// cache or network.
		reasonList.add(new RepairOrderReasonVO("-1", "是否以下故障?"));
		sendProgressDialog = app.getProgressDialog(this, getString(R.string.msg_request_await));
		this.findViewById(R.id.back_but).setOnClickListener(this);
		hotlineTV = (TextView) this.findViewById(R.id.tv_repair_hotline);
		hotlineTV.setText(app.systemSP.getHotline(""));
		repairUserTelEdit = (EditText) this.findViewById(R.id.et_repair_user_tel);
		// Prefills the phone from the logged-in user's profile when known; this also means
		// onBackPressed will see a non-empty phone.
		if (app.getUserInfo().getPeopleInfo().getTelnumber() != null) {
			repairUserTelEdit.setText(app.getUserInfo().getPeopleInfo().getTelnumber());
		}
		troublesSpinner = (Spinner) this.findViewById(R.id.plus_repairorder_spiner);
		troublesContentEdit = (EditText) this.findViewById(R.id.plus_repair_troubles_edit);
		findViewById(R.id.plus_repair_camera_but).setOnClickListener(this);
		findViewById(R.id.plus_repair_picture_but).setOnClickListener(this);
		findViewById(R.id.plus_repair_expression_but).setOnClickListener(this);
		findViewById(R.id.plus_repairorder_submit).setOnClickListener(this);
		troublesContentEditGrid = (GridView) this.findViewById(R.id.plus_repair_edit_grid);
		troublesContentEditGrid.setOnItemClickListener(this);
		editBoxImgAdapter = new EditBoxImgAdapter(this, selectFileList, app.getLoadingDataTaskExecutor());
		troublesContentEditGrid.setAdapter(editBoxImgAdapter);

		expression = (Expression) findViewById(R.id.plus_repair_expression);
		expression.setEditTextContent(troublesContentEdit);
		// Hides the expression panel whenever the text box loses focus.
		troublesContentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					expression.setVisibility(View.GONE);
				}
			}
		});
		// After every edit, text containing an expression code is handed to
		// ExpressionUtil.updateExpression to change the Editable in place.
		troublesContentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				Log.v(TAG, "content: " + str);
				boolean rs = ExpressionUtil.checkHasExpress(str);
				if (rs) {
					ExpressionUtil.updateExpression(PlusRepairOrderActivity.this, s);
				}
			}
		});

		// The adapter must exist before loadRepairReasonList, which calls updateAdapter on it.
		troublesSpinnerAdapter = new RepairSpinnerAdapter(this, reasonList);
		troublesSpinner.setAdapter(troublesSpinnerAdapter);
		// Reasons and hotline load concurrently; either failure posts NETWORK_ERROR.
		loadRepairReasonList();
		loadRemoteHotline();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Prefers the cached reasons; the network is only used when no cached response or reason list
	 * exists, so a cached list is never refreshed here.
	 */
	public void loadRepairReasonList() {
		RepairOrderReasonsRespVO resp = VankeClubFileService.readRepairOrderReasonsRespVO(REPAIR);
		if (resp != null && resp.getReasons() != null) {
			reasonList.addAll(resp.getReasons());
			// The placeholder makes the list non-empty, so the adapter is refreshed whenever a
			// cache hit occurs.
			if (reasonList.size() > 0) {
				troublesSpinnerAdapter.updateAdapter(reasonList);
			}
		} else {
			loadRemoteRepairReasonList();
		}
	}

	/**
	 * On success REFRESH_REASONS caches a non-empty reply and appends it; a thrown exception
	 * becomes NETWORK_ERROR.
	 */
	public void loadRemoteRepairReasonList() {
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					RepairOrderReasonsRespVO resp = NetService.get().getRepairOrderReasonsList(REPAIR);
					Message msg = handler.obtainMessage();
					msg.what = REFRESH_REASONS;
					msg.obj = resp;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = NETWORK_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the hotline only while the stored value is blank; once HOTLINE stores it, later
	 * visits read it from systemSP in onCreate.
	 */
	public void loadRemoteHotline() {
		if (StringUtil.isBlank(app.systemSP.getHotline(""))) {
			app.getLoadingDataTaskExecutor().executeTask(new Runnable() {

				@Override
				public void run() {
					try {
						GetHotlineRespVO resp = NetService.get().getRepairHotline();
						Message msg = handler.obtainMessage();
						msg.what = HOTLINE;
						msg.obj = resp;
						handler.sendMessage(msg);
					} catch (Exception e) {
						Message msg = handler.obtainMessage();
						msg.what = NETWORK_ERROR;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_but) {
			onBackPressed();
		} else if (v.getId() == R.id.plus_repair_camera_but) {
			// The three-picture limit is enforced only for the camera button; the gallery picker
			// receives the current list and returns its own.
			if (selectFileList.size() >= 3) {
				app.showToastMsg("最多选择3张照片!");
			} else {
				Intent in = new Intent(this, SelectPicActivity.class);
				in.putExtra("type", "camera");
				startActivityForResult(in, MEDIA_SELECT_BY_CAMERA);
			}
		} else if (v.getId() == R.id.plus_repair_picture_but) {
			// Passes the current selection so the picker can show it, and its result replaces
			// selectFileList in onActivityResult.
			Intent intent = new Intent(this, MediaSelectActivity.class);
			intent.putStringArrayListExtra("selectFileList", selectFileList);
			startActivityForResult(intent, MEDIA_SELECT_REQUEST_CODE);
		} else if (v.getId() == R.id.plus_repair_expression_but) {
			// The soft keyboard is hidden before toggling so the expression panel does not compete
			// with it for space.
			Utils.hidesoftInput(this);
			if (expression.getVisibility() == View.GONE) {
				expression.setVisibility(View.VISIBLE);
			} else {
				expression.setVisibility(View.GONE);
			}
		} else if (v.getId() == R.id.plus_repair_troubles_edit) {
			expression.setVisibility(View.GONE);
		} else if (v.getId() == R.id.plus_repairorder_submit) {
			final String userTel = repairUserTelEdit.getText().toString().trim();
			final String troublesContent = troublesContentEdit.getText().toString().trim();

			// The selected view's tag is read as the adapter's ViewHolder; selecting the
			// placeholder parses "-1", and a real reason parses its numeric id.
			if (reasonList != null && reasonList.size() > 0) {
				RepairSpinnerAdapter.ViewHolder holder = (RepairSpinnerAdapter.ViewHolder) troublesSpinner.getSelectedView().getTag();
				reasonTypeID = Integer.valueOf(holder.getReasonVO().getId());
			}
			if (!app.checkLogin(this)) {
				app.showToastMsg("当前状态未登录!");
			} else if (!StringUtil.isTelephone(userTel)) {
				app.showToastMsg("联系电话错误!");
			} else if (StringUtil.isBlank(troublesContent) && reasonTypeID < 0) {
				app.showToastMsg("请描述您遇到的故障！");
			} else {
				// Shown before the worker starts and cancelled by either SUBMIT_ORDER or
				// NETWORK_ERROR.
				sendProgressDialog.show();
				app.getLoadingDataTaskExecutor().executeTask(new Runnable() {

					@Override
					public void run() {
						try {
							// Defaults to "1" without a house; a non-numeric house id throws in
							// Integer.valueOf, and a null response throws at resultStatus, both
							// ending as NETWORK_ERROR.
							String houseId = "1";
							if (app.getHouseId() != null) {
								houseId = app.getHouseId();
							}
							SubmitRepairOrderRespVO resp = NetService.get().submitRepairOrder(app.systemSP.getAccount(""), reasonTypeID, troublesContent, userTel, Integer.valueOf(houseId));
							// Pictures upload on this worker thread before SUBMIT_ORDER is posted,
							// and only for an accepted order with at least one picture. An
							// exception during upload is only logged, as a failed upload is, so the
							// accepted order is still reported.
							if (resp.resultStatus() && selectFileList.size() > 0) {
								try {
									uploadRepairPic(resp.getId());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							Message msg = handler.obtainMessage();
							msg.what = SUBMIT_ORDER;
							msg.obj = resp;
							handler.sendMessage(msg);
						} catch (Exception e) {
							Message msg = handler.obtainMessage();
							msg.what = NETWORK_ERROR;
							handler.sendMessage(msg);
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

    /**
     * Runs on the submit worker thread, compressing and sending each selected picture in order
     * under the new order's id.
     */
    public void uploadRepairPic(String orderId) {
	    for (String srcPath : selectFileList) {
		String compressPicPath = getCompressPictures(srcPath);
		netService.uploadRepairOrderFile(orderId,compressPicPath);
	     }
    }
    
    /**
     * Builds a prefix such as "cc_<millis>_<0..999>_", creates the temp file in the picture store,
     * resizes the source to the 725 by 825 bounds and saves it there. createTempFile already
     * creates the file, so its path is returned even when decoding gives no bitmap; null comes
     * only when a Throwable is caught.
     */
    public String getCompressPictures(String mPhotoPath)
    {
    	String imageFileName = "cc_" + System.currentTimeMillis() + "_" + (new Random().nextInt(1000)) + "_";
        
        String filePath = BitmapUtil.getPictureStorePath(this);
       
        try
        {
            File photoFilePath = new File(filePath);
            File thumbnailFile = File.createTempFile(imageFileName, ".jpg", photoFilePath);
            
            Bitmap bitmap = BitmapUtil.resizeBitmap(mPhotoPath, MAX_PICTURE_WIDTH, MAX_PICTURE_HEIGHT);
            
           
            if (bitmap != null)
            {
               BitmapUtil.saveBitmap(this, bitmap, thumbnailFile);        
               bitmap.recycle();
            }
            
            // Only reached after createTempFile succeeded, so the existence check holds unless the
            // file was removed meanwhile.
            if (thumbnailFile.exists()) {
                return thumbnailFile.getPath(); 
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
	/**
	 * Opens the gallery at the tapped position with the whole list; its result comes back under
	 * MEDIA_SELECT_IMG_GALLERY.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("imgList", selectFileList);
		intent.setClass(this, GalleryActivity.class);
		startActivityForResult(intent, MEDIA_SELECT_IMG_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == MEDIA_SELECT_REQUEST_CODE) {
				// Replaces the list reference; the SELECTPIC message then hands the new list to
				// the grid adapter.
				this.selectFileList = data.getStringArrayListExtra("selectFileList");
				handler.sendEmptyMessage(SELECTPIC);
			} else if (requestCode == MEDIA_SELECT_BY_CAMERA) {
				// The camera result is used only when external storage is mounted and the returned
				// file exists.
				String state = Environment.getExternalStorageState();
				if (!state.equals(Environment.MEDIA_MOUNTED)) {
					app.showToastMsg("检查到SD卡不可用!");
				} else {
					photograph = data.getStringExtra("file_path");
					if (photograph != null && !photograph.equals("")) {
						File file = new File(photograph);
						if (file.exists()) {
							selectFileList.add(photograph);
							handler.sendEmptyMessage(SELECTPIC);
						}
					}
				}
			} else if (requestCode == MEDIA_SELECT_IMG_GALLERY) {
				// A returned list of equal length is ignored, so only a change in count replaces
				// the selection and refreshes the grid.
				ArrayList<String> galleryFileList = data.getStringArrayListExtra("selectFileList");
				if (galleryFileList.size() != selectFileList.size()) {
					selectFileList = galleryFileList;
					handler.sendEmptyMessage(SELECTPIC);
				}
			}
		}
	}

	/**
	 * Leaves at once only when both phone and description are empty; otherwise a warning dialog is
	 * shown instead of leaving.
	 */
	@Override
	public void onBackPressed() {
		String userTel = repairUserTelEdit.getText().toString().trim();
		String troublesContent = troublesContentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(userTel) && TextUtils.isEmpty(troublesContent)) {
			super.onBackPressed();
		} else {
			new PlusPostWarnDialog(this, "报修单还未提交，是否确认退出？").show();
		}
	}
}
