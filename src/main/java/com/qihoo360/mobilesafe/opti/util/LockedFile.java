/*
 * Reads a primary or a backup file under an exclusive file lock, and deletes either on request.
 * Each read goes through withLock, which calls tryLock up to three times, 100 ms apart, and runs
 * the callback only once it holds the lock. The callback reads at most 4 KB and turns the bytes
 * into a string with the platform charset. If no lock is obtained or an I/O error occurs, the read
 * yields null.
 */
package com.qihoo360.mobilesafe.opti.util;

import android.os.SystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class LockedFile {

	private static final String TAG = "c";
	private final File primaryFile;
	private final File backupFile;

	public LockedFile(File primaryFile, File backupFile) {
		this.primaryFile = primaryFile;
		this.backupFile = backupFile;
	}

	private String readContent(FileChannel channel) {
		String str = null;
		try {
			ByteBuffer buffer = ByteBuffer.allocate(4 * 1024);
			// A single read, so content beyond 4096 bytes is dropped and an empty file gives null.
			int size = channel.read(buffer);
			if (size <= 0) {
				return null;
			}
			byte[] bytes = new byte[size];
			((Buffer) buffer).position(0);
			// The buffer was rewound to position 0 so this copies the bytes just read.
			buffer.get(bytes);
			str = bytesToString(bytes);
		} catch (IOException e) {
		}
		return str;
	}

	private String bytesToString(byte[] bytes) {
		return new String(bytes);
	}

	/**
	 * 带lock的FileChannel
	 * 只有拿到文件锁后才会回调 onChannel
	 */
	private static boolean withLock(File file, ChannelCallback callback) {
		RandomAccessFile raf = null;
		FileChannel channel = null;
		FileLock lock = null;
		try {
			// Mode "rw" creates the file when missing, so reading an absent file leaves an empty
			// one behind and yields null.
			raf = new RandomAccessFile(file, "rw");
			channel = raf.getChannel();
			int n = 0;
			// 最多尝试三次加锁
			while (lock == null && ++n < 4) {
				lock = channel.tryLock();
				if (lock == null) {
					SystemClock.sleep(100);
				}
			}

			if (lock != null) {
				callback.onChannel(channel);
			}

		} catch (FileNotFoundException e) {
			// ignore
		} catch (IOException e) {
			// ignore
		} finally {
			// The lock is released before the channel and file are closed; an exception from one
			// close skips those after it.
			try {
				if (lock != null) {
					lock.release();
				}
				if (channel != null) {
					channel.close();
				}
				if (raf != null) {
					raf.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}
		return true;
	}

	public String readPrimary() {
		// The one-element array lets the anonymous callback hand back its result; it stays null
		// when the callback never ran.
		final String[] result = new String[1];
		withLock(primaryFile, new ChannelCallback() {
			@Override
			public void onChannel(FileChannel channel) {
				result[0] = readContent(channel);
			}
		});
		return result[0];
	}

	public void deletePrimary() {
		if (primaryFile != null && primaryFile.exists()) {
			primaryFile.delete();
		}
	}

	public String readBackup() {
		final String[] result = new String[1];
		withLock(backupFile, new ChannelCallback() {
			@Override
			public void onChannel(FileChannel channel) {
				result[0] = readContent(channel);
			}
		});
		return result[0];
	}

	public void deleteBackup() {
		if (backupFile != null && backupFile.exists()) {
			backupFile.delete();
		}
	}

	private interface ChannelCallback {
		void onChannel(FileChannel channel);
	}

}
