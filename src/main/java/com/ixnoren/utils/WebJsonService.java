/*
 * POSTs a JSON body to Constants.DASH_API_URL plus an endpoint. The reply comes back wrapped in
 * JSONUtils, or failures come back as an HTTP code and a short label. The constructor sends the
 * request immediately when a Wi-Fi or mobile network is active. setResponseListner must therefore
 * set both listeners before Volley delivers the result. Without a network, only a toast is shown
 * and neither listener is ever called.
 */
package com.ixnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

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
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebJsonService {
    /**
     * Holds the application context from MyApplication, so an instance keeps no Activity alive.
     */
    private final Context context;
    /**
     * Stays null until setResponseListner is called; the success and error paths read these two
     * fields.
     */
    private OnResponseListner responseListner;
    private OnErrorListner errorListner;

    public WebJsonService(String endpoint, JSONUtils postParam) {
        context = MyApplication.getMyApplication();
        if (checkConnection()) {
            String URL = Constants.DASH_API_URL + endpoint;
            call(URL, postParam);
        } else {
            Toast.makeText(context, "Internet Connection Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same rule as Utils.checkConnection: an active network of type Wi-Fi or mobile
     * counts, anything else does not.
     */
    private boolean checkConnection() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    public void setResponseListner(OnResponseListner responseListner, OnErrorListner errorListner) {
        this.responseListner = responseListner;
        this.errorListner = errorListner;
    }
    /**
     * Can also be called directly to send another POST that reports through the same listeners.
     * postParam supplies both the request body and the logged request text.
     */
    public void call(final String url, final JSONUtils postParam) {
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, postParam.getJSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                responseListner.onResponse(new JSONUtils(response));
                // The log line is written only after the success listener has returned.
                Log.d("ASB_NEWS", "JSON_API\nURL : " + url + "\nRequest : \n" + postParam.toString() + "\nResponse : \n" + response.toString() + "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onVolleyError(url, postParam.toString(), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                params.put("User-Agent", "Mozilla/5.0 (compatible; Rigor/1.0.0; http://rigor.com)");
                return params;
            }
        };
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        // Sets a 2.5 s timeout with one retry and no backoff growth, much shorter than the 30 s
        // VolleyRequest uses for its GETs.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0f));
        requestQueue.add(objectRequest);
    }

    /**
     * code stays 0 when no HTTP response arrived, as with no connection or a timeout, so a
     * listener can tell transport failures from server replies. ClientError is checked before
     * ServerError because Volley's ClientError is a subclass of ServerError.
     */
    private void onVolleyError(String url, String jsonRequest, VolleyError error) {
        String message = null;
        int code = 0;
        String response = "";
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            code = networkResponse.statusCode;
            response = new String(networkResponse.data);
        }
        // NoConnectionError is a NetworkError too; it keeps its own label below.
        if (error instanceof NetworkError && !(error instanceof NoConnectionError))
            message = "Network speed is slow";
        else if (error instanceof ClientError)
            message = "Client Error";
        else if (error instanceof ServerError)
            message = "Server Error";
        else if (error instanceof AuthFailureError)
            message = "AuthFailure Error";
        else if (error instanceof ParseError)
            message = "Parse Error";
        else if (error instanceof NoConnectionError)
            message = "Internet Connection Error";
        else if (error instanceof TimeoutError)
            message = "Timeout Error";
        else
            message = "Unknown Error";
        // The error listener runs before the log line is written. It gets the HTTP status, or 0,
        // plus the label chosen above.
        errorListner.onError(code, message);
        Log.e("ASB_NEWS", "JSON_API\nURL : " + url + "\nResponseCode : " + code + "\nResponseMessage : " + message + "\nRequest : \n" + jsonRequest + "\nResponse : \n" + response + "");
    }

    public interface OnResponseListner {
        void onResponse(JSONUtils response);
    }

    public interface OnErrorListner {
        void onError(Integer code, String error);
    }
}
