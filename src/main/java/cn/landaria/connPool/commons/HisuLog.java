/*
 * Creates a commons-logging Log for the given class and forwards debug and error messages to it
 * unchanged.
 */
package cn.landaria.connPool.commons;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日志对象，按类名交给commons-logging输出
 */
public class HisuLog {
	private Log log;

	public HisuLog(Class<?> clazz) {
		log = LogFactory.getLog(clazz);
	}

	public void debug(String msg) {
		log.debug(msg);
	}

	public void error(String msg) {
		log.error(msg);
	}
}
