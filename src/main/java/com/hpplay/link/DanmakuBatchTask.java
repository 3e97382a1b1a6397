/*
 * Sends a list of text overlays to the connected device as one HTTP-style request, built by hand
 * and passed to ConnectControl.sendData on a background task. Each item becomes one JSON object of
 * styling fields, and these objects go into a "data" array beside the given type. The result
 * handed to the listener is false when the list or sender.device is null, and otherwise true only
 * when the reply text contains "200 OK".
 */
package com.hpplay.link;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.model.TextOverlay;
import app.event.EventReporter;
import app.root.Logger;

/**
 * Each element of items is cast to TextOverlay without a check, so an element of any other type
 * throws ClassCastException out of computeResult.
 */
class DanmakuBatchTask extends BackgroundTask {
    final ConnectControl sender;
    final List items;
    /**
     * A type of 1 selects the live endpoint and any other value selects the plain one; the value
     * is also sent as the top-level "type" field.
     */
    final int type;

    DanmakuBatchTask(ConnectControl sender, ResultListener callback, int requestKey, List items, int type) {
        super(callback, requestKey);
        this.sender = sender;
        this.items = items;
        this.type = type;
    }

    @Override
    public Object computeResult() {
        // An empty list is not rejected: it still sends a request whose data array is empty.
        if (items == null) {
            return false;
        }
        if (sender.device == null) {
            return false;
        }
        JSONArray jsonArray = new JSONArray();
        String hexString;
        for (Object item : items) {
            TextOverlay textOverlay = (TextOverlay) item;
            String fontColor = textOverlay.getFontColor();
            String underlineColor = textOverlay.getUnderlineColor();
            String shadowColor = textOverlay.getShadowColor();
            String bordercolor = textOverlay.getBordercolor();
            JSONObject param2 = new JSONObject();
            try {
                param2.put("userid", textOverlay.getUserid());
                param2.put("danmakuid", textOverlay.getWebpushid());
                param2.put("name", textOverlay.getName());
                param2.put("content", textOverlay.getContent());
                param2.put("delaytime", textOverlay.getDelaytime());
                // A positive sender.state becomes the font size of every item; zero or a negative
                // value keeps each item's own text size. lastState overrides alpha in the same way
                // below.
                if (sender.state > 0) {
                    param2.put("fontsize", sender.state);
                } else {
                    param2.put("fontsize", textOverlay.getTextsize());
                }
                param2.put("type", textOverlay.getType());
                param2.put("padding", textOverlay.getPadding());
                if (sender.lastState > 0) {
                    param2.put("aplha", sender.lastState);
                } else {
                    param2.put("aplha", textOverlay.getAlpha());
                }
                // Colors are hex strings. Six digits or fewer get an "ff" alpha prefix, so
                // "00ff00" becomes "ff00ff00", which parses to the long 4278255360 and casts to
                // the int -16711936. Longer strings are parsed as given, and a null color is sent
                // as 0.
                if (fontColor == null) {
                    param2.put("fontcolor", 0);
                } else if (fontColor.length() <= 6) {
                    hexString = "ff" + textOverlay.getFontColor();
                    param2.put("fontcolor", (int) Long.parseLong(hexString, 16));
                } else {
                    param2.put("fontcolor", (int) Long.parseLong(textOverlay.getFontColor(), 16));
                }
                if (underlineColor == null) {
                    param2.put("underlincolor", 0);
                } else if (underlineColor.length() <= 6) {
                    hexString = "ff" + textOverlay.getUnderlineColor();
                    param2.put("underlincolor", (int) Long.parseLong(hexString, 16));
                } else {
                    param2.put("underlincolor", (int) Long.parseLong(textOverlay.getUnderlineColor(), 16));
                }
                if (shadowColor == null) {
                    param2.put("shadowcolor", 0);
                } else if (shadowColor.length() <= 6) {
                    hexString = "ff" + textOverlay.getShadowColor();
                    param2.put("shadowcolor", (int) Long.parseLong(hexString, 16));
                } else {
                    param2.put("shadowcolor", (int) Long.parseLong(textOverlay.getShadowColor(), 16));
                }
                if (bordercolor == null) {
                    param2.put("bordercolor", 0);
                } else if (bordercolor.length() <= 6) {
                    hexString = "ff" + textOverlay.getBordercolor();
                    param2.put("bordercolor", (int) Long.parseLong(hexString, 16));
                } else {
                    param2.put("bordercolor", (int) Long.parseLong(textOverlay.getBordercolor(), 16));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonArray.put(param2);
        }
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
        // Content-Length counts the body's bytes in the platform default charset, the same charset
        // used to encode the whole message below, so non-ASCII content is measured in bytes rather
        // than characters.
        header.append("Content-Length: " + json.getBytes().length + "\r\n");
        header.append("DeviceType: " + "Android" + "\r\n");
        // This blank line ends the header block, and the JSON body follows it directly.
        header.append("\r\n");
        header.append(json);
        Logger.debug("－－－－－sendBeantoJSon－－－－", header.toString());
        // The reply text replaces json, and success is judged only by whether "200 OK" appears
        // anywhere in it.
        json = sender.sendData(header.toString().getBytes());
        Logger.debug("－－－－－－sendBeantoJSon－－－－", json);
        if (json.contains("200 OK")) {
            // An analytics event with no extra fields is reported only on success.
            EventReporter.report("弹幕自发送数组数据", (Map) null);
            return true;
        }
        return false;
    }
}
