package com.torbeno.android.net;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes text to a file. Each write opens the file, writes and closes it, since its caller
 * (BackupRunnable) never closes the writer.
 */
public class BackupFileWriter {
	private final File file;
	private boolean append;

	public BackupFileWriter(File file, boolean append) {
		this.file = file;
		this.append = append;
	}

	public void write(String text) throws IOException {
		FileWriter writer = new FileWriter(file, append);
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
		// a later write goes after this one
		append = true;
	}
}
