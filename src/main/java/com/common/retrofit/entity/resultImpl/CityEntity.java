package com.common.retrofit.entity.resultImpl;

/**
 * One region of city_area.json: level "1" province, "2" city, "3" district; pid is the id of
 * the region it lies in. Getters return the fields unchanged.
 */
public class CityEntity {
    // A blank entity (the district pick of a city that has none) reads as "", not null.
    private String id = "";
    private String area = "";
    private String level = "";
    private String pid = "";
    private String pinyin = "";

    public String getId() {
        return id;
    }

    public String getArea() {
        return area;
    }

    public String getLevel() {
        return level;
    }

    public String getPid() {
        return pid;
    }

    public String getPinyin() {
        return pinyin;
    }
}
