// Stands in for com.androidnetworking.common.RequestBuilder (Fast Android Networking library).
package com.androidnetworking.common;

public interface RequestBuilder {
    RequestBuilder addHeaders(String key, String value);
}
