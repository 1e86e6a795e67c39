package com.torbeno.android.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;

/**
 * Encodes credentials sent to the server (passwords, MQTT client id and password): the SHA-256
 * digest of the text's UTF-8 bytes, written as 64 lower-case hex digits. The server computes the
 * same to check them. Example: encode("abc") =
 * "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad".
 */
public class AuthTokenEncoder {

	public static String encode(String text) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			// every Java and Android runtime provides SHA-256
			throw new IllegalStateException(e);
		}
		byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			hex.append(Character.forDigit((b >> 4) & 0xf, 16));
			hex.append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}
}
