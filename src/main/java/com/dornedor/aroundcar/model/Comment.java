/*
 * Represents one review decoded from JSON, with constants naming the comment types a request can
 * ask for. Values are stored as received, and display rules are applied on read. getUserName masks
 * the name, and getPortrait sends the stored portrait through F.getQiniuImageUrl at 150 by 150.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.dornedor.common.util.PhoneUtil;
import com.dornedor.common.util.StringUtil;
import com.google.gson.annotations.SerializedName;

public class Comment {

    /**
     * 维修商品评论
     */
    public static final String TYPE_GOODS = "COMMENT_TYPE_GOODS";

    /**
     * 4S店评论
     */
    public static final String TYPE_NEW_CAR_SHOP = "COMMENT_TYPE_CARSTORE";

    /**
     * 服务店铺评论
     */
    public static final String TYPE_REPAIR_STORE = "COMMENT_TYPE_REPAIRSTORE";

    /**
     * 评论类型:新车订单
     */
    public static final String TYPE_NEW_CAR = "COMMENT_TYPE_NEWCAR";

    /**
     * Masking happens in getUserName, so the field keeps the full name and setUserName expects it
     * unmasked. A name that is already masked would be processed a second time on read.
     */
    @SerializedName("user_name")
    private String userName;

    @SerializedName("portrait")
    private String portrait;

    /**
     * The score arrives as text under the evaluation key and is not parsed here.
     */
    @SerializedName("evaluation")
    private String score;

    @SerializedName("comment")
    private String comment;

    @SerializedName("comment_time")
    private long commentTime;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    /**
     * 1、如果是手机号，只保留前3位和后3位展示；
     * 2、其他用户名称按默认规则保留首尾展示
     */
    public String getUserName() {
        return PhoneUtil.isMobileNum(userName) ?
                StringUtil.retainHeadTail(userName,3,3) : StringUtil.retainHeadTail(userName);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPortrait() {
        return F.getQiniuImageUrl(portrait,150,150);
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
