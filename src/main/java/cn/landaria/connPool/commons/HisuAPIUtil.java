/*
 * Builds a request byte buffer one field at a time. Each addArgument appends a field in the
 * tag-length-value layout produced by HisuServiceFldPack and counts it. addArgumentHeader then
 * prepends the header, so it has to come after every field and should run once per buffer. Text is
 * encoded with the charset named by HisuDataCharacterSet; byte arrays are appended as they are.
 */
package cn.landaria.connPool.commons;

public class HisuAPIUtil {
	/**
	 * Shared by all instances; the shown HisuServiceFldPack methods keep no instance state, so
	 * sharing changes no output.
	 */
	private static HisuServiceFldPack fldPack = new HisuServiceFldPack();
	/**
	 * Number of fields added so far; written into the header as three digits.
	 */
	private int argumentNum = 0;
	/**
	 * Grows with each call; every append makes a new array instead of changing the old one.
	 */
	private byte b[] = new byte[0];

	/*
	 * 返回拼装后的BYTE数组
	 */
	public byte[] getB() {
		return b;
	}

	/*
	 * 拼装请求的参数
	 */
	public int addArgument(String argumentName, String argumentValue) throws Exception {
		argumentNum++;
		// The length written is the value's byte count in the request charset, not its char count.
		// A value that encodes to 4 bytes gets "0004" even if it has 2 chars. An empty value
		// yields a "0000" field.
		this.b = bytePlusByte(b, fldPack.putFldIntoStrAllowBlank(argumentName, argumentValue, argumentValue.getBytes(HisuDataCharacterSet.getCharSetName()).length).getBytes(HisuDataCharacterSet.getCharSetName()));
		return b.length;
	}

	public int addArgument(String argumentName, int argumentValue) throws Exception {
		argumentNum++;
		String val = String.valueOf(argumentValue);
		this.b = bytePlusByte(b, fldPack.putFldIntoStrAllowBlank(argumentName, val, val.getBytes(HisuDataCharacterSet.getCharSetName()).length).getBytes(HisuDataCharacterSet.getCharSetName()));
		return b.length;
	}

	public int addArgument(String argumentName, byte[] value) {
		try {
			// The count is only raised after packing succeeds. On an error (length over 9999) the
			// stack trace is printed, the buffer is left unchanged and its current length is
			// returned.
			this.b = bytePlusByte(b, fldPack.putBitFldIntoStr(argumentName, value, value.length));
			argumentNum++;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return b.length;
	}

	public byte[] addArgumentHeader(String appID, int operateID) throws Exception {
		// field count, 3 digits.
				b = bytePlusByte(fldPack.printCStyle(3, argumentNum).getBytes(HisuDataCharacterSet.getCharSetName()), b);
				// end with "msgFmtID",String.
				b = bytePlusByte("1".getBytes(HisuDataCharacterSet.getCharSetName()), b);
				// start with "operateID".
				b = bytePlusByte(fldPack.printCStyle(8, operateID).getBytes(HisuDataCharacterSet.getCharSetName()), b);
				// start with "appID".
				b = bytePlusByte(appID.getBytes(HisuDataCharacterSet.getCharSetName()), b);
				return b;
	}

	public int addArgument(String argumentName, Object argumentValue) throws Exception {
		// Dispatches by runtime type so callers with mixed values can use one method; a boxed
		// Integer goes to the int overload.
		if (argumentValue instanceof String) {
			return addArgument(argumentName, (String) argumentValue);
		} else if (argumentValue instanceof Integer) {
			return addArgument(argumentName, ((Integer) argumentValue).intValue());
		} else if (argumentValue instanceof byte[]) {
			return addArgument(argumentName, (byte[]) argumentValue);
		} else {
			// Unsupported types leave the buffer and count unchanged and return this negative code
			// instead of a length.
			return -50001;
		}
	}

	/**
	 * Returns res followed by req in a new array; neither input is changed.
	 */
	private byte[] bytePlusByte(byte res[], byte req[]) throws Exception {
		byte tmpres[] = new byte[res.length + req.length];
		int i = 0, j = 0;
		for (i = 0; i < res.length; i++) {
			tmpres[i] = res[i];
		}
		for (j = 0; j < req.length; j++) {
			tmpres[i + j] = req[j];
		}
		return tmpres;
	}
}
