/*
 * Returns a random UUID as its 36-character hyphenated string.
 */
package com.common.utils;

import java.util.UUID;

/**
 * 工具类.
 */
public class UuidUtils {

    /**
     * 生成随机UUID
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

}
