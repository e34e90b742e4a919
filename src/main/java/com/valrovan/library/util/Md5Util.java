/*
 * Computes lowercase hex MD5 digests of a file or a UTF-8 string with one MessageDigest created
 * once in a static block. Each call takes the lock, feeds its input and calls digest(), which also
 * resets the digest for the next caller. The lock is released in finally only if this thread holds
 * it. Any failure, including an interrupt while waiting for the lock, gives null.
 */
package com.valrovan.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

public class Md5Util {
	private static MessageDigest md5 = null;
	static {
		try {
			// If MD5 is unavailable, md5 stays null, and each later call fails inside its try and
			// returns null.
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	// Guards the shared MessageDigest instance
	private static ReentrantLock reentrantLock = new ReentrantLock(false);

	private static String bufferToHex(byte bytes[]) {
		StringBuffer stringbuffer = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {
			// Pads one-digit values: byte 0x0A gives "a" and becomes "0a", so a 16-byte digest
			// always yields 32 characters.
			if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
				stringbuffer.append("0").append(Integer.toHexString(0xFF & bytes[i]));
			} else {
				stringbuffer.append(Integer.toHexString(0xFF & bytes[i]));
			}
		}
		return stringbuffer.toString().toLowerCase();
	}

	public static String getMd5(File file) {
		FileInputStream in = null;

		try {
			reentrantLock.lockInterruptibly();
			in = new FileInputStream(file);
			FileChannel ch = in.getChannel();
			// Maps the whole file read-only, so a zero-length file hashes as empty input, and a
			// missing file throws and returns null.
			MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY,
					0, file.length());
			md5.update(byteBuffer);
			return bufferToHex(md5.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally {
			try {
				if (reentrantLock.isHeldByCurrentThread()) {
					reentrantLock.unlock();
				}
				// Closing the stream closes its channel as well.
				if (in != null) {
					in.close();
				}
			}catch (Exception e0){
				e0.printStackTrace();
			}
		}
	}


	public static String getMd5(String str) {
		String resultString = null;
		if (str != null) {
			try {
				reentrantLock.lockInterruptibly();
				md5.update(str.getBytes("UTF-8"));
				resultString = bufferToHex(md5.digest());
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				try {
					if (reentrantLock.isHeldByCurrentThread()) {
						reentrantLock.unlock();
					}
				}catch (Exception e0){
					e0.printStackTrace();
				}
			}
		}
		return resultString;
	}

}
