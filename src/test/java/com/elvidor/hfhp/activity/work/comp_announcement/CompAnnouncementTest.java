/*
 * Drives the company-announcement screens under Robolectric against the backend held by
 * BackendRule. seed stores three users in Store, and each test logs one in through Login.as and
 * opens the list from the work grid. The first test publishes through the add screen and its
 * person picker. It then checks the author's published tab and detail, and the chosen colleague's
 * unread list, read list and badge before and after reading. The second test stores announcements
 * directly through GroupRoutes and checks which user sees which. The list helper reads the pager's
 * fragments through the screen's fragment02 field, so each page's view must already exist when it
 * is called.
 */
package com.elvidor.hfhp.activity.work.comp_announcement;

import static com.elvidor.hfhp.testsupport.Steps.count;
import static com.elvidor.hfhp.testsupport.Steps.module;
import static com.elvidor.hfhp.testsupport.Steps.returnResult;
import static com.elvidor.hfhp.testsupport.Steps.row;
import static com.elvidor.hfhp.testsupport.Steps.start;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.type;
import static com.elvidor.hfhp.testsupport.Steps.waitForRows;
import static com.elvidor.hfhp.testsupport.Steps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.GroupRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class CompAnnouncementTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The three users are set by seed before every test and are read by the tests and the helpers
     * they call.
     */
    private Store.User me;
    private Store.User colleague;
    private Store.User other;

    /** Three members: me and a colleague in sales, another in finance. */
    @Before
    public void seed() {
        me = Store.addUser("13800000001", "secret", "张三");
        // Only the first user gets a company through addCompany; the other two join it below when
        // their companyId is set directly.
        Store.Company company = Store.addCompany("华房", me);
        colleague = Store.addUser("13800000002", "secret", "李四");
        other = Store.addUser("13800000003", "secret", "王五");
        colleague.companyId = company.id;
        other.companyId = company.id;
        // The chained assignment gives the first user and the colleague the same department id,
        // while the third user gets a department of their own.
        me.departmentId = colleague.departmentId = Store.addDepartment(company, "销售部", 0).id;
        other.departmentId = Store.addDepartment(company, "财务部", 0).id;
    }

    /** The announcements, from the work grid's 公司通告, as a controller (returning to it resumes it). */
    private static ActivityController<CompAnnouncementActivity> announcements(Store.User user) {
        return start(module(Login.as(user), "公司通告"), CompAnnouncementActivity.class);
    }

    /** The read (0) or unread (1) list of the announcements' first page. */
    private static ListView list(CompAnnouncementActivity screen, int page) {
        // getItem returns the pager's fragment for the page, and getView is non-null only once
        // that fragment has been laid out.
        return ((FragmentPagerAdapter) screen.fragment02.mVp.getAdapter()).getItem(page).getView().findViewById(R.id.lv);
    }

    @Test
    public void publishesForAChosenColleagueWhoReadsIt() {
        ActivityController<CompAnnouncementActivity> mine = announcements(me);
        mine.get().findViewById(R.id.titlebar_right_ll).performClick();
        AddCompAnnounActivity add = Steps.next(mine.get(), AddCompAnnounActivity.class);
        // The form checks the title before the content, so an empty form reports the missing title
        // first.
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入公告标题", BackendRule.waitForToast());
        type(add, R.id.et_title, "周五团建");
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入公告内容", BackendRule.waitForToast());
        type(add, R.id.et_content, "下午三点出发");
        add.findViewById(R.id.ll_person).performClick();
        SelectCompAnnounPersonActivity people = Steps.next(add, SelectCompAnnounPersonActivity.class);
        ListView colleagues = people.findViewById(R.id.lv);
        // Row 0 is the logged-in user, row 1 the colleague and row 2 the third user, as the later
        // checks on rows 0 and 2 show.
        assertEquals("李四", text(row(colleagues, 1), R.id.item_tv_name));
        // the one picked in a filtered list is the one shown picked in the whole list
        type(people, R.id.et, "王");
        // With the filter "王" only the third user is left, at row 0, so this tap checks them.
        row(colleagues, 0).findViewById(R.id.item_ll).performClick();
        type(people, R.id.et, "");
        assertEquals("王五", text(row(colleagues, 2), R.id.item_tv_name));
        assertTrue(((CheckBox) row(colleagues, 2).findViewById(R.id.item_cb)).isChecked());
        assertFalse(((CheckBox) row(colleagues, 0).findViewById(R.id.item_cb)).isChecked());
        // Unchecking the third user and checking the colleague leaves exactly one recipient, whose
        // name the add form then shows.
        row(colleagues, 2).findViewById(R.id.item_ll).performClick();
        row(colleagues, 1).findViewById(R.id.item_ll).performClick();
        people.findViewById(R.id.titlebar_right_Txt).performClick();
        // returnResult passes the picker's result back to the add screen; without it tv_person
        // would not show the choice.
        returnResult(add, people);
        assertEquals("李四", text(add, R.id.tv_person));
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        BackendRule.waitUntil(add::isFinishing);
        // The finished add screen's result goes back to the list before the published tab is
        // opened.
        returnResult(mine.get(), add);

        // This tab shows fragment01's list, which holds what the user has published.
        mine.get().findViewById(R.id.titlebar_title04).performClick();
        ListView published = mine.get().fragment01.getView().findViewById(R.id.lv);
        waitForRows(published, 1);
        assertEquals("周五团建", text(row(published, 0), R.id.item_tv_title));
        row(published, 0).findViewById(R.id.ll).performClick();
        CompAnnounInfoActivity info = Steps.next(mine.get(), CompAnnounInfoActivity.class);
        waitForText(info, R.id.tv_content, "下午三点出发");
        RecyclerView seen = info.findViewById(R.id.rv_people);
        // The detail's people list must end up with exactly one entry, matching the single
        // colleague chosen.
        BackendRule.waitUntil(() -> seen.getAdapter() != null && seen.getAdapter().getItemCount() == 1);

        ActivityController<CompAnnouncementActivity> theirs = announcements(colleague);
        // Page 1 holds unread items and page 0 holds read ones, so the new announcement must start
        // unread, with the badge counting 1.
        BackendRule.waitUntil(() -> count(list(theirs.get(), 1)) == 1);
        assertEquals(0, count(list(theirs.get(), 0)));
        assertEquals("1", text(theirs.get(), R.id.item_tv_num));
        row(list(theirs.get(), 1), 0).findViewById(R.id.ll).performClick();
        CompAnnounInfoActivity read = Steps.next(theirs.get(), CompAnnounInfoActivity.class);
        waitForText(read, R.id.tv_title, "周五团建");
        assertEquals("张三", text(read, R.id.tv_name));
        // Pausing and resuming lets the lists load again after the announcement was opened; the
        // test expects it to move from unread to read and the badge to disappear.
        theirs.pause().resume();
        BackendRule.waitUntil(() -> count(list(theirs.get(), 0)) == 1 && count(list(theirs.get(), 1)) == 0);
        assertEquals(View.GONE, theirs.get().findViewById(R.id.item_tv_num).getVisibility());
    }

    @Test
    public void anAnnouncementForChosenPeopleIsHiddenFromOthers() {
        // No recipients are passed, so the other-department user sees this announcement.
        GroupRoutes.addAnnouncement(me, "全员大会", "周一九点");
        // This one names only the colleague, so the third user's unread page holds just one row.
        GroupRoutes.addAnnouncement(me, "销售例会", "周二九点", colleague);
        ActivityController<CompAnnouncementActivity> theirs = announcements(other);
        BackendRule.waitUntil(() -> count(list(theirs.get(), 1)) == 1);
        assertEquals("全员大会", text(row(list(theirs.get(), 1), 0), R.id.item_tv_title));

        ActivityController<CompAnnouncementActivity> mine = announcements(colleague);
        BackendRule.waitUntil(() -> count(list(mine.get(), 1)) == 2);
        // The colleague sees both announcements, with the later one at the top.
        assertEquals("销售例会", text(row(list(mine.get(), 1), 0), R.id.item_tv_title));
    }
}
