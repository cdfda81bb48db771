/*
 * Runs the administrative and money application screens end to end under Robolectric. Most tests
 * open a list from the work grid, add an application through its form, check the list rows, open
 * the detail, edit the application, and sometimes delete it. They then read the ApplyRoutes and
 * ExamineRoutes records to see what the screens sent. Forms, type pickers and details are started
 * for a result: Steps.next builds the screen that was started, and Steps.returnResult hands its
 * result back to the caller. That handoff is what makes lists and details show the changes.
 * Polling waits hold every check until the asynchronous replies arrive.
 */
package com.elvidor.hfhp.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.home.SelectWorkModularActivity;
import com.elvidor.hfhp.activity.work.admini_apply.ActivityApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.ActivityApplyInfoActivity;
import com.elvidor.hfhp.activity.work.admini_apply.AddActivityApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.AddAkikoApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.AddBusinessCardApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.AddCertifApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.AddEntertainApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.AkikoApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.AkikoApplyInfoActivity;
import com.elvidor.hfhp.activity.work.admini_apply.BusinessCardApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.BusinessCardApplyInfoActivity;
import com.elvidor.hfhp.activity.work.admini_apply.CertifApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.CertifApplyInfoActivity;
import com.elvidor.hfhp.activity.work.admini_apply.EntertainApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.EntertainApplyInfoActivity;
import com.elvidor.hfhp.activity.work.admini_apply.SelectAkikoTypeActivity;
import com.elvidor.hfhp.activity.work.admini_apply.SelectCertifTypeActivity;
import com.elvidor.hfhp.activity.work.admini_apply.SelectDeptActivity;
import com.elvidor.hfhp.activity.work.admini_apply.UpdataActivityApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.UpdataAkikoApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.UpdataBusinessCardApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.UpdataCertifApplyActivity;
import com.elvidor.hfhp.activity.work.admini_apply.UpdataEntertainApplyActivity;
import com.elvidor.hfhp.activity.work.money_apply.AddBillingApplyActivity;
import com.elvidor.hfhp.activity.work.money_apply.AddMoneyPreActivity;
import com.elvidor.hfhp.activity.work.money_apply.AddMoneyReimburActivity;
import com.elvidor.hfhp.activity.work.money_apply.AddPayApplyActivity;
import com.elvidor.hfhp.activity.work.money_apply.BillingApplyActivity;
import com.elvidor.hfhp.activity.work.money_apply.BillingApplyInfoActivity;
import com.elvidor.hfhp.activity.work.money_apply.MoneyPreActivity;
import com.elvidor.hfhp.activity.work.money_apply.MoneyPreInfoActivity;
import com.elvidor.hfhp.activity.work.money_apply.MoneyReimburActivity;
import com.elvidor.hfhp.activity.work.money_apply.MoneyReimburInfoActivity;
import com.elvidor.hfhp.activity.work.money_apply.PayApplyActivity;
import com.elvidor.hfhp.activity.work.money_apply.PayApplyInfoActivity;
import com.elvidor.hfhp.activity.work.money_apply.SelectBankActivity;
import com.elvidor.hfhp.activity.work.money_apply.SelectBillingTypeActivity;
import com.elvidor.hfhp.activity.work.money_apply.SelectMoneyPreTypeActivity;
import com.elvidor.hfhp.activity.work.money_apply.SelectPayApplyTypeActivity;
import com.elvidor.hfhp.activity.work.money_apply.SelectPayTypeActivity;
import com.elvidor.hfhp.activity.work.money_apply.SelectReimburTypeActivity;
import com.elvidor.hfhp.activity.work.money_apply.UpdataBillingApplyActivity;
import com.elvidor.hfhp.activity.work.money_apply.UpdataMoneyPreActivity;
import com.elvidor.hfhp.activity.work.money_apply.UpdataMoneyReimburActivity;
import com.elvidor.hfhp.activity.work.money_apply.UpdataPayApplyActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.ApplyRoutes;
import backend.ContractRoutes;
import backend.ExamineRoutes;
import backend.Store;

/**
 * Under Robolectric a started activity is only recorded, so each following screen is built by hand
 * from the intent that was captured.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

    /**
     * Wraps every test, so the users, nodes and saved modules from the setup method are made
     * inside it.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The logged-in applicant; every application added or seeded here belongs to this user.
     */
    private Store.User user;
    /**
     * Company the approval nodes and the seeded department hang on.
     */
    private Store.Company company;
    /**
     * The main screen the login lands on; every list is reached from its work grid.
     */
    private MainActivity main;

    /**
     * A member logged in, with 行政申请 and 财务申请 among the work grid's modules, and the company's
     * administrative approval flow and one for money applications and contracts (a list of types, as
     * the flow screens write it).
     */
    @Before
    public void login() {
        // The user is created first and given to addCompany, while the manager joins only by
        // companyId.
        user = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", user);
        Store.User manager = Store.addUser("13800000002", "secret", "李经理");
        manager.companyId = company.id;
        // Two nodes, each with the manager as approver: one for the administrative types and one
        // for the money types. Each form therefore finds an approver. The tests never depend on
        // which code stands for which form, only on both nodes existing.
        ContractRoutes.addNode(company, "3", "行政审批", manager);
        ContractRoutes.addNode(company, "1,4", "财务审批", manager);
        main = Login.as(user);
        // nothing in the app stores these two modules (SelectWorkModularActivity.initData shows their panels)
        SharedPrefUtil.setWorkMoudular("行政申请,财务申请");
    }

    /** Opens the work grid's 行政申请 or 财务申请 panel and taps its entry. */
    private <T extends Activity> T openList(String module, int panel, int entry, Class<T> type) {
        // Steps.module opens the work grid's screen for the module. The panel has to be visible,
        // which depends on the modules saved in setup.
        SelectWorkModularActivity grid = Steps.module(main, module);
        assertEquals(View.VISIBLE, grid.findViewById(panel).getVisibility());
        grid.findViewById(entry).performClick();
        T list = Steps.next(grid, type);
        // The first load has finished when either the no-data view shows or the list has a row; an
        // empty list and a filled list both pass.
        BackendRule.waitUntil(() -> list.findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE
                || Steps.count(list.findViewById(R.id.lv)) > 0);
        return list;
    }

    /**
     * Entries ll_adminiApply_01 to _05 sit in the administrative panel, and entries
     * ll_moneyApply_01 to _04 sit in the money panel.
     */
    private <T extends Activity> T adminList(int entry, Class<T> type) {
        return openList("行政申请", R.id.ll_adminiApply, entry, type);
    }

    private <T extends Activity> T moneyList(int entry, Class<T> type) {
        return openList("财务申请", R.id.ll_moneyApply, entry, type);
    }

    /** Taps the list's add button; the form shows the company's approvers. */
    private static <T extends Activity> T add(Activity list, Class<T> type) {
        // The title-bar button starts the add form. Waiting for the approver's name makes sure the
        // form's flow request was answered before any field is typed.
        list.findViewById(R.id.titlebar_right_ll).performClick();
        T form = Steps.next(list, type);
        Steps.waitForText(form, R.id.tv_reportObject, "李经理");
        return form;
    }

    /** Taps the form's 完成, waits for it to close and hands its result back. */
    private static void submit(Activity caller, Activity form) {
        // Taps 完成 and waits for the form to finish. The form finishes only on a successful submit,
        // so a validation toast would keep this wait from passing. Its result then goes back to
        // the caller.
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(form::isFinishing);
        Steps.returnResult(caller, form);
    }

    /** Opens row `position` of the list: the screen it starts. */
    private static <T extends Activity> T open(Activity list, int position, Class<T> type) {
        // Rows are tapped on their item_ll view, not through the list's item click, and the screen
        // that row starts is then built.
        Steps.row(list.findViewById(R.id.lv), position).findViewById(R.id.item_ll).performClick();
        return Steps.next(list, type);
    }

    /** Taps the detail's 编辑 (shown while the application waits) and waits for the form to fill. */
    private static <T extends Activity> T edit(Activity detail, Class<T> type, int filledId) {
        // 编辑 shows only while the application is still waiting, so a decided application never
        // passes this wait. Afterwards, filledId turning non-empty marks the edit form as filled
        // from the stored application.
        BackendRule.waitUntil(() -> detail.findViewById(R.id.titlebar_right_Txt).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        T form = Steps.next(detail, type);
        BackendRule.waitUntil(() -> !Steps.text(form, filledId).isEmpty());
        return form;
    }

    /**
     * Reads one text view of a list row that is built fresh from the adapter.
     */
    private static String rowText(Activity list, int position, int id) {
        return Steps.text(Steps.row(list.findViewById(R.id.lv), position), id);
    }

    /** Opens the type picker behind viewId and taps the row with this text. */
    private static void pickType(Activity form, int viewId, Class<? extends Activity> type, String text) {
        // Each picker row is built with getView and matched on its item_tv text. A row whose
        // item_ll has its own listener gets that click; otherwise the list's item click fires,
        // with the row's position also used as its id. Every matching row is tapped, and none is
        // tapped if no text matches. The result is handed back either way, so the form keeps its
        // old value when nothing matched.
        form.findViewById(viewId).performClick();
        Activity picker = Steps.next(form, type);
        ListView lv = picker.findViewById(R.id.lv);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (text.equals(Steps.text(row, R.id.item_tv))) {
                View tapped = row.findViewById(R.id.item_ll);
                if (tapped.hasOnClickListeners()) {
                    tapped.performClick();
                } else {
                    lv.performItemClick(row, i, i);
                }
            }
        }
        Steps.returnResult(form, picker);
    }

    /** Opens the list's title menu and taps the filter. */
    private static void filter(Activity list, int optionId) {
        // The title bar opens a popup of state filters, and the option is clicked in the latest
        // popup.
        list.findViewById(R.id.titlebar_ll).performClick();
        Steps.popup().findViewById(optionId).performClick();
    }

    @Test
    public void activityApplicationIsAddedOpenedAndEdited() {
        // Entry _04 of the administrative panel opens the list of activity applications.
        ActivityApplyActivity list = adminList(R.id.ll_adminiApply_04, ActivityApplyActivity.class);
        AddActivityApplyActivity form = add(list, AddActivityApplyActivity.class);
        Steps.type(form, R.id.et_theme, "年会");
        Steps.type(form, R.id.et_money, "3000");
        // Hour 9 and minute 5 are stored as 9:05:00: the hour is not padded, the minutes are
        // padded to two digits, and the seconds are fixed at 00, as the assert below shows.
        Steps.pickDateTime(form, R.id.ll_sDate, "2024-05-01", 9, 5);
        Steps.pickDateTime(form, R.id.ll_eDate, "2024-05-01", 18, 30);
        Steps.type(form, R.id.et_objective, "答谢员工");
        Steps.type(form, R.id.et_programme, "晚宴");
        submit(list, form);

        // The one application stored by the submit; its fields hold what the form sent, keyed by
        // the backend's names.
        ApplyRoutes.Apply apply = Steps.only(ApplyRoutes.ACTIVITY.applies);
        assertEquals("2024-05-01 9:05:00", apply.fields.get("begin_time"));
        assertEquals("2024-05-01 18:30:00", apply.fields.get("end_time"));
        // Submitting also creates an examine record under the work's name, with the flow's one
        // approver.
        ExamineRoutes.Record record = ExamineRoutes.of(ExamineRoutes.ACTIVITY, apply.id);
        assertEquals("活动申请", record.workName);
        assertEquals(1, record.approvers.size());
        Steps.waitForRows(list.findViewById(R.id.lv), 1);
        assertEquals("年会", rowText(list, 0, R.id.item_tvTheme));
        // The amount is shown with the currency suffix added to the typed number.
        assertEquals("3000元", rowText(list, 0, R.id.item_tvMoney));
        assertEquals("待审批", rowText(list, 0, R.id.item_tvState));

        ActivityApplyInfoActivity detail = open(list, 0, ActivityApplyInfoActivity.class);
        Steps.waitForText(detail, R.id.tv_theme, "年会");
        assertEquals("张三", Steps.text(detail, R.id.tv_applyPerson));
        assertEquals("李经理", Steps.text(detail, R.id.tv_approvalPerson));
        assertEquals("待审批", Steps.text(detail, R.id.tv_state));
        assertEquals("晚宴", Steps.text(detail, R.id.tv_programme));

        // The edit form is filled from the stored application, so the end time appears in its
        // stored format.
        UpdataActivityApplyActivity edit = edit(detail, UpdataActivityApplyActivity.class, R.id.et_theme);
        assertEquals("2024-05-01 18:30:00", Steps.text(edit, R.id.tv_eDate));
        Steps.type(edit, R.id.et_money, "3500");
        submit(detail, edit);
        // Saving an edit also finishes the detail. Its result is then handed to the list, which
        // must show the new amount.
        assertTrue(detail.isFinishing());
        Steps.returnResult(list, detail);
        BackendRule.waitUntil(() -> rowText(list, 0, R.id.item_tvMoney).equals("3500元"));
        // The objective typed on the add form was not touched by the edit and keeps its stored
        // value.
        assertEquals("答谢员工", apply.fields.get("target"));
    }

    @Test
    public void sealApplicationIsAddedOpenedAndDeleted() {
        AkikoApplyActivity list = adminList(R.id.ll_adminiApply_01, AkikoApplyActivity.class);
        AddAkikoApplyActivity form = add(list, AddAkikoApplyActivity.class);
        // Without a seal type, 完成 only shows the type toast.
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请选择印章类型", BackendRule.waitForToast());
        pickType(form, R.id.ll_type, SelectAkikoTypeActivity.class, "合同章");
        Steps.pickDate(form, R.id.ll_sDate, "2024-06-03");
        // An end date earlier than the start date is refused with a toast. The next pick replaces
        // it with a later date.
        Steps.pickDate(form, R.id.ll_eDate, "2024-06-02");
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("归还时间需大于使用时间", BackendRule.waitForToast());
        Steps.pickDate(form, R.id.ll_eDate, "2024-06-04");
        Steps.type(form, R.id.et_note, "签合同");
        submit(list, form);

        // The picked seal type is stored as a code, not as the label shown, and the edit below
        // changes that code.
        assertEquals("4", Steps.only(ApplyRoutes.SEAL.applies).fields.get("chapter_type"));
        Steps.waitForRows(list.findViewById(R.id.lv), 1);
        assertEquals("合同章", rowText(list, 0, R.id.item_tvType));
        assertEquals("2024-06-04", rowText(list, 0, R.id.item_tvEdate));
        AkikoApplyInfoActivity detail = open(list, 0, AkikoApplyInfoActivity.class);
        Steps.waitForText(detail, R.id.tv_type, "合同章");
        assertEquals("签合同", Steps.text(detail, R.id.tv_note));

        UpdataAkikoApplyActivity edit = edit(detail, UpdataAkikoApplyActivity.class, R.id.tv_type);
        pickType(edit, R.id.ll_type, SelectAkikoTypeActivity.class, "公章");
        submit(detail, edit);
        assertEquals("1", Steps.only(ApplyRoutes.SEAL.applies).fields.get("chapter_type"));
        Steps.returnResult(list, detail);
        BackendRule.waitUntil(() -> rowText(list, 0, R.id.item_tvType).equals("公章"));

        // Reopens row 0 and goes straight to the edit form. Deleting asks for confirmation in a
        // dialog, and tv_right confirms. The delete removes the application and its examine record
        // too.
        UpdataAkikoApplyActivity again = edit(open(list, 0, AkikoApplyInfoActivity.class),
                UpdataAkikoApplyActivity.class, R.id.tv_type);
        again.findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        BackendRule.waitUntil(again::isFinishing);
        assertTrue(ApplyRoutes.SEAL.applies.isEmpty());
        assertTrue(ExamineRoutes.records.isEmpty());
    }

    @Test
    public void businessCardApplicationNamesTheDepartmentChosen() {
        // Seeded so the picker's faked answer can carry a real department id.
        Store.Department sales = Store.addDepartment(company, "销售部", 0);
        BusinessCardApplyActivity list = adminList(R.id.ll_adminiApply_03, BusinessCardApplyActivity.class);
        AddBusinessCardApplyActivity form = add(list, AddBusinessCardApplyActivity.class);
        Steps.type(form, R.id.et_name, "张三");
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请选择部门", BackendRule.waitForToast());
        // The department list's path (move-job-apply/department-list) is the personnel part's:
        // the picker's answer is handed back as it returns it.
        form.findViewById(R.id.ll_dept).performClick();
        // The department picker is never built. Its result is faked with key holding the
        // department id as a String and val holding the name shown.
        Intent picker = BackendRule.waitForStartedActivity(form);
        assertEquals(SelectDeptActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("key", String.valueOf(sales.id)).putExtra("val", "销售部"));
        Steps.type(form, R.id.et_email, "zhangsan@huafang.cn");
        Steps.type(form, R.id.et_phone, "13800000001");
        Steps.type(form, R.id.et_wchat, "zs001");
        submit(list, form);

        Steps.waitForRows(list.findViewById(R.id.lv), 1);
        assertEquals("张三", rowText(list, 0, R.id.item_tvName));
        assertEquals("销售部", rowText(list, 0, R.id.item_tvDept));
        BusinessCardApplyInfoActivity detail = open(list, 0, BusinessCardApplyInfoActivity.class);
        Steps.waitForText(detail, R.id.tv_dept, "销售部");
        assertEquals("zs001", Steps.text(detail, R.id.tv_wechat));

        UpdataBusinessCardApplyActivity edit = edit(detail, UpdataBusinessCardApplyActivity.class, R.id.et_email);
        assertEquals("销售部", Steps.text(edit, R.id.tv_dept));
        Steps.type(edit, R.id.et_email, "zs@huafang.cn");
        // The edit keeps the department chosen at add time, which the depart_id field confirms
        // after the save.
        submit(detail, edit);
        assertEquals("zs@huafang.cn", Steps.only(ApplyRoutes.CARD.applies).fields.get("email"));
        assertEquals(String.valueOf(sales.id), Steps.only(ApplyRoutes.CARD.applies).fields.get("depart_id"));
    }

    @Test
    public void certificateApplicationIsAddedEditedAndDeleted() {
        // Entry _05 opens certificate applications, which follow the same add, edit and delete
        // path as seals.
        CertifApplyActivity list = adminList(R.id.ll_adminiApply_05, CertifApplyActivity.class);
        AddCertifApplyActivity form = add(list, AddCertifApplyActivity.class);
        pickType(form, R.id.ll_type, SelectCertifTypeActivity.class, "营业执照");
        Steps.pickDate(form, R.id.ll_sDate, "2024-07-01");
        Steps.pickDate(form, R.id.ll_eDate, "2024-07-02");
        Steps.type(form, R.id.et_note, "投标");
        submit(list, form);

        Steps.waitForRows(list.findViewById(R.id.lv), 1);
        assertEquals("营业执照", rowText(list, 0, R.id.item_tvType));
        CertifApplyInfoActivity detail = open(list, 0, CertifApplyInfoActivity.class);
        Steps.waitForText(detail, R.id.tv_note, "投标");
        UpdataCertifApplyActivity edit = edit(detail, UpdataCertifApplyActivity.class, R.id.tv_type);
        pickType(edit, R.id.ll_type, SelectCertifTypeActivity.class, "法人身份证");
        submit(detail, edit);
        // The certificate type is also stored as a code, and it changed with the second pick.
        assertEquals("4", Steps.only(ApplyRoutes.CERTIFICATE.applies).fields.get("paper_type"));

        Steps.returnResult(list, detail);
        BackendRule.waitUntil(() -> rowText(list, 0, R.id.item_tvType).equals("法人身份证"));
        UpdataCertifApplyActivity again = edit(open(list, 0, CertifApplyInfoActivity.class),
                UpdataCertifApplyActivity.class, R.id.tv_type);
        again.findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        BackendRule.waitUntil(again::isFinishing);
        assertTrue(ApplyRoutes.CERTIFICATE.applies.isEmpty());
    }

    @Test
    public void entertainmentApplicationChecksThePhoneAndIsEdited() {
        EntertainApplyActivity list = adminList(R.id.ll_adminiApply_02, EntertainApplyActivity.class);
        AddEntertainApplyActivity form = add(list, AddEntertainApplyActivity.class);
        Steps.type(form, R.id.et_comp, "远大集团");
        Steps.type(form, R.id.et_name, "王总");
        Steps.type(form, R.id.et_pos, "总经理");
        // A five-digit phone number fails the form's check, so the first 完成 only shows the phone
        // toast.
        Steps.type(form, R.id.et_phone, "12345");
        Steps.type(form, R.id.et_money, "800");
        Steps.type(form, R.id.et_note, "洽谈合作");
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请输入正确的主宾电话", BackendRule.waitForToast());
        Steps.type(form, R.id.et_phone, "13900000009");
        submit(list, form);

        Steps.waitForRows(list.findViewById(R.id.lv), 1);
        assertEquals("远大集团", rowText(list, 0, R.id.item_tvComp));
        EntertainApplyInfoActivity detail = open(list, 0, EntertainApplyInfoActivity.class);
        Steps.waitForText(detail, R.id.tv_phone, "13900000009");
        assertEquals("总经理", Steps.text(detail, R.id.tv_pos));
        UpdataEntertainApplyActivity edit = edit(detail, UpdataEntertainApplyActivity.class, R.id.et_comp);
        Steps.type(edit, R.id.et_money, "1000");
        submit(detail, edit);
        // The edited amount reaches the record's expect_money field as the typed string.
        assertEquals("1000", Steps.only(ApplyRoutes.ENTERTAINMENT.applies).fields.get("expect_money"));
    }

    @Test
    public void withoutAnApprovalFlowTheFormAsksForOne() {
        // With no approval nodes, the form shows its reminder instead of an approver. 完成 is then
        // refused with a toast, the form stays open, and nothing is stored.
        ContractRoutes.nodes.clear();
        ActivityApplyActivity list = adminList(R.id.ll_adminiApply_04, ActivityApplyActivity.class);
        list.findViewById(R.id.titlebar_right_ll).performClick();
        AddActivityApplyActivity form = Steps.next(list, AddActivityApplyActivity.class);
        BackendRule.waitUntil(() -> form.findViewById(R.id.tv_remind).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请管理员设置财务审批权限", BackendRule.waitForToast());
        assertFalse(form.isFinishing());
        assertTrue(ApplyRoutes.ACTIVITY.applies.isEmpty());
    }

    @Test
    public void decidedApplicationsShowTheirStateAndTheListFiltersByIt() {
        Map<String, String> fields = new HashMap<>();
        fields.put("theme", "团建");
        fields.put("budget", "500");
        // Applications seeded straight into the records: the first is decided by its first
        // approver with a remark.
        ApplyRoutes.Apply agreed = ApplyRoutes.add(ApplyRoutes.ACTIVITY, user, fields);
        ExamineRoutes.Record record = ExamineRoutes.of(ExamineRoutes.ACTIVITY, agreed.id);
        ExamineRoutes.decide(record, record.approvers.get(0), true, "预算合理");
        fields.put("theme", "郊游");
        ApplyRoutes.Apply refused = ApplyRoutes.add(ApplyRoutes.ACTIVITY, user, fields);
        // The second application's status is set on its record directly; its row and detail show
        // the refused state.
        ExamineRoutes.of(ExamineRoutes.ACTIVITY, refused.id).status = "2";

        ActivityApplyActivity list = adminList(R.id.ll_adminiApply_04, ActivityApplyActivity.class);
        Steps.waitForRows(list.findViewById(R.id.lv), 2);
        // The later application comes first: row 0 is the refused one and row 1 the agreed one.
        assertEquals("不同意", rowText(list, 0, R.id.item_tvState));
        assertEquals("已同意", rowText(list, 1, R.id.item_tvState));
        ActivityApplyInfoActivity detail = open(list, 1, ActivityApplyInfoActivity.class);
        Steps.waitForText(detail, R.id.tv_state, "已同意");
        assertEquals("预算合理", Steps.text(Steps.row(detail.findViewById(R.id.lv), 0), R.id.tv_desc));
        // A decided application hides 编辑, which is the same check the edit helper waits on.
        assertEquals(View.GONE, detail.findViewById(R.id.titlebar_right_Txt).getVisibility());

        // The agreed filter leaves only the agreed row. The waiting filter leaves none, which the
        // no-data view shows.
        filter(list, R.id.tv_agreed);
        Steps.waitForRows(list.findViewById(R.id.lv), 1);
        assertEquals("团建", rowText(list, 0, R.id.item_tvTheme));
        filter(list, R.id.tv_wait_sign);
        BackendRule.waitUntil(() -> list.findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void reimbursementIsAddedOpenedAndEdited() {
        // Entry _01 of the money panel opens reimbursements, whose form needs a type before 完成
        // passes.
        MoneyReimburActivity list = moneyList(R.id.ll_moneyApply_01, MoneyReimburActivity.class);
        AddMoneyReimburActivity form = add(list, AddMoneyReimburActivity.class);
        Steps.type(form, R.id.et_money, "120");
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请选择报销类型", BackendRule.waitForToast());
        pickType(form, R.id.ll_type, SelectReimburTypeActivity.class, "差旅费");
        Steps.type(form, R.id.et_note, "出差车票");
        submit(list, form);

        ApplyRoutes.Apply apply = Steps.only(ApplyRoutes.REIMBURSEMENT.applies);
        // The reimbursement type is stored as a code; the examine record takes the reimbursement
        // work name.
        assertEquals("3", apply.fields.get("type"));
        assertEquals("财务报销申请", ExamineRoutes.of(ExamineRoutes.REIMBURSEMENT, apply.id).workName);
        Steps.waitForRows(list.findViewById(R.id.lv), 1);
        assertEquals("差旅费", rowText(list, 0, R.id.item_tvType));
        assertEquals("120元", rowText(list, 0, R.id.item_tvMoney));
        MoneyReimburInfoActivity detail = open(list, 0, MoneyReimburInfoActivity.class);
        Steps.waitForText(detail, R.id.tv_type, "差旅费");
        assertEquals("出差车票", Steps.text(detail, R.id.tv_dec));
        assertEquals("李经理", Steps.text(detail, R.id.tv_approvalPerson));

        UpdataMoneyReimburActivity edit = edit(detail, UpdataMoneyReimburActivity.class, R.id.et_money);
        Steps.type(edit, R.id.et_money, "150");
        submit(detail, edit);
        Steps.returnResult(list, detail);
        BackendRule.waitUntil(() -> rowText(list, 0, R.id.item_tvMoney).equals("150元"));
    }

    @Test
    public void cashAdvanceIsAddedEditedAndDeleted() {
        // Entry _02 opens cash advances, and a repayment date is required before submitting.
        MoneyPreActivity list = moneyList(R.id.ll_moneyApply_02, MoneyPreActivity.class);
        AddMoneyPreActivity form = add(list, AddMoneyPreActivity.class);
        pickType(form, R.id.ll_type, SelectMoneyPreTypeActivity.class, "业务费");
        Steps.type(form, R.id.et_money, "2000");
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请选择还款日期", BackendRule.waitForToast());
        Steps.pickDate(form, R.id.ll_date, "2024-09-30");
        submit(list, form);

        Steps.waitForRows(list.findViewById(R.id.lv), 1);
        assertEquals("业务费", rowText(list, 0, R.id.item_tvType));
        assertEquals("2024-09-30", rowText(list, 0, R.id.item_tvBackDate));
        MoneyPreInfoActivity detail = open(list, 0, MoneyPreInfoActivity.class);
        Steps.waitForText(detail, R.id.tv_money, "2000");
        UpdataMoneyPreActivity edit = edit(detail, UpdataMoneyPreActivity.class, R.id.tv_type);
        pickType(edit, R.id.ll_type, SelectMoneyPreTypeActivity.class, "其他");
        submit(detail, edit);
        // Picking another advance type changes the stored code; deleting later clears the
        // application and its examine record.
        assertEquals("4", Steps.only(ApplyRoutes.ADVANCE.applies).fields.get("type"));

        Steps.returnResult(list, detail);
        BackendRule.waitUntil(() -> rowText(list, 0, R.id.item_tvType).equals("其他"));
        UpdataMoneyPreActivity again = edit(open(list, 0, MoneyPreInfoActivity.class),
                UpdataMoneyPreActivity.class, R.id.tv_type);
        again.findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        BackendRule.waitUntil(again::isFinishing);
        assertTrue(ApplyRoutes.ADVANCE.applies.isEmpty());
        assertTrue(ExamineRoutes.records.isEmpty());
    }

    @Test
    public void paymentKeepsItsPayDateAndTheBankPicked() {
        // Entry _03 opens payments. Three separate pickers set the payment type, the pay method
        // and the bank.
        PayApplyActivity list = moneyList(R.id.ll_moneyApply_03, PayApplyActivity.class);
        AddPayApplyActivity form = add(list, AddPayApplyActivity.class);
        pickType(form, R.id.ll_type, SelectPayApplyTypeActivity.class, "办公费用");
        Steps.type(form, R.id.et_money, "560");
        pickType(form, R.id.ll_payType, SelectPayTypeActivity.class, "银行");
        Steps.type(form, R.id.et_receiverPerson, "文具店");
        pickType(form, R.id.ll_createBank, SelectBankActivity.class, "招商银行");
        Steps.type(form, R.id.et_bankNum, "6225880011112222");
        Steps.pickDate(form, R.id.ll_date, "2024-08-20");
        submit(list, form);

        Steps.waitForRows(list.findViewById(R.id.lv), 1);
        // Payment rows carry a label for the type line as well as the type itself.
        assertEquals("款项类别", rowText(list, 0, R.id.item_tvTypeTitle));
        assertEquals("办公费用", rowText(list, 0, R.id.item_tvType));
        PayApplyInfoActivity detail = open(list, 0, PayApplyInfoActivity.class);
        Steps.waitForText(detail, R.id.tv_bank, "招商银行");
        assertEquals("2024-08-20", Steps.text(detail, R.id.tv_payDate));
        assertEquals("银行", Steps.text(detail, R.id.tv_payType));
        assertEquals("文具店", Steps.text(detail, R.id.tv_receiverPerson));

        UpdataPayApplyActivity edit = edit(detail, UpdataPayApplyActivity.class, R.id.et_receiverPerson);
        // The edit form is filled with the stored pay date, so changing only the bank still
        // submits that date.
        assertEquals("2024-08-20", Steps.text(edit, R.id.tv_date));
        pickType(edit, R.id.ll_createBank, SelectBankActivity.class, "中国银行");
        submit(detail, edit);
        ApplyRoutes.Apply payment = Steps.only(ApplyRoutes.PAYMENT.applies);
        assertEquals("中国银行", payment.fields.get("opening_bank"));
        assertEquals("2024-08-20", payment.fields.get("pay_date"));
    }

    @Test
    public void invoiceTakesTheBankPickedAndIsEdited() {
        // Entry _04 opens invoices. The first 完成 fails because no bank has been picked yet.
        BillingApplyActivity list = moneyList(R.id.ll_moneyApply_04, BillingApplyActivity.class);
        AddBillingApplyActivity form = add(list, AddBillingApplyActivity.class);
        Steps.type(form, R.id.et_top, "远大集团");
        Steps.type(form, R.id.et_money, "10000");
        pickType(form, R.id.ll_type, SelectBillingTypeActivity.class, "增值税普通发票");
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请输入开户行", BackendRule.waitForToast());
        pickType(form, R.id.ll_createBank, SelectBankActivity.class, "中国建设银行");
        Steps.type(form, R.id.et_bankNum, "6217000011112222");
        Steps.type(form, R.id.et_personNum, "91110000123456789X");
        submit(list, form);

        Steps.waitForRows(list.findViewById(R.id.lv), 1);
        assertEquals("远大集团", rowText(list, 0, R.id.item_tvName));
        assertEquals("增值税普通发票", rowText(list, 0, R.id.item_tvType));
        BillingApplyInfoActivity detail = open(list, 0, BillingApplyInfoActivity.class);
        Steps.waitForText(detail, R.id.tv_bank, "中国建设银行");
        assertEquals("91110000123456789X", Steps.text(detail, R.id.tv_personNum));
        assertEquals("增值税普通发票", Steps.text(detail, R.id.tv_type));

        UpdataBillingApplyActivity edit = edit(detail, UpdataBillingApplyActivity.class, R.id.et_top);
        assertEquals("增值税普通发票", Steps.text(edit, R.id.tv_type));
        pickType(edit, R.id.ll_createBank, SelectBankActivity.class, "交通银行");
        submit(detail, edit);
        // The bank name picked on the edit form is stored in bank_account, and the invoice type
        // code from the add form stays unchanged.
        assertEquals("交通银行", Steps.only(ApplyRoutes.BILL.applies).fields.get("bank_account"));
        assertEquals("2", Steps.only(ApplyRoutes.BILL.applies).fields.get("bill_type"));
    }
}
