/*
 * Holds the app's custom permission name as a string constant for code to refer to.
 */
package com.bratelio.plane;

public final class Manifest {
    public static final class permission {

        /**
         * 用于接收小米push的自定义permission。格式：应用包名+.permission.MIPUSH_RECEIVE。
         */
        public static final java.lang.String MIPUSH_RECEIVE="com.bratelio.plane.permission.MIPUSH_RECEIVE";
    }
}
