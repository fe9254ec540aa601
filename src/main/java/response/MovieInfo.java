/*
 * Gson target for a movie: it shares the series Info type and reads the stream url out of the
 * nested movie_data object.
 */
package response;

import com.google.gson.annotations.SerializedName;

/**
 * A movie as the panel gives it: its info and its stream.
 */
public class MovieInfo {

    private LiveView.Info info;
    @SerializedName("movie_data")
    private MovieData movieData;

    public LiveView.Info getInfo() {
        return info;
    }

    /** The complete stream url. */
    public String getUrl() {
        return movieData.url;
    }

    private static class MovieData {
        private String url;
    }
}
