/*
 * Tests the software algorithm classes against JDK and BouncyCastle computations. One 1024-bit RSA
 * key pair, made before all tests, lets rsaDecrypt undo each public-key encryption with raw
 * modPow. type02Data then checks the PKCS#1 type-02 layout, and tdes recomputes two-key triple
 * DES, so outputs with random parts are checked by decoding them. Other tests cover input error
 * codes, an MD5 digest, the RSA fill formats and SM2 key pairs.
 */
package cn.landaria.connPool.api.softwareAlgorithm;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.logging.Log;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.landaria.connPool.api.softwareAlgorithm.sm2.SM2;
import cn.landaria.connPool.api.softwareAlgorithm.sm2.util.Sm2KeyGen;

class SoftwareAlgorithmTest {
	private static final String ZERO = "0000000000000000";
	/**
	 * Set once in makeRsaKeyPair and read by every test; pk is the modulus as upper-case hex.
	 */
	private static BigInteger n;
	private static BigInteger d;
	private static String pk;

	@BeforeAll
	static void makeRsaKeyPair() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair kp = gen.generateKeyPair();
		RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
		// pk carries only the modulus, so the decryptions below only work if the code under test
		// encrypts with this exponent.
		assertEquals(BigInteger.valueOf(65537), pub.getPublicExponent());
		n = pub.getModulus();
		d = ((RSAPrivateKey) kp.getPrivate()).getPrivateExponent();
		// A 1024-bit modulus has its top bit set, so this always gives 256 digits.
		pk = n.toString(16).toUpperCase();
	}

	private static String hex(byte[] b) {
		return Hex.toHexString(b).toUpperCase();
	}

	// Raw RSA decryption with the test private key, as a 128-byte block
	private static byte[] rsaDecrypt(String cipherHex) {
		assertEquals(256, cipherHex.length());
		// toByteArray can return fewer than 128 bytes, e.g. 127 for a block starting 00, or add a
		// sign byte; the copy keeps the low 128 bytes right-aligned.
		byte[] m = new BigInteger(cipherHex, 16).modPow(d, n).toByteArray();
		byte[] block = new byte[128];
		int len = Math.min(m.length, 128);
		System.arraycopy(m, m.length - len, block, 128 - len, len);
		return block;
	}

	// Checks the layout 00 02 PS(non-zero) 00 data and returns data
	private static byte[] type02Data(byte[] block, int lenOfData) {
		// For 20 data bytes the separator is at 127-20 = 107, with filler at 2..106.
		int sep = 127 - lenOfData;
		assertEquals(0, block[0]);
		assertEquals(2, block[1]);
		for (int i = 2; i < sep; i++)
			assertNotEquals(0, block[i], "PS byte " + i);
		assertEquals(0, block[sep]);
		return Arrays.copyOfRange(block, sep + 1, 128);
	}

	// Two-key triple DES on hex blocks, with the JDK
	private static String tdes(String data, String key, int mode) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
		// Repeating the key's first half gives the 24-byte K1K2K1 form.
		c.init(mode, new SecretKeySpec(Hex.decode(key + key.substring(0, 16)), "DESede"));
		return hex(c.doFinal(Hex.decode(data)));
	}

	@Test
	void encryptPinByDigitalEnvelope() throws Exception {
		HisuSasResult r = new HisuSasAPI().HisuEncryptPinByDigitalEnvelopeTech("123456", "6225881234567890", pk);
		// 16 + 256 means a 16-digit PIN block, then a 256-digit RSA block.
		assertEquals(16 + 256, r.GetErrCode());
		// the session key travels as DER 30 12 04 10 key in a type-02 block under the public key
		byte[] der = type02Data(rsaDecrypt(r.GetData().substring(16)), 20);
		assertEquals("30120410", hex(der).substring(0, 8));
		// The four DER header bytes take 8 digits; the remaining 32 are the session key.
		String key = hex(der).substring(8);
		// ISO format 0: 06123456FFFFFFFF xor 0000 588123456789 (12 digits before the check digit)
		assertEquals("06126CD7DCBA9876", tdes(r.GetData().substring(0, 16), key, Cipher.DECRYPT_MODE));
		// the shortest and longest PINs: F padding to 16 digits, length as one hex digit
		String[][] cases = { { "1234", "04126C7EDCBA9876" }, { "123456789012", "0C126CD75BD57576" } };
		// For 1234: 041234FFFFFFFFFF xor 0000588123456789 gives 04126C7EDCBA9876.
		for (String[] c : cases) {
			r = new HisuSasAPI().HisuEncryptPinByDigitalEnvelopeTech(c[0], "6225881234567890", pk);
			// Each call draws a new session key, so it is recovered again from this result.
			key = hex(type02Data(rsaDecrypt(r.GetData().substring(16)), 20)).substring(8);
			assertEquals(c[1], tdes(r.GetData().substring(0, 16), key, Cipher.DECRYPT_MODE));
		}
	}

	@Test
	void encryptPinInputChecks() throws Exception {
		HisuSasAPI api = new HisuSasAPI();
		String acc = "6225881234567890";
		// The codes are -1 for 3 or 13 PIN digits, -2 for a letter, -3 for 11- or 36-character
		// accounts, -4 for a space and -5 for a modulus one byte short.
		assertEquals(-1, api.HisuEncryptPinByDigitalEnvelopeTech("123", acc, pk).GetErrCode());
		assertEquals(-1, api.HisuEncryptPinByDigitalEnvelopeTech("1234567890123", acc, pk).GetErrCode());
		assertEquals(-2, api.HisuEncryptPinByDigitalEnvelopeTech("12345a", acc, pk).GetErrCode());
		assertEquals(-3, api.HisuEncryptPinByDigitalEnvelopeTech("123456", "62258812345", pk).GetErrCode());
		assertEquals(-3, api.HisuEncryptPinByDigitalEnvelopeTech("123456", acc + acc + "0123", pk).GetErrCode());
		assertEquals(-4, api.HisuEncryptPinByDigitalEnvelopeTech("123456", "6225 81234567890", pk).GetErrCode());
		assertEquals(-5, api.HisuEncryptPinByDigitalEnvelopeTech("123456", acc, pk.substring(2)).GetErrCode());
	}

	@Test
	void genDesKeyByPublicKey() throws Exception {
		HisuSasAPI api = new HisuSasAPI();
		HisuSasResult r1 = api.HisuGenDesKeyByPKOfPKCS1(pk);
		String key = r1.GetKeyValue();
		assertEquals(32, key.length());
		// The check value is the zero block encrypted under the returned key.
		assertEquals(tdes(ZERO, key, Cipher.ENCRYPT_MODE), r1.GetCheckValue());
		// PKCS1: check value then the key block; the block holds the key in DER
		assertEquals(16 + 256, r1.GetErrCode());
		assertEquals(r1.GetCheckValue(), r1.GetData().substring(0, 16));
		assertEquals("30120410" + key, hex(type02Data(rsaDecrypt(r1.GetData().substring(16)), 20)));

		// PKCS15: the key block only, holding the bare key
		HisuSasResult r15 = api.HisuGenDesKeyByPKOfPKCS15(pk);
		assertEquals(256, r15.GetErrCode());
		// A new key is drawn per call, so equal keys are not expected.
		assertNotEquals(key, r15.GetKeyValue());
		assertEquals(tdes(ZERO, r15.GetKeyValue(), Cipher.ENCRYPT_MODE), r15.GetCheckValue());
		assertEquals(r15.GetKeyValue(), hex(type02Data(rsaDecrypt(r15.GetData()), 16)));

		// Dropping four digits shortens the modulus by two bytes, which is rejected with -5.
		assertEquals(-5, api.HisuGenDesKeyByPKOfPKCS1(pk.substring(4)).GetErrCode());
		assertEquals(-5, api.HisuGenDesKeyByPKOfPKCS15(pk.substring(4)).GetErrCode());
	}

	@Test
	void plainDesKeyEncryptThenDecrypt() throws Exception {
		HisuSasAPI api = new HisuSasAPI();
		String key = "0123456789ABCDEFFEDCBA9876543210";
		String data = "00112233445566778899AABBCCDDEEFF";
		HisuSasResult enc = api.HisuEncryptDataByPlainDesKey(key, data);
		// 32 is the output length; each block is enciphered on its own, as the two tdes calls
		// show.
		assertEquals(32, enc.GetErrCode());
		assertEquals(tdes(data.substring(0, 16), key, Cipher.ENCRYPT_MODE)
				+ tdes(data.substring(16), key, Cipher.ENCRYPT_MODE), enc.GetData());
		HisuSasResult dec = api.HisuDecryptDataByPlainDesKey(key, enc.GetData());
		assertEquals(32, dec.GetErrCode());
		assertEquals(data, dec.GetData());
		// a 30-character key
		assertEquals(-1, api.HisuEncryptDataByPlainDesKey(key.substring(2), data).GetErrCode());
		assertEquals(-1, api.HisuDecryptDataByPlainDesKey(key.substring(2), data).GetErrCode());
		// a trailing part-block
		assertEquals(-1, api.HisuEncryptDataByPlainDesKey(key, data.substring(2)).GetErrCode());
	}

	@Test
	void szBankMd5Digest() throws Exception {
		String input = "60001653063/000001aaa111";
		String src = "9999/" + input + "_UIBSForEnterpriseDigest200805131104some random value JKLMNOP_!#"
				+ "Copyright Client Server International Inc.";
		HisuSasResult r = new HisuSasAPI().hisuGetSZBankMd5Digest(input);
		// MD5 over the ISO-8859-1 bytes of the text built around the input, as upper-case hex.
		assertEquals(hex(MessageDigest.getInstance("MD5").digest(src.getBytes("ISO-8859-1"))), r.GetData());
		// 32 hex digits for the 16-byte digest.
		assertEquals(32, r.GetErrCode());
	}

	// Bytes after the data must be the random filler: ASCII 65..121
	private static void assertFiller(byte[] block, int from) {
		for (int i = from; i < block.length; i++)
			assertTrue(block[i] >= 65 && block[i] <= 121, "filler byte " + i);
	}

	@Test
	void rsaPublicKeyEncryptions() throws Exception {
		HisuRSAFunGrp rsa = new HisuRSAFunGrp();
		// APin and Data: two ASCII length digits, the data, filler
		byte[] a = rsaDecrypt(rsa.PkEncryptAPin("123456", pk));
		// 6 digits give the prefix 06 before the PIN, 8 characters in all, then filler.
		assertEquals("06123456", new String(a, 0, 8, "US-ASCII"));
		assertFiller(a, 8);
		byte[] b = rsaDecrypt(rsa.PkEncryptData("ABCDEFGHIJ", pk));
		assertEquals("10ABCDEFGHIJ", new String(b, 0, 12, "US-ASCII"));
		assertFiller(b, 12);
		// EPin: a zero byte, the binary length, the data, filler
		byte[] e = rsaDecrypt(rsa.PkEncryptEPin("9876", pk));
		// The length 4 is one binary byte after a zero byte, not ASCII digits.
		assertEquals("0004", hex(Arrays.copyOfRange(e, 0, 2)));
		assertEquals("9876", new String(e, 2, 4, "US-ASCII"));
		assertFiller(e, 6);
		// PKCS1 data: the hex block itself, upper case, left-padded to 256
		String block = "0002" + "5A5A5A5A5A5A5A5A5A5A5A5A5A5A5A5A" + "00" + "00112233445566778899AABBCCDDEEFF";
		String c = rsa.HisuEncryptPKCS1Data(block, pk);
		assertEquals(c.toUpperCase(), c);
		// Decryption gives the block back right-aligned, since leading zero bytes carry no value.
		assertEquals(block, hex(rsaDecrypt(c)).substring(256 - block.length()));
		// 1 raised to any exponent is 1 mod n, so data 01 gives 1 left-padded to 256 digits.
		assertEquals(String.format("%0256d", 1), rsa.HisuEncryptPKCS1Data("01", pk));

		// 126 characters plus a 2-byte length prefix already fill the 128-byte block, and each
		// method must return null.
		String tooLong = String.format("%0126d", 7);
		assertNull(rsa.PkEncryptAPin(tooLong, pk));
		assertNull(rsa.PkEncryptData(tooLong, pk));
		assertNull(rsa.PkEncryptEPin(tooLong, pk));
	}

	@Test
	void sm2KeyPairs() throws Exception {
		X9ECParameters p = GMNamedCurves.getByName("sm2p256v1");
		AsymmetricCipherKeyPair kp = SM2.Instance().ecc_key_pair_generator.generateKeyPair();
		BigInteger dd = ((ECPrivateKeyParameters) kp.getPrivate()).getD();
		ECPoint q = ((ECPublicKeyParameters) kp.getPublic()).getQ();
		// d must lie in 1..n-1, and Q must be a valid point of the same curve equal to d·G.
		assertTrue(dd.signum() > 0 && dd.compareTo(p.getN()) < 0);
		assertTrue(p.getCurve().equals(q.getCurve()) && q.isValid());
		assertEquals(p.getG().multiply(dd).normalize(), q.normalize());

		// gen_keypair only logs the pair at debug level: capture it through its logger
		final List<String> logged = new ArrayList<String>();
		Field f = Sm2KeyGen.class.getDeclaredField("logger");
		f.setAccessible(true);
		// The old logger is restored in finally, so a failure here still leaves it in place for
		// other code.
		Object old = f.get(null);
		// Boolean methods such as level checks answer true so debug calls proceed; Log's other
		// methods return nothing, so null suffices.
		f.set(null, Proxy.newProxyInstance(Log.class.getClassLoader(), new Class<?>[] { Log.class }, (proxy, m, args) -> {
			if (m.getName().equals("debug"))
				logged.add(String.valueOf(args[0]));
			return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
		}));
		try {
			Sm2KeyGen.gen_keypair();
		} finally {
			f.set(null, old);
		}
		String priv = null, pub = null;
		for (String s : logged) {
			// Both prefixes are three characters, hence substring(3).
			if (s.startsWith("私钥:"))
				priv = s.substring(3);
			if (s.startsWith("公钥:"))
				pub = s.substring(3);
		}
		// 130 digits is an uncompressed point: 04, then the 32-byte X and Y.
		assertEquals(130, pub.length());
		// The logged private key must generate the logged public key.
		assertEquals(p.getG().multiply(new BigInteger(priv, 16)).normalize(), p.getCurve().decodePoint(Hex.decode(pub)));
	}
}
