/*
 * Request body that copies an input stream to the connection in 1024-byte chunks until read
 * returns -1. It reports an unknown length (-1), so no fixed Content-Length is sent, and it is not
 * repeatable, so it can be written only once. getContent is unsupported, and the stream is not
 * closed here.
 */
package com.torbeno.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

class StreamHttpEntity extends AbstractHttpEntity {
	private final InputStream stream;
	final UploadTask owner;

	StreamHttpEntity(UploadTask task, InputStream stream) {
		owner = task;
		this.stream = stream;
	}

	public boolean isRepeatable() {
		return false;
	}

	public long getContentLength() {
		return -1;
	}

	public InputStream getContent() {
		throw new UnsupportedOperationException();
	}

	public void writeTo(OutputStream outstream) throws IOException {
		byte[] buffer = new byte[1024];
		for (int l = stream.read(buffer); l != -1; l = stream.read(buffer)) {
			outstream.write(buffer, 0, l);
		}
		outstream.flush();
	}

	public boolean isStreaming() {
		return false;
	}
}
