/*
 * Seeds a cart of three products on the local cart service with one post per product and keeps
 * each returned cookie's name and value in SharedPrefs. It then launches the app and waits until
 * the cart icon draws "3". The badge helper reads what the icon really paints: it draws the
 * toolbar's cart icon onto an offscreen bitmap and joins every text the Robolectric shadow canvas
 * recorded.
 */
package com.pelvobex.lib.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.util.android.SharedPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.concurrent.Callable;

/**
 * The cart icon carries the number of items of the stored cart, as the cart service counts them.
 */
public class CartBadgeTest extends AppTestCase {

    @Test
    public void theCartIconShowsTheItemCountOfTheStoredCart() throws Exception {
        // A cart of three items left by an earlier visit, its cookies stored as the app stores them.
        for (String product : new String[]{"F1006", "F1007", "F1009"}) {
            // setDoOutput(true) makes HttpURLConnection send a POST, and writing to the output
            // stream supplies the JSON body.
            HttpURLConnection connection = (HttpURLConnection)
                    new URL("http://localhost:8765/ordering/proflowers/api/carts/items").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The delivery date is the 10th of next month, which is always after today. For
            // example, both Jan 5 and Jan 31 give Feb 10.
            connection.getOutputStream().write(("{\"productId\":\"" + product + "\",\"zipCode\":\"94105\",\"cartId\":\""
                    + SharedPrefs.getCartId() + "\",\"deliverylocationType\":\"Residence\",\"shippingMethod\":\"FLORIST\","
                    + "\"deliveryDate\":\"" + LocalDate.now().plusMonths(1).withDayOfMonth(10) + "\"}").getBytes(StandardCharsets.UTF_8));
            // Reading the header fields sends the request and waits for the response, so every
            // post completes before the next one starts.
            for (String cookie : connection.getHeaderFields().get("Set-cookie")) {
                // Each cookie is split as "name=value; attributes". For example, "cartToken=abc;
                // Path=/" stores key "cartToken" with value "abc". This needs a ';' after the
                // value in every cookie.
                SharedPrefs.setStringPref(cookie.substring(0, cookie.indexOf('=')),
                        cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';')));
            }
        }

        // The cart and its cookies are stored before the launch, so they already exist when the
        // app starts.
        final FragmentActivity activity = launchApp();

        // The count has to come back from the cart service before the icon can show it, so the
        // condition is retried rather than checked once.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // badge joins every drawn text, so "3" also means the icon drew no other text.
                return "3".equals(badge(activity));
            }
        });
    }

    /** The texts drawn by the cart icon. */
    private static String badge(FragmentActivity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        Drawable icon = toolbar.getMenu().findItem(R.id.cart_menu_items).getIcon();
        // A drawable draws into its bounds, so they are set to match the 96x96 bitmap it is drawn
        // on.
        icon.setBounds(0, 0, 96, 96);
        Canvas canvas = new Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        icon.draw(canvas);
        // Robolectric's shadow canvas records each drawText call, which lets the test read text
        // that is never kept in a view.
        ShadowCanvas shadow = shadowOf(canvas);
        StringBuilder drawn = new StringBuilder();
        // The texts are appended in draw order. An icon that draws no text gives "".
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            drawn.append(shadow.getDrawnTextEvent(i).text);
        }
        return drawn.toString();
    }
}
