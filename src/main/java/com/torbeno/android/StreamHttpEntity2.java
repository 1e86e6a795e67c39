/*
 * Upload request body that copies an input stream to the connection in 1024-byte chunks as the
 * request is written. It reports an unknown length, cannot be repeated and offers no readable
 * content, so the stream is sent once only.
 */
package com.torbeno.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

class StreamHttpEntity2 extends AbstractHttpEntity {
	final ImageUploadTask4 task;
	private final InputStream stream;

	StreamHttpEntity2(ImageUploadTask4 task, InputStream stream)
	{
			this.task = task;
			this.stream = stream;
	}

	public boolean isRepeatable() {
		return false;
	}

	@Override
	public long getContentLength() {
		return -1L;
	}

	public boolean isStreaming() {
		return false;
	}

	@Override
	public InputStream getContent() {
		throw new UnsupportedOperationException();
	}

	public void writeTo(OutputStream out) throws IOException {
		byte buffer[] = new byte[1024];
		for (int read = stream.read(buffer); read != -1; read = stream.read(buffer)) {
			out.write(buffer, 0, read);
		}

		out.flush();
	}
}
