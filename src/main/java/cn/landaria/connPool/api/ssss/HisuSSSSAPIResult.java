/*
 * Collects what one call to the device's SS module can return: an error code and message, key and
 * check values, a public key, ciphertext and plaintext, MAC, PIN block, PIN offset, CVV, the six
 * fields dOfVK through iqmpOfVK, and PKByDER. Every field starts null except errCode, which starts
 * at 0, so a getter gives null until its setter has run. The error code is read through
 * HisuGetErrCode, and no getErrCode is defined in this class.
 */
package cn.landaria.connPool.api.ssss;

/**
 * 加密机接口SS模块的返回值集中在此类中。
 * 
 */
public class HisuSSSSAPIResult {
	private int errCode=0;
	
	private String errMsg=null;
	
	private String keyValue=null;
	private String checkValue=null;
	
	private String pk=null;
	
	private String cipherText=null;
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
	
	/**
	 * A null message is ignored, so an earlier message survives; every String setter from here
	 * through setCVV follows the same rule and stores a copy made with new String.
	 */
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
	
	/**
	 * The only way to read errCode; its name does not follow the get prefix of the other readers.
	 */
	public int HisuGetErrCode(){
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
	 * From here through setPKByDER the setters copy without a null check, so a null argument
	 * throws NullPointerException rather than clearing or keeping the field.
	 */
	public void setDOfVK(String dOfVK){
		this.dOfVK=new String(dOfVK);
	}
	
	public String getDOfVK(){
		return this.dOfVK;
	}
	
	public void setPOfVK(String pOfVK){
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
}
