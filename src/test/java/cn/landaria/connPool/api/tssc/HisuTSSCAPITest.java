/*
 * Checks that a ZMK requested with an RSA-wrapped session key comes back encrypted under that
 * session key with a matching check value. A session key wrapped under another modulus must be
 * refused with the server's error.
 */
package cn.landaria.connPool.api.tssc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.landaria.connPool.StandIn;
import cn.landaria.connPool.api.softwareAlgorithm.HisuDesFunGrp;
import cn.landaria.connPool.api.softwareAlgorithm.HisuSasAPI;
import cn.landaria.connPool.api.softwareAlgorithm.HisuSasResult;
import hisu.SOMSAPI.HisuErrCodeDef;

public class HisuTSSCAPITest {
	/** The stand-in's RSA modulus, as the README gives it. */
	private static final String STAND_IN_PK = "A0F6788C510A63EA2176F85DB7D6C99D194185EAFC383451A44F6C76C98723DBD93C10DD0F87713F4D4B41F766701E4C4BAD08C995ABD4C78EBB470F719DD2B25D1FC38773203386698BF3E4E5986DDE9BE390509B86DFF28F72A4F685C072F1151CA15799DCB60F6D03056CFFABD5CD7487C4267C98E34A4B6F5722AC5B93DB";

	@BeforeAll
	static void startStandIn() throws Exception {
		StandIn.start();
	}

	@Test
	void zmkComesUnderTheSessionKeySentByRsa() throws Exception {
		HisuSasAPI sas = new HisuSasAPI();
		// The result holds two things: GetData is the wrapped form sent to the server, and
		// GetKeyValue is the plain session key kept for reading the answer.
		HisuSasResult session = sas.HisuGenDesKeyByPKOfPKCS15(STAND_IN_PK);
		HisuTSSCAPI api = new HisuTSSCAPI("203.0.113.123", 29106, 5, 0, 20, 1, "TASS");
		HisuTSSCAPIResult ret = api.applyZMKByRSA("TSSC", "001", "rsa1024", "ATM", "ATM001", "XZMK", session.GetData());
		assertTrue(ret.getErrCode() > 0, ret.getErrMsg());

		// Decrypting with the plain session key must give the ZMK that StandIn holds for these
		// names. The check value is that ZMK's 3DES ECB encryption of a zero block.
		String zmk = sas.HisuDecryptDataByPlainDesKey(session.GetKeyValue(), ret.getKeyValue()).GetData();
		assertEquals(StandIn.key("ATM", "ATM001", "XZMK"), zmk);
		assertEquals(HisuDesFunGrp.DES_3("0000000000000000", zmk, 0), ret.getCheckValue());

		// A key block under another modulus does not decrypt: the server's error comes back with its message.
		String otherPK = "B6B20B4E0CF10A4499B8A8F02AC84EEDF7D914D685B6536F7D072BB11917BF9C2CBA1A413673295686094CAE594429951665CD4A7F9BA63B135462C2BA91C080110F2B79FBBC04C564BB8926ECB4520B547CF74DD7D77ECBB9724F49E02D44F556A9C4C0C8C272CDB4BB6F2ECD3E242D809D9774F7FD1DD2C07AB87501EFD917";
		ret = api.applyZMKByRSA("TSSC", "001", "rsa1024", "ATM", "ATM001", "XZMK", sas.HisuGenDesKeyByPKOfPKCS15(otherPK).GetData());
		// The failure comes back as -305 with the library's message for that code and no key
		// value.
		assertEquals(-305, ret.getErrCode());
		assertEquals(HisuErrCodeDef.GetErrMsg(-305), ret.getErrMsg());
		assertNull(ret.getKeyValue());
	}
}
