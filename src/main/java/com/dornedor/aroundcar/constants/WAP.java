/*
 * Lists web-page paths, some with query strings and %s placeholders, and joins each to F.wapDomain
 * to form its URL.
 */
package com.dornedor.aroundcar.constants;

import com.dornedor.aroundcar.F;

public enum WAP {
    GOODS_DETAIL("goods/details?id=%s"),
    CAR_TIPS("mall/tips"),
    /**
     * h5钱包入口
     */
    WAP_LOAN("credit/credit?from=app"),
    /**
     * h5车险入口
     */
    WAP_INSURANCE("credit/insurance?from=app"),

    STORE_DETAIL("shop/shop?id=%s&type=%s&from=app"),
    /**
     * 店铺评论列表
     */
    STORE_COMMENT_LIST("shop/commentlist?id=%s&type=%s&from=app"),
    /**
     * 限时抢购列表
     */
    LIMIT_BUY_LIST("limitbuy/list?from=app"),
    LIMIT_BUY_GOODS("limitbuy/goods?id=%s&from=app"),

    /**
     * 新车详情
     */
    NEW_CAR_DETAIL("mall/detail?id=%s&from=app"),
    APP_LOGIN_IN_WEB("home/applogin"),
    GOLD_INFO("home/goldinfo?from=app"),
    WXPAY_NOTIFY_URL("wxnotify/index"),
    NEWS_DETAIL("news/details?id=%s&from=app"),
    SELF_TRAVEL_DETAIL("news/details?id=%s&travel=1&from=app"),
    INVITE("invite/index?from=app"),
    INVITE_RULES("invitedown/rules"),
    ;

    private String act;

    WAP(String act) {
        this.act = act;
    }

    /**
     * Concatenates without formatting, so any %s placeholders remain in the result. For example,
     * STORE_DETAIL's URL passed to String.format with id 12 and type 3 ends in
     * shop/shop?id=12&type=3&from=app.
     */
    public String getUrl() {
        return F.wapDomain + act;
    }
}
