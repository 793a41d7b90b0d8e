package com.chat.laty;

/** Automatic generated configuration class. Do not modify! */
public final class BuildConfig {
    
    /** Root address of the server interface */
    public static final String SERVER_URL = "https://api.example/";
    /** App application ID */
    public static final String APPLICATION_ID = "com.chat.quelian";
    /** Application key */
    public static final String APP_KEY = "YOUR_APP_KEY";
    /** Application ID */
    public static final String APP_ID = "YOUR_APP_ID";
    /** Android application bugly key */
    public static final String BUGLY_ID = "YOUR_BUGLY_ID";
    /** Build type (debug, release) */
    public static final String BUILD_TYPE = "release";
    /** True for debug version, false for release version */
    public static final boolean DEBUG = false;
    /** Product variant */
    public static final String FLAVOR = "honor";
    /** Channel ID */
    public static final String CHANNEL = "ql-ry";
    /** Version Code */
    public static final int VERSION_CODE = 25;
    /** Version name */
    public static final String VERSION_NAME = "2.5-ql-ry";
}
