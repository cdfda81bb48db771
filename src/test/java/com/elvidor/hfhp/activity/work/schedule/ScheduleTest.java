/*
 * Exercises the schedule module under Robolectric. The schedule's web view loads a month page from
 * the test server, and the native create, detail and edit screens save entries into
 * MeetingRoutes.entries. The page is reloaded and walked by tapping its links: page fetches the
 * HTML for the URL the web view last loaded, and tapLink finds a link in it and hands it to the
 * web view's client, as a real tap would. Tests check the form's refusals, the stored entry's
 * fields, and that a colleague named in an entry may view it but not change or delete it.
 */
package com.elvidor.hfhp.activity.work.schedule;

import static com.elvidor.hfhp.testsupport.Steps.module;
import static com.elvidor.hfhp.testsupport.Steps.next;
import static com.elvidor.hfhp.testsupport.Steps.only;
import static com.elvidor.hfhp.testsupport.Steps.pickDateTime;
import static com.elvidor.hfhp.testsupport.Steps.returnResult;
import static com.elvidor.hfhp.testsupport.Steps.row;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.type;
import static com.elvidor.hfhp.testsupport.Steps.waitForRows;
import static com.elvidor.hfhp.testsupport.Steps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.task.SelectMemberActivity02;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.MeetingRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User user;
    private Store.User colleague;
    /** Entries are made for tomorrow, a day whose every time is still ahead. */
    private final LocalDate tomorrow = LocalDate.now().plusDays(1);

    @Before
    public void seed() {
        // The user creates the company, and the colleague is joined to it so the member picker and
        // the named-colleague test have someone else to list.
        user = Store.addUser("13800000001", "secret", "张三");
        Store.Company company = Store.addCompany("华房", user);
        colleague = Store.addUser("13800000002", "secret", "李四");
        colleague.companyId = company.id;
    }

    /** Logs who in; the work grid's 日程: the schedule's web page. */
    private static MainScheduleWebViewActivity schedule(Store.User who) {
        // Logs in, opens the grid's module and returns the web activity that the module started.
        return next(module(Login.as(who), "日程"), MainScheduleWebViewActivity.class);
    }

    /** The page the web view shows now, as the server answers it. */
    private static String page(WebView web) throws Exception {
        // Fetches the page again over HTTP from the URL the shadow recorded as last loaded;
        // readAllBytes drains the whole body before the stream closes.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps the page's link whose address ends with end, as the web view hands a tapped link to its client. */
    private static void tapLink(WebView web, String html, String end) {
        // Takes the first href whose value ends with end; end is quoted so characters such as &
        // match literally, and group 1 is the whole href value.
        Matcher link = Pattern.compile("href=\"([^\"]*" + Pattern.quote(end) + ")\"").matcher(html);
        assertTrue("no link to " + end, link.find());
        // The hrefs are paths, so the page's host is put in front before the client decides what
        // to do with the link, as it would when a real tap is intercepted.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://workhub.example" + link.group(1));
    }

    @Test
    public void createsAnEntryOpensItFromTheMonthPageAndEditsIt() throws Exception {
        MainScheduleWebViewActivity schedule = schedule(user);
        WebView web = schedule.findViewById(R.id.webview);
        // The page is requested with the user's id and company id as query parameters.
        assertEquals("http://workhub.example/mobile/default/schedule?user_id=" + user.id + "&company_id="
                + user.companyId, shadowOf(web).getLastLoadedUrl());
        assertTrue(page(web).contains("暂无日程"));

        schedule.findViewById(R.id.titlebar_right_Txt).performClick();
        CreateScheduleNewActivity create = next(schedule, CreateScheduleNewActivity.class);
        type(create, R.id.et_sch_title, "周会");
        pickDateTime(create, R.id.rl_apply_starttime, tomorrow.toString(), 9, 30);
        pickDateTime(create, R.id.rl_apply_endtime, tomorrow.toString(), 10, 30);
        create.findViewById(R.id.tv_about_man).performClick();
        SelectMemberActivity02 pick = next(create, SelectMemberActivity02.class);
        ListView people = pick.findViewById(R.id.lv);
        waitForRows(people, 2);
        // The test does not fix the picker's order, so the colleague's row is found by its name.
        int other = "李四".equals(text(row(people, 0), R.id.item_tv_name)) ? 0 : 1;
        row(people, other).findViewById(R.id.item_ll).performClick();
        pick.findViewById(R.id.titlebar_right_Txt).performClick();
        // Feeds the picker's result back into the form, which then lists the colleague as related.
        returnResult(create, pick);
        create.findViewById(R.id.tv_sec_notice).performClick();
        ListView reminders = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // Picks the fourth reminder option (index 3); the stored remind value becomes "4", and the
        // detail screen shows it as fifteen minutes before.
        reminders.performItemClick(row(reminders, 3), 3, 3);
        type(create, R.id.et_remark, "讨论排期");
        create.findViewById(R.id.titlebar_right_Txt).performClick();
        // The stored entry is read only once the form has finished.
        BackendRule.waitUntil(create::isFinishing);
        assertEquals("添加成功", BackendRule.waitForToast());
        MeetingRoutes.Entry entry = only(MeetingRoutes.entries);
        // Picked dates and hours are stored as full date-time strings with zero seconds; for
        // example, 9 and 30 become 09:30:00.
        assertEquals(tomorrow + " 09:30:00", entry.begin);
        assertEquals(tomorrow + " 10:30:00", entry.end);
        assertEquals(Collections.singletonList(colleague.id), entry.related);
        assertEquals("4", entry.remind);
        // The page comes again with the new entry.
        BackendRule.waitUntil(() -> shadowOf(web).getReloadInvocations() == 1);

        // Tomorrow is marked in the month; a tap shows its entries, a tap on one opens it.
        String month = page(web);
        // A day with entries is linked by its date and shows its day number followed by a dot.
        assertTrue(month.contains("date=" + tomorrow + "\">" + tomorrow.getDayOfMonth() + "•</a>"));
        // The link ending in tomorrow's date opens that day's list, where each entry line starts
        // with its start time and title.
        tapLink(web, month, "&date=" + tomorrow);
        String day = page(web);
        assertTrue(day.contains("09:30 周会"));
        // An entry link carries its item id and leads out of the web page to the native detail
        // screen.
        tapLink(web, day, "&item_id=" + entry.id);
        ScheduleNewDetailActivity detail = next(schedule, ScheduleNewDetailActivity.class);
        waitForText(detail, R.id.tv_title_sche, "周会");
        assertEquals("李四", text(detail, R.id.tv_about_man));
        assertEquals("15分钟前", text(detail, R.id.tv_notice));
        assertEquals("讨论排期", text(detail, R.id.tv_remark));

        detail.findViewById(R.id.titlebar_right_ll).performClick();
        // The detail's title-bar menu is a popup window: its first option edits the entry and its
        // second deletes it.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_01).performClick();
        UpdataScheduleAcitivity edit = next(detail, UpdataScheduleAcitivity.class);
        // The edit form fills in the entry after it opens, so the test waits for the title before
        // changing any field.
        waitForText(edit, R.id.et_sch_title, "周会");
        assertEquals(tomorrow + " 09:30:00", text(edit, R.id.tv_start_time));
        assertEquals("李四", text(edit, R.id.tv_about_man));
        type(edit, R.id.et_sch_title, "周例会");
        // Only the title and the end time change; the checks after saving confirm that the
        // untouched fields kept their values.
        pickDateTime(edit, R.id.rl_apply_endtime, tomorrow.toString(), 11, 0);
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        assertEquals("周例会", entry.title);
        assertEquals(tomorrow + " 11:00:00", entry.end);
        assertEquals(Collections.singletonList(colleague.id), entry.related);
        assertEquals("4", entry.remind);
        assertEquals("讨论排期", entry.content);
    }

    @Test
    public void newEntryFormNamesWhatIsMissingOrWrong() {
        Login.as(user);
        // Built directly rather than from the grid, since only the form's checks matter here; no
        // entry is stored while any check fails.
        CreateScheduleNewActivity create = Robolectric.buildActivity(CreateScheduleNewActivity.class).setup().get();
        create.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请填写日程标题", BackendRule.waitForToast());
        type(create, R.id.et_sch_title, "周会");
        create.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请选择开始时间", BackendRule.waitForToast());
        pickDateTime(create, R.id.rl_apply_starttime, tomorrow.toString(), 10, 30);
        // An end earlier than the start (9:30 before 10:30) is refused before the missing content
        // is reported.
        pickDateTime(create, R.id.rl_apply_endtime, tomorrow.toString(), 9, 30);
        create.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("结束时间需大于开始时间", BackendRule.waitForToast());
        pickDateTime(create, R.id.rl_apply_endtime, tomorrow.toString(), 11, 0);
        create.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请填写日程内容", BackendRule.waitForToast());
        assertTrue(MeetingRoutes.entries.isEmpty());
    }

    @Test
    public void aColleagueNamedInAnEntrySeesItButCannotDeleteIt() throws Exception {
        // The user owns the entry; adding the colleague to related makes it show on the
        // colleague's page.
        MeetingRoutes.Entry entry = MeetingRoutes.addEntry(user, "周会", tomorrow + " 09:30:00",
                tomorrow + " 10:30:00", "讨论排期");
        entry.related.add(colleague.id);
        MainScheduleWebViewActivity schedule = schedule(colleague);
        WebView web = schedule.findViewById(R.id.webview);
        // Each page is fetched afresh, because every tap loads a new URL.
        tapLink(web, page(web), "&date=" + tomorrow);
        tapLink(web, page(web), "&item_id=" + entry.id);
        ScheduleNewDetailActivity detail = next(schedule, ScheduleNewDetailActivity.class);
        waitForText(detail, R.id.tv_title_sche, "周会");
        detail.findViewById(R.id.titlebar_right_ll).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_02).performClick();
        // Confirms the delete dialog; the backend refuses, and the entry stays stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertEquals("只能删除自己的日程", BackendRule.waitForToast());
        assertTrue(MeetingRoutes.entries.containsKey(entry.id));
        detail.findViewById(R.id.titlebar_right_ll).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_01).performClick();
        UpdataScheduleAcitivity edit = next(detail, UpdataScheduleAcitivity.class);
        waitForText(edit, R.id.et_sch_title, "周会");
        // Saving without changes still reaches the ownership check, which refuses it.
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("只能修改自己的日程", BackendRule.waitForToast());
    }

    @Test
    public void olderCalendarListsTodaysEntriesEditsOneAndAddsAnother() {
        String today = LocalDate.now().toString();
        // An entry with an empty title and the same start and end at eight today, so it shows in
        // the older calendar's list for today.
        MeetingRoutes.Entry entry = MeetingRoutes.addEntry(user, "", today + " 08:00:00", today + " 08:00:00", "晨会");
        Login.as(user);
        // Nothing in the app starts the older calendar.
        CalendarShowActivity calendar = Robolectric.buildActivity(CalendarShowActivity.class).setup().get();
        ListView list = calendar.findViewById(R.id.my_listview);
        View line = row(list, 0);
        // The list splits the start time into an hours field and a colon-prefixed minutes field.
        assertEquals("08", text(line, R.id.tv_hours));
        assertEquals(":00", text(line, R.id.tv_minute));
        assertEquals("晨会", text(line, R.id.tv_content));
        line.performClick();
        EditScheduleActivity edit = next(calendar, EditScheduleActivity.class);
        // The edit screen shows the entry's full start time.
        assertEquals(today + " 08:00:00", text(edit, R.id.tv_sche_date));
        type(edit, R.id.et_sche_content, "晨会改在大会议室");
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        assertEquals("晨会改在大会议室", entry.content);

        calendar.findViewById(R.id.img_add_calendar).performClick();
        AddCalendarActivity add = next(calendar, AddCalendarActivity.class);
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        // The add screen asks only for a description; once one is given, a second entry is stored.
        assertEquals("请输入日程描述", BackendRule.waitForToast());
        type(add, R.id.et_sche_content, "写周报");
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(add::isFinishing);
        assertEquals(2, MeetingRoutes.entries.size());
        BackendRule.assertSentPrivately("/apis/schedule/add-schedule");
    }
}
