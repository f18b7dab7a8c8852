/*
 * Each public static String here pairs a Java name with the literal tag text used as a field key.
 * Most tags are readable words, but a few are three-digit strings, and several Java names differ
 * from their tag text in spelling, case or wording. The fields are static but not final, so other
 * classes read the current value at run time rather than having it copied in at compile time. Any
 * assignment to one of them changes that tag for every later reader.
 */
package cn.landaria.connPool.commons;

/**************************************************
 * SOMS服务器和客户端之间通讯数据字段,变量或常量在此文件定义 *
 **************************************************/
public class HisuServiceFldTagDef 
{ 
	public static String conPackFldTagIndexOfCFCAVK="indexOfCFCAVK";

	/**
	 * The Java name says CVV, but the tag text is the full word form, so match on the string and
	 * not on the field name.
	 */
	public static String conPackFldTagCVV = "CardVerifyValue";
	public static String conPackFldTagPKByDER="PKByDER";
	public static String conPackFldTagHashID="hashID";
	/**
	 * This differs from the MAC tag at the end of the class only in letter case. As Java strings
	 * they are unequal, so they are two separate keys.
	 */
	public static String conPackFldTagMac="mac";
	public static String conPackFldTagMacData="macData";
	public static String conPackFldTagCiperPin="ciperPin";
	public static String conPackFldTagPlainPin="plainPin";
	/**
	 * Unlike most tags here, this one is a three-digit string. Keep the exact digits, including
	 * the leading zero.
	 */
	public static String conPackFldTagciperPinByZPK="033";
	public static String conPackFldTagLenOfRSA="lenOfRSA";
	public static String conPackFldTagDmp1OfVK="dmp1OfVK";
	public static String conPackFldTagDmq1OfVK="dmq1OfVK";
	public static String conPackFldTagDOfVK="dOfVK";
	public static String conPackFldTagIqmpOfVK="iqmpOfVK";
	public static String conPackFldTagPOfVK="pOfVK";
	public static String conPackFldTagQOfVK="qOfVK";
	public static String conPackFldTag9F10="tag9F10";
	public static String conPackFldTagOldKeyValueByLmk="oldKeyValueByLmk";
	public static String conPackFldTagKeyValueByLmk="keyValueByLmk";
	public static String conPackFldTag5F24="tag5F24";
	public static String conPackFldTagPackName="packName";
	public static String conPackFldTagLocalIPAddr="localIPAddr";
	public static String conPackFldTagTestingData="testingData";
	public static String conPackFldTagTestingAnswer="testingAnswer";
	public static String conPackFldTagIV="IV";
	public static String conPackFldTagKEK="KEK";
	public static String conPackFldTagKEKSN="KEKSN";
	public static String conPackFldTagKeyValueByKey="keyValueByKey"; 
	public static String conPackFldTagPort="port";
	public static String conPackFldTagDesignID="designID";
	public static String conPackFldTagDesignID01="designID01";
	public static String conPackFldTagServiceCode="serviceCode";
	public static String conPackFldTagRemainPK="remainPK";
	/**
	 * This is the numeric counterpart of the PKByDER tag above. The two tag strings differ, so a
	 * field stored under one is not found under the other.
	 */
	public static String conPackFldTagPKByDEROldVer="212"; 
	public static String conPackFldTagExponentOfPK="exponentOfPK";
	public static String conPackFldTagEncMode="encMode";
	public static String conPackFldTagMDK="MDK";
	public static String conPackFldTagMDKSN="MDKSN";

	/**
	 * This uses a confPackFldTag prefix instead of conPackFldTag, so refer to it by this exact
	 * spelling, as with the nodeID01 entry below.
	 */
	public static String confPackFldTagNodeID="nodeID";
	public static String confPackFldTagNodeID01="nodeID01"; 
	public static String conPackFldTagStaticDataByVK="staticDataByVK";
	public static String conPackFldTagStaticData="staticData";
	public static String conPackFldTagVkByKEK="vkByKEK";
	public static String conPackFldTagPk="pk";
	public static String conPackFldTagLenOfSM2="lenOfSM2";
	public static String conPackFldTagUDK="UDK";

	public static String conPackFldTagHsmRequestData="hsmRequestData";
	public static String conPackFldTagHsmResponseData="hsmResponseData";
	public static String conPackFldTagKeyID="keyID";
	public static String conPackFldTagKeyName="001";
	/**
	 * The field name says Tab rather than Tag, as does the keyModelID01 entry two lines down.
	 */
	public static String conPackFldTabKeyModelID="keyModelID";	
	public static String conPackFldTagKeyTypeFlag="keyTypeFlag";
	public static String conPackFldTabKeyModelID01="keyModelID01";
	public static String conPackFldTagKeyIndex="keyIndex";
	public static String conPackFldTagKeyIndex01="keyIndex01";
	public static String conPackFldTagCheckValue="checkValue";
	public static String conPackFldTagKeyValue="keyValue";
	/**
	 * The tag text starts with a capital D but keeps a lower-case c in ciperPin, unlike the Java
	 * name.
	 */
	public static String conPackFldTagDesCiperPin="DesciperPin";
	/**
	 * This is a numeric tag paired with the worded DesciperPin tag just above. Each is a distinct
	 * key.
	 */
	public static String conPackFldTagDesCiperPinOld="034";
	public static String conPackFldTagDesTPK="DesTpk"; 
	public static String conPackFldTagDstMode="dstMode";
	public static String conPackFldTagSign="sign";
	public static String conPackFldTagSignPaddingID="signPaddingID";
	public static String conPackFldTagSignData="signData";
	public static String conPackFldTagUnSignData="unSignData";
	/**
	 * The field name says SignAlgorithmID, but the tag text is the shorter algorithmID.
	 */
	public static String conPackFldTagSignAlgorithmID="algorithmID";
	public static String conPackFldTagCipherText="cipherText";
	public static String conPackFldTagAppNo="AppNo";
	public static String conPackFldTagIDOfApp="207";
	public static String conPackFldTagUserID="userID";
	public static String conPackFldTagSrcTPK="srcTpk";
	public static String conPackFldTagSrcMode="srcMode";
	public static String conPackFldTagRemoteIPAddr="remoteIPAddr";
	public static String conPackFldTagUDKGene="UDKGene";
	public static String conPackFldTagAccNo="accNo";
	/**
	 * This is a numeric tag paired with the worded accNo tag just above.
	 */
	public static String conPackFldTagAccNoOld="041";
	public static String conPackFldTagData="data"; 
	public static String conPackFldTagCertFormat="certFormat"; 
	public static String conPackFldTagCertData="certData";
	public static String conPackFldTagCertVerifyCode="certVerifyCode"; 
	public static String conPackFldTagCertExpires="certExpires"; 
	public static String conPackFldTagTC="TC"; 
	public static String conPackFldTagDataToTC="dataToTC"; 
	public static String conPackFldTagDataToMAC="dataToMAC"; 
	public static String conPackFldTagSKGene="SKGene"; 
	public static String conPackFldTagARC="ARC"; 
	public static String conPackFldTagARPC="ARPC"; 
	public static String conPackFldTagARQC="ARQC"; 
	public static String conPackFldTagDataToARQC="dataToARQC"; 
	public static String conPackFldTagPlainText="plainText"; 
	public static String conPackFldTagMAC="MAC"; 
}
