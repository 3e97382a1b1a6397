/*
 * Captures the screen through a MediaProjection into an RGBA ImageReader and copies the newest
 * frame, or a sub-rectangle set by setRegion, into a byte buffer for callers. The expected order
 * is prepare, which shows the consent screen, then start with that screen's result, then repeated
 * requestScreenCapture and getByteBuffer, and finally stop. onImageAvailable keeps only the newest
 * image in m_curImage, and the synchronized methods share it with requestScreenCapture. When the
 * display size changes, beginChnageOriention rebuilds the reader and virtual display, and frames
 * are dropped until endChnageOriention.
 */
package com.bravodex.fsp.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.WindowManager;

import com.bravodex.fsp.FspEngineService;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapture implements ImageReader.OnImageAvailableListener {

    private static String LOGTAG = "FspSdk";

    private MediaProjectionManager m_mpm;
    private MediaProjection m_mp;
    private ImageReader m_ir;
    private VirtualDisplay m_vd;
    private Image m_curImage;
    private ByteBuffer m_buffer;
    /**
     * True from a detected size change until endChnageOriention; while true, pending frames are
     * discarded.
     */
    private boolean m_isChnageOriention;
    private int m_nDisplayWidth;
    private int m_nDisplayHeight;

    /**
     * Shared area in pixels: the whole display, or right minus left by bottom minus top when a
     * region is set.
     */
    private int m_nShareImgWidth;
    private int m_nShareImgHeight;
    
    //区域
    private int m_nLeft = 0;
    private int m_nTop = 0;
    private int m_nRight = 0;
    private int m_nBottrom = 0;

    /**
     * Reads the real display size, system bars included, and returns 0x0 when there is no window
     * service.
     */
    private Size adjustDisplayMetrics(Context ctx) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager winMgr  = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        if(winMgr == null)
            return new Size(0, 0);

        winMgr.getDefaultDisplay().getRealMetrics(displayMetrics);
        Log.d(LOGTAG, "adjustDisplayMetrics w:" + displayMetrics.widthPixels + ", h:" + displayMetrics.heightPixels);
        return new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    private void createCaptureAndImage(Size size) {
        m_nDisplayWidth = size.getWidth();
        m_nDisplayHeight = size.getHeight();

        //源区域
        if ((m_nLeft == 0 && m_nTop == 0 && m_nRight == 0 && m_nBottrom == 0)) {
        	m_nShareImgWidth = m_nDisplayWidth;
        	m_nShareImgHeight = m_nDisplayHeight;
		}else{//修正共享区域
			m_nShareImgWidth = m_nRight - m_nLeft;
			m_nShareImgHeight = m_nBottrom - m_nTop;
		}
        
        Log.d(LOGTAG, "createCaptureAndImage disw:" + m_nDisplayWidth + ", dish:" + m_nDisplayHeight
                + ", imgw:" + m_nShareImgWidth + ", imgh:" + m_nShareImgHeight);
        // Four bytes per RGBA pixel, so a 400x600 area needs 960000 bytes.
        m_buffer = ByteBuffer.allocateDirect(m_nShareImgWidth * m_nShareImgHeight * 4);
        // The old image, display and reader are released before new ones replace them, so a
        // rebuild after a size change leaves none of them held.
        if (m_curImage != null) {
            m_curImage.close();
            m_curImage = null;
        }
        if (m_vd != null) {
            m_vd.release();
            m_vd = null;
        }
        if (m_ir != null) {
            m_ir.close();
            m_ir = null;
        }

        try {
            //第1个和第2个参数是宽和高.
            //第三个参数是PixelFormat意思是每个图片的像素占多少内存.
            //最后一个参数maxImages是可同时获取的最大图片数.
            m_ir = ImageReader.newInstance(m_nDisplayWidth, m_nDisplayHeight,
                    PixelFormat.RGBA_8888, 2);
            m_ir.setOnImageAvailableListener(this, null);
            //createVirtualDisplay可以获得m_vd.
            m_vd = m_mp.createVirtualDisplay("VncDemo",
                    m_nDisplayWidth, m_nDisplayHeight,
                    1,
                    8,
                    m_ir.getSurface(),
                    null, null);
        } catch (Exception e) {
            Log.e(LOGTAG, e.getMessage());
            e.printStackTrace();
        }
    }

    //prepare获取权限
    boolean prepare(Activity acty, int resultCode) {
        // Returns true once the consent screen is launched; its result arrives in the activity's
        // onActivityResult under this request code and must then be passed to start.
        m_mpm = (MediaProjectionManager)acty.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if(m_mpm == null)
            return false;

        try {
            acty.startActivityForResult(m_mpm.createScreenCaptureIntent(), resultCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(LOGTAG, e.getMessage());
        }
        return false;
    }
    boolean start(Activity acty, int resultCode, Intent data) {
        // m_mpm is set only by prepare, so start must follow it.
        m_mp = m_mpm.getMediaProjection(resultCode, data);
        createCaptureAndImage(adjustDisplayMetrics(acty));
        if (m_vd == null)
            return false;
        // Cleared so the first frames after start are not dropped.
        m_isChnageOriention = false;

        //start service here
        Intent intent = new Intent(FspEngineImpl.getInstance().getContext(), FspEngineService.class);
        FspEngineImpl.getInstance().getContext().startService(intent);
        return true;
    }

    //设置共享区域
    boolean setRegion(int left,int top,int right,int bottom)
    {
    	// Values are stored unchecked and take effect at the next createCaptureAndImage, that is,
    	// at start or after a size change.
    	m_nLeft = left;
    	m_nTop = top;
    	m_nRight = right;
    	m_nBottrom = bottom;
        Log.d(LOGTAG, "setRegion l:" + m_nLeft + ", t:" + m_nTop + ", r:" + m_nRight + ", b:" + m_nBottrom);

    	return true;
    }
    
    void stop() {
    	// Releases the display, any held image, the reader and the projection before dropping
    	// references, then stops the service started in start.
    	if(m_vd != null){
    		m_vd.release();
    	}
    	if(m_curImage!=null){
    		m_curImage.close();
    		m_curImage = null;
    	}
    	if(m_ir != null){
    		m_ir.close();
    	}
    	if(m_mp != null){
    		m_mp.stop();
    	}
    	// m_mpm is cleared too, so prepare must run again before another start.
    	m_mpm = null;
    	m_mp = null;
    	m_ir = null;
    	m_vd = null;
    	m_buffer = null;

        Intent intent = new Intent(FspEngineImpl.getInstance().getContext(), FspEngineService.class);
        FspEngineImpl.getInstance().getContext().stopService(intent);
    }
    //true=正在切换屏幕方向。false=屏幕方向切换完了
    boolean beginChnageOriention() {
        synchronized (this) {
            // Only a change in real display size rebuilds the capture and raises the flag; an
            // unchanged size returns the flag as it already stands.
            Size size = adjustDisplayMetrics(FspEngineImpl.getInstance().getContext());
            if (m_nDisplayWidth != size.getWidth() || m_nDisplayHeight != size.getHeight()) {
                m_isChnageOriention = true;
                createCaptureAndImage(size);
            }
        }

        return m_isChnageOriention;
    }

    /**
     * Clears the flag and always returns false, letting frames through again.
     */
    boolean endChnageOriention() {
        synchronized (this) {
            m_isChnageOriention = false;
            return  m_isChnageOriention;
        }
    }
    
	@Override
	public synchronized void onImageAvailable(ImageReader reader) {
        // The previous image is closed before the next is acquired, so this object holds at most
        // one of the reader's two images.
        if(m_curImage != null) {
            m_curImage.close();
            m_curImage = null;
        }

        m_curImage = reader.acquireLatestImage();
	}

	/**
	 * Returns false when no frame is pending, during a size change, or when the share area does
	 * not fit the buffer or image; each path past the first check closes the image.
	 */
	synchronized boolean requestScreenCapture() {
        if(m_curImage == null)
            return false;

        if(m_isChnageOriention) {
            m_curImage.close();
            m_curImage = null;
            return false;
        }

        byte[] arr = m_buffer.array();
        Image.Plane plane = m_curImage.getPlanes()[0];
        ByteBuffer rbuf = plane.getBuffer();//rgba

        if(arr.length < m_nShareImgWidth * m_nShareImgHeight * 4 ||
           m_nShareImgWidth > m_curImage.getWidth() ||
           m_nShareImgHeight > m_curImage.getHeight()){

            m_curImage.close();
            m_curImage = null;
            return false;
        }

        // Row length in pixels, which exceeds the image width when rows are padded.
        final int step = plane.getRowStride() / plane.getPixelStride();
        if(step != m_nShareImgWidth) {
            // Rows are copied one by one: region row i starts at pixel (top+i)*step+left, times 4
            // bytes, so with step 1088, top 0 and left 0, row 1 starts at byte 4352.
            for(int i = 0; i < m_nShareImgHeight; ++i) {
                rbuf.position(((m_nTop + i) * step) * 4 + m_nLeft * 4);
                rbuf.get(arr, m_nShareImgWidth * i * 4, m_nShareImgWidth * 4);
            }
        }
        else {
            // When the row length equals the share width the rows are contiguous, and a single get
            // copies them all.
            rbuf.position((m_nTop * step + m_nLeft) * 4);
            rbuf.get(arr, 0, step * m_nShareImgHeight * 4);
        }

        m_curImage.close();
        m_curImage = null;
        return true;
    }

    /**
     * Holds the last copied frame, which is valid after requestScreenCapture returns true.
     */
    ByteBuffer getByteBuffer() { return m_buffer; }

    int getShareImageWidth() {return m_nShareImgWidth;}
    int getShareImageHeight(){return m_nShareImgHeight;}
}
