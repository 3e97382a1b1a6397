/*
 * Gson adapter for String values that turns JSON null into an empty string when reading and writes
 * null as "".
 */
package com.talsarel.school.modules.classroom.live;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NullToEmptyStringAdapter extends TypeAdapter<String> {

    @Override
    public String read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            // The null token must be consumed here, or the reader stays on it and the next read
            // fails.
            reader.nextNull();
            return "";
        }

        return reader.nextString();
    }

    @Override
    public void write(JsonWriter writer, String value) throws IOException {
        if (value == null) {
            writer.value("");
            return;
        }
        writer.value(value);
    }


}
