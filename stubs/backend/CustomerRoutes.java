/*
 * Backend stand-in (tests only; not part of the app): customers (activity/work/customer,
 * customerpool, followrecord): personal ("1") and company ("2") customers with their contacts,
 * the people in charge of them (the main one and the others), their follow-ups with comments and
 * their operation log; the customer pool (customers nobody is in charge of), requests to take a
 * pool customer and the leader's (company admin's) approval of them; the department and staff
 * filters of the lists. Its customers and their contacts are the ones the contract part
 * (ContractRoutes) and the clue part's conversion (ClueRoutes) use.
 * Paths other parts call too (common/get-staff, get-department-list, is-leader, data-board/son-depart
 * and son-staff) are registered here only when no part listed before this one has registered them.
 * The industries (common/parent-business and son-business, which the company screens call too):
 * each reset loads those of lists.txt.
 */
package backend;

import static backend.Request.id;
import static backend.Store.headPic;
import static backend.Store.name;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CustomerRoutes implements Routes {

    /** What the add and edit screens send of a customer. */
    static final List<String> FIELDS = Arrays.asList("username", "company_name", "level", "sex", "mobile", "mobile1",
            "address_code", "position", "website", "landline_num", "company_address", "qq", "weixin", "email",
            "contact_rate", "source", "status", "custorm_status", "remark", "is_vip", "industry", "type",
            "annual_income", "no_of_employ", "brithday", "marital_status", "family_mobile", "family_address");
    /** What the screens send of a contact person; a customer's own contact fields are those of its first contact. */
    static final List<String> CONTACT_FIELDS = Arrays.asList("username", "sex", "mobile", "position", "qq", "weixin",
            "email", "contact_rate");
    /** The source ids of the app's source picker (CutomerSourceActivity), 1 to 10. */
    static final List<String> SOURCES = Arrays.asList("网络营销", "促销活动", "会议销售", "搜索引擎", "互联网广告",
            "平面媒体广告", "电视媒体广告", "合作伙伴", "员工介绍", "其他");
    /** The follow-up ways of the follow-up screen, ids 1 to 7. */
    static final List<String> FOLLOW_TYPES = Arrays.asList("电话", "QQ", "微信", "上门拜访", "邮件", "短信", "其他");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static final class Customer {
        public int id;
        public int companyId;
        public int creatorId;
        /** "1" a person, "2" a company. */
        public String kind = "1";
        /** The main person in charge; 0 while the customer is in the pool. */
        public int ownerId;
        /** The other people in charge. */
        public final List<Integer> followers = new ArrayList<>();
        public final Map<String, String> data = new HashMap<>();
        public String headPic = "";
        /** Put back into the pool by the one in charge. */
        public boolean released;
        public LocalDateTime created = LocalDateTime.now();
        /** When it was last followed up, or null. */
        public LocalDateTime lastContact;
        public final List<Contact> contacts = new ArrayList<>();
        public final List<Follow> follows = new ArrayList<>();
        public final List<JSONObject> logs = new ArrayList<>();

        public String get(String field) {
            String value = data.get(field);
            return value == null ? "" : value;
        }

        public String name() {
            return "2".equals(kind) ? get("company_name") : get("username");
        }
    }

    public static final class Contact {
        public int id;
        public final Map<String, String> data = new HashMap<>();
    }

    public static final class Follow {
        public int id;
        public int userId;
        public String type;
        public String address;
        /** When to contact the customer next (yyyy-MM-dd HH:mm:ss), or "". */
        public String next;
        public String remark;
        /** Paths of the uploaded photos, joined with "#". */
        public String photos;
        public LocalDateTime time = LocalDateTime.now();
        public final List<JSONObject> comments = new ArrayList<>();
    }

    /** A request of userId to take pool customer customerId: status "0" waiting, "1" passed, "2" rejected. */
    public static final class Claim {
        public int id;
        public int customerId;
        public int userId;
        public String status = "0";
        public int approverId;
    }

    public static final Map<Integer, Customer> customers = new LinkedHashMap<>();
    public static final List<Claim> claims = new ArrayList<>();
    /** Industries by id: name and parent id (0 for a top-level one). */
    public static final Map<Integer, String[]> industries = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/crm/customer/add-personal-customer", r -> add(r, "1"));
        router.on("/apis/crm/customer/add-company-customer", r -> add(r, "2"));
        router.on("/apis/crm/customer/custorm-list", this::listOld);
        router.on("/apis/crm/customer/custorm-list01", this::list01);
        router.on("/apis/crm/customer/custorm-list02", this::list02);
        router.on("/apis/crm/customer/search-custorm", this::search);
        router.on("/apis/crm/customer/search-custorm01", this::search01);
        router.on("/apis/crm/customer/personal-detail", this::detail);
        router.on("/apis/crm/customer/company-detail", this::detail);
        router.on("/apis/crm/customer/personal-detail01", this::detail);
        router.on("/apis/crm/customer/company-detail01", this::detail);
        router.on("/apis/crm/customer/modify-personal-custorm", r -> modify(r, "custorm_id"));
        router.on("/apis/crm/customer/modify-company-custorm", r -> modify(r, "custorem_id"));
        router.on("/apis/crm/customer/modify-company-custorm01", r -> modify(r, "custorm_id"));
        router.on("/apis/crm/customer/upload-headpic", this::uploadHead);
        router.on("/apis/crm/customer/delete-custorm", this::delete);
        router.on("/apis/crm/customer/transfer-custorm", this::transfer);
        router.on("/apis/crm/customer/assign-custorm", this::assign);
        router.on("/apis/crm/customer/delete-assign-custorm", this::unassign);
        router.on("/apis/crm/customer/transform-custorm", this::toAddressBook);
        router.on("/apis/crm/customer/company-contanct", this::contacts);
        router.on("/apis/crm/customer/add-company-contanct", this::addContact);
        router.on("/apis/crm/customer/modify-company-contanct", this::modifyContact);
        router.on("/apis/crm/customer/delete-company-contanct", this::deleteContact);
        router.on("/apis/crm/customer/today-contanct", this::contactedToday);
        router.on("/apis/crm/customer/today-contanct01", this::addFollow);
        router.on("/apis/crm/customer/custorm-track-list", this::follows);
        router.on("/apis/crm/customer/add-follow-comment", this::addComment);
        router.on("/apis/crm/customer/custorm-follows", this::followsOfDay);
        router.on("/apis/crm/customer/custorm-use-log", this::operationLog);
        router.on("/apis/crm/leads/follow-up-customer", this::myFollows);
        router.on("/apis/crm/customer/customer-pool", this::pool);
        router.on("/apis/crm/customer/free-custorm", this::release);
        router.on("/apis/crm/customer/get-custorm", this::take);
        router.on("/apis/crm/customer/cancel-custorm", this::cancelClaims);
        router.on("/apis/crm/customer/me-examine", r -> myClaims(r, "0"));
        router.on("/apis/crm/customer/callback-list", r -> myClaims(r, "2"));
        router.on("/apis/crm/customer/finish-examine", this::approve);
        router.on("/apis/crm/customer/leader-assign-custorm", this::leaderAssign);
        router.on("/apis/common/parent-business", r -> industries(r, 0));
        router.on("/apis/common/son-business", r -> industries(r, id(r.param("parent_id"))));
        share(router, "/apis/common/is-leader", r -> {
            Store.User user = Store.users.get(id(r.param("userid")));
            return r.ok(new JSONObject(true).fluentPut("is_leader",
                    isLeader(user) && user.companyId == id(r.param("companyid")) ? "1" : "0"));
        });
        router.on("/apis/crm/business/is-leader", this::inCharge);
        share(router, "/apis/common/get-department-list", this::colleagues);
        share(router, "/apis/common/get-staff", this::staffByDepartment);
        share(router, "/apis/data-board/son-depart", this::sonDepartments);
        share(router, "/apis/data-board/son-staff", this::sonStaff);
    }

    @Override
    public void reset() {
        customers.clear();
        claims.clear();
        industries.clear();
    }

    private static void share(Router router, String path, Handler handler) {
        if (router.find(path) == null) {
            router.on(path, handler);
        }
    }

    /** A customer of owner's company in owner's charge (or, with owner null, in the pool of company). */
    public static Customer addCustomer(Store.Company company, Store.User owner, String kind, String name) {
        synchronized (Backend.LOCK) {
            Customer customer = new Customer();
            customer.id = Store.nextId();
            customer.companyId = company.id;
            customer.kind = kind;
            customer.ownerId = owner == null ? 0 : owner.id;
            customer.creatorId = customer.ownerId;
            customer.data.put("2".equals(kind) ? "company_name" : "username", name);
            customer.data.put("custorm_status", "1");
            customers.put(customer.id, customer);
            return customer;
        }
    }

    /** A contact person of the customer. */
    public static Contact addContact(Customer customer, String name, String mobile) {
        synchronized (Backend.LOCK) {
            Contact contact = new Contact();
            contact.id = Store.nextId();
            contact.data.put("username", name);
            contact.data.put("mobile", mobile);
            customer.contacts.add(contact);
            return contact;
        }
    }

    /** A waiting request of user to take pool customer customer. */
    public static Claim addClaim(Customer customer, Store.User user) {
        synchronized (Backend.LOCK) {
            Claim claim = new Claim();
            claim.id = Store.nextId();
            claim.customerId = customer.id;
            claim.userId = user.id;
            claims.add(claim);
            return claim;
        }
    }

    public static int addIndustry(String name, int parentId) {
        synchronized (Backend.LOCK) {
            int id = Store.nextId();
            industries.put(id, new String[]{name, String.valueOf(parentId)});
            return id;
        }
    }

    // ---- adding, listing, reading and changing customers

    private String add(Request r, String kind) {
        Store.User user = r.user();
        if (user == null) {
            return r.fail("用户不存在");
        }
        if ("2".equals(kind) ? r.param("company_name").isEmpty() : r.param("username").isEmpty()) {
            return r.fail("2".equals(kind) ? "公司名称不能为空" : "客户姓名不能为空");
        }
        Customer customer = new Customer();
        customer.id = Store.nextId();
        customer.companyId = user.companyId;
        customer.kind = kind;
        customer.ownerId = user.id;
        customer.creatorId = user.id;
        for (String field : FIELDS) {
            if (r.has(field)) {
                customer.data.put(field, r.param(field));
            }
        }
        if (customer.get("custorm_status").isEmpty()) {
            customer.data.put("custorm_status", "1");
        }
        Contact contact = new Contact();
        contact.id = Store.nextId();
        for (String field : CONTACT_FIELDS) {
            contact.data.put(field, r.param(field));
        }
        customer.contacts.add(contact);
        customers.put(customer.id, customer);
        log(customer, user, "创建了客户");
        return r.ok(new JSONObject(true).fluentPut("id", String.valueOf(customer.id)));
    }

    /** Customers of the user's company not in the pool that the user may see: a leader sees all. */
    private static List<Customer> visible(Store.User user) {
        List<Customer> found = new ArrayList<>();
        if (user == null) {
            return found;
        }
        for (Customer customer : customers.values()) {
            if (customer.companyId == user.companyId && customer.ownerId != 0
                    && (isLeader(user) || inCharge(customer, user.id))) {
                found.add(customer);
            }
        }
        return found;
    }

    /** custorm-list01: sort 1 name, 2 last follow-up, 3 next contact; mamager 1 mine, 2 managed; follow keys below. */
    private String list01(Request r) {
        Store.User user = r.user();
        List<Customer> found = filter(visible(user), r, "2", FOLLOW_01);
        if ("1".equals(r.param("sort"))) {
            found.sort(Comparator.comparing(Customer::name));
        } else if ("2".equals(r.param("sort"))) {
            found.sort(Comparator.comparing((Customer c) -> c.lastContact == null ? LocalDateTime.MIN : c.lastContact).reversed());
        } else if ("3".equals(r.param("sort"))) {
            found.sort(Comparator.comparing(CustomerRoutes::nextContact));
        }
        return r.ok(rows(r.page(found), user));
    }

    /**
     * custorm-list (the older list, and the contract and business screens' customer pickers): sort
     * 1 next contact, 2 created; mamager 1 mine, 2 created by me, 3 managed.
     */
    private String listOld(Request r) {
        Store.User user = r.user();
        List<Customer> found = filter(visible(user), r, "3", FOLLOW_OLD);
        if ("2".equals(r.param("mamager"))) {
            found.removeIf(c -> c.creatorId != user.id);
        }
        if ("2".equals(r.param("sort"))) {
            found.sort(Comparator.comparing((Customer c) -> c.created).reversed());
        } else {
            found.sort(Comparator.comparing(CustomerRoutes::nextContact));
        }
        return r.ok(rows(r.page(found), user));
    }

    /**
     * The follow filters by key: {0, days} to be contacted within days (0: today), {1, days} not
     * contacted for days. Keys not listed show all.
     */
    static final Map<String, int[]> FOLLOW_01 = Map.of("2", new int[]{0, 0}, "3", new int[]{0, 7},
            "4", new int[]{0, 30}, "5", new int[]{1, 1}, "6", new int[]{1, 3}, "7", new int[]{1, 7});
    static final Map<String, int[]> FOLLOW_OLD = Map.of("1", new int[]{0, 0}, "2", new int[]{0, 7},
            "3", new int[]{0, 30}, "4", new int[]{1, 1}, "5", new int[]{1, 3}, "6", new int[]{1, 7},
            "7", new int[]{1, 15}, "8", new int[]{1, 30});

    /** Filters by level (A..E), mamager ("1" in the user's main charge, managedKey among the others in charge) and follow. */
    private static List<Customer> filter(List<Customer> found, Request r, String managedKey, Map<String, int[]> follows) {
        Store.User user = r.user();
        String level = r.param("level").trim();
        if (!level.isEmpty() && !"0".equals(level)) {
            found.removeIf(c -> !level.equals(c.get("level")));
        }
        String manager = r.param("mamager").trim();
        if ("1".equals(manager)) {
            found.removeIf(c -> c.ownerId != user.id);
        } else if (managedKey.equals(manager)) {
            found.removeIf(c -> !c.followers.contains(user.id));
        }
        int[] follow = follows.get(r.param("follow").trim());
        if (follow != null && follow[0] == 0) {
            LocalDate today = LocalDate.now();
            found.removeIf(c -> nextContact(c).length() < 10
                    || LocalDate.parse(nextContact(c).substring(0, 10)).isBefore(today)
                    || LocalDate.parse(nextContact(c).substring(0, 10)).isAfter(today.plusDays(follow[1])));
        } else if (follow != null) {
            LocalDateTime since = LocalDateTime.now().minusDays(follow[1]);
            found.removeIf(c -> c.lastContact != null && c.lastContact.isAfter(since));
        }
        return found;
    }

    /** custorm-list02: custorm_status ("" all), to_user_id (in that user's main charge), depart_id (main person in charge in that department). */
    private String list02(Request r) {
        Store.User user = r.user();
        List<Customer> found = visible(user);
        found.removeIf(byStatus(r));
        if (!r.param("to_user_id").isEmpty()) {
            found.removeIf(c -> c.ownerId != id(r.param("to_user_id")));
        }
        if (!r.param("depart_id").isEmpty()) {
            found.removeIf(c -> Store.users.get(c.ownerId) == null
                    || Store.users.get(c.ownerId).departmentId != id(r.param("depart_id")));
        }
        return r.ok(rows(r.page(found), user));
    }

    private static Predicate<Customer> byStatus(Request r) {
        String status = r.param("custorm_status");
        return c -> !status.isEmpty() && !status.equals(c.get("custorm_status"));
    }

    /** search-custorm: key in the name or mobile; type "1" the user's customers, "2" the pool. */
    private String search(Request r) {
        Store.User user = r.user();
        List<Customer> found = "2".equals(r.param("type")) ? inPool(user) : visible(user);
        found.removeIf(c -> !matches(c, r.param("key")));
        if (found.isEmpty()) {
            return r.fail("没有找到相关客户");
        }
        return r.ok(rows(found, user));
    }

    private String search01(Request r) {
        Store.User user = r.user();
        List<Customer> found = visible(user);
        found.removeIf(byStatus(r));
        found.removeIf(c -> !matches(c, r.param("key")));
        return r.ok(rows(found, user));
    }

    private static boolean matches(Customer customer, String key) {
        return !key.isEmpty() && (customer.get("username").contains(key) || customer.get("company_name").contains(key)
                || customer.get("mobile").contains(key));
    }

    /** The rows of a list: the fields the customer lists read (user_id: the main person in charge, in the pool the creator). */
    private static JSONArray rows(List<Customer> found, Store.User user) {
        JSONArray result = new JSONArray();
        for (Customer c : found) {
            String last = c.lastContact == null ? "" : c.lastContact.format(TIME);
            JSONObject row = new JSONObject(true)
                    .fluentPut("id", String.valueOf(c.id))
                    .fluentPut("type", c.kind)
                    .fluentPut("user_id", String.valueOf(c.ownerId == 0 ? c.creatorId : c.ownerId))
                    .fluentPut("company_id", String.valueOf(c.companyId))
                    .fluentPut("username", c.get("username"))
                    .fluentPut("company_name", c.get("company_name"))
                    .fluentPut("head_pic", c.headPic)
                    .fluentPut("level", c.get("level"))
                    .fluentPut("status", c.get("status"))
                    .fluentPut("custorm_status", c.get("custorm_status"))
                    .fluentPut("is_vip", c.get("is_vip"))
                    .fluentPut("last_time", last)
                    .fluentPut("last_time_status", c.lastContact == null ? "0" : "1")
                    .fluentPut("next_contanct_time", nextContact(c))
                    .fluentPut("lock_status", waitingClaim(c) == null ? "0" : "1")
                    .fluentPut("view_status", "0")
                    .fluentPut("created_at", c.created.format(TIME));
            result.add(row);
        }
        return result;
    }

    /** The detail paths (personal-detail, company-detail and their 01 forms) answer the same fields. */
    private String detail(Request r) {
        Customer c = customer(r, "custorm_id");
        if (c == null) {
            return r.fail("客户不存在");
        }
        Store.User user = r.user();
        int userId = user == null ? 0 : user.id;
        JSONObject result = new JSONObject(true).fluentPut("id", String.valueOf(c.id));
        for (String field : FIELDS) {
            result.put(field, c.get(field));
        }
        Contact main = c.contacts.isEmpty() ? null : c.contacts.get(0);
        if (main != null) {
            for (String field : CONTACT_FIELDS) {
                result.put(field, main.data.getOrDefault(field, ""));
            }
        }
        int source = id(c.get("source"));
        String[] industry = industries.get(id(c.get("industry")));
        result.fluentPut("head_pic", c.headPic)
                .fluentPut("source", source >= 1 && source <= SOURCES.size() ? SOURCES.get(source - 1) : "")
                .fluentPut("source_id", c.get("source"))
                .fluentPut("industry", industry == null ? "" : industry[0])
                .fluentPut("industry_id", c.get("industry"))
                .fluentPut("address_name", "")
                .fluentPut("marital_status_id", c.get("marital_status"))
                .fluentPut("name", name(c.creatorId))
                .fluentPut("create_user_name", name(c.creatorId))
                .fluentPut("contanct_id", main == null ? "" : String.valueOf(main.id))
                .fluentPut("next_contanct_time", nextContact(c))
                .fluentPut("is_fuzeren", c.ownerId == userId ? "1" : c.followers.contains(userId) ? "2" : "3")
                .fluentPut("is_main", c.ownerId == userId ? "1" : "0")
                .fluentPut("is_follows", inCharge(c, userId) ? "1" : "0")
                .fluentPut("follow_count", String.valueOf(c.follows.size()))
                .fluentPut("log_count", String.valueOf(c.logs.size()))
                .fluentPut("yuji_price", "")
                .fluentPut("chengjiao_price", "");
        JSONArray logs = new JSONArray();
        for (int i = c.follows.size() - 1; i >= 0; i--) {
            Follow f = c.follows.get(i);
            logs.add(new JSONObject(true)
                    .fluentPut("name", name(f.userId))
                    .fluentPut("head_pic", headPic(f.userId))
                    .fluentPut("follow_time", f.time.format(TIME))
                    .fluentPut("lianxi_type", followType(f.type))
                    .fluentPut("address", f.address)
                    .fluentPut("remark", f.remark)
                    .fluentPut("follow_img", f.photos));
        }
        result.put("logs", logs);
        result.put("main", new JSONObject(true)
                .fluentPut("user_id", String.valueOf(c.ownerId))
                .fluentPut("name", name(c.ownerId))
                .fluentPut("head_pic", headPic(c.ownerId)));
        JSONArray others = new JSONArray();
        for (int followerId : c.followers) {
            others.add(new JSONObject(true)
                    .fluentPut("user_id", String.valueOf(followerId))
                    .fluentPut("name", name(followerId))
                    .fluentPut("head_pic", headPic(followerId)));
        }
        result.put("others", others);
        JSONArray users = new JSONArray();
        for (Contact contact : c.contacts) {
            users.add(new JSONObject(true)
                    .fluentPut("username", contact.data.getOrDefault("username", ""))
                    .fluentPut("mobile", contact.data.getOrDefault("mobile", "")));
        }
        result.put("users", users);
        return r.ok(result);
    }

    /** idParam: the name the screen sends the customer's id under. */
    private String modify(Request r, String idParam) {
        Customer c = customer(r, idParam);
        Store.User user = r.user();
        if (c == null || user == null) {
            return r.fail("客户不存在");
        }
        if (!inCharge(c, user.id) && !isLeader(user)) {
            return r.fail("您没有权限修改该客户");
        }
        for (String field : FIELDS) {
            if (r.has(field)) {
                c.data.put(field, r.param(field));
            }
        }
        if (!c.contacts.isEmpty()) {
            for (String field : CONTACT_FIELDS) {
                if (r.has(field)) {
                    c.contacts.get(0).data.put(field, r.param(field));
                }
            }
        }
        log(c, user, "修改了客户资料");
        return r.ok(null);
    }

    private String uploadHead(Request r) {
        Customer c = customer(r, "custorm_id");
        Request.Upload file = r.files.get("head_pic");
        if (c == null || file == null) {
            return r.fail("上传失败");
        }
        c.headPic = "uploads/custorm/" + c.id + "/" + file.filename;
        return r.ok(new JSONObject(true).fluentPut("head_pic", c.headPic));
    }

    /** custorm_id: one id or several joined with ",". The main person in charge, the creator or a leader may delete. */
    private String delete(Request r) {
        Store.User user = r.user();
        List<Customer> found = customersOf(r);
        if (user == null || found.isEmpty()) {
            return r.fail("请选择客户");
        }
        for (Customer c : found) {
            if (c.ownerId != user.id && c.creatorId != user.id && !isLeader(user)) {
                return r.fail("您没有权限删除该客户");
            }
        }
        for (Customer c : found) {
            customers.remove(c.id);
            claims.removeIf(claim -> claim.customerId == c.id);
        }
        return r.reply("200", "删除成功", null);
    }

    private String transfer(Request r) {
        Customer c = customer(r, "custorm_id");
        Store.User user = r.user();
        Store.User to = Store.users.get(id(r.param("transfer_id")));
        if (c == null || user == null || to == null) {
            return r.fail("请选择转让对象");
        }
        if (c.ownerId != user.id && !isLeader(user)) {
            return r.fail("只有负责人可以转让客户");
        }
        c.ownerId = to.id;
        c.followers.remove((Integer) to.id);
        log(c, user, "把客户转让给了" + to.name);
        return r.reply("200", "转让成功", null);
    }

    /** Adds apply_user_id (one id or several joined with ",") to the others in charge. */
    private String assign(Request r) {
        Customer c = customer(r, "custorm_id");
        Store.User user = r.user();
        if (c == null || user == null) {
            return r.fail("客户不存在");
        }
        for (String part : r.param("apply_user_id").split(",")) {
            Store.User other = Store.users.get(id(part));
            if (other != null && other.id != c.ownerId && !c.followers.contains(other.id)) {
                c.followers.add(other.id);
                log(c, user, "添加了负责人" + other.name);
            }
        }
        return r.reply("200", "添加成功", null);
    }

    private String unassign(Request r) {
        Customer c = customer(r, "custorm_id");
        Store.User user = r.user();
        int followerId = id(r.param("follow_user_id"));
        if (c == null || user == null || !c.followers.contains(followerId)) {
            return r.fail("该负责人不存在");
        }
        c.followers.remove((Integer) followerId);
        log(c, user, "删除了负责人" + name(followerId));
        return r.reply("200", "删除成功", null);
    }

    /** "加入通讯录": the contact goes into the user's address book. */
    private String toAddressBook(Request r) {
        Customer c = customer(r, "custorm_id");
        Contact contact = c == null ? null : contact(c, r.param("contanct_id"));
        if (contact == null) {
            return r.fail("联系人不存在");
        }
        contact.data.put("in_address_book", "1");
        return r.reply("200", "已加入通讯录", null);
    }

    // ---- contacts of a company customer

    private String contacts(Request r) {
        Customer c = customer(r, "custorm_id");
        if (c == null) {
            return r.fail("客户不存在");
        }
        JSONArray result = new JSONArray();
        for (Contact contact : c.contacts) {
            JSONObject row = new JSONObject(true).fluentPut("id", String.valueOf(contact.id));
            for (String field : CONTACT_FIELDS) {
                row.put(field, contact.data.getOrDefault(field, ""));
            }
            result.add(row);
        }
        return r.ok(result);
    }

    private String addContact(Request r) {
        Customer c = customer(r, "custorm_id");
        Store.User user = r.user();
        if (c == null || user == null) {
            return r.fail("客户不存在");
        }
        if (r.param("username").isEmpty() || r.param("mobile").isEmpty()) {
            return r.fail("姓名和手机号不能为空");
        }
        Contact contact = new Contact();
        contact.id = Store.nextId();
        for (String field : CONTACT_FIELDS) {
            contact.data.put(field, r.param(field));
        }
        c.contacts.add(contact);
        log(c, user, "添加了联系人" + r.param("username"));
        return r.reply("200", "添加成功", null);
    }

    private String modifyContact(Request r) {
        Customer c = customer(r, "custorm_id");
        Contact contact = c == null ? null : contact(c, r.param("contanct_id"));
        if (contact == null) {
            return r.fail("联系人不存在");
        }
        for (String field : CONTACT_FIELDS) {
            if (r.has(field)) {
                contact.data.put(field, r.param(field));
            }
        }
        return r.reply("200", "修改成功", null);
    }

    /** Found by contanct_id alone (one screen sends no customer id). */
    private String deleteContact(Request r) {
        for (Customer c : customers.values()) {
            Contact contact = contact(c, r.param("contanct_id"));
            if (contact != null) {
                c.contacts.remove(contact);
                return r.reply("200", "删除成功", null);
            }
        }
        return r.fail("联系人不存在");
    }

    // ---- follow-ups

    /** "今日已联系": a follow-up of today with no content. */
    private String contactedToday(Request r) {
        Customer c = customer(r, "custorm_id");
        Store.User user = r.user();
        if (c == null || user == null) {
            return r.fail("客户不存在");
        }
        c.lastContact = LocalDateTime.now();
        log(c, user, "标记了今日已联系");
        return r.reply("200", "操作成功", null);
    }

    private String addFollow(Request r) {
        Customer c = customer(r, "custorm_id");
        Store.User user = r.user();
        if (c == null || user == null) {
            return r.fail("客户不存在");
        }
        if (r.param("remark").isEmpty()) {
            return r.fail("请填写跟进记录的描述内容");
        }
        Follow follow = new Follow();
        follow.id = Store.nextId();
        follow.userId = user.id;
        follow.type = r.param("follow_type");
        follow.address = r.param("address");
        follow.next = r.param("next_contanct_time");
        follow.remark = r.param("remark");
        List<String> photos = new ArrayList<>();
        for (String name : new String[]{"photo1", "photo2", "photo3"}) {
            Request.Upload file = r.files.get(name);
            if (file != null) {
                photos.add("uploads/follow/" + follow.id + "/" + file.filename);
            }
        }
        follow.photos = String.join("#", photos);
        c.follows.add(follow);
        c.lastContact = follow.time;
        log(c, user, "添加了跟进记录");
        return r.reply("200", "添加成功", null);
    }

    /** A customer's follow-ups, newest first, with their comments. */
    private String follows(Request r) {
        Customer c = customer(r, "custorm_id");
        if (c == null) {
            return r.fail("客户不存在");
        }
        JSONArray result = new JSONArray();
        for (int i = c.follows.size() - 1; i >= 0; i--) {
            result.add(followRow(c.follows.get(i)));
        }
        return r.ok(result);
    }

    /** A follow-up with its comments, as the follow-up lists show it. */
    static JSONObject followRow(Follow f) {
        return new JSONObject(true)
                .fluentPut("id", String.valueOf(f.id))
                .fluentPut("name", name(f.userId))
                .fluentPut("head_pic", headPic(f.userId))
                .fluentPut("year", String.valueOf(f.time.getYear()))
                .fluentPut("day", f.time.format(DateTimeFormatter.ofPattern("MM-dd")))
                .fluentPut("follow_time", f.time.format(DateTimeFormatter.ofPattern("HH:mm")))
                .fluentPut("lianxi_type", followType(f.type))
                .fluentPut("remark", f.remark)
                .fluentPut("address", f.address)
                .fluentPut("follow_img", f.photos)
                .fluentPut("comment_count", String.valueOf(f.comments.size()))
                .fluentPut("comments", f.comments.isEmpty() ? "" : new JSONArray(new ArrayList<>(f.comments)).toJSONString());
    }

    private String addComment(Request r) {
        Store.User user = r.user();
        if (user == null) {
            return r.fail("用户不存在");
        }
        if (r.param("content").isEmpty()) {
            return r.fail("请输入评论");
        }
        for (Customer c : customers.values()) {
            for (Follow f : c.follows) {
                if (String.valueOf(f.id).equals(r.param("follow_id"))) {
                    f.comments.add(new JSONObject(true)
                            .fluentPut("name", user.name)
                            .fluentPut("head_pic", user.headPic)
                            .fluentPut("content", r.param("content")));
                    return r.reply("200", "评论成功", null);
                }
            }
        }
        return r.fail("跟进记录不存在");
    }

    /** The older follow-up page: the follow-ups planned for contanct_time (a day), and who is in charge. */
    private String followsOfDay(Request r) {
        Customer c = customer(r, "custorm_id");
        if (c == null) {
            return r.fail("客户不存在");
        }
        JSONArray record = new JSONArray();
        for (Follow f : c.follows) {
            if (f.next.startsWith(r.param("contanct_time"))) {
                record.add(new JSONObject(true).fluentPut("contanct_time", f.next).fluentPut("content", f.remark));
            }
        }
        JSONArray other = new JSONArray();
        for (int followerId : c.followers) {
            other.add(new JSONObject(true)
                    .fluentPut("user_id", String.valueOf(followerId))
                    .fluentPut("username", name(followerId))
                    .fluentPut("head_pic", headPic(followerId)));
        }
        JSONObject follows = new JSONObject(true)
                .fluentPut("main", new JSONObject(true)
                        .fluentPut("user_id", String.valueOf(c.ownerId))
                        .fluentPut("username", name(c.ownerId))
                        .fluentPut("head_pic", headPic(c.ownerId)))
                .fluentPut("other", other);
        return r.ok(new JSONObject(true).fluentPut("record", record).fluentPut("follows", follows));
    }

    /** The follow-ups of the customers the user sees, newest first (the follow-up overview). */
    private String myFollows(Request r) {
        Map<Follow, Customer> of = new HashMap<>();
        for (Customer c : visible(r.user())) {
            for (Follow f : c.follows) {
                of.put(f, c);
            }
        }
        List<Follow> found = new ArrayList<>(of.keySet());
        found.sort(Comparator.comparing((Follow f) -> f.time).reversed());
        JSONArray result = new JSONArray();
        for (Follow f : r.page(found)) {
            Customer c = of.get(f);
            result.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(f.id))
                    .fluentPut("custorm_id", String.valueOf(c.id))
                    .fluentPut("type", c.kind)
                    .fluentPut("name", c.name())
                    .fluentPut("head_pic", headPic(f.userId))
                    .fluentPut("month", String.valueOf(f.time.getMonthValue()))
                    .fluentPut("time", f.time.format(DateTimeFormatter.ofPattern("MM-dd HH:mm")))
                    .fluentPut("week_time", "星期" + "一二三四五六日".charAt(f.time.getDayOfWeek().getValue() - 1)));
        }
        return r.ok(result);
    }

    private String operationLog(Request r) {
        Customer c = customer(r, "custorm_id");
        if (c == null) {
            return r.fail("客户不存在");
        }
        JSONArray result = new JSONArray();
        for (int i = c.logs.size() - 1; i >= 0; i--) {
            result.add(c.logs.get(i));
        }
        return r.ok(result);
    }

    // ---- the customer pool

    private static List<Customer> inPool(Store.User user) {
        List<Customer> found = new ArrayList<>();
        for (Customer customer : customers.values()) {
            if (user != null && customer.companyId == user.companyId && customer.ownerId == 0) {
                found.add(customer);
            }
        }
        return found;
    }

    /** custorm_type: 0 all, 1 not released (never in anyone's charge), 2 released, 3 created by the user; sort 1 newest first, 2 oldest first. */
    private String pool(Request r) {
        Store.User user = r.user();
        List<Customer> found = inPool(user);
        String level = r.param("level");
        if (!level.isEmpty() && !"0".equals(level)) {
            found.removeIf(c -> !level.equals(c.get("level")));
        }
        switch (r.param("custorm_type")) {
            case "1":
                found.removeIf(c -> c.released);
                break;
            case "2":
                found.removeIf(c -> !c.released);
                break;
            case "3":
                found.removeIf(c -> c.creatorId != user.id);
                break;
            default:
                break;
        }
        Comparator<Customer> byCreated = Comparator.comparing(c -> c.created);
        found.sort("2".equals(r.param("sort")) ? byCreated : byCreated.reversed());
        return r.ok(rows(r.page(found), user));
    }

    /** "放入公海": the main person in charge puts the customer back into the pool. */
    private String release(Request r) {
        Customer c = customer(r, "custorm_id");
        Store.User user = r.user();
        if (c == null || user == null) {
            return r.fail("客户不存在");
        }
        if (c.ownerId != user.id) {
            return r.fail("只有负责人可以放入公海");
        }
        c.ownerId = 0;
        c.followers.clear();
        c.released = true;
        log(c, user, "把客户放入了公海");
        return r.reply("200", "已放入公海", null);
    }

    /** A request to take each pool customer of custorm_id (ids joined with ","), to be approved by a leader. */
    private String take(Request r) {
        Store.User user = r.user();
        List<Customer> found = customersOf(r);
        if (user == null || found.isEmpty()) {
            return r.fail("请至少选择一个客户");
        }
        for (Customer c : found) {
            if (c.ownerId != 0 || c.companyId != user.companyId) {
                return r.fail("该客户不在客户池中");
            }
            if (waitingClaim(c) != null) {
                return r.fail("该客户已被申请领取");
            }
        }
        for (Customer c : found) {
            Claim claim = new Claim();
            claim.id = Store.nextId();
            claim.customerId = c.id;
            claim.userId = user.id;
            claims.add(claim);
        }
        return r.reply("200", "申请成功，等待审核", null);
    }

    private String cancelClaims(Request r) {
        Store.User user = r.user();
        int removed = 0;
        for (String part : r.param("custorm_id").split(",")) {
            int customerId = id(part);
            removed += claims.removeIf(c -> c.customerId == customerId && c.userId == user.id && "0".equals(c.status))
                    ? 1 : 0;
        }
        return removed == 0 ? r.fail("没有可取消的申请") : r.reply("200", "取消成功", null);
    }

    /** The user's requests with status "0" (waiting) or "2" (rejected). */
    private String myClaims(Request r, String status) {
        Store.User user = r.user();
        List<Claim> found = new ArrayList<>();
        for (Claim claim : claims) {
            if (user != null && claim.userId == user.id && status.equals(claim.status)
                    && customers.containsKey(claim.customerId)) {
                found.add(claim);
            }
        }
        JSONArray result = new JSONArray();
        for (Claim claim : r.page(found)) {
            Customer c = customers.get(claim.customerId);
            result.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(claim.id))
                    .fluentPut("custorm_id", String.valueOf(c.id))
                    .fluentPut("type", c.kind)
                    .fluentPut("username", c.get("username"))
                    .fluentPut("company_name", c.get("company_name"))
                    .fluentPut("head_pic", c.headPic)
                    .fluentPut("apply_user_id", String.valueOf(claim.userId))
                    .fluentPut("execute_userid", String.valueOf(claim.approverId))
                    .fluentPut("reason", ""));
        }
        return r.ok(result);
    }

    /**
     * A leader passes (is_cross "1": the customer goes into the requester's charge) or rejects ("0")
     * the waiting requests for the customers of custorm_id (ids joined with ",").
     */
    private String approve(Request r) {
        Store.User user = r.user();
        if (user == null || !isLeader(user)) {
            return r.fail("您没有审核权限");
        }
        List<Customer> found = customersOf(r);
        found.removeIf(c -> waitingClaim(c) == null);
        if (found.isEmpty()) {
            return r.fail("没有待审核的申请");
        }
        for (Customer c : found) {
            Claim claim = waitingClaim(c);
            claim.approverId = user.id;
            if ("1".equals(r.param("is_cross"))) {
                claim.status = "1";
                c.ownerId = claim.userId;
                c.released = false;
                log(c, Store.users.get(claim.userId), "从客户池领取了客户");
            } else {
                claim.status = "2";
            }
        }
        return r.reply("200", "审核成功", null);
    }

    /** A leader puts pool customers (custorm_id, ids joined with ",") straight into apply_user_id's charge. */
    private String leaderAssign(Request r) {
        Store.User user = r.user();
        Store.User to = Store.users.get(id(r.param("apply_user_id")));
        List<Customer> found = customersOf(r);
        if (user == null || !isLeader(user)) {
            return r.fail("您没有分配权限");
        }
        if (to == null || found.isEmpty()) {
            return r.fail("请选择分配对象");
        }
        for (Customer c : found) {
            c.ownerId = to.id;
            c.released = false;
            claims.removeIf(claim -> claim.customerId == c.id && "0".equals(claim.status));
            log(c, user, "把客户分配给了" + to.name);
        }
        return r.reply("200", "分配成功", null);
    }

    // ---- people, departments and industries

    /** "1" when the user is the customer's main person in charge or a leader. */
    private String inCharge(Request r) {
        Store.User user = r.user();
        Customer c = customer(r, "custorm_id");
        return r.ok(user != null && c != null && (c.ownerId == user.id || isLeader(user)) ? "1" : "0");
    }

    /** The user's colleagues in the company (all members but the user). */
    private String colleagues(Request r) {
        Store.User user = r.user();
        JSONArray result = new JSONArray();
        for (Store.User other : members(user)) {
            if (other.id != user.id) {
                result.add(person(other));
            }
        }
        return r.ok(result);
    }

    /** The company's members by department name ("" for those in none). */
    private String staffByDepartment(Request r) {
        Store.User user = r.user();
        JSONObject result = new JSONObject(true);
        for (Store.User other : members(user)) {
            Store.Department department = Store.departments.get(other.departmentId);
            String name = department == null ? "" : department.name;
            if (!result.containsKey(name)) {
                result.put(name, new JSONArray());
            }
            result.getJSONArray(name).add(person(other).fluentPut("jobname", ""));
        }
        return r.ok(result);
    }

    /** The departments a leader sees: all of the company's, or the user's own and those under it. */
    private String sonDepartments(Request r) {
        JSONArray result = new JSONArray();
        for (Store.Department department : departmentsUnder(r.user())) {
            result.add(new JSONObject(true)
                    .fluentPut("depart_id", String.valueOf(department.id))
                    .fluentPut("name", department.name));
        }
        return r.ok(result);
    }

    private String sonStaff(Request r) {
        Store.User user = r.user();
        List<Store.Department> departments = departmentsUnder(user);
        JSONArray result = new JSONArray();
        for (Store.User other : members(user)) {
            if (other.id != user.id && (isLeader(user) || departments.contains(Store.departments.get(other.departmentId)))) {
                result.add(new JSONObject(true)
                        .fluentPut("user_id", String.valueOf(other.id))
                        .fluentPut("name", other.name));
            }
        }
        return r.ok(result);
    }

    private static List<Store.Department> departmentsUnder(Store.User user) {
        List<Store.Department> found = new ArrayList<>();
        if (user == null) {
            return found;
        }
        for (Store.Department department : Store.departments.values()) {
            if (department.companyId != user.companyId) {
                continue;
            }
            boolean under = isLeader(user);
            for (Store.Department d = department; d != null && !under; d = Store.departments.get(d.parentId)) {
                under = d.id == user.departmentId;
            }
            if (under) {
                found.add(department);
            }
        }
        return found;
    }

    private String industries(Request r, int parentId) {
        JSONArray result = new JSONArray();
        for (Map.Entry<Integer, String[]> entry : industries.entrySet()) {
            if (Integer.parseInt(entry.getValue()[1]) == parentId) {
                result.add(new JSONObject(true)
                        .fluentPut("id", String.valueOf(entry.getKey()))
                        .fluentPut("name", entry.getValue()[0]));
            }
        }
        return r.ok(result);
    }

    // ---- helpers

    /** Leaders are the company's administrators and those in a leading position (the department screens set it). */
    static boolean isLeader(Store.User user) {
        if (user == null) {
            return false;
        }
        AccountRoutes.Position position = AccountRoutes.positions.get(AccountRoutes.jobs.get(user.id));
        return user.admin || position != null && position.leader;
    }

    static boolean inCharge(Customer customer, int userId) {
        return customer.ownerId == userId || customer.followers.contains(userId);
    }

    private static List<Store.User> members(Store.User user) {
        List<Store.User> found = new ArrayList<>();
        for (Store.User other : Store.users.values()) {
            if (user != null && other.companyId == user.companyId && !other.pending) {
                found.add(other);
            }
        }
        return found;
    }

    private static JSONObject person(Store.User user) {
        return new JSONObject(true)
                .fluentPut("user_id", String.valueOf(user.id))
                .fluentPut("name", user.name)
                .fluentPut("head_pic", user.headPic);
    }

    private static Customer customer(Request r, String param) {
        return customers.get(id(r.param(param)));
    }

    private static List<Customer> customersOf(Request r) {
        List<Customer> found = new ArrayList<>();
        for (String part : r.param("custorm_id").split(",")) {
            Customer c = customers.get(id(part));
            if (c != null) {
                found.add(c);
            }
        }
        return found;
    }

    private static Contact contact(Customer c, String id) {
        for (Contact contact : c.contacts) {
            if (String.valueOf(contact.id).equals(id)) {
                return contact;
            }
        }
        return null;
    }

    private static Claim waitingClaim(Customer c) {
        for (Claim claim : claims) {
            if (claim.customerId == c.id && "0".equals(claim.status)) {
                return claim;
            }
        }
        return null;
    }

    /** The next-contact time of the latest follow-up, or "". */
    static String nextContact(Customer c) {
        return c.follows.isEmpty() ? "" : c.follows.get(c.follows.size() - 1).next;
    }

    private static String followType(String id) {
        int i = id(id);
        return i >= 1 && i <= FOLLOW_TYPES.size() ? FOLLOW_TYPES.get(i - 1) : "";
    }

    private static void log(Customer c, Store.User user, String content) {
        LocalDateTime now = LocalDateTime.now();
        c.logs.add(new JSONObject(true)
                .fluentPut("head_pic", user == null ? "" : user.headPic)
                .fluentPut("content", (user == null ? "" : user.name) + content)
                .fluentPut("day", now.format(DAY))
                .fluentPut("time", now.format(DateTimeFormatter.ofPattern("HH:mm"))));
    }
}
