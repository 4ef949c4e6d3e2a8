package org.jalvevo.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The SDK server protocol's encoding of requests and answers: URL-safe Base64 of the UTF-8 text,
 * so a request can stand as the data parameter's value without URL encoding. It uses no key.
 */
public class DataTranslator {

	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static String encrypt(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
	}

	public static String decrypt(String data) {
		return new String(Base64.decode(data.trim(), FLAGS), StandardCharsets.UTF_8);
	}
}
