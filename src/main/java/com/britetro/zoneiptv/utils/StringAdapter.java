package com.britetro.zoneiptv.utils;

import b7.x_2;

import j7.b_2;
import j7.c_2;

import java.io.IOException;

/**
 * Reads JSON null as an empty string, and writes a Java null as JSON null.
 */
public class StringAdapter extends x_2<String> {
    @Override
    public String b(j7.a_2 reader) throws IOException {
        if (reader.t0() == b_2.NULL) {
            // Consumes the null token so the reader moves past it.
            reader.p0();
            return "";
        } else {
            return reader.r0();
        }
    }

    @Override
    public void d(c_2 writer, String value) throws IOException {
        if (value == null) {
            writer.t();
            return;
        }

        writer.r0(value);
    }
}
