/*
 * Starts one thread that makes two calls through HisuSOMSAPIForICCMS: a card verify value check,
 * then an IC card PIN encryption. Both calls share the same key description of designID, nodeID,
 * keyModelID and keyIndex. An error code below zero is logged, and an exception is printed and
 * skips any remaining call.
 */
package hisu.SOMSAPI;

import cn.landaria.connPool.api.soms.HisuSOMSAPIForICCMS;
import cn.landaria.connPool.api.soms.HisuSOMSAPIResultForICCMS;
import cn.landaria.connPool.socket.HisuCommWithHsm;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OffLineTest  implements Runnable {

	/**
	 * This logs under the HisuCommWithHsm category, so these lines appear with that class's
	 * messages rather than under OffLineTest.
	 */
	private static Log logger = LogFactory.getLog(HisuCommWithHsm.class);
	
	String hsmIp="203.0.113.11";
	int    hsmPort=18003;
	int hsmTimeout=5000;
	
	private String UDKGene;

	public static void main(String[] args) {

		logger.debug("开始了哦。。。。。。。");

		// The bound of 1 starts one thread. Raising it starts that many, each building its own API
		// object in run.
		for (int i=0;i<1;i++) {
			OffLineTest t = new OffLineTest();
			  Thread t1=new Thread(t);
			  t1.start();
		}

	}

	public void run() {
		
		int ret_code=-1;
		int i=0;
		int count=1000;
		long l1 = System.currentTimeMillis();

		HisuSOMSAPIForICCMS   apiObj= new HisuSOMSAPIForICCMS("203.0.113.14",29104,5,"JAVA");
		HisuSOMSAPIResultForICCMS retObj = new HisuSOMSAPIResultForICCMS();

		// 密钥描述
		String designID = "HOST"; // 机构代号，加解密数据是怎么传送过去的就得怎么回来。
		String nodeID = "001"; // 设备号，加解密节点号，如ICC01加解密数据节点，ICC02充值节点。
		String keyModelID = "cvk32"; // 密钥编号 cvk32,ipinzpk,mdkzmk, cvk16
		String keyIndex = "1";
		// 交易相关信息
		String UDKGene = "7680200058373300";
		String SKGene = "01F7";
		String IV ="";
		String plainText="";
		int encMode=0;
		String accNo="6288881234567890123";
		String certExpires = "1501";
		String serviceCode = "201";
		String cardVerifyValue = "761";

		try {
		    // If this call throws, the encrypt call below is skipped and retObj keeps the empty
		    // object created above.
		    retObj = apiObj.HisuCheckICCardVerifyValue(designID, nodeID, keyModelID, keyIndex, accNo, certExpires, serviceCode,cardVerifyValue);
		    if (retObj.getErrCode() < 0) {
		        logger.error("TSSC 调用API[HisuCheckICCardVerifyValue ]出错！！ ret = ["+ retObj.getErrCode() + "]");
		    }
			retObj = apiObj.HisuEncryptICCPINSOMS(designID, nodeID, keyModelID, keyIndex, UDKGene, SKGene, encMode, IV, plainText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This checks whatever retObj holds last: normally the encrypt result, or else the verify
		// result or the empty object if an exception cut the sequence short.
		if (retObj.getErrCode() < 0) {
			logger.error("TSSC 调用API[HisuEncryptICCPINSOMS ]出错！！ ret = ["+ retObj.getErrCode() + "]");
		} 
	}

}
