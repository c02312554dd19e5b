/*
 * Base class for HTTP calls to the web API that exchange JSON. The constructor opens a connection
 * to the URL and sets the method and JSON headers. Subclasses or setCredential write the body, and
 * execute reads the reply. execute parses a 200 reply into a FormData and disconnects in every
 * case.
 */
package com.ixsavio.timedata.commands;

import android.text.TextUtils;
import android.util.Base64;

import com.ixsavio.timedata.commons.FormData;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class Command {
    protected CommandType mType;
    protected String mUrl;
    /**
     * Body text that only setCredential sends, so a subclass that sets this field needs
     * setCredential called afterwards.
     */
    protected String mContent;

    HttpURLConnection mHttpURLConnection = null;

    public Command(String url, CommandType type) throws IOException {
        mUrl = url;
        mType = type;

        URL targetUrl = new URL(url);

        // openConnection does not connect yet. Headers can still be added until the output or
        // input stream is first requested.
        mHttpURLConnection = (HttpURLConnection) targetUrl.openConnection();
        mHttpURLConnection.setDoOutput(true);
        mHttpURLConnection.setDoInput(true);
        mHttpURLConnection.setRequestProperty("Content-Type", "application/json");
        mHttpURLConnection.setRequestProperty("Accept", "application/json");

        if(mType == CommandType.GET) {
            mHttpURLConnection.setRequestMethod("GET");
        }
        else if(mType == CommandType.POST) {
            mHttpURLConnection.setRequestMethod("POST");
        }
    }

    public void setCredential(String username, String password) throws IOException {
        String userCredentials = username + ":" + password;
        // Basic authentication: the user:password pair is Base64-encoded without line breaks.
        String base64EncodedCredentials = Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);

        // Set before the body stream is opened, because headers cannot change once the connection
        // is made.
        mHttpURLConnection.setRequestProperty("Authorization", "Basic "+base64EncodedCredentials);

        if(!TextUtils.isEmpty(mContent)) {
            OutputStreamWriter wr = new OutputStreamWriter(mHttpURLConnection.getOutputStream());
            wr.write(mContent);
            wr.flush();
        }
    }

    public FormData execute() throws IOException {
        // Returned unchanged for any non-200 code or empty body.
        FormData retValue = new FormData();
        try {
            int responseCode = mHttpURLConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(mHttpURLConnection.getInputStream(), "utf-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();

                String result = sb.toString();
                if(result != null && !result.equals("")) {
                    // Parses the text as a sequence of JSON values and keeps only the first
                    // FormData.
                    retValue = new ObjectMapper().readValues(new JsonFactory().createParser(result), FormData.class).next();
                }
            }
        }
        finally {
            if(mHttpURLConnection != null) {
                try {
                    // Errors from disconnect are ignored so they cannot hide the result or an
                    // earlier exception.
                    mHttpURLConnection.disconnect();
                }
                catch (Exception ex) {

                }
            }
        }

        return retValue;
    }
}
