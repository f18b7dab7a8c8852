/*
 * Client for two key-management requests. Each method adds its arguments as tagged fields to a
 * HisuAPIUtil and builds the request from appID and a request number. It sends the request through
 * a HisuCommWithHsm loaded from the default settings. When the code is not positive, it logs and
 * returns an error indicator; otherwise it reads one tagged field from the reply.
 * UnionReqSecuFileFromKMS writes that field to a file, and UnionConvertEncryptWithKeyVersion
 * returns it.
 */
package hisu.SOMSAPI;

import java.io.FileOutputStream;

import cn.landaria.connPool.commons.HisuAPIUtil;
import cn.landaria.connPool.commons.HisuLog;
import cn.landaria.connPool.commons.HisuServiceFldPack;
import cn.landaria.connPool.commons.HisuServiceFldTagDef;
import cn.landaria.connPool.commons.MyTcpIPResult;
import cn.landaria.connPool.socket.HisuCommWithHsm;

/**
 * 密钥管理系统调用类
 */
public class HisuSOMSAPIForKEYOU {
	/**
	 * 构造函数只保存这些设置，请求的服务器地址取自默认配置文件
	 */
	public String serverIP;
	public int serverPort;
	public int timeOut;
	public String appID;

	private static HisuLog logger = new HisuLog(HisuSOMSAPIForKEYOU.class);

	public HisuSOMSAPIForKEYOU(String ip, int port, int timeOut, String appID) {
		this.serverIP = ip;
		this.serverPort = port;
		this.timeOut = timeOut;
		this.appID = appID;
	}

	/**
	 * 从密钥管理系统请求keyModelID("NAME=密钥名;...")所列密钥，用传输密钥keyModelID01加密，
	 * 服务器返回的文件写入fileName
	 * @return 文件长度，出错时为负的错误码
	 */
	public int UnionReqSecuFileFromKMS(String designID, String nodeID, String keyIndex, String keyModelID01,
			String keyModelID, String iv, String data, int lenOfData, String fileName) throws Exception {
		HisuServiceFldPack fldPack = new HisuServiceFldPack();

		HisuAPIUtil apiUtil = new HisuAPIUtil();
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTagDesignID, designID);
		apiUtil.addArgument(HisuServiceFldTagDef.confPackFldTagNodeID, nodeID);
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTagKeyIndex, keyIndex);
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTabKeyModelID01, keyModelID01);
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID);
		// The IV field is sent only when iv is given; the other fields are always sent.
		if (iv != null) {
			apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTagIV, iv);
		}
		// Only the first lenOfData characters are sent; a lenOfData beyond data's length throws
		// StringIndexOutOfBoundsException.
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTagData, data.substring(0, lenOfData));
		byte[] packageBuf = apiUtil.addArgumentHeader(appID, 601);

		// Each call reads the default settings file anew.
		HisuCommWithHsm comm = new HisuCommWithHsm(null);
		MyTcpIPResult ret = comm.commWithHsmIn2BytesLenBytes(packageBuf, packageBuf.length);
		// Zero counts as failure too, and the code goes back to the caller as is.
		if (ret.getRetCode() <= 0) {
			logger.error("UnionReqSecuFileFromKMS ret = [" + ret.getRetCode() + "][" + ret.getRetErrMsg() + "]");
			return ret.getRetCode();
		}
		// 密钥文件
		byte[] fileData = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(),
				HisuServiceFldTagDef.conPackFldTagData).getBytes();
		// getBytes() uses the platform default charset, so the returned length counts those bytes;
		// an existing file is overwritten.
		FileOutputStream out = new FileOutputStream(fileName);
		try {
			out.write(fileData);
		} finally {
			out.close();
		}
		return fileData.length;
	}

	/**
	 * 把源密钥(srcKeyName, srcKeyVersion)加密的数据转为目的密钥(dstKeyName, dstKeyVersion)加密
	 * @return 目的密钥加密的密文，出错时为null
	 */
	public String UnionConvertEncryptWithKeyVersion(String srcKeyName, int srcKeyVersion, int lenOfSrcCipherText,
			String srcCipherText, String srcAlgFlag, String iv, String dstKeyName, int dstKeyVersion,
			String dstAlgFlag) throws Exception {
		HisuServiceFldPack fldPack = new HisuServiceFldPack();

		HisuAPIUtil apiUtil = new HisuAPIUtil();
		// Key names travel in the key-model fields and versions in the key-index fields, the
		// source without suffix and the destination with 01.
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTabKeyModelID, srcKeyName);
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTagKeyIndex, srcKeyVersion);
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTagSrcMode, srcAlgFlag);
		if (iv != null) {
			apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTagIV, iv);
		}
		// Only the first lenOfSrcCipherText characters are sent.
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTagCipherText, srcCipherText.substring(0, lenOfSrcCipherText));
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTabKeyModelID01, dstKeyName);
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTagKeyIndex01, dstKeyVersion);
		apiUtil.addArgument(HisuServiceFldTagDef.conPackFldTagDstMode, dstAlgFlag);
		byte[] packageBuf = apiUtil.addArgumentHeader(appID, 602);

		HisuCommWithHsm comm = new HisuCommWithHsm(null);
		MyTcpIPResult ret = comm.commWithHsmIn2BytesLenBytes(packageBuf, packageBuf.length);
		// Failures give null, and the code and message appear only in the log.
		if (ret.getRetCode() <= 0) {
			logger.error("UnionConvertEncryptWithKeyVersion ret = [" + ret.getRetCode() + "][" + ret.getRetErrMsg() + "]");
			return null;
		}
		// 目的密钥加密的密文
		return fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), HisuServiceFldTagDef.conPackFldTagCipherText);
	}
}
