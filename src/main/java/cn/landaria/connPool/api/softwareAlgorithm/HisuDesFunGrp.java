/*
 * Software DES helpers that convert between hex text and bytes through HisuStrFunGrp. Key
 * generation draws from one static SecureRandom, and DES_3 runs one 8-byte block through the JDK
 * DESede cipher.
 */
package cn.landaria.connPool.api.softwareAlgorithm;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.landaria.connPool.commons.HisuStrFunGrp;

/**
 * DES算法函数
 */
public class HisuDesFunGrp {
	private static final SecureRandom random = new SecureRandom();

	/*
	 * 产生指定字节数的随机密钥，返回十六进制字符串
	 */
	public static String genDesKeyOfSpecLen(int len) {
		// len counts bytes, so 16 gives 32 hex digits; a negative len throws.
		byte[] key = new byte[len];
		random.nextBytes(key);
		return HisuStrFunGrp.bcdhex_to_aschex(key);
	}

	/*
	 * 双倍长密钥3DES加解密一个数据块
	 * @param data 16位十六进制数据
	 * @param key 32位十六进制密钥
	 * @param flag 0加密，1解密
	 * @return 16位十六进制结果，输入错误时为null
	 */
	public static String DES_3(String data, String key, int flag) {
		if (data == null || key == null || data.length() != 16 || key.length() != 32
				|| !HisuPubStr.isHex(data + key) || (flag != 0 && flag != 1)) {
			return null;
		}
		try {
			byte[] key16 = HisuStrFunGrp.aschex_to_bcdhex(key);
			// Repeating the first 8 key bytes turns K1K2 into K1K2K1, the 24-byte form DESede
			// expects for two-key triple DES.
			byte[] key24 = new byte[24];
			System.arraycopy(key16, 0, key24, 0, 16);
			System.arraycopy(key16, 0, key24, 16, 8);
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(flag == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key24, "DESede"));
			return HisuStrFunGrp.bcdhex_to_aschex(cipher.doFinal(HisuStrFunGrp.aschex_to_bcdhex(data)));
		} catch (Exception e) {
			return null;
		}
	}
}
