// Part of the stand-in for the shop's server, which can't be had here (see ShopServer).
// Stands in for its catalogue services: the home page, product lists with filters, sorting and
// paging, keyword search and suggestions, product details with variations, add-ons, prices and
// availability by date and zip, product-page content, delivery dates, and the product images,
// which it draws itself as plain PNGs. Works from catalog.json and shop.json.
package com.pelvobex.stubs.shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.pelvobex.stubs.shopserver.Json.a;
import static com.pelvobex.stubs.shopserver.Json.b;
import static com.pelvobex.stubs.shopserver.Json.d;
import static com.pelvobex.stubs.shopserver.Json.o;
import static com.pelvobex.stubs.shopserver.Json.obj;
import static com.pelvobex.stubs.shopserver.Json.objects;
import static com.pelvobex.stubs.shopserver.Json.s;
import static com.pelvobex.stubs.shopserver.Json.strings;
import static com.pelvobex.stubs.shopserver.Json.t;

final class Catalog {

    private static final String[] FACETS = {"color", "type", "price"};

    private final JsonObject data;
    private final JsonObject shop;
    private final Places places;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> productOfVariation = new HashMap<>();
    private final Map<String, JsonObject> variations = new HashMap<>();
    private final Map<String, JsonObject> addons = new LinkedHashMap<>();
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();
    private final Map<String, Integer> searchCounts = new HashMap<>();

    Catalog(JsonObject data, JsonObject shop, Places places) {
        this.data = data;
        this.shop = shop;
        this.places = places;
        for (JsonObject product : objects(data, "products")) {
            products.put(s(product, "id"), product);
            for (JsonObject variation : objects(product, "variations")) {
                productOfVariation.put(s(variation, "id"), product);
                variations.put(s(variation, "id"), variation);
            }
        }
        for (JsonObject addon : objects(data, "addons")) {
            addons.put(s(addon, "id"), addon);
        }
        for (JsonObject category : objects(data, "categories")) {
            categories.put(s(category, "id"), category);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Look-ups and rules shared with the carts

    /** The product a product or variation id belongs to, or null. */
    JsonObject product(String id) {
        return id == null ? null : productOfVariation.get(id);
    }

    JsonObject variation(String id) {
        return variations.get(id);
    }

    JsonObject addon(String id) {
        return addons.get(id);
    }

    static String channel(JsonObject product) {
        return s(product, "channel");
    }

    JsonObject channelRules(String channel) {
        return obj(obj(shop, "channels"), channel);
    }

    /** The variation's price: the sale price when there is one, else the regular price. */
    static double price(JsonObject variation) {
        double sale = d(variation, "sale", 0);
        return sale > 0 ? sale : d(variation, "regular", 0);
    }

    /** The product's add-ons of the given type, in catalogue order. */
    List<JsonObject> addons(JsonObject product, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : strings(product, "addons")) {
            JsonObject addon = addons.get(id);
            if (addon != null && (type == null || type.equals(s(addon, "type")))) {
                list.add(addon);
            }
        }
        return list;
    }

    /** The group of an add-on type ({type, min, max, visibleOnPdp}), or null. */
    JsonObject addonGroup(String type) {
        for (JsonObject group : objects(data, "addonGroups")) {
            if (s(group, "type").equals(type)) {
                return group;
            }
        }
        return null;
    }

    static boolean addonAvailable(JsonObject addon, JsonObject product) {
        List<String> channels = strings(addon, "channels");
        return !b(addon, "soldOut") && (channels.isEmpty() || channels.contains(channel(product)));
    }

    /**
     * Why a product or variation can't be delivered to the zip and location on the date (each
     * optional): null when it can, "INACTIVE" for a retired product, "PAST" for a date gone by,
     * else "UNAVAILABLE".
     */
    String unavailable(String id, LocalDate date, String zip, String location) {
        JsonObject product = product(id);
        if (product == null || b(product, "legacy")) {
            return "INACTIVE";
        }
        if (b(variation(id), "soldOut")) {
            return "UNAVAILABLE";
        }
        JsonObject rules = channelRules(channel(product));
        if (zip != null && !zip.trim().isEmpty()) {
            JsonObject entry = places.zip(zip);
            List<String> countries = strings(product, "countries");
            if (entry == null || !(countries.isEmpty() ? Collections.singletonList("US") : countries).contains(s(entry, "country"))
                    || strings(product, "excludeStates").contains(s(entry, "state"))) {
                return "UNAVAILABLE";
            }
        }
        if (location != null && "dropship".equals(channel(product))) {
            for (String place : strings(shop, "noDropshipLocations")) {
                if (location.toLowerCase(Locale.US).startsWith(place)) {
                    return "UNAVAILABLE";
                }
            }
        }
        if (date != null) {
            LocalDate today = LocalDate.now();
            if (date.isBefore(today)) {
                return "PAST";
            }
            if (date.isBefore(today.plusDays(Json.i(rules, "leadDays", 0))) || date.isAfter(today.plusDays(Json.i(shop, "maxDaysAhead", 90)))
                    || strings(shop, "closedDates").contains(date.toString())
                    || strings(rules, "noDeliveryDays").contains(date.getDayOfWeek().name())) {
                return "UNAVAILABLE";
            }
        }
        return null;
    }

    /** A date as yyyy-MM-dd or MM/dd/yyyy; null for none; 400 for anything else. */
    static LocalDate date(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return text.contains("/") ? LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("MM/dd/yyyy"))
                    : LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            throw ShopServer.fail(400, "BAD_REQUEST", "Invalid date " + text);
        }
    }

    static String image(String base, String... keys) {
        return base + "/images/" + String.join("/", keys) + ".png";
    }

    // ---------------------------------------------------------------------------------------
    // Product details

    /** GET details/{ids}: one document per known id, with prices and availability for date and zip. */
    Object details(ShopServer.Req r) {
        LocalDate date = date(r.q("availFrom"));
        JsonArray documents = new JsonArray();
        for (String id : r.var("ids").split(",")) {
            if (product(id.trim()) != null) {
                documents.add(document(id.trim(), r.base, date, r.q("zipCode"), null));
            }
        }
        if (documents.size() == 0) {
            throw ShopServer.fail(404, "NOT_FOUND", "No Records Found for products " + r.var("ids"));
        }
        return o("documents", documents);
    }

    JsonObject document(String id, String base, LocalDate date, String zip, String location) {
        JsonObject product = product(id);
        List<JsonObject> productVariations = objects(product, "variations");
        JsonArray associations = new JsonArray();
        JsonArray variationItems = new JsonArray(), variationPricings = new JsonArray(), variationAvailabilities = new JsonArray();
        for (int i = 0; i < productVariations.size(); i++) {
            JsonObject variation = productVariations.get(i);
            String variationId = s(variation, "id");
            variationItems.add(o("productId", variationId, "name", s(variation, "name"), "skuId", "SKU" + variationId,
                    "sequence", String.valueOf(i + 1), "isVisibleOnPdp", true,
                    "images", a(o("url", image(base, variationId), "presetType", "new", "type", "primary"))));
            variationPricings.add(o("pricing", pricing(variation)));
            variationAvailabilities.add(availability(variationId, unavailable(variationId, date, zip, location) == null));
        }
        if (productVariations.size() > 1) {
            associations.add(o("type", "variation", "groups", a(o("productType", "variation", "minQuantity", 1, "maxQuantity", 1,
                    "isVisibleOnPdp", true, "defaultSelectedProduct", s(productVariations.get(0), "id"), "items", variationItems))));
        }
        JsonArray groups = new JsonArray(), addOnPricings = new JsonArray(), addOnAvailabilities = new JsonArray();
        for (JsonObject group : objects(data, "addonGroups")) {
            String type = s(group, "type");
            JsonArray items = new JsonArray();
            for (JsonObject addon : addons(product, type)) {
                String addonId = s(addon, "id");
                JsonArray images = a(o("url", image(base, addonId), "presetType", "new", "type", "primary"));
                if (type.equals("vase")) {
                    images.add(o("url", image(base, id, addonId), "presetType", "new", "type", "combo"));
                }
                items.add(o("productId", addonId, "name", s(addon, "name"), "skuId", "SKU" + addonId, "addonId", addonId,
                        "sequence", String.valueOf(items.size() + 1), "isVisibleOnPdp", true, "images", images));
                addOnPricings.add(o("pricing", o("id", addonId, "prices", a(o("type", "regular",
                        "value", addonId.equals(s(product, "includedVase")) ? 0 : d(addon, "price", 0))))));
                addOnAvailabilities.add(availability(addonId, addonAvailable(addon, product)));
            }
            if (items.size() > 0) {
                groups.add(o("productType", type, "minQuantity", Json.i(group, "min", 0), "maxQuantity", Json.i(group, "max", 1),
                        "isVisibleOnPdp", b(group, "visibleOnPdp"),
                        "defaultSelectedProduct", type.equals("vase") ? s(product, "defaultVase") : null,
                        "defaultIncludedProduct", type.equals("vase") ? s(product, "includedVase") : null, "items", items));
            }
        }
        if (groups.size() > 0) {
            associations.add(o("type", "addon", "groups", groups));
        }
        StringBuilder details = new StringBuilder("<ul>");
        for (String line : strings(product, "details")) {
            details.append("<li>").append(line).append("</li>");
        }
        JsonObject productJson = o("id", id, "name", s(product, "name"), "legacy", b(product, "legacy"),
                "description", a(o("type", "long", "value", "<p>" + s(product, "description") + "</p>"),
                        o("type", "details", "value", details.append("</ul>").toString()),
                        o("type", "ingredients", "value", "<p>" + s(product, "ingredients") + "</p>")),
                "assets", o("images", a(o("url", image(base, id), "presetType", "new", "type", "primary"),
                        o("url", image(base, id, "alt"), "presetType", "new", "type", "alternate"))),
                "fulfillment", o("fulfillmentOptions", a(o("channel", channel(product)))),
                "associations", associations);
        return o("productId", id, "product", productJson,
                "pricingDocuments", o("productPricing", o("pricing", pricing(variation(id)), "displayPrice", displayPrice(product, id)),
                        "addOnPricings", addOnPricings, "variationPricings", variationPricings),
                "availabilityDocuments", o("productAvailability", availability(id, unavailable(id, date, zip, location) == null),
                        "variationAvailabilities", variationAvailabilities, "addOnAvailabilities", addOnAvailabilities));
    }

    private static JsonObject pricing(JsonObject variation) {
        JsonArray prices = a(o("type", "regular", "value", d(variation, "regular", 0)));
        if (d(variation, "sale", 0) > 0) {
            prices.add(o("type", "sale", "value", d(variation, "sale", 0)));
        }
        return o("id", s(variation, "id"), "prices", prices);
    }

    /** Regular and (when any) sale prices; a product's first id shows the range over its variations. */
    private static JsonArray displayPrice(JsonObject product, String id) {
        List<JsonObject> all = objects(product, "variations");
        List<JsonObject> shown = s(all.get(0), "id").equals(id) ? all : Collections.singletonList(findVariation(all, id));
        double regularMin = Double.MAX_VALUE, regularMax = 0, saleMin = Double.MAX_VALUE, saleMax = 0;
        boolean onSale = false;
        for (JsonObject variation : shown) {
            regularMin = Math.min(regularMin, d(variation, "regular", 0));
            regularMax = Math.max(regularMax, d(variation, "regular", 0));
            saleMin = Math.min(saleMin, price(variation));
            saleMax = Math.max(saleMax, price(variation));
            onSale |= d(variation, "sale", 0) > 0;
        }
        JsonArray prices = a(o("type", "regular", "min", regularMin, "max", regularMax));
        if (onSale) {
            prices.add(o("type", "sale", "min", saleMin, "max", saleMax));
        }
        return prices;
    }

    private static JsonObject findVariation(List<JsonObject> all, String id) {
        for (JsonObject variation : all) {
            if (s(variation, "id").equals(id)) {
                return variation;
            }
        }
        return all.get(0);
    }

    private static JsonObject availability(String id, boolean available) {
        return o("productId", id, "productAvailabilityResponseItem", o("available", available));
    }

    // ---------------------------------------------------------------------------------------
    // Product lists and search

    /**
     * GET the category list (fq=categoryIds:X) or the keyword search (q): products deliverable on
     * availableOn to zipCode and deliveryLocation, filtered by every fq (values of one field are
     * alternatives), sorted, paged by start and rows, with the facets of the matching products.
     */
    Object list(ShopServer.Req r, boolean search) {
        int rows = Math.max(1, r.qi("rows", 60)), start = Math.max(0, r.qi("start", 0));
        LocalDate date = date(r.q("availableOn"));
        Map<String, Set<String>> filters = new LinkedHashMap<>();
        for (String fq : r.qs("fq")) {
            int colon = fq.indexOf(':');
            if (colon > 0) {
                filters.computeIfAbsent(fq.substring(0, colon), k -> new LinkedHashSet<>()).add(fq.substring(colon + 1).toLowerCase(Locale.US));
            }
        }
        String keyword = search ? r.qt("q") : "";
        if (!keyword.isEmpty() && start == 0) {
            searchCounts.merge(keyword.toLowerCase(Locale.US), 1, Integer::sum);
        }
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonObject product : products.values()) {
            if ((keyword.isEmpty() || matches(product, keyword))
                    && unavailable(s(product, "id"), date, r.q("zipCode"), r.q("deliveryLocation")) == null) {
                candidates.add(product);
            }
        }
        List<JsonObject> found = filtered(candidates, filters, null);
        String sort = r.qt("sort").toLowerCase(Locale.US);
        if (sort.startsWith("price")) {
            Comparator<JsonObject> order = Comparator.comparingDouble(p -> price(objects(p, "variations").get(0)));
            found.sort(sort.endsWith("desc") ? order.reversed() : order);
        }
        JsonArray documents = new JsonArray();
        for (JsonObject product : found.subList(Math.min(start, found.size()), Math.min(start + rows, found.size()))) {
            documents.add(o("record", o("product", o("id", s(product, "id"), "name", s(product, "name")))));
        }
        JsonArray facets = new JsonArray();
        for (String field : FACETS) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            if (field.equals("price")) {
                for (JsonObject range : objects(data, "priceRanges")) {
                    counts.put(s(range, "id"), 0);
                }
            }
            for (JsonObject product : filtered(candidates, filters, field)) {
                for (String value : values(product, field)) {
                    counts.merge(value, 1, Integer::sum);
                }
            }
            List<String> names = new ArrayList<>(counts.keySet());
            if (!field.equals("price")) {
                Collections.sort(names);
            }
            JsonArray facetFilters = new JsonArray();
            for (String value : names) {
                if (counts.get(value) > 0) {
                    facetFilters.add(o("name", label(field, value), "params", "fq=" + field + ":" + value));
                }
            }
            facets.add(o("name", field.substring(0, 1).toUpperCase(Locale.US) + field.substring(1), "filters", facetFilters));
        }
        return o("resultsTotal", found.size(), "facets", facets,
                "pagination", o("activePageNumber", start / rows + 1, "totalNumberOfPages", Math.max(1, (found.size() + rows - 1) / rows)),
                "documents", documents);
    }

    /** The products matching every filter field, leaving out the field named by except. */
    private List<JsonObject> filtered(List<JsonObject> candidates, Map<String, Set<String>> filters, String except) {
        List<JsonObject> list = new ArrayList<>();
        outer:
        for (JsonObject product : candidates) {
            for (Map.Entry<String, Set<String>> filter : filters.entrySet()) {
                if (filter.getKey().equals(except)) {
                    continue;
                }
                boolean hit = false;
                for (String value : values(product, filter.getKey())) {
                    hit |= filter.getValue().contains(value.toLowerCase(Locale.US));
                }
                if (!hit) {
                    continue outer;
                }
            }
            list.add(product);
        }
        return list;
    }

    private List<String> values(JsonObject product, String field) {
        switch (field) {
            case "categoryIds":
                return strings(product, "categories");
            case "color":
            case "type":
                return Collections.singletonList(s(product, field));
            case "price":
                double price = price(objects(product, "variations").get(0));
                for (JsonObject range : objects(data, "priceRanges")) {
                    if (price >= d(range, "min", 0) && price < d(range, "max", 0)) {
                        return Collections.singletonList(s(range, "id"));
                    }
                }
                return Collections.emptyList();
            default:
                return Collections.emptyList();
        }
    }

    private String label(String field, String value) {
        if (field.equals("price")) {
            for (JsonObject range : objects(data, "priceRanges")) {
                if (s(range, "id").equals(value)) {
                    return s(range, "name");
                }
            }
        }
        return value;
    }

    /** Every word of the keyword starts a word of the product's name, colour, type, keywords or categories. */
    private boolean matches(JsonObject product, String keyword) {
        Set<String> words = new LinkedHashSet<>();
        List<String> texts = new ArrayList<>(strings(product, "keywords"));
        texts.add(s(product, "name"));
        texts.add(s(product, "color"));
        texts.add(s(product, "type"));
        for (String category : strings(product, "categories")) {
            texts.add(s(categories.get(category), "name"));
        }
        for (String text : texts) {
            if (text != null) {
                Collections.addAll(words, text.toLowerCase(Locale.US).split("[^a-z0-9]+"));
            }
        }
        for (String token : keyword.toLowerCase(Locale.US).split("[^a-z0-9]+")) {
            String stem = stem(token);
            boolean hit = token.isEmpty();
            for (String word : words) {
                hit |= !word.isEmpty() && (word.startsWith(stem) || stem(word).equals(stem));
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    private static String stem(String word) {
        return word.length() > 3 && word.endsWith("s") ? word.substring(0, word.length() - 1) : word;
    }

    /** GET autofill: colours, occasions, product names and keywords that start with q, within the limits. */
    Object suggestions(ShopServer.Req r) {
        String q = r.qt("q").toLowerCase(Locale.US);
        int rows = r.qi("rows", 5);
        Set<String> found = new LinkedHashSet<>();
        if (!q.isEmpty()) {
            List<String> colors = new ArrayList<>(), occasions = new ArrayList<>(), names = new ArrayList<>(), keywords = new ArrayList<>();
            for (JsonObject product : products.values()) {
                if (!b(product, "legacy")) {
                    addIfStarts(colors, s(product, "color"), q);
                    addIfStarts(names, s(product, "name"), q);
                    for (String keyword : strings(product, "keywords")) {
                        addIfStarts(keywords, keyword, q);
                    }
                }
            }
            for (JsonObject category : categories.values()) {
                if (b(category, "occasion")) {
                    addIfStarts(occasions, s(category, "name"), q);
                }
            }
            found.addAll(colors.subList(0, Math.min(colors.size(), r.qi("colorMax", 1))));
            found.addAll(occasions.subList(0, Math.min(occasions.size(), r.qi("occasionMax", 1))));
            found.addAll(names.subList(0, Math.min(names.size(), r.qi("productMax", 3))));
            found.addAll(keywords);
        }
        JsonArray documents = new JsonArray();
        for (String suggestion : found) {
            if (documents.size() < rows) {
                documents.add(o("record", o("af", o("suggestion", suggestion))));
            }
        }
        return o("documents", documents);
    }

    private static void addIfStarts(List<String> list, String text, String q) {
        if (text != null && (" " + text.toLowerCase(Locale.US)).contains(" " + q) && !list.contains(text)) {
            list.add(text);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Product-page content, home page, delivery dates, images

    /** GET compose products/{id}: the product's evergreen sections. */
    Object compose(ShopServer.Req r) {
        JsonObject product = product(r.var("id"));
        if (product == null) {
            throw ShopServer.fail(404, "NOT_FOUND", "No Records Found for product " + r.var("id"));
        }
        JsonArray sections = new JsonArray();
        for (String type : strings(product, "evergreen")) {
            JsonObject section = obj(obj(data, "evergreen"), type);
            if (section != null) {
                sections.add(o("title", o("text", s(section, "title")), "content", s(section, "content"), "type", type));
            }
        }
        return o("components", a(o("component", "evergreen-content", "evergreen", o("sections", sections))));
    }

    /** GET home: banner, occasions for the gift finder, category tiles, featured products, popular searches. */
    Object home(ShopServer.Req r) {
        JsonObject home = obj(data, "home");
        JsonObject banner = obj(home, "banner");
        JsonArray occasionCards = new JsonArray(), tiles = new JsonArray();
        for (JsonObject category : categories.values()) {
            JsonObject link = link(s(category, "name"), s(category, "id"));
            if (b(category, "occasion")) {
                occasionCards.add(o("link", link));
            }
            if (b(category, "tile")) {
                tiles.add(o("image", o("url", image(r.base, s(category, "id"))), "link", link));
            }
        }
        JsonArray featured = new JsonArray();
        for (JsonObject product : products.values()) {
            if (featured.size() < Json.i(home, "featuredMax", 6) && strings(product, "categories").contains(s(home, "featuredCategory"))) {
                featured.add(document(s(product, "id"), r.base, null, null, null));
            }
        }
        List<String> popular = new ArrayList<>(strings(home, "popular"));
        popular.sort((x, y) -> searchCounts.getOrDefault(y, 0) - searchCounts.getOrDefault(x, 0));
        JsonArray popularLinks = new JsonArray();
        for (String keyword : popular) {
            popularLinks.add(link(keyword, "q=" + encode(keyword)));
        }
        Map<String, Integer> colorCounts = new LinkedHashMap<>();
        for (JsonObject product : products.values()) {
            if (!b(product, "legacy")) {
                colorCounts.merge(s(product, "color"), 1, Integer::sum);
            }
        }
        List<String> colors = new ArrayList<>(colorCounts.keySet());
        colors.sort((x, y) -> colorCounts.get(y) - colorCounts.get(x));
        JsonArray colorLinks = new JsonArray();
        for (String color : colors) {
            colorLinks.add(link(color, "q=" + encode(color)));
        }
        return o("components", a(
                o("component", "banner", "attributes", o("title", s(banner, "title"), "description", s(banner, "description"),
                        "theme", s(banner, "theme"), "image", o("url", image(r.base, "banner")))),
                o("component", "gift-finder-placeholder", "attributes", o("cards", occasionCards)),
                o("component", "featured-tile", "attributes", o("title", s(home, "tilesTitle"), "cards", tiles)),
                o("component", "featured-products", "attributes", o("title", s(home, "featuredTitle"), "products", featured,
                        "productCount", featured.size())),
                o("component", "popular-search", "attributes", o("sections", a(
                        o("heading", s(home, "popularHeading"), "links", popularLinks),
                        o("heading", s(home, "colorsHeading"), "links", colorLinks))))));
    }

    private static JsonObject link(String text, String id) {
        return o("text", text, "urlContext", o("pageContext", a(o("id", id))));
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** POST availableDeliveryDates: the dates from startDate to endDate the product can reach the zip, with options. */
    Object deliveryDates(ShopServer.Req r) {
        JsonObject body = r.json();
        String id = t(body, "productId"), zip = t(body, "zipCode");
        JsonObject product = product(id);
        if (product == null) {
            throw ShopServer.fail(404, "NOT_FOUND", "No Records Found for product " + id);
        }
        places.requireZip(zip);
        LocalDate from = date(t(body, "startDate")), to = date(t(body, "endDate"));
        from = from == null ? LocalDate.now() : from;
        to = to == null || to.isBefore(from) ? from : to.isAfter(from.plusDays(30)) ? from.plusDays(30) : to;
        JsonArray dates = new JsonArray();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            if (unavailable(id, day, zip, null) == null) {
                JsonArray options = new JsonArray();
                for (JsonObject option : objects(channelRules(channel(product)), "options")) {
                    options.add(o("deliveryOption", s(option, "option")));
                }
                dates.add(o("date", day.toString(), "deliveryOptions", options));
            }
        }
        return o("dates", dates, "product", o("id", id), "zipCode", Places.display(zip));
    }

    /** The fee of a delivery option of a channel, or -1 when the channel has no such option. */
    double fee(String channel, String option) {
        for (JsonObject each : objects(channelRules(channel), "options")) {
            if (s(each, "option").equalsIgnoreCase(option)) {
                return d(each, "fee", 0);
            }
        }
        return -1;
    }

    /**
     * GET images/{key}[/{second}]: a product (a variation darker), add-on, category or the banner
     * in its colour; a product over an add-on for "combo" pictures, lighter for "alt". Anything
     * after the key's letters and digits (an extension, a size preset) is ignored.
     */
    Object image(ShopServer.Req r) throws IOException {
        String first = r.segments.length > 1 ? r.segments[1].replaceAll("[^A-Za-z0-9].*$", "") : "";
        String second = r.segments.length > 2 ? r.segments[2].replaceAll("[^A-Za-z0-9].*$", "") : "";
        JsonObject product = product(first);
        int top, bottom;
        if (product != null) {
            top = shade(rgb(product), objects(product, "variations").indexOf(variation(first)) * -0.15);
            bottom = addons.containsKey(second) ? rgb(addons.get(second)) : second.equals("alt") ? shade(top, 0.35) : top;
            top = second.equals("alt") ? bottom : top;
        } else {
            JsonObject thing = addons.containsKey(first) ? addons.get(first) : categories.containsKey(first) ? categories.get(first)
                    : first.equals("banner") ? obj(obj(data, "home"), "banner") : null;
            if (thing == null) {
                throw ShopServer.fail(404, "NOT_FOUND", "No image " + first);
            }
            top = bottom = rgb(thing);
        }
        return new ShopServer.Res(200, "image/png", Png.bands(160, 160, top, bottom, 104));
    }

    private static int rgb(JsonObject thing) {
        return Integer.parseInt(s(thing, "rgb"), 16);
    }

    /** Towards white for a positive amount, towards black for a negative one. */
    private static int shade(int rgb, double amount) {
        int result = 0;
        for (int shift = 16; shift >= 0; shift -= 8) {
            int channel = (rgb >> shift) & 0xff;
            channel = (int) Math.round(amount >= 0 ? channel + (255 - channel) * amount : channel * (1 + amount));
            result |= Math.max(0, Math.min(255, channel)) << shift;
        }
        return result;
    }
}
