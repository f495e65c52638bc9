/*
 * Computes a lowercase hexadecimal MD5 digest of a string, returning an empty string if MD5 is
 * unavailable.
 */
package cn.bralaro.core.utils;

import java.security.MessageDigest;

public class Md5Utils {

    public static String md5Hex(String str) {

        MessageDigest md;
        try {
            // MD5 算法
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }

        char[] charArray = str.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            // Keeps only the low 8 bits of each char, so 'A' becomes 0x41 and chars above 255 lose
            // their high byte.
            byteArray[i] = (byte) charArray[i];
        }

        byte[] md5Bytes = md.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking with 0xff turns a negative byte such as -1 into 255 before hex conversion.
            int val = ((int) md5Bytes[i]) & 0xff;
            // lowercase hex, two digits per byte
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }

        return hexValue.toString();
    }
}
