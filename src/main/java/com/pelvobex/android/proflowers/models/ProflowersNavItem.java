/*
 * Defines the drawer's navigation entries, each with a title, an icon and whether it is public or
 * for logged-in users. Titles are read from string resources and uppercased once, when the enum is
 * first initialised, so ResHelper must already be able to resolve strings at that point.
 */
package com.pelvobex.android.proflowers.models;

import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.model.NavItem;
import com.pelvobex.lib.util.android.ResHelper;

public enum ProflowersNavItem implements NavItem {
    PROFLOWERS(R.string.home, R.drawable.home_icon, Type.PUBLIC),
    ORDER_HISTORY(R.string.order_history, R.drawable.order, Type.LOGGED_IN),
    SAVED_CARDS(R.string.saved_card, R.drawable.saved_card_menu, Type.LOGGED_IN),
    ADDRESS_BOOK(R.string.address_book, R.drawable.address_book, Type.LOGGED_IN),
    HELP(R.string.help, R.drawable.help, Type.PUBLIC);

    private final Type itemType;
    private String mTitle;
    private int drawableIconResId;

    /**
     * Returns the item that represents the "main navigation item"
     */
    public static ProflowersNavItem getTopLevelNavItem() {
        return PROFLOWERS;
    }

    ProflowersNavItem(int pTitleId, int pDrawableIconResId, Type pNavItemType) {
        // toUpperCase here uses the default locale; the result is cached, so later changes only
        // show through setTitle.
        mTitle = ResHelper.getStringByResId(pTitleId).toUpperCase();
        itemType = pNavItemType;
        drawableIconResId = pDrawableIconResId;
    }


    @Override
    public int getDrawableIconResId() {
        return this.drawableIconResId;
    }

    @Override
    public void setDrawableIconResId(int drawableIconResId) {
        // Each constant is a single shared instance, so this setter changes the icon for every
        // user of the item across the app.
        this.drawableIconResId = drawableIconResId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String pTitle) {
        // Like the icon setter, this replaces the title for every holder of this constant.
        mTitle = pTitle;
    }

    @Override
    public int getPosition() {
        // Position follows declaration order, so reordering the constants above moves the items.
        return ordinal();
    }

    @Override
    public Type getType() {
        return itemType;
    }
}
