/*
 * Stores one IM message row in flat form, keeping enums as their ordinal ints and times as strings
 * from Utils.dateToStr. The XMPPMessage constructor copies a live message in for storage.
 * getXMPPMessage rebuilds a message by passing each int through valueOf(int) of the matching
 * XMPPUtils enum and the date through Utils.strToTimestamp. Both conversions must cover the same
 * fields, or a value is lost on the round trip. compareTo sorts by id alone.
 */
package hk.taldazo.vanke.db.po;

import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;

import hk.taldazo.vanke.util.ExpressionUtil;
import hk.taldazo.vanke.util.Utils;

/**
 * IM消息表 IM_MESSAGE；枚举值按XMPPUtils中的序号存为int
 */
public class XMPPMessagePO implements Comparable<XMPPMessagePO> {

	/**
	 * Copied both ways unchanged, so a message rebuilt from a row keeps that row's id.
	 */
	private int id;
	/**
	 * 本地时间(表中的create_date)
	 */
	private String date;
	/**
	 * Written only by the message constructor, from msg.getServerDateTime().
	 */
	private String serverDate;
	/**
	 * Ordinal of XMPPUtils.MessageOrientationEnum; reordering that enum's constants changes what
	 * the stored numbers mean.
	 */
	private int orientation;
	private String receiver;
	private String receiverName;
	private String groupId;
	private String sender;
	private String senderName;
	private String title;
	private String content;
	private String filePath;
	private String originalFilePath;
	/**
	 * Ordinal of XMPPUtils.FileTypeEnum, the same number that isHasExpression compares with
	 * MESSAGE.
	 */
	private int fileType;
	private String serverMessageId;
	/**
	 * Ordinal of XMPPUtils.MessageTypeEnum, set from getMessageType and restored with
	 * setMessageType.
	 */
	private int type;
	private int duration;
	/**
	 * The default "text" holds only for rows built with the no-argument constructor; the message
	 * constructor replaces it with msg.getTextType().
	 */
	private String textType = "text";
	/**
	 * Neither conversion touches it; only setmReadDateTime fills it.
	 */
	private String mReadDateTime;
	/**
	 * Maps to the media file path of XMPPMessage, through getMediaFilePath and setMediaFilePath.
	 */
	private String mMediaPath;
	/**
	 * Ordinal of XMPPUtils.MessageStatusEnum.
	 */
	private int sendStatus;
	/**
	 * fileProgress and fileSize are longs, copied both ways without scaling.
	 */
	private long fileProgress;
	private long fileSize;
	private String videoImageFile;
	private boolean audioPlayed;

	public XMPPMessagePO() {
	}

	/**
	 * 由收到的消息生成，收到的消息总带有本地时间和服务器时间
	 */
	public XMPPMessagePO(XMPPMessage msg) {
		id = msg.getId();
		// Both times go through Utils.dateToStr, and getXMPPMessage reads date back with
		// Utils.strToTimestamp.
		date = Utils.dateToStr(msg.getDateTime());
		serverDate = Utils.dateToStr(msg.getServerDateTime());
		// ordinal() throws NullPointerException when getOrientation returns null, and the same
		// holds for file type, message type and send status below.
		orientation = msg.getOrientation().ordinal();
		receiver = msg.getReceiver();
		receiverName = msg.getReceiverName();
		groupId = msg.getGroupId();
		sender = msg.getSender();
		senderName = msg.getSenderName();
		title = msg.getTitle();
		content = msg.getContent();
		filePath = msg.getFilePath();
		originalFilePath = msg.getOriginalFilePath();
		fileType = msg.getFileType().ordinal();
		serverMessageId = msg.getServerMessageId();
		type = msg.getMessageType().ordinal();
		duration = msg.getDuration();
		textType = msg.getTextType();
		mMediaPath = msg.getMediaFilePath();
		sendStatus = msg.getSendStatus().ordinal();
		fileProgress = msg.getFileProgress();
		fileSize = msg.getFileSize();
		videoImageFile = msg.getVideoImageFile();
		audioPlayed = msg.isAudioPlayed();
	}

	/**
	 * 转成发送用的XMPPMessage(服务器时间和已读时间不带)
	 */
	public XMPPMessage getXMPPMessage() {
		// Orientation and local time are constructor arguments of XMPPMessage, so they are set
		// here rather than through setters.
		XMPPMessage msg = new XMPPMessage(XMPPUtils.MessageOrientationEnum.valueOf(orientation),
				Utils.strToTimestamp(date));
		msg.setId(id);
		msg.setReceiver(receiver);
		msg.setReceiverName(receiverName);
		msg.setGroupId(groupId);
		msg.setSender(sender);
		msg.setSenderName(senderName);
		msg.setTitle(title);
		msg.setContent(content);
		msg.setFilePath(filePath);
		msg.setOriginalFilePath(originalFilePath);
		msg.setFileType(XMPPUtils.FileTypeEnum.valueOf(fileType));
		msg.setServerMessageId(serverMessageId);
		msg.setMessageType(XMPPUtils.MessageTypeEnum.valueOf(type));
		msg.setDuration(duration);
		msg.setTextType(textType);
		msg.setMediaFilePath(mMediaPath);
		msg.setSendStatus(XMPPUtils.MessageStatusEnum.valueOf(sendStatus));
		msg.setFileProgress(fileProgress);
		msg.setFileSize(fileSize);
		msg.setVideoImageFile(videoImageFile);
		msg.setAudioPlayed(audioPlayed);
		return msg;
	}

	/**
	 * 文本消息中是否含表情编码
	 */
	public boolean isHasExpression() {
		// Because of &&, a non-text file type returns false before ExpressionUtil runs, so the
		// content of media messages is never scanned.
		return fileType == XMPPUtils.FileTypeEnum.MESSAGE.ordinal()
				&& ExpressionUtil.checkHasExpress(content);
	}

	/**
	 * 按入库顺序(_id)升序
	 */
	@Override
	public int compareTo(XMPPMessagePO another) {
		// Ids 3 and 7 give -4, so the row with id 3 sorts first; equal ids compare as equal.
		return id - another.id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getServerDate() {
		return serverDate;
	}

	public void setServerDate(String serverDate) {
		this.serverDate = serverDate;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getOriginalFilePath() {
		return originalFilePath;
	}

	public void setOriginalFilePath(String originalFilePath) {
		this.originalFilePath = originalFilePath;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getServerMessageId() {
		return serverMessageId;
	}

	public void setServerMessageId(String serverMessageId) {
		this.serverMessageId = serverMessageId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getTextType() {
		return textType;
	}

	public void setTextType(String textType) {
		this.textType = textType;
	}

	public String getmReadDateTime() {
		return mReadDateTime;
	}

	public void setmReadDateTime(String mReadDateTime) {
		this.mReadDateTime = mReadDateTime;
	}

	public String getmMediaPath() {
		return mMediaPath;
	}

	public void setmMediaPath(String mMediaPath) {
		this.mMediaPath = mMediaPath;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public long getFileProgress() {
		return fileProgress;
	}

	public void setFileProgress(long fileProgress) {
		this.fileProgress = fileProgress;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getVideoImageFile() {
		return videoImageFile;
	}

	public void setVideoImageFile(String videoImageFile) {
		this.videoImageFile = videoImageFile;
	}

	public boolean isAudioPlayed() {
		return audioPlayed;
	}

	public void setAudioPlayed(boolean audioPlayed) {
		this.audioPlayed = audioPlayed;
	}
}
