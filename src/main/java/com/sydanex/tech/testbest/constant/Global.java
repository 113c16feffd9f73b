/*
 * Holds FLURRY_ENABLE, a compile-time true flag that callers inline.
 */
package com.sydanex.tech.testbest.constant;

public class Global {
    public final static boolean FLURRY_ENABLE = true;

}
