// Stand-in for the TopOn ad SDK (not served by any registry): the members this app calls, no more.
package com.anythink.core.api;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /**
     * The error text.
     */
    public String c() {
        return message;
    }
}
