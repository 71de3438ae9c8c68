/*
 * Null and emptiness checks: a CharSequence is empty at length 0, collections and lists at size 0,
 * and any other object only when null. Each isNot method negates its pair.
 */
package com.common.utils;

import com.common.order.TaggedValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 对象结果集判断工具类.
 */
public class ObjectUtils {
    /**
     * 判断T对象是否为空
     */
    public static <T> boolean isNull(T data) {
        return data == null;
    }

    /**
     * 判断T对象是否为非空
     */
    public static <T> boolean isNotNull(T data) {
        return !isNull(data);
    }

    /**
     * 功能说明 :<br>
     * 判断字符串是否为空
     */
    public static <T> boolean isEmpty(T t) {
        boolean isEmpty = isNull(t);
        // Only a CharSequence gets a length test, so a non-null empty List passed here counts as
        // not empty.
        if (!isEmpty && (t instanceof CharSequence)) {
            isEmpty = ((CharSequence) t).length() == 0;
        }
        return isEmpty;
    }

    /**
     * 功能说明 :<br>
     * 判断字符串是否为非空.
     */
    public static <T> boolean isNotEmpty(T t) {
        return !isEmpty(t);
    }

    /**
     * 判断键值对的键是否为给定的键
     */
    public static boolean isKeyMatch(TaggedValue taggedValue, String key) {
        // Stays false when taggedValue is null or its key is null or empty, even if the key
        // argument is empty too.
        boolean isKeyMatch = false;
        // Only the key is compared; an empty value still matches (an empty
        // WECHAT_AUTH_CODE is a cancelled sign-in).
        if (isNotEmpty(taggedValue)
                && isNotEmpty(taggedValue.getKey())) {

            isKeyMatch = StringUtils.isEqual(taggedValue.getKey(), key);
        }
        return isKeyMatch;

    }

    /**
     * 功能说明 :<br>
     * 判断集合为空.
     */

    public static <T> boolean isEmptyCollection(Collection<T> collection) {
        boolean isEmpty = false;
        // The || short-circuits, so size() runs only on a non-null collection.
        if (isNull(collection) || collection.size() == 0) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * 功能说明 :<br>
     * 判断集合为非空.
     */

    public static <T> boolean isNotEmptyCollection(Collection<T> collection) {
        return !isEmptyCollection(collection);
    }

    /**
     * For an argument typed ArrayList the compiler picks this overload as more specific; both
     * overloads give the same answer.
     */
    public static <T> boolean isEmptyList(ArrayList<T> list) {
        boolean isEmpty = false;
        if (isNull(list) || list.size() == 0) {
            isEmpty = true;
        }
        return isEmpty;
    }

    public static <T> boolean isNotEmptyList(ArrayList<T> list) {
        return !isEmptyList(list);
    }

    /**
     * Same test for any List.
     */
    public static <T> boolean isEmptyList(List<T> list) {
        return isNull(list) || list.size() == 0;
    }

    public static <T> boolean isNotEmptyList(List<T> list) {
        return !isEmptyList(list);
    }


}
