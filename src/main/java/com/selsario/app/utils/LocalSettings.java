package com.selsario.app.utils;

/**
 * Connection settings for a server reached over plain http on port 80.
 */
public class LocalSettings {
    public static final String SERVER_IP = "192.168.0.101";
    public static final String SERVER_PORT = "80";
    public static final String PROTOCOL = "http";
}
