/*
 * Wraps a RECORD list of CityEntity for a picker; getPickerViewText returns null, so this bean
 * gives the picker no label of its own.
 */
package com.common.retrofit.entity.resultImpl;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class CityLocalBean implements IPickerViewData {

    private List<CityEntity> RECORD;

    public void setRECORD(List<CityEntity> RECORD) {
        this.RECORD = RECORD;
    }

    public List<CityEntity> getRECORD() {
        return RECORD;
    }

    @Override
    public String getPickerViewText() {
        return null;
    }

}
