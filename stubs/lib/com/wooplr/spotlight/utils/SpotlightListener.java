// Small stand-in for the Spotlight guide library (com.wooplr.spotlight), which no registry serves: only the members this project calls.
package com.wooplr.spotlight.utils;

/**
 * Told when a spotlight overlay goes away, with the usage id it was shown under.
 */
public interface SpotlightListener {
    void onUserClicked(String usageId);
}
