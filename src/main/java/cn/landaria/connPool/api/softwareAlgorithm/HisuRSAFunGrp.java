/*
 * Encrypts data with an RSA public key given as a hex modulus, always using the exponent 65537
 * held in e. The three Pk* methods build a 128-byte block themselves: a two-byte length prefix,
 * then the caller's data, then random filler from genRandom. HisuEncryptPKCS1Data instead takes an
 * already padded block as hex. Each path reads the block as a BigInteger, raises it to e modulo n
 * through mod, and returns the result as hex left-padded with zeros to 256 characters. Each call
 * overwrites the instance fields in and pin_b, so they hold only the latest call's values.
 */
package cn.landaria.connPool.api.softwareAlgorithm;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HisuRSAFunGrp {
	private static Log logger = LogFactory.getLog(HisuRSAFunGrp.class);
	/**
	 * One generator shared by every instance and every genRandom call.
	 */
	private static final SecureRandom random = new SecureRandom();

	/**
	 * Encrypts a fixed hex block under a fixed modulus and logs the hex result at debug level.
	 */
	public static void main(String[] args) {
		HisuRSAFunGrp rsaAlg = new HisuRSAFunGrp();
		String PK = "B8328486F49BB0F45884691C5F759B86012957BF047ED024021C32F2AA8C397754BFBA0EDF05FCACB422BFA4C172F138DABB98AE276DAD4D0211B9DC757FDE02280AA20BC31A8498A916F0D6DAE8776500066A846A1AF0DF59704AA52020F2D9E4273CE970EF32E6E6C680AA2DB5EB38F467A650C371AD3F4D35C8A70F8222F3";
		String pkcs1Data = "0002FFFFFFFFFFFFFFFF81853491949178433627654252885911FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF0030140410F746C42A974602ADC71A3DD62067949E0408";
		String cipherData = rsaAlg.HisuEncryptPKCS1Data(pkcs1Data, PK);
		logger.debug(cipherData);
	}

	/**
	 * Public exponent for every encrypt method; only the modulus comes from the caller.
	 */
	BigInteger e = new BigInteger("65537");
	BigInteger n;
	BigInteger in;
	/**
	 * Block size in bytes: input is padded to this many bytes and output to twice this many hex
	 * digits.
	 */
	int pinMaxLen = 128;
	byte[] pin_b;

	/**
	 * Each byte is 65 plus nextInt(57), so it lies between 65 and 121 inclusive; the bytes are
	 * read as a String in the platform charset.
	 */
	private String genRandom(int length) {
		byte[] b = new byte[length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (random.nextInt(57) + 65);
		}
		return new String(b);
	}

	/**
	 * Returns null instead of throwing when modPow raises ArithmeticException, as it does for a
	 * modulus that is zero or negative.
	 */
	private BigInteger mod(BigInteger a, BigInteger e, BigInteger n) {
		BigInteger ret = null;
		try {
			ret = a.modPow(e, n);
		} catch (ArithmeticException ex) {
			return null;
		}
		return ret;
	}

	/*
	 * 使用RSA 公钥对数据进行加密, 是pin类型加密
	 */
	public String PkEncryptAPin(String data, String pk) {
		int length = data.length();

		// Data of 126 characters or more is rejected, so the two-byte prefix and the data still
		// fit inside the 128-byte block.
		if (length >= pinMaxLen - 2) {
			return null;
		}

		String s = "";
		/*---------------------------------------------------------------*/
		byte[] oe = new byte[2];
		// Length is written as two ASCII decimal digits, e.g. a length of 6 gives "06".
		oe[0] = (byte) (length / 10 + '0');
		oe[1] = (byte) (length % 10 + '0');
		s = new String(oe);
		data = s + data;
		// Filler brings the total to 128 characters: 2 + length + (128 - length - 2).
		s = genRandom(pinMaxLen - length - 2);
		data += s;
		/*---------------------------------------------------------------*/
		pin_b = data.getBytes();
		in = new BigInteger(pin_b);
		// pin_b was read as a signed big-endian number; its first byte is an ASCII digit, so the
		// value is positive.
		BigInteger n = new BigInteger(pk, 16);
		data = mod(in, e, n).toString(16);

		length = data.length();
		// add '0' if length less than 128 x 2
		if (length < pinMaxLen * 2) {
			// toString(16) drops leading zeros, so shorter results are refilled to 256 digits,
			// e.g. a 250-digit result gets six zeros in front.
			int nr_zero = pinMaxLen * 2 - length;
			String str_zero = "";
			for (int i = 0; i < nr_zero; i++) {
				str_zero += "0";
			}
			return (str_zero + data);
		} else {
			return (data);
		}
	}


	/*
	 * 使用RSA 公钥对数据进行加密, 是pin类型加密
	 */
	public String PkEncryptData(String data, String pk) {
		// Same length limit, padding, encryption and 256-digit output as PkEncryptAPin.
		int length = data.length();

		if (length >= pinMaxLen - 2) {
			return null;
		}

		String s = "";
		/*---------------------------------------------------------------*/
		byte[] oe = new byte[2];
		oe[0] = (byte) (length / 10 + '0');
		oe[1] = (byte) (length % 10 + '0');
		s = new String(oe);
		data = s + data;
		s = genRandom(pinMaxLen - length - 2);
		data += s;
		/*---------------------------------------------------------------*/
		pin_b = data.getBytes();
		in = new BigInteger(pin_b);
		BigInteger n = new BigInteger(pk, 16);
		data = mod(in, e, n).toString(16);

		length = data.length();
		// add '0' if length less than 128 x 2
		if (length < pinMaxLen * 2) {
			int nr_zero = pinMaxLen * 2 - length;
			String str_zero = "";
			for (int i = 0; i < nr_zero; i++) {
				str_zero += "0";
			}
			return (str_zero + data);
		} else {
			return (data);
		}
	}

	/*
	 * 使用RSA 公钥对数据进行加密, 是pin类型加密
	 */
	public String PkEncryptEPin(String data, String pk) {
		int length = data.length();
		if (length >= pinMaxLen - 2) {
			return null;
		}

		String s = "";
		/*---------------------------------------------------------------*/
		byte[] oe = new byte[2];
		// Here the prefix is a zero byte followed by the raw length byte, e.g. a length of 6 gives
		// 0x00 0x06, rather than ASCII digits.
		oe[0] = 0;
		oe[1] = (byte) length;
		s = new String(oe);
		data = s + data;
		s = genRandom(pinMaxLen - length - 2);
		data += s;
		/*---------------------------------------------------------------*/
		pin_b = data.getBytes();
		in = new BigInteger(pin_b);
		BigInteger n = new BigInteger(pk, 16);
		data = mod(in, e, n).toString(16);
		length = data.length();
		// add '0' if length less than 128 x 2
		if (length < pinMaxLen * 2) {
			int nr_zero = pinMaxLen * 2 - length;
			String str_zero = "";
			for (int i = 0; i < nr_zero; i++) {
				str_zero += "0";
			}
			return (str_zero + data);
		} else {
			return (data);
		}
	}

	/*
	 * 使用RSA 公钥对数据进行加密, 是快速加密PKCS1数据类型加密
	 * @return 返回十六进制的字符串
	 */
	public String HisuEncryptPKCS1Data(String data, String pk) {
		// The whole block arrives as a hex string and becomes the byte array that BigInteger
		// reads; no padding is added here.
		pin_b = HisuPubStr.aschex_to_bcdhex(data);
		in = new BigInteger(pin_b);
		BigInteger n = new BigInteger(pk, 16);

		data = mod(in, e, n).toString(16);
		int length = data.length();

		// add '0' if length less than 128 x 2
		if (length < pinMaxLen * 2) {
			int nr_zero = pinMaxLen * 2  - length;
			String str_zero = "";
			for (int i = 0; i < nr_zero; i++) {
				str_zero += "0";
			}
			data = (str_zero + data);
		}
		// Unlike the Pk* methods, this one returns the hex in upper case.
		return data.toUpperCase();
	}
}
