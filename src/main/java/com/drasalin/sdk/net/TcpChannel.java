/*
 * Puts a channel in non-blocking mode with its own selector and runs connect, send and receive
 * against one absolute deadline in milliseconds. Each operation adds its interest bit, waits in
 * blockUntil, and clears the bit afterwards; cleanup closes the selector, then the channel.
 */
package com.drasalin.sdk.net;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

final class TcpChannel
{
	private SelectionKey key;
	private long endTime;
	public TcpChannel(SelectableChannel sc,long endTime,int interestOps) throws IOException
	{
		this.endTime=endTime;
		Selector selec=null;
		try{
			selec=Selector.open();
			sc.configureBlocking(false);
			key=sc.register(selec, interestOps);
		}catch(Throwable e)
		{
			if(selec!=null)
				selec.close();
			sc.close();
			
			throw e;
		}
	}
	
	static  void blockUntil(SelectionKey key,long endTime)
			throws IOException
	{
		// With 500 ms left, select waits up to 500 ms; with exactly 0 it polls once; with a past
		// deadline nothing is selected, so n stays 0 and the timeout is thrown, as it is when
		// select wakes with no key ready.
		long timeout=endTime-System.currentTimeMillis();
		int n=0;
		if(timeout>0)
			n=key.selector().select(timeout);
		else
			if(timeout==0)
				n=key.selector().selectNow();
		if(n==0)
			throw new SocketTimeoutException();
	}
	
	void bind(SocketAddress bindPoint) throws IOException
	{
		SocketChannel client=(SocketChannel)key.channel();
		client.socket().bind(bindPoint);
	}
	
	void cleanup()
	{
		try{
			key.selector().close();
			key.channel().close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	void connect(SocketAddress dest)
		throws IOException{
		
		SocketChannel client=(SocketChannel)key.channel();
		key.interestOps(key.interestOps()|SelectionKey.OP_CONNECT);
		
		try {
			if(!client.connect(dest))
				while(!client.finishConnect())
					if(!key.isConnectable())
						blockUntil(key,endTime);
		}finally {
			if(key.isValid())
				key.interestOps(key.interestOps()&~SelectionKey.OP_CONNECT);
		}
		
	}
	
	void recv(ByteBuffer b)throws IOException
	{
		Recv.operate(key, b, endTime);
	}
	
	void send(ByteBuffer b)throws IOException
	{
		Send.operate(key,b,endTime);
	}

	

}
