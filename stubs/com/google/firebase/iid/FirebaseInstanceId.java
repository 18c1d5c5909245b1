// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID): a push service is
// not rebuilt, so no token is issued here; getToken() is null until one is given with setToken.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /** Gives the token that the push service would have issued. */
    public void setToken(String token) {
        this.token = token;
    }
}
