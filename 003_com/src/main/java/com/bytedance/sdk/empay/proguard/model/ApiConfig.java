/*
 * Holds an API request description parsed from JSON: hosts, path, api name, method, data type and
 * body data, plus list fields derived from them. parse reads the raw values first and then fills
 * the form-field, data-string and host lists and the parsed body object from them.
 */
package com.bytedance.sdk.empay.proguard.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiConfig {

    public String api;

    public String path;

    public JSONObject dataFields;

    public String data;

    public JSONObject dataJson;

    public JSONArray dataJsonArray;

    public JSONArray hosts;

    public String dataType;

    public ArrayList<FormField> fields = new ArrayList<FormField>();

    public ArrayList<String> dataJsonStrings = new ArrayList<>();

    public ArrayList<String> hostList = new ArrayList<>();

    public String method;

    public ApiConfig() {
    }

    /**
     * A null argument returns a config with null strings and empty lists. Missing string keys
     * become empty strings through optString, and missing arrays or objects stay null.
     */
    public static ApiConfig parse(JSONObject jsonData) {
        ApiConfig apiConfig = new ApiConfig();
        if (jsonData != null) {
            apiConfig.hosts = jsonData.optJSONArray("host");
            apiConfig.path = jsonData.optString("path");
            apiConfig.api = jsonData.optString("api");
            apiConfig.method = jsonData.optString("method");
            apiConfig.dataType = jsonData.optString("data_type");
            apiConfig.data = jsonData.optString("data");
            apiConfig.dataJsonArray = jsonData.optJSONArray("data_json_str");
            JSONObject dataFields = jsonData.optJSONObject("data_fields");
            apiConfig.dataFields = dataFields;
            if (dataFields != null) {
                // Each key of data_fields becomes one FormField, in the object's key iteration
                // order, with non-string values turned into their string form by optString.
                Iterator<String> iterator = dataFields.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = dataFields.optString(key);
                    FormField field = new FormField(key, value);
                    apiConfig.fields.add(field);
                }
            }

            // The loop condition rechecks for null, so an absent array just leaves the list empty.
            for (int i = 0; apiConfig.dataJsonArray != null && i < apiConfig.dataJsonArray.length(); i++) {
                apiConfig.dataJsonStrings.add(apiConfig.dataJsonArray.optString(i));
            }

            for (int i = 0; apiConfig.hosts != null && i < apiConfig.hosts.length(); i++) {
                apiConfig.hostList.add(apiConfig.hosts.optString(i));
            }

            // data must hold a JSON object. For an empty or non-object string, the exception is
            // printed and dataJson stays null while the other fields are kept.
            try {
                apiConfig.dataJson = new JSONObject(apiConfig.data);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }


        }
        return apiConfig;
    }

    public static class FormField {

        public String key;

        public String value;

        public FormField(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

}
