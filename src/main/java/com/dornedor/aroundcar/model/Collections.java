/*
 * Describes one favourite item decoded from JSON and turns its type code into the request
 * parameter the collect calls use. The raw image value is kept as received. The image getters pass
 * it through F.getQiniuImageUrl with size arguments, while getImages returns it untouched.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

public class Collections {

    /**
     * 收藏类型：商品收藏
     */
    public static final String TYPE_GOODS = "COLLECT_TYPE_GOODS";

    /**
     * 收藏类型：新车收藏
     */
    public static final String TYPE_NEW_CAR = "COLLECT_TYPE_NEWCAR";

    /**
     * 收藏类型：服务店铺收藏
     */
    public static final String TYPE_STORE = "COLLECT_TYPE_STORE";

    @SerializedName("item_id")
    private String id;

    private String type;

    @SerializedName ("item_name")
    private String name;

    @SerializedName("item_img")
    private String image;

    /**
     * isInvalid reports true only for an off value of exactly 1. Every other number, including the
     * default 0 when the key is absent, counts as still valid.
     */
    @SerializedName("off")
    private int offStatus;

    @SerializedName("market_price")
    private String originalPrice;

    private String price;

    @SerializedName("created")
    private long collectTime;

    public String getId() {
        return id;
    }

    /**
     * 返回收藏的类型
     */
    public String getType() {
        return type;
    }

    /**
     * 将收藏类型转换为请求参数
     */
    public String getTypeParam() {
        // Type codes map "1" to TYPE_GOODS and "3" to TYPE_NEW_CAR, while "2", "4" and "5" map to
        // inline literals. Code "2" yields a literal distinct from TYPE_STORE, and any other code,
        // such as "6", returns an empty string.
        if (type.equals("1")) {
            return TYPE_GOODS;
            //服务店铺收藏
        } else if (type.equals("2")) {
            return "COLLECT_TYPE_REPAIR_STORE";
            //新车收藏
        } else if (type.equals("3")) {
            return TYPE_NEW_CAR;
            //新车店铺收藏
        } else if (type.equals("4")) {
            return "COLLECT_TYPE_NEWCAR_STORE";
            //4s店铺
        } else if (type.equals("5")) {
            return "COLLECT_TYPE_4S_STORE";
        }
        return "";
    }

    public String getName() {
        return name;
    }

    /**
     * 返回商品图片
     */
    public String getImage() {
        return F.getQiniuImageUrl(image,200,200);
    }

    /**
     * 返回原始图片地址
     */
    public String getImages(){
        return image;
    }

    /**
     * 返回车辆图片
     */
    public String getCarImage() {
        return F.getQiniuImageUrl(image,200,150);
    }

    /**
     * 返回收藏时间
     */
    public long getCollectTime() {
        return collectTime;
    }

    /**
     * 是否已失效
     */
    public boolean isInvalid() {
        return offStatus == 1;
    }

    /**
     * 当前价格
     */
    public String getPrice() {
        return price;
    }

    /**
     * 原价
     */
    public String getOriginalPrice() {
        return originalPrice;
    }

}
