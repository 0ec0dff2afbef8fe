/*
 * Holds one customer-service account decoded from JSON. Of its five fields, only the IM user name
 * and the nickname are exposed through getters.
 */
package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

/**
 * IM客服
 */

public class ImService {

    /**
     * 客服ID
     */
    private int id;

    @SerializedName("im_user_name")
    private String imName;

    /**
     * 客服分类
     */
    private int type;

    /**
     * 客服昵称
     */
    @SerializedName("nickname")
    private String nickName;

    /**
     * 当前客服分类的数量
     */
    private int num;

    public String getImName() {
        return imName;
    }

    public String getNickName() {
        return nickName;
    }
}
