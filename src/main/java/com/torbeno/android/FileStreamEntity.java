/*
 * Wraps an already-open InputStream as a one-shot HTTP request body. writeTo copies the stream to
 * the connection in 1024-byte chunks; ImageUploadTask3 uses it to send each photo.
 */
package com.torbeno.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

class FileStreamEntity extends AbstractHttpEntity {
  private final InputStream stream;

  FileStreamEntity(final InputStream stream) {
      super();
      this.stream = stream;
  }

  /**
   * The stream is consumed by the first writeTo, so the body cannot be resent.
   */
  public boolean isRepeatable() {
      return false;
  }

  /**
   * -1 reports an unknown content length to the HTTP client.
   */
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

  public void writeTo(final OutputStream outstream) throws IOException {
            byte data[] = new byte[1024];
            int count = stream.read(data);
            while (count != -1) {
              outstream.write(data, 0, count);
              count = stream.read(data);
            }
            outstream.flush();
  }
}
