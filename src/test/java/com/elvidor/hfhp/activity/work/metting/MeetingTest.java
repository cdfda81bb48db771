/*
 * Drives the meeting room screens under Robolectric against a per-test backend. It covers two sets
 * of screens: the 02 room list, room form, detail, booking form and booking detail, and an older
 * set that books by half-hour slots. Setup makes 张三 the company's creator and adds 李四 to it. Tests
 * reach screens through the work grid or build them directly with the extras they read. Assertions
 * cover both what the screens show and the rooms and bookings that MeetingRoutes holds, and
 * returnResult hands a finished screen's result to the screen that opened it before that screen is
 * checked.
 */
package com.elvidor.hfhp.activity.work.metting;

import static com.elvidor.hfhp.testsupport.Steps.count;
import static com.elvidor.hfhp.testsupport.Steps.module;
import static com.elvidor.hfhp.testsupport.Steps.next;
import static com.elvidor.hfhp.testsupport.Steps.only;
import static com.elvidor.hfhp.testsupport.Steps.pickDate;
import static com.elvidor.hfhp.testsupport.Steps.pickTime;
import static com.elvidor.hfhp.testsupport.Steps.returnResult;
import static com.elvidor.hfhp.testsupport.Steps.row;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.type;
import static com.elvidor.hfhp.testsupport.Steps.waitForRows;
import static com.elvidor.hfhp.testsupport.Steps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.MeetingRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User user;
    private Store.User colleague;
    private Store.Company company;
    /** Bookings are made for tomorrow, a day whose every time is still ahead. */
    private final String tomorrow = LocalDate.now().plusDays(1).toString();

    /** The company's administrator, and a colleague. */
    @Before
    public void seed() {
        user = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", user);
        colleague = Store.addUser("13800000002", "secret", "李四");
        colleague.companyId = company.id;
    }

    /** The work grid's 会议室: the room list. */
    private static MettingRoomMainActivity02 roomList(MainActivity main) {
        return next(module(main, "会议室"), MettingRoomMainActivity02.class);
    }

    /** Taps the list's row and returns the screen it opens. */
    private static <T extends Activity> T openRow(Activity screen, ListView list, int position, Class<T> type) {
        // Passes the row's index as both the position and the id.
        list.performItemClick(row(list, position), position, position);
        return next(screen, type);
    }

    /** Waits until the request behind the screen's latest progress dialog has been answered. */
    private static void answered() {
        // The dialog is captured when this method runs, so the call must follow the action that
        // shows it; called earlier, it would wait on an older dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        BackendRule.waitUntil(() -> !loading.isShowing());
    }

    /** The position of the list's row that shows name in textId. */
    private static int rowOf(AbsListView list, int textId, String name) {
        // Waits for the list to fill, then returns the first matching position. A name shown on no
        // row fails the test with AssertionError.
        BackendRule.waitUntil(() -> count(list) > 0);
        for (int i = 0; i < count(list); i++) {
            if (name.equals(text(row(list, i), textId))) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void addsARoomAndEditsItFromTheWorkGrid() {
        MettingRoomMainActivity02 rooms = roomList(Login.as(user));
        // With no rooms yet, the list shows its no-data view.
        BackendRule.waitUntil(() -> rooms.findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);
        rooms.findViewById(R.id.titlebar_right_ll).performClick();
        AddMettingRoomActivity02 add = next(rooms, AddMettingRoomActivity02.class);
        type(add, R.id.et_name, "一号会议室");
        type(add, R.id.et_pos, "三楼东侧");
        type(add, R.id.et_num, "12");
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(add::isFinishing);
        assertEquals("添加成功", BackendRule.waitForToast());
        // The one stored room belongs to 张三's company, and its count is kept as the string typed.
        MeetingRoutes.Room room = only(MeetingRoutes.rooms);
        assertEquals(company.id, room.companyId);
        assertEquals("三楼东侧", room.address);
        assertEquals("12", room.holdNumber);

        returnResult(rooms, add);
        ListView list = rooms.findViewById(R.id.lv);
        assertEquals("一号会议室", text(row(list, 0), android.R.id.text1));
        MettingRoomInfoActivity02 info = openRow(rooms, list, 0, MettingRoomInfoActivity02.class);
        // The detail shows the count with 人 appended, so 12 becomes 12人.
        waitForText(info, R.id.tv_num, "12人");
        assertEquals("三楼东侧", text(info, R.id.tv_pos));
        info.findViewById(R.id.titlebar_right_Txt).performClick();
        UpdataMettingRoomActivity02 edit = next(info, UpdataMettingRoomActivity02.class);
        assertEquals("一号会议室", text(edit, R.id.et_name));
        type(edit, R.id.et_name, "大会议室");
        type(edit, R.id.et_num, "20");
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        // The name and count changed in the store; the address, left untouched in the form, keeps
        // its value.
        assertEquals("大会议室", room.name);
        assertEquals("20", room.holdNumber);
        assertEquals("三楼东侧", room.address);

        // The detail hands the change back to the list, which shows it.
        returnResult(info, edit);
        // Once the edit's result is handed to it, the detail finishes itself, and its own result
        // then goes to the list.
        assertTrue(info.isFinishing());
        returnResult(rooms, info);
        BackendRule.waitUntil(() -> "大会议室".equals(text(row(list, 0), android.R.id.text1)));
    }

    @Test
    public void roomFormsNameTheFieldLeftEmptyAndDeleteTakesTheRoomAway() {
        MeetingRoutes.Room room = MeetingRoutes.addRoom(company, "一号会议室", "三楼东侧", "12");
        Login.as(user);
        // The form is built directly after logging in so its checks can be run one by one.
        AddMettingRoomActivity02 add = Robolectric.buildActivity(AddMettingRoomActivity02.class).setup().get();
        type(add, R.id.et_name, "二号会议室");
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        // A name alone is refused for want of the position, then name and position together for
        // want of the count. The seeded room stays the only one stored.
        assertEquals("请填写位置说明", BackendRule.waitForToast());
        type(add, R.id.et_pos, "四楼");
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请填写容纳人数", BackendRule.waitForToast());
        assertEquals(1, MeetingRoutes.rooms.size());

        // A booking on the room, which deleting the room must remove as well.
        MeetingRoutes.book(room, user, tomorrow, "09:00", "10:00", "周会");
        // The edit screen is built with the extras it reads: the id, name, address, an empty image
        // and the count.
        Intent intent = new Intent().putExtra("roomID", String.valueOf(room.id)).putExtra("roomName", room.name)
                .putExtra("roomAddr", room.address).putExtra("roomImg", "").putExtra("roomPersonNum", "12");
        UpdataMettingRoomActivity02 edit = Robolectric.buildActivity(UpdataMettingRoomActivity02.class, intent)
                .setup().get();
        type(edit, R.id.et_name, "");
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请填写会议室名称", BackendRule.waitForToast());
        type(edit, R.id.et_name, "一号会议室");
        // An eleven-digit count, larger than Integer.MAX_VALUE, is refused with the same message
        // as a missing count.
        type(edit, R.id.et_num, "99999999999");
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请填写容纳人数", BackendRule.waitForToast());
        // Delete asks for confirmation first, and tv_right confirms. Afterwards neither the room
        // nor its booking is stored.
        edit.findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        assertTrue(MeetingRoutes.rooms.isEmpty());
        assertTrue(MeetingRoutes.bookings.isEmpty());
    }

    @Test
    public void booksARoomWithAColleagueAndOpensTheBooking() {
        MeetingRoutes.Room room = MeetingRoutes.addRoom(company, "一号会议室", "三楼东侧", "12");
        MettingRoomMainActivity02 rooms = roomList(Login.as(user));
        MettingRoomInfoActivity02 info = openRow(rooms, rooms.findViewById(R.id.lv), 0, MettingRoomInfoActivity02.class);
        // 预订 hands on the room name the detail loads: the user books once it shows.
        waitForText(info, R.id.tv_name, "一号会议室");
        info.findViewById(R.id.tv_book).performClick();
        BookMettingRoomActivity02 book = next(info, BookMettingRoomActivity02.class);
        assertEquals("一号会议室", text(book, R.id.tv_name));
        pickDate(book, R.id.ll_date, tomorrow);
        pickTime(book, R.id.ll_sTime, 9, 0);
        // The end time is picked as hour 10 and minute 30 and stored as 10:30.
        pickTime(book, R.id.ll_eTime, 10, 30);
        type(book, R.id.et_theme, "周会");
        type(book, R.id.et_note, "带电脑");

        // The last tile adds members: the picker opens with the booker chosen.
        AbsListView tiles = book.findViewById(R.id.GV);
        // Before any member is added there are two tiles, the booker and the add tile, so index 1
        // is the add tile.
        row(tiles, 1).findViewById(R.id.item_imgHead).performClick();
        SelectMemberActivity03 pick = next(book, SelectMemberActivity03.class);
        ListView people = pick.findViewById(R.id.lv);
        // The picker's row for 李四 is found by name rather than by position.
        row(people, rowOf(people, R.id.item_tv_name, "李四")).findViewById(R.id.item_ll).performClick();
        pick.findViewById(R.id.titlebar_right_Txt).performClick();
        returnResult(book, pick);
        // Picking 李四 gives three tiles: the booker, 李四 at index 1 and the add tile last.
        assertEquals(3, count(tiles));
        assertEquals("李四", text(row(tiles, 1), R.id.item_tvTitle));

        book.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(book::isFinishing);
        assertEquals("预订成功", BackendRule.waitForToast());
        assertEquals(1, MeetingRoutes.bookings.size());
        MeetingRoutes.Booking booking = MeetingRoutes.bookings.values().iterator().next();
        assertEquals(room.id, booking.roomId);
        assertEquals(tomorrow, booking.date);
        assertEquals("09:00", booking.begin);
        assertEquals("10:30", booking.end);
        assertEquals("带电脑", booking.remark);
        // Members are stored with the booker first, then the picked colleague.
        assertEquals(Arrays.asList(user.id, colleague.id), booking.members);

        returnResult(info, book);
        ListView list = info.findViewById(R.id.lv);
        View line = row(list, 0);
        // The detail's booking row joins the booker's name with 预订 and joins the start and end
        // times with a tilde.
        assertEquals("张三预订", text(line, R.id.item_tv_person));
        assertEquals("09:00~10:30", text(line, R.id.item_tv_time));
        assertEquals("周会", text(line, R.id.item_tv_theme));
        line.performClick();
        BookMettingRoomInfoActivity02 detail = next(info, BookMettingRoomInfoActivity02.class);
        waitForText(detail, R.id.tv_theme, "周会");
        assertEquals("张三", text(detail, R.id.tv_person));
        // The end is shown as date and time: tomorrow as yyyy/MM/dd, then 10:30.
        assertEquals(tomorrow.replace("-", "/") + " 10:30", text(detail, R.id.tv_eTime));
        assertEquals("带电脑", text(detail, R.id.tv_note));
        AbsListView members = detail.findViewById(R.id.GV);
        assertEquals("李四", text(row(members, 1), R.id.item_tvTitle));

        // The booker cancels it.
        detail.findViewById(R.id.tv_cancel).performClick();
        // Confirming the cancel empties the bookings.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        BackendRule.waitUntil(detail::isFinishing);
        assertTrue(MeetingRoutes.bookings.isEmpty());
    }

    @Test
    public void aTakenTimeIsRefusedAndOnlyTheBookerMayCancel() {
        MeetingRoutes.Room room = MeetingRoutes.addRoom(company, "一号会议室", "三楼东侧", "12");
        // 李四 holds the room from 09:00 to 10:30 tomorrow, and the checks below book around that
        // booking.
        MeetingRoutes.Booking taken = MeetingRoutes.book(room, colleague, tomorrow, "09:00", "10:30", "周会");
        Login.as(user);
        Intent intent = new Intent().putExtra("roomID", String.valueOf(room.id));
        // The room detail is built directly with only the room id.
        MettingRoomInfoActivity02 info = Robolectric.buildActivity(MettingRoomInfoActivity02.class, intent)
                .setup().get();
        info.findViewById(R.id.tv_book).performClick();
        BookMettingRoomActivity02 book = next(info, BookMettingRoomActivity02.class);
        pickDate(book, R.id.ll_date, tomorrow);
        book.findViewById(R.id.titlebar_right_Txt).performClick();
        // A date alone is refused for want of a start time.
        assertEquals("请选择开始时间", BackendRule.waitForToast());
        pickTime(book, R.id.ll_sTime, 10, 0);
        pickTime(book, R.id.ll_eTime, 11, 0);
        type(book, R.id.et_theme, "面试");
        book.findViewById(R.id.titlebar_right_Txt).performClick();
        // 10:00 to 11:00 overlaps the 09:00 to 10:30 booking and is refused, and the form stays
        // open.
        assertEquals("该时段已被预订", BackendRule.waitForToast());
        assertFalse(book.isFinishing());
        pickTime(book, R.id.ll_eTime, 9, 30);
        book.findViewById(R.id.titlebar_right_Txt).performClick();
        // An end of 09:30, before the 10:00 start, is refused.
        assertEquals("结束时间需晚于开始时间", BackendRule.waitForToast());
        pickTime(book, R.id.ll_sTime, 10, 30);
        pickTime(book, R.id.ll_eTime, 11, 0);
        // 10:30 to 11:00 starts exactly when the other booking ends and is accepted, giving two
        // bookings.
        book.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(book::isFinishing);
        assertEquals(2, MeetingRoutes.bookings.size());

        // Another's booking opens without the cancel button.
        returnResult(info, book);
        ListView list = info.findViewById(R.id.lv);
        waitForRows(list, 2);
        // Row 0 is 李四's earlier booking.
        row(list, 0).performClick();
        BookMettingRoomInfoActivity02 detail = next(info, BookMettingRoomInfoActivity02.class);
        waitForText(detail, R.id.tv_person, "李四");
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancel).getVisibility());
        assertTrue(MeetingRoutes.bookings.containsKey(taken.id));
    }

    @Test
    public void olderRoomScreensAddARoomBookHalfHoursAndEditTheRoom() {
        Login.as(user);
        // Nothing in the app starts the older room list (only the unstarted notice list's 49 and 51).
        MettingRoomMainActivity rooms = Robolectric.buildActivity(MettingRoomMainActivity.class).setup().get();
        rooms.findViewById(R.id.titlebar_right_ll).performClick();
        AddMettingRoomActivity add = next(rooms, AddMettingRoomActivity.class);
        type(add, R.id.et_name, "一号会议室");
        type(add, R.id.et_pos, "三楼东侧");
        // The older form saves with only a name and a position.
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(add::isFinishing);
        MeetingRoutes.Room room = only(MeetingRoutes.rooms);
        MeetingRoutes.book(room, colleague, tomorrow, "08:00", "09:00", "晨会");

        returnResult(rooms, add);
        ListView list = rooms.findViewById(R.id.lv);
        View line = row(list, 0);
        assertEquals("一号会议室", text(line, R.id.item_tv_name));
        // The room is listed as 空闲 even though 李四 has booked it for tomorrow.
        assertEquals("空闲", text(line, R.id.item_tv_status));
        // The older list opens a room from the row's item_ll view rather than through an item
        // click.
        line.findViewById(R.id.item_ll).performClick();
        MettingRoomInfoActivity info = next(rooms, MettingRoomInfoActivity.class);
        // The first wait covers the detail's own load; the second covers the load that the
        // ll_right tap starts.
        answered();
        info.findViewById(R.id.ll_right).performClick();
        answered();
        AbsListView slots = info.findViewById(R.id.gv);
        // 08:00 and 08:30 are the colleague's: a tap opens that booking.
        row(slots, 0).findViewById(R.id.item_tv_title).performClick();
        BookMettingRoomInfoActivity taken = next(info, BookMettingRoomInfoActivity.class);
        waitForText(taken, R.id.tv_sTime, "08:00");
        assertEquals("09:00", text(taken, R.id.tv_eTime));

        // Slots are half hours from 08:00: index 2 is 08:00 + 2 × 30 min = 09:00 and index 3 is
        // 09:30, so choosing both books 09:00 to 10:00.
        row(slots, 2).findViewById(R.id.item_tv_title).performClick();
        row(slots, 3).findViewById(R.id.item_tv_title).performClick();
        info.findViewById(R.id.tv_book).performClick();
        BookMettingRoomActivity book = next(info, BookMettingRoomActivity.class);
        assertEquals("09:00", text(book, R.id.tv_sTime));
        assertEquals("10:00", text(book, R.id.tv_eTime));
        // A colleague found by the search joins; once deleted, the picker no longer has him chosen.
        AbsListView tiles = book.findViewById(R.id.GV);
        row(tiles, 1).findViewById(R.id.item_imgHead).performClick();
        SelectMemberActivity03 pick = next(book, SelectMemberActivity03.class);
        BackendRule.waitUntil(() -> count(pick.findViewById(R.id.lv)) > 0);
        // Typing 李四 in the picker's search leaves him as row 0.
        type(pick, R.id.et, "李四");
        row(pick.findViewById(R.id.lv), 0).findViewById(R.id.item_ll).performClick();
        pick.findViewById(R.id.titlebar_right_Txt).performClick();
        returnResult(book, pick);
        assertEquals("李四", text(row(tiles, 1), R.id.item_tvTitle));
        // Deleting his tile asks for confirmation first. After confirming, the reopened picker has
        // him unchosen, so confirming it unchanged leaves two tiles: the booker and the add tile.
        row(tiles, 1).findViewById(R.id.item_imgDel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        row(tiles, 1).findViewById(R.id.item_imgHead).performClick();
        SelectMemberActivity03 again = next(book, SelectMemberActivity03.class);
        BackendRule.waitUntil(() -> count(again.findViewById(R.id.lv)) > 0);
        again.findViewById(R.id.titlebar_right_Txt).performClick();
        returnResult(book, again);
        assertEquals(2, count(tiles));
        book.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(book::isFinishing);
        // The new booking joins 李四's, making two.
        assertEquals(2, MeetingRoutes.bookings.size());

        info.findViewById(R.id.titlebar_right_Txt).performClick();
        UpdataMettingRoomActivity edit = next(info, UpdataMettingRoomActivity.class);
        type(edit, R.id.et_name, "大会议室");
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        // Renaming keeps the address typed when the room was added.
        BackendRule.waitUntil(edit::isFinishing);
        assertEquals("大会议室", room.name);
        assertEquals("三楼东侧", room.address);
    }

    @Test
    public void memberPickerOffersOnlyColleaguesNotChosenYet() {
        Store.User third = Store.addUser("13800000003", "secret", "王五");
        third.companyId = company.id;
        Login.as(user);
        // Nothing in the app starts this picker; it leaves out the ids it is given.
        Intent intent = new Intent().putStringArrayListExtra("IDs",
                new ArrayList<>(Arrays.asList(String.valueOf(user.id), String.valueOf(third.id))));
        AddMettingUserActivity pick = Robolectric.buildActivity(AddMettingUserActivity.class, intent).setup().get();
        ListView people = pick.findViewById(R.id.lv);
        View only = row(people, 0);
        assertEquals(1, count(people));
        assertEquals("李四", text(only, R.id.item_tv_name));
        pick.findViewById(R.id.titlebar_right_Txt).performClick();
        // Confirming with no one picked is refused, and the picker stays open.
        assertEquals("请选择人员", BackendRule.waitForToast());
        only.performClick();
        pick.findViewById(R.id.titlebar_right_Txt).performClick();
        assertTrue(pick.isFinishing());
        // The result carries the picked people as JSON in jsonStr, with the id written as a quoted
        // string.
        String chosen = shadowOf(pick).getResultIntent().getStringExtra("jsonStr");
        assertTrue(chosen, chosen.contains("\"id\":\"" + colleague.id + "\"") && chosen.contains("李四"));
    }
}
