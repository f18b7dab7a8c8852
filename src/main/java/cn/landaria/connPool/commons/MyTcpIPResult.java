/*
 * Carries the outcome of one exchange: the reply text, a numeric code that stays -1 until set, and
 * an error description. The setters copy their argument with new String, so a null argument throws
 * NullPointerException.
 */
package cn.landaria.connPool.commons;

public class MyTcpIPResult {

	private String retStr  = null; // 返回结果
	private int	   retCode = -1;     // 返回错误码
	private String retErrMsg = null;	// 错误编码对应的错误描述
	
	public void SetRetStr( String str ) {
		retStr = new String(str);
	}
	public String getRetStr() {
		return retStr;
	}
	public void SetRetCode( int code ) {
		retCode = code;
	}
	public int getRetCode() {
		return retCode;
	}
	
	public void SetRetErrMsg( String str ) {
		retErrMsg = new String(str);
	}
	public String getRetErrMsg() {
		return retErrMsg;
	}
	
	
}
