/*
 * Maps five known negative server codes to fixed messages; any other code gets a generic message
 * that embeds the number.
 */
package hisu.SOMSAPI;

/**
 * 服务器返回码对应的错误描述
 */
public class HisuErrCodeDef {

	public static String GetErrMsg(int errCode) {
		switch (errCode) {
		case -301:
			return "校验失败";
		case -302:
			return "不支持的服务";
		case -303:
			return "请求报文格式错误";
		case -304:
			return "数据错误";
		case -305:
			return "RSA解密失败";
		default:
			return "服务器返回错误码[" + errCode + "]";
		}
	}
}
