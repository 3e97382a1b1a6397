/*
 * A background task that asks the connected device to stop video. It builds a bare HTTP/1.1 POST
 * /stop request and sends it as raw bytes through control.sendData. The result is Boolean true
 * only when the reply contains 200 OK.
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.event.EventReporter;
import app.listener.ResultListener;
import app.root.Logger;
import app.root.SystemUtil;

class StopVideoTask extends BackgroundTask {
	final ConnectControl control;

	StopVideoTask(ConnectControl control, ResultListener listener, int type) {
		super(listener, type);
		this.control = control;
	}

	@Override
	public Object computeResult() {
		// With no device, nothing is sent and the result is false.
		if (this.control.device == null) {
			return Boolean.valueOf(false);
		} else {
			EventReporter.report("lelink_video");
			SystemUtil.updateWifiApState(-1);
			StringBuffer buffer = new StringBuffer();
			buffer.append("POST /stop HTTP/1.1\r\n");
			buffer.append("User-Agent: HappyCast3,1\r\n");
			buffer.append("DeviceType: Android\r\n");
			buffer.append("Content-Length: 0\r\n");
			// The empty line ends the headers. With Content-Length 0 there is no body.
			buffer.append("\r\n");
			Logger.debug("HpplayLinkConnectControl", buffer.toString());
			String response = this.control.sendData(buffer.toString().getBytes());
			Logger.debug("HpplayLinkConnectControl", response);
			// Success is a substring match, so any reply containing 200 OK counts.
			if (response.contains("200 OK")) {
				EventReporter.report("乐联视频播放退出",null);
				return Boolean.valueOf(true);
			} else {
				return Boolean.valueOf(false);
			}
		}
	}
}
