/*
 * Drives the business-opportunity screens under Robolectric against the in-process backend that
 * BackendRule holds. Before each test, seed stores a user, a company and a personal customer, then
 * logs in. Tests either follow the app's own navigation, moving screen to screen with Steps.next
 * and returnResult, or build a screen directly with the extras its caller sends. They wait for
 * backend replies with waitUntil or waitForText, then check both the views and the backend objects
 * the screens changed.
 */
package com.elvidor.hfhp.activity.work.business_opportunity;

import static com.elvidor.hfhp.testsupport.Steps.next;
import static com.elvidor.hfhp.testsupport.Steps.returnResult;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.customer.CustomerActivity;
import com.elvidor.hfhp.activity.work.customer.PerCustomerDetailActivity;
import com.elvidor.hfhp.activity.work.customerpool.CustomerInfoDetailActivity02;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BusiprodRoutes;
import backend.CustomerRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Filled by seed before each test. The helpers and tests read them to build intents and to
     * compare with what the screens saved.
     */
    private Store.User user;
    private Store.Company company;
    private CustomerRoutes.Customer customer;

    /** A company's administrator leading a personal customer, logged in through the login screen. */
    @Before
    public void seed() {
        // This user is the company's administrator and the customer's lead. The ownership test
        // logs in a colleague to contrast with this user.
        user = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", user);
        customer = CustomerRoutes.addCustomer(company, user, "1", "李四");
        // Login comes after the records exist, so every screen built afterwards runs as this user.
        Login.as(user);
    }

    /** Picks the sale stage at row of SelectSaleStageActivity and hands it back to the form. */
    private static void pickStage(Activity form, int row) {
        // The stage row starts SelectSaleStageActivity, which Steps.next hands back as the started
        // activity.
        form.findViewById(R.id.ll_stage).performClick();
        SelectSaleStageActivity stages = next(form, SelectSaleStageActivity.class);
        ListView list = stages.findViewById(R.id.lv);
        // getView with a null convertView inflates a fresh row, so this works without the list
        // being laid out. Row indexes count from 0: row 1 shows 立项追踪 in the first test, and row 4
        // is saved as stage "5" in the last.
        list.getAdapter().getView(row, null, list).findViewById(R.id.item_ll).performClick();
        // Delivers the picker's result to the form; without this the stage text on the form stays
        // unchanged.
        returnResult(form, stages);
    }

    /** The add screen as the customer detail's 商机 tab (Per/ComCustomerDetailActivity) starts it. */
    private AddBusiOppoActivity02 addForCustomer() {
        // The add screen reads "customer_id" and "customerName", while open sends "customerId" and
        // "busId". Both send ids as strings, so a key or type mismatch would leave the screen
        // without its customer.
        Intent intent = new Intent().putExtra("customer_id", String.valueOf(customer.id)).putExtra("customerName", "李四");
        return Robolectric.buildActivity(AddBusiOppoActivity02.class, intent).setup().get();
    }

    /** The detail as the customer's business list (Fragment_Business_Per) opens it. */
    private BusiOppoInfoActivity open(BusiprodRoutes.Business business) {
        Intent intent = new Intent().putExtra("customerId", String.valueOf(customer.id))
                .putExtra("busId", String.valueOf(business.id));
        return Robolectric.buildActivity(BusiOppoInfoActivity.class, intent).setup().get();
    }

    /** The row of list whose view textId reads text. */
    private static View row(ListView list, int textId, String text) {
        // Inflates each adapter row rather than reading laid-out children. It returns null when
        // nothing matches, so waitUntil can keep polling until the backend data arrives. The cast
        // assumes textId names a TextView.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View found = row.findViewById(textId);
            if (found != null && text.equals(((TextView) found).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    // Nothing in the app starts customer management (CustomerActivity): it is built directly; the
    // business list is the 商机 page of the customer detail that the waiting-for-approval list opens
    // (CustomerInfoDetailActivity02).
    @Test
    public void addsAnOpportunityForACustomerWithASaleStageAndOpensIt() {
        CustomerActivity customers = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        ListView rows = customers.findViewById(R.id.lv);
        // The list fills asynchronously from the backend. The row is looked up again below because
        // the lambda's result is not kept.
        BackendRule.waitUntil(() -> row(rows, R.id.tv_cus_name, "李四") != null);
        row(rows, R.id.tv_cus_name, "李四").performClick();
        PerCustomerDetailActivity detail = next(customers, PerCustomerDetailActivity.class);
        waitForText(detail, R.id.tv_name, "李四");
        // The 商机 entry on the personal detail starts the add screen with this customer already
        // filled in.
        detail.findViewById(R.id.tv_business).performClick();
        AddBusiOppoActivity02 add = next(detail, AddBusiOppoActivity02.class);
        assertEquals("李四", text(add, R.id.tv_customer));
        pickStage(add, 1);
        assertEquals("立项追踪", text(add, R.id.tv_stage));
        ((EditText) add.findViewById(R.id.et_money)).setText("50000");
        add.findViewById(R.id.ll_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month index 5 shows as month 06 in tv_date.
        date.updateDate(2024, 5, 30);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForText(add, R.id.tv_date, "2024-06-30");
        ((EditText) add.findViewById(R.id.et_desc)).setText("首期");
        // The title bar's right text saves. The screen finishing is the only sign of success the
        // test waits for.
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(add::isFinishing);

        // These are the extras the waiting-for-approval list passes; the pool detail reads the
        // customer from "customer_id".
        Intent pool = new Intent().putExtra("customer_id", String.valueOf(customer.id)).putExtra("flag", "1")
                .putExtra("cus_type", "1");
        CustomerInfoDetailActivity02 shown = Robolectric.buildActivity(CustomerInfoDetailActivity02.class, pool).setup().get();
        shown.findViewById(R.id.tv_business).performClick();
        ListView businesses = shown.findViewById(R.id.listview);
        // The new opportunity is found by its amount, because the business list loads
        // asynchronously after the tab switch.
        BackendRule.waitUntil(() -> row(businesses, R.id.tv_account, "50000") != null);
        row(businesses, R.id.tv_account, "50000").performClick();
        BusiOppoInfoActivity info = next(shown, BusiOppoInfoActivity.class);
        // Waiting on the stage ensures the detail's asynchronous load has filled every field
        // before the rest are read.
        waitForText(info, R.id.tv_stage, "立项追踪");
        assertEquals("李四", text(info, R.id.tv_customer));
        assertEquals("50000", text(info, R.id.et_money));
        assertEquals("2024-06-30", text(info, R.id.tv_date));
        assertEquals("首期", text(info, R.id.et_desc));
    }

    @Test
    public void addNeedsASaleStage() {
        AddBusiOppoActivity02 add = addForCustomer();
        ((EditText) add.findViewById(R.id.et_money)).setText("50000");
        // Saving with an amount but no stage must be stopped on the client. The toast names the
        // missing stage, the form stays open and the backend holds no business.
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请选择销售阶段", BackendRule.waitForToast());
        assertFalse(add.isFinishing());
        assertTrue(BusiprodRoutes.businesses.isEmpty());
    }

    @Test
    public void onlyTheOneInChargeChangesIt() {
        // Created directly in BusiprodRoutes with stage "1" and this user as the one in charge.
        BusiprodRoutes.Business business = BusiprodRoutes.addBusiness(customer, user, "1", "50000", "2024-06-30");
        Store.User colleague = Store.addUser("13800000002", "secret", "王五");
        // The colleague shares the company only through companyId, so they can read the
        // opportunity but are not in charge of it.
        colleague.companyId = company.id;
        Login.as(colleague);
        BusiOppoInfoActivity read = open(business);
        // The stage text starts empty and fills when the detail loads, so a non-empty stage marks
        // the load as done.
        BackendRule.waitUntil(() -> !text(read, R.id.tv_stage).isEmpty());
        assertFalse(read.findViewById(R.id.et_money).isEnabled());
        assertEquals("初步接洽", text(read, R.id.tv_stage));
        assertEquals(View.GONE, read.findViewById(R.id.titlebar_right_Txt).getVisibility());

        Login.as(user);
        BusiOppoInfoActivity edit = open(business);
        // The delete button becoming visible marks the owner's editable view as loaded. Picking a
        // stage before that could race the load.
        BackendRule.waitUntil(() -> edit.findViewById(R.id.btn_del).getVisibility() == View.VISIBLE);
        pickStage(edit, 4);
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        // The screen updated the same business object held in BusiprodRoutes, so its stage field
        // shows what was saved.
        assertEquals("5", business.stage);
    }
}
