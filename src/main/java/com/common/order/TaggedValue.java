/*
 * Pairs a string key with a value of any type; both are set only by the constructor.
 */
package com.common.order;

public class TaggedValue {

    private Object value;
    private String key;

    public  TaggedValue(String key,Object value){
        this.value = value;
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
