/*
 * One city's rules for a traffic-violation query: whether the engine number, frame number and
 * registration certificate are required, and how many trailing digits of each to ask for. The
 * isXNecessary methods compare the flag with "1". The hint methods build the input prompt, where
 * "0" means the full number and any other value is a digit count. All of these call equals on the
 * field, so the fields must be non-null when they run.
 */
package com.dornedor.aroundcar.model;

import com.google.gson.annotations.SerializedName;

public class PeccancyCity {
    @SerializedName("city_name")
    private String cityName;       // 城市名
    @SerializedName("city_code")
    private String cityCode;
    private String abbr;           // 城市缩写（标识）
    @SerializedName("engineno")
    private String engineNo;       // 发动机号，0为全查，其它为发动机号尾数查询
    private String engine;         // 0：不需要发动机，1：需要
    @SerializedName("classno")
    private String classNo;        // 车架号，0为全查，其它为车架号尾数查询
    private String classa;         // 0：不需要车架号，1：需要
    @SerializedName("registno")
    private String registNo;       // 登记证，0为全查，其它为登记证尾数查询
    private String regist;         // 0：不需要登记证，1：需要

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getClassa() {
        return classa;
    }

    public void setClassa(String classa) {
        this.classa = classa;
    }

    public String getClassNo() {
        return classNo;
    }

    public void setClassNo(String classNo) {
        this.classNo = classNo;
    }

    public String getRegist() {
        return regist;
    }

    public void setRegist(String regist) {
        this.regist = regist;
    }

    public String getRegistNo() {
        return registNo;
    }

    public void setRegistNo(String registNo) {
        this.registNo = registNo;
    }

    public boolean isEngineNoNecessary() {
        return engine.equals("1");
    }

    /**
     * For example engineNo "6" gives "输入发动机号后面6位", while "0" asks for the full number.
     */
    public String hintEngineNo() {
        return engineNo.equals("0") ? "输入完整发动机号" : "输入发动机号后面" + engineNo + "位";
    }

    public boolean isClassNoNecessary() {
        return classa.equals("1");
    }

    /**
     * Same rule as the engine hint: for example classNo "4" gives "输入车架号后面4位".
     */
    public String hintClassNo() {
        return classNo.equals("0") ? "输入完整车架号" : "输入车架号后面" + classNo + "位";
    }

    public boolean isRegistNoNecessary() {
        return regist.equals("1");
    }

    /**
     * Same rule for the certificate number: for example registNo "0" gives "输入证书编号"-style
     * full-number text.
     */
    public String hintRegistNo() {
        return registNo.equals("0") ? "输入完整证书编号" : "输入证书编号后面" + registNo + "位";
    }
}
