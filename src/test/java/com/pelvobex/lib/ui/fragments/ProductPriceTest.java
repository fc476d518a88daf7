/*
 * Checks the price text on the home page's featured product tiles, finding each tile by its
 * product name. Three cases are covered: a sale product with a price range, a range with no sale,
 * and a product with a single price.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.R;

import org.junit.Test;

/**
 * A product tile shows its display price: the sale price with the regular price struck through
 * beside it, or the regular price alone; a product whose variations cost differently shows the
 * range.
 */
public class ProductPriceTest extends AppTestCase {

    @Test
    public void tilesShowTheSalePriceOverTheStruckRegularPriceAndRanges() throws Exception {
        FragmentActivity activity = launchApp();

        View onSale = tile(activity, "Two Dozen Red Roses");
        // Both prices are ranges written with one dollar sign, low then high: $49.99 to $84.99 on
        // sale against $59.99 to $84.99 regular.
        assertEquals("$49.99-84.99", text(onSale, R.id.product_price));
        assertEquals("$59.99-84.99", text(onSale, R.id.un_discounted_price));
        // A non-zero mask result means the regular price is drawn struck through.
        assertNotEquals(0, ((TextView) onSale.findViewById(R.id.un_discounted_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(View.VISIBLE, onSale.findViewById(R.id.sale_logo).getVisibility());

        View range = tile(activity, "Lavender Dreams Bouquet");
        assertEquals("$49.99-59.99", text(range, R.id.product_price));
        // Without a sale, the regular price and the sale badge are both hidden, leaving only the
        // range.
        assertEquals(View.GONE, range.findViewById(R.id.un_discounted_price).getVisibility());
        assertEquals(View.GONE, range.findViewById(R.id.sale_logo).getVisibility());

        assertEquals("$44.99", text(tile(activity, "Classic Dozen Roses"), R.id.product_price));
    }

    /**
     * Only rows the RecyclerView has laid out are searched, so a tile scrolled off screen is not
     * found; fail throws, so the return after it only satisfies the compiler.
     */
    private static View tile(FragmentActivity activity, String name) {
        RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.recycler_view_featured_products);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (name.equals(text(tiles.getChildAt(i), R.id.product_name))) {
                return tiles.getChildAt(i);
            }
        }
        fail(name + " is not among the featured products");
        return null;
    }

    private static String text(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }
}
