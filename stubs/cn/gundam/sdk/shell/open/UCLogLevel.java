// Stand-in for the UC game SDK (sign-in and billing): only what com.velrizo.sdk.GHome_2 uses.
package cn.gundam.sdk.shell.open;

public enum UCLogLevel {
    DEBUG
}
