/*
 * Checks StringAdapter as registered for String in Gson: a JSON null read into a String field
 * becomes the empty string, while a null field is still written out as JSON null.
 */
package com.britetro.zoneiptv.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import org.junit.Test;

public class StringAdapterTest {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(String.class, new StringAdapter())
            .serializeNulls()
            .create();

    static class Item {
        String name;
        String plot;
    }

    @Test
    public void jsonNullIsReadAsEmptyAndNullIsWrittenAsNull() {
        Item item = gson.fromJson("{\"name\":\"News\",\"plot\":null}", Item.class);
        assertEquals("News", item.name);
        assertEquals("", item.plot);

        // serializeNulls keeps the null field in the output; without it Gson omits the field and
        // get("plot") would return null.
        item.plot = null;
        JsonObject written = gson.toJsonTree(item).getAsJsonObject();
        assertEquals(true, written.get("plot").isJsonNull());
    }
}
