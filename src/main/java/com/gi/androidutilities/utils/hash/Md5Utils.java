package com.gi.androidutilities.utils.hash;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	private static final char[] lowerDigits = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static final char[] upperDigits = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static byte[] md5(InputStream data) throws IOException {
		byte[] md5=null;
		MessageDigest messageDigest;
		try {
			// If MD5 is unavailable the trace is printed and null is returned.
			messageDigest = MessageDigest.getInstance("MD5");
			md5 = updateDigest(messageDigest, data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return md5;
	}

	/**
	 * Computes the hexadecimal representation of the given array of bytes. The
	 * obtained String will have two symbols for each given byte. Uses lower
	 * case letters.
	 */
	public static char[] toHex(byte[] data) {
		return toHex(data, true);
	}

	private static char[] toHex(byte[] data, boolean toLowerCase) {
		return encodeHex(data, toLowerCase ? lowerDigits : upperDigits);
	}

	private static char[] encodeHex(byte[] data, char[] toDigits) {
		int l = data.length;
		// Two characters per byte, so 16 digest bytes give 32 characters.
		char[] out = new char[l << 1];
		// two characters form the hex value.
		for (int i = 0, j = 0; i < l; i++) {
			// The high nibble gives the first character and the low nibble the second, for example
			// 0x3C becomes "3c".
			out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
			out[j++] = toDigits[0x0F & data[i]];
		}
		return out;
	}

	/**
	 * This method updates digest with data from input.
	 * 
	 * @return digested byte array
	 */
	private final static byte[] updateDigest(final MessageDigest messageDigest,
			final InputStream input) throws IOException {
		// 1KB buffer
		final byte[] buffer = new byte[1024];
		// readed data
		int read = input.read(buffer, 0, 1024);
		// loop to the end
		while (read > -1) {
			// Only the bytes read this time are hashed, so a short last read adds no stale buffer
			// bytes.
			messageDigest.update(buffer, 0, read);
			read = input.read(buffer, 0, 1024);
		}
		// gimme digest
		return messageDigest.digest();
	}

	public static String fileMd5(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			return String.valueOf(toHex(Md5Utils.md5(in)));
		} finally {
			in.close();
		}
	}
}
