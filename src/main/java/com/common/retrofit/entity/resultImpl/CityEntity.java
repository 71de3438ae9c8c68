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

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea() {
        return area;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyin() {
        return pinyin;
    }
}
