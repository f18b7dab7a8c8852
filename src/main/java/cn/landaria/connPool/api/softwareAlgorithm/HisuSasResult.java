/*
 * Holds a software-algorithm call's outcome as an error code starting at 0 and four strings
 * starting at null. The tests read a positive code as the output's hex length and a negative one
 * as rejected input.
 */
package cn.landaria.connPool.api.softwareAlgorithm;

/**
 * 软算法接口的返回值
 */
public class HisuSasResult {
	private int errCode = 0;
	private String errMsg = null;
	private String data = null;
	private String keyValue = null;
	private String checkValue = null;

	public void SetErrCode(int errCode) {
		this.errCode = errCode;
	}

	public int GetErrCode() {
		return errCode;
	}

	public void SetErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public void SetData(String data) {
		this.data = data;
	}

	public String GetData() {
		return data;
	}

	public void SetKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public String GetKeyValue() {
		return keyValue;
	}

	public void SetCheckValue(String checkValue) {
		this.checkValue = checkValue;
	}

	public String GetCheckValue() {
		return checkValue;
	}
}
