/*
 * Runs a non-blocking TCP client that moves data through two background threads and shared
 * 8192-byte buffers. Connect starts a ConnectRunnable, which opens the channel, waits for the
 * connection and fires the connect event. It also starts a SocketPollingRunnable the first time.
 * On each round, the polling thread flushes bytes queued by Send, reads incoming bytes into
 * OnNetDataArrive listeners and sends heartbeats. Read, write or connect failures go through
 * DisConnect, which can reconnect after ReconnectInterval. Stop sets _exit, which ends the polling
 * loop, any Send still waiting and the write loop.
 */
package com.midenor.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.EventObject;

public class AsynTCPClientSocket implements IDataInQueue {
	public String ServerIP = "";
	public int ServerPort = 0;
	public int LocalBindPort = 0;
	public boolean IsCreated = false;
	public boolean IsConnected = false;//socket是否建立


	/**
	 * Milliseconds of send/receive inactivity before a heartbeat is sent: 60000 ms, or one minute.
	 */
	public int HeartbeatInterval =1000 * 60;
	/**
	 * Milliseconds DisConnect waits before reconnecting when UseAutoReconnect is set: 10000 ms.
	 */
	public int ReconnectInterval =1000 * 10;
	public int HeartBeatCounter=0;//心跳包计数?

	/**
	 * Updated only when Receive gets bytes, unlike lastSocketActivTime, which sends also refresh.
	 */
	public long LastReceiveTime=0;
	//---------------- 事件------------------
	public NetDataArriveEvent OnNetDataArrive =  new NetDataArriveEvent();//收到数据时通知
	public ConnectStateChangedEvent OnConnectStateChanged = new ConnectStateChangedEvent();
	public ProcDataEvent OnNetDataProc = new ProcDataEvent();
	public StartReconnectedEvent OnStartReconnected = new StartReconnectedEvent();
	public StartSendHeartBeatEvent OnStartSendHeartBeat = new StartSendHeartBeatEvent();

	//------- 自动连接 --------
	public boolean UseAutoReconnect = false;//自动连接
	public boolean UseAutoHeartBeat = false;//自动心跳包

	private Selector selector = null;//选择器
	public SocketChannel clientSocketChannel = null;//客户端套接字
	public SelectionKey key = null;//构建基于Selector的钥匙

	//-------------------------- 线程  --------------

	private  ConnectRunnable connectRunnable = null;//连接服务器
	/**
	 * A new instance is made on each Connect call. An older instance is told to stop only through
	 * exitRunnable.
	 */
	private class ConnectRunnable implements Runnable
	{
		public  boolean exitRunnable=false;
		private long bornTime = 0;
		private int tryCounter=0;
		private  boolean reconnect=false;
		@Override
		public void run() {
			bornTime = System.currentTimeMillis();
			try {
				Create();


				//选择器，发送连接请求
				if (!clientSocketChannel.connect(new InetSocketAddress(ServerIP,ServerPort)))//网络地址，返回boolean 监听完成
				{
					// The loop ends when finishConnect succeeds and the read check passes, when
					// exitRunnable is set, or after 100 empty selects.
					while(true)
					{
						//判断是否连接上
						boolean blFinish=clientSocketChannel.finishConnect();
						if(blFinish)
						{
							if(CheckIsConnected())//连接里
							{
								break;
							}
						}

						if(exitRunnable){
							break;
						}

						// While the key still reports connectable, the loop retries finishConnect
						// at once, without selecting or sleeping.
						if (key.isConnectable()) {
							continue;
						}

						// Each empty round costs about 100 ms in select plus a 100 ms sleep. 100
						// rounds is therefore roughly 20 seconds before the attempt is abandoned.
						if (key.selector().select(100) == 0) {

							Thread.sleep(100);
							tryCounter++;
							if(tryCounter==100)
							{
								reconnect=true;
								break;
							}
						}
					}

					if(CheckIsConnected()) {
						Connected(key);
					}
				}else{
					if(CheckIsConnected()) {
						Connected(key);
					}
				}
			} catch (Exception e) {
				// A failure during connecting drops the link without a disconnect event;
				// auto-reconnect still applies.
				DisConnect(false);
			}

			// The field is cleared only if no newer Connect has replaced this runnable.
			if(connectRunnable == this) {
				connectRunnable = null;
			}
			// After a timeout, DisConnect runs on this thread and, with auto-reconnect on, starts
			// a new attempt.
			if(reconnect)
			{
				DisConnect(false);
			}
		}
	}

	// 后台轮询线程
	private SocketPollingRunnable pollingRunnable = null;
	/**
	 * One polling thread serves every connection attempt, because Connect starts it only while
	 * pollingRunnable is null.
	 */
	private class SocketPollingRunnable implements Runnable
	{
		boolean checkReadandWrite = false;
		boolean checkHeartbeat = false;
		public boolean exitRunnable=false;
		long interval=0;
		@Override
		public void run() {
			while(true){
				if(_exit || exitRunnable){
					break;
				}
				try {
					checkReadandWrite = CheckReadandWrite();
					checkHeartbeat = CheckHeartbeat();
					// CheckReadandWrite returns true whenever connected, so the 500 ms pause
					// happens only while disconnected and no heartbeat is due.
					if(!checkReadandWrite && !checkHeartbeat)
					{
						Thread.sleep(500);
					}
				} catch (Exception e) {
				}
			}
			if(pollingRunnable == this) {
				pollingRunnable=null;
			}
		}
		private boolean CheckReadandWrite(){
			try {
				if (!IsConnected) {
					return false;
				}
				if (!IsCreated) {
					return false;
				}

				if (selector == null) {
					return false;
				}

				if (clientSocketChannel == null) {
					return false;
				}
				// Write and read errors drop the connection, and the round still counts as active.
				try {
					Write(key);//写数据
					Receive(key);//收数据
				} catch (Exception e) {
					if (IsConnected) {
						DisConnect(true);
					}
				 }
				return  true;
			}catch (Exception e){
				return  false;
			}
		}

		/**
		 * Example: with HeartbeatInterval 60000 and the last activity 61000 ms ago, the
		 * listener-supplied bytes are queued via Send and the clock restarts. A null payload sends
		 * nothing but still resets the clock.
		 */
		private boolean CheckHeartbeat()
		{
			try {
				if(!UseAutoHeartBeat ) {
					return false ;
				}
				// The first check sets the clock, so the first heartbeat comes one full interval
				// later.
				if( lastSocketActivTime ==0) {
					lastSocketActivTime = System.currentTimeMillis();
				}
				interval=System.currentTimeMillis()- lastSocketActivTime;
				if (interval >= HeartbeatInterval) {//进入大于心跳时间   心跳包给服务器
					byte[] rqbytes = OnStartSendHeartBeat.getHeartBeatData(new EventObject(AsynTCPClientSocket.this));
					if (rqbytes != null) {
						Send(rqbytes);
					}
					lastSocketActivTime =System.currentTimeMillis();
					return true;
				}
				return false;
			}catch (Exception e)
			{
				 return false;
			}
		}
	}

	private boolean _exit = false;//退出标识
	/**
	 * Receive flips and drains this buffer, then resets it to empty after each delivery.
	 */
	private ByteBuffer receiveBuffer = ByteBuffer.allocate(8192);
	/**
	 * Filled by Send and drained by CoreWrite; both lock on this buffer.
	 */
	private ByteBuffer sendBuffer  = ByteBuffer.allocate(8192);
	/**
	 * Zero-length buffer written when SendEmpty has set sendEmpty.
	 */
	private ByteBuffer emptySendBuffer = ByteBuffer.allocate(0);
	private boolean sendEmpty = false;

	/**
	 * The connection flags alone do not show a peer that has closed, so a read is tried. A read of
	 * -1 means end of stream and yields false; 0 or more yields true. Any bytes read stay in
	 * receiveBuffer and are delivered with the next Receive, because the position is not reset.
	 */
	private boolean CheckIsConnected() {
		boolean IsChecked1=this.clientSocketChannel.isConnected();
		boolean IsChecked2=this.clientSocketChannel.socket().isConnected();
		if(IsChecked1){
			if(IsChecked2){

				// 仅靠连接标识无法判断已断开，需尝试读取
				if( clientSocketChannel !=null) {
					try {
						int ReadN = clientSocketChannel.read(receiveBuffer);
						return ReadN >=0;
					}catch  (Exception e)
					{
						e.toString();
					}
				}
			}
		}
		return false;
	}
	public AsynTCPClientSocket(){

	}
	/**
	 * Calls ClearResource first, so the previous channel and selector are closed before new ones
	 * are opened. The channel is registered only for OP_CONNECT.
	 */
	private void Create() {
		 try {
			ClearResource();
			selector = Selector.open();
			clientSocketChannel =SocketChannel.open();//空SocketChannel
			clientSocketChannel.configureBlocking(false);//非阻塞
			key = clientSocketChannel.register(selector, SelectionKey.OP_CONNECT);//不断检查该channel是否已经连接到服务器
			IsCreated = true;
		} catch (Exception e) {
			 ClearResource();
		}
	}

	private void ClearResource() {
		try {
			HeartBeatCounter = 0;
			if (clientSocketChannel != null) {
				clientSocketChannel.close();
				clientSocketChannel = null;
			}
			if (selector != null) {
				selector.close();
				selector = null;
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Returns true as soon as the threads start; the outcome of the connection arrives later
	 * through OnConnectStateChanged. Both buffers are reset, so data queued before this call is
	 * dropped.
	 */
	public boolean Connect(String serverIP, int serverPort,int localBindPort) {
		_exit = false;//启动连接时标识不退出
		ServerIP =serverIP;
		ServerPort = serverPort;
		LocalBindPort = localBindPort;
		try {
			synchronized (sendBuffer) {
				sendBuffer.position(0);
				sendBuffer.limit(sendBuffer.capacity());
			}
			//------------- 接受
			synchronized (receiveBuffer) {
				receiveBuffer.position(0);
				receiveBuffer.limit(receiveBuffer.capacity());
			}
			// A previous connect runnable is asked to exit and given one second before the new one
			// starts.
			if(connectRunnable !=null)
			{
				connectRunnable.exitRunnable=true;
				try{
					Thread.sleep(1000);//退出线程
				}catch (Exception e)
				{

				}
			}
			connectRunnable =new ConnectRunnable();
			Thread thConnectServer =new Thread(connectRunnable);
			thConnectServer.start();//建立线程  用户连接服务器
			if(pollingRunnable ==null)
			{
				pollingRunnable = new SocketPollingRunnable();
				Thread thPolling = new Thread(pollingRunnable);
				thPolling.start();
			}

			return true;
		} catch (Exception e) {
		}
		return false;
	}

	private long lastSocketActivTime = 0;

	/**
	 * Setting the activity time here makes the heartbeat interval count from the moment of
	 * connection.
	 */
	private void Connected(SelectionKey key) throws IOException, InterruptedException {
		lastSocketActivTime = System.currentTimeMillis();

		IsConnected = true;

		OnConnectStateChanged.notifyListenersConnectMsg(new EventObject(this));
	}

	 
	/**
	 * The runnables see exitRunnable and _exit and end their loops. The references are dropped at
	 * once, so a later Connect starts fresh threads. Listeners always get a disconnect event here.
	 */
	public synchronized void Stop() {
		try {


			_exit = true;
			IsCreated = false;
			IsConnected = false;

			if(connectRunnable !=null)
			{
				connectRunnable.exitRunnable=true;
				connectRunnable =null;
			}
			if(pollingRunnable !=null)
			{
				pollingRunnable.exitRunnable=true;
				pollingRunnable =null;
			}

			ClearResource();

			OnConnectStateChanged.notifyListenersDisConnectMsg(new EventObject(this));

			System.gc();


		} catch (Exception e) {
		}
	}

	/**
	 * blFireEvent is false on connect failures and true when an established link breaks. With
	 * UseAutoReconnect, the calling thread sleeps ReconnectInterval and then calls Connect with
	 * the stored address and ports.
	 */
	private void DisConnect( boolean blFireEvent) {
		try {
			IsConnected = false;

			if (blFireEvent) {
				// disconnect notify
				OnConnectStateChanged.notifyListenersDisConnectMsg(new EventObject(this));
			}

			if (UseAutoReconnect) {
				// try connect
				Thread.sleep(ReconnectInterval);
				OnStartReconnected.notifyListeners(new EventObject(this));

				Connect(ServerIP, ServerPort, LocalBindPort);
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	int successSend=0;
	int totalBytes=0;
	/**
	 * Writes until every queued byte is sent. Example: 8 bytes queued and 5 written leaves
	 * successSend 5 below 8. After a 100 ms wait, compact moves the 3 unsent bytes to the front,
	 * flip limits the buffer to them, and the next write of 3 reaches 8.
	 */
	private void CoreWrite(SocketChannel channel) throws IOException, InterruptedException {
		synchronized (sendBuffer) {
			if (sendBuffer.position() > 0) {
				try {
					successSend = 0;
					sendBuffer.flip();
					totalBytes= sendBuffer.limit();
					do {
						successSend += channel.write(sendBuffer);
						if (successSend < totalBytes) {//写溢出 compact补充
							Thread.sleep(100);//回头过来 成功写入的数据直接丢弃
							sendBuffer.compact();
							sendBuffer.flip();
						}
						// If _exit ends the loop early, the reset below drops the unsent bytes.
						if(_exit) {
							break;
						}
					} while (successSend < totalBytes);
					/*
					sendBuffer依然保缓冲区中尚未写出的数据.同时，limit还原设为capacity，position设为compact数据的下一个位置
					 */
					sendBuffer.compact();

					sendBuffer.position(0);
					sendBuffer.limit(sendBuffer.capacity());
					 lastSocketActivTime = System.currentTimeMillis();
				} catch (Exception e0) {
					if (IsConnected ) {
						DisConnect(true);
					}
				}
			}
			// The zero-length write is attempted even when no data was queued.
			if (sendEmpty ) {
				channel.write(emptySendBuffer);
				sendEmpty = false;
			}

		}

	}

	private void Write(SelectionKey key) throws IOException, InterruptedException {

		CoreWrite((SocketChannel) key.channel());
	}
	//断开则调用DisConnect(true)

	int receiveRet=0;
	/**
	 * Reads from clientSocketChannel directly rather than from the key's channel. A return of 0
	 * does nothing.
	 */
	private void Receive(SelectionKey key) throws IOException, InterruptedException {

		receiveRet=clientSocketChannel.read(receiveBuffer);
		if (receiveRet < 0) {//断开
			if (IsConnected ) {
				DisConnect(true);
			}
		} else if (receiveRet > 0) {
			synchronized (receiveBuffer) {
				lastSocketActivTime = System.currentTimeMillis();
				LastReceiveTime = System.currentTimeMillis();
				receiveBuffer.flip();//反转此缓冲区
				// Delivers exactly the bytes in the buffer, including any left by
				// CheckIsConnected's probe read.
				byte[] b = new byte[receiveBuffer.limit()];
				receiveBuffer.get(b);
				OnNetDataArrive.notifyListeners(new DataEventArg(this, b));
				receiveBuffer.position(0);
				receiveBuffer.limit(receiveBuffer.capacity());
			}
		}
	}

	/**
	 * Only queues the data; the polling thread writes it. If the data does not fit in the
	 * remaining space, the call waits in 100 ms steps until CoreWrite drains the buffer. For
	 * example, at position 8000, 300 bytes would need 8300 > 8192, so the call waits. A payload
	 * over 8192 bytes never fits, and the call returns false only after Stop sets _exit.
	 */
	public boolean Send(byte[] data) {
		if (data == null) {
	 		return false;
		}
		if (clientSocketChannel == null) {
	 		return false;
		}
		boolean ret=false;
		try{
			boolean hasDataPut = false;
			while (!_exit) {
				synchronized (sendBuffer) {
					try {
						// CoreWrite may leave limit lowered after flipping, so it is raised back
						// to capacity before any put.
						if (sendBuffer.limit() != sendBuffer.capacity()) {
							sendBuffer.limit(sendBuffer.capacity());
						}
						if (sendBuffer.position() + data.length <= sendBuffer.capacity()) {
							sendBuffer.put(data);
							hasDataPut = true;
							//如果发送超过范围。会等待写入数据
						}
					} catch (Exception ex) {
						return  ret;
					}
				}
				if (!hasDataPut) {
					Thread.sleep(100);
				}
				if (hasDataPut) {
					ret =true;
					break;
				}
			}
		}catch (Exception e)
		{
			e.toString();
		}
		return  ret;
	}

	public void SendEmpty() {
		sendEmpty = true;
	}

	/**
	 * Hands already received data to OnNetDataProc listeners for parsing, separate from the raw
	 * OnNetDataArrive notification.
	 */
	@Override
	public void PutDataToProcQueue(byte[] data) {//收到数据
		OnNetDataProc.notifyListeners(new DataEventArg(this, data));//进行解析
	}
}
