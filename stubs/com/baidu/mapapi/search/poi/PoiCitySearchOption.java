package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's PoiCitySearchOption: a keyword search in a city. Several
 * keywords may be joined by "$".
 */
public class PoiCitySearchOption {

    String keyword;
    String city;
    boolean cityLimit = true;
    int pageNum;
    int pageCapacity = 10;

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    /**
     * @param cityLimit true 只返回该城市内的结果
     */
    public PoiCitySearchOption cityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
        return this;
    }

    /**
     * @param pageNum 页码，从0开始
     */
    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }

    /**
     * @param scope 1 基本信息，2 详细信息（本替身总是附带详细信息）
     */
    public PoiCitySearchOption scope(int scope) {
        return this;
    }
}
