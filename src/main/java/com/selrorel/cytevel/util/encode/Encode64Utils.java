/*
 * Converts between strings and Base64 text and returns an empty string when an encoding exception
 * is caught. encode takes the string's UTF-8 bytes with Base64.DEFAULT, which wraps long output
 * and ends it with a newline. decode reverses this and builds the string with the platform
 * charset.
 */
package com.selrorel.cytevel.util.encode;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Encode64Utils {
    public static String encode(String decodeString) {
        try {
            // For example, "hi" has the bytes 0x68 0x69, which encode to "aGk=" followed by a
            // newline.
            return Base64.encodeToString(decodeString.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String decode(String encodeString) {
        try {
            byte[] decodedBytes = Base64.decode(encodeString.getBytes("UTF-8"), Base64.DEFAULT);
            String fruit_decrypted_string = "";
            if (decodedBytes == null) {
                return fruit_decrypted_string;
            }
            try {
                // The String constructor uses the platform default charset, which is UTF-8 on
                // Android, so the result matches the text that encode received.
                fruit_decrypted_string = new String(decodedBytes);
                return fruit_decrypted_string;
            } catch (Exception e2) {
                return "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
