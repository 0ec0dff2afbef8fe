/*
 * Holds one insurance category, with its title and its list of items. Each CarInsuranceItem pairs
 * arrays that arrive with the item with fields marked as custom, which the app sets itself. All
 * members are plain getters and setters apart from isQZX.
 */
package com.dornedor.aroundcar.model;

import java.util.List;

public class CarInsuranceCate {
    private String insCate;  // 保险分类标识，QZX为交强险
    private String insCateMsg; // 分类标题
    private List<CarInsuranceItem> insItems; // 分类项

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

    /**
     * Returns the list object itself, which is null until it is set.
     */
    public List<CarInsuranceItem> getInsItems() {
        return insItems;
    }

    public void setInsItems(List<CarInsuranceItem> insItems) {
        this.insItems = insItems;
    }

    public boolean isQZX(){//是否交强险
        // Calls equals on insCate, so insCate must be set first; only the exact, case-sensitive
        // string "QZX" returns true.
        return insCate.equals("QZX");
    }

    public static class CarInsuranceItem {
        private String item;  //险种标识
        private String itemMsg; //险种标题
        /**
         * isIop, itemAmount and blxType are stored and returned as the same array objects, so
         * changing an element through a getter changes this item.
         */
        private int[] isIop;
        private String[] itemAmount;  // 投保/不投保文案
        private int[] blxType;
        //以下为自定义属性
        private int iopType = 0;
        /**
         * The custom fields start as iopType 0 with both flags false; selBlxType and amountNum
         * default to 0 and itemContent to null until they are set.
         */
        private boolean hasForcibly = false;
        private boolean hasInsurance = false;
        private int selBlxType;
        private int amountNum;	// 将需要显示的方案数量使用该字段记录
        private String itemContent;	// 适合各种未投保情况时的描述文案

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

        public int[] getIsIop() {
            return isIop;
        }

        public void setIsIop(int[] isIop) {
            this.isIop = isIop;
        }

        public String[] getItemAmount() {
            return itemAmount;
        }

        public void setItemAmount(String[] itemAmount) {
            this.itemAmount = itemAmount;
        }

        public int[] getBlxType() {
            return blxType;
        }

        public void setBlxType(int[] blxType) {
            this.blxType = blxType;
        }

        public int getIopType() {
            return iopType;
        }

        public void setIopType(int iopType) {
            this.iopType = iopType;
        }

        public boolean isHasForcibly() {
            return hasForcibly;
        }

        public void setHasForcibly(boolean hasForcibly) {
            this.hasForcibly = hasForcibly;
        }

        public boolean isHasInsurance() {
            return hasInsurance;
        }

        public void setHasInsurance(boolean hasInsurance) {
            this.hasInsurance = hasInsurance;
        }

        public int getSelBlxType() {
            return selBlxType;
        }

        public void setSelBlxType(int selBlxType) {
            this.selBlxType = selBlxType;
        }

        public int getAmountNum() {
            return amountNum;
        }

        public void setAmountNum(int amountNum) {
            this.amountNum = amountNum;
        }

        public String getItemContent() {
            return itemContent;
        }

        public void setItemContent(String itemContent) {
            this.itemContent = itemContent;
        }
    }

}
