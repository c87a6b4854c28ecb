// Stand-in for the IM library's smack: a message the IM server pushes. Its fields are those that
// NetUtils sends (type is the message type, messageType the text type) and those the server adds
// (id, createTimestamp, file, originFile, videopic, groupId).
package org.jivesoftware.smack.packet;

import java.util.Map;

public class NotificationIQPacket extends Packet {

	public NotificationIQPacket(Map<String, String> fields) {
		super("notification", fields);
	}

	public String getId() {
		return getPacketID();
	}

	public int getMessageType() {
		return Integer.parseInt(getProperty("type"));
	}

	public String getTextType() {
		return getProperty("messageType");
	}

	public String getCreateTimestamp() {
		return getProperty("createTimestamp");
	}

	public String getFileType() {
		return getProperty("fileType");
	}

	public String getGroupId() {
		return getProperty("groupId");
	}

	public String getSender() {
		return getProperty("sender");
	}

	public String getSenderName() {
		return getProperty("senderName");
	}

	public String getReceiver() {
		return getProperty("receiver");
	}

	public String getReceiverName() {
		return getProperty("receiverName");
	}

	public String getTitle() {
		return getProperty("title");
	}

	public String getMessage() {
		return getProperty("message");
	}

	public String getFile() {
		return getProperty("file");
	}

	public String getOriginFile() {
		return getProperty("originFile");
	}

	public String getVideopic() {
		return getProperty("videopic");
	}

	public String getDuration() {
		return getProperty("duration");
	}
}
