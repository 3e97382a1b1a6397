/*
 * Supplies the read step for the shared selector loop: operate waits for OP_READ readiness and
 * fills the buffer from the channel until its capacity or the deadline is reached.
 */
package com.drasalin.sdk.net;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

class Recv implements Operator {
	
	public static final Recv operator=new Recv();
	public static final void operate(SelectionKey key,ByteBuffer buffer,long endTime)
		throws IOException {
		Operation.operate(SelectionKey.OP_READ,key,buffer,endTime,operator);
	}

	
	@Override
	public  int io(SocketChannel client, ByteBuffer b) throws IOException
	{
		return client.read(b);
	}

}
