/*
 * Robolectric tests walk the colleague circle's group management: creating, editing and dissolving
 * groups, applying, inviting, approving and refusing, removing members, @-mentions, and scrolled
 * group lists. Each flow starts from ColleagueFeedTest.feed and the 管理 title button, then moves
 * through manage, groupList, myGroups and openMine. Another user's notices are read by logging
 * that user in and building GroupNoticeActivity. Store and GroupRoutes seed users and groups
 * straight into the backend, and some tests change them mid-flow (adminId, join) to set up the
 * case under test. A child screen's result goes back with returnResult so the parent reloads.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import static com.elvidor.hfhp.testsupport.Steps.count;
import static com.elvidor.hfhp.testsupport.Steps.returnResult;
import static com.elvidor.hfhp.testsupport.Steps.row;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.type;
import static com.elvidor.hfhp.testsupport.Steps.waitForRows;
import static com.elvidor.hfhp.testsupport.Steps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.GroupRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ColleagueGroupsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User me;
    private Store.User colleague;
    private Store.Company company;

    @Before
    public void seed() {
        // Same two-user company as in the feed tests: me owns it, and the colleague is tied to it
        // only through companyId.
        me = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", me);
        colleague = Store.addUser("13800000002", "secret", "李四");
        colleague.companyId = company.id;
    }

    /** The circle's management screen, from the feed's 管理. */
    private static ColleagueGroupManageActivity manage(Store.User user) {
        ColleagueGroupActivity feed = ColleagueFeedTest.feed(user);
        feed.findViewById(R.id.titlebar_right_Txt).performClick();
        return Steps.next(feed, ColleagueGroupManageActivity.class);
    }

    /**
     * The list of all groups, reached from the management screen's ll_group_list.
     */
    private static GroupListActivity groupList(Store.User user) {
        ColleagueGroupManageActivity manage = manage(user);
        manage.findViewById(R.id.ll_group_list).performClick();
        return Steps.next(manage, GroupListActivity.class);
    }

    /**
     * Takes an open management screen, so a test can reopen my groups from it after changes.
     */
    private static MyGroupActivity myGroups(ColleagueGroupManageActivity manage) {
        manage.findViewById(R.id.ll_my_group).performClick();
        return Steps.next(manage, MyGroupActivity.class);
    }

    /** The group page of the user's group in row position of my groups (0 is the company's). */
    private static GroupApplyActivity openMine(MyGroupActivity mine, int position) {
        ListView groups = mine.findViewById(R.id.lv_group);
        // The click is made on the row view itself; the group page counts as ready once tv_number
        // ends in 名成员, which its load fills in.
        groups.performItemClick(row(groups, position), position, position);
        GroupApplyActivity group = Steps.next(mine, GroupApplyActivity.class);
        BackendRule.waitUntil(() -> text(group, R.id.tv_number).endsWith("名成员"));
        return group;
    }

    /** The circle's notices (GroupNoticeActivity), which nothing in the app opens: built directly. */
    private static ListView notices(Store.User user, GroupNoticeActivity[] screen) {
        Login.as(user);
        // The array hands the built screen back to the caller along with its list, because the
        // caller needs it as the parent for Steps.next.
        screen[0] = Robolectric.buildActivity(GroupNoticeActivity.class).setup().get();
        return screen[0].findViewById(R.id.lv);
    }

    @Test
    public void createsEditsAndDissolvesAGroupAmongMyGroups() {
        ColleagueGroupManageActivity manage = manage(me);
        manage.findViewById(R.id.titlebar_right_ll).performClick();
        AddGroupActivity add = Steps.next(manage, AddGroupActivity.class);
        // Validation comes in order: commit with no join mode picked gives 请选择添加方式, then with
        // rl_join3 picked but no name gives 请添加小组名称.
        add.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择添加方式", BackendRule.waitForToast());
        add.findViewById(R.id.rl_join3).performClick();
        add.findViewById(R.id.tv_commit).performClick();
        assertEquals("请添加小组名称", BackendRule.waitForToast());
        type(add, R.id.et_group_name, "销售小组");
        add.findViewById(R.id.tv_commit).performClick();
        BackendRule.waitUntil(add::isFinishing);

        MyGroupActivity mine = myGroups(manage);
        ListView groups = mine.findViewById(R.id.lv_group);
        // The company group is always row 0 and hides rl_my_group; the new group is row 1.
        waitForRows(groups, 2);
        assertEquals("公司", text(row(groups, 0), R.id.group_name));
        assertEquals(View.GONE, row(groups, 0).findViewById(R.id.rl_my_group).getVisibility());
        GroupApplyActivity group = openMine(mine, 1);
        assertEquals("销售小组", text(group, R.id.tv_name));
        // rl_join3 shows as approval by the admin, and the creator, as its sole member, gets no
        // apply button.
        assertEquals("个人申请管理员批准才能进入", text(group, R.id.tv_apply_type));
        assertEquals("1名成员", text(group, R.id.tv_number));
        assertEquals(View.GONE, group.findViewById(R.id.tv_apply).getVisibility());

        group.findViewById(R.id.titlebar_right_Txt).performClick();
        EditGroupActivity edit = Steps.next(group, EditGroupActivity.class);
        assertEquals("销售小组", text(edit, R.id.et_group_name));
        type(edit, R.id.et_group_name, "销售一组");
        // rl_join2 switches to invitation only, checked after reopening the group from a fresh
        // my-groups list.
        edit.findViewById(R.id.rl_join2).performClick();
        edit.findViewById(R.id.tv_commit).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        returnResult(group, edit);
        assertEquals("销售一组", text(group, R.id.tv_name));
        MyGroupActivity again = myGroups(manage);
        waitForRows(again.findViewById(R.id.lv_group), 2);
        GroupApplyActivity edited = openMine(again, 1);
        assertEquals("组员邀请才能进入", text(edited, R.id.tv_apply_type));

        edited.findViewById(R.id.titlebar_right_Txt).performClick();
        EditGroupActivity dissolve = Steps.next(edited, EditGroupActivity.class);
        dissolve.findViewById(R.id.titlebar_right_Txt).performClick();
        // Confirming dissolution finishes the edit screen; its result finishes the group page, and
        // that result brings my groups back to the company row alone.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        BackendRule.waitUntil(dissolve::isFinishing);
        returnResult(edited, dissolve);
        assertTrue(edited.isFinishing());
        returnResult(again, edited);
        waitForRows(again.findViewById(R.id.lv_group), 1);
    }

    /** Once the group's management has passed to another, a refused edit or dissolving keeps the screen open. */
    @Test
    public void aRefusedEditOrDissolvingKeepsTheEditScreen() {
        GroupRoutes.Group sales = GroupRoutes.addGroup(me, "销售小组", "1");
        GroupApplyActivity group = openMine(myGroups(manage(me)), 1);
        group.findViewById(R.id.titlebar_right_Txt).performClick();
        EditGroupActivity edit = Steps.next(group, EditGroupActivity.class);
        // The admin changes in the backend after the edit screen has opened, so the screen still
        // offers editing while the backend refuses it.
        sales.adminId = colleague.id;
        edit.findViewById(R.id.tv_commit).performClick();
        assertEquals("只有小组管理员可以编辑小组", BackendRule.waitForToast());
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertEquals("只有小组管理员可以解散小组", BackendRule.waitForToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void anApplicationWithAReasonIsAgreedByTheGroupsAdmin() {
        // The colleague's group uses join type "3", which the full list shows to me as 申请加入.
        GroupRoutes.addGroup(colleague, "销售小组", "3");
        GroupListActivity all = groupList(me);
        ListView groups = all.findViewById(R.id.lv_group);
        // Typing in the search box filters the list, so the matching group is row 0.
        type(all, R.id.et, "销售");
        assertEquals("销售小组", text(row(groups, 0), R.id.tv_name));
        assertEquals("申请加入", text(row(groups, 0), R.id.tv_send));
        row(groups, 0).findViewById(R.id.tv_send).performClick();
        GroupApplyActivity group = Steps.next(all, GroupApplyActivity.class);
        group.findViewById(R.id.tv_apply).performClick();
        ApplyReasonActivity apply = Steps.next(group, ApplyReasonActivity.class);
        type(apply, R.id.et_edit, "想一起跑业务");
        apply.findViewById(R.id.tv_send).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        BackendRule.waitUntil(apply::isFinishing);

        GroupNoticeActivity[] screen = new GroupNoticeActivity[1];
        ListView notices = notices(colleague, screen);
        // The admin's notice quotes the applicant and the reason typed above; ll_00 opens the
        // approval list.
        assertEquals("张三申请加入小组销售小组：想一起跑业务", text(row(notices, 0), R.id.tv_message));
        row(notices, 0).findViewById(R.id.ll_00).performClick();
        GroupApproveActivity approve = Steps.next(screen[0], GroupApproveActivity.class);
        ListView requests = approve.findViewById(R.id.lv);
        row(requests, 0).findViewById(R.id.tv_agree).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());

        MyGroupActivity mine = myGroups(manage(me));
        waitForRows(mine.findViewById(R.id.lv_group), 2);
        // Once the admin agrees, the applicant's my-groups list holds the group, whose page counts
        // 2 members.
        assertEquals("2名成员", text(openMine(mine, 1), R.id.tv_number));
    }

    @Test
    public void anInvitedColleagueAgreesAndJoins() {
        GroupRoutes.addGroup(me, "销售小组", "1");
        MyGroupActivity mine = myGroups(manage(me));
        GroupApplyActivity group = openMine(mine, 1);
        group.findViewById(R.id.ll_number).performClick();
        GroupMemberListActivity members = Steps.next(group, GroupMemberListActivity.class);
        row(members.findViewById(R.id.lv_group), 0);
        assertEquals("张三", text(members, R.id.tv_member_name));
        // As the group's admin, the member list shows the invite button in the title bar.
        assertEquals(View.VISIBLE, members.findViewById(R.id.titlebar_right_Txt).getVisibility());
        members.findViewById(R.id.titlebar_right_Txt).performClick();
        InviteGroupActivity invite = Steps.next(members, InviteGroupActivity.class);
        ListView colleagues = invite.findViewById(R.id.lv);
        // The colleague is at row 1 of the invite list; item_ll selects them, and the title button
        // sends the invitation.
        assertEquals("李四", text(row(colleagues, 1), R.id.item_tv_name));
        row(colleagues, 1).findViewById(R.id.item_ll).performClick();
        invite.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("邀请同事成功", BackendRule.waitForToast());

        GroupNoticeActivity[] screen = new GroupNoticeActivity[1];
        ListView notices = notices(colleague, screen);
        assertEquals("张三邀请你加入小组销售小组", text(row(notices, 0), R.id.tv_message));
        row(notices, 0).findViewById(R.id.ll_00).performClick();
        // An invitation notice opens PersonApproveActivity, where the invited user agrees, not the
        // admin's GroupApproveActivity.
        PersonApproveActivity approve = Steps.next(screen[0], PersonApproveActivity.class);
        row(approve.findViewById(R.id.lv), 0).findViewById(R.id.tv_agree).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());

        MyGroupActivity theirs = myGroups(manage(colleague));
        waitForRows(theirs.findViewById(R.id.lv_group), 2);
        assertEquals("销售小组", text(row(theirs.findViewById(R.id.lv_group), 1), R.id.group_name));
        // Searching narrows the list until the company row is gone and the group sits at position
        // 0.
        type(theirs, R.id.et_search, "销售");
        assertEquals("销售小组", text(openMine(theirs, 0), R.id.tv_name));
    }

    @Test
    public void theAdminRemovesAMember() {
        GroupRoutes.Group sales = GroupRoutes.addGroup(me, "销售小组", "1");
        // The colleague is added as a member directly in the backend, so the page starts at 2
        // members.
        GroupRoutes.join(sales, colleague);
        GroupApplyActivity group = openMine(myGroups(manage(me)), 1);
        assertEquals("2名成员", text(group, R.id.tv_number));
        group.findViewById(R.id.ll_number).performClick();
        GroupMemberListActivity members = Steps.next(group, GroupMemberListActivity.class);
        ListView list = members.findViewById(R.id.lv_group);
        waitForRows(list, 2);
        // Filtering by a character of the colleague's name puts their row first.
        type(members, R.id.et, "李");
        assertEquals("李四", text(row(list, 0), R.id.tv_member_name));
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        // After deletion one row is left, and it is not the colleague's.
        BackendRule.waitUntil(() -> count(list) == 1 && !text(row(list, 0), R.id.tv_member_name).equals("李四"));

        // a member whose name starts with a letter that has no pinyin gets that letter as a heading
        Store.User emile = Store.addUser("13800000003", "secret", "Émile");
        emile.companyId = company.id;
        GroupRoutes.join(sales, emile);
        group.findViewById(R.id.ll_number).performClick();
        ListView again = Steps.next(group, GroupMemberListActivity.class).findViewById(R.id.lv_group);
        waitForRows(again, 2);
        // With the colleague removed, the new member is row 1, after me, headed by É.
        assertEquals("É", text(row(again, 1), R.id.tv_title));
    }

    // The picked name is drawn into the text as a picture, which needs real text measuring.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMentionReachesTheColleaguesNoticesAndOpensTheTalk() {
        ColleagueGroupActivity feed = ColleagueFeedTest.feed(me);
        // The test treats an enabled lv_talk as the sign that the feed has loaded before it opens
        // the writing screen.
        BackendRule.waitUntil(() -> feed.findViewById(R.id.lv_talk).isEnabled());
        feed.findViewById(R.id.write).performClick();
        SendTalkActivity send = Steps.next(feed, SendTalkActivity.class);
        type(send, R.id.et_edit, "周五聚餐 ");
        ((EditText) send.findViewById(R.id.et_edit)).setSelection(5);
        send.findViewById(R.id.footer_at).performClick();
        AtGroupMemberListActivity at = Steps.next(send, AtGroupMemberListActivity.class);
        ListView people = at.findViewById(R.id.lv_group);
        // Two people are counted yet the colleague is row 0, which matches the mention list hiding
        // the admin's row.
        waitForRows(people, 2);
        assertEquals("李四", text(row(people, 0), R.id.tv_member_name));
        people.performItemClick(row(people, 0), 0, 0);
        returnResult(send, at);
        assertEquals("周五聚餐 @李四 ", text(send, R.id.et_edit));
        send.findViewById(R.id.tv_send).performClick();
        BackendRule.waitUntil(send::isFinishing);

        GroupNoticeActivity[] screen = new GroupNoticeActivity[1];
        ListView notices = notices(colleague, screen);
        View notice = row(notices, 0);
        assertEquals("张三在说说中提到了你", text(notice, R.id.tv_message));
        // img_show_ornot marks the notice as unread; it must turn GONE after the notice opens the
        // talk.
        assertEquals(View.VISIBLE, notice.findViewById(R.id.img_show_ornot).getVisibility());
        notice.findViewById(R.id.ll_00).performClick();
        TalkContentActivity talk = Steps.next(screen[0], TalkContentActivity.class);
        waitForText(talk, R.id.content, "周五聚餐 @李四 ");
        BackendRule.waitUntil(() -> notice.findViewById(R.id.img_show_ornot).getVisibility() == View.GONE);
    }

    /** The mention list heads each letter's first shown member, also after the hidden admin (张三). */
    @Test
    public void theMentionListHeadsTheLetterAfterTheHiddenAdmin() {
        // A third company member whose name sorts under Z, so a letter heading must follow the
        // hidden admin.
        Store.addUser("13800000003", "secret", "赵六").companyId = company.id;
        ColleagueGroupActivity feed = ColleagueFeedTest.feed(me);
        BackendRule.waitUntil(() -> feed.findViewById(R.id.lv_talk).isEnabled());
        feed.findViewById(R.id.write).performClick();
        SendTalkActivity send = Steps.next(feed, SendTalkActivity.class);
        send.findViewById(R.id.footer_at).performClick();
        ListView people = Steps.next(send, AtGroupMemberListActivity.class).findViewById(R.id.lv_group);
        waitForRows(people, 3);
        // Row 2 is the first and only Z member, so its rl_title is shown with Z.
        View zhao = row(people, 2);
        assertEquals("赵六", text(zhao, R.id.tv_member_name));
        assertEquals(View.VISIBLE, zhao.findViewById(R.id.rl_title).getVisibility());
        assertEquals("Z", text(zhao, R.id.tv_title));
    }

    /** Scrolled down past invitation-only groups, an open group still offers 申请加入 and the user's own 进入. */
    @Test
    public void scrolledDownTheGroupListOffersEachGroupsStep() {
        // One own group, one open group of the colleague's and eight invitation-only ones give ten
        // rows, more than the 270-pixel list shows at once.
        GroupRoutes.addGroup(me, "我的小组", "1");
        GroupRoutes.addGroup(colleague, "开放小组", "3");
        for (int i = 1; i <= 8; i++) {
            GroupRoutes.addGroup(colleague, "邀请小组" + i, "1");
        }
        ListView groups = groupList(me).findViewById(R.id.lv_group);
        waitForRows(groups, 10);
        // The first layout gives the list children, so the scrolls below have rows to move and
        // rebind.
        shown(groups, R.id.tv_name);
        for (int i = 0; i < 3; i++) {
            // Three scrolls of 200 pixels move the list by 600 in all; the rows then shown must
            // still carry the right button for each group.
            groups.scrollListBy(200);
        }
        Map<String, View> rows = shown(groups, R.id.tv_name);
        View open = rows.get("开放小组");
        assertEquals(View.VISIBLE, open.findViewById(R.id.tv_send).getVisibility());
        assertEquals("申请加入", text(open, R.id.tv_send));
        View mine = rows.get("我的小组");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_send).getVisibility());
        assertEquals("进入", text(mine, R.id.tv_send));
    }

    /** Scrolled down my groups, each group shown keeps its row (only the company's, first, has none). */
    @Test
    public void scrolledDownMyGroupsShowEachGroupsRow() {
        // Nine own groups plus the company's give ten rows.
        for (int i = 1; i <= 9; i++) {
            GroupRoutes.addGroup(me, "销售" + i + "组", "1");
        }
        ListView groups = myGroups(manage(me)).findViewById(R.id.lv_group);
        waitForRows(groups, 10);
        shown(groups, R.id.group_name);
        // Ten scrolls of 10 pixels move the list by 100; every row then shown must keep
        // rl_my_group visible.
        for (int i = 0; i < 10; i++) {
            groups.scrollListBy(10);
        }
        for (View row : shown(groups, R.id.group_name).values()) {
            assertEquals(View.VISIBLE, row.findViewById(R.id.rl_my_group).getVisibility());
        }
    }

    /** The rows the list shows laid out some five rows high, by their group's name (view nameId). */
    private static Map<String, View> shown(ListView list, int nameId) {
        // Measuring and laying out at exactly 480 by 270 makes the ListView build its children;
        // getChildCount then counts only the rows on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 270);
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are keyed by their name text, so if two shown rows had the same name only the
            // later would be kept.
            rows.put(text(list.getChildAt(i), nameId), list.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void aRefusedApplicantStaysOutAndMayApplyAgain() {
        GroupRoutes.addGroup(colleague, "销售小组", "3");
        GroupListActivity all = groupList(me);
        row(all.findViewById(R.id.lv_group), 0).findViewById(R.id.tv_send).performClick();
        GroupApplyActivity group = Steps.next(all, GroupApplyActivity.class);
        group.findViewById(R.id.tv_apply).performClick();
        ApplyReasonActivity apply = Steps.next(group, ApplyReasonActivity.class);
        type(apply, R.id.et_edit, "想一起跑业务");
        apply.findViewById(R.id.tv_send).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        // A second send while the first application is still pending is refused with 您已申请.
        apply.findViewById(R.id.tv_send).performClick();
        assertEquals("您已申请，请等待管理员审批", BackendRule.waitForToast());

        GroupNoticeActivity[] screen = new GroupNoticeActivity[1];
        ListView notices = notices(colleague, screen);
        row(notices, 0).findViewById(R.id.ll_00).performClick();
        GroupApproveActivity approve = Steps.next(screen[0], GroupApproveActivity.class);
        // tv_rejust refuses the application from the admin's approval list.
        row(approve.findViewById(R.id.lv), 0).findViewById(R.id.tv_rejust).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());

        GroupListActivity again = groupList(me);
        // After the refusal the full list offers 申请加入 again, so the refused user may apply anew.
        assertEquals("申请加入", text(row(again.findViewById(R.id.lv_group), 0), R.id.tv_send));
    }
}
