/*
 * Gson target for one trending item; the type string tells a movie from a series, and every field
 * stays a String.
 */
package model;

/**
 * A trending movie or series: its type ("movie" for a movie) and id.
 */
public class Trend {

    private String id;
    private String type;
    private String name;
    private String cover;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
