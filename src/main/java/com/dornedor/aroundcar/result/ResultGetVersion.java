/*
 * Server answer whose data field holds a single Version, which getData returns and setData
 * replaces.
 */
package com.dornedor.aroundcar.result;

import com.dornedor.aroundcar.model.Version;

public class ResultGetVersion extends Result {

    private Version data;

    public Version getData() {
        return data;
    }

    public void setData(Version data) {
        this.data = data;
    }
}
