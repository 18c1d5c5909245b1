// Stands in for com.androidnetworking.common.Priority (Fast Android Networking library).
// OkHttp has no request priority, so the value is accepted and not used.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
