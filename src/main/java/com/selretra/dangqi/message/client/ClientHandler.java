/*
 * Keeps a single TCP connection to the message server through an Apache MINA NioSocketConnector,
 * exchanging UTF-8 text lines. The constructor connects at once. When the session is created it
 * sends a JSON bind request carrying the account. Once open, a Timer resends that request every 55
 * seconds. Each received line is passed as a string to the MessageListener. getInstances hands out
 * one shared instance, and clientClose disposes the connector and clears that instance so the next
 * getInstances call opens a new connection.
 */
package com.selretra.dangqi.message.client;

import com.selretra.dangqi.http.HttpUtil;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 客户端处理器，处理一系列的客户端事件（建立，接收消息等）
 */
class ClientHandler extends IoHandlerAdapter {
	private NioSocketConnector connector = new NioSocketConnector();
	/**
	 * This is the shared instance returned by getInstances and cleared by clientClose.
	 */
	private static ClientHandler minaClientHandler = null;
	/**
	 * The codec appends a Unix newline to each written string and splits incoming bytes into
	 * strings at each newline.
	 */
	private IoFilter filter = new ProtocolCodecFilter(
			new TextLineCodecFactory(Charset.forName("UTF8"),
					LineDelimiter.UNIX, LineDelimiter.UNIX));
	private SocketAddress soketAddress = null;
	private MessageListener messageListener;
	private String account;//账号
	//心跳检测定时器
	private Timer heartTimer;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public ClientHandler(String account) {//新建一个
		this.account = account;
		soketAddress = new InetSocketAddress(HttpUtil.MSG_URL, HttpUtil.MSG_PORT);
		connect();
	}

	public static ClientHandler getInstances(String account) {
		// The account argument only takes effect when an instance is created. Later calls return
		// the existing handler with its original account.
		if(minaClientHandler == null){
			minaClientHandler = new ClientHandler(account);
		}
		 return minaClientHandler;
	}
	
	//关闭
	public void clientClose(){
		// Clearing the static reference first means a later getInstances builds a fresh connector
		// instead of returning this disposed one.
		minaClientHandler = null;
		if(!connector.isDisposed()){
			connector.dispose();
		}
		if(heartTimer!=null){
			heartTimer.cancel();
			heartTimer = null;
		}
	}

	// 连接到服务端
	private void connect() {
		if (connector.isActive()) {
			connector.dispose();
		}
		connector.getFilterChain().addLast("vestigge", filter);
		// Registering this object as the handler routes every session callback below to this
		// class.
		connector.setHandler(this);
		// With both-idle time at 50 seconds, MINA raises sessionIdle after 50 seconds without
		// reads or writes, and sessionIdle here only calls the superclass.
		connector.getSessionConfig().setBothIdleTime(50);//配置链接空闲时间 秒
		// MINA's connect returns before the connection is made, so the bind request and heartbeat
		// start later from the session callbacks.
		connector.connect(soketAddress);
	}
	
	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}


	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		super.exceptionCaught(session, cause);
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		super.messageReceived(session, message);
		// The line is handed on as a string. A listener must already be set through
		// setMessageListener when the first line arrives.
		messageListener.jieshouMessage(message.toString());
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
		// The bind request is built by string concatenation, with the account inserted as is into
		// the JSON.
		String str = "{\"account\": \"" + account
				+ "\", \"cmd\": \"bind_req\"}";
		session.write(str);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		super.sessionIdle(session, status);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
		if (session.isConnected()) {
			// 开始心跳
			if(heartTimer == null){
				heartTimer = new Timer();
			}
			heartTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (session.isConnected()) {
						String str = "{\"account\": \"" + account
								+ "\", \"cmd\": \"bind_req\"}";
						session.write(str);
					}
				}
			}, 55000L, 55000L);
		}
		
	}
}
