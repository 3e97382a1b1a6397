/*
 * Mirrors the Android screen to a network receiver over a raw socket. run first sends an
 * RTSP-style GET /stream to the receiver's RAOP port to learn the mirror data port. It then opens
 * a socket to that port and sends GET /stream.xml to agree on the video size and on whether IDR
 * frames are AES-encrypted, and then starts capture according to API level. On API 21 and up,
 * ProjectionThread feeds a MediaProjection virtual display into an H.264 encoder that pumpFrames
 * drains on this thread; on API 19–20 a native screenread reader (KitKatCaptureThread) or another
 * thread captures. Every packet starts with the shared 128-byte headerBuffer, which each sender
 * rewrites before writing, and quitCast tears everything down and sets stopped to end the frame
 * loops.
 */
package com.hpplay.mirr.mirr;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import app.listener.MirrorStateListener;
import app.model.DeviceInfo2;
import app.model.DeviceInfo3;
import app.sdk.mirror.audio.AudioCastThread;
import app.sdk.mirror.check.CapabilityChecker;
import app.sdk.mirror.plist.PlistArray;
import app.sdk.mirror.plist.PlistDict;
import app.sdk.mirror.plist.PlistEncoder;
import app.sdk.mirror.plist.PlistInteger;
import app.sdk.mirror.plist.PlistNode;
import app.sdk.mirror.plist.PlistReader;
import app.root.Logger;
import app.root.SystemUtil;

import com.hpplay.link.HpplayLinkControl;
import com.hpplay.screenread.screenread;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@TargetApi(16)
@SuppressLint("NewApi")
public class ScreenCastThread extends Thread {
    /**
     * Used for the Wi-Fi service in buildSessionInfo, the display service on API 19–20, and the
     * SystemUtil checks in run that choose audio and capture paths.
     */
    Context context;
    /**
     * Builds the dictionary sent as the body of POST /stream before any video. deviceId is the
     * Wi-Fi MAC with colons removed, parsed as base 16, so 0a:1b:2c:3d:4e:5f becomes
     * 0x0a1b2c3d4e5f. A MAC that is not hex makes Long.parseLong throw NumberFormatException,
     * which the IOException handlers around the callers do not catch. The remaining entries are
     * fixed values.
     */
    private PlistDict buildSessionInfo() {
        PlistDict deviceDict = new PlistDict();
        WifiManager wifiManager = (WifiManager) this.context.getSystemService("wifi");
        deviceDict.put("deviceId", Long.parseLong(wifiManager.getConnectionInfo().getMacAddress().replace(":", ""), 16));
        deviceDict.put("latencyMs", 90L);
        deviceDict.put("sessionID", 12345678L);
        deviceDict.put("version", "150.33");

        // Each entry is a dictionary with only a name key, built by createNamedNode; the names are
        // sent as they stand and carry no values.
        PlistNode[] fpsInfoItems = new PlistNode[8];
        fpsInfoItems[0] = this.createNamedNode("SubS");
        fpsInfoItems[1] = this.createNamedNode("B4En");
        fpsInfoItems[2] = this.createNamedNode("EnDp");
        fpsInfoItems[3] = this.createNamedNode("IdEn");
        fpsInfoItems[4] = this.createNamedNode("IdDp");
        fpsInfoItems[5] = this.createNamedNode("EQDp");
        fpsInfoItems[6] = this.createNamedNode("QueF");
        fpsInfoItems[7] = this.createNamedNode("Sent");
        deviceDict.put("fpsInfo", new PlistArray(fpsInfoItems));

        PlistNode[] timestampInfoItems = new PlistNode[7];
        timestampInfoItems[0] = this.createNamedNode("SubSu");
        timestampInfoItems[1] = this.createNamedNode("BePxT");
        timestampInfoItems[2] = this.createNamedNode("AfPxT");
        timestampInfoItems[3] = this.createNamedNode("BefEn");
        timestampInfoItems[4] = this.createNamedNode("EmEnc");
        timestampInfoItems[5] = this.createNamedNode("QueFr");
        timestampInfoItems[6] = this.createNamedNode("SndFr");
        deviceDict.put("timestampInfo", new PlistArray(timestampInfoItems));

        return deviceDict;
    }

    /**
     * Receiver description. It supplies the size and refresh rate at construction, the IP, RAOP
     * and mirror ports, and the link name used in request headers. run returns at once when it is
     * null, and connectRtsp stores the discovered mirror port back into it.
     */
    private DeviceInfo2 castDevice;
    /**
     * True while the virtual display is running. DisplayCallback sets it, either stop callback
     * clears it, and recordVirtualDisplay polls it every 100 ms before pumping frames.
     */
    private boolean resumed;
    /**
     * 128-byte little-endian header that starts every packet on the mirror socket. Each sender
     * rewrites only the leading bytes (24 for media, 16 or 6 for status) and then sends all 128.
     * The remaining bytes therefore carry whatever earlier writes left there, including the crop
     * floats that writeHeader stores.
     */
    private ByteBuffer headerBuffer;
    /**
     * 4-byte big-endian NAL length that takes the place of the Annex B start code. It is filled
     * and then cleared, so position 0 and limit 4 cover the value when it is written.
     */
    private ByteBuffer lengthBuffer;
    /**
     * AES/CBC/NoPadding encryptor set up by requestStreamInfo. Only update is called on it, so the
     * chaining state carries from one IDR frame to the next, and frames are encrypted in the order
     * they are sent.
     */
    private Cipher cipher;
    /**
     * Staging buffers for encrypted IDR frames. With mobileLimit 2, this buffer and frameBuffer
     * are allocated once at 3 MiB and reused; with mobileLimit 1, both are reallocated at the
     * frame's size for every IDR frame.
     */
    private ByteBuffer encryptedBuffer;
    /**
     * Starts at 60 and is replaced by the receiver's refresh rate, truncated to int, when
     * castDevice is given; it becomes the encoder's frame-rate key.
     */
    private int frameRate;
    private int bitrate;
    private int density;
    /**
     * Sent as X-LeLink-Device-ID in every request; the constructor sets it from
     * SystemUtil.versionTag, and deviceName from SystemUtil.sessionTag.
     */
    private String deviceId;
    private String deviceName;
    /**
     * Capture threads. run starts projectionThread on API 21 and up and kkThread on API 19–20 when
     * the app is not system uid, and restartEncoder replaces encoderThread; quitCast signals each
     * one that is set.
     */
    private KitKatCaptureThread kkThread;
    private EncoderThread encoderThread;
    private ProjectionThread projectionThread;
    /**
     * Encoded and announced video size. requestStreamInfo sets it from the receiver's reply and
     * the local size, and prepareEncoder's retry may reset it to the local size.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Capture size. After requestStreamInfo succeeds it equals the video size, and writeHeader
     * fits the video's aspect ratio into it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Local screen size as the caller gave it. The sizing code swaps width and height so that the
     * longer side becomes the width.
     */
    private int sourceWidth;
    private int sourceHeight;
    /**
     * Encoder input surface, written by prepareEncoder or EncoderThread and passed to the virtual
     * display, so the display renders straight into the encoder.
     */
    private Surface inputSurface;
    /**
     * Set only by quitCast. pumpFrames reads it on every loop pass, unlike its boolean parameter,
     * which is a copy taken when the call starts.
     */
    private AtomicBoolean stopped;
    /**
     * Set by connectRtsp once it has parsed a reply; run polls it every 100 ms before connecting
     * the mirror socket.
     */
    private boolean mirrorReady;

    /**
     * Plaintext copy of an IDR frame without its start code; cipherUpdate encrypts it in place.
     */
    private byte[] frameBuffer;
    /**
     * Encoder for the API 21+ path. prepareEncoder creates it, recordVirtualDisplay drains it, and
     * releaseEncoder is where it is released.
     */
    private MediaCodec encoder;
    /**
     * One BufferInfo shared by every dequeueOutputBuffer call; releaseBuffers sets it to null.
     */
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Mirror data socket, opened by connectMirrorSocket. A 403 or 453 reply closes it, and
     * closeStreams closes and clears it.
     */
    private Socket socket;
    /**
     * Descriptor taken from socket; inputStream and outputStream both sit on it, and quitCast
     * closes it before closeStreams runs.
     */
    private ParcelFileDescriptor descriptor;
    private FileOutputStream outputStream;
    private DisplayManager displayManager;
    private ParcelFileDescriptor.AutoCloseInputStream inputStream;
    /**
     * Set when the 200 reply to GET /stream.xml contains the text happycast; it turns on IDR
     * encryption in both send loops.
     */
    private boolean happycastEnabled;
    private AudioCastThread audioThread;
    /**
     * Set on a 403 or 453 reply, on any exception in requestStreamInfo, or when the mirror socket
     * fails to connect. run ends the session when it is set after negotiation.
     */
    private boolean serverBusy;
    /**
     * run waits on this flag after calling requestStreamInfo. It becomes true when
     * requestStreamInfo reaches its end, which the 401 and 453 paths skip, and quitCast resets it.
     */
    private boolean authFinished;
    /**
     * Native screen reader used by KitKatCaptureThread below API 21; quitCast also closes it at
     * those API levels.
     */
    private screenread screenRead;
    /**
     * MirrorHandler bound to this object; the virtual display and projection callbacks are
     * delivered through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler;

    /**
     * Takes the bitrate, display density, context, receiver and local screen size. The capture
     * size starts equal to the receiver's video size; when castDevice is null both stay 0, but run
     * then returns before using them.
     */
    public ScreenCastThread(int bitrate, int density, Context context, DeviceInfo2 castDevice, int width, int height) {
        super("ScreenCast");
        this.frameRate = 60;
        this.screenWidth = 720;
        this.screenHeight = 1280;
        this.stopped = new AtomicBoolean(false);
        this.bufferInfo = new MediaCodec.BufferInfo();
        this.socket = null;
        this.resumed = false;
        this.deviceId = "";
        this.deviceName = "";
        this.happycastEnabled = false;
        this.serverBusy = false;
        this.authFinished = false;
        this.screenRead = screenread.getInstance();
        this.handler = new MirrorHandler(this);
        this.castDevice = castDevice;
        if (castDevice != null) {
            this.videoWidth = castDevice.getWidth();
            this.videoHeight = castDevice.getHeight();
            this.frameRate = (int) castDevice.getRefreshRate();
        }

        this.bitrate = bitrate;
        this.density = density;
        this.context = context;
        // The length prefix is big-endian and the header is little-endian; both are direct buffers
        // reused for every packet.
        this.lengthBuffer = ByteBuffer.allocateDirect(4).order(ByteOrder.BIG_ENDIAN);
        this.headerBuffer = ByteBuffer.allocateDirect(128).order(ByteOrder.LITTLE_ENDIAN);
        this.resumed = false;
        this.screenWidth = this.videoWidth;
        this.screenHeight = this.videoHeight;
        this.sourceWidth = width;
        this.sourceHeight = height;
        this.deviceId = SystemUtil.versionTag;
        this.deviceName = SystemUtil.sessionTag;
        Logger.info("ScreenCast", width + "x" + height + "*" + density + "@" + bitrate);
        // The display service is needed only by EncoderThread, which creates its virtual display
        // without MediaProjection. It is fetched only when SystemUtil.isLollipopOrLater is false
        // on API 19 or later; otherwise displayManager stays null.
        if (!SystemUtil.isLollipopOrLater() && Build.VERSION.SDK_INT >= 19) {
            this.displayManager = (DisplayManager) this.context.getSystemService("display");
        }

    }

    /**
     * Flushes, stops and releases the encoder, each step in its own try so a failure in one still
     * lets the later steps run. It does nothing when encoder is already null and is synchronized
     * with quitCast and connectMirrorSocket.
     */
    private synchronized void releaseEncoder() {
        Logger.debug("ScreenCast", "~~~~~~~Encoder~~~~~~~release~~~~~~~~");
        if (this.encoder != null) {
            try {
                this.encoder.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                this.encoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                this.encoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.encoder = null;
        }

    }


    /**
     * Fills headerBuffer but sends nothing. It fits a rectangle with the video's aspect ratio
     * inside the capture size, centres it, and stores the video size and crop rectangle as floats
     * at offsets 40–63. The next media header overwrites only bytes 0–23, so these values travel
     * with it. For capture 720x1280 and video 1280x720 the capture is narrower: the crop is 720 by
     * 405, and startY is (1280-405)/2 = 437.
     */
    private void writeHeader() {
        float screenProportion = (float) this.screenWidth / (float) this.screenHeight;
        float videoProportion = (float) this.videoWidth / (float) this.videoHeight;
        Logger.info("ScreenCast", "screenProportion=" + screenProportion + ",videoProportion=" + videoProportion);
        int cropHeight;
        int inputWidth;
        // A capture wider than the video keeps the full height and narrows the width; otherwise it
        // keeps the full width and reduces the height.
        if (screenProportion > videoProportion) {
            cropHeight = this.screenHeight;
            inputWidth = (int) ((float) cropHeight * videoProportion);
        } else {
            inputWidth = this.screenWidth;
            cropHeight = (int) ((float) inputWidth / videoProportion);
        }

        int startX = (this.screenWidth - inputWidth) / 2;
        int startY = (this.screenHeight - cropHeight) / 2;
        // Offsets 0–39 are zeroed except for the short 4 at offset 6.
        this.headerBuffer.position(0);
        this.headerBuffer.putInt(0);
        this.headerBuffer.putShort((short) 0);
        this.headerBuffer.putShort((short) 4);
        this.headerBuffer.putLong(0L);
        this.headerBuffer.putLong(0L);
        this.headerBuffer.putInt(0);
        this.headerBuffer.putInt(0);
        this.headerBuffer.putInt(0);
        this.headerBuffer.putInt(0);
        this.headerBuffer.putFloat((float) this.videoWidth);
        this.headerBuffer.putFloat((float) this.videoHeight);
        this.headerBuffer.putFloat((float) startX);
        this.headerBuffer.putFloat((float) startY);
        this.headerBuffer.putFloat((float) inputWidth);
        this.headerBuffer.putFloat((float) cropHeight);
        this.headerBuffer.putInt(0);
        this.headerBuffer.putInt(0);
        Logger.info("ScreenCast", "addmHeaderBits:" + startX + "," + startY + "," + inputWidth + "," + cropHeight);
    }

    /**
     * Signals the current EncoderThread to stop without waiting for it to exit, then starts a new
     * one at the current capture size and density.
     */
    final void restartEncoder() {
        this.stopEncoderThread();
        this.encoderThread = new EncoderThread(this.screenWidth, this.screenHeight, this.density);
        this.encoderThread.start();
    }

    /**
     * Only sets the flag; the thread leaves pumpFrames at its next loop check and then releases
     * its own display and codec.
     */
    private void stopEncoderThread() {
        if (this.encoderThread != null) {
            this.encoderThread.requestStop();
            this.encoderThread = null;
        }

    }

    /**
     * Builds the XML plist body of the RTSP GET /stream request from the DeviceInfo3 getters. Each
     * value is placed between string tags as it is, and lines end with CRLF.
     */
    private String buildPlistXml(DeviceInfo3 deviceInfo) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n<plist version=\"1.0\">\r\n<dict>\r\n<key>clientinfo</key>\r\n<array>\r\n<dict>\r\n<key>name</key>\r\n<string>" + deviceInfo.getName() + "</string>\r\n<key>mac</key>\r\n<string>" + deviceInfo.getMac() + "</string>\r\n<key>model</key>\r\n<string>" + deviceInfo.getModel() + "</string>\r\n<key>ver</key>\r\n<string>" + deviceInfo.getVersion() + "</string>\r\n<key>imei</key>\r\n<string>" + deviceInfo.getImei() + "</string>\r\n<key>idfa</key>\r\n<string>" + deviceInfo.getIdfa() + "</string>\r\n<key>ip</key>\r\n<string>" + deviceInfo.getIp() + "</string>\r\n<key>cpu</key>\r\n<string>" + deviceInfo.getCpu() + "</string>\r\n<key>mem</key>\r\n<string>" + deviceInfo.getMem() + "</string>\r\n<key>router</key>\r\n<string>" + deviceInfo.getRouter() + "</string>\r\n</dict>\r\n</array>\r\n</dict>\r\n</plist>\r\n";
        return xml;
    }

    // Writes the timestamp at offset 8 as a 32.32 fixed-point value (fraction, then seconds).
    private void writeTimestamp(long timeMicros) {
        // Callers must have written exactly the first 8 header bytes before calling; the assertion
        // checks this only when assertions are enabled.
        assert this.headerBuffer.position() == 8;

        // Example: 3,500,000 µs gives seconds 3 and fraction 500,000, which scaling by 2^32/10^6
        // turns into 2,147,483,648, half of 2^32.
        long seconds = timeMicros / 1000L / 1000L;
        long fraction = timeMicros % 1000000L;
        long fractionFixed = (long) ((double) fraction * 4294.967296D) & -1L;
        // The first int written is the low 32 bits of this combined value, which is the fraction.
        // The second is the low 32 bits of the seconds.
        long fractionLong = seconds << 32 | fractionFixed;
        this.headerBuffer.putInt((int) fractionLong);
        this.headerBuffer.putInt((int) seconds);
    }

    /**
     * Drains an encoder and writes its output to the mirror socket. The loop ends on the stopped
     * argument, the shared stopped flag, or the running EncoderThread's stop request. A format
     * change sends the session POST and a config packet built from csd-0 and csd-1. Each encoded
     * buffer after that goes out as header, 4-byte length and NAL body; SPS units are dropped, and
     * IDR units are encrypted when happycast is on. Status headers go out every one and every two
     * seconds. A write failure broadcasts disconnectdevice and returns, and mobileLimit chooses
     * how the IDR staging buffers are allocated.
     */
    private void pumpFrames(MediaCodec encoder, boolean stopped, int mobileLimit) {
        long lastStatusTime = System.currentTimeMillis();
        long lastInfoMessageTime = System.currentTimeMillis();
        ByteBuffer[] encoderOutput = encoder.getOutputBuffers();
        ByteBuffer[] writeBufferArray = new ByteBuffer[3];
        ByteBuffer[] configWrappers = new ByteBuffer[2];

        // The stopped parameter is a copy taken at call time. The live checks are the
        // AtomicBoolean and, when called on an EncoderThread, that thread's volatile
        // stopRequested.
        while (!stopped && !this.stopped.get() && !(Thread.currentThread() instanceof EncoderThread && ((EncoderThread) Thread.currentThread()).stopRequested)) {
            // Waits at most 33,333 µs, about one frame at 30 fps, so the status timers below still
            // fire when the encoder produces nothing.
            int encoderOutputIndex = encoder.dequeueOutputBuffer(this.bufferInfo, 33333L);

            // The codec reports its output format before the first encoded buffer, and the csd
            // buffers of that format hold the SPS and PPS.
            if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat newFormat = encoder.getOutputFormat();
                Logger.info("ScreenCast", "output format changed.\n new format: " + newFormat.toString());

                try {
                    PlistDict deviceDict = this.buildSessionInfo();
                    byte[] buf = PlistEncoder.encode(deviceDict);
                    String airplayUserAgent = "AirPlay/150.33";
                    String contentLen = "" + buf.length;
                    String type = "application/octet-stream";
                    String xmlString = "POST /stream HTTP/1.1\r\nContent-Type: " + type + "\r\nX-LeLink-Device-ID: " + this.deviceId + "\r\n" + "User-Agent: " + airplayUserAgent + "\r\n" + "Content-Length: " + contentLen + "\r\n\r\n";
                    configWrappers[0] = ByteBuffer.allocate(xmlString.length());
                    configWrappers[0].put(xmlString.getBytes());
                    configWrappers[0].position(0);
                    configWrappers[1] = ByteBuffer.allocate(buf.length);
                    configWrappers[1].put(buf);
                    configWrappers[1].position(0);
                    // The gathering write sends header and body in one call. Writes are skipped
                    // without error when the stream is null or closed, so the later steps still
                    // run.
                    if (this.outputStream != null && this.outputStream.getChannel().isOpen()) {
                        this.outputStream.getChannel().write(configWrappers);
                    }

                    try {
                        // Gives the receiver 100 ms after the POST before the config packet; an
                        // interrupt is only logged.
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    // A failed session write ends streaming: the broadcast tells the app, and the
                    // return leaves cleanup to the caller.
                    SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
                    e.printStackTrace();
                    return;
                }

                // Stages the crop data in headerBuffer bytes 40–71 before the config header
                // overwrites bytes 0–23.
                this.writeHeader();

                try {
                    // avcC-style record built from the SPS (csd-0) and PPS (csd-1)
                    ByteArrayOutputStream configBytesOut = new ByteArrayOutputStream();
                    DataOutputStream configDataOut = new DataOutputStream(configBytesOut);
                    // Both csd buffers are treated as starting with a 4-byte start code. Bytes 4–7
                    // are the NAL header, profile, compatibility and level, so spsBytes[5..7] copy
                    // the last three. SPS and PPS are stored without their start codes, each as a
                    // 16-bit length followed by its body.
                    ByteBuffer spsBuffer = newFormat.getByteBuffer("csd-0");
                    int spsLen = spsBuffer.remaining();
                    byte[] spsBytes = new byte[spsLen];
                    // duplicate() reads the bytes without moving the position of the format's own
                    // buffer.
                    spsBuffer.duplicate().get(spsBytes);
                    ByteBuffer ppsBuffer = newFormat.getByteBuffer("csd-1");
                    int ppsLen = ppsBuffer.remaining();
                    byte[] ppsBytes = new byte[ppsLen];
                    ppsBuffer.duplicate().get(ppsBytes);
                    configDataOut.write(1);
                    configDataOut.write(spsBytes[5]);
                    configDataOut.write(spsBytes[6]);
                    configDataOut.write(spsBytes[7]);
                    // In the avcC layout, 255 sets a 4-byte NAL length size and 225 declares one
                    // SPS.
                    configDataOut.write(255);
                    configDataOut.write(225);
                    configDataOut.writeShort(spsLen - 4);
                    configDataOut.write(spsBytes, 4, spsLen - 4);
                    configDataOut.write(1);
                    configDataOut.writeShort(ppsLen - 4);
                    configDataOut.write(ppsBytes, 4, ppsLen - 4);
                    configDataOut.flush();
                    byte[] configBytes = configBytesOut.toByteArray();
                    this.headerBuffer.position(0);
                    // Config header: payload length, then short 1 (frame packets use 0), short
                    // 262, the timestamp and the video size.
                    this.headerBuffer.putInt(configBytes.length);
                    this.headerBuffer.putShort((short) 1);
                    this.headerBuffer.putShort((short) 262);
                    long timestamp = System.nanoTime() / 1000L;
                    this.writeTimestamp(timestamp);
                    this.headerBuffer.putFloat((float) this.videoWidth);
                    this.headerBuffer.putFloat((float) this.videoHeight);
                    // Rewinding and resetting the limit makes the whole 128-byte buffer the first
                    // gather element, whatever position or limit a previous write left.
                    this.headerBuffer.position(0);
                    this.headerBuffer.limit(this.headerBuffer.capacity());
                    configWrappers[0] = this.headerBuffer;
                    configWrappers[1] = ByteBuffer.allocate(configBytes.length);
                    configWrappers[1].put(configBytes);
                    configWrappers[1].position(0);
                    if (this.outputStream != null && this.outputStream.getChannel().isOpen()) {
                        this.outputStream.getChannel().write(configWrappers);
                    }
                } catch (IOException e) {
                    SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
                    e.printStackTrace();
                    return;
                }
            } else if (encoderOutputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutput = encoder.getOutputBuffers();
            } else if (encoderOutputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (encoderOutputIndex >= 0) {
                    // Indexes the array from getOutputBuffers, which is refreshed on
                    // INFO_OUTPUT_BUFFERS_CHANGED.
                    ByteBuffer realData = encoderOutput[encoderOutputIndex];
                    // Byte 4 follows the 4-byte start code and is the NAL header. Masking with 15
                    // keeps its low four bits, which give 7 for an SPS unit and 5 for an IDR
                    // slice.
                    byte key = (byte) (realData.get(4) & 15);
                    // SPS units were already sent in the config packet, so they are skipped here
                    // after their buffer is returned to the codec.
                    if (key == 7) {
                        Logger.info("ScreenCast", "sps pps len = " + this.bufferInfo.size);
                        realData.clear();
                        encoder.releaseOutputBuffer(encoderOutputIndex, false);
                        continue;
                    }

                    this.headerBuffer.position(0);
                    // The header's length is the full buffer size, which equals the 4-byte length
                    // prefix plus the size-4 body bytes that follow.
                    this.headerBuffer.putInt(this.bufferInfo.size);
                    this.headerBuffer.putShort((short) 0);
                    this.headerBuffer.putShort((short) 262);
                    long timestamp = System.nanoTime() / 1000L;
                    this.writeTimestamp(timestamp);
                    this.headerBuffer.putFloat((float) this.videoWidth);
                    this.headerBuffer.putFloat((float) this.videoHeight);
                    this.headerBuffer.position(0);
                    this.headerBuffer.limit(this.headerBuffer.capacity());
                    ByteOrder order = realData.order();
                    realData.order(ByteOrder.BIG_ENDIAN);
                    // Reads the start code as a big-endian int, where 1 means 00 00 00 01. The
                    // read leaves the position just past it, so only the NAL body is sent.
                    int nalLenInHeader = realData.getInt();
                    // Any other prefix ends streaming after the buffer is returned; this path
                    // sends no disconnect broadcast.
                    if (nalLenInHeader != 1) {
                        Logger.error("ScreenCast", "did not receive expected annex b mHeader");
                        realData.clear();
                        encoder.releaseOutputBuffer(encoderOutputIndex, false);
                        return;
                    }

                    // Bounds the body at offset plus size, so bytes past the encoded unit are not
                    // sent.
                    realData.limit(this.bufferInfo.offset + this.bufferInfo.size);
                    realData.order(order);
                    // The clear, put, clear sequence leaves position 0 and limit 4 around the
                    // value, ready for the write. Example: a 1,029-byte unit gives header length
                    // 1,029 and a prefix of 1,025.
                    this.lengthBuffer.clear();
                    this.lengthBuffer.putInt(this.bufferInfo.size - 4);
                    this.lengthBuffer.clear();
                    writeBufferArray[0] = this.headerBuffer;
                    writeBufferArray[1] = this.lengthBuffer;
                    if (!this.happycastEnabled) {
                        writeBufferArray[2] = realData;
                    } else {
                        // Only IDR slices (type 5) are encrypted; all other units go out
                        // unchanged.
                        if (key != 5) {
                            writeBufferArray[2] = realData;
                        } else {
                            // IDR frames are partly encrypted when the receiver speaks happycast
                            if (mobileLimit == 2 && this.encryptedBuffer == null) {
                                // With mobileLimit 2, both 3 MiB buffers are allocated on the
                                // first IDR frame and reused after that.
                                this.encryptedBuffer = ByteBuffer.allocate(3145728);
                                this.frameBuffer = new byte[3145728];
                            }

                            // With mobileLimit 1, frameBuffer is sized to exactly the unit minus
                            // its start code.
                            int dataSize = this.bufferInfo.size;
                            if (mobileLimit == 1) {
                                this.frameBuffer = new byte[dataSize - 4];
                            }

                            // Skips the start code so that frameBuffer holds the NAL header and
                            // the body.
                            realData.position(4);
                            realData.get(this.frameBuffer, 0, dataSize - 4);
                            // Example: dataSize 1,029 gives nalDataSize (1,024 / 32) * 16 = 512,
                            // so bytes 1–512 of the copy are encrypted and the rest stay plain.
                            // The result is a multiple of 16, as NoPadding requires; units of 36
                            // bytes or fewer give 0.
                            int nalDataSize = (dataSize - 5) / 32 * 16;
                            // Encrypts in place starting at index 1, which leaves the NAL header
                            // byte readable.
                            this.cipherUpdate(this.frameBuffer, 1, nalDataSize, this.frameBuffer, 1);
                            if (mobileLimit == 1) {
                                this.encryptedBuffer = ByteBuffer.allocate(dataSize);
                            }

                            // Clear, put and flip leave the encrypted copy between position 0 and
                            // dataSize - 4, so exactly that many bytes are written.
                            this.encryptedBuffer.clear();
                            if (mobileLimit == 1) {
                                this.encryptedBuffer.put(this.frameBuffer);
                            } else if (mobileLimit == 2) {
                                this.encryptedBuffer.put(this.frameBuffer, 0, dataSize - 4);
                            }

                            this.encryptedBuffer.flip();
                            writeBufferArray[2] = this.encryptedBuffer;
                        }
                    }

                    // On a failed write the buffer is still returned to the codec before leaving,
                    // because the codec owns output buffers until releaseOutputBuffer is called.
                    try {
                        if (this.outputStream != null && this.outputStream.getChannel().isOpen()) {
                            this.outputStream.getChannel().write(writeBufferArray);
                        }
                    } catch (IOException e) {
                        realData.clear();
                        encoder.releaseOutputBuffer(encoderOutputIndex, false);
                        SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
                        e.printStackTrace();
                        return;
                    }

                    // Returns the output buffer so that the codec can reuse it for later output.
                    realData.clear();
                    encoder.releaseOutputBuffer(encoderOutputIndex, false);
                }

            }

            // About once a second, sends a header with length 0 and short 5 at offset 4; only the
            // first six bytes are rewritten.
            if (System.currentTimeMillis() > lastStatusTime + 1000L) {
                this.headerBuffer.position(0);
                this.headerBuffer.putInt(0);
                this.headerBuffer.putShort((short) 5);
                this.headerBuffer.position(0);
                this.headerBuffer.limit(this.headerBuffer.capacity());

                try {
                    if (this.outputStream != null && this.outputStream.getChannel().isOpen()) {
                        this.outputStream.getChannel().write(this.headerBuffer);
                    }
                } catch (IOException e) {
                    Logger.info("ScreenCast", "recordVirtualDisplay error");
                    SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
                    e.printStackTrace();
                    return;
                }

                lastStatusTime = System.currentTimeMillis();
            }

            // Every two seconds, sends a header with length 0, shorts 2 and 30, and the current
            // timestamp; the first 16 bytes are rewritten.
            if (System.currentTimeMillis() > lastInfoMessageTime + 2000L) {
                this.headerBuffer.position(0);
                this.headerBuffer.putInt(0);
                this.headerBuffer.putShort((short) 2);
                this.headerBuffer.putShort((short) 30);
                long timestamp = System.nanoTime() / 1000L;
                this.writeTimestamp(timestamp);
                this.headerBuffer.position(0);
                this.headerBuffer.limit(this.headerBuffer.capacity());

                try {
                    if (this.outputStream != null && this.outputStream.getChannel().isOpen()) {
                        this.outputStream.getChannel().write(this.headerBuffer);
                    }
                } catch (IOException e) {
                    Logger.info("ScreenCast", "recordVirtualDisplay error");
                    SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
                    e.printStackTrace();
                    return;
                }

                lastInfoMessageTime = System.currentTimeMillis();
            }
        }

    }

    /**
     * Agrees on stream settings over the mirror socket by sending GET /stream.xml and handling one
     * read of up to 2048 bytes. A 200 reply may enable happycast and sets the video and capture
     * sizes from the plist body. A 401 reply hands off to sendScreenCode. 403 and 453 mark the
     * server busy and close the socket. Every path except 401 and 453 ends by setting
     * authFinished, which releases run's wait.
     */
    @SuppressLint("SimpleDateFormat")
    private void requestStreamInfo(String authorization) {
        // The same time string is sent as the Stream-Time header and is used to derive the IV
        // below.
        SimpleDateFormat streamTimeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String time = streamTimeStampFormat.format(date);
        // The key comes from a fixed string and the IV from the time string, both through
        // SystemUtil.md5Bytes. AES needs a 16-, 24- or 32-byte key and a 16-byte IV; otherwise
        // init throws and initCipher only logs the error.
        this.initCipher(SystemUtil.md5Bytes("Happycast/1.0"), SystemUtil.md5Bytes(time));
        // run passes null, so the first request has no Authorization header; replayAuthorization
        // supplies a value.
        String auth = authorization == null ? "Content-Length: 0" : "Content-Length: 0\r\nAuthorization: " + authorization;

        try {
            byte[] buffer = new byte[2048];
            String sHeader = "GET /stream.xml HTTP/1.1\r\nX-LeLink-Device-ID: " + this.deviceId + "\r\n" +
                    "X-LeLink-Device-Name: " + this.deviceName + "\r\n" +
                    "X-LeLink-ProtocolVersion: 0\r\n" +
                    "X-LeLink-Client-Name: " + this.castDevice.getHpplayLinkName() + "\r\n" +
                    "Stream-Time: " + time + "\r\n" +
                    "User-Agent: Happycast/1.0\r\n" +
                    "DeviceType: Android\r\n" +
                    auth + "\r\nHpplay:happyplay\r\n\r\n";
            // When outputStream is null, nothing is sent or read, and control falls through to set
            // authFinished.
            if (this.outputStream != null) {
                this.outputStream.write(sHeader.getBytes());
                this.outputStream.flush();
                // A read of -1 at end of stream makes the String constructor throw, and the outer
                // catch turns that into serverBusy.
                int len = this.inputStream.read(buffer);
                Logger.info("ScreenCast", "len=" + len + "\r\n");
                String result = new String(buffer, 0, len);
                Logger.info("ScreenCast", "len=" + len + "\r\n" + result);
                String[] headers = result.split("\r\n");
                if (headers.length > 0) {
                    String firstLine = headers[0];
                    // The status is found by a substring search in the first line.
                    if (firstLine.contains("200")) {
                        // Set false here and true at the end of the method, so a 200 reply
                        // releases run only after the sizes below are stored.
                        this.authFinished = false;
                        if (result.contains("happycast")) {
                            this.happycastEnabled = true;
                        }

                        // The plist body is whatever this single read returned after the blank
                        // line that ends the headers.
                        int startIndex = result.indexOf("\r\n\r\n");
                        int content_len = len - startIndex - 4;
                        byte[] content = new byte[content_len];
                        System.arraycopy(buffer, startIndex + 4, content, 0, content_len);

                        try {
                            PlistDict plistRoot = (PlistDict) PlistReader.parse(content);
                            if (plistRoot != null) {
                                // width and height must be PlistInteger entries. A missing key or
                                // another type throws, the catch logs it, and any size already
                                // assigned is kept.
                                this.screenWidth = ((PlistInteger) plistRoot.get("width")).intValue();
                                int remoteHeight = ((PlistInteger) plistRoot.get("height")).intValue();
                                this.screenHeight = remoteHeight;
                                this.videoWidth = this.screenWidth;
                                this.videoHeight = remoteHeight;
                                // longer side of the receiver and of the local screen
                                int remoteMax = remoteHeight > this.screenWidth ? remoteHeight : this.screenWidth;
                                int sourceMax = this.sourceWidth > this.sourceHeight ? this.sourceWidth : this.sourceHeight;
                                // Examples: receiver 1920x1080 with local 720x1280 is larger, so
                                // the video becomes 1280x720. Receiver 1280x720 with local
                                // 1080x1920 has sourceMax 1920, giving 1920x1080. Receiver
                                // 1920x1080 with local 1080x2340 falls to the last branch and
                                // gives 2340x1080.
                                if (remoteMax > sourceMax) {
                                    if (this.sourceHeight > this.sourceWidth) {
                                        this.videoWidth = this.sourceHeight;
                                        this.videoHeight = this.sourceWidth;
                                    } else {
                                        this.videoWidth = this.sourceWidth;
                                        this.videoHeight = this.sourceHeight;
                                    }
                                } else if (sourceMax != 1280) {
                                    if (sourceMax != 1920) {
                                        if (this.sourceHeight > this.sourceWidth) {
                                            this.videoWidth = this.sourceHeight;
                                            this.videoHeight = this.sourceWidth;
                                        } else {
                                            this.videoWidth = this.sourceWidth;
                                            this.videoHeight = this.sourceHeight;
                                        }
                                    } else {
                                        this.videoWidth = 1920;
                                        this.videoHeight = 1080;
                                    }
                                } else {
                                    this.videoWidth = 1280;
                                    this.videoHeight = 720;
                                }

                                // The cap applies only when both sides exceed 1920x1080, so
                                // 2340x1080 passes unchanged because its height is not above 1080.
                                if (this.videoWidth > 1920 && this.videoHeight > 1080) {
                                    this.videoWidth = 1920;
                                    this.videoHeight = 1080;
                                }

                                // The capture size follows the video size, so writeHeader later
                                // sees equal aspect ratios and a crop that covers the frame.
                                this.screenWidth = this.videoWidth;
                                this.screenHeight = this.videoHeight;
                            }
                        } catch (Exception e) {
                            Logger.error("ScreenCast", "Error during register" + e);
                        }
                    } else if (firstLine.contains("401")) {
                        HpplayLinkControl.getInstance().sendScreenCode(new AuthCodeCallback(this));
                        return;
                    } else if (firstLine.contains("403")) {
                        this.serverBusy = true;
                        if (this.socket != null) {
                            try {
                                this.socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.forbidden");
                    } else if (firstLine.contains("453")) {
                        this.serverBusy = true;
                        if (this.socket != null) {
                            try {
                                this.socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.connectoccupy");
                        Logger.debug("ScreenCast", "--connectRefuse--");
                        HpplayLinkControl.getInstance().connectRefuse(3);
                        this.authFinished = false;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a failed write or an empty read, marks the server busy;
            // authFinished is still set below so that run can react.
            this.serverBusy = true;
            e.printStackTrace();
        }

        this.authFinished = true;
    }

    /**
     * Re-sends GET /stream.xml with an Authorization value that SystemUtil.prefixedMd5Hex derives
     * from the given code. It runs requestStreamInfo on the calling thread, which also rebuilds
     * the cipher from a new time string.
     */
    final void replayAuthorization(String authorization) {
        Logger.error("---replayAuthorization---", "----------");
        this.requestStreamInfo(SystemUtil.prefixedMd5Hex(authorization));
    }

    /**
     * Sends GET /stream on a short-lived socket to the receiver's RAOP port and reads the mirror
     * data port from the plist reply. Returns 0 when the reply body parsed and mirrorReady is set,
     * and 2 on a 401 reply after handing over the screen-code callback. Returns 1 on a 453 reply,
     * when castDevice is missing or has no RAOP port, or on any exception. The finally block
     * closes this socket and its streams in every case.
     */
    final int connectRtsp(String authorization) {
        Socket rtspSocket = null;
        FileOutputStream rtspOutputStream = null;
        ParcelFileDescriptor.AutoCloseInputStream rtspInputStream = null;

        try {
            rtspSocket = new Socket();
            if (this.castDevice != null && this.castDevice.getRaopPort() >= 1) {
                // Uses a 5-second connect timeout; a timeout or refusal throws into the catch, and
                // the method returns 1.
                rtspSocket.connect(new InetSocketAddress(this.castDevice.getDeviceIp(), this.castDevice.getRaopPort()), 5000);
                ParcelFileDescriptor rtspDescriptor = ParcelFileDescriptor.fromSocket(rtspSocket);
                rtspInputStream = new ParcelFileDescriptor.AutoCloseInputStream(rtspDescriptor);
                FileDescriptor rtspFd = rtspDescriptor.getFileDescriptor();
                rtspOutputStream = new FileOutputStream(rtspFd);
                // The header is left out entirely when authorization is null, which is how run
                // calls this method.
                String authString = "";
                if (authorization != null) {
                    authString = "Authorization: " + authorization + "\r\n";
                }

                String xmlString = "";
                if (SystemUtil.deviceInfo != null) {
                    xmlString = this.buildPlistXml(SystemUtil.deviceInfo);
                }

                if (xmlString == null) {
                    xmlString = "";
                }

                byte[] buffer = new byte[2048];
                // Content-Length counts the bytes of the XML body, not its characters, and that
                // body is appended after the blank line.
                String sHeader = "GET /stream RTSP/1.0\r\nX-LeLink-Device-ID: " + this.deviceId + "\r\n" +
                        "X-LeLink-Device-Name: " + this.deviceName + "\r\n" +
                        "X-LeLink-ProtocolVersion: 0\r\n" +
                        "X-LeLink-Client-Name: " + this.castDevice.getHpplayLinkName() + "\r\n" +
                        authString +
                        "Content-Length: " + xmlString.getBytes().length + "\r\n" +
                        "Hpplay:happyplay\r\n\r\n";
                if (xmlString.length() > 0) {
                    sHeader = sHeader + xmlString;
                }

                rtspOutputStream.write(sHeader.getBytes());
                int len = rtspInputStream.read(buffer);
                String result = new String(buffer, 0, len);
                Logger.debug("ScreenCast", "----" + result);
                // Both codes are searched for anywhere in the reply text.
                if (result.contains("453")) {
                    this.serverBusy = true;
                    // This closes the mirror socket field. It is still null on run's call, because
                    // run calls connectRtsp before connectMirrorSocket; the RTSP socket itself is
                    // closed in finally.
                    if (this.socket != null) {
                        try {
                            this.socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.connectoccupy");
                    Logger.debug("ScreenCast", "--connectRefuse--");
                    HpplayLinkControl.getInstance().connectRefuse(3);
                    this.authFinished = false;
                    return 1;
                }

                if (result.contains("401")) {
                    HpplayLinkControl.getInstance().sendScreenCode(new AuthCodeRelayCallback(this));
                    return 2;
                }

                // Extracts the body the same way requestStreamInfo does: everything after the
                // blank line in the single read.
                int startIndex = result.indexOf("\r\n\r\n");
                int sh_len = len - startIndex - 4;
                byte[] sh = new byte[sh_len];
                System.arraycopy(buffer, startIndex + 4, sh, 0, sh_len);
                PlistDict plistRoot = (PlistDict) PlistReader.parse(sh);
                if (plistRoot != null) {
                    // Only the first entry of streams is read. Its dataPort becomes the mirror
                    // port, with 7100 when that entry has no dataPort. When streams or its first
                    // entry is null, the port stays 0 and the device's mirror port is not updated.
                    PlistArray streams = (PlistArray) plistRoot.get("streams");
                    int port_mirror = 0;
                    if (streams != null) {
                        PlistDict stream1 = (PlistDict) streams.get(0);
                        if (stream1 != null) {
                            PlistInteger dataPort = (PlistInteger) stream1.get("dataPort");
                            if (dataPort != null) {
                                port_mirror = dataPort.intValue();
                            } else {
                                port_mirror = 7100;
                            }
                        }
                    }

                    if (port_mirror != 0) {
                        this.castDevice.setMirrorPort(port_mirror);
                        this.mirrorReady = true;
                    }
                }

                // mirrorReady is set even when no port was found; run then checks the device's
                // stored mirror port and rejects values below 1.
                this.mirrorReady = true;
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rtspInputStream != null) {
                try {
                    rtspInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (rtspOutputStream != null) {
                try {
                    rtspOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (rtspSocket != null) {
                try {
                    rtspSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return 1;
    }

    /**
     * Drops the frame staging buffers and the shared BufferInfo. headerBuffer and lengthBuffer are
     * set to null only on API 20 and above; below that they are only cleared.
     */
    private void releaseBuffers() {
        try {
            this.frameBuffer = null;
            this.bufferInfo = null;
            if (this.encryptedBuffer != null) {
                this.encryptedBuffer.clear();
                this.encryptedBuffer = null;
            }

            if (this.headerBuffer != null) {
                this.headerBuffer.clear();
                if (Build.VERSION.SDK_INT >= 20) {
                    this.headerBuffer = null;
                }
            }

            if (this.lengthBuffer != null) {
                this.lengthBuffer.clear();
                if (Build.VERSION.SDK_INT >= 20) {
                    this.lengthBuffer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the output stream, the input stream and the socket in that order. Each field is
     * cleared only when its close succeeds; on an exception the error is logged and the field
     * keeps its value.
     */
    private void closeStreams() {
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
                this.outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (this.inputStream != null) {
            try {
                this.inputStream.close();
                this.inputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (this.socket != null) {
            try {
                this.socket.close();
                this.socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs the API 21+ send loop on the calling thread. It polls resumed every 100 ms; resumed is
     * set only by the display that ProjectionThread creates after prepareEncoder returns, so
     * this.encoder is read after setup. Any exception from pumpFrames becomes a disconnect
     * broadcast.
     */
    private void recordVirtualDisplay(String version) {
        Logger.info("ScreenCast", "recordVirtualDisplay mResume=" + this.resumed);

        while (!this.resumed) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        try {
            this.pumpFrames(this.encoder, this.stopped.get(), 2);
        } catch (Exception e) {
            Logger.error("ScreenCast", "~~~~stream~~~~~" + e.toString());
            SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
        }

    }

    /**
     * Builds a one-entry dictionary that maps name to the given string, for the fpsInfo and
     * timestampInfo arrays.
     */
    private PlistDict createNamedNode(String name) {
        PlistDict node = new PlistDict();
        node.put("name", name);
        return node;
    }

    /**
     * Creates the surface-input H.264 encoder for the API 21+ path at the video size, with a
     * keyframe every 5 seconds. If creation, configure or start fails, it releases the partial
     * encoder and retries once at the local screen size. If the retry fails too, it notifies the
     * mirror listener and broadcasts connectfail. Codec errors are caught inside, so the caller
     * does not see them.
     */
    private void prepareEncoder() throws IOException {
        this.releaseEncoder();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", this.videoWidth, this.videoHeight);
        format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger("bitrate", this.bitrate);
        format.setInteger("frame-rate", this.frameRate);
        format.setInteger("i-frame-interval", 5);
        Logger.debug("ScreenCast", "created video format: " + format);
        boolean er = false;

        try {
            this.encoder = MediaCodec.createEncoderByType("video/avc");
            this.encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            this.inputSurface = this.encoder.createInputSurface();
            Logger.debug("ScreenCast", "created input surface: " + this.inputSurface);
            this.encoder.start();
            er = false;
        } catch (Exception e) {
            Logger.info("ScreenCast", "prepareEncoder error:" + e.toString());
            er = true;
        }

        if (er) {
            // retry with the local screen size
            try {
                this.releaseEncoder();
                // The retry rewrites videoWidth and videoHeight, with the longer local side as
                // width. The virtual display and packet headers made afterwards use this size,
                // while screenWidth and screenHeight keep the negotiated values.
                if (this.sourceHeight > this.sourceWidth) {
                    this.videoWidth = this.sourceHeight;
                    this.videoHeight = this.sourceWidth;
                } else {
                    this.videoWidth = this.sourceWidth;
                    this.videoHeight = this.sourceHeight;
                }

                format = MediaFormat.createVideoFormat("video/avc", this.videoWidth, this.videoHeight);
                format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                format.setInteger("bitrate", this.bitrate);
                format.setInteger("frame-rate", this.frameRate);
                format.setInteger("i-frame-interval", 5);
                Logger.debug("ScreenCast", "created video format: " + format);
                this.encoder = MediaCodec.createEncoderByType("video/avc");
                this.encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                this.inputSurface = this.encoder.createInputSurface();
                Logger.debug("ScreenCast", "created input surface: " + this.inputSurface);
                this.encoder.start();
                er = false;
            } catch (Exception e) {
                Logger.info("ScreenCast", "prepareEncoder error2:" + e.toString());
                er = true;
            }
        }

        if (er) {
            MirrorStateListener listener = SystemUtil.mirrorListener;
            if (listener != null) {
                listener.onMirrorFailed();
            }

            SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.connectfail");
        }

    }

    /**
     * Opens the mirror data socket with a 5-second timeout and wraps its descriptor in the input
     * and output streams that requestStreamInfo and the send loops use. It does nothing when a
     * socket is already set, the device is null, or the port is -1 or lower. A failed connect
     * marks the server busy and reports onMirrorFailed, and socket keeps the unconnected Socket.
     */
    public synchronized void connectMirrorSocket() {
        try {
            if (this.castDevice != null && this.castDevice.getMirrorPort() > -1 && this.socket == null) {
                this.socket = new Socket();
                Logger.debug("ScreenCast", "~~~~~connect~~~~~~~~~" + this.castDevice.getMirrorPort());
                this.socket.connect(new InetSocketAddress(this.castDevice.getDeviceIp(), this.castDevice.getMirrorPort()), 5000);
                // Relative preferences rank bandwidth above latency and latency above connection
                // time.
                this.socket.setPerformancePreferences(1, 2, 3);
                this.descriptor = ParcelFileDescriptor.fromSocket(this.socket);
                this.inputStream = new ParcelFileDescriptor.AutoCloseInputStream(this.descriptor);
                FileDescriptor fd = this.descriptor.getFileDescriptor();
                this.outputStream = new FileOutputStream(fd);
            }
        } catch (IOException e) {
            this.serverBusy = true;
            if (SystemUtil.mirrorListener != null) {
                SystemUtil.mirrorListener.onMirrorFailed();
            }

            e.printStackTrace();
        }

    }

    /**
     * Only logs; no resources are released here.
     */
    @Override
    protected void finalize() throws Throwable {
        Logger.error("ScreenCast", "~~~~finalize~~~~~quitCast");
    }

    /**
     * Runs the session in order: RTSP discovery, the wait for mirrorReady, the mirror socket,
     * negotiation, the wait for authFinished, then capture chosen by API level. Each failure
     * before capture broadcasts disconnectdevice and returns. On API 21 and up the frame loop runs
     * inside this method and finally calls quitCast, also after early returns. On API 20 and below
     * no teardown runs here.
     */
    @Override
    public void run() {
        try {
            int result;
            if (this.castDevice == null) {
                Logger.debug("ScreenCast", "----CastDevice  null----");
                SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
                return;
            }

            // Only result 1 aborts; result 2 (a 401 reply) continues to the wait below, which
            // lasts until mirrorReady is set.
            result = this.connectRtsp(null);
            if (result == 1) {
                Logger.debug("ScreenCast", "----mirrorport  error----");
                SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
                return;
            }

            while (!this.mirrorReady) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Logger.debug("ScreenCast", "------getMirrorPort----~~" + this.castDevice.getMirrorPort());
            // A mirror port below 1 means discovery stored no usable port.
            if (this.castDevice.getMirrorPort() < 1) {
                SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
                return;
            }

            // The mirror socket must be open before requestStreamInfo, which writes and reads
            // through its streams.
            this.connectMirrorSocket();
            this.requestStreamInfo(null);

            while (!this.authFinished) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Logger.info("ScreenCast", "isBserverusing=" + this.serverBusy);
            // serverBusy covers a 403 reply, any exception during negotiation, and a failed mirror
            // connect.
            if (this.serverBusy) {
                Logger.debug("ScreenCast", "------------DISCONNECT_DEVICE----------2-");
                SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
                return;
            }

            // Pauses briefly, then stops any audio or KitKat capture thread this object already
            // holds before starting new ones.
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (this.audioThread != null) {
                this.audioThread.stopCapture();
            }

            if (this.kkThread != null) {
                this.kkThread.requestStop();
            }

            // Below API 19 nothing is captured, and the method ends without teardown.
            if (Build.VERSION.SDK_INT < 19) {
                return;
            }

            // Audio starts only when one of these SystemUtil checks passes, and it sends to the
            // receiver's RAOP port.
            if (SystemUtil.isSystemUid(this.context) || SystemUtil.rootGranted || CapabilityChecker.isSupported() || SystemUtil.isHappyCastPackage(this.context)) {
                this.audioThread = new AudioCastThread(this.context, this.castDevice.getDeviceIp(), this.castDevice.getRaopPort());
                this.audioThread.start();
            }

            if (SystemUtil.mirrorListener != null) {
                SystemUtil.mirrorListener.onMirrorConnected();
            } else {
                SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.mirrorsconnected");
            }

            // Given the return above, this branch means API 21 or later.
            if (Build.VERSION.SDK_INT != 19 && Build.VERSION.SDK_INT != 20) {
                Logger.info("ScreenCast", "Lollipop has none root request,igore");
                // ProjectionThread creates the encoder and virtual display while this thread waits
                // 200 ms and then blocks in recordVirtualDisplay until streaming ends.
                this.projectionThread = new ProjectionThread();
                this.projectionThread.start();

                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                this.recordVirtualDisplay(this.deviceId);
            } else if (SystemUtil.isSystemUid(this.context)) {
                (new MirrorThread(this)).start();

                // A system-uid app on API 19 or 20 hands capture to the thread started above, and
                // run then returns without teardown.
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // Otherwise the native reader captures at 60 fps at the current capture size, with
                // a 5-second keyframe interval.
                this.kkThread = this.new KitKatCaptureThread(60, this.screenWidth, this.screenHeight, this.bitrate, 5);
                this.kkThread.start();

                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // Teardown runs only on API 21 and above, where the send loop ran on this thread and
            // has already returned.
            if (Build.VERSION.SDK_INT > 20) {
                this.quitCast();
            }

        }

    }

    /**
     * Stops audio, the encoder thread, the projection and its display, the native reader (below
     * API 21) and the KitKat thread. It then sets stopped so any pumpFrames loop exits at its next
     * check, closes the descriptor, streams and socket, and releases the encoder and buffers. The
     * mirror listener is notified and then cleared, so a repeated call does not notify it again.
     */
    public synchronized void quitCast() {
        this.authFinished = false;
        if (SystemUtil.mirrorListener != null) {
            SystemUtil.mirrorListener.onMirrorDisconnected();
            SystemUtil.mirrorListener = null;
        }

        Logger.debug("ScreenCast", "~~~~quit~~~");
        if (this.audioThread != null) {
            this.audioThread.stopCapture();
            this.audioThread = null;
        }

        this.stopEncoderThread();
        if (this.projectionThread != null) {
            this.projectionThread.beforeRelease();
            this.projectionThread.release();
        }

        if (Build.VERSION.SDK_INT < 21 && this.screenRead != null) {
            this.screenRead.close();
        }

        if (this.kkThread != null) {
            this.kkThread.requestStop();
        }

        // Set before the descriptor and streams close; pumpFrames reads it once per dequeue.
        this.stopped.set(true);
        if (this.descriptor != null) {
            try {
                this.descriptor.close();
                this.descriptor = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.closeStreams();
        this.releaseEncoder();
        this.releaseBuffers();
    }

    /**
     * Wraps Cipher.update for in-place encryption. It returns the number of bytes stored, or -1
     * after logging any exception, including a null cipher when requestStreamInfo has not run.
     */
    private int cipherUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
        try {
            return this.cipher.update(input, inputOffset, inputLen, output, outputOffset);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Replaces cipher with a new AES/CBC/NoPadding encryptor for the given key and IV, which
     * starts a fresh chain. Errors are only logged and can leave cipher unchanged or
     * uninitialised.
     */
    public void initCipher(byte[] keyBytes, byte[] ivBytes) {
        try {
            Key key = new SecretKeySpec(keyBytes, "AES");
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(ivBytes);
            this.cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the virtual display's state into resumed, which recordVirtualDisplay waits on; the
     * callbacks arrive through handler.
     */
    private class DisplayCallback extends VirtualDisplay.Callback {
        private DisplayCallback() {
        }

        @Override
        public void onPaused() {
            Logger.info("ScreenCast", "VirtualDisplayCallback onPaused");
            ScreenCastThread.this.resumed = false;
        }

        @Override
        public void onResumed() {
            Logger.info("ScreenCast", "VirtualDisplayCallback onResumed");
            ScreenCastThread.this.resumed = true;
        }

        @Override
        public void onStopped() {
            Logger.info("ScreenCast", "VirtualDisplayCallback onStop");
            ScreenCastThread.this.resumed = false;
        }
    }

    /**
     * Clears resumed when the projection stops, whether the system stops it or
     * ProjectionThread.release calls onStop directly.
     */
    private class ProjectionCallback extends MediaProjection.Callback {
        private ProjectionCallback() {
        }

        @Override
        public void onStop() {
            Logger.info("ScreenCast", "MediaProjectionCallback onStop");
            ScreenCastThread.this.resumed = false;
        }
    }

    /**
     * Prepares the encoder, then creates a MediaProjection virtual display that renders into the
     * encoder's input surface at the video size and density, with both callbacks on handler. The
     * thread ends after setup, and recordVirtualDisplay on the cast thread drains the encoder.
     */
    public class ProjectionThread extends Thread {
        private VirtualDisplay virtualDisplay;
        private ProjectionCallback projectionCallback;

        public ProjectionThread() {
        }

        /**
         * Releases the virtual display, stops the shared MediaProjection and unregisters its
         * callback. SystemUtil.mediaProjection is cleared only when a callback was registered.
         */
        public void release() {
            if (this.virtualDisplay != null) {
                this.virtualDisplay.release();
                Logger.debug("ScreenCast", "~~~~~release~~~~~~~~~");
            }

            if (SystemUtil.mediaProjection != null) {
                SystemUtil.mediaProjection.stop();
                Logger.debug("ScreenCast", "~~~~~MediaProjection.stop~~~~~~~~~");
                if (this.projectionCallback != null) {
                    // Clears resumed directly instead of waiting for the system callback.
                    this.projectionCallback.onStop();
                    SystemUtil.mediaProjection.unregisterCallback(this.projectionCallback);
                    SystemUtil.mediaProjection = null;
                }
            }

        }

        /**
         * Empty; quitCast calls it just before release.
         */
        public void beforeRelease() {
        }

        @Override
        public void run() {
            try {
                // An IOException ends setup before any display is created. Codec errors are
                // handled inside prepareEncoder, and the display is still created after them.
                ScreenCastThread.this.prepareEncoder();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // With no projection, nothing is created and resumed stays false.
            if (SystemUtil.mediaProjection != null) {
                try {
                    // Uses the video size, which prepareEncoder may have replaced with the local
                    // size, so the display matches the encoder.
                    this.virtualDisplay = SystemUtil.mediaProjection.createVirtualDisplay("ScreenCast-display", ScreenCastThread.this.videoWidth, ScreenCastThread.this.videoHeight, ScreenCastThread.this.density, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, ScreenCastThread.this.inputSurface, ScreenCastThread.this.new DisplayCallback(), ScreenCastThread.this.handler);
                    this.projectionCallback = ScreenCastThread.this.new ProjectionCallback();
                    SystemUtil.mediaProjection.registerCallback(this.projectionCallback, ScreenCastThread.this.handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Capture path below API 21 without MediaProjection; it does nothing on API 21 and above. It
     * opens the native screenread encoder, sends the session POST, then reads one H.264 unit at a
     * time and sends it in the packet format pumpFrames uses. An SPS unit with a PPS after it
     * becomes a config packet, SEI units are dropped, and other units get header, length and body,
     * with IDR units encrypted when happycast is on. The loop ends on a stop request, a negative
     * read, a non-Annex-B unit or a write error, and then closes the reader.
     */
    private final class KitKatCaptureThread extends Thread {
        /**
         * The thread's own copies of the capture settings; the packet headers use this videoWidth
         * and videoHeight, not the outer fields.
         */
        private final int frameRate;
        private final int videoWidth;
        private final int videoHeight;
        private final int bitrate;
        private final int iFrameInterval;
        /**
         * Volatile so that a requestStop from another thread is seen by the read loop.
         */
        private volatile boolean stopRequested;

        public KitKatCaptureThread(int frameRate, int videoWidth, int videoHeight, int bitrate, int iFrameInterval) {
            Logger.debug("ScreenCast", "~~~~~~VirtualDisplayKKThread~~~~~~~");
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.bitrate = bitrate;
            this.frameRate = frameRate;
            this.iFrameInterval = iFrameInterval;
            this.stopRequested = false;
        }

        public void requestStop() {
            this.stopRequested = true;
        }

        @Override
        @SuppressLint("HandlerLeak")
        public void run() {
            if (Build.VERSION.SDK_INT < 21) {
                // A non-zero result from open means the reader did not start, and the thread
                // broadcasts disconnect and ends.
                int ret = ScreenCastThread.this.screenRead.open(this.frameRate, this.videoWidth, this.videoHeight, this.bitrate, this.iFrameInterval);
                Logger.debug("ScreenCast", ret + " ----------------");
                if (ret != 0) {
                    Logger.debug("~~~~~~~~~~~~~~~", "~~~~~~~~DISCONNECT_DEVICE~~~~~~~3");
                    SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
                    return;
                }

                // One 3 MiB buffer receives each unit, and read returns the unit's length.
                byte[] buffer = new byte[3145728];
                byte[] data = null;
                ByteBuffer[] writeBufferArray = new ByteBuffer[3];
                ByteBuffer[] configWrappers = new ByteBuffer[2];

                // Sends the same session POST that pumpFrames sends on a format change. A failure
                // here only broadcasts disconnect, and the read loop still starts.
                try {
                    PlistDict deviceDict = ScreenCastThread.this.buildSessionInfo();
                    byte[] buf = PlistEncoder.encode(deviceDict);
                    String airplayUserAgent = "AirPlay/150.33";
                    String contentLen = "" + buf.length;
                    String type = "application/octet-stream";
                    String xmlString = "POST /stream HTTP/1.1\r\n" + "Content-Type: " + type + "\r\n" + "X-LeLink-Device-ID: " + ScreenCastThread.this.deviceId + "\r\n" + "User-Agent: " + airplayUserAgent + "\r\n" + "Content-Length: " + contentLen + "\r\n" + "\r\n";
                    configWrappers[0] = ByteBuffer.allocate(xmlString.length());
                    configWrappers[0].put(xmlString.getBytes());
                    configWrappers[0].position(0);
                    configWrappers[1] = ByteBuffer.allocate(buf.length);
                    configWrappers[1].put(buf);
                    configWrappers[1].position(0);
                    if (ScreenCastThread.this.outputStream != null && ScreenCastThread.this.outputStream.getChannel().isOpen()) {
                        ScreenCastThread.this.outputStream.getChannel().write(configWrappers);
                    }

                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    Logger.debug("~~~~~~~~~~~~~~~", "~~~~~~~~DISCONNECT_DEVICE~~~~~~~13");
                    SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
                    e.printStackTrace();
                }

                // Rebuilt when an earlier releaseBuffers set it to null, which that method does on
                // API 20 and above.
                if (ScreenCastThread.this.headerBuffer == null) {
                    ScreenCastThread.this.headerBuffer = ByteBuffer.allocateDirect(128).order(ByteOrder.LITTLE_ENDIAN);
                }

                while (!this.stopRequested) {
                    // ret is the unit's byte count; 0 means no unit is ready (poll again after 10
                    // ms), and a negative value means end or error.
                    ret = ScreenCastThread.this.screenRead.read(buffer, 3145728);
                    if (ret < 0) {
                        Logger.info("ScreenCast", "read size = " + ret);
                        break;
                    }

                    if (ret == 0) {
                        try {
                            Thread.sleep(10L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    // wrap shares buffer, so each unit is read in place, and the new wrapper
                    // starts at position 0 on every pass.
                    ByteBuffer realData = ByteBuffer.wrap(buffer);
                    // Masks the full five-bit NAL type of the byte after the start code: 7 is SPS,
                    // 6 is SEI and 5 is an IDR slice.
                    byte key = (byte) (realData.get(4) & 31);
                    if (key == 7) {
                        data = new byte[ret];
                        realData.get(data, 0, ret);
                        // find the start code of the PPS that follows the SPS
                        int zeroCount = 0;
                        // Starting at 1 skips the first zero of the leading start code, so that
                        // code counts only two zeros and is not matched. Example: an SPS starting
                        // 00 00 00 01 and a PPS start code 00 00 00 01 at index p. The third zero
                        // is at p+2 and data[p+3] is 1, so splitPos becomes p, the first byte of
                        // the PPS start code.
                        int splitPos = 1;
                        while (true) {
                            if (splitPos >= ret) {
                                splitPos = 0;
                                break;
                            }

                            if (data[splitPos] == 0) {
                                ++zeroCount;
                                if (zeroCount >= 3 && splitPos + 1 < ret && data[splitPos + 1] == 1) {
                                    splitPos -= 2;
                                    break;
                                }
                            } else {
                                zeroCount = 0;
                            }

                            ++splitPos;
                        }

                        // When no split is found, the unit is skipped and no config packet is
                        // sent.
                        if (splitPos == 0) {
                            Logger.info("ScreenCast", "no pps in config unit, len = " + ret);
                            realData.clear();
                            continue;
                        }

                        // Both parts keep their 4-byte start codes, which the avcC writes below
                        // skip with the -4 offsets.
                        int pps_len = ret - splitPos;
                        int sps_len = splitPos;
                        byte[] sps = new byte[sps_len];
                        System.arraycopy(data, 0, sps, 0, splitPos);
                        byte[] pps = new byte[pps_len];
                        System.arraycopy(data, splitPos, pps, 0, pps_len);
                        // Stages crop data from the outer capture and video sizes before the
                        // config header is written.
                        ScreenCastThread.this.writeHeader();

                        try {
                            ByteArrayOutputStream configBytesOut = new ByteArrayOutputStream();
                            DataOutputStream configDataOut = new DataOutputStream(configBytesOut);
                            configDataOut.write(1);
                            configDataOut.write(sps[5]);
                            configDataOut.write(sps[6]);
                            configDataOut.write(sps[7]);
                            configDataOut.write(255);
                            configDataOut.write(225);
                            configDataOut.writeShort(sps_len - 4);
                            configDataOut.write(sps, 4, sps_len - 4);
                            configDataOut.write(1);
                            configDataOut.writeShort(pps_len - 4);
                            configDataOut.write(pps, 4, pps_len - 4);
                            configDataOut.flush();
                            byte[] configBytes = configBytesOut.toByteArray();
                            ScreenCastThread.this.headerBuffer.position(0);
                            ScreenCastThread.this.headerBuffer.putInt(configBytes.length);
                            ScreenCastThread.this.headerBuffer.putShort((short) 1);
                            ScreenCastThread.this.headerBuffer.putShort((short) 262);
                            long timestamp = System.nanoTime() / 1000L;
                            ScreenCastThread.this.writeTimestamp(timestamp);
                            // The config and frame headers carry this thread's video size, not the
                            // outer fields.
                            ScreenCastThread.this.headerBuffer.putFloat((float) this.videoWidth);
                            ScreenCastThread.this.headerBuffer.putFloat((float) this.videoHeight);
                            ScreenCastThread.this.headerBuffer.position(0);
                            ScreenCastThread.this.headerBuffer.limit(ScreenCastThread.this.headerBuffer.capacity());
                            configWrappers[0] = ScreenCastThread.this.headerBuffer;
                            configWrappers[1] = ByteBuffer.allocate(configBytes.length);
                            configWrappers[1].put(configBytes);
                            configWrappers[1].position(0);
                            if (ScreenCastThread.this.outputStream != null && ScreenCastThread.this.outputStream.getChannel().isOpen()) {
                                ScreenCastThread.this.outputStream.getChannel().write(configWrappers);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }

                        realData.clear();
                    } else {
                        // SEI units are dropped and not sent.
                        if (key == 6) {
                            Logger.info("ScreenCast", "sei len = " + ret);
                            realData.clear();
                        } else {
                            ScreenCastThread.this.headerBuffer.position(0);
                            // The header length ret counts the 4-byte length prefix plus the ret -
                            // 4 body bytes that follow.
                            ScreenCastThread.this.headerBuffer.putInt(ret);
                            ScreenCastThread.this.headerBuffer.putShort((short) 0);
                            ScreenCastThread.this.headerBuffer.putShort((short) 262);
                            long timestamp = System.nanoTime() / 1000L;
                            ScreenCastThread.this.writeTimestamp(timestamp);
                            ScreenCastThread.this.headerBuffer.putFloat((float) this.videoWidth);
                            ScreenCastThread.this.headerBuffer.putFloat((float) this.videoHeight);
                            ScreenCastThread.this.headerBuffer.position(0);
                            ScreenCastThread.this.headerBuffer.limit(ScreenCastThread.this.headerBuffer.capacity());
                            ByteOrder order = realData.order();
                            realData.order(ByteOrder.BIG_ENDIAN);
                            int nalLenInHeader = realData.getInt();
                            // After getInt the position is 4, so the write sends bytes 4 through
                            // ret.
                            if (nalLenInHeader == 1) {
                                realData.limit(ret);
                                realData.order(order);
                                ScreenCastThread.this.lengthBuffer.clear();
                                ScreenCastThread.this.lengthBuffer.putInt(ret - 4);
                                ScreenCastThread.this.lengthBuffer.clear();
                                writeBufferArray[0] = ScreenCastThread.this.headerBuffer;
                                writeBufferArray[1] = ScreenCastThread.this.lengthBuffer;
                                if (!ScreenCastThread.this.happycastEnabled) {
                                    writeBufferArray[2] = realData;
                                } else {
                                    if (key != 5) {
                                        writeBufferArray[2] = realData;
                                    } else {
                                        // Each IDR unit gets a new plaintext copy and buffer. The
                                        // same (ret - 5) / 32 * 16 rule as pumpFrames chooses how
                                        // many bytes after the NAL header are encrypted.
                                        try {
                                            byte[] rawFrame = new byte[ret - 4];
                                            realData.position(4);
                                            realData.get(rawFrame, 0, ret - 4);
                                            int nalDataSize = (ret - 5) / 32 * 16;
                                            ScreenCastThread.this.cipherUpdate(rawFrame, 1, nalDataSize, rawFrame, 1);
                                            // The buffer is allocated at ret bytes but filled with
                                            // ret - 4, and flip limits the write to those.
                                            ByteBuffer tempBuffer = ByteBuffer.allocate(ret);
                                            tempBuffer.clear();
                                            tempBuffer.put(rawFrame);
                                            tempBuffer.flip();
                                            writeBufferArray[2] = tempBuffer;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // The finally clears realData whether or not the write succeeds;
                                // on failure the loop also broadcasts disconnect and ends.
                                try {
                                    if (ScreenCastThread.this.outputStream != null && ScreenCastThread.this.outputStream.getChannel().isOpen()) {
                                        ScreenCastThread.this.outputStream.getChannel().write(writeBufferArray);
                                    }
                                } catch (IOException e) {
                                    realData.clear();
                                    Logger.debug("~~~~~~~~~~~~~~~", "~~~~~~~~DISCONNECT_DEVICE~~~~~~~44");
                                    SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
                                    e.printStackTrace();
                                    break;
                                } finally {
                                    realData.clear();
                                }

                                // Pauses 10 ms after each sent unit.
                                try {
                                    Thread.sleep(10L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A unit that does not start with 00 00 00 01 ends capture with a
                                // disconnect broadcast.
                                Logger.error("ScreenCast", "did not receive expected annex b mHeader " + realData.getInt());
                                realData.clear();
                                SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
                                break;
                            }
                        }
                    }
                }

                Logger.info("ScreenCast", "screen cast stopped------");
                // The reader is closed here when the loop ends; quitCast also closes it below API
                // 21.
                ScreenCastThread.this.screenRead.close();
            }

        }
    }

    /**
     * Capture path that builds its own encoder and a DisplayManager virtual display of the given
     * size, then drains the encoder through pumpFrames with per-frame IDR buffers (mobileLimit 1).
     * restartEncoder starts it and requestStop stops it; pumpFrames sees the request because it
     * runs on this thread. If the public display is refused with a SecurityException, it creates
     * and immediately releases a presentation display, starts a RootToastThread, and shuts the
     * codec down.
     */
    public final class EncoderThread extends Thread {
        private final int width;
        private final int height;
        private final int density;
        private volatile boolean stopRequested;
        final ScreenCastThread owner = ScreenCastThread.this;

        public EncoderThread(int width, int height, int density) {
            this.width = width;
            this.height = height;
            this.density = density;
        }

        public void requestStop() {
            this.stopRequested = true;
        }

        @Override
        public void run() {
            MediaCodec codec = null;
            // Uses the same encoder settings as prepareEncoder but at this thread's size, and
            // stores the input surface in the outer inputSurface field.
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", this.width, this.height);
            format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger("bitrate", ScreenCastThread.this.bitrate);
            format.setInteger("frame-rate", ScreenCastThread.this.frameRate);
            format.setInteger("i-frame-interval", 5);

            // Only the IOException from createEncoderByType is caught here.
            try {
                codec = MediaCodec.createEncoderByType("video/avc");
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                ScreenCastThread.this.inputSurface = codec.createInputSurface();
                codec.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

            VirtualDisplay virtualDisplay = null;

            try {
                // displayManager is set only in the constructor's API 19-and-up, non-Lollipop
                // case.
                virtualDisplay = ScreenCastThread.this.displayManager.createVirtualDisplay("Happyplay Display", this.width, this.height, this.density, ScreenCastThread.this.inputSurface, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC);
            } catch (SecurityException e) {
                e.printStackTrace();
                VirtualDisplay fallbackDisplay = ScreenCastThread.this.displayManager.createVirtualDisplay("Happyplay Display", this.width, this.height, this.density, ScreenCastThread.this.inputSurface, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
                (new RootToastThread(this)).start();
                if (fallbackDisplay != null) {
                    fallbackDisplay.release();
                }
                // Ends input, stops and releases the codec in the same order as the normal exit
                // below, and returns without pumping.
                codec.signalEndOfInputStream();
                Logger.info("mc44", "signalEndOfInputStream");
                codec.stop();
                Logger.info("mc44", "stop");
                codec.release();
                return;
            }

            if (virtualDisplay != null) {
                try {
                    // stopRequested here is the value at call time; pumpFrames re-reads it through
                    // its current-thread check.
                    ScreenCastThread.this.pumpFrames(codec, this.stopRequested, 1);
                } catch (Exception e) {
                    Logger.error("ScreenCast", "~~~~stream~~~~~" + e.toString());
                    SystemUtil.sendBroadcastEvent("com.hpplaysdk.happycast.disconnectdevice");
                }

                // After the loop the display is released first; the codec is then ended, stopped
                // and released below.
                virtualDisplay.release();
                Logger.info("mc44", "release");
            }

            if (codec != null) {
                codec.signalEndOfInputStream();
                Logger.info("mc44", "signalEndOfInputStream");
                codec.stop();
                Logger.info("mc44", "stop");
                codec.release();
            }

        }
    }
}
