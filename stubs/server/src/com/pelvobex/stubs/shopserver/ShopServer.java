// Stand-in for the shop's server, which can't be had here: the catalogue, cart, checkout, account,
// address and card services the app calls through ApiService and PciApiService, its update check
// (force_update_url) and the two address-lookup services (the token service answering XML and the
// express-address service answering JSON). One HTTP server on one local port serves them all; the
// app's settings base_url, pci_base_url, force_update_url, melisa_token_url and
// melisa_express_address_url point at it. It works from its data files (catalog.json, places.json,
// shop.json on the class path) and keeps users, carts, addresses, cards and orders in memory.
package com.pelvobex.stubs.shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.pelvobex.stubs.shopserver.Json.a;
import static com.pelvobex.stubs.shopserver.Json.o;
import static com.pelvobex.stubs.shopserver.Json.obj;
import static com.pelvobex.stubs.shopserver.Json.s;

public final class ShopServer {

    private static final int DEFAULT_PORT = 8765;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    private final JsonObject shop;
    private final Catalog catalog;
    private final Places places;
    private final Accounts accounts;
    private final Carts carts;

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Shop server replacement listening on http://localhost:" + port);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private ShopServer(int port) throws IOException {
        shop = load("/shop.json");
        places = new Places(load("/places.json"));
        catalog = new Catalog(load("/catalog.json"), shop, places);
        accounts = new Accounts(shop, places);
        carts = new Carts(shop, catalog, places, accounts);
        addRoutes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    private void addRoutes() {
        on("GET /{site}/native-app/android/updates/{version}", this::update);
        on("GET /content/page/{site}/api/home", catalog::home);
        on("POST /log", this::log);
        on("GET /catalog/search/{site}/api/details", r -> catalog.list(r, false));
        on("GET /catalog/compose/{site}/api/search", r -> catalog.list(r, true));
        on("GET /catalog/search/{site}/api/autofill", catalog::suggestions);
        on("GET /catalog/{site}/api/details/{ids}", catalog::details);
        on("GET /catalog/compose/{site}/api/products/{id}", catalog::compose);
        on("GET /addressverification/{site}/api/verifyZipCode", places::verifyZipCode);
        on("POST /addressverification/{site}/api/verifyAddress", places::verifyAddress);
        on("POST /addressverification/{site}/api/getAddressSuggestions", places::addressSuggestions);
        on("POST /ordering/{site}/api/address/facilitySuggestions", places::facilities);
        on("GET /v3/web/Service.svc/RequestToken", places::lookupToken);
        on("GET /jsonp/ExpressAddress", places::expressAddress);
        on("POST /calendars/{site}/api/availableDeliveryDates", catalog::deliveryDates);
        on("POST /ordering/{site}/api/carts/items", carts::addToCart);
        on("GET /ordering/{site}/api/carts/fetchPaymentCards", accounts::cartPaymentCards);
        on("PATCH /ordering/{site}/api/carts/merge", carts::merge);
        on("GET /ordering/{site}/api/carts/details/{cartId}", carts::view);
        on("GET /ordering/{site}/api/carts/{cartId}", carts::view);
        on("POST /ordering/{site}/api/carts/{cartId}/items/shipping", carts::shipping);
        on("POST /ordering/{site}/api/carts/{cartId}/items/{itemId}/accessories", carts::addAccessories);
        on("DELETE /ordering/{site}/api/carts/{cartId}/items/{itemId}/accessories/{accessoryIds}", carts::removeAccessories);
        on("DELETE /ordering/{site}/api/carts/{cartId}/items/{itemId}", carts::removeItem);
        on("PUT /ordering/{site}/api/carts/{cartId}/initiatecheckout", carts::initiateCheckout);
        on("POST /ordering/{site}/api/carts/{cartId}/promotion/coupon", carts::applyPromo);
        on("POST /ordering/{site}/api/carts/{cartId}/payments/creditcard", carts::payment);
        on("POST /ordering/{site}/api/carts/{cartId}/submit", carts::submit);
        on("GET /order-search/order/history", carts::orderHistory);
        on("GET /preflightcheck", accounts::preflight);
        on("POST /auth/user/login", accounts::login);
        on("POST /auth/user/logout", accounts::logout);
        on("GET /profile/{site}/customers", accounts::profile);
        on("POST /profile/{site}/customers", accounts::register);
        on("POST /profile/{site}/customers/forgotpassword", accounts::forgotPassword);
        on("GET /profile/{site}/customers/{customerId}/addresses", accounts::addresses);
        on("POST /profile/{site}/customers/{customerId}/addresses", accounts::addAddress);
        on("PUT /profile/{site}/customers/{customerId}/addresses/{addressId}", accounts::updateAddress);
        on("DELETE /profile/{site}/customers/{customerId}/addresses/{addressId}", accounts::deleteAddress);
        on("GET /pci-token/{site}/customers/{customerId}/creditCards", accounts::savedCards);
        on("POST /pci-token/{site}/customers/{customerId}/creditCards", accounts::saveCard);
        on("PUT /pci-token/{site}/customers/{customerId}/creditCards/{creditCardId}", accounts::updateCard);
        on("DELETE /pci-token/{site}/customers/{customerId}/creditCards/{creditCardId}", accounts::deleteCard);
        on("GET /images/*", catalog::image);
        on("GET /help/{page}", this::helpPage);
    }

    /** The shop's help and legal pages that the app's help screen links to (data/help/*.html). */
    private Object helpPage(Req r) throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("/help/" + r.var("page").replaceAll("[^a-z]", "") + ".html");
        if (in == null) {
            throw fail(404, "NOT_FOUND", "No help page " + r.var("page"));
        }
        try (InputStream page = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = page.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new Res(200, "text/html; charset=UTF-8", out.toByteArray());
        }
    }

    // ---------------------------------------------------------------------------------------
    // Update check and the app's error log

    /** 404 while the app's version is current; "force" below the minimum, "normal" below the latest. */
    private Object update(Req r) {
        String version = r.var("version");
        JsonObject rule = obj(obj(shop, "appVersions"), "android");
        String latest = s(rule, "latest");
        String type = compareVersions(version, s(rule, "minimum")) < 0 ? "force"
                : compareVersions(version, latest) < 0 ? "normal" : null;
        if (type == null) {
            throw fail(404, "NOT_FOUND", "No update available: version " + version + " is current");
        }
        return o("updateType", type);
    }

    static int compareVersions(String left, String right) {
        String[] a = left.split("\\."), b = right.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? versionPart(a[i]) : 0, y = i < b.length ? versionPart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** POST log: the app's error reports, printed to the server's error stream. */
    private Object log(Req r) {
        JsonObject entry = r.json();
        String message = Json.t(entry, "message");
        System.err.println("[shop server] app log " + Json.t(entry, "severity") + ": "
                + message.substring(0, Math.min(message.length(), 300)).replace('\n', ' '));
        return o("success", true);
    }

    // ---------------------------------------------------------------------------------------
    // Errors in the shapes the app reads

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        Fail(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    /** {"errors":[{"key":K,"message":M}]} */
    static Fail fail(int status, String key, String message) {
        return new Fail(status, o("errors", a(o("key", key, "message", message))));
    }

    /** {"errors":[{"key":K,"message":M,"data":[ids]}]}, the unavailable-items shape. */
    static Fail failItems(int status, String key, String message, List<String> ids) {
        return new Fail(status, o("errors", a(o("key", key, "message", message, "data", a(ids)))));
    }

    /** {"errorMap":{K:M}}, the profile services' shape. */
    static Fail failMap(int status, String key, String message) {
        return new Fail(status, o("errorMap", o(key, message)));
    }

    /** {"status":N,"message":M}, the sign-in service's shape. */
    static Fail failStatus(int status, String message) {
        return new Fail(status, o("status", status, "message", message));
    }

    // ---------------------------------------------------------------------------------------
    // HTTP plumbing

    interface Handler {
        Object handle(Req request) throws IOException;
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String[] pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private void on(String route, Handler handler) {
        String[] parts = route.split(" ", 2);
        routes.add(new Route(parts[0], parts[1].substring(1).split("/"), handler));
    }

    /** A request as the handlers see it: decoded path segments and variables, query, headers, body. */
    static final class Req {
        final String method;
        final String[] segments;
        final Map<String, String> vars = new HashMap<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Headers headers;
        final String body;
        final String base;
        private JsonObject json;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase();
            String rawPath = exchange.getRequestURI().getRawPath();
            List<String> parts = new ArrayList<>();
            for (String part : rawPath.split("/")) {
                if (!part.isEmpty()) {
                    parts.add(decode(part.replace("+", "%2B")));
                }
            }
            segments = parts.toArray(new String[0]);
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (!pair.isEmpty()) {
                        int eq = pair.indexOf('=');
                        String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                        String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                        query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
                    }
                }
            }
            headers = exchange.getRequestHeaders();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            String host = headers.getFirst("Host");
            base = "http://" + (host == null ? "localhost:" + exchange.getLocalAddress().getPort() : host);
        }

        String var(String name) {
            return vars.get(name);
        }

        /** The first value of a query parameter, or null. */
        String q(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** A query parameter trimmed, or "" when absent. */
        String qt(String name) {
            String value = q(name);
            return value == null ? "" : value.trim();
        }

        int qi(String name, int fallback) {
            try {
                return qt(name).isEmpty() ? fallback : Integer.parseInt(qt(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        List<String> qs(String name) {
            List<String> values = query.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** The value after "bearer " in a header, or null when there is none. */
        String bearer(String name) {
            String value = header(name);
            if (value == null || !value.toLowerCase().startsWith("bearer ")) {
                return null;
            }
            String token = value.substring(7).trim();
            return token.isEmpty() || token.equals("null") ? null : token;
        }

        /** The body as a JSON object; a 400 when there is none. */
        JsonObject json() {
            if (json == null) {
                try {
                    JsonElement parsed = new JsonParser().parse(body);
                    if (parsed.isJsonObject()) {
                        json = parsed.getAsJsonObject();
                    }
                } catch (RuntimeException ignored) {
                    // answered below
                }
                if (json == null) {
                    throw fail(400, "BAD_REQUEST", "A JSON object body is required");
                }
            }
            return json;
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return text;
            }
        }
    }

    /** An answer other than plain JSON with status 200. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final List<String> cookies = new ArrayList<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Res res;
        try {
            Req req = new Req(exchange);
            Object answer;
            synchronized (this) {
                answer = dispatch(req);
            }
            res = answer instanceof Res ? (Res) answer : json(200, (JsonElement) answer);
        } catch (Fail f) {
            res = json(f.status, f.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = json(500, fail(500, "SERVER_ERROR", String.valueOf(e)).body);
        }
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", res.type);
        for (String cookie : res.cookies) {
            headers.add("Set-Cookie", cookie);
        }
        exchange.sendResponseHeaders(res.status, res.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(res.body);
        }
    }

    private Object dispatch(Req req) throws IOException {
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> vars = match(route.pattern, req.segments);
            if (vars != null) {
                pathKnown = true;
                if (route.method.equals(req.method)) {
                    req.vars.putAll(vars);
                    return route.handler.handle(req);
                }
            }
        }
        throw fail(pathKnown ? 405 : 404, "NOT_FOUND", "No service for " + req.method + " /" + String.join("/", req.segments));
    }

    private static Map<String, String> match(String[] pattern, String[] segments) {
        boolean rest = pattern[pattern.length - 1].equals("*");
        if (rest ? segments.length < pattern.length : segments.length != pattern.length) {
            return null;
        }
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.equals("*")) {
                break;
            } else if (p.startsWith("{")) {
                vars.put(p.substring(1, p.length() - 1), segments[i]);
            } else if (!p.equals(segments[i])) {
                return null;
            }
        }
        return vars;
    }

    static Res json(int status, JsonElement body) {
        return new Res(status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject load(String resource) throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("Data file " + resource + " is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }
}
