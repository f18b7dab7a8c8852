/*
 * Builds tagged-field request messages for a hardware security module service, sends each one
 * through a new HisuCommWithHsm object, and copies named reply fields into a HisuSMAPIResultForDP.
 * Every public request method takes the same path. It writes a header of appID, a nine-character
 * operation string and a three-character count of the fields that follow. It then appends each
 * input with putFldIntoStr, giving that input's byte length in the HisuDataCharacterSet charset.
 * Finally it calls commWithHsmIn2BytesLen and, only when the return code is positive, reads output
 * fields by tag with readFldFromStr. appID and confFile are read on every request, and main chains
 * several calls as a demonstration.
 */
package cn.landaria.connPool.api.smdp;

import cn.landaria.connPool.commons.HisuDataCharacterSet;
import cn.landaria.connPool.commons.HisuLog;
import cn.landaria.connPool.commons.HisuServiceFldPack;
import cn.landaria.connPool.commons.HisuServiceFldTagDef;
import cn.landaria.connPool.commons.MyTcpIPResult;
import cn.landaria.connPool.socket.HisuCommWithHsm;

/**
 * Each request method creates its own HisuServiceFldPack and HisuCommWithHsm, so no per-request
 * state is kept on the instance and the methods can be called in any order.
 */
public class HisuSMAPIForDP {
	public String serverIP;
	public int serverPort;
	public int timeOut;
	/**
	 * Written at the start of every request message. It must be non-null, because each method also
	 * calls appID.length() right after appending it.
	 */
	public String appID;
	public int connNum;
	
	/**
	 * Handed to the HisuCommWithHsm constructor by every request method. Only the two-argument
	 * constructor assigns it; the other constructors leave it at its default.
	 */
	private String confFile;
	/**
	 * Static and shared by all instances; within this class only main writes to it.
	 */
	private static HisuLog logger = new HisuLog(HisuSMAPIForDP.class);

	
	/**
	 * Configures the object from a configuration file path plus appID. The address fields keep
	 * their Java defaults: null for serverIP and zero for the ints.
	 */
	public HisuSMAPIForDP(String confFile,String appID) {
		super();
		this.confFile = confFile;
		this.appID = appID;
	}
	
	// construct function
	public HisuSMAPIForDP(String serverIP, int serverPort, int timeOut,
			String appID,int connNum) {
		super();
		this.serverIP = serverIP;
		this.serverPort = serverPort;
		// Only a negative timeout is replaced, with 10; zero passes through. For example, -1
		// becomes 10 while 0 stays 0.
		if( timeOut < 0 ) {
			this.timeOut = 10;
		}
		else {
			this.timeOut = timeOut;
		}
		this.appID = appID;
		this.connNum = connNum;
		// Only a positive connNum survives this check; zero or a negative value falls back to 20,
		// so connNum = -5 ends up as 20.
		if ( connNum > 0 ) {
			this.connNum = connNum;
		}
		else {
			this.connNum = 20;
		}
	}
	
	// construct function
	public HisuSMAPIForDP(String serverIP, int serverPort, int timeOut,
			String appID ) {
		super();
		this.serverIP = serverIP;
		this.serverPort = serverPort;
		// Unlike the five-argument form, timeOut is stored without the negative check, and connNum
		// is fixed at 20 whatever the caller wants.
		this.timeOut = timeOut;
		this.appID = appID;
		this.connNum = 20;
	}
	
	// IC卡UDK密钥产生API
	public HisuSMAPIResultForDP genICCUDKSM( String designID, String nodeID, String keyModelID, String keyIndex,
								    String designID01, String nodeID01, String keyModelID01, String keyIndex01,
								    String UDKGene, int encMode) throws Exception {
		// Sends one request naming two keys, a UDKGene value and an int mode, and on success fills
		// keyValueByKEK and checkValue. A null string argument or an unsupported charset name
		// throws before anything is sent. Failures reported in the MyTcpIPResult are copied into
		// errCode and errMsg rather than thrown.
		HisuSMAPIResultForDP result = new HisuSMAPIResultForDP();
		HisuServiceFldPack fldPack = new HisuServiceFldPack();
		// Placeholder only; it is overwritten by printCStyle before it is packed.
		String strEncMode = new String();
		
		// 产生通讯报文
		String packageBuf = new String();
		int offset = 0;
		// Header layout: appID first, then a nine-character operation string that differs for
		// every request method in this class, then the field count.
		packageBuf += appID;
		offset += appID.length();
		packageBuf += "000003111";
		offset += 9;
		// The three-character count must equal the number of putFldIntoStr fields appended below.
		// Here that is ten: eight key identifiers, UDKGene and the mode. Adding or removing a
		// field means changing this number in step.
		packageBuf += fldPack.printCStyle( 3, 10 );
		offset += 3;
		
		// 设计方系统标识
		String tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDesignID, designID, designID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 节点Id
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.confPackFldTagNodeID, nodeID, nodeID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥体系ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID, keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥索引 
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex, keyIndex, keyIndex.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 加密密钥设计方系统标识
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDesignID01, designID01, designID01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 加密密钥节点ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.confPackFldTagNodeID01, nodeID01, nodeID01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 加密密钥密钥体系ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTabKeyModelID01, keyModelID01, keyModelID01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 加密密钥索引
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex01, keyIndex01, keyIndex01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥种子因子
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagUDKGene, UDKGene, UDKGene.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
					
		// 模式
		strEncMode = fldPack.printCStyle( 1, encMode );
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagEncMode, strEncMode, strEncMode.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// A fresh communication object is built from confFile for every call.
		// commWithHsmIn2BytesLen sends the whole message and returns a MyTcpIPResult that carries
		// a code, the reply text and an error message.
		HisuCommWithHsm comm = new HisuCommWithHsm( this.confFile );
        MyTcpIPResult ret = comm.commWithHsmIn2BytesLen(packageBuf);
        // A positive code is the success test, and that code is passed along with the reply string
        // to each readFldFromStr lookup. On zero or negative codes no field is read, so the
        // result's key fields stay as the result object was constructed.
        if( ret.getRetCode() > 0 ) {
        	// 密钥密文 
        	String keyValueByKEK = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagKeyValueByKey);
        	result.setKeyValueByKEK(keyValueByKEK);
        	// 密钥校验值 
        	String checkValue = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagCheckValue);
        	result.setCheckValue(checkValue);
        }
        // errCode copies the raw code in both branches, so callers can apply the same errCode > 0
        // test this method uses.
        result.setErrCode(ret.getRetCode());
        result.setErrMsg(ret.getRetErrMsg());
		return result;
	}
	
	// 申请发卡行证书
	public HisuSMAPIResultForDP getIssueBankCertificationSM(String designID, String nodeID, String keyModelID, String keyIndex) throws Exception {
		// Requests certificate material for a single key identified by four fields, with no second
		// key and no mode. It returns four reply fields on success.
		HisuSMAPIResultForDP result = new HisuSMAPIResultForDP();
		HisuServiceFldPack fldPack = new HisuServiceFldPack();
		
		// 产生通讯报文
		String packageBuf = new String();
		int offset = 0;
		packageBuf += appID;
		offset += appID.length();
		packageBuf += "000003121";
		offset += 9;
		// Four fields follow: designID, nodeID, keyModelID and keyIndex.
		packageBuf += fldPack.printCStyle( 3, 4 );
		offset += 3;
		
		// 设计方系统标识
		String tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDesignID, designID, designID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 节点Id
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.confPackFldTagNodeID, nodeID, nodeID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥体系ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID, keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥索引 
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex, keyIndex, keyIndex.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		HisuCommWithHsm comm = new HisuCommWithHsm( confFile );
        MyTcpIPResult ret = comm.commWithHsmIn2BytesLen(packageBuf);
        // All four outputs are read by tag from the same reply string: certificate data,
        // certificate key index, unsigned data and signature data.
        if( ret.getRetCode() > 0 ) {
        	// 证书数据 
        	String certData = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagCertData);
        	result.setCertData(certData);
        	// 证书密钥索引 
        	String indexOfCFCAVK = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagIndexOfCFCAVK);
        	result.setIndexOfCFCAVK(indexOfCFCAVK);
        	// 原数据 
        	String unSignData = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagUnSignData);
        	result.setUnSignData(unSignData);
        	// 签名数据 
        	String signData = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagSignData);
        	result.setSignData(signData);
        }
        result.setErrCode(ret.getRetCode());
        result.setErrMsg(ret.getRetErrMsg());
		return result;
	}
	
	// 申请IC卡SM2对
	public HisuSMAPIResultForDP genICCSM(String designID, String keyModelID, String lenOfSM2, String designID01, String nodeID01, String keyModelID01, String keyIndex01, int encMode) throws Exception {
		// Asks for an SM2 pair, naming the generating key by designID and keyModelID only, plus a
		// second key by all four identifiers. It returns the private key encrypted under that
		// second key together with the public key.
		HisuSMAPIResultForDP result = new HisuSMAPIResultForDP();
		HisuServiceFldPack fldPack = new HisuServiceFldPack();
		String strEncMode = new String();
		
		// 产生通讯报文
		String packageBuf = new String();
		int offset = 0;
		packageBuf += appID;
		offset += appID.length();
		packageBuf += "000003131";
		offset += 9;
		// Eight fields: designID, keyModelID and lenOfSM2, the four 01-suffixed identifiers, and
		// the mode. There is no nodeID or keyIndex for the first key.
		packageBuf += fldPack.printCStyle( 3, 8 );
		offset += 3;
		
		// 设计方系统标识
		String tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDesignID, designID, designID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥体系ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID, keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥长度
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagLenOfSM2, lenOfSM2, lenOfSM2.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 加密密钥设计方系统标识
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDesignID01, designID01, designID01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 加密密钥节点ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.confPackFldTagNodeID01, nodeID01, nodeID01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 加密密钥密钥体系ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTabKeyModelID01, keyModelID01, keyModelID01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 加密密钥索引
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex01, keyIndex01, keyIndex01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 模式
		strEncMode = fldPack.printCStyle( 1, encMode );
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagEncMode, strEncMode, strEncMode.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		HisuCommWithHsm comm = new HisuCommWithHsm( confFile );
        MyTcpIPResult ret = comm.commWithHsmIn2BytesLen(packageBuf);
        // vkByKEK and pk are read only on success. main feeds this pk straight into
        // genICCCertAndStaticDataSM, so the two calls are meant to run in that order.
        if( ret.getRetCode() > 0 ) {
        	// 私钥用加密密钥加密 
        	String vkByKEK = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagVkByKEK);
        	result.setVkByKEK(vkByKEK);
        	// 公钥
        	String pk = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagPk);
        	result.setPk(pk);
        }
        result.setErrCode(ret.getRetCode());
        result.setErrMsg(ret.getRetErrMsg());
        return result;
	}
	
	// 申请IC卡证书、静态签名数据
	public HisuSMAPIResultForDP genICCCertAndStaticDataSM(String designID, String nodeID, String keyModelID, String keyIndex,
										  String designID01, String keyModelID01, 
										  String accNo, String pk, String staticData, 
										  String certFormat, String certExpires,String certVerifyCode) throws Exception {
		// Sends the signing key's identifiers, a card key named only by designID01 and
		// keyModelID01, and the card data to certify. On success it returns the certificate and
		// the signed static data.
		HisuSMAPIResultForDP result = new HisuSMAPIResultForDP();
		HisuServiceFldPack fldPack = new HisuServiceFldPack();
		
		// 产生通讯报文
		String packageBuf = new String();
		int offset = 0;
		packageBuf += appID;
		offset += appID.length();
		packageBuf += "000003141";
		offset += 9;
		// Twelve fields: four for the signing key, two for the card key, then accNo, pk,
		// staticData, certFormat, certExpires and certVerifyCode.
		packageBuf += fldPack.printCStyle( 3, 12 );
		offset += 3;
		
		// 设计方系统标识
		String tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDesignID, designID, designID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 节点Id
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.confPackFldTagNodeID, nodeID, nodeID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥体系ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID, keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥索引 
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex, keyIndex, keyIndex.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// IC卡密钥设计方系统标识
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDesignID01, designID01, designID01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// IC卡密钥体系ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTabKeyModelID01, keyModelID01, keyModelID01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// PAN
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagAccNo, accNo, accNo.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 应用公钥
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagPk, pk, pk.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 静态数据
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagStaticData, staticData, staticData.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 证书格式
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagCertFormat, certFormat, certFormat.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 有效期
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagCertExpires, certExpires, certExpires.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 证书校验值
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagCertVerifyCode, certVerifyCode, certVerifyCode.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		HisuCommWithHsm comm = new HisuCommWithHsm( confFile );
        MyTcpIPResult ret = comm.commWithHsmIn2BytesLen(packageBuf);
        if( ret.getRetCode() > 0 ) {
        	// 应用公钥证书 
        	String certData = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagCertData);
        	result.setCertData(certData);
        	// 静态签名数据 
        	String staticDataByVK = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagStaticDataByVK);
        	result.setStaticDataByVK(staticDataByVK);
        }
        result.setErrCode(ret.getRetCode());
        result.setErrMsg(ret.getRetErrMsg());
		return result;
	}
	
	// 数据加密转换
	public HisuSMAPIResultForDP encryptDataFromKeyAToKeyB(String designID, String nodeID, String keyModelID, String keyIndex,
										String designID01, String nodeID01, String keyModelID01, String keyIndex01,
										int srcMode, int dstMode, String iv, String srcCipherText) throws Exception {
		// Moves a ciphertext from key A to key B, with separate int modes for source and
		// destination and an optional IV. On success it returns the new ciphertext.
		HisuSMAPIResultForDP result = new HisuSMAPIResultForDP();

		HisuServiceFldPack fldPack = new HisuServiceFldPack();
		String strEncMode = new String();
		
		// 产生通讯报文
		String packageBuf = new String();
		int offset = 0;
		packageBuf += appID;
		offset += appID.length();
		packageBuf += "000003151";
		offset += 9;
		// The field count depends only on whether iv is null: 12 with an IV, 11 without. This test
		// and the later one that appends the IV must stay in step, or the declared count will not
		// match the fields sent.
		if (iv != null) {
			packageBuf += fldPack.printCStyle( 3, 12 );
		}
		else {
			packageBuf += fldPack.printCStyle( 3, 11 );
		}
		offset += 3;
		
		// 密钥A设计方系统标识
		String tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDesignID, designID, designID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥A节点Id
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.confPackFldTagNodeID, nodeID, nodeID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥A密钥体系ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID, keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥A密钥索引 
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex, keyIndex, keyIndex.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥B设计方系统标识
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDesignID01, designID01, designID01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥B节点ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.confPackFldTagNodeID01, nodeID01, nodeID01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥B密钥体系ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTabKeyModelID01, keyModelID01, keyModelID01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥B密钥索引
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex01, keyIndex01, keyIndex01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 源数据加密算法
		strEncMode = fldPack.printCStyle( 1, srcMode );
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagSrcMode, strEncMode, strEncMode.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 目的数据加密算法
		strEncMode = fldPack.printCStyle( 1, dstMode );
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDstMode, strEncMode, strEncMode.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// iv
		if (iv != null) {
			tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagIV, iv, iv.getBytes(HisuDataCharacterSet.getCharSetName()).length );
			packageBuf += tmpBuf;
			offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		}
		
		// 源数据密文
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagCipherText, srcCipherText, srcCipherText.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		HisuCommWithHsm comm = new HisuCommWithHsm( confFile );
        MyTcpIPResult ret = comm.commWithHsmIn2BytesLen(packageBuf);
        if( ret.getRetCode() > 0 ) {
        	// 目标数据密文 
        	String cipherText = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagCipherText);
        	result.setCipherText(cipherText);
        }
        result.setErrCode(ret.getRetCode());
        result.setErrMsg(ret.getRetErrMsg());
		return result;
	}
	
	// IC Card Verification Value 
	public HisuSMAPIResultForDP getICCardVerifyValue(String designID, String nodeID, String keyModelID, String keyIndex,
											String accNo, String certExpires,String serviceCode) throws Exception {
		// Computes a card verification value from one key's four identifiers plus account number,
		// expiry and service code.
		HisuSMAPIResultForDP result = new HisuSMAPIResultForDP();
		HisuServiceFldPack fldPack = new HisuServiceFldPack();
		
		// 产生通讯报文
		String packageBuf = new String();
		int offset = 0;
		packageBuf += appID;
		offset += appID.length();
		packageBuf += "000003171";
		offset += 9;
		// Seven fields: the key's four identifiers plus accNo, certExpires and serviceCode.
		packageBuf += fldPack.printCStyle( 3, 7 );
		offset += 3;
		
		// 设计方系统标识
		String tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDesignID, designID, designID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 节点Id
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.confPackFldTagNodeID, nodeID, nodeID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥体系ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID, keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥索引 
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex, keyIndex, keyIndex.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// PAN
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagAccNo, accNo, accNo.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 有效期
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagCertExpires, certExpires, certExpires.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 服务代码
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagServiceCode, serviceCode, serviceCode.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		HisuCommWithHsm comm = new HisuCommWithHsm( confFile );
        MyTcpIPResult ret = comm.commWithHsmIn2BytesLen(packageBuf);
        // Only the card verification value is read from a successful reply.
        if( ret.getRetCode() > 0 ) {
        	// 卡片安全码 
        	String cardVerifyValue = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagCVV);
        	result.setCardVerifyValue(cardVerifyValue);
        }
        result.setErrCode(ret.getRetCode());
        result.setErrMsg(ret.getRetErrMsg());
		return result;
	}
	
	// IC卡制卡数据转加密外发
	public HisuSMAPIResultForDP expICCKMU(String designID, String nodeID, String keyModelID, String keyIndex,
							String designID01, String nodeID01, String keyModelID01, String keyIndex01, int encMode) throws Exception {
		// Same field layout as genICCUDKSM without UDKGene, so nine fields are sent. The reply is
		// read for the same two outputs: keyValueByKEK and checkValue.
		HisuSMAPIResultForDP result = new HisuSMAPIResultForDP();
		HisuServiceFldPack fldPack = new HisuServiceFldPack();
		String strEncMode = new String();
		
		// 产生通讯报文
		String packageBuf = new String();
		int offset = 0;
		packageBuf += appID;
		offset += appID.length();
		packageBuf += "000003191";
		offset += 9;
		// Nine fields: two sets of four key identifiers plus the mode.
		packageBuf += fldPack.printCStyle( 3, 9 );
		offset += 3;
		
		// 设计方系统标识
		String tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDesignID, designID, designID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 节点Id
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.confPackFldTagNodeID, nodeID, nodeID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥体系ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID, keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥索引 
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex, keyIndex, keyIndex.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 加密密钥设计方系统标识
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDesignID01, designID01, designID01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 加密密钥节点ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.confPackFldTagNodeID01, nodeID01, nodeID01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 加密密钥密钥体系ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTabKeyModelID01, keyModelID01, keyModelID01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 加密密钥索引
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex01, keyIndex01, keyIndex01.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 模式
		strEncMode = fldPack.printCStyle( 1, encMode );
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagEncMode, strEncMode, strEncMode.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		HisuCommWithHsm comm = new HisuCommWithHsm( confFile );
        MyTcpIPResult ret = comm.commWithHsmIn2BytesLen(packageBuf);
        if( ret.getRetCode() > 0 ) {
        	// 密钥密文 
        	String keyValueByKEK = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagKeyValueByKey);
        	result.setKeyValueByKEK(keyValueByKEK);
        	// 密钥校验值 
        	String checkValue = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagCheckValue);
        	result.setCheckValue(checkValue);
        }
        result.setErrCode(ret.getRetCode());
        result.setErrMsg(ret.getRetErrMsg());
		return result;
	}
	
	// 指定密钥加密
	public HisuSMAPIResultForDP encryptDataBySpecKey(String designID, String nodeID, String keyModelID, String keyIndex,
			String encMode, String iv, String plainText) throws Exception {
		// Encrypts plaintext under one named key with an optional IV. Unlike the other methods,
		// encMode arrives as a String and is packed verbatim without printCStyle, so its width is
		// whatever the caller passes.
		HisuSMAPIResultForDP result = new HisuSMAPIResultForDP();

		HisuServiceFldPack fldPack = new HisuServiceFldPack();
		String strEncMode = new String();
		
		// 产生通讯报文
		String packageBuf = new String();
		int offset = 0;
		packageBuf += appID;
		offset += appID.length();
		packageBuf += "000003161";
		offset += 9;
		// The count is 7 with an IV and 6 without, mirroring the conditional IV field appended
		// after the mode.
		if (iv != null) {
			packageBuf += fldPack.printCStyle( 3, 7 );
		}
		else {
			packageBuf += fldPack.printCStyle( 3, 6 );
		}
		offset += 3;
		
		// 设计方系统标识
		String tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagDesignID, designID, designID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 节点Id
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.confPackFldTagNodeID, nodeID, nodeID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥体系ID
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTabKeyModelID, keyModelID, keyModelID.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 密钥索引 
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagKeyIndex, keyIndex, keyIndex.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// 加密算法
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagEncMode, encMode, encMode.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		// iv
		if (iv != null) {
			tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagIV, iv, iv.getBytes(HisuDataCharacterSet.getCharSetName()).length );
			packageBuf += tmpBuf;
			offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		}
		
		// 明文数据
		tmpBuf = fldPack.putFldIntoStr(HisuServiceFldTagDef.conPackFldTagPlainText, plainText, plainText.getBytes(HisuDataCharacterSet.getCharSetName()).length );
		packageBuf += tmpBuf;
		offset += tmpBuf.getBytes(HisuDataCharacterSet.getCharSetName()).length;
		
		HisuCommWithHsm comm = new HisuCommWithHsm( confFile );
        MyTcpIPResult ret = comm.commWithHsmIn2BytesLen(packageBuf);
        if( ret.getRetCode() > 0 ) {
        	// 目标数据密文 
        	String cipherText = fldPack.readFldFromStr(ret.getRetStr(), ret.getRetCode(), 
        			HisuServiceFldTagDef.conPackFldTagCipherText);
        	result.setCipherText(cipherText);
        }
        result.setErrCode(ret.getRetCode());
        result.setErrMsg(ret.getRetErrMsg());
		return result;
	}
	
	/**
	 * Demonstration run of each operation against one instance made with the four-argument
	 * constructor. Outputs of earlier calls feed later ones, and any exception stops the remaining
	 * calls.
	 */
	public static void main(String[] args) {
		// 创建测试对象
		HisuSMAPIForDP apiObj = new HisuSMAPIForDP("203.0.113.11", 18003, 5000, "APPID");
		// Every request method returns a newly built result object, so retObj is reassigned after
		// each call.
		HisuSMAPIResultForDP retObj = new HisuSMAPIResultForDP();
		
		try {
			// API for genICCUDKSM
			String designID = "62305702";
			String nodeID = "密钥管理中心";
			String keyModelID = "MDKAC";
			String keyIndex = "1";
			String designID01 = "62305702";
			String nodeID01 = "数据准备系统";
			String keyModelID01 = "KEK";
			String keyIndex01 = "1";
			String UDKGene = "7000113000067701";
			// The loop bound of 1 makes the body run exactly once.
			for (int i=0;i<1;i++) {
				retObj = apiObj.genICCUDKSM(designID,nodeID,keyModelID,keyIndex,designID01,nodeID01,keyModelID01,keyIndex01,UDKGene, 0);
				if (retObj == null) {
					logger.debug("执行方法 [HisuGenICCUDKs]失败");
				}
				logger.debug("keyValueByKEK = [" + retObj.getKeyValueByKEK() + "]");
				logger.debug("checkValue = [" + retObj.getCheckValue() + "]");
			}
			// API for expICCKMU
			String cipherText = retObj.getKeyValueByKEK();
			designID = "62305702";
			nodeID = "密钥管理中心";
			keyModelID = "KMU";
			keyIndex = "1";
			designID01 = "62305702";
			nodeID01 = "数据准备系统";
			keyModelID01 = "KEK";
			keyIndex01 = "1";
			retObj = apiObj.expICCKMU(designID,nodeID,keyModelID,keyIndex,designID01,nodeID01,keyModelID01,keyIndex01, 0);
			if (retObj == null) {
				logger.debug("数据转加密API [expICCKMU]失败");
			}
			logger.debug("keyValueByKEK = [" + retObj.getKeyValueByKEK() + "]");
			logger.debug("checkValue = [" + retObj.getCheckValue() + "]");
			
			// API for getIssueBankCertificationSM
			designID = "62305702";
			nodeID = "密钥管理中心";
			keyModelID = "bankCertSM2";
			keyIndex = "1";
			retObj = apiObj.getIssueBankCertificationSM(designID,nodeID,keyModelID,keyIndex);
			if (retObj == null) {
				logger.debug("申请发卡行证书API [getIssueBankCertificationSM]失败");
			}
			logger.debug("indexOfCFCAVK = [" + retObj.getIndexOfCFCAVK() + "]");
			logger.debug("certData = [" + retObj.getCertData() + "]");
			logger.debug("unSignData = [" + retObj.getUnSignData() + "]");
			logger.debug("signData = [" + retObj.getSignData() + "]");
			
			// API for genICCSM
			designID = "62305702";
			keyModelID = "icCardCertification";
			keyIndex = "1";
			designID01 = "62305702";
			nodeID01 = "数据准备系统";
			keyModelID01 = "KEK";
			keyIndex01 = "1";
			String lenOfSM2 = "256";
			retObj = apiObj.genICCSM(designID,keyModelID,lenOfSM2,designID01,nodeID01,keyModelID01,keyIndex,0);
			if (retObj == null) {
				logger.debug("申请IC卡SM2对API [genICCSM]失败");
			}
			logger.debug("vkByKEK = [" + retObj.getVkByKEK() + "]");
			logger.debug("pk = [" + retObj.getPk() + "]");

			
			// API for genICCCertAndStaticDataSM
			designID = "62305702";
			nodeID = "密钥管理中心";
			keyModelID = "bankCertSM2";
			keyIndex = "1";
			designID01 = "PBOC30";
			keyModelID01 = "icCardCertification";
			String accNo = "6230570001130000677F";
			// pk comes from the genICCSM result just above, so that call has to run before this
			// one.
			String pk = retObj.getPk();
			String staticData = "5F24033012315A0A6230570001130000677F5F3401019F0702FF008E0C000000000000000002031F009F0D05D86004A8009F0E0500109800009F0F05D86804F8005F280201567C00";
			String certFormat = "22";
			String certExpires = "1230";
			String certVerifyCode = "6230";
			retObj = apiObj.genICCCertAndStaticDataSM(designID,nodeID,keyModelID,keyIndex, designID01, keyModelID01, accNo, pk, 
											staticData, certFormat, certExpires,certVerifyCode);
			if (retObj == null) {
				logger.debug("申请IC卡证书、静态签名数据API [genICCCertAndStaticDataSM]失败");
			}
			logger.debug("certData = [" + retObj.getCertData() + "]");
			logger.debug("staticDataByVK = [" + retObj.getStaticDataByVK() + "]");
			
			// for 数据转加密API for encryptDataFromKeyAToKeyB
			designID = "62305702";
			nodeID = "数据准备系统";
			keyModelID = "KEK";
			keyIndex = "1";
			designID01 = "62305702";
			nodeID01 = "个人化系统";
			keyModelID01 = "TK";
			keyIndex01 = "1";
			// Passing null for iv selects the eleven-field form of this request.
			retObj = apiObj.encryptDataFromKeyAToKeyB(designID,nodeID,keyModelID,keyIndex,designID01, nodeID01, keyModelID01, keyIndex01, 0,0,null,cipherText);
			if (retObj == null) {
				logger.debug("数据转加密API [encryptDataFromKeyAToKeyB]失败");
			}
			logger.debug("cipherText = [" + retObj.getCipherText() + "]");
			
			// for 数据加密API for encryptDataBySpecKey
			designID = "62305702";
			nodeID = "个人化系统";
			keyModelID = "TK";
			keyIndex = "1";
			String encMode = "2";
			String plainText = "00";
			// A null iv here selects the six-field form of the request.
			retObj = apiObj.encryptDataBySpecKey(designID,nodeID,keyModelID,keyIndex,encMode,null, plainText);
			if (retObj == null) {
				logger.debug(" 数据加密API [encryptDataBySpecKey]失败");
			}
			logger.debug("cipherText = [" + retObj.getCipherText() + "]");
		}
		catch (Exception e) {
			// Any exception ends the run, whether from a charset lookup, the communication layer
			// or a null argument, and only its message is logged.
			logger.debug(e.getMessage());
		}
	}
	

}
