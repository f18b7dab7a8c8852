/*
 * Tests the commons helpers. These are the SHA and SM3 digests, SM3 over an SM2 public key's ZA,
 * the digital envelope DER builder, the tag-length-value field packer and readers, the request
 * builder, and plain PIN masking. Expected values are either written out literally or recomputed
 * independently with Bouncy Castle. Any change in an encoding therefore shows up as a mismatch.
 */
package cn.landaria.connPool.commons;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.HashMap;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ASN1UniversalString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

import cn.landaria.connPool.commons.hashutil.HashArithmetic;

class CommonsTest {

	/**
	 * Upper case, to compare with the upper-case hex strings HashArithmetic returns.
	 */
	private static String hex(byte[] b) {
		return Hex.toHexString(b).toUpperCase();
	}

	private static byte[] sm3(byte[] data) {
		SM3Digest md = new SM3Digest();
		md.update(data, 0, data.length);
		byte[] out = new byte[32];
		md.doFinal(out, 0);
		return out;
	}

	// ZA = SM3(ENTL || ID || a || b || Gx || Gy || X || Y), with the constants taken from the curve
	private static byte[] zaOf(X9ECParameters p, String id, String xy) throws Exception {
		// getEncoded(false) gives 04, Gx, Gy in 65 bytes, and bytes 1 to 64 are Gx and Gy. ENTL is
		// the ID length in bits with its high byte always 0, which holds for IDs of up to 31 ASCII
		// characters: a 16-character ID gives 00 80.
		byte[] g = p.getG().getEncoded(false);
		return sm3(Arrays.concatenate(new byte[][] { { 0, (byte) (id.length() * 8) }, id.getBytes("US-ASCII"),
				BigIntegers.asUnsignedByteArray(32, p.getCurve().getA().toBigInteger()),
				BigIntegers.asUnsignedByteArray(32, p.getCurve().getB().toBigInteger()),
				Arrays.copyOfRange(g, 1, 65), Hex.decode(xy) }));
	}

	/**
	 * Casts the element at i, so a non-OID element throws ClassCastException.
	 */
	private static String oid(ASN1Sequence s, int i) {
		return ((ASN1ObjectIdentifier) s.getObjectAt(i)).getId();
	}

	@Test
	void shaAndSm3Digests() throws Exception {
		byte[] abc = "abc".getBytes("US-ASCII");
		assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD", HashArithmetic.SHA256(abc));
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", HashArithmetic.SHA1(abc));
		assertEquals("66C7F0F462EEEDD9D1F2D46BDC10E4E24167C4875CF2F7A2297DA02B8F4BA8E0", HashArithmetic.SM3(abc));
	}

	@Test
	void sm3WithZAOfPublicKey() throws Exception {
		X9ECParameters p = GMNamedCurves.getByName("sm2p256v1");
		// A fixed scalar times G gives the same public key on every run. normalize gives affine
		// coordinates so the point can be encoded, and dropping "04" leaves X and Y as 128 hex
		// characters.
		ECPoint q = p.getG().multiply(BigInteger.valueOf(20240501L)).normalize();
		String xy = hex(q.getEncoded(false)).substring(2);
		byte[] text = "message digest".getBytes("US-ASCII");
		// Wraps the same point in a DER public key form. All three key forms (bare, 04-prefixed
		// and DER) must give one digest.
		String der = "3059301306072A8648CE3D020106082A811CCF5501822D03420004" + xy;

		String want = hex(sm3(Arrays.concatenate(zaOf(p, "1234567812345678", xy), text)));

		assertEquals(want, HashArithmetic.SM3(text, xy));
		assertEquals(want, HashArithmetic.SM3(text, "04" + xy));
		assertEquals(want, HashArithmetic.SM3(text, der));
		// Dropping one byte leaves no recognized key form, and SM3 answers null rather than
		// throwing.
		assertNull(HashArithmetic.SM3(text, xy.substring(2)));
		// the user ID form: the default ID in each public key form, then an 18-byte ID
		assertEquals(want, HashArithmetic.SM3(text, "1234567812345678", xy));
		assertEquals(want, HashArithmetic.SM3(text, "1234567812345678", "04" + xy));
		assertEquals(want, HashArithmetic.SM3(text, "1234567812345678", der));
		// A different ID changes ENTL and the ID bytes, so the expected value is recomputed with
		// that ID.
		assertEquals(hex(sm3(Arrays.concatenate(zaOf(p, "ALICE123@YAHOO.COM", xy), text))),
				HashArithmetic.SM3(text, "ALICE123@YAHOO.COM", xy));
	}

	@Test
	void digitalEnvelopeParsesBack() throws Exception {
		// The cipher string is X, Y and C3 at 64 hex characters each, followed by C2. X starts
		// with 8, so DER needs a leading zero byte. Y starts with zeros that DER drops, and
		// comparing BigIntegers covers both.
		String x = "8" + hex(new byte[28]) + "123456F", y = "00" + hex(new byte[29]) + "ABCD";
		String c3 = hex("0123456789abcdef0123456789ABCDEF".getBytes("US-ASCII")), c2 = "00112233445566778899AABBCCDDEEFF";
		String iv = "000102030405060708090A0B0C0D0E0F";
		byte[] data = "envelope".getBytes("US-ASCII");
		byte[] der = new DigitalEnvelopeTool().getDigitalEnvelopeSequence(138579935376L, iv, x + y + c3 + c2, data);

		ASN1Sequence outer = (ASN1Sequence) new ASN1InputStream(der).readObject();
		// Re-encoding in DER gives back the same bytes, so the builder's output is DER.
		assertArrayEquals(der, outer.getEncoded(ASN1Encoding.DER));
		assertEquals("1.2.156.10197.6.1.4.2.3", oid(outer, 0));
		ASN1TaggedObject ctx = (ASN1TaggedObject) outer.getObjectAt(1);
		assertEquals(0, ctx.getTagNo());
		ASN1Sequence body = ASN1Sequence.getInstance(ctx, true);
		assertEquals(0, ASN1Integer.getInstance(body.getObjectAt(0)).intValueExact());

		ASN1Set keyInfos = (ASN1Set) body.getObjectAt(1);
		assertEquals(1, keyInfos.size());
		ASN1Sequence keyInfo = (ASN1Sequence) keyInfos.getObjectAt(0);
		assertEquals(0, ASN1Integer.getInstance(keyInfo.getObjectAt(0)).intValueExact());
		ASN1Sequence issuer = (ASN1Sequence) keyInfo.getObjectAt(1);
		// The issuer name is fixed in the builder; only the serial number comes from the first
		// argument.
		assertEquals("C=CN,O=China Financial Certification Authority,CN=CFCA TEST SM2 OCA11",
				X500Name.getInstance(issuer.getObjectAt(0)).toString());
		assertEquals(BigInteger.valueOf(138579935376L), ASN1Integer.getInstance(issuer.getObjectAt(1)).getValue());
		ASN1Sequence alg = (ASN1Sequence) keyInfo.getObjectAt(2);
		assertEquals("1.2.156.10197.1.301.3", oid(alg, 0));
		assertEquals(DERNull.INSTANCE, alg.getObjectAt(1));
		// C1 (X, Y as INTEGERs), C3, C2 inside an OCTET STRING
		ASN1Sequence c1c3c2 = ASN1Sequence.getInstance(ASN1OctetString.getInstance(keyInfo.getObjectAt(3)).getOctets());
		assertEquals(new BigInteger(x, 16), ASN1Integer.getInstance(c1c3c2.getObjectAt(0)).getValue());
		assertEquals(new BigInteger(y, 16), ASN1Integer.getInstance(c1c3c2.getObjectAt(1)).getValue());
		assertEquals(c3, hex(ASN1OctetString.getInstance(c1c3c2.getObjectAt(2)).getOctets()));
		assertEquals(c2, hex(ASN1OctetString.getInstance(c1c3c2.getObjectAt(3)).getOctets()));

		ASN1Sequence content = (ASN1Sequence) body.getObjectAt(2);
		assertEquals("1.2.156.10197.6.1.4.2.1", oid(content, 0));
		ASN1Sequence ivSeq = (ASN1Sequence) content.getObjectAt(1);
		assertEquals("1.2.156.10197.1.104", oid(ivSeq, 0));
		assertEquals(iv, hex(ASN1OctetString.getInstance(ivSeq.getObjectAt(1)).getOctets()));
		ASN1TaggedObject enc = (ASN1TaggedObject) content.getObjectAt(2);
		assertEquals(0, enc.getTagNo());
		// The content is implicitly tagged [0], so reading it untagged as a universal string
		// yields the raw data bytes.
		assertArrayEquals(data, ASN1UniversalString.getInstance(enc, false).getOctets());

		// The input is 191 hex characters, one short of X, Y and C3 together, with no C2, so the
		// builder throws.
		assertThrows(StringIndexOutOfBoundsException.class, () -> new DigitalEnvelopeTool()
				.getDigitalEnvelopeSequence(1L, iv, (x + y + c3).substring(1), data));
	}

	@Test
	void digitalEnvelopeDemoWritesItsEnvelope() throws Exception {
		// main writes Base64 of the envelope to this fixed path. The finally block deletes the
		// file even when an assertion fails.
		File file = new File("c:\\sm2_private_key_der.key");
		try {
			DigitalEnvelopeTool.main(new String[0]);
			ASN1Sequence outer = (ASN1Sequence) new ASN1InputStream(Base64.decode(Files.readAllBytes(file.toPath()))).readObject();
			assertEquals("1.2.156.10197.6.1.4.2.3", oid(outer, 0));
		} finally {
			file.delete();
		}
	}

	@Test
	void fieldPackThenRead() throws Exception {
		HisuServiceFldPack p = new HisuServiceFldPack();
		// The layout is a 3-digit count, then for each field a 4-digit tag length, the tag, a
		// 4-digit value length and the value. The blank IV is written with length 0000 although 5
		// is passed.
		String ascii = "003" + p.putFldIntoStr("designID", "POS", 3) + p.putFldIntoStrAllowBlank("iv", "", 5)
				+ p.putFldIntoStr("macData", "8A1E463C", 8);
		assertEquals("0030008designID0003POS0002iv00000007macData00088A1E463C", ascii);
		assertEquals("POS", p.readFldFromStr(ascii, ascii.length(), "designID"));
		assertEquals("", p.readFldFromStr(ascii, ascii.length(), "iv"));
		assertEquals("8A1E463C", p.readBitFldFromStr(ascii, ascii.length(), "macData"));
		// 10000 does not fit in 4 digits, so packing throws.
		assertThrows(Exception.class, () -> p.putFldIntoStr("a", "b", 10000));

		// Chinese values: lengths count GBK bytes
		String gbk = "002" + p.putFldIntoStr("resName", "硬盘", "硬盘".getBytes("GBK").length)
				+ p.putFldIntoStr("departmentID", "技术部", 6);
		// 硬盘 is 4 GBK bytes and 技术部 is 6, so lengths count bytes, not characters. The readers must
		// be given gb.length, not gbk.length().
		assertEquals("0020007resName0004硬盘0012departmentID0006技术部", gbk);
		byte[] gb = gbk.getBytes("GBK");
		assertEquals("技术部", p.readFldFromStrByGBK(gbk, gb.length, "departmentID"));
		assertEquals("技术部", new String(p.readBitFldFromBytes(gb, gb.length, "departmentID"), "GBK"));
		HashMap<String, String> all = p.readAllFldFromStrByGBK(gbk, gb.length);
		assertEquals(2, all.size());
		assertEquals("硬盘", all.get("resName"));
		assertEquals("技术部", all.get("departmentID"));
		// a full response: appID(4), operateID(8), '0', retcode(8) before the fields
		byte[] full = Arrays.concatenate("TASS000005010-0000301".getBytes("GBK"), gb);
		// The reader skips that 21-byte prefix and finds the fields even though the return code
		// there is negative.
		assertEquals("硬盘", new String(p.readBitFldFromFullResponseBytes(full, full.length, "resName"), "GBK"));
		// binary values keep their bytes
		byte[] bin = Arrays.concatenate("001".getBytes("GBK"), p.putBitFldIntoStr("pk", new byte[] { 0, -1, 10 }, 3));
		assertArrayEquals(new byte[] { 0, -1, 10 }, p.readBitFldFromBytes(bin, bin.length, "pk"));
	}

	@Test
	void missingTagAnswers() throws Exception {
		HisuServiceFldPack p = new HisuServiceFldPack();
		String s = "0010008designID0003POS";
		int len = s.length();
		// These three readers throw with the missing tag in the message, while the GBK string
		// reader returns "".
		assertTrue(assertThrows(Exception.class, () -> p.readFldFromStr(s, len, "nodeID")).getMessage().contains("nodeID"));
		assertTrue(assertThrows(Exception.class, () -> p.readBitFldFromStr(s, len, "nodeID")).getMessage().contains("nodeID"));
		assertTrue(assertThrows(Exception.class, () -> p.readBitFldFromBytes(s.getBytes("GBK"), len, "nodeID"))
				.getMessage().contains("nodeID"));
		assertEquals("", p.readFldFromStrByGBK(s, len, "nodeID"));
	}

	@Test
	void requestBuilderLayout() throws Exception {
		HisuAPIUtil u = new HisuAPIUtil();
		// The casts select the Object overload, which accepts String, Integer and byte[]. A Long
		// returns -50001 and is not added, as the count 004 in the request shows.
		u.addArgument("designID", (Object) "POS");
		u.addArgument("accName", (Object) "张三");
		u.addArgument("keyIndex", (Object) Integer.valueOf(7));
		u.addArgument("pk", (Object) new byte[] { 1, -2 });
		assertEquals(-50001, u.addArgument("other", (Object) Long.valueOf(1L)));
		// The header is the appID, the 8-digit operateID, '1' and a 3-digit count. Integer 7
		// becomes the text "7" with length 0001. The byte value follows its 0002 length raw, and
		// getB holds the same request.
		byte[] req = u.addArgumentHeader("TASS", 501);
		byte[] want = Arrays.concatenate(("TASS" + "00000501" + "1" + "004" + "0008designID0003POS0007accName0004张三"
				+ "0008keyIndex000170002pk0002").getBytes("GBK"), new byte[] { 1, -2 });
		assertArrayEquals(want, req);
		assertArrayEquals(want, u.getB());
	}

	@Test
	void masksPlainPin() throws Exception {
		SensitiveInformationConfig c = new SensitiveInformationConfig();
		// "12密码" is 6 GBK bytes, so 6 mask characters
		String req = "0020005accNo001662258812345678900008plainPin000612密码";
		// Only the value is replaced; its length field 0006 and the other fields stay as they
		// were.
		assertEquals("0020005accNo001662258812345678900008plainPin0006******",
				c.replaceSensitiveInfo(req, req.getBytes("GBK").length));
		String noPin = "0010005accNo00166225881234567890";
		assertEquals(noPin, c.replaceSensitiveInfo(noPin, noPin.length()));
		// A message without plainPin, or text not in field format, comes back unchanged.
		assertEquals("not a message", c.replaceSensitiveInfo("not a message", 13));
	}
}
