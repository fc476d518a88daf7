package com.pelvobex.lib.interfaces;

import com.bumptech.glide.DrawableTypeRequest;

/**
 * Starts a Glide image request for a URL; callers add placeholder, size and target.
 */
public interface Glider {
    DrawableTypeRequest<String> load(String url);
}
