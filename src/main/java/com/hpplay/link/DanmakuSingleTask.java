/*
 * Sends a single text overlay as a one-element "data" array, using the same request format and
 * endpoints as the batch task, on a background task. The item's styling fields are copied, but a
 * positive state or lastState on ConnectControl replaces the font size or alpha. The result is
 * false when the item or sender.device is null, and otherwise true only when sendData returns text
 * containing "200 OK".
 */
package com.hpplay.link;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.model.TextOverlay;
import app.event.EventReporter;
import app.root.Logger;

class DanmakuSingleTask extends BackgroundTask {
    final ConnectControl sender;
    final TextOverlay item;
    /**
     * A type of 1 picks the live endpoint, and every type is echoed in the body.
     */
    final int type;

    DanmakuSingleTask(ConnectControl sender, ResultListener callback, int requestKey, TextOverlay item, int type) {
        super(callback, requestKey);
        this.sender = sender;
        this.item = item;
        this.type = type;
    }

    @Override
    public Object computeResult() {
        if (item == null) {
            return false;
        }
        if (sender.device == null) {
            return false;
        }
        JSONArray jsonArray = new JSONArray();
        String fontColor = item.getFontColor();
        String underlineColor = item.getUnderlineColor();
        String shadowColor = item.getShadowColor();
        String bordercolor = item.getBordercolor();
        JSONObject param2 = new JSONObject();
        try {
            param2.put("userid", item.getUserid());
            param2.put("danmakuid", item.getWebpushid());
            param2.put("name", item.getName());
            param2.put("content", item.getContent());
            param2.put("delaytime", item.getDelaytime());
            // The sender's positive state wins over the item's text size, and lastState does the
            // same for alpha.
            if (sender.state > 0) {
                param2.put("fontsize", sender.state);
            } else {
                param2.put("fontsize", item.getTextsize());
            }
            param2.put("type", item.getType());
            param2.put("padding", item.getPadding());
            if (sender.lastState > 0) {
                param2.put("aplha", sender.lastState);
            } else {
                param2.put("aplha", item.getAlpha());
            }
            // A color of six digits or fewer is given full alpha: "ff0000" becomes "ffff0000",
            // which is 4294901760 as a long and -65536 after the int cast. An eight-digit value
            // keeps its own alpha, and null sends 0.
            if (fontColor == null) {
                param2.put("fontcolor", 0);
            } else if (fontColor.length() <= 6) {
                String hexString = "ff" + item.getFontColor();
                param2.put("fontcolor", (int) Long.parseLong(hexString, 16));
            } else {
                param2.put("fontcolor", (int) Long.parseLong(item.getFontColor(), 16));
            }
            if (underlineColor == null) {
                param2.put("underlincolor", 0);
            } else if (underlineColor.length() <= 6) {
                String hexString = "ff" + item.getUnderlineColor();
                param2.put("underlincolor", (int) Long.parseLong(hexString, 16));
            } else {
                param2.put("underlincolor", (int) Long.parseLong(item.getUnderlineColor(), 16));
            }
            if (shadowColor == null) {
                param2.put("shadowcolor", 0);
            } else if (shadowColor.length() <= 6) {
                String hexString = "ff" + item.getShadowColor();
                param2.put("shadowcolor", (int) Long.parseLong(hexString, 16));
            } else {
                param2.put("shadowcolor", (int) Long.parseLong(item.getShadowColor(), 16));
            }
            if (bordercolor == null) {
                param2.put("bordercolor", 0);
            } else if (bordercolor.length() <= 6) {
                String hexString = "ff" + item.getBordercolor();
                param2.put("bordercolor", (int) Long.parseLong(hexString, 16));
            } else {
                param2.put("bordercolor", (int) Long.parseLong(item.getBordercolor(), 16));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The single object is still wrapped in an array, so the receiver sees the same shape as a
        // batch.
        jsonArray.put(param2);
        JSONObject param = new JSONObject();
        try {
            param.put("type", type);
            param.putOpt("data", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = param.toString();
        StringBuffer header = new StringBuffer();
        if (type == 1) {
            header.append("POST /app_danmu_sendtextlive HTTP/1.1\r\n");
        } else {
            header.append("POST /app_danmu_sendtext HTTP/1.1\r\n");
        }
        header.append("User-Agent: HappyCast3,1" + "\r\n");
        header.append("X-LeLink-Session-ID: " + sender.sessionId + "\r\n");
        // The length is taken in bytes with the default charset, which matches the getBytes call
        // on the full message.
        header.append("Content-Length: " + json.getBytes().length + "\r\n");
        header.append("DeviceType: " + "Android" + "\r\n");
        header.append("\r\n");
        header.append(json);
        Logger.debug("－－－－－sendBeantoJSon－－－－", header.toString());
        // The reply string is checked only for the substring "200 OK".
        json = sender.sendData(header.toString().getBytes());
        Logger.debug("－－－－－－sendBeantoJSon－－－－", json);
        if (json.contains("200 OK")) {
            // The analytics event is reported only when the send succeeds.
            EventReporter.report("弹幕自发送单组数据", (Map) null);
            return true;
        } else {
            return false;
        }
    }
}
