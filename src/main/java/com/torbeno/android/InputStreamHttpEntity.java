/*
 * Wraps an already open image stream as a one-shot POST body, which the HTTP client pulls through
 * writeTo in 1 KB chunks. The body reports no length and cannot be replayed.
 */
package com.torbeno.android;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

class InputStreamHttpEntity extends AbstractHttpEntity {
	final ImageUploadTask owner;
    private final InputStream content;

    InputStreamHttpEntity(ImageUploadTask imageUploadTask, InputStream img) {
		this.owner = imageUploadTask;
    	this.content = img;
	}

	@Override
    public boolean isRepeatable() {
        // The stream is used up by a single write, so the body cannot be sent again.
        return false;
    }

    @Override
    public long getContentLength() {
        return -1;
    }

    @Override
    public InputStream getContent() {
    	// The body is available only through writeTo.
    	throw new UnsupportedOperationException();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void writeTo(OutputStream stream) {
    	// Copies until read returns -1; the caller closes the stream, not this method.
    	try {
			byte[] buffer = new byte[1024];
			int len = content.read(buffer);
			while (len != -1) {
			    stream.write(buffer, 0, len);
			    len = content.read(buffer);
			}
	        stream.flush();
		} catch (Throwable t) {
			// writeTo here declares no checked exceptions, so a read or write IOException is
			// rethrown as it is, without wrapping.
			throw sneakyThrow(t);
		}
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it checks nothing at run time and the original throwable is
        // thrown.
        throw (T) thrown;
    }
}
