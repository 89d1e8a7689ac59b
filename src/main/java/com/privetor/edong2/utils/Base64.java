package com.privetor.edong2.utils;

import java.io.ByteArrayOutputStream;

/**
 * Base64 编码/解码（标准字母表，带 = 填充，不换行）。Written in plain Java so it runs on every API
 * level and off-device. Used for the stored user and token in Settings and for local avatar file
 * names.
 */
public class Base64 {

	private static final char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	private static final int[] DECODABET = new int[128];

	static {
		for (int i = 0; i < DECODABET.length; i++) {
			DECODABET[i] = -1;
		}
		for (int i = 0; i < ALPHABET.length; i++) {
			DECODABET[ALPHABET[i]] = i;
		}
		// The URL-safe letters are accepted too when decoding.
		DECODABET['-'] = 62;
		DECODABET['_'] = 63;
	}

	private Base64() {
	}

	/**
	 * Encodes the bytes on one line, padded with '=' to a multiple of 4 characters. For example
	 * "abc" gives "YWJj" and "ab" gives "YWI=". Null gives null.
	 */
	public static String encodeBytes(byte[] source) {
		if (source == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder((source.length + 2) / 3 * 4);
		int i = 0;
		for (; i + 2 < source.length; i += 3) {
			int n = ((source[i] & 0xff) << 16) | ((source[i + 1] & 0xff) << 8) | (source[i + 2] & 0xff);
			sb.append(ALPHABET[(n >> 18) & 0x3f]);
			sb.append(ALPHABET[(n >> 12) & 0x3f]);
			sb.append(ALPHABET[(n >> 6) & 0x3f]);
			sb.append(ALPHABET[n & 0x3f]);
		}
		int rest = source.length - i;
		if (rest == 1) {
			int n = (source[i] & 0xff) << 16;
			sb.append(ALPHABET[(n >> 18) & 0x3f]);
			sb.append(ALPHABET[(n >> 12) & 0x3f]);
			sb.append("==");
		} else if (rest == 2) {
			int n = ((source[i] & 0xff) << 16) | ((source[i + 1] & 0xff) << 8);
			sb.append(ALPHABET[(n >> 18) & 0x3f]);
			sb.append(ALPHABET[(n >> 12) & 0x3f]);
			sb.append(ALPHABET[(n >> 6) & 0x3f]);
			sb.append('=');
		}
		return sb.toString();
	}

	/**
	 * Decodes Base64 text given as bytes. Whitespace and line breaks are skipped and decoding
	 * stops at the first '='.
	 *
	 * @throws IllegalArgumentException if a character is not Base64
	 */
	public static byte[] decode(byte[] source) {
		if (source == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(source.length * 3 / 4);
		int buffer = 0;
		int bits = 0;
		for (int i = 0; i < source.length; i++) {
			int c = source[i] & 0xff;
			if (c == '=') {
				break;
			}
			if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
				continue;
			}
			int v = c < DECODABET.length ? DECODABET[c] : -1;
			if (v < 0) {
				throw new IllegalArgumentException("Bad Base64 character: " + (char) c);
			}
			buffer = ((buffer << 6) | v) & 0xffffff;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				out.write((buffer >> bits) & 0xff);
			}
		}
		return out.toByteArray();
	}
}
