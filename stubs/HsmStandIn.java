import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * HsmStandIn: a plain stand-in for the HSM / key-management server device this machine lacks,
 * for tests and for trying the mains of the API classes. JDK only, no libraries. It is not the
 * vendor's server and holds no real keys: every answer is computed from the request.
 *
 * It has no SM2: for SM2 key pairs and certificates (operations 312, 313, 314) it makes a JDK EC
 * key pair (secp256r1) and builds hash-based certificate and signature data (SHA256withECDSA,
 * r||s as hex) from the request's fields.
 *
 * Run: java stubs/HsmStandIn.java [port]   (default port 29108, listens on 127.0.0.1 only)
 *
 * Frame: 2-byte big-endian length, then the body. Request body (GBK): appID, 8-digit operateID,
 * '1', 3-digit field count, fields (tagLen(4) tag valueLen(4) value, lengths in GBK bytes).
 * Reply body (ASCII): the first 12 bytes of the request echoed, '0', 8-char return code
 * ("00000000" or e.g. "-0000301"), 3-digit field count, fields in the same layout. An error reply
 * carries count "000" (24 bytes in all).
 *
 * Return codes: -301 verification failed (TC, ARQC or CVV mismatch); -302 unknown operateID;
 * -303 request format error or required field missing; -304 data error (bad hex, cipher text not
 * a multiple of 16 hex chars, wrong key/data length); -305 RSA decryption or padding error.
 *
 * Keys: the first 16 bytes of SHA-256 over the names joined with '|' (UTF-8), used as a two-key
 * triple-DES key. Mode "1" is CBC with the IV field (zero IV if absent), any other mode is ECB.
 *
 * RSA-1024 key of operation 501 (e = 65537), modulus:
 * A0F6788C510A63EA2176F85DB7D6C99D194185EAFC383451A44F6C76C98723DBD93C10DD0F87713F4D4B41F766701E4C
 * 4BAD08C995ABD4C78EBB470F719DD2B25D1FC38773203386698BF3E4E5986DDE9BE390509B86DFF28F72A4F685C072F1
 * 151CA15799DCB60F6D03056CFFABD5CD7487C4267C98E34A4B6F5722AC5B93DB
 */
public class HsmStandIn {
	static final String RSA_N = "A0F6788C510A63EA2176F85DB7D6C99D194185EAFC383451A44F6C76C98723DB"
			+ "D93C10DD0F87713F4D4B41F766701E4C4BAD08C995ABD4C78EBB470F719DD2B2"
			+ "5D1FC38773203386698BF3E4E5986DDE9BE390509B86DFF28F72A4F685C072F1"
			+ "151CA15799DCB60F6D03056CFFABD5CD7487C4267C98E34A4B6F5722AC5B93DB";
	static final String RSA_D = "1D45C5958B156F2740AFC0AA568916C05DBBF74D4D52315D999AA218963CDFEE"
			+ "16FB1FFBFBDB7F626A3DA2010A9DA03CF2D44491588957D874E22521AF616AD4"
			+ "1EBF03140EC67953F7FF4BD9C9CD1F33806A286F09A0A8975811DB786C9D02AF"
			+ "3209AF776A01670FCED5E3A327524DDBAB6BC2485240315F75309F4D29DF4F41";
	static final BigInteger N = new BigInteger(RSA_N, 16), D = new BigInteger(RSA_D, 16);

	static final int VERIFY = -301, UNKNOWN_OP = -302, FORMAT = -303, DATA = -304, RSA_ERR = -305;
	static final Charset GBK = Charset.forName("GBK");
	static final HexFormat HEX = HexFormat.of().withUpperCase();
	// EC key pairs standing in for named SM2 keys, made on first use
	static final Map<String, KeyPair> EC_KEYS = new ConcurrentHashMap<>();

	/** An error answered with its negative return code. */
	static final class Err extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		Err(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A parsed request: operateID and the raw GBK bytes of each field. */
	static final class Req {
		int op;
		final Map<String, byte[]> f = new HashMap<>();

		String get(String tag) {
			byte[] v = f.get(tag);
			return v == null ? null : new String(v, GBK);
		}

		String req(String tag) {
			String v = get(tag);
			if (v == null)
				throw new Err(FORMAT, "missing field " + tag);
			return v;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 29108;
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 1024);
		System.out.println("HsmStandIn listening on 127.0.0.1:" + port + " modulus: " + RSA_N);
		while (true) {
			Socket s = ss.accept();
			Thread t = new Thread(() -> serve(s));
			t.setDaemon(true);
			t.start();
		}
	}

	/** One connection: answer frames until EOF. */
	static void serve(Socket s) {
		try (s) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			while (true) {
				int hi = in.read();
				if (hi < 0)
					return;
				byte[] body = new byte[(hi << 8) | in.readUnsignedByte()];
				in.readFully(body);
				byte[] reply = answer(body);
				byte[] frame = new byte[reply.length + 2];
				frame[0] = (byte) (reply.length >> 8);
				frame[1] = (byte) reply.length;
				System.arraycopy(reply, 0, frame, 2, reply.length);
				out.write(frame); // one write: MySocket wants both length bytes in one read
				out.flush();
			}
		} catch (EOFException e) {
			// the client closed mid-frame
		} catch (IOException e) {
			// reset by the client (MySocket closes with linger 0)
		}
	}

	/** The reply body for one request body. */
	static byte[] answer(byte[] body) {
		String code = "00000000", flds = "000";
		try {
			Map<String, String> out = new LinkedHashMap<>();
			handle(parse(body), out);
			flds = pack(out);
			if (flds.length() + 21 > 65535)
				throw new Err(DATA, "reply too long");
		} catch (Err e) {
			code = String.format("-%07d", -e.code);
			flds = "000";
			System.err.println("HsmStandIn: " + e.code + " " + e.getMessage());
		} catch (Exception e) {
			code = String.format("-%07d", -DATA);
			flds = "000";
			System.err.println("HsmStandIn: " + DATA + " " + e);
		}
		byte[] tail = ("0" + code + flds).getBytes(StandardCharsets.US_ASCII);
		byte[] reply = new byte[12 + tail.length];
		Arrays.fill(reply, 0, 12, (byte) ' ');
		System.arraycopy(body, 0, reply, 0, Math.min(12, body.length));
		System.arraycopy(tail, 0, reply, 12, tail.length);
		return reply;
	}

	/** Finds the appID length (4 first, then 1..16) at which the whole body parses. */
	static Req parse(byte[] b) {
		for (int i = 0; i <= 16; i++) {
			int n = i == 0 ? 4 : i;
			if (i == 4 || b.length < n + 12 || !digits(b, n, 8) || b[n + 8] != '1' || !digits(b, n + 9, 3))
				continue;
			Req r = new Req();
			if (fields(b, n + 12, num(b, n + 9, 3), r)) {
				r.op = num(b, n, 8);
				return r;
			}
		}
		throw new Err(FORMAT, "request format");
	}

	static boolean fields(byte[] b, int off, int count, Req r) {
		for (int i = 0; i < count; i++) {
			if (off + 4 > b.length || !digits(b, off, 4))
				return false;
			int tl = num(b, off, 4);
			off += 4;
			if (off + tl + 4 > b.length || !digits(b, off + tl, 4))
				return false;
			String tag = new String(b, off, tl, GBK);
			off += tl;
			int vl = num(b, off, 4);
			off += 4;
			if (off + vl > b.length)
				return false;
			r.f.put(tag, Arrays.copyOfRange(b, off, off + vl));
			off += vl;
		}
		return off == b.length;
	}

	static boolean digits(byte[] b, int off, int len) {
		for (int i = off; i < off + len; i++)
			if (b[i] < '0' || b[i] > '9')
				return false;
		return true;
	}

	static int num(byte[] b, int off, int len) {
		return Integer.parseInt(new String(b, off, len, StandardCharsets.US_ASCII));
	}

	static String pack(Map<String, String> m) {
		StringBuilder sb = new StringBuilder(String.format("%03d", m.size()));
		for (Map.Entry<String, String> e : m.entrySet()) {
			if (e.getValue().length() > 9999)
				throw new Err(DATA, "reply field too long");
			sb.append(String.format("%04d", e.getKey().length())).append(e.getKey())
					.append(String.format("%04d", e.getValue().length())).append(e.getValue());
		}
		return sb.toString();
	}

	/** The operations, by operateID. */
	static void handle(Req r, Map<String, String> out) throws GeneralSecurityException {
		switch (r.op) {
		case 410: // HisuVerifyTCSOMS
			if (!mac(sk(r), unhex(r.req("dataToTC")), null).equals(r.req("TC").toUpperCase()))
				throw new Err(VERIFY, "TC mismatch");
			break;
		case 411: { // VerifyARQCThenGenARPC
			byte[] sk = sk(r);
			String arqc = r.req("ARQC");
			if (!mac(sk, unhex(r.req("dataToARQC")), null).equals(arqc.toUpperCase()))
				throw new Err(VERIFY, "ARQC mismatch");
			out.put("ARPC", hex(des3(sk, true, false, null, xor(fixed(arqc, 16), fixed(padHex(r.req("ARC"), 16), 16)))));
			break;
		}
		case 412: // EncryptICCScript
		case 415: // EncryptICCPIN
			out.put("cipherText", hex(crypt(sk(r), true, r.req("encMode"), iv(r), plain(r.req("plainText")))));
			break;
		case 413: // GenICCScriptMAC: encMode is ignored; a given IV starts the CBC chain
			out.put("MAC", mac(sk(r), unhex(r.req("dataToMAC")), iv(r)));
			break;
		case 414: // EncryptDataOfOriCardFile: the key itself
			out.put("cipherText", hex(crypt(key4(r), true, r.req("encMode"), iv(r), plain(r.req("plainText")))));
			break;
		case 416: // HisuCheckICCardVerifyValue
			if (!cvv(key4(r), r).equals(r.req("CardVerifyValue").trim()))
				throw new Err(VERIFY, "CVV mismatch");
			break;
		case 311: { // genICCUDKSM
			byte[] udk = udk(key4(r), r.req("UDKGene"));
			out.put("keyValueByKey", hex(des3(key01(r), true, false, null, udk)));
			out.put("checkValue", cv(udk));
			break;
		}
		case 319: { // expICCKMU
			byte[] k = key4(r);
			out.put("keyValueByKey", hex(des3(key01(r), true, false, null, k)));
			out.put("checkValue", cv(k));
			break;
		}
		case 315: { // encryptDataFromKeyAToKeyB
			byte[] p = crypt(key4(r), false, r.req("srcMode"), iv(r), cipher(r.req("cipherText")));
			out.put("cipherText", hex(crypt(key01(r), true, r.req("dstMode"), iv(r), p)));
			break;
		}
		case 316: // encryptDataBySpecKey
			out.put("cipherText", hex(crypt(key4(r), true, r.req("encMode"), iv(r), plain(r.req("plainText")))));
			break;
		case 317: // getICCardVerifyValue
			out.put("CardVerifyValue", cvv(key4(r), r));
			break;
		case 312: { // getIssueBankCertificationSM: the issuer key pair, certified by a "CA" pair
			String ca = "CFCA|" + r.req("designID");
			String unSigned = hex(r.req("designID").getBytes(GBK)) + pk(ec(names4(r)));
			String sig = sign(ec(ca), unSigned.getBytes(StandardCharsets.US_ASCII));
			out.put("certData", unSigned + sig);
			out.put("indexOfCFCAVK", hex(Arrays.copyOf(sha256(ca), 1)));
			out.put("unSignData", unSigned);
			out.put("signData", sig);
			break;
		}
		case 313: { // genICCSM: a fresh key pair, the private scalar under the 01 key
			r.req("designID");
			r.req("keyModelID");
			if (!r.req("lenOfSM2").trim().equals("256"))
				throw new Err(DATA, "lenOfSM2 must be 256");
			KeyPair kp = newEc();
			byte[] vk = fixed(String.format("%064X", ((ECPrivateKey) kp.getPrivate()).getS()), 64);
			out.put("vkByKEK", hex(crypt(key01(r), true, r.req("encMode"), iv(r), vk)));
			out.put("pk", pk(kp));
			break;
		}
		case 314: { // genICCCertAndStaticDataSM: signed by the issuer key pair of the request
			KeyPair issuer = ec(names4(r));
			String body = asciiOrHex((r.req("certFormat") + r.req("accNo") + r.req("certExpires")
					+ r.req("certVerifyCode") + r.req("pk")).getBytes(GBK));
			out.put("certData", body + sign(issuer, body.getBytes(StandardCharsets.US_ASCII)));
			out.put("staticDataByVK", sign(issuer, r.req("staticData").getBytes(GBK)));
			break;
		}
		case 501: // applyZMKByRSA
			applyZMK(r, out);
			break;
		case 601: // UnionReqSecuFileFromKMS
			secuFile(r, out);
			break;
		case 602: { // UnionConvertEncryptWithKeyVersion: keys by name|version
			byte[] src = key(r.req("keyModelID"), r.req("keyIndex"));
			byte[] dst = key(r.req("keyModelID01"), r.req("keyIndex01"));
			byte[] p = crypt(src, false, r.req("srcMode"), iv(r), cipher(r.req("cipherText")));
			out.put("cipherText", hex(crypt(dst, true, r.req("dstMode"), iv(r), p)));
			break;
		}
		default:
			throw new Err(UNKNOWN_OP, "unknown operateID " + r.op);
		}
	}

	/** 501: RSA-decrypt the session key, return the ZMK of the 01 names under it. */
	static void applyZMK(Req r, Map<String, String> out) throws GeneralSecurityException {
		r.req("designID");
		r.req("nodeID");
		r.req("keyModelID");
		BigInteger c = new BigInteger(1, fixed(r.req("keyValueByKey"), 256));
		if (c.compareTo(N) >= 0)
			throw new Err(RSA_ERR, "cipher text not below the modulus");
		byte[] m = fixed(String.format("%0256X", c.modPow(D, N)), 256);
		int sep = 2;
		while (sep < m.length && m[sep] != 0)
			sep++;
		if (m[0] != 0 || m[1] != 2 || sep - 2 < 8 || sep >= m.length)
			throw new Err(RSA_ERR, "PKCS#1 type 2 padding");
		byte[] d = Arrays.copyOfRange(m, sep + 1, m.length);
		byte[] sk;
		if (d.length == 16)
			sk = d;
		else if (d.length >= 20 && d[0] == 0x30 && d[2] == 0x04 && d[3] == 0x10) // DER 30 LL 04 10 key
			sk = Arrays.copyOfRange(d, 4, 20);
		else
			throw new Err(RSA_ERR, "no 16-byte key after the padding");
		byte[] zmk = key(r.req("designID01"), r.req("nodeID01"), r.req("keyModelID01"));
		out.put("keyValue", hex(des3(sk, true, false, null, zmk)));
		out.put("checkValue", cv(zmk));
	}

	/** 601: one line per listed key under the transport key, then the data. */
	static void secuFile(Req r, Map<String, String> out) throws GeneralSecurityException {
		String design = r.req("designID"), node = r.req("nodeID"), idx = r.req("keyIndex");
		String a = node, b = node;
		if (node.contains("=")) {
			Map<String, String> nodes = pairs(node);
			a = nodes.get("NODEID");
			b = nodes.getOrDefault("NODEID01", a);
			if (a == null)
				throw new Err(FORMAT, "nodeID lacks NODEID");
		}
		byte[] tk = key(design, b, r.req("keyModelID01"), idx);
		String ivs = r.get("IV");
		boolean cbc = ivs != null && !ivs.isEmpty();
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : pairs(r.req("keyModelID")).entrySet()) {
			byte[] k = key(design, a, e.getValue(), idx);
			sb.append(asciiOrHex(e.getKey().getBytes(GBK))).append('=').append(hex(des3(tk, true, cbc, iv(r), k)))
					.append(',').append(cv(k)).append('\n');
		}
		byte[] data = r.f.getOrDefault("data", new byte[0]);
		sb.append("DATA=").append(asciiOrHex(data)).append('\n');
		out.put("data", sb.toString());
	}

	/** "A=x;B=y;" as an ordered map; empty or malformed gives -303. */
	static Map<String, String> pairs(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String p : s.split(";")) {
			if (p.trim().isEmpty())
				continue;
			int eq = p.indexOf('=');
			if (eq <= 0 || eq == p.length() - 1)
				throw new Err(FORMAT, "bad list item " + p);
			m.put(p.substring(0, eq).trim(), p.substring(eq + 1).trim());
		}
		if (m.isEmpty())
			throw new Err(FORMAT, "empty list");
		return m;
	}

	// ---- keys ----

	static byte[] sha256(String s) throws GeneralSecurityException {
		return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
	}

	static byte[] key(String... names) throws GeneralSecurityException {
		return Arrays.copyOf(sha256(String.join("|", names)), 16);
	}

	static String names4(Req r) {
		return String.join("|", r.req("designID"), r.req("nodeID"), r.req("keyModelID"), r.req("keyIndex"));
	}

	static byte[] key4(Req r) throws GeneralSecurityException {
		return Arrays.copyOf(sha256(names4(r)), 16);
	}

	static byte[] key01(Req r) throws GeneralSecurityException {
		return key(r.req("designID01"), r.req("nodeID01"), r.req("keyModelID01"), r.req("keyIndex01"));
	}

	/** UDK: E(gene) | E(gene xor FF..FF) under the MDK. */
	static byte[] udk(byte[] mdk, String gene) throws GeneralSecurityException {
		byte[] g = fixed(gene, 16), ng = new byte[8];
		for (int i = 0; i < 8; i++)
			ng[i] = (byte) ~g[i];
		return concat(des3(mdk, true, false, null, g), des3(mdk, true, false, null, ng));
	}

	/** The session key of a request: from the UDK and the ATC in SKGene. */
	static byte[] sk(Req r) throws GeneralSecurityException {
		byte[] udk = udk(key4(r), r.req("UDKGene"));
		String atc = r.req("SKGene");
		fixed(atc, 4);
		return concat(des3(udk, true, false, null, unhex(atc + "F00000000000")),
				des3(udk, true, false, null, unhex(atc + "0F0000000000")));
	}

	static String cv(byte[] k) throws GeneralSecurityException {
		return hex(des3(k, true, false, null, new byte[8]));
	}

	// ---- cipher ----

	/** Two-key triple DES (K1 K2 K1), ECB or CBC, no padding. */
	static byte[] des3(byte[] k16, boolean enc, boolean cbc, byte[] iv, byte[] data) throws GeneralSecurityException {
		byte[] k = Arrays.copyOf(k16, 24);
		System.arraycopy(k16, 0, k, 16, 8);
		Cipher c = Cipher.getInstance(cbc ? "DESede/CBC/NoPadding" : "DESede/ECB/NoPadding");
		int mode = enc ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
		if (cbc)
			c.init(mode, new SecretKeySpec(k, "DESede"), new IvParameterSpec(iv == null ? new byte[8] : iv));
		else
			c.init(mode, new SecretKeySpec(k, "DESede"));
		return c.doFinal(data);
	}

	/** Mode "1" is CBC with the IV, anything else ECB. */
	static byte[] crypt(byte[] k, boolean enc, String mode, byte[] iv, byte[] data) throws GeneralSecurityException {
		return des3(k, enc, "1".equals(mode.trim()), iv, data);
	}

	/** MAC: last block of CBC over the data padded ISO 9797-1 method 2 (80 00..). */
	static String mac(byte[] k, byte[] data, byte[] iv) throws GeneralSecurityException {
		byte[] p = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
		p[data.length] = (byte) 0x80;
		byte[] c = des3(k, true, true, iv, p);
		return hex(Arrays.copyOfRange(c, c.length - 8, c.length));
	}

	/** CVV: DES_A(block1) xor block2, then 3DES, decimalized, 3 digits. */
	static String cvv(byte[] k, Req r) throws GeneralSecurityException {
		String data = r.req("accNo") + r.req("certExpires") + r.req("serviceCode");
		if (data.length() > 32)
			throw new Err(DATA, "CVV data longer than 32");
		byte[] d = unhex(padHex(data, 32));
		Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k, 8), "DES"));
		byte[] x = xor(des.doFinal(Arrays.copyOf(d, 8)), Arrays.copyOfRange(d, 8, 16));
		String h = hex(des3(k, true, false, null, x));
		StringBuilder dec = new StringBuilder();
		for (char ch : h.toCharArray())
			if (ch <= '9')
				dec.append(ch);
		for (char ch : h.toCharArray())
			if (ch >= 'A')
				dec.append((char) (ch - 'A' + '0'));
		return dec.substring(0, 3);
	}

	// ---- EC stand-in for SM2 ----

	static KeyPair newEc() throws GeneralSecurityException {
		KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
		g.initialize(new ECGenParameterSpec("secp256r1"));
		return g.generateKeyPair();
	}

	/** The key pair kept for a name, made on first use. */
	static KeyPair ec(String name) {
		return EC_KEYS.computeIfAbsent(name, n -> {
			try {
				return newEc();
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	static String pk(KeyPair kp) {
		ECPublicKey p = (ECPublicKey) kp.getPublic();
		return String.format("%064X%064X", p.getW().getAffineX(), p.getW().getAffineY());
	}

	static String sign(KeyPair kp, byte[] data) throws GeneralSecurityException {
		Signature s = Signature.getInstance("SHA256withECDSAinP1363Format");
		s.initSign(kp.getPrivate());
		s.update(data);
		return hex(s.sign());
	}

	// ---- hex and bytes ----

	static String hex(byte[] b) {
		return HEX.formatHex(b);
	}

	static byte[] unhex(String s) {
		if (s.length() % 2 != 0)
			throw new Err(DATA, "odd hex length");
		try {
			return HEX.parseHex(s);
		} catch (IllegalArgumentException e) {
			throw new Err(DATA, "bad hex");
		}
	}

	/** Exactly len hex chars, else -304. */
	static byte[] fixed(String s, int len) {
		if (s.length() != len)
			throw new Err(DATA, "want " + len + " hex chars, got " + s.length());
		return unhex(s);
	}

	static String padHex(String s, int len) {
		if (s.length() > len)
			throw new Err(DATA, "longer than " + len + " hex chars");
		return s + "0".repeat(len - s.length());
	}

	/** Plain hex right-padded with '0' to a non-zero multiple of 16. */
	static byte[] plain(String s) {
		return unhex(padHex(s, Math.max(16, (s.length() + 15) / 16 * 16)));
	}

	/** Cipher text: a non-zero multiple of 16 hex chars. */
	static byte[] cipher(String s) {
		if (s.isEmpty() || s.length() % 16 != 0)
			throw new Err(DATA, "cipher text not a multiple of 16 hex chars");
		return unhex(s);
	}

	/** The IV field (16 hex), or null (zero IV) when absent or empty. */
	static byte[] iv(Req r) {
		String v = r.get("IV");
		return v == null || v.isEmpty() ? null : fixed(v, 16);
	}

	static byte[] xor(byte[] a, byte[] b) {
		byte[] x = new byte[a.length];
		for (int i = 0; i < a.length; i++)
			x[i] = (byte) (a[i] ^ b[i]);
		return x;
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/** The bytes as text when all printable ASCII, else their hex. */
	static String asciiOrHex(byte[] b) {
		for (byte x : b)
			if (x < 0x20 || x > 0x7E)
				return hex(b);
		return new String(b, StandardCharsets.US_ASCII);
	}
}
