/*
 * Backend stand-in (tests only; not part of the app): attendance applications
 * (activity/work/attendance/): leave (of the company's leave types, which a new company gets from
 * lists.txt), going out, business trips (to the provinces' cities, on-business/pro-list01 and
 * city-list, which the address screens call too; each reset loads those of lists.txt), paid leave
 * (taken out of the hours of agreed overtime), overtime and missed signs (their reasons are
 * CommonRoutes' dictionary 16): each one's list, detail, new, edit and delete, and the applicant's
 * direct leaders (common/leader: the company's administrators), who approve them.
 * Each application keeps the fields its screens send, as sent, and an ExamineRoutes record (its
 * approval status and approvers). The newer forms (activity/work/attendance_new/, the "01"/"02"
 * paths) make, edit and show the same applications through an approval flow they name
 * (node_name_id, ContractRoutes.Node), whose approvers approve them instead of the leaders.
 */
package backend;

import static backend.Request.id;
import static backend.Store.name;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttendanceRoutes implements Routes {

    /** A kind of leave a company offers. */
    public static final class LeaveType {
        public int id;
        public int companyId;
        public String name;
    }

    /** A province and its cities (code to name), as the city pickers list them. */
    public static final class Province {
        public String code;
        public String shortName;
        public String name;
        public final Map<String, String> cities = new LinkedHashMap<>();
    }

    /** One application: the fields its screens sent, as sent (the keys of its kind, below). */
    public static final class Application {
        public int id;
        /** The ExamineRoutes type (LEAVE, GO_OUT, BUSINESS_TRIP, PAID_LEAVE, OVERTIME, SIGN_ABORT). */
        public String type;
        public int companyId;
        public int userId;
        public final Map<String, String> fields = new LinkedHashMap<>();

        public ExamineRoutes.Record record() {
            return ExamineRoutes.of(type, id);
        }
    }

    /**
     * A kind of application: its approval type and name, where it is kept, the fields its screens
     * send and those only the newer forms send (besides the approval flow, node_name_id).
     */
    private static final class Kind {
        final String type;
        final String workName;
        final Map<Integer, Application> kept;
        final String[] newer;
        final String[] fields;

        Kind(String type, String workName, Map<Integer, Application> kept, String[] newer, String... fields) {
            this.type = type;
            this.workName = workName;
            this.kept = kept;
            this.newer = newer;
            this.fields = fields;
        }

        /** Every field kept of an application of this kind. */
        List<String> keys() {
            List<String> keys = new ArrayList<>(List.of(fields));
            keys.addAll(List.of(newer));
            keys.add(FLOW);
            return keys;
        }
    }

    /** The approval flow the newer forms name. */
    private static final String FLOW = "node_name_id";
    private static final String[] NONE = {};
    private static final String[] STATUS = {"待审批", "已同意", "不同意"};
    private static final Map<String, String> TICKETS = Map.of("1", "自己预订", "2", "公司预订");
    /** The periods of a missed sign, as the sign-period dialog (do_select_sign_ytpe) offers them. */
    private static final Map<String, String> PERIODS = Map.of("1", "上班", "2", "下班", "3", "全天");

    public static final Map<Integer, Application> leaves = new LinkedHashMap<>();
    public static final Map<Integer, Application> goOuts = new LinkedHashMap<>();
    public static final Map<Integer, Application> trips = new LinkedHashMap<>();
    public static final Map<Integer, Application> paidLeaves = new LinkedHashMap<>();
    public static final Map<Integer, Application> overtimes = new LinkedHashMap<>();
    public static final Map<Integer, Application> missedSigns = new LinkedHashMap<>();
    public static final Map<Integer, LeaveType> leaveTypes = new LinkedHashMap<>();
    public static final Map<String, Province> provinces = new LinkedHashMap<>();

    private static final Map<String, Kind> KINDS = new LinkedHashMap<>();

    static {
        // The newer leave and paid leave forms send the time taken and its unit (type: "1" hours, "2" days).
        kind(new Kind(ExamineRoutes.LEAVE, "请假申请", leaves, new String[] {"time", "type"},
                "leave_config_id", "begin_date", "end_date", "hours", "reason"));
        kind(new Kind(ExamineRoutes.GO_OUT, "外出申请", goOuts, NONE, "out_date", "begin_date", "end_date", "reason"));
        kind(new Kind(ExamineRoutes.BUSINESS_TRIP, "出差申请", trips, NONE, "city_code", "begin_date", "end_date",
                "begin_ticket", "end_ticket", "reason"));
        kind(new Kind(ExamineRoutes.PAID_LEAVE, "调休申请", paidLeaves, new String[] {"type"},
                "begin_date", "end_date", "time", "reason"));
        kind(new Kind(ExamineRoutes.OVERTIME, "加班申请", overtimes, NONE, "overtime_type", "begin_time", "end_time",
                "overtime_hour", "reason"));
        kind(new Kind(ExamineRoutes.SIGN_ABORT, "考勤异常", missedSigns, NONE,
                "error_date", "error_type", "error_cause", "reason"));
    }

    private static void kind(Kind kind) {
        KINDS.put(kind.type, kind);
    }

    @Override
    public void register(Router router) {
        Kind leave = KINDS.get(ExamineRoutes.LEAVE);
        router.on("/apis/user-leave/leave-type", this::leaveTypeList);
        router.on("/apis/user-leave/leave-list", r -> list(r, leave));
        router.on("/apis/user-leave/leave-detail", r -> detail(r, leave, "leaveid"));
        router.on("/apis/user-leave/leave-create", r -> create(r, leave));
        router.on("/apis/user-leave/leave-modify", r -> update(r, leave, "leave_id"));
        router.on("/apis/user-leave/leave-delete", r -> delete(r, leave, "leave_id"));
        router.on("/apis/user-leave/leave-create01", r -> create(r, leave));
        router.on("/apis/user-leave/leave-create02", r -> create(r, leave));
        router.on("/apis/user-leave/leave-modify01", r -> update(r, leave, "leave_id"));
        router.on("/apis/user-leave/leave-modify02", r -> update(r, leave, "leave_id"));
        router.on("/apis/user-leave/leave-detail02", r -> detail02(r, leave));
        Kind goOut = KINDS.get(ExamineRoutes.GO_OUT);
        router.on("/apis/work-out/list", r -> list(r, goOut));
        router.on("/apis/work-out/view", r -> detail(r, goOut, "id"));
        router.on("/apis/work-out/create", r -> create(r, goOut));
        router.on("/apis/work-out/update", r -> update(r, goOut, "id"));
        router.on("/apis/work-out/delete", r -> delete(r, goOut, "id"));
        router.on("/apis/work-out/create01", r -> create(r, goOut));
        router.on("/apis/work-out/update01", r -> update(r, goOut, "id"));
        router.on("/apis/work-out/view02", r -> detail02(r, goOut));
        Kind trip = KINDS.get(ExamineRoutes.BUSINESS_TRIP);
        router.on("/apis/on-business/pro-list01", this::provinceList);
        router.on("/apis/on-business/city-list", this::cityList);
        router.on("/apis/on-business/bus-list", r -> list(r, trip));
        router.on("/apis/on-business/view-on-bus", r -> detail(r, trip, "id"));
        router.on("/apis/on-business/on-business-apply", r -> create(r, trip));
        router.on("/apis/on-business/update-on-bus", r -> update(r, trip, "id"));
        router.on("/apis/on-business/delete-on-bus", r -> delete(r, trip, "id"));
        router.on("/apis/on-business/on-business-apply01", r -> create(r, trip));
        router.on("/apis/on-business/update-on-bus01", r -> update(r, trip, "id"));
        router.on("/apis/on-business/view-on-bus02", r -> detail02(r, trip));
        Kind paid = KINDS.get(ExamineRoutes.PAID_LEAVE);
        router.on("/apis/days-off/reset", r -> r.ok(plain(hoursLeft(user(r), 0))));
        router.on("/apis/days-off/reset-list", r -> list(r, paid));
        router.on("/apis/days-off/detail-reset", r -> detail(r, paid, "id"));
        router.on("/apis/days-off/add-days-off", r -> create(r, paid));
        router.on("/apis/days-off/edit-reset", r -> update(r, paid, "id"));
        router.on("/apis/days-off/delete-reset", r -> delete(r, paid, "id"));
        router.on("/apis/days-off/add-days-off02", r -> create(r, paid));
        router.on("/apis/days-off/edit-reset02", r -> update(r, paid, "id"));
        router.on("/apis/days-off/detail-reset02", r -> detail02(r, paid));
        Kind overtime = KINDS.get(ExamineRoutes.OVERTIME);
        router.on("/apis/overtime/overtime-list", r -> list(r, overtime));
        router.on("/apis/overtime/examine-detail", r -> detail(r, overtime, "examineid"));
        router.on("/apis/overtime/overtime-create", r -> create(r, overtime));
        router.on("/apis/overtime/overtime-edit", r -> update(r, overtime, "overtimeid"));
        router.on("/apis/overtime/overtime-delete", r -> delete(r, overtime, "overtimeid"));
        router.on("/apis/overtime/overtime-create01", r -> create(r, overtime));
        router.on("/apis/overtime/overtime-edit01", r -> update(r, overtime, "overtimeid"));
        router.on("/apis/overtime/examine-detail02", r -> detail02(r, overtime));
        Kind sign = KINDS.get(ExamineRoutes.SIGN_ABORT);
        router.on("/apis/attendance-error/index", r -> list(r, sign));
        router.on("/apis/attendance-error/view", r -> detail(r, sign, "id"));
        // The new and the edit screen both send error-create; the edit screen sends the id too.
        router.on("/apis/attendance-error/error-create", r -> r.param("id").isEmpty() ? create(r, sign) : update(r, sign, "id"));
        router.on("/apis/attendance-error/attendance-error-delete", r -> delete(r, sign, "id"));
        router.on("/apis/attendance-error/error-create01", r -> r.param("id").isEmpty() ? create(r, sign) : update(r, sign, "id"));
        router.on("/apis/attendance-error/view02", r -> detail02(r, sign));
        router.on("/apis/common/leader", this::leaderList);
    }

    @Override
    public void reset() {
        for (Kind kind : KINDS.values()) {
            kind.kept.clear();
        }
        leaveTypes.clear();
        provinces.clear();
    }

    public static LeaveType addLeaveType(Store.Company company, String name) {
        synchronized (Backend.LOCK) {
            LeaveType type = new LeaveType();
            type.id = Store.nextId();
            type.companyId = company.id;
            type.name = name;
            leaveTypes.put(type.id, type);
            return type;
        }
    }

    public static Province addProvince(String code, String shortName, String name) {
        synchronized (Backend.LOCK) {
            Province province = new Province();
            province.code = code;
            province.shortName = shortName;
            province.name = name;
            provinces.put(code, province);
            return province;
        }
    }

    public static void addCity(Province province, String code, String name) {
        synchronized (Backend.LOCK) {
            province.cities.put(code, name);
        }
    }

    /**
     * An application of this type that user makes, as its new screen sends it (fields: the keys of
     * its kind), waiting for the approval of the approval flow it names (node_name_id, as the
     * newer forms send it) or else of the user's leaders.
     */
    public static Application apply(Store.User user, String type, Map<String, String> fields) {
        synchronized (Backend.LOCK) {
            Kind kind = KINDS.get(type);
            Application a = new Application();
            a.id = Store.nextId();
            a.type = type;
            a.companyId = user.companyId;
            a.userId = user.id;
            for (String key : kind.fields) {
                a.fields.put(key, fields.getOrDefault(key, ""));
            }
            for (String key : kind.keys()) {
                if (fields.containsKey(key)) {
                    a.fields.put(key, fields.get(key));
                }
            }
            kind.kept.put(a.id, a);
            ContractRoutes.Node flow = flow(user.companyId, a.fields.getOrDefault(FLOW, ""));
            List<Integer> approvers = new ArrayList<>();
            for (Store.User leader : leaders(user)) {
                approvers.add(leader.id);
            }
            ExamineRoutes.add(user, type, kind.workName, a.id, flow == null ? approvers : flow.approvers);
            return a;
        }
    }

    /** The company's approval flow with this id, or null. */
    private static ContractRoutes.Node flow(int companyId, String id) {
        ContractRoutes.Node node = ContractRoutes.nodes.get(id(id));
        return node != null && node.companyId == companyId ? node : null;
    }

    /** The direct leaders of user: the company's administrators (but the user). */
    static List<Store.User> leaders(Store.User user) {
        List<Store.User> found = new ArrayList<>();
        for (Store.User other : Store.users.values()) {
            if (other.admin && other.companyId == user.companyId && other.id != user.id && !other.pending) {
                found.add(other);
            }
        }
        return found;
    }

    /** The first of these parameters that was sent (the screens name the user and company either way). */
    private static String param(Request r, String... names) {
        for (String name : names) {
            if (!r.param(name).isEmpty()) {
                return r.param(name);
            }
        }
        return "";
    }

    private static Store.User user(Request r) {
        Store.User user = Store.users.get(id(param(r, "userid", "user_id")));
        return user != null && user.companyId == company(r) ? user : null;
    }

    private static int company(Request r) {
        return id(param(r, "companyid", "company_id"));
    }

    /** "0" waiting, "1" agreed, "2" refused. */
    private static String state(Application a) {
        ExamineRoutes.Record record = a.record();
        return record == null ? "0" : record.status;
    }

    private static String status(Application a) {
        return STATUS[id(state(a))];
    }

    private static String appliedAt(Application a) {
        ExamineRoutes.Record record = a.record();
        return record == null ? "" : record.appliedAt;
    }

    private static BigDecimal number(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    /**
     * The hours of paid leave user may still take: those of the user's agreed overtime, less those
     * of the user's paid leaves not refused (but the paid leave except).
     */
    private static BigDecimal hoursLeft(Store.User user, int except) {
        BigDecimal hours = BigDecimal.ZERO;
        for (Application a : overtimes.values()) {
            if (user != null && a.userId == user.id && "1".equals(state(a))) {
                hours = hours.add(number(a.fields.get("overtime_hour")));
            }
        }
        for (Application a : paidLeaves.values()) {
            if (user != null && a.userId == user.id && a.id != except && !"2".equals(state(a))) {
                hours = hours.subtract(number(a.fields.get("time")));
            }
        }
        return hours;
    }

    /** Why the application with these fields can't be made or kept, or null. */
    private static String refusal(Kind kind, Application a, int companyId) {
        if (kind.type.equals(ExamineRoutes.LEAVE)) {
            LeaveType type = leaveTypes.get(id(a.fields.get("leave_config_id")));
            if (type == null || type.companyId != companyId) {
                return "请选择请假类别";
            }
            if (a.fields.get("reason").trim().isEmpty()) {
                return "请填写请假原因";
            }
        }
        if (kind.type.equals(ExamineRoutes.PAID_LEAVE)
                && number(a.fields.get("time")).compareTo(hoursLeft(Store.users.get(a.userId), a.id)) > 0) {
            return "可调休时间不足";
        }
        return null;
    }

    private static Application find(Request r, Kind kind, String idParam) {
        Application a = kind.kept.get(id(r.param(idParam)));
        return a != null && a.companyId == company(r) ? a : null;
    }

    private String create(Request r, Kind kind) {
        Store.User user = user(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        if (r.has(FLOW) && flow(user.companyId, r.param(FLOW)) == null) {
            return r.fail("请选择审批流");
        }
        Application sent = new Application();
        sent.userId = user.id;
        for (String key : kind.fields) {
            sent.fields.put(key, r.param(key));
        }
        String refusal = refusal(kind, sent, user.companyId);
        if (refusal != null) {
            return r.fail(refusal);
        }
        return r.ok(String.valueOf(apply(user, kind.type, r.params).id));
    }

    /**
     * Keeps the fields sent. An application edited with an approval flow named (the newer forms
     * edit refused ones) goes to the flow's approvers again.
     */
    private String update(Request r, Kind kind, String idParam) {
        Application a = find(r, kind, idParam);
        if (a == null) {
            return r.fail("申请不存在");
        }
        ContractRoutes.Node flow = flow(a.companyId, r.param(FLOW));
        if (r.has(FLOW) && flow == null) {
            return r.fail("请选择审批流");
        }
        Application sent = new Application();
        sent.id = a.id;
        sent.userId = a.userId;
        sent.fields.putAll(a.fields);
        for (String key : kind.keys()) {
            if (r.has(key)) {
                sent.fields.put(key, r.param(key));
            }
        }
        String refusal = refusal(kind, sent, a.companyId);
        if (refusal != null) {
            return r.fail(refusal);
        }
        a.fields.putAll(sent.fields);
        if (flow != null && a.record() != null) {
            ExamineRoutes.restart(a.record(), flow.approvers);
        }
        return r.ok(String.valueOf(a.id));
    }

    private String delete(Request r, Kind kind, String idParam) {
        Application a = find(r, kind, idParam);
        if (a == null) {
            return r.fail("申请不存在");
        }
        kind.kept.remove(a.id);
        ExamineRoutes.remove(kind.type, a.id);
        return r.ok(null);
    }

    /**
     * The user's own applications of this kind, newest first; type or status: "1" waiting, "2"
     * agreed, "3" refused, else all (the overtime list: "0" waiting, "1" agreed, "2" refused, "3" all).
     */
    private String list(Request r, Kind kind) {
        Store.User user = user(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        int filter = id(param(r, "type", "status")) - (kind.type.equals(ExamineRoutes.OVERTIME) ? 0 : 1);
        List<Application> found = new ArrayList<>();
        for (Application a : kind.kept.values()) {
            if (a.userId == user.id && (filter < 0 || filter > 2 || String.valueOf(filter).equals(state(a)))) {
                found.add(0, a);
            }
        }
        JSONArray rows = new JSONArray();
        for (Application a : r.page(found)) {
            rows.add(row(a));
        }
        return r.ok(rows);
    }

    /** A list row, under the keys each list screen reads. */
    private static JSONObject row(Application a) {
        Map<String, String> f = a.fields;
        JSONObject row = new JSONObject(true);
        switch (a.type) {
            case ExamineRoutes.LEAVE:
                return row.fluentPut("leave_id", String.valueOf(a.id)).fluentPut("typename", leaveType(a))
                        .fluentPut("apply_user_id", String.valueOf(a.userId)).fluentPut("apply_time", appliedAt(a))
                        .fluentPut("begin_date", f.get("begin_date")).fluentPut("end_date", f.get("end_date"))
                        .fluentPut("status", status(a));
            case ExamineRoutes.BUSINESS_TRIP:
                return row.fluentPut("on_bus_id", String.valueOf(a.id)).fluentPut("typename", city(f.get("city_code")))
                        .fluentPut("user_id", String.valueOf(a.userId)).fluentPut("apply_time", appliedAt(a))
                        .fluentPut("begin_date", f.get("begin_date")).fluentPut("end_date", f.get("end_date"))
                        .fluentPut("status", status(a));
            case ExamineRoutes.OVERTIME:
                return row.fluentPut("id", String.valueOf(a.id)).fluentPut("reason", f.get("reason"))
                        .fluentPut("begin_date", f.get("begin_time")).fluentPut("end_date", f.get("end_time"))
                        .fluentPut("wfstatus", status(a)).fluentPut("apply_time", appliedAt(a))
                        .fluentPut("apply_user_id", String.valueOf(a.userId));
            case ExamineRoutes.PAID_LEAVE:
                return row.fluentPut("id", String.valueOf(a.id)).fluentPut("apply_time", appliedAt(a))
                        .fluentPut("begin_date", f.get("begin_date")).fluentPut("end_date", f.get("end_date"))
                        .fluentPut("status", status(a));
            case ExamineRoutes.GO_OUT:
                Store.User user = Store.users.get(a.userId);
                return row.fluentPut("id", String.valueOf(a.id)).fluentPut("user_id", String.valueOf(a.userId))
                        .fluentPut("department_id", String.valueOf(user == null ? 0 : user.departmentId))
                        .fluentPut("out_date", f.get("out_date")).fluentPut("reason", f.get("reason"))
                        .fluentPut("begin_date", f.get("begin_date")).fluentPut("end_date", f.get("end_date"))
                        .fluentPut("apply_time", appliedAt(a)).fluentPut("status", status(a));
            default:
                return row.fluentPut("id", String.valueOf(a.id)).fluentPut("apply_user_id", String.valueOf(a.userId))
                        .fluentPut("apply_date", appliedAt(a)).fluentPut("error_date", f.get("error_date"))
                        .fluentPut("reason", f.get("reason")).fluentPut("str_error_cause", errorCause(f.get("error_cause")))
                        .fluentPut("str_status", status(a))
                        .fluentPut("str_error_type", PERIODS.getOrDefault(f.get("error_type"), ""));
        }
    }

    /** An application's detail, under the keys each detail screen reads, with its approvers' steps. */
    private String detail(Request r, Kind kind, String idParam) {
        Application a = find(r, kind, idParam);
        if (a == null) {
            return r.fail("申请不存在");
        }
        Map<String, String> f = a.fields;
        JSONObject detail = new JSONObject(true);
        detail.put("id", String.valueOf(a.id));
        detail.putAll(f);
        switch (a.type) {
            case ExamineRoutes.LEAVE:
                detail.fluentPut("typename", leaveType(a)).fluentPut("apply_time", appliedAt(a))
                        .fluentPut("status", status(a)).fluentPut("username", name(a.userId)).fluentPut("users", steps(a));
                break;
            case ExamineRoutes.BUSINESS_TRIP:
                detail.fluentPut("city", city(f.get("city_code"))).fluentPut("apply_time", appliedAt(a))
                        .fluentPut("begin_ticket", TICKETS.getOrDefault(f.get("begin_ticket"), ""))
                        .fluentPut("end_ticket", TICKETS.getOrDefault(f.get("end_ticket"), ""))
                        .fluentPut("status", status(a)).fluentPut("username", name(a.userId)).fluentPut("users", steps(a));
                break;
            case ExamineRoutes.OVERTIME:
                detail.fluentPut("begin_date", f.get("begin_time")).fluentPut("end_date", f.get("end_time"))
                        .fluentPut("apply_time", appliedAt(a)).fluentPut("status", status(a))
                        .fluentPut("username", name(a.userId)).fluentPut("users", steps(a));
                break;
            case ExamineRoutes.PAID_LEAVE:
                detail.fluentPut("apply_time", appliedAt(a)).fluentPut("status", status(a))
                        .fluentPut("apply_name", name(a.userId)).fluentPut("users", steps(a));
                break;
            case ExamineRoutes.GO_OUT:
                detail.fluentPut("created_at", appliedAt(a)).fluentPut("status", status(a))
                        .fluentPut("name", name(a.userId)).fluentPut("users", steps(a));
                break;
            default:
                detail.fluentPut("error_type", PERIODS.getOrDefault(f.get("error_type"), ""))
                        .fluentPut("str_error_cause", errorCause(f.get("error_cause")))
                        .fluentPut("apply_date", appliedAt(a)).fluentPut("str_status", status(a))
                        .fluentPut("apply_user_name", name(a.userId)).fluentPut("approval", steps(a));
        }
        return r.ok(detail);
    }

    /**
     * An application's detail as the newer detail screens read it (item_id): its fields, the
     * approval flow it names and the approval's progress (status "0", "1", "2"), with the names the
     * screens show.
     */
    private String detail02(Request r, Kind kind) {
        Application a = kind.kept.get(id(r.param("item_id")));
        if (a == null || a.companyId != company(r) || a.record() == null) {
            return r.fail("申请不存在");
        }
        Map<String, String> f = a.fields;
        ContractRoutes.Node flow = flow(a.companyId, f.getOrDefault(FLOW, ""));
        String unit = f.getOrDefault("type", "");
        JSONObject detail = new JSONObject(true);
        detail.put("id", String.valueOf(a.id));
        detail.putAll(f);
        for (String key : kind.newer) {
            // One made on the older forms lacks the newer forms' fields, which the screens read.
            detail.putIfAbsent(key, "");
        }
        detail.putAll(ExamineRoutes.progress(a.record(), id(param(r, "user_id", "userid"))));
        detail.fluentPut(FLOW, f.getOrDefault(FLOW, "")).fluentPut("node_name", flow == null ? "" : flow.name)
                .fluentPut("days", "2".equals(unit) ? f.get("time") : "");
        switch (a.type) {
            case ExamineRoutes.LEAVE:
                detail.fluentPut("typename", leaveType(a)).fluentPut("hours", "1".equals(unit) ? f.get("time") : "")
                        .fluentPut("img", "");
                break;
            case ExamineRoutes.BUSINESS_TRIP:
                detail.fluentPut("city", city(f.get("city_code")))
                        .fluentPut("begin_ticket", TICKETS.getOrDefault(f.get("begin_ticket"), ""))
                        .fluentPut("end_ticket", TICKETS.getOrDefault(f.get("end_ticket"), ""));
                break;
            case ExamineRoutes.OVERTIME:
                detail.fluentPut("begin_date", f.get("begin_time")).fluentPut("end_date", f.get("end_time"));
                break;
            case ExamineRoutes.SIGN_ABORT:
                detail.fluentPut("error_type", PERIODS.getOrDefault(f.get("error_type"), ""))
                        .fluentPut("error_type_id", f.get("error_type"))
                        .fluentPut("str_error_cause", errorCause(f.get("error_cause")));
                break;
            default:
                break;
        }
        return r.ok(detail);
    }

    /**
     * One step for each approver (ExamineRoutes.trace's but the applicant's): who, the
     * application's state, the opinion and its time.
     */
    private static JSONArray steps(Application a) {
        JSONArray steps = new JSONArray();
        ExamineRoutes.Record record = a.record();
        JSONArray trace = record == null ? new JSONArray() : ExamineRoutes.trace(record);
        for (int i = 1; i < trace.size(); i++) {
            JSONObject step = trace.getJSONObject(i);
            steps.add(new JSONObject(true).fluentPut("username", step.get("name")).fluentPut("status", status(a))
                    .fluentPut("message", step.get("message")).fluentPut("executor_time", step.get("time")));
        }
        return steps;
    }

    private static String leaveType(Application a) {
        LeaveType type = leaveTypes.get(id(a.fields.get("leave_config_id")));
        return type == null ? "" : type.name;
    }

    private static String city(String code) {
        for (Province province : provinces.values()) {
            if (province.cities.containsKey(code)) {
                return province.cities.get(code);
            }
        }
        return "";
    }

    private static String errorCause(String key) {
        return CommonRoutes.dictionaries.getOrDefault("16", Map.of()).getOrDefault(key, "");
    }

    private String leaveTypeList(Request r) {
        JSONArray result = new JSONArray();
        for (LeaveType type : leaveTypes.values()) {
            if (type.companyId == company(r)) {
                result.add(new JSONObject(true).fluentPut("leave_config_id", String.valueOf(type.id))
                        .fluentPut("name", type.name));
            }
        }
        return r.ok(result);
    }

    private String provinceList(Request r) {
        JSONArray result = new JSONArray();
        for (Province province : provinces.values()) {
            result.add(new JSONObject(true).fluentPut("ADM_code", province.code)
                    .fluentPut("prefix_name", province.shortName).fluentPut("zone", province.name));
        }
        return r.ok(result);
    }

    /** The province's cities, code to name, after the province itself (which the pickers skip). */
    private String cityList(Request r) {
        Province province = provinces.get(r.param("id"));
        JSONObject result = new JSONObject(true);
        if (province != null) {
            result.put(province.code, province.name);
            result.putAll(province.cities);
        }
        return r.ok(result);
    }

    private String leaderList(Request r) {
        Store.User user = user(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        JSONArray result = new JSONArray();
        for (Store.User leader : leaders(user)) {
            result.add(new JSONObject(true).fluentPut("user_id", String.valueOf(leader.id)).fluentPut("name", leader.name));
        }
        return r.ok(result);
    }
}
