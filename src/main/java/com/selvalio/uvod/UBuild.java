/*
 * Holds build-time constants for the package: a name, a version string and a debug flag.
 */
package com.selvalio.uvod;

/**
 * 构造信息类
 */
public class UBuild {
    public static final String NAME = "";
    public static final String VERSION = "";
    public static final boolean DEBUG = false;
}
