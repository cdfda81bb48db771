package com.elvidor.hfhp.activity.work.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.home.SelectWorkModularActivity;
import com.elvidor.hfhp.activity.work.car_manager.DataPickActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import backend.TaskRoutes;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    private static final String END = "2099-06-30 18:00";

    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User zhang;
    private Store.User li;
    private Store.User wang;

    /** 张三 runs the company (in no department); 李四 and 王五 are in its 销售部. */
    @Before
    public void company() {
        zhang = Store.addUser("13800000001", "secret", "张三");
        Store.Company company = Store.addCompany("华房", zhang);
        Store.Department sales = Store.addDepartment(company, "销售部", 0);
        li = colleague("13800000002", "李四", company, sales);
        wang = colleague("13800000003", "王五", company, sales);
    }

    private static Store.User colleague(String mobile, String name, Store.Company company, Store.Department department) {
        Store.User user = Store.addUser(mobile, "secret", name);
        user.companyId = company.id;
        user.departmentId = department.id;
        return user;
    }

    /** The work grid's 任务: the received and sent lists. */
    private static MainTaskActivity taskModule(MainActivity main) {
        SelectWorkModularActivity grid = Steps.workGrid(main);
        Steps.tapModule(grid, "任务");
        return Steps.next(grid, MainTaskActivity.class);
    }

    /** Nothing in the app opens the newer task list: it is built as the app would start it. */
    private static TaskNewActivity newerList() {
        return Robolectric.buildActivity(TaskNewActivity.class).setup().get();
    }

    private static View fragmentView(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of view textId in each row of the list. */
    private static List<String> texts(AbsListView list, int textId) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < Steps.count(list); i++) {
            found.add(Steps.text(Steps.rows(list).getView(i, null, list), textId));
        }
        return found;
    }

    private static void waitForTexts(AbsListView list, int textId, List<String> expected) {
        BackendRule.waitUntil(() -> texts(list, textId).equals(expected));
    }

    /** Picks a time in the picker behind viewId (the latest year the wheel offers); returns it. */
    private static String pickTime(Activity form, int viewId) {
        form.findViewById(viewId).performClick();
        DataPickActivity picker = Steps.next(form, DataPickActivity.class);
        Dialog wheels = ShadowDialog.getLatestDialog();
        NumberPicker year = (NumberPicker) wheels.findViewById(R.id.pick_year);
        year.setValue(year.getMaxValue());
        wheels.findViewById(R.id.pick_sure).performClick();
        Steps.returnResult(form, picker);
        return shadowOf(picker).getResultIntent().getStringExtra("date");
    }

    /** Chooses urgency option in the form's urgency picker. */
    private static void pickUrgency(Activity form, int option) {
        form.findViewById(R.id.rl_urgency).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.options1)).setItemChecked(option, true);
        picker.findViewById(R.id.tv_finish).performClick();
    }

    private static TaskRoutes.Task onlyTask() {
        assertEquals(1, TaskRoutes.tasks.size());
        return TaskRoutes.tasks.values().iterator().next();
    }

    @Test
    public void sendsATaskFromTheWorkGridToAColleague() {
        MainActivity main = Login.as(zhang);
        // The add button shows for a leader: the flag the customer pool stores from common/is-leader.
        SharedPrefUtil.setIsLeader("1");
        MainTaskActivity tasks = taskModule(main);
        tasks.findViewById(R.id.titlebar_right_ll).performClick();
        SendTaskActivity send = Steps.next(tasks, SendTaskActivity.class);
        send.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请输入任务内容", BackendRule.waitForToast());

        Steps.type(send, R.id.et_content, "整理本月客户回访记录");
        String end = pickTime(send, R.id.rl_time);
        send.findViewById(R.id.ll_member).performClick();
        MemberListActivity members = Steps.next(send, MemberListActivity.class);
        ListView people = members.findViewById(R.id.lv);
        waitForTexts(people, R.id.item_tv_name, List.of("李四", "王五", "张三"));
        Steps.row(people, 0).performClick();
        members.findViewById(R.id.titlebar_right_Txt).performClick();
        Steps.returnResult(send, members);
        assertEquals("李四", Steps.text(send, R.id.tv_doing_man));
        send.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(send::isFinishing);

        TaskRoutes.Task task = onlyTask();
        assertEquals("整理本月客户回访记录", task.content);
        assertEquals(end, task.endTime);
        assertEquals(List.of(li.id), task.users);
        ListView sent = fragmentView(taskModule(main), MySendFragment.class).findViewById(R.id.lv);
        waitForTexts(sent, R.id.tv_task_content, List.of("整理本月客户回访记录"));
    }
}
