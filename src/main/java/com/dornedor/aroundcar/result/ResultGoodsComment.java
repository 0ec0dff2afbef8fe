/*
 * Server answer whose data field holds the goods comments, returned by getCommentList.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.Comment;

import java.util.List;

public class ResultGoodsComment extends Result {

    private List<Comment> data;

    public List<Comment> getCommentList() {
        return data;
    }
}
