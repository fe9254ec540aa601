/*
 * Gson target for a series: info holds the display fields, and each season lists its Episode
 * objects in the JSON's order.
 */
package response;

import java.util.List;

import model.Episode;

/**
 * A series as the panel gives it: its info, and its seasons with their episodes.
 */
public class LiveView {

    private Info info;
    /**
     * Null when the reply has no seasons key; an empty array gives an empty list.
     */
    private List<Season> seasons;

    public Info getInfo() {
        return info;
    }

    public List<Season> getSeasons() {
        return seasons;
    }

    /**
     * MovieInfo reuses this type for movies, so these fields serve both.
     */
    public static class Info {
        private String name;
        private String plot;
        private String cover;
        private String trailer;

        public String getName() {
            return name;
        }

        public String getPlot() {
            return plot;
        }

        public String getCover() {
            return cover;
        }

        /** A YouTube id, "" when there is none. */
        public String getTrailer() {
            return trailer;
        }
    }

    public static class Season {
        private String name;
        private List<Episode> episodes;

        public String getName() {
            return name;
        }

        public List<Episode> getEpisodes() {
            return episodes;
        }
    }
}
