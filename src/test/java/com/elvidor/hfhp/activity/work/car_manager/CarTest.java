/*
 * Exercises the car-management screens end to end under Robolectric against BackendRule's
 * in-process backend. Seed creates a company with an administrator and a member, one car model and
 * an approval flow node. Each test then adds cars, applications and approval records straight into
 * the CarRoutes, ContractRoutes and ExamineRoutes stores. Screens are reached through the work
 * grids or built with the extras their callers send, and Steps.next and returnResult move between
 * them. Tests wait on toasts or text before asserting on views and on the store objects the server
 * changed. Times are built with at so they fall in a coming year.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.home.SelectWorkModularActivity;
import com.elvidor.hfhp.activity.work.approval.personal.SelectApprovalTypeActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.view.colleagueView.MultiImageSelectorActivity;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.CarRoutes;
import backend.ContractRoutes;
import backend.ExamineRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class CarTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** Car applications are made in the year after this one: always later than now. */
    private static final int YEAR = LocalDate.now().getYear() + 1;

    /**
     * Filled by seed. The tests log in as either user to compare what the administrator and a
     * plain member may do.
     */
    private Store.User admin;
    private Store.User member;
    private Store.Company company;
    private CarRoutes.Model model;
    private ContractRoutes.Node flow;

    /** A company with its administrator and a member, a car model and the flow car applications take. */
    @Before
    public void seed() {
        admin = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", admin);
        member = Store.addUser("13800000002", "secret", "李四");
        // The administrator joins through addCompany; the member is tied to the company only by
        // this field.
        member.companyId = company.id;
        model = CarRoutes.addModel(company, "奥迪A6");
        // Every application in these tests goes through this node. One test removes it from
        // ContractRoutes.nodes and puts the same object back.
        flow = ContractRoutes.addNode(company, "16", "用车审批", admin);
    }

    private static String at(String monthDayTime) {
        // Prefixes the shared year: with YEAR equal to N, at("03-01 09:00") gives "N-03-01 09:00",
        // the form the screens show and store.
        return YEAR + "-" + monthDayTime;
    }

    /** An application the approval part has agreed to: the car is lent to user. */
    private CarRoutes.Apply lend(CarRoutes.Car car, Store.User user) {
        // Skips the approval screens by setting the application's record to status "1" directly.
        // The car then counts as lent: it appears on the borrow page as 使用中, and the server
        // refuses new applications for it.
        CarRoutes.Apply apply = CarRoutes.addApply(user, car, flow, at("03-01 09:00"), at("03-02 18:00"), "拜访客户");
        ExamineRoutes.of(CarRoutes.WORK, apply.id).status = "1";
        return apply;
    }

    /** Logs user in and opens 车辆管理 from the work grid. */
    private static ActivityController<CarManagerActivity> openCars(Store.User user) {
        // Writing the preference before Steps.module lets the work grid offer 车辆管理. The controller
        // is returned so tests can pause and resume it to reload the lists.
        MainActivity main = Login.as(user);
        SharedPrefUtil.setWorkMoudular("车辆管理");
        return Steps.start(Steps.module(main, "车辆管理"), CarManagerActivity.class);
    }

    /** The car list of the page (FreeCarFragment ...), once the pager has made it. */
    private static XListView list(CarManagerActivity cars, Class<? extends Fragment> page) {
        // Every page's list has the id lv_free, so the page class alone decides which list is
        // read.
        return Steps.fragmentView(cars, page).findViewById(R.id.lv_free);
    }

    /** The only car of the page, once loaded. */
    private static View onlyCar(CarManagerActivity cars, Class<? extends Fragment> page) {
        XListView list = list(cars, page);
        // The row is fetched before the count is checked, and the assertion then demands exactly
        // one car on that page.
        View row = Steps.row(list, 0);
        assertEquals(1, Steps.count(list));
        return row;
    }

    /** Opens the detail of the only car of the page. */
    private static CarDetialActivity detail(CarManagerActivity cars, Class<? extends Fragment> page) {
        // Tapping the state area of the row opens the car's detail.
        onlyCar(cars, page).findViewById(R.id.ll_car_state).performClick();
        return Steps.next(cars, CarDetialActivity.class);
    }

    private static void tapRow(AbsListView list, int position) {
        // The position is passed as both position and id, so a listener reading either gets the
        // same row.
        list.performItemClick(Steps.row(list, position), position, position);
    }

    /** The dialog shown last that holds the view id (a progress dialog may be shown over it). */
    private static Dialog dialogWith(int id) {
        // Searches from the newest shown dialog back to the oldest. A later dialog without the
        // view, such as a progress dialog, is skipped. If no shown dialog has the view, the test
        // fails with an AssertionError.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog with the view");
    }

    /** Picks a time of next year on the date-time screen behind the view id. */
    private static void pickTime(Activity form, int id, int month, int day, int hour) {
        // The row starts DataPickActivity, which shows its wheels in a dialog, the latest one
        // shown.
        form.findViewById(id).performClick();
        DataPickActivity picker = Steps.next(form, DataPickActivity.class);
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((NumberPicker) wheels.findViewById(R.id.pick_year)).setValue(YEAR);
        ((NumberPicker) wheels.findViewById(R.id.pick_month)).setValue(month);
        ((NumberPicker) wheels.findViewById(R.id.pick_day)).setValue(day);
        ((NumberPicker) wheels.findViewById(R.id.pick_hour)).setValue(hour);
        ((NumberPicker) wheels.findViewById(R.id.pick_minute)).setValue(0);
        // Confirming on the wheels is followed by returnResult, which carries the picked time back
        // to the form's text view.
        wheels.findViewById(R.id.pick_sure).performClick();
        Steps.returnResult(form, picker);
    }

    /** The car picker of the application form: its first car. */
    private static void pickCar(Activity form) {
        // The car row opens a dialog listing cars, and row 0 selects the first one. In these tests
        // that is the only car.
        form.findViewById(R.id.rl_select_car).performClick();
        tapRow(dialogWith(R.id.lv).findViewById(R.id.lv), 0);
    }

    /** The free, borrowed and repaired cars, each on its page of 车辆管理. */
    @Test
    public void listsFreeBorrowedAndRepairedCarsFromTheWorkGrid() {
        // The fifth argument is the car's state. The free page lists the "0" car, and the repair
        // page lists the "2" car, as the asserts below show.
        CarRoutes.addCar(company, model, "京A10001", "", "0");
        // Lending to the member puts this car on the borrow page even though its stored state is
        // "0".
        lend(CarRoutes.addCar(company, CarRoutes.addModel(company, "帕萨特"), "京A10002", "", "0"), member);
        CarRoutes.addCar(company, CarRoutes.addModel(company, "别克GL8"), "京A10003", "", "2");
        CarManagerActivity cars = openCars(member).get();
        assertEquals("奥迪A6", Steps.text(onlyCar(cars, FreeCarFragment.class), R.id.tv_car_name));
        View lent = onlyCar(cars, BorrowCarFragment.class);
        assertEquals("帕萨特", Steps.text(lent, R.id.tv_car_name));
        assertEquals("使用中", Steps.text(lent, R.id.tv_car_state));
        assertEquals("别克GL8", Steps.text(onlyCar(cars, RepairCarFragment.class), R.id.tv_car_name));
        // 新建 is the administrator's.
        assertEquals(View.GONE, cars.findViewById(R.id.titlebar_right_Txt).getVisibility());
    }

    /** A new car with a model added on the spot, a type (of the server's), a state, a date and a photo; its detail. */
    @Test
    public void administratorCreatesACarAndOpensItsDetail() throws Exception {
        // The controller is kept so the list can be paused and resumed after saving, which reloads
        // it with the new car.
        ActivityController<CarManagerActivity> cars = openCars(admin);
        cars.get().findViewById(R.id.titlebar_right_Txt).performClick();
        CreateCarActivity create = Steps.next(cars.get(), CreateCarActivity.class);

        create.findViewById(R.id.ll_trademark).performClick();
        CarTrademarkActicity models = Steps.next(create, CarTrademarkActicity.class);
        // On the model list the title bar action opens an input dialog; dialogWith finds it by its
        // edit field.
        models.findViewById(R.id.titlebar_right_Txt).performClick();
        Dialog add = dialogWith(R.id.editText);
        ((EditText) add.findViewById(R.id.editText)).setText("别克GL8");
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        // The new model appears only after the list reloads, so modelRow polls for it before its
        // name is tapped to pick it.
        modelRow(models, "别克GL8").findViewById(R.id.tv).performClick();
        Steps.returnResult(create, models);
        assertEquals("别克GL8", Steps.text(create, R.id.tv_car_trademark));

        create.findViewById(R.id.rl_select_type).performClick();
        CarTypeActicity types = Steps.next(create, CarTypeActicity.class);
        // Type row 1 shows up on the detail as 商务车.
        tapRow(types.findViewById(R.id.lv_car_trademark), 1);
        Steps.returnResult(create, types);
        create.findViewById(R.id.ll_state).performClick();
        // State row 0 shows up on the detail as 空闲.
        tapRow(dialogWith(R.id.lv).findViewById(R.id.lv), 0);
        create.findViewById(R.id.rl_select_data).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month index 4 appears as month 05 in the detail's
        // date.
        date.updateDate(2023, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.type(create, R.id.et_num, "京B88888");
        Steps.type(create, R.id.et_remark, "接待用车");
        GridView photos = create.findViewById(R.id.gv_photo);
        // Cell 0 of the photo grid opens the multi-image picker.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        MultiImageSelectorActivity picker = Steps.next(create, MultiImageSelectorActivity.class);
        takePhoto(picker);
        Steps.returnResult(create, picker);
        create.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        assertTrue(create.isFinishing());

        // Pausing and resuming the management screen makes it load again, which brings the created
        // car onto the free page.
        cars.pause().resume();
        CarDetialActivity detail = detail(cars.get(), FreeCarFragment.class);
        Steps.waitForText(detail, R.id.tv_num, "京B88888");
        assertEquals("别克GL8", Steps.text(detail, R.id.tv_model));
        assertEquals("商务车", Steps.text(detail, R.id.tv_type));
        assertEquals("空闲", Steps.text(detail, R.id.tv_repair));
        assertEquals("2023-05-20", Steps.text(detail, R.id.tv_date));
        assertEquals("接待用车", Steps.text(detail, R.id.et_remark));
        // Exactly one picture, the photo taken above, reached the detail's gallery.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_car_info)).getAdapter().getItemCount());
    }

    /** The model list's row that shows name, once loaded (laid out as on a screen). */
    private static View modelRow(CarTrademarkActicity models, String name) {
        RecyclerView list = models.findViewById(R.id.lv_car_trademark);
        View[] row = new View[1];
        // Measuring and laying out at 480 by 800 makes the RecyclerView create child views;
        // without it getChildCount stays 0. The array carries the match out of the lambda, which
        // can only capture effectively final locals. waitUntil retries until a row with the name
        // appears, and a later match overwrites an earlier one.
        BackendRule.waitUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.equals(Steps.text(list.getChildAt(i), R.id.tv))) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** On the picture picker, takes a photo with the camera. */
    private static void takePhoto(MultiImageSelectorActivity picker) throws Exception {
        // External storage is set as mounted before the camera cell is tapped, so the picker runs
        // its camera path with storage present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GridView grid = picker.findViewById(R.id.mis_grid);
        // Tapping cell 0 starts the camera request that the next lines read from the shadow.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app gets a content address: Android refuses to hand a file address to it
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // Answers the camera request, so the picker has a photo to hand back to the form.
        Steps.takePhoto(picker, camera);
    }

    /** The administrator edits a car from its detail: plate and state, one picture less. */
    @Test
    public void administratorEditsACarFromItsDetail() {
        // The fourth argument "1" is shown on the edit screen as 轿车, and the fifth, "0", keeps the
        // car on the free page.
        CarRoutes.Car car = CarRoutes.addCar(company, model, "京A10001", "1", "0");
        // Goes straight into the car's stored picture list. The delete below is checked by waiting
        // for this list to empty, so the delete reaches the server before saving.
        car.pictures.add("uploads/car/front.jpg");
        CarDetialActivity detail = detail(openCars(admin).get(), FreeCarFragment.class);
        Steps.waitForText(detail, R.id.tv_num, "京A10001");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.titlebar_right_Txt).getVisibility());
        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        ModifierCarInfoActivity edit = Steps.next(detail, ModifierCarInfoActivity.class);
        assertEquals("奥迪A6", Steps.text(edit, R.id.tv_car_trademark));
        assertEquals("轿车", Steps.text(edit, R.id.tv_car_type));

        GridView photos = edit.findViewById(R.id.gv_photo);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_delete).performClick();
        BackendRule.waitUntil(car.pictures::isEmpty);
        Steps.type(edit, R.id.et_num, "京A20002");
        edit.findViewById(R.id.ll_state).performClick();
        // State row 1 is stored as status "2" and shown on the detail as 维修中.
        tapRow(dialogWith(R.id.lv).findViewById(R.id.lv), 1);
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        // Returning the edit screen's result to the detail makes it reload. The wait below then
        // sees the new state and plate.
        Steps.returnResult(detail, edit);
        Steps.waitForText(detail, R.id.tv_repair, "维修中");
        assertEquals("京A20002", Steps.text(detail, R.id.tv_num));
        assertEquals("奥迪A6", Steps.text(detail, R.id.tv_model));
        assertEquals("2", car.status);
        // Without pictures, neither the detail nor the edit screen shows one.
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.rv_car_info)).getAdapter().getItemCount());
        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        GridView none = Steps.next(detail, ModifierCarInfoActivity.class).findViewById(R.id.gv_photo);
        // With the picture list empty, the edit grid still holds one cell.
        assertEquals(1, none.getAdapter().getCount());
    }

    /** 车辆申请 in the application grid: a free car, a time span and the flow. */
    @Test
    public void memberAppliesForACarFromTheApplicationGrid() {
        CarRoutes.Car car = CarRoutes.addCar(company, model, "京A10001", "", "0");
        MainActivity main = Login.as(member);
        // The preference makes the work grid offer 申请, the entry that leads to the application
        // types.
        SharedPrefUtil.setWorkMoudular("申请");
        SelectWorkModularActivity grid = Steps.module(main, "申请");
        SelectApprovalTypeActivity kinds = Steps.next(grid, SelectApprovalTypeActivity.class);
        ExpandableListView groups = kinds.findViewById(R.id.expandableList);
        // Group 3's child view is a grid of application kinds. Its item 5 opens the car
        // application; the clicked view is passed as null.
        GridView office = (GridView) groups.getExpandableListAdapter().getChildView(3, 0, true, null, groups);
        office.performItemClick(null, 5, 5);
        ApplyCarActivity apply = Steps.next(kinds, ApplyCarActivity.class);

        pickCar(apply);
        assertEquals("奥迪A6", Steps.text(apply, R.id.tv_car_type));
        pickTime(apply, R.id.rl_dayDate, 3, 1, 9);
        pickTime(apply, R.id.rl_dayDate02, 3, 2, 18);
        assertEquals(at("03-02 18:00"), Steps.text(apply, R.id.tv_daty_date02));
        Steps.chooseFlow(apply, R.id.rl_select_way, 0);
        Steps.type(apply, R.id.et_remark, "拜访客户");
        apply.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        assertTrue(apply.isFinishing());

        // Only one application exists at this point, so the first value in the map is the one just
        // sent.
        CarRoutes.Apply made = CarRoutes.applies.values().iterator().next();
        assertEquals(car.id, made.carId);
        assertEquals(at("03-01 09:00"), made.start);
        assertEquals(at("03-02 18:00"), made.end);
        assertEquals("拜访客户", made.remark);
        ExamineRoutes.Record record = ExamineRoutes.of(CarRoutes.WORK, made.id);
        assertEquals("0", record.status);
        // The approvers come from the flow node, which names the administrator, and the new record
        // starts at status "0".
        assertEquals(List.of(admin.id), record.approvers);
    }

    /** The applicant opens a refused application, changes its end and sends it again (a refusal keeps the form). */
    @Test
    public void applicantChangesARefusedApplicationFromItsDetail() {
        CarRoutes.Car car = CarRoutes.addCar(company, model, "京A10001", "", "0");
        CarRoutes.Apply apply = CarRoutes.addApply(member, car, flow, at("03-01 09:00"), at("03-02 18:00"), "拜访客户");
        ExamineRoutes.Record record = ExamineRoutes.of(CarRoutes.WORK, apply.id);
        // Status "2" is a refusal. The detail shows it as 不同意 and offers ll_go_change to edit and
        // resend.
        record.status = "2";
        Login.as(member);
        // As the applicant's list of applications (Fragment_Audited, type 22) opens it.
        CarApplayDetialActivity detail = Robolectric.buildActivity(CarApplayDetialActivity.class, new Intent()
                .putExtra("flag", "1").putExtra("item_id", String.valueOf(apply.id))
                .putExtra("userid", String.valueOf(member.id))).setup().get();
        // The detail loads asynchronously; waiting on the status text ensures the other fields are
        // filled too.
        Steps.waitForText(detail, R.id.tv_applyPerson, "不同意");
        assertEquals("奥迪A6", Steps.text(detail, R.id.tv_type));
        assertEquals(at("03-01 09:00"), Steps.text(detail, R.id.tv_borrow_time));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_go_change).getVisibility());

        detail.findViewById(R.id.tv_change).performClick();
        UpApplyCarActivity change = Steps.next(detail, UpApplyCarActivity.class);
        assertEquals(at("03-02 18:00"), Steps.text(change, R.id.tv_daty_date02));
        pickTime(change, R.id.rl_dayDate02, 3, 3, 18);
        // A refusal (the flow was removed meanwhile) keeps the screen and its entries.
        ContractRoutes.nodes.remove(flow.id);
        change.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请选择审批流程", BackendRule.waitForToast());
        assertTrue(!change.isFinishing());
        // The same node object is put back under its id, so the resend goes through the original
        // flow.
        ContractRoutes.nodes.put(flow.id, flow);
        change.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        Steps.returnResult(detail, change);
        Steps.waitForText(detail, R.id.tv_applyPerson, "审核中");
        assertEquals(at("03-03 18:00"), Steps.text(detail, R.id.tv_comeby));
        // Resending resets the existing record to "0" instead of creating another record.
        assertEquals("0", record.status);
    }

    /** A borrowed car: its borrower sees who has it and gives it back; then it is free again. */
    @Test
    public void borrowerGivesTheCarBackFromItsDetail() {
        // The member borrows the only car, so it shows up on the member's borrow page.
        lend(CarRoutes.addCar(company, model, "京A10001", "", "0"), member);
        ActivityController<CarManagerActivity> cars = openCars(member);
        CarDetialActivity detail = detail(cars.get(), BorrowCarFragment.class);
        Steps.waitForText(detail, R.id.tv_repair, "借用中");
        assertEquals("李四", Steps.text(detail, R.id.tv_user));
        assertEquals(at("03-02 18:00"), Steps.text(detail, R.id.tv_end_time));
        assertEquals("归还车辆", Steps.text(detail, R.id.tv_reply));
        // Only an administrator edits a car.
        assertEquals(View.GONE, detail.findViewById(R.id.titlebar_right_Txt).getVisibility());
        // Giving the car back goes straight to the server from the detail, with no further screen.
        detail.findViewById(R.id.rl_apply).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        // Reloading the management screen moves the car back to the free page.
        cars.pause().resume();
        assertEquals("奥迪A6", Steps.text(onlyCar(cars.get(), FreeCarFragment.class), R.id.tv_car_name));
    }

    /** The form names what is missing; the server refuses a car lent meanwhile, and the form stays. */
    @Test
    public void applicationFormNamesWhatIsMissingAndTheServerRefusesALentCar() {
        CarRoutes.Car car = CarRoutes.addCar(company, model, "京A10001", "", "0");
        Login.as(member);
        // Built directly rather than through the grid, so the form starts with no car, time or
        // flow.
        ApplyCarActivity apply = Robolectric.buildActivity(ApplyCarActivity.class).setup().get();
        // The time checks run before the car and flow checks: the same toast appears with no time
        // and again with only the start.
        apply.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("未选择时间", BackendRule.waitForToast());
        pickTime(apply, R.id.rl_dayDate, 3, 1, 9);
        apply.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("未选择时间", BackendRule.waitForToast());

        // The end may not be earlier than the start: the wheels stay open.
        apply.findViewById(R.id.rl_dayDate02).performClick();
        DataPickActivity picker = Steps.next(apply, DataPickActivity.class);
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((NumberPicker) wheels.findViewById(R.id.pick_year)).setValue(YEAR - 1);
        wheels.findViewById(R.id.pick_sure).performClick();
        // The toast names the start time, built with at exactly as the start was picked.
        assertEquals("时间不能早于" + at("03-01 09:00"), BackendRule.waitForToast());
        // Runs pending main-thread work, so a dismissal would already have taken effect before the
        // dialog and picker are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wheels.isShowing());
        assertTrue(!picker.isFinishing());

        pickTime(apply, R.id.rl_dayDate02, 3, 2, 18);
        apply.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("车辆未选择", BackendRule.waitForToast());
        pickCar(apply);
        apply.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("审批流程未选择", BackendRule.waitForToast());
        Steps.chooseFlow(apply, R.id.rl_select_way, 0);
        // Lent after the form is complete, so only the server's check can refuse. Afterwards the
        // store still holds just the one application lend created.
        lend(car, admin);
        apply.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("该车辆不能申请", BackendRule.waitForToast());
        assertTrue(!apply.isFinishing());
        assertEquals(1, CarRoutes.applies.size());
    }

    /** The model list: 默认型号 apart, renames, and no delete of a model a car has. */
    @Test
    public void modelListRenamesAndDeletesModelsButKeepsThoseCarsHave() {
        // The seed model has a car and cannot be deleted; the second model has none.
        CarRoutes.addCar(company, model, "京A10001", "", "0");
        CarRoutes.addModel(company, "帕萨特");
        Login.as(admin);
        // Only create has run, so the list has not loaded yet when the default entry is tapped.
        ActivityController<CarTrademarkActicity> opening = Robolectric.buildActivity(CarTrademarkActicity.class).create();
        // 默认型号 tapped before the list has come does nothing.
        opening.get().findViewById(R.id.rl_default).performClick();
        assertTrue(!opening.get().isFinishing());
        // Finishes the lifecycle so the list loads and modelRow can lay it out.
        CarTrademarkActicity models = opening.start().resume().visible().get();
        modelRow(models, "帕萨特").findViewById(R.id.item_imgEdit).performClick();
        Dialog rename = dialogWith(R.id.editText);
        ((EditText) rename.findViewById(R.id.editText)).setText("帕萨特2024");
        rename.findViewById(R.id.tv_right).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        // Deleting the model a car uses is refused with 该型号已有车辆使用.
        modelRow(models, "奥迪A6").findViewById(R.id.tv_delete).performClick();
        assertEquals("该型号已有车辆使用", BackendRule.waitForToast());
        modelRow(models, "帕萨特2024").findViewById(R.id.tv_delete).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        RecyclerView list = models.findViewById(R.id.lv_car_trademark);
        // The list shrinks asynchronously after the delete, so the test waits until it holds two
        // entries.
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        models.findViewById(R.id.rl_default).performClick();
        // The default entry returns a name and an id as strings. The id is parsed to look up the
        // model, which must be CarRoutes.DEFAULT_MODEL.
        Intent chosen = shadowOf(models).getResultIntent();
        assertEquals("默认型号", chosen.getStringExtra("name"));
        assertEquals(CarRoutes.DEFAULT_MODEL, CarRoutes.models.get(Integer.parseInt(chosen.getStringExtra("id"))).name);
    }
}
