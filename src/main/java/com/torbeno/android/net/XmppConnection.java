package com.torbeno.android.net;

import java.net.InetAddress;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import android.util.Log;

/**
 * The app's connection to the site server's XMPP server (Smack over plain TCP). It logs in as the
 * tablet, with its site name as user name and password, in the domain of the server's address;
 * the body of each message that arrives goes to the listener, in the order the server sent them.
 * connect() returns once logged in, or after logging why it could not.
 */
public class XmppConnection {
	private static final String TAG = "XmppConnection";

	private final MqttListener listener;
	private XMPPTCPConnection connection;

	public XmppConnection(MqttListener listener) {
		this.listener = listener;
	}

	public void connect(String host, int port, String siteName) {
		try {
			XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(host)
					.setHostAddress(InetAddress.getByName(host))
					.setPort(port)
					.setUsernameAndPassword(siteName, siteName)
					.setResource("LikSys")
					.setSecurityMode(SecurityMode.disabled)
					.build();
			connection = new XMPPTCPConnection(config);
			// a sync listener: the messages reach the listener one at a time, in order
			connection.addSyncStanzaListener(new StanzaListener() {
				@Override
				public void processStanza(Stanza stanza) {
					String body = ((Message) stanza).getBody();
					if (body != null) {
						listener.handleMessage(body);
					}
				}
			}, MessageTypeFilter.NORMAL_OR_CHAT);
			connection.connect().login();
		} catch (Exception e) {
			Log.e(TAG, "connect failed: " + e);
		}
	}

	public boolean isConnected() {
		return connection != null && connection.isAuthenticated();
	}

	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
