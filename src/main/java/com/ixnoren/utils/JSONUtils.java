/*
 * Wraps one org.json object and reads it with getters that never throw: a missing key, a wrong
 * type or a parse error is printed and turned into a default of "", 0, 0.0, false, an empty array
 * or an empty wrapper. The constructors accept text, an object, or one element of an array, so
 * callers can chain getJSONObject and getJSONArray through nested data without checks.
 */
package com.ixnoren.utils;

import android.content.ContentValues;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    private JSONObject jsonObject;

    public JSONUtils() {
        this.jsonObject = new JSONObject();
    }

    public JSONUtils(String json) {
        try {
            if(json==null ||json.isEmpty())
                json = "{}";
            // Malformed input also leaves an empty object, so the getters give their defaults.
            this.jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            this.jsonObject = new JSONObject();
        }
    }

    public JSONUtils(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONUtils(JSONArray jsonArray, Integer index) {
        try {
            // An index out of range or a non-object entry leaves an empty object.
            this.jsonObject = jsonArray.getJSONObject(index);
        } catch (JSONException e) {
            e.printStackTrace();
            this.jsonObject = new JSONObject();
        }
    }

    public Boolean has(String key) {
        if (this.jsonObject.has(key)) {
            return true;
        } else {
            return false;
        }
    }

    public Integer getLength() {
        return this.jsonObject.length();
    }

    public String getString(String key) {
        try {
            // A JSON null passes has(), so the isNull check sends it to "" as well.
            if (this.jsonObject.has(key) && !this.jsonObject.isNull(key)) {
                return jsonObject.getString(key);
            } else
                return "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }

    public Double getDouble(String key) {
        try {
            // A present key that cannot be read as a number, such as "abc", falls to the catch and
            // also yields 0.0.
            if (this.jsonObject.has(key))
                return jsonObject.getDouble(key);
            else
                return 0.0;
        } catch (JSONException e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    public Boolean getBoolean(String key) {
        try {
            if (this.jsonObject.has(key))
                return jsonObject.getBoolean(key);
            else
                return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Every value is stored in its string form, so 5 becomes "5" and a nested object becomes its
     * JSON text; a failure part-way returns the pairs copied so far.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        try {
            Iterator<String> iterator = this.jsonObject.keys();
            while (iterator.hasNext()) {
                String keyStr = iterator.next();
                String valueStr = this.jsonObject.getString(keyStr);
                contentValues.put(keyStr, valueStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentValues;
    }

    public Integer getInt(String key) {
        try {
            // org.json narrows numbers, so 2.9 gives 2; a non-number gives 0 through the catch.
            if (this.jsonObject.has(key))
                return jsonObject.getInt(key);
            else
                return 0;
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the wrapped object itself, so later put calls through this wrapper show up in it.
     */
    public JSONObject getJSONObject() {
        return this.jsonObject;
    }

    /**
     * A key holding something other than an object, such as a string, also gives an empty wrapper,
     * so chained reads keep returning defaults.
     */
    public JSONUtils getJSONObject(String key) {
        try {
            if (this.jsonObject.has(key))
                return new JSONUtils(jsonObject.getJSONObject(key));
            else
                return new JSONUtils();
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONUtils();
        }
    }

    public JSONArray getJSONArray(String key) {
        try {
            if (this.jsonObject.has(key))
                return jsonObject.getJSONArray(key);
            else
                return new JSONArray();
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * A missing key, a non-array value or an index past the end all give "".
     */
    public String getString(String key, Integer index) {
        try {
            return jsonObject.getJSONArray(key).getString(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A missing key counts as null, so callers can treat absent and explicit null alike.
     */
    public Boolean isNull(String key) {
        if (this.jsonObject.has(key)) {
            return this.jsonObject.isNull(key);
        } else {
            return true;
        }
    }

    public void put(String key, Object value) {
        try {
            this.jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return this.jsonObject.toString();
    }

}
