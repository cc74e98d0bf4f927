package com.amap.api.services.busline;

/**
 * Stand-in for the AMap search SDK's BusLineQuery: a line name or line id, the city and a page.
 */
public class BusLineQuery {

    public enum SearchType {
        BY_LINE_ID,
        BY_LINE_NAME
    }

    String queryString;
    SearchType category;
    String city;
    int pageSize = 20;
    int pageNumber = 0;

    public BusLineQuery(String queryString, SearchType category, String city) {
        this.queryString = queryString;
        this.category = category;
        this.city = city;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public SearchType getCategory() {
        return category;
    }
}
