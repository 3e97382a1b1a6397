/*
 * Repeats one read or write step on a selector-registered channel until the buffer's position
 * reaches its capacity (not its limit), waiting on the key's selector between steps and failing
 * with SocketTimeoutException once the deadline passes.
 */
package com.drasalin.sdk.net;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

interface Operator 
{
	int  io(SocketChannel client,ByteBuffer buffer) throws IOException;
	
	class Operation
	{
		static  void  operate(int ops,SelectionKey key,ByteBuffer buffer,long endTime,Operator operator)
				throws IOException
		{
			SocketChannel client=(SocketChannel)key.channel();
			int cap=buffer.capacity();
			
			key.interestOps(ops);
			
			try
			{
				while(buffer.position()<cap)
				{
					if(System.currentTimeMillis()>endTime)
						throw new SocketTimeoutException();
					
					if((key.readyOps()&ops)!=0){
						 
						// A negative count, as a read returns at end of stream, ends the loop with
						// EOFException.
						if(operator.io(client,buffer)<0)
							throw new EOFException();
						
						continue;
					}
					TcpChannel.blockUntil(key, endTime);
				}
			}
			finally
			{
				if(key.isValid())
					key.interestOps(0);
			}
		}
	}
}
