package com.torbeno.util;

import java.nio.charset.StandardCharsets;

/** Turns the bytes of a server reply into its text; the server writes UTF-8. */
public class Codec {

	public static String decode(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}
}
