package com.orange.lock.util;

/**
 * What ImageRender, which nothing constructs, needs of its GL helpers to compile.
 */
public class ShaderUtils {

    public static void initTexParams() {
    }
}
