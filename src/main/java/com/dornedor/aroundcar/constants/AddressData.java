/*
 * Holds a fixed address tree as three arrays indexed in step. A province index picks its row of
 * cities, and the province and city indices together pick a row of districts.
 */
package com.dornedor.aroundcar.constants;

/**
 * Province, city and district names for AreaPickDialog, in parallel arrays: CITIES[p] are the
 * cities of PROVINCES[p], DISTRICTS[p][c] the districts of CITIES[p][c].
 */
public class AddressData {

    public static final String[] PROVINCES = {"江苏省", "上海市", "浙江省", "北京市", "广东省"};

    public static final String[][] CITIES = {
            {"南京市", "苏州市", "无锡市", "常州市"},
            {"上海市"},
            {"杭州市", "宁波市"},
            {"北京市"},
            {"广州市", "深圳市"}
    };

    /**
     * Adding a province means adding a row to all three arrays at the same index. Example:
     * PROVINCES[2] is 浙江省, CITIES[2][1] is 宁波市, and DISTRICTS[2][1][0] is 海曙区.
     */
    public static final String[][][] DISTRICTS = {
            {
                    {"玄武区", "秦淮区", "建邺区", "鼓楼区", "栖霞区", "雨花台区", "江宁区"},
                    {"姑苏区", "虎丘区", "吴中区", "相城区", "吴江区", "昆山市", "常熟市"},
                    {"梁溪区", "锡山区", "惠山区", "滨湖区", "新吴区", "江阴市"},
                    {"天宁区", "钟楼区", "新北区", "武进区", "金坛区", "溧阳市"}
            },
            {
                    {"黄浦区", "徐汇区", "长宁区", "静安区", "普陀区", "虹口区", "杨浦区", "浦东新区"}
            },
            {
                    {"上城区", "拱墅区", "西湖区", "滨江区", "萧山区", "余杭区"},
                    {"海曙区", "江北区", "北仑区", "镇海区", "鄞州区"}
            },
            {
                    {"东城区", "西城区", "朝阳区", "丰台区", "海淀区", "通州区"}
            },
            {
                    {"越秀区", "海珠区", "荔湾区", "天河区", "白云区", "番禺区"},
                    {"罗湖区", "福田区", "南山区", "宝安区", "龙岗区"}
            }
    };
}
