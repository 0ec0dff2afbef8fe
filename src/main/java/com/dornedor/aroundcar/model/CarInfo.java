/*
 * Car record whose fields Gson reads from short JSON keys. getCarName joins brand, type and year
 * with spaces and ends with 款, getCarDetail appends the module straight after 款, and getImage
 * returns the F result for 200 by 150.
 */
package com.dornedor.aroundcar.model;

import com.dornedor.aroundcar.F;
import com.google.gson.annotations.SerializedName;

public class CarInfo {
	@SerializedName("id")
	private String carId;
	@SerializedName("cx")
	private String carType;
	@SerializedName("pp")
	private String brand;
	@SerializedName("xh")
	private String module;
	@SerializedName("nf")
	private String year;
	@SerializedName("img")
	private String image;

	public String getCarId() {
		return carId;
	}

	public String getCarName() {
		return this.brand + " " + carType + " " + year + "款";
	}

	public String getCarDetail() {
		return this.brand + " " + carType + " " + year + "款" + module;
	}

	public String getCarModule() {
		return this.module;
	}

	public String getImage() {
		return F.getQiniuImageUrl(image, 200, 150);
	}
}
