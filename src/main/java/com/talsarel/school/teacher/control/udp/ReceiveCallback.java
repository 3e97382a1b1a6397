package com.talsarel.school.teacher.control.udp;

public interface ReceiveCallback {
	/**
	 * length comes from UdpSendTask as the reply's length.
	 */
	public abstract void onSuccessReceived(int requestCode, byte[] datas,
			int length);

	public abstract void onFailedReceived(int requestCode);

	public abstract void onCancelReceived();
}
