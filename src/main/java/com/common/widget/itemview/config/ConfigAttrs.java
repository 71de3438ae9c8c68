package com.common.widget.itemview.config;

import android.graphics.Color;
import android.util.SparseArray;

import java.util.List;

/**
 * Settings for a BaseItemLayout: one row per value of the value list. Sizes and margins are in dp,
 * text sizes in sp. A setting given for one index wins over the one given for all rows.
 */
public class ConfigAttrs {

    private List<String> valueList;
    private List<String> valueCenterList;
    private List<Integer> resIdList;
    private Mode itemMode = Mode.TEXT;
    private final SparseArray<Mode> itemModes = new SparseArray<>();
    private int itemMarginTop;
    private final SparseArray<Integer> itemMarginTops = new SparseArray<>();
    private int marginLeft;
    private int marginRight;
    private int arrowResId;
    private int iconWidth = 20;
    private int iconHeight = 20;
    private int centerTextSize = 14;
    private int centerTextColor = Color.parseColor("#333333");
    private int centerTextHintColor = Color.parseColor("#999999");
    private int turnOnResId;
    private int turnOffResId;

    /** Row labels. */
    public ConfigAttrs setValueList(List<String> valueList) {
        this.valueList = valueList;
        return this;
    }

    /** Hints of the middle text or edit field, by row. */
    public ConfigAttrs setValueCenterList(List<String> valueCenterList) {
        this.valueCenterList = valueCenterList;
        return this;
    }

    /** Icons before the labels, by row. */
    public ConfigAttrs setResIdList(List<Integer> resIdList) {
        this.resIdList = resIdList;
        return this;
    }

    public ConfigAttrs setItemMode(Mode mode) {
        this.itemMode = mode;
        return this;
    }

    public ConfigAttrs setItemMode(int index, Mode mode) {
        itemModes.put(index, mode);
        return this;
    }

    /** Space above each row. */
    public ConfigAttrs setItemMarginTop(int marginTop) {
        this.itemMarginTop = marginTop;
        return this;
    }

    public ConfigAttrs setItemMarginTop(int index, int marginTop) {
        itemMarginTops.put(index, marginTop);
        return this;
    }

    /** Where the middle column starts, from the row's left edge. */
    public ConfigAttrs setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    /** Space right of the arrow, switch or right text. */
    public ConfigAttrs setMarginRight(int marginRight) {
        this.marginRight = marginRight;
        return this;
    }

    public ConfigAttrs setArrowResId(int arrowResId) {
        this.arrowResId = arrowResId;
        return this;
    }

    public ConfigAttrs setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
        return this;
    }

    public ConfigAttrs setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
        return this;
    }

    public ConfigAttrs setCenterTextSize(int centerTextSize) {
        this.centerTextSize = centerTextSize;
        return this;
    }

    public ConfigAttrs setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
        return this;
    }

    public ConfigAttrs setCenterTextHintColor(int centerTextHintColor) {
        this.centerTextHintColor = centerTextHintColor;
        return this;
    }

    /** Switch image when on. */
    public ConfigAttrs setTurnOnResId(int turnOnResId) {
        this.turnOnResId = turnOnResId;
        return this;
    }

    /** Switch image when off. */
    public ConfigAttrs setTurnOffResId(int turnOffResId) {
        this.turnOffResId = turnOffResId;
        return this;
    }

    public List<String> getValueList() {
        return valueList;
    }

    /** The middle hint of a row, or null. */
    public String getValueCenter(int index) {
        return valueCenterList != null && index < valueCenterList.size() ? valueCenterList.get(index) : null;
    }

    /** The icon of a row, or 0. */
    public int getResId(int index) {
        return resIdList != null && index < resIdList.size() ? resIdList.get(index) : 0;
    }

    public Mode getItemMode(int index) {
        return itemModes.get(index, itemMode);
    }

    public int getItemMarginTop(int index) {
        return itemMarginTops.get(index, itemMarginTop);
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getArrowResId() {
        return arrowResId;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getCenterTextSize() {
        return centerTextSize;
    }

    public int getCenterTextColor() {
        return centerTextColor;
    }

    public int getCenterTextHintColor() {
        return centerTextHintColor;
    }

    public int getTurnOnResId() {
        return turnOnResId;
    }

    public int getTurnOffResId() {
        return turnOffResId;
    }
}
