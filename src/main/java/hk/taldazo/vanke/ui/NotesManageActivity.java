/*
 * Menu screen with two buttons that open MyNotesActivity for posts (type 1) or replies (type 2). A
 * button is marked with a badge drawable when the server reports new replies. On each resume, if
 * an account is stored, an AsyncTask fetches the counts, and its results reach a handler that sets
 * or clears the badge on the right of each button. Tapping a button clears its badge before
 * opening the list.
 */
package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.community.PostNoteManageRespVO;

public class NotesManageActivity extends BaseActivity implements View.OnClickListener{
	
	private Button postnoteBtn;
	private Button replynoteBtn;
	/**
	 * Loaded once and shared by both buttons, shown in the right compound-drawable slot.
	 */
	private Drawable newMyPostNote;
	
	/**
	 * Handler codes: 1 and 2 show the badge on the posts or replies button, 3 and 4 clear it. 1
	 * and 2 also go out as the notetype values that MyNotesActivity compares against.
	 */
	private static final int MYPOSTNOTE = 1;
	private static final int MYREPLYNOTE = 2;
	private static final int CLEARMYPOSTNOTE = 3;
	private static final int CLEARMYREPLYNOTE = 4;
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postnote_manage);
		
		findViewById(R.id.back_but).setOnClickListener(this);
		postnoteBtn = (Button)findViewById(R.id.bt_menu_my_postnote);
		replynoteBtn =  (Button)findViewById(R.id.bt_menu_my_replynote);
		
		postnoteBtn.setOnClickListener(this);
		replynoteBtn.setOnClickListener(this);
		
        newMyPostNote = this.getResources().getDrawable(R.drawable.new_mypostnote);
        
        // One intent serves both buttons; each putExtra replaces the "notetype" value.
        intent = new Intent(this,MyNotesActivity.class);
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The empty-string default means that with no stored account the query is skipped and both
		// badges keep their current state.
		String account = app.systemSP.getAccount("");
		if(account != null && !account.isEmpty()){
			new PostNoteManageAsyncTask().execute(account);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_but) {
			onBackPressed();
		}else if(v.getId() == R.id.bt_menu_my_postnote){
			// The badge is cleared through the handler, so it goes away when the message is
			// processed on the main thread.
			Message clearMyPostNote = new Message();
			clearMyPostNote.what = CLEARMYPOSTNOTE;
			handler.sendMessage(clearMyPostNote);
			intent.putExtra("notetype", MYPOSTNOTE);
			startActivity(intent);
		}else if(v.getId() == R.id.bt_menu_my_replynote){
			Message clearMyReplyNote = new Message();
			clearMyReplyNote.what = CLEARMYREPLYNOTE;
			handler.sendMessage(clearMyReplyNote);
			intent.putExtra("notetype", MYREPLYNOTE);
			startActivity(intent);
		}
	}
	
	class PostNoteManageAsyncTask extends
			AsyncTask<String, Integer, PostNoteManageRespVO> {// Background execution
		@Override
		protected PostNoteManageRespVO doInBackground(String... param) {
			PostNoteManageRespVO result = netService.queryMyPostNoteNewCount(param[0]);
			// A failed status is turned into null, so onPostExecute handles it like a network
			// failure and shows a toast.
			if (result == null || !result.resultStatus()) {
				result= null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(PostNoteManageRespVO result) {// Executed after the background operation
			if (result != null) {
				// Repeats the status check already made in doInBackground.
				if (result.resultStatus()) {
					// Count 1 drives the posts badge and count 2 the replies badge. A zero count
					// sends nothing, so a badge already shown is not removed here.
					if(result.getNewReplyCount1() > 0){
						Message mypostnote = new Message();
						mypostnote.what = MYPOSTNOTE;
						handler.sendMessage(mypostnote);
					}
					if(result.getNewReplyCount2() > 0){
						Message myreply = new Message();
						myreply.what = MYREPLYNOTE;
						handler.sendMessage(myreply);
					}
				} 
			} else {
				app.showToastMsg(getString(R.string.msg_request_defeated));// Processing network Anomaly 
			}
		}
	}
	
	/**
	 * Created during activity construction, so it runs on the main thread and can safely change
	 * the buttons.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MYPOSTNOTE :
				postnoteBtn.setCompoundDrawablesWithIntrinsicBounds(null,null, newMyPostNote, null);
				break;
			case MYREPLYNOTE :
				replynoteBtn.setCompoundDrawablesWithIntrinsicBounds(null,null, newMyPostNote, null);
				break;
			case CLEARMYPOSTNOTE :
				postnoteBtn.setCompoundDrawablesWithIntrinsicBounds(null,null,null, null);
				break;
			case CLEARMYREPLYNOTE :
				replynoteBtn.setCompoundDrawablesWithIntrinsicBounds(null,null,null, null);
				break;
			default:
				break;
			}
		}
	};
}
