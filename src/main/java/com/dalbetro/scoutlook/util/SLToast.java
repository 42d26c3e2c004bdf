/*
 * Shows messages as Snackbars on a view: errors and successes for a set time, progress until
 * replaced. Any new message first dismisses the current progress Snackbar, so a showProgress
 * followed by showSuccess or showError swaps the one for the other. errorMessage turns a Retrofit
 * failure into text, preferring the server's own error fields.
 */
package com.dalbetro.scoutlook.util;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * Short messages at the bottom of the screen: errors, progress and success.
 */
public class SLToast {
    /**
     * Holds the last progress Snackbar only, so a second showProgress drops the first one's
     * handle.
     */
    private static Snackbar progress;

    public static void showError(View view, String message) {
        show(view, message, Snackbar.LENGTH_LONG);
    }

    public static void showError(View view, RetrofitError error) {
        showError(view, errorMessage(error));
    }

    public static void showProgress(View view, String message) {
        progress = show(view, message, Snackbar.LENGTH_INDEFINITE);
    }

    public static void showSuccess(View view, String message) {
        show(view, message, Snackbar.LENGTH_SHORT);
    }

    public static void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    private static Snackbar show(View view, String message, int duration) {
        // Any new message closes the progress one first, even when the view is null.
        dismissProgress();
        if (view == null) {
            // With no view nothing is shown; showProgress then stores null.
            return null;
        }
        Snackbar snackbar = Snackbar.make(view, message, duration);
        snackbar.show();
        return snackbar;
    }

    /**
     * @return the server's error description, or what went wrong with the connection
     */
    static String errorMessage(RetrofitError error) {
        // Only bodies Retrofit buffered as TypedByteArray can be read here.
        if (error.getResponse() != null && error.getResponse().getBody() instanceof TypedByteArray) {
            try {
                JsonObject body = new JsonParser().parse(new String(((TypedByteArray) error.getResponse().getBody()).getBytes(), "UTF-8")).getAsJsonObject();
                // Checked in this order: {"error_description":"Bad grant","error":"x"} gives "Bad
                // grant"; {"errors":{"email":["taken"]}} is not a primitive, so its JSON text is
                // returned.
                for (String key : new String[]{"error_description", "errors", "error"}) {
                    JsonElement value = body.get(key);
                    if (value != null) {
                        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
                    }
                }
            } catch (Exception e) {
                // A body that is not a JSON object lands here and falls through to the generic
                // message.
                D.debugClass(SLToast.class, "unreadable error body: " + e);
            }
        }
        // Network failures get a connection message; others show Retrofit's message.
        return error.getKind() == RetrofitError.Kind.NETWORK ? "No connection to the server" : "Something went wrong: " + error.getMessage();
    }
}
