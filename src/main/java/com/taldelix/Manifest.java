package com.taldelix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name tied to the push service and scoped by this package name.
     */
    public static final class permission {
        public static final String taldelix = "getui.permission.GetuiService.com.taldelix";
    }
}
