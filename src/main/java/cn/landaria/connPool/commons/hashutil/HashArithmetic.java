/*
 * Computes hex digest strings: SHA-256 through Bouncy Castle, SHA-1 through the JDK, and SM3 in
 * three overloads. The single-argument SM3 hashes its input directly. The keyed overloads first
 * hash a block built from leading user fields, four fixed hex constants and the public key's X and
 * Y halves. They then hash that 32-byte result placed in front of the message. SHA results are
 * hex-encoded through HisuStrFunGrp, while SM3 results use Hex.encode and are upper-cased.
 */
package cn.landaria.connPool.commons.hashutil;

import cn.landaria.connPool.commons.HisuLog;
import cn.landaria.connPool.commons.HisuStrFunGrp;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashArithmetic {
	private static HisuLog logger = new HisuLog(HashArithmetic.class); //日志对象
	
	/**
	 * SHA2摘要算法
	 * 摘要值长度32字节
	 * @param data
	 * @return
	 */
	public static String SHA256(byte[] data) {
		SHA256Digest digest = new SHA256Digest();
		// Reset on a freshly created digest leaves it in its initial state; the output buffer size
		// comes from getDigestSize, 32 for SHA-256.
		digest.reset();
		digest.update(data,0,data.length);
		byte[] dresult = new byte[digest.getDigestSize()];
		digest.doFinal(dresult, 0);
		return HisuStrFunGrp.bcdhex_to_aschex(dresult);
	}
	/**
	 * SHA1摘要算法 
	 * 摘要值长度20字节
	 * @param text
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws UnsupportedEncodingException
	 */
	public static String SHA1(byte[] text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// SHA-1
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		byte[] sha1hash = new byte[40];
		md.update(text, 0, text.length);
		// digest() returns a fresh 20-byte array, and that array is what gets hex-encoded.
		sha1hash = md.digest();
		return HisuStrFunGrp.bcdhex_to_aschex(sha1hash);
	}
	
	/**
	 * 国密SM3摘要算法
	 * @param text
	 * @param PK
	 * @return
	 */
	public static String SM3(byte[] text,String PK) {
		String pkx = null;
		String pky = null;
		// PK is accepted as 128 hex chars (X then Y, 64 each), as 130 (two leading chars dropped),
		// or as 182 (a 54-char prefix dropped); for 130, X is chars 2 to 65 and Y is 66 to 129.
		// Any other length logs an error and returns null.
		if(PK.length() == 128) {
			pkx = PK.substring(0, 64);
			pky = PK.substring(64);
		}else if(PK.length() == 130) {
			pkx = PK.substring(2, 66);
			pky = PK.substring(66, 130);
		}else if(PK.length() == 182){
			pkx = PK.substring(54, 118);
			pky = PK.substring(118, 182);
		}else {
			logger.error(new StringBuilder("PK length error ::").append(PK.length()).toString());
			return null;
		}
		StringBuffer ZA = new StringBuffer();
		// Fixed leading fields stand where the three-argument overload derives the length and ID
		// hex from userID; the four fixed constants, X and Y follow.
		ZA.append("0080");
		ZA.append("31323334353637383132333435363738");
		ZA.append("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC");
		ZA.append("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93");
		ZA.append("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7");
		ZA.append("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0");
		ZA.append(pkx);
		ZA.append(pky);
		
		// The whole ZA hex string is converted to bytes and hashed once, giving 32 bytes.
		byte[] dataToSM3 = HisuStrFunGrp.aschex_to_bcdhex((ZA.toString()));//ZA值
		byte[] md = new byte[32];
		SM3Digest sm3 = new SM3Digest();
		sm3.update(dataToSM3, 0, dataToSM3.length);
		sm3.doFinal(md, 0);
		//拼接ZA值和原文
		byte[] src = new byte[32 + text.length];
		System.arraycopy(md, 0, src, 0, md.length);
		System.arraycopy(text, 0, src, md.length, text.length);
		
		//最终结果
		SM3Digest sm3Final = new SM3Digest();
		sm3Final.update(src, 0, src.length);
		// md is reused as the output buffer, overwriting the first hash, which was already copied
		// into src.
		sm3Final.doFinal(md, 0);
		String s = new String(Hex.encode(md)).toUpperCase();
		return s;
	}
	
	/**
	 * 国密SM3摘要算法，使用指定的用户ID计算ZA值
	 * @param text
	 * @param userID
	 * @param PK
	 * @return
	 */
	public static String SM3(byte[] text,String userID,String PK) {
		String pkx = null;
		String pky = null;
		// PK needs at least 54 chars or substring throws. A matching 54-char prefix takes X and Y
		// from chars 54 to 181, and 128 chars split evenly. Anything else is sliced like the
		// 130-char form with no length check.
		if(PK.substring(0, 54).equals("3059301306072A8648CE3D020106082A811CCF5501822D03420004")) {
			pkx = PK.substring(54, 118);
			pky = PK.substring(118, 182);
		}else if(PK.length() == 128) {
			pkx = PK.substring(0, 64);
			pky = PK.substring(64, 128);
		}else {
			pkx = PK.substring(2, 66);
			pky = PK.substring(66, 130);
		}
		StringBuffer ZA = new StringBuffer();
		// The length field is the ID's byte count times 8 as four hex digits, so a 16-byte ID
		// gives 128, written "0080"; getBytes uses the platform default charset.
		ZA.append(String.format("%04X", userID.getBytes().length * 8));
		ZA.append(HisuStrFunGrp.bcdhex_to_aschex((userID.getBytes())));
		ZA.append("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC");
		ZA.append("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93");
		ZA.append("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7");
		ZA.append("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0");
		ZA.append(pkx);
		ZA.append(pky);
		
		byte[] dataToSM3 = HisuStrFunGrp.aschex_to_bcdhex((ZA.toString()));//ZA值
		byte[] md = new byte[32];
		SM3Digest sm3 = new SM3Digest();
		sm3.update(dataToSM3, 0, dataToSM3.length);
		sm3.doFinal(md, 0);
		//拼接ZA值和原文
		byte[] src = new byte[32 + text.length];
		System.arraycopy(md, 0, src, 0, md.length);
		System.arraycopy(text, 0, src, md.length, text.length);
		
		//最终结果
		SM3Digest sm3Final = new SM3Digest();
		sm3Final.update(src, 0, src.length);
		sm3Final.doFinal(md, 0);
		String s = new String(Hex.encode(md)).toUpperCase();
		return s;
	}
	/**
	 * 国密SM3摘要函数
	 * @Title:SM3
	 * @param dataToSM3
	 * @return
	 */
	public static String SM3(byte[] dataToSM3) {
		// There is no ZA step here: the input is hashed as-is to 32 bytes.
		byte[] md = new byte[32];
		SM3Digest sm3 = new SM3Digest();
		sm3.update(dataToSM3, 0, dataToSM3.length);
		sm3.doFinal(md, 0);
		String s = new String(Hex.encode(md)).toUpperCase();
		return s;
	}
	
	public static void main(String[] args) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// The demo key is 128 chars, so SM3 takes the even-split branch; it hashes the single byte
		// 0x31.
		String pk = "4218FC03032A6CE6B1E591D410E87692E1682589DB659DA16C328D2108EFFE858A3ABFC61B55263"
		+"2D21F91B34AB5B79E2442D11CB20E9585E2513BC3725AD7A6";
		byte[] b = new byte[] {0x31};
		logger.debug(SHA1(b));
		logger.debug(SM3(b, pk));
	}
}
