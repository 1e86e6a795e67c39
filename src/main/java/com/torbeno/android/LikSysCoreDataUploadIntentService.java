package com.torbeno.android;

/**
 * The upload service chosen when R.string.upload_method is "xmpp". It takes the same extras as
 * OrdersUploadService and sends the orders the same way, to the upload site's web port.
 */
public class LikSysCoreDataUploadIntentService extends OrdersUploadService {
	private static final String TAG = LikSysCoreDataUploadIntentService.class.getName();

	public LikSysCoreDataUploadIntentService() {
		super(TAG);
	}
}
