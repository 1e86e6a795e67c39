package com.torbeno.android;

import java.util.HashMap;
import java.util.Map;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Handles the messages between the instant messenger service and its bound clients: what 1
 * registers the sender's replyTo as a client (the service side), what 200 is a notice to show
 * ("DISPLAY:" or "TOAST:", the client side); anything else is an acknowledgement.
 */
abstract class BaseMessageHandler extends Handler {
	/** The registered clients, by their binder. */
	final Map<IBinder, Messenger> clients = new HashMap<IBinder, Messenger>();

	BaseMessageHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.replyTo != null) {
				clients.put(msg.replyTo.getBinder(), msg.replyTo);
			}
			break;
		case 200:
			showInstantMessage(msg);
			break;
		default:
			handleAck(msg);
		}
	}

	public abstract void showInstantMessage(Message msg);

	public abstract void handleAck(Message msg);
}
