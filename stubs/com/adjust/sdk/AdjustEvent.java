package com.adjust.sdk;

/** Stand-in for the Adjust SDK's event: its token. */
public class AdjustEvent {

    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
