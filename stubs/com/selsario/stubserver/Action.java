// Part of the stand-in for the app's backend (see README.md here): what an endpoint does.
package com.selsario.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

/** Computes the answer of one endpoint. Throw ApiException for an error answer. */
public interface Action {
    JSONObject answer(Request request) throws JSONException;
}
