/*
 * Backend stand-in (tests only; not part of the app): the approval record that every kind of
 * application shares. An application part keeps the application's own fields in its routes class
 * and adds one record here when the application is made (and removes it when the application is
 * deleted); the approval lists and the approve, refuse and withdraw requests read and change these
 * records, so the applicant's screens show the result. The examine/* requests that every kind
 * shares are registered here.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExamineRoutes implements Routes {

    /** The types the approval lists send and read to open an application's screens (Fragment_Approval01). */
    public static final String LEAVE = "1", GO_OUT = "2", BUSINESS_TRIP = "3", PAID_LEAVE = "4", OVERTIME = "5",
            SIGN_ABORT = "6", REIMBURSEMENT = "7", BILLING = "8", PAYMENT = "9", ADVANCE = "10", ADJUSTMENT = "11",
            DEPARTURE = "12", RECRUITMENT = "13", POSITIVE = "14", SALARY = "15", ACTIVITY = "16",
            BUSINESS_CARD = "17", SEAL = "18", ENTERTAINMENT = "19", CERTIFICATE = "20", CONTRACT = "21";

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
    }

    /** The steps' words for a record's status. */
    private static final Map<String, String> DECISIONS = Map.of("0", "审批中", "1", "已同意", "2", "不同意");

    public static final Map<Integer, Record> records = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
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
            record.appliedAt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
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
     * (is_shenpi_ren), no warning (error) and its steps (users: the application, then each approver
     * with the decision).
     */
    public static JSONObject progress(Record record, int viewerId) {
        Store.User applicant = Store.users.get(record.userId);
        Store.Department department = applicant == null ? null : Store.departments.get(applicant.departmentId);
        JSONArray steps = new JSONArray();
        steps.add(step(applicant, "发起申请", record.appliedAt));
        for (int approver : record.approvers) {
            steps.add(step(Store.users.get(approver), DECISIONS.getOrDefault(record.status, ""), ""));
        }
        boolean approves = "0".equals(record.status) && record.approvers.contains(viewerId);
        return new JSONObject(true).fluentPut("user_id", String.valueOf(record.userId))
                .fluentPut("name", applicant == null ? "" : applicant.name)
                .fluentPut("head_pic", applicant == null ? "" : applicant.headPic)
                .fluentPut("depart_name", department == null ? "" : department.name)
                .fluentPut("created_at", record.appliedAt).fluentPut("bill_id", String.valueOf(record.itemId))
                .fluentPut("status", record.status).fluentPut("is_shenpi_ren", approves ? "1" : "0")
                .fluentPut("is_new", "1").fluentPut("error", "").fluentPut("users", steps);
    }

    private static JSONObject step(Store.User user, String message, String time) {
        return new JSONObject(true).fluentPut("head_pic", user == null ? "" : user.headPic)
                .fluentPut("title", user == null ? "" : user.name).fluentPut("time", time)
                .fluentPut("message", message).fluentPut("bill_img", "");
    }

    /** An application edited with an approval flow named goes to the flow's approvers, waiting again. */
    public static void resubmit(Record record, List<Integer> approvers) {
        synchronized (Backend.LOCK) {
            record.status = "0";
            record.approvers.clear();
            record.approvers.addAll(approvers);
        }
    }

    /** Removes the record of a deleted application. */
    public static void remove(String type, int itemId) {
        synchronized (Backend.LOCK) {
            records.values().removeIf(record -> record.type.equals(type) && record.itemId == itemId);
        }
    }

    @Override
    public void reset() {
        records.clear();
    }
}
