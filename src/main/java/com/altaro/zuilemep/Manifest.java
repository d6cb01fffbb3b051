/*
 * Holds permission names as string constants, so code can refer to them by field rather than by
 * literal.
 */
package com.altaro.zuilemep;

public final class Manifest {
    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final java.lang.String zuilemep = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.altaro.zuilemep";
    }
}
