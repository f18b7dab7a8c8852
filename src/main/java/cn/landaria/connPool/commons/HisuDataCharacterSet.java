/*
 * Returns the fixed charset name used to encode and decode messages.
 */
package cn.landaria.connPool.commons;

/**
 * 报文字符集，与MySocket发送时使用的GBK一致，长度前缀才能与发送的字节数相符
 */
public class HisuDataCharacterSet {
	public static String getCharSetName() {
		return "GBK";
	}
}
