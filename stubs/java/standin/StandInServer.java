/*
 * Stand-in server for offline runs of the app. On 127.0.0.1 it plays the part of
 *   - Spotify accounts (POST /api/token, client-credentials),
 *   - the Spotify Web API (/v1/search, tracks, artists, albums, top-tracks, new releases),
 *   - the YouTube Data API v3 (/youtube/v3/search, /youtube/v3/videos) and its thumbnails (/vi/..),
 *   - ACRCloud identify (POST /v1/identify; the "audio" sample is UTF-8 text naming a song),
 * plus placeholder images (/img/<hex>/<size>.png) and preview clips (/preview/<trackId>.wav).
 * Every answer is computed from the catalogue file (stubs/catalogue.json, or -Dstandin.catalogue).
 * Only the JDK and Gson are used.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class StandInServer {

    // ---- catalogue model (field names as in catalogue.json) ----
    static final class Catalogue { List<Artist> artists; }
    static final class Artist { String id, name, color; long deezer; int popularity, followers; List<String> genres; List<Album> albums; }
    static final class Album { String id, name, album_type, release_date, label, copyright, color; long deezer; List<Track> tracks; transient Artist artist; }
    static final class Track {
        String id, name, vid, acrid; long deezer; int duration_ms, popularity; List<String> feat;
        transient Album album; transient int number; transient List<Artist> artists = new ArrayList<>();
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Artist> artists = new LinkedHashMap<>();
    private final Map<String, Album> albums = new LinkedHashMap<>();
    private final Map<String, Track> tracks = new LinkedHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> pngCache = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;

    private StandInServer(Catalogue cat, int port) throws IOException {
        for (Artist a : cat.artists) artists.put(a.id, a);
        for (Artist a : cat.artists) for (Album al : a.albums) {
            al.artist = a;
            albums.put(al.id, al);
            int n = 0;
            for (Track t : al.tracks) {
                t.album = al;
                t.number = ++n;
                t.artists = new ArrayList<>();
                t.artists.add(a);
                if (t.feat != null) for (String f : t.feat) t.artists.add(artists.get(f));
                tracks.put(t.id, t);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "standin-http"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static StandInServer start(int port) throws IOException {
        Path file = Path.of(System.getProperty("standin.catalogue", "stubs/catalogue.json"));
        Catalogue cat = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Catalogue.class);
        return new StandInServer(cat, port);
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return base; }
    public void stop() { server.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        String b = s.baseUrl();
        System.out.println("Stand-in server at " + b);
        System.out.println("-Dsongfinder.spotify.accounts=" + b + " -Dsongfinder.spotify.api=" + b + "/v1"
                + " -Dsongfinder.youtube.api=" + b + "/youtube/v3 -Dsongfinder.youtube.img=" + b
                + " -Dsongfinder.acrcloud.host=" + b);
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----
    private static final class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code; final transient JsonElement body;
        Reply(int code, JsonElement body) { super(null, null, false, false); this.code = code; this.body = body; }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex, ex.getRequestURI().getPath(), parseForm(ex.getRequestURI().getRawQuery()));
        } catch (Reply r) {
            sendJson(ex, r.code, r.body);
        } catch (Exception e) {
            sendJson(ex, 500, spotifyError(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        if (path.equals("/api/token") && post) { sendJson(ex, 200, token(ex)); return; }
        if (path.equals("/v1/identify") && post) { sendJson(ex, 200, identify(ex)); return; }
        if (path.startsWith("/v1/")) { sendJson(ex, 200, spotify(ex, path.substring(4).split("/"), q)); return; }
        if (path.startsWith("/youtube/v3/")) { sendJson(ex, 200, youtube(path.substring(12), q)); return; }
        String[] p = path.substring(1).split("/");
        if (p.length == 3 && p[0].equals("img") && p[1].matches("[0-9a-fA-F]{6}") && p[2].matches("\\d{1,4}\\.png")) {
            int size = Integer.parseInt(p[2].substring(0, p[2].length() - 4));
            if (size >= 1 && size <= 2000) { send(ex, 200, "image/png", png(p[1], size, size)); return; }
        }
        if (p.length == 3 && p[0].equals("vi") && p[2].endsWith(".jpg")) {
            Track t = byVid(p[1]);
            if (t != null) { send(ex, 200, "image/png", png(t.album.color, 480, 360)); return; }
        }
        if (p.length == 2 && p[0].equals("preview") && p[1].endsWith(".wav")) {
            Track t = tracks.get(p[1].substring(0, p[1].length() - 4));
            if (t != null) { send(ex, 200, "audio/wav", wav(t)); return; }
        }
        throw new Reply(404, spotifyError(404, "Service not found"));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Map<String, String> body(HttpExchange ex) throws IOException {
        return parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static JsonObject spotifyError(int status, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("status", status);
        e.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private static int intParam(Map<String, String> q, String name, int def, int min, int max) {
        try {
            String v = q.get(name);
            return v == null || v.isEmpty() ? def : Math.max(min, Math.min(max, Integer.parseInt(v.trim())));
        } catch (NumberFormatException e) {
            throw new Reply(400, spotifyError(400, "Invalid " + name));
        }
    }

    // ---- text matching ----
    static List<String> words(String s) {
        String n = norm(s);
        return n.isEmpty() ? List.of() : Arrays.asList(n.split(" "));
    }

    static String norm(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    private static String artistNames(List<Artist> list) {
        return list.stream().map(a -> a.name).collect(Collectors.joining(" "));
    }

    /** Number of query words that start some word of the text. */
    private static int hits(List<String> query, String text) {
        List<String> tw = words(text);
        int n = 0;
        for (String w : query) if (tw.stream().anyMatch(t -> t.startsWith(w))) n++;
        return n;
    }

    /** Items where every query word starts a word of name+extra, ranked by words found in the name itself. */
    private static <T> List<T> search(Collection<T> all, List<String> query, Function<T, String> name, Function<T, String> extra) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (hits(query, name.apply(t) + " " + extra.apply(t)) == query.size()) out.add(t);
        out.sort(Comparator.comparingInt((T t) -> -hits(query, name.apply(t))));
        return out;
    }

    // ---- Spotify accounts ----
    private JsonObject token(HttpExchange ex) throws IOException {
        Map<String, String> f = body(ex);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Any non-blank Basic credentials are accepted, unlike Spotify accounts, which checks the
        // client id and secret.
        if (auth == null || !auth.startsWith("Basic ") || auth.substring(6).isBlank())
            throw new Reply(400, obj("error", "invalid_client", "error_description", "Invalid client"));
        if (!"client_credentials".equals(f.get("grant_type")))
            throw new Reply(400, obj("error", "unsupported_grant_type", "error_description", "grant_type must be client_credentials"));
        byte[] b = new byte[40];
        RANDOM.nextBytes(b);
        String tok = "BQ" + Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.add(tok);
        // Tokens are never removed from the set, so they stay valid for the whole run, although
        // the answer says 3600 seconds; Spotify tokens lapse after that hour.
        return obj("access_token", tok, "token_type", "Bearer", "expires_in", 3600);
    }

    // ---- Spotify Web API objects ----
    private JsonArray images(String color) {
        List<JsonObject> l = new ArrayList<>();
        for (int s : new int[]{640, 300, 64}) l.add(obj("url", base + "/img/" + color + "/" + s + ".png", "width", s, "height", s));
        return arr(l);
    }

    private JsonObject common(String type, String id) {
        return obj("id", id, "type", type, "uri", "spotify:" + type + ":" + id, "href", base + "/v1/" + type + "s/" + id,
                "external_urls", Map.of("spotify", "https://open.spotify.com/" + type + "/" + id));
    }

    private JsonObject simpleArtist(Artist a) {
        JsonObject o = common("artist", a.id);
        o.addProperty("name", a.name);
        return o;
    }

    private JsonObject fullArtist(Artist a) {
        JsonObject o = simpleArtist(a);
        o.add("images", images(a.color));
        o.add("genres", GSON.toJsonTree(a.genres));
        o.addProperty("popularity", a.popularity);
        o.add("followers", obj("href", null, "total", a.followers));
        return o;
    }

    private JsonObject simpleAlbum(Album al) {
        JsonObject o = common("album", al.id);
        o.addProperty("name", al.name);
        o.addProperty("album_type", al.album_type);
        o.addProperty("release_date", al.release_date);
        // Always "day" here, whatever form release_date has in the catalogue; Spotify reports
        // "year" or "month" for shorter dates.
        o.addProperty("release_date_precision", "day");
        o.addProperty("total_tracks", al.tracks.size());
        o.add("images", images(al.color));
        o.add("artists", arr(List.of(simpleArtist(al.artist))));
        return o;
    }

    private JsonObject fullAlbum(Album al) {
        JsonObject o = simpleAlbum(al);
        o.add("copyrights", arr(List.of(obj("text", "\u00a9 " + al.copyright, "type", "C"), obj("text", "\u2117 " + al.copyright, "type", "P"))));
        o.addProperty("label", al.label);
        o.add("genres", GSON.toJsonTree(al.artist.genres));
        o.addProperty("popularity", al.tracks.stream().mapToInt(t -> t.popularity).max().orElse(0));
        o.add("tracks", paging("/v1/albums/" + al.id + "/tracks", "", al.tracks.stream().map(this::simpleTrack).collect(Collectors.toList()), 0, 50));
        return o;
    }

    private JsonObject simpleTrack(Track t) {
        JsonObject o = common("track", t.id);
        o.addProperty("name", t.name);
        o.add("artists", arr(t.artists.stream().map(this::simpleArtist).collect(Collectors.toList())));
        o.addProperty("duration_ms", t.duration_ms);
        o.addProperty("preview_url", base + "/preview/" + t.id + ".wav");
        o.addProperty("track_number", t.number);
        // Disc number and explicit flag are fixed for every track here, unlike Spotify, where they
        // vary per track.
        o.addProperty("disc_number", 1);
        o.addProperty("explicit", false);
        return o;
    }

    private JsonObject fullTrack(Track t) {
        JsonObject o = simpleTrack(t);
        o.add("album", simpleAlbum(t.album));
        o.addProperty("popularity", t.popularity);
        return o;
    }

    /** Spotify paging object; extraQuery is "" or "&k=v..." kept in href/next/previous. */
    private JsonObject paging(String path, String extraQuery, List<? extends JsonElement> all, int offset, int limit) {
        Function<Integer, String> url = off -> base + path + "?offset=" + off + "&limit=" + limit + extraQuery;
        List<? extends JsonElement> page = offset >= all.size() ? List.of() : all.subList(offset, Math.min(all.size(), offset + limit));
        return obj("href", url.apply(offset), "items", arr(page), "limit", limit, "offset", offset, "total", all.size(),
                "next", offset + limit < all.size() ? url.apply(offset + limit) : null,
                "previous", offset > 0 ? url.apply(Math.max(0, offset - limit)) : null);
    }

    // ---- Spotify Web API routes ----
    private JsonElement spotify(HttpExchange ex, String[] p, Map<String, String> q) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7).trim()))
            throw new Reply(401, spotifyError(401, auth == null ? "No token provided" : "Invalid access token"));
        // Out-of-range limit and offset are clamped here rather than rejected; only non-numeric
        // values give 400.
        int limit = intParam(q, "limit", 20, 1, 50), offset = intParam(q, "offset", 0, 0, 100000);
        String kind = p[0];
        boolean entity = kind.equals("tracks") || kind.equals("artists") || kind.equals("albums");
        if (p.length == 1 && kind.equals("search")) return search(q, limit, offset);
        if (p.length == 1 && entity) {
            String ids = q.get("ids");
            if (ids == null || ids.isBlank()) throw new Reply(400, spotifyError(400, "invalid id"));
            JsonArray a = new JsonArray();
            for (String id : ids.split(",")) a.add(lookup(kind, id.trim()));
            JsonObject o = new JsonObject();
            o.add(kind, a);
            return o;
        }
        if (p.length == 2 && entity) {
            JsonElement e = lookup(kind, p[1]);
            if (e.isJsonNull()) throw new Reply(404, spotifyError(404, "Non existing id: '" + p[1] + "'"));
            return e;
        }
        if (p.length == 3 && kind.equals("albums") && p[2].equals("tracks")) {
            Album al = need(albums, p[1]);
            // Full tracks, with album and popularity, are listed here; Spotify answers simplified
            // tracks on this path.
            return paging("/v1/albums/" + al.id + "/tracks", "", al.tracks.stream().map(this::fullTrack).collect(Collectors.toList()), offset, limit);
        }
        if (p.length == 3 && kind.equals("artists") && p[2].equals("top-tracks")) {
            Artist a = need(artists, p[1]);
            if (q.get("country") == null || q.get("country").isBlank()) throw new Reply(400, spotifyError(400, "Missing country parameter"));
            List<JsonObject> top = tracks.values().stream().filter(t -> t.artists.contains(a))
                    .sorted(Comparator.comparingInt((Track t) -> -t.popularity)).limit(10).map(this::fullTrack).collect(Collectors.toList());
            return obj("tracks", arr(top));
        }
        if (p.length == 3 && kind.equals("artists") && p[2].equals("albums")) {
            Artist a = need(artists, p[1]);
            return paging("/v1/artists/" + a.id + "/albums", "", newestFirst(a.albums), offset, limit);
        }
        if (p.length == 2 && kind.equals("browse") && p[1].equals("new-releases")) {
            String c = q.get("country") == null ? "" : "&country=" + enc(q.get("country"));
            return obj("albums", paging("/v1/browse/new-releases", c, newestFirst(albums.values()), offset, limit));
        }
        throw new Reply(404, spotifyError(404, "Service not found"));
    }

    private List<JsonObject> newestFirst(Collection<Album> list) {
        return list.stream().sorted(Comparator.comparing((Album al) -> al.release_date).reversed()).map(this::simpleAlbum).collect(Collectors.toList());
    }

    private static <T> T need(Map<String, T> map, String id) {
        T t = map.get(id);
        if (t == null) throw new Reply(404, spotifyError(404, "Non existing id: '" + id + "'"));
        return t;
    }

    private JsonElement lookup(String kind, String id) {
        switch (kind) {
            case "tracks": return tracks.containsKey(id) ? fullTrack(tracks.get(id)) : JsonNull.INSTANCE;
            case "artists": return artists.containsKey(id) ? fullArtist(artists.get(id)) : JsonNull.INSTANCE;
            default: return albums.containsKey(id) ? fullAlbum(albums.get(id)) : JsonNull.INSTANCE;
        }
    }

    private JsonObject search(Map<String, String> q, int limit, int offset) {
        // Field filters such as "artist:" are only stripped, so their words are matched against
        // name and extra text alike, unlike Spotify, which limits each filter to its field.
        String text = q.getOrDefault("q", "").replaceAll("(?i)\\b(track|artist|album|year|genre):", " ");
        List<String> query = words(text);
        if (query.isEmpty()) throw new Reply(400, spotifyError(400, "No search query"));
        String type = q.getOrDefault("type", "");
        String extra = "&query=" + enc(q.get("q")) + "&type=" + enc(type);
        JsonObject out = new JsonObject();
        for (String ty : type.split(",")) {
            List<JsonObject> found;
            switch (ty.trim()) {
                case "track":
                    found = search(tracks.values(), query, t -> t.name, t -> artistNames(t.artists)).stream().map(this::fullTrack).collect(Collectors.toList());
                    break;
                case "artist":
                    found = search(artists.values(), query, a -> a.name, a -> "").stream().map(this::fullArtist).collect(Collectors.toList());
                    break;
                case "album":
                    found = search(albums.values(), query, al -> al.name, al -> al.artist.name).stream().map(this::simpleAlbum).collect(Collectors.toList());
                    break;
                default:
                    throw new Reply(400, spotifyError(400, "Bad search type field " + ty));
            }
            out.add(ty.trim() + "s", paging("/v1/search", extra, found, offset, limit));
        }
        return out;
    }

    // ---- YouTube Data API ----
    private Track byVid(String vid) {
        return tracks.values().stream().filter(t -> t.vid.equals(vid)).findFirst().orElse(null);
    }

    private JsonObject snippet(Track t) {
        String thumb = base + "/vi/" + t.vid + "/";
        return obj("publishedAt", t.album.release_date + "T12:00:00Z", "channelId", "UC" + t.artists.get(0).id,
                "title", videoTitle(t),
                "description", t.name + " by " + t.artists.get(0).name + " from " + t.album.name + " (" + t.album.label + ")",
                "channelTitle", t.artists.get(0).name,
                "thumbnails", Map.of("default", Map.of("url", thumb + "default.jpg", "width", 120, "height", 90),
                        "medium", Map.of("url", thumb + "mqdefault.jpg", "width", 320, "height", 180),
                        "high", Map.of("url", thumb + "hqdefault.jpg", "width", 480, "height", 360)));
    }

    private static String videoTitle(Track t) {
        return t.artists.stream().map(a -> a.name).collect(Collectors.joining(" & ")) + " - " + t.name + " (Official Video)";
    }

    private JsonObject youtube(String op, Map<String, String> q) {
        // Any non-blank key is accepted, unlike the YouTube Data API, which checks the key.
        if (q.get("key") == null || q.get("key").isBlank()) {
            JsonObject e = obj("code", 403, "message", "The request is missing a valid API key.",
                    "errors", List.of(Map.of("message", "The request is missing a valid API key.", "domain", "global", "reason", "forbidden")));
            throw new Reply(403, obj("error", e));
        }
        List<JsonObject> items = new ArrayList<>();
        if (op.equals("search")) {
            List<String> query = words(q.getOrDefault("q", ""));
            int max = intParam(q, "maxResults", 5, 0, 50);
            // best matches first: a video needs at least half of the query words in track name + artist names
            Map<Track, Integer> score = new LinkedHashMap<>();
            for (Track t : tracks.values()) {
                int h = hits(query, t.name + " " + artistNames(t.artists));
                // Only catalogue tracks can be found, and the score is h*100 plus the words found
                // in the track name: for a four-word query with three hits, two of them in the
                // name, that gives 302, while one hit (below half) drops the track.
                if (h > 0 && h * 2 >= query.size()) score.put(t, h * 100 + hits(query, t.name));
            }
            score.entrySet().stream().sorted(Map.Entry.<Track, Integer>comparingByValue().reversed()).limit(max).forEach(e ->
                    items.add(obj("kind", "youtube#searchResult", "etag", e.getKey().acrid,
                            "id", Map.of("kind", "youtube#video", "videoId", e.getKey().vid), "snippet", snippet(e.getKey()))));
            return obj("kind", "youtube#searchListResponse", "regionCode", "US",
                    "pageInfo", Map.of("totalResults", score.size(), "resultsPerPage", max), "items", arr(items));
        }
        if (op.equals("videos")) {
            for (String id : q.getOrDefault("id", "").split(",")) {
                Track t = byVid(id.trim());
                if (t != null) items.add(obj("kind", "youtube#video", "id", t.vid, "snippet", snippet(t)));
            }
            return obj("kind", "youtube#videoListResponse", "pageInfo", Map.of("totalResults", items.size(), "resultsPerPage", items.size()), "items", arr(items));
        }
        throw new Reply(404, obj("error", obj("code", 404, "message", "Not Found")));
    }

    // ---- ACRCloud identify ----
    private JsonObject identify(HttpExchange ex) throws IOException {
        Map<String, String> f = body(ex);
        JsonObject status = obj("msg", "Missing/Invalid Access Key", "code", 3001, "version", "1.0");
        // Only a non-blank access_key is required; ACRCloud also checks the request signature,
        // which is not read here.
        if (f.getOrDefault("access_key", "").isBlank() || !f.containsKey("sample")) return obj("status", status);
        String heard;
        try {
            // The sample is read as text naming a song rather than fingerprinted audio; a sample
            // that is not valid Base64 becomes empty text and so matches nothing.
            heard = new String(Base64.getMimeDecoder().decode(f.get("sample").replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            heard = "";
        }
        // the whole track name must occur as a phrase; artist words that also occur add to the score
        String padded = " " + norm(heard) + " ";
        Track best = null;
        int bestScore = 0;
        List<String> spoken = words(heard);
        for (Track t : tracks.values()) {
            if (!padded.contains(" " + norm(t.name) + " ")) continue;
            // A three-word title that occurs whole scores 6, plus one per artist word also heard,
            // so the most specific title wins and ties keep the track found first.
            int score = words(t.name).size() * 2 + (int) words(artistNames(t.artists)).stream().filter(spoken::contains).count();
            if (score > bestScore) { best = t; bestScore = score; }
        }
        if (best == null)
            return obj("status", obj("msg", "No result", "code", 1001, "version", "1.0"), "cost_time", 0.1, "result_type", 0);
        Track t = best;
        JsonObject spotify = obj("track", Map.of("id", t.id, "name", t.name),
                "artists", t.artists.stream().map(x -> Map.of("id", x.id, "name", x.name)).collect(Collectors.toList()),
                "album", Map.of("id", t.album.id, "name", t.album.name));
        JsonObject deezer = obj("track", Map.of("id", String.valueOf(t.deezer), "name", t.name),
                "artists", t.artists.stream().map(x -> Map.of("id", String.valueOf(x.deezer), "name", x.name)).collect(Collectors.toList()),
                "album", Map.of("id", String.valueOf(t.album.deezer), "name", t.album.name));
        JsonObject music = obj("acrid", t.acrid, "title", t.name,
                "artists", t.artists.stream().map(x -> Map.of("name", x.name)).collect(Collectors.toList()),
                "album", Map.of("name", t.album.name), "duration_ms", t.duration_ms, "release_date", t.album.release_date,
                "label", t.album.label, "score", 100, "play_offset_ms", t.duration_ms / 3, "result_from", 1,
                "external_ids", Map.of(), "external_metadata", obj("spotify", spotify, "deezer", deezer, "youtube", Map.of("vid", t.vid)));
        String now = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return obj("status", obj("msg", "Success", "code", 0, "version", "1.0"),
                "metadata", obj("timestamp_utc", now, "music", arr(List.of(music))), "cost_time", 0.1, "result_type", 0);
    }

    // ---- placeholder media ----
    private byte[] png(String hex, int w, int h) {
        // Thumbnails and covers are plain fills of one colour, cached per colour and size, rather
        // than real artwork.
        return pngCache.computeIfAbsent(hex.toLowerCase(Locale.ROOT) + "/" + w + "x" + h, k -> {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Integer.parseInt(hex, 16)));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
            return out.toByteArray();
        });
    }

    /** 1.5 s, 8 kHz mono 16-bit PCM sine; pitch steps up a semitone per catalogue position. */
    private byte[] wav(Track t) {
        // A 1.5-second tone replaces Spotify's 30-second MP3 previews; idx is the track's position
        // in catalogue order, so the fourth track (idx 3) sounds at 220 * 2^(3/12), about 262 Hz.
        int rate = 8000, n = rate * 3 / 2, idx = new ArrayList<>(tracks.keySet()).indexOf(t.id);
        double freq = 220 * Math.pow(2, idx / 12.0);
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int i = 0; i < n; i++) {
            double env = Math.min(1, Math.min(i, n - 1 - i) / 400.0); // short fade in/out, no clicks
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 12000 * env));
        }
        return b.array();
    }
}
