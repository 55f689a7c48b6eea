/*
 * Fetches two URLs in parallel as soon as the object is built, parses each body as a JSON array,
 * and calls the stored listener once after both requests have ended. Each success or error path
 * calls onPostExecute exactly once, so a shared counter reaching two marks completion, and a body
 * that fails to parse leaves that array empty.
 */
package com.ixnoren.utils;

import android.util.Log;

import org.json.JSONArray;

public class HTTPReqTask {
    private ResponseListner responseListner;
    private JSONArray jsonArray1 = new JSONArray();
    private JSONArray jsonArray2 = new JSONArray();
    private int count=0;

    public HTTPReqTask(String url1,String url2) {
        execute(url1,url2);
    }

    public void getResponse(ResponseListner responseListner) {
        this.responseListner = responseListner;
    }

    private void execute(String url1,String url2) {
        Log.d("ASB_NEWS", "URL 1 :" + url1);
        Log.d("ASB_NEWS", "URL 2 :" + url2);
        new VolleyRequest().getResponse(url1, response -> {
            try {
                jsonArray1 = new JSONArray(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPostExecute();
        }, error -> onPostExecute());
        new VolleyRequest().getResponse(url2, response -> {
            try {
                jsonArray2 = new JSONArray(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPostExecute();
        }, error -> onPostExecute());
    }

    // Reports once both requests have finished, successfully or not.
    private void onPostExecute() {
        this.count++;
        Log.d("ASB_NEWS", "Count :"+count);
        // For example, arrays of length 5 and 5 report "OK", while 5 and 4, or either one empty,
        // report the failure message; both arrays are passed either way.
        if(count>=2){
            this.count = 0;
            if (jsonArray1.length() > 0 && jsonArray2.length() > 0 && jsonArray1.length() == jsonArray2.length()) {
                responseListner.onResponse("OK", this.jsonArray1, this.jsonArray2);
            } else {
                responseListner.onResponse("Something went wrong!",this.jsonArray1,this.jsonArray2);
            }
        }
    }


    public interface ResponseListner {
        void onResponse(String response, JSONArray jsonArray1, JSONArray jsonArray2);
    }
}
