/*
 * Stand-in for the game's server, which this project can't reach: the HTTP API the app calls
 * through RetrofitClient.apiInterface (api.ApiInterface) at R.string.API_URL, served on this
 * machine (127.0.0.1:8089) with the JDK's HTTP server. It keeps its players in memory: guest login
 * creates a player with an id and a token, and push registration stores the device's push token of
 * the player the token names. Store receipts are validated (what can be checked without Play) and
 * store events logged. Vivox access tokens are issued, signed with a key of its own, for the action,
 * user and channel asked. Started and stopped in-process by the tests and the start command host.
 */
package gameserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class GameServer {
    public static final int PORT = 8089;

    private final AtomicLong lastUserId = new AtomicLong();
    /** Player id by auth token. */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    /** Push token by player id. */
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** Transaction id by validated purchase token. */
    private final Map<String, String> validatedPurchases = new ConcurrentHashMap<>();
    /** Store events the app logged, in arrival order. */
    private final List<JsonObject> storeLogs = new CopyOnWriteArrayList<>();
    /** The key Vivox tokens are signed with, and their serial numbers. */
    private final byte[] vivoxKey = new byte[32];
    private final AtomicLong vivoxSerial = new AtomicLong();
    private HttpServer server;

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/guest", this::guestLogin);
        server.createContext("/push/register", this::registerPushToken);
        server.createContext("/store/validate", this::validatePurchase);
        server.createContext("/store/log", this::storeLog);
        server.createContext("/vivox/token", this::vivoxToken);
        new SecureRandom().nextBytes(vivoxKey);
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
    }

    /** The push token registered for a player, or null. */
    public String pushTokenOf(String userId) {
        return pushTokens.get(userId);
    }

    /** POST /guest {"action":"login", ...}: a new player, answered with its id and token. */
    private void guestLogin(HttpExchange exchange) throws IOException {
        JsonObject body = readBody(exchange);
        if (!body.has("action") || !"login".equals(body.get("action").getAsString())) {
            answer(exchange, 400, error("unknown action"));
            return;
        }

        String id = String.valueOf(lastUserId.incrementAndGet());
        String token = UUID.randomUUID().toString();
        users.put(token, id);

        JsonObject player = new JsonObject();
        player.addProperty("id", id);
        player.addProperty("token", token);
        answer(exchange, 200, player);
    }

    /** POST /push/register {"token":..} with "Authorization: Bearer <auth token>". */
    private void registerPushToken(HttpExchange exchange) throws IOException {
        String id = userOf(exchange);
        if (id == null) {
            answer(exchange, 401, error("unknown player"));
            return;
        }

        JsonObject body = readBody(exchange);
        if (!body.has("token")) {
            answer(exchange, 400, error("no token"));
            return;
        }

        pushTokens.put(id, body.get("token").getAsString());
        JsonObject registered = new JsonObject();
        registered.addProperty("userId", id);
        answer(exchange, 200, registered);
    }

    /**
     * POST /store/validate {"receipt": <Play purchase JSON>, "transactionId": ..}. Without Play's key
     * the signature can't be checked here; the receipt must be this app's purchased (state 0)
     * purchase with a token, and a token is valid for one transaction only (asked again, the same
     * transaction is answered again).
     */
    private void validatePurchase(HttpExchange exchange) throws IOException {
        JsonObject body = readBody(exchange);
        JsonObject receipt;
        try {
            receipt = JsonParser.parseString(body.get("receipt").getAsString()).getAsJsonObject();
        } catch (RuntimeException e) {
            answer(exchange, 400, error("no receipt"));
            return;
        }
        String transactionId = body.has("transactionId") ? body.get("transactionId").getAsString() : "";
        if (!receipt.has("packageName") || !"com.fenrivel".equals(receipt.get("packageName").getAsString())
                || !receipt.has("purchaseToken") || transactionId.isEmpty()) {
            answer(exchange, 400, error("not this app's purchase"));
            return;
        }
        if (!receipt.has("purchaseState") || receipt.get("purchaseState").getAsInt() != 0) {
            answer(exchange, 402, error("not paid"));
            return;
        }
        String token = receipt.get("purchaseToken").getAsString();
        String known = validatedPurchases.putIfAbsent(token, transactionId);
        if (known != null && !known.equals(transactionId)) {
            answer(exchange, 409, error("purchase already used"));
            return;
        }

        JsonObject validated = new JsonObject();
        validated.addProperty("transactionId", transactionId);
        validated.add("productId", receipt.get("productId"));
        answer(exchange, 200, validated);
    }

    /** POST /store/log {"message": .., "purchase": .., "purchaseData": ..}: kept in arrival order. */
    private void storeLog(HttpExchange exchange) throws IOException {
        JsonObject body = readBody(exchange);
        if (!body.has("message")) {
            answer(exchange, 400, error("no message"));
            return;
        }
        storeLogs.add(body);
        JsonObject logged = new JsonObject();
        logged.addProperty("logged", storeLogs.size());
        answer(exchange, 200, logged);
    }

    /**
     * POST /vivox/token {"action": .., "issuer": .., "user": <account>, "channel": .., "target": ..}: a
     * Vivox access token (base64url header, claims and HMAC-SHA256 signature, joined by dots) valid
     * for 90 s. Login names the user; join and join_muted the channel too; mute and kick also the
     * target.
     */
    private void vivoxToken(HttpExchange exchange) throws IOException {
        JsonObject body = readBody(exchange);
        String action = body.has("action") ? body.get("action").getAsString() : "";
        boolean inChannel = List.of("join", "join_muted", "mute", "kick").contains(action);
        boolean onTarget = action.equals("mute") || action.equals("kick");
        if (!(inChannel || action.equals("login")) || !body.has("issuer") || !body.has("user")
                || inChannel != body.has("channel") || onTarget != body.has("target")) {
            answer(exchange, 400, error("no such token"));
            return;
        }

        JsonObject claims = new JsonObject();
        claims.add("iss", body.get("issuer"));
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + 90);
        claims.addProperty("vxa", action);
        claims.addProperty("vxi", vivoxSerial.incrementAndGet());
        claims.add("f", body.get("user"));
        if (inChannel) {
            claims.add("t", body.get("channel"));
        }
        if (onTarget) {
            claims.add("sub", body.get("target"));
        }
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String signed = base64.encodeToString("{}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject token = new JsonObject();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(vivoxKey, "HmacSHA256"));
            token.addProperty("token", signed + "." + base64.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            answer(exchange, 500, error(e.getMessage()));
            return;
        }
        answer(exchange, 200, token);
    }

    /** The player named by the request's bearer token, or null. */
    private String userOf(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return users.get(authorization.substring("Bearer ".length()));
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void answer(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
