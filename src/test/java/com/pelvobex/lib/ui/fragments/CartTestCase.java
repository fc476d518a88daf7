package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.fail;

import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.util.android.SharedPrefs;

import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Steps the product page, add-on and checkout tests share. A tall screen lets every list row lay
 * out.
 */
@Config(qualifiers = "w400dp-h2600dp")
abstract class CartTestCase extends AppTestCase {
    FragmentActivity activity;

    /** Home's gift finder (the app is started unless it runs) for a home in the zip today, the date picker's first day. */
    void search(String zip) throws Exception {
        activity = activity == null ? launchApp() : activity;
        ((EditText) find(R.id.zip_code)).setText(zip);
        ((EditText) find(R.id.locationTypeEditText)).setText("Home");
        ((EditText) find(R.id.delivery_date_edit_text)).setText("today");
        find(R.id.viewGiftButton).performClick();
        waitForText("Gifts");
    }

    /** A product of the list a search for a home in 94105 today finds. */
    void openFromList(String productName) throws Exception {
        search("94105");
        waitForText(productName);
        tapRow(R.id.ListView, productName, R.id.product_item);
        waitForText("Add to Cart");
    }

    /** Two Dozen Red Roses (with its default vase) added to the cart, on the add-ons screen it leads to. */
    void addRosesToCart() throws Exception {
        openFromList("Two Dozen Red Roses");
        find(R.id.add_to_cart_layout).performClick();
        waitForText("Select Add-Ons");
    }

    /** Leaves the add-ons screen by its button, for the checkout. */
    void checkout() throws Exception {
        find(R.id.ll_skip_add_ons).performClick();
        waitForText("Place Order");
    }

    void backToHome() throws Exception {
        while (!(currentFragment(activity) instanceof SearchFragment)) {
            activity.onBackPressed();
            idleFor(100);
        }
    }

    View find(int id) {
        return activity.findViewById(id);
    }

    /** Taps the view of the given id in the first shown row of a list that shows the text. */
    void tapRow(int listId, String text, int clickId) {
        RecyclerView list = (RecyclerView) find(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(clickId).performClick();
                return;
            }
        }
        fail("no row shows " + text);
    }

    /** The shown row of the add-ons list for the add-on. */
    View addOnRow(String addOn) {
        RecyclerView list = (RecyclerView) find(R.id.rv_product_add_ons);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(addOn)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no add-on row " + addOn);
    }

    /** Ticks or clears the checkbox of a row of the add-ons list. */
    void tick(String addOn, boolean checked) throws Exception {
        ((CheckBox) addOnRow(addOn).findViewById(R.id.cb_select_add_on)).setChecked(checked);
        idleFor(100);
    }

    List<String> texts() {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    void waitForText(final String text) throws Exception {
        idleUntil(() -> texts().contains(text));
    }

    /** The count the cart icon's badge draws ("" for none). */
    String badge() throws Exception {
        LayerDrawable icon = (LayerDrawable) ((ActionMenuItemView) find(R.id.cart_menu_items)).getItemData().getIcon();
        Object badge = icon.findDrawableByLayerId(R.id.ic_badge);
        Field count = badge.getClass().getDeclaredField("mCount");
        count.setAccessible(true);
        return (String) count.get(badge);
    }

    static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** The cart as the server holds it, read with the cart cookies the app stored. */
    static JsonObject serverCart() throws Exception {
        return new JsonParser().parse(http("GET", "/ordering/proflowers/api/carts/" + SharedPrefs.getCartId(), null, null,
                "cartToken", "bearer " + SharedPrefs.getCartToken()).replaceFirst("^\\d+ ", "")).getAsJsonObject();
    }

    /** The add-ons of the server cart's first item, as "productId xquantity [occasion]", sorted, comma-separated. */
    static String serverAddOns() throws Exception {
        List<String> lines = new ArrayList<>();
        JsonArray items = serverCart().getAsJsonArray("items");
        for (JsonElement each : items.get(0).getAsJsonObject().getAsJsonArray("accessories")) {
            JsonObject accessory = each.getAsJsonObject();
            String occasion = accessory.get("occasion").getAsString();
            lines.add(accessory.get("productId").getAsString() + " x" + accessory.get("quantity").getAsInt()
                    + (occasion.isEmpty() ? "" : " " + occasion));
        }
        Collections.sort(lines);
        return String.join(", ", lines);
    }
}
