/*
 * Callback through which an ad flow hands back an integer ad type.
 */
package com.ixnoren.utils;

public interface OnAdResponse {
    void onResponse(int adType);
}
