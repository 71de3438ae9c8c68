/* Stand-in for Android-PickerView 3.x's item text interface (com.bigkoo.pickerview.model.IPickerViewData): the library is not served here. */
package com.bigkoo.pickerview.model;

/**
 * An item that gives its own text in a picker column; other items show their toString().
 */
public interface IPickerViewData {

    String getPickerViewText();
}
