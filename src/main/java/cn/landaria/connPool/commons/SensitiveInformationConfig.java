/*
 * Masks the values of configured sensitive fields inside a packed message string. The constructor
 * fills a map from field name to masking text, and replaceSensitiveInfo reads each named field
 * from the data and overwrites its text; main is a standalone demo.
 */
package cn.landaria.connPool.commons;

import java.util.HashMap;
import java.util.Map;

public class SensitiveInformationConfig {
	private static HisuLog logger = new HisuLog(SensitiveInformationConfig.class); //日志对象
	/**
	 * Key is a field name looked up in the packed data; value is the masking text, where an empty
	 * value falls back to "*".
	 */
	private HashMap<String,String> sensitiveFieldName;					       	//敏感字段名+替换符号
	
	public SensitiveInformationConfig() {
		sensitiveFieldName  = new HashMap<String,String>();
			
			//密码原文
			sensitiveFieldName.put("plainPin", ""); //默认替换符号为*
	}
	
	public String replaceSensitiveInfo (String data,int len) {
		try {
			HisuServiceFldPack hisuServiceFldPack = new HisuServiceFldPack();
			for(Map.Entry<String,String> entry:this.sensitiveFieldName.entrySet()) {
				// A null or empty result is skipped, leaving data unchanged for that key.
				String value = hisuServiceFldPack.readFldFromStrByGBK(data, len, entry.getKey());
				if(value == null || value.length() <=0) continue;
				String replaceChar = "*";
				if(entry.getValue() != null && entry.getValue().length() > 0) {
					replaceChar = entry.getValue();
				}
				// String.replace swaps every literal occurrence of the value anywhere in data, not
				// only inside its own field; the length passed is the value's GBK byte count, not
				// its char count.
				data = data.replace(value,HisuStrFunGrp.leftAddSpecChar("", replaceChar, value.getBytes("GBK").length));
			}
			return data;
		}catch(Exception e) {
			logger.error(new StringBuilder("replaceSensitiveInfo error=[").append(e.getMessage()).append("]").toString());
			// data is reassigned per entry, so a failure partway through the loop returns the
			// string with earlier entries already masked.
			return data;
		}
	}
	
	public static void main(String[] args) throws Exception {
		String str = "0050008designID0003POS0006nodeID0008100100010010keyModelID0004RZAK0011keyTypeFlag"
				+ "000110007macData00328A1E463C4D07625B8CB5F1AF079ACE53";
		SensitiveInformationConfig sensitiveInformationConfig = new SensitiveInformationConfig();
		// len is the GBK byte length of the whole sample string.
		String result = sensitiveInformationConfig.replaceSensitiveInfo(str, str.getBytes("GBK").length);
		logger.debug(new StringBuilder("result=").append(result).toString());
	}
}
