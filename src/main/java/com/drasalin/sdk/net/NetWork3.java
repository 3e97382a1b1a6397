package com.drasalin.sdk.net;

import android.util.Log;
import android.view.SurfaceView;

import com.drasalin.sdk.decoder.Decoder3;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All state is static: each class holds one connection, one receive thread and one queue for the
 * process.
 */
public class NetWork3 {
	private static final String TAG = "NETWORK";
	/**
	 * 存储接收到的数据
	 */
	public static List<ByteBuffer> mListBuffer = Collections.synchronizedList(new ArrayList<ByteBuffer>());
	/**
	 * 接收数据的线程
	 */
	private static Thread mRecvThread = null;
	/**
	 * 接收数据线程是否在运行
	 */
	public static boolean mRunning = true;
	/**
	 * 与服务器端链接channal
	 */
	public static SocketChannel mClient; 


	/**
	 * @param String server_ip 设备端ip地址
	 * @param int server_port 设备服务端口
	 * @param  String servermsg 设备端 消息
	 * @return boolean 网络链接成功与否标识
	 */


	public static boolean ConnectToServer(String server_ip, int server_port,
			String servermsg) {
		
		// An open channel is closed first and the method recurses once. After StopSocket the field
		// is null, so the inner call opens a new channel. If the close fails, false is returned
		// and nothing is reconnected.
		if (mClient ==null || !mClient.isOpen()){//还没有创建连接
			
		}else {//已经创建了连接
			Log.e(TAG,"socket重新连接=====");
			if(!StopSocket()){
				return false;
			}
			return ConnectToServer(server_ip, server_port, servermsg);
		}
		
		try {
			
			mClient = SocketChannel.open();	
			Socket sock = mClient.socket();
			//声明：所有的与套接字关联的阻塞操作（明确的受此类的实例的阻塞方法方法影响）将被阻塞最多不超过timeout毫秒。如果超时，一个java.net.SocketTimeoutException将被抛出，尽管套接字仍然有效。这个选项必须在输入方法被阻塞之前启动才能起作用。超时必须是大于零的值，当且仅当超时为零时，超期是永久的。
			sock.setSoTimeout(3000);
			
			
			// 阻塞模式
			mClient.configureBlocking(true);
			// 创建客户端请求地址对象
			InetSocketAddress isa = new InetSocketAddress(server_ip,server_port);
			// 向服务器发生请求请求链接
			mClient.connect(isa);
			
			//调用一次  finishConnect
			if(!mClient.finishConnect()){
				Log.e(TAG,"socket 未完成连接===");
				
			}else {
				// The device message is sent only when finishConnect reports completion, and a
				// failed send makes the connect fail.
				if (!SendMessageToServer(servermsg)) {
					return false;
				}
			}
			
		} catch (IOException e) {
			Log.e(TAG,"开启socket失败，请检查网络状况");
			return false;
		}

		// Returns true whenever no IOException occurred and no send failed, even if finishConnect returned false.
		Log.e(TAG,"开启socket成功=========");
		return true;

	}

	/**
	 * @param   String msgTosend 向服务器端发送的消息
	 * @return boolean 发送数据的结果标识
	 */

	public static boolean SendMessageToServer(String msgTosend) {
		System.out.println("send: " + msgTosend);
		// False both before any connect and after StopSocket has nulled the channel.
		if (mClient == null) {
			Log.e(TAG,"socket未初始化。");
			return false;
		}
		try {
			ByteBuffer buf = ByteBuffer.allocate(1024);
			// 发送内容
			buf = ByteBuffer.wrap(msgTosend.getBytes("UTF-8"));

			mClient.write(buf);
			buf.flip();

		} catch (Exception e) {
			Log.e(TAG,"发送数据异常");
			return  false;
		}
		return true;
	}


	/**
	 * @param String serverip 设备端ip地址
	 * @param int  port 设备服务端口
	 * @param String  devicemsg  设备端消息
	 * @param SurfaceView mSurfaceView 解码显示的界面
	 * @return boolean 开启接收线程标识
	 */
	
	
	public static boolean StartRecvThread(String serverip, int port,
			String devicemsg, SurfaceView mSurfaceView) {
		// A single receive thread per class. Repeat calls return false until StopRecvThread resets
		// mRecvThread.
		if (mRecvThread == null) {
			mRunning = true;
			mRecvThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (mRunning) {

						// The class lock covers read, decode and up to three reconnect attempts,
						// so other holders of NetWork3.class wait for a full pass.
						synchronized (NetWork3.class) {
							// slice()--返回新创建的ByteBuffer）内容是此缓冲区内容的共享子序列。
							// 更改此缓冲区的内容将导致新缓冲区的内容发生更改，反之亦然；两个缓冲区的position数，limit数，和mark值将彼此独立。
							// 新缓冲区的capacity(容量)将为limit - position，其 limit等于capacity.
							// 它的标记未定义。当且仅当此缓冲区为直接缓冲区时，新缓冲区也才是直接的；
							// 并且当且仅当此缓冲区为只读时，新缓冲区也才是只读的。

							SocketChannel client = mClient;
							if (client == null || !client.isConnected()) {
								if (!reconnect(serverip, port, devicemsg)) {
									break;
								}
								continue;
							}
							ByteBuffer process_buffer = ByteBuffer
									.allocate(50 * 1024);

							if (process_buffer != null && client.isConnected()) {
								try {
									process_buffer.clear();
									int size_recv = 0;
									
									size_recv =  client.read(process_buffer);
									process_buffer.flip();
									
									// Zero or -1 (peer closed) triggers reconnect. If it fails,
									// the thread exits.
									if (size_recv > 0 ) {

										// Example: 800 bytes read gives a slice of capacity 800.
										// array() returns the whole shared 51200-byte array
										// starting at offset 0, and the decoder gets length 800.
										process_buffer.position(0);
										process_buffer.limit(size_recv);

										ByteBuffer data_buffer = process_buffer
												.slice();
										// Each slice is added and then decoded and removed at
										// once, so the list is empty again after every pass.
										mListBuffer.add(data_buffer);
										if (!mListBuffer.isEmpty()) {
											Decoder3.processRealData(mListBuffer
													.get(0).array(),
													mListBuffer.get(0)
															.capacity(),
													mSurfaceView);
											mListBuffer.remove(0);
										}
									} else if (size_recv <= 0 ) {
										Log.e(TAG, "janedoe =====size_recv <0====" + String.valueOf(size_recv));
										if (!reconnect(serverip, port, devicemsg)) {
											break;
										}
										
									}
								} catch (IOException e) {
									Log.e(TAG,"janedoe ====接收数据线程出现异常");
									if (!reconnect(serverip, port, devicemsg)) {
										break;
									}
								}
							}

						}
					}

				}

			});

			mRecvThread.start();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @return boolean 停止接收数据线程标识
	 */

	public static boolean StopRecvThread() {
		if (mRecvThread != null) {
			mRecvThread.interrupt();

			// StartRecvThread sets mRunning back to true before starting a new thread.
			mRunning = false;
			mRecvThread = null;

			System.out.println("=====mRunning= " + mRunning);
			Log.e(TAG,"接受数据线程已经关闭！！");
			return true;
		} else {
			Log.e(TAG,"接受数据线程为空，不需要关闭！！");
			return true;
		}

	}

	/**
	 * 
	 * @return boolean 停止Socket链接标识
	 */
	public static boolean StopSocket() {
		if (mClient != null) {
			try {
				mClient.close();
				mClient = null;
				Log.e(TAG,"网络线程已经关闭！！");
			} catch (IOException e) {
				Log.e(TAG,"socket关闭异常。");
				return false;
			}
			return true;
		} else {
			Log.e(TAG,"socket不需要关闭。");
			return true;
		}

	}

	/**
	 * 
	 * @return boolean 暂停/恢复解码线程标识
	 */
	public static boolean pausePlay (int isRtplay ) {
		return Decoder3.pausePlay(isRtplay);
		
		

	}

	
	/**
	 *  最多尝试3次重新链接
	 */
	private static boolean reconnect(String server_ip,int server_port,String sendmsg) {
		boolean state = false;
		// Three attempts at most, ending at the first successful connect.
		for (int failAttempt = 1; failAttempt < 3+1 && state == false; failAttempt++) {
			System.out.printf("客户端正在尝试第%d次连接\n",failAttempt);
			state = ConnectToServer(server_ip,server_port,sendmsg);
		}
		return state;
	}

}
