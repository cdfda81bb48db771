/*
 * Backend stand-in (tests only; not part of the app): the approval record that every kind of
 * application shares. An application part keeps the application's own fields in its routes class
 * and adds one record here when the application is made (and removes it when the application is
 * deleted); the approval lists and the approve, refuse and withdraw requests read and change these
 * records, so the applicant's screens show the result. The examine/* requests that every kind
 * shares are registered here: the applicant's own applications (my-apply-list), those waiting for
 * or decided by an approver (all-examine-list), those the flow lets a user look at (my-look-list),
 * an approver's decision with an opinion (examine-result), withdrawing an application (with-draw)
 * and an approver's ignore list (ignore-apply, ignore-list, delete-ignore-apply, ignore-delete-all).
 * The approval centre's requests are registered here too: the count of applications waiting for
 * the approver in each group (examine-count), the approver's records of a group (examine-record),
 * the attendance applications to decide and those decided (user-leave/attendance-examine-list,
 * my-staff-examine-list), an approver opening one (view-examine, which takes its unread mark away)
 * and the decision as the older screens send it (examine-result01, user-leave/attendance-examine-deal).
 * A contract's decision also sets the contract's examineStatus in ContractRoutes.
 * Approvers decide one after another, in order; one refusal refuses the application. An approver's
 * place in a record is its work_user_id, "<record id>-<approver's user id>"; work_id is the
 * record's id. The lists give a car application (record type CarRoutes.WORK) the type 22 the
 * screens open it on. A part registers its applications by type in applications, so that a
 * withdrawn application leaves the part's lists too.
 */
package backend;

import static backend.Request.id;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ExamineRoutes implements Routes {

    /** The types the approval lists send and read to open an application's screens (Fragment_Approval01). */
    public static final String LEAVE = "1", GO_OUT = "2", BUSINESS_TRIP = "3", PAID_LEAVE = "4", OVERTIME = "5",
            SIGN_ABORT = "6", REIMBURSEMENT = "7", BILLING = "8", PAYMENT = "9", ADVANCE = "10", ADJUSTMENT = "11",
            DEPARTURE = "12", RECRUITMENT = "13", POSITIVE = "14", SALARY = "15", ACTIVITY = "16",
            BUSINESS_CARD = "17", SEAL = "18", ENTERTAINMENT = "19", CERTIFICATE = "20", CONTRACT = "21",
            SYNTHESIS = "23";
    /** The type the lists (Fragment_Audited) open a car application on; its record's type is CarRoutes.WORK. */
    static final String CAR = "22";

    /** One approver's decision. */
    public static final class Opinion {
        public int userId;
        public boolean agreed;
        public String message;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String time;
    }

    /** One application's approval. */
    public static final class Record {
        public int id;
        /** One of the types above, or the work name's own kind where the screens send none (a car). */
        public String type;
        /** The name the lists show ("请假申请", "车辆申请" ...). */
        public String workName;
        /** The application's id in its part's routes class (the screens' item_id). */
        public int itemId;
        public int companyId;
        /** Who applied. */
        public int userId;
        /** "0" waiting, "1" agreed, "2" refused. */
        public String status = "0";
        /** The approvers the applicant chose, in order. */
        public final List<Integer> approvers = new ArrayList<>();
        /** "yyyy-MM-dd HH:mm:ss". */
        public String appliedAt;
        /** Who may look at it without deciding (the people its flow notifies). */
        public final List<Integer> lookers = new ArrayList<>();
        /** The approvers' decisions so far, in their order. */
        public final List<Opinion> opinions = new ArrayList<>();
        /** Approvers who ignored it: it leaves their waiting list for their ignore list. */
        public final List<Integer> ignoredBy = new ArrayList<>();
        /** Approvers who deleted it from their ignore list: it shows in none of their lists. */
        public final List<Integer> deletedBy = new ArrayList<>();
        /** Approvers who opened it (view-examine): their lists mark it read. */
        public final List<Integer> viewedBy = new ArrayList<>();

        /** The approver whose decision it waits for, or 0. */
        public int current() {
            return "0".equals(status) && opinions.size() < approvers.size() ? approvers.get(opinions.size()) : 0;
        }

        /** This approver's decision, or null. */
        public Opinion opinionOf(int userId) {
            for (Opinion opinion : opinions) {
                if (opinion.userId == userId) {
                    return opinion;
                }
            }
            return null;
        }
    }

    /**
     * The types of each group the approval centre counts and lists (examine-count, examine-record):
     * "1" money, "2" personnel, "3" administrative, "4" contracts, "5" attendance.
     */
    private static final Map<String, List<String>> GROUPS = new LinkedHashMap<>();

    static {
        GROUPS.put("1", List.of(REIMBURSEMENT, BILLING, PAYMENT, ADVANCE));
        GROUPS.put("2", List.of(ADJUSTMENT, DEPARTURE, RECRUITMENT, POSITIVE, SALARY));
        GROUPS.put("3", List.of(ACTIVITY, BUSINESS_CARD, SEAL, ENTERTAINMENT, CERTIFICATE));
        GROUPS.put("4", List.of(CONTRACT));
        GROUPS.put("5", List.of(LEAVE, GO_OUT, BUSINESS_TRIP, PAID_LEAVE, OVERTIME, SIGN_ABORT));
    }

    private static final String[] STATUS = {"待审批", "已同意", "不同意"};

    public static final Map<Integer, Record> records = new LinkedHashMap<>();
    /** Each type's applications by id, as the part keeping them registers them: a withdrawn one goes. */
    static final Map<String, Map<Integer, ?>> applications = new HashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/examine/my-apply-list", this::myApplies);
        router.on("/apis/examine/all-examine-list", this::toExamine);
        router.on("/apis/examine/my-look-list", this::toLook);
        router.on("/apis/examine/examine-result", this::examineResult);
        router.on("/apis/examine/with-draw", this::withdraw);
        router.on("/apis/examine/ignore-apply", this::ignore);
        router.on("/apis/examine/ignore-list", this::ignoreList);
        router.on("/apis/examine/delete-ignore-apply", this::deleteIgnored);
        router.on("/apis/examine/ignore-delete-all", this::deleteAllIgnored);
        router.on("/apis/examine/examine-count", this::count);
        router.on("/apis/examine/examine-record", this::examineRecord);
        router.on("/apis/examine/examine-result01", this::examineResult);
        router.on("/apis/user-leave/attendance-examine-list", this::attendanceList);
        router.on("/apis/user-leave/my-staff-examine-list", this::checkedList);
        router.on("/apis/user-leave/view-examine", this::view);
        router.on("/apis/user-leave/attendance-examine-deal", this::attendanceDeal);
    }

    /** Adds the record of an application that user has just made. */
    public static Record add(Store.User user, String type, String workName, int itemId, List<Integer> approvers) {
        synchronized (Backend.LOCK) {
            Record record = new Record();
            record.id = Store.nextId();
            record.type = type;
            record.workName = workName;
            record.itemId = itemId;
            record.companyId = user.companyId;
            record.userId = user.id;
            record.approvers.addAll(approvers);
            record.appliedAt = now();
            records.put(record.id, record);
            return record;
        }
    }

    /** The record of the application of this type with this id, or null. */
    public static Record of(String type, int itemId) {
        for (Record record : records.values()) {
            if (record.type.equals(type) && record.itemId == itemId) {
                return record;
            }
        }
        return null;
    }

    /**
     * What the newer detail screens (attendance_new) show of an application's approval beside its
     * own fields: who applied (user_id, name, head_pic, depart_name, created_at), its number
     * (bill_id: the application's id), its status, whether viewerId approves it while it waits
     * (is_shenpi_ren: it is their turn), the refusal's reason (error) and its steps (users: trace).
     */
    public static JSONObject progress(Record record, int viewerId) {
        Store.User applicant = Store.users.get(record.userId);
        Store.Department department = applicant == null ? null : Store.departments.get(applicant.departmentId);
        return new JSONObject(true).fluentPut("user_id", String.valueOf(record.userId))
                .fluentPut("name", applicant == null ? "" : applicant.name)
                .fluentPut("head_pic", applicant == null ? "" : applicant.headPic)
                .fluentPut("depart_name", department == null ? "" : department.name)
                .fluentPut("created_at", record.appliedAt).fluentPut("bill_id", String.valueOf(record.itemId))
                .fluentPut("status", record.status).fluentPut("is_shenpi_ren", record.current() == viewerId ? "1" : "0")
                .fluentPut("is_new", "1").fluentPut("error", refusal(record)).fluentPut("users", trace(record));
    }

    /** Removes the record of a deleted application. */
    public static void remove(String type, int itemId) {
        synchronized (Backend.LOCK) {
            records.values().removeIf(record -> record.type.equals(type) && record.itemId == itemId);
        }
    }

    /** An application sent again (edited): it waits for these approvers from the start. */
    public static void restart(Record record, List<Integer> approvers) {
        synchronized (Backend.LOCK) {
            record.status = "0";
            record.approvers.clear();
            record.approvers.addAll(approvers);
            record.opinions.clear();
            record.ignoredBy.clear();
            record.deletedBy.clear();
        }
    }

    /**
     * The decision of approver userId, whose turn it is: a refusal refuses the application, the
     * last approver's agreement agrees it. Returns why it cannot be taken, or null.
     */
    public static String decide(Record record, int userId, boolean agreed, String message) {
        synchronized (Backend.LOCK) {
            if (record == null || record.current() != userId) {
                return "您不是当前审批人";
            }
            Opinion opinion = new Opinion();
            opinion.userId = userId;
            opinion.agreed = agreed;
            opinion.message = message;
            opinion.time = now();
            record.opinions.add(opinion);
            record.status = !agreed ? "2" : record.opinions.size() == record.approvers.size() ? "1" : "0";
            ContractRoutes.Contract contract = CONTRACT.equals(record.type)
                    ? ContractRoutes.contracts.get(record.itemId) : null;
            if (contract != null) {
                contract.examineStatus = record.status;
                contract.error = refusal(record);
            }
            return null;
        }
    }

    /** The approver's place in the record: the work_user_id the lists and the decision screens send. */
    public static String workUserId(Record record, int userId) {
        return record.id + "-" + userId;
    }

    /** The record of a work_user_id of this user (whose place it must be), or null. */
    public static Record byWorkUser(String workUserId, int userId) {
        String[] parts = workUserId.trim().split("-");
        Record record = parts.length == 2 ? records.get(id(parts[0])) : null;
        return record != null && id(parts[1]) == userId ? record : null;
    }

    /**
     * The steps of the approval as the detail screens show them (head_pic, title or name, time,
     * message, bill_img): the applicant, then each approver with the decision given or awaited.
     */
    public static JSONArray trace(Record record) {
        JSONArray steps = new JSONArray();
        steps.add(step(record.userId, record.appliedAt, "发起申请"));
        for (int userId : record.approvers) {
            Opinion opinion = record.opinionOf(userId);
            String said = opinion == null ? "" : !opinion.message.isEmpty() ? opinion.message
                    : opinion.agreed ? "同意" : "不同意";
            steps.add(step(userId, opinion == null ? "" : opinion.time,
                    opinion != null ? said : record.current() == userId ? "审批中" : "待审批"));
        }
        return steps;
    }

    /** The refusing approver's opinion, or "". */
    public static String refusal(Record record) {
        for (Opinion opinion : record.opinions) {
            if (!opinion.agreed) {
                return opinion.message;
            }
        }
        return "";
    }

    private static JSONObject step(int userId, String time, String message) {
        Store.User user = Store.users.get(userId);
        return new JSONObject(true)
                .fluentPut("head_pic", user == null ? "" : user.headPic)
                .fluentPut("title", user == null ? "" : user.name)
                .fluentPut("name", user == null ? "" : user.name)
                .fluentPut("time", time)
                .fluentPut("message", message)
                .fluentPut("bill_img", "");
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The type the lists open the record's screens on. */
    private static String listType(Record record) {
        return CarRoutes.WORK.equals(record.type) ? CAR : record.type;
    }

    /** The colour of the record's mark: "1" attendance, "2" money, "3" personnel, "4" administrative, "5" other. */
    private static String group(Record record) {
        int type = id(listType(record));
        return type <= 6 ? "1" : type <= 10 ? "2" : type <= 15 ? "3" : type <= 20 || type == 22 ? "4" : "5";
    }

    /** One row of the lists, seen by viewer (work_user_id: the viewer's place, else the approver awaited). */
    static JSONObject row(Record record, int viewer) {
        Store.User applicant = Store.users.get(record.userId);
        int place = record.approvers.contains(viewer) ? viewer : record.current();
        return new JSONObject(true)
                .fluentPut("type", listType(record))
                .fluentPut("color_type", group(record))
                .fluentPut("work_name", record.workName)
                .fluentPut("item_id", String.valueOf(record.itemId))
                .fluentPut("work_id", String.valueOf(record.id))
                .fluentPut("work_user_id", place == 0 ? "" : workUserId(record, place))
                .fluentPut("apply_user_id", String.valueOf(record.userId))
                .fluentPut("name", applicant == null ? "" : applicant.name)
                .fluentPut("head_pic", applicant == null ? "" : applicant.headPic)
                .fluentPut("status", record.status)
                .fluentPut("apply_time", record.appliedAt)
                .fluentPut("created_at", record.appliedAt)
                .fluentPut("custorm_id", "");
    }

    /** The company's records that match, newest first, a page of rows at a time. */
    private static List<Record> page(Request r, Predicate<Record> match) {
        // The attendance screens send companyid, the others company_id.
        int company = id(r.has("companyid") ? r.param("companyid") : r.param("company_id"));
        List<Record> found = new ArrayList<>();
        for (Record record : records.values()) {
            if (record.companyId == company && match.test(record)) {
                found.add(0, record);
            }
        }
        return r.page(found);
    }

    private static JSONArray rows(List<Record> found, int viewer) {
        JSONArray rows = new JSONArray();
        for (Record record : found) {
            rows.add(row(record, viewer));
        }
        return rows;
    }

    /** The user's own applications: type "0" waiting, "1" decided. */
    private String myApplies(Request r) {
        int user = id(r.param("user_id"));
        boolean decided = "1".equals(r.param("type"));
        return r.ok(rows(page(r, record -> record.userId == user && "0".equals(record.status) != decided), user));
    }

    /** Whether the record waits for the user's decision (and the user has not ignored it). */
    private static boolean waitsFor(Record record, int user) {
        return record.current() == user && !record.ignoredBy.contains(user) && !record.deletedBy.contains(user);
    }

    /** type "0": the applications waiting for the user's decision (not ignored); "1": those the user decided. */
    private String toExamine(Request r) {
        int user = id(r.param("user_id"));
        boolean decided = "1".equals(r.param("type"));
        return r.ok(rows(page(r, record -> decided ? record.opinionOf(user) != null : waitsFor(record, user)), user));
    }

    /** The applications whose flow lets the user look at them. */
    private String toLook(Request r) {
        int user = id(r.param("user_id"));
        return r.ok(rows(page(r, record -> record.lookers.contains(user)), user));
    }

    /**
     * is_cross "1" agrees, "0" refuses, with the opinion message, at the user's place work_user_id of
     * record work_id (examine-result; examine-result01 as the older screens send it, whose pictures
     * photo1..3 are not kept).
     */
    private String examineResult(Request r) {
        int user = id(r.param("user_id"));
        Record record = byWorkUser(r.param("work_user_id"), user);
        if (record == null || record.id != id(r.param("work_id")) || record.companyId != id(r.param("company_id"))) {
            return r.fail("审批不存在");
        }
        String refusal = decide(record, user, "1".equals(r.param("is_cross")), r.param("message"));
        return refusal == null ? r.reply("200", "审批成功", null) : r.fail(refusal);
    }

    /** The applicant takes back the application work_name item_id while it waits: it and its record go. */
    private String withdraw(Request r) {
        Record found = null;
        for (Record record : records.values()) {
            if (record.workName.equals(r.param("work_name")) && record.itemId == id(r.param("item_id"))
                    && record.companyId == id(r.param("company_id")) && record.userId == id(r.param("user_id"))) {
                found = record;
            }
        }
        if (found == null) {
            return r.fail("申请不存在");
        }
        if (!"0".equals(found.status)) {
            return r.fail("已审批的申请不能撤销");
        }
        Map<Integer, ?> kept = applications.get(found.type);
        if (kept != null) {
            kept.remove(found.itemId);
        }
        remove(found.type, found.itemId);
        return r.reply("200", "撤销成功", null);
    }

    /** The approver whose turn it is sets the application aside (work_user_id). */
    private String ignore(Request r) {
        int user = id(r.param("user_id"));
        Record record = byWorkUser(r.param("work_user_id"), user);
        if (record == null || record.current() != user || record.companyId != id(r.param("company_id"))) {
            return r.fail("审批不存在");
        }
        if (!record.ignoredBy.contains(user)) {
            record.ignoredBy.add(user);
        }
        return r.reply("200", "已忽略", null);
    }

    /** The applications the user ignored: {"list": rows with the mark's colour as type}. */
    private String ignoreList(Request r) {
        int user = id(r.param("user_id"));
        JSONArray list = new JSONArray();
        for (Record record : page(r, record -> record.ignoredBy.contains(user))) {
            Store.User applicant = Store.users.get(record.userId);
            list.add(new JSONObject(true)
                    .fluentPut("type", group(record))
                    .fluentPut("work_name", record.workName)
                    .fluentPut("work_user_id", workUserId(record, user))
                    .fluentPut("name", applicant == null ? "" : applicant.name)
                    .fluentPut("head_pic", applicant == null ? "" : applicant.headPic)
                    .fluentPut("created_at", record.appliedAt));
        }
        return r.ok(new JSONObject(true).fluentPut("list", list));
    }

    private static void deleteIgnored(Record record, int user) {
        record.ignoredBy.remove(Integer.valueOf(user));
        if (!record.deletedBy.contains(user)) {
            record.deletedBy.add(user);
        }
    }

    /** Deletes the ignored applications work_user_id (comma-separated) from the user's lists. */
    private String deleteIgnored(Request r) {
        int user = id(r.param("user_id"));
        List<Record> chosen = new ArrayList<>();
        for (String place : r.param("work_user_id").split(",")) {
            Record record = byWorkUser(place, user);
            if (record == null || !record.ignoredBy.contains(user)) {
                return r.fail("请选择要删除的审批");
            }
            chosen.add(record);
        }
        for (Record record : chosen) {
            deleteIgnored(record, user);
        }
        return r.reply("200", "删除成功", null);
    }

    private String deleteAllIgnored(Request r) {
        int user = id(r.param("user_id"));
        for (Record record : records.values()) {
            if (record.companyId == id(r.param("company_id")) && record.ignoredBy.contains(user)) {
                deleteIgnored(record, user);
            }
        }
        return r.reply("200", "删除成功", null);
    }

    /** How the record stands for the approver: the approver's own decision ("1", "2"), else its status. */
    private static String seen(Record record, int user) {
        Opinion opinion = record.opinionOf(user);
        return opinion == null ? record.status : opinion.agreed ? "1" : "2";
    }

    /** Whether the approver has opened or decided it. */
    private static boolean viewed(Record record, int user) {
        return record.viewedBy.contains(user) || record.opinionOf(user) != null;
    }

    /**
     * The group's records waiting for the approver's decision or decided by the approver, by how
     * they stand for the approver (filter "1" waiting, "2" agreed, "3" refused, else all).
     */
    private static List<Record> ofApprover(Request r, String group, String filter, int user) {
        List<String> types = GROUPS.getOrDefault(group, List.of());
        int wanted = id(filter) - 1;
        return page(r, record -> types.contains(record.type)
                && (waitsFor(record, user) || record.opinionOf(user) != null)
                && (wanted < 0 || wanted > 2 || String.valueOf(wanted).equals(seen(record, user))));
    }

    /** The number of applications of each group that wait for the user: [{type, count}]. */
    private String count(Request r) {
        int user = id(r.param("user_id"));
        JSONArray counts = new JSONArray();
        for (Map.Entry<String, List<String>> group : GROUPS.entrySet()) {
            int count = 0;
            for (Record record : records.values()) {
                if (record.companyId == id(r.param("company_id")) && group.getValue().contains(record.type)
                        && waitsFor(record, user)) {
                    count++;
                }
            }
            counts.add(new JSONObject(true).fluentPut("type", group.getKey()).fluentPut("count", String.valueOf(count)));
        }
        return r.ok(counts);
    }

    /** The approver's records of the group type, by status (as ofApprover's filter); view_status "0" unread. */
    private String examineRecord(Request r) {
        int user = id(r.param("user_id"));
        JSONArray rows = new JSONArray();
        for (Record record : ofApprover(r, r.param("type"), r.param("status"), user)) {
            rows.add(row(record, user).fluentPut("status", seen(record, user))
                    .fluentPut("view_status", viewed(record, user) ? "1" : "0"));
        }
        return r.ok(rows);
    }

    /** A row of the attendance lists, seen by the approver user (view_status "1" unread). */
    private static JSONObject attendanceRow(Record record, int user) {
        Store.User applicant = Store.users.get(record.userId);
        return new JSONObject(true)
                .fluentPut("type", record.type)
                .fluentPut("workflow_name", record.workName)
                .fluentPut("item_id", String.valueOf(record.itemId))
                .fluentPut("workflow_id", String.valueOf(record.id))
                .fluentPut("work_node_userid", workUserId(record, user))
                .fluentPut("applicant_user_id", String.valueOf(record.userId))
                .fluentPut("username", applicant == null ? "" : applicant.name)
                .fluentPut("head_pic", applicant == null ? "" : applicant.headPic)
                .fluentPut("check_status", STATUS[id(seen(record, user))])
                .fluentPut("view_status", viewed(record, user) ? "0" : "1")
                .fluentPut("apply_time", record.appliedAt);
    }

    /** The attendance applications of the approver userid, by type (as ofApprover's filter). */
    private String attendanceList(Request r) {
        int user = id(r.param("userid"));
        JSONArray rows = new JSONArray();
        for (Record record : ofApprover(r, "5", r.param("type"), user)) {
            rows.add(attendanceRow(record, user));
        }
        return r.ok(rows);
    }

    /** The attendance applications the user decided (check_status: the user's decision). */
    private String checkedList(Request r) {
        int user = id(r.param("user_id"));
        JSONArray rows = new JSONArray();
        for (Record record : page(r, record -> GROUPS.get("5").contains(record.type) && record.opinionOf(user) != null)) {
            rows.add(attendanceRow(record, user));
        }
        return r.ok(rows);
    }

    /** The approver opens the application at the place workflow_node_userid: it is read. */
    private String view(Request r) {
        String[] place = r.param("workflow_node_userid").split("-");
        Record record = place.length == 2 ? records.get(id(place[0])) : null;
        int user = place.length == 2 ? id(place[1]) : 0;
        if (record == null || !record.approvers.contains(user) || record.companyId != id(r.param("companyid"))) {
            return r.fail("审批不存在");
        }
        if (!record.viewedBy.contains(user)) {
            record.viewedBy.add(user);
        }
        return r.ok(null);
    }

    /**
     * The decision on the attendance application type item_id of applicant_user_id as the detail
     * screens send it for an application of the older flows: is_cross "1" agrees, with the opinion message.
     */
    private String attendanceDeal(Request r) {
        Record record = of(r.param("type"), id(r.param("item_id")));
        if (record == null || record.companyId != id(r.param("companyid"))
                || record.userId != id(r.param("applicant_user_id"))) {
            return r.fail("审批不存在");
        }
        String refusal = decide(record, id(r.param("userid")), "1".equals(r.param("is_cross")), r.param("message"));
        return refusal == null ? r.reply("200", "审批成功", null) : r.fail(refusal);
    }

    @Override
    public void reset() {
        records.clear();
    }
}
