/*
 * Keeps a standing XMPP (Smack) connection to a push server and rebroadcasts each chat message
 * body it receives as an ACTION_MESSAGE intent. onCreate cancels the restart alarm, registers a
 * connectivity receiver and starts a daemon thread that checks every three minutes and calls
 * connect() when the connection is missing, dropped or unauthenticated. connect() builds a fresh
 * connection, logs in, sends an available presence and starts a second thread that resends
 * presence hourly. The connection field is shared by both threads and the receiver. onDestroy
 * stops the threads, disconnects and schedules the restart alarm.
 */
package all.qoo10.android.qstore.push.gdm;

import all.qoo10.android.qstore.QApplication;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.google.gson.annotations.SerializedName;

import net.sytador.qlibrary.Log.QLog;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class GDMService extends Service {
    private static final String TAG = "GDMService";

    /**
     * Action of the broadcast sent for each received push message; the body travels under
     * INTENT_MESSAGE_KEY.
     */
    public static final String ACTION_MESSAGE = "all.qoo10.android.qstore.push.MESSAGE";
    public static final String INTENT_MESSAGE_KEY = "Message";
    /**
     * Action fired by the restart alarm; GDMServiceRestarter starts the service again when it
     * receives it.
     */
    public static final String ACTION_RESTART_SERVICE = "all.qoo10.android.qstore.RESTART";

    /**
     * XMPP resource used at login; createThread replaces this default with "GDM::" plus the app's
     * user agent before the loop thread first connects.
     */
    private static String resourceId = "GDMClient";
    /**
     * Static flag that both loops read; it is seeded in onCreate and updated on each connectivity
     * broadcast, so the loops skip all work while offline.
     */
    private static boolean isNetworkAvailable = false;
    private XMPPConnection connection = null;

    /**
     * 1000 * 60 * 3 = 180,000 ms, the pause between connection checks.
     */
    private static final int sleepTime = 1000 * 60 * 3;
    private static final int presenceAvailableSleepTime = 1000 * 60 * 60; // 1 Hour

    private Thread thread = null;
    private Thread presenceThread = null;

    /**
     * Smack calls this on its own thread, so it only posts the body to handler, and the broadcast
     * is sent from handler's thread.
     */
    private MessageListener messageListener = new MessageListener() {
        @Override
        public void processMessage(final Chat chat, final Message message) {
            String messageString = message.getBody();
            QLog.i(TAG, "GDM Message - " + messageString);
            handler.sendMessage(handler.obtainMessage(0, messageString));
        }
    };

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the service.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            QLog.d(TAG, "Received message : " + msg.obj);
            Intent intent = new Intent();
            intent.setAction(ACTION_MESSAGE);
            intent.putExtra(INTENT_MESSAGE_KEY, (String) msg.obj);
            sendBroadcast(intent);
        }
    };


    /**
     * Binding is not supported; the service is only started.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cancels the repeating alarm that onDestroy schedules, so the restart broadcasts stop
        // once the service is running again.
        GDMServiceRestarter.unregisterRestartAlram(this);

        QLog.d(TAG, "onCreate");

        registerNetworkReciver();
        isNetworkAvailable = isNetworkAvailbe();
        createThread();
    }

    private void registerNetworkReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkBroadcastReceiver, filter);
    }

    private void unregisterNetworkReciver() {
        unregisterReceiver(networkBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Schedules the repeating restart broadcast so the service comes back after it is
        // destroyed.
        GDMServiceRestarter.registerRestartAlram(this);

        QLog.d(TAG, "onDestroy");

        unregisterNetworkReciver();
        destroyThread();
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * True only when there is an active network and it reports being connected.
     */
    private boolean isNetworkAvailbe() {
        boolean networkAvailable = false;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            networkAvailable = true;
        }

        return networkAvailable;
    }

    /**
     * TCP connection 확인  Thread...앱실행~종료시까지 유지+ 연결시 pushThread
     * Presence available 3600초 마다 설정
     */
    private void createThread() {
        resourceId = String.format("GDM::%s", QApplication.getQApplicationInfo().getUserAgent());
        if (thread == null) {
            QLog.i(TAG, "Try create thread.");
            thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // SystemClock.sleep does not throw on interrupt but keeps the interrupt
                        // status, so an interrupt from destroyThread ends this loop at the next
                        // check, up to three minutes later.
                        while (!thread.isInterrupted()) {
                            loop();
                            SystemClock.sleep(sleepTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        QLog.d(TAG, "Thread is dead!! " + e.toString());
                    }
                }
            });
            thread.setDaemon(true);
            thread.start();
            QLog.i(TAG, "Created thread.");
        }

        // Created but not started here; connect() starts it only after a successful login.
        if (presenceThread == null) {
            QLog.i(TAG, "Try create presenceThread.");
            presenceThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        while (!Thread.currentThread().isInterrupted()) {
                            presenceLoop();
                            SystemClock.sleep(presenceAvailableSleepTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        QLog.i(TAG, "presenceThread is dead!!");
                    }
                }
            });
            presenceThread.setDaemon(true);
        }
    }

    private void loop() {
        if (isNetworkAvailable == false) {
            QLog.i(TAG, "PushService Connect Exception : isNetworkAvailable Error");
            return;
        }

        GDMRegistrationHelper.PushConnectInfo connectInfo = GDMRegistrationHelper.getPushConnectInfo(this);
        // Without valid stored credentials there is nothing to log in with, so the check is
        // retried on the next pass.
        if (!GDMConnectInfoHelper.isValid(connectInfo)) {
            QLog.i(TAG, "PushService Connect Exception : GDMConnectInfoHelper.isValid Error");
            return;
        }

        XMPPConnection connection = this.connection; // the network receiver may set the field to null
        // Any of the three states triggers a full reconnect; connect() disconnects the old
        // connection first.
        if (connection == null || (connection.isConnected() == false) || (connection.isAuthenticated() == false)) {
            try {
                connect();
            } catch (Exception e) {
                QLog.i(TAG, "PushService Connect Exception : " + e.getMessage());
                e.printStackTrace();
            }
        } else if (connection.isConnected() && connection.isAuthenticated()) {
            QLog.i(TAG, "[" + this.thread.getName() + "]" + "[" + connection.getUser() + "]" + " PushServer cennected...");
        }
    }

    private void presenceLoop() {
        if (isNetworkAvailable == false) {
            QLog.i(TAG, "PushService Connect Exception ( presenceLoop ) : isNetworkAvailable Error");
            return;
        }

        XMPPConnection connection = this.connection;
        // Presence is sent only on a live, logged-in connection; otherwise the next hourly pass
        // tries again.
        if (connection != null && (connection.isConnected() == true) && (connection.isAuthenticated() == true)) {
            sendPresenceAvailable();
        }
    }

    /**
     * GDM 종료
     *
     * @throws XMPPException
     */
    public synchronized void disconnect() throws XMPPException {
        if (connection != null && connection.isConnected() == true) {
            connection.disconnect();
        }
    }

    /**
     * GDM 접속
     *
     * @throws XMPPException
     */
    public synchronized void connect() throws XMPPException {
        QLog.i(TAG, "Try GDM connect.");
        GDMRegistrationHelper.PushConnectInfo connectInfo = GDMRegistrationHelper.getPushConnectInfo(this);

        ConnectionConfiguration connConfig = new ConnectionConfiguration(
                connectInfo.getOpenfireDomain(), connectInfo.getPort());
        connConfig.setTruststoreType("BKS");
        connConfig.setTruststorePath("/system/etc/security/cacerts.bks");
        // With SASL off, login falls back to non-SASL authentication.
        connConfig.setSASLAuthenticationEnabled(false); // 오픈파이어 로그인 시 사용되는 설정
        // Security mode disabled means no TLS is negotiated, so the truststore settings above are
        // not exercised.
        connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        // Drops the previous connection before the field is replaced, so the old socket is not
        // left open.
        disconnect();
        connection = new XMPPConnection(connConfig);

        if (connection == null) {
            QLog.i(TAG, "PushService connection connect Error");
            return;
        }

        ChatManager chatManager = connection.getChatManager();
        // Registered before connect so every chat, including those the server opens, gets
        // messageListener before its first message arrives.
        chatManager.addChatListener(new ChatManagerListener() {

            @Override
            public void chatCreated(final Chat chat, final boolean createdLocally) {
                QLog.d(TAG, "Notification Server Chat Created : " + chat.toString());
                chat.addMessageListener(messageListener);
            }
        });
        connection.connect();

        String id = connectInfo.getPushClientId();
        String password = connectInfo.getPassword();

        // Logs in with the stored id and password under resourceId.
        connection.login(id, password, resourceId);
        sendPresenceAvailable();

        String user = connection.getUser();
        QLog.d(TAG, "PushService Connected : " + user);

        // Example: on the first connect the thread from onCreate is still NEW and is simply
        // started; on a reconnect the old thread is interrupted (it exits after its current
        // sleep), replaced by createThread, and the new one started.
        if (presenceThread != null && presenceThread.isAlive()) {
            presenceThread.interrupt();
        }
        if (presenceThread != null && presenceThread.getState() != Thread.State.NEW) {
            // createThread leaves the non-null loop thread alone, so only a new presence thread is
            // made, and resourceId is recomputed.
            presenceThread = null; // a thread starts only once: make a new one
            createThread();
        }
        if (presenceThread != null) {
            presenceThread.start();
            QLog.d(TAG, "Start presenceThread.");
        }
    }

    /**
     * Called right after login and by each presence pass; it reads the field once so a concurrent
     * null from the receiver is not seen halfway.
     */
    public void sendPresenceAvailable() {
        XMPPConnection connection = this.connection;
        if (connection != null) {
            Presence availablePacket = new Presence(Presence.Type.available);
            connection.sendPacket(availablePacket);
            QLog.i(TAG, "[" + (presenceThread.getName()) + "][" + (connection.getUser()) + "] PushServer sendPresenceAvailable...");
        }
    }

    /**
     * Gson maps the JSON keys app_code and data onto these fields.
     */
    public static class GDMMessage {
        @SerializedName("app_code")
        String appCode;
        @SerializedName("data")
        String msg;
    }

    private BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                QLog.i(TAG, "NetworkBroadcastReceiver...");
                // The assignment updates the shared flag and branches on its new value in one
                // step.
                if (isNetworkAvailable = isNetworkAvailbe()) {
                    // Only an existing connection is torn down here; if there was none, the loop
                    // thread connects on its next pass.
                    if (connection != null) {
                        connection.disconnect();
                        connection = null;
                        // connect() does blocking network calls, so it runs on its own thread
                        // rather than on the thread calling onReceive.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    connect();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                } else {
                    QLog.i(TAG, "Network Unavailable...");
                }
            }
        }
    };

    /**
     * Only interrupts the threads; each loop stops after its current sleep and the fields keep
     * their references.
     */
    private void destroyThread() {
        QLog.i(TAG, "Try destory thread.");
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            QLog.d(TAG, "Destroyed thread.");
        }
        QLog.i(TAG, "Try destory presenceThread.");
        if (presenceThread != null && presenceThread.isAlive()) {
            presenceThread.interrupt();
            QLog.d(TAG, "Destroyed presenceThread.");
        }
    }
}
