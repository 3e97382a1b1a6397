/*
 * Connects an Android app to native conferencing libraries for login, groups, messaging, invites,
 * audio, camera video, screen sharing and a whiteboard. Callers obtain one shared instance through
 * create(). Most calls return 2 until init() has succeeded. Calls from the app go to private
 * native methods, and native code calls back into the private onNative* methods, which pass events
 * on to the engine handler, the signaling handler or the audio observer. Camera frames arrive
 * through the CameraView callback, are cached in m_lastCameraFrame for saveVideoImage and are
 * written to native code. Remote and local SurfaceView lifecycles are tracked by holder callbacks
 * that rebind native rendering when a surface is destroyed and recreated.
 */
package com.bravodex.fsp.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bravodex.fsp.AudioFrame;
import com.bravodex.fsp.FspEngine;
import com.bravodex.fsp.FspEngineConfigure;
import com.bravodex.fsp.FspUserInfo;
import com.bravodex.fsp.IAudioFrameObserver;
import com.bravodex.fsp.IFspEngineEventHandler;
import com.bravodex.fsp.IFspSignaling;
import com.bravodex.fsp.IFspSignalingEventHandler;
import com.bravodex.fsp.IFspWhiteBoard;
import com.bravodex.fsp.LocalInvite;
import com.bravodex.fsp.VideoFrame;
import com.bravodex.fsp.VideoProfile;
import com.bravodex.fsp.VideoStatsInfo;
import com.bravodex.fsp.internal.cameraview.CameraView;
import com.bravodex.fsp.utils.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves as the engine, as the camera callback target and as the signaling interface;
 * getFspSignaling hands out this same object, so signaling calls share the init state and native
 * session of the engine.
 */
public class FspEngineImpl extends FspEngine implements CameraView.Callback,IFspSignaling{

	
	static{
	    // The four native libraries are loaded in this order once, when the class is initialised,
	    // so they are present before any native method below can be called.
	    System.loadLibrary("fsp_sdk");
        System.loadLibrary("avdevice");
        System.loadLibrary("vncmp");
        System.loadLibrary("framecore");
    };

    /**
     * Source id passed to every native call about the local video source: preview add and remove,
     * profile changes and publishing.
     */
    private final static String ANDROID_VIDEO_ID = "androidcamera";
    
	private static String LOGTAG = "FspSdk";
    /**
     * Event ids matched in onNativeFspEvent against the ids native code reports; each selects
     * which handler method receives the error code.
     */
    private final static int EVENT_JOINGROUP_RESULT = 0;
    private final static int EVENT_CONNECT_LOST = 1;
    private final static int EVENT_RECONNECT_START = 2;
    private final static int EVENT_LOGIN_RESULT = 3;
    private final static int EVENT_LEAVEGROUP_RESULT = 4;
    private final static int EVENT_RECONNECT_RESUL = 5;
    /**
     * Upper bound for both sides in setVideoProfile: 3840x2160 is accepted, 4096x2160 is rejected
     * with 1.
     */
    private final static int MAX_VIDEO_SIZE = 3840;

    private Context m_context = null;
    private String  m_appId = null;
    private FspEngineConfigure m_configure = null;
    
    private IFspEngineEventHandler m_eventHandler = null;
    private IFspSignalingEventHandler m_signalingEventHandler=null;

    
    /**
     * Created in init() on the calling thread, so runnables posted from native callbacks and from
     * setExternalVideoSource run on that thread; it stays null until init has succeeded.
     */
    private Handler m_mainHandler;

    /**
     * Last degree accepted by setCameraRotation; openCamera reapplies it to every newly opened
     * camera.
     */
    private int m_nLastCameraDegree = 0;
    /**
     * Set only after nativeLogin returns 0; saveVideoImage and getVideoStats compare against it to
     * tell the local user from remote users.
     */
    private String       m_myuserId;
    /**
     * Requested facing; switchCamera flips it even when no camera is open, and openCamera uses it
     * for the next camera.
     */
    private boolean m_isFrontCamera = false;
    /**
     * While true, frames come from pushExternalVideoFrame and no camera is opened by
     * startPreviewVideo.
     */
    private boolean m_isUserExternalVideo = false;
    /**
     * Set to true only by setPreviewRenderMode and never reset here; it decides whether the local
     * preview is drawn by native code or by CameraView.
     */
    private boolean m_isLocalAvcoreRender =  false;
    /**
     * True only after nativePublishVideo returned 0; onVideoFrame drops frames while it is false,
     * and joinGroup and stopPublishVideo reset it.
     */
    private boolean m_isVideoPublishing = false;

    /**
     * Render mode handed to nativeAddLocalPreview and to the local holder callback; it stays 3
     * until setPreviewRenderMode changes it.
     */
    private int m_nPreviewRenderMode = 3;
    /**
     * Holds 0 or 1 as accepted by setCameraOption; CameraView receives 0 for 0 and 2 for 1, both
     * here and in openCamera.
     */
    private int m_nCameraFlashMode = 0;
    private CameraView m_camera;
    private SurfaceView m_localPreview = null;
    private IAudioFrameObserver m_audioFrameObserver = null;
    private VideoProfile m_Profile;
    /**
     * Final so it can serve as the lock shared by onVideoFrame, saveVideoImage and
     * checkStopCamera; it holds the newest camera frame seen while publishing.
     */
    private final VideoFrame m_lastCameraFrame = new VideoFrame();
    /**
     * The single callback registered on the current local preview's holder; startPreviewVideo
     * replaces it and stopPreviewVideo detaches it.
     */
    private LocalSurfaceHolderCallback m_localPreviewHolderCb;

    /**
     * Created by prepareScreenShare and dropped by stopScreenShare; startScreenShare returns 302
     * while it is null.
     */
    private ScreenCapture m_sc;

    private boolean m_isInited = false;
    /**
     * One shared all-zero instance returned by getVideoStats before init, for a null user or when
     * native stats are missing, so callers must not modify it.
     */
    private VideoStatsInfo m_emptyRemoteVideoStats = new VideoStatsInfo();
    /**
     * Holds one entry per user and video id for a normal render, and one per render id for extend
     * renders; addSurfaceHolderImplement keeps it in step with the views given, while leaveGroup
     * and remote video event 1 clear it.
     */
    private ArrayList<RemoteSurfaceHolderCallback> m_HodlerCbs = new ArrayList<RemoteSurfaceHolderCallback>();
    /**
     * Filled by onParamaterChanged; each cached camera frame is stamped with these sizes, and
     * getVideoStats reports them for the local user.
     */
    private int m_nPreviewWidth = 0;
    private int m_nPreviewHeight = 0;
    private int m_nPreviewFps = 0;

    /**
     * One connection shared by the HTTP GET and POST callbacks; each request first closes any
     * previous one, so only one request is open at a time.
     */
    private HttpURLConnection m_httpConnection = null;
	
    
    /**
     * Created in init and handed to nativeCreateBoardImpl; getFspBoard returns null before init
     * and after destroy.
     */
    private FspBoardImpl m_boardImpl = null;
	
	//called by jni
	@SuppressWarnings("unused")
    private int mNativeContext ;

	
	private static FspEngineImpl s_thiz = null;
	/**
	 * When an instance already exists, only the handler, app id and configure are replaced and the
	 * new context is ignored, so a null context is rejected only on first creation. Native state
	 * is not re-initialised, since m_isInited is left as it is.
	 */
	public static FspEngine create(Context context,String appId,FspEngineConfigure configure,IFspEngineEventHandler event) {
	    	if( s_thiz != null ) {
	    	    s_thiz.m_eventHandler = event;
	    	    s_thiz.m_appId = appId;
	    	    s_thiz.m_configure = configure;
	    		return s_thiz;
	    	}
	        if(context == null){
	        	throw new RuntimeException("invalid argument");
	        }
	        s_thiz = new FspEngineImpl(context,appId,configure,event);
	        return s_thiz;
	 }
	
	/**
	 * Returns null until create has run once.
	 */
	public static FspEngineImpl getInstance() {
		return s_thiz;
	}
	
	/**
	 * Only stores the arguments; all native setup waits for init().
	 */
	private FspEngineImpl(Context context,String appId,FspEngineConfigure configure,IFspEngineEventHandler event) {
		
		m_context = context;
		m_appId = appId;
		m_configure = configure;
		m_eventHandler = event;
		
		m_emptyRemoteVideoStats.width = 0;
		m_emptyRemoteVideoStats.height = 0;
		m_emptyRemoteVideoStats.frameRate = 0;
		m_emptyRemoteVideoStats.bitrate = 0;
		
	}
	  public static void logToNative(String log){ }

	    Context getContext() {
	        return m_context;
	    }

	    /**
	     * Rotates an NV21-style buffer (Y plane of w*h bytes followed by w*h/2 interleaved chroma
	     * bytes) clockwise, so the result is h wide and w high. For the Y plane each source column
	     * is read bottom to top: the 4x2 plane abcd/efgh becomes ea fb gc hd. Chroma pairs are
	     * filled from the end backwards so they follow the same rotation, each pair keeping its
	     * byte order. Width and height must be even, and data must hold at least w*h*3/2 bytes.
	     */
	    private static byte[] rotateYUV420Degree90(byte[] data, int imageWidth, int imageHeight)
	    {
	        int size = imageWidth * imageHeight;
	        int ySize = size;
	        int yuvSize = size * 3/2;
	        byte[] outargb = new byte[yuvSize];
	        int i = 0;

	        for(int x = 0; x < imageWidth; x ++)
	        {
	            for(int y = imageHeight - 1; y >= 0; y --)
	            {
	                outargb[i++] = data[y * imageWidth + x];
	            }
	        }

	        i = yuvSize - 1;
	        for(int x = imageWidth - 1;x > 0; x -= 2)
	        {
	            for(int y = 0; y < imageHeight/2; y ++)
	            {
	                outargb[i--] = data[ySize + y * imageWidth + x];
	                outargb[i--] = data[ySize + y * imageWidth + (x - 1)];
	            }
	        }

	        return outargb;
	    }  
	    
	    /**
	     * Reverses the Y plane byte by byte, then reverses the order of the chroma pairs while
	     * keeping the two bytes of each pair in order: chroma V0 U0 V1 U1 becomes V1 U1 V0 U0. The
	     * dimensions are unchanged.
	     */
	    private static byte[] rotateYUV420Degree180(byte[] data, int imageWidth, int imageHeight){
	        int size = imageWidth * imageHeight;
	        int yuvSize = size * 3/2;
	        byte[] outargb = new byte[yuvSize];
	        
	        int i = 0;
	        for (int y = size-1 ; y >= 0; y --){
	            outargb[i++] = data[y];
	        }
	        
	        for (int y = yuvSize -1 ; y >= size; y -=2){
	            outargb[i++] = data[y - 1];
	            outargb[i++] = data[y];
	        }
	        
	        return  outargb;
	    }

	    /**
	     * First transposes the image: the Y plane is read column by column from the top down, and
	     * the chroma pairs are read per even column down the chroma rows. It then runs
	     * rotateYUV420Degree180 on the result, which only reverses elements and so ignores the
	     * passed dimensions. Trace for the 4x2 Y plane abcd/efgh: the transpose gives aebfcgdh and
	     * the reversal gives hdgcfbea.
	     */
	    private static byte[] rotateYUV420Degree270(byte[] data, int imageWidth, int imageHeight)
	    {
	        int size = imageWidth * imageHeight;
	        int uvHeight = imageHeight >> 1;
	        int yuvSize = size * 3/2;
	        byte[] outargb = new byte[yuvSize];

	        int i = 0;
	        int k = 0;
	        for(int x = 0; x < imageWidth; x ++){
	            k = 0;
	            for(int y = 0; y < imageHeight; y ++){
	                outargb[i++] = data[k + x];
	                k += imageWidth;
	            }
	        }

	        int offset = size;
	        for(int x = 0; x < imageWidth; x = x + 2){
	            k = 0;
	            for(int y = 0; y < uvHeight; y ++){
	                outargb[i++] = data[offset + k + x];
	                outargb[i++] = data[offset + k + x + 1];
	                k += imageWidth;
	            }
	        }
	        return rotateYUV420Degree180(outargb, imageWidth, imageHeight);
	    }
	    
	    /**
	     * Keeps the native local preview tied to its surface's lifecycle: the native preview is
	     * removed when the surface is destroyed and added again with the stored render mode when
	     * it is recreated.
	     */
	    private static class LocalSurfaceHolderCallback implements SurfaceHolder.Callback{
	        private SurfaceView m_surfaceView;
	        private int m_renderMode;
	        private boolean m_isDestroyed = false;
	        FspEngineImpl m_imp;
	        public LocalSurfaceHolderCallback(FspEngineImpl imp,SurfaceView surfaceView, int renderMode)
	        {
	            m_renderMode = renderMode;
	            m_surfaceView = surfaceView;
	            m_imp = imp;
	        }

	        /**
	         * After this call the holder no longer reports to this callback, and m_surfaceView is
	         * null, so a later callback would pass null to native code.
	         */
	        void clearSurfaceCb(){
	            if(m_surfaceView != null) {
	                if (m_surfaceView.getHolder() != null) {
	                    m_surfaceView.getHolder().removeCallback(this);
	                }
	            }
	            m_surfaceView = null;
	        }

	        public void surfaceChanged (SurfaceHolder holder, int format, int width, int height){
	        }

	        /**
	         * startPreviewVideo already added the preview when the surface was first created, so a
	         * re-add happens only after a destroy; the remove before the add keeps native code
	         * from holding the same view twice.
	         */
	        public void 	surfaceCreated (SurfaceHolder holder){
	            logToNative("local surfaceView surfaceCreated");
	            if(m_isDestroyed) {
	                m_imp.nativeRemoveLocalPreview(ANDROID_VIDEO_ID, m_surfaceView);
	                m_imp.nativeAddLocalPreview(ANDROID_VIDEO_ID, m_surfaceView, m_renderMode);
	            }
	            m_isDestroyed = false;
	        }

	        public void 	surfaceDestroyed (SurfaceHolder holder)
	        {
	            logToNative("local surfaceView surfaceDestroyed");
	            m_isDestroyed = true;
	            m_imp.nativeRemoveLocalPreview(ANDROID_VIDEO_ID,m_surfaceView);
	        }
	    }

	    /**
	     * Tracks the lifecycle of one remote video render. On destroy, native code is given a null
	     * surface so it stops drawing; on recreate, the stored view and mode are handed back. The
	     * extend flag chooses the extend native call, which also carries the render id.
	     */
	    private static class RemoteSurfaceHolderCallback implements SurfaceHolder.Callback{
	        private int m_renderMode;
	        private SurfaceView m_surfaceView;
	        private String m_userid;
	        private String m_videoid;
	        private boolean m_isDestroyed = false;
	        boolean m_isExtendRender;
	        int m_nExtendRenderId;
	        FspEngineImpl m_imp;
	        public RemoteSurfaceHolderCallback(FspEngineImpl imp,
	                boolean isExtendRender,
	                String userid,
	                String videoid,
	                int renderid,
	                SurfaceView surfaceView, int renderMode)
	        {
	            m_userid = userid;
	            m_videoid = videoid;
	            m_renderMode = renderMode;
	            m_surfaceView = surfaceView;
	            m_isExtendRender = isExtendRender;
	            m_nExtendRenderId = renderid;
	            m_imp  = imp;
	        }

	        public void clearSurfaceCb(){
	            if(m_surfaceView != null) {
	                if (m_surfaceView.getHolder() != null) {
	                    m_surfaceView.getHolder().removeCallback(this);
	                }
	            }
	            m_surfaceView = null;
	        }

	        public void surfaceChanged (SurfaceHolder holder, int format, int width, int height){
	        }

	        /**
	         * The first creation after registration passes nothing to native code, because
	         * setRemoteVideoRender or setRemoteVideoExtendRender already bound the view.
	         */
	        public void surfaceCreated (SurfaceHolder holder){
                Log.e(LOGTAG,"remote surfaceView surfaceCreated uid=" + m_userid + ", vid=" + m_videoid);
	            if(m_isDestroyed){
	                if(m_isExtendRender) {
	                    m_imp.nativeUpdateRemoteVideoExtendRender(m_userid, m_videoid, m_nExtendRenderId,m_surfaceView, m_renderMode);
	                } else {
	                    m_imp.nativeUpdateRemoteVideoRender(m_userid, m_videoid, m_surfaceView, m_renderMode);
	                }
	            }
	            m_isDestroyed = false;
	        }

	        public void 	surfaceDestroyed (SurfaceHolder holder)
	        {
                Log.e(LOGTAG,"remote surfaceView surfaceDestroyed uid=" + m_userid + ", vid=" + m_videoid);
	            m_isDestroyed=true;
	            if(m_isExtendRender) {
	                m_imp.nativeUpdateRemoteVideoExtendRender(m_userid, m_videoid, m_nExtendRenderId, null, m_renderMode);
	            } else {
	                m_imp.nativeUpdateRemoteVideoRender(m_userid, m_videoid, null, m_renderMode);
	            }
	        }
	    }
	    
	    /**
	     * The camera keeps running while a local preview is attached. Without a preview it is
	     * stopped when the external source is on, when nothing is being published, or when the
	     * preview is not drawn natively. Example: after stopPreviewVideo while publishing with
	     * setPreviewRenderMode called, the camera keeps running; without setPreviewRenderMode it
	     * stops. Stopping also empties the cached frame, so saveVideoImage then returns 2.
	     */
	    private void checkStopCamera()
	    {
	        if( m_localPreview != null ) {
	            return ;
	        } else if( m_isUserExternalVideo || !m_isVideoPublishing || !m_isLocalAvcoreRender){
	            if( m_camera != null ){
	                m_camera.stop();
	                m_camera.removeCallback(this);
	                    synchronized (m_lastCameraFrame ) {
	                        m_lastCameraFrame.width = 0;
	                        m_lastCameraFrame.height = 0;
	                        m_lastCameraFrame.buf = null;
	                    }
	                m_camera = null;
	            }
	        }
	    }
	    
	    /**
	     * Finds the entry with the same user, video, kind and, for extend renders, render id. With
	     * a view, an existing entry is moved to the new holder and takes the new mode, or a new
	     * entry is created and registered. With a null view, the matching entry is unregistered
	     * and removed. Example: passing null for user u, video v unregisters the normal render of
	     * u/v and leaves its extend renders in place.
	     */
	    private void addSurfaceHolderImplement(boolean isExtendRender, final String userid, final String videoid, int renderid,SurfaceView surfaceView, int renderMode)
	    {
	        // check exist
	        int  nFindIndex = -1;
	        for( int i = 0 ; i < m_HodlerCbs.size(); ++ i){
	            RemoteSurfaceHolderCallback iCb = m_HodlerCbs.get(i);
	            if( TextUtils.equals(iCb.m_userid, userid) &&
	                    TextUtils.equals(iCb.m_videoid, videoid)){
	                // Only an entry of the same kind matches. Extend entries also need the same
	                // render id.
	                if(iCb.m_isExtendRender == isExtendRender && (!isExtendRender || iCb.m_nExtendRenderId == renderid)){
	                    nFindIndex = i ;
	                    break;
	                }
	            }
	        }

	        if(surfaceView != null){
	            SurfaceHolder surfaceHolder = surfaceView.getHolder();
	            if(nFindIndex >= 0 && nFindIndex < m_HodlerCbs.size()) {
	                RemoteSurfaceHolderCallback iCb =  m_HodlerCbs.get(nFindIndex);
	                // When the same view is passed again, only the mode changes, so the callback
	                // is not added twice to one holder.
	                if(surfaceView != iCb.m_surfaceView){
	                    if(iCb.m_surfaceView !=null && iCb.m_surfaceView.getHolder()!=null){
	                        iCb.m_surfaceView.getHolder().removeCallback(iCb);
	                    }
	                    iCb.m_surfaceView = surfaceView;
	                    surfaceHolder.addCallback(iCb);
	                }
	                iCb.m_renderMode = renderMode;
	            } else {
	                RemoteSurfaceHolderCallback surfaceHolderCallback = new RemoteSurfaceHolderCallback(this,isExtendRender,userid, videoid,renderid,surfaceView,renderMode);
	                m_HodlerCbs.add(surfaceHolderCallback);
	                surfaceHolder.addCallback(surfaceHolderCallback);
	            }
	        } else {
	            if(nFindIndex >= 0 && nFindIndex < m_HodlerCbs.size()){
	                RemoteSurfaceHolderCallback iCb = m_HodlerCbs.get(nFindIndex);
	                if(iCb.m_surfaceView !=null && iCb.m_surfaceView.getHolder()!=null){
	                    iCb.m_surfaceView.getHolder().removeCallback(iCb);
	                }
	                m_HodlerCbs.remove(nFindIndex);
	            }
	        }
	    }

	    /**
	     * Removes every entry for the user and video, both the normal render and all extend
	     * renders. It returns the render ids of the extend entries so that the caller can unbind
	     * each one in native code. The iterator's remove keeps the loop valid while the list
	     * shrinks.
	     */
	    private ArrayList<Integer>  clearRemoteSurfaceHolderCbs(
	            String userid, String videoid){
	        Iterator<RemoteSurfaceHolderCallback> it = m_HodlerCbs.iterator();
	        ArrayList<Integer> m_removeList = new ArrayList<Integer>();
	        while (it.hasNext()){
	            RemoteSurfaceHolderCallback cb = it.next();
	            if(TextUtils.equals(cb.m_userid,userid) &&
	               TextUtils.equals(cb.m_videoid,videoid)){
	                if(cb.m_isExtendRender){
	                    m_removeList.add(Integer.valueOf(cb.m_nExtendRenderId));
	                }
	                cb.clearSurfaceCb();
	                it.remove();
	            }
	        }
	        return m_removeList;
	    }

	    /**
	     * Acts only when the capture reports that an orientation change has begun. Native sharing
	     * is then restarted with the new image size and buffer before the change is ended.
	     */
	    public void onScreenOrientionChange(){
	        if(m_sc != null && m_sc.beginChnageOriention()){
	            nativeStartScreenShare(m_sc.getShareImageWidth(), m_sc.getShareImageHeight(), m_sc.getByteBuffer());
	            m_sc.endChnageOriention();
	        }
	    }
	    
	    /**
	     * Returns 0 at once when a camera is already open, so facing, profile and flash changes go
	     * through their own setters. Under native rendering, CameraView receives null as its first
	     * view and the preview as its second. On any exception the preview is stopped, both fields
	     * are cleared and 302 is returned.
	     */
	    private int openCamera( boolean isAvcoreRender )
	    {
	        if( m_camera != null ) {
	            return 0;
	        }

	        try{
	            m_camera = new CameraView(m_context,isAvcoreRender?null:m_localPreview,m_localPreview);
	            if( m_Profile != null){
	                m_camera.setProfile(m_Profile);
	            }

	            m_camera.addCallback(this);
	            if ( m_isFrontCamera ) {
	                m_camera.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
	            } else {
	                m_camera.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
	            }
	            m_camera.setAutoFocus(true);
	            m_camera.start();
	            m_camera.setCameraOrientation(m_nLastCameraDegree);
	            m_camera.setFlash(m_nCameraFlashMode == 0 ? 0 : 2);
	        } catch (Exception e) {
	        	e.printStackTrace();
	            stopPreviewVideo();
	            m_camera = null;
                this.m_localPreview = null;
                return 302;
	        }

            return 0;
	    }

	    
	    //callback from native code
	    //音频采集数据传到回调中
	    private void onNativeCaptureAudioFrame(int channel, int sampleRate, byte[] pData) {
            if(m_audioFrameObserver != null ) {
                AudioFrame frame = new AudioFrame();
                frame.format = 1;
                frame.channels = channel;
                frame.samplesPerSec = sampleRate;
                frame.buf = pData;
                m_audioFrameObserver.onCaptureAudioFrame(frame);
            }
	    }

	    
	    //callback from native code
	    private void onNativeFspEvent(int eventid,int errorcode){
	        if (m_eventHandler != null) {
	        	if (eventid  == EVENT_JOINGROUP_RESULT ){
	                m_eventHandler.onJoinGroupResult(errorcode);
	            }else if (EVENT_CONNECT_LOST ==eventid ){
	                 m_eventHandler.onFspEvent(1, errorcode);
	            }else if (EVENT_RECONNECT_START ==eventid){
	            	  m_eventHandler.onFspEvent(2, errorcode);
	            }else if (EVENT_LOGIN_RESULT ==eventid){
	            	  m_eventHandler.onLoginResult(errorcode);
	            }else if (EVENT_LEAVEGROUP_RESULT==eventid){
	            	  m_eventHandler.onLeaveGroupResult(errorcode);
	            }else if(EVENT_RECONNECT_RESUL==eventid && errorcode==0){
	                m_eventHandler.onFspEvent(3,errorcode);
                }
	        }
	    }

	    
	    //callback from native code
	    //音频播放数据传到回调中
	    private void onNativePlayAudioFrame(int nChannel,int nSampleRate,byte[]pData){
	        if(m_audioFrameObserver == null)
	            return ;
	        AudioFrame frame = new AudioFrame();
	        frame.format = 1;
	        frame.channels = nChannel;
	        frame.samplesPerSec = nSampleRate;
	        frame.buf = pData;
	        m_audioFrameObserver.onPlayAudioFrame(frame);
	    }

	    //callback from native code
	    private void onNativeGroupMsgIncome(String id, int nlen, String data){
	    	if(m_signalingEventHandler != null){
	    		m_signalingEventHandler.onGroupMsgIncome(id, nlen, data);
			}
	    }
	    
	    //callback from native code
	    private void onNativeUserMsgIncome(String id, int nlen, String data){
	    	if(m_signalingEventHandler != null){
	    		m_signalingEventHandler.onUserMsgIncome(id, nlen, data);
			}
	    }
	    
	    //callback from native code
	    private void onNativeGroupUsersRefreshed(String[] ids){
	        if(m_eventHandler==null)
	            return ;
	        m_eventHandler.onGroupUsersRefreshed(ids);
	    }
	    
	    //callback from native code
	    private void onNativeRemoteUserEvent(String userid ,int eventid){
	        if(m_eventHandler==null)
	            return ;
	        m_eventHandler.onRemoteUserEvent(userid, eventid);
	    }
	    
	    //callback from native code
	    private void onNativeRemoteVideoEvent(final String userid , final String videoid,int eventidx)
	    {
	        if(eventidx == 1 && m_mainHandler != null ){
	              m_mainHandler.post(new Runnable(){
	                 public void run(){
	                     ArrayList<Integer> removelist= clearRemoteSurfaceHolderCbs(userid, videoid);
	                     for( int externId: removelist ) {
	                         nativeSetRemoteVideoExtendRender(userid, videoid, externId, null, 0);
	                     }
	                     nativeSetRemoteVideoRender(userid, videoid, null, 0);
	                     m_eventHandler.onRemoteVideoEvent(userid, videoid, 1);
	                 }
	              });
	        }else if (m_eventHandler != null) {
                m_eventHandler.onRemoteVideoEvent(userid, videoid, eventidx);
            }
	    }

	    //callback from native code
	    private void onNativeRemoteAudioEvent(String userid , String audioid, int eventidx)
        {
	        if(m_eventHandler == null)
	            return ;
	        m_eventHandler.onRemoteAudioEvent(userid, audioid, eventidx);
	    }

	    //callback from native code
	    private boolean onNativeRequestScreenCapture()
	    {
	        // Returns false when no screen capture has been prepared.
	        return m_sc != null  && m_sc.requestScreenCapture();
	    }
	    
	    //callback from native code
	    private String onNativeHttpGet(String url){
	        String strRet = "";
	        URL urlProp = null;
	        try {
	            urlProp = new URL(url);
	        } catch ( MalformedURLException e) {
	            e.printStackTrace();
	            return "";
	        }

	        onNativeHttpClose();
	        try{
	            m_httpConnection =(HttpURLConnection)urlProp.openConnection();
	            m_httpConnection.setRequestMethod("GET");
	            m_httpConnection.setRequestProperty("Charset","UTF-8");
	            m_httpConnection.setConnectTimeout(6000);
	            m_httpConnection.setReadTimeout(6000);
	            if(m_httpConnection.getResponseCode() == 200){
	                InputStream in = m_httpConnection.getInputStream();
	                char[] buf = new char[5120];
	                int nReaded = -1;
	                Reader reader;
	                StringBuilder builder = new StringBuilder();
	                reader = new InputStreamReader(in,"UTF-8");
	                while ((nReaded = reader.read(buf,0,buf.length))>=0){
	                    builder.append(buf,0,nReaded);
	                }
	                strRet = builder.toString();
	                reader.close();
	            }
	        } catch (Exception e){
	            e.printStackTrace();
	            onNativeHttpClose();
	            return "";
	        }

	        onNativeHttpClose();
	        return strRet;

	    }

	    
	    //callback from native code
	    private String onNativeHttpPost(String url, String strValue){
	        String strRet = "";
	        URL urlProp = null;
	        try {
	            urlProp = new URL(url);
	        } catch ( MalformedURLException e) {
	            e.printStackTrace();
	            return "";
	        }

	        onNativeHttpClose();
	        try{
	            m_httpConnection =(HttpURLConnection)urlProp.openConnection();
	            m_httpConnection.setRequestMethod("POST");
	            m_httpConnection.setRequestProperty("Charset","UTF-8");
	            m_httpConnection.setRequestProperty("Content-type","application/xml");
	            m_httpConnection.setConnectTimeout(6000);
	            m_httpConnection.setReadTimeout(6000);
	            PrintWriter pw = new PrintWriter(m_httpConnection.getOutputStream());
	            pw.write(strValue);
	            pw.flush();
	            pw.close();

	            if(m_httpConnection.getResponseCode() == 200){
	                InputStream in = m_httpConnection.getInputStream();
	                char[] buf = new char[5120];
	                int nReaded = -1;
	                Reader reader;
	                StringBuilder builder = new StringBuilder();
	                reader = new InputStreamReader(in,"UTF-8");
	                while ((nReaded = reader.read(buf,0,buf.length))>=0){
	                    builder.append(buf,0,nReaded);
	                }
	                strRet = builder.toString();
	                reader.close();
	            }
	        } catch (Exception e){
	            e.printStackTrace();
	            onNativeHttpClose();
	            return "";
	        }

	        onNativeHttpClose();
	        return strRet;
	    }

	    //callback from native code
	    private void onNativeHttpClose(){
	        if(m_httpConnection != null){
	            m_httpConnection.disconnect();
	            m_httpConnection = null;
	        }
	    }

	    @Override
	    public void onCameraOpened(CameraView camera) {

	    }

	    @Override
	    public void onCameraClosed(CameraView camera) {

	    }

	    /**
	     * Frames arriving while nothing is published are dropped, so the cache only holds frames
	     * seen while publishing. Size comes from the last onParamaterChanged and rotation from the
	     * camera. Format 4 is written with the mirror flag set when the front camera was
	     * requested.
	     */
	    @Override
	    public void onVideoFrame(CameraView camera,byte[] frame){
	        if(frame == null || (!m_isVideoPublishing))
	            return;

	        synchronized (m_lastCameraFrame ) {
	            m_lastCameraFrame.buf = frame;
	            m_lastCameraFrame.width = m_nPreviewWidth;
	            m_lastCameraFrame.height = m_nPreviewHeight;
	            m_lastCameraFrame.rotate = camera.getOrientation();
	        }
	        nativeWriteVideoFrame(m_lastCameraFrame.buf,m_lastCameraFrame.buf.length,m_lastCameraFrame.width,m_lastCameraFrame.height, m_lastCameraFrame.rotate, 4, m_isFrontCamera);
	    }
	    
	    @Override
	    public void onParamaterChanged(int nPreviewWidth, int nPreviewHeight, int nFramerate) {
	        m_nPreviewWidth = nPreviewWidth;
	        m_nPreviewHeight = nPreviewHeight;
	        m_nPreviewFps = nFramerate;
	    }
	    
	    
	    //callback from native code
	    //刷新用户状态回调
	    private void onNativeRefreshUserStatusFinished(int requestId, int errorcode, String[] usersId,int[] usersStatus, String[] usersCustomerStatus){
	    	if(m_signalingEventHandler == null){
	    		return;
			}
			FspUserInfo[] infos = null;
			if( usersId.length > 0 && usersStatus.length == usersId.length){
				infos = new FspUserInfo[usersId.length];
				for(int i = 0;i<usersId.length;i++){
					FspUserInfo info = new FspUserInfo(usersId[i], usersStatus[i], usersCustomerStatus[i]);
					infos[i] = info;
				}
			}
			m_signalingEventHandler.onRefreshUserStatusFinished(requestId, errorcode, infos);
	    }
	    
	    //callback from native code
	    //用户在线状态改变回调
	    private void onNativeUserStatusChanged(String userId, int usersStatus, String userCustomerStatus){
			if(m_signalingEventHandler != null){
				FspUserInfo info = new FspUserInfo(userId, usersStatus, userCustomerStatus);
				m_signalingEventHandler.onUserStatusChange(info);
			}
	    }

	    private void onNativeInviteIncome(String msgid, int cancleId, String description, String contenttype){
			if(m_signalingEventHandler != null){
				m_signalingEventHandler.onInviteIncome(msgid, cancleId, description, contenttype);
			}
	    }

	    private void onNativeInviteAccepted(String msgid,int cancleId){
			if(m_signalingEventHandler != null){
				m_signalingEventHandler.onInviteAccepted(msgid, cancleId);
			}
	    }

	    private void onNativeInviteRejected(String msgid,int cancleId){	
			if(m_signalingEventHandler != null){
				m_signalingEventHandler.onInviteRejected(msgid, cancleId);
			}
	    }

	    private void onNaviteInviteCancled(String msgid,int cancleId,int cancleType){
			if(m_signalingEventHandler != null){
				m_signalingEventHandler.onInviteCancled(msgid, cancleId, cancleType);
			}
	    }

	    @Override
	    public int init() {
	    	
	        if(m_isInited) {
	            return 0;
	        }
	        
	        if( m_appId == null || m_appId.isEmpty()) {
	            return 1;
	        }

			if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(m_context, Manifest.permission.RECORD_AUDIO)) {
				destroy();
				return 4;
			}

			if(!nativeSetup() ) {
	            destroy();
	            return 2;
	        }
	        
	    	// Native code receives the app's native library folder and its external files folder,
	    	// or "" when external storage is not available.
	    	String strLibPath = m_context.getApplicationInfo().nativeLibraryDir;
	    	String strLocalPath = "";
	    	if(m_context.getExternalFilesDir(null)!=null)
                strLocalPath = m_context.getExternalFilesDir(null).toString();
	    	String serverAddr = "";
	    	if(m_configure!=null && (m_configure.serverAddr != null && m_configure.serverAddr.length() > 0 )) {
	    		serverAddr = m_configure.serverAddr;
	    	}
	    	int nEncCount = 0;
	    	int nDecCount = 0;
	    	boolean autoOpenRemoteAudio = false;
	    	int recvVoiceVariant = 0;
			// Without a configure, the server is "", both hardware counts are 0, voice variant is
			// 0 and remote audio opens automatically.
			if(m_configure!=null ) {
	    		nEncCount = m_configure.hardwareEncNumber;
	    		nDecCount = m_configure.hardwareDecNumber;
	    		autoOpenRemoteAudio = m_configure.autoOpenRemoteAudio;
				recvVoiceVariant = m_configure.recvVoiceVariant;
            }else {
	    		autoOpenRemoteAudio = true;
	    	}
			int nSysRet =  nativeInit(m_appId,serverAddr,strLibPath,strLocalPath,autoOpenRemoteAudio,recvVoiceVariant,nEncCount,nDecCount);
	        if(nSysRet!=0) { 
	            destroy();
	            return 2;
	        };
			// Handler() binds to the Looper of the thread calling init, and throws when that
			// thread has none. The handler and the board are created only after native init has
			// succeeded.
			m_mainHandler = new Handler();
	        m_boardImpl = new FspBoardImpl();
	        nativeCreateBoardImpl(m_boardImpl);
	        m_isInited = true;
	        return 0;
	    }

	    /**
	     * Leaves the group first, so renders, preview and publishing are stopped before native
	     * teardown; clearing m_isInited lets init run again.
	     */
	    public void destroy(){
	        leaveGroup();
	        nativeDestroy();
	        m_isInited = false;
	        m_boardImpl = null;
	    }

	    public String getVersion(){
	        return nativeGetVersion();
	    }

	    public IFspWhiteBoard getFspBoard(){
	        return m_boardImpl;
	    }

	    
	    // #region Connection Status
	    public int joinGroup(String groupid){
	    	m_isVideoPublishing = false;
	        return nativeJoinGroup(groupid);
	    }


	    /**
	     * Holder callbacks are detached before native leave, so surface events can no longer
	     * rebind renders; preview, video and audio publishing are then stopped in that order.
	     */
	    public int leaveGroup(){
	        for (RemoteSurfaceHolderCallback cb : m_HodlerCbs) {
	            cb.clearSurfaceCb();
	        }
	        m_HodlerCbs.clear();
	        stopPreviewVideo();
	        stopPublishVideo();
	        stopPublishAudio();
	        return nativeLeaveGroup();
	    }




	    //#region Audio & Video Setting
	    public int setVideoProfile(VideoProfile profile){
	        if(profile== null ){
	            m_Profile =null;
	            return 0;
	        }

	        if( profile.width > 0 && profile.width<=MAX_VIDEO_SIZE &&
	            profile.height > 0 && profile.height<=MAX_VIDEO_SIZE &&
	            profile.framerate>0 && profile.framerate<=30) {
	            m_Profile = profile;
	            // Without braces, this if covers only setProfile; native code is told about the
	            // profile whether or not a camera is open.
	            if(m_camera != null )
	                m_camera.setProfile(m_Profile);
                nativeSetVideoProfile(FspEngineImpl.ANDROID_VIDEO_ID, m_Profile.width, m_Profile.height, m_Profile.framerate, m_Profile.recvWndAdapt, m_Profile.netBdAdapt);
	            return 0;
	        }
	        else {
	            return 1;
	        }
	    }

	    /**
	     * Returns 0 at once when nothing changes. Otherwise the preview is stopped and, when a
	     * view was attached, it is re-attached on the handler thread after its visibility is set
	     * to GONE and back to VISIBLE, so the camera reopens only when the external source is
	     * switched off.
	     */
	    public  int setExternalVideoSource(boolean enabled){
	        if( m_isUserExternalVideo == enabled ){
	            return 0;
	        }
                
                m_isUserExternalVideo = enabled;
	        // Captured before stopPreviewVideo sets m_localPreview to null.
	        final SurfaceView oldSurfaceView = m_localPreview ;
                 stopPreviewVideo();
	            if(oldSurfaceView != null ){
                        m_mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                        oldSurfaceView.setVisibility(View.GONE);
                                        oldSurfaceView.setVisibility(View.VISIBLE);    
                                        startPreviewVideo(oldSurfaceView);
                                }
                        });
	            }
	            
	            return 0;
	    }

	    /**
	     * Works only for the logged-in user's camera frame (302 otherwise). Returns 1 for empty
	     * arguments, 2 when no frame is cached, and 302 if the file exists or cannot be created or written.
	     * Writes a JPEG at quality 70.
	     */
	    public int saveVideoImage(String userid ,  String videoid ,  String path)
	    {
	        byte[] destBuf = null;
	        int width = 0;
	        int height = 0;
	        if(userid == null || userid.isEmpty() || path==null || path.isEmpty() ){
	            return  1;
	        }

	        if(!userid.equals(m_myuserId)){
	            return 302;
	        }

                // The frame is rotated under the lock, so a concurrent onVideoFrame cannot swap
                // the buffer mid-read. Rotations of 90 and 270 swap the sides: a 640x480 frame at
                // 90 becomes a 480x640 JPEG. Any other rotation, including 0, is saved as is.
                synchronized (  m_lastCameraFrame ) {
                    if( m_lastCameraFrame.buf == null || m_lastCameraFrame.width <= 0 || m_lastCameraFrame.height <= 0){
                            return 2;
                    }
                    if( m_lastCameraFrame.rotate == 90){
                            destBuf = rotateYUV420Degree90( m_lastCameraFrame.buf, m_lastCameraFrame.width, m_lastCameraFrame.height);
                            width = m_lastCameraFrame.height;
                            height =  m_lastCameraFrame.width;
                    }else if( m_lastCameraFrame.rotate == 180 ){
                            destBuf = rotateYUV420Degree180( m_lastCameraFrame.buf, m_lastCameraFrame.width, m_lastCameraFrame.height);
                            width = m_lastCameraFrame.width;
                            height =  m_lastCameraFrame.height;
                    }else if( m_lastCameraFrame.rotate == 270 ){
                            destBuf = rotateYUV420Degree270( m_lastCameraFrame.buf, m_lastCameraFrame.width, m_lastCameraFrame.height);
                            width = m_lastCameraFrame.height;
                            height =  m_lastCameraFrame.width;
                    } else{
                            destBuf =  m_lastCameraFrame.buf ;
                            width =  m_lastCameraFrame.width;
                            height =  m_lastCameraFrame.height;
                    }
                }
	        File tFile = new File(path);
	        // An existing file is never overwritten; the call returns 302 instead.
	        if(tFile.exists()) {
	        	Log.e(LOGTAG, "saveVideoImage file already Exist:" + path);
	            return 302;
	        } else {
	            try {
	                if(tFile.exists()) {
	                    tFile.delete();
	                }
	                if(!tFile.createNewFile()){
	                	Log.e(LOGTAG, "saveVideoImage createFiel fail:" + path);
	                    return 302;
	                }
	                FileOutputStream fileOutputStream = new FileOutputStream(tFile);
	                // The buffer is read as NV21 with default row strides, and the whole frame is
	                // compressed.
	                YuvImage yuvImage = new YuvImage(destBuf, ImageFormat.NV21, width,height, null);
	                Rect rect = new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight());
	                yuvImage.compressToJpeg(rect, 70, fileOutputStream);
	                fileOutputStream.close();
	            }catch (IOException e){
	            	Log.e(LOGTAG, "saveVideoImage fail:" + e.getMessage());
	                e.printStackTrace();
	                return 302;
	            }
	        }
	        return 0;
	    }

	    /**
	     * Returns 2 unless the external source is on, and 1 unless the format is 1 or 4, both
	     * sides are at least 2 and the buffer holds 4 bytes or more. External frames are always
	     * written without mirroring.
	     */
	    public int pushExternalVideoFrame(VideoFrame videoFrame){
	        if( !m_isUserExternalVideo ){
	            return 2;
	        }

	        if(( videoFrame.format != 1 &&
	            videoFrame.format != 4 ) ||
	           videoFrame.width < 2 || videoFrame.height < 2 || videoFrame.buf == null || videoFrame.buf.length < 4) {
	            return 1;
	        }


	        int nRet = 0;
	        // The profile follows the pushed size: with a 640x480 profile, a 1280x720 frame
	        // updates it and notifies native code once, and later 1280x720 frames skip this step.
	        if ( m_Profile != null && ( m_Profile.width != videoFrame.width || m_Profile.height != videoFrame.height)) {
	            m_Profile.width = videoFrame.width;
	            m_Profile.height = videoFrame.height;
	            nativeSetVideoProfile(FspEngineImpl.ANDROID_VIDEO_ID, m_Profile.width, m_Profile.height, m_Profile.framerate, m_Profile.recvWndAdapt,m_Profile.netBdAdapt);
	        }
	        nRet = nativeWriteVideoFrame(videoFrame.buf, videoFrame.buf.length, videoFrame.width, videoFrame.height, videoFrame.rotate ,videoFrame.format, false);
	        return nRet;
	    }

	    /**
	     * Passing the view already attached is a no-op returning 0. Under native rendering the
	     * view is registered with native code and a holder callback is attached. A native failure
	     * clears the preview, but with the camera source the result of openCamera is returned
	     * instead of nRet.
	     */
	    public int  startPreviewVideo(SurfaceView surfaceView){
                if(surfaceView == null ) {
                    return 1;
                }

                if( surfaceView == m_localPreview ){
                    return 0;
                }
                m_localPreview = surfaceView;

                //avcore local preview
                int nRet = 0;
                if(m_isLocalAvcoreRender){
                        if(m_localPreview.getHolder() == null ) {
                            m_localPreview = null;
                            return 1;
                        }
                        nRet = nativeAddLocalPreview(ANDROID_VIDEO_ID, m_localPreview, m_nPreviewRenderMode);
                        if(nRet != 0)
                        {
                            m_localPreview = null;
                        } else {
                            // The previous local callback is detached first, so only one local
                            // holder callback stays registered.
                            if( m_localPreviewHolderCb != null) {
                                m_localPreviewHolderCb.clearSurfaceCb();
                            }
                            m_localPreviewHolderCb = new LocalSurfaceHolderCallback(this, m_localPreview,m_nPreviewRenderMode);
                            m_localPreview.getHolder().addCallback(m_localPreviewHolderCb);
                        }
                }

                if(!m_isUserExternalVideo) {
                    return openCamera(m_isLocalAvcoreRender);
                }
                return nRet;
	    }


	    /**
	     * The native remove only happens under native rendering. The preview is cleared before
	     * checkStopCamera so that its early return for an attached preview does not keep the
	     * camera running.
	     */
	    public int  stopPreviewVideo(){
	        int nRet = 0;
	        if(m_isLocalAvcoreRender){
                        nRet = nativeRemoveLocalPreview(ANDROID_VIDEO_ID, m_localPreview);
	        }
	        if( m_localPreviewHolderCb != null) {
                        m_localPreviewHolderCb.clearSurfaceCb();
	        }
	        m_localPreviewHolderCb = null;
	        m_localPreview = null;
	        checkStopCamera();
	        return nRet;
	    }

	    //#region Signalng Operation
	    public int login(String secretKey,String userid,boolean clientLogin,String customerStatus){
	        init();
	    	String deviceInfo = DeviceUtils.getDeviceInfo(m_context);
	        if(customerStatus == null )
	            customerStatus = "";			
	        int nRet = nativeLogin(deviceInfo,secretKey,userid,clientLogin,customerStatus);
	        if(nRet == 0 ){
	            m_myuserId = userid ;
	        }
	        return nRet;
	    }


	    public int loginOut(){
	    	return nativeLoginOut();
	    }


	    //#region Group Message Functions
	    public int sendGroupMsg(String data){
	        if(!m_isInited) {
	            return 2;
	        }
	        return nativeSendGroupMsg(data);
	    }

	    public int sendBlackListGroupMsg(String[] users,String data){
	        if(!m_isInited) {
	            return 2;
	        }
	        return nativeSendGroupMsgWithBlackList(users,data);
	    }

	    
	    public int sendWhiteListGroupMsg(String[] users,String data){
	        if(!m_isInited) {
	            return 2;
	        }
	        return nativeSendGroupMsgWithWhiteList(users,data);
	    }


	    //#region User Message Functions
	    public int sendUserMsg(String userid,String data){
	        if(!m_isInited) {
	            return 2;
	        }

	        return nativeSendUserMsg(userid,data);
	    }


	    //#region Invite Functions
	    public LocalInvite invite(String[] users,String msgid,String contentEx){

	    	LocalInvite localInvite = null;
	        if(!m_isInited) {
	        	localInvite = new LocalInvite(2,0);
                return localInvite;
	        }

            int[] invitereturn = null;
            invitereturn = nativeInvite(users,msgid,contentEx);
            localInvite = new LocalInvite(invitereturn[0],invitereturn[1]);
	    	return localInvite;
	    }


	    public int cancelInvite(int cancelInviteID){
	        if(!m_isInited) {
	            return 2;
	        }
	        return   nativeCancelInvite(cancelInviteID);
	    }


	    public int acceptInvite(String desdues,int acceptInviteID){
	        if(!m_isInited) {
	            return 2;
	        }
	        return nativeAcceptInvite(desdues, acceptInviteID);
	    }


	    public int rejectInvite(String desdues,int rejectInviteID){
	        if(!m_isInited) {
	            return 2;
	        }
	        return nativeRejectInvite(desdues,rejectInviteID);
	    }

	    /**
	     * Only one signaling handler is kept; adding replaces the current one.
	     */
	    public void addEventHandler(IFspSignalingEventHandler signalingEventHandler){
	    	this.m_signalingEventHandler = signalingEventHandler;
	    }

	    /**
	     * Clears the handler whichever instance is passed.
	     */
	    public void removeEventHandler(IFspSignalingEventHandler signalingEventHandler){
	    	this.m_signalingEventHandler = null;
	    }
	    
	    @Override
        public int startPublishVideo() {
	        if( !m_isUserExternalVideo && m_camera == null) {
                    int nRet = openCamera(true);
                    if( nRet != 0 ) {
                            return nRet;
                    }
	        }
	    	if( m_isVideoPublishing ) {
	    	    return 0;
	    	}

            //重置视频分辨率
	    	if(m_Profile!=null)
            	nativeSetVideoProfile(FspEngineImpl.ANDROID_VIDEO_ID, m_Profile.width, m_Profile.height, m_Profile.framerate, m_Profile.recvWndAdapt, m_Profile.netBdAdapt);
	        int nRet =  nativePublishVideo(FspEngineImpl.ANDROID_VIDEO_ID);
	        m_isVideoPublishing = nRet == 0;
	        if( nRet != 0 ) {
	            checkStopCamera();
	        }
	        return nRet;
	    }
	    
	    @Override
        public int stopPublishVideo(){
	        nativeStopPublishVideo(FspEngineImpl.ANDROID_VIDEO_ID);
            m_isVideoPublishing = false;
            checkStopCamera();
	        return 0;
	    }
	    
	    @Override
        public int startPublishAudio(){
	        if(!m_isInited) {
	            return 2;
	        }
	        return nativePublishAudio();
	    }
	    
	    @Override
        public int stopPublishAudio(){
	        if(!m_isInited) {
	            return 2;
	        }
	        return  nativeStopPublishAudio();
	    }
	    
	    @Override
        public int updateConfigure(String appId, FspEngineConfigure configure) {

            m_appId = appId;
            m_configure = configure;
            return nativeUpdateConfigure(m_appId, m_configure.serverAddr,
                    m_configure.autoOpenRemoteAudio,
                    m_configure.hardwareEncNumber,
                    m_configure.hardwareDecNumber);
	    }
	    
	    @Override
        public boolean isFrontCamera() {
	        return ( m_camera == null )? m_isFrontCamera : ( m_camera.getFacing() ==Camera.CameraInfo.CAMERA_FACING_FRONT);
	    		}
	    
	    @Override
        public int switchCamera()  {
	        if(m_isUserExternalVideo)
	            return 2;
	         m_isFrontCamera =  !m_isFrontCamera;
	         if(m_camera != null){
	             if ( m_isFrontCamera ) {
	                 m_camera.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
	             } else {
	                 m_camera.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
	             }
	         }
	         return 0;
	    }

	    
	    @Override
        public int  setPreviewRenderMode(int nMode){
	        m_isLocalAvcoreRender = true;
	        m_nPreviewRenderMode = nMode;
	        return 0;
	    }
	    
	    @Override
        public VideoStatsInfo getVideoStats(String userid,String videoid){
	        if( !m_isInited || userid == null ){
	            return m_emptyRemoteVideoStats;
	        }
	        VideoStatsInfo videoStats = new VideoStatsInfo();
	        if(userid.equals(m_myuserId)) {
	            videoStats.width = m_nPreviewWidth;
	            videoStats.height =  m_nPreviewHeight;
	            videoStats.frameRate = m_nPreviewFps;
	        } else {
				int[] stats = nativeGetVideoStats(userid,videoid);
				if (stats==null){
					return m_emptyRemoteVideoStats;
				}
				videoStats.width = stats[0];
				videoStats.height = stats[1];
				videoStats.frameRate = stats[2];
				videoStats.bitrate = stats[3];
				
	        }
	        return videoStats;
	    }
	    
	    @Override
        public int openRemoteAudio(String userid,String audioid){
	        if(!m_isInited) {
	            return 2;
	        }

	        // A null or empty audio id falls back to "appdef_mic", as in closeRemoteAudio and
	        // getRemoteAudioEnergy.
	        if(audioid == null || audioid.isEmpty()){
	            audioid = "appdef_mic";
	        }
	        return nativeOpenRemoteAudio(userid,audioid);
	    }
	    
	    @Override
        public int closeRemoteAudio(String userid,String audioid){
	        if(!m_isInited) {
	            return 2;
	        }

	        if(audioid == null || audioid.isEmpty()){
	            audioid = "appdef_mic";
	        }
	        return nativeCloseRemoteAudio(userid,audioid);
	    }
	    
	    @Override
        public int setAutoOpenRemoteAudio(boolean autoOpen){
            if(!m_isInited) {
                return 2;
            }
	        return nativeSetAutoOpenRemoteAudio(autoOpen);
	    }
	    
	    @Override
        public int getRemoteAudioEnergy(String userid,String audioid){
	        if(!m_isInited) {
	             return 0;
	        }

            if(audioid == null || audioid.isEmpty()){
                audioid = "appdef_mic";
            }
	        return nativeGetRemoteAudioEnergy(userid,audioid);
	    }
            
	    @Override
        public int setRemoteVideoRender(String user, String videoid,
                        SurfaceView surfaceView, int rendMode) {
	        if(!m_isInited) {
	            return 2;
	        }
                if( user == null || videoid == null )
                    return 1;
                
                if( surfaceView != null && surfaceView.getHolder() == null ) {
                    return 1;
                }
	        addSurfaceHolderImplement(false,user,videoid,0,surfaceView,rendMode);
	        return nativeSetRemoteVideoRender(user, videoid,surfaceView,rendMode);
	    }
	    
	    @Override
        public int setRemoteVideoExtendRender(String user, String videoid,
                        int externRenderId, SurfaceView surfaceView,
                        int rendMode) {
            if( surfaceView != null && surfaceView.getHolder() == null ) {
                return 1;
            }
            if( surfaceView != null && surfaceView.getHolder() == null ) {
                return 1;
            }
            addSurfaceHolderImplement(true,user,videoid,externRenderId,surfaceView,rendMode);
            return nativeSetRemoteVideoExtendRender(user, videoid, externRenderId, surfaceView, rendMode);
	    }

		@Override
		public IFspSignaling getFspSignaling() {
			return this;
		}

		@Override
		public int registerAudioFrameObserver(IAudioFrameObserver audioFrameObserver) {
			if(!m_isInited) {
				return 2;
			}
			if( audioFrameObserver == null) {
				nativeRegisterAudioFrameObserver( false);
			} else {
				nativeRegisterAudioFrameObserver( true);
			}
			this.m_audioFrameObserver = audioFrameObserver;
			return 0;
		}

		@Override
		public int getAudioParam(int type) {
			return nativeGetAudioParam(type);
		}

		@Override
		public int setAudioParam(int type, int value) {
			return nativeSetAudioParam(type,value);
		}

		@Override
		public int getMicrophoneEnergy() {
			if(!m_isInited) {
				return 2;
			}
			return nativeGetMicrophoneEnergy();
		}

		@Override
		public int getSpeakerEnergy() {
			if(!m_isInited) {
				return 2;
			}
			return nativeGetSpeakerEnergy();
		}

		@Override
		public int setCameraOption(int type, int value) {
			if( type == 1 ) {
				if( value == 0 ||
						value == 1) {
					m_nCameraFlashMode = value;
					if(m_camera != null) {
						m_camera.setFlash(m_nCameraFlashMode == 0 ? 0 : 2);
					}
					return 0;
				}
			}
			return 1;
		}

		@Override
		public int setCameraRotation(int degree) {
			if( degree == 0 ||
					degree == 90 ||
					degree == 180 ||
					degree == 270 ||
					degree == 360) {
				m_nLastCameraDegree = degree;
				if( m_camera != null ){
					m_camera.setCameraOrientation(m_nLastCameraDegree);
				}
				return 0;
			}
			return 1;
		}

		@Override
		public int getCameraOption(int type) {
			if( type == 1 ) {
				return m_nCameraFlashMode;
			}
			return 0;
		}

		@Override
		public int startScreenShare(Activity activity,int resultCode, Intent data, Rect area) {
			// resultCode is the screen capture permission result.
			// prepareScreenShare must have run, or 302 is returned.
			if( resultCode != Activity.RESULT_OK) {
				return 2;
			}
			// The region is set before start so the capture uses it from the first frame; a null
			// area leaves the region unchanged.
			if( m_sc != null && area != null) {
				m_sc.setRegion(area.left, area.top, area.right, area.bottom);
			}

			if( m_sc != null && m_sc.start(activity, resultCode, data)) {
				return nativeStartScreenShare(m_sc.getShareImageWidth(), m_sc.getShareImageHeight(), m_sc.getByteBuffer());
			}
			return 302;
		}

		@Override
		public int prepareScreenShare(Activity activity,int quality) {
			if( m_sc == null) {
				m_sc = new ScreenCapture();
			}
			if( !m_sc.prepare( activity,quality )) {
				return 302;
			}
			return 0;
		}

		@Override
		public int stopScreenShare() {
			nativeStopScreenShare();
			if( m_sc != null ) {
				m_sc.stop();
				m_sc = null;
			}
			return 0;
		}

		@Override
		public int refreshUserStatus(String[] users){
			if(!m_isInited) {
				return 2;
			}
			return nativeUserStatusRefresh(users);
		}

		@Override
		public int refreshAllUserStatus(){
			if(!m_isInited) {
				return 2;
			}
			// A null list asks native code to refresh every user, while refreshUserStatus passes
			// the caller's list.
			return nativeUserStatusRefresh(null);
		}
                    
            /**
             * Bound by JNI to functions in the libraries loaded above; renaming a method or
             * changing its parameters breaks that binding.
             */
            private native boolean nativeSetup();
            private native int nativeInit( String appid,String strServer,String strAndroidSoDirectory,String strLocalDirectory, boolean autoOpenRemoteAudio,int recVoiceVary, int nHardEnc,int nHardDec);
            private native String nativeGetVersion();
            private native void nativeWriteLog(String logtext);
            /**
             * Takes the frame bytes, their length, width, height, rotation in degrees, a format
             * code and a mirror flag; both camera and external frames go through here.
             */
            private native int nativeWriteVideoFrame(byte[] byRGB, int nFrameSize, int vwidth, int vheight, int vrotate, int vformat, boolean isMirror);
            private native int nativeSetVideoProfile(String source,int nVideoWidth,int nVideoHeight,int nVideoFrameRate,boolean recvWndAdapt, boolean netBdAdapt);
            private native int[] nativeGetVideoStats(String userid,String videoid);
            private native void nativeDestroy();
            private native int nativeJoinGroup(String groupId);
            private native int nativeLeaveGroup();

            private native int nativeLogin(String clientInfo,String secretKey,String userid,boolean bClientReg,String extension);
            private native int nativeLoginOut();

            private native int nativeSendGroupMsg(String body);
            private native int nativeSendGroupMsgWithBlackList(String[] blacklist,String body);
            private native int nativeSendGroupMsgWithWhiteList(String[] whitelist,String body);
            private native int nativeSendUserMsg(String userid,String body);

            private native int[] nativeInvite(String[] adds, String msgId, String invitedata);
            private   native int nativeCancelInvite(int  desid);
            private native int nativeAcceptInvite(String desid,int inviteID);
            private native int nativeRejectInvite(String desid,int inviteID);

            private native int  nativePublishVideo(String source);
            private native int  nativeStopPublishVideo(String source);
            private native int  nativePublishAudio();
            private native int  nativeStopPublishAudio();
            private native int  nativeRegisterAudioFrameObserver(boolean isEnabled);

            private native boolean nativeCreateBoardImpl(FspBoardImpl boardImpl);

            private native int nativeAddLocalPreview(String source,SurfaceView surfaceView, int renderMode);
            private native int nativeRemoveLocalPreview(String source,SurfaceView surfaceView);
            private native int nativeOpenRemoteAudio(String user,String audioid);
            private native int nativeCloseRemoteAudio(String user,String audioid);
            private native int nativeSetAutoOpenRemoteAudio(boolean autoPlay);
            private native int nativeGetRemoteAudioEnergy(String user,String audioid);

            private native int nativeSetRemoteVideoRender(String user, String videoid,
                                                          SurfaceView surfaceView, int rendMode);
            private native int nativeUpdateRemoteVideoRender(String user, String videoid,
                                                          SurfaceView surfaceView, int rendMode);
            private native int nativeSetRemoteVideoExtendRender(String user, String videoid,
                                                                int externRenderId, SurfaceView surfaceView,
                                                                int rendMode);
            private native int nativeUpdateRemoteVideoExtendRender(String user, String videoid,
                                                                int externRenderId, SurfaceView surfaceView,
                                                                int rendMode);
            private native int nativeGetAudioParam(int type);
            private native int nativeSetAudioParam(int type, int value);

        	private native int  nativeGetMicrophoneEnergy();
            private native int  nativeGetSpeakerEnergy();


            /**
             * Receives the capture size and the direct buffer that the screen capture fills.
             */
            private native int nativeStartScreenShare(int width, int height, ByteBuffer buffer);
            private native int  nativeStopScreenShare();
        
            private native int nativeUpdateConfigure(String appid,String strServer, boolean autoOpenRemoteAudio, int nHardEnc,int nHardDec);

			private native int nativeUserStatusRefresh(String[] users);
}
