package com.adjust.sdk;

/** Stand-in for the Adjust SDK's attribution callback; the stand-in never calls it. */
public interface OnAttributionChangedListener {
}
