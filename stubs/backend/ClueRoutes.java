/*
 * Backend stand-in (tests only; not part of the app): clues (leads) of the screens in
 * activity/work/clue, clue02, cuepool and receiver_approval: a clue's data, the people in charge of
 * it, its follow-ups, "contacted today" marks and operation log, the clue pool (a clue nobody is in
 * charge of), requests to receive a pool clue and the leader's (company admin's) approval of them,
 * with the leader's list of requests to take pool customers (CustomerRoutes keeps those); a clue made
 * a customer of the customer part; the follow-up overview's clue tab.
 */
package backend;

import static backend.Request.id;
import static backend.Store.name;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ClueRoutes implements Routes {

    /** The sources the app offers, keys "1".."10". */
    static final List<String> SOURCES = Arrays.asList("网络营销", "促销活动", "会议销售", "搜索引擎", "互联网广告",
            "平面媒体广告", "电视媒体广告", "合作伙伴", "员工介绍", "其他");
    /** The follow-up ways the app offers, keys "1".."7". */
    static final List<String> FOLLOW_TYPES = Arrays.asList("电话", "QQ", "微信", "上门拜访", "邮件", "短信", "其他");
    /** The fields a clue is added or edited with, kept as sent ("mobile2" or "landline_num" for the second phone). */
    static final List<String> FIELDS = Arrays.asList("contacts_name", "sex", "mobile", "email", "qq", "weixin", "name",
            "position", "city_code", "website", "address", "frequency", "orign", "description");
    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    public static final class Clue {
        public int id;
        public int companyId;
        public int creatorId;
        /** The main person in charge; 0 while the clue is in the pool. */
        public int chargeId;
        /** The other people in charge. */
        public final List<Integer> others = new ArrayList<>();
        public final Map<String, String> data = new HashMap<>();
        /** Put back into the pool by the one in charge. */
        public boolean released;
        public boolean inAddressBook;
        public LocalDateTime created = LocalDateTime.now();
        public LocalDateTime lastContact = created;
        /** The day it is to be contacted next (yyyy-MM-dd), or "". */
        public String nextDate = "";
        public final List<JSONObject> follows = new ArrayList<>();
        /** Days it was marked contacted ("今日已联系"). */
        public final List<String> contactedDays = new ArrayList<>();
        public final List<JSONObject> logs = new ArrayList<>();

        public String get(String field) {
            String value = data.get(field);
            return value == null ? "" : value;
        }
    }

    /** A request of userId to receive pool clue clueId: status "0" waiting, "1" passed, "2" rejected. */
    public static final class Claim {
        public int id;
        public int clueId;
        public int userId;
        public String status = "0";
        public int approverId;
    }

    public static final Map<Integer, Clue> clues = new LinkedHashMap<>();
    public static final List<Claim> claims = new ArrayList<>();
    /** Clues made customers, with the customer each became (the work data board counts them). */
    public static final Map<Clue, CustomerRoutes.Customer> converted = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/crm/leads/add-leads", r -> add(r, true));
        router.on("/apis/crm/leads/add-leads01", r -> add(r, false));
        router.on("/apis/crm/leads/edit-leads", this::edit);
        router.on("/apis/crm/leads/edit-leads01", this::edit);
        router.on("/apis/crm/leads/get-leads-list", r -> list(r, true));
        router.on("/apis/crm/leads/get-leads-list01", r -> list(r, false));
        router.on("/apis/crm/leads/get-leads-detail", this::detail);
        router.on("/apis/crm/leads/get-leads-detail01", this::summary);
        router.on("/apis/crm/leads/is-leads-charge", this::isChargeOld);
        router.on("/apis/crm/leads/is-leads-charge01", this::isCharge);
        router.on("/apis/crm/leads/all-charge", this::allCharge);
        router.on("/apis/crm/leads/add-charge", this::addCharge);
        router.on("/apis/crm/leads/delete-charge", this::deleteCharge);
        router.on("/apis/crm/leads/release-leads", this::release);
        router.on("/apis/crm/leads/delete-leads", this::delete);
        router.on("/apis/crm/leads/add-leads-communication", this::addToAddressBook);
        router.on("/apis/crm/leads-follow-log/leads-follow-log-add", this::contactedToday);
        router.on("/apis/crm/leads-follow-log/leads-follow-log-list", this::contactedList);
        router.on("/apis/crm/leads-follow-log/leads-follow-log-add01", this::addFollow);
        router.on("/apis/crm/leads/lead-track-log", this::follows);
        router.on("/apis/crm/leads/lead-use-log", this::operationLog);
        router.on("/apis/crm/leadslist/leads-pool-list", this::pool);
        router.on("/apis/crm/leadslist/search-by-name-tel", this::search);
        router.on("/apis/crm/leads/application-leads", this::apply);
        router.on("/apis/crm/leads/cancel-leads", this::cancelClaims);
        router.on("/apis/crm/leadslist/leads-examine-list", r -> myClaims(r, "0"));
        router.on("/apis/crm/leadslist/leads-return-list", r -> myClaims(r, "2"));
        router.on("/apis/crm/leads/distribution-leads", this::distribute);
        router.on("/apis/crm/leads/approve-leads-list", this::claimsToApprove);
        router.on("/apis/crm/leads/leader-approve-detail", this::claimDetail);
        router.on("/apis/crm/leads/approve-leads", this::approve);
        router.on("/apis/crm/leadslist/my-return-leads", this::rejectedByMe);
        router.on("/apis/crm/leads/approve-red-circle", this::waitingCounts);
        router.on("/apis/crm/leads/conversion-leads-customer", this::convert);
        router.on("/apis/crm/leads/follow-up-leads", this::followsOfAll);
        router.on("/apis/crm/customer/custorm-pending", r -> r.ok(customerClaims(user(r, "user_id"), "0")));
        router.on("/apis/crm/customer/under-callback-list", r -> r.ok(customerClaims(user(r, "user_id"), "2")));
    }

    @Override
    public void reset() {
        clues.clear();
        claims.clear();
        converted.clear();
    }

    /** A clue of creator's company, in creator's charge or (inPool) in the pool. */
    public static Clue addClue(Store.User creator, boolean inPool, String contactsName, String mobile) {
        synchronized (Backend.LOCK) {
            Clue clue = new Clue();
            clue.id = Store.nextId();
            clue.companyId = creator.companyId;
            clue.creatorId = creator.id;
            clue.chargeId = inPool ? 0 : creator.id;
            clue.data.put("contacts_name", contactsName);
            clue.data.put("mobile", mobile);
            clues.put(clue.id, clue);
            return clue;
        }
    }

    /** A waiting request of user to receive pool clue clue. */
    public static Claim addClaim(Clue clue, Store.User user) {
        synchronized (Backend.LOCK) {
            Claim claim = new Claim();
            claim.id = Store.nextId();
            claim.clueId = clue.id;
            claim.userId = user.id;
            claims.add(claim);
            return claim;
        }
    }

    // ---- adding, editing, reading one clue

    /** old: the first screens' form (mobile2, is_owned "0" puts it in the pool). */
    private String add(Request r, boolean old) {
        Store.User user = user(r, "user_id");
        String refused = refuse(r, 0);
        if (refused != null) {
            return r.fail(refused);
        }
        Clue clue = new Clue();
        clue.id = Store.nextId();
        clue.companyId = user.companyId;
        clue.creatorId = user.id;
        clue.chargeId = old && "0".equals(r.param("is_owned")) ? 0 : user.id;
        save(clue, r);
        clues.put(clue.id, clue);
        log(clue, user, "创建了线索");
        return r.ok(String.valueOf(clue.id));
    }

    private String edit(Request r) {
        Store.User user = user(r, "user_id");
        Clue clue = clue(r, "id", user);
        if (clue == null) {
            return r.fail("线索不存在");
        }
        String refused = refuse(r, clue.id);
        if (refused != null) {
            return r.fail(refused);
        }
        save(clue, r);
        log(clue, user, "编辑了线索");
        return r.ok(null);
    }

    /** The server's own checks of a clue's form: a name, a mobile number not already a clue's. */
    private String refuse(Request r, int clueId) {
        if (r.param("contacts_name").isEmpty()) {
            return "请填写姓名";
        }
        if (r.param("mobile").isEmpty()) {
            return "请填写手机号";
        }
        Store.User user = user(r, "user_id");
        for (Clue other : clues.values()) {
            if (other.id != clueId && other.companyId == user.companyId && other.get("mobile").equals(r.param("mobile"))) {
                return "该手机号的线索已存在";
            }
        }
        return null;
    }

    private static void save(Clue clue, Request r) {
        for (String field : FIELDS) {
            if (r.has(field)) {
                clue.data.put(field, r.param(field));
            }
        }
        for (String field : new String[]{"mobile2", "landline_num"}) {
            if (r.has(field)) {
                clue.data.put("mobile2", r.param(field));
            }
        }
    }

    private String detail(Request r) {
        Clue clue = clue(r, "leads_id", user(r, "user_id"));
        return clue == null ? r.fail("线索不存在") : r.ok(fields(clue, false));
    }

    /** All of a clue's data; forLeader: sex, city and source as names under the approval screen's keys. */
    private static JSONObject fields(Clue clue, boolean forLeader) {
        JSONObject result = new JSONObject(true);
        for (String field : FIELDS) {
            result.put(field, clue.get(field));
        }
        String source = source(clue.get("orign"));
        result.put("mobile2", clue.get("mobile2"));
        result.put("landline_num", clue.get("mobile2"));
        result.put("city", clue.get("city_code"));
        result.put("orign", source);
        result.put("orign_id", clue.get("orign"));
        result.put("createUserName", name(clue.creatorId));
        result.put("duty_id", clue.chargeId == 0 ? "" : String.valueOf(clue.chargeId));
        if (forLeader) {
            result.put("sex", "1".equals(clue.get("sex")) ? "女" : "2".equals(clue.get("sex")) ? "男" : "");
            result.put("city_name", clue.get("city_code"));
            result.put("orign_name", source);
        }
        return result;
    }

    /** The clue screen's head: next contact day, the latest follow-up, the people in charge. */
    private String summary(Request r) {
        Clue clue = clue(r, "leads_id", user(r, "user_id"));
        if (clue == null) {
            return r.fail("线索不存在");
        }
        return r.ok(new JSONObject(true)
                .fluentPut("next_contact_time", clue.nextDate)
                .fluentPut("contacts_name", clue.get("contacts_name"))
                .fluentPut("company_name", clue.get("name"))
                .fluentPut("mobile", clue.get("mobile"))
                .fluentPut("follow_count", String.valueOf(clue.follows.size()))
                .fluentPut("logs", clue.follows.isEmpty() ? "" : clue.follows.get(clue.follows.size() - 1))
                .fluentPut("log_count", String.valueOf(clue.logs.size()))
                .fluentPut("main", person(clue.chargeId))
                .fluentPut("others", clue.others.stream().map(ClueRoutes::person).collect(Collectors.toList())));
    }

    // ---- lists and search

    /** old: the first list screen's codes (manager 3 created by me, 4 managed; relation 9 this month). */
    private String list(Request r, boolean old) {
        Store.User user = user(r, "user_id");
        String manager = r.param("manager");
        Predicate<Clue> mine = c -> c.chargeId != 0 && c.companyId == user.companyId;
        if ("2".equals(manager)) {
            mine = mine.and(c -> c.chargeId == user.id);
        } else if (old && "3".equals(manager)) {
            mine = mine.and(c -> c.creatorId == user.id);
        } else if ((old ? "4" : "3").equals(manager)) {
            mine = mine.and(c -> user.admin && c.chargeId != user.id);
        } else {
            mine = mine.and(c -> visible(c, user));
        }
        Map<String, String> relations = new HashMap<>();
        relations.put("2", "today");
        relations.put("3", "week");
        relations.put(old ? "9" : "4", "month");
        String[] days = old ? new String[]{"4", "1", "5", "3", "6", "7", "7", "15", "8", "30"}
                : new String[]{"5", "1", "6", "3", "7", "7"};
        for (int i = 0; i < days.length; i += 2) {
            relations.put(days[i], days[i + 1]);
        }
        String relation = relations.get(r.param("relation"));
        if (relation != null) {
            mine = mine.and(c -> contactDue(c, relation));
        }
        Comparator<Clue> order = Comparator.comparing((Clue c) -> c.created).thenComparing(c -> c.id).reversed();
        Comparator<Clue> byNext = Comparator.comparing((Clue c) -> c.nextDate.isEmpty() ? "9" : c.nextDate);
        String sort = r.param("sort");
        if (old ? "1".equals(sort) : "3".equals(sort)) {
            order = byNext;
        } else if (!old && "1".equals(sort)) {
            order = Comparator.comparing((Clue c) -> c.get("contacts_name"));
        } else if (!old && "2".equals(sort)) {
            order = Comparator.comparing((Clue c) -> c.lastContact).reversed();
        }
        return r.ok(page(r, clues.values().stream().filter(mine).sorted(order)));
    }

    /** A clue the user may see in "全部": one they are in charge of, or any of the company's for its admin. */
    private static boolean visible(Clue clue, Store.User user) {
        return clue.chargeId == user.id || clue.others.contains(user.id) || user.admin;
    }

    /** today / week / month: to be contacted then; a number: not contacted for that many days. */
    private static boolean contactDue(Clue clue, String relation) {
        LocalDate today = LocalDate.now();
        if (relation.matches("\\d+")) {
            return ChronoUnit.DAYS.between(clue.lastContact.toLocalDate(), today) >= Integer.parseInt(relation);
        }
        if (clue.nextDate.isEmpty()) {
            return false;
        }
        LocalDate next = LocalDate.parse(clue.nextDate, DAY);
        if ("today".equals(relation)) {
            return next.equals(today);
        }
        if ("week".equals(relation)) {
            LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
            return !next.isBefore(monday) && next.isBefore(monday.plusDays(7));
        }
        return next.getYear() == today.getYear() && next.getMonth() == today.getMonth();
    }

    /** The pool: sort 1 newest first, 2 oldest; leads_type 1 released, 2 never owned, 3 mine, 4 others'; source. */
    private String pool(Request r) {
        Store.User user = user(r, "user_id");
        String type = r.param("leads_type");
        String source = r.param("source");
        Predicate<Clue> shown = c -> c.chargeId == 0 && c.companyId == user.companyId
                && ("1".equals(type) ? c.released : "2".equals(type) ? !c.released
                : "3".equals(type) ? c.creatorId == user.id : !"4".equals(type) || c.creatorId != user.id)
                && ("0".equals(source) || source.isEmpty() || source.equals(c.get("orign")));
        Comparator<Clue> order = Comparator.comparing((Clue c) -> c.created).thenComparing(c -> c.id);
        return r.ok(page(r, clues.values().stream().filter(shown)
                .sorted("2".equals(r.param("sort")) ? order : order.reversed())));
    }

    /** By a part of the name or mobile number: is_pool "0" among the pool's clues, else among the user's. */
    private String search(Request r) {
        Store.User user = user(r, "user_id");
        String text = r.param("name_tel");
        boolean pool = "0".equals(r.param("is_pool"));
        List<JSONObject> found = clues.values().stream()
                .filter(c -> c.companyId == user.companyId && (pool ? c.chargeId == 0 : c.chargeId != 0 && visible(c, user)))
                .filter(c -> c.get("contacts_name").contains(text) || c.get("mobile").contains(text))
                .map(ClueRoutes::item).collect(Collectors.toList());
        return found.isEmpty() ? r.fail("没有数据") : r.ok(found);
    }

    private static List<JSONObject> page(Request r, java.util.stream.Stream<Clue> sorted) {
        int page = r.param("page").isEmpty() ? 1 : Integer.parseInt(r.param("page"));
        return sorted.skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).map(ClueRoutes::item)
                .collect(Collectors.toList());
    }

    private static JSONObject item(Clue clue) {
        return new JSONObject(true)
                .fluentPut("id", String.valueOf(clue.id))
                .fluentPut("leads_id", String.valueOf(clue.id))
                .fluentPut("contacts_name", clue.get("contacts_name"))
                .fluentPut("next_date", clue.nextDate)
                .fluentPut("user_id", String.valueOf(clue.creatorId));
    }

    // ---- the people in charge

    private String isCharge(Request r) {
        Store.User user = user(r, "user_id");
        Clue clue = clue(r, "id", user);
        if (clue == null) {
            return r.fail("线索不存在");
        }
        return r.ok(clue.chargeId == user.id ? "1" : clue.others.contains(user.id) ? "2" : "3");
    }

    private String isChargeOld(Request r) {
        Store.User user = user(r, "user_id");
        Clue clue = clue(r, "id", user);
        return clue == null ? r.fail("线索不存在") : r.ok(clue.chargeId == user.id ? "1" : "0");
    }

    private String allCharge(Request r) {
        Clue clue = clues.get(id(r.param("id")));
        if (clue == null) {
            return r.fail("线索不存在");
        }
        return r.ok(new JSONObject(true).fluentPut("main", person(clue.chargeId))
                .fluentPut("other", clue.others.stream().map(ClueRoutes::person).collect(Collectors.toList())));
    }

    private String addCharge(Request r) {
        Store.User user = user(r, "user_id");
        Clue clue = clue(r, "id", user);
        Store.User added = user(r, "follow_user_id");
        if (clue == null || added == null || added.companyId != clue.companyId) {
            return r.fail("线索或人员不存在");
        }
        if (clue.chargeId == added.id || clue.others.contains(added.id)) {
            return r.fail("该人员已是负责人");
        }
        clue.others.add(added.id);
        log(clue, user, "添加了负责人" + added.name);
        return r.ok(null);
    }

    private String deleteCharge(Request r) {
        Store.User user = user(r, "user_id");
        Clue clue = clue(r, "id", user);
        Store.User removed = user(r, "follow_user_id");
        if (clue == null || removed == null || !clue.others.contains(removed.id)) {
            return r.fail("该人员不是协助负责人");
        }
        clue.others.remove(Integer.valueOf(removed.id));
        log(clue, user, "删除了负责人" + removed.name);
        return r.ok(null);
    }

    /** Back into the pool, by the one in charge. */
    private String release(Request r) {
        Store.User user = user(r, "user_id");
        Clue clue = clue(r, "leads_id", user);
        if (clue == null || clue.chargeId != user.id) {
            return r.fail("只有负责人才能释放线索");
        }
        clue.chargeId = 0;
        clue.others.clear();
        clue.released = true;
        clue.nextDate = "";
        log(clue, user, "释放了线索");
        return r.ok(null);
    }

    /** One or more clues (ids joined by commas): by the one in charge, or from the pool by its creator or a leader. */
    private String delete(Request r) {
        Store.User user = user(r, "user_id");
        List<Clue> chosen = clues(r.param("leads_id"), user);
        for (Clue clue : chosen) {
            boolean allowed = clue.chargeId == 0 ? clue.creatorId == user.id || user.admin : clue.chargeId == user.id;
            if (!allowed) {
                return r.fail("没有权限删除该线索");
            }
        }
        if (chosen.isEmpty()) {
            return r.fail("线索不存在");
        }
        for (Clue clue : chosen) {
            clues.remove(clue.id);
            claims.removeIf(claim -> claim.clueId == clue.id);
        }
        return r.ok(null);
    }

    private String addToAddressBook(Request r) {
        Store.User user = user(r, "user_id");
        Clue clue = clue(r, "leads_id", user);
        if (clue == null) {
            return r.fail("线索不存在");
        }
        if (clue.inAddressBook) {
            return r.fail("已加入通讯录");
        }
        clue.inAddressBook = true;
        log(clue, user, "加入了通讯录");
        return r.ok(null);
    }

    // ---- follow-ups and the log

    /** "今日已联系": marks the clue contacted today. */
    private String contactedToday(Request r) {
        Store.User user = user(r, "user_id");
        Clue clue = clue(r, "leads_id", user);
        if (clue == null) {
            return r.fail("线索不存在");
        }
        clue.contactedDays.add(LocalDate.now().format(DAY));
        clue.lastContact = LocalDateTime.now();
        log(clue, user, "今日已联系");
        return r.ok(null);
    }

    /** The contacted marks of one day (datetime yyyy-MM-dd). */
    private String contactedList(Request r) {
        Clue clue = clue(r, "leads_id", user(r, "user_id"));
        if (clue == null) {
            return r.fail("线索不存在");
        }
        List<JSONObject> marks = clue.contactedDays.stream().filter(day -> day.equals(r.param("datetime")))
                .map(day -> new JSONObject(true).fluentPut("currentDate", day).fluentPut("is_relation", "已联系")
                        .fluentPut("contacts_name", clue.get("contacts_name")))
                .collect(Collectors.toList());
        return r.ok(marks);
    }

    /** A follow-up, by one of the people in charge; next_contact_time (if sent) becomes the next contact day. */
    private String addFollow(Request r) {
        Store.User user = user(r, "user_id");
        Clue clue = clue(r, "leads_id", user);
        if (clue == null) {
            return r.fail("线索不存在");
        }
        if (clue.chargeId != user.id && !clue.others.contains(user.id)) {
            return r.fail("只有负责人才能跟进");
        }
        int type = id(r.param("follow_type"));
        if (type < 1 || type > FOLLOW_TYPES.size() || r.param("remark").isEmpty()) {
            return r.fail("请选择跟进方式并填写跟进内容");
        }
        addFollow(clue, user, FOLLOW_TYPES.get(type - 1), r.param("remark"), r.param("address"));
        if (!r.param("next_contact_time").isEmpty()) {
            clue.nextDate = r.param("next_contact_time");
        }
        return r.ok(null);
    }

    /** A follow-up of the clue by user, now: way (one of FOLLOW_TYPES), what was said and where. */
    public static void addFollow(Clue clue, Store.User user, String way, String remark, String address) {
        synchronized (Backend.LOCK) {
            clue.follows.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(Store.nextId()))
                    .fluentPut("user_id", String.valueOf(user.id))
                    .fluentPut("name", user.name)
                    .fluentPut("head_pic", user.headPic)
                    .fluentPut("lianxi_type", way)
                    .fluentPut("remark", remark)
                    .fluentPut("address", address)
                    .fluentPut("lead_img", "")
                    .fluentPut("follow_time", LocalDateTime.now().format(MINUTE)));
            clue.lastContact = LocalDateTime.now();
            log(clue, user, "添加了跟进记录");
        }
    }

    /** The follow-ups of the clues the user sees, newest first (the follow-up overview's clue tab). */
    private String followsOfAll(Request r) {
        Store.User user = user(r, "user_id");
        List<JSONObject> found = new ArrayList<>();
        for (Clue clue : clues.values()) {
            if (clue.chargeId == 0 || clue.companyId != user.companyId || !visible(clue, user)) {
                continue;
            }
            for (JSONObject follow : clue.follows) {
                LocalDateTime time = LocalDateTime.parse(follow.getString("follow_time"), MINUTE);
                found.add(new JSONObject(true)
                        .fluentPut("id", follow.getString("id"))
                        .fluentPut("leads_id", String.valueOf(clue.id))
                        .fluentPut("name", clue.get("contacts_name"))
                        .fluentPut("head_pic", follow.getString("head_pic"))
                        .fluentPut("month", String.valueOf(time.getMonthValue()))
                        .fluentPut("time", time.format(DateTimeFormatter.ofPattern("MM-dd HH:mm")))
                        .fluentPut("week_time", "星期" + "一二三四五六日".charAt(time.getDayOfWeek().getValue() - 1))
                        .fluentPut("follow_time", follow.getString("follow_time")));
            }
        }
        found.sort(Comparator.comparing((JSONObject f) -> f.getString("follow_time")).reversed());
        return r.ok(r.page(found));
    }

    private String follows(Request r) {
        Clue clue = clue(r, "leads_id", user(r, "user_id"));
        if (clue == null) {
            return r.fail("线索不存在");
        }
        List<JSONObject> newestFirst = new ArrayList<>(clue.follows);
        java.util.Collections.reverse(newestFirst);
        return r.ok(newestFirst);
    }

    private String operationLog(Request r) {
        Clue clue = clue(r, "leads_id", user(r, "user_id"));
        if (clue == null) {
            return r.fail("线索不存在");
        }
        List<JSONObject> newestFirst = new ArrayList<>(clue.logs);
        java.util.Collections.reverse(newestFirst);
        return r.ok(newestFirst);
    }

    private static void log(Clue clue, Store.User user, String what) {
        LocalDateTime now = LocalDateTime.now();
        clue.logs.add(new JSONObject(true)
                .fluentPut("day", now.format(DAY))
                .fluentPut("time", now.format(DateTimeFormatter.ofPattern("HH:mm")))
                .fluentPut("content", user.name + what)
                .fluentPut("head_pic", user.headPic));
    }

    // ---- receiving pool clues and approving it

    /** Asks to receive pool clues (ids joined by commas); a leader approves it. */
    private String apply(Request r) {
        Store.User user = user(r, "apply_user_id");
        List<Clue> chosen = clues(r.param("id"), user);
        if (chosen.isEmpty()) {
            return r.fail("请选择线索");
        }
        for (Clue clue : chosen) {
            if (clue.chargeId != 0) {
                return r.fail("该线索已被领取");
            }
            if (claims.stream().anyMatch(c -> c.clueId == clue.id && c.userId == user.id && "0".equals(c.status))) {
                return r.fail("已申请领取，等待审批");
            }
        }
        for (Clue clue : chosen) {
            addClaim(clue, user);
        }
        return r.reply("200", "申请成功，等待审核", null);
    }

    /** Withdraws the user's waiting requests for the clues (ids joined by commas). */
    private String cancelClaims(Request r) {
        Store.User user = user(r, "user_id");
        List<Integer> ids = numbers(r.param("id"));
        boolean removed = claims.removeIf(c -> ids.contains(c.clueId) && c.userId == user.id && "0".equals(c.status));
        return removed ? r.ok(null) : r.fail("没有可取消的申请");
    }

    /** The user's own requests with this status, as clues (id: the clue's). */
    private String myClaims(Request r, String status) {
        Store.User user = user(r, "user_id");
        return r.ok(claims.stream().filter(c -> c.userId == user.id && status.equals(c.status) && clues.containsKey(c.clueId))
                .map(c -> item(clues.get(c.clueId))).collect(Collectors.toList()));
    }

    /** Hands pool clues (ids joined by commas) to duty_user_id; a leader's. */
    private String distribute(Request r) {
        Store.User user = user(r, "user_id");
        Store.User duty = user(r, "duty_user_id");
        if (!user.admin) {
            return r.fail("只有领导才能分配线索");
        }
        List<Clue> chosen = clues(r.param("id"), user);
        if (duty == null || duty.companyId != user.companyId || chosen.isEmpty()) {
            return r.fail("请选择线索和人员");
        }
        for (Clue clue : chosen) {
            clue.chargeId = duty.id;
            claims.removeIf(c -> c.clueId == clue.id && "0".equals(c.status));
            log(clue, user, "分配给了" + duty.name);
        }
        return r.ok(null);
    }

    /** The waiting requests of the leader's company (id: the request's). */
    private String claimsToApprove(Request r) {
        Store.User user = user(r, "user_id");
        List<JSONObject> waiting = new ArrayList<>();
        for (Claim claim : claims) {
            Clue clue = clues.get(claim.clueId);
            Store.User applicant = Store.users.get(claim.userId);
            if (user.admin && "0".equals(claim.status) && clue != null && clue.companyId == user.companyId) {
                waiting.add(item(clue).fluentPut("id", String.valueOf(claim.id))
                        .fluentPut("apply_user_id", String.valueOf(applicant.id))
                        .fluentPut("apply_user_name", applicant.name)
                        .fluentPut("head_pic", applicant.headPic));
            }
        }
        return r.ok(waiting);
    }

    private String claimDetail(Request r) {
        Claim claim = claims.stream().filter(c -> c.id == id(r.param("id"))).findFirst().orElse(null);
        if (claim == null || !clues.containsKey(claim.clueId)) {
            return r.fail("申请不存在");
        }
        return r.ok(fields(clues.get(claim.clueId), true));
    }

    /** Passes (status 1: the applicant is put in charge) or rejects (2) the waiting requests for the clues. */
    private String approve(Request r) {
        Store.User user = user(r, "user_id");
        if (!user.admin) {
            return r.fail("只有领导才能审批");
        }
        boolean pass = "1".equals(r.param("status"));
        List<Integer> ids = numbers(r.param("leads_id"));
        int done = 0;
        for (Claim claim : claims) {
            Clue clue = clues.get(claim.clueId);
            if (!ids.contains(claim.clueId) || !"0".equals(claim.status) || clue == null || clue.companyId != user.companyId) {
                continue;
            }
            claim.approverId = user.id;
            if (pass && clue.chargeId == 0) {
                claim.status = "1";
                clue.chargeId = claim.userId;
                log(clue, Store.users.get(claim.userId), "领取了线索");
            } else {
                claim.status = "2";
            }
            done++;
        }
        return done == 0 ? r.fail("没有待审批的申请") : r.ok(null);
    }

    /** The requests the leader rejected, as clues (id: the clue's). */
    private String rejectedByMe(Request r) {
        Store.User user = user(r, "user_id");
        return r.ok(claims.stream().filter(c -> "2".equals(c.status) && c.approverId == user.id && clues.containsKey(c.clueId))
                .map(c -> item(clues.get(c.clueId))).collect(Collectors.toList()));
    }

    /** r1: clue requests waiting for the leader; r2: requests to take pool customers waiting for the leader. */
    private String waitingCounts(Request r) {
        Store.User user = user(r, "user_id");
        long waiting = claims.stream().filter(c -> user.admin && "0".equals(c.status) && clues.containsKey(c.clueId)
                && clues.get(c.clueId).companyId == user.companyId).count();
        return r.ok(new JSONObject(true).fluentPut("r1", String.valueOf(waiting))
                .fluentPut("r2", String.valueOf(customerClaims(user, "0").size())));
    }

    /**
     * The leader's requests to take pool customers (CustomerRoutes keeps them): "0" those waiting,
     * "2" those the leader rejected; id and custorm_id are the customer's, head_pic the requester's.
     */
    private static List<JSONObject> customerClaims(Store.User user, String status) {
        List<JSONObject> found = new ArrayList<>();
        for (CustomerRoutes.Claim claim : CustomerRoutes.claims) {
            CustomerRoutes.Customer customer = CustomerRoutes.customers.get(claim.customerId);
            Store.User applicant = Store.users.get(claim.userId);
            if (user.admin && customer != null && customer.companyId == user.companyId
                    && status.equals(claim.status) && ("0".equals(status) || claim.approverId == user.id)) {
                found.add(new JSONObject(true)
                        .fluentPut("id", String.valueOf(customer.id))
                        .fluentPut("custorm_id", String.valueOf(customer.id))
                        .fluentPut("type", customer.kind)
                        .fluentPut("username", customer.get("username"))
                        .fluentPut("company_name", customer.get("company_name"))
                        .fluentPut("head_pic", applicant.headPic)
                        .fluentPut("apply_user_id", String.valueOf(applicant.id))
                        .fluentPut("apply_user_name", applicant.name));
            }
        }
        return found;
    }

    /**
     * Makes the clue a personal (type 1) or company (type 2) customer in the user's charge, by the
     * one in charge of it, as the customer add screens make one: the customer takes the clue's data
     * and the clue's contact person is its first contact. The clue leaves the clue lists. Answers
     * the customer's id.
     */
    private String convert(Request r) {
        Store.User user = user(r, "user_id");
        Clue clue = clue(r, "leads_id", user);
        if (clue == null || clue.chargeId != user.id) {
            return r.fail("只有负责人才能转化线索");
        }
        boolean company = "2".equals(r.param("type"));
        CustomerRoutes.Customer customer = CustomerRoutes.addCustomer(Store.companies.get(user.companyId), user,
                company ? "2" : "1", company && !clue.get("name").isEmpty() ? clue.get("name") : clue.get("contacts_name"));
        CustomerRoutes.Contact contact = CustomerRoutes.addContact(customer, clue.get("contacts_name"), clue.get("mobile"));
        String[][] fields = {{"contacts_name", "username"}, {"sex", "sex"}, {"mobile", "mobile"},
                {"mobile2", "landline_num"}, {"email", "email"}, {"qq", "qq"}, {"weixin", "weixin"},
                {"position", "position"}, {"website", "website"}, {"address", "company_address"},
                {"orign", "source"}, {"description", "remark"}};
        for (String[] field : fields) {
            customer.data.put(field[1], clue.get(field[0]));
            if (CustomerRoutes.CONTACT_FIELDS.contains(field[1])) {
                contact.data.put(field[1], clue.get(field[0]));
            }
        }
        clues.remove(clue.id);
        converted.put(clue, customer);
        claims.removeIf(c -> c.clueId == clue.id);
        return r.ok(String.valueOf(customer.id));
    }

    // ---- helpers

    private static Store.User user(Request r, String key) {
        return Store.users.get(id(r.param(key)));
    }

    /** The clue under key, if it is of the user's company. */
    private static Clue clue(Request r, String key, Store.User user) {
        Clue clue = clues.get(id(r.param(key)));
        return clue == null || user == null || clue.companyId != user.companyId ? null : clue;
    }

    private static List<Clue> clues(String ids, Store.User user) {
        return numbers(ids).stream().map(clues::get)
                .filter(c -> c != null && user != null && c.companyId == user.companyId).collect(Collectors.toList());
    }

    private static List<Integer> numbers(String ids) {
        return Arrays.stream(ids.split(",")).map(Request::id).filter(n -> n > 0).collect(Collectors.toList());
    }

    private static String source(String key) {
        int index = id(key);
        return index >= 1 && index <= SOURCES.size() ? SOURCES.get(index - 1) : "";
    }

    private static JSONObject person(int userId) {
        Store.User user = Store.users.get(userId);
        return new JSONObject(true)
                .fluentPut("user_id", user == null ? "" : String.valueOf(user.id))
                .fluentPut("name", user == null ? "" : user.name)
                .fluentPut("head_pic", user == null ? "" : user.headPic);
    }
}
