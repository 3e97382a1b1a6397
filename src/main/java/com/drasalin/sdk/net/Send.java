/*
 * Supplies the write step for the shared selector loop: operate waits for OP_WRITE readiness and
 * writes the buffer to the channel until its position reaches capacity or the deadline passes.
 */
package com.drasalin.sdk.net;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

class Send implements Operator{
	public static final Send operator=new Send();
	public static final void operate(SelectionKey key,ByteBuffer buffer,long endTime)
		throws IOException {
		Operation.operate(SelectionKey.OP_WRITE,key,buffer,endTime,operator);
	}
	
	@Override
	public int io(SocketChannel client,ByteBuffer b) throws IOException
	{
		return client.write(b);
	}

}
