/*
 * Backend stand-in (tests only; not part of the app): the personnel applications
 * (activity/work/approval/personal/, activity/work/personnal_office/): regularisation
 * (full-member-apply), departure (leave-office-apply), recruitment (job-fair-apply), post and
 * authority adjustment (move-job-apply) and salary adjustment (salary-adjust-apply): each kind's
 * add, list, detail (apply-detail by id for the first screens, apply-detail02 by item_id for the
 * personnel office's), edit and delete. Each application keeps the fields its screens send and has
 * its approval record in ExamineRoutes, with the approvers of the flow chosen (node_name_id) or
 * else those of the company's personnel flows (examine-users type "2", which the first screens
 * show; ContractRoutes.Node). Also the department and position pickers (departments from Store,
 * positions from AccountRoutes), the user's own department and position (common/get-my-info), and
 * the detail, edit and delete of the synthesis application that ContractRoutes keeps.
 */
package backend;

import static backend.Request.id;
import static backend.Store.name;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PersonalRoutes implements Routes {

    /** One application: who made it, the flow chosen and the fields its screens sent. */
    public static final class Apply {
        public int id;
        public int companyId;
        public int userId;
        /** The approval flow chosen (node_name_id), 0 for the company's personnel flows. */
        public int nodeId;
        public final Map<String, String> fields = new LinkedHashMap<>();

        String get(String key) {
            return fields.getOrDefault(key, "");
        }
    }

    /** One kind of application: its paths' part, its approval type and the fields its screens send. */
    public static final class Kind {
        final String path;
        final String type;
        final String workName;
        final String[] fields;
        public final Map<Integer, Apply> applies = new LinkedHashMap<>();

        Kind(String path, String type, String workName, String... fields) {
            this.path = path;
            this.type = type;
            this.workName = workName;
            this.fields = fields;
        }
    }

    /** The examine-users type of the flows the first screens show ("2": personnel). */
    private static final String FLOWS = "2";

    public static final Kind POSITIVE = new Kind("full-member-apply", ExamineRoutes.POSITIVE, "转正申请",
            "application_form");
    public static final Kind DEPARTURE = new Kind("leave-office-apply", ExamineRoutes.DEPARTURE, "离职申请",
            "application_form");
    public static final Kind RECRUITMENT = new Kind("job-fair-apply", ExamineRoutes.RECRUITMENT, "招聘申请",
            "department", "position", "numbers", "salary", "description", "duty");
    public static final Kind ADJUSTMENT = new Kind("move-job-apply", ExamineRoutes.ADJUSTMENT, "岗位调动申请",
            "department", "position", "apply_department", "apply_position", "request_salary", "description");
    public static final Kind SALARY = new Kind("salary-adjust-apply", ExamineRoutes.SALARY, "薪资调整申请",
            "salary", "apply_salary", "range", "description");
    private static final Kind[] KINDS = {POSITIVE, DEPARTURE, RECRUITMENT, ADJUSTMENT, SALARY};

    @Override
    public void register(Router router) {
        router.on("/apis/full-member-apply/add-apply01", r -> add(POSITIVE, r));
        router.on("/apis/full-member-apply/apply-list", r -> list(POSITIVE, r));
        router.on("/apis/full-member-apply/apply-detail", r -> detail(POSITIVE, r, false));
        router.on("/apis/full-member-apply/apply-detail02", r -> detail(POSITIVE, r, true));
        router.on("/apis/full-member-apply/edit-apply01", r -> edit(POSITIVE, r));
        router.on("/apis/full-member-apply/delete-apply", r -> delete(POSITIVE, r));
        router.on("/apis/leave-office-apply/add-apply01", r -> add(DEPARTURE, r));
        router.on("/apis/leave-office-apply/apply-list", r -> list(DEPARTURE, r));
        router.on("/apis/leave-office-apply/apply-detail", r -> detail(DEPARTURE, r, false));
        router.on("/apis/leave-office-apply/apply-detail02", r -> detail(DEPARTURE, r, true));
        router.on("/apis/leave-office-apply/edit-apply01", r -> edit(DEPARTURE, r));
        router.on("/apis/leave-office-apply/delete-apply", r -> delete(DEPARTURE, r));
        router.on("/apis/job-fair-apply/add-apply01", r -> add(RECRUITMENT, r));
        router.on("/apis/job-fair-apply/apply-list", r -> list(RECRUITMENT, r));
        router.on("/apis/job-fair-apply/apply-detail", r -> detail(RECRUITMENT, r, false));
        router.on("/apis/job-fair-apply/apply-detail02", r -> detail(RECRUITMENT, r, true));
        router.on("/apis/job-fair-apply/edit-apply01", r -> edit(RECRUITMENT, r));
        router.on("/apis/job-fair-apply/delete-apply", r -> delete(RECRUITMENT, r));
        router.on("/apis/move-job-apply/add-apply01", r -> add(ADJUSTMENT, r));
        router.on("/apis/move-job-apply/apply-list", r -> list(ADJUSTMENT, r));
        router.on("/apis/move-job-apply/apply-detail", r -> detail(ADJUSTMENT, r, false));
        router.on("/apis/move-job-apply/apply-detail02", r -> detail(ADJUSTMENT, r, true));
        router.on("/apis/move-job-apply/edit-apply01", r -> edit(ADJUSTMENT, r));
        router.on("/apis/move-job-apply/delete-apply", r -> delete(ADJUSTMENT, r));
        router.on("/apis/salary-adjust-apply/add-apply01", r -> add(SALARY, r));
        router.on("/apis/salary-adjust-apply/apply-list", r -> list(SALARY, r));
        router.on("/apis/salary-adjust-apply/apply-detail", r -> detail(SALARY, r, false));
        router.on("/apis/salary-adjust-apply/apply-detail02", r -> detail(SALARY, r, true));
        router.on("/apis/salary-adjust-apply/edit-apply01", r -> edit(SALARY, r));
        router.on("/apis/salary-adjust-apply/delete-apply", r -> delete(SALARY, r));
        for (Kind kind : KINDS) {
            ExamineRoutes.applications.put(kind.type, kind.applies);
        }
        router.on("/apis/move-job-apply/department-list", this::departments);
        router.on("/apis/move-job-apply/position-list", this::positions);
        router.on("/apis/common/get-my-info", this::myInfo);
        router.on("/apis/other-apply/apply-detail", this::synthesisDetail);
        router.on("/apis/other-apply/edit-apply", this::editSynthesis);
        router.on("/apis/other-apply/delete-apply", this::deleteSynthesis);
        ExamineRoutes.applications.put(ExamineRoutes.SYNTHESIS, ContractRoutes.applies);
    }

    @Override
    public void reset() {
        for (Kind kind : KINDS) {
            kind.applies.clear();
        }
    }

    /** A position in the department (as the organisation screens make it), held by holders. */
    public static int addPosition(Store.Department department, String name, Store.User... holders) {
        synchronized (Backend.LOCK) {
            AccountRoutes.Position position = new AccountRoutes.Position();
            position.id = Store.nextId();
            position.departmentId = department.id;
            position.name = name;
            AccountRoutes.positions.put(position.id, position);
            for (Store.User holder : holders) {
                holder.departmentId = department.id;
                AccountRoutes.jobs.put(holder.id, position.id);
            }
            return position.id;
        }
    }

    private static String departmentName(int companyId, String departmentId) {
        Store.Department d = Store.departments.get(id(departmentId));
        return d == null || d.companyId != companyId ? "" : d.name;
    }

    private static String positionName(String positionId) {
        AccountRoutes.Position p = AccountRoutes.positions.get(id(positionId));
        return p == null ? "" : p.name;
    }

    /** The company's flows that serve this application: the one chosen, or else the personnel flows. */
    private static List<ContractRoutes.Node> flows(int companyId, int nodeId) {
        List<ContractRoutes.Node> found = new ArrayList<>();
        for (ContractRoutes.Node node : ContractRoutes.nodes.values()) {
            boolean chosen = nodeId == 0 ? node.serves(FLOWS) : node.id == nodeId;
            if (node.companyId == companyId && chosen) {
                found.add(node);
            }
        }
        return found;
    }

    /** The approvers (people = false) or the people notified (people = true) of the flows, once each. */
    private static List<Integer> of(List<ContractRoutes.Node> flows, boolean notified) {
        List<Integer> ids = new ArrayList<>();
        for (ContractRoutes.Node node : flows) {
            for (int userId : notified ? node.notified : node.approvers) {
                if (!ids.contains(userId)) {
                    ids.add(userId);
                }
            }
        }
        return ids;
    }

    /** The application's approval starts (again) with the approvers of its flows. */
    private static void examine(Apply apply, ExamineRoutes.Record record) {
        List<ContractRoutes.Node> flows = flows(apply.companyId, apply.nodeId);
        ExamineRoutes.restart(record, of(flows, false));
        record.lookers.clear();
        record.lookers.addAll(of(flows, true));
    }

    /** What is wrong with the fields sent for this kind and its flow (nodeId; 0: the personnel flows), or null. */
    private static String refusal(Kind kind, Request r, int companyId, int nodeId) {
        if (r.has("node_name_id") && (nodeId == 0 || flows(companyId, nodeId).isEmpty())) {
            return "请选择审批流程";
        }
        if (of(flows(companyId, nodeId), false).isEmpty()) {
            return "请管理员设置审批权限";
        }
        switch (kind.path) {
            case "job-fair-apply":
                return departmentName(companyId, r.param("department")).isEmpty() ? "请选择部门"
                        : r.param("position").isEmpty() ? "请输入岗位"
                        : id(r.param("numbers")) <= 0 ? "请填写人数"
                        : r.param("salary").isEmpty() ? "请填写工资标准"
                        : r.param("description").isEmpty() ? "请输入申请内容" : null;
            case "move-job-apply":
                AccountRoutes.Position p = AccountRoutes.positions.get(id(r.param("apply_position")));
                return departmentName(companyId, r.param("apply_department")).isEmpty() ? "请选择新部门"
                        : p == null || p.departmentId != id(r.param("apply_department")) ? "请选择新职位"
                        : r.param("request_salary").isEmpty() ? "请输入要求薪资"
                        : r.param("description").isEmpty() ? "请输入申请内容" : null;
            case "salary-adjust-apply":
                return r.param("salary").isEmpty() ? "请输入原薪资"
                        : r.param("apply_salary").isEmpty() ? "请输入要求薪资"
                        : r.param("description").isEmpty() ? "请输入申请内容" : null;
            default:
                return r.param("application_form").isEmpty() ? "请输入申请内容" : null;
        }
    }

    /** Keeps the kind's fields that were sent, and the flow chosen. */
    private static void keep(Kind kind, Apply apply, Request r) {
        for (String key : kind.fields) {
            if (r.has(key)) {
                apply.fields.put(key, r.param(key));
            }
        }
        if (r.has("node_name_id")) {
            apply.nodeId = id(r.param("node_name_id"));
        }
    }

    /** The application's fields, with the names the screens show for the ids kept. */
    private static JSONObject fields(Kind kind, Apply a, ExamineRoutes.Record record) {
        Store.User applicant = Store.users.get(a.userId);
        ContractRoutes.Node node = ContractRoutes.nodes.get(a.nodeId);
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(a.id));
        for (String key : kind.fields) {
            o.put(key, a.get(key));
        }
        o.fluentPut("user_id", String.valueOf(a.userId))
                .fluentPut("name", name(a.userId))
                .fluentPut("head_pic", applicant == null ? "" : applicant.headPic)
                .fluentPut("depart_name", applicant == null ? ""
                        : departmentName(a.companyId, String.valueOf(applicant.departmentId)))
                .fluentPut("status", record.status)
                .fluentPut("created_at", record.appliedAt)
                .fluentPut("apply_time", record.appliedAt)
                .fluentPut("node_name_id", a.nodeId == 0 ? "" : String.valueOf(a.nodeId))
                .fluentPut("node_name", node == null ? "" : node.name);
        if (kind == RECRUITMENT) {
            o.put("d_name", departmentName(a.companyId, a.get("department")));
            o.put("depart_name", o.get("d_name"));
        } else if (kind == ADJUSTMENT) {
            o.put("d_name", departmentName(a.companyId, a.get("department")));
            o.put("p_name", positionName(a.get("position")));
            o.put("a_dname", departmentName(a.companyId, a.get("apply_department")));
            o.put("a_pname", positionName(a.get("apply_position")));
        }
        return o;
    }

    private static Apply apply(Kind kind, Request r, String id) {
        Apply apply = kind.applies.get(id(id));
        return apply != null && apply.companyId == id(r.param("company_id")) ? apply : null;
    }

    private String add(Kind kind, Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        String refusal = refusal(kind, r, user.companyId, id(r.param("node_name_id")));
        if (refusal != null) {
            return r.fail(refusal);
        }
        synchronized (Backend.LOCK) {
            Apply apply = new Apply();
            apply.id = Store.nextId();
            apply.companyId = user.companyId;
            apply.userId = user.id;
            keep(kind, apply, r);
            examine(apply, ExamineRoutes.add(user, kind.type, kind.workName, apply.id, new ArrayList<>()));
            kind.applies.put(apply.id, apply);
            return r.ok(String.valueOf(apply.id));
        }
    }

    /** The user's own applications of this kind, newest first; status "0" all, "1" waiting, "2" agreed, "3" refused. */
    private String list(Kind kind, Request r) {
        String status = r.param("status");
        List<JSONObject> found = new ArrayList<>();
        for (Apply a : kind.applies.values()) {
            ExamineRoutes.Record record = ExamineRoutes.of(kind.type, a.id);
            if (record != null && a.companyId == id(r.param("company_id")) && a.userId == id(r.param("user_id"))
                    && (id(status) == 0 || String.valueOf(id(status) - 1).equals(record.status))) {
                found.add(0, fields(kind, a, record));
            }
        }
        JSONArray rows = new JSONArray();
        rows.addAll(r.page(found));
        return r.ok(rows);
    }

    /**
     * The application with its approval: the approvers with their decisions (users: name, time,
     * message for the first screens; the steps for the personnel office's), whether the user is
     * the approver it waits for, and the refusal's reason.
     */
    private String detail(Kind kind, Request r, boolean office) {
        Apply a = apply(kind, r, r.param(office ? "item_id" : "id"));
        ExamineRoutes.Record record = a == null ? null : ExamineRoutes.of(kind.type, a.id);
        if (record == null) {
            return r.fail("申请不存在");
        }
        JSONObject o = fields(kind, a, record);
        JSONArray users = office ? ExamineRoutes.trace(record) : new JSONArray();
        for (int userId : office ? new ArrayList<Integer>() : record.approvers) {
            ExamineRoutes.Opinion opinion = record.opinionOf(userId);
            users.add(new JSONObject(true)
                    .fluentPut("name", name(userId))
                    .fluentPut("time", opinion == null ? "" : opinion.time)
                    .fluentPut("message", opinion == null ? "" : opinion.message));
        }
        return r.ok(o.fluentPut("users", users)
                .fluentPut("bill_id", String.valueOf(a.id))
                .fluentPut("is_shenpi_ren", record.current() == id(r.param("user_id")) ? "1" : "0")
                .fluentPut("error", ExamineRoutes.refusal(record)));
    }

    /** The applicant's changes (not once agreed): the application waits for its flow's approvers again. */
    private String edit(Kind kind, Request r) {
        Apply a = apply(kind, r, r.param("id"));
        ExamineRoutes.Record record = a == null ? null : ExamineRoutes.of(kind.type, a.id);
        if (record == null || a.userId != id(r.param("user_id"))) {
            return r.fail("申请不存在");
        }
        if ("1".equals(record.status)) {
            return r.fail("申请已同意，不能修改");
        }
        String refusal = refusal(kind, r, a.companyId, r.has("node_name_id") ? id(r.param("node_name_id")) : a.nodeId);
        if (refusal != null) {
            return r.fail(refusal);
        }
        keep(kind, a, r);
        examine(a, record);
        return r.ok(String.valueOf(a.id));
    }

    private String delete(Kind kind, Request r) {
        Apply a = apply(kind, r, r.param("id"));
        if (a == null || a.userId != id(r.param("user_id"))) {
            return r.fail("申请不存在");
        }
        kind.applies.remove(a.id);
        ExamineRoutes.remove(kind.type, a.id);
        return r.reply("200", "删除成功", null);
    }

    /** The company's departments, as the department pickers list them. */
    private String departments(Request r) {
        JSONArray result = new JSONArray();
        for (Store.Department d : Store.departments.values()) {
            if (d.companyId == id(r.param("company_id"))) {
                result.add(new JSONObject(true)
                        .fluentPut("department_id", String.valueOf(d.id))
                        .fluentPut("depart_name", d.name));
            }
        }
        return r.ok(result);
    }

    /** The positions of the company's department department_id. */
    private String positions(Request r) {
        if (departmentName(id(r.param("company_id")), r.param("department_id")).isEmpty()) {
            return r.fail("请选择部门");
        }
        JSONArray result = new JSONArray();
        for (AccountRoutes.Position p : AccountRoutes.positions.values()) {
            if (p.departmentId == id(r.param("department_id"))) {
                result.add(new JSONObject(true)
                        .fluentPut("position_id", String.valueOf(p.id))
                        .fluentPut("position_name", p.name));
            }
        }
        return r.ok(result);
    }

    /** The user's department and position (ids and names; "" where none). */
    private String myInfo(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        String department = departmentName(user.companyId, String.valueOf(user.departmentId));
        Integer job = AccountRoutes.jobs.get(user.id);
        String position = job == null ? "" : positionName(String.valueOf(job));
        return r.ok(new JSONObject(true)
                .fluentPut("department", department.isEmpty() ? "" : String.valueOf(user.departmentId))
                .fluentPut("departmentame", department)
                .fluentPut("job", position.isEmpty() ? "" : String.valueOf(job))
                .fluentPut("jobname", position));
    }

    private static ContractRoutes.Apply synthesis(Request r, String id) {
        ContractRoutes.Apply apply = ContractRoutes.applies.get(id(id));
        return apply != null && apply.companyId == id(r.param("company_id")) ? apply : null;
    }

    /** A synthesis application (item_id) with its approval, and the people it is copied to (other_users, other_names). */
    private String synthesisDetail(Request r) {
        ContractRoutes.Apply a = synthesis(r, r.param("item_id"));
        ExamineRoutes.Record record = a == null ? null : ExamineRoutes.of(ExamineRoutes.SYNTHESIS, a.id);
        if (record == null) {
            return r.fail("申请不存在");
        }
        Store.User applicant = Store.users.get(a.userId);
        ContractRoutes.Node node = ContractRoutes.nodes.get(id(a.nodeId));
        List<String> names = new ArrayList<>();
        for (String userId : a.users.isEmpty() ? new String[0] : a.users.split(",")) {
            names.add(name(id(userId)));
        }
        return r.ok(new JSONObject(true)
                .fluentPut("id", String.valueOf(a.id))
                .fluentPut("user_id", String.valueOf(a.userId))
                .fluentPut("name", name(a.userId))
                .fluentPut("head_pic", applicant == null ? "" : applicant.headPic)
                .fluentPut("created_at", record.appliedAt)
                .fluentPut("title", a.title)
                .fluentPut("content", a.content)
                .fluentPut("other_users", a.users)
                .fluentPut("other_names", String.join(",", names))
                .fluentPut("node_name_id", a.nodeId)
                .fluentPut("node_name", node == null ? "" : node.name)
                .fluentPut("bill_id", String.valueOf(a.id))
                .fluentPut("status", record.status)
                .fluentPut("is_shenpi_ren", record.current() == id(r.param("user_id")) ? "1" : "0")
                .fluentPut("error", ExamineRoutes.refusal(record))
                .fluentPut("users", ExamineRoutes.trace(record)));
    }

    /** The applicant's changes to a synthesis application: it waits for its flow's approvers again. */
    private String editSynthesis(Request r) {
        ContractRoutes.Apply a = synthesis(r, r.param("item_id"));
        ExamineRoutes.Record record = a == null ? null : ExamineRoutes.of(ExamineRoutes.SYNTHESIS, a.id);
        ContractRoutes.Node node = ContractRoutes.nodes.get(id(r.param("node_name_id")));
        if (record == null || a.userId != id(r.param("user_id"))) {
            return r.fail("申请不存在");
        }
        if (node == null || node.companyId != a.companyId) {
            return r.fail("请选择审批流程");
        }
        if (r.param("title").isEmpty() || r.param("content").isEmpty()) {
            return r.fail("请输入申请名称和内容");
        }
        a.nodeId = r.param("node_name_id");
        a.title = r.param("title");
        a.content = r.param("content");
        a.users = r.param("users");
        ExamineRoutes.restart(record, node.approvers);
        return r.ok(String.valueOf(a.id));
    }

    private String deleteSynthesis(Request r) {
        ContractRoutes.Apply a = synthesis(r, r.param("id"));
        if (a == null || a.userId != id(r.param("user_id"))) {
            return r.fail("申请不存在");
        }
        ContractRoutes.applies.remove(a.id);
        ExamineRoutes.remove(ExamineRoutes.SYNTHESIS, a.id);
        return r.reply("200", "删除成功", null);
    }
}
