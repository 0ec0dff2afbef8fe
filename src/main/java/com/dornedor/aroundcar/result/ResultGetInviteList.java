/*
 * Server answer whose data field holds a list of invites, which getData returns and setData
 * replaces.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.Invite;

import java.util.List;

public class ResultGetInviteList extends Result {

    private List<Invite> data;

    public List<Invite> getData() {
        return data;
    }

    public void setData(List<Invite> data) {
        this.data = data;
    }
}
