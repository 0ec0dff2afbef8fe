/*
 * Server answer whose data field holds the banner list, returned by getBannerList.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.Banner;

import java.util.List;

public class ResultBanner extends Result {

    private List<Banner> data;

    public List<Banner> getBannerList() {
        return data;
    }
}
