/*
 * Checks HisuSMAPIForDP against the server process StandIn starts, recomputing expected values
 * independently. Keys come from StandIn.key on the same names, and triple DES from StandIn.des3
 * and HisuDesFunGrp. SM keys and signatures are checked with BouncyCastle on P-256. The last test
 * points a client at a closed port through its own settings file.
 */
package cn.landaria.connPool.api.smdp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.MessageDigest;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.math.ec.ECPoint;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.landaria.connPool.StandIn;
import cn.landaria.connPool.api.softwareAlgorithm.HisuDesFunGrp;

public class HisuSMAPIForDPTest {
	private static final String DESIGN = "62305702", NODE = "密钥管理中心", NODE01 = "数据准备系统", INDEX = "1";
	/**
	 * Public keys and signatures from the SM calls are checked on secp256r1 with ECDSA over
	 * SHA-256.
	 */
	private static final X9ECParameters P256 = ECNamedCurveTable.getByName("secp256r1");
	private final HisuSMAPIForDP api = new HisuSMAPIForDP("203.0.113.11", 18003, 5, "JAVA");

	@BeforeAll
	static void startStandIn() throws Exception {
		StandIn.start();
	}

	@Test
	void udkAndKmuComeUnderTheKekWithTheirCheckValues() throws Exception {
		String kek = StandIn.key(DESIGN, NODE01, "KEK", INDEX);
		String udkGene = "7000113000067701";
		HisuSMAPIResultForDP ret = api.genICCUDKSM(DESIGN, NODE, "MDKAC", INDEX, DESIGN, NODE01, "KEK", INDEX, udkGene, 0);
		assertTrue(ret.getErrCode() > 0, ret.getErrMsg());
		// The UDK comes back under the KEK; decrypting with the derived KEK recovers it.
		String udk = StandIn.des3(ret.getKeyValueByKEK(), kek, 1);
		String mdk = StandIn.key(DESIGN, NODE, "MDKAC", INDEX);
		// The expected UDK is two 16-digit halves: the UDK factor and a fixed block, each
		// encrypted under the MDK.
		assertEquals(HisuDesFunGrp.DES_3(udkGene, mdk, 0) + HisuDesFunGrp.DES_3("8FFFEECFFFF988FE", mdk, 0), udk);
		// Each check value is sixteen zero digits encrypted under the key.
		assertEquals(HisuDesFunGrp.DES_3("0000000000000000", udk, 0), ret.getCheckValue());

		ret = api.expICCKMU(DESIGN, NODE, "KMU", INDEX, DESIGN, NODE01, "KEK", INDEX, 0);
		String kmu = StandIn.key(DESIGN, NODE, "KMU", INDEX);
		assertEquals(kmu, StandIn.des3(ret.getKeyValueByKEK(), kek, 1));
		assertEquals(HisuDesFunGrp.DES_3("0000000000000000", kmu, 0), ret.getCheckValue());
	}

	@Test
	void dataEncryptedUnderAAndConvertedToBEqualsEncryptionUnderB() throws Exception {
		String plain = "0011223344556677", iv = "A1A2A3A4A5A6A7A8";
		HisuSMAPIResultForDP underA = api.encryptDataBySpecKey(DESIGN, NODE01, "KEK", INDEX, "1", iv, plain);
		assertTrue(underA.getErrCode() > 0, underA.getErrMsg());
		// Mode 1 with the same IV on the source side and mode 0 on the target side must match
		// encrypting directly under B.
		HisuSMAPIResultForDP converted = api.encryptDataFromKeyAToKeyB(DESIGN, NODE01, "KEK", INDEX, DESIGN, "个人化系统", "TK", INDEX,
				1, 0, iv, underA.getCipherText());
		HisuSMAPIResultForDP underB = api.encryptDataBySpecKey(DESIGN, "个人化系统", "TK", INDEX, "0", null, plain);
		assertEquals(underB.getCipherText(), converted.getCipherText());
		// Mode 0 without an IV must equal plain two-key triple DES on the single block.
		assertEquals(StandIn.des3(plain, StandIn.key(DESIGN, "个人化系统", "TK", INDEX), 0), underB.getCipherText());
	}

	@Test
	void sm2KeysCertificatesAndStaticDataAreConsistent() throws Exception {
		HisuSMAPIResultForDP bank = api.getIssueBankCertificationSM(DESIGN, NODE, "bankCertSM2", INDEX);
		assertTrue(bank.getErrCode() > 0, bank.getErrMsg());
		assertEquals(bank.getUnSignData() + bank.getSignData(), bank.getCertData());
		// The bank public key is the last 128 digits of the unsigned part, X then Y.
		String bankPk = bank.getUnSignData().substring(bank.getUnSignData().length() - 128);

		HisuSMAPIResultForDP icc = api.genICCSM(DESIGN, "icCardCertification", "256", DESIGN, NODE01, "KEK", INDEX, 0);
		assertTrue(icc.getErrCode() > 0, icc.getErrMsg());
		BigInteger d = new BigInteger(StandIn.des3(icc.getVkByKEK(), StandIn.key(DESIGN, NODE01, "KEK", INDEX), 1), 16);
		assertEquals(icc.getPk(), hexOf(P256.getG().multiply(d).normalize()));

		String staticData = "5F24033012315A0A6230570001130000677F";
		HisuSMAPIResultForDP cert = api.genICCCertAndStaticDataSM(DESIGN, NODE, "bankCertSM2", INDEX, "PBOC30", "icCardCertification",
				"6230570001130000677F", icc.getPk(), staticData, "22", "1230", "6230");
		assertTrue(cert.getErrCode() > 0, cert.getErrMsg());
		// The certificate must open with the passed fields in this order, followed by the card
		// public key.
		assertTrue(cert.getCertData().startsWith("226230570001130000677F12306230" + icc.getPk()));
		// The signature must verify over the GBK bytes of staticData and fail for other data.
		assertTrue(verify(bankPk, staticData.getBytes("GBK"), cert.getStaticDataByVK()));
		assertFalse(verify(bankPk, "other".getBytes("GBK"), cert.getStaticDataByVK()));
	}

	@Test
	void noServerAnsweringGivesANegativeCodeNotAnException() throws Exception {
		// Binding port 0 and closing the socket gives a port that was just free, so nothing should
		// answer there.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		File conf = File.createTempFile("hsm", ".properties");
		conf.deleteOnExit();
		FileOutputStream out = new FileOutputStream(conf);
		// Properties.load reads ISO-8859-1, so the file is written in that encoding.
		out.write(("serverIP=127.0.0.1\nserverPort=" + port + "\ntimeOut=2\n").getBytes("ISO-8859-1"));
		out.close();
		HisuSMAPIResultForDP ret = new HisuSMAPIForDP(conf.getPath(), "JAVA").getICCardVerifyValue(DESIGN, NODE, "CVK", INDEX,
				"6288881234567890123", "1501", "201");
		// No reply gives -1 and a message, and the unset verify value stays "".
		assertEquals(-1, ret.getErrCode());
		assertNotNull(ret.getErrMsg());
		assertEquals("", ret.getCardVerifyValue());
	}

	private static String hexOf(ECPoint q) {
		return String.format("%064X%064X", q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger());
	}

	private static boolean verify(String pk, byte[] data, String rs) throws Exception {
		ECDomainParameters domain = new ECDomainParameters(P256.getCurve(), P256.getG(), P256.getN());
		// pk is X then Y, and rs is r then s, each half 64 hex digits.
		ECPoint q = P256.getCurve().createPoint(new BigInteger(pk.substring(0, 64), 16), new BigInteger(pk.substring(64), 16));
		ECDSASigner signer = new ECDSASigner();
		signer.init(false, new ECPublicKeyParameters(q, domain));
		return signer.verifySignature(MessageDigest.getInstance("SHA-256").digest(data),
				new BigInteger(rs.substring(0, 64), 16), new BigInteger(rs.substring(64), 16));
	}
}
