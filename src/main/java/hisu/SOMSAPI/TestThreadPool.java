/*
 * Load test that submits 60 tasks to a thread pool and times a sequence of security API calls on
 * each worker. Each task builds its own API object and runs 1000 rounds: one secure file request
 * followed by three cipher conversions. The account number and file name in each round come from
 * the current thread id, so tasks running at the same time use different values. Tasks share no
 * state, and each one logs its own timing when its loop ends.
 */
package hisu.SOMSAPI;

import cn.landaria.connPool.commons.HisuStrFunGrp;
import java.io.Serializable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// 测试创建线程池
public class TestThreadPool {
	
	/**
	 * Number of tasks main submits, one per loop pass, labelled task@ 1 to task@ 60.
	 */
	private static int produceTaskMaxNumber = 60;	//定义最大添加元素数
	
	private static Log logger = LogFactory.getLog(TestThreadPool.class);
	
	public static void main(String[] args) {
		
		// 定义一个线程池（工作线程至少50根，最大工作线程100根，闲置线程最大超过300秒则释放工作线程，采用"DiscardOldest"策略：丢弃最早请求作业，安排新请求作业）
		// 创建工作队列
		ThreadPoolExecutor threadPool = new ThreadPoolExecutor(50, 100, 300, TimeUnit.SECONDS, 
				new ArrayBlockingQueue<Runnable>(1000), new ThreadPoolExecutor.DiscardOldestPolicy());
		
		//模拟客户端请求线程不停的把线程对象放入到工作池
		for(int i = 1; i <= produceTaskMaxNumber; i++) {
			try {
				//一个任务，并将其加入到线程池
				String task = "task@ " + i;
				logger.info("put " + task);
				// Any exception from submitting one task is printed, and the loop goes on to the
				// next task.
				threadPool.execute(new ThreadPoolTask(task));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// shutdown accepts no new tasks but lets running and queued ones finish; main returns
		// without waiting for them.
		threadPool.shutdown();
	}
	
	// 任务类
	public static class ThreadPoolTask implements Runnable, Serializable{
		private static final long serialVersionUID = 0L;
		// 保存任务所需要的数据
		private Object threadPoolTaskData;
		
		ThreadPoolTask(Object tasks) {
			this.threadPoolTaskData = tasks;
		}
		
		public void run() {
			
			// 线程需要操作的业务逻辑
			HisuSOMSAPIForKEYOU apiObj = new HisuSOMSAPIForKEYOU("10.1.120.210", 18002, 20, "FENG");
			int ret = -1;
			int i = 0;
			int count = 1000;
			long startTime = System.currentTimeMillis();
			  //获取测试开始的系统时间
			for(i = 0; i < count; i++) {
				// 发卡系统代码
				String designID = "621463";
				// 节点号 = 密钥管理子系统
				String nodeID = "NODEID=密钥管理中心;NODEID01=数据准备系统;";
				// 上送主密钥标识列表
				String keyModelID = "MDK_AC=MDK-Ac-Seed;MDK_ENC=MDK-Enc-Seed;MDK_MAC=MDK-Mac-Seed;KMU=KMU;HoldBank=bankCert1408;";
				// 密钥索引
				String keyIndex = "1";
				// 密钥类型
				String keyModelID01 = "dpZEK";
				// 提交证书链数据进行测试
				String accNo = "232200000000" + HisuStrFunGrp.LeftAddZero(String.valueOf(Thread.currentThread().getId()), 4);
				String testStr = "lengthOfRSA=1408|EF04="+accNo+"|EF06="+accNo+"|EF08="+accNo+"|EF10=|IssuingBankCertSN=000203|iccPAN=6223220000000094FFFF|9301=5F24031911305A0A6223220000000094FFFF5F3401009F0702FF008E0C000000000000000002031F009F0D05D86004A8009F0E0500109800009F0F05D86804F8009F280201567C00|ICCFormat01=04|ICCExpires01=1219|dataVerificationCode01=6223|9302=5F24031911305A0A6223220000000094FFFF5F3401009F0702FF008E0C00000000000000005E031F009F0D05D8603CA8009F0E0500108000009F0F05D8683CF8009F280201567C00|ICCFormat02=04|ICCExpires02=1219|dataVerificationCode02=6223|9303=5F24031911305A0A6223220000000094FFFF5F3401009F0702FF008E0C00000000000000005E031F009F0D05D8603CA8009F0E0500108000009F0F05D8683CF8009F280201567C11|ICCFormat03=04|ICCExpires03=1219|dataVerificationCode03=6223|"; 
				// Keyed by thread id, so two threads running at once never target the same file
				// path.
				String filename = "D:\\card."+String.valueOf(Thread.currentThread().getId())+".txt";
				logger.debug("filename = ["+filename+"]");
				
				// 从密钥管理子系统读取密钥及请求密钥相关信息
				try {
					
					// A negative return is only logged; the three conversions below still run in
					// the same round.
					if((ret = apiObj.UnionReqSecuFileFromKMS(designID, nodeID, keyIndex, keyModelID01, keyModelID, null, testStr, testStr.length(), filename)) < 0) {
						logger.error("调用API [UnionReqSecuFileFromKMS]出错！！ ret = ["+ret+"]");
					}
					
					String srcKeyName = "621463.数据准备系统.dpZEK";
					int oriKeyVersion = 1;
					String dstKeyName = "621463.个人化系统.TK";
					int destKeyVersion = 1;
					String srcCipherText = "240E05F25FDDE7BB2304544C0E0E8B8A327228C15CE50A7D7E6E22D5E9507B6BCF5E87886CA2D6A4D6FCC15E5E244BADFB55139BA7966052B61D3B4E634E8CE6F1FBCF2A56D19BA7";
					String strCipherText2 = "AFF2E1EF664249BB6C8F72403308C2CD";
					String strCipherText3 = "00A283F455B0A7E8DD48C44ED550C6D0";
					String dstCipherText = "";
					
					// The three conversions use the same key names and versions and differ only in
					// their input ciphertext. Each result overwrites dstCipherText, so only the
					// third is logged below.
					dstCipherText = apiObj.UnionConvertEncryptWithKeyVersion(srcKeyName, 
							oriKeyVersion, 
							srcCipherText.length(), 
							srcCipherText, 
							"0", 
							null, 
							dstKeyName, 
							destKeyVersion, 
							"0");
					if(dstCipherText == null) {
						logger.error("调用API [UnionConvertEncryptWithKeyVersion 1]出错！！");
					}
					
					dstCipherText = apiObj.UnionConvertEncryptWithKeyVersion(srcKeyName, 
							oriKeyVersion, 
							strCipherText2.length(), 
							strCipherText2, 
							"0", 
							null, 
							dstKeyName, 
							destKeyVersion, 
							"0");
					if(dstCipherText == null) {
						logger.error("调用API [UnionConvertEncryptWithKeyVersion 2]出错！！");
					}
					
					dstCipherText = apiObj.UnionConvertEncryptWithKeyVersion(srcKeyName, 
							oriKeyVersion, 
							strCipherText3.length(), 
							strCipherText3, 
							"0", 
							null, 
							dstKeyName, 
							destKeyVersion, 
							"0");
					if(dstCipherText == null) {
						logger.error("调用API [UnionConvertEncryptWithKeyVersion 3]出错！！");
					}
					
					logger.debug("dstCipherText = ["+dstCipherText+"]");
				}catch(Exception e) {
					logger.error(e.getMessage());
					logger.debug(e.getMessage());
				}
			}
			
			long endTime = System.currentTimeMillis(); 
			logger.debug("线程号:"+Thread.currentThread().getId()+"开始时间"+startTime);
			logger.debug("线程号:"+Thread.currentThread().getId()+"结束时间"+endTime);
			logger.debug("线程号:"+Thread.currentThread().getId()+"总的用时时间(毫秒)"+(endTime-startTime));
			logger.debug("线程号:"+Thread.currentThread().getId()+"循环次数:"+count);
			// Average time per round, covering all four API calls; for example 5000 ms over 1000
			// rounds gives 5.0 ms.
			logger.debug("线程号:"+Thread.currentThread().getId()+"每笔交易消耗的平均时间(毫秒):"+((endTime*1.0-startTime*1.0)/count*1.0));

			
			// After this, getTask returns null for a task that has run.
			threadPoolTaskData = null;
		}
		
		public Object getTask() {
			return this.threadPoolTaskData;
		}
	}
}
