package com.pelvobex.lib.model;

/**
 * An entry of the navigation drawer. PUBLIC items show to everyone, LOGGED_IN items only to a
 * logged-in user.
 */
public interface NavItem {

    enum Type { PUBLIC, LOGGED_IN }

    int getDrawableIconResId();

    void setDrawableIconResId(int drawableIconResId);

    String getTitle();

    void setTitle(String title);

    int getPosition();

    Type getType();
}
