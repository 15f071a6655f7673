/*
 * Turns strings into encrypted, Base64, URL-encoded or MD5 forms and back. encryptString and
 * decryptToString wrap aesEncrypt and aesDecrypt, which return null rather than throw on a bad
 * key, bad IV or cipher error. The wrappers turn such failures into an empty string. A result
 * equal to the text "null" is also mapped to an empty string.
 */
package com.minelor.spartanwar.utils.network;

import android.util.Base64;

import com.minelor.spartanwar.utils.system.DebugUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {

	/**
	 * The one-argument encode uses the platform default charset; if it throws, the input is
	 * returned unchanged.
	 */
	public static String urlEncode(String input) {
		String result = input;
		try {
			result = URLEncoder.encode(input);
		} catch (Exception e) {
			DebugUtil.LogException("SecurityUtils", e);
		}
		return result;
	}

	/**
	 * A null or empty key falls back to NetUtils.fuck(). The key bytes must number 16, 24 or 32,
	 * otherwise aesEncrypt returns null, Base64 encoding of that null throws, and the catch leaves
	 * the result empty.
	 */
	public static String encryptString(String rawData, String key) {
		String encryptedData = "";

		if ((null == key) || (key.length() == 0)) {
			key = NetUtils.fuck();
		}

		try {
			// Passing a 16-byte IV selects CBC mode; the plaintext bytes use the platform default
			// charset, while decryptToString decodes as UTF-8.
			byte[] bytes = aesEncrypt(rawData.getBytes(), key.getBytes(), new byte[16]);
			encryptedData = Base64.encodeToString(bytes, Base64.NO_WRAP);
			encryptedData = urlEncode(encryptedData);

		} catch (NullPointerException e) {
			DebugUtil.LogException("SecurityUtils", e);
		} catch (Exception e) {
			DebugUtil.LogException("SecurityUtils", e); 
		}
		
		if (encryptedData.equals("null")) {
			encryptedData = "";
		}

		return encryptedData;
	}

	/**
	 * Expects raw cipher bytes, so callers must undo the URL and Base64 steps of encryptString
	 * first. It always uses the NetUtils.fuck() key, so it reverses only encryptString calls made
	 * without a key.
	 */
	public static String decryptToString(byte[] rawData) {
		String decryptedData = "";

		try {
			byte[] bytes = aesDecrypt(rawData, NetUtils.fuck().getBytes(), new byte[16]);

			decryptedData = new String(bytes, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			DebugUtil.LogException("SecurityUtils", e);
		} catch (NullPointerException e) {
			DebugUtil.LogException("SecurityUtils", e);
		} catch (Exception e) {
			DebugUtil.LogException("SecurityUtils", e);
		}

		if (decryptedData.equals("null")) {
			decryptedData = "";
		}
		
		return decryptedData;
	}

	/**
	 * A key of 16, 24 or 32 bytes selects AES-128, 192 or 256. A null IV selects ECB and a 16-byte
	 * IV selects CBC; any other key or IV length returns null after logging. A wrong key or bad
	 * padding makes doFinal throw, which is logged, and null is returned.
	 */
	public static byte[] aesDecrypt(byte[] encryptedContent, byte[] keyBytes, byte[] ivBytes) {

		if( (keyBytes == null) || (!((keyBytes.length == 16) || (keyBytes.length == 24) || (keyBytes.length == 32)))) {
			DebugUtil.LogErr("SecurityUtils", "key's bit length is not 128/192/256");
			return null;
		}
		
		if( ivBytes != null && ivBytes.length != 16 ) {
			DebugUtil.LogErr("SecurityUtils", "iv's bit length is not 16");
			return null;
		}
		
		byte[] decryptContent = null;
			
		try {
			
			Cipher cipher;
			if (ivBytes != null) {
				SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES/CBC/PKCS7Padding");
				cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
				IvParameterSpec iv = new IvParameterSpec(ivBytes);
				cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			} else {
				SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES/ECB/PKCS7Padding");
				cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			}
	
			decryptContent = cipher.doFinal(encryptedContent);
		} catch(Exception e) {
			DebugUtil.LogException("SecurityUtils", e);
		}
		
		return decryptContent;
	}
	
	public static String urlDecode(String input) {
		String result = input;
		try {
			result = URLDecoder.decode(input);
		} catch (Exception e) {
			DebugUtil.LogException("SecurityUtils", e);
		}
		return result;
	}

	/**
	 * Applies the same key and IV rules as aesDecrypt, but rejected lengths return null without
	 * logging.
	 */
	public static byte[] aesEncrypt(byte[] clearContent, byte[] keyBytes, byte[] ivBytes) {
		
		if( (keyBytes == null) || (!((keyBytes.length == 16) || (keyBytes.length == 24) || (keyBytes.length == 32)))) {
			return null;
		}
		
		if( ivBytes != null && ivBytes.length != 16 ) {
			return null;
		}
		
		byte[] encryptContent = null;
		try {
			
			Cipher cipher;
			if (ivBytes != null) {
				SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES/CBC/PKCS7Padding");
				cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
				IvParameterSpec iv = new IvParameterSpec(ivBytes);
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			} else {
				SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES/ECB/PKCS7Padding");
				cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			}
			
			encryptContent = cipher.doFinal(clearContent);
		} catch (Exception e) {
			DebugUtil.LogException("SecurityUtils", e);
		}

		return encryptContent;
	}
	
	/**
	 * Uses the platform default charset; NO_WRAP keeps the output on one line.
	 */
	public static String base64Encode(String clear) {		
		return Base64.encodeToString(clear.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * Each char is cut to its low 8 bits instead of being charset-encoded, so only ASCII input
	 * hashes the same as its UTF-8 bytes. The result is 32 uppercase hex digits, or an empty
	 * string if MD5 is unavailable.
	 */
	public static String md5(String string) {

		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			DebugUtil.LogException("SecurityUtils", e);
			return "";
		}

		char[] ss = string.toCharArray();
		byte[] bs = new byte[ss.length];
		for (int i = 0; i < ss.length; i++) {
			bs[i] = (byte) ss[i];
		}
		bs = digest.digest(bs);
		StringBuffer sb = new StringBuffer();
		for (int offset = 0; offset < bs.length; offset++) {
			int b = bs[offset];
			// The signed byte is made unsigned and values below 16 get a leading zero, e.g. -1
			// gives 255, printed as "ff", and 10 gives "0a"; the whole string is uppercased at the
			// end.
			if (b < 0) {
				b += 256;
			}
			if (b < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(b));
		}
		return sb.toString().toUpperCase();
	}
}
