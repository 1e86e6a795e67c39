/*
 * Sends a fixed string as an HTTP request body, written straight to the output stream, with no
 * input stream and no declared length.
 */
package com.torbeno.android;

import android.app.Service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

class StringBodyEntity extends AbstractHttpEntity {
	final Service service;
	private final String content;

    StringBodyEntity(Service service, String content) {
		super();
		this.service = service;
		this.content = content;
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}

	@Override
	public long getContentLength() {
		// Returning -1 tells HttpClient the length is unknown.
		return -1;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public InputStream getContent() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// getBytes uses the platform default charset, which is UTF-8 on Android.
		outstream.write(content.getBytes());
		outstream.flush();
	}

}
