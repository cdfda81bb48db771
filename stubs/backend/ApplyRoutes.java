/*
 * Backend stand-in (tests only; not part of the app): the administrative and money applications
 * (activity/work/admini_apply/, activity/work/money_apply/): activity, seal, business card,
 * certificate and entertainment applications, invoices, cash advances, reimbursements and
 * payments: each kind's list, add, detail, edit and delete. Each application keeps the fields its
 * screens send and has its approval record in ExamineRoutes, with the approvers of the approval
 * flow the screen chose (node_name_id) or else those of the company's flows for its group
 * (examine-users type "3" administrative, "1" money; ContractRoutes.Node); an edited application
 * waits for them again. The personnel office's screens show the activity and certificate
 * applications through active-detail02 and paper-detail02. Departments come from Store, positions
 * from AccountRoutes. The newer screens (activity/work/attendance_new/) make, edit and show the same
 * applications through the approval flow they name (the "01"/"02" paths), and remove a
 * reimbursement's receipts one by one (delete-cash-img).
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

public class ApplyRoutes implements Routes {

    /** One application: who made it and the fields its screens sent. */
    public static final class Apply {
        public int id;
        public int companyId;
        public int userId;
        /** "yyyy-MM-dd HH:mm:ss", as its approval record has it. */
        public String createdAt;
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
        /** The id parameter the detail, edit and delete requests send. */
        final String idParam;
        /** The id field of the list rows. */
        final String listId;
        /** The list's filter parameter: "0" all, "1" waiting, "2" agreed, "3" refused. */
        final String filter;
        /** The examine-users type of the flows whose approvers it goes to. */
        final String flows;
        final String[] fields;
        public final Map<Integer, Apply> applies = new LinkedHashMap<>();

        Kind(String path, String type, String workName, String idParam, String listId, String filter, String flows,
             String... fields) {
            this.path = path;
            this.type = type;
            this.workName = workName;
            this.idParam = idParam;
            this.listId = listId;
            this.filter = filter;
            this.flows = flows;
            this.fields = fields;
        }
    }

    private static final String ADMIN = "3", MONEY = "1";

    public static final Kind ACTIVITY = new Kind("active", ExamineRoutes.ACTIVITY, "活动申请", "active_id", "id", "type",
            ADMIN, "theme", "budget", "begin_time", "end_time", "target", "plan");
    public static final Kind SEAL = new Kind("chapter", ExamineRoutes.SEAL, "用章申请", "chapter_id", "id", "type",
            ADMIN, "chapter_type", "user_time", "return_time", "reason");
    public static final Kind CARD = new Kind("card", ExamineRoutes.BUSINESS_CARD, "名片申请", "card_id", "card_id", "type",
            ADMIN, "user_name", "depart_id", "position_id", "email", "mobile", "tel", "qq", "weixin", "remark");
    public static final Kind CERTIFICATE = new Kind("paper", ExamineRoutes.CERTIFICATE, "证件申请", "paper_id", "id",
            "type", ADMIN, "paper_type", "user_time", "return_time", "remark");
    public static final Kind ENTERTAINMENT = new Kind("entertain", ExamineRoutes.ENTERTAINMENT, "招待申请",
            "entertain_id", "entertain_id", "type", ADMIN,
            "company_name", "guest_name", "guest_job", "guest_phone", "expect_money", "remark");
    public static final Kind BILL = new Kind("bill", ExamineRoutes.BILLING, "开票申请", "bill_id", "bill_id", "type",
            MONEY, "bill_header", "bill_money", "bill_type", "tax_number", "bank_account", "bank_address",
            "bank_number", "company_address", "company_mobile", "remark");
    public static final Kind ADVANCE = new Kind("cash-advance", ExamineRoutes.ADVANCE, "现金预支申请", "id", "id",
            "status", MONEY, "type", "need_money", "repay_date", "description");
    public static final Kind REIMBURSEMENT = new Kind("cash", ExamineRoutes.REIMBURSEMENT, "财务报销申请", "cash_id",
            "cash_id", "type", MONEY, "cash_money", "type", "message");
    public static final Kind PAYMENT = new Kind("pay-apply", ExamineRoutes.PAYMENT, "付款申请", "id", "id", "status",
            MONEY, "fund_type", "pay_amount", "pay_type", "receive_side", "opening_bank", "bank_account", "pay_date",
            "description");
    private static final Kind[] KINDS = {ACTIVITY, SEAL, CARD, CERTIFICATE, ENTERTAINMENT, BILL, ADVANCE, REIMBURSEMENT,
            PAYMENT};

    /** The names of the types the screens' pickers send (their keys). */
    static final Map<String, String> SEAL_TYPES = names("公章", "财务章", "法人章", "合同章", "税号章");
    static final Map<String, String> CERTIFICATE_TYPES = names("营业执照", "税务登记证", "组织机构代码证", "法人身份证");
    static final Map<String, String> BILL_TYPES = names("增值税专用发票", "增值税普通发票");
    static final Map<String, String> ADVANCE_TYPES = names("差旅费", "业务费", "", "其他");
    static final Map<String, String> REIMBURSEMENT_TYPES = names("物料消耗", "印刷费", "差旅费", "电话费", "交通费", "餐饮费",
            "邮费", "招待费", "礼品费", "培训费", "办公用品费", "部门活动费", "市场活动费", "医疗费", "其他");
    static final Map<String, String> FUND_TYPES = names("薪资及福利", "财务费用", "人事费用", "办公费用", "业务费用", "市场费用",
            "采购费用", "外包费用", "其他");
    static final Map<String, String> PAY_TYPES = names("银行", "现金", "支付宝", "微信", "不限");

    @Override
    public void register(Router router) {
        router.on("/apis/active/active-list", r -> list(ACTIVITY, r));
        router.on("/apis/active/add-active01", r -> add(ACTIVITY, r));
        router.on("/apis/active/active-detail", r -> detail(ACTIVITY, r));
        router.on("/apis/active/edit-active01", r -> edit(ACTIVITY, r));
        router.on("/apis/active/delete-active", r -> delete(ACTIVITY, r));
        router.on("/apis/chapter/chapter-list", r -> list(SEAL, r));
        router.on("/apis/chapter/add-chapter01", r -> add(SEAL, r));
        router.on("/apis/chapter/chapter-detail", r -> detail(SEAL, r));
        router.on("/apis/chapter/edit-chapter01", r -> edit(SEAL, r));
        router.on("/apis/chapter/delete-chapter", r -> delete(SEAL, r));
        router.on("/apis/chapter/chapter-detail02", r -> detail02(SEAL, r));
        router.on("/apis/card/card-list", r -> list(CARD, r));
        router.on("/apis/card/add-card01", r -> add(CARD, r));
        router.on("/apis/card/card-detail", r -> detail(CARD, r));
        router.on("/apis/card/edit-card01", r -> edit(CARD, r));
        router.on("/apis/card/delete-card", r -> delete(CARD, r));
        router.on("/apis/card/card-detail02", r -> detail02(CARD, r));
        router.on("/apis/paper/paper-list", r -> list(CERTIFICATE, r));
        router.on("/apis/paper/add-paper01", r -> add(CERTIFICATE, r));
        router.on("/apis/paper/paper-detail", r -> detail(CERTIFICATE, r));
        router.on("/apis/paper/edit-paper01", r -> edit(CERTIFICATE, r));
        router.on("/apis/paper/delete-paper", r -> delete(CERTIFICATE, r));
        router.on("/apis/entertain/entertain-list", r -> list(ENTERTAINMENT, r));
        router.on("/apis/entertain/add-entertain01", r -> add(ENTERTAINMENT, r));
        router.on("/apis/entertain/entertain-detail", r -> detail(ENTERTAINMENT, r));
        router.on("/apis/entertain/edit-entertain01", r -> edit(ENTERTAINMENT, r));
        router.on("/apis/entertain/delete-entertain", r -> delete(ENTERTAINMENT, r));
        router.on("/apis/entertain/entertain-detail02", r -> detail02(ENTERTAINMENT, r));
        router.on("/apis/bill/bill-list", r -> list(BILL, r));
        router.on("/apis/bill/add-bill", r -> add(BILL, r));
        router.on("/apis/bill/bill-detail", r -> detail(BILL, r));
        router.on("/apis/bill/edit-bill", r -> edit(BILL, r));
        router.on("/apis/bill/delete-bill", r -> delete(BILL, r));
        router.on("/apis/bill/add-bill01", r -> add(BILL, r));
        router.on("/apis/bill/bill-detail01", r -> detail02(BILL, r));
        router.on("/apis/bill/bill-detail02", r -> detail02(BILL, r));
        router.on("/apis/bill/edit-bill01", r -> edit(BILL, r));
        router.on("/apis/cash-advance/cash-advance-list", r -> list(ADVANCE, r));
        router.on("/apis/cash-advance/create-cash-advance", r -> add(ADVANCE, r));
        router.on("/apis/cash-advance/cash-advance-detail", r -> detail(ADVANCE, r));
        router.on("/apis/cash-advance/edit-cash-addvance", r -> edit(ADVANCE, r));
        router.on("/apis/cash-advance/delete-cash-advance", r -> delete(ADVANCE, r));
        router.on("/apis/cash-advance/create-cash-advance01", r -> add(ADVANCE, r));
        router.on("/apis/cash-advance/cash-advance-detail01", r -> detail02(ADVANCE, r));
        router.on("/apis/cash-advance/cash-advance-detail02", r -> detail02(ADVANCE, r));
        router.on("/apis/cash-advance/edit-cash-addvance01", r -> edit(ADVANCE, r));
        router.on("/apis/cash/cash-list", r -> list(REIMBURSEMENT, r));
        router.on("/apis/cash/add-cash", r -> add(REIMBURSEMENT, r));
        router.on("/apis/cash/cash-detail", r -> detail(REIMBURSEMENT, r));
        router.on("/apis/cash/edit-cash", r -> edit(REIMBURSEMENT, r));
        router.on("/apis/cash/delete-cash", r -> delete(REIMBURSEMENT, r));
        router.on("/apis/cash/add-cash01", r -> add(REIMBURSEMENT, r));
        router.on("/apis/cash/cash-detail01", r -> detail02(REIMBURSEMENT, r));
        router.on("/apis/cash/cash-detail02", r -> detail02(REIMBURSEMENT, r));
        router.on("/apis/cash/edit-cash01", r -> edit(REIMBURSEMENT, r));
        router.on("/apis/cash/delete-cash-img", this::deletePhoto);
        router.on("/apis/pay-apply/apply-list", r -> list(PAYMENT, r));
        router.on("/apis/pay-apply/add-apply", r -> add(PAYMENT, r));
        router.on("/apis/pay-apply/apply-detail", r -> detail(PAYMENT, r));
        router.on("/apis/pay-apply/edit-apply", r -> edit(PAYMENT, r));
        router.on("/apis/pay-apply/delete-apply", r -> delete(PAYMENT, r));
        router.on("/apis/active/active-detail02", r -> officeDetail(ACTIVITY, r));
        router.on("/apis/paper/paper-detail02", r -> officeDetail(CERTIFICATE, r));
        for (Kind kind : KINDS) {
            ExamineRoutes.applications.put(kind.type, kind.applies);
        }
        router.on("/apis/pay-apply/add-apply01", r -> add(PAYMENT, r));
        router.on("/apis/pay-apply/apply-detail01", r -> detail02(PAYMENT, r));
        router.on("/apis/pay-apply/apply-detail02", r -> detail02(PAYMENT, r));
        router.on("/apis/pay-apply/edit-apply01", r -> edit(PAYMENT, r));
    }

    @Override
    public void reset() {
        for (Kind kind : KINDS) {
            kind.applies.clear();
        }
    }

    /**
     * An application of this kind as its add screen makes it (fields: what the screen sends), with
     * its approval record.
     */
    public static Apply add(Kind kind, Store.User user, Map<String, String> fields) {
        synchronized (Backend.LOCK) {
            Apply apply = new Apply();
            apply.id = Store.nextId();
            apply.companyId = user.companyId;
            apply.userId = user.id;
            keep(kind, apply, fields);
            apply.createdAt = ExamineRoutes.add(user, kind.type, kind.workName, apply.id,
                    approvers(kind, user.companyId, apply.get("node_name_id"))).appliedAt;
            kind.applies.put(apply.id, apply);
            return apply;
        }
    }

    private static Map<String, String> names(String... names) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i++) {
            if (!names[i].isEmpty()) {
                map.put(String.valueOf(i + 1), names[i]);
            }
        }
        return map;
    }

    /** Keeps the kind's fields that were sent, and the approval flow chosen (node_name_id). */
    private static void keep(Kind kind, Apply apply, Map<String, String> sent) {
        for (String key : kind.fields) {
            if (sent.containsKey(key)) {
                apply.fields.put(key, sent.get(key));
            }
        }
        if (sent.containsKey("node_name_id")) {
            apply.fields.put("node_name_id", sent.get("node_name_id"));
        }
    }

    /** The approvers of the flow chosen, or else those of the company's flows of the kind's group. */
    private static List<Integer> approvers(Kind kind, int companyId, String nodeId) {
        List<Integer> ids = new ArrayList<>();
        for (ContractRoutes.Node node : ContractRoutes.nodes.values()) {
            boolean chosen = nodeId.isEmpty() ? node.serves(kind.flows) : node.id == id(nodeId);
            if (node.companyId == companyId && chosen) {
                for (int userId : node.approvers) {
                    if (!ids.contains(userId)) {
                        ids.add(userId);
                    }
                }
            }
        }
        return ids;
    }

    /** The status of the application's approval record: "0" waiting, "1" agreed, "2" refused. */
    private static String status(Kind kind, Apply apply) {
        ExamineRoutes.Record record = ExamineRoutes.of(kind.type, apply.id);
        return record == null ? "0" : record.status;
    }

    /** What is wrong with the fields sent for this kind, or null. */
    private static String refusal(Kind kind, Request r) {
        switch (kind.path) {
            case "chapter":
                return SEAL_TYPES.containsKey(r.param("chapter_type")) ? null : "请选择印章类型";
            case "paper":
                return CERTIFICATE_TYPES.containsKey(r.param("paper_type")) ? null : "请选择证件类型";
            case "card":
                Store.Department d = Store.departments.get(id(r.param("depart_id")));
                return d != null && d.companyId == id(r.param("company_id")) ? null : "请选择部门";
            case "bill":
                return BILL_TYPES.containsKey(r.param("bill_type")) ? null : "请选择发票类型";
            case "cash-advance":
                return ADVANCE_TYPES.containsKey(r.param("type")) ? null : "请选择现金用途";
            case "cash":
                return REIMBURSEMENT_TYPES.containsKey(r.param("type")) ? null : "请选择报销类型";
            case "pay-apply":
                return !FUND_TYPES.containsKey(r.param("fund_type")) ? "请选择款项类别"
                        : PAY_TYPES.containsKey(r.param("pay_type")) ? null : "请选择付款方式";
            default:
                return null;
        }
    }

    /** The application's fields, with the names the screens show for the keys kept. */
    private static JSONObject fields(Kind kind, Apply a) {
        JSONObject o = new JSONObject(true);
        o.put(kind.listId, String.valueOf(a.id));
        for (String key : kind.fields) {
            o.put(key, a.get(key));
        }
        o.put("status", status(kind, a));
        o.put("name", name(a.userId));
        o.put("created_at", a.createdAt);
        o.put("apply_time", a.createdAt);
        switch (kind.path) {
            case "chapter":
                o.put("chapter_type_name", SEAL_TYPES.getOrDefault(a.get("chapter_type"), ""));
                break;
            case "paper":
                o.put("paper_type_name", CERTIFICATE_TYPES.getOrDefault(a.get("paper_type"), ""));
                break;
            case "card":
                Store.Department d = Store.departments.get(id(a.get("depart_id")));
                AccountRoutes.Position p = AccountRoutes.positions.get(id(a.get("position_id")));
                o.put("depart_name", d == null ? "" : d.name);
                o.put("position_name", p == null ? "" : p.name);
                break;
            case "bill":
                o.put("bill_type_name", BILL_TYPES.getOrDefault(a.get("bill_type"), ""));
                o.put("type_name", o.get("bill_type_name"));
                // The approval part's detail (BillingApplyApprovalInfoActivity) reads the bank under this name.
                o.put("bank_account_name", a.get("bank_account"));
                break;
            case "cash-advance":
                o.put("type_name", ADVANCE_TYPES.getOrDefault(a.get("type"), ""));
                break;
            case "cash":
                o.put("type_name", REIMBURSEMENT_TYPES.getOrDefault(a.get("type"), ""));
                List<String> photos = new ArrayList<>();
                for (int i = 1; i <= 3; i++) {
                    if (!a.get("photo" + i).isEmpty()) {
                        photos.add(a.get("photo" + i));
                    }
                }
                o.put("cash_img", String.join("#", photos));
                break;
            case "pay-apply":
                o.put("fund_name", FUND_TYPES.getOrDefault(a.get("fund_type"), ""));
                o.put("pay_name", PAY_TYPES.getOrDefault(a.get("pay_type"), ""));
                // The approval part's detail (PayApplyApprovalInfoActivity) reads the opening bank under this name.
                o.put("bank_name", a.get("opening_bank"));
                break;
            default:
                break;
        }
        return o;
    }

    private static Apply apply(Kind kind, Request r) {
        Apply apply = kind.applies.get(id(r.param(kind.idParam)));
        return apply != null && apply.companyId == id(r.param("company_id")) ? apply : null;
    }

    /** The user's own applications of this kind, newest first, a page at a time. */
    private String list(Kind kind, Request r) {
        String filter = r.param(kind.filter);
        List<Apply> found = new ArrayList<>();
        for (Apply a : kind.applies.values()) {
            if (a.companyId == id(r.param("company_id")) && a.userId == id(r.param("user_id"))
                    && (filter.isEmpty() || "0".equals(filter)
                    || String.valueOf(id(filter) - 1).equals(status(kind, a)))) {
                found.add(0, a);
            }
        }
        JSONArray rows = new JSONArray();
        for (Apply a : r.page(found)) {
            JSONObject row = fields(kind, a);
            // The lists show the names where the details carry the keys.
            switch (kind.path) {
                case "card":
                    row.put("name", a.get("user_name"));
                    break;
                case "bill":
                    row.put("bill_type", row.get("bill_type_name"));
                    break;
                case "cash-advance":
                    row.put("type", row.get("type_name"));
                    break;
                case "pay-apply":
                    row.put("fund_type", row.get("fund_name"));
                    break;
                default:
                    break;
            }
            rows.add(row);
        }
        return r.ok(rows);
    }

    private String add(Kind kind, Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        if (approvers(kind, user.companyId, r.param("node_name_id")).isEmpty()) {
            return r.fail("请管理员设置财务审批权限");
        }
        String refusal = refusal(kind, r);
        if (refusal != null) {
            return r.fail(refusal);
        }
        Apply apply = add(kind, user, r.params);
        photos(kind, apply, r);
        return r.ok(String.valueOf(apply.id));
    }

    /**
     * A reimbursement's receipts (photo1..3; the edit screens send the new ones after those kept),
     * kept as the paths its detail gives (cash_img).
     */
    private static void photos(Kind kind, Apply apply, Request r) {
        for (int i = 1; kind == REIMBURSEMENT && i <= 3; i++) {
            if (r.files.containsKey("photo" + i)) {
                apply.fields.put("photo" + i, "uploads/cash/" + Store.nextId() + ".jpg");
            }
        }
    }

    /**
     * Removes the applicant's reimbursement receipt cash_img; those after it move up a place, as
     * the edit screens list them.
     */
    private String deletePhoto(Request r) {
        Apply a = apply(REIMBURSEMENT, r);
        for (int i = 1; a != null && a.userId == id(r.param("user_id")) && i <= 3; i++) {
            if (!a.get("photo" + i).isEmpty() && a.get("photo" + i).equals(r.param("cash_img"))) {
                for (; i < 3; i++) {
                    a.fields.put("photo" + i, a.get("photo" + (i + 1)));
                }
                a.fields.remove("photo3");
                return r.reply("200", "删除成功", null);
            }
        }
        return r.fail("图片不存在");
    }

    /** The application, with its approvers' steps (users: ExamineRoutes.trace's but the applicant's). */
    private String detail(Kind kind, Request r) {
        Apply a = apply(kind, r);
        if (a == null) {
            return r.fail("申请不存在");
        }
        JSONObject o = fields(kind, a);
        ExamineRoutes.Record record = ExamineRoutes.of(kind.type, a.id);
        JSONArray users = record == null ? new JSONArray() : ExamineRoutes.trace(record);
        o.put("users", users.isEmpty() ? users : users.subList(1, users.size()));
        return r.ok(o);
    }

    /**
     * The application item_id as the personnel office's screens show it (activity and certificate):
     * the steps of its approval, whether the user is the approver it waits for, and the refusal's
     * reason.
     */
    private String officeDetail(Kind kind, Request r) {
        Apply a = kind.applies.get(id(r.param("item_id")));
        ExamineRoutes.Record record = a == null ? null : ExamineRoutes.of(kind.type, a.id);
        if (record == null || a.companyId != id(r.param("company_id"))) {
            return r.fail("申请不存在");
        }
        Store.User applicant = Store.users.get(a.userId);
        ContractRoutes.Node node = ContractRoutes.nodes.get(id(a.get("node_name_id")));
        return r.ok(fields(kind, a)
                .fluentPut("user_id", String.valueOf(a.userId))
                .fluentPut("head_pic", applicant == null ? "" : applicant.headPic)
                .fluentPut("node_name_id", a.get("node_name_id"))
                .fluentPut("node_name", node == null ? "" : node.name)
                .fluentPut("bill_id", String.valueOf(a.id))
                .fluentPut("is_shenpi_ren", record.current() == id(r.param("user_id")) ? "1" : "0")
                .fluentPut("error", ExamineRoutes.refusal(record))
                .fluentPut("users", ExamineRoutes.trace(record)));
    }

    /**
     * The applicant's changes: the application waits for its flow's approvers again (the newer
     * screens name the flow; one named without approvers is refused).
     */
    private String edit(Kind kind, Request r) {
        Apply a = apply(kind, r);
        if (a == null || a.userId != id(r.param("user_id"))) {
            return r.fail("申请不存在");
        }
        List<Integer> approvers = approvers(kind, a.companyId, r.param("node_name_id"));
        if (r.has("node_name_id") && approvers.isEmpty()) {
            return r.fail("请管理员设置财务审批权限");
        }
        String refusal = refusal(kind, r);
        if (refusal != null) {
            return r.fail(refusal);
        }
        keep(kind, a, r.params);
        photos(kind, a, r);
        ExamineRoutes.restart(ExamineRoutes.of(kind.type, a.id), approvers(kind, a.companyId, a.get("node_name_id")));
        return r.ok(String.valueOf(a.id));
    }

    /**
     * The application (item_id) as the newer detail and edit screens read it: its fields, the
     * approval flow it names and the approval's progress.
     */
    private String detail02(Kind kind, Request r) {
        Apply a = kind.applies.get(id(r.param("item_id")));
        ExamineRoutes.Record record = a == null ? null : ExamineRoutes.of(kind.type, a.id);
        if (record == null || a.companyId != id(r.param("company_id"))) {
            return r.fail("申请不存在");
        }
        ContractRoutes.Node flow = ContractRoutes.nodes.get(id(a.get("node_name_id")));
        JSONObject o = ExamineRoutes.progress(record, id(r.param("user_id")));
        o.putAll(fields(kind, a));
        o.put("node_name_id", a.get("node_name_id"));
        o.put("node_name", flow == null ? "" : flow.name);
        if (kind == PAYMENT) {
            o.put("type_name", o.get("fund_name"));
        }
        o.put("img", o.getOrDefault("cash_img", ""));
        return r.ok(o);
    }

    private String delete(Kind kind, Request r) {
        Apply a = apply(kind, r);
        if (a == null || a.userId != id(r.param("user_id"))) {
            return r.fail("申请不存在");
        }
        kind.applies.remove(a.id);
        ExamineRoutes.remove(kind.type, a.id);
        return r.reply("200", "删除成功", null);
    }
}
