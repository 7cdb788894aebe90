/*
 * Stand-in for the web server www.filmfeed.example, which can't be had here. It answers on
 * 127.0.0.1:80 (the hosts file beside stubs/ points the name there) and computes every page from
 * catalogue.csv, config.json and poster.png beside this file and from the request:
 * - /movies/GetEnglishMoviesDataNew.php and /movies/GetEnglishMoviesData_new.php: config.json with
 *   update_flag 1 when version_code is below its latest_version, else 0, and the status set in
 *   the field status;
 * - /list/<filter>/<page>/: the list site, 4 movies a page in div.movie; the filter is "all" or
 *   "<year>_movies" or "<genre>_movies"; a page past the last answers the last page again;
 * - /grid/page/<page>/, /grid/year/<year>/page/<page>/, /grid/genre/<slug>/page/<page>/: the grid
 *   site, 6 movies a page in div.item; a page past the last is 404;
 * - /movie/<id>/: the detail page, with an iframe or a video link by the catalogue's link kind;
 * - /poster/<id>.png: the placeholder poster.
 * Start it by itself with: java stubs/server/filmfeed/FilmFeedServer.java
 */
package filmfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilmFeedServer {

    static final int LIST_PAGE = 4;
    static final int GRID_PAGE = 6;
    static final Pattern LIST = Pattern.compile("/list/([^/]+)/(\\d+)/?");
    static final Pattern GRID = Pattern.compile("/grid/(?:(year|genre)/([^/]+)/)?page/(\\d+)/?");
    static final Pattern MOVIE = Pattern.compile("/movie/(\\d+)/?");
    static final Pattern VERSION = Pattern.compile("version_code=(\\d+)");

    /** Paths requested so far, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Paths that answer 500, for trying the callers' error paths. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** The "status" that the config pages answer with. */
    public volatile int status = 200;

    private final List<String[]> movies = new ArrayList<>();
    private final String config;
    private final byte[] poster;

    public FilmFeedServer(Path dir) throws IOException {
        List<String> lines = Files.readAllLines(dir.resolve("catalogue.csv"), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (!line.trim().isEmpty()) {
                movies.add(line.split(","));
            }
        }
        config = new String(Files.readAllBytes(dir.resolve("config.json")), StandardCharsets.UTF_8);
        poster = Files.readAllBytes(dir.resolve("poster.png"));
    }

    public FilmFeedServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path);
        Matcher m;
        if (failing.contains(path)) {
            send(exchange, 500, "text/plain", "failure");
        } else if (path.matches("/movies/(GetEnglishMoviesDataNew|GetEnglishMoviesData_new)\\.php")) {
            send(exchange, 200, "application/json", config(query));
        } else if ((m = LIST.matcher(path)).matches()) {
            send(exchange, 200, "text/html", list(m.group(1), Integer.parseInt(m.group(2))));
        } else if ((m = GRID.matcher(path)).matches()) {
            String page = grid(m.group(1), m.group(2), Integer.parseInt(m.group(3)));
            send(exchange, page == null ? 404 : 200, "text/html", page == null ? "no such page" : page);
        } else if ((m = MOVIE.matcher(path)).matches() && movie(m.group(1)) != null) {
            send(exchange, 200, "text/html", detail(movie(m.group(1))));
        } else if (path.matches("/poster/\\d+\\.png")) {
            send(exchange, 200, "image/png", poster);
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private String config(String query) {
        Matcher version = VERSION.matcher(query == null ? "" : query);
        int versionCode = version.find() ? Integer.parseInt(version.group(1)) : 0;
        Matcher latest = Pattern.compile("\"latest_version\"\\s*:\\s*(\\d+)").matcher(config);
        int updateFlag = latest.find() && versionCode < Integer.parseInt(latest.group(1)) ? 1 : 0;
        return config.replaceFirst("\"status\": \\d+", "\"status\": " + status).replaceFirst("\\{", "{\n  \"update_flag\": " + updateFlag + ",");
    }

    private String list(String filter, int page) {
        List<String[]> chosen = new ArrayList<>();
        for (String[] movie : movies) {
            String key = filter.replace("_movies", "");
            if (filter.equals("all") || key.equals(movie[2]) || key.equals(slug(movie[3]))) {
                chosen.add(movie);
            }
        }
        int pages = Math.max(1, (chosen.size() + LIST_PAGE - 1) / LIST_PAGE);
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (String[] movie : page(chosen, Math.min(page, pages), LIST_PAGE)) {
            html.append("<div class=\"movie\"><a href=\"/movie/").append(movie[0]).append("/\" title=\"")
                    .append(movie[1]).append("\"><img src=\"/poster/").append(movie[0]).append(".png\"></a></div>\n");
        }
        return html.append("</body></html>").toString();
    }

    private String grid(String kind, String value, int page) {
        List<String[]> chosen = new ArrayList<>();
        for (String[] movie : movies) {
            if (kind == null || value.equals("all") || (kind.equals("year") ? value.equals(movie[2]) : value.equals(slug(movie[3])))) {
                chosen.add(movie);
            }
        }
        List<String[]> shown = page(chosen, page, GRID_PAGE);
        if (shown.isEmpty()) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (String[] movie : shown) {
            html.append("<div class=\"item\"><a href=\"/movie/").append(movie[0]).append("/\" title=\"")
                    .append(movie[1]).append("\"><img data-src=\"/poster/").append(movie[0]).append(".png\"></a></div>\n");
        }
        return html.append("</body></html>").toString();
    }

    private String detail(String[] movie) {
        StringBuilder html = new StringBuilder("<html><body>\n<h1>").append(movie[1]).append("</h1>\n");
        html.append("<iframe src=\"http://www.filmfeed.example/ads/banner.html\"></iframe>\n");
        if (movie[4].equals("iframe")) {
            html.append("<iframe src=\"http://www.filmfeed.example/embed/").append(movie[0]).append("?autoplay=1\"></iframe>\n");
            html.append("<iframe src=\"https://www.facebook.com/plugins/like.php?href=movie").append(movie[0]).append("\"></iframe>\n");
        } else if (movie[4].equals("video")) {
            html.append("<video src=\"http://www.filmfeed.example/media/").append(movie[0]).append(".mp4\"></video>\n");
        }
        return html.append("</body></html>").toString();
    }

    private String[] movie(String id) {
        for (String[] movie : movies) {
            if (movie[0].equals(id)) {
                return movie;
            }
        }
        return null;
    }

    private static List<String[]> page(List<String[]> chosen, int page, int size) {
        int from = (page - 1) * size;
        return from < 0 || from >= chosen.size() ? new ArrayList<>() : chosen.subList(from, Math.min(chosen.size(), from + size));
    }

    private static String slug(String genre) {
        return genre.replace(" ", "-").toLowerCase();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new FilmFeedServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/filmfeed")).start();
        System.out.println("www.filmfeed.example stand-in serving on http://127.0.0.1:80/");
    }
}
