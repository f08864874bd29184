/*
 * Turns strings into Base64 AES ciphertext and back, building a new Cipher on each call from the
 * UTF-8 bytes of the key, so instances keep no state.
 */
package com.rensalia.dotoolkit.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 16-byte key; the encrypted text travels as Base64.
 */
public class EncryptDecrypt {

	public static String ALGORITHM = "AES";

	public String encrypt(String key, String text) throws Exception {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(String key, String text) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// The key length counts UTF-8 bytes, so a non-ASCII character counts more than once; a
		// length AES rejects makes init throw.
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
		return cipher;
	}
}
