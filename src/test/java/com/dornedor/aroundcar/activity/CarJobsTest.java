/*
 * Drives CarTypeSelectActivity's four steps (brand, series, output volume, year) and
 * OwnCarActivity against ServerRule's server. choose waits for a list to fill before tapping a
 * row, then idles the main looper so the next step settles, and pickLavida chains four such taps
 * to reach car 10112. A pick lands in one of three places the tests check: F's local car when
 * logged out, the account's default car when logged in, or the result intent when the caller sets
 * NEED_RETURN_CAR_TYPE_DATA. The own-car test also checks that a hint, remembered under
 * Key.IS_OWN_CAR_HINT, shows only once.
 */
package com.dornedor.aroundcar.activity;

import static com.dornedor.aroundcar.activity.LoginJobsTest.click;
import static com.dornedor.aroundcar.activity.LoginJobsTest.finished;
import static com.dornedor.aroundcar.activity.LoginJobsTest.logIn;
import static com.dornedor.aroundcar.activity.LoginJobsTest.text;
import static com.dornedor.aroundcar.activity.LoginJobsTest.toast;
import static com.dornedor.aroundcar.activity.LoginJobsTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.dialog.OwnCarHintDialog;
import com.dornedor.aroundcar.model.Brand;
import com.dornedor.aroundcar.model.ManufactureYear;
import com.dornedor.aroundcar.model.OwnCar;
import com.dornedor.stubserver.State;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

/**
 * Picking a car (brand, series, output volume, year) and the user's own cars.
 */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {

    @Rule
    public ServerRule mServer = new ServerRule();

    /** Waits until the list shows more than position rows, then taps that row. */
    private static void choose(final Activity activity, final int listId, final int position) {
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                // The step's list may not exist or have an adapter yet, hence the null checks;
                // count > position means position 1 waits for at least 2 rows.
                ListView list = (ListView) activity.findViewById(listId);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > position;
            }
        });
        ((ListView) activity.findViewById(listId)).performItemClick(null, position, 0);
        // Runs what the tap posted, so the next step's list is in place before the next choose.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CarTypeSelectActivity openPicker(Intent intent) {
        return Robolectric.buildActivity(CarTypeSelectActivity.class, intent).setup().get();
    }

    /** 大众 朗逸 1.6L 2016 (car 10112), row by row; rows 0 of series and volumes are headers. */
    private static void pickLavida(CarTypeSelectActivity picker) {
        choose(picker, R.id.brand_select_list_view, 1);
        choose(picker, R.id.series_select_domestic_list_view, 1);
        choose(picker, R.id.output_volume_select_list_view, 1);
        choose(picker, R.id.manufacture_year_select_year_list_view, 0);
    }

    @Test
    public void pickingACarLoggedOutKeepsItAsTheLocalCar() {
        // Out of touch mode, a list shows the row it jumped to as selected.
        ReflectionHelpers.callStaticMethod(ShadowWindowManagerGlobal.class, "setInTouchMode",
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        // A null intent opens the picker as a plain launch, with no request to hand the car back.
        CarTypeSelectActivity picker = openPicker(null);
        ListView brands = (ListView) picker.findViewById(R.id.brand_select_list_view);
        waitForRows(brands, 3);
        // By letter: 奥迪 (A), 大众 (D), 丰田 (F); the side bar jumps to a letter.
        assertEquals("奥迪", ((Brand) brands.getAdapter().getItem(0)).getName());
        assertEquals("丰田", ((Brand) brands.getAdapter().getItem(2)).getName());
        View sideBar = picker.findViewById(R.id.brand_select_sidebar);
        // The side bar gets a 30x270 box, so a touch at y 55 lands on the letter the assert below
        // expects for row 2, 丰田.
        sideBar.layout(0, 0, 30, 270);
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 55, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, brands.getSelectedItemPosition());

        choose(picker, R.id.brand_select_list_view, 1);
        assertEquals("大众", text(picker, R.id.series_select_brand_name));
        choose(picker, R.id.series_select_domestic_list_view, 1);
        assertEquals("朗逸", text(picker, R.id.output_volume_select_series_name));
        choose(picker, R.id.output_volume_select_list_view, 1);
        assertEquals("1.6L", text(picker, R.id.manufacture_year_select_output_volume_name));
        ListView years = (ListView) picker.findViewById(R.id.manufacture_year_select_year_list_view);
        // At least two years must load before the order can be checked.
        waitForRows(years, 2);
        // The latest year first.
        assertEquals("2016", ((ManufactureYear) years.getAdapter().getItem(0)).getYear());
        // The tips screen opens on top without leaving the picker; setting it up only checks that
        // it starts.
        click(picker, R.id.car_type_select_tips);
        Intent tips = shadowOf(picker).getNextStartedActivity();
        assertEquals(CarTypeSelectTipsActivity.class.getName(), tips.getComponent().getClassName());
        Robolectric.buildActivity(CarTypeSelectTipsActivity.class, tips).setup();

        // Tapping a year finishes the picker; logged out, the car is kept only as F's local car.
        years.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals("10112", F.mOwnCarLocal.getCarId());
        assertEquals("大众 朗逸 1.6L 2016", F.getOwnCar().getCarTypeDesc());
        assertTrue(F.getOwnCar().isDefault());
    }

    @Test
    public void aPickedCarIsPostedAsTheDefaultLoggedInOrHandedBackWhenTheCallerAsks() {
        State.Account account = logIn(mServer, "13900000001");
        CarTypeSelectActivity picker = openPicker(null);
        pickLavida(picker);
        ServerRule.waitFor(finished(picker));
        // Logged in, the pick is posted as the account's default car, and the local car is left
        // unset.
        assertEquals("10112", account.defaultCar().carId);
        assertEquals("10112", F.getOwnCar().getCarId());
        assertFalse(F.mOwnCarLocal.isSetUp());

        Intent asking = new Intent(RuntimeEnvironment.getApplication(), CarTypeSelectActivity.class)
                .putExtra(Key.NEED_RETURN_CAR_TYPE_DATA, true);
        picker = openPicker(asking);
        // Back from a later step goes one step back.
        choose(picker, R.id.brand_select_list_view, 0);
        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        pickLavida(picker);
        assertTrue(picker.isFinishing());
        // With NEED_RETURN_CAR_TYPE_DATA, the car comes back in the result intent under
        // Key.CAR_TYPE.
        OwnCar handed = shadowOf(picker).getResultIntent().getParcelableExtra(Key.CAR_TYPE);
        assertEquals("10112", handed.getCarId());
        // The handed-back car is not posted: the account still has only the car from the first
        // pick.
        assertEquals(1, account.cars.size());
    }

    /** Row position of the list, bound by the adapter as the list shows it. */
    private static View row(OwnCarActivity cars, int position) {
        ListView list = (ListView) cars.findViewById(R.id.own_car_list_view);
        View row = null;
        // Every row up to the adapter's count is bound, and the one at position is kept; position
        // at or past the count returns null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View bound = list.getAdapter().getView(i, null, list);
            row = i == position ? bound : row;
        }
        return row;
    }

    private static void longPressAndChoose(OwnCarActivity cars, int position, int menuItem) {
        row(cars, position).findViewById(R.id.item_own_car_ll_content).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(menuItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownCarsAreListedAddedMadeDefaultAndDeletedWithAHintTheFirstTime() {
        State.Account account = logIn(mServer, "13900000002");
        State state = mServer.server().getState();
        account.cars.add(state.car("10111"));
        account.cars.add(state.car("20111"));
        // "1" is how the server marks a car as default; 10111 starts as the default.
        account.cars.get(0).isDefault = "1";
        OwnCarActivity cars = Robolectric.buildActivity(OwnCarActivity.class).setup().get();
        ListView list = (ListView) cars.findViewById(R.id.own_car_list_view);
        waitForRows(list, 2);
        Dialog hint = ShadowDialog.getLatestDialog();
        // The first visit shows OwnCarHintDialog; tapping its main view dismisses it and sets the
        // flag checked below.
        assertTrue(hint instanceof OwnCarHintDialog && hint.isShowing());
        hint.findViewById(R.id.main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(F.getBoolean(Key.IS_OWN_CAR_HINT, false));

        // Add through the picker: the new car becomes the default.
        click(cars, R.id.ab_right_menu);
        Intent pick = shadowOf(cars).getNextStartedActivity();
        CarTypeSelectActivity picker = openPicker(pick);
        pickLavida(picker);
        // The picker's result is fed back to the list as if the picker had returned it.
        shadowOf(cars).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The added car makes three rows and becomes the default both on the server and in F.
        waitForRows(list, 3);
        assertEquals("10112", account.defaultCar().carId);
        assertEquals("10112", F.getOwnCar().getCarId());

        // The long-press menu: set default, delete; the default car can't be deleted.
        longPressAndChoose(cars, 1, R.id.context_menu_set_default);
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return "20111".equals(F.getOwnCar().getCarId());
            }
        });
        assertEquals("20111", account.defaultCar().carId);
        longPressAndChoose(cars, 1, R.id.context_menu_delete);
        // Row 1 is now the default, so deleting it is refused with a toast and nothing changes.
        assertEquals("不能删除默认车辆！", toast());
        // Row 0 is not the default, so its deletion goes through; 20111 is then first in the list.
        longPressAndChoose(cars, 0, R.id.context_menu_delete);
        waitForRows(list, 2);
        assertEquals(2, account.cars.size());
        assertEquals("20111", ((OwnCar) list.getAdapter().getItem(0)).getCarId());

        // The hint shows only the first time.
        OwnCarActivity again = Robolectric.buildActivity(OwnCarActivity.class).setup().get();
        waitForRows((ListView) again.findViewById(R.id.own_car_list_view), 2);
        assertFalse(ShadowDialog.getLatestDialog() instanceof OwnCarHintDialog);
    }
}
