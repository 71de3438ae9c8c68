package com.common.widget.itemview.config;

/**
 * Kind of a BaseItemLayout row.
 */
public enum Mode {
    /** label, text in the middle, text on the right, arrow */
    TEXT,
    /** label, edit field in the middle */
    CENTER_EDIT,
    /** label, on/off switch on the right */
    BOTTON,
    /** label, text on the right, no arrow */
    TEXT_NOARROW
}
