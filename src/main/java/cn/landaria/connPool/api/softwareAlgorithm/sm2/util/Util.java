/*
 * Hex-encodes bytes as upper-case digits through HisuStrFunGrp.
 */
package cn.landaria.connPool.api.softwareAlgorithm.sm2.util;

import cn.landaria.connPool.commons.HisuStrFunGrp;

/**
 * SM2工具函数
 */
public class Util {
	public static String byteToHex(byte[] b) {
		return HisuStrFunGrp.bcdhex_to_aschex(b);
	}
}
