// Part of the stand-in for the shop's server, which can't be had here (see ShopServer).
// Stands in for its cart, checkout and order services: carts with line items, add-ons, recipient
// addresses and gift messages, promo codes and totals; the card payment recorded on the cart
// (nothing is charged); submitting a cart as an order with a number; order history. In memory.
package com.pelvobex.stubs.shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.pelvobex.stubs.shopserver.Json.a;
import static com.pelvobex.stubs.shopserver.Json.d;
import static com.pelvobex.stubs.shopserver.Json.money;
import static com.pelvobex.stubs.shopserver.Json.o;
import static com.pelvobex.stubs.shopserver.Json.obj;
import static com.pelvobex.stubs.shopserver.Json.objects;
import static com.pelvobex.stubs.shopserver.Json.s;
import static com.pelvobex.stubs.shopserver.Json.t;

final class Carts {

    private static final class Cart {
        String id;
        String token;
        String owner;
        String status = "open";
        String email;
        String orderNumber;
        String promo;
        JsonObject card;
        JsonObject billTo;
        LocalDate placed;
        final List<Item> items = new ArrayList<>();

        boolean open() {
            return status.equals("open");
        }
    }

    private static final class Item {
        String id;
        String productId;
        String title;
        String variation;
        String channel;
        String deliveryDate;
        String zip;
        String location;
        double listed;
        double sale;
        double fee;
        int quantity;
        JsonObject shippingAddress;
        String giftMessage = "";
        String occasion = "";
        final List<Accessory> accessories = new ArrayList<>();

        double price() {
            return sale > 0 ? sale : listed;
        }
    }

    private static final class Accessory {
        String id;
        String productId;
        String name;
        String type;
        String occasion;
        double price;
        int quantity;
    }

    private static final class Totals {
        double subtotal;
        double freight;
        double discount;
        double tax;
        double total;
        JsonObject promo;
    }

    private final JsonObject shop;
    private final Catalog catalog;
    private final Places places;
    private final Accounts accounts;
    private final Map<String, Cart> carts = new LinkedHashMap<>();
    private final List<Cart> orders = new ArrayList<>();
    private int nextItem = 1;
    private int nextAccessory = 1;
    private long nextOrder = 70001001;

    Carts(JsonObject shop, Catalog catalog, Places places, Accounts accounts) {
        this.shop = shop;
        this.catalog = catalog;
        this.places = places;
        this.accounts = accounts;
    }

    // ---------------------------------------------------------------------------------------
    // Finding carts

    /**
     * The cart of the path's cartId, if the cartToken header carries its token or the signed-in
     * customer owns it (a guest cart used by a signed-in customer becomes theirs). When open is
     * true the cart must not be submitted yet.
     */
    private Cart access(ShopServer.Req r, boolean open) {
        Cart cart = carts.get(r.var("cartId"));
        if (cart == null) {
            throw ShopServer.fail(404, "CART.NOT_FOUND", "No cart " + r.var("cartId"));
        }
        JsonObject user = accounts.customer(r);
        if (!cart.token.equals(r.bearer("cartToken")) && (user == null || !Accounts.id(user).equals(cart.owner))) {
            throw ShopServer.fail(401, "CART.UNAUTHORIZED", "The cart token does not match cart " + cart.id);
        }
        if (user != null && cart.owner == null && cart.open()) {
            cart.owner = Accounts.id(user);
        }
        if (open && !cart.open()) {
            throw ShopServer.fail(400, "CART.BAD_REQUEST", "Invalid input: cart " + cart.id + " was already " + cart.status);
        }
        return cart;
    }

    private Cart newestOpenCart(String owner, Cart except) {
        Cart found = null;
        for (Cart cart : carts.values()) {
            if (cart != except && cart.open() && owner.equals(cart.owner)) {
                found = cart;
            }
        }
        return found;
    }

    private static Item item(Cart cart, String itemId) {
        for (Item item : cart.items) {
            if (item.id.equals(itemId)) {
                return item;
            }
        }
        throw ShopServer.fail(404, "CART.ITEM_NOT_FOUND", "No item " + itemId + " in cart " + cart.id);
    }

    private static ShopServer.Res withCartCookies(JsonObject body, Cart cart) {
        ShopServer.Res res = ShopServer.json(200, body);
        res.cookies.add("cartId=" + cart.id + "; Path=/");
        res.cookies.add("cartToken=" + cart.token + "; Path=/");
        return res;
    }

    // ---------------------------------------------------------------------------------------
    // Cart contents

    /**
     * POST carts/items (PCI): checks the product, zip, date, location and delivery option again,
     * adds a line item (with its vase) to the body's cart, the customer's open cart or a new one,
     * and sends the cart's id and token as cookies.
     */
    Object addToCart(ShopServer.Req r) {
        JsonObject body = r.json();
        JsonObject user = accounts.customer(r);
        String productId = t(body, "productId"), zip = t(body, "zipCode"), location = t(body, "deliverylocationType");
        JsonObject product = catalog.product(productId);
        if (product == null) {
            throw ShopServer.fail(404, "CART.PRODUCT_NOT_FOUND", "No Records Found for product " + productId);
        }
        if (places.zip(zip) == null) {
            throw ShopServer.fail(400, "CART.INVALID_ZIP_CODE", "No Records Found for zip code " + zip);
        }
        LocalDate date = Catalog.date(t(body, "deliveryDate"));
        if (date == null) {
            throw ShopServer.fail(400, "CART.MISSING_DELIVERY_DATE", "Choose a delivery date");
        }
        if (catalog.unavailable(productId, date, zip, location) != null) {
            throw ShopServer.fail(400, "CART.PRODUCT_NOT_AVAILABLE", s(product, "name") + " can't be delivered to " + zip + " on " + date);
        }
        double fee = catalog.fee(Catalog.channel(product), t(body, "shippingMethod"));
        if (fee < 0) {
            throw ShopServer.fail(400, "CART.INVALID_SHIPPING_METHOD", "Delivery option " + t(body, "shippingMethod") + " is not offered for " + s(product, "name"));
        }
        List<Accessory> extras = new ArrayList<>();
        for (JsonObject optional : objects(body, "optionalProducts")) {
            extras.add(accessory(product, optional));
        }
        Cart cart = carts.get(t(body, "cartId"));
        if (cart == null || !cart.open() || cart.owner != null && (user == null || !cart.owner.equals(Accounts.id(user)))) {
            cart = user == null ? null : newestOpenCart(Accounts.id(user), null);
        }
        if (cart == null) {
            cart = new Cart();
            cart.id = "ca" + Accounts.randomHex(6);
            cart.token = Accounts.randomHex(16);
            carts.put(cart.id, cart);
        }
        if (user != null && cart.owner == null) {
            cart.owner = Accounts.id(user);
        }
        if (user != null && cart.email == null) {
            cart.email = s(user, "email");
        }
        JsonObject variation = catalog.variation(productId);
        Item item = new Item();
        item.id = "ci" + nextItem++;
        item.productId = productId;
        item.title = s(product, "name");
        item.variation = s(variation, "name");
        item.channel = Catalog.channel(product);
        item.deliveryDate = date.toString();
        item.zip = Places.display(zip);
        item.location = location;
        item.listed = d(variation, "regular", 0);
        item.sale = d(variation, "sale", 0);
        item.fee = fee;
        item.quantity = Math.max(1, Json.i(body, "quantity", 1));
        item.accessories.addAll(extras);
        cart.items.add(item);
        if (cart.orderNumber == null) {
            cart.orderNumber = String.valueOf(nextOrder++);
        }
        return withCartCookies(o("success", true, "itemId", item.id), cart);
    }

    /** An add-on of the product from an optionalProducts entry, checked against its group's limits. */
    private Accessory accessory(JsonObject product, JsonObject optional) {
        String id = t(optional, "productId");
        JsonObject addon = catalog.addon(id);
        if (addon == null || !catalog.addons(product, null).contains(addon)) {
            throw ShopServer.fail(400, "CART.INVALID_ADDON", "Add-on " + id + " is not offered with " + s(product, "name"));
        }
        if (!Catalog.addonAvailable(addon, product)) {
            throw ShopServer.fail(400, "CART.ADDON_NOT_AVAILABLE", s(addon, "name") + " is not available");
        }
        JsonObject group = catalog.addonGroup(s(addon, "type"));
        int quantity = Json.i(optional, "quantity", 1);
        if (quantity < Math.max(1, Json.i(group, "min", 0)) || quantity > Json.i(group, "max", 1)) {
            throw ShopServer.fail(400, "CART.INVALID_QUANTITY", "Choose 1 to " + Json.i(group, "max", 1) + " of " + s(addon, "name"));
        }
        Accessory accessory = new Accessory();
        accessory.id = "ac" + nextAccessory++;
        accessory.productId = id;
        accessory.type = s(addon, "type");
        accessory.occasion = t(optional, "occasion");
        accessory.name = accessory.type.equals("greetingCard") ? "Greeting card: " + accessory.occasion : s(addon, "name");
        accessory.price = id.equals(s(product, "includedVase")) ? 0 : d(addon, "price", 0); // the product's own vase comes with it
        accessory.quantity = quantity;
        return accessory;
    }

    /** POST items/{itemId}/accessories: adds add-ons; one already there (or another card) is replaced. */
    Object addAccessories(ShopServer.Req r) {
        Cart cart = access(r, true);
        Item item = item(cart, r.var("itemId"));
        JsonObject product = catalog.product(item.productId);
        List<Accessory> added = new ArrayList<>();
        for (JsonObject optional : objects(r.json(), "optionalProducts")) {
            added.add(accessory(product, optional));
        }
        for (Accessory accessory : added) {
            item.accessories.removeIf(old -> old.productId.equals(accessory.productId)
                    || old.type.equals("greetingCard") && accessory.type.equals("greetingCard"));
            item.accessories.add(accessory);
        }
        return o("success", true);
    }

    /** DELETE items/{itemId}/accessories/{ids}: removes one or more (comma-separated) add-ons. */
    Object removeAccessories(ShopServer.Req r) {
        Cart cart = access(r, true);
        Item item = item(cart, r.var("itemId"));
        List<Accessory> gone = new ArrayList<>();
        for (String id : r.var("accessoryIds").split(",")) {
            Accessory found = null;
            for (Accessory accessory : item.accessories) {
                found = accessory.id.equals(id.trim()) ? accessory : found;
            }
            if (found == null) {
                throw ShopServer.fail(404, "CART.ACCESSORY_NOT_FOUND", "No add-on " + id + " on item " + item.id);
            }
            gone.add(found);
        }
        item.accessories.removeAll(gone);
        return o("success", true);
    }

    Object removeItem(ShopServer.Req r) {
        Cart cart = access(r, true);
        cart.items.remove(item(cart, r.var("itemId")));
        return o("success", true);
    }

    /**
     * PATCH carts/merge?cartId=: the guest cart's items join the customer's open cart (or the
     * guest cart becomes the customer's); the resulting cart's id and token come back as cookies.
     */
    Object merge(ShopServer.Req r) {
        JsonObject user = accounts.requireCustomer(r);
        String owner = Accounts.id(user);
        Cart guest = carts.get(r.qt("cartId"));
        if (guest != null && (!guest.open() || guest.owner != null && !guest.owner.equals(owner))) {
            guest = null;
        }
        Cart own = newestOpenCart(owner, guest);
        Cart result = own == null ? guest : own;
        if (result == null) {
            return o("success", true);
        }
        if (guest != null && own != null) {
            own.items.addAll(guest.items);
            guest.items.clear();
            guest.status = "merged";
            own.promo = own.promo == null ? guest.promo : own.promo;
            if (own.card == null) {
                own.card = guest.card;
                own.billTo = guest.billTo;
            }
        }
        result.owner = owner;
        result.email = result.email == null ? s(user, "email") : result.email;
        return withCartCookies(o("success", true, "id", result.id), result);
    }

    // ---------------------------------------------------------------------------------------
    // Checkout

    /** PUT initiatecheckout: every item must still be deliverable as chosen. */
    Object initiateCheckout(ShopServer.Req r) {
        Cart cart = access(r, true);
        if (cart.items.isEmpty()) {
            throw ShopServer.fail(400, "CART.EMPTY", "The cart is empty");
        }
        checkItems(cart);
        return o("success", true);
    }

    /** Fails with the unavailable-items shape when an item is retired, past its date or undeliverable. */
    private void checkItems(Cart cart) {
        Map<String, List<String>> problems = new LinkedHashMap<>();
        for (String reason : new String[]{"INACTIVE", "PAST", "UNAVAILABLE"}) {
            problems.put(reason, new ArrayList<>());
        }
        for (Item item : cart.items) {
            String reason = catalog.unavailable(item.productId, LocalDate.parse(item.deliveryDate), item.zip, item.location);
            for (Accessory accessory : item.accessories) {
                JsonObject addon = catalog.addon(accessory.productId);
                reason = reason == null && !Catalog.addonAvailable(addon, catalog.product(item.productId)) ? "UNAVAILABLE" : reason;
            }
            if (reason != null) {
                problems.get(reason).add(item.id);
            }
        }
        if (!problems.get("INACTIVE").isEmpty()) {
            throw ShopServer.failItems(400, "CART.ITEMS_INACTIVE_PRODUCTS", "Some items are no longer sold; remove them to continue", problems.get("INACTIVE"));
        } else if (!problems.get("PAST").isEmpty()) {
            throw ShopServer.failItems(400, "CART.ITEMS_PAST_DELIVERY_DATE", "The delivery date of some items has passed; remove them to continue", problems.get("PAST"));
        } else if (!problems.get("UNAVAILABLE").isEmpty()) {
            throw ShopServer.failItems(400, "CART.ITEMS_UNAVAILABLE_PRODUCTS", "Some items can't be delivered as chosen; remove them to continue", problems.get("UNAVAILABLE"));
        }
    }

    /**
     * POST items/shipping: each request's recipient address (which must be deliverable for the
     * item's product and date) and gift message; a signed-in customer's recipient is saved to the
     * address book when asked.
     */
    Object shipping(ShopServer.Req r) {
        Cart cart = access(r, true);
        JsonObject user = accounts.customer(r);
        List<JsonObject> requests = objects(r.json(), "itemRequests");
        if (requests.isEmpty()) {
            throw ShopServer.fail(400, "CART.INVALID_SHIPPING_ADDRESS", "No item was given a recipient");
        }
        List<Object[]> updates = new ArrayList<>();
        for (JsonObject request : requests) {
            Item item = item(cart, t(request, "id"));
            JsonObject address = obj(obj(request, "deliveryOption"), "shippingAddress");
            JsonObject where = obj(address, "userAddress") != null ? obj(address, "userAddress") : obj(address, "avsAddress");
            for (String field : new String[]{"firstName", "lastName"}) {
                if (t(address, field).isEmpty()) {
                    throw ShopServer.fail(400, "CART.INVALID_SHIPPING_ADDRESS", "The recipient needs a " + field);
                }
            }
            for (String field : new String[]{"addressLine1", "city", "state", "zipCode"}) {
                if (t(where, field).isEmpty()) {
                    throw ShopServer.fail(400, "CART.INVALID_SHIPPING_ADDRESS", "The recipient address needs a " + field);
                }
            }
            JsonObject zip = places.zip(t(where, "zipCode"));
            if (zip == null) {
                throw ShopServer.fail(400, "CART.INVALID_ZIP_CODE", "No Records Found for zip code " + t(where, "zipCode"));
            }
            String label = t(address, "locationType").toLowerCase(Locale.US);
            String location = label.isEmpty() ? item.location : label.equals("home") ? "residence" : label.split(" ")[0];
            if (catalog.unavailable(item.productId, LocalDate.parse(item.deliveryDate), t(where, "zipCode"), location) != null) {
                throw ShopServer.fail(400, "CART.ADDRESS_NOT_DELIVERABLE",
                        item.title + " can't be delivered to " + t(where, "city") + " on " + item.deliveryDate);
            }
            JsonObject recipient = o("profileAddressId", t(address, "profileAddressId"), "firstName", t(address, "firstName"),
                    "lastName", t(address, "lastName"), "visitTime", t(address, "visitTime"), "company", t(address, "company"),
                    "locationType", t(address, "locationType"), "phoneNumber", t(address, "phoneNumber"),
                    "userAddress", o("addressLine1", t(where, "addressLine1"), "addressLine2", t(where, "addressLine2"),
                            "city", t(where, "city"), "state", t(where, "state").toUpperCase(Locale.US),
                            "zipCode", Places.display(t(where, "zipCode")), "country", s(zip, "country")));
            updates.add(new Object[]{item, recipient, location, obj(request, "giftMessage"), Json.b(address, "saveAddress")});
        }
        for (Object[] update : updates) {
            Item item = (Item) update[0];
            item.shippingAddress = (JsonObject) update[1];
            item.location = (String) update[2];
            item.zip = s(obj(item.shippingAddress, "userAddress"), "zipCode");
            item.giftMessage = t((JsonObject) update[3], "message");
            item.occasion = t((JsonObject) update[3], "occasion");
            if (user != null && (Boolean) update[4]) {
                item.shippingAddress.addProperty("profileAddressId", accounts.saveRecipient(user, item.shippingAddress));
            }
        }
        return o("success", true);
    }

    /** POST promotion/coupon: a known, unexpired code whose minimum subtotal is met. */
    Object applyPromo(ShopServer.Req r) {
        Cart cart = access(r, true);
        String code = t(r.json(), "couponCode").toUpperCase(Locale.US);
        JsonObject promo = promo(code);
        if (promo == null || s(promo, "expires") != null && LocalDate.parse(s(promo, "expires")).isBefore(LocalDate.now())) {
            throw ShopServer.fail(400, "CART.INVALID_PROMO", "Invalid or expired promo code " + code);
        }
        double subtotal = totals(cart).subtotal;
        if (subtotal < d(promo, "minSubtotal", 0)) {
            throw ShopServer.fail(400, "CART.INVALID_PROMO", "Promo code " + code + " needs a subtotal of $" + d(promo, "minSubtotal", 0));
        }
        cart.promo = code;
        return o("success", true);
    }

    private JsonObject promo(String code) {
        for (JsonObject promo : objects(shop, "promos")) {
            if (s(promo, "code").equalsIgnoreCase(code)) {
                return promo;
            }
        }
        return null;
    }

    /**
     * POST payments/creditcard (PCI): checks the billing address and a new card (or resolves a
     * card token the customer or this cart holds), records it on the cart masked, takes the
     * billing email as the cart's, and saves the card to the profile when asked.
     */
    Object payment(ShopServer.Req r) {
        Cart cart = access(r, true);
        JsonObject user = accounts.customer(r);
        JsonObject body = r.json();
        JsonObject billTo = obj(body, "billTo");
        if (billTo == null) {
            throw ShopServer.fail(400, "CART.MISSING_BILLING_ADDRESS", "Billing address is missing");
        }
        String[][] required = {{"firstName", "FIRST_NAME"}, {"lastName", "LAST_NAME"}, {"address1", "ADDRESS_1"}, {"city", "CITY"},
                {"state", "STATE"}, {"country", "COUNTRY"}, {"zipCode", "ZIP_CODE"}, {"phoneNumber", "PHONE"}};
        for (String[] field : required) {
            if (t(billTo, field[0]).isEmpty()) {
                throw ShopServer.fail(400, "CART.MISSING_" + field[1], "Billing " + field[0] + " is missing");
            }
        }
        JsonObject card = obj(body, "creditCard"), token = obj(body, "creditToken"), record;
        if (card != null) {
            String problem = Accounts.cardProblem(t(card, "cardNumber"), t(card, "expirationMonth"), t(card, "expirationYear"),
                    t(card, "cvvNumber"), t(card, "cardType"));
            if (problem != null) {
                String[] answer = problem.equals("NUMBER") ? new String[]{"CART.BAD_REQUEST", "Invalid account number"}
                        : problem.equals("TYPE") ? new String[]{"CART.BAD_REQUEST", "Invalid data: the number is not a " + t(card, "cardType") + " card"}
                        : problem.equals("MONTH") ? new String[]{"CART.INVALID_EXPIRATION_MONTH", "Invalid expiration month"}
                        : problem.equals("YEAR") ? new String[]{"CART.INVALID_EXPIRATION_YEAR", "Invalid expiration year"}
                        : problem.equals("EXPIRED") ? new String[]{"CART.BAD_REQUEST", "Expired card"}
                        : new String[]{"CART.BAD_REQUEST", "The security code is not valid for this card"};
                throw ShopServer.fail(400, answer[0], answer[1]);
            }
            record = accounts.tokenize(t(card, "cardNumber"), t(card, "expirationMonth"), t(card, "expirationYear"), user);
            if (user != null && "true".equals(r.q("saveToProfile"))) {
                accounts.saveCardFromCheckout(user, record, billTo);
            }
        } else if (token != null) {
            record = accounts.cardToken(t(token, "tokenId"));
            boolean onCart = cart.card != null && s(cart.card, "tokenId").equals(t(token, "tokenId"));
            if (record == null && onCart) {
                record = cart.card;
            }
            if (record == null || !onCart && (user == null || !Accounts.id(user).equals(s(record, "customerId")))) {
                throw ShopServer.fail(400, "CART.BAD_REQUEST", "Invalid account number: unknown card token");
            }
        } else {
            throw ShopServer.fail(400, "CART.BAD_REQUEST", "Invalid data: no card was given");
        }
        cart.card = record.deepCopy();
        cart.billTo = o("firstName", t(billTo, "firstName"), "lastName", t(billTo, "lastName"), "address1", t(billTo, "address1"),
                "address2", t(billTo, "address2"), "city", t(billTo, "city"), "state", t(billTo, "state"),
                "zipCode", t(billTo, "zipCode"), "phoneNumber", t(billTo, "phoneNumber"), "country", t(billTo, "country"));
        if (!t(billTo, "email").isEmpty()) {
            cart.email = t(billTo, "email");
        }
        return o("success", true);
    }

    /**
     * POST submit: with the order number as reference, every item deliverable and addressed, a card
     * and an email on the cart, the cart becomes an order and can no longer change.
     */
    Object submit(ShopServer.Req r) {
        Cart cart = access(r, true);
        String reference = t(r.json(), "dfReferenceId");
        if (!reference.isEmpty() && !reference.equals(cart.orderNumber)) {
            throw ShopServer.fail(400, "CART.BAD_REQUEST", "Invalid input: reference " + reference + " is not this cart's order");
        }
        if (cart.items.isEmpty()) {
            throw ShopServer.fail(400, "CART.EMPTY", "The cart is empty");
        }
        checkItems(cart);
        for (Item item : cart.items) {
            if (item.shippingAddress == null) {
                throw ShopServer.fail(400, "CART.MISSING_SHIPPING_ADDRESS", "Add a recipient for " + item.title);
            }
        }
        if (cart.card == null) {
            throw ShopServer.fail(400, "CART.MISSING_PAYMENT", "Add a card to place the order");
        }
        if (cart.email == null || cart.email.isEmpty()) {
            throw ShopServer.fail(400, "CART.MISSING_EMAIL", "An email address is required");
        }
        cart.status = "submitted";
        cart.placed = LocalDate.now();
        orders.add(cart);
        return o("success", true);
    }

    // ---------------------------------------------------------------------------------------
    // Reading carts and orders

    /** GET carts/{cartId} and carts/details/{cartId}: the cart (or submitted order) with its totals. */
    Object view(ShopServer.Req r) {
        Cart cart = access(r, false);
        Totals totals = totals(cart);
        JsonArray items = new JsonArray();
        for (Item item : cart.items) {
            JsonArray accessories = new JsonArray();
            for (Accessory accessory : item.accessories) {
                accessories.add(o("id", accessory.id, "productId", accessory.productId, "name", accessory.name,
                        "imageUrl", Catalog.image(r.base, accessory.productId), "imagePreset", "new",
                        "accessoryRegularPrice", accessory.price, "quantity", accessory.quantity,
                        "accessorySubTotal", money(accessory.price * accessory.quantity), "productType", accessory.type,
                        "occasion", accessory.occasion));
            }
            items.add(o("id", item.id, "productId", item.productId, "title", item.title,
                    "imageUrl", Catalog.image(r.base, item.productId), "imagePreset", "new", "salePrice", item.sale,
                    "listedPrice", item.listed, "productType", item.variation, "accessories", accessories,
                    "deliveryOptions", o("deliveryDate", item.deliveryDate, "zipCode", item.zip, "deliverylocationType", item.location,
                            "channel", item.channel, "shippingAddress", item.shippingAddress),
                    // No occasion until a recipient's gift message sets one, so the app falls back to the greeting card's.
                    "giftMessage", o("message", item.giftMessage, "occasion", item.occasion.isEmpty() ? null : item.occasion)));
        }
        JsonObject payment = new JsonObject();
        if (cart.card != null) {
            JsonObject billTo = cart.billTo.deepCopy();
            billTo.addProperty("email", cart.email);
            payment = o("creditCard", o("cardType", s(cart.card, "cardType"), "cardNumber", s(cart.card, "lastFourDigits"),
                    "expirationMonth", Integer.parseInt(s(cart.card, "expirationMonth")),
                    "expirationYear", Integer.parseInt(s(cart.card, "expirationYear")), "tokenId", s(cart.card, "tokenId"), "billTo", billTo));
        }
        String code = totals.promo == null ? "" : s(totals.promo, "code");
        return o("id", cart.id, "status", cart.status, "email", cart.email, "orderNumber", cart.orderNumber,
                "itemCount", cart.items.size(), "items", items, "subTotalAmount", totals.subtotal,
                "taxableFreightTotal", totals.freight, "taxAmount", totals.tax, "totalDiscountAmount", totals.discount,
                "promoDiscount", totals.discount, "totalAmount", totals.total,
                "promotionDetails", totals.promo == null ? null : o("couponCode", code),
                "codeList", o("promo", a(code)), "payment", a(payment));
    }

    /**
     * Subtotal (items and add-ons), delivery fees, the promo's discount (when its code is still
     * valid for the subtotal), sales tax by the state of each item's zip, and the total.
     */
    private Totals totals(Cart cart) {
        Totals totals = new Totals();
        List<Double> goods = new ArrayList<>();
        for (Item item : cart.items) {
            double value = item.price() * item.quantity;
            for (Accessory accessory : item.accessories) {
                value += accessory.price * accessory.quantity;
            }
            goods.add(value);
            totals.subtotal += value;
            totals.freight += item.fee;
        }
        JsonObject promo = cart.promo == null ? null : promo(cart.promo);
        double offGoods = 0, offFreight = 0;
        if (promo != null && totals.subtotal >= d(promo, "minSubtotal", 0)) {
            totals.promo = promo;
            switch (s(promo, "type")) {
                case "percent":
                    offGoods = money(totals.subtotal * d(promo, "value", 0) / 100);
                    break;
                case "amount":
                    offGoods = Math.min(totals.subtotal, d(promo, "value", 0));
                    break;
                default:
                    offFreight = totals.freight;
            }
        }
        for (int i = 0; i < cart.items.size(); i++) {
            Item item = cart.items.get(i);
            JsonObject zip = places.zip(item.zip);
            double rate = zip == null ? 0 : d(obj(shop, "taxRates"), s(zip, "state"), 0);
            double taxable = goods.get(i) * (totals.subtotal > 0 ? 1 - offGoods / totals.subtotal : 1)
                    + item.fee * (totals.freight > 0 ? 1 - offFreight / totals.freight : 1);
            totals.tax += rate * taxable;
        }
        totals.subtotal = money(totals.subtotal);
        totals.freight = money(totals.freight);
        totals.discount = money(offGoods + offFreight);
        totals.tax = money(totals.tax);
        totals.total = money(totals.subtotal + totals.freight + totals.tax - totals.discount);
        return totals;
    }

    /** GET order history: the signed-in customer's orders, newest first, one delivery group per item. */
    Object orderHistory(ShopServer.Req r) {
        JsonObject user = accounts.requireCustomer(r);
        if (!Accounts.id(user).equals(r.qt("calyxProfileId"))) {
            throw ShopServer.fail(403, "PRFL.FORBIDDEN", "Profile " + r.qt("calyxProfileId") + " is not the signed-in customer");
        }
        List<Cart> mine = new ArrayList<>();
        for (Cart order : orders) {
            if (Accounts.id(user).equals(order.owner)) {
                mine.add(order);
            }
        }
        Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (Cart order : mine) {
            Totals totals = totals(order);
            JsonArray groups = new JsonArray();
            for (Item item : order.items) {
                JsonObject where = obj(item.shippingAddress, "userAddress");
                JsonObject rules = catalog.channelRules(item.channel);
                boolean tracked = !t(rules, "trackingUrl").isEmpty();
                String tracking = tracked ? order.orderNumber + item.id.substring(2) : "";
                JsonArray accessories = new JsonArray();
                for (Accessory accessory : item.accessories) {
                    accessories.add(o("name", accessory.name, "imageUrl", Catalog.image(r.base, accessory.productId),
                            "productType", accessory.type, "accessoryPrice", accessory.price, "accessoryQty", accessory.quantity));
                }
                groups.add(o("deliveryGroupId", "DG" + item.id, "deliveryDate", dayJson(LocalDate.parse(item.deliveryDate)),
                        "displayOrderStatus", status(LocalDate.parse(item.deliveryDate)), "giftMessage", item.giftMessage,
                        "recipientDetails", o("firstName", s(item.shippingAddress, "firstName"), "lastName", s(item.shippingAddress, "lastName"),
                                "address1", s(where, "addressLine1"), "address2", s(where, "addressLine2"), "city", s(where, "city"),
                                "state", s(where, "state"), "postalCode", s(where, "zipCode")),
                        "shippingPartner", s(rules, "partner"), "trackingNumber", tracking,
                        "trackingURL", tracked ? s(rules, "trackingUrl") + tracking : "",
                        "lineItems", a(o("title", item.title, "productImageUrl", Catalog.image(r.base, item.productId),
                                "imagePreset", "new", "fulfillmentChannel", item.channel,
                                "lineItemAmounts", o("retailProductAmount", item.listed, "saleProductAmount", item.sale,
                                        "discountedProductAmount", item.price()),
                                "accessories", accessories))));
            }
            list.add(o("orderId", order.orderNumber, "orderTimestamp", dayJson(order.placed),
                    "paymentDetails", o("paymentMethod", a(o("paymentMethodType", "creditCard",
                            "paymentMethodDetails", o("creditCardNumber", s(order.card, "lastFourDigits"), "creditCardType", s(order.card, "cardType"),
                                    "authorizationDetails", o("approvalAmount", totals.total)),
                            "billingInformation", o("firstName", s(order.billTo, "firstName"), "lastName", s(order.billTo, "lastName"),
                                    "address1", s(order.billTo, "address1"), "address2", s(order.billTo, "address2"),
                                    "city", s(order.billTo, "city"), "state", s(order.billTo, "state"), "postalCode", s(order.billTo, "zipCode"))))),
                    "orderAmounts", o("orderTotal", totals.total, "discountAmount", totals.discount, "shippingTotal", totals.freight,
                            "subtotal", totals.subtotal, "tax", totals.tax),
                    "deliveryGroups", groups));
        }
        return o("orderResponses", o("calyxProfileRequest", o("orderList", list)));
    }

    private static JsonObject dayJson(LocalDate day) {
        return o("year", day.getYear(), "month", day.getMonth().name(), "dayOfMonth", day.getDayOfMonth());
    }

    private static String status(LocalDate delivery) {
        LocalDate today = LocalDate.now();
        return today.isBefore(delivery) ? "Processing" : today.equals(delivery) ? "Out for Delivery" : "Delivered";
    }
}
