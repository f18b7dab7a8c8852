package cn.landaria.connPool;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;

import cn.landaria.connPool.api.softwareAlgorithm.HisuSasAPI;
import cn.landaria.connPool.commons.HisuStrFunGrp;

/**
 * Starts stubs/HsmStandIn.java once per test run on the port of the default settings file
 * (127.0.0.1:29108), unless one already listens there, and computes its keys for the checks.
 */
public class StandIn {
	public static final int PORT = 29108;
	private static Process process;

	public static synchronized void start() throws Exception {
		if (process != null || listening()) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/HsmStandIn.java", String.valueOf(PORT)).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				process.destroy();
			}
		}));
		for (int i = 0; i < 300 && !listening(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The stand-in's key of these names: the first 16 bytes of SHA-256 of them joined with '|'. */
	public static String key(String... names) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			sb.append(i == 0 ? "" : "|").append(names[i]);
		}
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes("UTF-8"));
		return HisuStrFunGrp.bcdhex_to_aschex(digest).substring(0, 32);
	}

	/** Two-key triple DES, ECB, over whole 16-hex blocks: 0 encrypts, 1 decrypts. */
	public static String des3(String data, String key, int flag) throws Exception {
		HisuSasAPI sas = new HisuSasAPI();
		return (flag == 0 ? sas.HisuEncryptDataByPlainDesKey(key, data) : sas.HisuDecryptDataByPlainDesKey(key, data)).GetData();
	}
}
