/*
 * Encrypts and decrypts byte arrays with AES under a key derived from a password: the constructor
 * hashes the password into the key and sets up one encrypting and one decrypting cipher, which
 * every later call reuses. Both operations return null rather than throwing when the cipher fails.
 */
package com.p2p;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private final String charsetName = "UTF-8";
	private final String algorithm = "AES";
	private final String transformation = "AES/ECB/PKCS7Padding";

	private byte[] _key;
	private String mPassword;
	Cipher decryptCipher, encryptCipher;

	/**
	 * With a null password nothing is set up, so decrypt returns null.
	 */
	public AesCipher(String password) {
		if (password == null)
			return;
		this._key = deriveKey(password);
		mPassword = password;
		try {
			decryptCipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			encryptCipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			SecretKeySpec key = new SecretKeySpec(_key, "AES");
			SecretKeySpec key2 = new SecretKeySpec(_key, "AES");
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
			encryptCipher.init(Cipher.ENCRYPT_MODE, key2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The AES key is the MD5 digest of the password.
	private byte[] deriveKey(String keyString) {
		return md5Digest(keyString);
	}

	/**
	 * An MD5 digest is always 16 bytes, so the key is a 128-bit AES key.
	 */
	private byte[] md5Digest(String message) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return md.digest(message.getBytes());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized byte[] decrypt(byte[] ciphertext) {
		if (mPassword == null)
			return null;
		byte[] plaintext;
		try {
			// Input whose length is not a multiple of 16 bytes, or whose padding is invalid, fails
			// here and yields null.
			plaintext = decryptCipher.doFinal(ciphertext);
		} catch (Exception e) {
			e.printStackTrace();
			new StringBuilder().append("fail leng:").append(ciphertext.length);
			return null;
		}
		return plaintext;
	}

	/**
	 * PKCS7 padding always adds at least one byte, so 20 input bytes give 32 and 16 give 32.
	 */
	public byte[] encrypt(byte[] ciphertext) {
		byte[] plaintext;
		try {
			plaintext = encryptCipher.doFinal(ciphertext);
		} catch (Exception e) {
			new StringBuilder().append("data.length:").append(ciphertext.length);
			e.printStackTrace();
			return null;
		}
		return plaintext;
	}

}
