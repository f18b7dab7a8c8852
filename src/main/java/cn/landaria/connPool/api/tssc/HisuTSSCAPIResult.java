/*
 * Gathers whatever one call to the encryption device can return, from the error code and message
 * through keys, check values, ciphertext and plaintext in string, byte-array and list form, MACs,
 * PIN data, signatures and certificate fields, to a free-form string map. Fields start null,
 * except errCode at 0 and an empty properties map, so a getter gives null until its setter runs.
 * Setters differ on null: some skip it and keep the earlier value, some copy with new String and
 * throw NullPointerException, and the rest store the argument as given. Byte arrays and lists are
 * kept by reference.
 */
package cn.landaria.connPool.api.tssc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加密机接口的返回值集中在此类中。
 * 
 */
public class HisuTSSCAPIResult {
	/**
	 * Stays 0 unless setErrCode runs; this class gives no code a meaning.
	 */
	private int errCode=0;

	private String errMsg=null;

	private String keyValue=null;
	private String checkValue=null;

	private String keyAlg=null;

	private String pk=null;

	private String cipherText=null;
	
	/**
	 * Byte-array results are held by reference; their setters and getters neither copy nor check
	 * them, so changing the array after setting or reading it changes what this object holds.
	 */
	private byte[] cipherTextBytes;
	private byte[] plainTextBytes;
	
	private byte[] clearTextBytes;

	private String plainText=null;

	private String MAC=null;

	private String pinBlock=null;
	private String pinOffset=null;
	private String CVV=null;

	private String dOfVK=null;
	private String pOfVK=null;
	private String qOfVK=null;
	private String dmp1OfVK=null;
	private String dmq1OfVK=null;
	private String iqmpOfVK=null;

	private String PKByDER=null;

	private String iccScript=null;

	private String sign=null;

	private String plainPin=null;

	private String ARPC=null;

	private String keyByUKeyPK=null;

	private String PKCS7Msg=null;

	private String clearText=null;

	private String dstPinBlock=null;

	private String dstCipherText;

	private String expires;  //有效期

	private String certExpires;   //证书有效期

	private String balance;   //余额

	private String MAC2;    //MAC2

	private String tag;    //tag字段

	private String DesciperPin;

	private String keyValueByPK;

	private String pinOffset01;

	/**
	 * The three clear-text and three cipher-text lists are stored as passed, so null is accepted
	 * and the caller's own list is shared with this object.
	 */
	private List<String> clearTextList;

	private List<String> clearTextList1;

	private List<String> clearTextList2;

	private List<String> cipherTextList;

	private List<String> cipherTextList1;

	private List<String> cipherTextList2;

	private String ciperPin;

	public List<String> getClearTextList1() {
		return clearTextList1;
	}

	/**
	 * The parameter name matches setClearTextList, but this one writes clearTextList1 only.
	 */
	public void setClearTextList1(List<String> clearTextList) {
		this.clearTextList1 = clearTextList;
	}

	public List<String> getClearTextList2() {
		return clearTextList2;
	}

	public void setClearTextList2(List<String> clearTextList) {
		this.clearTextList2 = clearTextList;
	}

	public List<String> getClearTextList() {
		return clearTextList;
	}

	public void setClearTextList(List<String> clearTextList) {
		this.clearTextList = clearTextList;
	}

	public List<String> getCipherTextList1() {
		return cipherTextList1;
	}

	public void setCipherTextList1(List<String> cipherTextList) {
		this.cipherTextList1 = cipherTextList;
	}

	public List<String> getCipherTextList2() {
		return cipherTextList2;
	}

	public void setCipherTextList2(List<String> cipherTextList) {
		this.cipherTextList2 = cipherTextList;
	}

	public List<String> getCipherTextList() {
		return cipherTextList;
	}

	public void setCipherTextList(List<String> cipherTextList) {
		this.cipherTextList = cipherTextList;
	}

	/**
	 * The accessors for pinOffset01 are spelled getpinOffset01 and setpinOffset01, with lowercase
	 * after get and set, and callers must match that spelling.
	 */
	public String getpinOffset01() {
		return pinOffset01;
	}
	//设置pinOffset01的值
	public void setpinOffset01(String pinOffset01) {
		// Copies with new String, so a null argument throws NullPointerException instead of
		// clearing the field.
		this.pinOffset01 = new String(pinOffset01);
	}


	public String getCiperPin() {
		return ciperPin;
	}
	//设置ciperPin值
	public void setCiperPin(String ciperPin) {
		// Stored as passed; null is accepted and clears any earlier value.
		this.ciperPin = ciperPin;

	}

	/**
	 * Although declared among the methods, this field is initialised at construction like the
	 * fields above, so the map exists before any method runs.
	 */
	private Map<String,String> properties=new HashMap<String, String>();

	public String getDstCipherText() {
		return dstCipherText;
	}

	public void setDstCipherText(String dstCipherText) {
		this.dstCipherText = dstCipherText;
	}

	/**
	 * A null ARPC is ignored, keeping the earlier value; the String setters from here through
	 * setCVV follow the same rule.
	 */
	public void setARPC(String ARPC){
		if(ARPC!=null){
			this.ARPC=new String(ARPC);
		}
	}

	public String getARPC(){
		return this.ARPC;
	}


	public void setErrMsg(String msg){
		if(msg!=null){
			this.errMsg=new String(msg);
		}
	}

	public String getErrMsg(){
		return this.errMsg;
	}

	public void setErrCode(int errcode){
		this.errCode=errcode;
	}

	public int getErrCode(){
		return this.errCode;
	}

	public void setKeyValue(String keyValue){
		if(keyValue!=null){
			this.keyValue=new String(keyValue);
		}
	}

	public String getKeyValue(){
		return this.keyValue;
	}

	public void setCheckValue(String checkValue){
		if(checkValue!=null){
			this.checkValue=new String(checkValue);
		}
	}

	public String getCheckValue(){
		return this.checkValue;
	}

	public void setKeyAlg(String keyAlg){
		if(keyAlg!=null){
			this.keyAlg=new String(keyAlg);
		}
	}

	public String getKeyAlg(){
		return this.keyAlg;
	}

	public void setPK(String pk){
		if(pk!=null){
			this.pk=new String(pk);
		}
	}

	public String getPK(){
		return this.pk;
	}

	public void setCipherText(String cipherText){
		if(cipherText!=null){
			this.cipherText=new String(cipherText);
		}
	}

	public String getCipherText(){
		return this.cipherText;
	}
	public byte[] getCipherTextBytes() {
		return cipherTextBytes;
	}
	public void setCipherTextBytes(byte[] cipherTextBytes) {
		this.cipherTextBytes=cipherTextBytes;
	}
	public byte[] getClearTextBytes() {
		return clearTextBytes;
	}
	public void setClearTextBytes(byte[] clearTextBytes) {
		this.clearTextBytes=clearTextBytes;
	}
	public void setPlainText(String plainText){
		if(plainText!=null){
			this.plainText=new String(plainText);
		}
	}

	public String getPlainText(){
		return this.plainText;
	}

	public void setMAC(String MAC){
		if(MAC!=null){
			this.MAC=new String(MAC);
		}
	}

	public String getMAC(){
		return this.MAC;
	}

	public void setPinBlock(String pinBlock){
		if(pinBlock!=null){
			this.pinBlock=new String(pinBlock);
		}
	}

	public String getPinBlock(){
		return this.pinBlock;
	}

	public void setPinOffset(String pinOffset){
		if(pinOffset!=null){
			this.pinOffset=new String(pinOffset);
		}
	}

	public String getPinOffset(){
		return this.pinOffset;
	}

	public void setCVV(String CVV){
		if(CVV!=null){
			this.CVV=new String(CVV);
		}
	}

	public String getCVV(){
		return this.CVV;
	}

	/**
	 * Accessors here are spelled setdOfVK and getdOfVK, setpOfVK with getPOfVK, and an uppercase Q
	 * for qOfVK; each setter from here through setPKByDER copies with new String and throws
	 * NullPointerException on null.
	 */
	public void setdOfVK(String dOfVK){
		this.dOfVK=new String(dOfVK);
	}

	public String getdOfVK(){
		return this.dOfVK;
	}

	public void setpOfVK(String pOfVK){
		this.pOfVK=new String(pOfVK);
	}

	public String getPOfVK(){
		return this.pOfVK;
	}

	public void setQOfVK(String qOfVK){
		this.qOfVK=new String(qOfVK);
	}

	public String getQOfVK(){
		return this.qOfVK;
	}

	public void setDesciperPin(String DesciperPin){
		this.DesciperPin=new String(DesciperPin);
	}

	public String getDesciperPin(){
		return this.DesciperPin;
	}

	public void setkeyValueByPK(String keyValueByPK){
		this.keyValueByPK=new String(keyValueByPK);
	}

	public String getkeyValueByPK(){
		return this.keyValueByPK;
	}

	/**
	 * Writes the same checkValue field as setCheckValue, but without its null check:
	 * setCheckValue(null) keeps the old value while setcheckValue(null) throws
	 * NullPointerException.
	 */
	public void setcheckValue(String checkValue){
		this.checkValue=new String(checkValue);
	}

	/**
	 * Returns the same field as getCheckValue.
	 */
	public String getcheckValue(){
		return this.checkValue;
	}
	public void setDmp1OfVK(String dmp1OfVK){
		this.dmp1OfVK=new String(dmp1OfVK);
	}

	public String getDmp1OfVK(){
		return this.dmp1OfVK;
	}

	public void setDmq1OfVK(String dmq1OfVK){
		this.dmq1OfVK=new String(dmq1OfVK);
	}

	public String getDmq1OfVK(){
		return this.dmq1OfVK;
	}

	public void setIqmpOfVK(String iqmpOfVK){
		this.iqmpOfVK=new String(iqmpOfVK);
	}

	public String getIqmpOfVK(){
		return this.iqmpOfVK;
	}

	public void setPKByDER(String PKByDER){
		this.PKByDER=new String(PKByDER);
	}

	public String getPKByDER(){
		return this.PKByDER;
	}

	/**
	 * The setters from here through setPlainTextBytes store the argument as given, so null clears
	 * the field.
	 */
	public String getIccScript() {
		return iccScript;
	}

	public void setIccScript(String iccScript) {
		this.iccScript = iccScript;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getKeyByUKeyPK() {
		return keyByUKeyPK;
	}

	public void setKeyByUKeyPK(String keyByUKeyPK) {
		this.keyByUKeyPK = keyByUKeyPK;
	}

	public String getPKCS7Msg() {
		return PKCS7Msg;
	}

	/**
	 * The parameter pKCS7Msg differs from the field PKCS7Msg only in case, so the plain assignment
	 * reaches the field without this.
	 */
	public void setPKCS7Msg(String pKCS7Msg) {
		PKCS7Msg = pKCS7Msg;
	}

	public String getClearText() {
		return clearText;
	}

	public void setClearText(String clearText) {
		this.clearText = clearText;
	}

	public String getDstPinBlock() {
		return dstPinBlock;
	}

	public void setDstPinBlock(String dstPinBlock) {
		this.dstPinBlock = dstPinBlock;
	}

	public String getExpires() {
		return expires;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public String getCertExpires() {
		return certExpires;
	}

	public void setCertExpires(String certExpires) {
		this.certExpires = certExpires;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setMAC2(String MAC2){
		this.MAC2=MAC2;
	}
	public String getMAC2(){
		return this.MAC2;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public byte[] getPlainTextBytes() {
		return plainTextBytes;
	}

	public void setPlainTextBytes(byte[] plainTextBytes) {
		this.plainTextBytes = plainTextBytes;
	}

	private Map<String, String> getProperties(){
		return properties;
	}

	/**
	 * Returns null both when the key was never set and when it was set to null, since HashMap.get
	 * does not tell these apart.
	 */
	public String getProperties(String key){
		return properties.get(key);
	}

	private void setProperties(Map<String, String> properties){
		this.properties = properties;
	}

	/**
	 * Setting a key again replaces its earlier value; HashMap accepts a null key and null values.
	 */
	public void setProperties(String key,String value){
		this.properties.put(key, value);
	}

}
