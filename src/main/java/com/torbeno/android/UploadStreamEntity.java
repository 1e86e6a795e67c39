/*
 * Request body for ImageUploadTask2 that copies one image's input stream into the connection in
 * 1024-byte chunks until read returns -1. Its length is reported as -1 (unknown), and it cannot be
 * repeated or read back through getContent. The task, not this class, closes the stream after the
 * request.
 */
package com.torbeno.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

class UploadStreamEntity extends AbstractHttpEntity {
	final ImageUploadTask2 owner;

	private final InputStream stream;

	UploadStreamEntity(ImageUploadTask2 task, InputStream stream) {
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
