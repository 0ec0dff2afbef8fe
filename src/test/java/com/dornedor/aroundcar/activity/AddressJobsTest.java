/*
 * Runs the delivery-address screens against ServerRule's server and checks every change in the
 * account's "addresses" records, which the test holds as a live list. The first test walks from
 * the management list to the add form and back, meeting each field check in the order the save
 * button reports them, then edits, changes the default and deletes. The second seeds two records
 * and checks that DeliveryAddressSelectActivity marks the preselected id and hands back the tapped
 * address. Child forms are built from the intents the list started, and their results are fed back
 * to the list by hand with receiveResult.
 */
package com.dornedor.aroundcar.activity;

import static com.dornedor.aroundcar.activity.LoginJobsTest.click;
import static com.dornedor.aroundcar.activity.LoginJobsTest.finished;
import static com.dornedor.aroundcar.activity.LoginJobsTest.logIn;
import static com.dornedor.aroundcar.activity.LoginJobsTest.text;
import static com.dornedor.aroundcar.activity.LoginJobsTest.toast;
import static com.dornedor.aroundcar.activity.LoginJobsTest.type;
import static com.dornedor.aroundcar.activity.LoginJobsTest.waitForRows;
import static com.dornedor.aroundcar.activity.LoginJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.ServerRule;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.DeliveryAddress;
import com.dornedor.aroundcar.util.AvoidFastDoubleClickUtil;
import com.dornedor.aroundcar.view.wheel.WheelView;
import com.dornedor.stubserver.State;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Delivery addresses: list, add, edit, set default, delete, and picking one for an order.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    @Rule
    public ServerRule mServer = new ServerRule();

    /** Picks 江苏省 常州市 武进区 on the area wheels. */
    private static void pickArea(Activity form) {
        // As if the last tap were long ago: the double-tap guard lets this one through.
        ReflectionHelpers.setStaticField(AvoidFastDoubleClickUtil.class, "mLastClickTime", Long.MIN_VALUE / 2);
        click(form, R.id.add_delivery_address_tv_city);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.area_pick_city)).setCurrentItem(3);
        ((WheelView) dialog.findViewById(R.id.area_pick_district)).setCurrentItem(3);
        dialog.findViewById(R.id.area_pick_ok).performClick();
    }

    private static void saveShows(Activity form, int message) {
        click(form, R.id.add_delivery_address_btn_save);
        // toast() reads the latest toast, so every call checks that the save was refused with
        // exactly this message.
        assertEquals(form.getString(message), toast());
    }

    /** Opens the add form from the list screen; the caller fills and saves it. */
    private static AddDeliveryAddressActivity openAdd(DeliveryAddressManagementActivity list) {
        click(list, R.id.ab_right_menu);
        // peek leaves the intent queued, so returnResult can take it off later and answer it.
        Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AddDeliveryAddressActivity.class, intent).setup().get();
    }

    private static void returnResult(DeliveryAddressManagementActivity list, Activity child) {
        // Passes the child's own result code and intent to the list, just as a finishing child
        // would.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void fill(Activity form, String street, String zip, String consignee, String phone) {
        type(form, R.id.add_delivery_address_et_street_address, street);
        type(form, R.id.add_delivery_address_et_zip_code, zip);
        type(form, R.id.add_delivery_address_et_consignee_name, consignee);
        type(form, R.id.add_delivery_address_et_phone_num, phone);
    }

    /** The rows of the list as the adapter binds them. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so the row reflects the
        // adapter's current data whether or not the list has laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        State.Account account = logIn(mServer, "13900000003");
        List<JsonObject> addresses = account.records("addresses");
        DeliveryAddressManagementActivity management = Robolectric.buildActivity(
                DeliveryAddressManagementActivity.class).setup().get();
        ListView list = (ListView) management.findViewById(R.id.delivery_address_management_list_view);
        // The list screen shows a dialog while it loads; this waits for it to close, and it needs
        // some dialog to have been shown, or getLatestDialog() is null.
        ServerRule.waitFor(new ServerRule.Condition() {
            @Override
            public boolean holds() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // With no records, the empty-state layout shows.
        assertEquals(View.VISIBLE, management.findViewById(R.id.layout_address_none).getVisibility());

        // Add, field by field.
        AddDeliveryAddressActivity add = openAdd(management);
        // An empty form is refused on the region first; the checks run region, street, empty zip,
        // six-digit zip, empty consignee, consignee length, then mobile.
        saveShows(add, R.string.region_empty);
        pickArea(add);
        assertEquals("常州市", text(add, R.id.add_delivery_address_tv_city));
        assertEquals("武进区", text(add, R.id.add_delivery_address_tv_district));
        saveShows(add, R.string.street_empty);
        fill(add, "湖塘路1号", "", "", "");
        saveShows(add, R.string.zip_code_empty);
        // The four digits of 2131 are refused as not six.
        fill(add, "湖塘路1号", "2131", "", "");
        saveShows(add, R.string.zip_code_six_numbers);
        fill(add, "湖塘路1号", "213100", "", "");
        saveShows(add, R.string.consignee_empty);
        // A one-character consignee, 王, is refused on length; 王五 passes.
        fill(add, "湖塘路1号", "213100", "王", "");
        saveShows(add, R.string.consignee_length_invalid);
        // A seven-digit phone is refused as invalid; the eleven digits of 13912345678 pass.
        fill(add, "湖塘路1号", "213100", "王五", "1391234");
        saveShows(add, R.string.invalid_mobile);
        fill(add, "湖塘路1号", "213100", "王五", "13912345678");
        click(add, R.id.add_delivery_address_btn_save);
        ServerRule.waitFor(finished(add));
        returnResult(management, add);
        waitForRows(list, 1);
        assertEquals(View.GONE, management.findViewById(R.id.layout_address_none).getVisibility());
        // The adapter joins province, city, district and street into one address string.
        assertEquals("江苏省常州市武进区湖塘路1号", ((DeliveryAddress) list.getAdapter().getItem(0)).getAddress());
        // The first and only address is shown as the default.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_delivery_address_default_flag).getVisibility());

        // A second one; the first stays the default.
        add = openAdd(management);
        pickArea(add);
        fill(add, "延政路2号", "213000", "赵六", "13912345679");
        click(add, R.id.add_delivery_address_btn_save);
        ServerRule.waitFor(finished(add));
        returnResult(management, add);
        waitForRows(list, 2);
        // Index 0 of the live records is the first address added, still marked "1".
        assertEquals("1", addresses.get(0).get("default").getAsString());

        // Edit the second.
        row(list, 1).findViewById(R.id.item_delivery_address_edit).performClick();
        Intent editIntent = shadowOf(management).peekNextStartedActivityForResult().intent;
        EditDeliveryAddressActivity edit = Robolectric.buildActivity(EditDeliveryAddressActivity.class, editIntent)
                .setup().get();
        assertEquals("赵六", text(edit, R.id.add_delivery_address_et_consignee_name));
        // The edit form opens already filled from the intent, so changing only the zip leaves the
        // other fields valid.
        type(edit, R.id.add_delivery_address_et_zip_code, "21");
        saveShows(edit, R.string.zip_code_six_numbers);
        fill(edit, "延政路8号", "213000", "赵六", "13912345679");
        click(edit, R.id.add_delivery_address_btn_save);
        ServerRule.waitFor(finished(edit));
        // The edit is checked on the server record at once, before the list hears of it.
        assertEquals("延政路8号", addresses.get(1).get("address").getAsString());
        returnResult(management, edit);

        // Make the second the default, then delete the first after the confirm dialog.
        row(list, 1).findViewById(R.id.item_delivery_address_btn_set_default).performClick();
        waitForToast("已设为默认地址");
        // Setting the second as default clears the flag on the first on the server.
        assertEquals("1", addresses.get(1).get("default").getAsString());
        assertEquals("0", addresses.get(0).get("default").getAsString());
        String firstId = addresses.get(0).get("addr_id").getAsString();
        // Row 0 still holds the first address, the one now being deleted.
        row(list, 0).findViewById(R.id.item_delivery_address_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(management.getString(R.string.delete_address_confirm),
                ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        // The right button confirms the deletion.
        confirm.findViewById(R.id.dialog_right_button).performClick();
        waitForRows(list, 1);
        assertEquals(1, addresses.size());
        // The record left is not the deleted first one.
        assertFalse(firstId.equals(addresses.get(0).get("addr_id").getAsString()));

        // Changes made, the caller hears of them.
        management.onBackPressed();
        assertTrue(management.isFinishing());
        // Because the list changed, going back finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(management).getResultCode());
    }

    /**
     * Builds a record with the field names the server stores; the id is reused in the street so
     * each address reads differently.
     */
    private static JsonObject address(String id, String consignee, String isDefault) {
        JsonObject address = new JsonObject();
        address.addProperty("addr_id", id);
        address.addProperty("consignee", consignee);
        address.addProperty("sheng", "江苏省");
        address.addProperty("shi", "常州市");
        address.addProperty("qu", "天宁区");
        address.addProperty("address", "延陵路" + id + "号");
        address.addProperty("zipcode", "213000");
        address.addProperty("phone_mob", "13912345678");
        address.addProperty("default", isDefault);
        return address;
    }

    @Test
    public void anOrderPicksAnAddressFromTheSelectScreen() {
        State.Account account = logIn(mServer, "13900000004");
        account.records("addresses").add(address("91", "张三", "1"));
        account.records("addresses").add(address("92", "李四", "0"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressSelectActivity.class)
                .putExtra(Key.DELIVERY_ADDRESS_SELECTED, "92");
        DeliveryAddressSelectActivity select = Robolectric.buildActivity(DeliveryAddressSelectActivity.class, intent)
                .setup().get();
        ListView list = (ListView) select.findViewById(R.id.delivery_address_select_list_view);
        waitForRows(list, 2);
        assertTrue(row(list, 1).findViewById(R.id.item_delivery_address_select).isSelected());
        assertFalse(row(list, 0).findViewById(R.id.item_delivery_address_select).isSelected());

        // Tapping row 0 picks 张三 with id 91, not the preselected one, so the result shows the tap
        // wins.
        list.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        DeliveryAddress picked = shadowOf(select).getResultIntent().getParcelableExtra(Key.DELIVERY_ADDRESS);
        assertEquals("91", picked.getAddressId());
        assertEquals("张三", picked.getConsignee());
    }
}
