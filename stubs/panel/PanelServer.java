/*
 * STAND-IN: a small working replacement for the IPTV panel server that the app is a client of (the
 * real one can't be had here). JDK only. Start it from the project's root:
 *
 *     java stubs/panel/PanelServer.java <port> [data file, default stubs/panel/panel-data.tsv]
 *
 * It listens on 127.0.0.1 only, reads its data file once at start, and computes every answer from
 * that data, the request and the wall clock.
 *
 * Protocol (the app's DataManager follows it). Every request carries the account as
 * username=<user>&password=<pass>; a wrong pair gets 401 {"user_info":{"auth":0}}.
 *
 *   GET /player_api.php?username=U&password=P
 *       the account: {"user_info":{"username","auth","status","exp_date","max_connections",
 *       "active_cons"},"server_info":{"url","port","timezone","timestamp_now"}}. auth is 1 for an
 *       active account whose expiry lies ahead, else 0 (the account is refused).
 *   GET /player_api.php?username=U&password=P&action=A[&id=ID][&category_id=C]   (auth 1 only)
 *       get_live_categories  [{"category_id","category_name","parent_id"}]
 *       get_live_streams     the channels of category_id, or of all: [{"num","name","stream_id",
 *                            "stream_icon","category_id","has_epg","tv_archive","stream_url"}];
 *                            stream_url is .../live/{user}/{pass}/<id>.ts, a template
 *       get_short_epg        {"epg_listings":[current, next]} of channel id, each {"channel_id",
 *                            "title" (Base64),"start","end" (UTC, "yyyy-MM-dd HH:mm:ss"),
 *                            "start_timestamp","stop_timestamp" (epoch seconds)}
 *       series_info          {"info":{"name","plot","cover","trailer"},"seasons":[{"season_number",
 *                            "name","episodes":[{"id","title","episode_num","url"}]}]}
 *       movie_info           {"info":{"name","plot","cover","trailer","duration_secs"},
 *                            "movie_data":{"stream_id","name","url"}}
 *       get_trends           [{"id","type" ("movie" or "series"),"name","cover"}]
 *   GET /images/<name>               a channel's logo (<id>.png) or a cover: a PNG square
 *   Streams, with the account in the path (403 for a wrong pair, 404 for an unknown stream):
 *       /live/U/P/<id>.m3u8          live HLS playlist (a sliding window of 2 s segments)
 *       /archive/U/P/<id>.m3u8       a channel's archive (tv_archive 1) as a finished HLS playlist
 *       /live|archive/U/P/<id>/<n>.mp3   the segments: MPEG audio frames
 *       /movie/U/P/<id>.mp3, /series/U/P/<id>.mp3   a movie or an episode: MPEG audio frames
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Unlike a real panel, every channel, programme, picture and stream here is made up from the data
 * file and the clock, so answers carry no real media.
 */
public class PanelServer {
    private static final int SAMPLE_RATE = 16000;
    private static final int SAMPLES_PER_FRAME = 576;
    private static final int BITRATE = 8000;
    private static final int SEGMENT_SECONDS = 2;
    private static final int ARCHIVE_SEGMENTS = 30;

    private final List<String[]> rows = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        PanelServer panel = new PanelServer();
        String data = args.length > 1 ? args[1] : "stubs/panel/panel-data.tsv";
        for (String line : Files.readAllLines(Path.of(data), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                panel.rows.add(line.split("\t", -1));
            }
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", panel::handle);
        server.start();
        System.out.println("Panel stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private List<String[]> rows(String kind) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals(kind)) {
                found.add(row);
            }
        }
        return found;
    }

    private String[] row(String kind, String id) {
        for (String[] row : rows(kind)) {
            if (row[1].equals(id)) {
                return row;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/images/")) {
                image(exchange, path.substring("/images/".length()));
            } else if (path.equals("/player_api.php")) {
                api(exchange, base, query(exchange.getRequestURI().getRawQuery()));
            } else {
                stream(exchange, path.substring(1).split("/"));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private String[] user(String name, String password) {
        String[] user = row("user", name);
        return user != null && user[2].equals(password) ? user : null;
    }

    private static boolean active(String[] user) {
        return user[3].equals("Active") && expiry(user) > System.currentTimeMillis() / 1000;
    }

    private static long expiry(String[] user) {
        return LocalDate.parse(user[4]).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    private void api(HttpExchange exchange, String base, Map<String, String> query) throws IOException {
        String[] user = user(query.get("username"), query.get("password"));
        String action = query.get("action");
        if (user == null || (action != null && !active(user))) {
            json(exchange, 401, "{\"user_info\":{\"auth\":0}}");
            return;
        }
        String id = query.get("id");
        String answer;
        if (action == null) {
            answer = account(exchange, user);
        } else if (action.equals("get_live_categories")) {
            answer = categories();
        } else if (action.equals("get_live_streams")) {
            answer = channels(base, query.get("category_id"));
        } else if (action.equals("get_short_epg")) {
            answer = epg(id);
        } else if (action.equals("series_info")) {
            answer = series(base, user, id);
        } else if (action.equals("movie_info")) {
            answer = movie(base, user, id);
        } else if (action.equals("get_trends")) {
            answer = trends(base);
        } else {
            answer = null;
        }
        if (answer == null) {
            json(exchange, 404, "{}");
        } else {
            json(exchange, 200, answer);
        }
    }

    private String account(HttpExchange exchange, String[] user) {
        return "{\"user_info\":{" + field("username", user[1]) + "," + "\"auth\":" + (active(user) ? 1 : 0)
                + "," + field("status", user[3]) + "," + field("exp_date", String.valueOf(expiry(user)))
                + "," + field("max_connections", user[5]) + "," + field("active_cons", "0") + "},"
                + "\"server_info\":{" + field("url", "127.0.0.1") + ","
                + field("port", String.valueOf(exchange.getLocalAddress().getPort())) + ","
                + field("timezone", "UTC") + ",\"timestamp_now\":" + System.currentTimeMillis() / 1000 + "}}";
    }

    private String categories() {
        List<String> items = new ArrayList<>();
        for (String[] category : rows("category")) {
            items.add("{" + field("category_id", category[1]) + "," + field("category_name", category[2])
                    + ",\"parent_id\":0}");
        }
        return "[" + String.join(",", items) + "]";
    }

    private String channels(String base, String categoryId) {
        List<String> items = new ArrayList<>();
        int num = 0;
        for (String[] channel : rows("channel")) {
            num++;
            if (categoryId == null || categoryId.equals(channel[2])) {
                items.add("{\"num\":" + num + "," + field("name", channel[3]) + ",\"stream_id\":" + channel[1]
                        + "," + field("stream_icon", base + "/images/" + channel[1] + ".png")
                        + "," + field("category_id", channel[2]) + ",\"has_epg\":" + channel[4]
                        + ",\"tv_archive\":" + channel[5] + ","
                        + field("stream_url", base + "/live/{user}/{pass}/" + channel[1] + ".ts") + "}");
            }
        }
        return "[" + String.join(",", items) + "]";
    }

    /** The programme on now and the next one, from slots repeated around the clock since midnight UTC. */
    private String epg(String channelId) {
        // Titles cycle through fixed slots counted from midnight UTC, where a real panel lists its
        // programme guide; with a 30-minute slot at 10:15 UTC, slot is 1800 s and index is 36900 /
        // 1800 = 20, so the listings run 10:00 to 10:30 and 10:30 to 11:00 with titles 20 and 21
        // modulo the title count.
        String[] programmes = row("programmes", channelId);
        if (row("channel", channelId) == null) {
            return null;
        }
        List<String> items = new ArrayList<>();
        if (programmes != null) {
            long slot = Long.parseLong(programmes[2]) * 60;
            String[] titles = programmes[3].split("\\|");
            long now = System.currentTimeMillis() / 1000;
            long midnight = now - now % 86400;
            long index = (now - midnight) / slot;
            for (long i = index; i < index + 2; i++) {
                long start = midnight + i * slot;
                long end = midnight + (i + 1) * slot;
                String title = Base64.getEncoder().encodeToString(
                        titles[(int) (i % titles.length)].getBytes(StandardCharsets.UTF_8));
                items.add("{" + field("channel_id", channelId) + "," + field("title", title) + ","
                        + field("start", date(start)) + "," + field("end", date(end)) + ","
                        + field("start_timestamp", String.valueOf(start)) + ","
                        + field("stop_timestamp", String.valueOf(end)) + "}");
            }
        }
        return "{\"epg_listings\":[" + String.join(",", items) + "]}";
    }

    /** Epoch seconds as the panel's date text, in its zone (UTC): "2026-12-16 18:30:00". */
    private static String date(long seconds) {
        return LocalDateTime.ofEpochSecond(seconds, 0, ZoneOffset.UTC)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private String series(String base, String[] user, String id) {
        String[] series = row("series", id);
        if (series == null) {
            return null;
        }
        Map<String, List<String>> seasons = new java.util.TreeMap<>();
        for (String[] episode : rows("episode")) {
            if (episode[2].equals(id)) {
                seasons.computeIfAbsent(episode[3], s -> new ArrayList<>()).add("{" + field("id", episode[1]) + ","
                        + field("title", episode[5]) + ",\"episode_num\":" + episode[4] + ","
                        + field("url", base + "/series/" + user[1] + "/" + user[2] + "/" + episode[1] + ".mp3") + "}");
            }
        }
        List<String> items = new ArrayList<>();
        for (Map.Entry<String, List<String>> season : seasons.entrySet()) {
            items.add("{\"season_number\":" + season.getKey() + "," + field("name", "Season " + season.getKey())
                    + ",\"episodes\":[" + String.join(",", season.getValue()) + "]}");
        }
        return "{\"info\":{" + field("name", series[2]) + "," + field("plot", series[3]) + ","
                + field("cover", base + "/images/" + series[4]) + "," + field("trailer", series[5]) + "},"
                + "\"seasons\":[" + String.join(",", items) + "]}";
    }

    private String movie(String base, String[] user, String id) {
        String[] movie = row("movie", id);
        if (movie == null) {
            return null;
        }
        return "{\"info\":{" + field("name", movie[2]) + "," + field("plot", movie[3]) + ","
                + field("cover", base + "/images/" + movie[4]) + "," + field("trailer", movie[5])
                + ",\"duration_secs\":" + movie[6] + "},\"movie_data\":{\"stream_id\":" + movie[1] + ","
                + field("name", movie[2]) + ","
                + field("url", base + "/movie/" + user[1] + "/" + user[2] + "/" + movie[1] + ".mp3") + "}}";
    }

    private String trends(String base) {
        List<String> items = new ArrayList<>();
        for (String[] trend : rows("trend")) {
            String[] item = row(trend[1], trend[2]);
            items.add("{" + field("id", trend[2]) + "," + field("type", trend[1]) + "," + field("name", item[2])
                    + "," + field("cover", base + "/images/" + item[4]) + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    /** A channel's logo (<id>.png) or a cover of the data: a square in a colour of its own. */
    private void image(HttpExchange exchange, String name) throws IOException {
        boolean known = name.endsWith(".png") && row("channel", name.substring(0, name.length() - 4)) != null;
        for (String[] row : rows) {
            known |= (row[0].equals("series") || row[0].equals("movie")) && row[4].equals(name);
        }
        if (!known) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        // The colour comes only from the name's hash, one of 256 hues, so a name always gets the
        // same plain square, where a real panel serves the uploaded picture.
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xFF) / 255f, 0.6f, 0.8f));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** path: kind, user, password, then "<id>.m3u8", "<id>.mp3" or "<id>", "<n>.mp3". */
    private void stream(HttpExchange exchange, String[] path) throws IOException {
        if (path.length < 4) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String[] user = user(path[1], path[2]);
        if (user == null || !active(user)) {
            send(exchange, 403, "text/plain", new byte[0]);
            return;
        }
        String kind = path[0];
        String file = path[3];
        String id = file.contains(".") ? file.substring(0, file.indexOf('.')) : file;
        String[] channel = row("channel", id);
        boolean live = kind.equals("live") && channel != null && channel[6].equals("1");
        boolean archive = kind.equals("archive") && channel != null && channel[5].equals("1");
        if ((live || archive) && path.length == 4 && file.endsWith(".m3u8")) {
            send(exchange, 200, "application/vnd.apple.mpegurl", playlist(id, live).getBytes(StandardCharsets.UTF_8));
        } else if ((live || archive) && path.length == 5 && path[4].endsWith(".mp3")) {
            // Every segment is the same silence whatever its id and number, where a real panel
            // serves the channel's own media.
            send(exchange, 200, "audio/mpeg", mp3(SEGMENT_SECONDS));
        } else if (path.length == 4 && file.endsWith(".mp3") && (kind.equals("movie") && row("movie", id) != null)) {
            send(exchange, 200, "audio/mpeg", mp3(Integer.parseInt(row("movie", id)[6])));
        } else if (path.length == 4 && file.endsWith(".mp3") && (kind.equals("series") && row("episode", id) != null)) {
            send(exchange, 200, "audio/mpeg", mp3(Integer.parseInt(row("episode", id)[6])));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** Live: the last three segments by the wall clock. Archive: a finished list of segments. */
    private static String playlist(String id, boolean live) {
        // The live window is the three segments up to the current 2 s tick, so the media sequence
        // moves on by one every two seconds; the archive always starts at 0 and runs 30 segments
        // (60 s), whatever the programme.
        long first = live ? System.currentTimeMillis() / 1000 / SEGMENT_SECONDS - 2 : 0;
        int count = live ? 3 : ARCHIVE_SEGMENTS;
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:"
                + SEGMENT_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        if (!live) {
            playlist.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
        }
        for (long n = first; n < first + count; n++) {
            playlist.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(id).append('/').append(n).append(".mp3\n");
        }
        if (!live) {
            playlist.append("#EXT-X-ENDLIST\n");
        }
        return playlist.toString();
    }

    /** MPEG-2 Layer III frames, mono, 16 kHz, 8 kbit/s (a constant bitrate, so players can seek): silent ones. */
    private static byte[] mp3(int seconds) {
        // The frame count rounds up: a 2 s segment is (32000 + 575) / 576 = 56 frames of 576 *
        // 8000 / 8 / 16000 = 36 bytes, so 2016 bytes of silent audio, where a real panel sends the
        // encoded programme.
        int frames = (int) (((long) seconds * SAMPLE_RATE + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME);
        int length = SAMPLES_PER_FRAME * BITRATE / 8 / SAMPLE_RATE;
        ByteArrayOutputStream out = new ByteArrayOutputStream(frames * length);
        for (int i = 0; i < frames; i++) {
            out.write(0xFF);
            out.write(0xF3);                                   // MPEG-2, Layer III, no CRC
            out.write(0x18);                                   // 8 kbit/s, 16000 Hz, no padding
            out.write(0xC0);                                   // mono
            out.write(new byte[length - 4], 0, length - 4);
        }
        return out.toByteArray();
    }

    private static String field(String name, String value) {
        StringBuilder escaped = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c < 0x20) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return "\"" + name + "\":\"" + escaped + "\"";
    }

    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
