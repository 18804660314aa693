/*
 * Small string helpers that strip a file extension and check device user names and passwords
 * before they are sent.
 */
package com.talretix.lynkn.utils;

public class CheckString {

	// "a.b.png" gives "a.b"; a name without a dot is returned as it is.
	public static String getFileNameNoEx(String filename) {
		if (filename != null) {
			int dot = filename.lastIndexOf('.');
			if (dot > -1) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}

	// A device user name: 1 to 32 letters, digits or underscores.
	public static boolean checkDevuser(String user) {
		// matches requires the whole string to fit, so "cam 1" fails because of its space.
		return user != null && user.matches("[A-Za-z0-9_]{1,32}");
	}

	// A device password: up to 32 visible ASCII characters, no spaces; it may be empty.
	public static boolean checkDevpwd(String pwd) {
		return pwd != null && pwd.matches("[\\x21-\\x7E]{0,32}");
	}
}
