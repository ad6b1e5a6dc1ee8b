/*
 * Verifies a SHA1-with-RSA signature. The public key is Base64-decoded and read as an X.509 key,
 * the UTF-8 bytes of the payload are fed to the verifier, and the Base64-decoded signature is
 * checked. Any exception on the way, for example from an invalid key spec or a null payload, is
 * logged through SdkErrorLog and gives false, so callers only ever see true or false.
 */
package com.welvaren.net;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA校验
 */
public final class RsaVerifier {

	/**
	 * 校验参数的RSA签名
	 * 
	 * @param strOld
	 *            要校验的参数
	 * @param strEncrypt
	 *            RSA签名
	 * @param publicKey
	 *            RSA public key
	 * @return true-校验通过 false-校验未通过
	 * 
	 */
	public static boolean verify(String strOld, String strEncrypt,
			String publicKey) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64Codec.decode(publicKey);
			PublicKey pubKey = keyFactory
					.generatePublic(new X509EncodedKeySpec(encodedKey));

			java.security.Signature signature = java.security.Signature
					.getInstance("SHA1WithRSA");

			signature.initVerify(pubKey);
			signature.update(strOld.getBytes("utf-8"));

			return signature.verify(Base64Codec.decode(strEncrypt));
		} catch (Exception e) {
			e.printStackTrace();
			SdkErrorLog.logException(e);
		}

		return false;
	}
}
