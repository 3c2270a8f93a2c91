/*
 * Holds four custom permission names as public string constants inside the nested permission
 * class, so other code can refer to them without retyping the strings.
 */
package com.orange.lock;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.orange.lock.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.orange.lock.permission.MIPUSH_RECEIVE";

        public static final String MESSAGE = "com.orange.lock.push.permission.MESSAGE";
        public static final String lock = "getui.permission.GetuiService.com.orange.lock";

    }
}
