/*
 * Insurance catalogue response: a list of categories read from "data", each holding items with
 * amount options and int flag arrays. Both nested types are plain holders with getters and setters
 * and no logic.
 */
package com.dornedor.aroundcar.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultCarInsuranceList extends Result {

    @SerializedName("data")
    private List<CarInsurance> insuranceList;

    public List<CarInsurance> getInsuranceList() {
        return insuranceList;
    }

    public void setInsuranceList(List<CarInsurance> insuranceList) {
        this.insuranceList = insuranceList;
    }

    /**
     * Non-static inner class, so building one in Java code needs an enclosing
     * ResultCarInsuranceList instance, as in outer.new CarInsuranceItem().
     */
    public class CarInsuranceItem {

        private String item;

        private String itemMsg;

        /**
         * Arrays are returned and stored by reference, so callers that edit them change this
         * item's data.
         */
        private String[] itemAmount;

        /**
         * isIop and blxType are int arrays here, whereas InsureOrderItem in
         * ResultCarInsureOrderList holds them as single Strings.
         */
        private int[] isIop;

        private int[] blxType;

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getItemMsg() {
            return itemMsg;
        }

        public void setItemMsg(String itemMsg) {
            this.itemMsg = itemMsg;
        }

        public String[] getItemAmount() {
            return itemAmount;
        }

        public void setItemAmount(String[] itemAmount) {
            this.itemAmount = itemAmount;
        }

        public int[] getIsIop() {
            return isIop;
        }

        public void setIsIop(int[] isIop) {
            this.isIop = isIop;
        }

        public int[] getBlxType() {
            return blxType;
        }

        public void setBlxType(int[] blxType) {
            this.blxType = blxType;
        }
    }

    /**
     * Also a non-static inner class; insItems stays null until set.
     */
    public class CarInsurance {

        private String insCate;

        private String insCateMsg;

        private List<CarInsuranceItem> insItems;

        public String getInsCate() {
            return insCate;
        }

        public void setInsCate(String insCate) {
            this.insCate = insCate;
        }

        public String getInsCateMsg() {
            return insCateMsg;
        }

        public void setInsCateMsg(String insCateMsg) {
            this.insCateMsg = insCateMsg;
        }

        public List<CarInsuranceItem> getInsItems() {
            return insItems;
        }

        public void setInsItems(List<CarInsuranceItem> insItems) {
            this.insItems = insItems;
        }
    }

}
