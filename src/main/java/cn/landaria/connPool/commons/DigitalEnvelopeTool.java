/*
 * Builds a DER-encoded ASN.1 digital envelope from a certificate serial number, a hex IV, a hex
 * C1‖C3‖C2 encrypted key and encrypted content bytes. getDigitalEnvelopeSequence is the entry
 * point. It asks createKeyInfoSequence for the recipient part (version, issuer name plus serial,
 * key-encryption algorithm, encrypted key) and createDataSequence for the content part
 * (content-type OID, IV with its algorithm OID, and the data). It then wraps both with a version
 * in a body, tags that body explicitly [0] and pairs it with the envelope OID. The helpers keep no
 * state and turn hex text into bytes through HisuStrFunGrp.aschex_to_bcdhex.
 */
package cn.landaria.connPool.commons;

import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.DERUniversalString;
import org.bouncycastle.util.encoders.Base64;

public class DigitalEnvelopeTool {

	/**
	 * Used only by main to log the finished envelope.
	 */
	private static HisuLog logger = new HisuLog(DigitalEnvelopeTool.class);

	/**
	 * 
	 * @param certId
	 *            公钥序列号 DEC
	 * @param iv
	 *            加密向量IV HEX
	 * @param c1c3c2
	 *            加密后密钥 HEX
	 * @param encryptedBytes
	 *            加密后数据包byte数组
	 * @return DER编码的数字信封(ASN1格式)
	 * @throws IOException
	 */
	public byte[] getDigitalEnvelopeSequence(long certId, String iv, String c1c3c2, byte[] encryptedBytes)
			throws IOException {

		// Both parts are built before the body, because the body sequence only takes finished
		// ASN.1 objects.
		DERSequence keyInfoSequence = createKeyInfoSequence(certId, c1c3c2);
		DERSequence dataSequence = createDataSequence(iv, encryptedBytes);

		// envelopeBody:= （版本号矢量、keyInfo矢量、Content矢量）
		DERSequence bodySequence = new DERSequence(new ASN1Encodable[] { new ASN1Integer(0L),
				new DERSet(keyInfoSequence), dataSequence });

		// digitalEnvelope:={envelopeBody 、Content信息类型}
		ASN1ObjectIdentifier digitalEnvelopeOld = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.3");

		// 创建上下文标志格式数据
		DERTaggedObject context = new DERTaggedObject(true, 0, bodySequence);

		// 创建ASN1 Sequence数据结构类并封装OID结构唯一标识数据
		DERSequence digitalEnvelopeSequence = new DERSequence(new ASN1Encodable[] {
				digitalEnvelopeOld, context });

		// The DER encoding of the whole tree is returned, so callers get bytes rather than ASN.1
		// objects; IOException comes from this encoding step.
		return digitalEnvelopeSequence.getEncoded(ASN1Encoding.DER);
	}

	/**
	 * 
	 * @param certId
	 *            公钥序列号 DEC
	 * @param c1c3c2
	 *            加密后密钥 HEX
	 * @throws IOException
	 */
	private DERSequence createKeyInfoSequence(long certId, String c1c3c2) throws IOException {
		DERSequence keyEncryptAlgSequence = createKeyEncryptAlgSequence();
		DERSequence dnSequence = createDnSequenceSequence(certId);
		DEROctetString publicKeyOctetString = createPublicKeyOctetString(c1c3c2);
		// Field order is version 0, issuer name with serial, algorithm identifier, encrypted key;
		// a reader that decodes by position depends on this order.
		return new DERSequence(
				new ASN1Encodable[] { new ASN1Integer(0L), dnSequence, keyEncryptAlgSequence, publicKeyOctetString });
	}

	/**
	 * 密钥加密算法标识（OID + NULL参数）
	 */
	private DERSequence createKeyEncryptAlgSequence() {
		// An algorithm identifier is an OID followed by an explicit NULL parameter, not by an
		// absent one.
		return new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("1.2.156.10197.1.301.3"), DERNull.INSTANCE });
	}

	/**
	 * 根据公钥证书序列号生成DN
	 * 
	 * @param certId
	 *            公钥证书序列号
	 */
	private DERSequence createDnSequenceSequence(long certId) {
		// The issuer name is fixed: three single-attribute sets, each an OID and string pair,
		// whatever certId is passed.
		DERSet cSet = new DERSet(
				new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("2.5.4.6"), new DERPrintableString("CN") }));
		DERSet oSet = new DERSet(new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("2.5.4.10"),
				new DERUTF8String("China Financial Certification Authority") }));
		DERSet cnSet = new DERSet(
				new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("2.5.4.3"), new DERUTF8String("CFCA TEST SM2 OCA11") }));

		// Attribute order in the name follows the array order: country, then organization, then
		// common name.
		DERSequence dnDetailSequence = new DERSequence(new ASN1Encodable[] { cSet, oSet, cnSet });

		// certId is encoded as an ASN.1 INTEGER, so any long value, including a negative one, is
		// accepted without checks.
		return new DERSequence(new ASN1Encodable[] { dnDetailSequence, new ASN1Integer(certId) });
	}

	/**
	 * （Kp）
	 * 
	 * @throws IOException
	 */
	private DEROctetString createPublicKeyOctetString() throws IOException {
		DERSequence publicKeySequence = new DERSequence(
				new ASN1Encodable[] { new ASN1Integer(new BigInteger("ECA6DDE24C4EBC84955FC6FB2248E823771A20868ECD306C4B2DE3F7F65AD57A", 16)),
						new ASN1Integer(new BigInteger("C88C09007A1FC4613C51E3080361CEC71A2D8F123EC2A247ECDDE22DDC05998E", 16)),
						new DEROctetString(HisuStrFunGrp.aschex_to_bcdhex("FC25018DF487838F047E3A062F8078B3913C798200E0CAE017DFB87EF389D51F")),
						new DEROctetString(HisuStrFunGrp.aschex_to_bcdhex("937EC84DBECBB169AB9039CD425A521C")) });

		return new DEROctetString(publicKeySequence.getEncoded(ASN1Encoding.DER));
	}

	/**
	 * （Kp）
	 * 
	 * @param c1c3c2
	 *            加密后密钥 HEX
	 * @throws IOException
	 */
	private DEROctetString createPublicKeyOctetString(String c1c3c2) throws IOException {
		// c1c3c2 is read as hex text: chars 0-63 are the X part of C1 (32 bytes), 64-127 the Y
		// part, 128-191 C3, and the rest C2. A string shorter than 192 chars throws
		// StringIndexOutOfBoundsException. With main's 224-char sample, C2 gets 32 hex chars,
		// which is 16 bytes.
		String c11 = c1c3c2.substring(0, 64);
		String c12 = c1c3c2.substring(64, 128);
		String c3 = c1c3c2.substring(128, 192);
		String c2 = c1c3c2.substring(192, c1c3c2.length());
		// X and Y are parsed as positive hex BigIntegers. When the top bit is set, as in main's
		// sample, DER adds a leading zero byte, so the integer content is 33 bytes.
		DERSequence publicKeySequence = new DERSequence(new ASN1Encodable[] { new ASN1Integer(new BigInteger(c11, 16)),
				new ASN1Integer(new BigInteger(c12, 16)), new DEROctetString(HisuStrFunGrp.aschex_to_bcdhex(c3)),
				new DEROctetString(HisuStrFunGrp.aschex_to_bcdhex(c2)) });
		// The inner sequence is DER-encoded and wrapped again as an OCTET STRING, so the key field
		// carries encoded bytes rather than a nested structure.
		return new DEROctetString(publicKeySequence.getEncoded(ASN1Encoding.DER));
	}

	/**
	 * 
	 * @param iv
	 *            加密向量 HEX 初值
	 * @param Encrypteddata
	 *            加密后的数据byte数组
	 * @throws IOException
	 */
	private DERSequence createDataSequence(String iv, byte[] Encrypteddata) throws IOException {
		// 创建IV算法标识的OID对象
		ASN1ObjectIdentifier ivIdentifier = new ASN1ObjectIdentifier("1.2.156.10197.1.104");

		// The IV hex is turned into bytes; main's 32 hex chars give 16 bytes.
		DEROctetString ivOctString = new DEROctetString(HisuStrFunGrp.aschex_to_bcdhex(iv));
		DERSequence ivSequence = new DERSequence(new ASN1Encodable[] { ivIdentifier, ivOctString });
		// 创建ASN1基本类中的ASN1Sequence的OID对象。 "1.2.156.10197.6.1.4.2.1"
		return new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1"), ivSequence,
				new DERTaggedObject(false, 0, new DERUniversalString(Encrypteddata)) });
	}

	/**
	 * Runs one sample build end to end: fixed serial, IV and encrypted key, then logs the envelope
	 * as hex and writes its Base64 form to a file.
	 */
	public static void main(String[] args) throws Exception {
		DigitalEnvelopeTool digitalEnvelopeTool = new DigitalEnvelopeTool();
		// 加密的明文

		String plaintextString = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
		long certId = 138579935376L;
		// SM4PlainKey

		String plainKeySm4 = "";
		String ciperKeySm4 = "";
		String iv = "00000000000000000000000000000000";
		byte[] encryptedBytes = plaintextString.getBytes("UTF-8");
		encryptedBytes = new byte[0];
		// C1 (X, Y), C3 and C2 of the sample in createPublicKeyOctetString()
		String c1c3c2 = "ECA6DDE24C4EBC84955FC6FB2248E823771A20868ECD306C4B2DE3F7F65AD57A"
				+ "C88C09007A1FC4613C51E3080361CEC71A2D8F123EC2A247ECDDE22DDC05998E"
				+ "FC25018DF487838F047E3A062F8078B3913C798200E0CAE017DFB87EF389D51F" + "937EC84DBECBB169AB9039CD425A521C";

		// The encrypted content here is the empty array set just above, so the data element is an
		// empty [0] value.
		byte[] digitalEnvelope = digitalEnvelopeTool.getDigitalEnvelopeSequence(certId, iv, c1c3c2, encryptedBytes);

		logger.debug("digitalEnvelope=" + HisuStrFunGrp.bcdhex_to_aschex(digitalEnvelope));

		// Base64 text is written as UTF-8 bytes, so the file holds ASCII text rather than the raw
		// DER.
		String digitalEnvelopeBase64 = Base64.toBase64String(digitalEnvelope);
		FileOutputStream fileOutputStream = new FileOutputStream("c:\\sm2_private_key_der.key");
		fileOutputStream.write(digitalEnvelopeBase64.getBytes("UTF-8"));
		fileOutputStream.flush();
		fileOutputStream.close();

		logger.debug("digitalEnvelope=" + HisuStrFunGrp.bcdhex_to_aschex(digitalEnvelope));

	}
}
