package com.app.net;

import java.math.BigInteger;
import java.security.MessageDigest;

public class FileNames {
	/**
	 * The cache file's base name for a URL: the hex MD5 of the URL, so it holds no path separator.
	 */
	public static String fromUrl(String url) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
		// %032x keeps the leading zeros that BigInteger drops, so the name always has 32 hex
		// digits.
		return String.format("%032x", new BigInteger(1, digest));
	}
}
