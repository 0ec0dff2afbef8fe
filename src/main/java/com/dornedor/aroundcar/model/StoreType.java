/*
 * Maps three store kinds to a display name, a server type code and a numeric string value, and
 * looks up that value from a type code.
 */
package com.dornedor.aroundcar.model;

public enum StoreType {
    MAINTENANCE_SHOP("养护店", "REPAIR_STORE", "2"),
    SSSS_SHOP("4S保养门店", "SSSS_STORE", "5"),
    NEW_CAR_SHOP("提车店", "NEWCAR_STORE", "4");
    private String typeName;
    private String type;
    private String typeValue;

    private StoreType(String typeName, String type, String typeValue) {
        this.typeName = typeName;
        this.type = type;
        this.typeValue = typeValue;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getType() {
        return type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    // 未匹配到类型时默认返回养护店的 typeValue
    public static String getTypeValueByType(String type) {
        for (StoreType storeType : StoreType.values()) {
            if (storeType.getType().equals(type))
                return storeType.getTypeValue();
        }
        return MAINTENANCE_SHOP.getTypeValue();
    }

}
