/*
 * Keeps one XMPP connection, optionally wrapped in encrypting streams. It logs in over that
 * connection and turns incoming notification IQ packets into XMPPMessage objects. Each message
 * goes first to the listener given to the constructor, then to every listener in the static
 * registry. Connection events (register success, register disconnect, ping failure) are passed on
 * the same way, and the ping-failure listener is attached to the connection's PingManager only
 * while it is registered. Each new chat message has its packet id recorded to drop duplicates,
 * then goes to XMPPHandler on its own HandlerThread, which acknowledges it through
 * NetUtils.updateMessage either in 1200 ms batches or at once. Call getConnection(Configuration)
 * or login before ping, reconnect or relogin, because those work on the connection that those
 * calls create.
 */
package com.lormelix.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.config.Configuration;
import com.lormelix.util.ContextUtils;
import com.lormelix.xmpp.XMPPUtils.FileTypeEnum;
import com.lormelix.xmpp.XMPPUtils.MessageOrientationEnum;
import com.lormelix.xmpp.XMPPUtils.MessageTypeEnum;

import hk.taldazo.im.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.OnNotificationIQReceivedListener;
import org.jivesoftware.smack.OnXMPPRegisterListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.compression.XMPPInputOutputStream;
import org.jivesoftware.smack.packet.NotificationIQPacket;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.sasl.SASLPlainMechanism;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;


/**
 * Implements the connection's notification IQ callback, so the connection calls
 * onNotificationIQReceived and onXMPPPacketReceived on this object once openConnection or
 * checkConnection has added it as a listener.
 */
@SuppressWarnings("unused")
public class XmppTool implements OnNotificationIQReceivedListener {
    private static final String TAG = "XmppTool";

    /**
     * The shared stream wrapper returns this one flag for both isDecryptEnabled and
     * isEncryptEnabled, so reading and writing are always switched on or off together.
     */
    public static boolean ISENCRYPTION = true;

    private final Context context;
    private final Configuration configuration;



        /**
         * Receives each parsed incoming message together with the raw packet it was built from.
         */
        public interface OnXMPPMessageReceivedEventListener {
            void OnXMPPMessageReceived(XMPPMessage msg, NotificationIQPacket notificationIQ);
        }

        /**
         * Adds connection-state events to the message callback. The constructor's listener must be
         * of this type, while registry entries get these events only if they also implement it.
         */
        public interface OnXMPPRegisterChangedEventListener extends OnXMPPMessageReceivedEventListener {
            void onXMPPPingFailed();
            void onXMPPRegisterDisconnected();
            void onXMPPRegisterSuccessed(String userName);
        }

        /**
         * Only when the constructor's listener implements this interface does onXMPPPacketReceived
         * pass raw packets on.
         */
        public interface OnXMPPSericeStatusChangedEventListener extends OnXMPPRegisterChangedEventListener {
            void onXMPPPacketReceived(Packet packet);

        }

        /**
         * Static, so it is shared by every XmppTool instance. Because it is copy-on-write, a
         * listener that unregisters during a dispatch loop does not break the loop, and
         * registrations from other threads are safe to iterate.
         */
        private static final List<OnXMPPMessageReceivedEventListener> mList = new CopyOnWriteArrayList<>();
        /**
         * One wrapper is handed to every XMPPConnection this class opens. It wraps the socket
         * streams in the decrypting and encrypting stream classes.
         */
        private static XMPPInputOutputStream xmppInputOutputStream = new XMPPInputOutputStream() {
            @Override
            public boolean isDecryptEnabled() {
                return ISENCRYPTION;
            }

            @Override
            public boolean isEncryptEnabled() {
                return ISENCRYPTION;
            }

            @Override
            public InputStream getInputStream(InputStream stream) throws Exception {
                return new XMPPDecryptInputStream(stream);
            }

            @Override
            public OutputStream getOutputStream(OutputStream stream) throws Exception {
                return new XMPPEncryptOutputStream(stream);
            }
        };

        /**
         * Bound to the looper of the thread started in the constructor, so handleMessage never
         * runs on the connection's packet thread.
         */
        private final XMPPHandler mXMPPHandler;

        /**
         * Stays null until openConnection succeeds. It is set back to null by a failed open and by
         * closeConnection; every public check tests it first.
         */
        private XMPPConnection con = null;
        private final OnXMPPRegisterChangedEventListener listener;
        /**
         * Volatile so that isXMPPLogining, called from another thread, sees the value that login
         * sets and clears.
         */
        private volatile boolean mCurrentIsLoging = false;

        /**
         * Time in milliseconds that onNotificationIQReceived compares against its 10-second
         * window; -1 means it has not been set yet. It is set when a connection opens, when a
         * reconnect starts or succeeds, and on the first message received while it is unset.
         */
        private long lastSuccessfulManualPing = -1;

        /**
         * Ids of notification packets already turned into messages; a packet whose id is already
         * here is only acknowledged again.
         */
        private final List<String> mHistoryList = new ArrayList<>();

        /**
         * Tells the constructor's listener first, then each registry entry that implements the
         * register-changed interface.
         */
        private final PingFailedListener pingFailedListener = new PingFailedListener() {
            @Override
            public void pingFailed(Connection connection) {
                Log.i(TAG, "pingFailed " + connection.getUser() + ";logined=" + connection.isAuthenticated());
                listener.onXMPPPingFailed();
                for (OnXMPPMessageReceivedEventListener listener : mList) {
                    if(listener instanceof OnXMPPRegisterChangedEventListener) {
                        ((OnXMPPRegisterChangedEventListener)listener).onXMPPPingFailed();
                    }
                }
            }
        };

        /**
         * Only a successful reconnection changes state: it restarts the batching window. The other
         * callbacks only log.
         */
        private final ConnectionListener connectionListener = new ConnectionListener() {

            @Override
            public void connectionClosed() {
                Log.i(TAG, "connectionClosed");
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                Log.i(TAG, "connectionClosedOnError" + e.toString());
            }

            @Override
            public void reconnectingIn(int seconds) {
                Log.i(TAG, "reconnectingIn" + seconds);
            }

            @Override
            public void reconnectionFailed(Exception e) {
                Log.i(TAG, "reconnectionFailed" + e.toString());
            }

            @Override
            public void reconnectionSuccessful() {
                lastSuccessfulManualPing = System.currentTimeMillis();
            }
        };

        /**
         * Added in openConnection. It attaches the ping-failure listener when registration
         * succeeds and detaches it on disconnect, then forwards the event like pingFailedListener
         * does.
         */
        private OnXMPPRegisterListener xmppRegisterListener = new OnXMPPRegisterListener() {
            @Override
            public void onXMPPRegisterDisconnected(Connection connection) {
                // Touches only a PingManager that already exists for this connection.
                if(PingManager.hasInstanceFor(connection)) {
                    PingManager pingManager = PingManager.getInstanceFor(connection);
                    pingManager.unregisterPingFailedListener(pingFailedListener);
                }

                listener.onXMPPRegisterDisconnected();
                for (OnXMPPMessageReceivedEventListener listener : mList) {
                    if(listener instanceof OnXMPPRegisterChangedEventListener) {
                        ((OnXMPPRegisterChangedEventListener)listener).onXMPPRegisterDisconnected();
                    }
                }
            }

            @Override
            public void onXMPPRegisterSuccessed(Connection connection, String userName) {
                if(PingManager.hasInstanceFor(connection)) {
                    PingManager pingManager = PingManager.getInstanceFor(connection);
                    pingManager.registerPingFailedListener(pingFailedListener);
                }

                listener.onXMPPRegisterSuccessed(userName);
                for (OnXMPPMessageReceivedEventListener listener : mList) {
                    if(listener instanceof OnXMPPRegisterChangedEventListener) {
                        ((OnXMPPRegisterChangedEventListener)listener).onXMPPRegisterSuccessed(userName);
                    }
                }
            }
        };

        /**
         * Static and holding the context through a WeakReference, so queued or delayed messages do
         * not keep the context alive. Once the context has been collected, any pending work is
         * dropped without a network call.
         */
        static class XMPPHandler extends Handler {

            public static final int MESSAGE_TYPE_RECVMESSAGE = 0;
            public static final int MESSAGE_TYPE_RECVGROUPMESSAGE = 1;
            public static final int MESSAGE_TYPE_RECVMESSAGE_NOW = 2;
            public static final int MESSAGE_TYPE_RECVGROUPMESSAGE_NOW = 3;
            public static final int MESSAGE_TYPE_REMOVEGROUP = 4;
            public static final int MESSAGE_TYPE_UPDATEGROUPSETTING = 5;
            public static final int MESSAGE_TYPE_UPDATEGROUPDATA = 6;
            /**
             * The constructor sends this code once, and handleMessage returns at once when it sees
             * it.
             */
            public static final int MESSAGE_TYPE_LOADLIST = 100;
            public static final int MESSAGE_TYPE_UPDATEMESSAGE = 101;

            /**
             * Delay in milliseconds before a batch is flushed. For example, messages arriving at
             * 0, 500 and 1100 ms are sent in one update at 1200 ms; a message at 1300 ms opens a
             * new window that flushes at 2500 ms.
             */
            private static final int TIMEOUT = 1200;

            /**
             * Filled by addMessage on the packet thread and emptied by handleMessage on the
             * handler thread, so both sides lock the list itself.
             */
            private final List<XMPPMessage> xmppMessageList = new ArrayList<>();
            private final List<XMPPMessage> xmppGroupMessageList = new ArrayList<XMPPMessage>();

            final WeakReference<Context> contextRefrenece;
            final Configuration configuration;
            private final XmppTool mXmppTool;

            /**
             * Three worker threads make the NetUtils calls so that network I/O never blocks the
             * handler's looper.
             */
            private final ExecutorService scheduledThreadPool = Executors.newFixedThreadPool(3);


            public XMPPHandler(Context context, XmppTool xmppTool, Configuration configuration, Looper looper) {
                super(looper);
                this.contextRefrenece = new WeakReference<>(context);
                this.mXmppTool = xmppTool;
                this.configuration = configuration;
            }

            /**
             * NORMAL and VERIFY share one queue and GROUPRECV has its own; other types are
             * ignored. The hasMessages check runs inside the lock, so each queue has at most one
             * flush pending.
             */
            public void addMessage(XMPPUtils.MessageTypeEnum messageType, final XMPPMessage xmppMessage) {
                if (messageType == XMPPUtils.MessageTypeEnum.NORMAL || messageType == XMPPUtils.MessageTypeEnum.VERIFY) {
                    synchronized (xmppMessageList) {
                        xmppMessageList.add(xmppMessage);
                        if (!hasMessages(MESSAGE_TYPE_RECVMESSAGE))
                            sendEmptyMessageDelayed(MESSAGE_TYPE_RECVMESSAGE, TIMEOUT);
                    }
                } else if (messageType == XMPPUtils.MessageTypeEnum.GROUPRECV) {
                    synchronized (xmppGroupMessageList) {
                        xmppGroupMessageList.add(xmppMessage);
                        if (!hasMessages(MESSAGE_TYPE_RECVGROUPMESSAGE))
                            sendEmptyMessageDelayed(MESSAGE_TYPE_RECVGROUPMESSAGE, TIMEOUT);
                    }
                }
            }

            /**
             * Skips batching: the server id of this single message goes straight to a worker, and
             * nothing is added to the lists.
             */
            public void addMessageImmediately(XMPPUtils.MessageTypeEnum messageType, final XMPPMessage xmppMessage) {
                if (messageType == XMPPUtils.MessageTypeEnum.NORMAL || messageType == XMPPUtils.MessageTypeEnum.VERIFY || messageType == XMPPUtils.MessageTypeEnum.GROUPRECV) {
                    scheduledThreadPool.execute(new Runnable() {

                        @Override
                        public void run() {
                            final Context service = contextRefrenece.get();
                            if (service != null) {
                                NetUtils.updateMessage(service, configuration, String.valueOf(xmppMessage.getServerMessageId()));
                            }
                        }
                    });
                }

            }

            @Override
            public void handleMessage(Message msg) {
                // If the context has been collected, the message is dropped.
                final Context service = contextRefrenece.get();
                if (service == null || msg.what == MESSAGE_TYPE_LOADLIST)
                    return;

                if (msg.what == MESSAGE_TYPE_UPDATEMESSAGE) {
					// Set by onNotificationIQReceived when a packet id has been seen before; only
					// that packet's id is sent again.
					final NotificationIQPacket notificationIQ = (NotificationIQPacket) msg.obj;

                    scheduledThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Read again on the worker, because the context may be collected
                                // between posting and running.
                                Context service = contextRefrenece.get();
                                if (service != null) {
                                    NetUtils.updateMessage(service, configuration, String.valueOf(notificationIQ.getId()));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                } else if (msg.what == MESSAGE_TYPE_RECVMESSAGE || msg.what == MESSAGE_TYPE_RECVMESSAGE_NOW) {
                    final List<XMPPMessage> list;
                    // The size read outside the lock only avoids taking the lock when the list is
                    // empty; the check repeated inside the lock decides what is taken.
                    int size = xmppMessageList.size();
                    list = new ArrayList<>(size);
                    if (size > 0) {
                        synchronized (xmppMessageList) {
                            if (xmppMessageList.size() > 0) {
                                // Copying and then clearing under the lock gives the worker its
                                // own snapshot, while new arrivals start the next batch.
                                list.addAll(xmppMessageList);
                                xmppMessageList.clear();
                            }
                        }
                    }

                    if (list.size() > 0) {
                        scheduledThreadPool.execute(new Runnable() {

                            @Override
                            public void run() {
                                final Context service = contextRefrenece.get();
                                if (service != null) {
                                    NetUtils.updateMessage(service, configuration, list);
                                }
                            }
                        });
                    }

                    if (msg.what == MESSAGE_TYPE_RECVMESSAGE_NOW) {
                        XMPPMessage xmppMessage = (XMPPMessage) msg.obj;

                    }
                } else if (msg.what == MESSAGE_TYPE_RECVGROUPMESSAGE || msg.what == MESSAGE_TYPE_RECVGROUPMESSAGE_NOW) {
                    final List<XMPPMessage> list;
                    // Same drain-and-post steps as the normal queue, applied to the group-message
                    // queue.
                    int size = xmppGroupMessageList.size();
                    list = new ArrayList<>(size);
                    if (size > 0) {
                        synchronized (xmppGroupMessageList) {
                            if (xmppGroupMessageList.size() > 0) {
                                list.addAll(xmppGroupMessageList);
                                xmppGroupMessageList.clear();
                            }
                        }
                    }

                    if (list.size() > 0) {
                        scheduledThreadPool.execute(new Runnable() {

                            @Override
                            public void run() {
                                final Context service = contextRefrenece.get();
                                if (service != null) {
                                    NetUtils.updateMessage(service, configuration, list);
                                }
                            }
                        });
                    }

                    if (msg.what == MESSAGE_TYPE_RECVGROUPMESSAGE_NOW) {
                        XMPPMessage xmppMessage = (XMPPMessage) msg.obj;
                    }
                }
            }

        }

        /**
         * The HandlerThread must be started before getLooper is called, since getLooper waits for
         * the thread's looper. LOADLIST is the first message the handler receives.
         */
        public XmppTool(Context context, OnXMPPRegisterChangedEventListener listener) {
            this.context = context;
            this.listener = listener;
            this.configuration = new AndroidConfiguration(context);
            final HandlerThread ht = new HandlerThread("xmpp_tool_thread");
            ht.start();
            mXMPPHandler = new XMPPHandler(context, this, configuration, ht.getLooper());
            mXMPPHandler.sendEmptyMessage(XMPPHandler.MESSAGE_TYPE_LOADLIST);
        }

        public boolean isXMPPLogining() {
            return mCurrentIsLoging;
        }

        /**
         * Requires both connected and authenticated; connected but not authenticated is the only
         * state in which login sends credentials.
         */
        public boolean isXMPPLogined() {
            return con != null && con.isConnected() && con.isAuthenticated();
        }

        public boolean isConnected() {
            return con != null && con.isConnected();
        }

        /**
         * Calls the connection directly, so a connection must exist before this is called.
         */
        public boolean ping(long timeOut) {
            return con.ping(timeOut);
        }

        public void sendHeartBreak() {
            if (con != null)
                con.sendHeartBreak();
        }

        /**
         * Runs on a new thread because reconnecting blocks. The timestamp is reset before the
         * attempt, so messages in the next 10 seconds are batched.
         */
        public void reconnect() {
            if (con == null)
                return;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        lastSuccessfulManualPing = System.currentTimeMillis();
                        con.reconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        /**
         * Runs on a new thread for the same reason as reconnect, but leaves the batching timestamp
         * unchanged.
         */
        public void relogin() {
            if (con == null)
                return;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        con.relogin();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        /**
         * Adds this object again as the connection's notification IQ listener; it does nothing
         * when there is no connection.
         */
        public void checkConnection() {
            if (this.con != null)
                this.con.addNotificationIQReceivedListener(this);
        }

        public XMPPConnection getConnection() {
            return con;
        }

        /**
         * Builds a connection with TLS disabled and automatic reconnection allowed, using the
         * shared stream wrapper. Listeners are added only after connect succeeds. On XMPPException
         * the field is set back to null, so the next getConnection opens a new connection, and the
         * exception is thrown again.
         */
        private void openConnection(String server, int port) throws XMPPException {
            try {
                // Registers the PLAIN mechanism in SASLAuthentication's static table, so the
                // registration applies to every connection.
                SASLAuthentication.registerSASLMechanism("PLAIN", SASLPlainMechanism.class);
                ConnectionConfiguration connConfig = new ConnectionConfiguration(server, port);
                connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
                connConfig.setSASLAuthenticationEnabled(false);
                connConfig.setRosterLoadedAtLogin(false);
                connConfig.setReconnectionAllowed(true);
                connConfig.setSendPresence(true);
                connConfig.setDebuggerEnabled(true);

                // 连接使用加密的传输流
                con = new XMPPConnection(connConfig, xmppInputOutputStream);
                con.connect();
                con.addXMPPRegisterListener(xmppRegisterListener);
                con.addConnectionListener(connectionListener);
                con.addNotificationIQReceivedListener(this);
                // Starts the 10-second batching window from the moment the connection opens.
                lastSuccessfulManualPing = System.currentTimeMillis();
                if(PingManager.hasInstanceFor(con)) {
                    PingManager pingManager = PingManager.getInstanceFor(con);
                    pingManager.registerPingFailedListener(pingFailedListener);
                }
            } catch (XMPPException xe) {
                xe.printStackTrace();
                con = null;
                throw xe;
            }
        }

        /**
         * Covers three cases. With no connection it opens one; with a connection that is not
         * connected it calls connect on the same object, keeping its listeners; with a live
         * connection it returns it unchanged. A failed connect rethrows and leaves the field
         * pointing at the old connection.
         */
        public XMPPConnection getConnection(Configuration configuration) throws XMPPException {
            XMPPConnection.DEBUG_ENABLED = false;
            if (con == null) {
                openConnection(configuration.getImXMPPServer(), configuration.getImServerPort());
                Log.i(TAG, "IMXMPPServer" + configuration.getImXMPPServer()
                        + "  ImPort" + configuration.getImServerPort());
            } else if (con.isConnected() == false) {
                try {

                    con.connect();
                } catch (XMPPException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            return con;
        }

        public void closeConnection() {
            if (con != null) {
                try {
                    // Kept in a local because the field is set to null straight after the
                    // disconnect thread starts.
                    final XMPPConnection c = con;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                c.disconnect();
                            } catch (Throwable tr) {
                                tr.printStackTrace();
                            }
                        }
                    }).start();
                    con.removeXMPPRegisterListener(xmppRegisterListener);
                    con = null;
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }

            // Cleared even when no connection exists, so a close always ends the logging-in state.
            mCurrentIsLoging = false;
        }

        /**
         * Synchronized so concurrent logins run one after another. The flag stays true for the
         * whole attempt and is cleared in finally whether login succeeds or throws. Credentials
         * are sent only when the connection is connected but not yet authenticated, so calling
         * this while logged in only logs the user.
         */
        public synchronized void login(String userName, String password, String deviceToken)
                throws Exception {
            mCurrentIsLoging = true;
            try {
                XMPPConnection connection = this.getConnection(configuration);
                if (connection.isConnected() && !connection.isAuthenticated()) {

                    String pushType = null;

                    String versionName = ContextUtils.getVersionName(context);
                    String appKey = context.getString(R.string.app_channel_code);
                    String tokenType = "Android";
                    // 在登录时候需要添加token
                    String gAppKey = context.getString(R.id.server_appkey);
                    connection.login(userName, password, tokenType, deviceToken,
                            versionName, appKey, gAppKey, pushType);
                }
                Log.i(TAG, "Logged in as " + connection.getUser() + ";logined=" + connection.isAuthenticated());
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
            finally {
                mCurrentIsLoging = false;
            }
        }

        /**
         * Passes raw packets on only when the constructor's listener implements the widest
         * interface; registry listeners never get them.
         */
        @Override
        public void onXMPPPacketReceived(Packet pack) {
            if (listener instanceof OnXMPPSericeStatusChangedEventListener) {
                ((OnXMPPSericeStatusChangedEventListener) listener).onXMPPPacketReceived(pack);
            }
        }

        /**
         * A packet whose id was seen before only gets an acknowledgment queued. A new id is
         * recorded, and NORMAL, GROUPRECV and VERIFY packets are parsed and queued for
         * acknowledgment. SYSTEM packets are routed by their title.
         */
        @Override
        public void onNotificationIQReceived(NotificationIQPacket notificationIQ) {
            String messageid = notificationIQ.getId();

            if (!mHistoryList.contains(messageid)) {
                synchronized (mHistoryList) {
                    // Checked again under the lock, so that when two threads pass the unlocked
                    // check with the same id, only one of them processes the message.
                    if (mHistoryList.contains(messageid)) {
                        Message msg = mXMPPHandler.obtainMessage(XMPPHandler.MESSAGE_TYPE_UPDATEMESSAGE);
                        msg.obj = notificationIQ;
                        mXMPPHandler.sendMessage(msg);

                        return;

                    } else
                        mHistoryList.add(messageid);
                }

                int type = notificationIQ.getMessageType();

                MessageTypeEnum messageType = MessageTypeEnum.valueOf(type);
                if (messageType == MessageTypeEnum.NORMAL || messageType == MessageTypeEnum.GROUPRECV || messageType == MessageTypeEnum.VERIFY) {
                    Date messageDate = new Date();
                    XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.IN,
                            messageDate);
                    xmppMessage = this.processMessage(xmppMessage, notificationIQ, messageType, messageDate);
                    Log.i(TAG, "Reciver XMPPMessage" + xmppMessage);

                    // The window is measured from lastSuccessfulManualPing, which nothing here
                    // moves forward. For example, with the mark at 1000 ms, a message at 9000 ms
                    // is batched but one at 12500 ms (11500 ms later) is acknowledged at once.
                    // After that, every message is acknowledged at once until the next open or
                    // reconnect.
                    long currentTime = System.currentTimeMillis();
                    if (lastSuccessfulManualPing > 0) {
                        if (currentTime - lastSuccessfulManualPing > 10 * 1000) {
                            mXMPPHandler.addMessageImmediately(messageType, xmppMessage);
                        } else {
                            mXMPPHandler.addMessage(messageType, xmppMessage);
                        }

                    } else {
                        // On the first message while the mark is unset, the mark starts the window
                        // and the message is batched.
                        lastSuccessfulManualPing = currentTime;
                        mXMPPHandler.addMessage(messageType, xmppMessage);
                    }
                } else if (messageType == MessageTypeEnum.SYSTEM) {
                    // For SYSTEM packets the title carries the action. For deletegroupdata the
                    // message body must hold a non-empty group id, otherwise nothing is posted.
                    String action = notificationIQ.getTitle();
                    if ("deletegroupdata".equals(action)) {
                        String groupid = notificationIQ.getMessage();
                        if (!TextUtils.isEmpty(groupid)) {
                            Message msg = mXMPPHandler.obtainMessage(XMPPHandler.MESSAGE_TYPE_REMOVEGROUP);
                            msg.obj = notificationIQ;
                            mXMPPHandler.sendMessage(msg);
                        }

                    } else if ("updategroupsetting".equals(action)) {
                        Message msg = mXMPPHandler.obtainMessage(XMPPHandler.MESSAGE_TYPE_UPDATEGROUPSETTING);
                        msg.obj = notificationIQ;
                        mXMPPHandler.sendMessage(msg);
                    } else if ("updategroupdata".equals(action)) {
                        Message msg = mXMPPHandler.obtainMessage(XMPPHandler.MESSAGE_TYPE_UPDATEGROUPDATA);
                        msg.obj = notificationIQ;
                        mXMPPHandler.sendMessage(msg);
                    } else if ("exclusivelogin".equals(action)) {
                        // Parsed only so that listeners are notified; this message is not queued
                        // for acknowledgment.
                        Date messageDate = new Date();
                        XMPPMessage xmppMessage = new XMPPMessage(MessageOrientationEnum.IN,
                                messageDate);
                        xmppMessage = this.processMessage(xmppMessage, notificationIQ, messageType,
                                messageDate);
                    }
                }
            } else {
                Message msg = mXMPPHandler.obtainMessage(XMPPHandler.MESSAGE_TYPE_UPDATEMESSAGE);
                msg.obj = notificationIQ;
                mXMPPHandler.sendMessage(msg);
            }
        }

        /**
         * Copies the packet's fields onto the message and notifies all listeners on the calling
         * thread before the caller queues the acknowledgment. The timestamp, file type and
         * duration are parsed as numbers, and a non-numeric value throws NumberFormatException out
         * of this method before any listener is called.
         */
        private XMPPMessage processMessage(XMPPMessage xmppMessage, NotificationIQPacket notificationIQ,
                                           MessageTypeEnum messageType, Date messageDate) {

            // The server time is read as milliseconds since the epoch, so "5000" becomes new
            // Date(5000). An empty value or the text "null" in any letter case falls back to the
            // local receive time.
            if (!TextUtils.isEmpty(notificationIQ.getCreateTimestamp())
                    && !"null".equalsIgnoreCase(notificationIQ.getCreateTimestamp()))
                xmppMessage.setServerDateTime(new Date(Long.parseLong(notificationIQ.getCreateTimestamp())));
            else
                xmppMessage.setServerDateTime(messageDate);
            // When the packet has no file type, the message is treated as plain text
            // (FileTypeEnum.MESSAGE).
            if (!TextUtils.isEmpty(notificationIQ.getFileType()))
                xmppMessage.setFileType(FileTypeEnum.valueOf(Integer.parseInt(notificationIQ.getFileType())));
            else
                xmppMessage.setFileType(FileTypeEnum.MESSAGE);

            // The group id is copied only for group messages, so it stays unset on normal and
            // verify messages.
            if (messageType == MessageTypeEnum.GROUPRECV) {
                xmppMessage.setGroupId(notificationIQ.getGroupId());
            }

            xmppMessage.setSender(notificationIQ.getSender());
            xmppMessage.setReceiver(notificationIQ.getReceiver());
            xmppMessage.setSenderName(notificationIQ.getSenderName());
            xmppMessage.setReceiverName(notificationIQ.getReceiverName());

            xmppMessage.setTitle(notificationIQ.getTitle());
            xmppMessage.setFilePath(notificationIQ.getFile());
            xmppMessage.setOriginalFilePath(notificationIQ.getOriginFile());
            xmppMessage.setContent(notificationIQ.getMessage());
            xmppMessage.setMessageType(messageType);
            xmppMessage.setServerMessageId(notificationIQ.getId());
            xmppMessage.setVideoImageFile(notificationIQ.getVideopic());
            xmppMessage.setTextType(notificationIQ.getTextType());
            // The duration is left unset when the packet has none.
            if (!TextUtils.isEmpty(notificationIQ.getDuration()))
                xmppMessage.setDuration(Integer.parseInt(notificationIQ.getDuration()));

            // The constructor's listener always hears about a message before any registry
            // listener.
            listener.OnXMPPMessageReceived(xmppMessage, notificationIQ);
            for (OnXMPPMessageReceivedEventListener listener : mList) {
                Log.i(TAG, "processMessage 1================= " + xmppMessage.getContent());
                listener.OnXMPPMessageReceived(xmppMessage, notificationIQ);
            }

            return xmppMessage;
        }

        /**
         * No duplicate check: a listener added twice is called twice per message, and each
         * unregister call removes only one occurrence.
         */
        public static void registerXMPPMessageReceivedListener(
                OnXMPPMessageReceivedEventListener listener) {
            mList.add(listener);
        }

        public static void unregisterXMPPMessageReceivedListener(
                OnXMPPMessageReceivedEventListener listener) {
            mList.remove(listener);
        }


}
