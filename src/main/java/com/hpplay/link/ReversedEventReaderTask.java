/*
 * Runs the reverse event channel. It writes the caller's prepared request once, marks the session
 * active and connected, then reads in a loop until state drops to zero or below. Each read is
 * matched by substring, and the first matching rule applies. A heartbeat gets a prebuilt upgrade
 * reply. An event's dict fragment is parsed and passed to the cast callback. An occupy message
 * ends the session as busy. Transport data is forwarded, and it is decrypted first when the
 * channel is encrypted. On the way out the socket is closed, and a disconnect is signalled if the
 * session ended with state -1.
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.event.EventReporter;
import app.listener.ResultListener;
import app.root.CryptoUtil;
import app.root.Logger;
import app.root.SystemUtil;
import app.root.XmlParser;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 激活反向控制通道并循环读取TV端事件
 */
class ReversedEventReaderTask extends BackgroundTask {
    /**
     * Request text built by the caller and written once before any reading.
     */
    final StringBuffer data;
    final ReversedControl session;

    ReversedEventReaderTask(ReversedControl ref, ResultListener listener, int taskId, StringBuffer temp) {
        super(listener, taskId);
        session = ref;
        data = temp;
    }

    @Override
    public Object computeResult() {
        Logger.info("HpplayLinkReversedControl", (session.inputStream == null) + "-------~~~");
        // Each read lands in this fixed 16 KB buffer and is handled on its own, so one longer
        // message may be split across several passes.
        byte[] temp = new byte[16 * 1024];
        try {
            if (session.outputStream != null) {
                session.outputStream.write(data.toString().getBytes());
            }
            // State 1 keeps the loop running, and the branches below stop it by setting -1.
            // Setting connected here is what later allows a disconnect notice.
            session.state = 1;
            session.connected = true;
            // The heartbeat reply is built once and reused for every heartbeat in the loop.
            StringBuffer sb = new StringBuffer();
            sb.append("HTTP/1.1 200 OK\r\n");
            sb.append("Upgrade: PTTH/1.0\r\n");
            sb.append("Connection: Upgrade\r\n");
            sb.append("X-LeLink-Purpose: event\r\n");
            sb.append("Content-Length: 0\r\n");
            sb.append("User-Agent: HappyCast3,1\r\n");
            sb.append("X-LeLink-Session-ID: " + session.sessionId + "\r\n");
            try {
                sb.append("Mobile-Devices-Channel: " + EventReporter.channel + "\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("\r\n");
            while (session.state > 0) {
                // The whole buffer is turned into a String, so it is zeroed first. The trim then
                // strips the leftover zero bytes and leaves only this read's text.
                Arrays.fill(temp, (byte) 0);
                if (session.inputStream != null) {
                    session.inputStream.read(temp);
                    String res = new String(temp).trim();
                    // An empty read, as when the stream ends and nothing is copied, sets state -1
                    // so the loop stops after this pass. The empty text matches none of the
                    // branches below.
                    if (res == null || "".equals(res)) {
                        session.state = -1;
                    }
                    if (res.contains("heartbat")) {
                        if (session.outputStream != null) {
                            //心跳包
                            session.outputStream.write(sb.toString().getBytes());
                            session.outputStream.flush();
                        }
                    } else if (res.contains("/event")) {
                        if (res.contains("urlID")) {
                            // Events carrying urlID are passed on only when they contain the
                            // current static playSession text. Events for other sessions are
                            // dropped.
                            if (ReversedControl.playSession != null && res.contains(ReversedControl.playSession)) {
                                if (session.castCallback != null) {
                                    // The fragment between the first "<dict>" line and the next
                                    // "</dict>" line is parsed. The flag is true only when it
                                    // mentions media_completion. Without the "<dict>" marker,
                                    // strs1[1] throws, and the outer catch ends the session.
                                    String[] strs1 = res.split("<dict>\r\n");
                                    String[] strs2 = strs1[1].split("</dict>\r\n");
                                    if (strs2[0] != null && strs2[0].contains("media_completion")) {
                                        session.castCallback.onDeviceCallback(XmlParser.parse(new ByteArrayInputStream(strs2[0].getBytes()), true));
                                    } else {
                                        session.castCallback.onDeviceCallback(XmlParser.parse(new ByteArrayInputStream(strs2[0].getBytes()), false));
                                    }
                                }
                            }
                        } else {
                            if (session.castCallback != null) {
                                String[] strs1 = res.split("<dict>\r\n");
                                String[] strs2 = strs1[1].split("</dict>\r\n");
                                if (strs2[0] != null && strs2[0].contains("media_completion")) {
                                    session.castCallback.onDeviceCallback(XmlParser.parse(new ByteArrayInputStream(strs2[0].getBytes()), true));
                                } else {
                                    session.castCallback.onDeviceCallback(XmlParser.parse(new ByteArrayInputStream(strs2[0].getBytes()), false));
                                }
                            }
                        }
                    } else if (res.contains("occupy")) {
                        // An occupy message ends the loop, reports busy through connectCallback or
                        // a close broadcast of type 3, and closes the socket at once. Because
                        // connected is already true, the finally block then sends a disconnect
                        // notice as well.
                        session.state = -1;
                        Logger.info("HpplayLinkReversedControl", "~~~~~~HPPLAY_LINK_DISCONNECT~~~~~~~3");
                        try {
                            if (session.connectCallback != null) {
                                session.connectCallback.onConnectionBusy();
                            } else {
                                SystemUtil.sendBroadcastWithType("com.hpplay.revers.link.close", 3);
                            }
                        } catch (Exception e) {
                            Logger.debug("~~~~~~", e.toString());
                        }
                        session.closeSocket();
                    } else if (res.contains("TransportData")) {
                        if (session.reversedListener != null) {
                            // With encryptedChannel set, the body is JSON whose data field is decrypted;
                            // otherwise the raw body after the header break is passed on.
                            if (SystemUtil.encryptedChannel) {
                                // Index 1 is the text after the first blank line, up to any next
                                // blank line, i.e. the message body.
                                String[] strs = res.split("\r\n\r\n");
                                String data = strs[1];
                                try {
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    // The body's data field is decrypted with the shared channel
                                    // key and IV. On failure the error is only printed and nothing
                                    // is forwarded for this message.
                                    data = jsonObject1.optString("data");
                                    data = CryptoUtil.decrypt(SystemUtil.channelKey, data, SystemUtil.channelIv);
                                    session.reversedListener.onTransportData(data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Logger.verbose("HpplayLinkReversedControl", data);
                            } else {
                                session.reversedListener.onTransportData(res.split("\r\n\r\n")[1]);
                                Logger.verbose("HpplayLinkReversedControl", res.split("\r\n\r\n")[1]);
                            }
                        }
                    } else if (res.contains("453")) {

                    }
                }
            }
        } catch (Exception e) {
            // Any I/O or parsing exception ends the session and leads to the disconnect notice
            // below.
            session.state = -1;
            e.printStackTrace();
        } finally {
            Logger.info("HpplayLinkReversedControl", "~~~~~~HPPLAY_LINK_DISCONNECT~~~~~~~");
            // The notice goes out only for a session that had connected and ended with state -1.
            // It goes to connectCallback if set, otherwise as a broadcast.
            if (session.state == -1 && session.connected) {
                if (null == session.connectCallback) {
                    SystemUtil.sendBroadcastEvent("com.hpplay.happycast.disconnect");
                } else {
                    session.connectCallback.onDisConnect();
                }
            }
            session.closeSocket();
        }
        // The task always yields null. Outcomes travel through callbacks and broadcasts instead.
        return null;
    }
}
