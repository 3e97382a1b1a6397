/*
 * Wraps one Gson instance, built once in the static initializer, for all conversions to and from
 * JSON; Date fields use the pattern "yyyy-MM-dd HH:mm:ss".
 */
package com.talsarel.school.modules.classroom.live.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Map;

public class GsonUtil {
    private static Gson gson;
    static{
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        gson = builder.create();
    }
    private GsonUtil(){}

    public static final <T> T fromJson(String json, Class<T> clas){
        return gson.fromJson(json,clas);
    }
    public static final String toJson(Object obj){
        return gson.toJson(obj);
    }
    public static final <T> T fromJson(String json, Type typeOfT){
        return gson.fromJson(json,typeOfT);
    }
    /**
     * Parses into a raw Map, so Gson gives JSON numbers as Double and nested objects as maps; for
     * example {"a":1} yields a=1.0.
     */
    public static final Map<String,Object> fromJson(String json){
        return fromJson(json,Map.class);
    }
}
