/*
 * Holds one new car listing filled by Gson, mapping short JSON keys onto descriptive fields for
 * brand, series, year, model, several prices, specs and feature values, plus image and colour
 * lists. Nearly every value stays a string. Numeric work happens only in getDiscount, which takes
 * market minus mall price, and getGoldFee, which gives gold as a fixed amount or as a percentage
 * of the deposit. The three gold-type constants are public and also read by MaintenanceNewGoods,
 * so changing them changes both fee calculations. Collection state is a single int that the
 * boolean helpers read and write.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.NumberParser;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewCar {
    /**
     * These codes are compared with useGoldType using string equals, so the server must send
     * exactly "0", "1" or "2". No branch tests GOLD_NOT_USE; that code simply falls through to a
     * fee of 0 in getGoldFee.
     */
    public static final String GOLD_NOT_USE = "0"; // 不使用金币
    public static final String GOLD_TYPE_NUM = "1"; //  按数值使用
    public static final String GOLD_TYPE_RATIO = "2"; // 按比例使用
    /**
     * The id field has no annotation, so Gson matches it by the key "id".
     */
    private String id;
    @SerializedName("pp")
    private String brand;
    @SerializedName("cx")
    private String series;
    @SerializedName("nf")
    private String manufactureYear;
    @SerializedName("xh")
    private String model;
    /**
     * All price fields are kept as raw strings. Only marketPrice and mallPrice are parsed, in
     * getDiscount; the prices from other sources are only stored.
     */
    @SerializedName("price_scj")
    private String marketPrice;
    @SerializedName("price_our")
    private String mallPrice;
    @SerializedName("price_yc")
    private String yiChePrice;
    @SerializedName("price_qczj")
    private String carHomePrice;
    @SerializedName("price_tpy")
    private String taiPingYangPrice;
    /**
     * The deposit is the base that getGoldFee applies the percentage to when gold is used by
     * ratio, rather than the mall price.
     */
    @SerializedName("price_dj")
    private String deposit;
    @SerializedName("im_do")
    private String importDomestic;
    @SerializedName("fdj")
    private String engine;
    @SerializedName("pl")
    private String outputVolume;
    @SerializedName("yh")
    private String oilConsumption;
    @SerializedName("bsx")
    private String transmission;
    /**
     * The field name LWH is kept in upper case, and its getter and setter reuse that spelling.
     */
    @SerializedName("ckg")
    private String LWH;
    @SerializedName("zj")
    private String wheelbase;
    @SerializedName("dh")
    private String navigation;
    @SerializedName("tc")
    private String skylight;
    @SerializedName("cswd")
    private String stability;
    @SerializedName("qykz")
    private String tractionControl;
    @SerializedName("scfz")
    private String brakeAssistant;
    @SerializedName("zdlfp")
    private String brakingForceDistribution;
    /**
     * The abs field has no annotation, so Gson fills it from the key "abs".
     */
    private String abs;
    @SerializedName("rjxcd")
    private String daylightDrivingLight;
    @SerializedName("zycz")
    private String seatMaterial;
    @SerializedName("yjqd")
    private String oneKeyStart;
    @SerializedName("gydd")
    private String inductionHeadlight;
    @SerializedName("gyys")
    private String sensingWipers;
    @SerializedName("ly")
    private String bluetooth;
    @SerializedName("qjbc")
    private String panoramicParking;
    @SerializedName("szm")
    private String sortLetters;
    /**
     * The getters return these lists unchanged. When the JSON omits the key they are null, not
     * empty.
     */
    private List<NewCarImages> images;
    private List<NewCarColor> colors;
    private String created;
    private String html;
    /**
     * The collectStatus value is read as collected only when it equals 1; setCollected writes only
     * 1 or 0.
     */
    @SerializedName("is_collect")
    private int collectStatus;
    /**
     * The getGoldType and getGoldValue fields describe gold earned by buying. No method in this
     * class computes anything from them.
     */
    @SerializedName("get_gold_type") // 购买本商品可获得多少金币
    private String getGoldType;
    @SerializedName("get_gold_value")
    private String getGoldValue;

    /**
     * The useGoldType field works together with useGoldValue to decide which branch getGoldFee
     * takes.
     */
    @SerializedName("use_gold_type") // 使用金币
    private String useGoldType;

    public String getUseGoldType() {
        return useGoldType;
    }

    public void setUseGoldType(String useGoldType) {
        this.useGoldType = useGoldType;
    }

    public String getUseGoldValue() {
        return useGoldValue;
    }

    public void setUseGoldValue(String useGoldValue) {
        this.useGoldValue = useGoldValue;
    }

    @SerializedName("use_gold_value")
    private String useGoldValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getManufactureYear() {
        return manufactureYear;
    }

    public void setManufactureYear(String manufactureYear) {
        this.manufactureYear = manufactureYear;
    }

    /**
     * Joins series and year with the year suffix; for example, series "A4L" and year "2016" give
     * "A4L 2016款". A null part shows as the text "null".
     */
    public String getBasicInfo() {
        return series + " " + manufactureYear + "款";
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getMallPrice() {
        return mallPrice;
    }

    public void setMallPrice(String mallPrice) {
        this.mallPrice = mallPrice;
    }

    public String getYiChePrice() {
        return yiChePrice;
    }

    public void setYiChePrice(String yiChePrice) {
        this.yiChePrice = yiChePrice;
    }

    public String getCarHomePrice() {
        return carHomePrice;
    }

    public void setCarHomePrice(String carHomePrice) {
        this.carHomePrice = carHomePrice;
    }

    public String getTaiPingYangPrice() {
        return taiPingYangPrice;
    }

    public void setTaiPingYangPrice(String taiPingYangPrice) {
        this.taiPingYangPrice = taiPingYangPrice;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getImportDomestic() {
        return importDomestic;
    }

    public void setImportDomestic(String importDomestic) {
        this.importDomestic = importDomestic;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getOutputVolume() {
        return outputVolume;
    }

    public void setOutputVolume(String outputVolume) {
        this.outputVolume = outputVolume;
    }

    public String getOilConsumption() {
        return oilConsumption;
    }

    public void setOilConsumption(String oilConsumption) {
        this.oilConsumption = oilConsumption;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getLWH() {
        return LWH;
    }

    public void setLWH(String LWH) {
        this.LWH = LWH;
    }

    public String getWheelbase() {
        return wheelbase;
    }

    public void setWheelbase(String wheelbase) {
        this.wheelbase = wheelbase;
    }

    public String getNavigation() {
        return navigation;
    }

    public void setNavigation(String navigation) {
        this.navigation = navigation;
    }

    public String getSkylight() {
        return skylight;
    }

    public void setSkylight(String skylight) {
        this.skylight = skylight;
    }

    public String getStability() {
        return stability;
    }

    public void setStability(String stability) {
        this.stability = stability;
    }

    public String getTractionControl() {
        return tractionControl;
    }

    public void setTractionControl(String tractionControl) {
        this.tractionControl = tractionControl;
    }

    public String getBrakeAssistant() {
        return brakeAssistant;
    }

    public void setBrakeAssistant(String brakeAssistant) {
        this.brakeAssistant = brakeAssistant;
    }

    public String getBrakingForceDistribution() {
        return brakingForceDistribution;
    }

    public void setBrakingForceDistribution(String brakingForceDistribution) {
        this.brakingForceDistribution = brakingForceDistribution;
    }

    public String getAbs() {
        return abs;
    }

    public void setAbs(String abs) {
        this.abs = abs;
    }

    public String getDaylightDrivingLight() {
        return daylightDrivingLight;
    }

    public void setDaylightDrivingLight(String daylightDrivingLight) {
        this.daylightDrivingLight = daylightDrivingLight;
    }

    public String getSeatMaterial() {
        return seatMaterial;
    }

    public void setSeatMaterial(String seatMaterial) {
        this.seatMaterial = seatMaterial;
    }

    public String getOneKeyStart() {
        return oneKeyStart;
    }

    public void setOneKeyStart(String oneKeyStart) {
        this.oneKeyStart = oneKeyStart;
    }

    public String getInductionHeadlight() {
        return inductionHeadlight;
    }

    public void setInductionHeadlight(String inductionHeadlight) {
        this.inductionHeadlight = inductionHeadlight;
    }

    public String getSensingWipers() {
        return sensingWipers;
    }

    public void setSensingWipers(String sensingWipers) {
        this.sensingWipers = sensingWipers;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getPanoramicParking() {
        return panoramicParking;
    }

    public void setPanoramicParking(String panoramicParking) {
        this.panoramicParking = panoramicParking;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public List<NewCarImages> getImages() {
        return images;
    }

    public void setImages(List<NewCarImages> images) {
        this.images = images;
    }

    public List<NewCarColor> getColors() {
        return colors;
    }

    public void setColors(List<NewCarColor> colors) {
        this.colors = colors;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    /**
     * Extends getBasicInfo with the model after a space, e.g. "A4L 2016款 35TFSI".
     */
    public String getNewCarSummary() {
        return getBasicInfo() + " " + model;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    /**
     * Stores the flag as 1 for true and 0 for false, so isCollected reads it back consistently.
     */
    public void setCollected(boolean isCollected) {
        this.collectStatus = isCollected ? 1 : 0;
    }

    /**
     * Any value other than exactly 1, such as 2 or -1, reads as not collected.
     */
    public boolean isCollected() {
        return collectStatus == 1;
    }

    /**
     * This inner class is not static. Both getters pass the raw img through F.getQiniuImageUrl,
     * and getThumbnail also passes the fixed arguments 200 and 150.
     */
    public class NewCarImages {
        private String img;

        public String getImg() {
            return F.getQiniuImageUrl(img);
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getThumbnail() {
            return F.getQiniuImageUrl(img, 200, 150);
        }
    }

    /**
     * The inner colour entry keeps colorRgb as the raw string from JSON; nothing here parses or
     * checks it.
     */
    public class NewCarColor {
        private String id;
        @SerializedName("color_name")
        private String colorName;
        @SerializedName("color_rgb")
        private String colorRgb;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getColorName() {
            return colorName;
        }

        public void setColorName(String colorName) {
            this.colorName = colorName;
        }

        public String getColorRgb() {
            return colorRgb;
        }

        public void setColorRgb(String colorRgb) {
            this.colorRgb = colorRgb;
        }
    }

    /**
     * The getter name repeats "get" because the field itself is named getGoldType; the same holds
     * for getGetGoldValue.
     */
    public String getGetGoldType() {
        return getGoldType;
    }

    public void setGetGoldType(String getGoldType) {
        this.getGoldType = getGoldType;
    }

    public String getGetGoldValue() {
        return getGoldValue;
    }

    public void setGetGoldValue(String getGoldValue) {
        this.getGoldValue = getGoldValue;
    }

    /**
     * Subtracts mall price from market price using Arith and formats the result with
     * Arith.convert2Price. For example, "150000" and "142000" give the formatted form of 8000.
     */
    public String getDiscount() {
        return Arith.convert2Price(Arith.sub(NumberParser.parseDouble(marketPrice), NumberParser.parseDouble(mallPrice)));
    }

    /**
     * Same selection as MaintenanceNewGoods.getGoldFee, but the ratio branch uses deposit instead
     * of a unit price. With use type "2", value "5" and deposit "2000", the fee is 5 / 100 × 2000
     * = 100.0.
     */
    public double getGoldFee() {
        double fee = 0;
        if (NewCar.GOLD_TYPE_NUM.equals(useGoldType)) {
            fee = NumberParser.parseDouble(useGoldValue);
        } else if (NewCar.GOLD_TYPE_RATIO.equals(useGoldType)) {
            fee = NumberParser.parseDouble(useGoldValue) / 100 * NumberParser.parseDouble(deposit);
        }
        return fee;
    }
}
