/*
 * Wraps one blocking TCP socket. connectHSM opens it, ExchangeData sends one length-prefixed
 * request and reads one length-prefixed reply, and Close releases it. The socket, its two streams
 * and the IsConn flag are shared state, so ExchangeData needs a prior successful connectHSM.
 * connectHSM and ExchangeData report failure as false or null instead of throwing.
 */
package hisu.SOMSAPI;

import cn.landaria.connPool.commons.HisuStrFunGrp;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MySocket {

	/**
	 * This is the default timeout in milliseconds. It applies until setTimeOut changes iTimeOut.
	 */
	private final int TIME_OUT = 20000;
	public int serial;

	private Socket sock = null;
	private InputStream is = null;
	private OutputStream os = null;
	private boolean IsConn = false;
	/**
	 * The value is in milliseconds and serves as both the connect timeout and the read timeout set
	 * in ExchangeData. Zero means both wait without limit.
	 */
	private int iTimeOut = 0;
	/**
	 * This is set only when connecting fails with InterruptedIOException, which includes connect
	 * timeouts. It is never cleared afterwards.
	 */
	private boolean TimeOutFlag;
	
	private Log logger = LogFactory.getLog(MySocket.class);
	
	public MySocket(int iserial) {
		iTimeOut = TIME_OUT;
		TimeOutFlag = false;
		serial = iserial;
	}

	public MySocket() {
		iTimeOut = TIME_OUT;
		TimeOutFlag = false;
	}

	protected boolean connectHSM(String ip, int port) {

		try {
			sock = new Socket();
			// Linger on with zero seconds makes close reset the connection at once and drop any
			// unsent data.
			sock.setSoLinger(true, 0);			
			sock.connect(new InetSocketAddress(ip, port), iTimeOut);
        	is = sock.getInputStream();
            os = sock.getOutputStream();
            IsConn = true;
			
		} 
		catch (InterruptedIOException iioe) {
			logger.error( "与服务器[" + ip + "]["+port+"] 建立连接异常，InterruptedIOException 异常描述  = ["+ iioe.getMessage() + "]" );
			TimeOutFlag = true;
			IsConn = false;
		} 
		catch (Exception e) {
			IsConn = false;
			logger.error( "与服务器[" + ip + "]["+port+"] 建立连接异常，异常描述  = ["+ e.getMessage() + "]" );
		}
		return IsConn;
	}

	protected String ExchangeData(String in) {
		
		String outstr = null;

		try {
			if (SendToHSM(in) == false) {
				return null;
			}

			// The read timeout is applied per exchange, so a setTimeOut call between exchanges
			// affects the next reply.
			sock.setSoTimeout(iTimeOut);
			outstr = RecvFromHSM();
			return outstr;
		} catch (Exception e) {
			return null;
		} 
	}

	private boolean SendToHSM(String str) throws IOException {

		byte[] lenbuf = new byte[2];
		
		// The first two characters must already be the length prefix. A shorter string throws
		// here, and ExchangeData turns that into null.
		System.arraycopy(str.getBytes("ISO-8859-1"), 0, lenbuf, 0, 2);
		
		logger.info( "SEND::["+HisuStrFunGrp.bcdhex_to_aschex(lenbuf)+"][" + str.substring(2) + "]");
		
		try {
			 
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// ISO-8859-1 maps each prefix character to one byte unchanged, while the body goes out
			// in GBK. The prefix only matches if it counted body bytes the same way.
			bos.write(str.substring(0, 2).getBytes("ISO-8859-1"));
			bos.write(str.substring(2).getBytes("GBK"));
			byte[] data = bos.toByteArray();
			
			os.write(data);
			os.flush();
		} catch (IOException ioe) {
			logger.error( "发送数据到服务器异常，异常描述  = ["+ ioe.getMessage() + "]" );
			return false;
		}
		return true;
	}

	private   String RecvFromHSM() {
		String out = null;
		byte[] out2 = null;
		byte[] lenbuf = new byte[2];
		int nIdx = 0;
		int iRcvLen = 0;
		int iDataLen = 0;
		
		try {
			// A single read may return fewer than two bytes. Anything other than exactly two is
			// treated here as a failed reply.
			iRcvLen = is.read(lenbuf);
			if (iRcvLen != 2) {
				logger.error( "RecvFromHSM recv length error:: iRcvLen = [" + iRcvLen + "]");
				return null;
			}
			iDataLen = byteToInt(lenbuf);
			logger.info( "RECV LENGTH::["+iDataLen+"]["+HisuStrFunGrp.bcdhex_to_aschex(lenbuf) +"]");
			out2 = new byte[iDataLen];

			while (nIdx < iDataLen) // 读出应答数据
			{
				// The loop reads until the declared length has arrived. A return of -1 or 0 ends
				// it early, and the length check below rejects the reply.
				iRcvLen = is.read(out2, nIdx, iDataLen - nIdx);
				if (iRcvLen <= 0) {
					break;
				}
				nIdx += iRcvLen;
			}

			if (nIdx != iDataLen) {
				logger.error( "RecvFromHSM recv length error:: read length:"
						+nIdx+"!=excepted length::"+iDataLen );
				return null;
			} 
			// A declared length of zero reaches here with nIdx 0 and returns null, the same as a
			// failure.
			if ( nIdx > 0 ) {
				out = new String(out2, "ISO-8859-1");
				logger.info( "RECV DATA::[" + out + "]" );
			} else {
			    out=null;
			    out2=null;
			    return out;
			}
			
		} catch (SocketTimeoutException ste) {
			try {
				logger.error( "等待接收服务器响应超时，超时时间 = ["+sock.getSoTimeout()+"]，异常描述  = ["+ ste.getMessage() + "]" );
			} catch (Exception e) {
			}
			return null;
		} catch (Exception e) {
			logger.error( "接收服务器响应异常，异常描述  = ["+ e.getMessage() + "]" );
			return null;
		} 
		return out;
	}

	protected void Close() {
		// Close acts only while IsConn is true, so a second Close, or one after a failed connect,
		// does nothing.
		if (IsConn == false)
			return;

		IsConn = false;
		try {
			os.close();
		} catch (IOException e) {
			logger.error( "关闭socket异常，异常描述  = ["+ e.getMessage() + "]" );
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (IOException e) {
			logger.error( "关闭socket异常，异常描述  = ["+ e.getMessage() + "]" );
			e.printStackTrace();
		}
		try {
			sock.close();
		} catch (IOException e) {
			logger.error( "关闭socket异常，异常描述  = ["+ e.getMessage() + "]" );
			e.printStackTrace();
		}
	}

	protected boolean IsConnected() {
		return IsConn;
	}

	/**
	 * The argument is in seconds, so 5 becomes 5000 ms. A negative value restores 20000 ms, and 0
	 * gives an unlimited timeout.
	 */
	public void setTimeOut(int iVal) { // 单位：秒
		if (iVal >= 0) {
			iTimeOut = iVal * 1000;
		} else {
			iTimeOut = TIME_OUT; // 默认20秒
		}
	}

	protected boolean getTimeOutFlag() {
		return TimeOutFlag;
	}

	/**
	 * Reads two bytes as an unsigned big-endian number, so 0x01, 0x2C gives 1*256 + 44 = 300.
	 * Masking with 0xff stops bytes above 0x7F from turning negative.
	 */
	public int byteToInt(byte[] b) {
		int s = 0;
		int s0 = b[0] & 0xff;// 最高位
		int s1 = b[1] & 0xff;
		s = s0 * 256 + s1;
		return s;
	}
}
