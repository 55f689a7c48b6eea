/*
 * Sends GET requests to Constants.PORTAL_URL plus a path, then returns the body as a string or a
 * short error label. Each instance has one log buffer, apiInfo: both getResponse overloads and the
 * error mapper append to it, and print writes the whole buffer after every callback. Nothing ever
 * clears the buffer, so when an instance is reused, earlier requests show up again in each later
 * log entry. The two overloads send the same request and differ only in callbacks: one combined
 * listener, or separate success and error listeners.
 */
package com.ixnoren.utils;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class VolleyRequest {
    /**
     * Holds the URL, response and error text for every request made through this instance, in call
     * order.
     */
    private StringBuilder apiInfo = new StringBuilder();

    /**
     * Success callback for the second getResponse overload; it receives the raw response body.
     */
    public interface responseListner {
        void onResponse(String response);
    }

    /**
     * Error callback for the second getResponse overload; it receives a label from
     * onVolleyErrorResponse, not the HTTP code.
     */
    public interface onErrorListner {
        void onError(String error);
    }

    /**
     * Maps a Volley error to a short label. The first matching type wins, so NetworkError and
     * ClientError are checked before the rest; NoConnectionError, itself a NetworkError, is left to
     * its own branch. Anything unmatched stays "Unknown Error".
     */
    private String onVolleyErrorResponse(VolleyError error) {
        String message = "Unknown Error";
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            int code = networkResponse.statusCode;
            // The error body is decoded with the platform default charset, and only for logging.
            String body = new String(networkResponse.data);
            apiInfo.append("\nERROR : " + "\nCODE - " + code + "\nBODY : " + body);
        }
        if ((error instanceof NetworkError && !(error instanceof NoConnectionError)) || error instanceof ClientError)
            message = "Network Error";
        else if (error instanceof ServerError)
            message = "Server Error";
        else if (error instanceof AuthFailureError)
            message = "AuthFailure Error";
        else if (error instanceof ParseError)
            message = "Parse Error";
        else if (error instanceof NoConnectionError)
            message = "No Connection Error";
        else if (error instanceof TimeoutError)
            message = "Timeout Error";
        return message;
    }


    /**
     * request must already include any query string, because Volley reads getParams only for POST
     * and PUT bodies, so nothing is added to this GET. The response or error is delivered to
     * stringResponseListner, and print then logs the buffer.
     */
    public void getResponse(String request, OnStringResponseListner stringResponseListner) {
        String url = Constants.PORTAL_URL + request;
        apiInfo.append("BASE URL : " + url);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The buffer gets the response before the listener runs, and print runs
                        // after, so the log includes the latest response.
                        apiInfo.append("\nRESPONSE : " + response);
                        stringResponseListner.onResponse(response);
                        print();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String err = onVolleyErrorResponse(error);
                        stringResponseListner.onError(err);
                        print();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("User-Agent", "Mozilla/5.0 (compatible; Rigor/1.0.0; http://rigor.com)");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }
        };
        // Every call goes through the application's one request queue.
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        // Sets a 30 s timeout, one retry and a backoff multiplier of 1.0, so the retry also waits
        // up to 30 s. In the worst case about a minute passes before the error callback.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the same GET as the overload above, but routes success and failure to two separate
     * callbacks.
     */
    public void getResponse(String request, responseListner response, onErrorListner error) {
        String url = Constants.PORTAL_URL + request;
        apiInfo.append("BASE URL : " + url);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        apiInfo.append("\nRESPONSE : " + result);
                        response.onResponse(result);
                        print();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError errors) {
                        String err = onVolleyErrorResponse(errors);
                        error.onError(err);
                        print();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("User-Agent", "Mozilla/5.0 (compatible; Rigor/1.0.0; http://rigor.com)");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }
        };
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }


    /**
     * Writes the whole buffer as one debug entry, including every earlier request made on this
     * instance.
     */
    private void print() {
        Log.d("ASB_NEWS", apiInfo.toString());
    }

    /**
     * Combined listener for the first overload. Volley delivers either a response or an error for
     * each request, so one of these two methods runs.
     */
    public interface OnStringResponseListner {
        void onResponse(String response);

        void onError(String error);
    }
}
