/*
 * Robolectric tests that drive the app's approval screens against an in-process backend, which
 * BackendRule supplies and the Store and *Routes helpers seed and inspect. Each test writes
 * applications, contracts or approval flows straight into the backend, logs in as an approver, and
 * opens a screen either directly or from the main work grid. It then clicks through lists, detail
 * screens and opinion forms with the Steps helpers. Assertions read both the rendered views and
 * the backend records the screens changed. The helper methods hold the shared paths: opening the
 * approver's screens, sending an opinion and returning its result, and reading the applicant's
 * list of decided applications.
 */
package com.elvidor.hfhp.activity.work.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.work.approval.personal.ApprovalNewActivity;
import com.elvidor.hfhp.activity.work.approval.personal.ApprovalNewActivity02;
import com.elvidor.hfhp.activity.work.approval.personal.ApprovalNewActivity03;
import com.elvidor.hfhp.activity.work.attendance.OverTimeDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.ApplyLeaveNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.MoneyReimburApprovalInfoActivity03;
import com.elvidor.hfhp.activity.work.contract.ContractDetailNewActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.ApplyRoutes;
import backend.AttendanceRoutes;
import backend.ContractRoutes;
import backend.ExamineRoutes;
import backend.Store;

/**
 * The approval centre: what waits for an approver and what the approver checked, the decisions
 * with an opinion on each kind of application, and the contracts' approval. The centre's screens
 * (ApprovalActivity, ApprovalNewActivity with its two tabs) are started directly: nothing in the
 * app leads to them.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {

    /**
     * JUnit 4 requires a rule field to be public. The tests reach the backend's waits, toasts and
     * started activities through BackendRule's static methods.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * JUnit 4 creates a new instance for each test method, so these people and the company are
     * seeded again before every test.
     */
    private Store.User manager;
    private Store.User user;
    private Store.Company company;
    /**
     * Form values sent with every attendance application. A test may add keys before applying, as
     * the business-trip test does with its tickets.
     */
    private final Map<String, String> fields = new HashMap<>();

    /** 张三 of 华房 applies; 李经理, the administrator, leads him and approves every flow. */
    @Before
    public void seed() {
        manager = Store.addUser("13800000001", "secret", "李经理");
        company = Store.addCompany("华房", manager);
        user = Store.addUser("13800000002", "secret", "张三");
        // The applicant joins the company only through this companyId field; the manager was
        // passed to addCompany himself.
        user.companyId = company.id;
        // These two flows, with type codes "1" and "3", each list the manager as their only
        // approver.
        ContractRoutes.addNode(company, "1", "财务审批", manager);
        ContractRoutes.addNode(company, "3", "行政审批", manager);
        // The id is stored as a String because every value in fields is a String.
        fields.put("leave_config_id", String.valueOf(AttendanceRoutes.addLeaveType(company, "事假").id));
        // One start time goes under every key the different attendance kinds read, so one map
        // serves all six kinds.
        for (String key : new String[] {"begin_date", "begin_time", "out_date", "error_date"}) {
            fields.put(key, "2024-05-06 09:00");
        }
        // Each end is three hours after its start.
        for (String key : new String[] {"end_date", "end_time"}) {
            fields.put(key, "2024-05-06 12:00");
        }
        fields.put("reason", "家中有事");
    }

    /**
     * Each call creates a new application from the shared fields.
     */
    private AttendanceRoutes.Application attendance(String type) {
        return AttendanceRoutes.apply(user, type, fields);
    }

    /**
     * A fresh "4" flow is added for each contract, and its id is passed as node_name_id. The code
     * HT001 and price 5000 are what the contract detail is later checked to show.
     */
    private ContractRoutes.Contract contract() {
        ContractRoutes.Node flow = ContractRoutes.addNode(company, "4", "合同审批", manager);
        return ContractRoutes.addContract(user, Map.of("contract_code", "HT001", "price", "5000", "status", "1",
                "node_name_id", String.valueOf(flow.id)));
    }

    /** The approver's 审批 screen (its groups with their counts). */
    private static ApprovalActivity centre(Store.User approver) {
        // setup() runs the activity through create, start and resume, so its loading has begun by
        // the time it is returned.
        Login.as(approver);
        return Robolectric.buildActivity(ApprovalActivity.class).setup().get();
    }

    /**
     * Relies on the order of getFragments(). The tests use index 0 for the first tab and index 1
     * for the second.
     */
    private static View fragmentView(FragmentActivity pager, int index) {
        return pager.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** Types the opinion on the opinion screen the detail opened, sends it, and hands its result back. */
    private static void giveOpinion(Activity detail, Class<? extends Activity> type, String opinion) {
        // The order matters. The form must report success and finish before returnResult hands its
        // result to the detail, and only then does the detail finish.
        Activity form = Steps.next(detail, type);
        Steps.type(form, R.id.et, opinion);
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("审批成功", BackendRule.waitForToast());
        assertTrue(form.isFinishing());
        Steps.returnResult(detail, form);
        assertTrue(detail.isFinishing());
    }

    /** The work grid's 审批 as who: the applications waiting (tab 0 who's own, tab 1 to approve). */
    private static ApprovalNewActivity02 approvals(Store.User who) {
        MainActivity main = Login.as(who);
        // The module preference is stored before Steps.module looks for the grid entry.
        SharedPrefUtil.setWorkMoudular("审批");
        return Steps.next(Steps.module(main, "审批"), ApprovalNewActivity02.class);
    }

    /** The applicant's decided applications (审批, then 已完成), once it lists this many. */
    private ApprovalNewActivity03 completed(int decided) {
        ApprovalNewActivity02 pending = approvals(user);
        // The title bar opens a popup. Its tv_02 entry switches to the decided list.
        pending.findViewById(R.id.titlebar_ll).performClick();
        Steps.popup().findViewById(R.id.tv_02).performClick();
        ApprovalNewActivity03 done = Steps.next(pending, ApprovalNewActivity03.class);
        // The list loads asynchronously, so the test waits for the expected row count rather than
        // reading it at once.
        BackendRule.waitUntil(() -> Steps.count(fragmentView(done, 0).findViewById(R.id.xlv)) == decided);
        return done;
    }

    /** The applicant's decided applications: the state each type name shows. */
    private Map<String, String> applicantSees(int decided) {
        AbsListView list = fragmentView(completed(decided), 0).findViewById(R.id.xlv);
        // Keyed by type name, so two decided rows with the same type would collapse into one
        // entry. The callers check distinct types.
        Map<String, String> states = new HashMap<>();
        for (int i = 0; i < decided; i++) {
            View row = Steps.row(list, i);
            states.put(Steps.text(row, R.id.item_tvType), Steps.text(row, R.id.item_tvState));
        }
        return states;
    }

    /** Row `position` of a group's list (the centre's entries): the applicant, the type name and the state. */
    private static String rowOf(Activity list, int position) {
        View row = Steps.row((AbsListView) list.findViewById(R.id.my_listview), position);
        // Joined with single spaces. An empty type name gives two spaces in a row, as in the
        // contract row "张三  待处理".
        return Steps.text(row, R.id.item_name) + " " + Steps.text(row, R.id.item_typeName) + " "
                + Steps.text(row, R.id.item_status);
    }

    @Test
    public void centreCountsAndListsWhatWaitsAndTheCheckTabWhatWasDecided() {
        // The overtime is decided before the centre opens. It leaves the waiting counts and
        // appears only on the check tab.
        AttendanceRoutes.Application overtime = attendance(ExamineRoutes.OVERTIME);
        ExamineRoutes.decide(overtime.record(), manager.id, true, "");
        // Only the leave is left waiting among attendance applications, so the sign count is
        // expected to be "1".
        ExamineRoutes.Record leaving = attendance(ExamineRoutes.LEAVE).record();
        ApplyRoutes.add(ApplyRoutes.REIMBURSEMENT, user, Map.of("cash_money", "120"));
        ApplyRoutes.add(ApplyRoutes.SEAL, user, Map.of("chapter_type", "1"));
        // Positive, a fresh id and the manager as the only listed approver give the HR group its
        // single waiting item.
        ExamineRoutes.add(user, ExamineRoutes.POSITIVE, "转正申请", Store.nextId(), List.of(manager.id));
        contract();
        Login.as(manager);
        ApprovalNewActivity centre = Robolectric.buildActivity(ApprovalNewActivity.class).setup().get();
        View groups = fragmentView(centre, 0);
        // The test waits on the sign count first. The other four counts are then read without
        // waiting.
        Steps.waitForText(groups, R.id.tv_signNum, "1");
        for (int id : new int[] {R.id.tv_moneyNum, R.id.tv_hrNum, R.id.tv_adminiNum, R.id.tv_contractNum}) {
            assertEquals("1", Steps.text(groups, id));
        }

        // LinkedHashMap keeps insertion order, so the i-th group clicked lines up with the i-th
        // expected row below.
        Map<Integer, Class<? extends Activity>> lists = new LinkedHashMap<>();
        lists.put(R.id.ll_money, MoneyApprovalActivity.class);
        lists.put(R.id.ll_admini, AdminiApprovalActivity.class);
        lists.put(R.id.ll_hr, PersonApprovalListActivity.class);
        lists.put(R.id.ll_contract, ContractApprovalListActivity.class);
        // Contract rows show no type name, hence the double space in the last entry.
        List<String> rows = List.of("张三 财务报销申请 待处理", "张三 用章申请 待处理", "张三 转正申请 待处理", "张三  待处理");
        int i = 0;
        for (Map.Entry<Integer, Class<? extends Activity>> entry : lists.entrySet()) {
            groups.findViewById(entry.getKey()).performClick();
            assertEquals(rows.get(i++), rowOf(Steps.start(centre, entry.getValue()).get(), 0));
        }

        groups.findViewById(R.id.ll_sign).performClick();
        ActivityController<AttendanceApprovalActivity> signs = Steps.start(centre, AttendanceApprovalActivity.class);
        AbsListView lv = signs.get().findViewById(R.id.lv);
        View leave = Steps.row(lv, 0);
        // The newest row is the pending leave, with its red mark visible. Row 1 is the decided
        // overtime.
        assertEquals("请假 待审批", Steps.text(leave, R.id.item_tv_type) + " " + Steps.text(leave, R.id.item_tv_state));
        assertEquals(View.VISIBLE, leave.findViewById(R.id.item_img_red).getVisibility());
        assertEquals("同意", Steps.text(Steps.row(lv, 1), R.id.item_tv_state));
        leave.performClick();
        LeaveApprovalActivity detail = Steps.next(signs.get(), LeaveApprovalActivity.class);
        Steps.waitForText(detail, R.id.tv_state, "待审批");
        // Opening the detail is expected to add the manager to the leave record's viewedBy set.
        BackendRule.waitUntil(() -> leaving.viewedBy.contains(manager.id));
        detail.findViewById(R.id.titlebar_left_ll).performClick();
        // Returning from the detail makes the list reload. Both rows remain, and the leave's red
        // mark is now gone.
        Steps.returnResult(signs.get(), detail);
        BackendRule.waitUntil(() -> Steps.count(lv) == 2
                && Steps.row(lv, 0).findViewById(R.id.item_img_red).getVisibility() == View.GONE);

        signs.get().findViewById(R.id.titlebar_ll).performClick();
        // The title popup's tv_day entry narrows the list to one row, the pending leave.
        Steps.popup().findViewById(R.id.tv_day).performClick();
        Steps.waitForRows(lv, 1);
        assertEquals("待审批", Steps.text(Steps.row(lv, 0), R.id.item_tv_state));

        centre.findViewById(R.id.ly_check).performClick();
        // The check tab is the second fragment. It lists only the decided overtime.
        AbsListView checked = fragmentView(centre, 1).findViewById(R.id.xlv);
        View row = Steps.row(checked, 0);
        assertEquals(1, Steps.count(checked));
        assertEquals("加班申请 已同意", Steps.text(row, R.id.item_typeName) + " " + Steps.text(row, R.id.item_status));
        row.performClick();
        // The row's click starts the overtime detail; only the class of the started intent is
        // checked.
        assertEquals(OverTimeDetailActivity.class.getName(),
                BackendRule.waitForStartedActivity(centre).getComponent().getClassName());
    }

    @Test
    public void eachAttendanceKindIsDecidedWithAnOpinionAndTheApplicantSeesIt() {
        // LinkedHashMap keeps the order in which the applications are made.
        Map<String, Class<? extends Activity>> screens = new LinkedHashMap<>();
        screens.put(ExamineRoutes.LEAVE, LeaveApprovalActivity.class);
        screens.put(ExamineRoutes.GO_OUT, GoOutApprovalActivity.class);
        screens.put(ExamineRoutes.BUSINESS_TRIP, BusinessTravelApprovalActivity.class);
        screens.put(ExamineRoutes.PAID_LEAVE, OffApprovalActivity.class);
        screens.put(ExamineRoutes.OVERTIME, OvertimeApprovalActivity.class);
        screens.put(ExamineRoutes.SIGN_ABORT, AttendanceAnomalyApprovalActivity.class);
        List<AttendanceRoutes.Application> applied = new ArrayList<>();
        for (String type : screens.keySet()) {
            // Each application is inserted at index 0, so the list matches the screen's
            // newest-first rows. The last kind applied, SIGN_ABORT, is at index 0 and is row 0.
            applied.add(0, attendance(type));
        }
        ApprovalActivity centre = centre(manager);
        // Six attendance applications wait. The money count is hidden because none of those exist.
        Steps.waitForText(centre, R.id.tv_signNum, "6");
        assertEquals(View.GONE, centre.findViewById(R.id.tv_moneyNum).getVisibility());
        centre.findViewById(R.id.ll_sign).performClick();
        AttendanceApprovalActivity list = Steps.next(centre, AttendanceApprovalActivity.class);
        for (int i = 0; i < applied.size(); i++) {
            ExamineRoutes.Record record = applied.get(i).record();
            Steps.row((AbsListView) list.findViewById(R.id.lv), i).performClick();
            Activity detail = Steps.next(list, screens.get(record.type));
            BackendRule.waitUntil(() -> detail.findViewById(R.id.ll_approval).getVisibility() == View.VISIBLE);
            assertEquals("张三", Steps.text(detail, R.id.tv_applyPerson));
            // Even rows are agreed and odd rows refused. Traced through the reversed order: i=0
            // SIGN_ABORT is agreed, i=1 OVERTIME is refused and i=5 LEAVE is refused, which are
            // the three states checked at the end.
            detail.findViewById(i % 2 == 0 ? R.id.tv_agree : R.id.tv_disagree).performClick();
            giveOpinion(detail, ApprovalOpinionActivity.class, "意见" + i);
            // Returning the detail's result to the list lets it refresh before the next row is
            // clicked.
            Steps.returnResult(list, detail);
            // The record status is "1" for agreed and "2" for refused.
            assertEquals(i % 2 == 0 ? "1" : "2", record.status);
            // Each record gets one decision, so its first opinion is the one just typed.
            assertEquals("意见" + i, record.opinions.get(0).message);
        }

        Map<String, String> seen = applicantSees(6);
        assertEquals("已同意", seen.get("考勤异常"));
        assertEquals("不同意", seen.get("加班申请"));
        assertEquals("不同意", seen.get("请假申请"));
    }

    @Test
    public void eachMoneyAndAdministrativeKindIsDecidedWithAnOpinion() {
        Map<ApplyRoutes.Kind, Class<? extends Activity>> money = new LinkedHashMap<>();
        money.put(ApplyRoutes.REIMBURSEMENT, MoneyReimburApprovalInfoActivity.class);
        money.put(ApplyRoutes.ADVANCE, MoneyPreApprovalInfoActivity.class);
        money.put(ApplyRoutes.PAYMENT, PayApplyApprovalInfoActivity.class);
        money.put(ApplyRoutes.BILL, BillingApplyApprovalInfoActivity.class);
        Map<ApplyRoutes.Kind, Class<? extends Activity>> admin = new LinkedHashMap<>();
        admin.put(ApplyRoutes.SEAL, AkikoApplyApprovalInfoActivity.class);
        admin.put(ApplyRoutes.ENTERTAINMENT, EntertainApplyApprovalActivity.class);
        admin.put(ApplyRoutes.CARD, BusinessCardApplyApprovalActivity.class);
        admin.put(ApplyRoutes.ACTIVITY, ActivityApplyApprovalActivity.class);
        admin.put(ApplyRoutes.CERTIFICATE, CertifApplyApprovalActivity.class);
        // One approver's centre serves both groups, one after the other.
        ApprovalActivity centre = centre(manager);
        decideEach(centre, R.id.ll_money, MoneyApprovalActivity.class, money);
        decideEach(centre, R.id.ll_admini, AdminiApprovalActivity.class, admin);

        // Nine decided rows are expected: four money kinds and five administrative kinds. Reversed
        // and alternated as in decideEach, BILL is agreed, PAYMENT refused, ADVANCE agreed and
        // REIMBURSEMENT refused. For the administrative kinds, CERTIFICATE is agreed.
        Map<String, String> seen = applicantSees(9);
        assertEquals("不同意", seen.get("付款申请"));
        assertEquals("已同意", seen.get("开票申请"));
        assertEquals("已同意", seen.get("证件申请"));
    }

    /** 行政审批 with its second page loaded: a status filter lists the filter's first page. */
    @Test
    public void administrativeListFilteredAfterItsSecondPageStartsAtTheFirst() {
        // Eleven applications are one more than the ten rows expected on the first page.
        for (int i = 0; i < 11; i++) {
            ApplyRoutes.add(ApplyRoutes.SEAL, user, Map.of("chapter_type", "1"));
        }
        ApprovalActivity centre = centre(manager);
        centre.findViewById(R.id.ll_admini).performClick();
        AdminiApprovalActivity list = Steps.next(centre, AdminiApprovalActivity.class);
        AbsListView rows = list.findViewById(R.id.my_listview);
        Steps.waitForRows(rows, 10);
        // Load-more is called directly instead of by scrolling the list.
        list.onLoadMore();
        // Advances the main looper's clock so work posted with a delay of up to 500 ms runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Steps.waitForRows(rows, 11);
        list.findViewById(R.id.titlebar_title).performClick();
        Steps.popup().findViewById(R.id.tv_wait_sign).performClick();
        // The filter's reload is treated as done once the latest dialog is no longer showing.
        BackendRule.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Ten rows, not eleven. The filter lists its own first page rather than keeping the second
        // page that was loaded.
        assertEquals(10, Steps.count(rows));
    }

    /** A business trip's detail shows the outward ticket under 前往 and the return ticket under 返程. */
    @Test
    public void businessTripShowsEachWaysTicket() {
        // Added before applying, so only this trip carries the two ticket choices that the detail
        // shows as asserted below.
        fields.put("begin_ticket", "1");
        fields.put("end_ticket", "2");
        AttendanceRoutes.Application trip = attendance(ExamineRoutes.BUSINESS_TRIP);
        Login.as(manager);
        // The detail reads both ids from the intent as Strings.
        Intent open = new Intent().putExtra("applyUserID", String.valueOf(user.id))
                .putExtra("applyID", String.valueOf(trip.id));
        BusinessTravelApprovalActivity detail = Robolectric.buildActivity(BusinessTravelApprovalActivity.class, open)
                .setup().get();
        Steps.waitForText(detail, R.id.tv_goTicket, "自己预订");
        assertEquals("公司预订", Steps.text(detail, R.id.tv_backTicket));
    }

    /**
     * Each kind's application, opened from the group's list (newest first) and agreed or refused in
     * turn with an opinion: the list shows the decision when it is back on screen.
     */
    private void decideEach(ApprovalActivity centre, int entry, Class<? extends Activity> listType,
                            Map<ApplyRoutes.Kind, Class<? extends Activity>> screens) {
        // The keys are copied into a list so they can be read by index in reverse.
        List<ApplyRoutes.Kind> kinds = new ArrayList<>(screens.keySet());
        for (ApplyRoutes.Kind kind : kinds) {
            // Each kind is added with no extra fields, the newest last.
            ApplyRoutes.add(kind, user, Map.of());
        }
        centre.findViewById(entry).performClick();
        ActivityController<? extends Activity> list = Steps.start(centre, listType);
        for (int i = 0; i < kinds.size(); i++) {
            // The list is newest first, so row i holds the kind added i-th from the end. With four
            // kinds, row 0 is the fourth kind added.
            ApplyRoutes.Kind kind = kinds.get(kinds.size() - 1 - i);
            assertTrue(rowOf(list.get(), i).endsWith("待处理"));
            Steps.row((AbsListView) list.get().findViewById(R.id.my_listview), i).performClick();
            Activity detail = Steps.next(list.get(), screens.get(kind));
            Steps.waitForText(detail, R.id.tv_approvalPerson, "李经理");
            assertEquals("张三", Steps.text(detail, R.id.tv_applyPerson));
            detail.findViewById(i % 2 == 0 ? R.id.tv_agree : R.id.tv_disagree).performClick();
            // An empty opinion is sent. These opinion screens are expected to accept it with the
            // same success toast.
            giveOpinion(detail, ApprovalOpinionActivity01.class, "");
            // Pausing and resuming the list screen is what brings the decided state into row i.
            list.pause().resume();
            String state = rowOf(list.get(), i);
            // The row text is passed as the failure message, so a wrong state shows the whole row.
            assertTrue(state, state.endsWith(i % 2 == 0 ? "已同意" : "不同意"));
        }
    }

    @Test
    public void contractIsRefusedWithAnOpinionAndItsExamineStatusFollows() {
        ContractRoutes.Contract contract = contract();
        ApprovalActivity centre = centre(manager);
        // The test waits for the contract count to arrive before opening the group.
        Steps.waitForText(centre, R.id.tv_contractNum, "1");
        centre.findViewById(R.id.ll_contract).performClick();
        ContractApprovalListActivity list = Steps.next(centre, ContractApprovalListActivity.class);
        Steps.row((AbsListView) list.findViewById(R.id.my_listview), 0).performClick();
        ContractApprovalDetailActivity detail = Steps.next(list, ContractApprovalDetailActivity.class);
        Steps.waitForText(detail, R.id.tv_contract_num, "HT001");
        assertEquals("待审批", Steps.text(detail, R.id.tv_state));
        assertEquals("5000", Steps.text(detail, R.id.tv_contract_amount));
        // The approval list shows the applicant first, then the approver.
        assertEquals("张三,李经理", Steps.text(detail, R.id.tv_approval_list));
        Steps.waitForText(detail, R.id.tv_approval, "李经理");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ly_approval).getVisibility());
        // The contract detail's refuse button has its own id, tv_unagree.
        detail.findViewById(R.id.tv_unagree).performClick();
        giveOpinion(detail, ApprovalOpinionActivity01.class, "金额有误");
        // After the refusal, examineStatus is "2" and the opinion is stored as the contract's
        // error.
        assertEquals("2", contract.examineStatus);
        assertEquals("金额有误", contract.error);
        // The refused contract is the only decided application, so the applicant's list is read
        // with one row.
        assertEquals("不同意", applicantSees(1).get("合同申请"));
    }

    /** From the app's start: 审批's tab 审批 opens the contract's detail, whose opinion screen agrees. */
    @Test
    public void contractIsAgreedThroughTheWorkGridsApprovals() {
        ContractRoutes.Contract contract = contract();
        ApprovalNewActivity02 pending = approvals(manager);
        // rl_approval switches to the second tab, the one holding the applications to approve.
        pending.findViewById(R.id.rl_approval).performClick();
        Steps.row((AbsListView) fragmentView(pending, 1).findViewById(R.id.xlv), 0).performClick();
        ContractDetailNewActivity detail = Steps.next(pending, ContractDetailNewActivity.class);
        BackendRule.waitUntil(() -> detail.findViewById(R.id.ll_approval).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_agree).performClick();
        giveOpinion(detail, ApprovalOpinionActivity02.class, "同意签约");
        assertEquals("1", contract.examineStatus);
        // The agreement's opinion is stored on the examine record of kind CONTRACT for this
        // contract.
        assertEquals("同意签约", ExamineRoutes.of(ExamineRoutes.CONTRACT, contract.id).opinions.get(0).message);
    }

    /** The text of a view of row `position` of the steps (a RecyclerView) of a newer detail. */
    private static String traced(Activity detail, int position, int id) {
        RecyclerView steps = detail.findViewById(R.id.rvTrace);
        // Binds a fresh holder of view type 0 at the given position, so the text comes from the
        // adapter without depending on which rows the RecyclerView has laid out.
        RecyclerView.ViewHolder row = steps.getAdapter().createViewHolder(steps, 0);
        steps.getAdapter().bindViewHolder(row, position);
        return Steps.text(row.itemView, id);
    }

    /**
     * From the app's start: 审批's tab 审批 opens a leave's and a reimbursement's newer details, whose
     * opinion screens refuse and agree; the applicant's decided list and details show the opinions.
     */
    @Test
    public void leaveAndReimbursementAreDecidedThroughTheWorkGridsApprovals() {
        attendance(ExamineRoutes.LEAVE);
        // The reimbursement is added after the leave, so it is row 0 and the leave is row 1 in the
        // newest-first list.
        ApplyRoutes.add(ApplyRoutes.REIMBURSEMENT, user, Map.of("cash_money", "120", "type", "5"));
        ApprovalNewActivity02 pending = approvals(manager);
        pending.findViewById(R.id.rl_approval).performClick();
        AbsListView waiting = fragmentView(pending, 1).findViewById(R.id.xlv);
        Steps.row(waiting, 1).performClick();
        ApplyLeaveNewDetailActivity leaveDetail = Steps.next(pending, ApplyLeaveNewDetailActivity.class);
        BackendRule.waitUntil(() -> leaveDetail.findViewById(R.id.ll_approval).getVisibility() == View.VISIBLE);
        leaveDetail.findViewById(R.id.tv_disagree).performClick();
        // The leave's detail opens ApprovalOpinionActivity, while the reimbursement's detail opens
        // ApprovalOpinionActivity02.
        giveOpinion(leaveDetail, ApprovalOpinionActivity.class, "人手不足");
        Steps.row(waiting, 0).performClick();
        MoneyReimburApprovalInfoActivity03 cashDetail = Steps.next(pending, MoneyReimburApprovalInfoActivity03.class);
        Steps.waitForText(cashDetail, R.id.tv_money, "120元");
        cashDetail.findViewById(R.id.tv_agree).performClick();
        giveOpinion(cashDetail, ApprovalOpinionActivity02.class, "同意报销");

        // Both applications are now decided, so the applicant's list should show two rows.
        ApprovalNewActivity03 done = completed(2);
        AbsListView decided = fragmentView(done, 0).findViewById(R.id.xlv);
        assertEquals("已同意", Steps.text(Steps.row(decided, 0), R.id.item_tvState));
        Steps.row(decided, 1).performClick();
        ApplyLeaveNewDetailActivity refused = Steps.next(done, ApplyLeaveNewDetailActivity.class);
        Steps.waitForText(refused, R.id.tv_approval_result, "不同意");
        // The refusal's opinion appears both in tv_warning and in row 1 of the detail's lv_list.
        assertEquals("人手不足", Steps.text(refused, R.id.tv_warning));
        assertEquals("人手不足", Steps.text(Steps.row(refused.findViewById(R.id.lv_list), 1), R.id.tv_content));
        Steps.row(decided, 0).performClick();
        MoneyReimburApprovalInfoActivity03 agreed = Steps.next(done, MoneyReimburApprovalInfoActivity03.class);
        Steps.waitForText(agreed, R.id.tv_applyPerson, "已同意");
        // Row 1 of the agreed reimbursement's trace carries the approver's opinion.
        assertEquals("同意报销", traced(agreed, 1, R.id.tv_content));
    }

    /**
     * From the app's start: back on 审批's tab 审批 from an application's detail, the list holds its
     * first page again, and 查看更多 adds the page after it.
     */
    @Test
    public void workGridsApprovalsLoadTheNextPageAfterADetail() {
        // Eleven reimbursements fill a ten-row first page with one left over.
        for (int i = 0; i < 11; i++) {
            ApplyRoutes.add(ApplyRoutes.REIMBURSEMENT, user, Map.of("cash_money", "120", "type", "5"));
        }
        ApprovalNewActivity02 pending = approvals(manager);
        pending.findViewById(R.id.rl_approval).performClick();
        AbsListView waiting = fragmentView(pending, 1).findViewById(R.id.xlv);
        Steps.waitForRows(waiting, 10);
        Steps.row(waiting, 0).performClick();
        MoneyReimburApprovalInfoActivity03 detail = Steps.next(pending, MoneyReimburApprovalInfoActivity03.class);
        detail.findViewById(R.id.titlebar_left_ll).performClick();
        Steps.returnResult(pending, detail);
        // After the detail returns, the list is back to ten rows, its first page.
        Steps.waitForRows(waiting, 10);
        ((View) waiting.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
        // The footer's parent acts as the load-more control. The looper then runs the delayed
        // load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Steps.waitForRows(waiting, 11);
    }

    @Test
    public void approversDecideInTurnAndOneWhoDecidedCannotDecideAgain() {
        // A second approver in the same company, listed after the manager on a flow of its own.
        Store.User director = Store.addUser("13800000003", "secret", "王总监");
        director.companyId = company.id;
        ContractRoutes.Node flow = ContractRoutes.addNode(company, "1", "大额报销", manager, director);
        ApplyRoutes.Apply apply = ApplyRoutes.add(ApplyRoutes.REIMBURSEMENT, user,
                Map.of("cash_money", "9000", "node_name_id", String.valueOf(flow.id)));
        ExamineRoutes.Record record = ExamineRoutes.of(ExamineRoutes.REIMBURSEMENT, apply.id);
        ApprovalActivity directorsCentre = centre(director);
        // It is not yet the director's turn, so his money count stays hidden.
        BackendRule.waitUntil(() -> directorsCentre.findViewById(R.id.tv_moneyNum).getVisibility() == View.GONE);

        ApprovalActivity centre = centre(manager);
        centre.findViewById(R.id.ll_money).performClick();
        ActivityController<MoneyApprovalActivity> list = Steps.start(centre, MoneyApprovalActivity.class);
        // The first pass agrees with an opinion. The second pass opens the same row again and
        // tries to decide a second time.
        for (int time = 0; time < 2; time++) {
            Steps.row((AbsListView) list.get().findViewById(R.id.my_listview), 0).performClick();
            MoneyReimburApprovalInfoActivity detail = Steps.next(list.get(), MoneyReimburApprovalInfoActivity.class);
            Steps.waitForText(detail, R.id.tv_approvalPerson, "李经理,王总监");
            detail.findViewById(R.id.tv_agree).performClick();
            if (time == 0) {
                giveOpinion(detail, ApprovalOpinionActivity01.class, "同意报销");
                // After the resume, row 0 still leads to the detail, which the second pass uses.
                list.pause().resume();
            } else {
                ApprovalOpinionActivity01 again = Steps.next(detail, ApprovalOpinionActivity01.class);
                again.findViewById(R.id.titlebar_right_Txt).performClick();
                // The second send is rejected with a toast, and the opinion form stays open.
                assertEquals("您不是当前审批人", BackendRule.waitForToast());
                assertFalse(again.isFinishing());
            }
        }
        // Status "0" means still pending: only the first of the two approvers has decided.
        assertEquals("0", record.status);

        ApprovalActivity next = centre(director);
        // Now the director sees the application waiting.
        Steps.waitForText(next, R.id.tv_moneyNum, "1");
        next.findViewById(R.id.ll_money).performClick();
        MoneyApprovalActivity theirs = Steps.next(next, MoneyApprovalActivity.class);
        Steps.row((AbsListView) theirs.findViewById(R.id.my_listview), 0).performClick();
        MoneyReimburApprovalInfoActivity detail = Steps.next(theirs, MoneyReimburApprovalInfoActivity.class);
        Steps.waitForText(detail, R.id.tv_approvalPerson, "李经理,王总监");
        detail.findViewById(R.id.tv_agree).performClick();
        giveOpinion(detail, ApprovalOpinionActivity01.class, "");
        // The last approver's agreement sets the record to "1".
        assertEquals("1", record.status);
    }

    /**
     * An application of the older attendance flows (is_new "0"): the detail screens send the
     * decision as attendance-examine-deal, with the application's type and id.
     */
    @Test
    public void olderFlowsDecisionGoesByTheApplication() {
        AttendanceRoutes.Application goOut = attendance(ExamineRoutes.GO_OUT);
        Login.as(manager);
        // With is_new "0" the opinion screen takes the older path. flag "0" sends a refusal, as
        // the status "2" check below bears out.
        Intent refuse = new Intent().putExtra("flag", "0").putExtra("type", ExamineRoutes.GO_OUT)
                .putExtra("applicant_user_id", String.valueOf(user.id)).putExtra("applyID", String.valueOf(goOut.id))
                .putExtra("mIs_new", "0");
        ApprovalOpinionActivity opinion = Robolectric.buildActivity(ApprovalOpinionActivity.class, refuse).setup().get();
        Steps.type(opinion, R.id.et, "时间冲突");
        opinion.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("审批成功", BackendRule.waitForToast());
        assertEquals("2", goOut.record().status);
        // The refusal text is read back through ExamineRoutes.refusal.
        assertEquals("时间冲突", ExamineRoutes.refusal(goOut.record()));

        // A second screen built from the same intent sends again and is rejected, because the
        // manager is no longer the current approver.
        Robolectric.buildActivity(ApprovalOpinionActivity.class, refuse).setup().get()
                .findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("您不是当前审批人", BackendRule.waitForToast());
    }
}
