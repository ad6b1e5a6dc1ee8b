/*
 * Recovers text that was encrypted with an RSA private key, given Base64 ciphertext and a Base64
 * X.509 public key. The key is parsed, the ciphertext is decoded and decrypted, and leading 0x00,
 * 0x01 and 0xFF bytes are skipped before the rest becomes a string. Any failure inside
 * decryptWithPublicKey is caught and yields null.
 */
package com.lanvelor.fnsdk.core;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

final class RsaUtil {

	private static String algorithm = "RSA";
	
	/**
	 * 从公钥Base64字符串进行 RSA 解密
	 * @param cipherText Base64 编码的密文
	 * @param publicKey Base64 编码的公钥
	 * @return 明文，失败时返回 null
	 */
	public static String decryptWithPublicKey(String cipherText, String publicKey) {
		if(cipherText != null) {
			try {
				PublicKey key = parsePublicKey(publicKey);
				byte[] cipherData = base64Decode(cipherText.getBytes());
				byte[] plainData = rsaDecrypt(cipherData, key);
				
				// 去除多余的字节
				int offset = 0;
				// If rsaDecrypt returned null, this loop throws and the catch below turns that
				// into null. For example, 00 01 FF FF 00 41 42 gives offset 5 and the string AB in
				// the platform default charset.
				for(byte b : plainData) {
					if(b == 0x01 || b == (byte) 0xFF || b == 0x00) {
						offset++;
						continue;
					}
					
					break;
				}
				return new String(plainData, offset, plainData.length-offset);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 解析 Base64 编码的 X509 公钥
	 * @param publicKey  外部传入的公钥信息
	 * @return PublicKey
	 */
	public static PublicKey parsePublicKey(String publicKey) throws Exception {
		// A null publicKey fails at getBytes and is reported as empty key data; each caught
		// failure is rethrown as a plain Exception carrying only a message.
		try {
			byte[] publicKeyData = base64Decode(publicKey.getBytes());
			// 实例化密钥工厂
			KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
			// x509 key
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyData);
			// 生成公钥
			RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(keySpec);
			return key;
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("无此算法");
		} catch (InvalidKeySpecException e) {
			throw new Exception("公钥非法");
		} catch (NullPointerException e) {
			throw new Exception("公钥数据为空");
		}
	}

	public static byte[] base64Decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
	
	/**
	 * RSA 解密
	 * @param cipherData 密文
	 * @param key 密钥
	 * @return 明文，失败时返回 null
	 */
	public static byte[] rsaDecrypt(byte[] cipherData, Key key) {
		byte[] temp = null;
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, key);
			temp = cipher.doFinal(cipherData);
		} catch (Exception e) { }
		return temp;
	}
}
