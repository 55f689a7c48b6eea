package com.facebook.ads;

/** Stand-in for Facebook Audience Network, which no registry here serves: the members this app calls. */
public interface Ad {
}
