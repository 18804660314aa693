/*
 * Turns bytes into their XOR with a keystream derived from the key's UTF-8 bytes. Both public
 * methods go through rc4, which rebuilds its 256-entry state from the key on every call, so calls
 * share no state.
 */
package com.talretix.lynkn.utils;

import java.io.UnsupportedEncodingException;

// RC4 stream cipher (CodeCUtils): the same call with the same key both encrypts and decrypts.
public class RC4 {

	// Encrypts the UTF-8 bytes of data.
	public static byte[] encry_RC4_byte(String data, String key)
			throws UnsupportedEncodingException {
		return rc4(data.getBytes("utf-8"), key);
	}

	// Decrypts data and reads the result as UTF-8.
	public static String decry_RC4(byte[] data, String key)
			throws UnsupportedEncodingException {
		return new String(rc4(data, key), "utf-8");
	}

	private static byte[] rc4(byte[] data, String key)
			throws UnsupportedEncodingException {
		byte[] k = key.getBytes("utf-8");
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			// The key bytes are reused cyclically over the 256 swaps; a key with no bytes makes i
			// % k.length throw ArithmeticException.
			j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}
}
