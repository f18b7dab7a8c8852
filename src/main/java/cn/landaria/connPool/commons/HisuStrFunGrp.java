/*
 * Static helpers that convert between byte arrays and upper-case hex text, plus left padding.
 */
package cn.landaria.connPool.commons;

/**
 * 字符串公共函数
 */
public class HisuStrFunGrp {

	/*
	 * 二进制数据转为大写的十六进制字符串
	 */
	public static String bcdhex_to_aschex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// & 0xff keeps byte -1 as FF instead of a sign-extended value.
			sb.append(String.format("%02X", data[i] & 0xff));
		}
		return sb.toString();
	}

	/*
	 * 十六进制字符串转为二进制数据
	 */
	public static byte[] aschex_to_bcdhex(String data) {
		// An odd length drops the last digit; a non-hex pair throws NumberFormatException.
		byte[] result = new byte[data.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}

	/*
	 * 左补'0'至指定长度
	 */
	public static String LeftAddZero(String str, int len) {
		return leftAddSpecChar(str, "0", len);
	}

	/*
	 * 左补指定字符至指定长度
	 */
	public static String leftAddSpecChar(String str, String specChar, int len) {
		StringBuilder sb = new StringBuilder();
		// A string already len long or longer is returned unchanged; LeftAddZero("7", 3) gives
		// "007".
		for (int i = str.length(); i < len; i++) {
			sb.append(specChar);
		}
		return sb.append(str).toString();
	}
}
