package com.common.utils;

import java.util.regex.Pattern;

/**
 * 格式校验工具类.
 */
public class ValidateUtils {

    /**
     * 11 位手机号码: 1 开头, 第二位 3-9.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 车牌号: 省份简称 + 字母 + 5 位 (普通) 或 6 位 (新能源) 字母数字, e.g. "京A12345".
     */
    private static final Pattern PLATE_NUMBER = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼港澳][A-Z][A-Z0-9]{5,6}$");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE_NUMBER.matcher(phone).matches();
    }

    public static boolean isPlateNumber(String plateNumber) {
        return plateNumber != null && PLATE_NUMBER.matcher(plateNumber).matches();
    }
}
