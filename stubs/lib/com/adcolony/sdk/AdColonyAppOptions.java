// Stand-in for AdColony (no ad service here).
package com.adcolony.sdk;

public class AdColonyAppOptions {
    /**
     * Ignores the ID, unlike AdColony's, which keeps it in the options.
     */
    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }
}
