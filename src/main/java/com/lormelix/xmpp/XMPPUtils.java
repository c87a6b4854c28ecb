/*
 * Shared constants and enums for the message layer, covering column keys, marker strings for
 * verification and block messages, system-message command names, and the enums that XMPPMessage
 * fields use. Each enum with int codes maps a stored int back through valueOf(int) and falls back
 * to a default constant when the int matches no code.
 */
package com.lormelix.xmpp;

public class XMPPUtils {

	public static final String MESSAGE_COLUMN_TEXTTYPE = "messageType";
	/**
	 * These keys are package-private, so only code in com.lormelix.xmpp can reference them.
	 */
	static final String MESSAGE_COLUMN_SENDER = "sender";
	static final String MESSAGE_COLUMN_SENDERNAME = "senderName";
	static final String MESSAGE_COLUMN_RECEIVER = "receiver";
	static final String MESSAGE_COLUMN_RECEIVERNAME = "receiverName";
	static final String MESSAGE_COLUMN_TITLE = "title";
	static final String MESSAGE_COLUMN_MESSAGE = "message";
	static final String MESSAGE_COLUMN_FILETYPE = "fileType";
	static final String MESSAGE_COLUMN_TYPE = "type";
	static final String MESSAGE_COLUMN_DURATION = "duration";

	/**
	 * The verification and block markers are wrapped in '#' characters.
	 */
	public final static String VERIFY_REQUEST = "#request#";
	public final static String VERIFY_ACCEPT = "#accept#";
	public final static String VERIFY_DENY = "#deny#";

	public final static String MEESSAGE_BLOCK = "#block#";

	public static final String SYSTEM_MESSAGE_UPDATE_GROUP_DATA = "updategroupdata";// 更新组数据

	public static final String SYSTEM_MESSAGE_DELETE = "deletegroupdata";// 删除数据

	public static final String SYSTEM_MESSAGE_EXCLUSIVE_LOGIN = "exclusivelogin";// 独占登录

	public static final String SYSTEM_MESSAGE_UPDATE_GROUP_SETTING = "updategroupsetting";

	/**
	 * 消息方位
	 * */
	public enum MessageOrientationEnum {
		IN, OUT;

		/**
		 * Overloads the built-in valueOf(String) with an ordinal lookup: 1 gives OUT, 0 gives IN,
		 * and any other value such as 7 also gives IN.
		 */
		public static final MessageOrientationEnum valueOf(int value) {
			return (value == IN.ordinal()) ? IN
					: (value == OUT.ordinal() ? OUT : IN);
		}
	}

	/**
	 * 消息状态
	 * */
	public enum MessageStatusEnum {
		/**
		 * The codes are explicit rather than ordinals, so valueOf and toInteger keep the same ints
		 * even if the constants are reordered.
		 */
		NONE(0), SENDED(1), FAILED(2), SENDING(3);
		private final int type;

		private MessageStatusEnum(int type) {
			this.type = type;
		}

		/**
		 * Code 0 reaches NONE through the fallthrough, and so does any unmatched value such as 9.
		 */
		public static final MessageStatusEnum valueOf(int value) {
			if (value == SENDED.type) {
				return SENDED;
			}
			if (value == FAILED.type) {
				return FAILED;
			}
			if (value == SENDING.type) {
				return SENDING;
			}
			return NONE;
		}

		public int toInteger() {
			return type;
		}

	}

	/**
	 * 消息类型
	 * 
	 * 区分个人聊天信息和群的聊天信息
	 * */
	public enum MessageTypeEnum {
		NORMAL(0), // 个人聊天消息
		GROUPSEND(1), // 群聊天消息发送类型
		SYSTEM(2), // 系统消息类型
		GROUPRECV(3), // 群聊天消息接收类型
		VERIFY(4);

		private final int type;

		private MessageTypeEnum(int type) {
			this.type = type;
		}

		/**
		 * Unmatched codes, and 0 itself, resolve to NORMAL. For example, 3 gives GROUPRECV and 10
		 * gives NORMAL.
		 */
		public static final MessageTypeEnum valueOf(int value) {
			if (value == GROUPSEND.type) {
				return GROUPSEND;
			}
			if (value == SYSTEM.type) {
				return SYSTEM;
			}
			if (value == GROUPRECV.type) {
				return GROUPRECV;
			}
			if (value == VERIFY.type) {
				return VERIFY;
			}
			return NORMAL;
		}

		public int toInteger() {
			return type;
		}

	}

	/**
	 * 消息文件类型
	 * */
	public enum FileTypeEnum {
		MESSAGE(0), PHOTO(1), VOICE(2), GIF(3), VIDEO(4), UNKNOW(5);

		private final int type;

		private FileTypeEnum(int type) {
			this.type = type;
		}

		/**
		 * Code 5, which belongs to UNKNOW, matches no check and lands in the fallthrough, as does
		 * any other unmatched code such as -1.
		 */
		public static final FileTypeEnum valueOf(int value) {
			if (value == MESSAGE.type) {
				return MESSAGE;
			}
			if (value == PHOTO.type) {
				return PHOTO;
			}
			if (value == VOICE.type) {
				return VOICE;
			}
			if (value == GIF.type) {
				return GIF;
			}
			if (value == VIDEO.type) {
				return VIDEO;
			}
			return UNKNOW;
		}

		public int toInteger() {
			return type;
		}
	}

	/**
	 * 文件上传下载状态
	 * */
	public enum FileDownLoadOrUpLoadStatus {
		/**
		 * Has no int codes or valueOf(int), unlike the enums above, and XMPPMessage starts every
		 * message at NONE.
		 */
		NONE, PLAY, PAUSE
	}

}
