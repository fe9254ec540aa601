/*
 * Gson target for a short-EPG reply: the list under epg_listings maps to Entry objects, and every
 * field stays a String, so any decoding or number parsing is left to the reader.
 */
package epg;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A channel's short EPG: its current and next programmes, times in epoch seconds, titles in Base64.
 */
public class EpgResponse {

    @SerializedName("epg_listings")
    private List<Entry> entries;

    public List<Entry> getEntries() {
        return entries;
    }

    public static class Entry {
        private String title;
        private String start;
        private String end;
        @SerializedName("start_timestamp")
        private String startTimestamp;
        @SerializedName("stop_timestamp")
        private String stopTimestamp;

        public String getTitle() {
            return title;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public String getStartTimestamp() {
            return startTimestamp;
        }

        public String getStopTimestamp() {
            return stopTimestamp;
        }
    }
}
