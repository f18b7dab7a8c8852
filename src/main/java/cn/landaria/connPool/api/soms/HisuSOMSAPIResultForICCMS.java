/*
 * Carries one SO-module call's outcome: an error code starting at 0, plus an error message, MAC
 * and returned data starting null.
 */
package cn.landaria.connPool.api.soms;

/**
 * 加密机接口SO模块的返回值集中在此类中。
 * 
 */
public class HisuSOMSAPIResultForICCMS {
	private int errCode=0;

	private String mac=null;
	
	private String retDataStr=null;
	
	
	private String errMsg=null;
	
	/**
	 * Null is ignored here, but setMac and setRetDataStr copy with new String and throw
	 * NullPointerException on null.
	 */
	public void setErrMsg(String msg){
		if(msg!=null){
			this.errMsg=new String(msg);
		}
	}
	
	public String getErrMsg(){
		return this.errMsg;
	}
	
	public void setMac(String mac){
		this.mac=new String(mac);
	}
	
	public String getMac(){
		return this.mac;
	}
	
	public void setRetDataStr(String retData){
		this.retDataStr=new String(retData);
	}
	
	public String getRetDataStr(){
		return this.retDataStr;
	}
	
	public void setErrCode(int errcode){
		this.errCode=errcode;
	}
	
	public int getErrCode(){
		return this.errCode;
	}
}
