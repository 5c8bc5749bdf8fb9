/*
 * Opens the same details screen as CuringDeailsActivity, changing only the laizhi source text.
 */
package com.evdevia.zhinengguangai.activity;

/**
 * 我的花园详情：与养护花园详情同一页面，只是来源不同
 */
public class GardenDetailsActivity extends CuringDeailsActivity {

    {
        laizhi = "来自:我的花园";
    }
}
