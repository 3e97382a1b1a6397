/*
 * Serializes a list of TextOverlay danmakus into one JSON message of the form {"type", "data":
 * [...]} and posts it to the connected receiver as a raw HTTP request, returning a Boolean for the
 * task. Per-item font size and alpha are replaced by the control's shared overrides when those are
 * positive, and colour strings become signed ARGB ints. Type 1 selects /app_danmu_sendtextlive;
 * any other value selects /app_danmu_sendtext.
 */
package com.hpplay.link;

import app.async.BackgroundTask;
import app.listener.ResultListener;
import app.model.TextOverlay;
import app.event.EventReporter;
import app.root.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单独发送弹幕数组消息的后台任务类
 */
class DanmakuListSender extends BackgroundTask {
    final ConnectControl control;
    /**
     * 弹幕数组
     */
    final List danmakus;
    /**
     * 类型(1-直播弹幕)
     */
    final int type;

    DanmakuListSender(ConnectControl control, ResultListener listener, int taskId, List danmakus, int type){
        super(listener, taskId);
        this.control = control;
        this.danmakus = danmakus;
        this.type = type;
    }

    @Override
    public Object computeResult() {
        // A null list or no attached device ends the task with false before any JSON is built; an
        // empty list still sends a message with an empty data array.
        if (danmakus == null)
            return false;
        if (control.device == null)
            return false;
        JSONArray danmakusStr = new JSONArray();
        Iterator iterator  =  danmakus.iterator();
        while (iterator.hasNext()){
            TextOverlay d = (TextOverlay) iterator.next();
            String fontcolor = d.getFontColor();
            String underlincolor = d.getUnderlineColor();
            String shadowcolor = d.getShadowColor();
            String bordercolor = d.getBordercolor();
            JSONObject danmaku = new JSONObject();
            try {
                danmaku.put("userid", d.getUserid());
                danmaku.put("danmakuid", d.getWebpushid()); //弹幕id
                danmaku.put("name", d.getName()); //显示名称
                danmaku.put("content", d.getContent());//弹幕内容
                danmaku.put("delaytime", d.getDelaytime());//延迟时间
                // control.state is the font size stored by DanmakuFontSizeSetter; any positive
                // value wins over every item's own text size.
                if (control.state > 0){
                    danmaku.put("fontsize", control.state);
                }else{
                    danmaku.put("fontsize", d.getTextsize());//字体大小
                }
                danmaku.put("type",d.getType());//弹幕显示类型
                danmaku.put("padding",d.getPadding());
                // control.lastState works the same way for the alpha, which is written under the
                // key "aplha".
                if (control.lastState > 0){
                    danmaku.put("aplha",control.lastState);
                }else{
                    danmaku.put("aplha", d.getAlpha());//透明度
                }
                // A null colour is sent as 0. A colour of up to six hex digits gets an opaque "ff"
                // alpha prefix, and a longer one is parsed as given. Example: "00ff00" becomes
                // "ff00ff00", parses to 4278255360 as a long, and is cast to the int -16711936.
                if (fontcolor == null){
                    danmaku.put("fontcolor", 0);
                }else if (fontcolor.length() <= 6){
                    danmaku.put("fontcolor", (int) Long.parseLong("ff"+d.getFontColor(), 16));
                }else{
                    danmaku.put("fontcolor", (int) Long.parseLong(d.getFontColor(), 16));
                }
                if (underlincolor == null){
                    danmaku.put("underlincolor", 0);
                }else if (underlincolor.length() <= 6){
                    danmaku.put("underlincolor", (int) Long.parseLong("ff"+d.getUnderlineColor(), 16));
                }else{
                    danmaku.put("underlincolor", (int) Long.parseLong(d.getUnderlineColor(), 16));
                }
                if (shadowcolor == null){
                    danmaku.put("shadowcolor", 0);
                }else if (shadowcolor.length() <= 6){
                    danmaku.put("shadowcolor", (int) Long.parseLong("ff"+d.getShadowColor(), 16));
                }else{
                    danmaku.put("shadowcolor", (int) Long.parseLong(d.getShadowColor(), 16));
                }
                if (bordercolor == null){
                    danmaku.put("bordercolor", 0);
                }else if (bordercolor.length() <= 6){
                    danmaku.put("bordercolor", (int) Long.parseLong("ff"+d.getBordercolor(), 16));
                }else{
                    danmaku.put("bordercolor", (int) Long.parseLong(d.getBordercolor(), 16));
                }
            } catch (Exception e) {
                // A colour that is not hex throws here, so the rest of that item's fields are
                // skipped, but the partly filled object is still added below.
                e.printStackTrace();
            }
            danmakusStr.put(danmaku);
        }
        JSONObject beanstr = new JSONObject();
        try {
            beanstr.put("type",type);
            beanstr.putOpt("data",danmakusStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonstr = beanstr.toString();

        StringBuffer buffer = new StringBuffer();
        if (type == 1) {
            buffer.append("POST /app_danmu_sendtextlive HTTP/1.1\r\n");
        }else {
            buffer.append("POST /app_danmu_sendtext HTTP/1.1\r\n");
        }

        buffer.append("User-Agent: HappyCast3,1\r\n");
        buffer.append("X-LeLink-Session-ID: " + control.sessionId + "\r\n");
        // Content-Length counts the encoded bytes of the JSON, not its characters. These match the
        // bytes passed to sendData, which are encoded the same way.
        buffer.append("Content-Length: " + jsonstr.getBytes().length + "\r\n");
        buffer.append("DeviceType: Android" + "\r\n");
        buffer.append("\r\n");
        buffer.append(jsonstr);

        Logger.debug("－－－－－sendBeantoJSon－－－－", buffer.toString());
        String result = control.sendData(buffer.toString().getBytes());
        Logger.debug("－－－－－－sendBeantoJSon－－－－", result);
        // Only a response containing "200 OK" counts as success; that case also records an event.
        if (result.contains("200 OK")) {
            EventReporter.report("弹幕发送数组数据", (Map) null);
            return true;
        }

        return false;
    }
}
