/*
 * Drives the task screens end to end under Robolectric against the backend held by BackendRule,
 * whose TaskRoutes.tasks list each test seeds beforehand or checks afterwards. Before each test,
 * company() builds one leader and two colleagues in one department. Each test logs a user in with
 * Login.as, walks screens by tapping views, and hands results back with Steps.returnResult, in the
 * order the app would. The private helpers wrap repeated gestures: tap idles the main looper
 * before a click, pickTime and pickUrgency drive the date and urgency dialogs, and waitForTexts
 * polls a list until it shows given rows. Assertions check both what the screens show and the
 * fields stored on the task.
 */
package com.elvidor.hfhp.activity.work.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.mine.SettingActivity02;
import com.elvidor.hfhp.activity.work.car_manager.DataPickActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.view.colleagueView.MultiImageSelectorActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import backend.TaskRoutes;

/**
 * The Robolectric runner lets activities, dialogs and the main looper run on the JVM, and shadowOf
 * exposes their result intents, started intents, latest dialog and latest popup window.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * End time given to every seeded task, in the same "yyyy-MM-dd HH:mm" shape as the finish time
     * stored in listsReceivedAndSentTasks.
     */
    private static final String END = "2099-06-30 18:00";

    /**
     * JUnit makes a new test instance per test, so each test gets its own rule; the tests reach it
     * through its static helpers.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Set in company() before each test; task.users, task.finished and task.reminded hold their
     * ids, so assertions compare against zhang.id, li.id and wang.id.
     */
    private Store.User zhang;
    private Store.User li;
    private Store.User wang;

    /** 张三 runs the company (in no department); 李四 and 王五 are in its 销售部. */
    @Before
    public void company() {
        zhang = Store.addUser("13800000001", "secret", "张三");
        Store.Company company = Store.addCompany("华房", zhang);
        Store.Department sales = Store.addDepartment(company, "销售部", 0);
        li = Steps.colleague("13800000002", "李四", company, sales);
        wang = Steps.colleague("13800000003", "王五", company, sales);
    }

    /** The work grid's 任务: the received and sent lists. */
    private static MainTaskActivity taskModule(MainActivity main) {
        // Each call opens a fresh MainTaskActivity from main, so a second call in one test sees
        // lists loaded anew, as sendsATaskFromTheWorkGridToAColleague needs to find its sent task.
        return Steps.next(Steps.module(main, "任务"), MainTaskActivity.class);
    }

    /** Nothing in the app opens the newer task list: it is built as the app would start it. */
    private static TaskNewActivity newerList() {
        // setup() carries the activity through create, start and resume, so its first list request
        // is already under way when this returns.
        return Robolectric.buildActivity(TaskNewActivity.class).setup().get();
    }

    private static void waitForTexts(AbsListView list, int textId, List<String> expected) {
        // Keeps polling until the rows equal expected exactly, count and order included, so an
        // extra row or another order keeps it waiting.
        BackendRule.waitUntil(() -> Steps.texts(list, textId).equals(expected));
    }

    /** Picks a time in the picker behind viewId (the latest year the wheel offers); returns it. */
    private static String pickTime(Activity form, int viewId) {
        tap(form, viewId);
        DataPickActivity picker = Steps.next(form, DataPickActivity.class);
        Dialog wheels = ShadowDialog.getLatestDialog();
        NumberPicker year = (NumberPicker) wheels.findViewById(R.id.pick_year);
        // The wheel's largest year gives a fixed choice; the returned string, not a value worked
        // out here, is what callers compare with task.endTime.
        year.setValue(year.getMaxValue());
        // The confirm button sets the picker's result, which is why it comes before returnResult.
        wheels.findViewById(R.id.pick_sure).performClick();
        // Delivers the picker's result to form, which then shows the chosen time.
        Steps.returnResult(form, picker);
        // Reads the same "date" extra the form received, so the caller holds exactly what the form
        // will send.
        return shadowOf(picker).getResultIntent().getStringExtra("date");
    }

    /** Chooses urgency option in the form's urgency picker. */
    private static void pickUrgency(Activity form, int option) {
        tap(form, R.id.rl_urgency);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.options1)).setItemChecked(option, true);
        picker.findViewById(R.id.tv_finish).performClick();
    }

    /**
     * Taps view id of the screen once the taps before it are done (ButterKnife's click listeners
     * ignore a tap until the one before it has finished on the main looper).
     */
    private static void tap(Activity screen, int id) {
        // Searching from the decor view finds ids anywhere in the window, including views inside
        // fragments.
        tap(screen.getWindow().getDecorView(), id);
    }

    private static void tap(View root, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // A missing id leaves findViewById with null, so the click throws and the test fails at
        // this tap.
        root.findViewById(id).performClick();
    }

    @Test
    public void sendsATaskFromTheWorkGridToAColleague() {
        MainActivity main = Login.as(zhang);
        MainTaskActivity tasks = taskModule(main);
        tap(tasks, R.id.titlebar_right_ll);
        SendTaskActivity send = Steps.next(tasks, SendTaskActivity.class);
        // Sending with the content still empty must only toast, not close the screen; the content
        // is typed after.
        tap(send, R.id.titlebar_right_Txt);
        assertEquals("请输入任务内容", BackendRule.waitForToast());

        Steps.type(send, R.id.et_content, "整理本月客户回访记录");
        String end = pickTime(send, R.id.rl_time);
        tap(send, R.id.ll_member);
        MemberListActivity members = Steps.next(send, MemberListActivity.class);
        ListView people = members.findViewById(R.id.lv);
        // The picker lists the two department members before 张三, so row 0 below is 李四.
        waitForTexts(people, R.id.item_tv_name, List.of("李四", "王五", "张三"));
        Steps.row(people, 0).performClick();
        tap(members, R.id.titlebar_right_Txt);
        Steps.returnResult(send, members);
        assertEquals("李四", Steps.text(send, R.id.tv_doing_man));
        tap(send, R.id.titlebar_right_Txt);
        // The send screen closes only after its request succeeds, so the stored task can be read
        // once this wait ends.
        BackendRule.waitUntil(send::isFinishing);

        TaskRoutes.Task task = Steps.only(TaskRoutes.tasks);
        assertEquals("整理本月客户回访记录", task.content);
        assertEquals(end, task.endTime);
        assertEquals(List.of(li.id), task.users);
        // A new task module is opened because the sent list already shown was loaded before the
        // task existed.
        ListView sent = Steps.fragmentView(taskModule(main), MySendFragment.class).findViewById(R.id.lv);
        waitForTexts(sent, R.id.tv_task_content, List.of("整理本月客户回访记录"));
    }

    /** The sent list's next page comes after the order is changed, too (ten tasks a page). */
    @Test
    public void loadsTheNextPageOfSentTasksAfterTheOrderChanges() {
        // Eleven tasks at ten a page leave one task for the second page, so the row count goes
        // from 10 to 11.
        for (int i = 1; i <= 11; i++) {
            TaskRoutes.addTask(zhang, "任务" + i, "任务" + i, END, "1", li);
        }
        View sent = Steps.fragmentView(taskModule(Login.as(zhang)), MySendFragment.class);
        ListView list = sent.findViewById(R.id.lv);
        Steps.waitForRows(list, 10);
        for (int pass = 0; pass < 2; pass++) {
            ((View) list.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
            // Advances the looper clock by 500 ms so work posted with a delay up to that runs
            // before the count is awaited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Steps.waitForRows(list, 11);
            // Changing the order reloads from the first page, so the count drops back to 10; the
            // second pass proves paging still works after that change.
            tap(sent, R.id.rl_send_time);
            Steps.waitForRows(list, 10);
        }
    }

    /** 发布 shows for a leader (张三 runs the company); 李四, logging in after him on the device, finds none. */
    @Test
    public void onlyALeaderMayPublishATask() {
        MainActivity main = Login.as(zhang);
        assertEquals(View.VISIBLE, taskModule(main).findViewById(R.id.titlebar_right_ll).getVisibility());
        // Logs 张三 out through the settings screen: the logout row, then the confirm dialog's right
        // button, then a wait until settings starts its next screen.
        Steps.mineTab(main).findViewById(R.id.ll_setting).performClick();
        SettingActivity02 settings = Steps.next(main, SettingActivity02.class);
        settings.findViewById(R.id.ll_outLogin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        BackendRule.waitForStartedActivity(settings);

        // Same device, next user: 李四 is not a leader, so the publish button is gone.
        assertEquals(View.GONE, taskModule(Login.as(li)).findViewById(R.id.titlebar_right_ll).getVisibility());
    }

    @Test
    public void listsReceivedAndSentTasks() {
        TaskRoutes.Task report = TaskRoutes.addTask(zhang, "周报", "提交本周工作周报", END, "1", li);
        TaskRoutes.Task visits = TaskRoutes.addTask(zhang, "回访", "回访三位老客户", END, "2", li, wang);
        // The received list is read by 李四 only after both tasks are started; the finish time under
        // li.id marks the report done by him.
        report.started = true;
        visits.started = true;
        report.finished.put(li.id, "2024-05-06 09:00");

        MainTaskActivity tasks = taskModule(Login.as(li));
        View received = Steps.fragmentView(tasks, MyRecivedFragment.class);
        ListView receivedList = received.findViewById(R.id.lv);
        // The later task, 回访, comes first.
        waitForTexts(receivedList, R.id.tv_task_content, List.of("回访三位老客户", "提交本周工作周报"));
        tap(received, R.id.rl_choose);
        ListView filters = received.findViewById(R.id.lv_select);
        // Filter row 7 is the 已完成 filter, as the assertion after it checks; only the report,
        // finished by 李四, stays listed.
        Steps.rows(filters).getView(7, null, filters).performClick();
        assertEquals("已完成", Steps.text(received, R.id.tv_chose));
        waitForTexts(receivedList, R.id.tv_task_content, List.of("提交本周工作周报"));
        View sent = Steps.fragmentView(tasks, MySendFragment.class);
        BackendRule.waitUntil(() -> sent.findViewById(R.id.ll_schedule).getVisibility() == View.VISIBLE);

        TaskNewActivity newer = newerList();
        ListView all = newer.findViewById(R.id.lv_task);
        waitForTexts(all, R.id.tv_task_name, List.of("回访", "周报"));
        // 回访 was seeded with level "2", which the newer list shows as [紧急].
        assertEquals("[紧急]", Steps.text(Steps.row(all, 0), R.id.tv_level));
        tap(newer, R.id.rl_going);
        ListView states = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop);
        // Popup position 3 is the finished state, per the label asserted next.
        states.performItemClick(null, 3, 3);
        assertEquals("已完成", Steps.text(newer, R.id.tv_going));
        waitForTexts(all, R.id.tv_task_name, List.of("周报"));
    }

    @Test
    public void completesAReceivedTaskThatItsPublisherEdited() {
        // The title is empty because the older screens carry only the content, not a title.
        TaskRoutes.Task task = TaskRoutes.addTask(zhang, "", "整理客户资料", END, "1", li);
        task.started = true;
        Login.as(zhang);
        // Nothing in the app opens the older edit screen: it is built with the fields its detail holds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTaskActivity.class)
                .putExtra("id", String.valueOf(task.id)).putExtra("content", task.content)
                .putExtra("end_time", task.endTime).putExtra("users", "李四").putExtra("user_ids", String.valueOf(li.id));
        EditTaskActivity edit = Robolectric.buildActivity(EditTaskActivity.class, intent).setup().get();
        Steps.type(edit, R.id.et_content, "整理客户资料和合同");
        tap(edit, R.id.ll_member);
        MemberListActivity members = Steps.next(edit, MemberListActivity.class);
        ListView people = members.findViewById(R.id.lv);
        // Rows 0 and 1 are 李四 and 王五; after confirming, the task's users are both of them, in that
        // order.
        Steps.row(people, 0).performClick();
        Steps.row(people, 1).performClick();
        tap(members, R.id.titlebar_right_Txt);
        Steps.returnResult(edit, members);
        tap(edit, R.id.titlebar_right_Txt);
        BackendRule.waitUntil(edit::isFinishing);
        assertEquals("整理客户资料和合同", task.content);
        assertEquals(List.of(li.id, wang.id), task.users);

        MainTaskActivity tasks = taskModule(Login.as(li));
        // 李四 opens his first received task, the only one stored.
        Steps.row(Steps.fragmentView(tasks, MyRecivedFragment.class).findViewById(R.id.lv), 0).performClick();
        TaskDetailActivity detail = Steps.next(tasks, TaskDetailActivity.class);
        // Executors are joined with a comma and no space.
        Steps.waitForText(detail, R.id.tv_doing_man, "李四,王五");
        assertEquals("张三", Steps.text(detail, R.id.tv_send_pserson));
        assertEquals("整理客户资料和合同", Steps.text(detail, R.id.tv_task_dec));
        // Still 未完成 for 李四, who has not yet marked his part.
        assertEquals("未完成", Steps.text(detail, R.id.tv_task_state));
        tap(detail, R.id.ll_doing_man);
        TaskDoingPersonActivity doing = Steps.next(detail, TaskDoingPersonActivity.class);
        waitForTexts(doing.findViewById(R.id.lv), R.id.item_tv, List.of("李四", "王五"));
        // tv_task_flag marks 李四's part done; the screen closes once the request succeeds, and his
        // id then appears in finished.
        tap(detail, R.id.tv_task_flag);
        BackendRule.waitUntil(detail::isFinishing);
        assertTrue(task.finished.containsKey(li.id));

        MainTaskActivity mine = taskModule(Login.as(zhang));
        Steps.row(Steps.fragmentView(mine, MySendFragment.class).findViewById(R.id.lv), 0).performClick();
        TaskDetailActivity own = Steps.next(mine, TaskDetailActivity.class);
        // The publisher still sees 未完成 because 王五 has not finished.
        Steps.waitForText(own, R.id.tv_task_state, "未完成");
        // The publisher's title button here deletes the task, as the empty store then shows.
        tap(own, R.id.titlebar_right_Txt);
        BackendRule.waitUntil(own::isFinishing);
        assertTrue(TaskRoutes.tasks.isEmpty());
    }

    @Test
    public void createsATaskWithMembersUrgencyAndASubTask() throws Exception {
        Login.as(zhang);
        TaskNewActivity list = newerList();
        tap(list, R.id.titlebar_right_ll);
        CreateTaskActivity create = Steps.next(list, CreateTaskActivity.class);
        // Validation runs name first, then urgency: each missing field gives its own toast and the
        // form stays open.
        tap(create, R.id.titlebar_right_Txt);
        assertEquals("任务名字未填写", BackendRule.waitForToast());
        Steps.type(create, R.id.et_task_name, "季度总结");
        Steps.type(create, R.id.et_task_describe, "汇总各部门第二季度数据");
        tap(create, R.id.titlebar_right_Txt);
        assertEquals("任务紧急程度未选择", BackendRule.waitForToast());
        pickUrgency(create, 1);
        assertEquals("紧急", Steps.text(create, R.id.tv_urgency));
        // the picture picker is built anew (the phone turned) while its camera is in front
        GridView photos = create.findViewById(R.id.gv_photo);
        // Position 0 of the photo grid opens the picture picker.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        ActivityController<MultiImageSelectorActivity> picker = Steps.start(create, MultiImageSelectorActivity.class);
        GridView shots = picker.get().findViewById(R.id.mis_grid);
        shots.performItemClick(shots.getAdapter().getView(0, null, shots), 0, 0);
        // The camera intent is taken before recreating the picker, then its photo is delivered to
        // the new instance, checking that a rotation while the camera is in front keeps the pick.
        Intent camera = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        picker.recreate();
        Steps.takePhoto(picker.get(), camera);
        Steps.returnResult(create, picker.get());

        tap(create, R.id.ll_member);
        TaskMemberActivity members = Steps.next(create, TaskMemberActivity.class);
        tap(members, R.id.titlebar_right_Txt);
        TaskSelectMemberActivity select = Steps.next(members, TaskSelectMemberActivity.class);
        ListView company = select.findViewById(R.id.lv);
        // The company list shows each name with a " ()" suffix; rows 0 and 1 are 李四 and 王五.
        waitForTexts(company, R.id.item_tv_name, List.of("李四 ()", "王五 ()", "张三 ()"));
        Steps.row(company, 0).findViewById(R.id.item_ll).performClick();
        Steps.row(company, 1).findViewById(R.id.item_ll).performClick();
        tap(select, R.id.titlebar_right_Txt);
        Steps.returnResult(members, select);
        waitForTexts(members.findViewById(R.id.lv_member), R.id.tv_name, List.of("李四 ()", "王五 ()"));
        tap(members, R.id.titlebar_left_Txt);
        Steps.returnResult(create, members);
        // The form shows the number of chosen members, 2, not their names.
        assertEquals("2", Steps.text(create, R.id.tv_doing_man));
        String end = pickTime(create, R.id.rl_time);
        tap(create, R.id.titlebar_right_Txt);
        BackendRule.waitUntil(create::isFinishing);
        // Handing the create result back lets the newer list reload and show the new task.
        Steps.returnResult(list, create);

        TaskRoutes.Task task = Steps.only(TaskRoutes.tasks);
        assertEquals("季度总结", task.title);
        assertEquals("汇总各部门第二季度数据", task.content);
        // Urgency option 1 is stored as level "2".
        assertEquals("2", task.level);
        assertEquals(end, task.endTime);
        assertEquals(List.of(li.id, wang.id), task.users);
        assertEquals(1, task.photos.size());
        ListView tasks = list.findViewById(R.id.lv_task);
        waitForTexts(tasks, R.id.tv_task_name, List.of("季度总结"));
        View row = Steps.row(tasks, 0);
        // A task not started yet offers 开始任务 in its row.
        assertEquals("开始任务", Steps.text(row, R.id.tv_state));
        tap(row, R.id.tv_state);
        // the start's answer turns the row to 进行中 and toasts, so no toast of it comes in later
        Steps.waitForText(row, R.id.tv_state, "进行中");
        assertTrue(task.started);

        // The row's view is passed with position 1, as openFirst also does, to open the task's
        // detail.
        tasks.performItemClick(row, 1, 0);
        TaskNewDetialActivity detail = Steps.next(list, TaskNewDetialActivity.class);
        Steps.waitForText(detail, R.id.tv_notice_title, "季度总结");
        tap(detail, R.id.ll_add_task);
        AddSubTaskActicity add = Steps.next(detail, AddSubTaskActicity.class);
        // A new sub-task's end time starts as the task's own end time.
        assertEquals(end, Steps.text(add, R.id.tv_end_time));
        tap(add, R.id.titlebar_right_Txt);
        assertEquals("输入内容不能为空", BackendRule.waitForToast());
        Steps.type(add, R.id.et_task_describe, "整理销售部数据");
        tap(add, R.id.ll_member);
        SelectSubTaskMemberActivity assignee = Steps.next(add, SelectSubTaskMemberActivity.class);
        ListView inTask = assignee.findViewById(R.id.lv_member);
        waitForTexts(inTask, R.id.item_tv_title, List.of("李四 ()", "王五 ()"));
        // Row 1 of the task's members is 王五, whom the add screen then shows as assignee.
        inTask.performItemClick(Steps.row(inTask, 1), 1, 1);
        Steps.returnResult(add, assignee);
        assertEquals("王五", Steps.text(add, R.id.tv_doing_man));
        tap(add, R.id.titlebar_right_Txt);
        BackendRule.waitUntil(add::isFinishing);
        Steps.returnResult(detail, add);

        tap(detail, R.id.rl_task);
        ListView subTasks = Steps.fragmentView(detail, TaskSubkFragment.class).findViewById(R.id.lv_all_comment);
        waitForTexts(subTasks, R.id.tv_content, List.of("整理销售部数据"));
        // The row joins the assignee and the end time with no space before the time.
        assertEquals("指派给：王五 截止" + end, Steps.text(Steps.row(subTasks, 0), R.id.tv_time));
        assertEquals("进行中", Steps.text(Steps.row(subTasks, 0), R.id.tv_state));
    }

    /** Opens the first task of the newer list in its detail screen, once its header has loaded. */
    private static TaskNewDetialActivity openFirst(TaskNewActivity list, String title) {
        ListView tasks = list.findViewById(R.id.lv_task);
        tasks.performItemClick(Steps.row(tasks, 0), 1, 0);
        TaskNewDetialActivity detail = Steps.next(list, TaskNewDetialActivity.class);
        Steps.waitForText(detail, R.id.tv_notice_title, title);
        return detail;
    }

    @Test
    public void worksOnATaskFromItsDetail() {
        TaskRoutes.Task task = TaskRoutes.addTask(zhang, "季度总结", "汇总各部门数据", END, "1", li, wang);
        task.started = true;
        TaskRoutes.addSubTask(task, li, "整理销售部数据");
        Login.as(li);
        TaskNewDetialActivity detail = openFirst(newerList(), "季度总结");
        // Shows finished members over all members, 0 of 2 before anyone completes.
        assertEquals("0/2", Steps.text(detail, R.id.tv_complete_mem));
        assertEquals("2名成员", Steps.text(detail, R.id.tv_number));

        // The comment entry first reveals the bottom bar holding the input and send button.
        tap(detail, R.id.ll_comment);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_bottom).getVisibility());
        tap(detail, R.id.btn_send);
        assertEquals("请输入评论内容", BackendRule.waitForToast());
        Steps.type(detail, R.id.et_sendmessage, "销售部数据周五前给我");
        tap(detail, R.id.btn_send);
        ListView comments = Steps.fragmentView(detail, TaskCommentFragment.class).findViewById(R.id.lv_all_comment);
        waitForTexts(comments, R.id.tv_content, List.of("销售部数据周五前给我"));
        assertEquals("李四", Steps.text(Steps.row(comments, 0), R.id.tv_name));

        tap(detail, R.id.rl_task);
        ListView parts = Steps.fragmentView(detail, TaskSubkFragment.class).findViewById(R.id.lv_all_comment);
        // 李四's own started sub-task offers 完成任务; clicking it turns the row to 已完成.
        waitForTexts(parts, R.id.tv_state, List.of("完成任务"));
        Steps.row(parts, 0).findViewById(R.id.tv_state).performClick();
        waitForTexts(parts, R.id.tv_state, List.of("已完成"));
        tap(detail, R.id.rl_log);
        ListView log = Steps.fragmentView(detail, TaskLogFragment.class).findViewById(R.id.lv_all_comment);
        // The log lists newest first: 李四's completion, then 张三's added sub-task, then the task's
        // creation.
        waitForTexts(log, R.id.item_tvName, List.of("李四\n完成了子任务\n整理销售部数据",
                "张三\n添加了子任务\n整理销售部数据", "张三\n创建了任务"));

        tap(detail, R.id.ll_number);
        ParticipantDetialActivity members = Steps.next(detail, ParticipantDetialActivity.class);
        ListView unfinished = Steps.fragmentView(members, UnCompleteFragment.class).findViewById(R.id.lv_member);
        waitForTexts(unfinished, R.id.item_tv_title, List.of("李四 ()", "王五 ()"));
        // Row 1 of the unfinished members is 王五; its clock sends a reminder recorded under his id
        // alone.
        Steps.row(unfinished, 1).findViewById(R.id.iv_clock).performClick();
        BackendRule.waitUntil(() -> task.reminded.equals(List.of(wang.id)));

        // Completing the task closes the detail after the request succeeds, and 李四's id then sits
        // in finished.
        tap(detail, R.id.ll_complete);
        BackendRule.waitUntil(detail::isFinishing);
        assertTrue(task.finished.containsKey(li.id));
        TaskNewDetialActivity reopened = openFirst(newerList(), "季度总结");
        // Reopened from a new list, it shows 1 of 2 done, and 李四 moves to the finished members.
        assertEquals("1/2", Steps.text(reopened, R.id.tv_complete_mem));
        tap(reopened, R.id.ll_number);
        ParticipantDetialActivity after = Steps.next(reopened, ParticipantDetialActivity.class);
        ListView finished = Steps.fragmentView(after, CompleteFragment.class).findViewById(R.id.lv_member);
        waitForTexts(finished, R.id.item_tv_title, List.of("李四 ()"));
    }

    @Test
    public void modifiesAndDeletesATaskNotYetStarted() {
        // Seeded members are 张三 and 李四 in that order, which the member screen lists as they are.
        TaskRoutes.Task task = TaskRoutes.addTask(zhang, "季度总结", "汇总数据", END, "1", zhang, li);
        Login.as(zhang);
        TaskNewActivity list = newerList();
        TaskNewDetialActivity detail = openFirst(list, "季度总结");
        tap(detail, R.id.titlebar_right_Txt);
        ModifyTaskActivity modify = Steps.next(detail, ModifyTaskActivity.class);
        assertEquals("季度总结", Steps.text(modify, R.id.et_task_name));
        Steps.type(modify, R.id.et_task_name, "第二季度总结");
        pickUrgency(modify, 2);
        tap(modify, R.id.ll_member);
        TaskMemberActivity members = Steps.next(modify, TaskMemberActivity.class);
        ListView chosen = members.findViewById(R.id.lv_member);
        waitForTexts(chosen, R.id.tv_name, List.of("张三 ()", "李四 ()"));
        tap(members, R.id.titlebar_right_Txt);
        TaskSelectMemberActivity select = Steps.next(members, TaskSelectMemberActivity.class);
        ListView company = select.findViewById(R.id.lv);
        waitForTexts(company, R.id.item_tv_name, List.of("李四 ()", "王五 ()", "张三 ()"));
        // 王五, the one found by a search, is not chosen yet (李四 and 张三 are)
        Steps.type(select, R.id.et, "王五");
        assertFalse(((CheckBox) Steps.row(company, 0).findViewById(R.id.item_cb)).isChecked());
        // Clearing the search brings back the full list, so row 1 is 王五 again.
        Steps.type(select, R.id.et, "");
        Steps.row(company, 1).findViewById(R.id.item_ll).performClick();
        tap(select, R.id.titlebar_right_Txt);
        Steps.returnResult(members, select);
        waitForTexts(chosen, R.id.tv_name, List.of("张三 ()", "李四 ()", "王五 ()"));
        tap(members, R.id.titlebar_left_Txt);
        Steps.returnResult(modify, members);
        tap(modify, R.id.titlebar_right_Txt);
        BackendRule.waitUntil(modify::isFinishing);
        assertEquals("第二季度总结", task.title);
        assertEquals("3", task.level);
        // The newly chosen 王五 is added after the two existing members.
        assertEquals(List.of(zhang.id, li.id, wang.id), task.users);
        Steps.returnResult(detail, modify);
        // Once the modify result is handed back, the detail closes itself, so the list needs its
        // result too.
        assertTrue(detail.isFinishing());
        Steps.returnResult(list, detail);
        waitForTexts(list.findViewById(R.id.lv_task), R.id.tv_task_name, List.of("第二季度总结"));

        TaskNewDetialActivity again = openFirst(list, "第二季度总结");
        tap(again, R.id.titlebar_right_Txt);
        ModifyTaskActivity delete = Steps.next(again, ModifyTaskActivity.class);
        // Delete asks for confirmation; the dialog's right button confirms it.
        tap(delete, R.id.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        BackendRule.waitUntil(delete::isFinishing);
        assertTrue(TaskRoutes.tasks.isEmpty());
    }

    /** A change the server refuses (the task was deleted meanwhile) keeps the edit screen open. */
    @Test
    public void aRefusedChangeKeepsTheEditScreenOpen() {
        TaskRoutes.addTask(zhang, "季度总结", "汇总数据", END, "1", li);
        Login.as(zhang);
        TaskNewDetialActivity detail = openFirst(newerList(), "季度总结");
        tap(detail, R.id.titlebar_right_Txt);
        ModifyTaskActivity modify = Steps.next(detail, ModifyTaskActivity.class);
        Steps.type(modify, R.id.et_task_name, "第二季度总结");
        // Emptying the store after the edit screen loaded makes the server refuse the change.
        TaskRoutes.tasks.clear();
        tap(modify, R.id.titlebar_right_Txt);
        assertEquals("任务不存在", BackendRule.waitForToast());
        assertFalse(modify.isFinishing());
        // The typed name survives the refusal, so the user can retry without retyping.
        assertEquals("第二季度总结", Steps.text(modify, R.id.et_task_name));
    }

    @Test
    public void aTaskAndItsPartsCannotBeFinishedBeforeItsPublisherStartsIt() {
        TaskRoutes.Task task = TaskRoutes.addTask(zhang, "季度总结", "汇总数据", END, "1", li);
        TaskRoutes.addSubTask(task, li, "整理销售部数据");
        Login.as(li);
        TaskNewActivity list = newerList();
        // Without started set, the task shows 未开始 in the list and its sub-task shows the same.
        waitForTexts(list.findViewById(R.id.lv_task), R.id.tv_state, List.of("未开始"));
        TaskNewDetialActivity detail = openFirst(list, "季度总结");
        tap(detail, R.id.rl_task);
        ListView parts = Steps.fragmentView(detail, TaskSubkFragment.class).findViewById(R.id.lv_all_comment);
        waitForTexts(parts, R.id.tv_state, List.of("未开始"));
        tap(detail, R.id.ll_complete);
        // Completing before the publisher starts the task only toasts; nothing is recorded in
        // finished.
        assertEquals("任务尚未开始", BackendRule.waitForToast());
        assertTrue(task.finished.isEmpty());
    }
}
