/*
 * Exposes the app's C2D_MESSAGE permission string as a constant for code.
 */
package com.pelvevex.explorer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pelvevex.explorer.permission.C2D_MESSAGE";
    }
}
