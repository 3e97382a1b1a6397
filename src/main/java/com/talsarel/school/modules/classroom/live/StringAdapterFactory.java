/*
 * A Gson factory that handles only String types, supplying a NullToEmptyStringAdapter for them.
 */
package com.talsarel.school.modules.classroom.live;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class StringAdapterFactory<T> implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // An exact class comparison; returning null tells Gson to try its other factories for
        // every other type.
        if (rawType != String.class) {
            return null;
        }
        return (TypeAdapter<T>) new NullToEmptyStringAdapter();
    }
}
