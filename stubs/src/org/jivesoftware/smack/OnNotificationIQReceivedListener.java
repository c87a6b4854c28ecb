// Stand-in for the IM library's smack: gets every packet the server pushes, and each notification IQ.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.NotificationIQPacket;
import org.jivesoftware.smack.packet.Packet;

public interface OnNotificationIQReceivedListener {

	void onXMPPPacketReceived(Packet packet);

	void onNotificationIQReceived(NotificationIQPacket notificationIQ);
}
