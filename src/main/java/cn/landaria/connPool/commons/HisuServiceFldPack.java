/*
 * Encodes and decodes a text field format. Each field is a 4-digit tag length, the tag, a 4-digit
 * value length and the value. A message starts with a 3-digit field count. The put methods build
 * single fields with printCStyle supplying the zero-padded lengths. The read methods walk a
 * message from offset 3, reading each header and skipping values until the tag matches. The read
 * variants differ in how offsets are counted: default-charset bytes, char indexes, GBK bytes or a
 * raw byte array.
 */
package cn.landaria.connPool.commons;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class HisuServiceFldPack {
	private static HisuLog logger = new HisuLog(HisuServiceFldPack.class);
	/*
	 * 构造域结构: 域名长度(4) + 域名 + 域值长度(4) + 域值例如：0006valueA0014ABCDEFGHIJKLMN
	 */

	/*
	 * 把一个字段按域打包。格式为 域名长度(4) + 域名 + 域值长度(4) + 域值
	 * 例如：0006valueA0014ABCDEFGHIJKLMN 长度不足者左补零
	 */
	public String putFldIntoStr(String fldTag, String value, int lenOfValue) throws Exception {
		if ((value.length() < 0))
			throw new Exception("in PutFldIntoStr:: parameter error!\n");
		// The length header has 4 digits, so values above 9999 are refused. lenOfValue comes from
		// the caller and is not compared with value.
		if (lenOfValue > 9999)
			throw new Exception("in PutFldIntoStr:: int parameter error!\n");

		String tmpBuf = printCStyle(4, fldTag.length()) + // tag length
				fldTag + // tag data
				printCStyle(4, lenOfValue) + // value length
				value; // value data
		return tmpBuf;
	}

	public String putFldIntoStrAllowBlank(String fldTag, String value, int lenOfValue) throws Exception {
		// A negative length or an empty value is written as a blank field. For example, ("appID",
		// "", 0) gives "0005appID0000".
		if ((lenOfValue < 0) || (0 == value.length())) {
			lenOfValue = 0; // Allow blank field value when lenOfValue < 0 or value is empty
			value = "";
		}
		if (lenOfValue > 9999)
			throw new Exception("in PutFldIntoStr:: int parameter error!\n");

		String tmpBuf = printCStyle(4, fldTag.length()) + // tag length
				fldTag + // tag data
				printCStyle(4, lenOfValue) + // value length
				value; // value data
		return tmpBuf;
	}

	/*
	 * 把二进制数据按域打包。格式为 域名长度(4) + 域名 + 域值长度(4) + 域值 例如：0006valueA0014ABCDEFGHIJKLMN 长度不足者左补零
	 */
	public byte[] putBitFldIntoStr(String fldTag, byte[] value, int lenOfValue) throws Exception {
		if (lenOfValue < 0)
			throw new Exception("in PutBitFldIntoStr:: parameter error!\n");
		if (lenOfValue > 9999)
			throw new Exception("in PutBitFldIntoStr:: int parameter error!\n");

		String tmpStr = printCStyle(4, fldTag.length()) + // tag length&
				// tag data
				fldTag + printCStyle(4, lenOfValue); // value length
		// Header digits and tag are encoded with the platform default charset; the binary value is
		// appended byte for byte after them.
		byte[] tmpBuf = bytePlusByte(tmpStr.getBytes(), value);
		return tmpBuf;
	}

	/*
	 * 从查询结果中读某个域的值
	 */
	public String readFldFromStr(String data, int len, String fldTag) throws Exception {
		// len is the caller's total length and is only used for the bounds check before each
		// field. The count is the first 3 chars, so data must start with it.
		if ((data.length() == 0) || (len < 3))
			throw new Exception("in ReadFldFromStr:: parameter error!\n" + data);

		String tmpFldTag;
		int fldNum, index, offset = 0, lenOfFld, fldTagLen;
		// get fld number
		fldNum = getLenOfFld(data, offset, 3);
		if (fldNum <= 0)
			throw new Exception("in ReadFldFromStr:: lenOfFld error!\n" + data);
		offset += 3;
		// loop each fld
		for (index = 0; index < fldNum; index++) {
			// get tag length
			if ((offset + 4) >= len)
				throw new Exception("in ReadFldFromStr:: fldTag " + fldTag + " not exists!\n" + data);
			// Lengths and value offsets are counted in default-charset bytes, while the tag is cut
			// by char index. Both agree only while the text before it is single-byte.
			fldTagLen = getLenOfFld(data, offset, 4);
			// get tag
			offset += 4;
			tmpFldTag = getSubStr(data, offset, fldTagLen);
			offset += fldTagLen;
			// get fld length
			lenOfFld = getLenOfFld(data, offset, 4);
			offset += 4;
			// if fldTag is found, get it
			if (tmpFldTag.equals(fldTag)) {
				if (lenOfFld < 0)
					throw new Exception("in ReadFldFromStr:: fldLen < 0\n" + data);
				// get fiedValue of fldTag;
				byte tmpData[] = data.getBytes();
				// The value is decoded from its byte range in the default charset, so lenOfFld is
				// a byte count.
				String result = new String(tmpData, offset, lenOfFld);
				return result;
			}
			// not currect Tag
			offset += lenOfFld;
		}
		throw new Exception("in ReadFldFromStr:: fldTag " + fldTag + " does not exists!\n" + data);
	}

	/*
	 * 从查询结果中读某个域的值
	 */
	public String readBitFldFromStr(String data, int len, String fldTag) throws Exception {
		if ((data.length() == 0) || (len < 3))
			throw new Exception("in ReadBitFldFromStr:: parameter error!\n" + data);

		String tmpFldTag;
		int fldNum, index, offset = 0, lenOfFld, fldTagLen;
		// get fld number
		fldNum = getLenOfFld(data, offset, 3);
		if (fldNum <= 0)
			throw new Exception("in ReadBitFldFromStr:: lenOfFld error!\n" + data);
		offset += 3;
		// loop each fld
		for (index = 0; index < fldNum; index++) {
			// get tag length
			if ((offset + 4) >= len)
				throw new Exception("in ReadBitFldFromStr:: fldTag " + fldTag + " not exists!\n" + data);
			fldTagLen = getLenOfFld(data, offset, 4);
			// get tag
			offset += 4;
			tmpFldTag = getSubStr(data, offset, fldTagLen);
			offset += fldTagLen;
			// get fld length
			lenOfFld = getLenOfFld(data, offset, 4);
			offset += 4;
			// if fldTag is found, get it
			if (tmpFldTag.equals(fldTag)) {
				if (lenOfFld < 0)
					throw new Exception("in ReadBitFldFromStr:: fldLen < 0\n" + data);
				// get fiedValue of fldTag;
				String result = data.substring(offset, offset + lenOfFld);
				return result;
			}
			// not currect Tag
			offset += lenOfFld;
		}
		throw new Exception("in ReadBitFldFromStr:: fldTag " + fldTag + " does not exists!\n" + data);
	}

	/**
	 * Works like readFldFromStr, but every offset and length is measured in GBK bytes, which keeps
	 * multibyte tags and values aligned with byte-based lengths.
	 */
	public String readFldFromStrByGBK(String data, int len, String fldTag) throws Exception {
		if ((data.length() == 0) || (len < 3))
			throw new Exception("in readFldFromStrByGBK:: parameter error!\n" + data);

		String tmpFldTag;
		int fldNum, index, offset = 0, lenOfFld, fldTagLen;
		// get fld number
		fldNum = getLenOfFldByGBK(data, offset, 3);
		if (fldNum <= 0)
			throw new Exception("in readFldFromStrByGBK:: lenOfFld error!\n" + data);
		offset += 3;
		// loop each fld
		for (index = 0; index < fldNum; index++) {
			// get tag length
			if ((offset + 4) >= len)
				throw new Exception("in readFldFromStrByGBK:: fldTag " + fldTag + " not exists!\n" + data);
			fldTagLen = getLenOfFldByGBK(data, offset, 4);
			// get tag
			offset += 4;
			tmpFldTag = getSubStrByGBK(data, offset, fldTagLen);
			offset += fldTagLen;
			// get fld length
			lenOfFld = getLenOfFldByGBK(data, offset, 4);
			offset += 4;
			// if fldTag is found, get it
			if (tmpFldTag.equals(fldTag)) {
				if (lenOfFld < 0)
					throw new Exception("in readFldFromStrByGBK:: fldLen < 0\n" + data);
				// get fiedValue of fldTag;
				byte tmpData[] = data.getBytes("GBK");
				String result = new String(tmpData, offset, lenOfFld, "GBK");
				return result;
			}
			// not currect Tag
			offset += lenOfFld;
		}

		// A missing tag gives an empty string here instead of an exception, so it cannot be told
		// apart from a blank value.
		return "";
	}

	public HashMap<String, String> readAllFldFromStrByGBK(String data, int len) throws Exception {
		if ((data.length() == 0) || (len < 3))
			throw new Exception("in readAllFldFromStrByGBK:: parameter error!\n" + data);

		String tmpFldTag;
		int fldNum, index, offset = 0, lenOfFld, fldTagLen;
		// get fld number
		fldNum = getLenOfFldByGBK(data, offset, 3);
		if (fldNum <= 0)
			throw new Exception("in readAllFldFromStrByGBK:: lenOfFld error!\n" + data);
		offset += 3;
		HashMap<String, String> resMap = new HashMap<String, String>();
		// loop each fld
		for (index = 0; index < fldNum; index++) {
			// get tag length

			fldTagLen = getLenOfFldByGBK(data, offset, 4);
			// get tag
			offset += 4;
			tmpFldTag = getSubStrByGBK(data, offset, fldTagLen);
			offset += fldTagLen;
			// get fld length
			lenOfFld = getLenOfFldByGBK(data, offset, 4);
			offset += 4;
			// The whole message is re-encoded to GBK on each pass, so the cost grows with both
			// message size and field count.
			byte tmpData[] = data.getBytes("GBK");
			String fldValue = new String(tmpData, offset, lenOfFld, "GBK");
			// If a tag appears twice, the later value replaces the earlier one.
			resMap.put(tmpFldTag, fldValue);
			offset += lenOfFld;

		}
		return resMap;
	}

	/*
	 * 常用函数
	 */

	// 拼装字符串
	public String printCStyle(int len, int value) {
		// Left-pads with zeros up to len chars; longer numbers are kept whole, not cut. For
		// example, (3, 7) gives "007" and (4, -5) gives "00-5".
		String result = String.valueOf(value);
		while (result.length() < len) {
			result = "0" + result;
		}
		return result;
	}

	// 合并: 用于把两次取得的内容合并在一个byte[]中
	private byte[] bytePlusByte(byte res[], byte req[]) throws Exception {
		// Same concatenation as in HisuAPIUtil: res then req in a new array.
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

	private int getLenOfFld(String s, int begin, int len) {
		// Integer.parseInt throws NumberFormatException if the slice holds anything but an
		// optional sign and digits, so a misaligned offset fails here.
		byte result[] = s.getBytes();
		String ks = new String(result, begin, len);
		return Integer.parseInt(ks);
	}

	private String getSubStr(String s, int begin, int len) {
		String ks = s.substring(begin, begin + len);
		return ks;
	}

	private int getLenOfFldByGBK(String s, int begin, int len) throws UnsupportedEncodingException {
		byte result[] = s.getBytes("GBK");
		String ks = new String(result, begin, len, "GBK");
		return Integer.parseInt(ks);
	}

	private String getSubStrByGBK(String s, int begin, int len) throws UnsupportedEncodingException {
		byte result[] = s.getBytes("GBK");
		String ks = new String(result, begin, len, "GBK");
		return ks;
	}

	/**
	 * Byte-level version: header digits and tag are decoded from byte ranges, and the matched
	 * value is copied raw. With main's sample, the count "014" is read first; the first field's
	 * tag length 12 moves the offset 3→7→19; its value length 4 moves it to 23; the skip moves it
	 * to 27 for the next field.
	 */
	public byte[] readBitFldFromBytes(byte[] data, int len, String fldTag) throws Exception {
		if ((data.length == 0) || (len < 3))
			throw new Exception("in ReadBitFldFromStr:: parameter error!\n" + data);

		String tmpFldTag;
		int fldNum, index, offset = 0, lenOfFld, fldTagLen;
		// get fld number
		String ks = new String(data, 0, 3);
		fldNum = Integer.parseInt(ks);
		if (fldNum <= 0)
			throw new Exception("in readBitFldFromBytes:: lenOfFld error!\n" + data);
		offset += 3;
		// loop each fld
		for (index = 0; index < fldNum; index++) {
			// get tag length
			if ((offset + 4) >= len)
				throw new Exception("in ReadBitFldFromStr:: fldTag " + fldTag + " not exists!\n" + data);
			ks = new String(data, offset, 4);
			fldTagLen = Integer.parseInt(ks);
			// get tag
			offset += 4;
			tmpFldTag = new String(data, offset, fldTagLen);
			offset += fldTagLen;
			// get fld length
			ks = new String(data, offset, 4);
			lenOfFld = Integer.parseInt(ks);
			offset += 4;
			// if fldTag is found, get it
			if (tmpFldTag.equals(fldTag)) {
				if (lenOfFld < 0)
					throw new Exception("in ReadBitFldFromStr:: fldValueLen < 0\n" + data);
				// get fiedValue of fldTag;
				byte result[] = new byte[lenOfFld];
				// Copies the value out so the result does not share storage with data.
				System.arraycopy(data, offset, result, 0, lenOfFld);
				return result;
			}
			// not currect Tag
			offset += lenOfFld;
		}
		// Reached only when no field matched within fldNum fields.
		throw new Exception("in ReadBitFldFromStr:: fldTag " + fldTag + " does not exists!\n" + data);
	}

	/**
	 * Drops a fixed 21-byte prefix (9 * 2 + 3) and parses the rest; a 30-byte response leaves 9
	 * bytes to parse. The length passed on comes from data.length, not from len.
	 */
	public byte[] readBitFldFromFullResponseBytes(byte[] data, int len, String fldTag) throws Exception {
		if ((data.length == 0) || (len < 3 + 9 * 2))
			throw new Exception("in ReadBitFldFromStr:: parameter error!\n" + data);
		byte[] realData = new byte[data.length - 9 * 2 - 3];
		System.arraycopy(data, 9 * 2 + 3, realData, 0, data.length - 9 * 2 - 3);
		return readBitFldFromBytes(realData, realData.length, fldTag);
	}

	/*
	 * 测试用例
	 */
	public static void main(String[] args) throws Exception {
		//返回数据测试
		String str = "0140012spiedResType0004硬盘0010alarmLevel000100008objectID0034安全服务子系统-tssc-02-服务器-硬盘0011companyName0004本行0011projectName0004GKMS0012departmentID0006技术部0007arrName0010应用系统组0005srlID0014安全服务子系统0008arrIndex0007tssc-020008compName0006服务器0007resName0004硬盘0011hdPartition0021/dev/mapper/rhel-home0012appDiscUsage0002370017appDiscTotalValue00071083054";
		// Reads "departmentID" from GBK bytes; its header says 0006 because its three Chinese
		// chars take 2 GBK bytes each.
		HisuServiceFldPack hisuServiceFldPack = new HisuServiceFldPack();
		byte[] result = hisuServiceFldPack.readBitFldFromBytes(str.getBytes("GBK"), str.getBytes("GBK").length, "departmentID");
		logger.debug("result="+new String(result,"GBK"));
	}

}
