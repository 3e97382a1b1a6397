/*
 * Reads a class-status reply in two stages. parseJson keeps the whole JSON object and copies four
 * top-level fields into public members. The getters later convert the INFO, SUBJECT and
 * SUBJECT_NOW sub-objects into types the caller chooses, so they work only after parseJson has
 * stored rawJson.
 */
package com.talsarel.school.h.json;

import com.alibaba.fastjson.JSONObject;

public class ClassStatusResponse extends JsonBaseResponse {

    public int flag;
    public int flagNow;
    public String gid;
    public String status;

    private JSONObject rawJson;

    @Override
    protected boolean parseJson(JSONObject json) {
        rawJson = json;
        // If any field read throws, the exception is printed and every later field keeps its
        // default value.
        try {
            flagNow = json.getIntValue("FLAG_NOW");
            flag = json.getIntValue("FLAG");
            gid = json.getString("GID");
            status = json.getString("STATUS");
        }catch(Exception e) {
            e.printStackTrace();
        }
        // Always reports success, even when some fields could not be read.
        return true;
    }

    /**
     * Returns null when INFO is absent or cannot be converted, because any exception is swallowed.
     */
    public <E> E getInfo(Class<E> type) {
        E bean = null;
        try {
            bean = rawJson.getObject("INFO", type);
        } catch (Exception e) {
        }

        return bean;
    }

    /**
     * Unlike getInfo, conversion errors here reach the caller.
     */
    public <T> T getSubject(Class<T> type) {
        T bean = rawJson.getObject("SUBJECT", type);
        return bean;
    }

    public <T> T getSubject_NOW(Class<T> type) {
        T bean = rawJson.getObject("SUBJECT_NOW", type);
        return bean;
    }

}
