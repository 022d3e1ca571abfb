/*
 * Encrypts and decrypts byte arrays with the TEA block cipher under a 128-bit key read as four
 * little-endian ints. encrypt() packs the data big-endian into word pairs behind a leading word
 * that holds the byte length, runs 32 rounds on each pair and serializes the result. decrypt()
 * reverses these steps and uses the stored length to trim the zero padding.
 */
package com.rennolix.jbf.util;

public class TEA {
	public static final String KEY = "TEA_KEY_PLACEHOLDER"; // key of config.enc, menu.enc and the server requests
	private int[] key;

	public TEA(byte[] keyBytes) {
		key = new int[4];
		if (keyBytes == null)
			throw new RuntimeException("Invalid key: Key was null");
		if (keyBytes.length < 16)
			throw new RuntimeException(
					"Invalid key: Length was less than 16 bytes");
		int off = 0;
		for (int i = 0; i < 4; i++) {
			key[i] = (keyBytes[off++] & 0xFF) | ((keyBytes[off++] & 0xFF) << 8)
					| ((keyBytes[off++] & 0xFF) << 16)
					| ((keyBytes[off++] & 0xFF) << 24);
		}
	}

	public byte[] encrypt(byte[] data) {
		// The word count is two per 8-byte block, rounded up, plus the length word; 10 bytes give
		// 2 blocks, 5 words and 20 output bytes.
		int[] X = new int[(data.length / 8 + (data.length % 8 == 0 ? 0 : 1)) * 2 + 1];

		X[0] = data.length;
		toWords(data, X, 1);
		encrypt(X);

		return toBytes(X, 0, X.length * 4);
	}

	public byte[] decrypt(byte[] data) {
		if (data.length % 4 != 0)
			return null;
		// Valid ciphertext is whole words with an odd count (the pairs plus the length word); any
		// other length returns null.
		if ((data.length / 4) % 2 != 1)
			return null;

		int[] X = new int[data.length / 4];
		toWords(data, X, 0);
		decrypt(X);

		return toBytes(X, 1, X[0]);
	}

	// 32 TEA rounds on each word pair after the leading length word
	private void encrypt(int[] X) {
		int y;
		int z;
		int sum;

		int iters = 32;
		int num = 1640531527;
		for (int c = 1; c < X.length; c += 2) {
			iters = 32;
			y = X[c];
			z = X[(c + 1)];
			sum = 0;
			while (iters-- > 0) {
				sum -= num;
				y += ((z << 4) + key[0] ^ z) + (sum ^ z >>> 5) + key[1];
				z += ((y << 4) + key[2] ^ y) + (sum ^ y >>> 5) + key[3];
			}
			X[c] = y;
			X[(c + 1)] = z;
		}
	}

	private void decrypt(int[] X) {
		int z;
		int y;

		int iters = 32;
		// Starts at the sum that encrypt reaches: 32 times -1640531527 wraps to -957401312, and
		// adding 1640531527 each round walks it back to 0.
		int num = -957401312;

		for (int c = 1; c < X.length; c += 2) {
			iters = 32;
			y = X[c];
			z = X[(c + 1)];
			num = -957401312;
			while (iters-- > 0) {
				z -= ((y << 4) + key[2] ^ y) + (num ^ y >>> 5) + key[3];
				y -= ((z << 4) + key[0] ^ z) + (num ^ z >>> 5) + key[1];
				num += 1640531527;
			}
			X[c] = y;
			X[(c + 1)] = z;
		}
	}

	private static void toWords(byte[] inbytes, int[] outints, int outptstart) {
		if (outptstart + inbytes.length / 4 > outints.length)
			return;
		int off = 24;
		int outint_ptr = outptstart;
		outints[outptstart] = 0;
		for (int i = 0; i < inbytes.length; i++) {
			outints[outint_ptr] |= (inbytes[i] & 0xFF) << off;
			if (off == 0) {
				off = 24;
				outint_ptr++;
				if (outint_ptr < outints.length)
					outints[outint_ptr] = 0;
			} else {
				off -= 8;
			}
		}
	}

	private static byte[] toBytes(int[] inints, int inintstart, int inintlen) {
		if (inintlen > (inints.length - inintstart) * 4)
			return null;
		byte[] outbytes = new byte[inintlen];

		int b = 0;
		for (int s = 0; s < inintlen; s++) {
			// Big-endian: byte b of a word is the word shifted right by 24-8b, matching the
			// packing in toWords.
			outbytes[s] = ((byte) (inints[inintstart] >> 24 - (b << 3)));
			b++;
			if (b == 4) {
				b = 0;
				inintstart++;
			}
		}
		return outbytes;
	}
}
