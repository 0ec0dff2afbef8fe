/*
 * Holds one insurer's quote: id, logo, name, the price figures as strings, and the per-category
 * quote detail list; it declares no accessors.
 */
package com.dornedor.aroundcar.model;

import java.util.List;

public class QuoteResultCom {
    private int comId;                      // 报价保险公司编号
    private String comLogo;                 // 保险公司Logo
    private String comName;                 // 保险公司名称
    private String iopPriceCount;                 // 报价保险总费用
    private String insPrice;                // 保险费用
    private String insDiscountPrice;        // 保险折扣费用
    private List<CarInsuranceCate> quoteDetail;

}
