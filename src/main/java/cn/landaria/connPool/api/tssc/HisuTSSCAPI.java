/*
 * Sends one request type to the server and parses the reply. applyZMKByRSA adds its arguments as
 * tagged fields to a HisuAPIUtil and turns them into bytes with a header built from appID and 501.
 * It sends them through HisuCommWithHsm and, on a positive code, reads two tagged fields back into
 * a HisuTSSCAPIResult.
 */
package cn.landaria.connPool.api.tssc;

import cn.landaria.connPool.commons.HisuAPIUtil;
import cn.landaria.connPool.commons.HisuServiceFldPack;
import cn.landaria.connPool.commons.HisuServiceFldTagDef;
import cn.landaria.connPool.commons.MyTcpIPResult;
import cn.landaria.connPool.socket.HisuCommWithHsm;

/**
 * TSSC算法调用类
 */
public class HisuTSSCAPI {
	/**
	 * 构造函数只保存这些设置，请求的服务器地址取自默认配置文件
	 */
	public String serverIP;
	public int serverPort;
	public int timeOut;
	public int messageLen;
	public int connNum;
	public int serial;
	public String appID;


	public HisuTSSCAPI(String ip, int port, int timeOut, int messageLen, int connNum, int serial, String appID) {
		this.serverIP = ip;
		this.serverPort = port;
		this.timeOut = timeOut;
		this.messageLen = messageLen;
		this.connNum = connNum;
		this.serial = serial;
		this.appID = appID;
	}

	/**
	 * 服务器用RSA私钥(designID/nodeID/keyModelID)解出会话密钥keyByPK，
	 * 返回用会话密钥加密的ZMK(designID01/nodeID01/keyModelID01)及其校验值
	 */
	public HisuTSSCAPIResult applyZMKByRSA(String designID, String nodeID, String keyModelID,
			String designID01, String nodeID01, String keyModelID01, String keyByPK) throws Exception {
		HisuTSSCAPIResult result = new HisuTSSCAPIResult();
		HisuServiceFldPack fldPack = new HisuServiceFldPack();

		// 产生通讯报文
		HisuAPIUtil apiUtil = new HisuAPIUtil();
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTagDesignID, designID);
		apiUtil.addArgument(HisuServiceFldTagDef.confPackFldTagNodeID, nodeID);
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID);
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTagDesignID01, designID01);
		apiUtil.addArgument(HisuServiceFldTagDef.confPackFldTagNodeID01, nodeID01);
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTabKeyModelID01, keyModelID01);
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTagKeyValueByKey, keyByPK);
		byte[] packageBuf = apiUtil.addArgumentHeader(appID, 501);

		// A null settings path makes the connection load the packaged default file again on every
		// call.
		HisuCommWithHsm comm = new HisuCommWithHsm(null);
		MyTcpIPResult ret = comm.commWithHsmIn2BytesLenBytes(packageBuf, packageBuf.length);
		// On a zero or negative code the key fields are left unset, and only the code and message
		// are copied.
		if (ret.getRetCode() > 0) {
			// 会话密钥加密的ZMK
			result.setKeyValue(fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(),
					HisuServiceFldTagDef.conPackFldTagKeyValue));
			// ZMK校验值
			result.setCheckValue(fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(),
					HisuServiceFldTagDef.conPackFldTagCheckValue));
		}
		// The code is stored even on success, so a successful result carries the reply length, not
		// 0.
		result.setErrCode(ret.getRetCode());
		result.setErrMsg(ret.getRetErrMsg());
		return result;
	}
}
