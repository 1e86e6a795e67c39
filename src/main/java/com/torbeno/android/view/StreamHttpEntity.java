/*
 * Request body that copies an input stream to the connection in 1024-byte chunks. It reports an
 * unknown length (-1), is not repeatable, and cannot be read back through getContent. writeTo
 * reads until end of stream but leaves closing it to the caller, as the upload task does.
 */
package com.torbeno.android.view;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.os.AsyncTask;

import org.apache.http.entity.AbstractHttpEntity;

class StreamHttpEntity extends AbstractHttpEntity {
	final AsyncTask task;
	private final InputStream content;
    public boolean isRepeatable() {
        return false;
    }
    public long getContentLength() {
        return -1;
    }
    public boolean isStreaming() {
        return false;
    }
    @Override
    public InputStream getContent() {
        throw new UnsupportedOperationException();
    }
    StreamHttpEntity(AsyncTask task, InputStream content) {
        super();
        this.task = task;
        this.content = content;
    }
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int l = content.read(buffer);
        while (l != -1) {
            out.write(buffer, 0, l);
            l = content.read(buffer);
        }
        out.flush();
    }
}
