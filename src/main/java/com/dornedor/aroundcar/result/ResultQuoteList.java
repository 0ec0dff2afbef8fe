/*
 * Extends Result with data, a list of QuoteResultCom entries that forms a three-level tree. Each
 * QuoteResultCom carries company fields, price totals and a quoteDetail list of CarInsuranceCate,
 * and each CarInsuranceCate holds an insItems list of CarInsuranceItem. The three nested types are
 * non-static inner classes, so each instance belongs to an enclosing ResultQuoteList. Prices and
 * amounts are all stored as strings, so callers must parse them before doing arithmetic.
 */
package com.dornedor.aroundcar.result;

import java.io.Serializable;
import java.util.List;

public class ResultQuoteList extends Result {
    private List<QuoteResultCom> data;

    public List<QuoteResultCom> getData() {
        return data;
    }

    public void setData(List<QuoteResultCom> data) {
        this.data = data;
    }

    /**
     * The leaf of the tree: one entry in a CarInsuranceCate's insItems list, with every field,
     * including the prices and isIop, held as a string.
     */
    public class CarInsuranceItem implements Serializable {
        /**
         * 保险大项id
         */

        private String item;
        private String itemMsg;

        private String blxType;

        /**
         * isIop is a string, not a boolean, so any check on it must compare text and first allow
         * for null.
         */
        private String isIop;
        /**
         * itemPrice and iopPrice are text; adding them with + joins the strings instead of summing
         * the numbers, so parse them first.
         */
        private String itemPrice;
        private String iopPrice;
        private String itemAmount;

        public String getItem() {
            return item;
        }

        public String getItemMsg() {
            return itemMsg;
        }

        public void setItemMsg(String itemMsg) {
            this.itemMsg = itemMsg;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getBlxType() {
            return blxType;
        }

        public void setBlxType(String blxType) {
            this.blxType = blxType;
        }

        public String getIsIop() {
            return isIop;
        }

        public void setIsIop(String isIop) {
            this.isIop = isIop;
        }

        public String getItemPrice() {
            return itemPrice;
        }

        public void setItemPrice(String itemPrice) {
            this.itemPrice = itemPrice;
        }

        public String getIopPrice() {
            return iopPrice;
        }

        public void setIopPrice(String iopPrice) {
            this.iopPrice = iopPrice;
        }

        public String getItemAmount() {
            return itemAmount;
        }

        public void setItemAmount(String itemAmount) {
            this.itemAmount = itemAmount;
        }
    }

    /**
     * The middle level of the tree: it groups CarInsuranceItem entries under one category,
     * described by insCate and insCateMsg.
     */
    public class CarInsuranceCate implements Serializable {
        private String insCateMsg;
        private String insCate;
        /**
         * Null until it is assigned, so callers walking the tree need a null check here.
         */
        private List<CarInsuranceItem> insItems;

        public String getInsCate() {
            return insCate;
        }

        public void setInsCate(String insCate) {
            this.insCate = insCate;
        }

        public List<CarInsuranceItem> getInsItems() {
            return insItems;
        }

        public void setInsItems(List<CarInsuranceItem> insItems) {
            this.insItems = insItems;
        }

        public String getInsCateMsg() {
            return insCateMsg;
        }

        public void setInsCateMsg(String insCateMsg) {
            this.insCateMsg = insCateMsg;
        }
    }

    /**
     * The top level of the tree: one entry of data, where comId is the only int field and every
     * price total is a string.
     */
    public class QuoteResultCom implements Serializable {
        private int comId;
        private String comName;
        private String comLogo;

        /**
         * These totals are stored as received and are never computed from quoteDetail in this
         * class, so changing one side alone can make them disagree.
         */
        private String iopPriceCount;
        private String insPrice;
        private String insDiscountPrice;

        /**
         * Links to the middle level; each CarInsuranceCate in this list holds its own insItems.
         */
        private List<CarInsuranceCate> quoteDetail;

        public int getComId() {
            return comId;
        }

        public void setComId(int comId) {
            this.comId = comId;
        }

        public String getComName() {
            return comName;
        }

        public void setComName(String comName) {
            this.comName = comName;
        }

        public List<CarInsuranceCate> getQuoteDetail() {
            return quoteDetail;
        }

        public void setQuoteDetail(List<CarInsuranceCate> quoteDetail) {
            this.quoteDetail = quoteDetail;
        }

        public String getComLogo() {
            return comLogo;
        }

        public void setComLogo(String comLogo) {
            this.comLogo = comLogo;
        }

        public String getIopPriceCount() {
            return iopPriceCount;
        }

        public void setIopPriceCount(String iopPriceCount) {
            this.iopPriceCount = iopPriceCount;
        }

        public String getInsPrice() {
            return insPrice;
        }

        public void setInsPrice(String insPrice) {
            this.insPrice = insPrice;
        }

        public String getInsDiscountPrice() {
            return insDiscountPrice;
        }

        public void setInsDiscountPrice(String insDiscountPrice) {
            this.insDiscountPrice = insDiscountPrice;
        }
    }
}
