/*
 * Backend stand-in (tests only; not part of the app): check-in, check-out and sign records
 * (activity/home/Sign*, activity/work/signrecord/): the punches the screens send, today's state and
 * list, a month of records, the attendance counts, a punch's detail, a department's day, and the
 * requests to mail a month's report.
 * It also keeps the company's sign settings (work times, place, range, work days) and check-in
 * places the way work-time-config/appkq-modify and add-punch-address store them (the setting
 * part's screens), and answers the sign screens' requests for them.
 */
package backend;

import static backend.Request.id;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SignRoutes implements Routes {

    /** A company's sign settings, the fields work-time-config/appkq-modify takes. */
    public static final class Settings {
        /** "HH:mm:ss". */
        public String amBeginTime = "09:00:00";
        public String pmEndTime = "18:00:00";
        public String address = "";
        public String longi = "";
        public String rati = "";
        /** Metres. */
        public String range = "";
        /** monday .. sunday: "1" a work day (punches are asked for), "0" not. */
        public final String[] days = {"1", "1", "1", "1", "1", "1", "1"};
    }

    /** A check-in place of a company, as work-time-config/add-punch-address keeps it. */
    public static final class Place {
        public int id;
        public String address;
        public String longi;
        public String rati;
    }

    /** One punch as the screens send it. */
    public static final class Punch {
        public int id;
        public int userId;
        public int companyId;
        /** "1" check-in, "2" check-out, "3" out of office, others as sent. */
        public String type;
        /** "1" normal, "2" late, "3" early. */
        public String status;
        /** "1" inside the company's range, "2" outside. */
        public String placeError;
        public String longitude;
        public String latitude;
        public String address;
        public String message;
        public String drivers;
        public LocalDateTime at;
        /** Paths of the uploaded photos. */
        public final List<String> photos = new ArrayList<>();
    }

    /** A request to mail a month's sign report. */
    public static final class Report {
        public int userId;
        public int companyId;
        public String date;
        public String email;
    }

    static final Map<Integer, Settings> settings = new LinkedHashMap<>();
    static final Map<Integer, List<Place>> places = new LinkedHashMap<>();
    static final Map<Integer, Punch> punches = new LinkedHashMap<>();
    static final List<Report> reports = new ArrayList<>();

    @Override
    public void register(Router router) {
        router.on("/apis/work-time-config/app-index", this::companySettings);
        router.on("/apis/work-time-config/address-punch-list", this::placeList);
        router.on("/apis/user/is-normal", this::isNormal);
        router.on("/apis/common/search-punch", this::todayState);
        router.on("/apis/user/punch", r -> punch(r, r.param("type")));
        router.on("/apis/user/punch01", this::punch01);
        router.on("/apis/user/today-punch-list", this::todayList);
        router.on("/apis/user/punch-record03", this::monthList);
        router.on("/apis/user/attendance-record", this::counts);
        router.on("/apis/user/punch-detail01", this::detail);
        router.on("/apis/department/depart-teams01", this::departments);
        router.on("/apis/common/get-punch-record", this::sendReport);
    }

    @Override
    public void reset() {
        settings.clear();
        places.clear();
        punches.clear();
        reports.clear();
    }

    /** Stores a company's settings (what appkq-modify would), for a test to fill in. */
    public static Settings settings(int companyId) {
        synchronized (Backend.LOCK) {
            return settings.computeIfAbsent(companyId, k -> new Settings());
        }
    }

    /** Adds a check-in place to a company (what add-punch-address would). */
    public static Place addPlace(int companyId, String address, String longi, String rati) {
        synchronized (Backend.LOCK) {
            Place place = new Place();
            place.id = Store.nextId();
            place.address = address;
            place.longi = longi;
            place.rati = rati;
            places.computeIfAbsent(companyId, k -> new ArrayList<>()).add(place);
            return place;
        }
    }

    /** Keeps a punch made at a given time (as /apis/user/punch would have), for a test to seed. */
    public static Punch addPunch(Store.User user, String type, String status, String address, LocalDateTime at) {
        synchronized (Backend.LOCK) {
            Punch punch = new Punch();
            punch.id = Store.nextId();
            punch.userId = user.id;
            punch.companyId = user.companyId;
            punch.type = type;
            punch.status = status;
            punch.placeError = "1";
            punch.longitude = "";
            punch.latitude = "";
            punch.address = address;
            punch.message = "";
            punch.drivers = "";
            punch.at = at;
            punches.put(punch.id, punch);
            return punch;
        }
    }

    /** The punches of a user, oldest first. */
    public static List<Punch> punches(int userId) {
        synchronized (Backend.LOCK) {
            List<Punch> list = new ArrayList<>();
            for (Punch punch : punches.values()) {
                if (punch.userId == userId) {
                    list.add(punch);
                }
            }
            list.sort(Comparator.comparing((Punch p) -> p.at));
            return list;
        }
    }

    /** The report requests received so far. */
    public static List<Report> reports() {
        synchronized (Backend.LOCK) {
            return new ArrayList<>(reports);
        }
    }

    private static String first(Request r, String... names) {
        for (String name : names) {
            if (r.has(name)) {
                return r.param(name);
            }
        }
        return "";
    }

    private static Store.User user(Request r) {
        return Store.users.get(id(first(r, "user_id", "userid")));
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static int now() {
        LocalTime time = LocalTime.now();
        return time.getHour() * 60 + time.getMinute();
    }

    private static List<Punch> today(int userId) {
        List<Punch> list = new ArrayList<>();
        for (Punch punch : punches(userId)) {
            if (punch.at.toLocalDate().equals(LocalDate.now())) {
                list.add(punch);
            }
        }
        return list;
    }

    private static boolean has(List<Punch> list, String type) {
        for (Punch punch : list) {
            if (type.equals(punch.type)) {
                return true;
            }
        }
        return false;
    }

    private static String typeName(String type) {
        switch (type) {
            case "1":
                return "上班打卡";
            case "2":
                return "下班打卡";
            case "3":
                return "外出打卡";
            default:
                return "打卡";
        }
    }

    private static String hhmm(LocalDateTime at) {
        return String.format("%02d:%02d", at.getHour(), at.getMinute());
    }

    private static JSONObject settingsJson(Settings s) {
        JSONObject json = new JSONObject(true)
                .fluentPut("am_begin_time", s.amBeginTime)
                .fluentPut("pm_end_time", s.pmEndTime)
                .fluentPut("address", s.address)
                .fluentPut("longi", s.longi)
                .fluentPut("rati", s.rati)
                .fluentPut("range", s.range);
        String[] names = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
        for (int i = 0; i < names.length; i++) {
            json.put(names[i], s.days[i]);
        }
        return json;
    }

    /** The company's settings; is_punch: "1" when today is one of its work days. */
    private String companySettings(Request r) {
        Settings s = settings.get(id(r.param("company_id")));
        if (s == null) {
            return r.fail("没有获取到公司考勤设置");
        }
        String isPunch = s.days[LocalDate.now().getDayOfWeek().getValue() - 1];
        return r.ok(settingsJson(s).fluentPut("is_punch", isPunch));
    }

    private String placeList(Request r) {
        JSONArray result = new JSONArray();
        for (Place place : places.getOrDefault(id(r.param("company_id")), new ArrayList<>())) {
            result.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(place.id))
                    .fluentPut("address", place.address)
                    .fluentPut("longi", place.longi)
                    .fluentPut("rati", place.rati));
        }
        return r.ok(result);
    }

    /** The settings of the user's company; flag "1" when a punch now comes in time. */
    private String isNormal(Request r) {
        Store.User user = user(r);
        Settings s = settings.get(id(r.param("company_id")));
        if (user == null || s == null) {
            return r.fail("没有获取到公司考勤设置");
        }
        boolean normal = has(today(user.id), "1") ? now() >= minutes(s.pmEndTime) : now() <= minutes(s.amBeginTime);
        return r.ok(settingsJson(s).fluentPut("flag", normal ? "1" : "2"));
    }

    /** "0" no punch today, "1" checked in, "2" checked out, "3" both. */
    private String todayState(Request r) {
        Store.User user = user(r);
        if (user == null) {
            return r.fail("该用户不存在");
        }
        List<Punch> list = today(user.id);
        int state = (has(list, "1") ? 1 : 0) + (has(list, "2") ? 2 : 0);
        return r.ok(String.valueOf(state));
    }

    /** Keeps a punch; a check-in or check-out sent with no status is timed against the settings. */
    private String punch(Request r, String type) {
        Store.User user = user(r);
        if (user == null || user.companyId != id(first(r, "companyid", "company_id"))) {
            return r.fail("该用户不存在");
        }
        Punch punch = new Punch();
        punch.id = Store.nextId();
        punch.userId = user.id;
        punch.companyId = user.companyId;
        punch.type = type;
        punch.status = r.param("status");
        punch.placeError = r.param("place_error");
        punch.longitude = r.param("longitude");
        punch.latitude = r.param("latitude");
        punch.address = r.param("punch_address");
        punch.message = r.param("message");
        punch.drivers = r.param("drivers");
        punch.at = LocalDateTime.now();
        Settings s = settings.get(user.companyId);
        if (punch.status.isEmpty()) {
            punch.status = "1";
            if (s != null && "1".equals(type) && now() > minutes(s.amBeginTime)) {
                punch.status = "2";
            } else if (s != null && "2".equals(type) && now() < minutes(s.pmEndTime)) {
                punch.status = "3";
            }
        }
        for (int i = 1; i <= 3; i++) {
            Request.Upload photo = r.files.get("photo" + i);
            if (photo != null) {
                punch.photos.add("uploads/punch/" + punch.id + "_" + i + ".jpg");
            }
        }
        punches.put(punch.id, punch);
        return r.reply("200", typeName(type) + "成功", null);
    }

    /** The punch of the check-in screen: with no type, the day's first is a check-in, later ones check-outs. */
    private String punch01(Request r) {
        Store.User user = user(r);
        String type = r.param("type");
        if (type.isEmpty() && user != null) {
            type = has(today(user.id), "1") ? "2" : "1";
        }
        return punch(r, type);
    }

    private String todayList(Request r) {
        Store.User user = user(r);
        if (user == null) {
            return r.fail("该用户不存在");
        }
        JSONArray list = new JSONArray();
        for (Punch punch : today(user.id)) {
            list.add(new JSONObject(true)
                    .fluentPut("title", typeName(punch.type) + " " + hhmm(punch.at))
                    .fluentPut("address", punch.address)
                    .fluentPut("drivers", punch.drivers)
                    .fluentPut("status", punch.status)
                    .fluentPut("place_error", punch.placeError));
        }
        return r.ok(new JSONObject(true).fluentPut("list", list));
    }

    /** A user's punches of one month (yyyy-MM), newest day first, each day in time order. */
    private String monthList(Request r) {
        Store.User user = user(r);
        if (user == null) {
            return r.fail("该用户不存在");
        }
        List<Punch> list = new ArrayList<>();
        for (Punch punch : punches(user.id)) {
            if (punch.at.toLocalDate().toString().startsWith(r.param("month"))) {
                list.add(punch);
            }
        }
        list.sort(Comparator.comparing((Punch p) -> p.at.toLocalDate()).reversed()
                .thenComparing(p -> p.at));
        JSONArray result = new JSONArray();
        for (Punch punch : list) {
            result.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(punch.id))
                    .fluentPut("day", punch.at.toLocalDate().toString())
                    .fluentPut("type", punch.type)
                    .fluentPut("typename", typeName(punch.type))
                    .fluentPut("time", hhmm(punch.at))
                    .fluentPut("punch_address", punch.address)
                    .fluentPut("drivers", punch.drivers)
                    .fluentPut("status", punch.status)
                    .fluentPut("place_error", punch.placeError));
        }
        return r.ok(result);
    }

    /**
     * Late and early counts of this month and the last. Absences and leaves come from the
     * attendance applications, which this part does not keep: they count 0.
     */
    private String counts(Request r) {
        Store.User user = user(r);
        if (user == null) {
            return r.fail("该用户不存在");
        }
        JSONArray result = new JSONArray();
        for (LocalDate month : new LocalDate[] {LocalDate.now(), LocalDate.now().minusMonths(1)}) {
            String label = month.toString().substring(0, 7);
            int late = 0;
            int early = 0;
            for (Punch punch : punches(user.id)) {
                if (punch.at.toLocalDate().toString().startsWith(label)) {
                    late += "2".equals(punch.status) ? 1 : 0;
                    early += "3".equals(punch.status) ? 1 : 0;
                }
            }
            result.add(new JSONObject(true)
                    .fluentPut("time", label)
                    .fluentPut("late", String.valueOf(late))
                    .fluentPut("leave", String.valueOf(early))
                    .fluentPut("absence", "0")
                    .fluentPut("vacate", "0"));
        }
        return r.ok(result);
    }

    private String detail(Request r) {
        Punch punch = punches.get(id(r.param("punch_id")));
        if (punch == null || punch.companyId != id(r.param("companyid"))) {
            return r.fail("没有该打卡记录");
        }
        return r.ok(new JSONObject(true)
                .fluentPut("punch_address", punch.address)
                .fluentPut("longitude", punch.longitude)
                .fluentPut("latitude", punch.latitude)
                .fluentPut("date", punch.at.toLocalDate().toString())
                .fluentPut("time", hhmm(punch.at))
                .fluentPut("place_error", punch.placeError)
                .fluentPut("status", punch.status)
                .fluentPut("message", punch.message)
                .fluentPut("punch_img", String.join("#", punch.photos)));
    }

    /** The company's departments by name, each with its people and their last punch today. */
    private String departments(Request r) {
        Store.User user = user(r);
        if (user == null || user.companyId == 0) {
            return r.fail("该用户不存在");
        }
        JSONObject result = new JSONObject(true);
        for (Store.Department department : Store.departments.values()) {
            if (department.companyId != user.companyId) {
                continue;
            }
            JSONArray staff = new JSONArray();
            for (Store.User member : Store.users.values()) {
                if (member.departmentId != department.id) {
                    continue;
                }
                List<Punch> list = today(member.id);
                Punch last = list.isEmpty() ? null : list.get(list.size() - 1);
                staff.add(new JSONObject(true)
                        .fluentPut("user_id", String.valueOf(member.id))
                        .fluentPut("name", member.name)
                        .fluentPut("head_pic", member.headPic)
                        .fluentPut("departname", department.name)
                        .fluentPut("employee_type", 0)
                        .fluentPut("punch_type", last == null ? "" : typeName(last.type))
                        .fluentPut("punch_time", last == null ? "" : hhmm(last.at)));
            }
            result.put(department.name, staff);
        }
        return r.ok(result);
    }

    private String sendReport(Request r) {
        Store.User user = user(r);
        if (user == null) {
            return r.fail("该用户不存在");
        }
        Report report = new Report();
        report.userId = user.id;
        report.companyId = id(r.param("company_id"));
        report.date = r.param("date");
        report.email = r.param("email");
        reports.add(report);
        return r.ok(null);
    }
}
