/*
 * Models one chat message that can be serialized, with typed orientation, file type and send
 * status. The nested enums convert to and from stored ints through toInteger and valueOf(int).
 * compareTo sorts messages by time, using serverDate first and localDate as a fallback, and falls
 * back to id when either side has no usable date. isHasExpression works out from content whether a
 * text message has an expression and caches that flag, which getHasExpression later returns.
 */
package hk.taldazo.vanke.db.po;

import hk.taldazo.vanke.util.ExpressionUtil;
import hk.taldazo.vanke.util.Utils;

import java.io.Serializable;
import java.sql.Timestamp;

public class MessagePO implements Serializable,Comparable<MessagePO>{

	private static final long serialVersionUID = 9100386152015381124L;
	
	private int id;
	private int channel;
	private MessageOrientationEnum orientation;
	private FileTypeEnum fileType;
	private String houseid;
	private String communityid;
	private String content;
	private String localDate;
	private String serverDate;
	private String filePath;
	private String originalFilePath;
	private MessageStatusEnum sendStatus;
	private int duration;
	private boolean audioPlayed;
	/**
	 * Stays null until isHasExpression or setHasExpression fills it; getHasExpression returns it
	 * as stored and does not recompute it.
	 */
	private Boolean hasExpression;
	private String userAccount;
	private String nid;
	
	public MessagePO(){
		
	}
	
	/**
	 * Leaves id at 0, audioPlayed false, and hasExpression, userAccount and nid null; those are
	 * set afterwards through their setters.
	 */
	public MessagePO(int channel,
			MessageOrientationEnum orientation,
			MessagePO.FileTypeEnum fileType, String houseid,
			 String communityid,
			String content, String localDate, String serverDate,
			 String filePath, String originalFilePath,
			MessageStatusEnum sendStatus,int duration
			) {
		super();
		this.channel = channel;
		this.orientation = orientation;
		this.fileType = fileType;
		this.houseid = houseid;
		this.communityid = communityid;
		this.content = content;
		this.localDate = localDate;
		this.serverDate = serverDate;
		this.filePath = filePath;
		this.originalFilePath = originalFilePath;
		this.sendStatus = sendStatus;
		this.duration = duration;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	
	public MessageOrientationEnum getOrientation() {
		return orientation;
	}
	public void setOrientation(MessageOrientationEnum orientation) {
		this.orientation = orientation;
	}
	public FileTypeEnum getFileType() {
		return fileType;
	}
	
	/**
	 * Returns the short type word text, pic or voice, and an empty string for UNKNOW or a null
	 * fileType.
	 */
	public String  getFileTypeStr(){
		String fileTypeStr = "";
		if(fileType!=null){
			if(fileType.equals(FileTypeEnum.MESSAGE)){
				fileTypeStr="text";
			}else if(fileType.equals(FileTypeEnum.PHOTO)){
				fileTypeStr="pic";
			}else if(fileType.equals(FileTypeEnum.VOICE)){
				fileTypeStr="voice";
			}
		}
		return fileTypeStr;
	}
	
	public void setFileType(FileTypeEnum fileType) {
		this.fileType = fileType;
	}
	public String getHouseid() {
		return houseid;
	}
	public void setHouseid(String houseid) {
		this.houseid = houseid;
	}
	public String getCommunityid() {
		return communityid;
	}
	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLocalDate() {
		return localDate;
	}
	public void setLocalDate(String localDate) {
		this.localDate = localDate;
	}
	public String getServerDate() {
		return serverDate;
	}
	public void setServerDate(String serverDate) {
		this.serverDate = serverDate;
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

	public MessageStatusEnum getSendStatus() {
		return sendStatus;
	}
	public void setSendStatus(MessageStatusEnum sendStatus) {
		this.sendStatus = sendStatus;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isAudioPlayed() {
		return audioPlayed;
	}

	public void setAudioPlayed(boolean audioPlayed) {
		this.audioPlayed = audioPlayed;
	}
	
	

	public Boolean getHasExpression() {
		return hasExpression;
	}

	public void setHasExpression(Boolean hasExpression) {
		this.hasExpression = hasExpression;
	}

	
	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	
	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	/**
	 * For a MESSAGE it checks content again on every call and stores the answer in hasExpression.
	 * Any other type returns false and leaves the stored flag as it was.
	 */
	public boolean isHasExpression() {
		
		if(fileType==FileTypeEnum.MESSAGE){
			hasExpression = ExpressionUtil.checkHasExpress(content);
			return hasExpression;
		}
		return false;
	}

	@Override
	public int compareTo(MessagePO another) {
		
		// Sorts ascending by time. Each side is dated by its own serverDate when it has one that
		// parses (null and the text "null" do not), otherwise by its localDate, so every message
		// keeps one key whatever it is compared with.
		Timestamp date1=Utils.strToTimestamp(serverDate);
		if(date1==null)
			date1=Utils.strToTimestamp(localDate);
		Timestamp date2=Utils.strToTimestamp(another.getServerDate());
		if(date2==null)
			date2=Utils.strToTimestamp(another.getLocalDate());
		if(date1!=null&&date2!=null)
			return Long.compare(date1.getTime(), date2.getTime());
	
			// Reached when either side has no date that parses. For example, ids 12 and 9 give 3,
			// so the message with the smaller id sorts first.
			return id-another.getId();
		
		
	}

	@Override
	public String toString() {
		return "MessagePO [id=" + id + ", channel=" + channel + ", orientation="
				+ orientation + ", fileType=" + fileType + ", houseid="
				+ houseid + ", communityid=" + communityid + ", content="
				+ content + ", localDate=" + localDate + ", serverDate="
				+ serverDate + ", filePath=" + filePath + ", originalFilePath="
				+ originalFilePath + ", sendStatus=" + sendStatus
				+ ", duration=" + duration + ", audioPlayed=" + audioPlayed
				+ ", hasExpression=" + hasExpression + ", userAccount="
				+ userAccount + ", nid=" + nid + "]";
	}


	/*消息发送状态*/
	public enum MessageStatusEnum {
		NONE(0),SENDED(1),FAILED(2),SENDING(3);

		private final int status;

		MessageStatusEnum(int status) {
			this.status = status;
		}

		/**
		 * Maps 1, 2 and 3 to their constants, and every other int, including 0 and unknown codes
		 * such as 7, to NONE. This static overload sits beside the enum's built-in
		 * valueOf(String).
		 */
		public static final MessageStatusEnum valueOf(int type) {
			return (type == SENDED.status) ? SENDED
					: (type == FAILED.status) ? FAILED
							: (type == SENDING.status) ? SENDING : NONE;
		}

		public int toInteger() {
			return this.status;
		}
	}
	
	/*消息方向，进与出*/
	public enum MessageOrientationEnum {
		IN(0), OUT(1);

		private final int orientation;

		MessageOrientationEnum(int orientation) {
			this.orientation = orientation;
		}

		/**
		 * Only 0 gives IN; any other int, for example 5, is read as OUT.
		 */
		public static final MessageOrientationEnum valueOf(int type) {
			return (type == IN.orientation) ? IN : OUT;
		}

		public int toInteger() {
			return this.orientation;
		}
	}
	
	/*消息类型：语音，文本，图片*/
	public enum FileTypeEnum{
		MESSAGE(0), VOICE(1), PHOTO(2),UNKNOW(3);
		
		private final int type;

		FileTypeEnum(int type) {
			this.type = type;
		}

		/**
		 * 0, 1 and 2 map to MESSAGE, VOICE and PHOTO; any other int, 3 included, gives UNKNOW.
		 */
		public static final FileTypeEnum valueOf(int type) {
			return (type == MESSAGE.type) ? MESSAGE
					: (type == PHOTO.type) ? PHOTO:(type ==VOICE.type)? VOICE:UNKNOW;
		}

		public int toInteger() {
			return this.type;
		}
	}
}
