/*
 * Holds the app's custom permission name strings as constants in a nested class, for code that has
 * to refer to them.
 */
package com.elvidor.hfhp;

/**
 * 集中维护所有权限
 */
public final class Manifest {

    public final static class permission {
        public static final String JPUSH_MESSAGE = "com.elvidor.hfhp.permission.JPUSH_MESSAGE";

    }


}
