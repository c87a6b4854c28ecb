/*
 * Holds one chat message as a serializable entity that sorts by its local date, plus the database
 * column names for storing such messages. The constructor fixes the message's direction, and that
 * direction decides which party getRosterNumber reports as the contact. getMessage picks the
 * displayed payload from fileType, returning the file path for media types and the text content
 * otherwise. The ProgressBar is transient, so it is dropped on serialization, while the other
 * transfer fields (status, progress, size) are kept. XMPPMessageColumnItems collects the
 * column-name constants, and XMPPUtils supplies the enums that the fields use.
 */
package com.lormelix.xmpp;

import android.provider.BaseColumns;
import android.widget.ProgressBar;

import java.io.Serializable;
import java.util.Date;

/**
 * @description 本类为消息实体。
 */
public class XMPPMessage implements Comparable<XMPPMessage>, Serializable {

	/**
	 * Java serialization checks this value when reading an instance back, so changing it makes
	 * previously serialized messages fail to deserialize.
	 */
	private static final long serialVersionUID = -4350575108571766319L;

	public static final String MESSAGE_TYPE_LOCATION = "location";// 该消息为位置消息

	// ///////////////////////////////////////
	// 消息的基本数据

	/* 消息数据库记录的id */
	private int id;

	/* 消息时间 */
	private Date date;

	/* 服务器消息时间 */
	private Date serverDate;

	/* 消息方位，进来的信息和出去的信息 */
	private final XMPPUtils.MessageOrientationEnum orientation;

	/* 消息的接收者 */
	private String receiver;

	/* 消息的接收者姓名 */
	private String receiverName;

	private String groupId;
	/* 消息的发送者 */
	private String sender;

	/* 消息的发送者姓名 */
	private String senderName;

	private String title;

	private String content;

	/**
	 * getMessage returns this path in place of content when fileType is GIF, PHOTO, VIDEO or
	 * VOICE.
	 */
	private String filePath;

	private String originalFilePath;

	/**
	 * Stays null until setFileType is called, and in that case getMessage falls back to content.
	 */
	private XMPPUtils.FileTypeEnum fileType;

	private String serverMessageId;

	private XMPPUtils.MessageTypeEnum type;

	private int duration;

	/**
	 * Defaults to "text", so a message whose text type is never set still reports a non-null
	 * value.
	 */
	private String textType = "text";

	private Date mReadDateTime; // 接收方已读消息时间

	/**
	 * 录音消息是否已播放过
	 * */
	private boolean audioPlayed;

	private String mMediaPath; // 音频播放路径，包括本地路径和服务器路径

	// ///////////////////////////////////////
	// 发送状态
	private XMPPUtils.MessageStatusEnum sendStatus = XMPPUtils.MessageStatusEnum.NONE;

	/**
	 * Boxed so that null can mean unset; setContent puts it back to null every time the content
	 * changes.
	 */
	private Boolean hasExpression;

	// 文件上传下载处理。
	private transient ProgressBar progressBar;
	/**
	 * Starts at NONE for every new message and changes only through setFileDownloadOrUploadStatus.
	 */
	private XMPPUtils.FileDownLoadOrUpLoadStatus fileDownloadOrUploadStatus = XMPPUtils.FileDownLoadOrUpLoadStatus.NONE;
	/**
	 * fileProgress and fileSize are stored exactly as given, and nothing here checks that progress
	 * stays within size or that either is non-negative.
	 */
	private long fileProgress;
	private long fileSize;

	private String videoImageFile;

	/**
	 * Orientation can be set only here, because the field is final. compareTo dereferences date,
	 * so passing a null dateTime makes any sort that includes this message throw
	 * NullPointerException.
	 */
	public XMPPMessage(XMPPUtils.MessageOrientationEnum orientation, Date dateTime) {
		this.date = dateTime;
		this.orientation = orientation;
	}

	/**
	 * The field is transient, so this returns null on a message that has been deserialized, until
	 * setProgressBar is called again.
	 */
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public XMPPUtils.FileDownLoadOrUpLoadStatus getFileDownloadOrUploadStatus() {
		return fileDownloadOrUploadStatus;
	}

	public void setFileDownloadOrUploadStatus(XMPPUtils.FileDownLoadOrUpLoadStatus status) {
		fileDownloadOrUploadStatus = status;
	}

	public long getFileProgress() {
		return fileProgress;
	}

	public void setFileProgress(long progress) {
		fileProgress = progress;
	}

	public long getFileSize() {
		return fileSize;
	}

	/**
	 * The argument is stored as the total file size against which fileProgress is measured.
	 */
	public void setFileSize(long fileProgressMax) {
		this.fileSize = fileProgressMax;
	}

	public String getVideoImageFile() {
		return videoImageFile;
	}

	public void setVideoImageFile(String video_imageFile) {
		this.videoImageFile = video_imageFile;
	}

	/**
	 * @return the textType
	 */
	public String getTextType() {
		return textType;
	}

	/**
	 * @param textType
	 *            the textType to set
	 */
	public void setTextType(String textType) {
		this.textType = textType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 获取消息所属的联系人。
	 * 
	 * @return 消息所属的联系人。
	 */
	public String getRosterNumber() {
		// An OUT message reports its receiver, and any other orientation (IN or null) reports its
		// sender, so both sides of one conversation map to the same contact. For example, A
		// sending to B gives B, and B sending to A also gives B.
		return (orientation == XMPPUtils.MessageOrientationEnum.OUT) ? receiver : sender;
	}

	/**
	 * 获取消息的接收者。
	 * 
	 * @return 消息的接收者。
	 */
	public String getReceiver() {
		return receiver;
	}

	/**
	 * 设置消息的接收者。
	 * 
	 * @param receiver
	 *            消息的接收者。
	 */
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	/**
	 * 获取消息的接收者名称。
	 * 
	 * @return 消息的接收者名称。
	 */
	public String getReceiverName() {
		return receiverName;
	}

	/**
	 * 设置消息的接收者名称。
	 * 
	 * @param name
	 *            消息的接收者名称。
	 */
	public void setReceiverName(String name) {
		this.receiverName = name;
	}

	/**
	 * 获取消息的发送者。
	 * 
	 * @return 消息的发送者。
	 */
	public String getSender() {
		return sender;
	}

	/**
	 * 设置消息的发送者。
	 * 
	 * @param sender
	 *            消息的发送者。
	 */
	public void setSender(String sender) {
		this.sender = sender;
	}

	/**
	 * 获取消息的发送者名称。
	 * 
	 * @return 消息的发送者名称。
	 */
	public String getSenderName() {
		return senderName;
	}

	/**
	 * 设置消息的发送者名称。
	 * 
	 * @param name
	 */
	public void setSenderName(String name) {
		this.senderName = name;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Clearing hasExpression here keeps that flag from describing content that has since been
	 * replaced.
	 */
	public void setContent(String content) {
		this.content = content;
		this.hasExpression = null;
	}

	public Date getDateTime() {
		return date;
	}

	/**
	 * compareTo reads this date, so changing it on a message already in a sorted collection leaves
	 * that collection out of order until it is sorted again.
	 */
	public void setDateTime(Date date) {
		this.date = date;
	}

	public XMPPUtils.MessageOrientationEnum getOrientation() {
		return orientation;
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

	public XMPPUtils.FileTypeEnum getFileType() {
		return fileType;
	}

	public void setFileType(XMPPUtils.FileTypeEnum fileType) {
		this.fileType = fileType;
	}

	public XMPPUtils.MessageTypeEnum getMessageType() {
		return type;
	}

	public void setMessageType(XMPPUtils.MessageTypeEnum type) {
		this.type = type;
	}

	public String getServerMessageId() {
		return serverMessageId;
	}

	public void setServerMessageId(String serverMessageId) {
		this.serverMessageId = serverMessageId;
	}

	public Date getServerDateTime() {
		return serverDate;
	}

	public void setServerDateTime(Date serverDateTime) {
		this.serverDate = serverDateTime;
	}

	/**
	 * A PHOTO message with filePath "a.jpg" and content "hi" returns "a.jpg". The same message
	 * with fileType MESSAGE, UNKNOW or null returns "hi".
	 */
	public String getMessage() {
		if (fileType == XMPPUtils.FileTypeEnum.GIF || fileType == XMPPUtils.FileTypeEnum.PHOTO || fileType == XMPPUtils.FileTypeEnum.VIDEO || fileType == XMPPUtils.FileTypeEnum.VOICE) {
			return filePath;
		}
		return content;
	}

	public XMPPUtils.MessageStatusEnum getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(XMPPUtils.MessageStatusEnum sendStatus_) {
		this.sendStatus = sendStatus_;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * @return the mReadDateTime
	 */
	public Date getReadDateTime() {
		return mReadDateTime;
	}

	/**
	 * @param mReadDateTime
	 *            the mReadDateTime to set
	 */
	public void setReadDateTime(Date mReadDateTime) {
		this.mReadDateTime = mReadDateTime;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Includes progressBar's own toString, so the output of a live message also carries the view's
	 * description.
	 */
	@Override
	public String toString() {
		return "XMPPMessage [id=" + id + ", date=" + date + ", serverDate=" + serverDate + ", orientation=" + orientation + ", receiver=" + receiver + ", receiverName=" + receiverName + ", groupId=" + groupId + ", sender=" + sender + ", senderName=" + senderName + ", title=" + title + ", content=" + content + ", filePath=" + filePath + ", originalFilePath=" + originalFilePath + ", fileType=" + fileType + ", serverMessageId=" + serverMessageId + ", type=" + type + ", duration=" + duration + ", textType=" + textType
				+ ", mReadDateTime=" + mReadDateTime + ", audioPlayed=" + audioPlayed + ", mMediaPath=" + mMediaPath + ", sendStatus=" + sendStatus + ", hasExpression=" + hasExpression + ", progressBar=" + progressBar + ", fileDownloadOrUploadStatus=" + fileDownloadOrUploadStatus + ", fileProgress=" + fileProgress + ", fileSize=" + fileSize + ", videoImageFile=" + videoImageFile + "]";
	}

	/**
	 * @return the audioPlayed
	 */
	public boolean isAudioPlayed() {
		return audioPlayed;
	}

	/**
	 * @param audioPlayed
	 *            the audioPlayed to set
	 */
	public void setAudioPlayed(boolean audioPlayed) {
		this.audioPlayed = audioPlayed;
	}

	/**
	 * @param mMediaPath
	 *            the mMediaPath to set
	 */
	public void setMediaFilePath(String mMediaPath) {
		this.mMediaPath = mMediaPath;
	}

	/**
	 * @return the mMediaPath
	 */
	public String getMediaFilePath() {
		return mMediaPath;
	}

	/**
	 * Orders ascending by local date alone, ignoring serverDate and id, so two distinct messages
	 * with equal dates compare as 0.
	 */
	@Override
	public int compareTo(XMPPMessage another) {
		return date.compareTo(another.date);
	}

	/**
	 * Column names for the message table. Implementing BaseColumns brings in the standard _ID and
	 * _COUNT names beside these.
	 */
	public static final class XMPPMessageColumnItems implements BaseColumns {

		public static final String CLOUDUSERNUMBER = "cloudusernumber";// 所属帐号

		public static final String ROSTERNAME = "ROSTERNAME";// 联系人名称

		public static final String ROSTERNUMBER = "ROSTERNUMBER";// 联系人号码

		public static final String ORIENTATION = "ORIENTATION";// 消息方向

		public static final String SERVERMESSAGETIME = "SERVERMESSAGETIME";// 服务器时间

		public static final String MESSAGETIME = "MESSAGETIME";// 消息时间

		public static final String RECEIVER = "RECEIVER";// 接收者号码

		public static final String RECEIVERNAME = "RECEIVERNAME";// 接收者名称

		public static final String GROUPID = "GROUPID";// 所属组

		public static final String SENDER = "SENDER";// 发送者号码

		public static final String SENDERNAME = "SENDERNAME";// 发送者名称

		public static final String TITLE = "TITLE";// 标题

		public static final String CONTENT = "CONTENT";// 正文

		public static final String MEDIAPLAYED = "MEDIAPLAYED";// 录音是否播放过

		public static final String TEXT_TYPE = "TEXT_TYPE";// 文本类型

		public static final String FILEPATH = "FILEPATH";// 图片或录音的路径

		/**
		 * MEDIAFILEPATH pairs with the field behind getMediaFilePath/setMediaFilePath, and
		 * FILEPATH pairs with filePath.
		 */
		public static final String MEDIAFILEPATH = "MEDIAFILEPATH";// 录音服务器路径

		public static final String ORIGINAL_FILEPATH = "ORIGINALFILEPATH";// 原始图片的路径

		public static final String VIDEO_IMAGE_FILEPATH = "VIDEO_IMAGE_FILEPATH";// 视频图片的路径

		public static final String FILETYPE = "FILETYPE";// 文件类型

		public static final String SERVERMESSAGEID = "SERVERMESSAGEID";// 服务器ID

		public static final String MESSAGETYPE = "MESSAGETYPE";// 消息标识

		public static final String DURATION = "DURATION";// 时长

		public static final String GROUPNAME = "GROUPNAME";// 群组名称

		/**
		 * FILEPROCESS pairs with fileProgress, and FILESIZE pairs with fileSize.
		 */
		public static final String FILEPROCESS = "FILEPROCESS"; // 上传下载进度

		public static final String FILESIZE = "FILESIZE";

		public static final String SENDSTATUS = "SENDSTATUS";// 状态

		public static final String LASTCHATSESSIONID = "LASTCHATSESSIONID";// 最后聊天会话ID

		public static final String READTIME = "READTIME";// 消息接收方已读消息时间

		/**
		 * Private so that the class serves only as a holder of constants and cannot be
		 * instantiated.
		 */
		private XMPPMessageColumnItems() {

		}
	}

}
