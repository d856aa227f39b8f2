package com.fenvifen.items;

/**
 * EventBus event that carries one message text (e.g. "requestKeyFrame").
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
