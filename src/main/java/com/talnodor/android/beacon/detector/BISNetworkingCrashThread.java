/*
 * Posts one crash report for a Throwable as a JSON event to a Sentry endpoint, authenticating with
 * the key and secret passed to the constructor. run builds the auth header and timestamp, writes
 * the JSON body, reads the whole response and passes its text to the inherited listener. Any
 * failure along the way, including an error status that makes getInputStream throw, is logged and
 * passed to onError instead.
 */
package com.talnodor.android.beacon.detector;

import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class BISNetworkingCrashThread extends BISNetworkingThread<String> {
    @NonNull
    private final String sentryUrl;
    @NonNull
    private final String sentryKey;
    @NonNull
    private final String sentrySecret;
    @NonNull
    private final Throwable throwable;

    public BISNetworkingCrashThread(@NonNull String sentryUrl, @NonNull String sentryKey, @NonNull String sentrySecret, Throwable throwable) {
        this.sentryUrl = sentryUrl;
        this.sentryKey = sentryKey;
        this.sentrySecret = sentrySecret;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        try {
            // Create a timestamp
            TimeZone tz = TimeZone.getTimeZone("UTC");
            // The body gets a UTC time to the second with no zone suffix, and the header gets the
            // same instant as whole seconds; for example 90500 ms after the epoch becomes
            // sentry_timestamp=90.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            df.setTimeZone(tz);
            Date date = new Date();
            String nowAsISO = df.format(date);
            long secondsSinceEpoch = date.getTime() / 1000L;


            URL connectURL = new URL(sentryUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) connectURL.openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("content-type", "application/json");
            httpURLConnection.setRequestProperty(
                    "x-sentry-auth",
                    "Sentry sentry_version=7,sentry_client=com.talnodor.detector/2.1.2" +
                    ",sentry_timestamp=" + secondsSinceEpoch +
                    ",sentry_key=" + sentryKey +
                    ",sentry_secret=" + sentrySecret);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.connect();


            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            this.throwable.printStackTrace(pw);
            // Newlines become spaces and tabs are dropped before escaping, so the trace reaches
            // the value field as one line; escaping then handles any backslashes and quotes it
            // contains.
            String stacktrace = jsonEscape(sw.toString().replace("\n", " ").replace("\t", ""));

            // The JSON is assembled by hand. A null message becomes the text null inside quotes,
            // because jsonEscape returns null and string concatenation prints it.
            String dataToSend = "{\"culprit\": \"com.talnodor.detector\", \"platform\" : \"java\", \"timestamp\" : \"" + nowAsISO + "\", \"message\":\"" + jsonEscape(this.throwable.getMessage()) + "\", \"exception\" : [{\"type\" : \"" + this.throwable.getClass().getName() + "\", \"value\":\"" + stacktrace + "\"}]}";
            OutputStream os = httpURLConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(dataToSend);
            writer.close();
            os.close();

            // Reading the response waits for the server's answer; HttpURLConnection throws here on
            // an error status, which sends control to the catch block.
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String inputStr;
            while ((inputStr = streamReader.readLine()) != null)
                sb.append(inputStr);
            streamReader.close();

            if (listener != null)
                listener.onSuccess(sb.toString());
        } catch (Throwable e) {
           BISLog.e("BISNetworkingCrashThread", "Failed to report crash");
           if (listener != null)
               listener.onError(e);
        }
    }

    // Escapes a value for use inside a JSON string literal; null stays null.
    private static String jsonEscape(String value) {
        if (value == null)
            return null;
        // Backslashes are doubled first. If they were doubled after the quotes, a quote would end
        // up as two backslashes and a quote, which JSON reads as a literal backslash followed by a
        // quote that ends the string.
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }
}
