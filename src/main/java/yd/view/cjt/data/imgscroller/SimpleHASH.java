/*
 * Produces lowercase hexadecimal SHA-1 digests of strings. It hashes the ISO-8859-1 bytes and
 * writes each byte as two hex digits.
 */
package yd.view.cjt.data.imgscroller;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SimpleHASH {

	/**
	 * 将字节流转换为十六进制字符串
	 */
	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();

		for (byte b : data) {
			// Each byte yields its high nibble first, then the loop runs once more for the low
			// nibble; for example 0x3F gives "3" then "f".
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				buf.append(0 <= halfbyte && halfbyte <= 9 ? (char) ('0' + halfbyte)
						: (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}

		return buf.toString();
	}

	/**
	 * 利用Java自带的Hash函数处理生成SHA1散列摘要, 调用上面方法返回对应16进制字符串
	 */
	public static String sha1(String text) {
		return convertToHex(SimpleHASH.hash("SHA-1", text));
	}

	/**
	 * 返回Hash算法的字节流
	 */
	private static byte[] hash(String hashType, String input) {
		// Stays null if the algorithm or charset is not available; the exception is only printed.
		byte[] bs = null;
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(hashType);
			if (md != null) {
				md.update(input.getBytes("iso-8859-1"), 0, input.length());
				bs = md.digest();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bs;
	}
}
