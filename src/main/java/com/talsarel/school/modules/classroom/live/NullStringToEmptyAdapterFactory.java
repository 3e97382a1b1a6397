/*
 * Gson factory that supplies a NullToEmptyStringAdapter for String types and declines every other
 * type.
 */
package com.talsarel.school.modules.classroom.live;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        if (rawType != String.class) {
            // Returning null tells Gson this factory does not handle the type, so Gson tries its
            // other factories.
            return null;
        }
        return (TypeAdapter<T>) new NullToEmptyStringAdapter();
    }
}
