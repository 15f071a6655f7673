/*
 * Static entry point for networking helpers: initialize registers the native side, release queues
 * native cleanup on the GL thread, and the remaining methods pass their arguments straight to
 * SecurityUtils for AES decryption and encryption, Base64, MD5 and URL encoding.
 */
package com.minelor.spartanwar.utils.network;

import com.minelor.spartanwar.GameActivity;

public class NetUtils {

	public static native String fuck();
    private static native void initJNI();

	public static void initialize(){
		initJNI();
	}

	public static String aesDefaultDecrypt(byte[] bytes){
		return SecurityUtils.decryptToString(bytes);
	}

	public static  String aesDefaultEncrypt(String contentStr, String password){
        return SecurityUtils.encryptString(contentStr, password);
    }

	/**
	 * The native cleanup runs later on the GL thread, not before this method returns.
	 */
	public static void  release(){
		GameActivity.instance.glView.queueEvent(new NetReleaseTask());
	}

	public static String encodeBase64(String content){
		return SecurityUtils.base64Encode(content);
	}

	public static String md5Encode(String content){
		return SecurityUtils.md5(content);
	}

	public static String urlEncode(String content){
		return SecurityUtils.urlEncode(content);
	}

	public static String urlDecode(String content){
		return SecurityUtils.urlDecode(content);
	}

	static native void releaseJNI();
}
