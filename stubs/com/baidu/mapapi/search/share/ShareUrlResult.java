package com.baidu.mapapi.search.share;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's ShareUrlResult: a URL that shows what was shared.
 */
public class ShareUrlResult extends SearchResult {

    private final String url;

    ShareUrlResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
