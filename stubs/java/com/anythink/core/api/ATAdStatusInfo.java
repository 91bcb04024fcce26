// Stand-in for the TopOn ad SDK (not served by any registry): the members this app calls, no more.
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean loading;

    public ATAdStatusInfo(boolean loading) {
        this.loading = loading;
    }

    /**
     * Whether a load is in progress.
     */
    public boolean b() {
        return loading;
    }
}
