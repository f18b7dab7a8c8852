/*
 * Builds tagged-field request messages for an ICC card-management service on a hardware security
 * module, sends them, and returns the answer in a HisuSOMSAPIResultForICCMS. Every public
 * operation follows the same path: append appID, a nine-character transaction code and a
 * three-character field count, then append each argument through HisuServiceFldPack.putFldIntoStr
 * along with its byte length in the HisuDataCharacterSet charset. The whole string is then encoded
 * as GBK and sent through a HisuCommWithHsm built from confFile. When the return code is positive,
 * it is passed with the reply string to readFldFromStr to pull out one tagged output field. The
 * code and message are then copied into the result on every path that does not throw.
 */
package cn.landaria.connPool.api.soms;

import cn.landaria.connPool.commons.HisuDataCharacterSet;
import cn.landaria.connPool.commons.HisuLog;
import cn.landaria.connPool.commons.HisuServiceFldPack;
import cn.landaria.connPool.commons.HisuServiceFldTagDef;
import cn.landaria.connPool.commons.MyTcpIPResult;
import cn.landaria.connPool.socket.HisuCommWithHsm;

/**
 * ICCMS算法调用类
 * 
 * 
 */
public class HisuSOMSAPIForICCMS {
	/**
	 * Host, port and timeout are set by the two address constructors; the config-file constructor
	 * leaves them at null and 0.
	 */
	public String serverIP;
	public int serverPort;
	public int timeOut;
	public String appID;
	/**
	 * Pool size: the five-argument constructor turns values of zero or less into 20, the
	 * four-argument constructor always sets 20, and the config-file constructor leaves 0.
	 */
	public int connNum;

	/**
	 * Handed to HisuCommWithHsm on every call to locate the server; only the first constructor
	 * assigns it, so instances made with the other two carry null here.
	 */
	private String confFile;
	// 日志
	private static HisuLog logger = new HisuLog(HisuSOMSAPIForICCMS.class);

	/**
	 * 构造函数，初始化成员值
	 * @param confFile 服务器配置文件名称
	 * @param appID 应用标识
	 */
	public HisuSOMSAPIForICCMS(String confFile, String appID) {
		// Only confFile and appID are set; serverIP, serverPort, timeOut and connNum keep their
		// Java defaults of null and 0.
		this.confFile = confFile;
		this.appID = appID;
	}

	/**
	 * 构造函数，初始化成员值
	 * @param ip
	 * @param port
	 * @param timeOut 超时时间，小于0时取10
	 * @param appID
	 * @param connNum
	 *            Socket最大连接池数目，不大于0时取20
	 */
	public HisuSOMSAPIForICCMS(String ip, int port, int timeOut, String appID,
			int connNum) {
		this.serverIP = ip;
		this.serverPort = port;
		// Only negative values are replaced: -1 becomes 10, while 0 and 30 are stored as given.
		if (timeOut < 0)
			this.timeOut = 10;
		else
			this.timeOut = timeOut;
		this.appID = appID;

		this.connNum = connNum;
		// The value written just above is kept only when positive: 5 stays 5, while 0 or -3 become
		// 20.
		if (connNum > 0)
			this.connNum = connNum;
		else
			this.connNum = 20;
	}

	/**
	 * 构造函数，初始化成员值
	 * @param ip IP
	 * @param port
	 * @param timeOut
	 * @param appID
	 */
	public HisuSOMSAPIForICCMS(String ip, int port, int timeOut,
			String appID) {
		this.serverIP = ip;
		this.serverPort = port;
		// Unlike the five-argument constructor, the timeout is stored unchanged here, so a
		// negative value stays negative.
		this.timeOut = timeOut;
		this.appID = appID;
		this.connNum = 20;
	}

	/**
	 * 调用加密机对交易证书TC进行验证
	 */
	public HisuSOMSAPIResultForICCMS HisuVerifyTCSOMS(String designID,
			String nodeID, String keyModelID, String keyIndex, String UDKGene,
			String SKGene, String dataToTC, String TC) throws Exception {
		// This operation fills in only the error code and message; it reads no output field from
		// the reply.
		HisuSOMSAPIResultForICCMS result = new HisuSOMSAPIResultForICCMS();

		HisuServiceFldPack fldPack = new HisuServiceFldPack();

		String packageBuf = new String();
		int offset = 0;

		// 应用标识
		packageBuf += appID;
		// appID is dereferenced before any field is built, so a null appID throws
		// NullPointerException before anything is sent.
		offset += appID.length();

		// 交易码
		packageBuf += "000004101";
		offset += 9;

		// 域个数: 3 Byte
		packageBuf += fldPack.printCStyle(3, 8);
		offset += 3;

		// Eight fields follow, matching the count of 8 written just above; adding or removing one
		// means changing that count too, or the header will disagree with the body. The length
		// argument is the value's byte length in the HisuDataCharacterSet charset rather than its
		// char count, so a multi-byte value such as a Chinese node name gets its full byte length.
		// A null argument throws NullPointerException at its getBytes call.
		String tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTagDesignID, designID,
				designID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// Field order is designID, nodeID, keyModelID, keyIndex, UDKGene, SKGene, dataToTC, TC;
		// the same first six fields open most operations in this class.
		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.confPackFldTagNodeID, nodeID,
				nodeID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID,
				keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex,
				keyIndex, keyIndex.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack
				.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagUDKGene, UDKGene,
						UDKGene.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack
				.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagSKGene, SKGene,
						SKGene.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDataToTC,
				dataToTC, dataToTC.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// TC is appended last, making the eighth field.
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagTC, TC,
				TC.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// 将报文数据转为GBK字节数组
		byte[] bitPackageBuf = new byte[packageBuf.getBytes("GBK").length];
		// The message is sent as GBK bytes; the array built here holds exactly the bytes of
		// packageBuf.getBytes("GBK").
		System.arraycopy(packageBuf.getBytes("GBK"), 0, bitPackageBuf, 0,
				packageBuf.getBytes("GBK").length);
		// 发送报文并接收接口调用返回的数据内容
		HisuCommWithHsm comm = new HisuCommWithHsm(confFile);
		// A fresh HisuCommWithHsm is made from confFile on each call, and the whole byte array is
		// sent with its length; the call returns a MyTcpIPResult holding code, reply string and
		// error message.
		MyTcpIPResult ret = comm.commWithHsmIn2BytesLenBytes(bitPackageBuf,
				bitPackageBuf.length);

		// 设置返回的错误信息
		result.setErrCode(ret.getRetCode());
		result.setErrMsg(ret.getRetErrMsg());

		return result;
	}

	/**
	 * 调用加密机验证ARQC并生成ARPC
	 */
	public HisuSOMSAPIResultForICCMS HisuVerifyARQCThenGenARPCSOMS(
			String designID, String nodeID, String keyModelID, String keyIndex,
			String UDKGene, String SKGene, String dataToARQC, String ARQC,
			String ARC) throws Exception {
		// Same message layout as HisuVerifyTCSOMS, but with code 000004111 and nine fields,
		// because both ARQC and ARC follow the ARQC data.
		HisuSOMSAPIResultForICCMS result = new HisuSOMSAPIResultForICCMS();

		HisuServiceFldPack fldPack = new HisuServiceFldPack();

		String packageBuf = new String();
		int offset = 0;

		// 应用标识
		packageBuf += appID;
		offset += appID.length();

		// 交易码
		packageBuf += "000004111";
		offset += 9;

		// 域个数: 3 Byte
		packageBuf += fldPack.printCStyle(3, 9);
		offset += 3;

		// Field order is designID, nodeID, keyModelID, keyIndex, UDKGene, SKGene, dataToARQC,
		// ARQC, ARC: nine in all, matching the count of 9 above.
		String tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTagDesignID, designID,
				designID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.confPackFldTagNodeID, nodeID,
				nodeID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID,
				keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex,
				keyIndex, keyIndex.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack
				.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagUDKGene, UDKGene,
						UDKGene.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack
				.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagSKGene, SKGene,
						SKGene.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTagDataToARQC, dataToARQC,
				dataToARQC.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagARQC,
				ARQC, ARQC.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// ARC is the ninth and last field; leaving it out without lowering the count would make
		// header and body disagree.
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagARC,
				ARC, ARC.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// 将报文数据转为GBK字节数组
		byte[] bitPackageBuf = new byte[packageBuf.getBytes("GBK").length];
		System.arraycopy(packageBuf.getBytes("GBK"), 0, bitPackageBuf, 0,
				packageBuf.getBytes("GBK").length);
		// 发送报文并接收接口调用返回的数据内容
		HisuCommWithHsm comm = new HisuCommWithHsm(confFile);
		MyTcpIPResult ret = comm.commWithHsmIn2BytesLenBytes(bitPackageBuf,
				bitPackageBuf.length);

		// 将返回的数据内容中的ARPC设置到result的MAC中
		if (ret.getRetCode() > 0) {
			// The reply is parsed only on a positive code, which is passed as the reply length.
			// The value under the ARPC tag is stored with setMac, so callers read the ARPC through
			// getMac. On zero or a negative code, setMac is never called.
			String retdata = fldPack.readFldFromStr(ret.getRetStr(),
					ret.getRetCode(), HisuServiceFldTagDef.conPackFldTagARPC);
			result.setMac(retdata);
		}

		// 设置返回的错误信息
		result.setErrCode(ret.getRetCode());
		result.setErrMsg(ret.getRetErrMsg());

		return result;
	}

	/**
	 * 调用加密机对发卡行脚本进行加密
	 */
	public HisuSOMSAPIResultForICCMS HisuEncryptICCScriptSOMS(String designID,
			String nodeID, String keyModelID, String keyIndex, String UDKGene,
			String SKGene, int encMode, String IV, String plainText)
			throws Exception {
		// Uses code 000004121. The first six fields select and derive the key as in the
		// verification calls, and encMode, an optional IV and the plaintext follow.
		HisuSOMSAPIResultForICCMS result = new HisuSOMSAPIResultForICCMS();

		HisuServiceFldPack fldPack = new HisuServiceFldPack();
		// Filled below with encMode rendered as text by printCStyle.
		String strEncMode = new String();

		String packageBuf = new String();
		int offset = 0;

		// 应用标识
		packageBuf += appID;
		offset += appID.length();

		// 交易码
		packageBuf += "000004121";
		offset += 9;

		// 域个数: 3 Byte
		packageBuf += fldPack.printCStyle(3, (IV != null && IV.length() > 0) ? 9 : 8);
		offset += 3;

		// The count written above is 9 when IV is non-null and non-empty and 8 otherwise, matching
		// the optional IV field further down. For example, IV null or "" gives 8 fields, while any
		// non-empty IV gives 9.
		String tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTagDesignID, designID,
				designID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.confPackFldTagNodeID, nodeID,
				nodeID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID,
				keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex,
				keyIndex, keyIndex.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack
				.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagUDKGene, UDKGene,
						UDKGene.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack
				.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagSKGene, SKGene,
						SKGene.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// encMode is formatted by printCStyle with width 1, just as the field count uses width 3,
		// and is then wrapped like any other field.
		strEncMode = fldPack.printCStyle(1, encMode);
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagEncMode,
				strEncMode, strEncMode.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// This test repeats the one used for the field count. Both must stay identical, or the
		// count and the fields actually sent will differ by one.
		if (IV != null && IV.length() > 0) {
			tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagIV,
					IV, IV.getBytes(HisuDataCharacterSet.getCharSetName()).length);
			packageBuf += tmpBuf;
			offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;
		}

		// The plaintext is always the last field, whether or not an IV came before it.
		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTagPlainText, plainText,
				plainText.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// 将报文数据转为GBK字节数组
		byte[] bitPackageBuf = new byte[packageBuf.getBytes("GBK").length];
		System.arraycopy(packageBuf.getBytes("GBK"), 0, bitPackageBuf, 0,
				packageBuf.getBytes("GBK").length);
		// 发送报文并接收接口调用返回的数据内容
		HisuCommWithHsm comm = new HisuCommWithHsm(confFile);
		MyTcpIPResult ret = comm.commWithHsmIn2BytesLenBytes(bitPackageBuf,
				bitPackageBuf.length);

		// 将返回的数据内容中的密文设置到result中
		if (ret.getRetCode() > 0) {
			// On a positive code the cipher text is read from the reply under its tag and stored
			// with setRetDataStr; callers fetch it with getRetDataStr.
			String retdata = fldPack.readFldFromStr(ret.getRetStr(),
					ret.getRetCode(), HisuServiceFldTagDef.conPackFldTagCipherText);
			result.setRetDataStr(retdata);
		}

		// 设置返回的错误信息
		result.setErrCode(ret.getRetCode());
		result.setErrMsg(ret.getRetErrMsg());

		return result;
	}

	/**
	 * 调用加密机对发卡行脚本进行MAC计算
	 */
	public HisuSOMSAPIResultForICCMS HisuGenICCScriptMACSOMS(String designID,
			String nodeID, String keyModelID, String keyIndex, String UDKGene,
			String SKGene, int encMode, String IV, String dataToMAC)
			throws Exception {
		// Uses code 000004131. The layout matches HisuEncryptICCScriptSOMS, except that dataToMAC
		// takes the place of the plaintext.
		HisuSOMSAPIResultForICCMS result = new HisuSOMSAPIResultForICCMS();

		HisuServiceFldPack fldPack = new HisuServiceFldPack();
		String strEncMode = new String();

		String packageBuf = new String();
		int offset = 0;

		// 应用标识
		packageBuf += appID;
		offset += appID.length();

		// 交易码
		packageBuf += "000004131";
		offset += 9;

		// 域个数: 3 Byte
		packageBuf += fldPack.printCStyle(3, (IV != null && IV.length() > 0) ? 9 : 8);
		offset += 3;

		// Eight or nine fields, by the same IV rule as the script encryption: IV null or "" leaves
		// it out.
		String tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTagDesignID, designID,
				designID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.confPackFldTagNodeID, nodeID,
				nodeID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID,
				keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex,
				keyIndex, keyIndex.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack
				.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagUDKGene, UDKGene,
						UDKGene.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack
				.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagSKGene, SKGene,
						SKGene.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// encMode goes in as a one-character field made by printCStyle with width 1.
		strEncMode = fldPack.printCStyle(1, encMode);
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagEncMode,
				strEncMode, strEncMode.getBytes(HisuDataCharacterSet.getCharSetName())
						.length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// Must match the condition used for the field count above, so the IV field is present
		// exactly when the count says 9.
		if (IV != null && IV.length() > 0) {
			tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagIV,
					IV, IV.getBytes(HisuDataCharacterSet.getCharSetName()).length);
			packageBuf += tmpBuf;
			offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;
		}

		// dataToMAC closes the message, after the optional IV.
		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTagDataToMAC, dataToMAC,
				dataToMAC.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// 将报文数据转为GBK字节数组
		byte[] bitPackageBuf = new byte[packageBuf.getBytes("GBK").length];
		System.arraycopy(packageBuf.getBytes("GBK"), 0, bitPackageBuf, 0,
				packageBuf.getBytes("GBK").length);
		// 发送报文并接收接口调用返回的数据内容
		HisuCommWithHsm comm = new HisuCommWithHsm(confFile);
		MyTcpIPResult ret = comm.commWithHsmIn2BytesLenBytes(bitPackageBuf,
				bitPackageBuf.length);

		// 将返回的数据内容中的MAC设置到result中
		if (ret.getRetCode() > 0) {
			// On a positive code the value under the MAC tag is stored with setMac, so callers
			// read it with getMac, as with the ARPC.
			String retdata = fldPack.readFldFromStr(ret.getRetStr(),
					ret.getRetCode(), HisuServiceFldTagDef.conPackFldTagMAC);
			result.setMac(retdata);
		}

		// 设置返回的错误信息
		result.setErrCode(ret.getRetCode());
		result.setErrMsg(ret.getRetErrMsg());

		return result;
	}

	/**
	 * 加密卡片原始文件中的数据
	 */
	public HisuSOMSAPIResultForICCMS HisuEncryptDataOfOriCardFileSOMS(
			String designID, String nodeID, String keyModelID, String keyIndex,
			int encMode, String IV, String plainText) throws Exception {
		// Uses code 000004141. Unlike the script and PIN operations, no UDKGene or SKGene is sent,
		// so only design, node, key model and key index pick the key.
		HisuSOMSAPIResultForICCMS result = new HisuSOMSAPIResultForICCMS();

		HisuServiceFldPack fldPack = new HisuServiceFldPack();
		String strEncMode = new String();

		String packageBuf = new String();
		int offset = 0;

		// 应用标识
		packageBuf += appID;
		offset += appID.length();

		// 交易码
		packageBuf += "000004141";
		offset += 9;

		// 域个数: 3 Byte
		packageBuf += fldPack.printCStyle(3, (IV != null && IV.length() > 0) ? 7 : 6);
		offset += 3;

		// Six fields without IV and seven with one: designID, nodeID, keyModelID, keyIndex,
		// encMode, the optional IV, and plainText.
		String tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTagDesignID, designID,
				designID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.confPackFldTagNodeID, nodeID,
				nodeID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID,
				keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex,
				keyIndex, keyIndex.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// encMode is rendered with width 1 by printCStyle before being wrapped as a field.
		strEncMode = fldPack.printCStyle(1, encMode);
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagEncMode,
				strEncMode, strEncMode.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// Same IV condition as the count above (7 when present, 6 when not); the two must change
		// together.
		if (IV != null && IV.length() > 0) {
			tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagIV,
					IV, IV.getBytes(HisuDataCharacterSet.getCharSetName()).length);
			packageBuf += tmpBuf;
			offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;
		}

		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTagPlainText, plainText,
				plainText.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// 将报文数据转为GBK字节数组
		byte[] bitPackageBuf = new byte[packageBuf.getBytes("GBK").length];
		System.arraycopy(packageBuf.getBytes("GBK"), 0, bitPackageBuf, 0,
				packageBuf.getBytes("GBK").length);
		// 发送报文并接收接口调用返回的数据内容
		HisuCommWithHsm comm = new HisuCommWithHsm(confFile);
		MyTcpIPResult ret = comm.commWithHsmIn2BytesLenBytes(bitPackageBuf,
				bitPackageBuf.length);

		// 将返回的数据内容中的密文设置到result中
		if (ret.getRetCode() > 0) {
			// On a positive code the cipher text is read from the reply and stored with
			// setRetDataStr.
			String retdata = fldPack.readFldFromStr(ret.getRetStr(),
					ret.getRetCode(), HisuServiceFldTagDef.conPackFldTagCipherText);
			result.setRetDataStr(retdata);
		}

		// 设置返回的错误信息
		result.setErrCode(ret.getRetCode());
		result.setErrMsg(ret.getRetErrMsg());

		return result;
	}

	/**
	 * 调用加密机对芯片PIN数据进行加密
	 */
	public HisuSOMSAPIResultForICCMS HisuEncryptICCPINSOMS(String designID,
			String nodeID, String keyModelID, String keyIndex, String UDKGene,
			String SKGene, int encMode, String IV, String plainText)
			throws Exception {
		// Uses code 000004151. The request has the same fields in the same order as
		// HisuEncryptICCScriptSOMS, and the result comes back the same way through retDataStr.
		HisuSOMSAPIResultForICCMS result = new HisuSOMSAPIResultForICCMS();

		HisuServiceFldPack fldPack = new HisuServiceFldPack();
		String strEncMode = new String();

		String packageBuf = new String();
		int offset = 0;

		// 应用标识
		packageBuf += appID;
		offset += appID.length();

		// 交易码
		packageBuf += "000004151";
		offset += 9;

		// 域个数: 3 Byte
		packageBuf += fldPack.printCStyle(3, (IV != null && IV.length() > 0) ? 9 : 8);
		offset += 3;

		// Eight fields without IV and nine with one, following the same rule as the other
		// encryption calls.
		String tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTagDesignID, designID,
				designID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.confPackFldTagNodeID, nodeID,
				nodeID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID,
				keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex,
				keyIndex, keyIndex.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack
				.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagUDKGene, UDKGene,
						UDKGene.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack
				.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagSKGene, SKGene,
						SKGene.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// encMode is sent as a one-character field formatted by printCStyle.
		strEncMode = fldPack.printCStyle(1, encMode);
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagEncMode,
				strEncMode, strEncMode.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// Kept in step with the count condition above; an IV of "" is treated like null and
		// omitted.
		if (IV != null && IV.length() > 0) {
			tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagIV,
					IV, IV.getBytes(HisuDataCharacterSet.getCharSetName()).length);
			packageBuf += tmpBuf;
			offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;
		}

		tmpBuf = fldPack.putFldIntoStr(
				HisuServiceFldTagDef.conPackFldTagPlainText, plainText,
				plainText.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// 将报文数据转为GBK字节数组
		byte[] bitPackageBuf = new byte[packageBuf.getBytes("GBK").length];
		System.arraycopy(packageBuf.getBytes("GBK"), 0, bitPackageBuf, 0,
				packageBuf.getBytes("GBK").length);
		// 发送报文并接收接口调用返回的数据内容
		HisuCommWithHsm comm = new HisuCommWithHsm(confFile);
		MyTcpIPResult ret = comm.commWithHsmIn2BytesLenBytes(bitPackageBuf,
				bitPackageBuf.length);

		// 将返回的数据内容中的密文设置到result中
		if (ret.getRetCode() > 0) {
			// On a positive code the cipher text under its tag goes into retDataStr; otherwise
			// only the error fields are set.
			String retdata = fldPack.readFldFromStr(ret.getRetStr(),
					ret.getRetCode(), HisuServiceFldTagDef.conPackFldTagCipherText);
			result.setRetDataStr(retdata);
		}

		// 设置返回的错误信息
		result.setErrCode(ret.getRetCode());
		result.setErrMsg(ret.getRetErrMsg());

		return result;
	}

	/**
	 * 调用加密机校验IC卡验证值
	 */
	public HisuSOMSAPIResultForICCMS HisuCheckICCardVerifyValue(String designID,
			String nodeID, String keyModelID, String keyIndex, String accNo,
			String certExpires, String serviceCode, String cardVerifyValue)
			throws Exception {
		// Uses code 000004161 with a fixed eight fields. Card data (account number, expiry,
		// service code and the value to check) takes the place of the derivation factors used by
		// the other calls.
		HisuSOMSAPIResultForICCMS result = new HisuSOMSAPIResultForICCMS();

		HisuServiceFldPack fldPack = new HisuServiceFldPack();

		String packageBuf = new String();
		int offset = 0;

		// 应用标识
		packageBuf += appID;
		offset += appID.length();

		// 交易码
		packageBuf += "000004161";
		offset += 9;

		// 域个数: 3 Byte
		packageBuf += fldPack.printCStyle(3, 8);
		offset += 3;

		// Field order is designID, nodeID, keyModelID, keyIndex, accNo, certExpires, serviceCode,
		// cardVerifyValue; eight in all, matching the count of 8 above.
		String tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDesignID,
				designID, designID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.confPackFldTagNodeID,
				nodeID, nodeID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTabKeyModelID,
				keyModelID, keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex,
				keyIndex, keyIndex.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagAccNo,
				accNo, accNo.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagCertExpires,
				certExpires, certExpires.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagServiceCode,
				serviceCode, serviceCode.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// The value to be checked goes last, under the CVV tag.
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagCVV,
				cardVerifyValue, cardVerifyValue.getBytes(HisuDataCharacterSet.getCharSetName()).length);
		packageBuf += tmpBuf;
		offset += (tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName())).length;

		// 将报文数据转为GBK字节数组
		byte[] bitPackageBuf = new byte[packageBuf.getBytes("GBK").length];
		System.arraycopy(packageBuf.getBytes("GBK"), 0, bitPackageBuf, 0,
				packageBuf.getBytes("GBK").length);
		// 发送报文并接收接口调用返回的数据内容
		HisuCommWithHsm comm = new HisuCommWithHsm(confFile);
		MyTcpIPResult ret = comm.commWithHsmIn2BytesLenBytes(bitPackageBuf,
				bitPackageBuf.length);

		// 设置返回的错误信息：校验不通过时为负的错误码
		result.setErrCode(ret.getRetCode());
		// No output field is parsed here, so callers judge the check from errCode and errMsg
		// alone.
		result.setErrMsg(ret.getRetErrMsg());

		return result;
	}

	/**
	 * 测试主函数
	 * @param args
	 */
	public static void main(String[] args) {
		// Uses the four-argument constructor, so connNum becomes 20 and the timeout of 5000 is
		// stored unchanged.
		HisuSOMSAPIForICCMS apiObj = new HisuSOMSAPIForICCMS("203.0.113.11",
				18002, 5000, "JAVA");
		HisuSOMSAPIResultForICCMS retObj = new HisuSOMSAPIResultForICCMS();
		try {
			/* 测试调用 */
			String designID = "621437";
			// nodeID is Chinese text, so its byte length in the configured charset exceeds its
			// char count; this exercises the byte-length arguments passed to putFldIntoStr.
			String nodeID = "密钥管理中心";
			String keyModelID = "MDK-Ac-Seed";
			String keyIndex = "1";
			String UDKGene = "0011002213763700";
			String SKGene = "0004";
			String dataToARQC = "00000000000100000000000001560000048000015609072800AD3B99AF7C00000403A02002";
			String ARQC = "29859AE2B156C4C5";
			String ARC = "00";
			String dataToTC = "00000000000100000000000001560000048000015609072800AD3B99AF7C00000403A02002";
			String TC = "29859AE2B156C4C5";

			// Calls run in sequence, each using the shared values above. The first exception jumps
			// to the catch and skips the calls that remain.
			retObj = apiObj.HisuVerifyTCSOMS(designID, nodeID, keyModelID,
					keyIndex, UDKGene, SKGene, dataToTC, TC);
			if (retObj == null) {
				logger.debug("调用API [HisuVerifyTCSOMS]出错！！");
			}

			retObj = apiObj.HisuVerifyARQCThenGenARPCSOMS(designID, nodeID,
					keyModelID, keyIndex, UDKGene, SKGene, dataToARQC, ARQC,
					ARC);
			if (retObj == null) {
				logger.debug("调用API [HisuVerifyARQCThenGenARPCSOMS]出错！！");
			}
			// The ARPC is printed with getMac because HisuVerifyARQCThenGenARPCSOMS stores it
			// through setMac.
			logger.debug("ARPC = [" + retObj.getMac() + "]");

			// keyModelID is reassigned before each call, because the encryption, MAC and file-data
			// calls each use a different key model.
			keyModelID = "MDK-Enc-Seed";
			String plainText = "03A0200280000000";
			// encMode 0 and a null IV, so this request carries eight fields with no IV field.
			retObj = apiObj.HisuEncryptICCScriptSOMS(designID, nodeID,
					keyModelID, keyIndex, UDKGene, SKGene, 0, null, plainText);
			if (retObj == null) {
				logger.debug("调用API [HisuEncryptICCScriptSOMS]出错！！");
			}
			logger.debug("cipherText = [" + retObj.getRetDataStr() + "]");

			keyModelID = "MDK-Mac-Seed";
			String dataToMAC = "00000000000100000000000001560000048000015609072800AD3B99AF7C00000403A02002";
			// Also passes a null IV, giving eight fields. The MAC comes back through getMac, as
			// the ARPC did.
			retObj = apiObj.HisuGenICCScriptMACSOMS(designID, nodeID,
					keyModelID, keyIndex, UDKGene, SKGene, 0, null, dataToMAC);
			if (retObj == null) {
				logger.debug("调用API [HisuGenICCScriptMACSOMS]出错！！");
			}
			logger.debug("MAC = [" + retObj.getMac() + "]");

			// The file-data call uses a different node and key model, and it takes no derivation
			// factors.
			nodeID = "数据准备系统";
			keyModelID = "dpZEK";
			plainText = "0123456789123456";
			// With a null IV this request carries six fields.
			retObj = apiObj.HisuEncryptDataOfOriCardFileSOMS(designID, nodeID,
					keyModelID, keyIndex, 0, null, plainText);
			if (retObj == null) {
				logger.debug("调用API [HisuEncryptDataOfOriCardFileSOMS]出错！！");
			}
			logger.debug("cipherText = [" + retObj.getRetDataStr() + "]");
		} catch (Exception e) {
			// Any exception from building, sending or parsing ends the test run, and only its
			// message is logged.
			logger.debug(e.getMessage());
		}
	}
}
