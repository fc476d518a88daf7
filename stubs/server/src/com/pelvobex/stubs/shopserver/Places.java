// Part of the stand-in for the shop's server, which can't be had here (see ShopServer).
// Stands in for its address services (zip verification, address verification and suggestions,
// funeral home and hospital look-up) and for the two third-party address-lookup services the app
// calls: the token service (XML) and the express-address service (JSON). Works from places.json.
package com.pelvobex.stubs.shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.pelvobex.stubs.shopserver.Json.a;
import static com.pelvobex.stubs.shopserver.Json.o;
import static com.pelvobex.stubs.shopserver.Json.obj;
import static com.pelvobex.stubs.shopserver.Json.s;
import static com.pelvobex.stubs.shopserver.Json.t;

final class Places {

    private static final long LOOKUP_TOKEN_MILLIS = 60 * 60 * 1000L;

    private final JsonObject zips;
    private final List<JsonObject> facilities;
    private final Map<String, Long> lookupTokens = new HashMap<>();

    Places(JsonObject data) {
        zips = obj(data, "zips");
        facilities = Json.objects(data, "facilities");
    }

    /** The zip table key: US ZIP+4 cut to five digits, Canadian codes without spaces, upper case. */
    static String key(String zip) {
        if (zip == null) {
            return "";
        }
        String text = zip.trim().toUpperCase(Locale.US);
        if (text.matches("\\d{5}[- ]?\\d{4}")) {
            return text.substring(0, 5);
        }
        return text.replaceAll("[\\s-]", "");
    }

    /** The zip as people write it ("M5V 3L9" for Canadian codes). */
    static String display(String zip) {
        String key = key(zip);
        return key.matches("[A-Z]\\d[A-Z]\\d[A-Z]\\d") ? key.substring(0, 3) + " " + key.substring(3) : key;
    }

    /** The zip table entry ({city, state, country, streets}), or null for a zip that doesn't exist. */
    JsonObject zip(String zip) {
        return obj(zips, key(zip));
    }

    JsonObject requireZip(String zip) {
        JsonObject entry = zip(zip);
        if (entry == null) {
            throw ShopServer.fail(404, "NOT_FOUND", "No Records Found for zip code " + zip);
        }
        return entry;
    }

    /** GET verifyZipCode: the state and country of the zip, 404 "No Records Found" when unknown. */
    Object verifyZipCode(ShopServer.Req r) {
        JsonObject entry = requireZip(r.q("zipCode"));
        return o("addresses", a(o("state", s(entry, "state"), "country", s(entry, "country"))));
    }

    /**
     * POST verifyAddress: the address with HIGH confidence and result AS01 when the zip exists, the
     * city and state are the zip's and line 1 starts with a house number; with LOW confidence and
     * no result otherwise.
     */
    Object verifyAddress(ShopServer.Req r) {
        JsonObject address = obj(r.json(), "address");
        if (address == null) {
            throw ShopServer.fail(400, "BAD_REQUEST", "An address is required");
        }
        JsonObject entry = zip(t(address, "postalCode"));
        boolean verified = entry != null && t(address, "cityLocality").equalsIgnoreCase(s(entry, "city"))
                && t(address, "stateProvince").equalsIgnoreCase(s(entry, "state"))
                && t(address, "addressLine1").matches("\\d+[A-Za-z]?\\s+\\S.*");
        JsonObject answer = address.deepCopy();
        answer.addProperty("confidence", verified ? "HIGH" : "LOW");
        answer.add("resultDetails", verified ? a(o("resultCode", "AS01")) : new JsonArray());
        return o("addresses", a(answer));
    }

    /**
     * POST getAddressSuggestions: the address under each known zip that fits it (its own zip, and
     * the other zips of its city and state), with city and state from the zip table.
     */
    Object addressSuggestions(ShopServer.Req r) {
        JsonObject address = r.json();
        String line1 = t(address, "addressLine1"), city = t(address, "cityLocality"), state = t(address, "stateProvince");
        String own = key(t(address, "postalCode"));
        int max = Math.max(1, Json.i(address, "maxRecords", 10));
        JsonObject ownEntry = zip(own);
        if (ownEntry != null) {
            city = s(ownEntry, "city");
            state = s(ownEntry, "state");
        }
        List<String> keys = new ArrayList<>();
        if (ownEntry != null) {
            keys.add(own);
        }
        for (Map.Entry<String, JsonElement> zip : zips.entrySet()) {
            JsonObject entry = zip.getValue().getAsJsonObject();
            if (!zip.getKey().equals(own) && s(entry, "city").equalsIgnoreCase(city) && s(entry, "state").equalsIgnoreCase(state)) {
                keys.add(zip.getKey());
            }
        }
        JsonArray suggestions = new JsonArray();
        if (!line1.isEmpty()) {
            for (String zip : keys.subList(0, Math.min(max, keys.size()))) {
                JsonObject entry = zip(zip);
                suggestions.add(o("addressLine1", line1, "addressLine2", t(address, "addressLine2"),
                        "cityLocality", s(entry, "city"), "stateProvince", s(entry, "state"), "postalCode", display(zip),
                        "countryRegion", s(entry, "country"), "suiteList", new JsonArray()));
            }
        }
        return o("addresses", suggestions);
    }

    /** POST facilitySuggestions: funeral homes or hospitals of the zip's state, nearest zip first. */
    Object facilities(ShopServer.Req r) {
        JsonObject body = r.json();
        String type = t(body, "facilityType"), zip = key(t(body, "zipCode"));
        JsonObject entry = zip(zip);
        List<JsonObject> found = new ArrayList<>();
        if (entry != null) {
            for (JsonObject facility : facilities) {
                JsonObject where = zip(s(facility, "zipCode"));
                if (s(facility, "type").equalsIgnoreCase(type) && where != null && s(where, "state").equals(s(entry, "state"))) {
                    found.add(facility);
                }
            }
            found.sort((x, y) -> Long.compare(distance(zip, s(x, "zipCode")), distance(zip, s(y, "zipCode"))));
        }
        JsonArray list = new JsonArray();
        for (JsonObject facility : found) {
            JsonObject where = zip(s(facility, "zipCode"));
            list.add(o("facilityName", s(facility, "name"), "telephone", s(facility, "telephone"),
                    "address", o("addressLine", s(facility, "addressLine"), "city", s(where, "city"),
                            "state", s(where, "state"), "zipCode", display(s(facility, "zipCode")))));
        }
        return o("success", true, "facilityResponse", list);
    }

    private static long distance(String from, String to) {
        String a = from.replaceAll("\\D", ""), b = to.replaceAll("\\D", "");
        return a.isEmpty() || b.isEmpty() ? (from.equals(to) ? 0 : Long.MAX_VALUE / 2) : Math.abs(Long.parseLong(a) - Long.parseLong(b));
    }

    /** GET RequestToken (XML): a token for the express-address service. */
    Object lookupToken(ShopServer.Req r) {
        String token = Accounts.randomHex(16);
        lookupTokens.put(token, System.currentTimeMillis() + LOOKUP_TOKEN_MILLIS);
        String xml = "<RequestTokenResponse><Token>" + token + "</Token></RequestTokenResponse>";
        return new ShopServer.Res(200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * GET ExpressAddress (JSON): street addresses of the zip whose street starts with what follows
     * the house number in line1, numbered as typed.
     */
    Object expressAddress(ShopServer.Req r) {
        Long expires = lookupTokens.get(r.qt("id"));
        if (expires == null || expires < System.currentTimeMillis()) {
            return o("d", o("ErrorString", "Invalid or expired token", "Results", new JsonArray()));
        }
        String line1 = r.qt("line1"), zip = key(r.q("postalcode")), country = r.qt("country").toUpperCase(Locale.US);
        int max = Math.max(1, r.qi("maxrecords", 5));
        String number = line1.replaceAll("^(\\d*).*$", "$1");
        String street = line1.substring(number.length()).trim().toLowerCase(Locale.US);
        JsonObject entry = zip(zip);
        JsonArray results = new JsonArray();
        if (entry != null && (country.isEmpty() || country.equals(s(entry, "country")))) {
            for (String name : Json.strings(entry, "streets")) {
                if (results.size() < max && name.toLowerCase(Locale.US).startsWith(street)) {
                    results.add(o("Address", o("AddressLine1", (number.isEmpty() ? "" : number + " ") + name,
                            "City", s(entry, "city"), "State", s(entry, "state"), "PostalCode", display(zip),
                            "CountrySubdivisionCode", s(entry, "country") + "-" + s(entry, "state"))));
                }
            }
        }
        return o("d", o("ErrorString", "", "Results", results));
    }
}
