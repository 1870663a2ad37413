/*
 * Turns the text into little-endian words with a length word, runs the XXTEA rounds over them with
 * a 16-byte key, and returns the words as URL-safe Base64; only encryption is here.
 */
package com.calnoto.utv.net;

import android.util.Base64;

import com.calnoto.utv.constants.MainConstants;

import java.nio.charset.StandardCharsets;

/** XXTEA (corrected block TEA) for the stat parameter of each request. */
public class XXTEA {
	private static final int DELTA = 0x9E3779B9;

	/** Encrypts the text with the client's secret key; the result is URL-safe Base64 without padding. */
	public static String encryptStat(String plain) {
		byte[] data = encrypt(plain.getBytes(StandardCharsets.UTF_8),
				MainConstants.SECRET_KEY.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
	}

	public static byte[] encrypt(byte[] data, byte[] key) {
		if (data.length == 0)
			return data;
		// The key is cut or zero-padded to 16 bytes, four words. Empty input is returned as it
		// came.
		return toBytes(encrypt(toInts(data, true), toInts(java.util.Arrays.copyOf(key, 16), false)));
	}

	private static int[] encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1)
			return v;
		// Rounds fall as the block grows: two words give 6 + 52 / 2 = 32 rounds, and with the
		// length word there are always at least two words.
		int z = v[n], y, sum = 0, e, p, q = 6 + 52 / (n + 1);
		while (q-- > 0) {
			sum += DELTA;
			e = sum >>> 2 & 3;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				z = v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			}
			y = v[0];
			z = v[n] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
		}
		return v;
	}

	/** Little-endian words; with the length, the byte count goes into an extra last word. */
	private static int[] toInts(byte[] data, boolean withLength) {
		int n = (data.length + 3) >>> 2;
		int[] result = new int[withLength ? n + 1 : n];
		for (int i = 0; i < data.length; i++)
			result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
		if (withLength)
			result[n] = data.length;
		return result;
	}

	private static byte[] toBytes(int[] data) {
		// The output keeps the length word: 5 input bytes make two data words plus one, so 12
		// bytes.
		byte[] result = new byte[data.length << 2];
		for (int i = 0; i < result.length; i++)
			result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
		return result;
	}
}
