/*
 * Starts one thread that times 10 IC card verify value checks and logs the average time per call.
 * The thread owns its API object, and a null result or an exception is logged without stopping the
 * loop.
 */
package hisu.SOMSAPI;

import cn.landaria.connPool.api.soms.HisuSOMSAPIForICCMS;
import cn.landaria.connPool.api.soms.HisuSOMSAPIResultForICCMS;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThreadTest implements Runnable {
	
	 private static Log logger = LogFactory.getLog(ThreadTest.class);
	
	public static void main(String[] args) {
		
		logger.debug("开始了哦。。。。。。。");
		// The bound of 1 starts a single thread; raising it runs more threads, each building its
		// own API object in run.
		for(int i = 0; i < 1; i++) {
		   new Thread(new ThreadTest()).start();
		}
	}
	
    public void run() {
    	
		// 线程需要操作的业务逻辑
		HisuSOMSAPIForICCMS apiObj = new HisuSOMSAPIForICCMS("203.0.113.123", 29003, 5, "TEST");
		// This initial object is replaced by the first API call's return value.
		HisuSOMSAPIResultForICCMS retObj = new HisuSOMSAPIResultForICCMS();
		int ret = -1;
		int i = 0;
		int count = 10;
		long startTime = System.currentTimeMillis();
		for(i = 0; i < count; i++) {
			// 发卡系统代码
			String designID = "622138";
			// 节点号 = 密钥管理子系统
			String nodeID = "KMS";
			// 密钥类型
			String keyModelID = "icCardCVK";
			// 密钥索引
			String keyIndex = "1";
			String accNo = "6102143104143";
			String certExpires = "0000";
			String serviceCode = "120";
			String cardVerifyValue = "248";
			
			// 校验IC卡验证值
			try {
				
				retObj = apiObj.HisuCheckICCardVerifyValue(designID, nodeID, keyModelID, keyIndex, accNo, certExpires, serviceCode, cardVerifyValue);
				if(retObj == null) {
					logger.error("调用API [UnionConvertEncryptWithKeyVersion 3]出错！！");
				}
				
			}catch(Exception e) {
				logger.error(e.getMessage());
			}
		}
		long endTime = System.currentTimeMillis(); 
		// Average per check, including failed ones; for example 800 ms over 10 calls gives 80.0
		// ms.
		logger.debug("线程号:"+Thread.currentThread().getId()+"每笔交易消耗的平均时间(毫秒):"+((endTime*1.0-startTime*1.0)/count*1.0));
    }
}
