/*
 * Converts objects to JSON and back through one shared Gson instance, built once in the static
 * block so that Date values are written and read as year-month-day hour:minute:second. The static
 * methods hold no state of their own and only pass their arguments to that instance.
 */
package com.talsarel.school.modules.classroom.live.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonUtils
{
    private static Gson gson;
    static
    {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        gson = builder.create();
    }
    // 私有构造方法，禁止外部实例化
    private JsonUtils()
    {
    }
    public static final String toJson(Object object)
    {
        return gson.toJson(object);
    }
    public static final <T> T fromJson(String json, Class<T> clazz)
    {
        return gson.fromJson(json, clazz);
    }
    public static final <T> T fromJson(String json, Type type)
    {
        return gson.fromJson(json, type);
    }
    /**
     * Parses into a raw Map, so Gson chooses the value types itself; by default JSON numbers come
     * back as Double and nested objects as maps.
     */
    public static final Map<String, Object> fromJson(String json)
    {
        return fromJson(json, Map.class);
    }
}
