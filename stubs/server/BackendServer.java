/*
 * Stand-in for the app's backend, for local runs and tests: the catalogue and audio host, the
 * radio station (stream and now playing) and a Supabase-style account backend (password sign-in
 * with TOTP factors, the REST tables, the pairing functions). JDK only; all state is in memory.
 *
 *   java stubs/server/BackendServer.java --port 8787 --user email:password[:displayName[:totpBase32Secret]] ...
 *     [--unconfirmed email:password[:displayName]] [--catalogue FILE] [--now-playing-seconds 20]
 *     [--pair-interval 5] [--pair-lifetime-seconds 600]
 *
 * In-process: BackendServer.start(port, userSpecs...) (port 0 picks a free one), baseUrl(), stop().
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class BackendServer implements HttpHandler {
    // The REST tables and their columns; every row also carries the owner's user_id, and a caller
    // sees and changes only its own rows (as the backend's row-level security does).
    static final Map<String, List<String>> COLUMNS = Map.of(
            "profiles", List.of("id", "user_id", "display_name", "created_at", "updated_at"),
            "playlists", List.of("id", "user_id", "name", "sort_order", "created_at", "updated_at"),
            "playlist_tracks", List.of("id", "user_id", "playlist_id", "track_key", "sort_order", "created_at"),
            "recently_played", List.of("id", "user_id", "track_key", "played_at", "created_at"));
    /**
     * Query keys that shape the reply rather than filter rows, so matches skips them.
     */
    static final Set<String> RESERVED = Set.of("select", "order");
    /**
     * Fixed-width UTC stamps with six fraction digits and a literal +00:00 offset, so their string
     * order is also their time order.
     */
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'+00:00'").withZone(ZoneOffset.UTC);

    /**
     * Static because the constructor reads it; main sets it from --catalogue before start. When
     * the file is absent, catalogue.json in the working directory is read instead.
     */
    public static Path catalogueFile = Path.of("stubs/server/catalogue.json");
    // Seconds each catalogue title stays on the radio's now playing; pairing poll interval and lifetime.
    public volatile int nowPlayingSeconds = 20, pairInterval = 5, pairLifetimeSeconds = 600;
    // The code of the last pairing started, so that a test can approve it.
    public volatile String lastPairCode = "";

    /**
     * The id and factorId are name-based UUIDs of the lowercased email, so the same email gets the
     * same ids on every run. A null secret means the user has no TOTP factor.
     */
    static final class User { String id, email, password, name, secret, factorId, created; boolean confirmed; }
    /**
     * aal is "aal1" after a password or pairing sign-in and "aal2" only after a verified TOTP
     * code.
     */
    record Session(User user, String aal) {}
    record Challenge(String factorId, long expires) {}
    /**
     * user stays null until the website approves the code; lastPoll feeds the poll-rate check in
     * pair-poll.
     */
    static final class Pairing { String code, device; long created, lastPoll; User user; }
    record Reply(int status, String type, byte[] body) {}
    /**
     * Thrown from anywhere under route; handle turns status and body into the JSON reply.
     */
    static final class Fail extends RuntimeException {
        final int status; final Map<String, Object> body;
        Fail(int status, Map<String, Object> body) { super(String.valueOf(body)); this.status = status; this.body = body; }
    }

    /**
     * Every map and list below is read and changed only while holding this server's monitor:
     * handle routes under synchronized(this), and addUser, stamp and approvePairing take the same
     * lock.
     */
    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool();
    final long startedAt = System.currentTimeMillis();
    final List<Map<String, Object>> tracks = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Challenge> challenges = new HashMap<>();
    final Map<String, Pairing> pairings = new HashMap<>();
    final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    /**
     * Generated WAV and PNG bytes, cached by request path so each is built once.
     */
    final Map<String, byte[]> media = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    long lastMicros;

    /**
     * Each spec is added as a confirmed user; the listener is already running while they are
     * added.
     */
    public static BackendServer start(int port, String... users) throws IOException {
        BackendServer server = new BackendServer(port);
        for (String user : users) server.addUser(user, true);
        return server;
    }

    /**
     * Port 0 lets the system pick a free port, which port() then reports. The server listens on
     * loopback only and runs each exchange on the cached pool.
     */
    BackendServer(int port) throws IOException {
        Path file = Files.exists(catalogueFile) ? catalogueFile : Path.of("catalogue.json");
        // The catalogue must be a JSON object whose "tracks" entry is a list of objects; anything
        // else throws here and no server is created.
        for (Object track : (List<?>) map(parse(Files.readString(file))).get("tracks")) tracks.add(map(track));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(pool);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /**
     * Stops at once without waiting for open exchanges, then interrupts the pool threads.
     */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Adds a user from "email:password[:displayName[:totpBase32Secret]]", with its profile row. */
    public synchronized void addUser(String spec, boolean confirmed) {
        // The limit of 4 keeps any further colons inside the secret part; missing parts become an
        // empty password and name and no secret.
        String[] p = spec.split(":", 4);
        User u = new User();
        u.email = p[0].trim().toLowerCase(Locale.ROOT);
        u.password = p.length > 1 ? p[1] : "";
        u.name = p.length > 2 ? p[2] : "";
        u.secret = p.length > 3 && !p[3].isEmpty() ? p[3] : null;
        // Called only to reject a malformed secret with IllegalArgumentException at start-up
        // rather than at the first TOTP check.
        if (u.secret != null) base32(u.secret);
        u.confirmed = confirmed;
        u.id = UUID.nameUUIDFromBytes(("user:" + u.email).getBytes(StandardCharsets.UTF_8)).toString();
        u.factorId = UUID.nameUUIDFromBytes(("totp:" + u.email).getBytes(StandardCharsets.UTF_8)).toString();
        u.created = stamp();
        // Adding the same email again replaces the User here but appends a second profile row with
        // the same ids.
        users.put(u.email, u);
        tables.computeIfAbsent("profiles", k -> new ArrayList<>()).add(obj("id", u.id, "user_id", u.id,
                "display_name", u.name, "created_at", u.created, "updated_at", u.created));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        // Closing the exchange in try-with-resources ends the reply even when writing fails.
        try (ex) {
            Reply r;
            try {
                // The body is read before taking the lock, so a slow upload does not hold up other
                // requests.
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Headers h = ex.getRequestHeaders();
                String host = h.getFirst("Host");
                // URLs built into replies use the Host the client sent, so they point back at the
                // address the client used.
                String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
                synchronized (this) {
                    r = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()), h, body, base);
                }
            } catch (Fail f) {
                r = json(f.status, f.body);
            } catch (RuntimeException e) {
                r = json(500, obj("error_code", "unexpected_failure", "msg", String.valueOf(e)));
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            // A length of -1 tells HttpExchange there is no body, which 204 replies and empty 201
            // replies need.
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            if (r.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
            }
        } catch (IOException ignored) {
            // The client went away mid-reply (a player dropping the stream); nothing to keep.
        }
    }

    Reply route(String method, String path, Map<String, String> q, Headers h, String body, String base) {
        // The "Bearer " prefix is dropped case-insensitively; a missing header gives an empty
        // token, which matches no session.
        String token = Optional.ofNullable(h.getFirst("Authorization")).orElse("").replaceFirst("(?i)^Bearer\\s+", "");
        if (method.equals("GET")) {
            if (path.equals("/catalogue.json")) {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> t : tracks) {
                    // A copy per request, so the stored track keeps no URLs and each reply gets
                    // the caller's base.
                    Map<String, Object> copy = new LinkedHashMap<>(t);
                    copy.put("streamUrl", base + "/audio/" + t.get("key") + ".wav");
                    copy.put("artworkUrl", base + "/art/" + t.get("key") + ".png");
                    out.add(copy);
                }
                return json(200, out);
            }
            // The substring drops "/audio/" and ".wav", so "/audio/abc.wav" looks up key "abc";
            // unknown keys fall through to the 404 at the end.
            if (path.startsWith("/audio/") && path.endsWith(".wav") && track(path.substring(7, path.length() - 4)) != null) {
                // A short rising arpeggio whose pitch comes from the key.
                double f = 220 * Math.pow(2, Math.floorMod(path.hashCode(), 18) / 12.0);
                // The root is floorMod(hash, 18) semitones above 220 Hz: 12 gives 440 Hz, and the
                // notes are then 440, 550, 660 and 880 Hz, 0.5 s each, repeating for 4 s.
                return new Reply(200, "audio/wav", media.computeIfAbsent(path, k -> wav(new double[]{f, f * 1.25, f * 1.5, f * 2}, 0.5, 4)));
            }
            if (path.startsWith("/art/") && path.endsWith(".png") && track(path.substring(5, path.length() - 4)) != null)
                return new Reply(200, "image/png", media.computeIfAbsent(path, BackendServer::png));
            if (path.equals("/radio/stream")) {
                double[] scale = {262, 294, 330, 392, 440, 523, 440, 392, 330, 294, 330, 392};
                // Twelve notes of 0.4 s make a 4.8 s phrase, which repeats through the 45 s
                // stream.
                return new Reply(200, "audio/wav", media.computeIfAbsent(path, k -> wav(scale, 0.4, 45)));
            }
            if (path.equals("/radio/now-playing")) {
                // The title changes every nowPlayingSeconds from server start: at 65 s with 20 s
                // slots the slot is 3, giving track 3 modulo the catalogue size. Math.max keeps a
                // zero setting from dividing by zero.
                long slot = (System.currentTimeMillis() - startedAt) / (Math.max(1, nowPlayingSeconds) * 1000L);
                Map<String, Object> t = tracks.get((int) (slot % tracks.size()));
                return json(200, obj("title", t.get("title"), "artworkUrl", base + "/art/" + t.get("key") + ".png"));
            }
            if (path.equals("/pair")) return pairPage(q.getOrDefault("code", ""));
        }
        // Auth, REST and function routes are reached for any method, not only the GET routes
        // above.
        if (path.startsWith("/auth/v1/")) return auth(method, path.substring(9), q, token, body);
        if (path.startsWith("/rest/v1/")) {
            Session s = sessions.get(token);
            if (s == null) throw new Fail(401, obj("code", "PGRST301", "message", "JWT is missing or not valid", "details", null, "hint", null));
            return rest(method, path.substring(9), q, h, body, s.user);
        }
        // Functions take only POST; an empty body becomes an empty map, so missing fields read as
        // "".
        if (method.equals("POST") && path.startsWith("/functions/v1/")) return function(path.substring(14), bodyMap(body), base);
        throw new Fail(404, obj("error_code", "not_found", "msg", "No route for " + method + " " + path));
    }

    // ---- Auth ----

    Reply auth(String method, String path, Map<String, String> q, String token, String body) {
        if (method.equals("POST") && path.equals("token")) {
            // Only grant_type=password in the query is accepted.
            if (!"password".equals(q.get("grant_type"))) throw authFail(400, "validation_failed", "Unsupported grant type");
            Map<String, Object> b = bodyMap(body);
            return json(200, session(login(str(b, "email"), str(b, "password")), "aal1"));
        }
        Session s = sessions.get(token);
        // Every auth route except token needs a live session token.
        if (s == null) throw authFail(401, "session_not_found", "Session not found or expired");
        User u = s.user;
        if (method.equals("POST") && path.equals("logout")) {
            sessions.remove(token);
            return json(204, null);
        }
        if (method.equals("GET") && path.equals("user")) return json(200, user(u));
        // "factors/<id>/challenge" splits into exactly three parts; other shapes reach the 404
        // below.
        String[] p = path.split("/");
        if (method.equals("POST") && p.length == 3 && p[0].equals("factors")) {
            // A user without a secret, or a factor id that is not the user's, gets 404.
            if (u.secret == null || !u.factorId.equals(p[1])) throw authFail(404, "mfa_factor_not_found", "Factor not found");
            long now = System.currentTimeMillis();
            if (p[2].equals("challenge")) {
                String id = UUID.randomUUID().toString();
                // Challenges last five minutes; expires_at in the reply is in seconds while the
                // stored value is in milliseconds.
                challenges.put(id, new Challenge(u.factorId, now + 300_000));
                return json(200, obj("id", id, "type", "totp", "expires_at", (now + 300_000) / 1000));
            }
            if (p[2].equals("verify")) {
                Map<String, Object> b = bodyMap(body);
                // A missing challenge_id becomes "", which finds no challenge and gives 422.
                Challenge c = challenges.get(str(b, "challenge_id"));
                if (c == null || !c.factorId.equals(u.factorId) || now > c.expires)
                    throw authFail(422, "mfa_challenge_expired", "Challenge not found or expired");
                String code = str(b, "code").trim();
                boolean ok = false;
                // Codes of the previous, current and next 30 s step are all accepted, to allow for
                // clock drift of about one step.
                for (int step = -1; step <= 1; step++) ok |= totp(u.secret, now + step * 30_000L).equals(code);
                if (!ok) throw authFail(422, "invalid_code", "Invalid TOTP code entered");
                // Only a correct code uses up the challenge; after a wrong one the same challenge
                // can be tried again until it expires.
                challenges.remove(str(b, "challenge_id"));
                // A new aal2 token is issued; the earlier aal1 token stays valid alongside it.
                return json(200, session(u, "aal2"));
            }
        }
        throw authFail(404, "not_found", "No route for " + method + " /auth/v1/" + path);
    }

    User login(String email, String password) {
        User u = users.get(email.trim().toLowerCase(Locale.ROOT));
        // An unknown email and a wrong password give the same error; the confirmed check comes
        // only after the password matches.
        if (u == null || !u.password.equals(password)) throw authFail(400, "invalid_credentials", "Invalid login credentials");
        if (!u.confirmed) throw authFail(400, "email_not_confirmed", "Email not confirmed");
        return u;
    }

    Map<String, Object> session(User u, String aal) {
        long expires = System.currentTimeMillis() / 1000 + 3600;
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // Shaped like a JWT, but the third part is random bytes; tokens are checked only by lookup
        // in sessions, and nothing here compares exp with the clock.
        String token = b64.encodeToString(json(obj("alg", "HS256", "typ", "JWT")).getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(json(obj("sub", u.id, "email", u.email, "role", "authenticated", "aal", aal, "exp", expires)).getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(randomBytes(32));
        sessions.put(token, new Session(u, aal));
        // The refresh token is random and not stored, so nothing here accepts it later.
        return obj("access_token", token, "token_type", "bearer", "expires_in", 3600, "expires_at", expires,
                "refresh_token", b64.encodeToString(randomBytes(16)), "user", user(u));
    }

    static Map<String, Object> user(User u) {
        Map<String, Object> m = obj("id", u.id, "aud", "authenticated", "role", "authenticated", "email", u.email,
                "email_confirmed_at", u.confirmed ? u.created : null, "user_metadata", obj("display_name", u.name), "created_at", u.created);
        if (u.secret != null)
            m.put("factors", List.of(obj("id", u.factorId, "friendly_name", "Authenticator", "factor_type", "totp", "status", "verified")));
        return m;
    }

    static Fail authFail(int status, String errorCode, String msg) {
        return new Fail(status, obj("code", status, "error_code", errorCode, "msg", msg));
    }

    /** The RFC 6238 code (HMAC-SHA1, 30 s steps, 6 digits) of a base32 secret at a time. */
    public static String totp(String base32Secret, long millis) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(base32(base32Secret), "HmacSHA1"));
            // The step counter is millis / 30000, written as 8 big-endian bytes (ByteBuffer's
            // default order).
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(millis / 30_000).array());
            // The low nibble of the last byte of the 20-byte SHA-1 result picks an offset of 0 to
            // 15, so o + 3 stays within the array.
            int o = h[19] & 15;
            // Masking the top bit keeps the 31-bit value non-negative before the modulo.
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            // Keeps the last six digits, zero-padded: 1234567 gives "234567" and 42 gives
            // "000042".
            return String.format("%06d", bin % 1_000_000);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] base32(String secret) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0, bits = 0;
        // Spaces, '=' padding and '-' separators are dropped and letters uppercased before
        // decoding.
        for (char c : secret.toUpperCase(Locale.ROOT).replaceAll("[\\s=-]", "").toCharArray()) {
            int v = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(c);
            if (v < 0) throw new IllegalArgumentException("Not a base32 secret: " + secret);
            // Twelve bits are enough, because at most 7 bits are left over from the previous byte
            // plus the 5 new ones.
            buffer = (buffer << 5 | v) & 0xfff;
            bits += 5;
            // Once 8 or more bits are buffered, the top 8 are written: two characters give 10
            // bits, one byte, and 2 bits carry over. Leftover bits under 8 at the end are dropped.
            if (bits >= 8) out.write(buffer >> (bits -= 8));
        }
        return out.toByteArray();
    }

    // ---- REST ----

    Reply rest(String method, String table, Map<String, String> q, Headers h, String body, User u) {
        List<String> cols = COLUMNS.get(table);
        // Only the four tables in COLUMNS exist; any other name gives 404.
        if (cols == null) throw pgFail(404, "PGRST205", "Could not find the table 'public." + table + "' in the schema cache");
        List<Map<String, Object>> all = tables.computeIfAbsent(table, k -> new ArrayList<>());
        // select is checked for every method, so a bad column name fails a POST or DELETE too.
        List<String> shown = columns(q.getOrDefault("select", "*"), table, cols);
        List<Map<String, Object>> rows = new ArrayList<>();
        // The caller's rows that pass every eq. filter; they are the same map objects as in all,
        // so DELETE can remove them by identity.
        for (Map<String, Object> row : all) if (u.id.equals(row.get("user_id")) && matches(row, q, table, cols)) rows.add(row);
        String prefer = Optional.ofNullable(h.getFirst("Prefer")).orElse("");
        boolean representation = prefer.contains("return=representation");
        switch (method) {
            case "GET": {
                String order = q.get("order");
                if (order != null) {
                    Comparator<Map<String, Object>> by = null;
                    for (String part : order.split(",")) {
                        // Each part is "column" or "column.desc"; any suffix other than desc sorts
                        // ascending.
                        String[] p = part.trim().split("\\.");
                        String col = columns(p[0], table, cols).get(0);
                        Comparator<Map<String, Object>> c = (a, b) -> compare(a.get(col), b.get(col));
                        // Reversing also flips null placement, so descending puts nulls first.
                        if (p.length > 1 && p[1].equals("desc")) c = c.reversed();
                        by = by == null ? c : by.thenComparing(c);
                    }
                    // Sorts the filtered copy only; the stored order stays the order of inserts.
                    rows.sort(by);
                }
                return json(200, project(rows, shown));
            }
            case "POST": {
                // The body must be a single JSON object; an array is rejected with PGRST102.
                Map<String, Object> values = checkRow(parse(body), table, cols, u);
                String now = stamp();
                Map<String, Object> row = new LinkedHashMap<>();
                // Every column is present in a new row: the *_at columns all get the same stamp
                // and the rest start as null.
                for (String c : cols) row.put(c, c.endsWith("_at") ? now : null);
                row.put("id", UUID.randomUUID().toString());
                row.put("user_id", u.id);
                // Values from the body come last and override these defaults, including a given
                // id; checkRow has already required any user_id to be the caller's.
                row.putAll(values);
                all.add(row);
                // Without Prefer: return=representation the reply is 201 with an empty body.
                return representation ? json(201, project(List.of(row), shown)) : json(201, null);
            }
            case "DELETE": {
                // With no filters in the query this removes every row the caller owns in the
                // table.
                all.removeAll(rows);
                // playlist_tracks.playlist_id references playlists.id with on delete cascade.
                if (table.equals("playlists"))
                    for (Map<String, Object> row : rows) tables.getOrDefault("playlist_tracks", new ArrayList<>()).removeIf(t -> row.get("id").equals(t.get("playlist_id")));
                return representation ? json(200, project(rows, shown)) : json(204, null);
            }
            default:
                // Any other method, PATCH included, gets 405.
                throw pgFail(405, "PGRST117", "Unsupported HTTP method: " + method);
        }
    }

    Map<String, Object> checkRow(Object item, String table, List<String> cols, User u) {
        if (!(item instanceof Map)) throw pgFail(400, "PGRST102", "Expected a JSON object");
        Map<String, Object> values = map(item);
        // Each key must be a column of the table; the first unknown one gives 400.
        for (String c : values.keySet())
            if (!cols.contains(c)) throw pgFail(400, "PGRST204", "Could not find the '" + c + "' column of '" + table + "' in the schema cache");
        // && binds tighter than ||: the row is refused when a given user_id is not the caller's,
        // or when a profiles row gives an id other than the caller's.
        if (values.containsKey("user_id") && !u.id.equals(values.get("user_id")) || table.equals("profiles") && values.containsKey("id") && !u.id.equals(values.get("id")))
            throw pgFail(403, "42501", "new row violates row-level security policy for table \"" + table + "\"");
        // A playlist_id must name a playlist the caller owns, else 409 as a foreign key violation.
        if (values.containsKey("playlist_id") && tables.getOrDefault("playlists", List.of()).stream()
                .noneMatch(p -> u.id.equals(p.get("user_id")) && p.get("id").equals(values.get("playlist_id"))))
            throw pgFail(409, "23503", "insert or update on table \"" + table + "\" violates foreign key constraint \"" + table + "_playlist_id_fkey\"");
        return values;
    }

    static boolean matches(Map<String, Object> row, Map<String, String> q, String table, List<String> cols) {
        for (Map.Entry<String, String> f : q.entrySet()) {
            if (RESERVED.contains(f.getKey())) continue;
            // Cells compare by their string form, so "eq.3" matches a Long 3 and "eq.null" matches
            // a null cell. An unknown column gives 400 through columns.
            String cell = String.valueOf(row.get(columns(f.getKey(), table, cols).get(0))), v = f.getValue();
            if (v.startsWith("eq.")) {
                // Only eq. filters are understood; any other operator gives 400.
                if (!cell.equals(v.substring(3))) return false;
            } else throw pgFail(400, "PGRST100", "Unsupported filter: " + f.getKey() + "=" + v);
        }
        return true;
    }

    static List<String> columns(String list, String table, List<String> cols) {
        // "*" returns the table's own column list, in schema order.
        if (list.trim().equals("*")) return cols;
        List<String> out = new ArrayList<>();
        for (String c : list.split(",")) {
            if (!cols.contains(c.trim())) throw pgFail(400, "42703", "column " + table + "." + c.trim() + " does not exist");
            out.add(c.trim());
        }
        return out;
    }

    static List<Map<String, Object>> project(List<Map<String, Object>> rows, List<String> shown) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> r = new LinkedHashMap<>();
            // Columns a row lacks come out as null.
            for (String c : shown) r.put(c, row.get(c));
            out.add(r);
        }
        return out;
    }

    // Ascending puts nulls last and descending first, as Postgres does.
    static int compare(Object a, Object b) {
        // A null a sorts after a non-null b, and a null b before a non-null a; two nulls are
        // equal.
        if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
        // Numbers compare by value, so a Long and a Double compare correctly; all other pairs,
        // including a number against a string, compare as strings.
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return a.toString().compareTo(b.toString());
    }

    static Fail pgFail(int status, String code, String message) {
        return new Fail(status, obj("code", code, "message", message, "details", null, "hint", null));
    }

    // Microsecond stamps that always increase, so that ordering by them follows the order of writes.
    synchronized String stamp() {
        // Two writes in the same millisecond get stamps one microsecond apart, and a clock step
        // backwards still yields a larger value than the last.
        lastMicros = Math.max(System.currentTimeMillis() * 1000, lastMicros + 1);
        // The microsecond count splits into whole seconds and the nanosecond remainder.
        return STAMP.format(Instant.ofEpochSecond(lastMicros / 1_000_000, lastMicros % 1_000_000 * 1000));
    }

    // ---- Pairing (the phone starts and polls; the website approves by e-mail and password) ----

    Reply function(String name, Map<String, Object> b, String base) {
        long now = System.currentTimeMillis();
        // The code is trimmed and uppercased, so the lookup ignores case and surrounding spaces.
        Pairing p = pairings.get(str(b, "code").trim().toUpperCase(Locale.ROOT));
        boolean expired = p != null && now > p.created + pairLifetimeSeconds * 1000L;
        // An expired pairing is dropped before any branch runs, but p still refers to it so the
        // branches can report it.
        if (expired) pairings.remove(p.code);
        switch (name) {
            case "pair-start": {
                if (str(b, "device_id").isEmpty()) throw authFail(400, "validation_failed", "device_id is required");
                Pairing n = new Pairing();
                do {
                    StringBuilder code = new StringBuilder();
                    // The 32-letter alphabet leaves out I, O, 0 and 1; the loop draws again on the
                    // rare clash with a live code.
                    for (int i = 0; i < 6; i++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
                    n.code = code.toString();
                } while (pairings.containsKey(n.code));
                n.device = str(b, "device_id");
                n.created = n.lastPoll = now;
                pairings.put(n.code, n);
                lastPairCode = n.code;
                // The url opens pairPage with the code filled in; interval and expires_in are in
                // seconds.
                return json(200, obj("code", n.code, "url", base + "/pair?code=" + n.code, "interval", pairInterval, "expires_in", pairLifetimeSeconds));
            }
            case "pair-poll": {
                // An unknown code, or a poll from another device, answers 200 with status expired
                // rather than an HTTP error.
                if (p == null || !p.device.equals(str(b, "device_id")))
                    return json(200, obj("status", "expired", "message", "Unknown pairing code."));
                if (expired) return json(200, obj("status", "expired", "message", "This pairing code has expired."));
                // Half a second of slack for the phone's timer and the network.
                boolean tooFast = now - p.lastPoll < pairInterval * 1000L - 500;
                p.lastPoll = now;
                if (tooFast) return json(200, obj("status", "slow_down", "message", "Polling too fast."));
                if (p.user == null) return json(200, obj("status", "pending"));
                // One use: a user with a factor gets a first-step session and must still verify.
                pairings.remove(p.code);
                // "approved" tells the phone the user has a TOTP factor, so the aal1 session still
                // needs a verified code; "paired" means the session is complete.
                return json(200, obj("status", p.user.secret != null ? "approved" : "paired", "session", session(p.user, "aal1")));
            }
            case "pair-approve": {
                if (p == null || expired) throw authFail(404, "pairing_not_found", "This pairing code is not valid or has expired.");
                // A wrong login throws and leaves the pairing pending; approving again replaces
                // the approving user.
                p.user = login(str(b, "email"), str(b, "password"));
                return json(200, obj("status", "approved", "code", p.code));
            }
            default:
                throw authFail(404, "not_found", "No function " + name);
        }
    }

    /** What the website does when its user approves a code; null when approved, else the error message. */
    public String approvePairing(String code, String email, String password) {
        try {
            // Takes the same lock as handle, since function changes the shared pairings map.
            synchronized (this) { function("pair-approve", obj("code", code, "email", email, "password", password), baseUrl()); }
            return null;
        } catch (Fail f) {
            // Returns the auth error message; Fail bodies from other error formats have no msg and
            // give "null".
            return String.valueOf(f.body.get("msg"));
        }
    }

    static Reply pairPage(String code) {
        // Only letters and digits of the code reach the HTML attribute. The script reads the form
        // elements through their ids and shows the error's msg when the reply is not OK.
        String html = "<!doctype html><meta name=viewport content='width=device-width'><title>Pair a phone</title>"
                + "<form id=f>Code <input id=c value='" + code.replaceAll("[^A-Za-z0-9]", "") + "'><br>E-mail <input id=e><br>"
                + "Password <input id=p type=password><br><button>Approve</button></form><p id=r></p><script>"
                + "f.onsubmit=async ev=>{ev.preventDefault();const res=await fetch('/functions/v1/pair-approve',{method:'POST',"
                + "body:JSON.stringify({code:c.value,email:e.value,password:p.value})});const j=await res.json();"
                + "r.textContent=res.ok?'Approved. Return to the phone.':j.msg};</script>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- Media made in code ----

    Map<String, Object> track(String key) {
        // Linear search; null when no track has the key.
        for (Map<String, Object> t : tracks) if (key.equals(t.get("key"))) return t;
        return null;
    }

    /** 16-bit mono PCM: the notes in turn, each faded in and out so that they don't click. */
    static byte[] wav(double[] notes, double noteSeconds, double seconds) {
        // 22050 samples per second of 16-bit mono, so 4 s gives n = 88200 samples and 176400 data
        // bytes.
        int rate = 22050, n = (int) (rate * seconds);
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header: RIFF size 36 + data, a 16-byte fmt chunk (PCM format 1, one channel,
        // byte rate rate * 2, block align 2, 16 bits), then the data chunk size.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * n);
        for (int i = 0; i < n; i++) {
            double t = (double) i / rate, local = t % noteSeconds;
            // The note index is elapsed time over note length, wrapped: at t = 1.2 s with 0.5 s
            // notes it is note 2.
            double f = notes[(int) (t / noteSeconds) % notes.length];
            // Rises and falls linearly over the first and last 1/40 s of each note.
            double envelope = Math.min(1, Math.min(local, noteSeconds - local) * 40);
            // Peaks at 30% of full scale.
            b.putShort((short) (Math.sin(2 * Math.PI * f * local) * envelope * 0.3 * Short.MAX_VALUE));
        }
        return b.array();
    }

    static byte[] png(String path) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        // The hue comes from the path's hash, so each track gets a fixed solid colour.
        int rgb = Color.HSBtoRGB(Math.floorMod(path.hashCode(), 360) / 360f, 0.55f, 0.8f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- JSON and HTTP helpers ----

    byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        // A part without '=' maps its key to "", and a repeated key keeps its last value.
        // URLDecoder also turns '+' into a space.
        if (raw != null) for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static Reply json(int status, Object value) {
        // A null value gives an empty body, as for 204 replies.
        byte[] body = value == null ? new byte[0] : json(value).getBytes(StandardCharsets.UTF_8);
        return new Reply(status, "application/json; charset=utf-8", body);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments are alternating keys and values; keys must be Strings, and the LinkedHashMap
        // keeps the order given.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        if (!(o instanceof Map)) throw authFail(400, "validation_failed", "Expected a JSON object");
        // A mutable copy; anything that is not an object gives 400.
        return new LinkedHashMap<>((Map<String, Object>) o);
    }

    static Map<String, Object> bodyMap(String body) { return body.isBlank() ? new LinkedHashMap<>() : map(parse(body)); }

    /**
     * A missing or null entry reads as "", and other values by toString, so a number 5 becomes
     * "5".
     */
    static String str(Map<String, Object> m, String key) { return m.get(key) == null ? "" : m.get(key).toString(); }

    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                // A comma goes before every entry but the first, detected by the opening brace
                // just appended; a written value never ends in '{' or '[', since nested containers
                // end with their closing bracket.
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (v instanceof Collection) {
            b.append('[');
            for (Object item : (Collection<?>) v) {
                if (b.charAt(b.length() - 1) != '[') b.append(',');
                write(b, item);
            }
            b.append(']');
        } else if (v instanceof String) {
            b.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else b.append(v);
    }

    static Object parse(String text) {
        // A one-element array acts as the cursor that skip and value advance together.
        int[] at = {0};
        try {
            Object v = value(text, at);
            skip(text, at);
            // Trailing text after the first value is rejected.
            if (at[0] != text.length()) throw new IllegalArgumentException("text after the value");
            return v;
        } catch (RuntimeException e) {
            // Any runtime error in parsing, such as running off the end of the text or a bad
            // number, becomes one 400 whose body carries both the REST and the auth error fields.
            throw new Fail(400, obj("code", "PGRST102", "error_code", "bad_json", "msg", "Invalid JSON: " + e.getMessage(), "message", "Invalid JSON"));
        }
    }

    static void skip(String s, int[] at) { while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++; }

    static Object value(String s, int[] at) {
        skip(s, at);
        // Empty input throws here, which parse turns into 400.
        char c = s.charAt(at[0]);
        if (c == '{' || c == '[') {
            boolean object = c == '{';
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            at[0]++;
            skip(s, at);
            // An empty object or array is closed at once.
            if (s.charAt(at[0]) == (object ? '}' : ']')) at[0]++;
            else do {
                if (object) {
                    Object key = value(s, at);
                    skip(s, at);
                    // Keys must be strings followed by a colon.
                    if (!(key instanceof String) || s.charAt(at[0]++) != ':') throw new IllegalArgumentException("bad object at " + at[0]);
                    m.put((String) key, value(s, at));
                } else list.add(value(s, at));
                skip(s, at);
                c = s.charAt(at[0]++);
                // A trailing comma such as "[1,]" fails differently: the next value reads an empty
                // number, and Double.valueOf("") throws.
                if (c != ',' && c != (object ? '}' : ']')) throw new IllegalArgumentException("bad separator at " + at[0]);
            } while (c == ',');
            return object ? m : list;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (at[0]++; (c = s.charAt(at[0]++)) != '"'; ) {
                if (c != '\\') b.append(c);
                else if ((c = s.charAt(at[0]++)) == 'u') b.append((char) Integer.parseInt(s.substring(at[0], at[0] += 4), 16));
                else b.append("nrtbf".indexOf(c) >= 0 ? "\n\r\t\b\f".charAt("nrtbf".indexOf(c)) : c);
            }
            return b.toString();
        }
        for (String word : new String[]{"true", "false", "null"})
            if (s.startsWith(word, at[0])) {
                at[0] += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        int start = at[0];
        while (at[0] < s.length() && "+-.eE0123456789".indexOf(s.charAt(at[0])) >= 0) at[0]++;
        String number = s.substring(start, at[0]);
        // Integers of up to 18 digits fit a Long and stay exact; anything else, such as "3.0" or a
        // 19-digit value, becomes a Double.
        return number.matches("-?\\d{1,18}") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
    }

    public static void main(String[] args) throws IOException {
        int port = 8787;
        List<String[]> users = new ArrayList<>();
        // The same defaults as the fields, in the order now playing, poll interval, pairing
        // lifetime.
        int[] settings = {20, 5, 600};
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                // An option given last without its value throws ArrayIndexOutOfBoundsException.
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--user": users.add(new String[]{args[++i], "confirmed"}); break;
                case "--unconfirmed": users.add(new String[]{args[++i], ""}); break;
                case "--catalogue": catalogueFile = Path.of(args[++i]); break;
                case "--now-playing-seconds": settings[0] = Integer.parseInt(args[++i]); break;
                case "--pair-interval": settings[1] = Integer.parseInt(args[++i]); break;
                case "--pair-lifetime-seconds": settings[2] = Integer.parseInt(args[++i]); break;
                default: throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        // Started with no users, so that each can be added with its own confirmed flag.
        BackendServer server = start(port);
        for (String[] u : users) server.addUser(u[0], !u[1].isEmpty());
        // Applied after the server is listening; the fields are volatile, so request threads see
        // the new values.
        server.nowPlayingSeconds = settings[0];
        server.pairInterval = settings[1];
        server.pairLifetimeSeconds = settings[2];
        System.out.println(server.baseUrl());
    }
}
