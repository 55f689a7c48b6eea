package com.facebook.ads;

/** Stand-in for Facebook Audience Network, which no registry here serves: the members this app calls. */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
