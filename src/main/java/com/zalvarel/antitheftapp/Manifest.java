/*
 * Holds the custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.zalvarel.antitheftapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalvarel.antitheftapp.permission.C2D_MESSAGE";
    }
}
