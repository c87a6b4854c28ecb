/*
 * Shows a chat-style screen for sending text, photo and voice messages on one channel: channel 0
 * uploads through addMaintain, and any other value uploads through addSuggest. Each new outgoing
 * message is built on the UI side and handed to the handler. The handler stores it through the
 * message DAO to get its id, appends it to mMessageList and the adapter, and then uploads it on
 * the app's task executor, writing SENDED or FAILED back to the row. History loads one page at a
 * time: onCreateView and refreshView read page 1, and pull-to-refresh prepends further pages until
 * maxPage is reached. Soft-input resize mode is turned on in onCreateView and reset in
 * onDestroyView.
 */
package hk.taldazo.vanke.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.db.PageData;
import hk.taldazo.vanke.db.po.MessagePO;
import hk.taldazo.vanke.db.po.MessagePO.FileTypeEnum;
import hk.taldazo.vanke.db.po.MessagePO.MessageOrientationEnum;
import hk.taldazo.vanke.db.po.MessagePO.MessageStatusEnum;
import hk.taldazo.vanke.network.vo.ResultRespVO;
import hk.taldazo.vanke.ui.adapter.MessageAdapter;
import hk.taldazo.vanke.ui.adapter.MessageAdapter.MessageAdapterCallBack;
import hk.taldazo.vanke.util.ChatAudioHelper;
import hk.taldazo.vanke.util.ChatAudioHelper.AudioHelperCallBack;
import hk.taldazo.vanke.util.ExpressionUtil;
import hk.taldazo.vanke.util.NetUtil;
import hk.taldazo.vanke.util.Utils;
import hk.taldazo.vanke.view.Expression;
import hk.taldazo.vanke.view.LoginWarnDialog;
import hk.taldazo.vanke.view.PullToRefreshListView;
import hk.taldazo.vanke.view.PullToRefreshListView.OnRefreshListener;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Suppresses the lint check on fragments that have a non-default constructor, because the channel
 * is passed in only through the constructor.
 */
@SuppressLint("ValidFragment")
public class DelayedChatFragment extends BaseFragment implements
        OnRefreshListener, OnClickListener, AudioHelperCallBack {

    private final String TAG = DelayedChatFragment.class.getName();
    /**
     * Request code used for both the gallery and the camera launches of SelectPicActivity, so
     * onActivityResult handles the two results the same way.
     */
    public static final int TO_SELECT_PHOTO = 3;

    /**
     * What-codes for the handler below; its switch acts on UPDATE_AUDIO_MES,
     * MESSAGE_TYPE_SEND_AUDIO, MESSAGE_TYPE_SEND_PHOTO, MESSAGE_TYPE_SEND_MESSAGE and
     * STOP_REFRESH.
     */
    private static final int LOAD_MORE_MESSAGE = 5;
    private static final int STOP_REFRESH = 6;
    private static final int MESSAGE_TYPE_RECV_MESSAGE = 1;
    private static final int MESSAGE_TYPE_SEND_MESSAGE = 11;
    private static final int MESSAGE_TYPE_SEND_PHOTO = 44;
    private static final int MESSAGE_TYPE_SEND_AUDIO = 55;
    private static final int UPDATE_AUDIO_MES = 56;
    private static final int MESSAGE_TYPE_RECV_PHOTO = 66;
    private static final int MESSAGE_TYPE_RECV_AUDIO = 77;
    private static final int MESSAGE_TYPE_STARTRECORD = 100;

    /**
     * Created in onCreateView and installed as the touch listener of btn_yuyin; it reports back
     * through onAudioRecordStarted and onAudioRecordSuccessed.
     */
    private ChatAudioHelper chatAudioHelper = null;

    private Button btn_yuyin;
    private View view;
    private EditText mEditTextContent;
    private PullToRefreshListView mMessageListView;
    /**
     * Built in onCreateView over mMessageList; because that field is replaced wholesale on
     * reloads, refreshView hands the new list to it through update().
     */
    private MessageAdapter mMessageAdapter;
    /* 描述：当前会话分页功能中的显示页 */
    // 页数从 1 开始
    private int currentPage = 1;
    // 总页数
    private int maxPage = 1;
    // 表情
    private LinearLayout page_select;
    private ImageButton voiceBtn;
    private ImageButton keyboardBtn;
    private RelativeLayout rl_fasong;
    private LinearLayout ll_function_panel;
    private LinearLayout ll_switch_expression;
    private LinearLayout ll_yuyin;
    /**
     * Emoji panel bound to mEditTextContent; it is shown and hidden together with page_select and
     * ll_switch_expression as one set.
     */
    private Expression expression;
    // 判断是否处于保修状态
    private int channel = 0;

    /**
     * Stores the channel that picks the upload call and the title and, for 0, hides the repair
     * panels.
     */
    public DelayedChatFragment(int channel) {
        this.channel = channel;
    }

    /**
     * Handler bound to the looper of the thread that constructs the fragment; the three send paths
     * post their message here so storage, the list change and the scroll happen in one place
     * before the upload is queued.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only clears the app's enter status, which onCreateView reads when deciding
                // whether to append a welcome message.
                case UPDATE_AUDIO_MES:
                    app.setEnterStatus(0);
                    break;

                case MESSAGE_TYPE_SEND_AUDIO:

                    // Voice message from onAudioRecordSuccessed; saveMessage returns the new row
                    // id, which must be set before the upload so the result is written to the
                    // right row.
                    final MessagePO audioMsg = (MessagePO) msg.obj;
                    int audioMsgId = DaoFactory.getMessageDao().saveMessage(
                            audioMsg);
                    audioMsg.setId(audioMsgId);
                    mMessageList.add(audioMsg);
                    mMessageAdapter.notifyDataSetChanged();
                    // Scrolls to the message just appended, which is the last index.
                    mMessageListView.setSelection(mMessageList.size() - 1);
                    // Resetting enter status to 0 after any send means the welcome condition in
                    // onCreateView, which needs status 1, no longer holds.
                    app.setEnterStatus(0);
                    // Network upload runs on the app's executor so the handler's thread is not
                    // blocked; audioMsg is final so the runnable can capture it.
                    app.getLoadingDataTaskExecutor().executeTask(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Channel 0 goes to addMaintain; every other channel value
                                    // takes the addSuggest branch with the same arguments.
                                    if (channel == 0) {
                                        ResultRespVO result = netService
                                                .addMaintain(
                                                        audioMsg.getFileTypeStr(),
                                                        audioMsg.getContent(),
                                                        audioMsg.getFilePath(),
                                                        null,
                                                        app.systemSP
                                                                .getAccount(""),
                                                        app.getHouseId(),
                                                        app.getCommunityId());
                                        // A null result counts as a failed upload. Either outcome
                                        // is written back to the row by its id.
                                        if (null == result
                                                || !result.resultStatus()) {
                                            audioMsg.setSendStatus(MessagePO.MessageStatusEnum.FAILED);
                                            DaoFactory
                                                    .getMessageDao()
                                                    .updateSendStatus(
                                                            audioMsg.getId(),
                                                            audioMsg.getSendStatus()
                                                                    .ordinal());
                                        } else {
                                            audioMsg.setSendStatus(MessagePO.MessageStatusEnum.SENDED);
                                            DaoFactory.getMessageDao().updateSendStatus(
                                                    audioMsg.getId(), audioMsg.getSendStatus().ordinal());
                                        }
                                    } else {
                                        // Same arguments and the same success or failure
                                        // write-back as the addMaintain branch, only the remote
                                        // call differs.
                                        ResultRespVO result = netService
                                                .addSuggest(
                                                        audioMsg.getFileTypeStr(),
                                                        audioMsg.getContent(),
                                                        audioMsg.getFilePath(),
                                                        null,
                                                        app.systemSP
                                                                .getAccount(""),
                                                        app.getHouseId(),
                                                        app.getCommunityId());
                                        if (null == result
                                                || !result.resultStatus()) {
                                            audioMsg.setSendStatus(MessagePO.MessageStatusEnum.FAILED);
                                            DaoFactory
                                                    .getMessageDao()
                                                    .updateSendStatus(
                                                            audioMsg.getId(),
                                                            audioMsg.getSendStatus()
                                                                    .ordinal());
                                        } else {
                                            audioMsg.setSendStatus(MessagePO.MessageStatusEnum.SENDED);
                                            DaoFactory.getMessageDao().updateSendStatus(
                                                    audioMsg.getId(), audioMsg.getSendStatus().ordinal());
                                        }
                                    }
                                }
                            });
                    break;

                case MESSAGE_TYPE_SEND_PHOTO:
                    // Photo message from onActivityResult; it follows the same save, append,
                    // scroll and upload steps as the voice case.
                    final MessagePO photoMsg = (MessagePO) msg.obj;
                    int photoMsgId = DaoFactory.getMessageDao().saveMessage(
                            photoMsg);
                    photoMsg.setId(photoMsgId);
                    mMessageList.add(photoMsg);
                    mMessageAdapter.notifyDataSetChanged();
                    mMessageListView.setSelection(mMessageList.size() - 1);
                    app.setEnterStatus(0);
                    app.getLoadingDataTaskExecutor().executeTask(
                            new Runnable() {
                                @Override
                                public void run() {

                                    if (channel == 0) {
                                        // The photo's file path is passed as the third argument,
                                        // unlike the text case, which passes null there.
                                        ResultRespVO result = netService
                                                .addMaintain(
                                                        photoMsg.getFileTypeStr(),
                                                        photoMsg.getContent(),
                                                        photoMsg.getFilePath(),
                                                        null,
                                                        app.systemSP
                                                                .getAccount(""),
                                                        app.getHouseId(),
                                                        app.getCommunityId());
                                        if (null == result
                                                || !result.resultStatus()) {
                                            photoMsg.setSendStatus(MessagePO.MessageStatusEnum.FAILED);
                                            DaoFactory
                                                    .getMessageDao()
                                                    .updateSendStatus(
                                                            photoMsg.getId(),
                                                            photoMsg.getSendStatus()
                                                                    .ordinal());
                                        } else {
                                            photoMsg.setSendStatus(MessagePO.MessageStatusEnum.SENDED);
                                            DaoFactory.getMessageDao().updateSendStatus(
                                                    photoMsg.getId(), photoMsg.getSendStatus().ordinal());
                                        }
                                    } else {
                                        ResultRespVO result = netService
                                                .addSuggest(
                                                        photoMsg.getFileTypeStr(),
                                                        photoMsg.getContent(),
                                                        photoMsg.getFilePath(),
                                                        null,
                                                        app.systemSP
                                                                .getAccount(""),
                                                        app.getHouseId(),
                                                        app.getCommunityId());
                                        if (null == result
                                                || !result.resultStatus()) {
                                            photoMsg.setSendStatus(MessagePO.MessageStatusEnum.FAILED);
                                            DaoFactory
                                                    .getMessageDao()
                                                    .updateSendStatus(
                                                            photoMsg.getId(),
                                                            photoMsg.getSendStatus()
                                                                    .ordinal());
                                        } else {
                                            photoMsg.setSendStatus(MessagePO.MessageStatusEnum.SENDED);
                                            DaoFactory.getMessageDao().updateSendStatus(
                                                    photoMsg.getId(), photoMsg.getSendStatus().ordinal());
                                        }
                                    }
                                }
                            });
                    break;

                case MESSAGE_TYPE_SEND_MESSAGE:
                    // Text message from the send button; it is stored and shown before any upload
                    // is attempted, so it appears even without a network.
                    final MessagePO textMsg = (MessagePO) msg.obj;
                    int textMsgId = DaoFactory.getMessageDao().saveMessage(
                            textMsg);
                    textMsg.setId(textMsgId);
                    mMessageList.add(textMsg);
                    mMessageAdapter.notifyDataSetChanged();
                    mMessageListView.setSelection(mMessageList.size() - 1);
                    app.setEnterStatus(0);
                    app.getLoadingDataTaskExecutor().executeTask(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (channel == 0) {
                                        // Text uploads pass null for the file path argument and
                                        // send only the type string and the content.
                                        ResultRespVO result = netService
                                                .addMaintain(
                                                        textMsg.getFileTypeStr(),
                                                        textMsg.getContent(),
                                                        null,
                                                        null,
                                                        app.systemSP
                                                                .getAccount(""),
                                                        app.getHouseId(),
                                                        app.getCommunityId());
                                        if (null == result
                                                || !result.resultStatus()) {
                                            textMsg.setSendStatus(MessagePO.MessageStatusEnum.FAILED);
                                            DaoFactory
                                                    .getMessageDao()
                                                    .updateSendStatus(
                                                            textMsg.getId(),
                                                            textMsg.getSendStatus()
                                                                    .ordinal());
                                        } else {
                                            textMsg.setSendStatus(MessagePO.MessageStatusEnum.SENDED);
                                            DaoFactory.getMessageDao().updateSendStatus(
                                                    textMsg.getId(), textMsg.getSendStatus().ordinal());
                                        }
                                    } else {
                                        ResultRespVO result = netService
                                                .addSuggest(
                                                        textMsg.getFileTypeStr(),
                                                        textMsg.getContent(),
                                                        null,
                                                        null,
                                                        app.systemSP
                                                                .getAccount(""),
                                                        app.getHouseId(),
                                                        app.getCommunityId());
                                        if (null == result
                                                || !result.resultStatus()) {
                                            textMsg.setSendStatus(MessagePO.MessageStatusEnum.FAILED);
                                            DaoFactory
                                                    .getMessageDao()
                                                    .updateSendStatus(
                                                            textMsg.getId(),
                                                            textMsg.getSendStatus()
                                                                    .ordinal());
                                        } else {
                                            textMsg.setSendStatus(MessagePO.MessageStatusEnum.SENDED);
                                            DaoFactory.getMessageDao().updateSendStatus(
                                                    textMsg.getId(), textMsg.getSendStatus().ordinal());
                                        }
                                    }
                                }
                            });
                    break;

                // Closes the pull-to-refresh header; onRefresh sends this with a one-second delay
                // whether or not a page was loaded.
                case STOP_REFRESH:
                    mMessageListView.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * Receives actions from rows in MessageAdapter; a resend reuses the existing row id instead of
     * saving a new message.
     */
    private MessageAdapterCallBack messageAdapterCallBack = new MessageAdapterCallBack() {

        @Override
        public void onResendMessage(final MessagePO message) {
            // The status is set to SENDING in memory before notifying, so the row redraws as in
            // progress.
            message.setSendStatus(MessagePO.MessageStatusEnum.SENDING);
            // Removing and adding again moves the message to the end; for a list of a, b, c,
            // resending a gives b, c, a.
            mMessageList.remove(message);
            mMessageList.add(message);
            mMessageAdapter.notifyDataSetChanged();
            // Refreshes the stored local date of the existing row before the retry, keyed by its
            // id.
            DaoFactory.getMessageDao().updateMessageLocalDate(message.getId());
            app.getLoadingDataTaskExecutor().executeTask(new Runnable() {

                @Override
                public void run() {

                    // 判断是不是正在保修数据
                    if (channel == 0) {
                        // 正在保修的数据
                        ResultRespVO result = netService.addMaintain(
                                message.getFileTypeStr(), message.getContent(),
                                message.getFilePath(), null,
                                app.systemSP.getAccount(""),
                                app.getHouseId(), app.getCommunityId());
                        // Only a non-null result whose resultStatus is true counts as sent, and
                        // only that case writes SENDED to the database.
                        if (null != result && result.resultStatus()) {
                            message.setSendStatus(MessagePO.MessageStatusEnum.SENDED);
                            DaoFactory.getMessageDao().updateSendStatus(
                                    message.getId(),
                                    message.getSendStatus().ordinal());
                        } else {
                            // The failure branch sets the status on the object only, with no
                            // database write here.
                            message.setSendStatus(MessagePO.MessageStatusEnum.FAILED);

                        }
                    } else {
                        // 投诉数据
                        ResultRespVO result = netService.addSuggest(
                                message.getFileTypeStr(), message.getContent(),
                                message.getFilePath(), null,
                                app.systemSP.getAccount(""),
                                app.getHouseId(), app.getCommunityId());
                        if (null != result && result.resultStatus()) {
                            message.setSendStatus(MessagePO.MessageStatusEnum.SENDED);
                            DaoFactory.getMessageDao().updateSendStatus(
                                    message.getId(),
                                    message.getSendStatus().ordinal());
                        } else {
                            message.setSendStatus(MessagePO.MessageStatusEnum.FAILED);

                        }
                    }
                }
            });
        }

        @Override
        public void onMessageContextMenu(MessagePO content) {
        }

    };

    /**
     * Shared with the adapter and its list view; it is changed on the handler's thread, and
     * onRefresh posts its prepend there as well.
     */
    private List<MessagePO> mMessageList = new ArrayList<MessagePO>();
    /**
     * Holds the most recently built welcome message, set by updateWelcomeMsg or directly in
     * onCreateView.
     */
    MessagePO welcomeMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params come from the fragment
        // container when it is attached.
        view = inflater.inflate(R.layout.fragment_im, null);
        // For channel 0 the two repair panels are removed from the layout.
        if (channel == 0) {
            view.findViewById(R.id.reparis_panel).setVisibility(View.GONE);
            view.findViewById(R.id.repairs_unused).setVisibility(View.GONE);
        }
        // Resize mode lets the input bar move above the soft keyboard; onDestroyView switches it
        // back to adjust-nothing.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );

        // The title text depends only on whether the channel is 0.
        if (channel == 0) {
            ((TextView) view.findViewById(R.id.tv_im_title)).setText(getString(R.string.bt_in_repairs_text));
        } else {
            ((TextView) view.findViewById(R.id.tv_im_title)).setText(getString(R.string.bt_in_complain_text));
        }

        // 表情
        ll_function_panel = (LinearLayout) view.findViewById(R.id.ll_function_panel);
        // The function and expression-switch panels start hidden and are opened by the plus and
        // smile buttons.
        ll_function_panel.setVisibility(View.GONE);
        ll_switch_expression = (LinearLayout) view.findViewById(R.id.ll_switch_expression);
        ll_switch_expression.setVisibility(View.GONE);
        page_select = (LinearLayout) view.findViewById(R.id.page_select);
        rl_fasong = (RelativeLayout) view.findViewById(R.id.rl_fasong);
        ll_yuyin = (LinearLayout) view.findViewById(R.id.ll_yuyin);

        view.findViewById(R.id.btn_send).setOnClickListener(this);
        voiceBtn = (ImageButton) view.findViewById(R.id.chatting_voice_btn);
        voiceBtn.setOnClickListener(this);
        keyboardBtn = (ImageButton) view.findViewById(R.id.chatting_keyboard_btn);
        keyboardBtn.setOnClickListener(this);
        btn_yuyin = (Button) view.findViewById(R.id.btn_yuyin);
        // The helper needs the fragment as its callback, so it is created after the view and
        // before it is bound to btn_yuyin.
        chatAudioHelper = new ChatAudioHelper(this.getActivity(), this);
        btn_yuyin.setOnTouchListener(chatAudioHelper);
        view.findViewById(R.id.chatting_plus_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_smile).setOnClickListener(this);
        view.findViewById(R.id.tv_image).setOnClickListener(this);
        view.findViewById(R.id.tv_camera).setOnClickListener(this);
        view.findViewById(R.id.open_menu_but).setOnClickListener(this);
        view.findViewById(R.id.ll_anniu).setOnClickListener(this);
        view.findViewById(R.id.back_but).setOnClickListener(this);
        mEditTextContent = (EditText) view.findViewById(R.id.et_sendmessage);
        expression = (Expression) view.findViewById(R.id.expression);
        // Links the emoji panel to the input box so chosen emoji land in the text being typed.
        expression.setEditTextContent(mEditTextContent);
        // A tap on the input box is handled in onClick to close the emoji and function panels.
        mEditTextContent.setOnClickListener(this);


        // After each edit, when checkHasExpress finds expression text, the Editable is passed to
        // updateExpression with the activity.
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
                if (ExpressionUtil.checkHasExpress(s.toString())) {
                    ExpressionUtil.updateExpression(getActivity(), s);
                }
            }
        });

        // If the view is created again for the same fragment, rows kept from the earlier view are
        // dropped before loading.
        if (mMessageList.size() > 0) {
            mMessageList.clear();
        }

        // A login status of 1 loads the user's own history for this channel and house.
        if (app.getLoginStatus() == 1) {
            PageData pageData = DaoFactory.getMessageDao().getMessageBychannel(
                    channel, app.getHouseId(),
                    app.getUserInfo().getAccount(),
                    currentPage);
            // Page count from the DAO bounds how far onRefresh can go back.
            maxPage = pageData.getPageCount();
            // The field is replaced by the DAO's list, so the adapter built below works on this
            // new list object.
            mMessageList = pageData.getDataList();
            Log.v("MessageService", mMessageList.toString());
            // Sorted by MessagePO's natural order before display.
            Collections.sort(mMessageList);
            // With no stored history, a welcome message is shown and saved, so the next load finds
            // at least one row.
            if (mMessageList.size() == 0) {
                updateWelcomeMsg();
                DaoFactory.getMessageDao().saveMessage(welcomeMsg);
            }
            // A fresh, unsaved welcome is appended only when at least two messages exist, there
            // are no unread repair messages and enter status is 1.
            if (mMessageList.size() >= 2 && app.repairsUnread == 0
                    && app.getEnterStatus() == 1) {
                welcomeMsg = getWelcomeMsg();
                mMessageList.add(welcomeMsg);
            }

        } else {
            // Guests are queried with the same fixed account and house placeholders that
            // getWelcomeMsg writes for them.
            PageData pageData = DaoFactory.getMessageDao().getMessageBychannel(
                    channel, "无", "旅客", currentPage);
            // The welcome goes into the cleared field list, so a guest sees only the welcome
            // message and not the loaded page.
            updateWelcomeMsg();
            if (pageData.getDataList().size() == 0) {
                // It is saved only when the guest page is empty, so repeated visits do not store a
                // second copy.
                DaoFactory.getMessageDao().saveMessage(welcomeMsg);
            }
        }

        // The adapter wraps whichever list object the field holds at this point.
        mMessageAdapter = new MessageAdapter(getActivity(), mMessageList,
                "物管", messageAdapterCallBack);
        mMessageListView = (PullToRefreshListView) view
                .findViewById(R.id.listview);
        mMessageListView.setOnRefreshListener(this);
        mMessageListView.setAdapter(mMessageAdapter);
        // Each branch above leaves at least one row, because an empty history gets the welcome, so
        // this index is never below 0.
        mMessageListView.setSelection(mMessageList.size() - 1);
        // Resets the input bar to text mode: voice button shown, keyboard button hidden, send row
        // shown and voice row hidden.
        ll_function_panel.setVisibility(View.GONE);
        voiceBtn.setVisibility(View.VISIBLE);
        keyboardBtn.setVisibility(View.GONE);
        rl_fasong.setVisibility(View.VISIBLE);
        ll_yuyin.setVisibility(View.GONE);
        mEditTextContent.requestFocus();
        // Closes the emoji panel if the layout left it visible.
        if (expression.getVisibility() == View.VISIBLE) {
            hideSmilePanel();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 判断如果未登录的状态
        if (app.getLoginStatus() != 1) {

            LoginWarnDialog dialog = new LoginWarnDialog(getActivity());
            dialog.show();
        }

    }

    @Override
    void refreshView(String origin, Object data) {
        // A non-null data argument must be a list of MessagePO; it is sorted on its own and
        // appended after the current rows.
        if (data != null) {
            List<MessagePO> newMessageList = ((List<MessagePO>) data);
            Collections.sort(newMessageList);
            // New rows go after the existing ones, so mMessageList is not sorted as a whole
            // afterward.
            mMessageList.addAll(newMessageList);
        } else {
            // A null data argument reloads page 1 from the database and resets paging, replacing
            // the list object.
            currentPage = 1;
            PageData pageData = DaoFactory.getMessageDao().getMessageBychannel(
                    channel, app.getHouseId(), app.getUserInfo().getAccount(),
                    currentPage);
            maxPage = pageData.getPageCount();
            mMessageList = pageData.getDataList();
            Collections.sort(mMessageList);
        }

        // The origin string must be non-null; the value menu also appends an unsaved welcome
        // message.
        if (origin.equals("menu")) {

            updateWelcomeMsg();
        }
        // update() passes the current list object, which the null branch may have replaced, to the
        // adapter.
        mMessageAdapter.update(mMessageList);
        mMessageListView.setSelection(mMessageList.size() - 1);

    }

    @Override
    public void onPause() {
        // Stops any voice playback before the fragment pauses.
        mMessageAdapter.stopPlay();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with the photo request code builds a message; super is still called
        // for every result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TO_SELECT_PHOTO:
                    // The result intent must carry file_path; a missing extra gives a null path,
                    // and File(null) throws.
                    String picPath = data.getStringExtra("file_path");
                    String originPicPath = data.getStringExtra("original_file_path");
                    MessagePO message = new MessagePO();
                    Timestamp sendMsgDate = new Timestamp(
                            System.currentTimeMillis());// 发送的图片，本地创建时间加入数据库
                    message.setLocalDate(Utils.timestampToStr(sendMsgDate));
                    message.setCommunityid(app.getCommunityId());
                    message.setHouseid(app.getHouseId());

                    message.setUserAccount(app.systemSP.getAccount(""));
                    message.setOrientation(MessageOrientationEnum.OUT);
                    message.setSendStatus(MessageStatusEnum.SENDING);
                    message.setChannel(channel);
                    message.setFileType(FileTypeEnum.PHOTO);

                    File file = new File(picPath);
                    message.setFilePath(picPath);
                    message.setOriginalFilePath(originPicPath);
                    // The content holds only the file name; for a path ending in photos/abc.jpg it
                    // becomes abc.jpg.
                    message.setContent(file.getName());
                    // The message goes to the handler's queue, so saving and upload happen in
                    // handleMessage, not here.
                    Message msg = new Message();
                    msg.what = MESSAGE_TYPE_SEND_PHOTO;
                    msg.obj = message;
                    // 发送消息
                    handler.sendMessage(msg);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reverts the resize mode that onCreateView set on the host window.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the keyboard, toggles the function panel and closes the emoji panel.
            case R.id.chatting_plus_btn:
                Utils.hidesoftInput(this.getActivity());
                switchFunctionPanel();
                if (expression.getVisibility() == View.VISIBLE) {
                    hideSmilePanel();
                }
                break;
            case R.id.tv_smile:
                // Leaving voice mode first returns the input bar to text mode, because emoji go
                // into the text box.
                if (ll_yuyin.getVisibility() == View.VISIBLE) {
                    voiceBtn.setVisibility(View.VISIBLE);
                    keyboardBtn.setVisibility(View.GONE);
                    rl_fasong.setVisibility(View.VISIBLE);
                    ll_yuyin.setVisibility(View.GONE);
                }
                ll_function_panel.setVisibility(View.GONE);
                expression.setVisibility(View.VISIBLE);
                page_select.setVisibility(View.VISIBLE);
                ll_switch_expression.setVisibility(View.VISIBLE);
                break;

            case R.id.chatting_voice_btn:
                // checkHouse must pass before voice mode opens; a failed check returns without
                // changing any view.
                if (!app.checkHouse(getActivity())) {
                    return;
                }
                Utils.hidesoftInput(getActivity());
                ll_function_panel.setVisibility(View.GONE);
                voiceBtn.setVisibility(View.GONE);
                keyboardBtn.setVisibility(View.VISIBLE);
                rl_fasong.setVisibility(View.GONE);
                ll_yuyin.setVisibility(View.VISIBLE);
                if (expression.getVisibility() == View.VISIBLE) {
                    hideSmilePanel();
                }
                break;

            // Back to text mode, also gated by checkHouse, with focus moved to the input box.
            case R.id.chatting_keyboard_btn:
                if (!app.checkHouse(getActivity())) {
                    return;
                }
                voiceBtn.setVisibility(View.VISIBLE);
                keyboardBtn.setVisibility(View.GONE);
                rl_fasong.setVisibility(View.VISIBLE);
                ll_yuyin.setVisibility(View.GONE);
                mEditTextContent.requestFocus();
                if (expression.getVisibility() == View.VISIBLE) {
                    hideSmilePanel();
                }
                break;

            case R.id.btn_send:
                // Sending requires checkHouse; on failure nothing is built and the typed text
                // stays.
                if (!app.checkHouse(getActivity())) {
                    return;
                }
                ll_function_panel.setVisibility(View.GONE);

                // Whitespace is trimmed first, so "  hi " is sent as hi and an input of only
                // spaces counts as empty.
                final String content = mEditTextContent.getText().toString()
                        .trim();
                // 判断输入的内容是不是为空
                if (TextUtils.isEmpty(content)) {
                    app.showToastMsg(R.string.messageisnull);
                } else {
                    // Without a network only a toast is shown; the message is still built, saved
                    // as SENDING and queued for upload.
                    if (!NetUtil.hasNetwork(this.getActivity())) {
                        app.showToastMsg(R.string.nonetwordremindtext);
                    }
                    Timestamp sendMsgDate = new Timestamp(
                            System.currentTimeMillis());
                    MessagePO message = new MessagePO();
                    message.setLocalDate(Utils.timestampToStr(sendMsgDate));
                    message.setCommunityid(app.getCommunityId());
                    message.setHouseid(app.getHouseId());
                    message.setUserAccount(app.systemSP.getAccount(""));
                    message.setOrientation(MessageOrientationEnum.OUT);
                    message.setSendStatus(MessageStatusEnum.SENDING);
                    message.setChannel(channel);
                    message.setFileType(FileTypeEnum.MESSAGE);
                    message.setContent(content);
                    // 让输入框为空
                    mEditTextContent.setText("");
                    Message msg = handler.obtainMessage();
                    msg.what = MESSAGE_TYPE_SEND_MESSAGE;
                    msg.obj = message;
                    // 发送消息
                    handler.sendMessage(msg);
                }
                break;

            case R.id.tv_image:
                if (!app.checkHouse(getActivity())) {
                    return;
                }
                // Gallery and camera both open SelectPicActivity and differ only by the type
                // extra.
                Intent inPhoto = new Intent(getActivity(), SelectPicActivity.class);
                inPhoto.putExtra("type", "photo");
                startActivityForResult(inPhoto, TO_SELECT_PHOTO);
                break;

            case R.id.tv_camera:
                if (!app.checkHouse(getActivity())) {
                    return;
                }
                Intent inCamera = new Intent(getActivity(), SelectPicActivity.class);
                inCamera.putExtra("type", "camera");
                startActivityForResult(inCamera, TO_SELECT_PHOTO);
                break;

            case R.id.open_menu_but:
                ((HomeActivity) getActivity()).showMenu(); // 呼出主菜单
                break;

            case R.id.back_but:
                Utils.hidesoftInput(getActivity()); // 返回键的操作
                ((HomeActivity) getActivity()).initView();
                break;

            // Tapping the input box closes the emoji and function panels so the keyboard has room.
            case R.id.et_sendmessage:
                hideSmilePanel();
                ll_function_panel.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Only GONE counts as closed, so a panel that is INVISIBLE is set to GONE rather than shown.
     */
    private void switchFunctionPanel() {
        if (ll_function_panel.getVisibility() == View.GONE) {
            ll_function_panel.setVisibility(View.VISIBLE);
        } else {
            ll_function_panel.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the same three views that the smile button shows together.
     */
    private void hideSmilePanel() {
        expression.setVisibility(View.GONE);
        page_select.setVisibility(View.GONE);
        ll_switch_expression.setVisibility(View.GONE);
    }

    @Override
    public void onAudioRecordStarted() {// 开始录音

        // Any error while stopping playback is printed and swallowed, so recording can still
        // begin.
        try {
            // 如果当前正在播放录音，停止
            if (mMessageAdapter != null
                    && mMessageAdapter.getPlayingMessage() != null) {
                mMessageAdapter.stopPlay();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void onAudioRecordSuccessed(String filePath, int duration) {

        // Voice messages carry the recorded duration and file path; no content is set here, and
        // the upload sends whatever getContent returns.
        MessagePO message = new MessagePO();
        Timestamp sendMsgDate = new Timestamp(System.currentTimeMillis());
        message.setLocalDate(Utils.timestampToStr(sendMsgDate));
        message.setCommunityid(app.getCommunityId());
        message.setHouseid(app.getHouseId());
        message.setUserAccount(app.systemSP.getAccount(""));
        message.setOrientation(MessageOrientationEnum.OUT);
        message.setSendStatus(MessageStatusEnum.SENDING);
        message.setChannel(channel);
        message.setFileType(FileTypeEnum.VOICE);
        message.setDuration(duration);
        message.setFilePath(filePath);

        // 发送消息
        Message msg = handler.obtainMessage();
        msg.what = MESSAGE_TYPE_SEND_AUDIO;
        msg.obj = message;
        handler.sendMessage(msg);

    }


    /**
     * Appends to the current list but does not save; callers that need the welcome stored call
     * saveMessage themselves.
     */
    public void updateWelcomeMsg() {
        welcomeMsg = getWelcomeMsg();
        mMessageList.add(welcomeMsg);
    }

    /**
     * Builds a welcome message in memory with the current time as both its local and its server
     * date.
     */
    public MessagePO getWelcomeMsg() {
        MessagePO message = new MessagePO();
        message.setLocalDate(Utils.timestampToStr(new Timestamp(System
                .currentTimeMillis())));
        // Marked IN, so the adapter shows it as incoming, not as a message the user sent.
        message.setOrientation(MessageOrientationEnum.IN);
        message.setSendStatus(MessageStatusEnum.SENDING);
        message.setChannel(channel);
        message.setFileType(FileTypeEnum.MESSAGE);
        message.setContent("怎么了，亲？");
        message.setCommunityid(app.getCommunityId());
        message.setServerDate(Utils.timestampToStr(new Timestamp(System
                .currentTimeMillis())));
        // The account and house come from login state; guests get the same placeholders that the
        // guest query in onCreateView reads.
        if (app.getLoginStatus() == 1) {
            message.setUserAccount(app.getUserInfo().getAccount());
            message.setHouseid(app.getHouseId());
        } else {
            message.setUserAccount("旅客");
            message.setHouseid("无");
        }
        return message;
    }

    @Override
    public void onRefresh() {
        // Playback is stopped because the rows shift when older messages are prepended.
        mMessageAdapter.stopPlay();
        app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
            @Override
            public void run() {
                // 查看是否有上一页的数据
                List<MessagePO> list;
                // With maxPage 3, currentPage 1 moves to 2 and loads it; once currentPage equals
                // maxPage nothing is loaded and only the refresh header closes.
                if (currentPage + 1 <= maxPage) {
                    currentPage++;
                    list = DaoFactory
                            .getMessageDao()
                            .getMessageBychannel(
                                    channel,
                                    app.getHouseId(),
                                    app.getUserInfo().getAccount(),
                                    currentPage).dataList;

                    if (list != null && list.size() > 0) {
                        Collections.sort(list);
                        final int size = list.size();
                        final List<MessagePO> older = list;
                        // Older rows go in front. Transcript mode is turned off so the list does
                        // not jump to the bottom, and selecting size - 1 keeps the view at the
                        // boundary. With 20 rows loaded that is index 19, the newest of them, just
                        // above the row that was first before. The list and its view change on
                        // the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mMessageList.addAll(0, older);
                                mMessageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                                mMessageAdapter.notifyDataSetChanged();
                                mMessageListView.setSelection(size - 1);
                            }
                        });
                    }
                }
                // Sent on every path through this runnable, so the header closes about one second
                // later even when no page was loaded.
                handler.sendEmptyMessageDelayed(STOP_REFRESH, 1000);
            }
        });


    }
}
