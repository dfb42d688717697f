/*
 * Sends a form-encoded POST over HttpURLConnection and returns the reply body as one string;
 * getPostDataString builds the body from the map. Errors are logged and returned as an empty
 * string, so a caller cannot tell a failed request from an empty reply.
 */
package com.zalvarel.antitheftapp.helpers;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts form data to the web API. Call it off the main thread.
 */
public class RegisterUserClass {

    /**
     * Sends the data as a URL-encoded form and returns the reply body, or "" when the request
     * fails.
     */
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder response = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // Connecting and reading each wait at most 15000 ms, that is 15 seconds, before an
            // exception makes the method return "".
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            OutputStream os = conn.getOutputStream();
            os.write(getPostDataString(postDataParams).getBytes("UTF-8"));
            os.close();

            // A reply code other than 200 is not read at all, so the method returns an empty
            // string without throwing.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine drops line breaks, so a reply of several lines is joined into one
                    // line.
                    response.append(line);
                }
                br.close();
            }
            conn.disconnect();
        } catch (Exception e) {
            Log.e("RegisterUserClass", "sendPostRequest ", e);
            return "";
        }
        return response.toString();
    }

    private String getPostDataString(HashMap<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // "&" goes only between pairs. HashMap iteration order is unspecified, so the order of
            // pairs may vary. For example, {name: "a b"} encodes as name=a+b.
            if (result.length() > 0)
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
