package com.welderen.apm.agent.util;

public final class TextUtils {

    private TextUtils() {
    }

    /**
     * Not null and not blank.
     */
    public static boolean hasText(final String text) {
        return text != null && !text.isBlank();
    }
}
