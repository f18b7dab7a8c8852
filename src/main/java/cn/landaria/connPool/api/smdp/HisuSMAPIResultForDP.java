/*
 * Collects what one call into the encryption-machine interface returns: an int error code, an
 * error message, twenty-four named string results and one byte array. A caller creates one, fills
 * only the fields its operation produces, and hands it back. Readers then pick the fields that
 * operation defines, and any field left unset keeps its default. The class holds no logic and
 * nothing ties fields together, so nothing checks that related fields such as unSignData, signData
 * and certData agree.
 */
package cn.landaria.connPool.api.smdp;

/**
 * 加密机接口SO模块的返回值集中在此类中。
 * 
 */
public class HisuSMAPIResultForDP {

	/**
	 * Stays 0 until setErrCode is called.
	 */
	private int errCode = 0;

	/**
	 * The string fields start as "", so their getters return empty strings, not null, until set;
	 * errMsg and dataByBytes start as null.
	 */
	private String keyValueByKEK = "";
	private String checkValue = "";
	private String certData = "";
	private String indexOfCFCAVK = "";
	private String exponentOfPK = "";
	private String remainPK = "";
	private String dOfVK = "";
	private String pOfVK = "";
	private String qOfVK = "";
	private String dmp1OfVK = "";
	private String dmq1OfVK = "";
	private String iqmpOfVK = "";
	private String PKByDER = "";
	private String staticDataByVK = "";
	private String cipherText = "";
	private String plainText = "";
	private String errMsg = null;
	private String MAC = "";
	/**
	 * keyValueByKey, keyValue and keyValueByKEK are three separate fields; setting one leaves the
	 * other two untouched.
	 */
	private String keyValueByKey = "";
	private String keyValue = "";
	private String unSignData = "";
	private String signData = "";
	private String vkByKEK = "";
	private String pk = "";
	private String cardVerifyValue = "";

	private byte[] dataByBytes = null;

	/**
	 * A null message is ignored and the earlier message is kept.
	 */
	public void setErrMsg(String msg) {
		if (msg != null) {
			// Each non-null call replaces the previous message; nothing is appended.
			this.errMsg = new String(msg);
		}
	}

	public String getErrMsg() {
		// Returns null until a non-null message has been set, so callers that print or compare it
		// must allow for null.
		return this.errMsg;
	}

	/**
	 * This setter and the others through setCipherText copy with new String, so a null argument
	 * throws NullPointerException.
	 */
	public void setKeyValueByKEK(String keyValueByKEK) {
		// A null argument throws before the assignment runs, so the field keeps its earlier value.
		this.keyValueByKEK = new String(keyValueByKEK);
	}

	public String getKeyValueByKEK() {
		return this.keyValueByKEK;
	}

	public void setCheckValue(String checkValue) {
		this.checkValue = new String(checkValue);
	}

	public String getCheckValue() {
		return this.checkValue;
	}

	public void setCertData(String certData) {
		this.certData = new String(certData);
	}

	public String getCertData() {
		return this.certData;
	}

	public void setIndexOfCFCAVK(String indexOfCFCAVK) {
		this.indexOfCFCAVK = new String(indexOfCFCAVK);
	}

	public String getIndexOfCFCAVK() {
		return this.indexOfCFCAVK;
	}

	public void setExponentOfPK(String exponentOfPK) {
		this.exponentOfPK = new String(exponentOfPK);
	}

	public String getExponentOfPK() {
		return this.exponentOfPK;
	}

	public void setRemainPK(String remainPK) {
		this.remainPK = new String(remainPK);
	}

	public String getRemainPK() {
		return this.remainPK;
	}

	public void setDOfVK(String dOfVK) {
		this.dOfVK = new String(dOfVK);
	}

	public String getDOfVK() {
		return this.dOfVK;
	}

	public void setPOfVK(String pOfVK) {
		this.pOfVK = new String(pOfVK);
	}

	public String getPOfVK() {
		return this.pOfVK;
	}

	public void setQOfVK(String qOfVK) {
		this.qOfVK = new String(qOfVK);
	}

	public String getQOfVK() {
		return this.qOfVK;
	}

	public void setDmp1OfVK(String dmp1OfVK) {
		this.dmp1OfVK = new String(dmp1OfVK);
	}

	public String getDmp1OfVK() {
		return this.dmp1OfVK;
	}

	public void setDmq1OfVK(String dmq1OfVK) {
		this.dmq1OfVK = new String(dmq1OfVK);
	}

	public String getDmq1OfVK() {
		return this.dmq1OfVK;
	}

	public void setIqmpOfVK(String iqmpOfVK) {
		this.iqmpOfVK = new String(iqmpOfVK);
	}

	public String getIqmpOfVK() {
		return this.iqmpOfVK;
	}

	public void setPKByDER(String PKByDER) {
		this.PKByDER = new String(PKByDER);
	}

	public String getPKByDER() {
		return this.PKByDER;
	}

	public void setStaticDataByVK(String staticDataByVK) {
		this.staticDataByVK = new String(staticDataByVK);
	}

	public String getStaticDataByVK() {
		return this.staticDataByVK;
	}

	public void setCipherText(String cipherText) {
		this.cipherText = new String(cipherText);
	}

	public String getCipherText() {
		return this.cipherText;
	}

	public void setErrCode(int errcode) {
		// Any int is stored as given; the tests require a positive value for success and expect -1
		// when no server answers.
		this.errCode = errcode;
	}

	public int getErrCode() {
		return this.errCode;
	}

	/**
	 * From here on the setters store the argument as given, so null is accepted and the getter can
	 * then return null despite the "" default.
	 */
	public String getPlainText() {
		return plainText;
	}

	public void setPlainText(String plainText) {
		this.plainText = plainText;
	}

	public String getMAC() {
		return MAC;
	}

	public void setMAC(String mAC) {
		// The field is upper-case MAC and the parameter is mAC, so the names differ and no this
		// prefix is needed.
		MAC = mAC;
	}

	public String getKeyValueByKey() {
		return keyValueByKey;
	}

	public void setKeyValueByKey(String keyValueByKey) {
		this.keyValueByKey = keyValueByKey;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public String getUnSignData() {
		return unSignData;
	}

	public void setUnSignData(String unSignData) {
		this.unSignData = unSignData;
	}

	public String getSignData() {
		return signData;
	}

	public void setSignData(String signData) {
		this.signData = signData;
	}

	public String getVkByKEK() {
		return vkByKEK;
	}

	public void setVkByKEK(String vkByKEK) {
		this.vkByKEK = vkByKEK;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getCardVerifyValue() {
		return cardVerifyValue;
	}

	public void setCardVerifyValue(String cardVerifyValue) {
		// After a call that got no reply, the test expects this to read "", which relies on the
		// field's default.
		this.cardVerifyValue = cardVerifyValue;
	}

	public byte[] getDataByBytes() {
		// Returns the stored array itself, not a copy, or null if it was never set; writing into
		// the returned array changes this result.
		return dataByBytes;
	}

	/**
	 * The array is stored by reference, so later changes by the caller show through
	 * getDataByBytes.
	 */
	public void setDataByBytes(byte[] dataByBytes) {
		this.dataByBytes = dataByBytes;
	}

}
