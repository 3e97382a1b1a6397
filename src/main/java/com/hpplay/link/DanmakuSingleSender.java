/*
 * Sends one TextOverlay danmaku to the connected receiver. It is wrapped in a one-element data
 * array inside {"type", "data"}, so the message has the same shape as the list sender's. Font size
 * and alpha take the control's positive shared overrides, colours become signed ARGB ints, and the
 * reply decides the Boolean result. Here both Content-Length and the sent bytes use UTF-8
 * explicitly.
 */
package com.hpplay.link;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.model.TextOverlay;
import app.event.EventReporter;
import app.root.Logger;

/**
 * 单独发送弹幕单组消息的后台任务类
 */
class DanmakuSingleSender extends BackgroundTask {
    final ConnectControl control;
    /**
     * 弹幕
     */
    final TextOverlay danmaku;
    /**
     * 弹幕发送类型(1-直播弹幕)
     */
    final int type;

    DanmakuSingleSender(ConnectControl control, ResultListener listener, int taskId, TextOverlay danmaku, int type){
        super(listener, taskId);
        this.control = control;
        this.danmaku = danmaku;
        this.type = type;
    }

    @Override
    public Object computeResult() {
        // A null danmaku or no attached device returns false before anything is built or sent.
        if (danmaku == null)
            return false;
        if (control.device == null)
            return false;

        JSONArray danmakusStr = new JSONArray();
        String fontcolor = danmaku.getFontColor();
        String underlincolor = danmaku.getUnderlineColor();
        String shadowcolor = danmaku.getShadowColor();
        String bordercolor = danmaku.getBordercolor();
        JSONObject danmakuObject = new JSONObject();
        try {
            danmakuObject.put("userid", danmaku.getUserid());
            danmakuObject.put("danmakuid", danmaku.getWebpushid()); //弹幕id
            danmakuObject.put("name", danmaku.getName()); //显示名称
            danmakuObject.put("content", danmaku.getContent()); //弹幕内容
            danmakuObject.put("delaytime", danmaku.getDelaytime());//延迟时间
            // A positive control.state, set by DanmakuFontSizeSetter, replaces the danmaku's own
            // text size; a value of zero or less keeps the item's size.
            if (control.state > 0){
                danmakuObject.put("fontsize", control.state);
            }else{
                danmakuObject.put("fontsize", danmaku.getTextsize());//字体大小
            }
            danmakuObject.put("type",danmaku.getType());//弹幕显示类型
            danmakuObject.put("padding",danmaku.getPadding());
            // In the same way, a positive control.lastState replaces the item's alpha under the
            // key "aplha".
            if (control.lastState > 0){
                danmakuObject.put("aplha",control.lastState);
            }else{
                danmakuObject.put("aplha", danmaku.getAlpha());//透明度
            }
            // Null colours become 0. Up to six hex digits get an opaque "ff" prefix: "ff0000"
            // becomes "ffff0000", which is 4294901760 as a long and -65536 after the int cast.
            // Eight digits already carry their alpha and are parsed unchanged.
            if (fontcolor == null){
                danmakuObject.put("fontcolor", 0);
            }else if (fontcolor.length() <= 6){
                danmakuObject.put("fontcolor", (int) Long.parseLong("ff"+danmaku.getFontColor(), 16));
            }else{
                danmakuObject.put("fontcolor", (int) Long.parseLong(danmaku.getFontColor(), 16));
            }
            if (underlincolor == null){
                danmakuObject.put("underlincolor", 0);
            }else if (underlincolor.length() <= 6){
                danmakuObject.put("underlincolor", (int) Long.parseLong("ff"+danmaku.getUnderlineColor(), 16));
            }else{
                danmakuObject.put("underlincolor", (int) Long.parseLong(danmaku.getUnderlineColor(), 16));
            }
            if (shadowcolor == null){
                danmakuObject.put("shadowcolor", 0);
            }else if (shadowcolor.length() <= 6){
                danmakuObject.put("shadowcolor", (int) Long.parseLong("ff"+danmaku.getShadowColor(), 16));
            }else{
                danmakuObject.put("shadowcolor", (int) Long.parseLong(danmaku.getShadowColor(), 16));
            }
            if (bordercolor == null){
                danmakuObject.put("bordercolor", 0);
            }else if (bordercolor.length() <= 6){
                danmakuObject.put("bordercolor", (int) Long.parseLong("ff"+danmaku.getBordercolor(), 16));
            }else{
                danmakuObject.put("bordercolor", (int) Long.parseLong(danmaku.getBordercolor(), 16));
            }
        } catch (Exception e) {
            // A non-hex colour throws NumberFormatException, so the remaining fields are skipped,
            // yet the partial object is still sent.
            e.printStackTrace();
        }
        danmakusStr.put(danmakuObject);
        JSONObject beanstr = new JSONObject();
        try {
            beanstr.put("type",type);
            beanstr.putOpt("data",danmakusStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonstr = beanstr.toString();

        StringBuffer buffer = new StringBuffer();
        // Type 1 posts to the live endpoint; every other type uses /app_danmu_sendtext.
        if (type == 1) {
            buffer.append("POST /app_danmu_sendtextlive HTTP/1.1\r\n");
        }else {
            buffer.append("POST /app_danmu_sendtext HTTP/1.1\r\n");
        }
        buffer.append("User-Agent: HappyCast3,1\r\n");
        buffer.append("X-LeLink-Session-ID: " + control.sessionId + "\r\n");
        // The length counts UTF-8 bytes, which matches the encoding used for the whole request
        // below, so multibyte text is measured correctly.
        buffer.append("Content-Length: " + jsonstr.getBytes(Charset.forName("UTF-8")).length + "\r\n");
        buffer.append("DeviceType: Android" + "\r\n");
        buffer.append("\r\n");
        buffer.append(jsonstr);

        Logger.debug("－－－－－sendBeantoJSon－－－－", buffer.toString());
        String result = control.sendData(buffer.toString().getBytes(Charset.forName("UTF-8")));
        Logger.debug("－－－－－－sendBeantoJSon－－－－", result);
        // The reply is searched for "200 OK"; only then is the send recorded as an event and true
        // returned.
        if (result.contains("200 OK")) {
            EventReporter.report("弹幕发送单组数据", (Map) null);
            return true;
        }
        return false;
    }
}
