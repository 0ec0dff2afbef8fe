/*
 * Insurance order list response: data holds order details, and each detail carries its insured
 * items. Both nested types are static and Serializable, so they can be created without a list
 * instance and written through Java serialization. Every value, including prices, counts, flags
 * and times, is kept as a String and returned unchanged, so callers must parse and validate values
 * themselves.
 */
package com.dornedor.aroundcar.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultCarInsureOrderList extends Result {

    /**
     * Stays null until set or filled from the response.
     */
    private List<InsureOrderDetail> data;

    public List<InsureOrderDetail> getData() {
        return data;
    }

    public void setData(List<InsureOrderDetail> data) {
        this.data = data;
    }

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or
     * renaming fields makes earlier serialized forms unreadable.
     */
    public static class InsureOrderItem implements Serializable{

        private String id;

        private String insItemId;

        private String orderId;

        private String insItem;

        private String insCate;

        private String insCateMsg;

        private String insItemMsg;

        /**
         * insAmount and insItemFee are Strings, so a blank or non-numeric value passes through
         * untouched, and callers that parse it must handle NumberFormatException.
         */
        private String insAmount;

        private String insItemFee;

        /**
         * blxType and isIop are single Strings here, while CarInsuranceItem in
         * ResultCarInsuranceList holds int arrays under the same names, so values cannot be copied
         * across without conversion.
         */
        private String blxType;

        /**
         * iopFee is a separate String beside insItemFee; nothing here adds them together, so
         * callers compute any total that includes it.
         */
        private String iopFee;

        private String isIop;

        /**
         * created and updated are stored as given, with no date parsing or format check.
         */
        private String created;

        private String updated;

        /**
         * Without this constructor, new InsureOrderItem() would not compile, because declaring the
         * two-argument constructor removes Java's implicit no-argument one.
         */
        public InsureOrderItem() {
        }

        /**
         * Sets only the fee and the message; every other field, ids and category included, stays
         * null.
         */
        public InsureOrderItem(String insItemFee, String insItemMsg) {
            this.insItemFee = insItemFee;
            this.insItemMsg = insItemMsg;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInsItemId() {
            return insItemId;
        }

        public void setInsItemId(String insItemId) {
            this.insItemId = insItemId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getInsItem() {
            return insItem;
        }

        public void setInsItem(String insItem) {
            this.insItem = insItem;
        }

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

        public String getInsItemMsg() {
            return insItemMsg;
        }

        public void setInsItemMsg(String insItemMsg) {
            this.insItemMsg = insItemMsg;
        }

        public String getInsAmount() {
            return insAmount;
        }

        public void setInsAmount(String insAmount) {
            this.insAmount = insAmount;
        }

        public String getInsItemFee() {
            return insItemFee;
        }

        public void setInsItemFee(String insItemFee) {
            this.insItemFee = insItemFee;
        }

        public String getBlxType() {
            return blxType;
        }

        public void setBlxType(String blxType) {
            this.blxType = blxType;
        }

        public String getIopFee() {
            return iopFee;
        }

        public void setIopFee(String iopFee) {
            this.iopFee = iopFee;
        }

        public String getIsIop() {
            return isIop;
        }

        public void setIsIop(String isIop) {
            this.isIop = isIop;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getUpdated() {
            return updated;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }
    }

    /**
     * Also static and Serializable with no declared serialVersionUID. Serializing a detail also
     * writes its items list, which works because InsureOrderItem is Serializable too.
     */
    public static class InsureOrderDetail implements Serializable{

        private String id;

        private String orderNo;

        private String comId;

        private String comName;

        private String uid;

        private String mobile;

        private String realName;

        private String addrId;

        /**
         * unClaimTimes and claimTimes are Strings, so ordering or arithmetic needs parsing first;
         * as text, "10" sorts before "9".
         */
        private String unClaimTimes;

        private String claimTimes;

        /**
         * isNewCar is a String, not a boolean, so checks must compare its text.
         */
        private String isNewCar;

        private String carNo;

        private String carBrand;

        private String carPL;

        private String carPrice;

        private String carSeat;

        private String carCity;

        private String carType;

        /**
         * insPrice and insDiscountPrice are separate Strings and no discount is computed here; for
         * example, callers must parse "1200" and "1000" to get their difference.
         */
        private String insPrice;

        private String insDiscountPrice;

        private String source;

        /**
         * This status is a String on each detail and is unrelated to the int status that the
         * enclosing response inherits from Result, which isSuccess checks.
         */
        private String status;

        /**
         * subTime, fixTime and payTime are raw Strings; a missing payTime stays null.
         */
        private String subTime;

        private String fixTime;

        private String payTime;

        /**
         * comLogo is returned as stored, without the F.getQiniuImageUrl step that ShowOrderGoods
         * and User apply to their image keys.
         */
        private String comLogo;

        /**
         * Starts as an empty ArrayList, so a detail made with the constructor returns an empty
         * list, not null, until setItems replaces it.
         */
        private List<InsureOrderItem> items = new ArrayList<>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getComId() {
            return comId;
        }

        public void setComId(String comId) {
            this.comId = comId;
        }

        public String getComName() {
            return comName;
        }

        public void setComName(String comName) {
            this.comName = comName;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getAddrId() {
            return addrId;
        }

        public void setAddrId(String addrId) {
            this.addrId = addrId;
        }

        public String getUnClaimTimes() {
            return unClaimTimes;
        }

        public void setUnClaimTimes(String unClaimTimes) {
            this.unClaimTimes = unClaimTimes;
        }

        public String getClaimTimes() {
            return claimTimes;
        }

        public void setClaimTimes(String claimTimes) {
            this.claimTimes = claimTimes;
        }

        public String getIsNewCar() {
            return isNewCar;
        }

        public void setIsNewCar(String isNewCar) {
            this.isNewCar = isNewCar;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public String getCarBrand() {
            return carBrand;
        }

        public void setCarBrand(String carBrand) {
            this.carBrand = carBrand;
        }

        public String getCarPL() {
            return carPL;
        }

        public void setCarPL(String carPL) {
            this.carPL = carPL;
        }

        public String getCarPrice() {
            return carPrice;
        }

        public void setCarPrice(String carPrice) {
            this.carPrice = carPrice;
        }

        public String getCarSeat() {
            return carSeat;
        }

        public void setCarSeat(String carSeat) {
            this.carSeat = carSeat;
        }

        public String getCarCity() {
            return carCity;
        }

        public void setCarCity(String carCity) {
            this.carCity = carCity;
        }

        public String getCarType() {
            return carType;
        }

        public void setCarType(String carType) {
            this.carType = carType;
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

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSubTime() {
            return subTime;
        }

        public void setSubTime(String subTime) {
            this.subTime = subTime;
        }

        public String getFixTime() {
            return fixTime;
        }

        public void setFixTime(String fixTime) {
            this.fixTime = fixTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getComLogo() {
            return comLogo;
        }

        public void setComLogo(String comLogo) {
            this.comLogo = comLogo;
        }

        /**
         * Returns the live list, so adding to it changes this detail directly.
         */
        public List<InsureOrderItem> getItems() {
            return items;
        }

        /**
         * Replaces the list reference without copying; passing null makes getItems return null.
         */
        public void setItems(List<InsureOrderItem> items) {
            this.items = items;
        }
    }

}
