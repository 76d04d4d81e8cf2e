/*
 * Holds the GHome SDK version string that GHome_2 reports.
 */
package com.velrizo.sdk;

/**
 * GHomeSDK版本号
 */
public class Version {
    public static final String VERSION = "5.0.0.14";
}
