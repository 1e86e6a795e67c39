package com.torbeno.android;

/**
 * Sends the user's registration details to the registration server
 * (processUpdateRegisterInfoDetail.action); the reply is not used.
 */
class RegisterDetailUpdateTask extends UrlFetchTask {

	public RegisterDetailUpdateTask(LikSysAdvActivity activity) {
		super(activity);
	}
}
