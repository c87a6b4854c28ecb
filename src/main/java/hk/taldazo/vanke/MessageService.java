/*
 * Runs in the background to poll a server for unread-message counts and, when counts are positive,
 * fetches repair, complaint and public or private notices, stores new ones locally, broadcasts
 * them and raises status-bar notifications. A second periodic task keeps the shared XMPP client on
 * the application object connected and logged in. Incoming XMPP messages arrive through the
 * listener callback, are checked against the local store, update a dialogue row, and are sent on
 * by broadcast or notification depending on which activity is on top. Both periodic loops are
 * posted on a Handler and pass their network work to the application's task executor. Unread
 * counters are kept on the application object and shared with the UI.
 */
package hk.taldazo.vanke;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lormelix.util.NetUtil;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;
import com.lormelix.xmpp.XmppTool;

import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.db.po.IMDialoguePO;
import hk.taldazo.vanke.db.po.MessagePO;
import hk.taldazo.vanke.db.po.XMPPMessagePO;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.NoReadMessageCountRespVO;
import hk.taldazo.vanke.network.vo.QueryMaintainListRespVO;
import hk.taldazo.vanke.network.vo.QuerySuggestListRespVO;
import hk.taldazo.vanke.network.vo.UnreadMessagesVO;
import hk.taldazo.vanke.network.vo.notification.QueryPubNotificationRespVO;
import hk.taldazo.vanke.ui.ChatActivity;
import hk.taldazo.vanke.ui.HomeActivity;
import hk.taldazo.vanke.util.Utils;
import hk.taldazo.vanke.util.VankeClubFileService;
import hk.taldazo.vanke.view.LogoutWarnDialog;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.NotificationIQPacket;

/**
 * Implements the XMPP listener so that each XmppTool built with this service as its listener
 * delivers received messages and connection events here.
 */
public class MessageService extends Service implements XmppTool.OnXMPPRegisterChangedEventListener {
	
	private final String TAG = MessageService.class.getName();
	private final int REPAIRS_INTERVAL_TIME = 10*1000;
	private final int COMPLAIN_INTERVAL_TIME = 15*1000;
	private final int INFORM_INTERVAL_TIME = 20*1000;
	private final int IM_CONNECTION_INTERVAL_TIME = 30 * 1000;
	/**
	 * Period in milliseconds between unread-count polls, 30 s; the first poll is also delayed by
	 * this amount.
	 */
	private final int NOREAD_MSGCOUNT_INTERVAL_TIME = 30 * 1000;
	/**
	 * Broadcast action for repair, complaint, notice and home-screen IM updates; receivers tell
	 * them apart by the "msgType" extra.
	 */
	public static final String NEW_MSG_ACTION = "cc.anr.vanke.NEW_MSG_RECEIVED";
	public static final String NEW_IM_MSG_ACTION = "cc.anr.vanke.NEW_IM_MSG_RECEIVED";
	/**
	 * These codes serve both as the "msgType" broadcast extra and as the type argument of
	 * sendNotification.
	 */
	public static final int NEW_REPAIR_MSG = 1;
	public static final int NEW_COMPLAIN_MSG = 2;
	public static final int NEW_INFORM_MSG = 3;
	public static final int NEW_IM_MSG = 4;
	/**
	 * The what-code that dialogHandler reacts to by showing the logout warning.
	 */
	public static final int LOGOUT_WARM = 0;
	VankeClubApplication app;
	private final String REPAIR = "REPAIR";
	private final String CANCEL = "CANCELL";
	/**
	 * 设备ID
	 */
	private String deviceid;
	
	private long lastSuccessfulManualPing = -1L;
	
	/**
	 * Created during service construction, so the runnables posted to it run on the main thread.
	 */
	private Handler handler = new Handler();
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		app = (VankeClubApplication) getApplication();
		// Cached once and sent with every unread-count query.
		deviceid = NetUtil.getDeviceImei(this);
		// The count poll starts after one interval, while the IM connection check runs at once.
		handler.postDelayed(noreadmsgcountRun, NOREAD_MSGCOUNT_INTERVAL_TIME);
		handler.post(imConnectionRun);
		
	}
	
	
	
	/**
	 * 定时查询未读消息数，并按需拉取通知、报修和投诉消息
	 */
	Runnable noreadmsgcountRun = new Runnable() {
		@Override
		public void run() {
			// The network query runs on the executor, not on the Handler's thread.
			app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
				@Override
				public void run() {
					// Sends the last stored public-notice time so the server can count against it.
					NoReadMessageCountRespVO noReadMsgCountRespVO = NetService.get().queryNoReadMessageCount(app.systemSP.getAccount(""), app.getHouseId(), app.getCommunityId(), app.systemSP.getPubNotificationLastTime(""),deviceid);
					if (noReadMsgCountRespVO != null && noReadMsgCountRespVO.resultStatus()) {
						
						String lastTime;
						// Uses the server's present_time unless it is null, empty or the text
						// "null"; otherwise it uses the current local time.
						if (noReadMsgCountRespVO.getPresent_time() != null && !noReadMsgCountRespVO.getPresent_time().equals("") && !noReadMsgCountRespVO.getPresent_time().equals("null")) {
							lastTime = noReadMsgCountRespVO.getPresent_time();
						} else {
							lastTime = Utils.timestampToStr(new Timestamp(System.currentTimeMillis()));
						}
						// Saved before VerifyStatus is checked, so the next poll uses this time
						// even if the session is then ended.
						app.systemSP.setPubNotificationLastTime(lastTime);
						if (noReadMsgCountRespVO.VerifyStatus()) {
							// Spawns one InformRun only when either the private or the public
							// count is positive.
							if (noReadMsgCountRespVO.getPri_no_count() > 0 || noReadMsgCountRespVO.getPub_no_count() > 0) {
								System.out.println("========================发现新公共====getPri_no_count=" + noReadMsgCountRespVO.getPri_no_count()+ "getPub_no_count=" + noReadMsgCountRespVO.getPub_no_count());
								Runnable informRun = new InformRun(noReadMsgCountRespVO.getPri_no_count(), noReadMsgCountRespVO.getPub_no_count());
								app.getLoadingDataTaskExecutor().executeTask(informRun);	
							}
							if (noReadMsgCountRespVO.getMaintain_count() > 0) {
								app.getLoadingDataTaskExecutor().executeTask(repairsRun);
							}
							if (noReadMsgCountRespVO.getSuggest_count() > 0) {
								app.getLoadingDataTaskExecutor().executeTask(complainRun);
							}
						}else {
							// Logs out and posts the warning through dialogHandler so the dialog
							// is created on the Handler's thread rather than the executor's.
							app.logout();
							dialogHandler.sendEmptyMessage(LOGOUT_WARM);
						}
					}
				}
			});
			// Reschedules at once, whatever the query's outcome, so the period counts from this
			// post and not from when the query finishes.
			handler.postDelayed(this, NOREAD_MSGCOUNT_INTERVAL_TIME);
		}
	};
	/**
	 * 关于通知
	 */
	 class InformRun implements Runnable {
		 int  priCount;
		 int pubCount;
		 /**
		  * Counts are fixed at construction and compared against the application counters when
		  * run.
		  */
		 public InformRun(int priCount,int pubCount){
			 this.priCount = priCount;
			 this.pubCount = pubCount;
		 }
		 
			@Override
			public void run() {
				if (pubCount > 0) {
					// Fetches page 1 of the community's public notices and caches the response in
					// a file keyed by account.
					QueryPubNotificationRespVO queryPubNotificationRespVO = NetService.get().queryPubNotification(app.getCommunityId(),1);
					if (queryPubNotificationRespVO != null && queryPubNotificationRespVO.resultStatus()) {
						VankeClubFileService.writeQueryPubNotificationRespVO(queryPubNotificationRespVO, app.systemSP.getAccount(""));
					}
				}
				if (pubCount > 0) {
					// Type 2 makes sendNotification replace public_inform_Unread with pubCount
					// rather than add to it.
					sendNotification(NEW_COMPLAIN_MSG,pubCount);/** 公共通知 */
					System.out.println("发送公告广播=============" + NEW_MSG_ACTION);
					Intent intent = new Intent(NEW_MSG_ACTION);
					intent.putExtra("msgType", NEW_INFORM_MSG);
					sendBroadcast(intent);
				}

				// Notifies only when the server count exceeds the stored private count. Example:
				// stored 2, server 3 gives a notification and stores 3; a later 3 does nothing.
				if (priCount > app.private_inform_Unread) {
					sendNotification(NEW_IM_MSG,priCount);/** 私人通知 */
					System.out.println("发送私人广播=============" + NEW_MSG_ACTION);
					Intent intent = new Intent(NEW_MSG_ACTION);
					intent.putExtra("msgType", NEW_INFORM_MSG);
					sendBroadcast(intent);
				}
			}
	 }

 /*** 获取报修信息 */
	Runnable repairsRun = new Runnable() {
		@Override
		public synchronized void run() {
			QueryMaintainListRespVO queryMaintainListResp = NetService.get().queryMaintainList(app.getHouseId(), app.systemSP.getAccount(""), app.getCommunityId());
			if (queryMaintainListResp != null && queryMaintainListResp.resultStatus()) {
				if (queryMaintainListResp.getNotifications() != null && queryMaintainListResp.getNotifications().size() > 0) {
					List<MessagePO> newMessageList = new ArrayList<MessagePO>();
					for(UnreadMessagesVO notification: queryMaintainListResp.getNotifications())
					{
						//查询本地是否已存在此条消息
						if(DaoFactory.getMessageDao().exists(0,notification.getId()))
						{
							continue;
						}
						MessagePO message = new MessagePO();
						Timestamp sendMsgDate = new Timestamp(System.currentTimeMillis());
						message.setLocalDate(Utils.timestampToStr(sendMsgDate));
						// These three values are later overwritten by the server's community,
						// house and account.
						message.setCommunityid(app.getCommunityId());
						message.setHouseid(app.getHouseId());
						message.setUserAccount(app.systemSP.getAccount(""));
						message.setOrientation(MessagePO.MessageOrientationEnum.IN);
						message.setSendStatus(MessagePO.MessageStatusEnum.SENDED);
						message.setChannel(0);
						message.setFileType(MessagePO.FileTypeEnum.MESSAGE);
						message.setContent(notification.getContent());
						message.setServerDate(notification.getCreatetime());
						message.setCommunityid(notification.getCommunityid());
						message.setHouseid(notification.getHouseid());
						message.setUserAccount(notification.getAccount());
						// Only rows whose save returns a positive result are broadcast and
						// counted.
						if(DaoFactory.getMessageDao().saveMessage(message)>0)
						{
							newMessageList.add(message);
						};
					}
					if (newMessageList.size() > 0) {
						Intent intent = new Intent(NEW_MSG_ACTION);
						intent.putExtra("msgType", NEW_REPAIR_MSG);
						Bundle bundle = new Bundle();
						// ArrayList is Serializable, so the cast holds for this list.
						bundle.putSerializable("data", (Serializable) newMessageList);
						intent.putExtras(bundle);
						sendBroadcast(intent);
						sendNotification(NEW_REPAIR_MSG,newMessageList.size());
					}
				}
				// Reports the full server list, including items that were already stored.
				readMaintain(queryMaintainListResp.getNotifications(), app.systemSP.getAccount(""));
			}
		}
	};
	
	
	/*** 获取投诉信息 */
	Runnable complainRun = new Runnable() {
		@Override
		public synchronized void run() {
			// Unlike repairsRun, the account comes from the user info, not from the shared
			// preferences.
			QuerySuggestListRespVO querySuggestListRespVO = NetService.get().querySuggestList(app.getHouseId(), app.getUserInfo().getAccount(), app.getCommunityId());
			if (querySuggestListRespVO != null && querySuggestListRespVO.resultStatus()) {
				if (querySuggestListRespVO.getNotifications() != null && querySuggestListRespVO.getNotifications().size() > 0) {
					List<MessagePO> newMessageList = new ArrayList<MessagePO>();
					List<UnreadMessagesVO> unreadMsg = querySuggestListRespVO.getNotifications();
					int msgSize = unreadMsg.size();
					// Walks the list from its last element to its first, so rows are saved in
					// reverse of the server's order.
					for(int pos=msgSize-1;pos>=0;pos--)
					{
						UnreadMessagesVO notification = unreadMsg.get(pos);
						//查询本地是否已存在此条消息
						if(DaoFactory.getMessageDao().exists(0,notification.getId()))
						{
							continue;
						}
						MessagePO message = new MessagePO();
						Timestamp sendMsgDate = new Timestamp(System.currentTimeMillis());
						message.setLocalDate(Utils.timestampToStr(sendMsgDate));
						message.setCommunityid(app.getCommunityId());
						message.setHouseid(app.getHouseId());
						message.setUserAccount(app.getUserInfo().getAccount());
						message.setOrientation(MessagePO.MessageOrientationEnum.IN);
						message.setSendStatus(MessagePO.MessageStatusEnum.SENDED);
						// Channel 1 marks these rows as complaints.
						message.setChannel(1);
						message.setFileType(MessagePO.FileTypeEnum.MESSAGE);
						message.setContent(notification.getContent());
						message.setServerDate(notification.getCreatetime());
						message.setCommunityid(notification.getCommunityid());
						message.setHouseid(notification.getHouseid());
						Log.v(TAG, "message: " + message);
						if(DaoFactory.getMessageDao().saveMessage(message)>0)
						{
							newMessageList.add(message);
						};
					}
					if (newMessageList.size() > 0) {
						Intent intent = new Intent(NEW_MSG_ACTION);
						intent.putExtra("msgType", NEW_COMPLAIN_MSG);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", (Serializable) newMessageList);
						intent.putExtras(bundle);
						sendBroadcast(intent);
						// Type 3 adds the new count to complainUnread.
						sendNotification(3,newMessageList.size());
					}
				}
				readSuggest(querySuggestListRespVO.getNotifications(), app.systemSP.getAccount(""));
			}
		}
	};
	
	
	/*** 检查即时通讯连接，未连接时重连，未登录时重新登录 */
	Runnable imConnectionRun = new Runnable() {
		@Override
		public void run() {
			// With no logged-in user nothing runs, but the loop still reschedules.
			if (app.getUserInfo() != null) {
				app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
					@Override
					public void run() {
						// On the first run a client is built with this service as listener and
						// logs in with the account and device IMEI; a login exception is only
						// printed.
						if (app.xmppTool == null) {
							app.xmppTool = new XmppTool(app, MessageService.this);
							try {
								app.xmppTool.login(app.getUserInfo().getAccount(), "", NetUtil.getDeviceImei(MessageService.this));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (app.xmppTool != null) {
							// Reconnects a dropped connection; otherwise pings to check that the
							// live one still responds.
							if (!app.xmppTool.isConnected()) {
								app.xmppTool.reconnect();
							} else {
								app.xmppTool.ping(1000L);
							}
							// If the session is still not logged in, the old client is closed and
							// replaced by a fresh one that logs in again.
							if (!app.xmppTool.isXMPPLogined()) {
								try {
									app.xmppTool.closeConnection();
									app.xmppTool = new XmppTool(app, MessageService.this);
									app.xmppTool.login(app.getUserInfo().getAccount(), "", NetUtil.getDeviceImei(MessageService.this));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			}
			handler.postDelayed(this, IM_CONNECTION_INTERVAL_TIME);
		}
	};
	
	
	//把读取的报修列表消息记录下来
	void readMaintain(final List<UnreadMessagesVO> notifications, final String account) {
		// Does nothing for a null or empty list or an empty account; otherwise reports the items
		// as read on the executor.
		if (notifications != null && notifications.size() > 0 && !account.equals("")) {
			app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
				public void run() {
					NetService.get().readMaintain(notifications, account);
				}
			});
		}
	};
	
	
	//把读取的投诉列表消息记录下来
	void readSuggest(final List<UnreadMessagesVO> notifications, final String account) {
		if (notifications != null && notifications.size() > 0 && !account.equals("")) {
			app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
				public void run() {
					NetService.get().readSuggest(notifications, account);
				}
			});
		}
	};
	
	
	
	/**
	 * Types 1 and 3 add to their counters (repairsUnread 1 plus 2 gives 3), while types 2 and 4
	 * replace theirs. Counters always change, but a notification is posted only while the app is
	 * in the background.
	 */
	public synchronized void sendNotification(int type,int newMsgCount) {
		if (type == 1) {
			app.repairsUnread = app.repairsUnread + newMsgCount;
		}else if(type == 2){//公共公告
			
			app.public_inform_Unread = newMsgCount;
		} else if (type == 3) {
			app.complainUnread = app.complainUnread + newMsgCount;
		} else if (type == 4) {
			app.private_inform_Unread = newMsgCount;
		}
		if (isBackground(app)) {
			System.out.println("sendNotification======public="+ app.public_inform_Unread + "  pri="+ app.private_inform_Unread);
			// The notification text shows the sum of all four counters.
			int count = app.repairsUnread+ app.public_inform_Unread + app.complainUnread+ app.private_inform_Unread;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			Intent intent = new Intent(this, HomeActivity.class);
			// SINGLE_TOP reuses HomeActivity if it is already on top instead of stacking a new
			// copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder notifybuilder = new NotificationCompat.Builder(this);
			notifybuilder.setAutoCancel(true);
			notifybuilder.setSmallIcon(R.drawable.ic_launcher);
			notifybuilder.setWhen(System.currentTimeMillis());
			notifybuilder.setContentTitle("广科院");
			notifybuilder.setLights(Color.BLUE, 1000, 3000);
			notifybuilder.setContentText("你有" + count + "条未读信息!");
			notifybuilder.setContentIntent(contentIntent);
			Notification notification = notifybuilder.build();
			// Id 0 is shared with sendIMNotification, so each new notification replaces the
			// previous one.
			mNotificationManager.notify(0, notification);
		}
	}
	
	
	
	/**
	 * Finds this package's process and returns true only if its importance is
	 * IMPORTANCE_BACKGROUND; if no process matches, the result stays false.
	 */
	public static boolean isBackground(Context context) {
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					/** 退到后台 */
					result = true;
				}
				break;
			}
		}
		return result;
	}
	
	
	
	/**
	 * Created during service construction, so dialogs are shown on the main thread; they use the
	 * application context because a service has no activity window.
	 */
	Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOGOUT_WARM) {
				LogoutWarnDialog dialog = new LogoutWarnDialog(getApplicationContext());
				dialog.show();
			}
		};
	};
	
	
	/**
	 * Returns the class name of the top activity of the most recent task.
	 */
	private String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null)
			return (runningTaskInfos.get(0).topActivity).getClassName();
		else
			return null;
	}
	
	@Override
	public void OnXMPPMessageReceived(XMPPMessage xmppMessage,NotificationIQPacket notificationIQ) {
		System.out.println("1 - 收到回调====msgId"+ xmppMessage.getServerMessageId() + " 发件人:"+ xmppMessage.getSender() + " 发件人名称:"+ xmppMessage.getSenderName()+ "  收件人:" + xmppMessage.getReceiver()+ "  收件人名称" + xmppMessage.getReceiverName()+ " top activity=="+ getTopActivity(MessageService.this));
		// A SYSTEM message titled "exclusivelogin" ends the session the same way a failed
		// VerifyStatus does.
		if (xmppMessage.getMessageType() == XMPPUtils.MessageTypeEnum.SYSTEM && xmppMessage.getTitle().equals("exclusivelogin")) {
			app.logout();
			dialogHandler.sendEmptyMessage(LOGOUT_WARM);
		} else {
			/** 验证消息是否存在 */
			boolean exists = DaoFactory.getXmppMessageDao().exists(xmppMessage.getServerMessageId(), xmppMessage.getReceiver());
			/** 如果不存在则把消息保存 */
			if (!exists) {
				DaoFactory.getXmppMessageDao().saveMessage(new XMPPMessagePO(xmppMessage));
				IMDialoguePO dia = DaoFactory.getImDialogueDao().findIMDialoguePO(app.getUserInfo().getAccount(), xmppMessage.getSender());
				/** 消息会话不存在时添加会话表 */
				if (dia == null || dia.getSender() == null) {
					DaoFactory.getImDialogueDao().saveIMDialoguePO(new IMDialoguePO(app.getUserInfo().getAccount(), xmppMessage.getSender(),xmppMessage.getSenderName(), "", 0,xmppMessage.getContent(),Utils.dateToStr(new Date()),xmppMessage.getFileType().ordinal()));
				}
				/** 会话列表显示内容：图片显示[图片]，语音显示[语音] */
				String msgContent = xmppMessage.getContent();
				if(xmppMessage.getFileType().equals(XMPPUtils.FileTypeEnum.PHOTO)){
					msgContent = "[图片]";
				}else if(xmppMessage.getFileType().equals(XMPPUtils.FileTypeEnum.VOICE)){
					msgContent = "[语音]";
				}
				/** 新会话的未读数从0开始 */
				int unreadCount = dia == null ? 0 : dia.getUnreadCount();
				/** 正在聊天页面 */
				if (getTopActivity(MessageService.this).equals("hk.taldazo.vanke.ui.ChatActivity")) {
					DaoFactory.getImDialogueDao().updateIMDialogue(app.getUserInfo().getAccount(), xmppMessage.getSender(), xmppMessage.getSenderName(), msgContent,xmppMessage.getFileType().ordinal());
					Intent intent = new Intent(NEW_IM_MSG_ACTION);
					Bundle bundle = new Bundle();
					bundle.putSerializable("xmppMessage", xmppMessage);
					intent.putExtras(bundle);
					sendBroadcast(intent);
				} else if (getTopActivity(MessageService.this).equals("hk.taldazo.vanke.ui.HomeActivity")) {
					DaoFactory.getImDialogueDao().updateIMDialogue(app.getUserInfo().getAccount(), xmppMessage.getSender(), xmppMessage.getSenderName(),msgContent, xmppMessage.getFileType().ordinal(),unreadCount + 1);
					Intent intent = new Intent(NEW_MSG_ACTION);
					intent.putExtra("msgType", NEW_IM_MSG);
					Bundle bundle = new Bundle();
					bundle.putSerializable("xmppMessage", xmppMessage);
					intent.putExtras(bundle);
					sendBroadcast(intent);
				} else {
					DaoFactory.getImDialogueDao().updateIMDialogue(app.getUserInfo().getAccount(), xmppMessage.getSender(),xmppMessage.getSenderName(),msgContent, xmppMessage.getFileType().ordinal(),unreadCount + 1);
					sendIMNotification(xmppMessage);
				}
			}
		}
	}

	@Override
	public void onXMPPRegisterSuccessed(String account) {
	}

	@Override
	public void onXMPPRegisterDisconnected() {
	}
	
	@Override
	public void onXMPPPingFailed() {
	}

	/**
	 * Reads app.xmppTool directly, so the IM loop must have created the client first; the login
	 * runs on its own thread.
	 */
	public void startImLogin() {
		if (!app.xmppTool.isXMPPLogined()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						app.xmppTool.login(app.getUserInfo().getAccount(), "",NetUtil.getDeviceImei(MessageService.this));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	/**
	 * Builds a status-bar notification that opens ChatActivity with the sender set as the chat
	 * partner.
	 */
	public synchronized void sendIMNotification(XMPPMessage xmppMessage) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建通知
		Notification notification = new Notification();
		// 设置通知的图标
		notification.icon = R.drawable.ic_launcher;
		// 通知产生的时间，会在通知信息里显示
		notification.when = System.currentTimeMillis();

		// 点击后自动清除通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// 点击通知后所要打开的activity
		Intent intent = new Intent();
		intent.setClass(this, ChatActivity.class);
		// 传入聊天对象
		intent.putExtra("receiver", xmppMessage.getSender());
		intent.putExtra("receiverName", xmppMessage.getSenderName());
		// Intents that differ only in extras match an existing PendingIntent; FLAG_UPDATE_CURRENT
		// replaces its extras with this sender's.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The text is "sender:content", with the content replaced by a fixed label for photo and
		// voice messages.
		String content=xmppMessage.getSender()+":"+xmppMessage.getContent();
		
		if(xmppMessage.getFileType().equals(XMPPUtils.FileTypeEnum.PHOTO)){
			content= xmppMessage.getSender()+":[图片]";
		}else if(xmppMessage.getFileType().equals(XMPPUtils.FileTypeEnum.VOICE)){
			content= xmppMessage.getSender()+":[语音]";
		}
		notification.setLatestEventInfo(this, "万客会",content, contentIntent);
		
		// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
		mNotificationManager.notify(0, notification);
	}
	
	
	

}
