/*
 * Appends one more InputFilter to the field's filters when the field is built. That filter
 * rewrites each inserted range code point by code point and keeps only the characters it allows.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import java.util.Arrays;

/**
 * EditText that drops emoji and other symbol characters as they are typed or pasted. Filters
 * set in XML, such as maxLength, are kept.
 */
public class NoEmojiEditText extends AppCompatEditText {

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter();
    }

    private void addEmojiFilter() {
        // The copy is one slot longer and the new filter fills the last slot, so the filters
        // already set (from XML or the superclass) keep their places ahead of it.
        InputFilter[] filters = getFilters();
        InputFilter[] withEmojiFilter = Arrays.copyOf(filters, filters.length + 1);
        withEmojiFilter[filters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean changed = false;
                // Walks by code point rather than by char, so a surrogate pair is judged as one
                // character; i then moves on by 1 or 2 chars.
                for (int i = start; i < end; ) {
                    int codePoint = Character.codePointAt(source, i);
                    int type = Character.getType(codePoint);
                    // Example: pasting "hi😀" gives the emoji as one supplementary code point, so
                    // only "hi" is kept and changed turns true.
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL
                            || Character.isSupplementaryCodePoint(codePoint)
                            || codePoint == 0x200D || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)) {
                        changed = true;
                    } else {
                        kept.appendCodePoint(codePoint);
                    }
                    i += Character.charCount(codePoint);
                }
                // null keeps the source as it is.
                return changed ? kept : null;
            }
        };
        setFilters(withEmojiFilter);
    }
}
