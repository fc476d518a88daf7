// Part of the stand-in for the shop's server, which can't be had here (see ShopServer).
// Stands in for its account services: registration, sign-in with access and refresh tokens, the
// profile, forgotten passwords and sign-out; each customer's address book; and its card-token
// service, which keeps saved cards masked (type, last four digits, expiry and a token; never the
// number or the security code). Accounts from shop.json exist at start; the rest is in memory.
package com.pelvobex.stubs.shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.pelvobex.stubs.shopserver.Json.a;
import static com.pelvobex.stubs.shopserver.Json.o;
import static com.pelvobex.stubs.shopserver.Json.obj;
import static com.pelvobex.stubs.shopserver.Json.objects;
import static com.pelvobex.stubs.shopserver.Json.s;
import static com.pelvobex.stubs.shopserver.Json.t;

final class Accounts {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long ACCESS_MILLIS = 60 * 60 * 1000L;
    private static final int CAPTCHA_AFTER_FAILURES = 5;
    private static final String PASSWORD_RULE = "^(?=.*[a-z])(?=.*[A-Z])(?=.*[@$!%*?&])[A-Za-z0-9@$!%*?&]{8,18}$";

    private final Places places;
    private final Map<String, JsonObject> usersByEmail = new HashMap<>();
    private final Map<String, JsonObject> usersById = new HashMap<>();
    private final Map<String, String[]> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, Integer> failedSignIns = new HashMap<>();
    private final Map<String, List<JsonObject>> addressBooks = new HashMap<>();
    private final Map<String, List<JsonObject>> savedCards = new HashMap<>();
    private final Map<String, JsonObject> cardTokens = new HashMap<>();
    private int nextCustomer = 100001;
    private int nextAddress = 1;
    private int nextCard = 1;

    Accounts(JsonObject shop, Places places) {
        this.places = places;
        for (JsonObject seed : objects(shop, "users")) {
            createUser(t(seed, "email"), t(seed, "password"), t(seed, "firstName"), t(seed, "lastName"),
                    s(seed, "legacyCustomerId"), Json.b(seed, "pending"));
        }
    }

    private JsonObject createUser(String email, String password, String firstName, String lastName, String legacyId, boolean pending) {
        JsonObject user = o("customerId", "C" + nextCustomer++, "legacyCustomerId", legacyId, "email", email,
                "firstName", firstName, "lastName", lastName, "password", password, "pending", pending);
        usersByEmail.put(email.toLowerCase(Locale.US), user);
        usersById.put(s(user, "customerId"), user);
        return user;
    }

    static String id(JsonObject user) {
        return s(user, "customerId");
    }

    // ---------------------------------------------------------------------------------------
    // Tokens

    /** The customer whose unexpired access token the Authorization header carries, or null. */
    JsonObject customer(ShopServer.Req r) {
        String token = r.bearer("Authorization");
        String[] session = token == null ? null : accessTokens.get(token);
        if (session == null) {
            return null;
        }
        if (Long.parseLong(session[2]) < System.currentTimeMillis()) {
            accessTokens.remove(token);
            return null;
        }
        return usersById.get(session[0]);
    }

    JsonObject requireCustomer(ShopServer.Req r) {
        JsonObject user = customer(r);
        if (user == null) {
            throw ShopServer.fail(401, "AUTH.UNAUTHORIZED", "Your session has ended: sign in again");
        }
        return user;
    }

    /** The signed-in customer, who must be the one the path names. */
    private JsonObject requireOwner(ShopServer.Req r) {
        JsonObject user = requireCustomer(r);
        if (!id(user).equals(r.var("customerId"))) {
            throw ShopServer.fail(403, "PRFL.FORBIDDEN", "Customer " + r.var("customerId") + " is not the signed-in customer");
        }
        return user;
    }

    private JsonObject issueTokens(JsonObject user, String refreshToken) {
        String access = randomHex(24);
        accessTokens.put(access, new String[]{id(user), refreshToken, String.valueOf(System.currentTimeMillis() + ACCESS_MILLIS)});
        refreshTokens.put(refreshToken, id(user));
        return o("access_token", access, "refresh_token", refreshToken);
    }

    // ---------------------------------------------------------------------------------------
    // Sign-in, profile, registration

    /**
     * GET preflightcheck: a captcha is asked for after repeated failed sign-ins from the device;
     * sign-in then needs a captcha response (this stand-in can't verify one, only that it came).
     */
    Object preflight(ShopServer.Req r) {
        int failures = failedSignIns.getOrDefault(device(r), 0);
        return o("recaptchaRequired", failures >= CAPTCHA_AFTER_FAILURES);
    }

    private static String device(ShopServer.Req r) {
        String device = r.header("X-Device-UniqueId");
        return device == null ? "" : device;
    }

    /** POST login: grant_type password (username, password) or refresh_token (refresh_token). */
    Object login(ShopServer.Req r) {
        JsonObject body = r.json();
        if ("refresh_token".equals(t(body, "grant_type"))) {
            String refresh = t(body, "refresh_token");
            JsonObject user = usersById.get(refreshTokens.get(refresh));
            if (user == null) {
                throw ShopServer.fail(401, "AUTH.INVALID_REFRESH_TOKEN", "Invalid refresh token");
            }
            return issueTokens(user, refresh);
        }
        String email = t(body, "username");
        if (failedSignIns.getOrDefault(device(r), 0) >= CAPTCHA_AFTER_FAILURES && t(body, "captchaResponse").isEmpty()) {
            throw ShopServer.fail(400, "AUTH.CAPTCHA_REQUIRED", "Complete the security check to sign in");
        }
        JsonObject user = usersByEmail.get(email.toLowerCase(Locale.US));
        if (user == null) {
            failedSignIns.merge(device(r), 1, Integer::sum);
            throw ShopServer.fail(404, "PRFL.CUSTOMER_NOT_FOUND", "No account exists for " + email);
        }
        if (!t(body, "password").equals(s(user, "password"))) {
            failedSignIns.merge(device(r), 1, Integer::sum);
            throw ShopServer.failStatus(401, "Bad credentials");
        }
        if (Json.b(user, "pending")) {
            throw ShopServer.fail(403, "PRFL.PASSWORD_NOT_ESTABLISHED", "The account for " + email + " is not activated yet");
        }
        failedSignIns.remove(device(r));
        return issueTokens(user, randomHex(24));
    }

    /** POST logout: ends the session of the bearer token (both its tokens). */
    Object logout(ShopServer.Req r) {
        String token = r.bearer("Authorization");
        String[] session = token == null ? null : accessTokens.remove(token);
        if (session != null) {
            refreshTokens.remove(session[1]);
            accessTokens.values().removeIf(other -> other[1].equals(session[1]));
        }
        return o("success", true);
    }

    /** GET customers?email=: the signed-in customer's profile. */
    Object profile(ShopServer.Req r) {
        JsonObject user = requireCustomer(r);
        if (!r.qt("email").equalsIgnoreCase(s(user, "email"))) {
            throw ShopServer.fail(403, "PRFL.FORBIDDEN", "The profile of " + r.qt("email") + " is not the signed-in customer's");
        }
        return o("customerId", id(user), "legacyCustomerId", s(user, "legacyCustomerId"),
                "profile", o("email", s(user, "email"), "firstName", s(user, "firstName"), "lastName", s(user, "lastName")));
    }

    /** POST customers: a new, active account. */
    Object register(ShopServer.Req r) {
        JsonObject body = r.json();
        String email = t(body, "email");
        String firstName = t(body, "firstName"), lastName = t(body, "lastName");
        String password = s(body, "password") == null ? "" : s(body, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ShopServer.fail(400, "PRFL.BAD_REQUEST", "Enter a valid email address");
        }
        if (firstName.isEmpty() || lastName.isEmpty()) {
            throw ShopServer.fail(400, "PRFL.BAD_REQUEST", "First and last name are required");
        }
        if (!password.matches(PASSWORD_RULE)) {
            throw ShopServer.fail(400, "PRFL.BAD_REQUEST",
                    "The password needs 8 to 18 characters with an upper-case and a lower-case letter and one of @$!%*?&");
        }
        if (usersByEmail.containsKey(email.toLowerCase(Locale.US))) {
            throw ShopServer.failMap(409, "PRFL.CUSTOMER_ALREADY_EXISTS", "An account already exists for " + email);
        }
        createUser(email, password, firstName, lastName, null, false);
        return o("success", true);
    }

    /** POST forgotpassword: a reset for a known email (this stand-in sends no mail). */
    Object forgotPassword(ShopServer.Req r) {
        String email = t(r.json(), "email");
        if (!usersByEmail.containsKey(email.toLowerCase(Locale.US))) {
            throw ShopServer.fail(404, "PRFL.CUSTOMER_NOT_FOUND", "No account exists for " + email);
        }
        return o("status", o("success", true));
    }

    // ---------------------------------------------------------------------------------------
    // Address book

    /** GET addresses?addressType=: the customer's entries of that type; 404 when there are none. */
    Object addresses(ShopServer.Req r) {
        JsonObject user = requireOwner(r);
        JsonArray list = new JsonArray();
        for (JsonObject entry : book(id(user))) {
            if (r.qt("addressType").isEmpty() || r.qt("addressType").equalsIgnoreCase(s(entry, "addressType"))) {
                list.add(entry.deepCopy());
            }
        }
        if (list.size() == 0) {
            throw ShopServer.failMap(404, "PRFL.ADDRESS_NOT_FOUND", "No addresses are mapped to customer with customerId " + id(user));
        }
        return list;
    }

    Object addAddress(ShopServer.Req r) {
        JsonObject user = requireOwner(r);
        book(id(user)).add(addressEntry(r.json(), "AD" + nextAddress++));
        return o("success", true);
    }

    Object updateAddress(ShopServer.Req r) {
        JsonObject user = requireOwner(r);
        List<JsonObject> book = book(id(user));
        JsonObject old = findAddress(book, r.var("addressId"));
        book.set(book.indexOf(old), addressEntry(r.json(), s(old, "addressId")));
        return o("success", true);
    }

    Object deleteAddress(ShopServer.Req r) {
        JsonObject user = requireOwner(r);
        List<JsonObject> book = book(id(user));
        book.remove(findAddress(book, r.var("addressId")));
        return o("success", true);
    }

    /**
     * Saves a checkout recipient to the customer's address book: updates the entry it came from
     * (profileAddressId) or the same address, or adds it. Returns the entry's id.
     */
    String saveRecipient(JsonObject user, JsonObject shippingAddress) {
        JsonObject where = obj(shippingAddress, "userAddress");
        JsonObject body = o("firstName", s(shippingAddress, "firstName"), "lastName", s(shippingAddress, "lastName"),
                "addressType", "Shipping", "address1", s(where, "addressLine1"), "address2", s(where, "addressLine2"),
                "city", s(where, "city"), "company", s(shippingAddress, "company"), "state", s(where, "state"),
                "country", s(where, "country"), "locationType", s(shippingAddress, "locationType"), "zipCode", s(where, "zipCode"),
                "phones", a(o("phoneNumber", s(shippingAddress, "phoneNumber"))));
        List<JsonObject> book = book(id(user));
        JsonObject old = null;
        for (JsonObject entry : book) {
            if (s(entry, "addressId").equals(s(shippingAddress, "profileAddressId"))
                    || t(entry, "address1").equalsIgnoreCase(t(body, "address1")) && t(entry, "zipCode").equals(Places.display(t(body, "zipCode")))
                    && t(entry, "lastName").equalsIgnoreCase(t(body, "lastName"))) {
                old = entry;
            }
        }
        if (old == null) {
            JsonObject entry = addressEntry(body, "AD" + nextAddress++);
            book.add(entry);
            return s(entry, "addressId");
        }
        book.set(book.indexOf(old), addressEntry(body, s(old, "addressId")));
        return s(old, "addressId");
    }

    private List<JsonObject> book(String customerId) {
        return addressBooks.computeIfAbsent(customerId, k -> new ArrayList<>());
    }

    private static JsonObject findAddress(List<JsonObject> book, String addressId) {
        for (JsonObject entry : book) {
            if (s(entry, "addressId").equals(addressId)) {
                return entry;
            }
        }
        throw ShopServer.fail(404, "PRFL.ADDRESS_NOT_FOUND", "No address " + addressId + " in the address book");
    }

    private JsonObject addressEntry(JsonObject body, String addressId) {
        for (String field : new String[]{"firstName", "lastName", "address1", "city", "state", "zipCode"}) {
            if (t(body, field).isEmpty()) {
                throw ShopServer.fail(400, "PRFL.BAD_REQUEST", "The address needs a " + field);
            }
        }
        JsonObject zip = places.zip(t(body, "zipCode"));
        if (zip == null) {
            throw ShopServer.fail(400, "PRFL.INVALID_ZIP_CODE", "No Records Found for zip code " + t(body, "zipCode"));
        }
        JsonObject entry = new JsonObject();
        for (String field : new String[]{"firstName", "lastName", "address1", "address2", "city", "company", "state", "locationType"}) {
            entry.addProperty(field, t(body, field));
        }
        entry.addProperty("addressType", t(body, "addressType").isEmpty() ? "Shipping" : t(body, "addressType"));
        entry.addProperty("country", t(body, "country").isEmpty() ? s(zip, "country") : t(body, "country"));
        entry.addProperty("zipCode", Places.display(t(body, "zipCode")));
        entry.addProperty("addressId", addressId);
        List<JsonObject> phones = objects(body, "phones");
        if (!phones.isEmpty()) {
            entry.add("phones", a(phones));
        }
        return entry;
    }

    // ---------------------------------------------------------------------------------------
    // Cards: checks, tokens and saved cards

    /**
     * What is wrong with a card, or null: NUMBER (no known card type or a failed check digit),
     * TYPE (not the type given), or what expiryOrCvvProblem finds.
     */
    static String cardProblem(String number, String month, String year, String cvv, String declaredType) {
        String digits = number.replaceAll("\\D", "");
        String type = cardType(digits);
        if (type == null || !luhn(digits)) {
            return "NUMBER";
        }
        if (!declaredType.isEmpty() && !type.equals(declaredType.toLowerCase(Locale.US))) {
            return "TYPE";
        }
        return expiryOrCvvProblem(type, month, year, cvv, true);
    }

    /** MONTH, YEAR, EXPIRED or CVV for a card of the type, or null; a code left empty is checked only when required. */
    private static String expiryOrCvvProblem(String type, String month, String year, String cvv, boolean cvvRequired) {
        int expMonth = month.matches("\\d{1,2}") ? Integer.parseInt(month) : 0;
        if (expMonth < 1 || expMonth > 12) {
            return "MONTH";
        }
        int expYear = fullYear(year);
        LocalDate today = LocalDate.now();
        if (expYear < today.getYear() || expYear > today.getYear() + 20) {
            return "YEAR";
        }
        if (expYear == today.getYear() && expMonth < today.getMonthValue()) {
            return "EXPIRED";
        }
        if ((cvvRequired || !cvv.isEmpty()) && !cvv.matches(type.equals("americanexpress") ? "\\d{4}" : "\\d{3}")) {
            return "CVV";
        }
        return null;
    }

    /** The card type of a number by its prefix and length, or null. */
    static String cardType(String digits) {
        if (digits.matches("4\\d{12}(\\d{3})?")) {
            return "visa";
        } else if (digits.matches("5[1-5]\\d{14}")) {
            return "mastercard";
        } else if (digits.matches("3[47]\\d{13}")) {
            return "americanexpress";
        } else if (digits.matches("6(011|5\\d\\d)\\d{12}")) {
            return "discover";
        } else if (digits.matches("3(0[0-5]|[68]\\d)\\d{11}")) {
            return "diners";
        }
        return null;
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    static int fullYear(String year) {
        String digits = year == null ? "" : year.trim();
        if (!digits.matches("\\d{2}|\\d{4}")) {
            return 0;
        }
        return digits.length() == 2 ? 2000 + Integer.parseInt(digits) : Integer.parseInt(digits);
    }

    /** Keeps a checked card as a masked token record owned by the customer (or by nobody). */
    JsonObject tokenize(String number, String month, String year, JsonObject owner) {
        String digits = number.replaceAll("\\D", "");
        JsonObject record = o("tokenId", "TK" + randomHex(12), "cardType", cardType(digits),
                "lastFourDigits", digits.substring(digits.length() - 4), "expirationMonth", String.format("%02d", Integer.parseInt(month)),
                "expirationYear", String.valueOf(fullYear(year)), "customerId", owner == null ? null : id(owner));
        cardTokens.put(s(record, "tokenId"), record);
        return record;
    }

    JsonObject cardToken(String tokenId) {
        return tokenId == null ? null : cardTokens.get(tokenId);
    }

    /** GET creditCards (PCI): the saved cards; 404 in the profile service's shape when there are none. */
    Object savedCards(ShopServer.Req r) {
        JsonObject user = requireOwner(r);
        if (cards(id(user)).isEmpty()) {
            throw ShopServer.failMap(404, "PRFL.CREDIT_CARD_INFO_NOT_FOUND", "No credit cards are mapped to customer with customer id " + id(user));
        }
        return a(cards(id(user)));
    }

    /** GET carts/fetchPaymentCards: the signed-in customer's saved cards; 404 in the cart service's shape when none. */
    Object cartPaymentCards(ShopServer.Req r) {
        JsonObject user = requireCustomer(r);
        if (cards(id(user)).isEmpty()) {
            throw ShopServer.fail(404, "CART.CREDITCARD_NOT_FOUND", "No Saved Credit Cards details found for the user");
        }
        return a(cards(id(user)));
    }

    /** POST creditCards (PCI): checks and saves a card with its billing address. */
    Object saveCard(ShopServer.Req r) {
        JsonObject user = requireOwner(r);
        JsonObject body = r.json();
        String number = t(body, "cardNumber");
        profileCardCheck(cardProblem(number, t(body, "expirationMonth"), t(body, "expirationYear"), t(body, "cvvNumber"), t(body, "cardType")));
        JsonObject billing = billing(obj(body, "billingAddress"), user);
        String digits = number.replaceAll("\\D", "");
        for (JsonObject card : cards(id(user))) {
            if (digits.endsWith(s(card, "lastFourDigits")) && s(card, "cardType").equals(cardType(digits))) {
                throw ShopServer.fail(409, "PRFL.CARD_ALREADY_SAVED", "The card ending in " + s(card, "lastFourDigits") + " is already saved");
            }
        }
        JsonObject record = tokenize(number, t(body, "expirationMonth"), t(body, "expirationYear"), user);
        cards(id(user)).add(savedCard(record, billing));
        return o("success", true);
    }

    /** PUT creditCards/{id} (PCI): new expiry, security code check, billing address. */
    Object updateCard(ShopServer.Req r) {
        JsonObject user = requireOwner(r);
        JsonObject card = findCard(user, r.var("creditCardId"));
        JsonObject body = r.json();
        String month = t(body, "expirationMonth").isEmpty() ? s(card, "expirationMonth") : t(body, "expirationMonth");
        String year = t(body, "expirationYear").isEmpty() ? s(card, "expirationYear") : t(body, "expirationYear");
        String cvv = Json.b(body, "cvvIndicatorValue") ? t(body, "cvvNumber") : "";
        profileCardCheck(expiryOrCvvProblem(s(card, "cardType"), month, year, cvv, false));
        JsonObject billing = obj(body, "billingAddress") == null ? obj(card, "billingAddress") : billing(obj(body, "billingAddress"), user);
        JsonObject record = cardTokens.get(s(card, "tokenId"));
        for (JsonObject target : new JsonObject[]{card, record}) {
            if (target != null) {
                target.addProperty("expirationMonth", String.format("%02d", Integer.parseInt(month)));
                target.addProperty("expirationYear", String.valueOf(fullYear(year)));
            }
        }
        card.add("billingAddress", billing);
        return o("success", true);
    }

    Object deleteCard(ShopServer.Req r) {
        JsonObject user = requireOwner(r);
        JsonObject card = findCard(user, r.var("creditCardId"));
        cards(id(user)).remove(card);
        cardTokens.remove(s(card, "tokenId"));
        return o("success", true);
    }

    /** Saves a card given at checkout ("save to profile") unless the customer has it already. */
    void saveCardFromCheckout(JsonObject user, JsonObject record, JsonObject billTo) {
        for (JsonObject card : cards(id(user))) {
            if (s(card, "lastFourDigits").equals(s(record, "lastFourDigits")) && s(card, "cardType").equals(s(record, "cardType"))) {
                return;
            }
        }
        JsonObject address = billTo.deepCopy();
        address.add("phones", a(o("phoneNumber", s(billTo, "phoneNumber"))));
        cards(id(user)).add(savedCard(record, billing(address, user)));
    }

    private JsonObject savedCard(JsonObject record, JsonObject billing) {
        return o("creditCardId", "CC" + nextCard++, "tokenId", s(record, "tokenId"), "cardType", s(record, "cardType"),
                "lastFourDigits", s(record, "lastFourDigits"), "expirationMonth", s(record, "expirationMonth"),
                "expirationYear", s(record, "expirationYear"), "billingAddress", billing);
    }

    private JsonObject billing(JsonObject address, JsonObject user) {
        if (address == null) {
            throw ShopServer.fail(400, "PRFL.BAD_REQUEST", "A billing address is required");
        }
        for (String field : new String[]{"firstName", "lastName", "address1", "city", "state", "zipCode", "country"}) {
            if (t(address, field).isEmpty()) {
                throw ShopServer.fail(400, "PRFL.BAD_REQUEST", "The billing address needs a " + field);
            }
        }
        List<JsonObject> phones = objects(address, "phones");
        String phone = phones.isEmpty() ? t(address, "phoneNumber") : t(phones.get(0), "phoneNumber");
        return o("firstName", t(address, "firstName"), "lastName", t(address, "lastName"),
                "email", t(address, "email").isEmpty() ? s(user, "email") : t(address, "email"),
                "address1", t(address, "address1"), "address2", t(address, "address2"), "city", t(address, "city"),
                "state", t(address, "state"), "zipCode", Places.display(t(address, "zipCode")), "country", t(address, "country"),
                "phoneNumber", phone, "phones", phone.isEmpty() ? null : a(o("phoneNumber", phone)));
    }

    private static void profileCardCheck(String problem) {
        if ("NUMBER".equals(problem) || "TYPE".equals(problem)) {
            throw ShopServer.failMap(400, "PRFL.Invalid details", "Invalid account number");
        } else if ("CVV".equals(problem)) {
            throw ShopServer.fail(400, "PRFL.BAD_REQUEST", "The security code is not valid for this card");
        } else if (problem != null) {
            throw ShopServer.fail(400, "PRFL.BAD_REQUEST", "The card has expired or its expiry date is not valid");
        }
    }

    private List<JsonObject> cards(String customerId) {
        return savedCards.computeIfAbsent(customerId, k -> new ArrayList<>());
    }

    private JsonObject findCard(JsonObject user, String creditCardId) {
        for (JsonObject card : cards(id(user))) {
            if (s(card, "creditCardId").equals(creditCardId)) {
                return card;
            }
        }
        throw ShopServer.failMap(404, "PRFL.CREDIT_CARD_INFO_NOT_FOUND", "No credit card " + creditCardId + " for customer id " + id(user));
    }

    // ---------------------------------------------------------------------------------------

    static String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        StringBuilder hex = new StringBuilder();
        for (byte b : random) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
