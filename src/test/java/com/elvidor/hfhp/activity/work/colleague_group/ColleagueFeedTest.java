/*
 * Robolectric tests drive the colleague circle screens against the backend held by the BackendRule
 * rule, seeding users, talks and comments straight into Store and GroupRoutes before any screen
 * opens. Each test logs in through feed or Login.as, clicks views by id, and reads their text with
 * the static Steps helpers. BackendRule.waitUntil and the waitFor helpers hold each test until the
 * asynchronous responses have redrawn the lists. A screen started by a click is picked up with
 * Steps.next, and its result goes back to the parent with returnResult, which makes the parent
 * reload. feed is package-visible so the group tests can start from the same screen.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import static com.elvidor.hfhp.testsupport.Steps.count;
import static com.elvidor.hfhp.testsupport.Steps.module;
import static com.elvidor.hfhp.testsupport.Steps.returnResult;
import static com.elvidor.hfhp.testsupport.Steps.row;
import static com.elvidor.hfhp.testsupport.Steps.rows;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.type;
import static com.elvidor.hfhp.testsupport.Steps.waitForRows;
import static com.elvidor.hfhp.testsupport.Steps.waitForText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.util.ACache;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.colleagueView.MultiImageSelectorActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.GroupRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ColleagueFeedTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User me;
    private Store.User colleague;
    private Store.Company company;

    @Before
    public void seed() {
        // me creates the company through addCompany; the colleague is tied to it only by setting
        // companyId, so both users share the company's circle that the tests post into.
        me = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", me);
        colleague = Store.addUser("13800000002", "secret", "李四");
        colleague.companyId = company.id;
    }

    /** The colleague feed, from the work grid's 同事圈 (a module the user has chosen). */
    static ColleagueGroupActivity feed(Store.User user) {
        MainActivity main = Login.as(user);
        // The work grid is built from this comma-separated preference, so 同事圈 is written into it
        // before module() looks for that cell.
        SharedPrefUtil.setWorkMoudular("日程,同事圈");
        return Steps.next(module(main, "同事圈"), ColleagueGroupActivity.class);
    }

    /** Takes a photo in the picture picker the writing screen opens, and hands it back. */
    private static void takePhoto(SendTalkActivity send, byte[] photo) throws Exception {
        send.findViewById(R.id.footer_photo).performClick();
        MultiImageSelectorActivity picker = Steps.next(send, MultiImageSelectorActivity.class);
        GridView grid = picker.findViewById(R.id.mis_grid);
        // Clicking position 0 of the picker grid starts the camera; waitForStartedActivity then
        // hands back that camera intent.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent camera = BackendRule.waitForStartedActivity(picker);
        // The camera intent names an EXTRA_OUTPUT uri, and the test writes the given bytes there
        // so a photo file exists when the result arrives.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        // RESULT_OK arrives with an empty intent, so the picker has to take the photo from the
        // output uri, not from the result data.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The picker's result goes back to the writing screen, which then holds one more photo for
        // the post.
        returnResult(send, picker);
    }

    /**
     * Reads the whole body at a URL, so an uploaded image can be compared byte for byte with what
     * the test wrote.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void postsWithTextAnExpressionAndPhotosThenLikesCommentsAndForwards() throws Exception {
        // The colleague's talk is in the feed before posting, so the list starts with one row and
        // the new post must come in above it.
        GroupRoutes.addTalk(colleague, GroupRoutes.companyGroup(company), "早上好");
        // Camera permission is granted up front so the picker can start the camera without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ColleagueGroupActivity feed = feed(me);
        ListView talks = feed.findViewById(R.id.lv_talk);
        waitForRows(talks, 1);
        assertEquals("李四", text(row(talks, 0), R.id.name));

        feed.findViewById(R.id.write).performClick();
        SendTalkActivity send = Steps.next(feed, SendTalkActivity.class);
        type(send, R.id.et_edit, "今天签了两单");
        send.findViewById(R.id.footer_emoje).performClick();
        ViewPager faces = send.findViewById(R.id.vPager);
        // The face pager builds no pages until it is measured and laid out; 480 by 400 gives it
        // room for its first page.
        faces.measure(0, 0);
        faces.layout(0, 0, 480, 400);
        GridView firstPage = faces.getChildAt(0).findViewById(R.id.gridview);
        // Item 3 of the first face page is picked; the posted text later ends in [bq_3], the code
        // the screen inserts for that face.
        firstPage.performItemClick(firstPage.getAdapter().getView(3, null, firstPage), 3, 3);
        // Two different payloads let the viewer's URL list be checked in posting order.
        byte[] first = "第一张".getBytes(StandardCharsets.UTF_8);
        byte[] second = "第二张".getBytes(StandardCharsets.UTF_8);
        takePhoto(send, first);
        takePhoto(send, second);
        send.findViewById(R.id.tv_send).performClick();
        // Sending is asynchronous: the test waits for the screen to finish itself, then hands its
        // result to the feed so the feed reloads.
        BackendRule.waitUntil(send::isFinishing);
        returnResult(feed, send);

        waitForRows(talks, 2);
        View mine = row(talks, 0);
        // The new talk is listed at row 0, above the colleague's older one, with the face code
        // appended to the typed text.
        assertEquals("今天签了两单[bq_3]", text(mine, R.id.content));
        ViewGroup pictures = mine.findViewById(R.id.multi_imageview);
        ((ViewGroup) pictures.getChildAt(0)).getChildAt(1).performClick();
        // Child 1 inside the first row's picture grid is the second picture, so the viewer must
        // open at position 1 with both URLs in posting order.
        Intent viewer = BackendRule.waitForStartedActivity(feed);
        assertEquals(PictureViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertArrayEquals(first, get(viewer.getStringArrayListExtra("ImageStandardUrls").get(0)));
        assertArrayEquals(second, get(viewer.getStringArrayListExtra("ImageStandardUrls").get(1)));

        // The colleague's talk is now row 1; liking it must show a count of 1.
        row(talks, 1).findViewById(R.id.ll_like).performClick();
        BackendRule.waitUntil(() -> text(row(talks, 1), R.id.tv_like_num).equals("1"));
        // Commenting opens the input bar on the feed itself, not a new screen, so text and send
        // are found on feed.
        row(talks, 1).findViewById(R.id.ll_comment).performClick();
        type(feed, R.id.et_sendmessage, "恭喜");
        feed.findViewById(R.id.btn_send).performClick();
        BackendRule.waitUntil(() -> count(row(talks, 1).findViewById(R.id.lv_comment)) == 1);
        // The nested comment list builds its row 0 through its adapter, and that row must name me
        // as the author.
        View comment = rows((ListView) row(talks, 1).findViewById(R.id.lv_comment)).getView(0, null, talks);
        assertEquals("张三：", text(comment, R.id.tv_comment_name));
        assertEquals("恭喜", text(comment, R.id.tv_comment_content));

        // Forwarding the colleague's talk adds a third talk at row 0, carrying the forwarder's
        // text and the quoted original as @name：content.
        row(talks, 1).findViewById(R.id.ll_transmit).performClick();
        ForwardSendTalkActivity forward = Steps.next(feed, ForwardSendTalkActivity.class);
        type(forward, R.id.et_edit, "转给大家看看");
        forward.findViewById(R.id.tv_send).performClick();
        BackendRule.waitUntil(forward::isFinishing);
        returnResult(feed, forward);
        waitForRows(talks, 3);
        assertEquals("转给大家看看", text(row(talks, 0), R.id.content));
        assertEquals("@李四：早上好", text(row(talks, 0), R.id.tv_forward_content));
    }

    /** The detail of the feed's first talk, opened by tapping its text. */
    private static TalkContentActivity detail(ColleagueGroupActivity feed) {
        ListView talks = feed.findViewById(R.id.lv_talk);
        row(talks, 0).findViewById(R.id.content).performClick();
        return Steps.next(feed, TalkContentActivity.class);
    }

    /** The list the detail's lower page (comments, likers or forwarders) shows. */
    private static ListView page(TalkContentActivity detail, int list) {
        // The fragment in fl_detail is replaced when a tab is picked and its view comes later, so
        // the wait covers the fragment, its view and the wanted list before the lookup is done
        // again.
        BackendRule.waitUntil(() -> {
            Fragment shown = detail.getSupportFragmentManager().findFragmentById(R.id.fl_detail);
            return shown != null && shown.getView() != null && shown.getView().findViewById(list) != null;
        });
        return detail.getSupportFragmentManager().findFragmentById(R.id.fl_detail).getView().findViewById(list);
    }

    @Test
    public void aTalksDetailTakesALikeAReplyAndAForwardAndListsThem() {
        // One talk with one comment from the colleague, so the comment tab starts at 评论 1.
        GroupRoutes.Talk talk = GroupRoutes.addTalk(colleague, GroupRoutes.companyGroup(company), "早上好");
        GroupRoutes.addComment(talk, colleague, "大家好");
        ColleagueGroupActivity feed = feed(me);
        TalkContentActivity detail = detail(feed);
        waitForText(detail, R.id.name, "李四");
        assertEquals("早上好", text(detail, R.id.content));
        assertEquals("评论 1", text(detail, R.id.rb_comment));
        ListView comments = page(detail, R.id.lv_all_comment);
        assertEquals("大家好", text(row(comments, 0), R.id.tv_content));
        detail.findViewById(R.id.ll_comment).performClick();
        type(detail, R.id.et_sendmessage, "同喜");
        detail.findViewById(R.id.btn_send).performClick();
        waitForText(detail, R.id.rb_comment, "评论 2");
        // The comment list is looked up anew rather than reusing comments, since the shown
        // fragment's list may be replaced after the count changes.
        BackendRule.waitUntil(() -> count(page(detail, R.id.lv_all_comment)) == 2);
        comments = page(detail, R.id.lv_all_comment);

        // rb_comment inside a comment row replies to that comment, and the reply later shows in
        // that row's nested lv_com_com list.
        row(comments, 0).findViewById(R.id.rb_comment).performClick();
        type(detail, R.id.et_sendmessage, "你好");
        detail.findViewById(R.id.btn_send).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        detail.findViewById(R.id.ll_like).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        detail.findViewById(R.id.ll_transmit).performClick();
        ForwardSendTalkActivity forward = Steps.next(detail, ForwardSendTalkActivity.class);
        type(forward, R.id.et_edit, "转发");
        forward.findViewById(R.id.tv_send).performClick();
        BackendRule.waitUntil(forward::isFinishing);

        // No result was handed back to the feed after forwarding, so its row 0 is still the
        // colleague's talk, and a new detail reloads that talk's counts.
        TalkContentActivity again = detail(feed);
        waitForText(again, R.id.rb_like_num, "赞 1");
        assertEquals("转发 1", text(again, R.id.rb_transpond));
        ListView replies = row(page(again, R.id.lv_all_comment), 0).findViewById(R.id.lv_com_com);
        assertEquals("张三：", text(row(replies, 0), R.id.tv_comment_name));
        assertEquals("你好", text(row(replies, 0), R.id.tv_comment_content));
        // Tapping the like and forward counts switches the lower page to lv_like and lv_transpond;
        // each must list me.
        again.findViewById(R.id.rb_like_num).performClick();
        assertEquals("张三", text(row(page(again, R.id.lv_like), 0), R.id.tv_name));
        again.findViewById(R.id.rb_transpond).performClick();
        assertEquals("张三", text(row(page(again, R.id.lv_transpond), 0), R.id.tv_name));
    }

    @Test
    public void changesTheCoverPicture() throws Exception {
        ColleagueGroupActivity feed = feed(me);
        ListView talks = feed.findViewById(R.id.lv_talk);
        ((ViewGroup) talks.getAdapter().getView(0, null, talks)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        Intent pick = BackendRule.waitForStartedActivity(feed);
        // The picker returns a content uri; the screen then starts a crop, whose result must carry
        // the bitmap under the extra data.
        shadowOf(feed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = BackendRule.waitForStartedActivity(feed);
        // A blank 300 by 300 bitmap is enough, since only its upload and storage are checked.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(feed).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals("操作成功", BackendRule.waitForToast());

        // A second feed screen loads the saved cover: its name lands in ACache under img_head, and
        // the bytes downloaded for that name must equal the PNG written under imagepath.
        ColleagueGroupActivity again = feed(me);
        BackendRule.waitUntil(() -> ACache.get(again).getAsString("img_head") != null);
        byte[] saved = Files.readAllBytes(new File(ColleagueGroupActivity.imagepath, "image.png").toPath());
        assertNotEquals(0, saved.length);
        assertArrayEquals(saved, get("http://app.colleague-circle.example/" + ACache.get(again).getAsString("img_head")));
    }

    // Nothing in the app opens the other version of the feed (ColleagueGroupActivity1): built directly.
    @Test
    public void theOtherFeedScreenListsAndLikesTalks() {
        GroupRoutes.Talk talk = GroupRoutes.addTalk(colleague, GroupRoutes.companyGroup(company), "早上好");
        GroupRoutes.addComment(talk, colleague, "大家好");
        // Login.as sets up the session the screen reads; the activity is then built and set up
        // without going through MainActivity.
        Login.as(me);
        ColleagueGroupActivity1 feed = Robolectric.buildActivity(ColleagueGroupActivity1.class).setup().get();
        ListView talks = feed.findViewById(R.id.lv_talk);
        waitForRows(talks, 1);
        assertEquals("早上好", text(row(talks, 0), R.id.content));
        // The comment seeded above shows as one row in the talk's nested list.
        assertEquals(1, count(row(talks, 0).findViewById(R.id.lv_comment)));
        row(talks, 0).findViewById(R.id.ll_like).performClick();
        BackendRule.waitUntil(() -> text(row(talks, 0), R.id.tv_like_num).equals("1"));
    }

    /** Picks the group in row position of the range dialog the screen has just opened (0 is the company's). */
    private static void pickRange(int position) {
        // The dialog appears only after its group list is ready, so the wait covers a showing
        // dialog with its lv before an item_ll row is clicked.
        BackendRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv) != null);
        ListView groups = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        row(groups, position).findViewById(R.id.item_ll).performClick();
    }

    @Test
    public void aTalkPostedToAGroupShowsInThatGroupsFeedOnly() {
        GroupRoutes.addGroup(me, "销售小组", "1");
        GroupRoutes.addTalk(colleague, GroupRoutes.companyGroup(company), "早上好");
        ColleagueGroupActivity feed = feed(me);
        ListView talks = feed.findViewById(R.id.lv_talk);
        waitForRows(talks, 1);
        feed.findViewById(R.id.write).performClick();
        SendTalkActivity send = Steps.next(feed, SendTalkActivity.class);
        type(send, R.id.et_edit, "销售周报");
        send.findViewById(R.id.ll_range).performClick();
        // Position 1 is the group created above, after the company's at 0.
        pickRange(1);
        assertEquals("销售小组", text(send, R.id.tv_range));
        send.findViewById(R.id.tv_send).performClick();
        BackendRule.waitUntil(send::isFinishing);
        returnResult(feed, send);
        // The post went to the group only, so the company feed still shows the colleague's talk at
        // the top.
        assertEquals("早上好", text(row(talks, 0), R.id.content));

        ((ViewGroup) talks.getAdapter().getView(0, null, talks)).getChildAt(1).performClick();
        // Child 1 of position 0 opens the same range dialog on the feed; picking the group leaves
        // exactly its one talk.
        pickRange(1);
        BackendRule.waitUntil(() -> count(talks) == 1 && text(row(talks, 0), R.id.content).equals("销售周报"));
    }

    @Test
    public void onlyOnesOwnTalkCanBeDeleted() {
        GroupRoutes.Group all = GroupRoutes.companyGroup(company);
        GroupRoutes.addTalk(me, all, "我的说说");
        GroupRoutes.addTalk(colleague, all, "早上好");
        ColleagueGroupActivity feed = feed(me);
        ListView talks = feed.findViewById(R.id.lv_talk);
        // The colleague's talk was added last and shows first, with no delete button; row 1 is
        // mine and can be deleted.
        waitForRows(talks, 2);
        assertEquals(View.GONE, row(talks, 0).findViewById(R.id.delete).getVisibility());
        row(talks, 1).findViewById(R.id.delete).performClick();
        // tv_right confirms the dialog; after the toast a single row, the colleague's, is left.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        assertEquals(1, count(talks));
        assertEquals("早上好", text(row(talks, 0), R.id.content));
    }
}
