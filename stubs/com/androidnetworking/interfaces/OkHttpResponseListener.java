// Stands in for com.androidnetworking.interfaces.OkHttpResponseListener (Fast Android Networking library).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

public interface OkHttpResponseListener {
    void onResponse(Response response);

    void onError(ANError anError);
}
