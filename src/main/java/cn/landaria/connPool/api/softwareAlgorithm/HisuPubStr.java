/*
 * String checks, hex XOR, and PKCS#1 v1.5 type-02 padding into a 128-byte block; both fill methods
 * validate their hex input and then share fillType02.
 */
package cn.landaria.connPool.api.softwareAlgorithm;

import java.security.SecureRandom;

import cn.landaria.connPool.commons.HisuStrFunGrp;

/**
 * 字符串及数据填充公共函数
 */
public class HisuPubStr {
	private static final SecureRandom random = new SecureRandom();
	private static final int lenOfBlock = 128;	// RSA1024数据块字节数

	public static boolean isNumeric(String str) {
		return str.matches("[0-9]+");
	}

	static boolean isHex(String str) {
		// The empty string counts as hex, which is why the fill methods test for length zero
		// themselves.
		return str.length() % 2 == 0 && str.matches("[0-9A-Fa-f]*");
	}

	/*
	 * 两个等长十六进制字符串异或
	 */
	public static String XorOperAscHex(String data1, String data2) {
		byte[] b1 = HisuStrFunGrp.aschex_to_bcdhex(data1);
		byte[] b2 = HisuStrFunGrp.aschex_to_bcdhex(data2);
		// data1 sets the loop length, so data2 must have at least as many bytes.
		for (int i = 0; i < b1.length; i++) {
			b1[i] ^= b2[i];
		}
		return HisuStrFunGrp.bcdhex_to_aschex(b1);
	}

	/*
	 * PKCS#1 v1.5 类型02填充：00 02 PS 00 密钥，返回128字节的十六进制
	 */
	public static String FillPkcs15(String key) {
		if (key == null || key.length() == 0 || !isHex(key)) {
			return null;
		}
		return fillType02(key);
	}

	/*
	 * 同FillPkcs15，数据为DER编码的密钥：30 len 04 len 密钥
	 */
	public static String FillPkcs1(String key) {
		if (key == null || key.length() == 0 || key.length() > 200 || !isHex(key)) {
			return null;
		}
		// A 32-digit key gives 0410+key (18 bytes), which is wrapped as 3012 plus that (20 bytes).
		String octet = "04" + String.format("%02X", key.length() / 2) + key;
		return fillType02("30" + String.format("%02X", octet.length() / 2) + octet);
	}

	public static byte[] aschex_to_bcdhex(String data) {
		return HisuStrFunGrp.aschex_to_bcdhex(data);
	}

	private static String fillType02(String data) {
		// A 20-byte payload leaves 128-3-20 = 105 filler bytes; payloads over 117 bytes get null.
		int lenOfPS = lenOfBlock - 3 - data.length() / 2;
		if (lenOfPS < 8) {
			return null;
		}
		byte[] ps = new byte[lenOfPS];
		for (int i = 0; i < lenOfPS; i++) {
			ps[i] = (byte) (random.nextInt(255) + 1);
		}
		return "0002" + HisuStrFunGrp.bcdhex_to_aschex(ps) + "00" + data.toUpperCase();
	}
}
