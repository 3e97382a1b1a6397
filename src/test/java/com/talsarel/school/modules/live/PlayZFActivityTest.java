package com.talsarel.school.modules.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;

import com.talsarel.school.entitys.ZFLiveUrl;
import com.talsarel.school.R;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** D1: each pane of the ZF live screen connects to the transmit server and asks for its camera's stream. */
@RunWith(RobolectricTestRunner.class)
public class PlayZFActivityTest {

	@Test
	public void teacherAndCoursePanesAskTheTransmitServerForTheirStreams() throws Exception {
		ServerSocket trans = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
		final BlockingQueue<String> asked = new LinkedBlockingQueue<>();
		Thread peer = new Thread(() -> {
			for (int i = 0; i < 2; i++) {
				try {
					Socket s = trans.accept();
					byte[] buf = new byte[1024];
					InputStream in = s.getInputStream();
					int n = in.read(buf);
					asked.add(new String(buf, 0, Math.max(n, 0), StandardCharsets.UTF_8));
				} catch (Exception e) {
					asked.add("peer: " + e);
				}
			}
		});
		peer.start();

		Bundle extras = new Bundle();
		extras.putString("zfip", "127.0.0.1");
		extras.putSerializable("0", stream("2", trans.getLocalPort()));
		extras.putSerializable("1", stream("3", trans.getLocalPort()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayZFActivity.class).putExtras(extras);
		ActivityController<PlayZFActivity> controller = Robolectric.buildActivity(PlayZFActivity.class, intent).setup();
		try {
			String prefix = "PxTransLiveProtocol:TransIP:127.0.0.1:TransPort:" + trans.getLocalPort() + ":DeviceIP:";
			String rest = ":DevicePort:8000:DeviceChannel:1:DeviceCompany:hik:DeviceType:1:User:admin:Psd:pw:EncryptionMode:0";
			assertEquals(prefix + "teacher-camera" + rest, asked.poll(5, TimeUnit.SECONDS));
			assertEquals(prefix + "vga-camera" + rest, asked.poll(5, TimeUnit.SECONDS));
			for (int pane : new int[] {R.id.teacher_sv, R.id.course_sv, R.id.cbx_tfull, R.id.cbx_cfull}) {
				assertTrue("both panes and their full-screen boxes are on screen", controller.get().findViewById(pane).getGlobalVisibleRect(new Rect()));
			}
		} finally {
			controller.pause();
			trans.close();
		}
	}

	private static ZFLiveUrl stream(String type, int port) {
		ZFLiveUrl url = new ZFLiveUrl();
		url.video_type_id = type;
		url.tea_ip = "teacher-camera";
		url.vga_ip = "vga-camera";
		url.TransPort = String.valueOf(port);
		url.DevicePort = "8000";
		url.DeviceCompany = "hik";
		url.DeviceType = "1";
		url.DevcieUsername = "admin";
		url.DevicePwd = "pw";
		url.EncryptionMode = "0";
		return url;
	}
}
