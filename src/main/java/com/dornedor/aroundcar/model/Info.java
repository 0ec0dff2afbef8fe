package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

/**
 * An article of the news and self-travel lists.
 */
public class Info {
    @SerializedName("article_id")
    private String articleId;
    private String title;
    private String content;
    private String img;

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The summary shown under the title.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The full image address of the raw image key.
     */
    public String getImg() {
        return F.getQiniuImageUrl(img);
    }

    public void setImg(String img) {
        this.img = img;
    }
}
