/*
 * Streams a multipart entity through a counting filter, so a listener sees the running total of
 * bytes written so far rather than each chunk's size.
 */
package com.lormelix.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 写出时报告已发送的字节数（listener 可为 null）
 */
public class ProgressMultipartEntity extends MultipartEntity {

	public interface MEProgressListener {
		void transferred(long num);
	}

	private final MEProgressListener listener;

	public ProgressMultipartEntity(MEProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new filter is made on every writeTo call, so the count restarts at zero each time the
		// entity is written; writes of 4096 then 100 bytes report 4096 and then 4196.
		super.writeTo(new FilterOutputStream(outstream) {
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Writing the whole array straight to out skips FilterOutputStream's
				// byte-at-a-time loop, and write(byte[]) also ends up here.
				out.write(b, off, len);
				progress(len);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				progress(1);
			}

			private void progress(int len) {
				transferred += len;
				if (listener != null)
					listener.transferred(transferred);
			}
		});
	}
}
