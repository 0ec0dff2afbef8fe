/*
 * Serializable bundle of what a car insurance form collects, from the purchase city, price, car
 * type and seat count to the owner, plate and claim counts. The first six fields are public and
 * also have getters and setters; the rest are private. The new-car flag is kept as an int, with
 * both int and boolean setters.
 */
package com.dornedor.aroundcar.model;

import java.io.Serializable;

public class CarInsuranceModel implements Serializable{
    public String carTypeName;
    public String sitNumName;
    public String buyCity;//购买城市
    public double carPrice;//新车购置价
    public String carType;//车型
    public String sitNum;//座位数
    private String realName;//车主姓名
    private String mobile;//车主电话
    private String carBrand;//品牌型号
    private String carPL;//排量
    private String addrId;//邮寄地址
    private int claimTimes;//已定赔次数
    private int unClaimTimes;//未定赔次数
    private String carNo;//车牌号码
    /**
     * Defaults to 1, so a fresh model counts as a new car until a setter changes it.
     */
    private int isNewCar = 1;//是否新车

    public int getIsNewCar() {
        return isNewCar;
    }

    /**
     * Stores any int as given, but isNewCar() is true only for exactly 1, so 2 or -1 read as
     * false.
     */
    public void setIsNewCar(int isNewCar) {
        this.isNewCar = isNewCar;
    }

    public void setIsNewCar(boolean isNewCar) {
        this.isNewCar =  isNewCar ? 1 : 0;
    }

    /**
     * Reads the same int field, so the result always matches getIsNewCar() == 1.
     */
    public boolean isNewCar() {
        return isNewCar == 1;
    }

    public String getBuyCity() {
        return buyCity;
    }

    public void setBuyCity(String buyCity) {
        this.buyCity = buyCity;
    }

    public double getCarPrice() {
        return carPrice;
    }

    public void setCarPrice(double carPrice) {
        this.carPrice = carPrice;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getSitNum() {
        return sitNum;
    }

    public void setSitNum(String sitNum) {
        this.sitNum = sitNum;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getSitNumName() {
        return sitNumName;
    }

    public void setSitNumName(String sitNumName) {
        this.sitNumName = sitNumName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public int getClaimTimes() {
        return claimTimes;
    }

    public void setClaimTimes(int claimTimes) {
        this.claimTimes = claimTimes;
    }

    public int getUnClaimTimes() {
        return unClaimTimes;
    }

    public void setUnClaimTimes(int unClaimTimes) {
        this.unClaimTimes = unClaimTimes;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }
}
