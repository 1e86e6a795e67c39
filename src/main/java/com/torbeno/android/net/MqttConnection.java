package com.torbeno.android.net;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import android.util.Log;

/**
 * The app's connection to the message queue: a Paho MQTT client over TLS, trusting the
 * certificates of the bundled trust store (res/raw/jssecacerts, opened as SslHttpClientFactory
 * does). connect() returns at once and the connection comes up in the background, so callers poll
 * isConnected(), which holds once the client is connected and subscribed. It subscribes to the topic "<companyNo>/<clientId>"; the server
 * publishes there what is meant for this client. Each message's text goes to the listener, and a
 * dropped connection is told to it as "MqttConnectLost:<cause>".
 */
public class MqttConnection implements MqttCallback {
	private static final String TAG = "MqttConnection";

	private final MqttListener listener;
	private SSLSocketFactory socketFactory;
	private MqttAsyncClient client;
	/** Set once the subscription stands, so that nothing published after isConnected() is missed. */
	private volatile boolean subscribed;

	public MqttConnection(MqttListener listener) {
		this.listener = listener;
	}

	/** Reads the trust store once, so later reconnects need no new stream. */
	public void setTrustStore(InputStream trustStore) {
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(trustStore, SslHttpClientFactory.PASSPHRASE.toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmf.getTrustManagers(), null);
			socketFactory = sslContext.getSocketFactory();
		} catch (GeneralSecurityException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
		} catch (IOException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
		} finally {
			try {
				trustStore.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void connect(String host, int port, final String clientId, String user, final String companyNo,
			String password) {
		subscribed = false;
		try {
			client = new MqttAsyncClient("ssl://" + host + ":" + port, clientId, new MemoryPersistence());
			client.setCallback(this);
			MqttConnectOptions options = new MqttConnectOptions();
			options.setCleanSession(true);
			options.setUserName(user);
			options.setPassword(password.toCharArray());
			options.setSocketFactory(socketFactory);
			final MqttAsyncClient connecting = client;
			client.connect(options, null, new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken token) {
					try {
						connecting.subscribe(companyNo + "/" + clientId, 1, null, new IMqttActionListener() {
							@Override
							public void onSuccess(IMqttToken token) {
								subscribed = true;
							}

							@Override
							public void onFailure(IMqttToken token, Throwable cause) {
								Log.e(TAG, "subscribe failed: " + cause);
							}
						});
					} catch (MqttException e) {
						Log.e(TAG, "subscribe failed: " + e);
					}
				}

				@Override
				public void onFailure(IMqttToken token, Throwable cause) {
					Log.e(TAG, "connect failed: " + cause);
				}
			});
		} catch (MqttException e) {
			Log.e(TAG, "connect failed: " + e);
		}
	}

	public boolean isConnected() {
		return client != null && client.isConnected() && subscribed;
	}

	public void disconnect() throws MqttException {
		if (client == null) {
			return;
		}
		try {
			if (client.isConnected()) {
				client.disconnect().waitForCompletion();
			}
			client.close();
		} finally {
			client = null;
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		listener.handleMessage("MqttConnectLost:" + cause);
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		listener.handleMessage(new String(message.getPayload(), StandardCharsets.UTF_8));
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
