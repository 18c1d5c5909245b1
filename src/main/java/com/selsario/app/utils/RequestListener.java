/*
 * Turns the error response body into a JSONObject for callers and passes both to the two-argument
 * onError that subclasses implement, next to the success callback of JSONObjectRequestListener.
 */
package com.selsario.app.utils;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestListener implements JSONObjectRequestListener {
    @Override
    public void onError(ANError anError) {
        try {
            // A null body gives an empty object, and a body that is not JSON goes to the catch,
            // which also passes an empty object, so errorBuddy is never null.
            onError(anError, anError.getErrorBody() != null ? new JSONObject(anError.getErrorBody()) : new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
            onError(anError, new JSONObject());
        }
    }

    public abstract void onError(ANError error, JSONObject errorBuddy);
}
