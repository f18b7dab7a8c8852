/*
 * Loads server address, port and timeout per instance from a properties file. It then sends each
 * request through a new MyTcpIPServer and turns the answer into a MyTcpIPResult whose code callers
 * can test.
 */
package cn.landaria.connPool.socket;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import cn.landaria.connPool.commons.HisuDataCharacterSet;
import cn.landaria.connPool.commons.HisuLog;
import cn.landaria.connPool.commons.MyTcpIPResult;
import hisu.SOMSAPI.MyTcpIPServer;

/**
 * 与服务器通讯：从配置文件读取serverIP、serverPort、timeOut(秒)，
 * 报文前加2字节长度后经MyTcpIPServer发送
 */
public class HisuCommWithHsm {
	private static HisuLog logger = new HisuLog(HisuCommWithHsm.class);

	private String serverIP;
	private int serverPort;
	private int timeOut;

	/**
	 * @param confFile 配置文件路径，为null时读取随包发布的hsmServer.properties
	 */
	public HisuCommWithHsm(String confFile) throws Exception {
		Properties conf = new Properties();
		InputStream in = (confFile == null) ? HisuCommWithHsm.class.getResourceAsStream("/hsmServer.properties")
				: new FileInputStream(confFile);
		try {
			conf.load(in);
		} finally {
			in.close();
		}
		// A missing key makes trim throw, so the file must define all three.
		serverIP = conf.getProperty("serverIP").trim();
		serverPort = Integer.parseInt(conf.getProperty("serverPort").trim());
		timeOut = Integer.parseInt(conf.getProperty("timeOut").trim());
	}

	public MyTcpIPResult commWithHsmIn2BytesLen(String packageBuf) throws Exception {
		// The byte count, not the character count, is what travels on as len.
		byte[] bitPackageBuf = packageBuf.getBytes(HisuDataCharacterSet.getCharSetName());
		return commWithHsmIn2BytesLenBytes(bitPackageBuf, bitPackageBuf.length);
	}

	/**
	 * 成功时retCode为返回数据的长度，服务器出错时为其负的错误码，无应答时为-1
	 */
	public MyTcpIPResult commWithHsmIn2BytesLenBytes(byte[] packageBuf, int len) throws Exception {
		// The bytes are decoded back in the same charset; the first 12 characters are also passed,
		// so a shorter message throws.
		String body = new String(packageBuf, 0, len, HisuDataCharacterSet.getCharSetName());
		MyTcpIPServer server = new MyTcpIPServer(serverIP, serverPort, 0, timeOut);
		MyTcpIPResult ret = server.commWithHsm(null, len, body, body.substring(0, 12));
		// A missing reply or reply text becomes code -1 with a message, so callers never get null
		// back.
		if (ret == null || ret.getRetStr() == null) {
			logger.error("服务器[" + serverIP + "][" + serverPort + "]无应答");
			ret = new MyTcpIPResult();
			ret.SetRetCode(-1);
			ret.SetRetErrMsg("服务器[" + serverIP + "][" + serverPort + "]无应答");
		} else if (ret.getRetCode() == 0) {
			// Code 0 is replaced by the reply length in characters; other codes pass through
			// unchanged.
			ret.SetRetCode(ret.getRetStr().length());
		}
		return ret;
	}
}
