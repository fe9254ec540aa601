/*
 * Gson adapter for strings that reads a JSON null as an empty string, so parsed fields are never
 * null. On writing, it emits null for a null value and the string otherwise.
 */
package com.britetro.zoneiptv.utils;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringAdapter extends TypeAdapter<String> {
    @Override
    public String read(com.google.gson.stream.JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return "";
        } else {
            // nextString also accepts numbers, returning their text, and throws
            // IllegalStateException for objects, arrays and booleans.
            return reader.nextString();
        }
    }

    @Override
    public void write(JsonWriter writer, String value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        writer.value(value);
    }
}
