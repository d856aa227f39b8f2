/*
 * Callbacks to a listener carrying the sender and boolean values, one of them tagged with a string
 * event id.
 */
package com.torsaren.display;

public interface PlayerEvents {
    public interface Listener {
        void onStringEvent(Object sender, String eventId, boolean value);

        void onFlagEvent(Object sender, boolean value);

        void onSecondaryFlag(Object sender, boolean value);

        void onTertiaryFlag(Object sender, boolean value);
    }
}
