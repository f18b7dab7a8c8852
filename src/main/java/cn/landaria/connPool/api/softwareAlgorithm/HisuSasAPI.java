/*
 * Builds RSA digital envelopes around a random DES key, and also offers block-wise DES encryption
 * and decryption with a plain key and a salted MD5 digest. Every method reports through a
 * HisuSasResult. The envelope methods share one order of steps: check the inputs, generate a key
 * with HisuDesFunGrp.genDesKeyOfSpecLen(16), take its check value by DES_3-encrypting sixteen zero
 * hex digits, pad the key with HisuPubStr.FillPkcs1 or FillPkcs15, then RSA-encrypt the padded
 * block with HisuRSAFunGrp.HisuEncryptPKCS1Data. A step that returns null ends the method with
 * that step's negative error code. On success the error code is set to the length of the returned
 * data, so callers read a code of zero or more as success.
 */
package cn.landaria.connPool.api.softwareAlgorithm;

import cn.landaria.connPool.api.tssc.HisuTSSCAPI;
import cn.landaria.connPool.api.tssc.HisuTSSCAPIResult;
import cn.landaria.connPool.commons.HisuStrFunGrp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HisuSasAPI {
	public String serverIP;
	public int serverPort;
	public int timeOut;
	public String appID;
	private static Log logger = LogFactory.getLog("SasAPI.class");
	
	public HisuSasAPI() {
	}
	
	/**
	 * Stores the server address, port, timeout and application ID exactly as given, without
	 * checking them.
	 */
	public HisuSasAPI(String ip, int port, int timeOut,
			String appID) {
		this.serverIP = ip;
		this.serverPort = port;
		this.timeOut = timeOut;
		this.appID = appID;
	}
	/**
	 * 使用RSA数字信封加密技术对明文的PIN加密
	 * @param plainPin 密码明文
	 * @param account 卡号或账户
	 * @param plainPK 公钥明文
	 * @return 返回的密文格式为：密码密文 + 密钥密文
	 * @throws Exception
	 */
	public HisuSasResult HisuEncryptPinByDigitalEnvelopeTech(String plainPin, String account,
			String plainPK) throws Exception {
		HisuSasResult result = new HisuSasResult();
		String key = "";
		String checkValue = "";
		String pinBlock = "";
		String keyByPK = "";
		String cipherText = "";
		
		String xor1 = "";
		String xor2 = "";
		String xorRet = "";
		int pos = -1;
		String F = "FFFFFFFFFFFFFFFF";
		String pkcs1Data = "";
		
		HisuRSAFunGrp pRSA = new HisuRSAFunGrp();
		
		// The order of checks decides which code a bad call gets: PIN length -1, PIN digits -2,
		// account length -3, account digits -4, public-key hex length -5.
		if (plainPin.length() > 12 || plainPin.length() < 4) {
			logger.error("密码明文长度["+plainPin.length()+"]不是["+4+"~"+12+"]位！！");
			result.SetErrCode(-1);
			result.SetErrMsg("密码明文长度错误");
			return result;
		}
		
		if (!HisuPubStr.isNumeric(plainPin)) {
			logger.error("密码明文必须为全数字！！");
			result.SetErrCode(-2);
			result.SetErrMsg("密码明文不是全数字");
			return result;
		}
		
		if (account.length() > 35 || account.length() < 12) {
			logger.error("账号长度["+account.length()+"]不是["+12+"~"+35+"]位！！");
			result.SetErrCode(-3);
			result.SetErrMsg("账号长度错误");
			return result;
		}
		if (!HisuPubStr.isNumeric(account)) {
			logger.error("账号必须为全数字！！");
			result.SetErrCode(-4);
			result.SetErrMsg("账号不是全数字");
			return result;
		}
		// Only the hex length of the public key is checked, and it must be a multiple of 8; its
		// value is first parsed inside the RSA step.
		if (plainPK.length() % 8 != 0) {
			logger.error("公钥长度["+plainPK.length()+"]不是8的倍数！！");
			result.SetErrCode(-5);
			result.SetErrMsg("公钥长度错误");
			return result;
		}
		//产生16字节的密钥
		key = HisuDesFunGrp.genDesKeyOfSpecLen(16);	
		if (key == null) {
			logger.error("产生随机密钥 出错！！");
			result.SetErrCode(-6);
			result.SetErrMsg("产生随机密钥错误");
			return result;
		}
		//计算校验值
		checkValue = HisuDesFunGrp.DES_3("0000000000000000", key, 0);	
		if (checkValue == null) {
			logger.error("计算校验值 出错！！");
			result.SetErrCode(-7);
			result.SetErrMsg("计算校验值错误");
			return result;
		}
		
		// A 12-digit account is used as is; otherwise the code takes the 12 digits just before the
		// last one, e.g. a 16-digit account gives pos 3 and substring(3, 15). Both cases then get
		// four leading zeros, making 16 hex digits.
		if (account.length() == 12) {
			xor1 = "0000"+account;
		} else {
			pos = account.length() - 13;
			xor1 = "0000"+account.substring(pos, pos + 12);
		}
		// The PIN field is a two-digit hex length, then the PIN, then F.substring(length + 2) F's,
		// giving 16 digits, e.g. "123456" gives "06123456FFFFFFFF" and a 12-digit PIN gets "0C"
		// and two F's. This field is XORed with the account field and the result is triple-DES
		// encrypted under the random key.
		xor2 = String.format("%02X%s%s", plainPin.length(), plainPin, F.substring(plainPin.length() + 2));
		//做异或运算
		xorRet = HisuPubStr.XorOperAscHex(xor1, xor2);
		//加密pin
		pinBlock = HisuDesFunGrp.DES_3(xorRet, key, 0);
		if (pinBlock == null) {
			logger.error("加密pinBlock出错！！");	
			result.SetErrCode(-8);
			result.SetErrMsg("加密pin块 错误");
			return result;
		}
	
		// The RSA block carries the random key rather than the PIN, so the holder of the private
		// key can recover the key and then decrypt pinBlock.
		pkcs1Data = HisuPubStr.FillPkcs1(key);
		if (pkcs1Data == null) {
			logger.error("填充PKCS1数据出错！！");
			result.SetErrCode(-9);
			result.SetErrMsg("填充PKCS1数据错误");
			return result;
		}
		
		//使用公钥加密数据
		keyByPK = pRSA.HisuEncryptPKCS1Data(pkcs1Data, plainPK);
		if (keyByPK == null) {
			logger.error("使用公钥加密数据出错！！");
			result.SetErrCode(-10);
			result.SetErrMsg("公钥加密数据错误");
			return result;
		}
		
		// Output is the encrypted PIN block followed by the RSA-encrypted key.
		cipherText = pinBlock + keyByPK;

		// A successful call returns the output length as its code, which is a positive number.
		result.SetErrCode(cipherText.length());
		result.SetErrMsg("成功");
		result.SetData(cipherText);
		return result;
	}

	/**
	 * 使用公钥明文产生随机密钥，并采用数字信封的方式转发随机密钥
	 * 
	 * @param plainPK
	 *            公钥的明文
	 * @return 返回的keyByPK格式为：密钥校验值 + 密钥密文(1024bit)
	 * @exception Exception
	 */
	public HisuSasResult HisuGenDesKeyByPKOfPKCS1(String plainPK) throws Exception {
		HisuSasResult result = new HisuSasResult();
		String key = "";
		String checkValue = "";
		String keyByPK = "";
		String cipherText = "";
		String pkcs1Data = "";

		HisuRSAFunGrp pRSA = new HisuRSAFunGrp();
		
		// Same length check and error code -5 as in the PIN envelope; this method takes no PIN or
		// account.
		if (plainPK.length() % 8 != 0) {
			logger.error("公钥长度["+plainPK.length()+"]不是8的倍数！！");
			result.SetErrCode(-5);
			result.SetErrMsg("公钥长度错误");
			return result;
		}
		//产生16字节的密钥
		key = HisuDesFunGrp.genDesKeyOfSpecLen(16);	
		if (key == null) {
			logger.error("产生随机密钥 出错！！");
			result.SetErrCode(-6);
			result.SetErrMsg("产生随机密钥错误");
			return result;
		}
		//计算校验值
		checkValue = HisuDesFunGrp.DES_3("0000000000000000", key, 0);	
		if (checkValue == null) {
			logger.error("计算校验值 出错！！");
			result.SetErrCode(-7);
			result.SetErrMsg("计算校验值错误");
			return result;
		}
		pkcs1Data = HisuPubStr.FillPkcs1(key);
		if (pkcs1Data == null) {
			logger.error("填充PKCS1数据出错！！");
			result.SetErrCode(-9);
			result.SetErrMsg("填充PKCS1数据错误");
			return result;
		}
		//使用公钥加密数据
		keyByPK = pRSA.HisuEncryptPKCS1Data(pkcs1Data, plainPK);
		if (keyByPK == null) {
			logger.error("使用公钥加密数据出错！！");
			result.SetErrCode(-10);
			result.SetErrMsg("公钥加密数据错误");
			return result;
		}
		// Data is the check value followed by the RSA-encrypted key; the plain key and the check
		// value are also returned on their own.
		cipherText = checkValue + keyByPK;	

		result.SetErrCode(cipherText.length());
		result.SetErrMsg("成功");
		result.SetData(cipherText);
		result.SetKeyValue(key);  //设置密钥明文
		result.SetCheckValue(checkValue); //设置校验值
		return result;
	}
	
	
	/**
	 * 使用公钥明文产生随机密钥，并采用数字信封的方式转发随机密钥
	 * 
	 * @param plainPK
	 *            公钥的明文
	 * @return 返回的keyByPK只有 密钥密文(1024bit),而没有校验值
	 * @exception Exception
	 */
	public HisuSasResult HisuGenDesKeyByPKOfPKCS15(String plainPK) throws Exception {
		HisuSasResult result = new HisuSasResult();
		String key = "";
		String checkValue = "";
		String keyByPK = "";
		String cipherText = "";
		String pkcs1Data = "";

		HisuRSAFunGrp pRSA = new HisuRSAFunGrp();
		
		if (plainPK.length() % 8 != 0) {
			logger.error("公钥长度["+plainPK.length()+"]不是8的倍数！！");
			result.SetErrCode(-5);
			result.SetErrMsg("公钥长度错误");
			return result;
		}
		//产生16字节的密钥
		key = HisuDesFunGrp.genDesKeyOfSpecLen(16);	
		if (key == null) {
			logger.error("产生随机密钥 出错！！");
			result.SetErrCode(-6);
			result.SetErrMsg("产生随机密钥错误");
			return result;
		}
		
		//计算校验值 
		checkValue = HisuDesFunGrp.DES_3("0000000000000000", key, 0);	
		if (checkValue == null) {
			logger.error("计算校验值 出错！！");
			result.SetErrCode(-7);
			result.SetErrMsg("计算校验值错误");
			return result;
		}
		
		// The check value is logged at debug level before padding.
		logger.debug("随机密钥校验值 = ["+checkValue+"]");
		
		// FillPkcs15 replaces FillPkcs1 here; every other step matches HisuGenDesKeyByPKOfPKCS1.
		pkcs1Data = HisuPubStr.FillPkcs15(key);
		if (pkcs1Data == null) {
			logger.error("填充PKCS1数据出错！！");
			result.SetErrCode(-9);
			result.SetErrMsg("填充PKCS1数据错误");
			return result;
		}
		//使用公钥加密数据
		keyByPK = pRSA.HisuEncryptPKCS1Data(pkcs1Data, plainPK);
		if (keyByPK == null) {
			logger.error("使用公钥加密数据出错！！");
			result.SetErrCode(-10);
			result.SetErrMsg("公钥加密数据错误");
			return result;
		}
		// Data holds only the RSA-encrypted key; callers get the check value from GetCheckValue
		// rather than as a prefix.
		cipherText = keyByPK;	

		result.SetErrCode(cipherText.length());
		result.SetErrMsg("成功");
		result.SetData(cipherText);
		result.SetKeyValue(key);  //设置密钥明文
		result.SetCheckValue(checkValue); //设置校验值
		return result;
	}
	
	/**
	 * 使用session 密钥加密数据
	 * @param plainKey 密钥
	 * @param plainText 使用密钥加密的数据
	 */
	public HisuSasResult HisuEncryptDataByPlainDesKey(String plainKey, String plainText) throws Exception {
		HisuSasResult result = new HisuSasResult();
		
		String cipherText = "";
		String subPlainText = "";
		
		// Works on 16 hex digits, one 8-byte block, at a time; (length + 15) / 16 rounds up, e.g.
		// 40 digits give the chunks 0-16, 16-32 and 32-40, with a shorter last chunk. Blocks are
		// encrypted independently and joined together, and empty input returns empty data with
		// code 0.
		for (int i = 0; i < (plainText.length()+15)/16; i++) {
			subPlainText = plainText.substring(i*16, Math.min((i+1)*16, plainText.length()));
			String block = HisuDesFunGrp.DES_3(subPlainText, plainKey, 0);
			// A failed block ends the call with -1 and throws away the blocks already encrypted.
			if (block == null) {
				logger.error("加密数据 出错！！");
				result.SetErrCode(-1);
				result.SetErrMsg("加密数据错误");
				return result;
			}
			cipherText = cipherText + block;
		}
		
		result.SetErrCode(cipherText.length());
		result.SetErrMsg("成功");
		result.SetData(cipherText);
		return result;
	}
	
	/**
	 * 使用session 密钥解密数据
	 * @param plainKey 密钥
	 * @param cipherText 使用密钥解密的数据
	 */
	public HisuSasResult HisuDecryptDataByPlainDesKey(String plainKey, String cipherText) throws Exception {
		HisuSasResult result = new HisuSasResult();
		
		String plainText = "";
		String subCipherText = "";
		
		// Uses the same chunking as the encrypt loop but with mode 1, so empty input also returns
		// empty data with code 0.
		for (int i = 0; i < (cipherText.length()+15)/16; i++) {
			subCipherText = cipherText.substring(i*16, Math.min((i+1)*16, cipherText.length()));
			String block = HisuDesFunGrp.DES_3(subCipherText, plainKey, 1);
			if (block == null) {
				logger.error("解密数据 出错！！");
				result.SetErrCode(-1);
				result.SetErrMsg("解密数据错误");
				return result;
			}
			plainText = plainText + block;
		}
		
		result.SetErrCode(plainText.length());
		result.SetErrMsg("成功");
		result.SetData(plainText);
		return result;
	}
  
    /**
     * 原数取值方式为 前缀 + 数据 + 后缀
     */
    public HisuSasResult hisuGetSZBankMd5Digest(String inputData) throws Exception{
    	HisuSasResult result = new HisuSasResult();
    	String data = null;
        // The digest input is this prefix, then inputData, then the fixed suffix, hashed as
        // ISO-8859-1 bytes ("8859_1" is Java's alias for that charset).
        String prefData = "9999/";
        String paddingData = "_UIBSForEnterpriseDigest200805131104some random value JKLMNOP_!#Copyright Client Server International Inc.";
        StringBuilder sb = new StringBuilder();
        sb.append(prefData);
        sb.append(inputData);
        sb.append(paddingData);
        
        MessageDigest messagedigest;
        byte[] digestBytes;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(sb.toString().getBytes("8859_1"));
            digestBytes = messagedigest.digest();
            // The 16-byte MD5 result is converted to text by HisuStrFunGrp.bcdhex_to_aschex.
            data = HisuStrFunGrp.bcdhex_to_aschex(digestBytes);
        }
        catch (NoSuchAlgorithmException ex) {
        	result.SetData(null);
        } catch (Exception ex){
        	result.SetData(null);
        }

        // The code is the length of the digest text, as with the other methods.
        result.SetErrCode(data.length());
		result.SetErrMsg("成功");
		result.SetData(data);
		return result;
    }
	
	/**
	 * Walks the key-exchange path from start to end. It builds a PKCS15 envelope and sends keyByPK
	 * to a TSSC service through applyZMKByRSA. It then decrypts the returned key value with the
	 * plain session key and finally computes a digest of a fixed input.
	 */
	public static void main(String[] args) throws Exception {
		HisuSasAPI testAPI = new HisuSasAPI();
		String plainPK = "B6B20B4E0CF10A4499B8A8F02AC84EEDF7D914D685B6536F7D072BB11917BF9C2CBA1A413673295686094CAE594429951665CD4A7F9BA63B135462C2BA91C080110F2B79FBBC04C564BB8926ECB4520B547CF74DD7D77ECBB9724F49E02D44F556A9C4C0C8C272CDB4BB6F2ECD3E242D809D9774F7FD1DD2C07AB87501EFD917";
		String account = "6288888888888888";
		String plainPin = "123456";
		
		HisuSasResult result = testAPI.HisuGenDesKeyByPKOfPKCS15(plainPK);
		logger.debug("PKCS15 keyByPK = ["+result.GetData()+"]");
		logger.debug("PKCS155 keyValue = ["+result.GetKeyValue()+"]");
		logger.debug("PKCS1 checkValue = ["+result.GetCheckValue()+"]");
		
		String plainKey = result.GetKeyValue();
		String keyByPK = result.GetData();
		
		HisuTSSCAPI tsscObj = new HisuTSSCAPI("203.0.113.123", 29106, 5, 0, 20, 1, "TASS");
		HisuTSSCAPIResult tsscRet = new HisuTSSCAPIResult();
		
		tsscRet = tsscObj.applyZMKByRSA("TSSC", "001", "rsa1024", "ATM", "ATM001", "XZMK", keyByPK);
		logger.debug("applyZMKByRSA keyValue = ["+tsscRet.getKeyValue()+"]");
		logger.debug("applyZMKByRSA checkValue = ["+tsscRet.getCheckValue()+"]");
		
		logger.debug("plainKey = ["+plainKey+"]");
		logger.debug("tsscRet.getKeyValue() = ["+tsscRet.getKeyValue()+"]");
		
		result = testAPI.HisuDecryptDataByPlainDesKey(plainKey, tsscRet.getKeyValue());
		logger.debug("plainText = ["+result.GetData()+"]");

		result = testAPI.hisuGetSZBankMd5Digest("60001653063/000001aaa111"); 
		// Negative codes mean failure, so only results of zero or more are logged.
		if(result.GetErrCode()>= 0)
			logger.debug("data = ["+result.GetData()+"]");
		
	}

	private HisuSasResult applyZMKByRSA() {
		return null;
		
	}
}
