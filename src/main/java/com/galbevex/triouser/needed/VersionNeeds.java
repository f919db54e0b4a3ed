/*
 * Holds one constant, the fixed title text "Version".
 */
package com.galbevex.triouser.needed;

public class VersionNeeds {
    public static final String VERSION_TITLE = "Version";
}
