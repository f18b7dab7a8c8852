/*
 * Frames a command, sends it through MySocket and validates the reply. commWithHsm builds the
 * request from a two-byte length, an optional numeric message head of messageLen digits and the
 * command text. ExchangeData then connects if needed, swaps data and checks the reply through
 * CheckMessHeadAndResult and CheckResult. A valid reply echoes the same head, has '0' at offset 12
 * after the head, starts with the expected command header and holds an eight-character result code
 * at offsets 13 to 20 after the head. The messhead counter is instance state and advances on every
 * call.
 */
package hisu.SOMSAPI;

import cn.landaria.connPool.commons.HisuDataCharacterSet;
import cn.landaria.connPool.commons.HisuStrFunGrp;
import cn.landaria.connPool.commons.MyTcpIPResult;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MyTcpIPServer {

    private static Log logger = LogFactory.getLog(MyTcpIPServer.class);
	
	private String hostIP     = null; // 服务器IP
	private int hostPort 	   = 0;    // 服务器Port
	/**
	 * This is the width of the message head in characters. A value of 0 sends no head at all.
	 */
	private int messageLen    = 0;	   // 消息头长度
	private int timeOut       = 10;   // 接口服务器和服务器连接超时时间
	/**
	 * This holds the last serial used. It is incremented before use, so the first head is 1.
	 */
	private int messhead = 0;  		// 流水号

	public MyTcpIPServer( String ipAddr, int port,int mesLen,int timeOut )
	{
		hostIP     = new String( ipAddr );
		hostPort   = port;
		messageLen = mesLen;
		this.timeOut      = timeOut;
	}

	private String genHsmMessageHead( ) {
		if ( messageLen == 0 ) {
			return "";
		}

		String HsmMessageHead = "";
		long val = 0;
		if ( messhead < 0 ) {
			return "";
		}
		messhead++;
		// val is one less than a 1 followed by the padded zero string. With four zeros that is
		// 9999, so heads run 0001 to 9998, and the one that would be 9999 is sent as 0000. The
		// 99999999 bound caps wider heads the same way.
		val = Long.parseLong ("1" + HisuStrFunGrp.LeftAddZero("0",messageLen) ) - 1;
		if  ( messhead >= 99999999 || 
		   	  messhead >= val  )
		{
			messhead = 0;
		}
		HsmMessageHead += HisuStrFunGrp.LeftAddZero( Integer.toString(messhead), messageLen );
		return HsmMessageHead;
	}
	
	
	/**
	 * Builds a two-byte big-endian prefix, for example 300 becomes 0x01 0x2C. The byte casts keep
	 * only the low 8 bits, so lengths above 65535 lose their high part.
	 */
	private String getPackageLen( int cmdLen ) throws Exception {
		byte[] head = new byte[2];
		head[0] = (byte) (cmdLen / 256);
		head[1] = (byte) (cmdLen % 256);
		return new String(head, "ISO-8859-1");
	}
	
	private String CheckResult(String recv,String cmdHeaderSrc ) {

		String cmdHeaderDest = "";		// 应答数据中的指令字头和标识字头只截取指令字头进行比较
		String retcode       = "";
		if ( recv == null ) {
			logger.error("CheckResult::接收到的数据为null！！");
			return null;
		}
		cmdHeaderDest = recv.substring(0, cmdHeaderSrc.length());
		logger.debug( "cmdHeaderDest=" + cmdHeaderDest);

		if (cmdHeaderDest.equals( cmdHeaderSrc)) {
			retcode = recv.substring(13, 21);
			logger.debug( "retcode=" + retcode);
			return retcode;
		}
		return null;
	}

	private String CheckMessHeadAndResult(String recv,String MessHead, String cmdHeaderSrc ) {

		String MessHeadDest  = "";		// 应答数据中的消息头

		if ( recv == null ) {
			logger.error("接收到的数据为null！！");
			return null;
		}
		
		// 判断报文的长度是否大于2字节的长度加上指令码的字节长度
		if ( recv.length() < 24 ) {
			logger.error("CheckMessHeadAndResult::报文长度太短，必须大于等于24个字节！！");
			return null;
		}
		
		// 判断是不是响应报文，响应标识为0，请求标识为1
		
		if ( recv.charAt(messageLen + 12) != '0' ) {
			logger.error("CheckMessHeadAndResult::不是响应报文！！");
			return null;
		}
		
		if ( messageLen <= 0 ) {
		    return CheckResult( recv,cmdHeaderSrc );
		}
		
		MessHeadDest = recv.substring(0, messageLen);
		if (MessHead.equals( MessHeadDest )==false) {
			logger.error("CheckMessHeadAndResult::目的消息头[" 
					     + MessHeadDest + "] 不等于源消息头[" + MessHead +"]");
			return null;
		}
		
		return CheckResult( recv.substring(messageLen), cmdHeaderSrc );
	}


	/**
	 * A non-null mysock is reused and stays open after success, while null means a new socket is
	 * made and closed here. A connect failure returns a result with code -1. Send, receive or
	 * header failures instead close the socket and return null.
	 */
	protected MyTcpIPResult ExchangeData( MySocket mysock,String cmdStr,String messHead, String CommRet ) {
		
		MySocket sock = null;
		String outStr = null;
		String retcode = null;
		MyTcpIPResult result	= new MyTcpIPResult();

		if ( mysock != null ) {
		    sock = mysock;
		}
		else {
		    sock = new MySocket();
		}
		
		sock.setTimeOut( timeOut ); // 连接服务器超时时间
		
		if ( sock.IsConnected() == false ) {
			
			if (  sock.connectHSM( hostIP, hostPort ) == false ) {
				logger.error( "connectHSM error::HsmHost[" + hostIP + "] HsmPort[" + hostPort +"]");
				return result;
			}
		}
		outStr = sock.ExchangeData(cmdStr);
		if (outStr == null) {
			result.SetRetCode( -1 );
			sock.Close();
			return null;
		}
		
		retcode = CheckMessHeadAndResult( outStr,messHead,CommRet );
		if ( retcode == null )
		{
		   result.SetRetCode( -1 );
		   sock.Close();
		   return null;
		}

		logger.debug( "ExchangeData retcode=["+retcode+"]" );
		logger.debug( "ExchangeData outStr=["+outStr+"]" );
		if ( retcode.equals( "00000000") ) {
			result.SetRetCode( 0 );
		}
		else {
			// Any code other than all zeros is parsed as signed decimal, so "-0000123" gives -123.
			// Its message text is then looked up with HisuErrCodeDef.GetErrMsg.
			result.SetRetCode( Integer.parseInt(retcode) );
			result.SetRetErrMsg( HisuErrCodeDef.GetErrMsg(result.getRetCode() ));
		}
		
		// 不是长连接则直接关闭TCP SOCKET
		if ( mysock == null )
		{
			sock.Close();
		}

		// Offset 21 is counted after the message head, if any.
		result.SetRetStr(outStr.substring(messageLen + 21));
		return result;
	}
	
	public MyTcpIPResult commWithHsm( MySocket mysock,int cmdLen, String cmdBuff, String CommRet) throws Exception
	{
		String cmdStr = "";
		String tmpLenBuf = null;
		String messHead = "";
		
		if ( messageLen  < 0 ) {
			messageLen   = 0; 
    	}

		messHead = genHsmMessageHead( );

		// The length counts the command's bytes in the configured charset plus the head's
		// characters, but not the two prefix bytes. A 10-byte command with a 4-digit head gives
		// 14.
		tmpLenBuf = getPackageLen( cmdBuff.getBytes(HisuDataCharacterSet.getCharSetName()).length 
				  	                        + messHead.length() );

		cmdStr = tmpLenBuf + messHead + cmdBuff;

		return ExchangeData( mysock,cmdStr,messHead,CommRet );
	}
	
	/**
	 * Logs -12344 from parsing a zero-padded negative string. It then shows that ret1 and ret2
	 * refer to one object, so both log 888.
	 */
	public static void main(String[] args) {
	    String aa = "-00012344";

	    
	    logger.debug(Integer.parseInt(aa));
	    
	    MyTcpIPResult ret1 =null;
	    MyTcpIPResult ret2 = new MyTcpIPResult();
	    ret2.SetRetCode(999);
	    ret1 = ret2;
	    ret1.SetRetCode(888);
	    logger.debug("ret1="+ret1.getRetCode());
	    logger.debug("ret2="+ret2.getRetCode());
	}
}
