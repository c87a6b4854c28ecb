/*
 * Runs a one-to-one chat screen with the partner whose account and name arrive as "receiver" and
 * "receiverName" intent extras. onCreate registers a receiver for incoming-message broadcasts,
 * clears the dialogue's unread count, loads the newest stored page into mMessageList and wires the
 * input controls. Text, photo and voice messages all pass through sendMessage, which shows, stores
 * and summarises the message and then queues a Synlis upload on a thread pool. Synlis sets the
 * send status and posts back to the handler, which stores the status and redraws. Pull-down
 * refresh loads older pages on a background executor and prepends them through the handler.
 */
package hk.taldazo.vanke.ui;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.util.HttpClientUtils;
import com.lormelix.xmpp.NetUtils;
import com.lormelix.xmpp.StatusReceiver;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.db.PageData;
import hk.taldazo.vanke.db.po.IMDialoguePO;
import hk.taldazo.vanke.db.po.XMPPMessagePO;
import hk.taldazo.vanke.ui.adapter.XMPPMessageAdapter;
import hk.taldazo.vanke.util.ChatAudioHelper;
import hk.taldazo.vanke.util.ExpressionUtil;
import hk.taldazo.vanke.util.NetUtil;
import hk.taldazo.vanke.util.Utils;
import hk.taldazo.vanke.view.Expression;
import hk.taldazo.vanke.view.PullDownLoadListView;
import hk.pridefen.taldazo.speex.SpeexPlayer;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ChatActivity extends BaseActivity implements View.OnClickListener, ChatAudioHelper.AudioHelperCallBack, PullDownLoadListView.IXListViewListener, HttpClientUtils.ProgressListener{
	private final String TAG=ChatActivity.class.getName();
	private final static int THREAD_COUNT = 5;
	/**
	 * Uploads run on five worker threads, so several sends can be in flight at once and their
	 * results can reach the handler in any order.
	 */
	private final Executor mExecutorPool=Executors.newFixedThreadPool(THREAD_COUNT);
	private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * These constants are msg.what codes for the handler; Synlis swaps IM_SEND_MESSAGE for
	 * MESSAGE_BLOCK when the server answers 401.
	 */
	private static final int IM_RECEIVER_MESSAGE = 1;
	private static final int IM_SEND_MESSAGE=11;
	private static final int STOP_REFRESH=6;
	private static final int PERFORM_CLICK=12;
	/**
	 * Both the gallery and the camera launch SelectPicActivity with this one request code, so
	 * onActivityResult handles them the same way.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	// 1300 消息已拦截
	private static final int MESSAGE_BLOCK = 1300;
	private ChatAudioHelper chatAudioHelper = null;
	
	private EditText mEditTextContent;
	private PullDownLoadListView mListView;
	private Button btn_yuyin;
	private ImageButton voiceBtn;
	private ImageButton keyboardBtn;
	private LinearLayout ll_yuyin;
	private RelativeLayout rl_fasong;
	private Expression expression;
	private LinearLayout page_select;
	private LinearLayout ll_function_panel,ll_switch_expression;
	
	private List<XMPPMessagePO> mMessageList=new ArrayList<XMPPMessagePO>();
	public XMPPMessageAdapter mMessageAdapter;
	/**
	 * Page cursor for stored history, starting at page 1; onRefresh advances it while currentPage
	 * + 1 <= maxPage, and each load refreshes maxPage from the page count.
	 */
	private int currentPage = 1;
	private int maxPage = 1;
	private int channel=0;
	/**
	 * Partner account from the intent; incoming broadcasts are kept only when their sender equals
	 * it.
	 */
	String receiver;
	String receiverName;
	
	XMPPMessagePO welcomeMsg;
	private NewImMsgBroadcastReceiver newMsgReceiver;
	
	/**
	 * If either extra is missing, or the login check fails, onCreate returns before any receiver,
	 * adapter or listener is set up, which is why onPause and onDestroy test for null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_im);
		
		Intent intent=getIntent();
		receiver=intent.getStringExtra("receiver");
		receiverName=intent.getStringExtra("receiverName");
		if(receiver==null || receiverName==null){
			//数据错误
			app.showToastMsg("没有聊天对象");
			return;
		}
		
		if(!app.checkLogin(this)){
			return;
		}
		//消除通知栏通知
		NotificationManager notifManager=(NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the notification posted with id 0.
		notifManager.cancel(0);
		newMsgReceiver = new NewImMsgBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cc.anr.vanke.NEW_IM_MSG_RECEIVED");
		// From API 33 (TIRAMISU), a receiver registered at runtime has to declare whether it is
		// exported; RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps. It is registered
		// on the application context, so onDestroy unregisters it there too.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getApplicationContext().registerReceiver(newMsgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getApplicationContext().registerReceiver(newMsgReceiver,intentFilter);
		}
		
		//获取聊天项
		TextView titleText=(TextView)findViewById(R.id.tv_im_title);
		titleText.setText(receiverName);
		// The dialogue is looked up by the user's account and the partner; if it has unread
		// messages, it is rewritten with every other field kept and an unread count of 0.
		String account=String.valueOf(app.getUserInfo().getObj()[0]);
		IMDialoguePO imDialog=DaoFactory.getImDialogueDao().findIMDialoguePO(account, receiver);
		if(imDialog!=null && imDialog.getUnreadCount()>0){
			DaoFactory.getImDialogueDao().updateIMDialogue(imDialog.getSender(), imDialog.getReceiver(), imDialog.getReceiverName(), imDialog.getLastMsg(), imDialog.getMsgType(), 0);
		}
		
		ll_function_panel=(LinearLayout)findViewById(R.id.ll_function_panel);
		ll_function_panel.setVisibility(View.GONE);
		ll_switch_expression=(LinearLayout)findViewById(R.id.ll_switch_expression);
		ll_switch_expression.setVisibility(View.GONE);
		page_select=(LinearLayout)findViewById(R.id.page_select);
		rl_fasong=(RelativeLayout)findViewById(R.id.rl_fasong);
		ll_yuyin=(LinearLayout)findViewById(R.id.ll_yuyin);
		
		mListView=(PullDownLoadListView)findViewById(R.id.listview);
		// Pull-up loading is off and pull-down refresh is on; pulling down calls onRefresh, which
		// loads older pages.
		mListView.setPullLoadEnable(false, true);
		mListView.setPullRefreshEnable(true);
		mListView.setCacheColorHint(0);
		mListView.setXListViewListener(this);
		mListView.getmHeaderTimeView().setVisibility(View.GONE);
		// ALWAYS_SCROLL keeps the list pinned to the bottom as messages are appended; onRefresh
		// disables it before prepending history so the view does not jump.
		mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		
		findViewById(R.id.btn_send).setOnClickListener(this);
		voiceBtn = (ImageButton) findViewById(R.id.chatting_voice_btn);
		voiceBtn.setOnClickListener(this);
		keyboardBtn = (ImageButton) findViewById(R.id.chatting_keyboard_btn);
		keyboardBtn.setOnClickListener(this);
		btn_yuyin=(Button)findViewById(R.id.btn_yuyin);
		chatAudioHelper = new ChatAudioHelper(this, this);
		// The helper turns touches on the record button into recordings and reports back through
		// onAudioRecordStarted and onAudioRecordSuccessed.
		btn_yuyin.setOnTouchListener(chatAudioHelper);
		findViewById(R.id.chatting_plus_btn).setOnClickListener(this);
		findViewById(R.id.tv_smile).setOnClickListener(this);
		findViewById(R.id.tv_image).setOnClickListener(this);
		findViewById(R.id.tv_camera).setOnClickListener(this);
		findViewById(R.id.ll_anniu).setOnClickListener(this);
		findViewById(R.id.back_but).setOnClickListener(this);
		findViewById(R.id.open_menu_but).setVisibility(View.GONE);
		
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		expression=(Expression)findViewById(R.id.expression);
		expression.setEditTextContent(mEditTextContent);
		mEditTextContent.setOnClickListener(this);
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// ExpressionUtil.updateExpression is called on each edit only when the text
				// contains an expression, so plain typing skips it.
				if(ExpressionUtil.checkHasExpress(s.toString())){
					ExpressionUtil.updateExpression(ChatActivity.this, s);
				}
			}
		});
		
		// The adapter is given mMessageList itself, and the rest of this class changes that list
		// and then calls notifyDataSetChanged. With no user info the list stays empty and the
		// selection below becomes -1.
		mMessageList.clear();
		if(app.getUserInfo()!=null){
			//获取最近一页数据
			PageData resultData = DaoFactory.getXmppMessageDao().getMessageBychannel(app.getUserInfo().getAccount(),receiver, currentPage);
			maxPage = resultData.getPageCount();
			mMessageList = resultData.getDataList();
			// Sorted by XMPPMessagePO's own ordering before display; onRefresh sorts each older
			// page the same way.
			Collections.sort(mMessageList);
		}
		mMessageAdapter=new XMPPMessageAdapter(this, mMessageList, "物管",this.messageAdapterCallBack,null);
		mListView.setAdapter(mMessageAdapter);
		mListView.setSelection(mMessageList.size()-1);
		
		//默认不显示功能面板
		ll_function_panel.setVisibility(View.GONE);
		voiceBtn.setVisibility(View.VISIBLE);
		keyboardBtn.setVisibility(View.GONE);
		rl_fasong.setVisibility(View.VISIBLE);
		ll_yuyin.setVisibility(View.GONE);
		mEditTextContent.requestFocus();
		if(expression.getVisibility()==View.VISIBLE){
			hideSmilePanel();
		}
	}
	
	/**
	 * Passes on only messages from the current partner addressed to the current user; each one is
	 * wrapped in an XMPPMessagePO and handed to the handler, which appends it to the list.
	 */
	public class NewImMsgBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			XMPPMessage xmppMessage = (XMPPMessage) intent.getExtras().getSerializable("xmppMessage");
			if (xmppMessage != null && xmppMessage.getSender().equals(receiver) && xmppMessage.getReceiver().equals(app.getUserInfo().getAccount())) {
				Message msg = handler.obtainMessage(IM_RECEIVER_MESSAGE);
				msg.obj = new XMPPMessagePO(xmppMessage);
				msg.sendToTarget();
			}
		}

	}
	
	/** 选择图片*/
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for TO_SELECT_PHOTO builds a message: the picker's file_path is
        // the file sent, and its name becomes the content, while original_file_path is kept
        // alongside.
        if (resultCode == RESULT_OK&&requestCode == TO_SELECT_PHOTO) {
        	String picPath = data.getStringExtra("file_path");
    		String originPicPath = data.getStringExtra("original_file_path");
			
			XMPPMessagePO message = new XMPPMessagePO();
			Timestamp sendMsgDate = new Timestamp(System.currentTimeMillis());
			message.setDate(Utils.timestampToStr(sendMsgDate));
			message.setOrientation(XMPPUtils.MessageOrientationEnum.OUT.ordinal());
			message.setSendStatus(XMPPUtils.MessageStatusEnum.SENDING.ordinal());
			message.setFileType(XMPPUtils.FileTypeEnum.PHOTO.ordinal());
			
			File file=new File(picPath);
			message.setFilePath(picPath);
			message.setOriginalFilePath(originPicPath);
			message.setContent(file.getName());
			
			message.setSender(app.getUserInfo().getAccount());
			message.setSenderName(app.getUserInfo().getName());
			message.setReceiver(receiver);
			message.setReceiverName(receiverName);
			message.setGroupId(null);
			message.setType(XMPPUtils.MessageTypeEnum.NORMAL.ordinal());
			message.setTitle("");
			sendMessage(message, IM_SEND_MESSAGE, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// IM_RECEIVER_MESSAGE appends an incoming message, the send codes store the upload
			// status, and STOP_REFRESH ends the pull-down animation.
			switch (msg.what) {
			case IM_RECEIVER_MESSAGE:
				XMPPMessagePO recMessage=(XMPPMessagePO) msg.obj;
				updateListView(recMessage);
				break;
			case MESSAGE_BLOCK:
			// Synlis has changed the status on the listed object; it is stored and the list redrawn.
			case IM_SEND_MESSAGE:
				XMPPMessagePO sentMessage=(XMPPMessagePO) msg.obj;
				// The record is found by its id and given the status that Synlis set on this same
				// object, which the list also holds, so the redraw shows the new state.
				DaoFactory.getXmppMessageDao().updateSendStatus(sentMessage.getId(), sentMessage.getSendStatus());
				mMessageAdapter.notifyDataSetChanged();
				break;
			case STOP_REFRESH:
				mListView.stopRefresh();
				break;	
			default:
			}
		}
	};

	/**
	 * Visibility is switched by hand between two bottom modes: the text row (rl_fasong with
	 * voiceBtn) and the voice row (ll_yuyin with keyboardBtn). The function panel and the
	 * expression panel are closed whenever another mode opens.
	 */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id == R.id.chatting_plus_btn) {
			Utils.hidesoftInput(this);
			switchFunctionPanel();
			if(expression.getVisibility()==View.VISIBLE){
				hideSmilePanel();
			}
		} else if (id == R.id.tv_smile) {
			if (ll_yuyin.getVisibility() == View.VISIBLE) {
                voiceBtn.setVisibility(View.VISIBLE);
                keyboardBtn.setVisibility(View.GONE);
                rl_fasong.setVisibility(View.VISIBLE);
    			ll_yuyin.setVisibility(View.GONE);
			}
			ll_function_panel.setVisibility(View.GONE);
            expression.setVisibility(View.VISIBLE);
            page_select.setVisibility(View.VISIBLE);
		} else if (id == R.id.chatting_voice_btn) {
			Utils.hidesoftInput(this);
			ll_function_panel.setVisibility(View.GONE);
            voiceBtn.setVisibility(View.GONE);
            keyboardBtn.setVisibility(View.VISIBLE);
            rl_fasong.setVisibility(View.GONE);
			ll_yuyin.setVisibility(View.VISIBLE);
			if(expression.getVisibility()==View.VISIBLE){
				hideSmilePanel();
			}
		} else if (id == R.id.chatting_keyboard_btn) {
			if (!app.checkLogin(this)) {
				return;
			}
			voiceBtn.setVisibility(View.VISIBLE);
			keyboardBtn.setVisibility(View.GONE);
			rl_fasong.setVisibility(View.VISIBLE);
			ll_yuyin.setVisibility(View.GONE);
			mEditTextContent.requestFocus();
			if(expression.getVisibility()==View.VISIBLE){
				hideSmilePanel();
			}
		} else if (id == R.id.btn_send) {
			if (!app.checkLogin(this)) {
				return;
			}
			ll_function_panel.setVisibility(View.GONE);
			String message = mEditTextContent.getText().toString().trim();
			if (TextUtils.isEmpty(message)) {
				app.showToastMsg(R.string.messageisnull);
				return;
			}
			
			// 没有网络提醒
			if(!NetUtil.hasNetwork(this)){
				app.showToastMsg(R.string.nonetwordremindtext);
			}
			
			Timestamp sendMsgDate = new Timestamp(System.currentTimeMillis());
			XMPPMessagePO xmppMessagePO = new XMPPMessagePO();
			xmppMessagePO.setDate(Utils.timestampToStr(sendMsgDate));
			xmppMessagePO.setOrientation(XMPPUtils.MessageOrientationEnum.OUT.ordinal());
			xmppMessagePO.setSendStatus(XMPPUtils.MessageStatusEnum.SENDING.ordinal());
			xmppMessagePO.setFileType(XMPPUtils.FileTypeEnum.MESSAGE.ordinal());
			xmppMessagePO.setContent(message);
			// The field is cleared only after its text has been copied into the message.
			mEditTextContent.setText("");
			xmppMessagePO.setSender(app.getUserInfo().getAccount());
			xmppMessagePO.setSenderName(app.getUserInfo().getName());
			xmppMessagePO.setReceiver(receiver);
			xmppMessagePO.setReceiverName(receiverName);
			xmppMessagePO.setGroupId(null);
			xmppMessagePO.setType(XMPPUtils.MessageTypeEnum.NORMAL.ordinal());  //正常对话
			xmppMessagePO.setTitle("");
			xmppMessagePO.setSendStatus(XMPPUtils.MessageStatusEnum.SENDING.ordinal());
			sendMessage(xmppMessagePO, IM_SEND_MESSAGE, null);
		} else if (id == R.id.tv_image) {
			if (app.checkLogin(this)) {
				// The "type" extra tells SelectPicActivity whether to open the gallery or the
				// camera; both results come back under TO_SELECT_PHOTO.
				Intent inPhoto = new Intent(this, SelectPicActivity.class);
				inPhoto.putExtra("type", "photo");
				startActivityForResult(inPhoto, TO_SELECT_PHOTO);
			}
		} else if (id == R.id.tv_camera) {
			if (app.checkLogin(this)) {
				Intent inCamera = new Intent(this, SelectPicActivity.class);
				inCamera.putExtra("type", "camera");
				startActivityForResult(inCamera, TO_SELECT_PHOTO);
			}
		} else if (id == R.id.back_but) {
			onBackPressed();
		} else if (id == R.id.et_sendmessage) {
			hideSmilePanel();
			ll_function_panel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Uploads one message on a pool thread and reports the result to the handler under the code
	 * given to it, or under MESSAGE_BLOCK.
	 */
	public class Synlis implements Runnable{
		
		private final int what;
		
		private final XMPPMessagePO xmppMessage;
		
		private HttpClientUtils.ProgressListener progressListener;
		
		public Synlis(int what, XMPPMessagePO xmppMessage){
			this.what=what;
			this.xmppMessage=xmppMessage;
		}
		
		public Synlis(int what, XMPPMessagePO xmppMessage, HttpClientUtils.ProgressListener progressListener){
			this.what=what;
			this.xmppMessage=xmppMessage;
			this.progressListener = progressListener;
		}

		@Override
		public void run() {
			// The Message is taken before the upload, so the block branch can still change its
			// what before it is sent.
			Message msg=handler.obtainMessage(what);
			msg.obj=xmppMessage;
	        try {
	        	StatusReceiver statusReceiver = NetUtils.upload(ChatActivity.this,
	        			xmppMessage.getXMPPMessage(), progressListener);
				if (statusReceiver != null) {
					// 200 sets SENDED and records the server id; 401 replaces the content with
					// "#block#" and marks the message SENDED; a null reply or any exception sets
					// FAILED. Any other code leaves the status as it was, which is SENDING for
					// messages from sendMessage.
					if (statusReceiver.getReturnCode() == 200) {
						xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.SENDED.ordinal());
						xmppMessage.setServerMessageId(statusReceiver.getId());
					} else if (statusReceiver.getReturnCode() == 401) {
						// 消息已被拦截
						xmppMessage.setContent("#block#");
						xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.SENDED.ordinal());
						msg.what = MESSAGE_BLOCK;
					}
				} else {
					xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.FAILED.ordinal());
				}
	        } catch (Exception e) {
				xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.FAILED.ordinal());
				e.printStackTrace();
			}
	        // The read time is stamped for every outcome, failure included.
	        xmppMessage.setmReadDateTime(Utils.dateToStr(new Date()));
			// The handler runs on the main thread, so the database update and the redraw happen
			// there rather than on the pool thread.
			handler.sendMessage(msg);
		}

	}
	
	private XMPPMessageAdapter.MessageAdapterCallBack messageAdapterCallBack=new XMPPMessageAdapter.MessageAdapterCallBack(){
		@Override
		public void onResendMessage(XMPPMessagePO message) {
		}
		@Override
		public void onMessageContextMenu(XMPPMessagePO message) {
		}
	};

	/**
	 * Anything other than GONE, INVISIBLE included, counts as shown and is switched to GONE.
	 */
	private void switchFunctionPanel(){
		if(ll_function_panel.getVisibility()==View.GONE){
			ll_function_panel.setVisibility(View.VISIBLE);
		}else{
			ll_function_panel.setVisibility(View.GONE);
		}
	}
	
	private void hideSmilePanel(){
		expression.setVisibility(View.GONE);
		page_select.setVisibility(View.GONE);
		ll_switch_expression.setVisibility(View.GONE);
	}
	

	/**
	 * Voice playback is stopped before the list changes. The query runs on the app's loading
	 * executor, but the list and the view are changed only inside the runnable posted to the
	 * handler.
	 */
	@Override
	public void onRefresh() {
		mMessageAdapter.stopPlay();
		app.getLoadingDataTaskExecutor().executeTask(new Runnable(){
			@Override
			public void run() {
				// Example: with maxPage 3 and currentPage 1, a pull loads page 2 and the next
				// loads page 3; after that each pull only sends STOP_REFRESH.
				if ((currentPage + 1) <= maxPage) {
					currentPage++;
					PageData resultData = DaoFactory.getXmppMessageDao().getMessageBychannel(app.getUserInfo().getAccount(),receiver, currentPage);
					maxPage = resultData.getPageCount();
					List<XMPPMessagePO> list=resultData.getDataList();
					if(list!=null&&list.size()>0){
						// Example: 20 older messages are prepended, so selecting index 19 puts the
						// newest of them at the top, just above the message that was first before.
						final int oldVisibleTopItemPos = list.size();
						Collections.sort(list);
						final List<XMPPMessagePO> older=list;
						// The list and its view change on the main thread.
						handler.post(new Runnable(){
							@Override
							public void run() {
								mMessageList.addAll(0, older);
								mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
								mMessageAdapter.notifyDataSetChanged();
								mListView.setSelection(oldVisibleTopItemPos - 1);
							}
						});
					}
				}
				// Sent whether or not a page was loaded, so the refresh indicator always stops.
				handler.sendEmptyMessage(STOP_REFRESH);
			}
		});
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * A recording that starts stops any voice message being played; errors here are printed and
	 * swallowed so the recording goes on.
	 */
	@Override
	public void onAudioRecordStarted() {
		try{
			if(mMessageAdapter!=null && mMessageAdapter.getPlayingMessage()!=null){
				mMessageAdapter.stopPlay();
			}
		}catch(Throwable ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a voice message from the helper's file path and duration and sends it like any other
	 * message.
	 */
	@Override
	public void onAudioRecordSuccessed(String filePath, int duration) {
		XMPPMessagePO message = new XMPPMessagePO();
		Timestamp sendMsgDate = new Timestamp(System.currentTimeMillis());
		message.setDate(Utils.timestampToStr(sendMsgDate));
		message.setOrientation(XMPPUtils.MessageOrientationEnum.OUT.ordinal());
		message.setSendStatus(XMPPUtils.MessageStatusEnum.SENDING.ordinal());
		message.setFileType(XMPPUtils.FileTypeEnum.VOICE.ordinal());
		message.setDuration(duration);
		message.setFilePath(filePath);
		message.setSender(app.getUserInfo().getAccount());
		message.setSenderName(app.getUserInfo().getName());
		message.setReceiver(receiver);
		message.setReceiverName(receiverName);
		message.setGroupId(null);
		message.setType(XMPPUtils.MessageTypeEnum.NORMAL.ordinal());
		message.setTitle("");
		sendMessage(message, IM_SEND_MESSAGE, null);
	}
	
	@Override
	protected void onPause() {
		// Voice playback stops when the chat leaves the foreground. A chat that onCreate left
		// without a partner or a login has no adapter.
		if (mMessageAdapter != null)
			mMessageAdapter.stopPlay();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Null when onCreate returned before registering.
		if (newMsgReceiver != null)
			getApplicationContext().unregisterReceiver(newMsgReceiver);
		super.onDestroy();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	public void onProgressUpdate(long fileLength, long totalRead, XMPPMessage object) {
	}
	
	/**
	 * When playback finishes, posts PERFORM_CLICK to the handler with the finished index in arg1.
	 */
	public SpeexPlayer.RecordPlayListen recordPlayListen=new SpeexPlayer.RecordPlayListen() {
		@Override
		public void playFinish(int playIndex) {
			Message msg = new Message();
			msg.what = PERFORM_CLICK;
			msg.arg1 = playIndex;
			handler.sendMessage(msg);
		}
		
		@Override
		public void playStop(int playIndex) {
			
		}
	};
	/**
	 * Incoming messages go at the end without sorting; while transcript mode is ALWAYS_SCROLL, the
	 * list follows them to the bottom.
	 */
	private void updateListView(XMPPMessagePO xmppMessage) {
		mMessageList.add(xmppMessage);
		mMessageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The message is shown at once with its SENDING status, then stored with its dialogue summary,
	 * and only then queued for upload. The handler later finds the stored record by getId() to
	 * save the outcome.
	 */
	private void sendMessage(XMPPMessagePO xmppMessage, int messageType, HttpClientUtils.ProgressListener progressListener) {
		mMessageList.add(xmppMessage);
		mMessageAdapter.notifyDataSetChanged();
		mListView.setSelection(mMessageList.size() - 1);
		IMDialoguePO imDialog=DaoFactory.getImDialogueDao().findIMDialoguePO(app.getUserInfo().getAccount(), xmppMessage.getReceiver());
		// A missing dialogue, or one with no sender, is created with an unread count of 0 before
		// the summary update below.
		if(imDialog==null || imDialog.getSender()==null){
			imDialog=new IMDialoguePO(xmppMessage.getSender(), xmppMessage.getReceiver(), xmppMessage.getReceiverName(),"",0,
					xmppMessage.getContent(), Utils.dateToStr(new Date()), xmppMessage.getFileType());
			DaoFactory.getImDialogueDao().saveIMDialoguePO(imDialog);
		}
		// The dialogue summary shows "[图片]" for photos, "[语音]" for voice and the text itself for
		// plain messages.
		String lastMsg=xmppMessage.getContent();
		if(xmppMessage.getFileType()==XMPPUtils.FileTypeEnum.PHOTO.ordinal())
			lastMsg="[图片]";
		else if(xmppMessage.getFileType()==XMPPUtils.FileTypeEnum.VOICE.ordinal())
			lastMsg="[语音]";
		DaoFactory.getXmppMessageDao().saveMessage(xmppMessage);
		DaoFactory.getImDialogueDao().updateIMDialogue(app.getUserInfo().getAccount(), xmppMessage.getReceiver(), xmppMessage.getReceiverName(), lastMsg,xmppMessage.getFileType());
		// The upload runs on the pool thread; the given messageType becomes the code the handler
		// receives unless the server blocks the message.
		mExecutorPool.execute(new Synlis(messageType,xmppMessage, progressListener));
	}
}
