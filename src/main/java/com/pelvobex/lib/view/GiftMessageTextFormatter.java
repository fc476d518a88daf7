package com.pelvobex.lib.view;

/**
 * Lays a gift message out in the lines of the printed card: words are wrapped at
 * MAX_CHARACTERS_PER_LINE and the card holds MAX_NO_OF_LINES lines.
 */
public final class GiftMessageTextFormatter {

    private static final int MAX_CHARACTERS_PER_LINE = 40;
    private static final int MAX_NO_OF_LINES = 6;

    /**
     * Wraps each line the user wrote so that no line is longer than a card line. A word longer
     * than a whole line is split. Text that already fits keeps its words and line breaks; only
     * spaces at the start or end of a line are dropped.
     */
    public static String getFormattedValue(String message) {
        String[] paragraphs = message.split("\n", -1);
        StringBuilder formatted = new StringBuilder(wrap(paragraphs[0]));
        for (int i = 1; i < paragraphs.length; i++) {
            formatted.append('\n').append(wrap(paragraphs[i]));
        }
        return formatted.toString();
    }

    public static boolean isNoOfLinesValid(String message) {
        return getFormattedValue(message).split("\n", -1).length <= MAX_NO_OF_LINES;
    }

    private static String wrap(String paragraph) {
        StringBuilder wrapped = new StringBuilder();
        int lineLength = 0;
        for (String word : paragraph.split(" ")) {
            while (word.length() > MAX_CHARACTERS_PER_LINE) {
                if (lineLength > 0) {
                    wrapped.append('\n');
                }
                wrapped.append(word, 0, MAX_CHARACTERS_PER_LINE);
                word = word.substring(MAX_CHARACTERS_PER_LINE);
                lineLength = MAX_CHARACTERS_PER_LINE;
            }
            if (lineLength == 0) {
                wrapped.append(word);
                lineLength = word.length();
            } else if (lineLength + 1 + word.length() <= MAX_CHARACTERS_PER_LINE) {
                wrapped.append(' ').append(word);
                lineLength += 1 + word.length();
            } else {
                wrapped.append('\n').append(word);
                lineLength = word.length();
            }
        }
        return wrapped.toString();
    }
}
