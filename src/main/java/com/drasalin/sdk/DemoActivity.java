/*
 * Starts one live stream on the screen's first SurfaceView and tears it down when Back is pressed.
 * onCreate silences the Player, looks up the surface views and fills five connection strings. It
 * then clears Decoder.flag and calls NetDecode.InitNetDecode, which takes the player, connects and
 * starts receiving. The surface callbacks registered here are empty, so playback does not follow
 * the surface's lifetime. Only onKeyDown stops the stream, and it then ends the whole process.
 */
package com.drasalin.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talsarel.school.R;
import com.drasalin.sdk.decoder.Decoder;

import org.MediaPlayer.PlayM4.Player;

public class DemoActivity extends Activity implements SurfaceHolder.Callback {
	private SurfaceView mSurfaceView = null;
	private SurfaceView mSurfaceView1 = null;
	private SurfaceView Sur_Player2 = null;
	private SurfaceView Sur_Player3 = null;
	private SurfaceView Sur_Player4 = null;
	/**
	 * Colon-separated key:value descriptors; all five get the same text, and only roomUrl_2 is
	 * passed on.
	 */
	private String roomUrl;
	private String roomUrl_1;
	private String roomUrl_2;
	private String roomUrl_3;
	private String roomUrl_4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);
		Player.getInstance().stopSound();
		mSurfaceView = (SurfaceView) findViewById(R.id.RealPlayWnd1);
		mSurfaceView1 = (SurfaceView) findViewById(R.id.RealPlayWnd2);
		// Window ids and field numbers are offset: RealPlayWnd4 goes to Sur_Player3 and
		// RealPlayWnd3 goes to Sur_Player2.
		Sur_Player3 = (SurfaceView) findViewById(R.id.RealPlayWnd4);
		Sur_Player2 = (SurfaceView) findViewById(R.id.RealPlayWnd3);
		
		
		roomUrl_1 = "PxTransLiveProtocol:TransIP:192.168.2.238:TransPort:8000:DeviceIP:192.168.2.231:DevicePort:8000:DeviceChannel:1:DeviceCompany:HK:DeviceType:DVR:User:admin:Psd:PASSWORD_PLACEHOLDER:EncryptionMode:0";
		roomUrl = "PxTransLiveProtocol:TransIP:192.168.2.238:TransPort:8000:DeviceIP:192.168.2.231:DevicePort:8000:DeviceChannel:1:DeviceCompany:HK:DeviceType:DVR:User:admin:Psd:PASSWORD_PLACEHOLDER:EncryptionMode:0";
		roomUrl_2 = "PxTransLiveProtocol:TransIP:192.168.2.238:TransPort:8000:DeviceIP:192.168.2.231:DevicePort:8000:DeviceChannel:1:DeviceCompany:HK:DeviceType:DVR:User:admin:Psd:PASSWORD_PLACEHOLDER:EncryptionMode:0";
		roomUrl_3 = "PxTransLiveProtocol:TransIP:192.168.2.238:TransPort:8000:DeviceIP:192.168.2.231:DevicePort:8000:DeviceChannel:1:DeviceCompany:HK:DeviceType:DVR:User:admin:Psd:PASSWORD_PLACEHOLDER:EncryptionMode:0";
		roomUrl_4 = "PxTransLiveProtocol:TransIP:192.168.2.238:TransPort:8000:DeviceIP:192.168.2.231:DevicePort:8000:DeviceChannel:1:DeviceCompany:HK:DeviceType:DVR:User:admin:Psd:PASSWORD_PLACEHOLDER:EncryptionMode:0";

		mSurfaceView.getHolder().addCallback(this);
		mSurfaceView1.getHolder().addCallback(this);

		// This must come before InitNetDecode. Decoder.processRealData reads flag only when it
		// opens a port, and false skips playSound, so this stream plays without sound.
		Decoder.flag=false;
		NetDecode.InitNetDecode(mSurfaceView, "192.168.2.238", 8000,
				roomUrl_2);
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			// finish only schedules the teardown, so the view is still attached while
			// StopNetDecode runs here.
			if (NetDecode.StopNetDecode(mSurfaceView)) {
				System.out.println("cuihuichenggong========");
			}
			
			
			// Ending the process stops any remaining threads, whether or not StopNetDecode
			// succeeded.
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		// Only Back is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
