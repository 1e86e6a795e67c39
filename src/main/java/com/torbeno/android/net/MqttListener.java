package com.torbeno.android.net;

/**
 * Receives what arrives on an MqttConnection: each message's text (UTF-8), or
 * "MqttConnectLost:<cause>" when the connection to the broker drops.
 */
public interface MqttListener {

	void handleMessage(String message);
}
