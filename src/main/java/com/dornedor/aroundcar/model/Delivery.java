package com.dornedor.aroundcar.model;

import java.util.List;

/**
 * An express parcel as the Juhe express query answers it: its company, number, state and the
 * record of its way.
 */
public class Delivery {
    private String company;
    private String com;
    private String no;
    /**
     * "1" when the parcel has been signed for.
     */
    private String status;
    private List<Record> list;

    public String getCom() {
        return com;
    }

    public void setCom(String com) {
        this.com = com;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isFinished() {
        return "1".equals(status);
    }

    public List<Record> getList() {
        return list;
    }

    /**
     * One step of the way: "yyyy-MM-dd HH:mm:ss" and what happened.
     */
    public static class Record {
        private String datetime;
        private String remark;

        public String getDatetime() {
            return datetime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
