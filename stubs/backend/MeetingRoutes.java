/*
 * Backend stand-in (tests only; not part of the app): meeting rooms and the schedule
 * (activity/work/metting/, activity/work/schedule/). A company's rooms (add, edit, delete, list)
 * and their bookings: a date, a time range, a theme and the members (the company's users in
 * Store); a booking that meets a taken time of its room is refused; the room's day as the older
 * screens read it (half-hour slots from 08:00 to 20:00) and its bookings as the newer ones do.
 * The schedule: each user's entries and those they are named in, by day, by month and one by one,
 * and the schedule's web page (/mobile/default/schedule, the page the work grid's 日程 loads): a
 * month of days, marked where entries fall, and the chosen day's entries, each a link that carries
 * its item_id.
 */
package backend;

import static backend.Request.id;
import static backend.Store.headPic;
import static backend.Store.name;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class MeetingRoutes implements Routes {

    public static final class Room {
        public int id;
        public int companyId;
        public String name;
        public String address;
        public String holdNumber = "";
        /** Path of the uploaded picture, "" when none. */
        public String image = "";
    }

    /** A booking of a room: date "yyyy-MM-dd", begin and end "HH:mm". */
    public static final class Booking {
        public int id;
        public int roomId;
        public int userId;
        public String date;
        public String begin;
        public String end;
        public String theme = "";
        public String remark = "";
        public final List<Integer> members = new ArrayList<>();
    }

    /** A schedule entry: begin and end "yyyy-MM-dd HH:mm:ss"; remind is the reminder key ("1" 无 ... "8" 3小时). */
    public static final class Entry {
        public int id;
        public int companyId;
        public int userId;
        public String title = "";
        public String begin;
        public String end;
        public String address = "";
        public String remind = "";
        public String content = "";
        public String createdAt;
        public final List<Integer> related = new ArrayList<>();
    }

    /** The half-hour slots of a room's day as the older room screen numbers them (0 is 08:00 to 08:30). */
    private static final LocalTime FIRST_SLOT = LocalTime.of(8, 0);
    private static final int SLOTS = 24;
    /** The reminder choices of the schedule screens, by key. */
    private static final String[] REMINDS = {"无", "准时提醒", "5分钟前", "15分钟前", "30分钟前", "1小时", "2小时", "3小时"};
    /** The screens send hours without a leading zero ("2024-03-05 9:30:00"). */
    private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy-MM-dd H:mm:ss");
    private static final DateTimeFormatter KEPT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public static final Map<Integer, Booking> bookings = new LinkedHashMap<>();
    public static final Map<Integer, Entry> entries = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/meet-room/room-list", this::roomList);
        router.on("/apis/meet-room/add-meet-room", this::addRoom);
        router.on("/apis/meet-room/modify-meet-room", this::modifyRoom);
        router.on("/apis/meet-room/delete-meet-room", this::deleteRoom);
        router.on("/apis/meet-room/room-detail", this::roomDay);
        router.on("/apis/meet-room/room-detail01", this::roomDetail);
        router.on("/apis/meet-room/order-meet", this::order);
        router.on("/apis/meet-room/order-meet01", this::order);
        router.on("/apis/meet-room/order-room-detail", this::orderDetail);
        router.on("/apis/meet-room/cancel-room", this::cancel);
        router.on("/apis/schedule/add-schedule", this::addEntry);
        router.on("/apis/schedule/add-schedule01", this::addEntry);
        router.on("/apis/schedule/edit-schedule", this::editEntry);
        router.on("/apis/schedule/edit-schedule01", this::editEntry);
        router.on("/apis/schedule/del-schedule01", this::deleteEntry);
        router.on("/apis/schedule/get-detail", this::entryDetail);
        router.on("/apis/schedule/get-schedule-bydate", this::day);
        router.on("/apis/schedule/get-schedule-bymonth", this::month);
        router.on("/mobile/default/schedule", this::page);
    }

    @Override
    public void reset() {
        rooms.clear();
        bookings.clear();
        entries.clear();
    }

    public static Room addRoom(Store.Company company, String name, String address, String holdNumber) {
        synchronized (Backend.LOCK) {
            Room room = new Room();
            room.id = Store.nextId();
            room.companyId = company.id;
            room.name = name;
            room.address = address;
            room.holdNumber = holdNumber;
            rooms.put(room.id, room);
            return room;
        }
    }

    /** A booking of room by user, with user and the other members. */
    public static Booking book(Room room, Store.User user, String date, String begin, String end, String theme,
            Store.User... others) {
        synchronized (Backend.LOCK) {
            Booking booking = new Booking();
            booking.id = Store.nextId();
            booking.roomId = room.id;
            booking.userId = user.id;
            booking.date = date;
            booking.begin = begin;
            booking.end = end;
            booking.theme = theme;
            booking.members.add(user.id);
            for (Store.User other : others) {
                booking.members.add(other.id);
            }
            bookings.put(booking.id, booking);
            return booking;
        }
    }

    /** An entry of user's schedule; begin and end "yyyy-MM-dd HH:mm:ss". */
    public static Entry addEntry(Store.User user, String title, String begin, String end, String content) {
        synchronized (Backend.LOCK) {
            Entry entry = new Entry();
            entry.id = Store.nextId();
            entry.companyId = user.companyId;
            entry.userId = user.id;
            entry.title = title;
            entry.begin = begin;
            entry.end = end;
            entry.content = content;
            entry.createdAt = LocalDateTime.now().format(KEPT);
            entries.put(entry.id, entry);
            return entry;
        }
    }

    /** The user who sent the request, when a member of the company sent with it; else null. */
    private static Store.User user(Request r) {
        Store.User user = r.member();
        return user != null && user.companyId != 0 ? user : null;
    }

    /** The company's members among the comma-separated ids, in the order sent, each once. */
    private static List<Integer> members(String ids, int companyId) {
        List<Integer> found = new ArrayList<>();
        for (String each : ids.split(",")) {
            Store.User member = Store.users.get(id(each));
            if (member != null && member.companyId == companyId && !found.contains(member.id)) {
                found.add(member.id);
            }
        }
        return found;
    }

    private static String joined(List<Integer> ids, boolean names) {
        List<String> parts = new ArrayList<>();
        for (int id : ids) {
            parts.add(names ? name(id) : String.valueOf(id));
        }
        return String.join(",", parts);
    }

    // ---------------------------------------------------------------- meeting rooms

    private static Room room(Request r) {
        Room room = rooms.get(id(r.param("room_id")));
        return room != null && room.companyId == id(r.param("company_id")) ? room : null;
    }

    private static void picture(Room room, Request r) {
        if (r.files.containsKey("room_image")) {
            room.image = "uploads/meetroom/" + room.id + ".jpg";
        }
    }

    /** The company's rooms; status "1" while a booking of the room is going on, else "0". */
    private String roomList(Request r) {
        String today = LocalDate.now().toString();
        String now = LocalTime.now().toString().substring(0, 5);
        JSONArray result = new JSONArray();
        for (Room room : rooms.values()) {
            if (room.companyId != id(r.param("company_id"))) {
                continue;
            }
            boolean busy = false;
            for (Booking b : bookings.values()) {
                busy |= b.roomId == room.id && b.date.equals(today) && b.begin.compareTo(now) <= 0 && b.end.compareTo(now) > 0;
            }
            result.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(room.id))
                    .fluentPut("room_name", room.name)
                    .fluentPut("room_address", room.address)
                    .fluentPut("hold_number", room.holdNumber)
                    .fluentPut("room_image", room.image)
                    .fluentPut("status", busy ? "1" : "0"));
        }
        return r.ok(result);
    }

    private String addRoom(Request r) {
        Store.User user = user(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        Room room = addRoom(Store.companies.get(user.companyId), r.param("room_name"), r.param("room_address"),
                r.param("hold_number"));
        picture(room, r);
        return r.reply("200", "添加成功", String.valueOf(room.id));
    }

    /** Keeps the fields sent; the picture changes only when a new one is uploaded. */
    private String modifyRoom(Request r) {
        Room room = room(r);
        if (room == null) {
            return r.fail("会议室不存在");
        }
        room.name = r.param("room_name");
        room.address = r.param("room_address");
        if (r.has("hold_number")) {
            room.holdNumber = r.param("hold_number");
        }
        picture(room, r);
        return r.reply("200", "修改成功", null);
    }

    private String deleteRoom(Request r) {
        Room room = room(r);
        if (room == null) {
            return r.fail("会议室不存在");
        }
        rooms.remove(room.id);
        bookings.values().removeIf(b -> b.roomId == room.id);
        return r.reply("200", "删除成功", null);
    }

    private static List<Booking> bookingsOf(Room room) {
        List<Booking> found = new ArrayList<>();
        for (Booking b : bookings.values()) {
            if (b.roomId == room.id) {
                found.add(b);
            }
        }
        found.sort(Comparator.comparing((Booking b) -> b.date).thenComparing(b -> b.begin));
        return found;
    }

    /** "1" booked by another, "2" booked by the user who asks. */
    private static String status(Booking b, Request r) {
        return b.userId == id(r.param("user_id")) ? "2" : "1";
    }

    /** The room's day (date) for the older room screen: each booking's half-hour slots, comma-joined. */
    private String roomDay(Request r) {
        Room room = room(r);
        if (room == null) {
            return r.fail("会议室不存在");
        }
        JSONArray result = new JSONArray();
        for (Booking b : bookingsOf(room)) {
            List<String> slots = new ArrayList<>();
            for (int i = 0; i < SLOTS; i++) {
                String from = FIRST_SLOT.plusMinutes(30L * i).toString();
                String to = FIRST_SLOT.plusMinutes(30L * (i + 1)).toString();
                if (b.date.equals(r.param("date")) && b.begin.compareTo(to) < 0 && b.end.compareTo(from) > 0) {
                    slots.add(String.valueOf(i));
                }
            }
            if (!slots.isEmpty()) {
                result.add(new JSONObject(true)
                        .fluentPut("item", String.join(",", slots))
                        .fluentPut("status", status(b, r))
                        .fluentPut("room_time_id", String.valueOf(b.id)));
            }
        }
        return r.ok(result);
    }

    /** The room and all its bookings, by date and time, each with its members' pictures. */
    private String roomDetail(Request r) {
        Room room = room(r);
        if (room == null) {
            return r.fail("会议室不存在");
        }
        JSONArray list = new JSONArray();
        for (Booking b : bookingsOf(room)) {
            JSONArray users = new JSONArray();
            for (int member : b.members) {
                users.add(new JSONObject(true).fluentPut("name", name(member)).fluentPut("head_pic", headPic(member)));
            }
            list.add(new JSONObject(true)
                    .fluentPut("room_time_id", String.valueOf(b.id))
                    .fluentPut("name", name(b.userId))
                    .fluentPut("head_pic", headPic(b.userId))
                    .fluentPut("date", b.date)
                    .fluentPut("begin_time", b.begin)
                    .fluentPut("end_time", b.end)
                    .fluentPut("theme", b.theme)
                    .fluentPut("status", status(b, r))
                    .fluentPut("users", users));
        }
        return r.ok(new JSONObject(true)
                .fluentPut("id", String.valueOf(room.id))
                .fluentPut("room_name", room.name)
                .fluentPut("room_address", room.address)
                .fluentPut("hold_number", room.holdNumber)
                .fluentPut("room_image", room.image)
                .fluentPut("list", list));
    }

    /**
     * A booking from either screen (the older one also sends its slots as item, the same range as
     * begin_time and end_time): refused when it meets another booking of the room that day.
     */
    private String order(Request r) {
        Store.User user = user(r);
        Room room = room(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        if (room == null) {
            return r.fail("会议室不存在");
        }
        String date = r.param("date");
        String begin = r.param("begin_time");
        String end = r.param("end_time");
        try {
            LocalDate.parse(date);
            LocalTime.parse(begin);
            LocalTime.parse(end);
        } catch (DateTimeParseException e) {
            return r.fail("请选择日期和时间");
        }
        if (begin.compareTo(end) >= 0) {
            return r.fail("结束时间需晚于开始时间");
        }
        for (Booking b : bookingsOf(room)) {
            if (b.date.equals(date) && b.begin.compareTo(end) < 0 && b.end.compareTo(begin) > 0) {
                return r.fail("该时段已被预订");
            }
        }
        Booking booking = book(room, user, date, begin, end, r.param("theme"));
        booking.remark = r.param("remark");
        booking.members.clear();
        booking.members.addAll(members(r.param("join_users"), user.companyId));
        return r.reply("200", "预订成功", String.valueOf(booking.id));
    }

    private static Booking booking(Request r) {
        Booking b = bookings.get(id(r.param("room_time_id")));
        Room room = b == null ? null : rooms.get(b.roomId);
        return room != null && room.companyId == id(r.param("company_id")) ? b : null;
    }

    private String orderDetail(Request r) {
        Booking b = booking(r);
        if (b == null) {
            return r.fail("预订不存在");
        }
        JSONArray users = new JSONArray();
        for (int member : b.members) {
            users.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(member))
                    .fluentPut("user_id", String.valueOf(member))
                    .fluentPut("name", name(member))
                    .fluentPut("head_pic", headPic(member)));
        }
        return r.ok(new JSONObject(true)
                .fluentPut("room_time_id", String.valueOf(b.id))
                .fluentPut("create_user_id", String.valueOf(b.userId))
                .fluentPut("name", name(b.userId))
                .fluentPut("head_pic", headPic(b.userId))
                .fluentPut("room_name", rooms.get(b.roomId).name)
                .fluentPut("date", b.date)
                .fluentPut("begin_time", b.begin)
                .fluentPut("end_time", b.end)
                .fluentPut("theme", b.theme)
                .fluentPut("remark", b.remark)
                .fluentPut("users", users));
    }

    /** Only the one who booked may cancel. */
    private String cancel(Request r) {
        Booking b = booking(r);
        if (b == null) {
            return r.fail("预订不存在");
        }
        if (b.userId != id(r.param("user_id"))) {
            return r.fail("只有预订人可以取消");
        }
        bookings.remove(b.id);
        return r.reply("200", "已取消预订", null);
    }

    // ---------------------------------------------------------------- schedule

    /** "yyyy-MM-dd HH:mm:ss" from what a screen sent, or null. */
    private static String time(String sent) {
        try {
            return LocalDateTime.parse(sent.trim(), SENT).format(KEPT);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean sees(Entry e, Store.User user) {
        return e.companyId == user.companyId && (e.userId == user.id || e.related.contains(user.id));
    }

    /** The entries the user made or is named in, by time. */
    private static List<Entry> entriesOf(Store.User user) {
        List<Entry> found = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (sees(e, user)) {
                found.add(e);
            }
        }
        found.sort(Comparator.comparing((Entry e) -> e.begin).thenComparing(e -> e.id));
        return found;
    }

    /**
     * Keeps what a screen sent, or returns why not (and changes nothing): the older screens send
     * apply_date and content (begin and end are that time); the newer ones title, begin_time,
     * end_time, related_user_id, address, is_remind and content.
     */
    private static String fill(Entry entry, Request r) {
        String begin = time(r.has("apply_date") ? r.param("apply_date") : r.param("begin_time"));
        String end = r.has("apply_date") ? begin : time(r.param("end_time"));
        if (begin == null || end == null) {
            return "请选择时间";
        }
        if (begin.compareTo(end) > 0) {
            return "结束时间需大于开始时间";
        }
        entry.begin = begin;
        entry.end = end;
        entry.content = r.param("content");
        if (!r.has("apply_date")) {
            entry.title = r.param("title");
            entry.address = r.param("address");
            entry.remind = r.param("is_remind");
            entry.related.clear();
            entry.related.addAll(members(r.param("related_user_id"), entry.companyId));
        }
        return null;
    }

    private String addEntry(Request r) {
        Store.User user = user(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        Entry entry = new Entry();
        entry.companyId = user.companyId;
        entry.userId = user.id;
        String refused = fill(entry, r);
        if (refused != null) {
            return r.fail(refused);
        }
        entry.id = Store.nextId();
        entry.createdAt = LocalDateTime.now().format(KEPT);
        entries.put(entry.id, entry);
        return r.reply("200", "添加成功", String.valueOf(entry.id));
    }

    /** The entry sent as id (schedule_id from the newer edit screen) that the user sees, or null. */
    private static Entry entry(Request r, Store.User user) {
        Entry e = entries.get(id(r.has("schedule_id") ? r.param("schedule_id") : r.param("id")));
        return e != null && user != null && sees(e, user) ? e : null;
    }

    /** Only the one who made the entry may change or delete it. */
    private String editEntry(Request r) {
        Store.User user = user(r);
        Entry entry = entry(r, user);
        if (entry == null) {
            return r.fail("日程不存在");
        }
        if (entry.userId != user.id) {
            return r.fail("只能修改自己的日程");
        }
        String refused = fill(entry, r);
        return refused != null ? r.fail(refused) : r.reply("200", "修改成功", null);
    }

    private String deleteEntry(Request r) {
        Store.User user = user(r);
        Entry entry = entry(r, user);
        if (entry == null) {
            return r.fail("日程不存在");
        }
        if (entry.userId != user.id) {
            return r.fail("只能删除自己的日程");
        }
        entries.remove(entry.id);
        return r.reply("200", "删除成功", null);
    }

    private static String remindText(String key) {
        int i = id(key);
        return i >= 1 && i <= REMINDS.length ? REMINDS[i - 1] : "";
    }

    private String entryDetail(Request r) {
        Entry e = entry(r, user(r));
        if (e == null) {
            return r.fail("日程不存在");
        }
        return r.ok(new JSONObject(true)
                .fluentPut("id", String.valueOf(e.id))
                .fluentPut("user_id", String.valueOf(e.userId))
                .fluentPut("title", e.title)
                .fluentPut("begin", e.begin)
                .fluentPut("end", e.end)
                .fluentPut("created_at", e.createdAt)
                .fluentPut("related_users_id", joined(e.related, false))
                .fluentPut("relate_name", joined(e.related, true))
                .fluentPut("is_remind", e.remind)
                .fluentPut("remind", remindText(e.remind))
                .fluentPut("schedule_address", e.address)
                .fluentPut("content", e.content));
    }

    /**
     * The entries that begin on apply_date ("yyyy-MM-dd"): begin_time is the time of day; the day
     * list hands updated_at to the older edit screen as the entry's time, so it is the whole begin.
     */
    private String day(Request r) {
        Store.User user = user(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        JSONArray result = new JSONArray();
        for (Entry e : entriesOf(user)) {
            if (e.begin.startsWith(r.param("apply_date") + " ")) {
                result.add(new JSONObject(true)
                        .fluentPut("id", String.valueOf(e.id))
                        .fluentPut("title", e.title)
                        .fluentPut("begin_time", e.begin.substring(11))
                        .fluentPut("content", e.content)
                        .fluentPut("updated_at", e.begin));
            }
        }
        return r.ok(result);
    }

    /** The days of apply_month ("yyyy-MM") on which an entry begins. */
    private String month(Request r) {
        Store.User user = user(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        TreeSet<String> days = new TreeSet<>();
        for (Entry e : entriesOf(user)) {
            if (e.begin.startsWith(r.param("apply_month") + "-")) {
                days.add(e.begin.substring(0, 10));
            }
        }
        JSONArray result = new JSONArray();
        for (String d : days) {
            result.add(new JSONObject(true).fluentPut("apply_date", d));
        }
        return r.ok(result);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The schedule's web page for user_id and company_id: the month of date (default today) as six
     * weeks from Sunday, each day a link to itself, "•" where an entry begins; then the entries of
     * date, each a link with its item_id (which the app opens as the entry's detail).
     */
    private String page(Request r) {
        Store.User user = user(r);
        if (user == null) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>日程</title></head>"
                    + "<body><p>请先登录</p></body></html>";
        }
        LocalDate date;
        try {
            date = r.param("date").isEmpty() ? LocalDate.now() : LocalDate.parse(r.param("date"));
        } catch (DateTimeParseException e) {
            date = LocalDate.now();
        }
        String base = "/mobile/default/schedule?user_id=" + user.id + "&company_id=" + user.companyId;
        List<Entry> mine = entriesOf(user);
        TreeSet<String> marked = new TreeSet<>();
        for (Entry e : mine) {
            marked.add(e.begin.substring(0, 10));
        }
        LocalDate first = date.withDayOfMonth(1);
        LocalDate day = first.minusDays(first.getDayOfWeek().getValue() % 7);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>日程</title></head><body>");
        html.append("<p><a href=\"").append(base).append("&date=").append(first.minusMonths(1))
                .append("\">上个月</a> ").append(date.getYear()).append("年").append(date.getMonthValue())
                .append("月 <a href=\"").append(base).append("&date=").append(first.plusMonths(1))
                .append("\">下个月</a></p><table><tr>");
        for (String week : new String[] {"日", "一", "二", "三", "四", "五", "六"}) {
            html.append("<th>").append(week).append("</th>");
        }
        html.append("</tr>");
        for (int week = 0; week < 6; week++) {
            html.append("<tr>");
            for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
                html.append("<td><a href=\"").append(base).append("&date=").append(day).append("\">")
                        .append(day.equals(date) ? "<b>" + day.getDayOfMonth() + "</b>" : day.getDayOfMonth())
                        .append(marked.contains(day.toString()) ? "•" : "").append("</a></td>");
            }
            html.append("</tr>");
        }
        html.append("</table><h4>").append(date).append("</h4><ul>");
        int shown = 0;
        for (Entry e : mine) {
            if (e.begin.startsWith(date + " ")) {
                html.append("<li><a href=\"").append(base).append("&item_id=").append(e.id).append("\">")
                        .append(e.begin, 11, 16).append(" ")
                        .append(escape(e.title.isEmpty() ? e.content : e.title)).append("</a></li>");
                shown++;
            }
        }
        html.append("</ul>").append(shown == 0 ? "<p>暂无日程</p>" : "").append("</body></html>");
        return html.toString();
    }
}
