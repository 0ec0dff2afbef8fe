/*
 * Checks model and result rules without a server. Gson builds the objects from JSON with the
 * server's field names, and parcelled passes a Parcelable through a Parcel and back. The tests
 * cover OwnCar and User updates, gold fees, discounts and totals of goods, counting of maintenance
 * items, index letters of city names, exact decimal arithmetic, and the success flags of the juhe
 * express answer.
 */
package com.dornedor.aroundcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornedor.aroundcar.model.City;
import com.dornedor.aroundcar.model.InsuranceCity;
import com.dornedor.aroundcar.model.MaintenanceNewGoods;
import com.dornedor.aroundcar.model.MaintenanceP1;
import com.dornedor.aroundcar.model.NewCar;
import com.dornedor.aroundcar.model.OwnCar;
import com.dornedor.aroundcar.model.User;
import com.dornedor.aroundcar.result.JhResultDelivery;
import com.dornedor.common.util.Arith;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules in the models and results that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    private static final Gson GSON = new Gson();

    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T parcelled(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void ownCarIsSetUpByItsBrandAndUpdateCopiesTheWholeCar() {
        OwnCar car = new OwnCar();
        assertFalse(car.isSetUp());
        assertEquals("请选择您的车型", car.getCarTypeDesc());
        assertEquals("", car.getBrandImg());

        OwnCar picked = GSON.fromJson("{\"car_id\":\"7\",\"pp\":\"大众\",\"cx\":\"朗逸\",\"pl\":\"1.6L\","
                + "\"nf\":\"2015\",\"def\":\"1\"}", OwnCar.class);
        // update copies every field of picked, including the default flag from "def":"1". The
        // description joins the four values with single spaces and is the same after a parcel
        // round trip.
        car.update(picked);
        assertTrue(car.isSetUp());
        assertTrue(car.isDefault());
        assertEquals("7", car.getCarId());
        assertEquals("大众 朗逸 1.6L 2015", car.getCarTypeDesc());
        assertEquals("大众 朗逸 1.6L 2015", parcelled(car, OwnCar.CREATOR).getCarTypeDesc());
    }

    @Test
    public void userUpdateKeepsTheImPasswordAndFillsAMissingCar() {
        User user = GSON.fromJson("{\"user_name\":\"老王\",\"im_password\":\"secret\"}", User.class);
        User fresh = GSON.fromJson("{\"user_name\":\"小王\",\"access_token\":\"t\",\"isLogin\":true,"
                + "\"im_user_name\":\"im-1\",\"im_password\":\"other\"}", User.class);

        // update takes the name, IM name and login flag from fresh but keeps the old IM password.
        // The missing car becomes a car that is not set up, not null.
        user.update(fresh);
        assertEquals("小王", user.getUserName());
        assertEquals("im-1", user.getImName());
        assertEquals("secret", user.getImPwd());
        assertTrue(user.isLogin());
        assertFalse(user.getCars().isSetUp());
    }

    @Test
    public void goldFeesDiscountsAndTotalsAreSummedFromThePrices() {
        NewCar car = new NewCar();
        car.setDeposit("2000");
        car.setMarketPrice("150000");
        car.setMallPrice("140000.5");
        car.setUseGoldType(NewCar.GOLD_TYPE_RATIO);
        car.setUseGoldValue("5");
        // With the ratio type, a value of 5 gives 100, which is 5 percent of the 2000 deposit.
        // With the number type the fee is the value 5 itself, and with no gold it is 0.
        assertEquals(100, car.getGoldFee(), 1e-9);
        car.setUseGoldType(NewCar.GOLD_TYPE_NUM);
        assertEquals(5, car.getGoldFee(), 0);
        car.setUseGoldType(NewCar.GOLD_NOT_USE);
        assertEquals(0, car.getGoldFee(), 0);
        // Market price 150000 minus mall price 140000.5 gives 9999.5, shown with two decimals.
        assertEquals("9999.50", car.getDiscount());

        MaintenanceNewGoods oil = GSON.fromJson("{\"price\":\"12.5\",\"quantity\":4,"
                + "\"use_gold_type\":\"2\",\"use_gold_value\":\"10\"}", MaintenanceNewGoods.class);
        // 12.5 times 4 pieces gives 50. A ratio value of 10 gives 1.25, which is 10 percent of the
        // unit price, not of the total.
        assertEquals(50, oil.getTotalPrice(), 1e-9);
        assertEquals(1.25, oil.getGoldFee(), 1e-9);

        MaintenanceP1 p1 = GSON.fromJson("{\"cate_id\":\"1\",\"Second\":[{\"Third\":[{},{}]},{},"
                + "{\"Third\":[{}]}]}", MaintenanceP1.class);
        assertTrue(p1.isRoutineMaintenance());
        // Third lists of sizes 2, none and 1 add up to 3; an entry with no Third counts as zero.
        assertEquals(3, p1.getThirdMaintenance().size());
    }

    @Test
    public void cityIndexLettersComeFromThePinyinOfTheName() {
        assertEquals("B", new InsuranceCity("北京").getSortLetters());
        assertEquals("C", new City("常州").getSortLetters());
        // A name made of digits gets the index "#".
        assertEquals("#", new InsuranceCity("123").getSortLetters());
    }

    @Test
    public void arithIsExactDecimalArithmetic() {
        // With plain doubles, 0.1 + 0.2 is 0.30000000000000004; Arith returns exactly 0.3.
        assertEquals(0.3, Arith.add(0.1, 0.2), 0);
        assertEquals(3.6, Arith.add(1.1, 1.2, 1.3), 0);
        assertEquals(0.1, Arith.sub(0.3, 0.2), 0);
        assertEquals(3.3, Arith.mul(1.1, 3), 0);
        assertEquals(0.3333333333, Arith.div(1, 3), 0);
        // 4.45 rounds half up at one decimal to 4.5, even though the double 4.45 is slightly below
        // that. roundDown cuts 9.99 at zero decimals to 9.
        assertEquals(4.5, Arith.round(1, 4.45), 0);
        assertEquals(9, Arith.roundDown(0, 9.99), 0);
        assertEquals("12.50", Arith.convert2Price(12.5));
        // Prices get two decimals, and 0.005 rounds up to 0.01.
        assertEquals("0.01", Arith.convert2Price(0.005));
    }

    @Test
    public void juheExpressAnswerTellsSuccessAndASignedParcel() {
        JhResultDelivery ok = GSON.fromJson("{\"resultcode\":\"200\",\"reason\":\"查询成功\",\"error_code\":0,"
                + "\"result\":{\"status\":\"1\",\"list\":[{\"datetime\":\"2016-06-15 21:44:04\","
                + "\"remark\":\"已签收\"}]}}", JhResultDelivery.class);
        // resultcode "200" marks success, and result status "1" marks a finished parcel.
        assertTrue(ok.isSuccess());
        assertTrue(ok.getResult().isFinished());
        assertEquals("已签收", ok.getResult().getList().get(0).getRemark());

        JhResultDelivery failed = GSON.fromJson("{\"resultcode\":\"201\",\"reason\":\"快递单号错误\","
                + "\"error_code\":204302}", JhResultDelivery.class);
        assertFalse(failed.isSuccess());
        assertEquals("快递单号错误", failed.getReason());
    }
}
