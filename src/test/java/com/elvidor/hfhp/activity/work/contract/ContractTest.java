package com.elvidor.hfhp.activity.work.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import backend.ContractRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ContractTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User user;
    private Store.Company company;
    private ContractRoutes.Customer customer;
    private ContractRoutes.Node flow;

    /** A logged-in member (as LoginActivity.doShared stores it) and a customer with a contact. */
    @Before
    public void login() {
        user = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", user);
        SharedPrefUtil.setLogined(true);
        SharedPrefUtil.setUserID(String.valueOf(user.id));
        SharedPrefUtil.setUserName(user.name);
        SharedPrefUtil.setPhone(user.mobile);
        SharedPrefUtil.setAdmin("1");
        SharedPrefUtil.setCompID(String.valueOf(company.id));
        SharedPrefUtil.setCompName(company.name);
        customer = ContractRoutes.addCustomer(company, "李四");
        ContractRoutes.addContact(customer, "王五");
        customer.followers.add(user.id);
        flow = ContractRoutes.addNode(company, "15", "合同审批", user);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = BackendRule.waitForStartedActivity(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands what the picker set as its result back to the screen that opened it. */
    private static void back(Activity caller, Activity picker) {
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    private static ListAdapter rows(AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int count(Activity screen, int listId) {
        ListAdapter adapter = rows((AbsListView) screen.findViewById(listId));
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Waits for row `row` of the list and taps it (its view clickId, or the row itself when 0). */
    private static void tapRow(Activity screen, int listId, int row, int clickId) {
        AbsListView list = screen.findViewById(listId);
        BackendRule.waitUntil(() -> count(screen, listId) > row);
        View view = rows(list).getView(row, null, list);
        (clickId == 0 ? view : view.findViewById(clickId)).performClick();
    }

    /** Opens the picker behind viewId, taps its first row and returns the choice. */
    private static void pick(Activity form, int viewId, Class<? extends Activity> type, int listId) {
        form.findViewById(viewId).performClick();
        Activity picker = next(form, type);
        tapRow(picker, listId, 0, R.id.item_ll);
        back(form, picker);
    }

    private static void chooseInDialog(int optionId) {
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
    }

    private static void pickDate(Activity form, int viewId, String date) {
        form.findViewById(viewId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Fills a new-contract form: state 未开票, the customer, both sides, the dates and the amount. */
    private static void fill(Activity form, int effectiveId, int expiryId) {
        form.findViewById(R.id.tv_status).performClick();
        chooseInDialog(R.id.tv_01);
        pick(form, R.id.tv_customer, CustomerListActivity.class, R.id.lv);
        pick(form, R.id.et_a_leader, CustomerCantactsActivity.class, R.id.lv);
        pick(form, R.id.et_b_leader, ContractFzrListActivity.class, R.id.lv);
        pickDate(form, R.id.tv_qy_date, "2024-03-01");
        pickDate(form, effectiveId, "2024-03-05");
        pickDate(form, expiryId, "2025-03-04");
        ((EditText) form.findViewById(R.id.et_contract_amount)).setText("5000");
    }

    private static ContractRoutes.Contract onlyContract() {
        assertEquals(1, ContractRoutes.contracts.size());
        return ContractRoutes.contracts.values().iterator().next();
    }

    private ContractRoutes.Contract seed(String examineStatus) {
        Map<String, String> fields = new HashMap<>();
        fields.put("custorm_id", String.valueOf(customer.id));
        fields.put("contract_code", "HT" + examineStatus);
        fields.put("custorm_name", "王五");
        fields.put("own_id", String.valueOf(user.id));
        fields.put("price", "800");
        fields.put("status", "1");
        fields.put("node_name_id", String.valueOf(flow.id));
        ContractRoutes.Contract contract = ContractRoutes.addContract(user, fields);
        contract.examineStatus = examineStatus;
        return contract;
    }

    private static ActivityController<ContractMainNewActivity> workGridContracts() {
        // The work grid (SelectWorkModularActivity, "合同") starts the list with flag "1".
        return Robolectric.buildActivity(ContractMainNewActivity.class, new Intent().putExtra("flag", "1")).setup();
    }

    @Test
    public void createsContractWithOrderedProductsFromTheWorkGrid() {
        ContractRoutes.addProduct(company, "空调", "2999", 10);
        ActivityController<ContractMainNewActivity> main = workGridContracts();
        BackendRule.waitUntil(() -> main.get().findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);
        main.get().findViewById(R.id.titlebar_right_ll).performClick();
        AddNewContractActivity add = next(main.get(), AddNewContractActivity.class);
        fill(add, R.id.rl_apply_starttime, R.id.rl_apply_endtime);

        add.findViewById(R.id.tv_buy_thing).performClick();
        OrderProductActivity order = next(add, OrderProductActivity.class);
        order.findViewById(R.id.ly_add_order).performClick();
        AddOrderProductActivity addOrder = next(order, AddOrderProductActivity.class);
        addOrder.findViewById(R.id.tv_order_type).performClick();
        ProductMainListActivity02 products = next(addOrder, ProductMainListActivity02.class);
        tapRow(products, R.id.lv, 0, R.id.item_ll);
        back(addOrder, products);
        ((EditText) addOrder.findViewById(R.id.et_num)).setText("3");
        addOrder.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(addOrder::isFinishing);
        back(order, addOrder);
        BackendRule.waitUntil(() -> count(order, R.id.listview) == 1);
        order.findViewById(R.id.titlebar_right_Txt).performClick();
        back(add, order);
        assertEquals("共计3件", text(add, R.id.tv_buy_thing));

        pick(add, R.id.ll_approval_flow, ChooseApprovalFlowActivity.class, R.id.lv);
        assertEquals("合同审批", text(add, R.id.tv_approval_flow));
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(add::isFinishing);

        ContractRoutes.Contract contract = onlyContract();
        assertEquals(String.valueOf(customer.id), contract.fields.get("custorm_id"));
        assertEquals("王五", contract.fields.get("custorm_name"));
        assertEquals(String.valueOf(user.id), contract.fields.get("own_id"));
        assertEquals("5000", contract.fields.get("price"));
        assertEquals("2024-03-01", contract.fields.get("due_time"));
        assertEquals("2024-03-05", contract.fields.get("start_date"));
        assertEquals("2025-03-04", contract.fields.get("end_date"));
        assertEquals(String.valueOf(flow.id), contract.fields.get("node_name_id"));
        assertEquals("0", contract.examineStatus);
        main.pause().resume();
        BackendRule.waitUntil(() -> count(main.get(), R.id.lv) == 1);
        View row = rows(main.get().findViewById(R.id.lv)).getView(0, null, null);
        assertEquals("李四", ((TextView) row.findViewById(R.id.item_custorm)).getText().toString());
        assertEquals("5000.00", ((TextView) row.findViewById(R.id.item_con_money)).getText().toString());
        row.performClick();
        ContractDetailNewActivity detail = next(main.get(), ContractDetailNewActivity.class);
        BackendRule.waitUntil(() -> text(detail, R.id.tv_orderbuy_pro).equals("3件"));
    }
}
