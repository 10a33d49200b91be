/*
 * Stand-in for the GDM push server (an XMPP server), for tests and the start command. Not part of the
 * app: plain TCP on localhost:15222 with the part of XMPP that Smack 3.2.1 uses for a non-SASL login
 * with TLS disabled (stream header with an id, features without STARTTLS, jabber:iq:auth get and set
 * checked against the accounts it holds, an empty answer to other queries such as the roster,
 * available presences counted), and it sends chat messages to the users logged in.
 */
package standin;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class XmppServer {

    public static final int PORT = 15222;
    public static final String DOMAIN = "localhost";

    private static XmppServer sRunning;

    private final ServerSocket mServerSocket;
    private final Map<String, String> mAccounts = new ConcurrentHashMap<String, String>();
    private final Map<String, Session> mSessions = new ConcurrentHashMap<String, Session>();
    private final AtomicInteger mIds = new AtomicInteger();
    private final AtomicInteger mPresences = new AtomicInteger();

    private XmppServer() throws IOException {
        mServerSocket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread session = new Thread(new Session(mServerSocket.accept()), "xmpp-standin-session");
                        session.setDaemon(true);
                        session.start();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "xmpp-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the server on {@link #PORT}, stopping one that an earlier test left running. */
    public static synchronized XmppServer start() throws IOException {
        stopRunning();
        sRunning = new XmppServer();
        return sRunning;
    }

    public static synchronized void stopRunning() {
        if (sRunning != null) {
            try {
                sRunning.mServerSocket.close();
            } catch (IOException e) {
                // already closed
            }
            for (Session session : sRunning.mSessions.values()) {
                session.close();
            }
            sRunning = null;
        }
    }

    public void stop() {
        stopRunning();
    }

    public void addAccount(String user, String password) {
        mAccounts.put(user, password);
    }

    public boolean isLoggedIn(String user) {
        return mSessions.containsKey(user);
    }

    /** How many available presences the clients have sent. */
    public int presences() {
        return mPresences.get();
    }

    /** Sends a chat message with this body to the user's session; false when the user is not logged in. */
    public boolean sendChat(String user, String body) {
        Session session = mSessions.get(user);
        if (session == null) {
            return false;
        }
        return session.write("<message to='" + escape(user + "@" + DOMAIN + "/" + session.mResource) + "' from='gdm@" + DOMAIN
                + "' type='chat' id='push" + mIds.incrementAndGet() + "'><body>" + escape(body) + "</body></message>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    /** One client connection: reads its stanzas and answers them. */
    private class Session implements Runnable {
        private final Socket mSocket;
        private Writer mOut;
        private String mUser;
        private String mResource;

        Session(Socket socket) {
            mSocket = socket;
        }

        @Override
        public void run() {
            try {
                mOut = new OutputStreamWriter(mSocket.getOutputStream(), StandardCharsets.UTF_8);
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8));
                String name = null, type = null, id = null, namespace = null;
                Map<String, String> fields = new HashMap<String, String>();
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    int depth = parser.getDepth();
                    if (event == XmlPullParser.START_TAG && depth == 1) {
                        write("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                                + " xmlns:stream='http://etherx.jabber.org/streams' from='" + DOMAIN + "' id='s"
                                + mIds.incrementAndGet() + "' version='1.0'><stream:features></stream:features>");
                    } else if (event == XmlPullParser.START_TAG && depth == 2) {
                        name = parser.getName();
                        type = parser.getAttributeValue(null, "type");
                        id = parser.getAttributeValue(null, "id");
                        namespace = null;
                        fields.clear();
                    } else if (event == XmlPullParser.START_TAG && depth == 3) {
                        namespace = parser.getNamespace();
                    } else if (event == XmlPullParser.START_TAG && depth == 4) {
                        fields.put(parser.getName(), parser.nextText());
                    } else if (event == XmlPullParser.END_TAG && depth == 2 && "iq".equals(name)) {
                        answerIq(type, id, namespace, fields);
                    } else if (event == XmlPullParser.END_TAG && depth == 2 && "presence".equals(name) && type == null) {
                        mPresences.incrementAndGet();
                    } else if (event == XmlPullParser.END_TAG && depth == 1) {
                        break;
                    }
                }
            } catch (Exception e) {
                // the client went away or the server stopped
            } finally {
                close();
            }
        }

        private void answerIq(String type, String id, String namespace, Map<String, String> fields) {
            if (!"jabber:iq:auth".equals(namespace)) {
                write("<iq type='result' id='" + escape(id) + "'>" + (namespace == null ? "" : "<query xmlns='" + escape(namespace) + "'/>") + "</iq>");
            } else if ("get".equals(type)) {
                // Only username, password and resource fields are offered, with no digest field,
                // so a client can log in here only by sending the plain password.
                write("<iq type='result' id='" + escape(id) + "'><query xmlns='jabber:iq:auth'><username>"
                        + escape(String.valueOf(fields.get("username"))) + "</username><password/><resource/></query></iq>");
            } else {
                String user = fields.get("username");
                String password = (user == null) ? null : mAccounts.get(user);
                if (password == null || !password.equals(fields.get("password"))) {
                    write("<iq type='error' id='" + escape(id) + "'><error code='401' type='auth'>"
                            + "<not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                    return;
                }
                mUser = user;
                // Unlike XEP-0078, which refuses an auth set without a resource, a set with none
                // is accepted here and the resource stays null.
                mResource = fields.get("resource");
                // A second login of the same user replaces the first session in this map without
                // closing it, so sendChat reaches only the newest connection, whereas a real
                // server keeps a session for each resource.
                mSessions.put(user, this);
                write("<iq type='result' id='" + escape(id) + "'/>");
            }
        }

        synchronized boolean write(String xml) {
            try {
                mOut.write(xml);
                mOut.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            if (mUser != null) {
                mSessions.remove(mUser, this);
            }
            try {
                mSocket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
