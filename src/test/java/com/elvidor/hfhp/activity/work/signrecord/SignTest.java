/*
 * Drives the attendance screens under Robolectric: checking in and out from the records screen and
 * from the one-button check-in screen, out-of-office punches with a photo, browsing one's own and
 * the department's records, and mailing a monthly report. The device position comes from three
 * system properties that login sets and leave clears. The company's settings and check-in place
 * come from settings, which a test calls only when it needs them, so whether settings runs before
 * or after a screen opens decides what that screen finds. Screens started for a result are built
 * by the test from the recorded intent, and their results are fed back through the records
 * screen's shadow. Helpers wait for the backend's answers before reading lists and dialogs.
 */
package com.elvidor.hfhp.activity.work.signrecord;

import static com.elvidor.hfhp.testsupport.Steps.next;
import static com.elvidor.hfhp.testsupport.Steps.pickDate;
import static com.elvidor.hfhp.testsupport.Steps.rows;
import static com.elvidor.hfhp.testsupport.Steps.takePhoto;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.activity.home.SignActivity02;
import com.elvidor.hfhp.activity.home.SignOutActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.SettingRoutes;
import backend.SignRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User user;
    private Store.Company company;

    /**
     * A leader of 销售部 (he runs the company) logged in, not given the sign reports' permission,
     * and the device standing at the company's place.
     */
    @Before
    public void login() {
        // The user creates the company and leads a department in it, which the department page
        // shows as its first group.
        user = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", user);
        user.departmentId = Store.addDepartment(company, "销售部", 0).id;
        // These coordinates put the device about 14 m from the point that settings stores, and the
        // check-in screens treat that as in place.
        System.setProperty("location.latitude", "39.9151");
        System.setProperty("location.longitude", "116.4041");
        System.setProperty("location.address", "北京市东城区东长安街");
        Login.as(user);
    }

    /** The company's sign settings and check-in place (as the setting screens store them). */
    private void settings() {
        // Fills the company's settings object in place and adds the same address as a check-in
        // place; any screen opened before this call finds no settings.
        SignRoutes.Settings settings = SignRoutes.settings(company.id);
        settings.address = "东城区东长安街1号";
        settings.longi = "116.404";
        settings.rati = "39.915";
        settings.range = "300";
        SignRoutes.addPlace(company.id, settings.address, settings.longi, settings.rati);
    }

    @After
    public void leave() {
        // System properties last for the whole JVM, so the position is cleared to keep it out of
        // later tests.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.address");
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Fails early if the app started a different screen than expected, then builds that screen
        // from the started intent so its extras reach it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the list shows count rows; returns the text of view id in each. */
    private static String[] rowTexts(AbsListView list, int count, int id) {
        // The list must be visible and its adapter must hold exactly count rows; a shorter or
        // longer list keeps the wait going.
        BackendRule.waitUntil(() -> list.getVisibility() == View.VISIBLE && rows(list) != null
                && rows(list).getCount() == count);
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            // Each row view is requested fresh from the adapter, so the rows need not have been
            // laid out on screen.
            texts[i] = text(rows(list).getView(i, null, list), id);
        }
        return texts;
    }

    /** Taps the right (confirm) button of the dialog shown last; returns its question. */
    private static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The question is read before the tap so it can still be returned after the dialog closes.
        String question = ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
        dialog.findViewById(R.id.tv_right).performClick();
        return question;
    }

    private static SignRecordActivity records() {
        return Robolectric.buildActivity(SignRecordActivity.class,
                new Intent().setClassName("com.elvidor.hfhp", SignRecordActivity.class.getName())).setup().get();
    }

    private static View page(SignRecordActivity records, Class<? extends Fragment> type) {
        // The records screen holds two fragment pages, its own and the department's, and both must
        // exist before either is looked up.
        BackendRule.waitUntil(() -> records.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment fragment : records.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Neither page matched the requested type.
        throw new AssertionError(type.getName());
    }

    /** From my records: the type dialog's option opens the check-in screen for a result. */
    private static SignActivity signScreen(SignRecordActivity records, View mine, int option) {
        mine.findViewById(R.id.img_select).performClick();
        // The chosen option makes the records screen start the check-in screen for a result;
        // Robolectric records that start instead of launching it, so the screen is built here from
        // the recorded intent.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ShadowActivity.IntentForResult started = shadowOf(records).getNextStartedActivityForResult();
        SignActivity sign = open(started.intent, SignActivity.class);
        // The address label shows the company's name once the position has been matched to its
        // place.
        BackendRule.waitUntil(() -> text(sign.getWindow().getDecorView(), R.id.tv_addr).equals("华房"));
        return sign;
    }

    /** Check in and out at the company's place; the day's state and my list follow. */
    @Test
    public void checksInAndOutFromMyRecords() {
        settings();
        SignRecordActivity records = records();
        View mine = page(records, Fragment_MySignList.class);
        // A new user's list is empty before any punch.
        BackendRule.waitUntil(() -> mine.findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);

        SignActivity in = signScreen(records, mine, R.id.ll_sign);
        in.findViewById(R.id.img_SignIn).performClick();
        assertEquals("确认上班签到吗？", confirm());
        assertEquals("上班打卡成功", BackendRule.waitForToast());
        // The check-in screen sets RESULT_OK, and handing that result to the records screen makes
        // it reload its list.
        assertEquals(Activity.RESULT_OK, shadowOf(in).getResultCode());
        shadowOf(records).receiveResult(in.getIntent(), Activity.RESULT_OK, null);
        AbsListView list = mine.findViewById(R.id.lv);
        assertEquals("上班打卡", rowTexts(list, 1, R.id.item_tv_type)[0]);

        SignActivity out = signScreen(records, mine, R.id.ll_sign_out);
        // The check-in button's image turns to its closed state once the screen has loaded today's
        // check-in; waiting for this makes the check-out happen against that state.
        BackendRule.waitUntil(() -> shadowOf(((ImageView) out.findViewById(R.id.img_SignIn))
                .getDrawable()).getCreatedFromResId() == R.drawable.sun_close);
        out.findViewById(R.id.img_SignOut).performClick();
        confirm();
        assertEquals("下班打卡成功", BackendRule.waitForToast());
        shadowOf(records).receiveResult(out.getIntent(), Activity.RESULT_OK, null);
        String[] types = rowTexts(list, 2, R.id.item_tv_type);
        assertEquals("下班打卡", types[1]);
        List<SignRoutes.Punch> punches = SignRoutes.punches(user.id);
        // The in-range check-in is stored with placeError "1", unlike the "2" of the out-of-range
        // tests below, and takes the place's name as its address.
        assertEquals("1", punches.get(0).placeError);
        assertEquals("华房", punches.get(0).address);
    }

    /** With no settings no check-in is made; outside the company's range one asks first and is kept as such. */
    @Test
    public void checkInWithoutSettingsOrOutsideTheRange() {
        // Opened before settings runs, so the screen finds none; the same intent is reused below.
        Intent intent = new Intent().setClassName("com.elvidor.hfhp", SignActivity.class.getName()).putExtra("type", "1");
        SignActivity unset = open(intent, SignActivity.class);
        assertEquals("没有获取到公司考勤设置", BackendRule.waitForToast());
        unset.findViewById(R.id.img_SignIn).performClick();
        // A tap with no settings only repeats the toast and stores nothing, as the single punch
        // counted at the end shows.
        assertEquals("没有获取到公司考勤设置", BackendRule.waitForToast());

        settings();
        // Latitude 39.95 puts the device about 3.9 km north of the place at 39.915 (0.035
        // degrees), outside the set range; the screen shows this by turning the address red.
        System.setProperty("location.latitude", "39.95");
        SignActivity far = open(intent, SignActivity.class);
        TextView address = far.findViewById(R.id.tv_addr);
        BackendRule.waitUntil(() -> address.getCurrentTextColor() == far.getResources().getColor(R.color.tv_color_red));
        far.findViewById(R.id.img_SignIn).performClick();
        assertEquals("您当前打卡位置不正确，是否打卡？", confirm());
        assertEquals("上班打卡成功", BackendRule.waitForToast());
        assertEquals("2", SignRoutes.punches(user.id).get(0).placeError);
        // Only the far check-in was stored; the earlier attempts without settings made none.
        assertEquals(1, SignRoutes.punches(user.id).size());
    }

    /** The check-in screen's one button checks in, then out; today's list shows both. */
    @Test
    public void checksInAndOutOnTheCheckInScreen() {
        settings();
        // Gives every sound the screen loads some media info, which Robolectric's media player
        // needs before it can play.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());
        SignActivity02 screen = Robolectric.buildActivity(SignActivity02.class).setup().get();
        BackendRule.waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_addr).equals("华房"));
        // The same button checks in first and then, with today's check-in already made, checks
        // out.
        screen.findViewById(R.id.tv_kqdk).performClick();
        assertEquals("上班打卡成功", BackendRule.waitForToast());
        AbsListView today = screen.findViewById(R.id.lv);
        // Waits for the first row before the second tap, so the screen has loaded the check-in.
        rowTexts(today, 1, R.id.item_tv_time);
        screen.findViewById(R.id.tv_kqdk).performClick();
        assertEquals("下班打卡成功", BackendRule.waitForToast());
        String[] titles = rowTexts(today, 2, R.id.item_tv_time);
        // Each row's time label starts with the punch kind, a space, and then the rest of the
        // label.
        assertTrue(titles[0], titles[0].startsWith("上班打卡 "));
        assertTrue(titles[1], titles[1].startsWith("下班打卡 "));
    }

    /** On the check-in screen, away from the company's place and with no other place, one asks first. */
    @Test
    public void checkInOnTheCheckInScreenAwayFromTheCompany() {
        // Sets coordinates and range but no address and no extra place, so only the company's own
        // point is checked.
        SignRoutes.Settings settings = SignRoutes.settings(company.id);
        settings.longi = "116.404";
        settings.rati = "39.915";
        settings.range = "300";
        System.setProperty("location.latitude", "39.95");
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());
        SignActivity02 far = Robolectric.buildActivity(SignActivity02.class).setup().get();
        TextView address = far.findViewById(R.id.tv_addr);
        BackendRule.waitUntil(() -> address.getCurrentTextColor() == far.getResources().getColor(R.color.tv_color_red));
        far.findViewById(R.id.tv_kqdk).performClick();
        assertEquals("您当前打卡位置不正确，是否打卡？", confirm());
        assertEquals("上班打卡成功", BackendRule.waitForToast());
        assertEquals("2", SignRoutes.punches(user.id).get(0).placeError);
    }

    /** Out of office, a punch needs a photo; with one taken it is kept and the records open. */
    @Test
    public void punchesOutOfOfficeWithAPhoto() throws Exception {
        settings();
        SignOutActivity screen = Robolectric.buildActivity(SignOutActivity.class).setup().get();
        // The out-of-office screen shows the device's own address from the properties, not the
        // company's name.
        BackendRule.waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_addr).equals("北京市东城区东长安街"));
        ((EditText) screen.findViewById(R.id.et_reason)).setText("拜访客户");
        screen.findViewById(R.id.img_punch).performClick();
        // A reason without a photo is refused, and nothing is stored.
        assertEquals("请拍照上传照片", BackendRule.waitForToast());
        assertTrue(SignRoutes.punches(user.id).isEmpty());

        // External storage is mounted before the photo option is tapped, and that option then
        // starts the camera intent checked next.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(R.id.rl_01).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Supplies a photo to the screen as the camera's result.
        takePhoto(screen, camera.intent);
        screen.findViewById(R.id.img_punch).performClick();
        assertEquals("外出打卡成功", BackendRule.waitForToast());
        // A successful punch moves on to the records screen.
        next(screen, SignRecordActivity.class);
        SignRoutes.Punch punch = SignRoutes.punches(user.id).get(0);
        // Stored with type "3", along with the typed reason and exactly one photo.
        assertEquals("3", punch.type);
        assertEquals("拜访客户", punch.message);
        assertEquals(1, punch.photos.size());
    }

    /** Out of office, a punch tapped before the place is found waits for it. */
    @Test
    public void punchesOutOfOfficeOnlyOnceThePlaceIsFound() {
        // Without a latitude the screen has no position yet, so a tap only shows a toast and
        // stores nothing.
        System.clearProperty("location.latitude");
        SignOutActivity screen = Robolectric.buildActivity(SignOutActivity.class).setup().get();
        screen.findViewById(R.id.img_punch).performClick();
        assertEquals("正在定位，请稍候", BackendRule.waitForToast());
        assertTrue(SignRoutes.punches(user.id).isEmpty());
    }

    /** My records of the month picked, and the department's day. */
    @Test
    public void showsMyRecordsByMonthAndMyDepartment() {
        // One punch now and one a month ago; the month list first shows only this month's. In the
        // lists below, kind "1" shows as check-in and "2" as check-out.
        SignRoutes.addPunch(user, "1", "2", "华房", LocalDateTime.now());
        LocalDateTime lastMonth = LocalDateTime.now().minusMonths(1);
        SignRoutes.addPunch(user, "2", "1", "华房", lastMonth);
        SignRecordActivity records = records();
        View mine = page(records, Fragment_MySignList.class);
        AbsListView list = mine.findViewById(R.id.lv);
        assertEquals(LocalDate.now().toString(), rowTexts(list, 1, R.id.item_tv_date)[0]);

        records.findViewById(R.id.titlebar_right_Txt).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.pick_year)).setValue(lastMonth.getYear());
        ((NumberPicker) picker.findViewById(R.id.pick_month)).setValue(lastMonth.getMonthValue());
        picker.findViewById(R.id.pick_sure).performClick();
        // The wait checks both the count and the date, because the list has one row both before
        // and after the switch.
        BackendRule.waitUntil(() -> rows(list).getCount() == 1
                && text(rows(list).getView(0, null, list), R.id.item_tv_date).equals(lastMonth.toLocalDate().toString()));
        assertEquals("下班打卡", text(rows(list).getView(0, null, list), R.id.item_tv_type));

        // This title item switches to the department page.
        records.findViewById(R.id.titlebar_title04).performClick();
        ExpandableListView dept = page(records, Fragment_DeptSignList.class).findViewById(R.id.expandableList);
        BackendRule.waitUntil(() -> dept.getExpandableListAdapter() != null);
        // The user's department is the first group and the user its first child, showing today's
        // check-in as the latest type.
        assertEquals("销售部", dept.getExpandableListAdapter().getGroup(0));
        View member = dept.getExpandableListAdapter().getChildView(0, 0, true, null, dept);
        assertEquals("张三", text(member, R.id.item_tv_name));
        assertEquals("上班打卡", text(member, R.id.item_tv_type));
    }

    /** A member's records open from the department, and a punch's detail from them. */
    @Test
    public void showsAMembersSignsAndAPunchDetail() {
        SignRoutes.Punch punch = SignRoutes.addPunch(user, "1", "2", "华房", LocalDateTime.now());
        // The message set on the stored punch appears as the reason on the detail screen.
        punch.message = "地铁晚点";
        SignRecordActivity records = records();
        ExpandableListView dept = page(records, Fragment_DeptSignList.class).findViewById(R.id.expandableList);
        BackendRule.waitUntil(() -> dept.getExpandableListAdapter() != null);
        dept.getExpandableListAdapter().getChildView(0, 0, true, null, dept).performClick();
        SignInfoActivity info = next(records, SignInfoActivity.class);
        AbsListView list = info.findViewById(R.id.lv);
        rowTexts(list, 1, R.id.item_tv_type);
        // The member's summary counts the one punch as a single late arrival.
        BackendRule.waitUntil(() -> text(info.getWindow().getDecorView(), R.id.tv_02).equals("迟到1次"));
        rows(list).getView(0, null, list).performClick();
        PunchInfoActivity detail = next(info, PunchInfoActivity.class);
        BackendRule.waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_addr).equals("华房"));
        assertEquals("地铁晚点", text(detail.getWindow().getDecorView(), R.id.et_reason));
        // The detail's time starts with today's date.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_time).startsWith(LocalDate.now().toString()));
    }

    /**
     * The month's report is sent to a mail address; without one the screen asks for it. Its
     * entry shows for a person on the sign reports' permission list (考勤报告权限) once logged in.
     */
    @Test
    public void sendsTheSignList() {
        View mine = page(records(), Fragment_MySignList.class);
        // Without the reports permission, the send entry is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.ll_sendSignList).getVisibility());
        SettingRoutes.Permission reports = new SettingRoutes.Permission();
        reports.companyId = company.id;
        reports.type = "5";
        reports.holderId = user.id;
        SettingRoutes.permissions.add(reports);
        // The permission entry names the company and the user as holder; logging in again picks it
        // up, so only a records screen opened after this shows the send entry.
        Login.as(user);

        SignRecordActivity records = records();
        page(records, Fragment_MySignList.class).findViewById(R.id.ll_sendSignList).performClick();
        SendSignListActivity send = next(records, SendSignListActivity.class);
        send.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入接收报告邮箱", BackendRule.waitForToast());

        ((EditText) send.findViewById(R.id.et_email)).setText("boss@example.com");
        // The picked day is reduced to its year and month, which is what the report is sent for.
        pickDate(send, R.id.ll_date, "2024-05-01");
        assertEquals("2024-05", text(send.getWindow().getDecorView(), R.id.tv_date));
        send.findViewById(R.id.btn_send).performClick();
        // Sending asks for confirmation first.
        assertEquals("确认导出考勤报告吗？", confirm());
        assertEquals("发送成功，请耐心等待", BackendRule.waitForToast());
        // The report appears in the backend only after the confirmed send has been handled, so the
        // test waits for it before checking the address and month.
        BackendRule.waitUntil(() -> !SignRoutes.reports().isEmpty());
        assertEquals("boss@example.com", SignRoutes.reports().get(0).email);
        assertEquals("2024-05", SignRoutes.reports().get(0).date);
    }
}
