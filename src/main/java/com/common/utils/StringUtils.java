/*
 * Null-tolerant string helpers for defaulting, comparing, clipping and splitting strings, plus a
 * reader for a whole assets file as UTF-8 text.
 */
package com.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字符串工具类.
 */
public class StringUtils {

    /**
     * null 转为空字符串, 其它原样返回.
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * null 转为 "0", 其它原样返回 (计数类字段).
     */
    public static String zeroIfNull(String str) {
        return str == null ? "0" : str;
    }

    /**
     * 判断两个字符串是否相等, 两个都为 null 时相等.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 截取字符串: start 从 1 开始, length 为截取的长度, 超出部分截到末尾为止.
     */
    public static String subString(String str, int start, int length) {
        String text = nullToEmpty(str);
        // The 1-based start is clamped into 0 to length, so a start of 0 or less acts like 1, and
        // a start past the end yields "".
        int begin = Math.min(Math.max(start - 1, 0), text.length());
        // For example, "abcdef" with start 2 and length 3 gives begin 1 and end 4, which is "bcd".
        // A negative length yields "".
        int end = Math.min(begin + Math.max(length, 0), text.length());
        return text.substring(begin, end);
    }

    /**
     * 返回 separator 第一次出现之前的部分; 找不到 separator 时返回原字符串.
     */
    public static String substringBefore(String str, String separator) {
        if (str == null || str.isEmpty() || separator == null) {
            return str;
        }
        // An empty separator is found at index 0, so the result is then "".
        int index = str.indexOf(separator);
        return index == -1 ? str : str.substring(0, index);
    }

    /**
     * 读取 assets 下文件的文本 (UTF-8); 读取失败时返回空字符串.
     */
    public static String readAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is copied in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The UTF-8 conversion can itself throw an IOException, which the catch below also
            // turns into "".
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The finally block closes the stream whether reading succeeded or failed. The stream
            // is null only if open threw, and an error on close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
