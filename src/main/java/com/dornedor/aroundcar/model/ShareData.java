package com.dornedor.aroundcar.model;

/**
 * What to share: sent by the server and by the web pages' "goToShareEnv" call, so the keys keep
 * the pages' names.
 */
public class ShareData {
    private String title;
    private String link;
    private String desc;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
