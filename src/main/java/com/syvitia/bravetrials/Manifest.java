package com.syvitia.bravetrials;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name built from the package name, used for cloud-to-device push messages.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.syvitia.bravetrials.permission.C2D_MESSAGE";
    }
}
