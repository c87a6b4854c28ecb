/*
 * Lets the user rate a repair order with one to five stars plus free text, then submit the rating.
 * onCreate reads the order from the launching intent, and the rating listener keeps a text label
 * in step with the stars. Submitting runs the network call on the app's loading executor and posts
 * the outcome to the handler. On success the handler builds a CommentVO, marks the order
 * COMPLETED, stores it on the app object and returns it to the caller. A back press opens a
 * warning dialog instead of closing the activity directly.
 */
package hk.taldazo.vanke.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.ResultRespVO;
import hk.taldazo.vanke.network.vo.repair.CommentVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderVO;
import hk.taldazo.vanke.view.PlusPostWarnDialog;

public class RepairValueActivity extends BaseActivity implements OnClickListener{

	/**
	 * Message codes for the handler: SUBMIT_FINISH carries the server result in obj, and
	 * NETWORK_ERROR is sent when the call threw.
	 */
	private static int SUBMIT_FINISH = 1;
	private final int NETWORK_ERROR = 2;
	
	private RepairOrderVO repairOrderVO;
	private RatingBar repairLevelRB;
	private TextView repairLevelText;
	private EditText comment;
	ProgressDialog sendProgressDialog;
	private String orderId;
	private int repairLevel;
	private String commentText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_value);
		findViewById(R.id.back_but).setOnClickListener(this);
		findViewById(R.id.btn_repair_value_submit).setOnClickListener(this);
		// The launching intent must carry a RepairOrderVO under this key, because its id is read
		// at once on the next line.
		repairOrderVO = (RepairOrderVO) this.getIntent().getSerializableExtra("repairValueOrder");
		orderId = repairOrderVO.getId();
		repairLevelRB = (RatingBar) this.findViewById(R.id.rb_repair_level);
		repairLevelText = (TextView) this.findViewById(R.id.tv_repair_level_text);
		comment = (EditText) this.findViewById(R.id.et_repair_comment);
		sendProgressDialog = app.getProgressDialog(this, "评价中...");
		
		repairLevelRB.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The float rating is truncated, so 3.5 stars falls into case 3. Each case sets
				// the label beside the bar, and that label text is later put in front of the
				// submitted comment.
				int levelValue = (int)rating;
				switch(levelValue){
                case 0:
                     // a rating of zero is raised to the minimum of one star
                     repairLevelRB.setRating(1);
                     repairLevelText.setText("很不满意");
                     break;
                case 1:
                     repairLevelText.setText("很不满意");
                     break;
                case 2:
                     repairLevelText.setText("不满意");
                     break;
                case 3:
                	 repairLevelText.setText("基本满意");
                     break;
                case 4:
                	 repairLevelText.setText("满意");
                     break;
                case 5:
                	 repairLevelText.setText("很满意");
                     break;                     
				}
			}

			
		});
		
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_but) {
			this.onBackPressed();
		} else if (v.getId() == R.id.btn_repair_value_submit) {
			// The text and rating are copied into fields on the UI thread before the background
			// task starts, and the handler reuses them to build the local CommentVO.
			commentText = comment.getText().toString();
			repairLevel = (int)repairLevelRB.getRating();
			sendProgressDialog.show();
			app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
				@Override
				public void run() {
					try {
						// The comment sent is the current label text, a full-width stop and a
						// space, then the user's text, so an empty text box still sends the label.
						ResultRespVO result = netService.setRepairValue(orderId, repairLevel, repairLevelText.getText().toString()+"。 "+commentText);
						Message msg = handler.obtainMessage();
						msg.what = SUBMIT_FINISH;
						msg.obj = result;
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
	/**
	 * Created during field initialisation on the main thread, so its messages run there and may
	 * touch views and show toasts.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			if (msg.what == SUBMIT_FINISH) {
				if(sendProgressDialog.isShowing()) {
					sendProgressDialog.cancel();
		     	}
				ResultRespVO result = (ResultRespVO) msg.obj;
				// A null result and a false resultStatus both show a toast and leave the activity
				// open for another attempt; only success finishes it.
				if (result != null) {
					if (result.resultStatus()) {
						app.showToastMsg(getString(R.string.tv_submit_repair_value_warm_text));
						Intent data = new Intent();
						CommentVO commentVO = new CommentVO();
						commentVO.setComment_level(repairLevel);
						commentVO.setComment(repairLevelText.getText().toString()+"。 "+commentText);
						commentVO.setCreatetime(System.currentTimeMillis());
						// The order object is changed in place with the new comment, a
						// device-clock update time and status COMPLETED, then shared through app
						// and the result intent.
						repairOrderVO.setComment(commentVO);
						repairOrderVO.setUpdate_time(System.currentTimeMillis());
						repairOrderVO.setStatus("COMPLETED");
						app.setRepairOrderVO(repairOrderVO);
						data.putExtra("repairValueOrder", repairOrderVO);
						// The caller gets the updated order back
						// under the same extra key it passed in.
						setResult(RESULT_OK, data);
						finish();
					} else {
						app.showToastMsg(result.getText());
					}
				} else {
					app.showToastMsg(R.string.msg_request_defeated);
				}
			} else if (msg.what == NETWORK_ERROR){
				if(sendProgressDialog.isShowing()) {
					sendProgressDialog.cancel();
		     	}
				app.showToastMsg(R.string.msg_request_defeated);
			}
		}
	};
	
	/**
	 * Both the system back button and back_but, which calls this from onClick, show the warning
	 * dialog instead of leaving at once.
	 */
	@Override
	public void onBackPressed() {
		PlusPostWarnDialog dialog = new PlusPostWarnDialog(this, "评论还未提交，是否确认退出？");
		dialog.show();
	}

}
