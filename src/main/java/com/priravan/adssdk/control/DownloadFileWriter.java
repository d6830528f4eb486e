/*
 * Writes downloaded APK bytes to a local file so a download can continue where it stopped. open
 * creates the file at the task's APK path if needed, opens it for reading and writing, and moves
 * the file pointer to the byte count already recorded. writeBytes then appends at that position,
 * and close releases the file. Checked I/O errors leave each method as undeclared exceptions
 * through sneakyThrow.
 */
package com.priravan.adssdk.control;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.priravan.common.util.Logger;

class DownloadFileWriter {

	private RandomAccessFile file;
	final ApkDownloadTask owner;

	DownloadFileWriter(ApkDownloadTask owner) {
		this.owner = owner;
		file = null;
	}

	final void open() {
		try {
			this.file = createFile(owner.downloadInfo.getApkPath(),
					owner.getTotalBytes());
			// createFile logs and returns null on an IOException, so this turns that failure into
			// an exception for the caller.
			if (this.file == null)
				throw new IOException();
			// Seeking to the saved count makes later writes continue after bytes kept from an
			// earlier attempt rather than overwrite them from the start.
			this.file.seek(this.owner.downloadInfo.getDownloadedBytes());
		} catch (Throwable t) {
			throw DownloadFileWriter.<RuntimeException>sneakyThrow(t);
		}
	}

	private RandomAccessFile createFile(String path, long fileLength) {
		File file;
		file = new File(path);
		RandomAccessFile tempFile;
		try {
			file.createNewFile();
	
			tempFile = new RandomAccessFile(file, "rw");
			
			return tempFile;
		} catch (IOException ex) {
			Logger.error(ex);

		}
		return null;
	}

	/**
	 * Needs open to have run first; writes data[0..length) at the current position and advances it
	 * by length.
	 */
	void writeBytes(byte[] data, int length) {
		try {
			file.write(data, 0, length);
		} catch (Throwable t) {
			throw DownloadFileWriter.<RuntimeException>sneakyThrow(t);
		}
	}

	final void close() {
		try {
			if (file != null) {
				file.close();
				// Clearing the field makes a second close do nothing.
				file = null;
			}
		} catch (Throwable t) {
			throw DownloadFileWriter.<RuntimeException>sneakyThrow(t);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
