package com.torbeno.android;

import android.os.Message;

/** The instant messenger service's side: it registers clients and shows nothing itself. */
class MessengerHandler extends BaseMessageHandler {
	final InstantMessengerMqttService service;

	MessengerHandler(InstantMessengerMqttService service) {
		this.service = service;
	}

	@Override
	public void showInstantMessage(Message msg) {
	}

	@Override
	public void handleAck(Message msg) {
	}
}
