/*
 * Backend stand-in (tests only; not part of the app): contracts (activity/work/contract/): the
 * contract list, detail, add, edit and delete, a contract's photos and ordered products (of the
 * product part's products, BusiprodRoutes), a customer's contracts, and the contacts and people in
 * charge of the customer a contract is made for (the customer part's customers, CustomerRoutes).
 * Each contract has its approval record in ExamineRoutes (the approvers of its flow), whose
 * decisions set its examineStatus.
 * Until the parts are joined it also answers, from its own data, paths other parts own: whether the
 * user is an administrator (product part), the approval flows and approvers (approval parts) and
 * the synthesis application (personnel part).
 */
package backend;

import static backend.Request.id;
import static backend.Store.name;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContractRoutes implements Routes {

    /**
     * An approval flow (node) of a company, with its approvers in order (one approval step each),
     * the people it notifies and the departments that use it (none: every department).
     */
    public static final class Node {
        public int id;
        public int companyId;
        /** The types of application it serves, comma-separated ("" until the flow's roles are set). */
        public String type;
        public String name;
        public final List<Integer> approvers = new ArrayList<>();
        public final List<Integer> notified = new ArrayList<>();
        public final List<Integer> departments = new ArrayList<>();

        /** Whether the flow serves applications of this type (one of its comma-separated types). */
        boolean serves(String applicationType) {
            return List.of(type.split(",")).contains(applicationType);
        }
    }

    public static final class Contract {
        public int id;
        public int companyId;
        /** Who applied for it. */
        public int userId;
        /** "0" waiting for approval, "1" agreed, "2" refused. */
        public String examineStatus = "0";
        /** Why it was refused. */
        public String error = "";
        public String createdAt;
        /** What the screens sent (custorm_id, contract_code, price, dates, status, order ...). */
        public final Map<String, String> fields = new LinkedHashMap<>();
    }

    /** A synthesis (other) application. */
    public static final class Apply {
        public int id;
        public int companyId;
        public int userId;
        public String nodeId;
        public String title;
        public String content;
        public String users;
    }

    static final class OrderedProduct {
        int id;
        int companyId;
        int productId;
        int number;
    }

    /** The contract fields the add and edit screens send, kept as sent. */
    private static final String[] FIELDS = {"custorm_id", "bill_time", "due_time", "contract_code", "price",
            "start_date", "end_date", "description", "status", "contract_product_id", "custorm_name", "own_id",
            "node_name_id", "order_code", "phone", "consignee", "order_address", "express"};
    private static final String[] ORDER_FIELDS = {"order_code", "consignee", "phone", "express", "order_address"};

    public static final Map<Integer, Node> nodes = new LinkedHashMap<>();
    public static final Map<Integer, Contract> contracts = new LinkedHashMap<>();
    public static final Map<Integer, Apply> applies = new LinkedHashMap<>();
    static final Map<Integer, OrderedProduct> ordered = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/crm/contract/contract-list", this::list);
        router.on("/apis/crm/contract/contract-detail01", this::detail);
        router.on("/apis/crm/contract/add-contract01", this::add);
        router.on("/apis/crm/contract/update-contract", this::update);
        router.on("/apis/crm/contract/delete-contract", this::delete);
        router.on("/apis/crm/contract/upload-photo", this::uploadPhoto);
        router.on("/apis/crm/contract/delete-photo", this::deletePhoto);
        router.on("/apis/crm/contract/custorm-contract-list", this::ofCustomer);
        router.on("/apis/crm/contract/custorm-list", this::contacts);
        router.on("/apis/crm/contract/follow-list", this::followers);
        router.on("/apis/crm/contract/contract-product-list", this::orderedList);
        router.on("/apis/crm/contract/add-contract-product", this::orderProduct);
        router.on("/apis/crm/contract/delete-contract-product", this::deleteOrdered);
        // Paths other parts own, answered here until the parts are joined.
        router.on("/apis/common/is-admin", this::isAdmin);
        router.on("/apis/examination-node/choice-node-list", this::nodeList);
        router.on("/apis/examine/examine-users", this::approvers);
        router.on("/apis/other-apply/add-apply", this::addApply);
    }

    @Override
    public void reset() {
        nodes.clear();
        contracts.clear();
        applies.clear();
        ordered.clear();
    }

    /** An ordered product, as the add-ordered-product screen makes it: its id goes in contract_product_id. */
    public static int addOrdered(BusiprodRoutes.Product product, int number) {
        synchronized (Backend.LOCK) {
            OrderedProduct o = new OrderedProduct();
            o.id = Store.nextId();
            o.companyId = product.companyId;
            o.productId = product.id;
            o.number = number;
            ordered.put(o.id, o);
            return o.id;
        }
    }

    public static Node addNode(Store.Company company, String type, String name, Store.User... approvers) {
        synchronized (Backend.LOCK) {
            Node node = new Node();
            node.id = Store.nextId();
            node.companyId = company.id;
            node.type = type;
            node.name = name;
            for (Store.User approver : approvers) {
                node.approvers.add(approver.id);
            }
            nodes.put(node.id, node);
            return node;
        }
    }

    /** A contract as the add screen makes it: fields holds what it sends (custorm_id, price ...). */
    public static Contract addContract(Store.User user, Map<String, String> fields) {
        synchronized (Backend.LOCK) {
            Contract contract = new Contract();
            contract.id = Store.nextId();
            contract.companyId = user.companyId;
            contract.userId = user.id;
            contract.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
            for (String key : FIELDS) {
                contract.fields.put(key, fields.getOrDefault(key, ""));
            }
            contracts.put(contract.id, contract);
            ExamineRoutes.add(user, ExamineRoutes.CONTRACT, "合同申请", contract.id, flowApprovers(contract));
            return contract;
        }
    }

    /** The approvers of the contract's approval flow (node_name_id), whose decisions set its examineStatus. */
    private static List<Integer> flowApprovers(Contract contract) {
        Node node = nodes.get(id(contract.fields.get("node_name_id")));
        return node == null ? List.of() : node.approvers;
    }

    private static Contract contract(Request r) {
        Contract contract = contracts.get(id(r.param("id")));
        return contract != null && contract.companyId == id(r.param("company_id")) ? contract : null;
    }

    private static CustomerRoutes.Customer customer(int companyId, String customerId) {
        CustomerRoutes.Customer customer = CustomerRoutes.customers.get(id(customerId));
        return customer != null && customer.companyId == companyId ? customer : null;
    }

    /** The customer's name as the lists show it: a person's name, or the company's. */
    private static String shown(CustomerRoutes.Customer customer) {
        return customer == null ? "" : customer.name();
    }

    /**
     * manager: "1" mine to carry out (own_id), "2" those I manage (all for an administrator, else
     * my department's), "3" those I signed; status: contract state 1 to 4; examine_status: "1"
     * waiting, "2" agreed, "3" refused; "0" or empty: all. sort: "1" newest, "2" by effective
     * date, "3" by expiry date.
     */
    private String list(Request r) {
        int companyId = id(r.param("company_id"));
        Store.User user = r.user();
        String manager = r.param("manager");
        String status = r.param("status");
        String examine = r.param("examine_status");
        List<Contract> found = new ArrayList<>();
        for (Contract c : contracts.values()) {
            Store.User applicant = Store.users.get(c.userId);
            boolean managed = user != null && (user.admin
                    || applicant != null && applicant.departmentId == user.departmentId);
            if (c.companyId != companyId
                    || "1".equals(manager) && (user == null || id(c.fields.get("own_id")) != user.id)
                    || "2".equals(manager) && !managed
                    || "3".equals(manager) && (user == null || c.userId != user.id)
                    || !status.isEmpty() && !"0".equals(status) && !status.equals(c.fields.get("status"))
                    || !examine.isEmpty() && !"0".equals(examine)
                    && !String.valueOf(id(examine) - 1).equals(c.examineStatus)) {
                continue;
            }
            found.add(c);
        }
        String sort = r.param("sort");
        Comparator<Contract> order = Comparator.comparingInt(c -> -c.id);
        if ("2".equals(sort) || "3".equals(sort)) {
            String key = "2".equals(sort) ? "start_date" : "end_date";
            order = Comparator.comparing((Contract c) -> c.fields.get(key)).thenComparing(order);
        }
        found.sort(order);
        return r.ok(rows(r.page(found)));
    }

    /** The contracts made for the customer custorm_id, newest first. */
    private String ofCustomer(Request r) {
        List<Contract> found = new ArrayList<>();
        for (Contract c : contracts.values()) {
            if (c.companyId == id(r.param("company_id")) && c.fields.get("custorm_id").equals(r.param("custorm_id"))) {
                found.add(0, c);
            }
        }
        return r.ok(rows(found));
    }

    private static JSONArray rows(List<Contract> found) {
        JSONArray result = new JSONArray();
        for (Contract c : found) {
            result.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(c.id))
                    .fluentPut("contract_code", c.fields.get("contract_code"))
                    .fluentPut("username", shown(customer(c.companyId, c.fields.get("custorm_id"))))
                    .fluentPut("custorm_id", c.fields.get("custorm_id"))
                    .fluentPut("custorm_name", c.fields.get("custorm_name"))
                    .fluentPut("user_id", String.valueOf(c.userId))
                    .fluentPut("price", c.fields.get("price"))
                    .fluentPut("due_time", c.fields.get("due_time"))
                    .fluentPut("status", c.fields.get("status"))
                    .fluentPut("examine_status", c.examineStatus)
                    .fluentPut("apply_time", c.createdAt)
                    .fluentPut("created_at", c.createdAt));
        }
        return result;
    }

    private String detail(Request r) {
        Contract c = contract(r);
        if (c == null) {
            return r.fail("合同不存在");
        }
        JSONObject contract = new JSONObject(true);
        contract.put("id", String.valueOf(c.id));
        contract.putAll(c.fields);
        Store.User applicant = Store.users.get(c.userId);
        Node node = nodes.get(id(c.fields.get("node_name_id")));
        List<String> photos = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String photo = c.fields.getOrDefault("photo" + i, "");
            contract.put("photo" + i, photo);
            if (!photo.isEmpty()) {
                photos.add(photo);
            }
        }
        contract.fluentPut("photo", String.join("#", photos))
                .fluentPut("username", shown(customer(c.companyId, c.fields.get("custorm_id"))))
                .fluentPut("name", name(id(c.fields.get("own_id"))))
                .fluentPut("user_id", String.valueOf(c.userId))
                .fluentPut("apply_name", name(c.userId))
                .fluentPut("head_pic", applicant == null ? "" : applicant.headPic)
                .fluentPut("examine_status", c.examineStatus)
                .fluentPut("error", c.error)
                .fluentPut("node_name", node == null ? "" : node.name)
                .fluentPut("is_shenpi_ren", "0".equals(c.examineStatus) && node != null
                        && node.approvers.contains(id(r.param("user_id"))) ? "1" : "0")
                .fluentPut("apply_time", c.createdAt)
                .fluentPut("created_at", c.createdAt);
        JSONObject order = new JSONObject(true);
        for (String key : ORDER_FIELDS) {
            order.put(key, c.fields.get(key));
        }
        int num = 0;
        for (OrderedProduct o : orderedAmong(c.fields.get("contract_product_id"), c.companyId)) {
            num += o.number;
        }
        JSONArray users = ExamineRoutes.trace(ExamineRoutes.of(ExamineRoutes.CONTRACT, c.id));
        return r.ok(new JSONObject(true)
                .fluentPut("contract", contract)
                .fluentPut("order", order)
                .fluentPut("num", String.valueOf(num))
                .fluentPut("users", users));
    }

    private String add(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        if (customer(user.companyId, r.param("custorm_id")) == null) {
            return r.fail("客户不存在");
        }
        Contract contract = addContract(user, r.params);
        photos(contract, r);
        return r.ok(String.valueOf(contract.id));
    }

    private static void photos(Contract contract, Request r) {
        for (int i = 1; i <= 3; i++) {
            if (r.files.containsKey("photo" + i)) {
                contract.fields.put("photo" + i, "uploads/contract/" + contract.id + "_" + i + ".jpg");
            }
        }
    }

    /** Keeps the fields sent; a refused contract sent again waits for approval again. */
    private String update(Request r) {
        Contract c = contract(r);
        if (c == null) {
            return r.fail("合同不存在");
        }
        if (customer(c.companyId, r.param("custorm_id")) == null) {
            return r.fail("客户不存在");
        }
        for (String key : FIELDS) {
            if (r.has(key)) {
                c.fields.put(key, r.param(key));
            }
        }
        if ("2".equals(c.examineStatus)) {
            c.examineStatus = "0";
            c.error = "";
            ExamineRoutes.restart(ExamineRoutes.of(ExamineRoutes.CONTRACT, c.id), flowApprovers(c));
        }
        return r.ok(String.valueOf(c.id));
    }

    private String delete(Request r) {
        Contract c = contract(r);
        if (c == null) {
            return r.fail("合同不存在");
        }
        contracts.remove(c.id);
        ExamineRoutes.remove(ExamineRoutes.CONTRACT, c.id);
        return r.ok(null);
    }

    /** Keeps the picture sent (photo) as the contract's photo photo_id, 1 to 3, served at its path. */
    private String uploadPhoto(Request r) {
        Contract c = contract(r);
        int slot = id(r.param("photo_id"));
        if (c == null) {
            return r.fail("合同不存在");
        }
        if (slot < 1 || slot > 3 || !r.files.containsKey("photo")) {
            return r.fail("请选择照片");
        }
        String path = "uploads/contract/" + Store.nextId() + ".jpg";
        c.fields.put("photo" + slot, path);
        Backend.serve("/" + path, r.files.get("photo"));
        return r.ok(null);
    }

    /** Removes photo photo_id; the photos after it move up a place, as the edit screens list them in order. */
    private String deletePhoto(Request r) {
        Contract c = contract(r);
        int slot = id(r.param("photo_id"));
        if (c == null || slot < 1 || slot > 3 || c.fields.getOrDefault("photo" + slot, "").isEmpty()) {
            return r.fail("照片不存在");
        }
        Backend.serve("/" + c.fields.get("photo" + slot), null);
        for (int i = slot; i < 3; i++) {
            c.fields.put("photo" + i, c.fields.getOrDefault("photo" + (i + 1), ""));
        }
        c.fields.put("photo3", "");
        return r.ok(null);
    }

    private String contacts(Request r) {
        CustomerRoutes.Customer customer = customer(id(r.param("company_id")), r.param("custorm_id"));
        JSONArray result = new JSONArray();
        if (customer != null) {
            for (CustomerRoutes.Contact contact : customer.contacts) {
                result.add(new JSONObject(true)
                        .fluentPut("id", String.valueOf(contact.id))
                        .fluentPut("username", contact.data.getOrDefault("username", "")));
            }
        }
        return r.ok(result);
    }

    /** The people in charge of the customer: the main one, then the others. */
    private String followers(Request r) {
        CustomerRoutes.Customer customer = customer(id(r.param("company_id")), r.param("custorm_id"));
        JSONArray result = new JSONArray();
        if (customer != null) {
            List<Integer> inCharge = new ArrayList<>(customer.followers);
            if (customer.ownerId != 0) {
                inCharge.add(0, customer.ownerId);
            }
            for (int userId : inCharge) {
                result.add(new JSONObject(true)
                        .fluentPut("follow_user_id", String.valueOf(userId))
                        .fluentPut("name", name(userId)));
            }
        }
        return r.ok(result);
    }

    /** The ordered products among the comma-separated ids. */
    private static List<OrderedProduct> orderedAmong(String ids, int companyId) {
        List<OrderedProduct> found = new ArrayList<>();
        for (String each : ids == null ? new String[0] : ids.split(",")) {
            OrderedProduct o = ordered.get(id(each));
            if (o != null && o.companyId == companyId && !found.contains(o)) {
                found.add(o);
            }
        }
        return found;
    }

    private String orderedList(Request r) {
        JSONArray result = new JSONArray();
        for (OrderedProduct o : orderedAmong(r.param("id"), id(r.param("company_id")))) {
            BusiprodRoutes.Product product = BusiprodRoutes.products.get(o.productId);
            result.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(o.id))
                    .fluentPut("order_number", String.valueOf(o.number))
                    .fluentPut("product_name", product == null ? "" : product.get("product_name")));
        }
        return r.ok(result);
    }

    private String orderProduct(Request r) {
        BusiprodRoutes.Product product = BusiprodRoutes.products.get(id(r.param("product_id")));
        int companyId = id(r.param("company_id"));
        int number = id(r.param("order_number"));
        if (product == null || product.companyId != companyId) {
            return r.fail("请选择产品");
        }
        if (number <= 0) {
            return r.fail("请输入数量");
        }
        if (number > id(product.get("store"))) {
            return r.fail("库存数量不足");
        }
        return r.ok(String.valueOf(addOrdered(product, number)));
    }

    private String deleteOrdered(Request r) {
        List<OrderedProduct> found = orderedAmong(r.param("id"), id(r.param("company_id")));
        if (found.isEmpty()) {
            return r.fail("订购产品不存在");
        }
        ordered.remove(found.get(0).id);
        return r.ok(null);
    }

    private String isAdmin(Request r) {
        Store.User user = Store.users.get(id(r.param("userid")));
        boolean admin = user != null && user.admin && user.companyId == id(r.param("companyid"));
        return r.ok(new JSONObject(true).fluentPut("is_admin", admin ? "1" : "0"));
    }

    /** The company's flows for one type of application that the user's department uses. */
    private static List<Node> nodes(Request r) {
        Store.User user = r.user();
        List<Node> found = new ArrayList<>();
        for (Node node : nodes.values()) {
            if (node.companyId == id(r.param("company_id")) && node.serves(r.param("type"))
                    && (node.departments.isEmpty() || user != null && node.departments.contains(user.departmentId))) {
                found.add(node);
            }
        }
        return found;
    }

    /** The company's approval flows for one type of application. */
    private String nodeList(Request r) {
        JSONArray result = new JSONArray();
        for (Node node : nodes(r)) {
            result.add(new JSONObject(true)
                    .fluentPut("node_name_id", String.valueOf(node.id))
                    .fluentPut("node_name", node.name));
        }
        return r.ok(result);
    }

    /** The approvers of one type of application: those of the company's flows of that type. */
    private String approvers(Request r) {
        List<Integer> ids = new ArrayList<>();
        for (Node node : nodes(r)) {
            for (int userId : node.approvers) {
                if (!ids.contains(userId)) {
                    ids.add(userId);
                }
            }
        }
        JSONArray result = new JSONArray();
        for (int userId : ids) {
            result.add(new JSONObject(true)
                    .fluentPut("user_id", String.valueOf(userId))
                    .fluentPut("name", name(userId)));
        }
        return r.ok(result);
    }

    private String addApply(Request r) {
        Store.User user = r.user();
        Node node = nodes.get(id(r.param("node_name_id")));
        if (user == null || node == null || node.companyId != user.companyId) {
            return r.fail("请选择审批流");
        }
        if (r.param("title").isEmpty() || r.param("content").isEmpty()) {
            return r.fail("请输入申请名称和内容");
        }
        Apply apply = new Apply();
        apply.id = Store.nextId();
        apply.companyId = user.companyId;
        apply.userId = user.id;
        apply.nodeId = r.param("node_name_id");
        apply.title = r.param("title");
        apply.content = r.param("content");
        apply.users = r.param("users");
        applies.put(apply.id, apply);
        ExamineRoutes.add(user, ExamineRoutes.SYNTHESIS, "综合申请", apply.id, node.approvers);
        return r.ok(String.valueOf(apply.id));
    }
}
