package com.welrara.expressdelivery.Address;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * One province of province.json, parsed by Gson: its name and its cities, each city with its
 * areas. The picker shows the province name.
 */
public class JsonBean implements IPickerViewData {

    private String name;
    private List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
