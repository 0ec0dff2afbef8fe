/*
 * A user's show post as served in the feed, mapped by Gson. The getters reshape raw fields for
 * display. Phone-number user names are masked differently from other names, the avatar and image
 * URLs go through F.getQiniuImageUrl at full or thumbnail size, and the creation time string is
 * parsed to a long. The like state is stored as "1"/"0" text, read by two identical checks, and
 * written by setPraiseStatus.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.dornedor.common.util.NumberParser;
import com.dornedor.common.util.PhoneUtil;
import com.dornedor.common.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShowOrder {
    private String id;
    @SerializedName("uid")
    private String userId;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("portrait")
    private String userAvatar;
    @SerializedName("description")
    private String description;
    @SerializedName("images")
    private List<String> images;
    @SerializedName("like")
    private int praiseCount;
    @SerializedName("status")
    private String status;      // 用户是否赞过该贴，0：未赞过、1：已点过赞

    @SerializedName("created")
    private String createTime;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        // Names that PhoneUtil treats as mobile numbers go to retainHeadTail with head 3 and tail
        // 3; other names use its default overload.
        return PhoneUtil.isMobileNum(userName) ? StringUtil.retainHeadTail(userName, 3, 3) : StringUtil.retainHeadTail(userName);
    }

    public String getUserAvatar() {
        return F.getQiniuImageUrl(userAvatar, 100, 100);
    }

    /**
     * Builds a new list on every call, so changes to it do not touch the stored images. A null or
     * empty list gives an empty result.
     */
    public List<String> getImages() {
        List<String> mImages = new ArrayList<>();
        if (images != null && !images.isEmpty()) {
            for (String url : images) {
                mImages.add(F.getQiniuImageUrl(url));
            }
        }
        return mImages;
    }

    /**
     * Same as getImages, but each URL is requested at 200 by 200.
     */
    public List<String> getImagesThumb() {
        List<String> mImages = new ArrayList<>();
        if (images != null && !images.isEmpty()) {
            for (String url : images) {
                mImages.add(F.getQiniuImageUrl(url, 200, 200));
            }
        }
        return mImages;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    /**
     * 获取点赞状态
     * @return true, 已点赞过
     */
    public boolean getPraiseStatus() {
        return "1".equals(status);
    }

    /**
     * Changes only the status; the like count is separate, so callers must adjust it with
     * setPraiseCount themselves.
     */
    public void setPraiseStatus(boolean isPraised) {
        this.status = isPraised ? "1" : "0";
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    /**
     * 判断用户是否对此贴点过赞
     *
     * @return true,点过赞；false,未点过赞
     */
    public boolean isPraised() {
        return "1".equals(status);
    }

    /**
     * 获得发帖时间
     *
     * @return 时间戳
     */
    public long getCreateTime() {
        // The server sends the time as a string, which NumberParser.parseLong converts on every
        // call.
        return NumberParser.parseLong(createTime);
    }

    /**
     * 获取点赞数量
     * @return 点赞数量
     */
    public int getPraiseCount() {
        return praiseCount;
    }
}
