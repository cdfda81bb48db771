/*
 * Drives the contract screens under Robolectric: the work grid's list with its new, detail and
 * edit screens, the older list with its create, detail and edit screens, the ordered-product
 * screens and the synthesis application. login stores a user, company, customer with contact and
 * an approval node, then logs in. seed and product put records straight into the route stores,
 * while fill, pick and tapRow drive the forms through the UI. Each test then reads ContractRoutes'
 * stored fields to see what the screens sent. Many checks go through BackendRule's wait helpers,
 * so a step's effect is polled for rather than assumed at once.
 */
package com.elvidor.hfhp.activity.work.contract;

import static com.elvidor.hfhp.testsupport.Steps.chooseFlow;
import static com.elvidor.hfhp.testsupport.Steps.next;
import static com.elvidor.hfhp.testsupport.Steps.only;
import static com.elvidor.hfhp.testsupport.Steps.photo;
import static com.elvidor.hfhp.testsupport.Steps.pickDate;
import static com.elvidor.hfhp.testsupport.Steps.popup;
import static com.elvidor.hfhp.testsupport.Steps.returnResult;
import static com.elvidor.hfhp.testsupport.Steps.row;
import static com.elvidor.hfhp.testsupport.Steps.rows;
import static com.elvidor.hfhp.testsupport.Steps.takePhoto;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.type;
import static com.elvidor.hfhp.testsupport.Steps.waitForRows;
import static com.elvidor.hfhp.testsupport.Steps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.product02.AddProductActivity03;
import com.elvidor.hfhp.beans.PhotoBean;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BusiprodRoutes;
import backend.ContractRoutes;
import backend.CustomerRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ContractTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The user, company, customer and flow are set by login and shared by the helpers and tests;
     * flow is the node that chooseFlow's index 0 picks in most tests.
     */
    private Store.User user;
    private Store.Company company;
    private CustomerRoutes.Customer customer;
    private ContractRoutes.Node flow;

    /** A member logged in through the login screen, and a customer in their charge with a contact. */
    @Before
    public void login() {
        user = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", user);
        Login.as(user);
        customer = CustomerRoutes.addCustomer(company, user, "1", "李四");
        CustomerRoutes.addContact(customer, "王五", "13900000003");
        // This approval node carries the name "合同审批", which the new-contract form shows after
        // chooseFlow picks index 0.
        flow = ContractRoutes.addNode(company, "15", "合同审批", user);
    }

    /** A product of the product part's list, with store in stock. */
    private BusiprodRoutes.Product product(int store) {
        // The stock goes into the product's data map as a string under "store", which the order
        // screen checks. With stock 2, a quantity of 3 is refused and 2 is accepted.
        BusiprodRoutes.Product product = BusiprodRoutes.addProduct(company, "空调", "KT-01", "2999");
        product.data.put("store", String.valueOf(store));
        return product;
    }

    /** Waits for row `row` of the list and taps it (its view clickId, or the row itself when 0). */
    private static void tapRow(Activity screen, int listId, int row, int clickId) {
        // A clickId of 0 makes the row view itself take the click, as the contract lists need;
        // other lists take the tap on a child view.
        View view = row(screen.findViewById(listId), row);
        (clickId == 0 ? view : view.findViewById(clickId)).performClick();
    }

    /** Opens the picker behind viewId, taps its first row and returns the choice. */
    private static void pick(Activity form, int viewId, Class<? extends Activity> type, int listId) {
        // The picker is started by the form, its first row is chosen, and its result goes back to
        // the form; skipping returnResult would leave the form's field empty.
        form.findViewById(viewId).performClick();
        Activity picker = next(form, type);
        tapRow(picker, listId, 0, R.id.item_ll);
        returnResult(form, picker);
    }

    private static void chooseInDialog(int optionId) {
        // This takes the most recent dialog, so it must follow straight after the click that
        // opened it, or it may reach an older dialog.
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
    }

    /** Fills a new-contract form: state 未开票, the customer, both sides, the dates and the amount. */
    private static void fill(Activity form, int effectiveId, int expiryId) {
        form.findViewById(R.id.tv_status).performClick();
        chooseInDialog(R.id.tv_01);
        // The customer has to be chosen before the A-side contact. Tapping that contact field
        // without a customer only shows "请选择客户", as the validation test checks.
        pick(form, R.id.tv_customer, CustomerListActivity.class, R.id.lv);
        pick(form, R.id.et_a_leader, CustomerCantactsActivity.class, R.id.lv);
        // The first B-side row is the logged-in user, whose id the first test finds stored as
        // own_id.
        pick(form, R.id.et_b_leader, ContractFzrListActivity.class, R.id.lv);
        // The signing date is stored as due_time, the effective date as start_date and the expiry
        // as end_date. The new and older screens use different view ids for the last two, hence
        // the parameters.
        pickDate(form, R.id.tv_qy_date, "2024-03-01");
        pickDate(form, effectiveId, "2024-03-05");
        pickDate(form, expiryId, "2025-03-04");
        ((EditText) form.findViewById(R.id.et_contract_amount)).setText("5000");
    }

    private ContractRoutes.Contract seed(String examineStatus) {
        // Field names follow the backend's keys, so a contract made here reads the same as one
        // submitted through a screen.
        Map<String, String> fields = new HashMap<>();
        fields.put("custorm_id", String.valueOf(customer.id));
        // The code holds only the status, so contracts seeded with the same status share a code,
        // as in the paging test's eleven.
        fields.put("contract_code", "HT" + examineStatus);
        fields.put("custorm_name", "王五");
        fields.put("own_id", String.valueOf(user.id));
        fields.put("price", "800");
        fields.put("due_time", "2024-01-02");
        fields.put("start_date", "2024-01-03");
        fields.put("end_date", "2024-12-31");
        fields.put("status", "1");
        fields.put("node_name_id", String.valueOf(flow.id));
        // status "1" is what the older create screen stores when fill picks its first option,
        // which the edit tests show as "未开票".
        ContractRoutes.Contract contract = ContractRoutes.addContract(user, fields);
        // The approval state is set on the stored record after addContract, so the screens read
        // exactly the value passed in: "0" shows as 待审批, "1" as 已同意 and "2" as 不同意 in these tests.
        contract.examineStatus = examineStatus;
        return contract;
    }

    private static ActivityController<ContractMainNewActivity> workGridContracts() {
        // The work grid (SelectWorkModularActivity, "合同") starts the list with flag "1".
        return Robolectric.buildActivity(ContractMainNewActivity.class, new Intent().putExtra("flag", "1")).setup();
    }

    private static ActivityController<ContractMainActivity> olderContracts() {
        // Nothing in the app starts the older list; with flag "1" a tap on a contract opens its detail.
        return Robolectric.buildActivity(ContractMainActivity.class, new Intent().putExtra("flag", "1")).setup();
    }

    @Test
    public void createsContractWithOrderedProductsFromTheWorkGrid() {
        // Stock 10 lets the quantity of 3 ordered below pass the stock check.
        product(10);
        ActivityController<ContractMainNewActivity> main = workGridContracts();
        // The no-data view being visible shows that the first load finished empty before the add
        // screen is opened.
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
        returnResult(addOrder, products);
        ((EditText) addOrder.findViewById(R.id.et_num)).setText("3");
        addOrder.findViewById(R.id.titlebar_right_Txt).performClick();
        // The add-product screen finishes only after the backend accepts the line; returning its
        // result makes the order list fetch it.
        BackendRule.waitUntil(addOrder::isFinishing);
        returnResult(order, addOrder);
        waitForRows(order.findViewById(R.id.listview), 1);
        order.findViewById(R.id.titlebar_right_Txt).performClick();
        returnResult(add, order);
        // The form totals the ordered quantities; one line of 3 gives "共计3件".
        assertEquals("共计3件", text(add, R.id.tv_buy_thing));

        chooseFlow(add, R.id.ll_approval_flow, 0);
        assertEquals("合同审批", text(add, R.id.tv_approval_flow));
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(add::isFinishing);

        ContractRoutes.Contract contract = only(ContractRoutes.contracts);
        assertEquals(String.valueOf(customer.id), contract.fields.get("custorm_id"));
        assertEquals("王五", contract.fields.get("custorm_name"));
        assertEquals(String.valueOf(user.id), contract.fields.get("own_id"));
        assertEquals("5000", contract.fields.get("price"));
        assertEquals("2024-03-01", contract.fields.get("due_time"));
        assertEquals("2024-03-05", contract.fields.get("start_date"));
        assertEquals("2025-03-04", contract.fields.get("end_date"));
        assertEquals(String.valueOf(flow.id), contract.fields.get("node_name_id"));
        // A newly submitted contract is stored waiting for approval.
        assertEquals("0", contract.examineStatus);
        // Pausing and resuming the list makes it fetch again, and only then does the new contract
        // appear.
        main.pause().resume();
        waitForRows(main.get().findViewById(R.id.lv), 1);
        View row = rows(main.get().findViewById(R.id.lv)).getView(0, null, null);
        assertEquals("李四", ((TextView) row.findViewById(R.id.item_custorm)).getText().toString());
        // The stored price "5000" is shown with two decimals, as "5000.00".
        assertEquals("5000.00", ((TextView) row.findViewById(R.id.item_con_money)).getText().toString());
        row.performClick();
        ContractDetailNewActivity detail = next(main.get(), ContractDetailNewActivity.class);
        waitForText(detail, R.id.tv_orderbuy_pro, "3件");
    }

    @Test
    public void newContractFormNamesWhatIsMissingAndShowsTheServersRefusal() {
        AddNewContractActivity add = Robolectric.buildActivity(AddNewContractActivity.class).setup().get();
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        // The form checks state first, before the customer or dates are checked.
        assertEquals("状态不能为空", BackendRule.waitForToast());
        add.findViewById(R.id.et_a_leader).performClick();
        assertEquals("请选择客户", BackendRule.waitForToast());
        fill(add, R.id.rl_apply_starttime, R.id.rl_apply_endtime);
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        // With every field filled, the approval flow is the last thing checked on the device
        // before submitting.
        assertEquals("请选择审批流程", BackendRule.waitForToast());
        chooseFlow(add, R.id.ll_approval_flow, 0);
        // Removing the customer after the form holds its id makes the backend refuse the
        // submission, and the screen shows the backend's own message as a toast.
        CustomerRoutes.customers.remove(customer.id);
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("客户不存在", BackendRule.waitForToast());
        assertTrue(ContractRoutes.contracts.isEmpty());
    }

    @Test
    public void orderedProductIsCheckedAgainstStockAndCanBeRemoved() {
        product(2);
        OrderProductActivity order = Robolectric.buildActivity(OrderProductActivity.class,
                new Intent().putExtra("flag", "1").putExtra("product_ids", "")).setup().get();
        order.findViewById(R.id.ly_add_order).performClick();
        AddOrderProductActivity addOrder = next(order, AddOrderProductActivity.class);
        addOrder.findViewById(R.id.tv_order_type).performClick();
        ProductMainListActivity02 products = next(addOrder, ProductMainListActivity02.class);
        tapRow(products, R.id.lv, 0, R.id.item_ll);
        returnResult(addOrder, products);
        // Saving with no quantity is refused on the screen before stock is checked.
        addOrder.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请输入数量", BackendRule.waitForToast());
        ((EditText) addOrder.findViewById(R.id.et_num)).setText("3");
        addOrder.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("库存数量不足", BackendRule.waitForToast());
        ((EditText) addOrder.findViewById(R.id.et_num)).setText("2");
        // A quantity equal to the stock of 2 is accepted.
        addOrder.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(addOrder::isFinishing);
        returnResult(order, addOrder);
        waitForRows(order.findViewById(R.id.listview), 1);

        // Idling the main looper lets the ListView lay out its children, and getChildAt returns
        // null until it has.
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView) order.findViewById(R.id.listview)).getChildAt(0).performLongClick();
        // The long press opens a confirm dialog, and tv_right confirms the removal.
        chooseInDialog(R.id.tv_right);
        waitForRows(order.findViewById(R.id.listview), 0);
        order.findViewById(R.id.ly_add_order).performClick();
        // After the list is emptied, the add button still starts the add-product screen.
        assertEquals(AddOrderProductActivity.class.getName(),
                BackendRule.waitForStartedActivity(order).getComponent().getClassName());
    }

    /** A product saved on the add screen without stock is short of any quantity; one saved with 20 is ordered. */
    @Test
    public void productSavedWithoutStockIsShortAndOneWithStockIsOrdered() {
        // The first pass saves a product with an empty stock field and the second one with "20";
        // the names and codes take the stock as a suffix so that they differ.
        for (String store : new String[] {"", "20"}) {
            AddProductActivity03 add = Robolectric.buildActivity(AddProductActivity03.class).setup().get();
            type(add, R.id.et_name, "空调" + store);
            type(add, R.id.et_num, "KT-" + store);
            type(add, R.id.et_marketPrice, "2999");
            type(add, R.id.et_store, store);
            add.findViewById(R.id.titlebar_right_Txt).performClick();
            BackendRule.waitUntil(add::isFinishing);
        }
        OrderProductActivity order = Robolectric.buildActivity(OrderProductActivity.class,
                new Intent().putExtra("flag", "1").putExtra("product_ids", "")).setup().get();
        AddOrderProductActivity addOrder = null;
        // Each pass opens a fresh add screen and orders 2 of list row 0, then row 1. The row-0
        // screen is refused and stays open, and addOrder ends up holding the row-1 screen.
        for (int row = 0; row < 2; row++) {
            order.findViewById(R.id.ly_add_order).performClick();
            addOrder = next(order, AddOrderProductActivity.class);
            addOrder.findViewById(R.id.tv_order_type).performClick();
            ProductMainListActivity02 products = next(addOrder, ProductMainListActivity02.class);
            tapRow(products, R.id.lv, row, R.id.item_ll);
            returnResult(addOrder, products);
            type(addOrder, R.id.et_num, "2");
            addOrder.findViewById(R.id.titlebar_right_Txt).performClick();
        }
        assertEquals("库存数量不足", BackendRule.waitForToast());
        // Only the second screen is waited on and returned, so a single ordered row means the
        // product with stock 20 was the one ordered.
        BackendRule.waitUntil(addOrder::isFinishing);
        returnResult(order, addOrder);
        waitForRows(order.findViewById(R.id.listview), 1);
    }

    @Test
    public void removesTheOrderedProductThatWasPressed() {
        BusiprodRoutes.Product product = product(5);
        OrderProductActivity order = Robolectric.buildActivity(OrderProductActivity.class,
                new Intent().putExtra("flag", "1").putExtra("product_ids", "")).setup().get();
        for (int number = 1; number <= 2; number++) {
            order.findViewById(R.id.ly_add_order).performClick();
            // The add screen is bypassed: the started request gets an OK result carrying the id of
            // an ordered line with a quantity equal to number, that is 1 and then 2.
            shadowOf(order).receiveResult(BackendRule.waitForStartedActivity(order), Activity.RESULT_OK,
                    new Intent().putExtra("id", String.valueOf(ContractRoutes.addOrdered(product, number))));
            int rows = number;
            waitForRows(order.findViewById(R.id.listview), rows);
        }
        // The looper must lay out the rows before getChildAt(0) can reach the quantity-1 line.
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView) order.findViewById(R.id.listview)).getChildAt(0).performLongClick();
        chooseInDialog(R.id.tv_right);
        waitForRows(order.findViewById(R.id.listview), 1);
        View left = ((AbsListView) order.findViewById(R.id.listview)).getChildAt(0);
        // The row left over shows quantity 2, so the line that was pressed is the one removed, not
        // the last one.
        assertEquals("2", ((TextView) left.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void submitsSynthesisApplication() {
        // This node is named "综合审批"; the synthesis screen offers it at index 0.
        ContractRoutes.Node synthesis = ContractRoutes.addNode(company, "23", "综合审批", user);
        SynthesisApplyActivity apply = Robolectric.buildActivity(SynthesisApplyActivity.class).setup().get();
        ((EditText) apply.findViewById(R.id.et_apply_name)).setText("采购申请");
        ((EditText) apply.findViewById(R.id.et_dec)).setText("采购两台电脑");
        apply.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择审批流", BackendRule.waitForToast());
        chooseFlow(apply, R.id.ll_approval_flow, 0);
        assertEquals("综合审批", text(apply, R.id.tv_approval_flow));
        apply.findViewById(R.id.tv_commit).performClick();
        assertEquals("综合申请提交成功", BackendRule.waitForToast());
        // The screen finishes as soon as the backend confirms.
        assertTrue(apply.isFinishing());
        // Only one application exists, so the first value of the map is it.
        ContractRoutes.Apply stored = ContractRoutes.applies.values().iterator().next();
        assertEquals(String.valueOf(synthesis.id), stored.nodeId);
        assertEquals("采购申请", stored.title);
        assertEquals("采购两台电脑", stored.content);
    }

    @Test
    public void showsContractAndItsOrderedProductsOnTheOlderScreens() {
        BusiprodRoutes.Product product = product(10);
        // The ordered line's id is stored in contract_product_id, which is how the detail finds
        // the quantity of 3 it shows as "共3件".
        seed("1").fields.put("contract_product_id", String.valueOf(ContractRoutes.addOrdered(product, 3)));
        ContractMainActivity main = olderContracts().get();
        // A clickId of 0 taps the row itself, which opens the older detail because of flag "1".
        tapRow(main, R.id.lv, 0, 0);
        ContaractDetailActivity detail = next(main, ContaractDetailActivity.class);
        waitForText(detail, R.id.tv_buy_thing, "共3件");
        assertEquals("已同意", text(detail, R.id.tv_state));
        detail.findViewById(R.id.tv_buy_thing).performClick();
        OrderProductActivity02 ordered = next(detail, OrderProductActivity02.class);
        waitForRows(ordered.findViewById(R.id.listview), 1);
        View row = rows(ordered.findViewById(R.id.listview)).getView(0, null, null);
        assertEquals("空调", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void createsContractOnTheOlderScreens() throws Exception {
        // With this node stored, the create screen shows its approver's name; without one, the
        // warning in the next test appears.
        ContractRoutes.addNode(company, "4", "合同审批人", user);
        ActivityController<ContractMainActivity> main = olderContracts();
        main.get().findViewById(R.id.titlebar_right_ll).performClick();
        CreateContractActivity create = next(main.get(), CreateContractActivity.class);
        waitForText(create, R.id.tv_approval, "张三");
        fill(create, R.id.tv_sx_date, R.id.tv_dq_date);
        // the first photo tile opens the photo choice
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photo(create, R.id.rl_01);
        create.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(create::isFinishing);
        ContractRoutes.Contract contract = only(ContractRoutes.contracts);
        assertEquals(String.valueOf(customer.id), contract.fields.get("custorm_id"));
        assertEquals("2024-03-05", contract.fields.get("start_date"));
        // The first state option in fill is stored as status "1".
        assertEquals("1", contract.fields.get("status"));
        assertTrue(!contract.fields.getOrDefault("photo1", "").isEmpty());
        main.pause().resume();
        waitForRows(main.get().findViewById(R.id.lv), 1);
    }

    @Test
    public void createScreenNeedsApproversSetByTheAdministrator() {
        CreateContractActivity create = Robolectric.buildActivity(CreateContractActivity.class).setup().get();
        // No approver node exists, so once the screen's check returns the warning is shown.
        BackendRule.waitUntil(() -> create.findViewById(R.id.warning).getVisibility() == View.VISIBLE);
        fill(create, R.id.tv_sx_date, R.id.tv_dq_date);
        create.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请管理员设置审批权限", BackendRule.waitForToast());
        assertTrue(ContractRoutes.contracts.isEmpty());
    }

    @Test
    public void colleagueNotInChargeOfTheCustomerGetsNoEditOnTheOlderDetail() {
        // The contract is owned by the first user, and the colleague logged in below is not its
        // owner.
        seed("1");
        Store.User colleague = Store.addUser("13800000002", "secret", "赵六");
        colleague.companyId = company.id;
        Login.as(colleague);
        ContractMainActivity main = olderContracts().get();
        tapRow(main, R.id.lv, 0, 0);
        ContaractDetailActivity detail = next(main, ContaractDetailActivity.class);
        waitForText(detail, R.id.tv_state, "已同意");
        // The title-bar edit button stays hidden for anyone who is not in charge of the customer.
        assertEquals(View.GONE, detail.findViewById(R.id.titlebar_right_Txt).getVisibility());
    }

    /** The older list's only contract, waiting for approval, opened in its edit screen from its detail. */
    private static EditContaractActivity editWaiting() {
        ContractMainActivity main = olderContracts().get();
        tapRow(main, R.id.lv, 0, 0);
        ContaractDetailActivity detail = next(main, ContaractDetailActivity.class);
        // A contract seeded with "0" shows as 待审批 on the older detail.
        waitForText(detail, R.id.tv_state, "待审批");
        assertEquals("李四", text(detail, R.id.tv_customer));
        // nothing ordered yet: the ordered products' screen hides its title-bar button
        detail.findViewById(R.id.tv_buy_thing).performClick();
        // The ordered-products screen is left open; the next step still goes through the detail,
        // which started the edit screen.
        OrderProductActivity02 ordered = next(detail, OrderProductActivity02.class);
        BackendRule.waitUntil(() -> ordered.findViewById(R.id.titlebar_right_Txt).getVisibility() == View.GONE);
        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        EditContaractActivity edit = next(detail, EditContaractActivity.class);
        // The edit form is filled from the stored contract, and its seeded price is 800.
        waitForText(edit, R.id.et_contract_amount, "800");
        return edit;
    }

    @Test
    public void editsContractWaitingForApproval() {
        ContractRoutes.Contract contract = seed("0");
        EditContaractActivity edit = editWaiting();
        ((EditText) edit.findViewById(R.id.et_contract_amount)).setText("900");
        pickDate(edit, R.id.tv_qy_date, "2024-04-01");
        pickDate(edit, R.id.rl_apply_starttime, "2024-04-02");
        pickDate(edit, R.id.rl_apply_endtime, "2025-04-01");
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        assertEquals("900", contract.fields.get("price"));
        assertEquals("2025-04-01", contract.fields.get("end_date"));
        // A field the form did not touch keeps its stored value after the save.
        assertEquals("王五", contract.fields.get("custorm_name"));
    }

    @Test
    public void addsAndRemovesAPhotoWhileEditing() throws Exception {
        ContractRoutes.Contract contract = seed("0");
        EditContaractActivity edit = editWaiting();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The first photo tile opens a choice dialog, and tv_camera starts the camera request that
        // takePhoto answers.
        edit.findViewById(R.id.rl_01).performClick();
        chooseInDialog(R.id.tv_camera);
        takePhoto(edit, shadowOf(edit).getNextStartedActivityForResult().intent);
        // The photo is sent as soon as it is taken: photo1 gets a path, and the second tile
        // appears for the next photo.
        BackendRule.waitUntil(() -> !contract.fields.getOrDefault("photo1", "").isEmpty()
                && edit.findViewById(R.id.rl_02).getVisibility() == View.VISIBLE);

        // The delete mark on the first tile asks for confirmation; after it, photo1 is cleared and
        // the mark is hidden.
        edit.findViewById(R.id.tv_01).performClick();
        chooseInDialog(R.id.tv_right);
        BackendRule.waitUntil(() -> contract.fields.get("photo1").isEmpty()
                && edit.findViewById(R.id.tv_01).getVisibility() == View.GONE);
    }

    /** Ten contracts a page: the list the user comes back to loads on from its second page. */
    @Test
    public void contractListLoadsItsSecondPageAgainAfterComingBack() {
        // Eleven contracts give a first page of 10 and a second page holding 1.
        for (int i = 0; i < 11; i++) {
            seed("0");
        }
        ActivityController<ContractMainNewActivity> main = workGridContracts();
        waitForRows(main.get().findViewById(R.id.lv), 10);
        main.get().onLoadMore();
        // The load-more fetch runs after a delay on the main looper, so the looper's clock is
        // moved on 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitForRows(main.get().findViewById(R.id.lv), 11);
        main.pause().resume();
        // Resuming loads the first page again, so the list drops back to 10 rows.
        waitForRows(main.get().findViewById(R.id.lv), 10);
        main.get().onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The second page is requested again after coming back, giving 11 rows.
        waitForRows(main.get().findViewById(R.id.lv), 11);
    }

    @Test
    public void listsFiltersAndShowsContracts() {
        seed("0");
        ContractRoutes.Contract agreed = seed("1");
        ActivityController<ContractMainNewActivity> main = workGridContracts();
        waitForRows(main.get().findViewById(R.id.lv), 2);
        main.get().findViewById(R.id.ll_status).performClick();
        // The third status option in the popup leaves only the contract seeded with "1".
        popup().findViewById(R.id.tv_03).performClick();
        waitForRows(main.get().findViewById(R.id.lv), 1);
        tapRow(main.get(), R.id.lv, 0, 0);
        ContractDetailNewActivity detail = next(main.get(), ContractDetailNewActivity.class);
        waitForText(detail, R.id.tv_applyPerson, "已同意");
        assertEquals("李四", text(detail, R.id.tv_custorm));
        assertEquals("王五", text(detail, R.id.tv_jia_leader));
        assertEquals("张三", text(detail, R.id.tv_yi_leader));
        assertEquals(agreed.fields.get("contract_code"), text(detail, R.id.tv_con_num));
        // The seeded price of "800" is shown with a "元" suffix on the new detail.
        assertEquals("800元", text(detail, R.id.tv_com_money));
    }

    @Test
    public void editsAgreedContract() {
        ContractRoutes.Contract contract = seed("1");
        BusiprodRoutes.Product product = product(10);
        String first = String.valueOf(ContractRoutes.addOrdered(product, 3));
        // Linking the ordered line through contract_product_id makes the edit screen count 3
        // items.
        contract.fields.put("contract_product_id", first);
        ActivityController<ContractMainNewActivity> main = workGridContracts();
        tapRow(main.get(), R.id.lv, 0, 0);
        ContractDetailNewActivity detail = next(main.get(), ContractDetailNewActivity.class);
        waitForText(detail, R.id.tv_applyPerson, "已同意");
        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        EditContaractActivity01 edit = next(detail, EditContaractActivity01.class);
        waitForText(edit, R.id.tv_buy_thing, "共3件");
        // Status "1" shows as "未开票" on this edit screen.
        assertEquals("未开票", text(edit, R.id.tv_status));
        edit.findViewById(R.id.tv_status).performClick();
        // The third option is stored as status "3", which the end of this test checks.
        chooseInDialog(R.id.tv_03);
        // the ordered products open with the one ordered already, and a second is added
        edit.findViewById(R.id.tv_buy_thing).performClick();
        OrderProductActivity order = next(edit, OrderProductActivity.class);
        waitForRows(order.findViewById(R.id.listview), 1);
        order.findViewById(R.id.ly_add_order).performClick();
        String second = String.valueOf(ContractRoutes.addOrdered(product, 2));
        // A second ordered line of 2 is returned as the add screen's result, making 3 + 2 = 5
        // items, or "共计5件".
        shadowOf(order).receiveResult(BackendRule.waitForStartedActivity(order), Activity.RESULT_OK,
                new Intent().putExtra("id", second));
        waitForRows(order.findViewById(R.id.listview), 2);
        order.findViewById(R.id.titlebar_right_Txt).performClick();
        returnResult(edit, order);
        assertEquals("共计5件", text(edit, R.id.tv_buy_thing));
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        assertEquals("3", contract.fields.get("status"));
        // Editing an agreed contract leaves its approval state at agreed.
        assertEquals("1", contract.examineStatus);
        // The ordered-line ids are stored comma-joined, in the order the lines were added.
        assertEquals(first + "," + second, contract.fields.get("contract_product_id"));
    }

    @Test
    public void refusedContractIsChangedAndSentForApprovalAgain() throws Exception {
        ContractRoutes.Contract contract = seed("2");
        // The error text is the reason stored for the refusal on the seeded contract.
        contract.error = "金额有误";
        // This second node is the one chooseFlow picks at index 1 below, so node_name_id must
        // change to its id.
        ContractRoutes.Node other = ContractRoutes.addNode(company, "15", "大额合同审批", user);
        ActivityController<ContractMainNewActivity> main = workGridContracts();
        tapRow(main.get(), R.id.lv, 0, 0);
        ContractDetailNewActivity detail = next(main.get(), ContractDetailNewActivity.class);
        waitForText(detail, R.id.tv_applyPerson, "不同意");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_go_change).getVisibility());
        detail.findViewById(R.id.tv_change).performClick();
        EditContaractActivity02 edit = next(detail, EditContaractActivity02.class);
        waitForText(edit, R.id.tv_approval_flow, "合同审批");
        // a photo on a fresh install: the screen makes the camera's folder, and the photo is served
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AbsListView photos = edit.findViewById(R.id.gv);
        // The first grid item's rl opens the photo choice.
        row(photos, 0).findViewById(R.id.rl).performClick();
        chooseInDialog(R.id.tv_camera);
        takePhoto(edit, shadowOf(edit).getNextStartedActivityForResult().intent);
        // once sent, the screen loads the contract again, with the photo's path
        BackendRule.waitUntil(() -> !contract.fields.getOrDefault("photo1", "").isEmpty() && contract.fields
                .get("photo1").equals(((PhotoBean) rows(photos).getItem(0)).getImg_url()));
        // The stored photo path is fetched from the backend's host, and it must return some bytes.
        try (InputStream in = new URL("http://app.company.example/" + contract.fields.get("photo1")).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        ((EditText) edit.findViewById(R.id.et_contract_amount)).setText("700");
        chooseFlow(edit, R.id.ll_approval_flow, 1);
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        assertEquals("700", contract.fields.get("price"));
        assertEquals(String.valueOf(other.id), contract.fields.get("node_name_id"));
        // Resubmitting the changed contract puts it back to waiting for approval.
        assertEquals("0", contract.examineStatus);
    }
}
