/*
 * Generates one key pair with the SM2 instance's EC key-pair generator and writes both keys as hex
 * to the debug log; main only calls that method.
 */
package cn.landaria.connPool.api.softwareAlgorithm.sm2.util;

import cn.landaria.connPool.api.softwareAlgorithm.sm2.SM2;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Sm2KeyGen {

	private static Log logger=LogFactory.getLog(Sm2KeyGen.class);
	
	
	public static void main(String[] args) throws Exception{
		
		gen_keypair();
	}
	
	/**
	 * 生成sm2密钥对并输出
	 * @throws Exception 
	 */
	public static void gen_keypair() throws Exception {
		logger.debug("=====================SM2密钥=============================");  
		SM2 sm2 = SM2.Instance();
		AsymmetricCipherKeyPair keypair = sm2.ecc_key_pair_generator.generateKeyPair();
		ECPublicKeyParameters ecpub = (ECPublicKeyParameters) keypair.getPublic();
		ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) keypair.getPrivate();
		
		// getEncoded(false) gives the uncompressed point: a 0x04 byte followed by the X and Y
		// coordinates at full field length.
		byte[] pubkey = ecpub.getQ().getEncoded(false);
		// toByteArray is signed big-endian, so the hex gains a leading 00 byte when the top bit of
		// D is set and is shorter when D is small.
		byte[] prikey = ecpriv.getD().toByteArray();
		// Nothing appears unless debug logging is enabled for this class.
		logger.debug("私钥:"+Util.byteToHex(prikey));
		logger.debug("公钥:"+Util.byteToHex(pubkey));
	}
	

}
