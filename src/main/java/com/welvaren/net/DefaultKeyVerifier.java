/*
 * Checks an RSA signature against a public key that is built in as a Base64 constant. The work is
 * passed to RsaVerifier.verify, which returns false on any failure instead of throwing.
 */
package com.welvaren.net;

/**
 * 使用默认的key校验签名
 */
public final class DefaultKeyVerifier {
	private static final String DEFAULT_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDOCQX+KNGjDiMrGrLVz2Cwc3cpAWj/NAuBHDuB6AfBmP4F82tQbQcAI0iDgDbUVOSc79PvddW/zeLv03fnvj8plbqAFDhOIKbfujjH1EXGsEQfIsJ1q6dReLzjOxG+v8QDCK6FNp00RWjagy+0nF/6qBtKeyMCdlLJrUX5AnnAhwIDAQAB";
	
	/**
	 * 使用默认的key校验签名
	 * 
	 * @param payload
	 * @param signStr
	 * @return
	 */
	public static boolean verifyWithDefaultKey(String payload, String signStr) {
		return RsaVerifier.verify(payload, signStr, DEFAULT_KEY);
	}
}
