/*
 * A thin wrapper over the java.util.Base64 encoder and MIME decoder.
 */
package com.talretix.lynkn.utils;

// Base64 text of bytes (CodeCUtils), standard alphabet with padding.
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	// Line breaks and other characters outside the alphabet are skipped.
	public static byte[] decode(String data) {
		// Malformed input still throws IllegalArgumentException.
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
