package com.eldevex.jdsdk.utils;

public class StringUtils2 {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

}
