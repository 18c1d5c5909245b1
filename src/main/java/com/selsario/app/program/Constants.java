package com.selsario.app.program;

public class Constants {

    public static final String API_VERSION = "1";

    public static final String PACKAGE_NAME = "program";

    /**
     * For example, getURL("program_get") gives "1/program/program_get".
     */
    public static final String getURL(String script) {
        return API_VERSION + "/" + PACKAGE_NAME + "/" + script;
    }
}
