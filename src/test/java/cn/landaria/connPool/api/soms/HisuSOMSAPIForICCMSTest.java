/*
 * Checks the IC card operations of the SOMS client against the server that StandIn.start launches:
 * MAC, TC and ARQC/ARPC checks, script and PIN encryption, card file encryption and card verify
 * values. Expected answers are not fixed vectors. They come from other calls on the same client or
 * from StandIn's key and cipher helpers, so each test shows that two operations agree. The
 * constants name one key (design, node, index) and the generators that most calls share.
 */
package cn.landaria.connPool.api.soms;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.landaria.connPool.StandIn;
import cn.landaria.connPool.api.smdp.HisuSMAPIForDP;
import cn.landaria.connPool.api.smdp.HisuSMAPIResultForDP;
import cn.landaria.connPool.commons.HisuStrFunGrp;
import hisu.SOMSAPI.HisuErrCodeDef;

public class HisuSOMSAPIForICCMSTest {
	private static final String DESIGN = "621437", NODE = "密钥管理中心", INDEX = "1";
	/**
	 * Both generators go into the session key, so changing SK_GENE gives a different key; the ARQC
	 * test does this with 0005 and expects a refusal.
	 */
	private static final String UDK_GENE = "0011002213763700", SK_GENE = "0004";
	private static final String DATA = "00000000000100000000000001560000048000015609072800AD3B99AF7C00000403A02002";
	private final HisuSOMSAPIForICCMS api = new HisuSOMSAPIForICCMS("203.0.113.11", 18002, 5, "JAVA");

	@BeforeAll
	static void startStandIn() throws Exception {
		StandIn.start();
	}

	/**
	 * Returns the 16-hex-character MAC in mode 0 with no IV under the named key model. A positive
	 * error code means success here. The result also serves as the TC or ARQC in the later checks.
	 */
	private String mac(String keyModelID, String data) throws Exception {
		HisuSOMSAPIResultForICCMS ret = api.HisuGenICCScriptMACSOMS(DESIGN, NODE, keyModelID, INDEX, UDK_GENE, SK_GENE, 0, null, data);
		assertTrue(ret.getErrCode() > 0, ret.getErrMsg());
		assertEquals(16, ret.getMac().length());
		return ret.getMac();
	}

	@Test
	void tcIsTheMacOfItsDataAndAnotherIsRefused() throws Exception {
		String tc = mac("MDK-Ac-Seed", DATA);
		assertTrue(api.HisuVerifyTCSOMS(DESIGN, NODE, "MDK-Ac-Seed", INDEX, UDK_GENE, SK_GENE, DATA, tc).getErrCode() >= 0);

		// Flips only the first hex digit: '0' becomes '1' and anything else becomes '0'. The wrong
		// TC therefore always differs from the right one but keeps its length, so "A1…" becomes
		// "01…".
		String wrongTC = (tc.charAt(0) == '0' ? "1" : "0") + tc.substring(1);
		HisuSOMSAPIResultForICCMS ret = api.HisuVerifyTCSOMS(DESIGN, NODE, "MDK-Ac-Seed", INDEX, UDK_GENE, SK_GENE, DATA, wrongTC);
		// -301 is the verification failure, and the message must be the library's text for that
		// code.
		assertEquals(-301, ret.getErrCode());
		assertEquals(HisuErrCodeDef.GetErrMsg(-301), ret.getErrMsg());
	}

	@Test
	void arpcIsTheSessionKeyEncryptionOfArqcXorArc() throws Exception {
		String arqc = mac("MDK-Ac-Seed", DATA);
		HisuSOMSAPIResultForICCMS ret = api.HisuVerifyARQCThenGenARPCSOMS(DESIGN, NODE, "MDK-Ac-Seed", INDEX, UDK_GENE, SK_GENE, DATA, arqc, "3030");
		assertTrue(ret.getErrCode() > 0, ret.getErrMsg());
		// The ARC 3030 is right-padded with zeros to one 8-byte block and XORed with the ARQC. The
		// hex of that result, encrypted in ECB under the same key model, is the expected ARPC.
		String arqcXorArc = HisuStrFunGrp.bcdhex_to_aschex(xor(arqc, "3030000000000000"));
		String expected = api.HisuEncryptICCScriptSOMS(DESIGN, NODE, "MDK-Ac-Seed", INDEX, UDK_GENE, SK_GENE, 0, null, arqcXorArc).getRetDataStr();
		assertEquals(expected, ret.getMac());

		// SK_GENE 0005 gives another session key, so the ARQC made under 0004 no longer matches
		// and -301 comes back.
		assertEquals(-301, api.HisuVerifyARQCThenGenARPCSOMS(DESIGN, NODE, "MDK-Ac-Seed", INDEX, UDK_GENE, "0005", DATA, arqc, "3030").getErrCode());
	}

	@Test
	void scriptAndPinEncryptionUseTheSessionKeyAndSendTheIV() throws Exception {
		String plain = "03A0200280000000", iv = "1122334455667788";
		String ecb = api.HisuEncryptICCScriptSOMS(DESIGN, NODE, "MDK-Enc-Seed", INDEX, UDK_GENE, SK_GENE, 0, null, plain).getRetDataStr();
		assertEquals(16, ecb.length());
		assertNotEquals(plain, ecb);
		// PIN encryption must give the same cipher as script encryption for the same key and mode.
		// The PIN call passes "" as the IV where the script call passes null; in mode 0 both mean
		// no IV.
		assertEquals(ecb, api.HisuEncryptICCPINSOMS(DESIGN, NODE, "MDK-Enc-Seed", INDEX, UDK_GENE, SK_GENE, 0, "", plain).getRetDataStr());

		// CBC over one block with an IV equals ECB of plain xor IV: the IV field is sent and counted.
		String plainXorIV = HisuStrFunGrp.bcdhex_to_aschex(xor(plain, iv));
		String ecbOfXor = api.HisuEncryptICCScriptSOMS(DESIGN, NODE, "MDK-Enc-Seed", INDEX, UDK_GENE, SK_GENE, 0, null, plainXorIV).getRetDataStr();
		assertEquals(ecbOfXor, api.HisuEncryptICCScriptSOMS(DESIGN, NODE, "MDK-Enc-Seed", INDEX, UDK_GENE, SK_GENE, 1, iv, plain).getRetDataStr());
		assertEquals(ecbOfXor, api.HisuEncryptICCPINSOMS(DESIGN, NODE, "MDK-Enc-Seed", INDEX, UDK_GENE, SK_GENE, 1, iv, plain).getRetDataStr());
		// The MAC with an IV equals the no-IV MAC of plain XOR IV because the IV enters the CBC
		// chain only through the first data block.
		assertEquals(mac("MDK-Mac-Seed", plainXorIV),
				api.HisuGenICCScriptMACSOMS(DESIGN, NODE, "MDK-Mac-Seed", INDEX, UDK_GENE, SK_GENE, 1, iv, plain).getMac());
	}

	@Test
	void oriCardFileDataIsEncryptedUnderTheNamedKey() throws Exception {
		String plain = "0123456789123456", iv = "0102030405060708";
		// The expected cipher is computed locally from the key StandIn gives for these names. In
		// mode 1 it is the mode-0 encryption of plain XOR IV, since the data is one block.
		String key = StandIn.key(DESIGN, "数据准备系统", "dpZEK", INDEX);
		HisuSOMSAPIResultForICCMS ret = api.HisuEncryptDataOfOriCardFileSOMS(DESIGN, "数据准备系统", "dpZEK", INDEX, 0, null, plain);
		assertEquals(StandIn.des3(plain, key, 0), ret.getRetDataStr());
		ret = api.HisuEncryptDataOfOriCardFileSOMS(DESIGN, "数据准备系统", "dpZEK", INDEX, 1, iv, plain);
		assertEquals(StandIn.des3(HisuStrFunGrp.bcdhex_to_aschex(xor(plain, iv)), key, 0), ret.getRetDataStr());
	}

	@Test
	void cardVerifyValueFromDPChecksAndAChangedOneIsRefused() throws Exception {
		// The CVV comes from the DP client on another port, and the SOMS client checks it with the
		// same key names, so a pass shows that the two clients' operations agree.
		HisuSMAPIResultForDP cvv = new HisuSMAPIForDP("203.0.113.11", 18003, 5, "JAVA")
				.getICCardVerifyValue(DESIGN, "KMS", "icCardCVK", INDEX, "6288881234567890123", "1501", "201");
		assertTrue(cvv.getErrCode() > 0, cvv.getErrMsg());
		String value = cvv.getCardVerifyValue();
		assertTrue(value.matches("[0-9]{3}"), value);
		assertTrue(api.HisuCheckICCardVerifyValue(DESIGN, "KMS", "icCardCVK", INDEX, "6288881234567890123", "1501", "201", value).getErrCode() >= 0);

		// Adding one modulo 1000 and left-padding to 3 digits always gives a different 3-digit
		// value: "041" becomes 42 and then "042", and "999" becomes 0 and then "000".
		String changed = String.valueOf((Integer.parseInt(value) + 1) % 1000);
		changed = HisuStrFunGrp.LeftAddZero(changed, 3);
		assertEquals(-301, api.HisuCheckICCardVerifyValue(DESIGN, "KMS", "icCardCVK", INDEX, "6288881234567890123", "1501", "201", changed).getErrCode());
		// Changing only the expiry from 1501 to 1502 is refused as well, so the expiry is part of
		// the checked data.
		assertEquals(-301, api.HisuCheckICCardVerifyValue(DESIGN, "KMS", "icCardCVK", INDEX, "6288881234567890123", "1502", "201", value).getErrCode());
	}

	/**
	 * Decodes both hex strings and XORs them in place over the length of a. If b decodes to fewer
	 * bytes, this throws ArrayIndexOutOfBoundsException. Callers turn the raw bytes back into hex
	 * with bcdhex_to_aschex.
	 */
	private static byte[] xor(String a, String b) {
		byte[] x = HisuStrFunGrp.aschex_to_bcdhex(a);
		byte[] y = HisuStrFunGrp.aschex_to_bcdhex(b);
		for (int i = 0; i < x.length; i++) {
			x[i] ^= y[i];
		}
		return x;
	}
}
