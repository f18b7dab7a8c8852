/*
 * Tests the KEYOU client's key file export and key version conversion, then runs three load test
 * programs from the package and checks exactly what they log. Expected values come from StandIn's
 * keys and 3DES. Each test therefore shows that keys and data end up under the right transport or
 * target key.
 */
package hisu.SOMSAPI;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.landaria.connPool.StandIn;
import cn.landaria.connPool.api.softwareAlgorithm.HisuDesFunGrp;

public class HisuSOMSAPIForKEYOUTest {
	private final HisuSOMSAPIForKEYOU api = new HisuSOMSAPIForKEYOU("10.1.120.210", 18002, 20, "FENG");

	@BeforeAll
	static void startStandIn() throws Exception {
		StandIn.start();
	}

	@Test
	void secuFileIsWrittenWithTheKeysUnderTheTransportKey() throws Exception {
		File file = File.createTempFile("secu", ".txt");
		file.deleteOnExit();
		String data = "lengthOfRSA=1408|EF04=2322000000000001|";
		// nodeID names two nodes: NODEID holds the exported keys, and NODEID01 holds the transport
		// key dpZEK. keyModelID maps each output name to a key model. The call returns the number
		// of bytes written to the file.
		int len = api.UnionReqSecuFileFromKMS("621463", "NODEID=KMC;NODEID01=DP;", "1", "dpZEK",
				"MDK_AC=MDK-Ac-Seed;KMU=KMU;", null, data, data.length(), file.getPath());
		String content = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		assertEquals(file.length(), len);
		String transport = StandIn.key("621463", "DP", "dpZEK", "1");
		String mdk = StandIn.key("621463", "KMC", "MDK-Ac-Seed", "1");
		// Each key line is its name, the key encrypted under the transport key, a comma, and the
		// check value (the key's ECB encryption of a zero block).
		assertTrue(content.contains("MDK_AC=" + StandIn.des3(mdk, transport, 0) + "," + HisuDesFunGrp.DES_3("0000000000000000", mdk, 0)), content);
		assertTrue(content.contains("KMU=" + StandIn.des3(StandIn.key("621463", "KMC", "KMU", "1"), transport, 0)), content);
		assertTrue(content.contains("DATA=" + data), content);

		// A plain node name with an empty key list is refused as a format error, -303.
		assertEquals(-303, api.UnionReqSecuFileFromKMS("621463", "KMC", "1", "dpZEK", "", null, data, data.length(), file.getPath()));
	}

	@Test
	void cipherTextIsConvertedFromOneKeyVersionToAnother() throws Exception {
		// Here keys are chosen by a dotted name and a version, not by separate fields.
		String src = StandIn.key("621463.数据准备系统.dpZEK", "1"), dst = StandIn.key("621463.个人化系统.TK", "2");
		String plain = "00A283F455B0A7E8DD48C44ED550C6D0";
		String dstCipherText = api.UnionConvertEncryptWithKeyVersion("621463.数据准备系统.dpZEK", 1, 32, StandIn.des3(plain, src, 0), "0",
				null, "621463.个人化系统.TK", 2, "0");
		assertEquals(StandIn.des3(plain, dst, 0), dstCipherText);
		// Cipher text of 15 hex characters is not a whole number of 8-byte blocks, and the call
		// returns null.
		assertNull(api.UnionConvertEncryptWithKeyVersion("621463.数据准备系统.dpZEK", 1, 15, "AFF2E1EF664249B", "0", null,
				"621463.个人化系统.TK", 2, "0"));
	}

	@Test
	void loadTestProgramsLogOnlyTheRefusedSampleCVV() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// stderr is captured as UTF-8 and restored in finally even if a program fails.
		System.setErr(new PrintStream(log, true, "UTF-8"));
		// The file name carries the current thread id, so it only matches when the task runs on
		// this thread, as run() does.
		File file = new File("D:\\card." + Thread.currentThread().getId() + ".txt");
		try {
			new OffLineTest().run();
			new ThreadTest().run();
			new TestThreadPool.ThreadPoolTask("task@ 1").run();
			assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("MDK_AC="));
		} finally {
			System.setErr(err);
			file.delete();
		}
		// OffLineTest's sample CVV comes from a real device, so the stand-in refuses it
		assertEquals("[ERROR] HisuCommWithHsm - TSSC 调用API[HisuCheckICCardVerifyValue ]出错！！ ret = [-301]" + System.lineSeparator(),
				log.toString("UTF-8"));
	}
}
