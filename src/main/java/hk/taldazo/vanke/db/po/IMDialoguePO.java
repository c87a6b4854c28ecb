/*
 * Plain holder for one IM_DIALOGUE row, a conversation summary holding the peer's name and head
 * portrait, an unread count, and the last message's type, text and time.
 */
package hk.taldazo.vanke.db.po;

/**
 * IM会话列表 IM_DIALOGUE：sender为本机账号，receiver为对方
 */
public class IMDialoguePO {

	private int id;
	private String sender;
	private String receiver;
	private String receiverName;
	private String receiverHeadPortrait;
	/**
	 * A plain int with no range check in this class; callers set the whole value through
	 * setUnreadCount.
	 */
	private int unreadCount;
	/**
	 * 最后一条消息的文件类型(XMPPUtils.FileTypeEnum的序号)
	 */
	private int msgType;
	private String lastMsg;
	private String lastTime;
	/**
	 * Not set by the eight-argument constructor; only setCreateDate fills it.
	 */
	private String createDate;

	public IMDialoguePO() {
	}

	/**
	 * The parameter order differs from the field order, with lastMsg and lastTime coming before
	 * msgType. id and createDate are left unset.
	 */
	public IMDialoguePO(String sender, String receiver, String receiverName,
			String receiverHeadPortrait, int unreadCount, String lastMsg,
			String lastTime, int msgType) {
		this.sender = sender;
		this.receiver = receiver;
		this.receiverName = receiverName;
		this.receiverHeadPortrait = receiverHeadPortrait;
		this.unreadCount = unreadCount;
		this.lastMsg = lastMsg;
		this.lastTime = lastTime;
		this.msgType = msgType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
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

	public String getReceiverHeadPortrait() {
		return receiverHeadPortrait;
	}

	public void setReceiverHeadPortrait(String receiverHeadPortrait) {
		this.receiverHeadPortrait = receiverHeadPortrait;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
