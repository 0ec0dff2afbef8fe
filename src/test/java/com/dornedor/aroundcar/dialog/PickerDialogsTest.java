/*
 * Robolectric tests build each dialog on a bare activity, show it, turn its WheelViews with
 * setCurrentItem or click its buttons, and collect what the listeners report into mPicked, mArea
 * or a local array. A wheel's value is read back from its middle child, and click asserts that the
 * tapped button also dismissed the dialog. Listener output is appended with ";" separators, so the
 * order and content of every pick compare as one string at the end of each test. mPicked is per
 * instance, and JUnit makes a new instance for each test.
 */
package com.dornedor.aroundcar.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.AppointmentTime;
import com.dornedor.aroundcar.model.Area;
import com.dornedor.aroundcar.model.NewCar;
import com.dornedor.aroundcar.model.Store;
import com.dornedor.aroundcar.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Each dialog shows its choices and reports the user's pick to its listener; every button
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder mPicked = new StringBuilder();
    /**
     * Filled by the area listener on OK, then passed to a new dialog to check that it reopens at
     * the saved positions.
     */
    private Area mArea;

    private static WheelView wheel(Dialog dialog, int id) {
        return (WheelView) dialog.findViewById(id);
    }

    /**
     * The text of the row in the middle of the wheel.
     */
    private static String shown(WheelView wheel) {
        // Relies on the current item sitting at the center child; with five children the index is
        // 5 / 2 = 2.
        return ((TextView) wheel.getChildAt(wheel.getChildCount() / 2)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Every button checked here must dismiss its dialog as part of its click.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void areaDialogLinksItsThreeWheelsAndReportsTheArea() {
        // No preset area is given here; the reopen at the end passes one.
        AreaPickDialog dialog = new AreaPickDialog(mActivity, null);
        dialog.setOnAreaPickListener(new AreaPickDialog.OnAreaPickListener() {
            @Override
            public void onAreaPick(Area area) {
                mArea = area;
            }
        });
        dialog.show();
        WheelView city = wheel(dialog, R.id.area_pick_city);
        WheelView district = wheel(dialog, R.id.area_pick_district);
        // Changing the city refills the district wheel from the new city, which now shows 姑苏区.
        city.setCurrentItem(1);
        assertEquals("苏州市", shown(city));
        assertEquals("姑苏区", shown(district));
        district.setCurrentItem(2);
        // Changing the province refills both lower wheels, discarding the district set just
        // before.
        wheel(dialog, R.id.area_pick_province).setCurrentItem(2);
        assertEquals("杭州市", shown(city));
        assertEquals("上城区", shown(district));
        city.setCurrentItem(1);
        district.setCurrentItem(4);
        click(dialog, R.id.area_pick_ok);
        // The reported Area carries the three names and the wheel positions: province 2, city 1,
        // district 4.
        assertEquals("浙江省 宁波市 鄞州区 2/1/4", mArea.getProvince() + " " + mArea.getCity() + " "
                + mArea.getDistrict() + " " + mArea.getProvincePos() + "/" + mArea.getCityPos() + "/" + mArea.getDistrictPos());

        // Reopening with that Area puts the district wheel back on 鄞州区 at position 4, even before
        // the dialog is shown.
        AreaPickDialog reopened = new AreaPickDialog(mActivity, mArea);
        assertEquals("鄞州区", shown(wheel(reopened, R.id.area_pick_district)));
    }

    @Test
    public void wheelDialogsReportTheItemOnTheWheel() {
        // Parent 1 and child 2 are passed straight back with the chosen option, so this dialog
        // contributes "1220万;".
        CarInsuranceDialog item = new CarInsuranceDialog(mActivity, 1, 2, new String[]{"10万", "20万"},
                new CarInsuranceDialog.OnInsuranceItemListener() {
                    @Override
                    public void onInsuranceItemListener(int parent, int child, String option) {
                        mPicked.append(parent).append(child).append(option).append(';');
                    }
                });
        item.show();
        wheel(item, R.id.wl_car_insurance).setCurrentItem(1);
        assertEquals("20万", shown(wheel(item, R.id.wl_car_insurance)));
        click(item, R.id.btn_car_insurance_ok);

        CarInsuranceClaimTimesDialog claim = new CarInsuranceClaimTimesDialog(mActivity,
                new CarInsuranceClaimTimesDialog.OnClaimTimesSelectListener() {
                    @Override
                    public void onClaimTimesSelectListener(CarInsuranceClaimTimesDialog.ClaimTimesMode mode) {
                        mPicked.append(mode.getName()).append(';');
                    }
                });
        claim.show();
        // Claim wheel position 4 reports 4次或更多.
        wheel(claim, R.id.wl_car_insurance_claim).setCurrentItem(4);
        click(claim, R.id.btn_car_insurance_claim_ok);

        CarInsuranceUnClaimTimesDialog unClaim = new CarInsuranceUnClaimTimesDialog(mActivity,
                new CarInsuranceUnClaimTimesDialog.OnUnClaimTimesSelectListener() {
                    @Override
                    public void onUnClaimTimesSelectListener(CarInsuranceUnClaimTimesDialog.UnClaimTimesMode mode) {
                        mPicked.append(mode.getName()).append(';');
                    }
                });
        unClaim.show();
        // Position 2 on the un-claim wheel reports 3年.
        wheel(unClaim, R.id.wl_car_insurance_claim).setCurrentItem(2);
        click(unClaim, R.id.btn_car_insurance_claim_ok);

        CarInsuranceSitNumDialog sitNum = new CarInsuranceSitNumDialog(mActivity,
                new CarInsuranceSitNumDialog.OnSitNumSelectListener() {
                    @Override
                    public void onSitNumSelectListener(CarInsuranceSitNumDialog.SitNumMode mode) {
                        // Seat wheel position 1 reports the name 6-10座 and type 2.
                        mPicked.append(mode.getName()).append(mode.getType()).append(';');
                    }
                });
        sitNum.show();
        wheel(sitNum, R.id.wl_car_insurance_option).setCurrentItem(1);
        click(sitNum, R.id.btn_car_insurance_option_ok);

        CarInsuranceCarTypeDialog carType = new CarInsuranceCarTypeDialog(mActivity,
                new CarInsuranceCarTypeDialog.OnCarTypeSelectListener() {
                    @Override
                    public void onCarTypeSelectListener(CarInsuranceCarTypeDialog.CarTypeMode mode) {
                        mPicked.append(mode.getName()).append(';');
                    }
                });
        carType.show();
        // The car-type wheel starts on 家庭自用车 before it is turned to position 3, 营业车.
        assertEquals("家庭自用车", shown(wheel(carType, R.id.wl_car_insurance_option)));
        wheel(carType, R.id.wl_car_insurance_option).setCurrentItem(3);
        click(carType, R.id.btn_car_insurance_option_ok);

        NewCarColorPickDialog color = new NewCarColorPickDialog(mActivity);
        NewCar car = new NewCar();
        NewCar.NewCarColor white = car.new NewCarColor();
        white.setColorName("珍珠白");
        white.setColorRgb("FFFFFF");
        NewCar.NewCarColor red = car.new NewCarColor();
        red.setColorName("烈焰红");
        red.setColorRgb("#FF0000");
        // setContent fills the wheel before show; position 1 picks 烈焰红.
        color.setContent(Arrays.asList(white, red));
        color.setOnColorPickListener(new NewCarColorPickDialog.OnColorPickListener() {
            @Override
            public void onColorPick(NewCar.NewCarColor picked) {
                mPicked.append(picked.getColorName()).append(';');
            }
        });
        color.show();
        wheel(color, R.id.color_pick_color).setCurrentItem(1);
        click(color, R.id.color_pick_ok);

        // A one-element array lets the anonymous listener hand back a value that the test reads
        // after the click.
        final AppointmentTime[] time = new AppointmentTime[1];
        AppointmentTimeDialog appointment = new AppointmentTimeDialog(mActivity,
                new AppointmentTimeDialog.OnAppointmentTimeSelectListener() {
                    @Override
                    public void onAppointmentTimeSelect(AppointmentTime t) {
                        time[0] = t;
                    }
                });
        appointment.show();
        WheelView date = wheel(appointment, R.id.appointment_time_wl_date);
        date.setCurrentItem(1);
        // The date text is read before OK dismisses the dialog, then compared with the second
        // entry of AppointmentTime's date list.
        String dateShown = shown(date);
        click(appointment, R.id.appointment_time_btn_ok);
        assertEquals(AppointmentTime.AppointmentDate.getDates()[1].getName(), dateShown);
        // Only a non-empty display string is checked for the reported time.
        assertTrue(time[0].getAppointmentTimeSelectShow().length() > 0);

        // Listener outputs in call order: 1, 2, 20万, then claim, un-claim, seats with type, car
        // type and color; the appointment writes to time instead.
        assertEquals("1220万;4次或更多;3年;6-10座2;营业车;烈焰红;", mPicked.toString());
    }

    @Test
    public void menuDialogsReportTheOptionTapped() {
        DeliveryModeDialog delivery = new DeliveryModeDialog(mActivity, new DeliveryModeDialog.OnDeliveryModeSelectListener() {
            @Override
            public void onDeliveryModeSelect(DeliveryModeDialog.DeliveryMode mode) {
                mPicked.append(mode.getName()).append(';');
            }
        });
        delivery.show();
        // The send-to-shop option reports the DeliveryMode named 送货到店 and closes the dialog.
        click(delivery, R.id.delivery_mode_send_2_shop);

        OwnCarContextMenu ownCar = new OwnCarContextMenu(mActivity);
        ownCar.setOnContextMenuSelectListener(new OwnCarContextMenu.OnContextMenuSelectListener() {
            @Override
            public void setDefault() {
                mPicked.append("default;");
            }

            @Override
            public void deleteItem() {
                mPicked.append("delete;");
            }
        });
        ownCar.show();
        // Only the tapped action's callback runs, so setDefault, takePicture and selectStore add
        // nothing to mPicked.
        click(ownCar, R.id.context_menu_delete);

        CollectionsContextMenu collections = new CollectionsContextMenu(mActivity);
        collections.setOnContextMenuSelectListener(new CollectionsContextMenu.OnContextMenuSelectListener() {
            @Override
            public void removeCollections() {
                mPicked.append("remove;");
            }
        });
        collections.show();
        click(collections, R.id.context_menu_remove_collection);

        UploadMenuDialog upload = new UploadMenuDialog(mActivity);
        upload.setOnUploadMenuSelectListener(new UploadMenuDialog.OnUploadMenuSelectListener() {
            @Override
            public void takePicture() {
                mPicked.append("camera;");
            }

            @Override
            public void fromGallery() {
                mPicked.append("gallery;");
            }
        });
        upload.show();
        click(upload, R.id.upload_from_gallary);

        Invalid4sMileageDialog mileage = new Invalid4sMileageDialog(mActivity,
                new Invalid4sMileageDialog.OnInvalid4sMileageBtnClickListener() {
                    @Override
                    public void onStoreMaintenanceBtnClick() {
                        mPicked.append("store;");
                    }
                });
        mileage.show();
        click(mileage, R.id.invalid_4s_mileage_btn_store_maintenance);

        NoStoreSelectedDialog noStore = new NoStoreSelectedDialog(mActivity,
                new NoStoreSelectedDialog.OnNoStoreSelectedBtnClickListener() {
                    @Override
                    public void selectStore() {
                        mPicked.append("select;");
                    }

                    @Override
                    public void continuePay() {
                        mPicked.append("pay;");
                    }
                });
        noStore.show();
        click(noStore, R.id.no_store_selected_btn_continue_pay);

        // One entry per dialog, in the order tapped.
        assertEquals("送货到店;delete;remove;gallery;store;pay;", mPicked.toString());
    }

    @Test
    public void hintAndStoreDialogsShowTheirContentAndCloseOnTap() {
        IndexHintDialog index = new IndexHintDialog(mActivity);
        // The two values become the highlight's height and top margin, read back from its
        // LinearLayout params after show.
        index.setRectangleParams(120, 60);
        index.show();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) index.findViewById(R.id.hint_rectangle).getLayoutParams();
        assertEquals(120, params.height);
        assertEquals(60, params.topMargin);
        // Tapping the root view, whose id is main, closes the hint.
        click(index, R.id.main);

        OwnCarHintDialog ownCar = new OwnCarHintDialog(mActivity);
        ownCar.show();
        click(ownCar, R.id.main);

        DrivingLicenseHelpDialog licence = new DrivingLicenseHelpDialog(mActivity);
        licence.show();
        // The licence help only has to show.
        assertTrue(licence.isShowing());

        Store store = new Store();
        store.setShortName("周边养护店");
        store.setAddress("苏州市姑苏区人民路1号");
        StoreDetailDialog detail = new StoreDetailDialog(mActivity);
        detail.setContent(store);
        detail.show();
        assertEquals("周边养护店", ((TextView) detail.findViewById(R.id.store_detail_dialog_name)).getText().toString());
        assertEquals("苏州市姑苏区人民路1号", ((TextView) detail.findViewById(R.id.store_detail_dialog_address)).getText().toString());
        // A Store with no distance set shows 距离未知 in the dialog.
        assertEquals("距离未知", ((TextView) detail.findViewById(R.id.store_detail_dialog_distance)).getText().toString());
    }
}
