/*
 * Encrypts or decrypts a whole byte array in one call, making a new cipher each time so no cipher
 * state is kept between calls.
 */
package com.dorrano.happyfarm.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES with the game's own key, for the order backups; decode undoes encode. */
public class EncryptUtil {

	private static final SecretKeySpec KEY = new SecretKeySpec("hF#b1ll!ng-0rd3r".getBytes(), "AES");

	public static byte[] encode(byte[] data) {
		return crypt(Cipher.ENCRYPT_MODE, data);
	}

	public static byte[] decode(byte[] data) {
		return crypt(Cipher.DECRYPT_MODE, data);
	}

	private static byte[] crypt(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			// PKCS5 padding rounds the output up to the next 16-byte block, so 10 bytes encrypt to
			// 16 and 16 bytes to 32; data that does not decrypt throws, and that is rethrown as
			// IllegalStateException.
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
