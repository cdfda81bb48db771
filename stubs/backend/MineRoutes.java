/*
 * Backend stand-in (tests only; not part of the app): the mine part (activity/mine/): the company's
 * certification (its papers with photos, company-info/certify-company; the applicant's ID card,
 * upload-card01; its state, certify-view), the approval flows an administrator sets up
 * (examination-node/*: the flow's name, its approvers one step each, the applications it serves,
 * the departments that use it and the people it notifies), the company's departments
 * (common/all-department-list), leaving a fast-experience trial (common/exit-test) and leaving a
 * company (user/logout-team).
 * The flows are ContractRoutes.Node, the ones the application screens choose from
 * (examination-node/choice-node-list); an approval step's id (node_id) is "<flow id>-<level>".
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

public class MineRoutes implements Routes {

    /** A company's certification, as its screens sent it. */
    public static final class Certification {
        public int companyId;
        /** Who applied. */
        public int userId;
        /** "1" in review, "2" certified, "3" refused ("0", not applied, is no record). */
        public String status = "1";
        /** The papers: team_type ("1" enterprise, "2" institution, "3" other), shot_name, legal_person ... */
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** The applicant's ID card: apply_name and card_id, once sent. */
        public final Map<String, String> card = new LinkedHashMap<>();
        /** The photos received, by the field they were sent in. */
        public final Map<String, String> photos = new LinkedHashMap<>();
    }

    /** The papers the certification screens send (each sends those of its kind of organisation). */
    private static final String[] PAPERS = {"team_type", "shot_name", "organization_code", "license_number",
            "legal_person", "cell_phone", "industry", "jigou_type", "zuzhi_type", "workforce", "address"};
    private static final String[] PHOTOS = {"business-licence", "organization_code_pic", "card_id_picf", "card_id_pico"};
    /** The applications a flow can serve: type and name, as the application screens send the type. */
    private static final String[][] BILL_TYPES = {{"1", "开票申请"}, {"2", "备用金申请"}, {"3", "财务报销"},
            {"4", "付款申请"}, {"5", "招聘申请"}, {"6", "转正申请"}, {"7", "岗位调整申请"}, {"8", "薪资调整申请"},
            {"9", "离职申请"}, {"10", "用章申请"}, {"11", "招待申请"}, {"12", "名片申请"}, {"13", "活动申请"},
            {"14", "证件借用"}, {"15", "合同"}, {"16", "用车申请"}, {"17", "请假申请"}, {"18", "外出申请"},
            {"19", "出差申请"}, {"20", "调休申请"}, {"21", "加班申请"}, {"22", "考勤异常申请"}, {"23", "综合申请"}};

    /** Certifications by company id. */
    public static final Map<Integer, Certification> certifications = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/company-info/certify-company", this::certify);
        router.on("/apis/company-info/upload-card01", this::idCard);
        router.on("/apis/company-info/certify-view", this::certifyView);
        router.on("/apis/examination-node/node-list", this::flows);
        router.on("/apis/examination-node/node-detail", this::detail);
        router.on("/apis/examination-node/add-node-name", this::addFlow);
        router.on("/apis/examination-node/modify-node-name", this::renameFlow);
        router.on("/apis/examination-node/delete-node-name", this::deleteFlow);
        router.on("/apis/examination-node/node-position-list", this::steps);
        router.on("/apis/examination-node/add-node-position", this::addStep);
        router.on("/apis/examination-node/modify-node-position", this::changeStep);
        router.on("/apis/examination-node/delete-node-position", this::deleteStep);
        router.on("/apis/examination-node/add-node-role", this::roles);
        router.on("/apis/examination-node/modify-node", this::roles);
        router.on("/apis/examination-node/bill-type-list", this::billTypes);
        router.on("/apis/common/all-department-list", this::departments);
        router.on("/apis/common/exit-test", this::exitTrial);
        router.on("/apis/user/logout-team", this::leaveCompany);
    }

    @Override
    public void reset() {
        certifications.clear();
    }

    /** A certification as the papers screen makes it for the applicant's company, in review. */
    public static Certification addCertification(Store.User applicant, String teamType) {
        synchronized (Backend.LOCK) {
            Certification c = new Certification();
            c.companyId = applicant.companyId;
            c.userId = applicant.id;
            c.fields.put("team_type", teamType);
            certifications.put(c.companyId, c);
            return c;
        }
    }

    /** Sets a certification's state as the platform's reviewers would: "2" certified, "3" refused. */
    public static void review(Store.Company company, String status) {
        synchronized (Backend.LOCK) {
            certifications.get(company.id).status = status;
        }
    }

    /** The user sent as user_id, when a member of the company sent as company_id; else null. */
    private static Store.User member(Request r) {
        Store.User user = r.member();
        return user != null && !user.pending && user.companyId != 0 ? user : null;
    }

    private static void photos(Certification c, Request r) {
        for (String field : PHOTOS) {
            if (r.files.containsKey(field)) {
                c.photos.put(field, "uploads/certify/" + c.companyId + "_" + field + ".jpg");
            }
        }
    }

    /** The papers of the company's certification; sent again after a refusal, they are reviewed again. */
    private String certify(Request r) {
        Store.User user = member(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        Certification c = addCertification(user, r.param("team_type"));
        for (String key : PAPERS) {
            c.fields.put(key, r.param(key));
        }
        photos(c, r);
        return r.ok(null);
    }

    /** The applicant's ID card, added to the papers the company has sent. */
    private String idCard(Request r) {
        Store.User user = member(r);
        Certification c = user == null ? null : certifications.get(user.companyId);
        if (c == null) {
            return r.fail("请先提交企业资料");
        }
        c.card.put("apply_name", r.param("apply_name"));
        c.card.put("card_id", r.param("card_id"));
        photos(c, r);
        return r.ok(null);
    }

    private String certifyView(Request r) {
        Certification c = certifications.get(id(r.param("company_id")));
        return r.ok(new JSONObject(true).fluentPut("verify_status", c == null ? "0" : c.status));
    }

    /** The flow node_name_id of the company sent, or null. */
    private static ContractRoutes.Node node(Request r) {
        ContractRoutes.Node node = ContractRoutes.nodes.get(id(r.param("node_name_id")));
        return node != null && node.companyId == id(r.param("company_id")) ? node : null;
    }

    /** All the company's flows, whatever they serve. */
    private String flows(Request r) {
        JSONArray result = new JSONArray();
        for (ContractRoutes.Node node : ContractRoutes.nodes.values()) {
            if (node.companyId == id(r.param("company_id"))) {
                result.add(new JSONObject(true)
                        .fluentPut("node_name_id", String.valueOf(node.id))
                        .fluentPut("node_name", node.name));
            }
        }
        return r.ok(result);
    }

    private static String ids(List<Integer> ids) {
        List<String> each = new ArrayList<>();
        for (int id : ids) {
            each.add(String.valueOf(id));
        }
        return String.join(",", each);
    }

    /** A flow: its name, steps, the people it notifies, its departments and its applications (names and ids). */
    private String detail(Request r) {
        ContractRoutes.Node node = node(r);
        if (node == null) {
            return r.fail("审批流程不存在");
        }
        List<String> approvers = new ArrayList<>();
        for (int userId : node.approvers) {
            approvers.add(name(userId));
        }
        List<String> notified = new ArrayList<>();
        for (int userId : node.notified) {
            notified.add(name(userId));
        }
        List<String> departments = new ArrayList<>();
        for (int departmentId : node.departments) {
            Store.Department department = Store.departments.get(departmentId);
            departments.add(department == null ? "" : department.name);
        }
        List<String> types = new ArrayList<>();
        for (String type : node.type.isEmpty() ? new String[0] : node.type.split(",")) {
            for (String[] billType : BILL_TYPES) {
                if (billType[0].equals(type)) {
                    types.add(billType[1]);
                }
            }
        }
        return r.ok(new JSONObject(true)
                .fluentPut("node_name", node.name)
                .fluentPut("buzhou", String.join("→", approvers))
                .fluentPut("tips", String.join(",", notified))
                .fluentPut("zhihui_id", ids(node.notified))
                .fluentPut("departs", String.join(",", departments))
                .fluentPut("departs_id", ids(node.departments))
                .fluentPut("bill_types", String.join(",", types))
                .fluentPut("bill_types_id", node.type));
    }

    /** A new flow with its name; it serves nothing until its roles are set. */
    private String addFlow(Request r) {
        Store.User user = member(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        if (r.param("node_name").isEmpty()) {
            return r.fail("请输入流程名称");
        }
        ContractRoutes.Node node = ContractRoutes.addNode(Store.companies.get(user.companyId), "", r.param("node_name"));
        return r.ok(new JSONObject(true).fluentPut("node_name_id", String.valueOf(node.id)));
    }

    private String renameFlow(Request r) {
        ContractRoutes.Node node = node(r);
        if (node == null) {
            return r.fail("审批流程不存在");
        }
        if (r.param("node_name").isEmpty()) {
            return r.fail("请输入流程名称");
        }
        node.name = r.param("node_name");
        return r.ok(null);
    }

    private String deleteFlow(Request r) {
        ContractRoutes.Node node = node(r);
        if (node == null) {
            return r.fail("审批流程不存在");
        }
        ContractRoutes.nodes.remove(node.id);
        return r.ok(null);
    }

    /** The flow of the approval step node_id ("<flow id>-<level>") of the company sent, or null. */
    private static ContractRoutes.Node stepFlow(Request r) {
        String[] parts = r.param("node_id").split("-");
        ContractRoutes.Node node = ContractRoutes.nodes.get(id(parts[0]));
        int level = parts.length == 2 ? id(parts[1]) : 0;
        return node != null && node.companyId == id(r.param("company_id")) && level >= 1
                && level <= node.approvers.size() ? node : null;
    }

    /** The index among its flow's approvers of the step node_id that stepFlow found. */
    private static int stepIndex(Request r) {
        return id(r.param("node_id").split("-")[1]) - 1;
    }

    /** The approver node_user_id, when a member of the company sent; else null. */
    private static Store.User approver(Request r) {
        Store.User user = Store.users.get(id(r.param("node_user_id")));
        return user != null && !user.pending && user.companyId == id(r.param("company_id")) ? user : null;
    }

    /** The flow's approval steps in order: each step's level, approver and the approver's position. */
    private String steps(Request r) {
        ContractRoutes.Node node = node(r);
        if (node == null) {
            return r.fail("审批流程不存在");
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < node.approvers.size(); i++) {
            Store.User user = Store.users.get(node.approvers.get(i));
            String position = AccountRoutes.positionOf(user);
            result.add(new JSONObject(true)
                    .fluentPut("node_id", node.id + "-" + (i + 1))
                    .fluentPut("level", String.valueOf(i + 1))
                    .fluentPut("position_name", position == null ? "" : position)
                    .fluentPut("user_id", String.valueOf(user.id))
                    .fluentPut("username", user.name)
                    .fluentPut("head_pic", user.headPic));
        }
        return r.ok(result);
    }

    /** The next approval step of the flow, with its approver. */
    private String addStep(Request r) {
        ContractRoutes.Node node = node(r);
        Store.User user = approver(r);
        if (node == null) {
            return r.fail("审批流程不存在");
        }
        if (user == null) {
            return r.fail("请选择审批人");
        }
        node.approvers.add(user.id);
        return r.ok(null);
    }

    /** Another approver for the step. */
    private String changeStep(Request r) {
        ContractRoutes.Node node = stepFlow(r);
        Store.User user = approver(r);
        if (node == null) {
            return r.fail("审批步骤不存在");
        }
        if (user == null) {
            return r.fail("请选择审批人");
        }
        node.approvers.set(stepIndex(r), user.id);
        return r.ok(null);
    }

    /** Removes the step; the ones after it move up a level. */
    private String deleteStep(Request r) {
        ContractRoutes.Node node = stepFlow(r);
        if (node == null) {
            return r.fail("审批步骤不存在");
        }
        node.approvers.remove(stepIndex(r));
        return r.ok(null);
    }

    /** The company's members among the comma-separated user ids. */
    private static List<Integer> members(String ids, int companyId) {
        List<Integer> found = new ArrayList<>();
        for (String each : ids.split(",")) {
            Store.User user = Store.users.get(id(each));
            if (user != null && user.companyId == companyId && !found.contains(user.id)) {
                found.add(user.id);
            }
        }
        return found;
    }

    /** The flow's roles: the departments that use it, the people it notifies and the applications it serves. */
    private String roles(Request r) {
        ContractRoutes.Node node = node(r);
        if (node == null) {
            return r.fail("审批流程不存在");
        }
        List<Integer> departments = new ArrayList<>();
        for (String each : r.param("departments").split(",")) {
            Store.Department department = Store.departments.get(id(each));
            if (department != null && department.companyId == node.companyId && !departments.contains(department.id)) {
                departments.add(department.id);
            }
        }
        List<String> types = new ArrayList<>();
        for (String type : r.param("types").split(",")) {
            for (String[] billType : BILL_TYPES) {
                if (billType[0].equals(type) && !types.contains(type)) {
                    types.add(type);
                }
            }
        }
        if (departments.isEmpty()) {
            return r.fail("请选择适用部门");
        }
        if (types.isEmpty()) {
            return r.fail("请选择适用类型");
        }
        node.departments.clear();
        node.departments.addAll(departments);
        node.notified.clear();
        node.notified.addAll(members(r.param("zhihui_id"), node.companyId));
        node.type = String.join(",", types);
        return r.ok(null);
    }

    private String billTypes(Request r) {
        JSONArray result = new JSONArray();
        for (String[] billType : BILL_TYPES) {
            result.add(new JSONObject(true).fluentPut("name", billType[1]).fluentPut("type", billType[0]));
        }
        return r.ok(result);
    }

    /** Every department of the company, at any level. */
    private String departments(Request r) {
        JSONArray result = new JSONArray();
        for (Store.Department department : Store.departments.values()) {
            if (department.companyId == id(r.param("company_id"))) {
                result.add(new JSONObject(true)
                        .fluentPut("id", String.valueOf(department.id))
                        .fluentPut("name", department.name));
            }
        }
        return r.ok(result);
    }

    /** Leaving a fast experience cancels the account, and the trial company with its last member. */
    private String exitTrial(Request r) {
        Store.User user = member(r);
        Store.Company company = user == null ? null : Store.companies.get(user.companyId);
        if (company == null || !"0".equals(company.status)) {
            return r.fail("您不在快速体验中");
        }
        Store.users.remove(user.id);
        if (Store.users.values().stream().noneMatch(u -> u.companyId == company.id)) {
            Store.companies.remove(company.id);
        }
        return r.ok(null);
    }

    /** The member leaves the company (and the position held in it). */
    private String leaveCompany(Request r) {
        Store.User user = member(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        user.companyId = 0;
        user.departmentId = 0;
        user.admin = false;
        AccountRoutes.jobs.remove(user.id);
        return r.ok(null);
    }
}
