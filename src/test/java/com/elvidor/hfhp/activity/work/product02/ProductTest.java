/*
 * Robolectric tests that drive the product screens against an in-process backend (BackendRule,
 * Store, BusiprodRoutes) and check both what the screens show and what the backend stored. Before
 * each test a company administrator is created and logged in, and the company and main screen are
 * kept for the test. Tests move between screens with Steps.next and hand results back with
 * returnResult. Steps that depend on the backend are awaited with BackendRule.waitUntil instead of
 * being asserted at once. The helpers here open the list, answer the add and rename dialog, pick
 * from the category and warehouse pickers, and leave a screen by its back arrow.
 */
package com.elvidor.hfhp.activity.work.product02;

import static com.elvidor.hfhp.testsupport.Steps.next;
import static com.elvidor.hfhp.testsupport.Steps.returnResult;
import static com.elvidor.hfhp.testsupport.Steps.start;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.type;
import static com.elvidor.hfhp.testsupport.Steps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.home.SelectWorkModularActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.BusiprodRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    /**
     * JUnit only applies a rule held in a public field, so this field must stay public and final.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Tests that seed products straight into the backend with BusiprodRoutes.addProduct need this
     * company.
     */
    private Store.Company company;
    /**
     * openList starts from this screen, so it must be set before any test opens the list.
     */
    private MainActivity main;

    /** A company administrator, logged in through the login screen. */
    @Before
    public void login() {
        // The user has to exist before the company names it as its owner and before Login.as signs
        // it in.
        Store.User user = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", user);
        main = Login.as(user);
    }

    /**
     * Returns 0 while the list has no adapter yet, so a waitUntil on count keeps polling instead
     * of throwing before the first load.
     */
    private static int count(Activity screen) {
        ListAdapter adapter = ((AbsListView) screen.findViewById(R.id.lv)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Waits for the row of the list, builds it and returns it. */
    private static View row(Activity screen, int position) {
        // Waits until the row exists: position 0 needs a count of at least 1, and position 2 needs
        // at least 3.
        BackendRule.waitUntil(() -> count(screen) > position);
        ListView list = screen.findViewById(R.id.lv);
        // A null convertView makes the adapter build a fresh row that is not attached to the list,
        // so clicks on its children reach whatever listeners the adapter set on them.
        return list.getAdapter().getView(position, null, list);
    }

    /** Types name into the add/rename dialog the screen opened and confirms it. */
    private static void answerDialog(String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_title)).setText(name);
        // The name is set before the confirm tap, so the dialog already holds it when it is
        // confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
    }

    /** On a category or warehouse picker: adds an entry through the title bar's 新增 and picks it. */
    private static void addAndPick(Activity form, int fieldId, Class<? extends Activity> pickerType, String name) {
        form.findViewById(fieldId).performClick();
        Activity picker = next(form, pickerType);
        // Waits for the picker's LLDefaultName view to become visible before its title bar 新增 is
        // tapped.
        BackendRule.waitUntil(() -> picker.findViewById(R.id.LLDefaultName).getVisibility() == View.VISIBLE);
        picker.findViewById(R.id.titlebar_right_Txt).performClick();
        answerDialog(name);
        ListView list = picker.findViewById(R.id.lv);
        // Row 0 is taken to be the entry that was just added, and it is clicked as the list itself
        // would be.
        list.performItemClick(row(picker, 0), 0, 0);
        // Hands the picker's result back to the form, which then shows the picked name in its
        // tv_type or tv_storeHouse field.
        returnResult(form, picker);
    }

    @Test
    public void addsAProductWithNewTypeAndWarehouseThenEditsItAndItsType() {
        ProductMainListActivity03 list = openList();
        // The list's add action is tapped only after it becomes visible.
        BackendRule.waitUntil(() -> list.findViewById(R.id.titlebar_right_Txt).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.titlebar_right_Txt).performClick();
        AddProductActivity03 add = next(list, AddProductActivity03.class);
        type(add, R.id.et_name, "空调");
        type(add, R.id.et_num, "KT-01");
        type(add, R.id.et_costPrice, "2000");
        type(add, R.id.et_marketPrice, "2999");
        type(add, R.id.et_store, "10");
        addAndPick(add, R.id.ll_type, ProductTypeListActivity03.class, "家电");
        addAndPick(add, R.id.ll_storeHouse, ProductWarehouseActivity03.class, "一号仓");
        assertEquals("家电", text(add, R.id.tv_type));
        assertEquals("一号仓", text(add, R.id.tv_storeHouse));
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        // The save completes asynchronously. The form finishes only after the backend answers, and
        // returning its result then lets the list show the new row.
        BackendRule.waitUntil(add::isFinishing);
        returnResult(list, add);

        View item = row(list, 0);
        assertEquals("空调", ((TextView) item.findViewById(R.id.item_tvName)).getText().toString());
        // The list shows the product number with a 编号 prefix, so KT-01 is shown as 编号KT-01.
        assertEquals("编号KT-01", ((TextView) item.findViewById(R.id.item_tvCode)).getText().toString());
        item.findViewById(R.id.item_ll).performClick();
        ProductInfoActivity03 info = next(list, ProductInfoActivity03.class);
        waitForText(info, R.id.tv_name, "空调");
        assertEquals("家电", text(info, R.id.tv_type));
        assertEquals("一号仓", text(info, R.id.tv_storeHouse));
        assertEquals("2000", text(info, R.id.tv_costPrice));

        info.findViewById(R.id.titlebar_right_Txt).performClick();
        UpdateProductActivity03 edit = next(info, UpdateProductActivity03.class);
        waitForText(edit, R.id.et_name, "空调");
        type(edit, R.id.et_marketPrice, "2799");
        edit.findViewById(R.id.ll_type).performClick();
        ProductTypeListActivity03 types = next(edit, ProductTypeListActivity03.class);
        // The type is renamed from the picker's row edit icon. The edit form shows the new name
        // without the picker returning a result.
        row(types, 0).findViewById(R.id.item_imgEdit).performClick();
        answerDialog("大家电");
        waitForText(edit, R.id.tv_type, "大家电");
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        returnResult(info, edit);
        waitForText(info, R.id.tv_marketPrice, "2799");
        assertEquals("大家电", text(info, R.id.tv_type));
        // Only one product is left after the add and the edit, so saving the edit changed the
        // existing product and did not create a second one.
        assertEquals(1, BusiprodRoutes.products.size());
    }

    @Test
    public void addShowsItsOwnCheckAndTheServersRefusal() {
        // Seeds a product numbered BX-01, so the form's BX-01 collides on the server.
        BusiprodRoutes.addProduct(company, "冰箱", "BX-01", "1999");
        AddProductActivity03 add = Robolectric.buildActivity(AddProductActivity03.class).setup().get();
        type(add, R.id.et_num, "BX-01");
        type(add, R.id.et_marketPrice, "2999");
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        // With no name typed, the form's own check answers and nothing is sent.
        assertEquals("请输入产品名称", BackendRule.waitForToast());
        type(add, R.id.et_name, "空调");
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        // Once a name is typed, the request reaches the server, which rejects the duplicate
        // number. The form stays open and the store still holds one product.
        assertEquals("产品编号已存在", BackendRule.waitForToast());
        assertFalse(add.isFinishing());
        assertEquals(1, BusiprodRoutes.products.size());
    }

    @Test
    public void deletingTheChosenWarehouseFallsBackToTheDefault() {
        AddProductActivity03 add = Robolectric.buildActivity(AddProductActivity03.class).setup().get();
        addAndPick(add, R.id.ll_storeHouse, ProductWarehouseActivity03.class, "一号仓");
        add.findViewById(R.id.ll_storeHouse).performClick();
        ProductWarehouseActivity03 warehouses = next(add, ProductWarehouseActivity03.class);
        // Tapping row 0's holder deletes the warehouse that was just picked.
        row(warehouses, 0).findViewById(R.id.holder).performClick();
        assertEquals("删除成功", BackendRule.waitForToast());
        // The form, still showing the deleted 一号仓, falls back to 默认仓库, and the store ends with one
        // warehouse.
        waitForText(add, R.id.tv_storeHouse, "默认仓库");
        assertEquals(1, BusiprodRoutes.warehouses.size());
    }

    /** Opens the product list from the work grid. */
    private ProductMainListActivity03 openList() {
        main.findViewById(R.id.tv_work).performClick();
        SelectWorkModularActivity grid = next(main, SelectWorkModularActivity.class);
        GridView modules = grid.findViewById(R.id.GV02);
        // Position 3 of the work grid is the tile that opens ProductMainListActivity03, which the
        // next call expects.
        modules.getAdapter().getView(3, null, modules).performClick();
        return next(grid, ProductMainListActivity03.class);
    }

    /** Opens the list's first product and its edit screen, once it shows the product. */
    private static ActivityController<UpdateProductActivity03> openEdit(ProductMainListActivity03 list, String name) {
        row(list, 0).findViewById(R.id.item_ll).performClick();
        ProductInfoActivity03 info = next(list, ProductInfoActivity03.class);
        waitForText(info, R.id.tv_name, name);
        info.findViewById(R.id.titlebar_right_Txt).performClick();
        // Uses start rather than next so that it returns the controller, which leaveByBackArrow
        // needs to drive the lifecycle.
        ActivityController<UpdateProductActivity03> edit = start(info, UpdateProductActivity03.class);
        // Returns only once the form has loaded the product's name.
        waitForText(edit.get(), R.id.et_name, name);
        return edit;
    }

    /** Taps the screen's back arrow, confirms leaving, and lets the system destroy the screen. */
    private static void leaveByBackArrow(ActivityController<? extends Activity> screen) {
        screen.get().findViewById(R.id.titlebar_left_ll).performClick();
        // Confirms the leave dialog that the back arrow opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(screen.get().isFinishing());
        // Robolectric does not destroy a finishing activity by itself. Pausing, stopping and
        // destroying it runs those callbacks, as the system would, before the caller inspects what
        // is still registered.
        screen.pause().stop().destroy();
    }

    @Test
    public void savesAProductThatHasThreePicturesOnTheServer() {
        BusiprodRoutes.Product product = BusiprodRoutes.addProduct(company, "冰箱", "BX-01", "1999");
        // Gives the product three stored pictures before the edit form opens, so saving must keep
        // all three.
        product.images.addAll(Arrays.asList("uploads/product/1.jpg", "uploads/product/2.jpg", "uploads/product/3.jpg"));
        UpdateProductActivity03 edit = openEdit(openList(), "冰箱").get();
        type(edit, R.id.et_marketPrice, "1899");
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        // The price typed in the form is what the backend stored, and the picture count is
        // unchanged.
        assertEquals("1899", product.get("market_price"));
        assertEquals(3, product.images.size());
    }

    @Test
    public void leavingTheAddAndEditScreensByTheirBackArrowLetsGoOfTheirReceivers() {
        BusiprodRoutes.addProduct(company, "冰箱", "BX-01", "1999");
        ProductMainListActivity03 list = openList();
        BackendRule.waitUntil(() -> list.findViewById(R.id.titlebar_right_Txt).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.titlebar_right_Txt).performClick();
        // After 新增 is tapped, start returns the add screen's controller.
        leaveByBackArrow(start(list, AddProductActivity03.class));
        leaveByBackArrow(openEdit(list, "冰箱"));
        // After both screens are destroyed, no registered receiver may be an instance of either
        // screen's receiver class.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof AddProductActivity03.MyBoradcastRecriver);
            assertFalse(receiver.getBroadcastReceiver() instanceof UpdateProductActivity03.MyBoradcastRecriver);
        }
    }
}
