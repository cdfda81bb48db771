/*
 * Backend stand-in (tests only; not part of the app): work reports, sales targets, ranking lists
 * and dashboards (activity/work/report, sales_target, ranking_list, dashboard). Day ("1"), week
 * ("2") and month ("3") reports with their comments and readers: a report goes to its writer's
 * leaders (the company's administrators, AttendanceRoutes.leaders), who find it among the reports
 * they received. The members' monthly sales targets. The figures (the amount ranking, the
 * dashboards' targets reached, funnel and months) are computed from the targets kept here and the
 * clues, customers and contracts of ClueRoutes, CustomerRoutes and ContractRoutes: a contract
 * counts for its person in charge (own_id, else who applied for it) in the month of its signing
 * date (due_time), unless it is refused or void.
 */
package backend;

import static backend.Request.id;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportRoutes implements Routes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final class Report {
        public int id;
        public int companyId;
        public int userId;
        /** "1" day, "2" week, "3" month. */
        public String type;
        /** yyyy-MM-dd. */
        public String beginDate;
        public String endDate;
        public String summary;
        public String plain = "";
        public String advice = "";
        /** yyyy-MM-dd HH:mm:ss. */
        public String createdAt;
        public final List<Comment> comments = new ArrayList<>();
        /** Who has opened it (its writer aside). */
        public final Set<Integer> readers = new HashSet<>();
    }

    public static final class Comment {
        public int userId;
        public String content;
        public String time;
    }

    /** A member's sales target of a month (yyyy-MM). */
    public static final class Target {
        public int id;
        public int companyId;
        public int userId;
        public String month;
        public long money;
    }

    public static final Map<Integer, Report> reports = new LinkedHashMap<>();
    public static final Map<Integer, Target> targets = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/work-report/add-work-report", this::add);
        router.on("/apis/work-report/edit-report", this::edit);
        router.on("/apis/work-report/delete-report", this::delete);
        router.on("/apis/work-report/detail-report", this::detail);
        router.on("/apis/work-report/add-comment", this::comment);
        router.on("/apis/work-report/my-work-report-list02", this::written);
        router.on("/apis/work-report/my-receive-list03",
                r -> received(r, "type", "department_Id", "create_time", "end_time", "status"));
        router.on("/apis/work-report/new-work-report-select",
                r -> received(r, "huibao_type", "depart_id", "start_time", "end_time", "zhuangtai"));
        router.on("/apis/work-report/all-report-read", this::allRead);
        router.on("/apis/common/get-my-leader", this::leaders);
        router.on("/apis/common/get-son-department", this::sonDepartments);
        router.on("/apis/crm/sale-target/add-target", this::targetForm);
        router.on("/apis/crm/sale-target/save-target", this::saveTargets);
        router.on("/apis/crm/sale-target/sale-list", this::targetList);
        router.on("/apis/crm/sale-target/modify-target", this::modifyTarget);
        router.on("/apis/crm/statistics/statistics-info", this::completion);
        router.on("/apis/crm/statistics/funnel-info", this::funnel);
        router.on("/apis/crm/statistics/column-info", this::columns);
        router.on("/apis/crm/statistics/department-customer", this::staffAmounts);
        router.on("/apis/crm/statistics/amount-rank", this::rank);
    }

    @Override
    public void reset() {
        reports.clear();
        targets.clear();
    }

    /** A report as the new report screens write it. */
    public static Report addReport(Store.User user, String type, String beginDate, String endDate, String summary) {
        synchronized (Backend.LOCK) {
            Report report = new Report();
            report.id = Store.nextId();
            report.companyId = user.companyId;
            report.userId = user.id;
            report.type = type;
            report.beginDate = beginDate;
            report.endDate = endDate;
            report.summary = summary;
            report.createdAt = LocalDateTime.now().format(TIME);
            reports.put(report.id, report);
            return report;
        }
    }

    /** Sets (or replaces) user's sales target of month (yyyy-MM), as the setting screen saves it. */
    public static Target setTarget(Store.User user, String month, long money) {
        synchronized (Backend.LOCK) {
            for (Target target : targets.values()) {
                if (target.userId == user.id && target.month.equals(month)) {
                    target.money = money;
                    return target;
                }
            }
            Target target = new Target();
            target.id = Store.nextId();
            target.companyId = user.companyId;
            target.userId = user.id;
            target.month = month;
            target.money = money;
            targets.put(target.id, target);
            return target;
        }
    }

    // ---- reports

    /** Checks and keeps what the add and edit screens send; null when kept. */
    private static String keep(Report report, Request r) {
        if (r.param("begin_date").trim().isEmpty()) {
            return "请选择日期";
        }
        if (r.param("summary").trim().isEmpty()) {
            return "请输入工作总结";
        }
        report.beginDate = r.param("begin_date").trim();
        report.endDate = r.param("end_date").trim();
        report.summary = r.param("summary").trim();
        report.plain = r.param("plain").trim();
        report.advice = r.param("advice").trim();
        return null;
    }

    /** The result is "": the new report screen closes on an empty result only. */
    private String add(Request r) {
        Store.User user = member(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        if (!List.of("1", "2", "3").contains(r.param("report_type"))) {
            return r.fail("请选择汇报类型");
        }
        Report report = new Report();
        String refused = keep(report, r);
        if (refused != null) {
            return r.fail(refused);
        }
        Report kept = addReport(user, r.param("report_type"), report.beginDate, report.endDate, report.summary);
        kept.plain = report.plain;
        kept.advice = report.advice;
        return r.ok("");
    }

    private String edit(Request r) {
        Report report = report(r, "id");
        if (report == null) {
            return r.fail("汇报不存在");
        }
        if (report.userId != id(r.param("user_id"))) {
            return r.fail("只能编辑自己的汇报");
        }
        String refused = keep(report, r);
        return refused == null ? r.ok("") : r.fail(refused);
    }

    private String delete(Request r) {
        Report report = report(r, "id");
        if (report == null) {
            return r.fail("汇报不存在");
        }
        reports.remove(report.id);
        return r.ok("");
    }

    /** The report; the reader (user_id) has read it from now on. */
    private String detail(Request r) {
        Report report = report(r, "id");
        if (report == null) {
            return r.fail("汇报不存在");
        }
        read(report, id(r.param("user_id")));
        JSONObject result = row(report, id(r.param("user_id")));
        result.put("plain", report.plain);
        result.put("advice", report.advice);
        return r.ok(result);
    }

    private String comment(Request r) {
        Report report = report(r, "report_id");
        Store.User user = member(r);
        if (report == null || user == null) {
            return r.fail("汇报不存在");
        }
        if (r.param("content").trim().isEmpty()) {
            return r.fail("请输入评论内容");
        }
        Comment comment = new Comment();
        comment.userId = user.id;
        comment.content = r.param("content").trim();
        comment.time = LocalDateTime.now().format(TIME);
        report.comments.add(comment);
        read(report, user.id);
        return r.ok("");
    }

    /** The reports user_id wrote, newest first. */
    private String written(Request r) {
        Store.User user = member(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        List<Report> found = new ArrayList<>();
        for (Report report : reports.values()) {
            if (report.userId == user.id) {
                found.add(0, report);
            }
        }
        return r.ok(rows(r.page(found), user.id));
    }

    /**
     * The reports user_id received (those of the members he leads), newest first. The filters,
     * under the names each list sends them: the type ("" or "0" all), the writer's department (or
     * one under it), the first and last day written, and "1" read or "2" not yet read.
     */
    private String received(Request r, String type, String department, String from, String to, String status) {
        Store.User user = member(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        List<Report> found = new ArrayList<>();
        for (Report report : receivedBy(user)) {
            String day = report.createdAt.substring(0, 10);
            Store.User writer = Store.users.get(report.userId);
            boolean read = report.readers.contains(user.id);
            if (!r.param(type).isEmpty() && !"0".equals(r.param(type)) && !r.param(type).equals(report.type)
                    || !r.param(department).isEmpty() && !under(writer.departmentId, id(r.param(department)))
                    || !r.param(from).isEmpty() && day.compareTo(r.param(from)) < 0
                    || !r.param(to).isEmpty() && day.compareTo(r.param(to)) > 0
                    || "1".equals(r.param(status)) && !read
                    || "2".equals(r.param(status)) && read) {
                continue;
            }
            found.add(0, report);
        }
        return r.ok(rows(r.page(found), user.id));
    }

    private String allRead(Request r) {
        Store.User user = member(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        for (Report report : receivedBy(user)) {
            read(report, user.id);
        }
        return r.ok("");
    }

    /** The names of the user's leaders, to whom his reports go. */
    private String leaders(Request r) {
        Store.User user = member(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        JSONArray names = new JSONArray();
        for (Store.User leader : AttendanceRoutes.leaders(user)) {
            names.add(leader.name);
        }
        return r.ok(names);
    }

    /** The departments the user may pick: all of the company's for a leader, else his own and those under it. */
    private String sonDepartments(Request r) {
        Store.User user = member(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        JSONArray result = new JSONArray();
        for (Store.Department department : Store.departments.values()) {
            if (department.companyId == user.companyId && (user.admin || under(department.id, user.departmentId))) {
                result.add(new JSONObject(true)
                        .fluentPut("id", String.valueOf(department.id))
                        .fluentPut("name", department.name));
            }
        }
        return r.ok(result);
    }

    private static List<Report> receivedBy(Store.User user) {
        List<Report> found = new ArrayList<>();
        for (Report report : reports.values()) {
            Store.User writer = Store.users.get(report.userId);
            if (writer != null && report.companyId == user.companyId && AttendanceRoutes.leaders(writer).contains(user)) {
                found.add(report);
            }
        }
        return found;
    }

    private static void read(Report report, int userId) {
        if (userId != report.userId && Store.users.containsKey(userId)) {
            report.readers.add(userId);
        }
    }

    private static Report report(Request r, String param) {
        Report report = reports.get(id(r.param(param)));
        return report != null && report.companyId == id(r.param("company_id")) ? report : null;
    }

    /** A report as the lists show it (ReportBean); flag and comment_flag: whether reader read, commented on it. */
    private static JSONObject row(Report report, int reader) {
        Store.User writer = Store.users.get(report.userId);
        boolean commented = false;
        for (Comment comment : report.comments) {
            commented |= comment.userId == reader;
        }
        return new JSONObject(true)
                .fluentPut("id", String.valueOf(report.id))
                .fluentPut("user_id", String.valueOf(report.userId))
                .fluentPut("username", writer == null ? "" : writer.name)
                .fluentPut("head_pic", writer == null ? "" : writer.headPic)
                .fluentPut("departmentname", writer == null ? "" : departmentName(writer))
                .fluentPut("report_type", report.type)
                .fluentPut("begin_date", report.beginDate)
                .fluentPut("end_date", report.endDate)
                .fluentPut("created_at", report.createdAt)
                .fluentPut("summary", report.summary)
                .fluentPut("commentnum", String.valueOf(report.comments.size()))
                .fluentPut("comment_flag", commented ? "1" : "0")
                .fluentPut("flag", reader == report.userId || report.readers.contains(reader) ? "1" : "0")
                .fluentPut("source", "手机");
    }

    private static JSONArray rows(List<Report> found, int reader) {
        JSONArray result = new JSONArray();
        for (Report report : found) {
            result.add(row(report, reader));
        }
        return result;
    }

    // ---- sales targets

    /** The company's members, to set their targets of a month. */
    private String targetForm(Request r) {
        Store.User user = member(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        JSONArray result = new JSONArray();
        for (Store.User other : members(user.companyId)) {
            result.add(new JSONObject(true)
                    .fluentPut("user_id", String.valueOf(other.id))
                    .fluentPut("name", other.name)
                    .fluentPut("head_pic", other.headPic)
                    .fluentPut("targert_money", ""));
        }
        return r.ok(result);
    }

    /** users and targert_money: the members and their amounts in the same order; a blank amount sets none. */
    private String saveTargets(Request r) {
        Store.User user = member(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        String month = r.param("mouth");
        try {
            YearMonth.parse(month);
        } catch (RuntimeException e) {
            return r.fail("请选择月份");
        }
        String[] users = r.param("users").split(",");
        String[] amounts = r.param("targert_money").split(",", -1);
        Map<Store.User, Long> found = new LinkedHashMap<>();
        for (int i = 0; i < users.length && i < amounts.length; i++) {
            Store.User other = Store.users.get(id(users[i]));
            if (amounts[i].trim().isEmpty() || other == null || other.companyId != user.companyId) {
                continue;
            }
            Long money = money(amounts[i]);
            if (money == null) {
                return r.fail("请输入正确的金额");
            }
            found.put(other, money);
        }
        if (found.isEmpty()) {
            return r.fail("请设置销售目标金额");
        }
        for (Map.Entry<Store.User, Long> entry : found.entrySet()) {
            setTarget(entry.getKey(), month, entry.getValue());
        }
        return r.ok("");
    }

    /** The company's targets of the month (mouth) and their total. */
    private String targetList(Request r) {
        Store.User user = member(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        long total = 0;
        JSONArray list = new JSONArray();
        for (Target target : targets.values()) {
            Store.User other = Store.users.get(target.userId);
            if (target.companyId == user.companyId && target.month.equals(r.param("mouth")) && other != null) {
                total += target.money;
                list.add(new JSONObject(true)
                        .fluentPut("id", String.valueOf(target.id))
                        .fluentPut("user_id", String.valueOf(other.id))
                        .fluentPut("name", other.name)
                        .fluentPut("head_pic", other.headPic)
                        .fluentPut("mouth", target.month)
                        .fluentPut("targert_money", String.valueOf(target.money)));
            }
        }
        return r.ok(new JSONObject(true).fluentPut("total_money", String.valueOf(total)).fluentPut("list", list));
    }

    private String modifyTarget(Request r) {
        Target target = targets.get(id(r.param("target_id")));
        if (target == null || target.companyId != id(r.param("company_id"))) {
            return r.fail("销售目标不存在");
        }
        if (r.param("target_money").trim().isEmpty()) {
            return r.fail("请输入目标金额");
        }
        Long money = money(r.param("target_money"));
        if (money == null) {
            return r.fail("请输入正确的金额");
        }
        target.money = money;
        return r.ok("");
    }

    // ---- figures

    /** statistics_range "1": the user; "2": his department's members; "3": the company's. */
    private static List<Store.User> range(Store.User user, String range) {
        if ("1".equals(range)) {
            return List.of(user);
        }
        List<Store.User> found = new ArrayList<>();
        for (Store.User other : members(user.companyId)) {
            if ("3".equals(range) || under(other.departmentId, user.departmentId)) {
                found.add(other);
            }
        }
        return found;
    }

    /** The months of the period: time_type "1" the month of statistics_times, "2" its quarter, "3" its year; null if unreadable. */
    private static List<YearMonth> months(Request r) {
        YearMonth month;
        try {
            month = YearMonth.parse(r.param("statistics_times").substring(0, 7));
        } catch (RuntimeException e) {
            return null;
        }
        int first = "2".equals(r.param("time_type")) ? (month.getMonthValue() - 1) / 3 * 3 + 1
                : "3".equals(r.param("time_type")) ? 1 : month.getMonthValue();
        int count = "2".equals(r.param("time_type")) ? 3 : "3".equals(r.param("time_type")) ? 12 : 1;
        List<YearMonth> found = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            found.add(month.withMonth(first + i));
        }
        return found;
    }

    /** The target (targert_money) and the amount reached (true_money) of the range in the period. */
    private String completion(Request r) {
        Store.User user = member(r);
        List<YearMonth> months = months(r);
        if (user == null || months == null) {
            return r.fail(user == null ? "用户不存在" : "请选择统计时间");
        }
        List<Store.User> users = range(user, r.param("statistics_range"));
        long target = 0;
        for (Target t : targets.values()) {
            if (users.contains(Store.users.get(t.userId)) && months.contains(YearMonth.parse(t.month))) {
                target += t.money;
            }
        }
        long reached = 0;
        for (ContractRoutes.Contract contract : contracts(users, months)) {
            reached += amount(contract);
        }
        return r.ok(new JSONObject(true)
                .fluentPut("targert_money", String.valueOf(target))
                .fluentPut("true_money", String.valueOf(reached)));
    }

    /** The range's clues and customers made, contracts signed and contracts paid (已回款) in the period. */
    private String funnel(Request r) {
        Store.User user = member(r);
        List<YearMonth> months = months(r);
        if (user == null || months == null) {
            return r.fail(user == null ? "用户不存在" : "请选择统计时间");
        }
        List<Store.User> users = range(user, r.param("statistics_range"));
        int leads = 0;
        for (ClueRoutes.Clue clue : ClueRoutes.clues.values()) {
            if (users.contains(Store.users.get(clue.chargeId)) && months.contains(YearMonth.from(clue.created))) {
                leads++;
            }
        }
        int customers = 0;
        for (CustomerRoutes.Customer customer : CustomerRoutes.customers.values()) {
            if (users.contains(Store.users.get(customer.ownerId)) && months.contains(YearMonth.from(customer.created))) {
                customers++;
            }
        }
        List<ContractRoutes.Contract> signed = contracts(users, months);
        int paid = 0;
        for (ContractRoutes.Contract contract : signed) {
            paid += "3".equals(contract.fields.get("status")) ? 1 : 0;
        }
        return r.ok(new JSONObject(true)
                .fluentPut("leads", String.valueOf(leads))
                .fluentPut("custorm", String.valueOf(customers))
                .fluentPut("contract", String.valueOf(signed.size()))
                .fluentPut("winBill", String.valueOf(paid)));
    }

    /** The amount reached in each month of the period ("months": the month's number). */
    private String columns(Request r) {
        Store.User user = member(r);
        List<YearMonth> months = months(r);
        if (user == null || months == null) {
            return r.fail(user == null ? "用户不存在" : "请选择统计时间");
        }
        List<Store.User> users = range(user, r.param("statistics_range"));
        JSONArray result = new JSONArray();
        for (YearMonth month : months) {
            long reached = 0;
            for (ContractRoutes.Contract contract : contracts(users, List.of(month))) {
                reached += amount(contract);
            }
            result.add(new JSONObject(true)
                    .fluentPut("months", String.valueOf(month.getMonthValue()))
                    .fluentPut("prices", String.valueOf(reached)));
        }
        return r.ok(result);
    }

    /**
     * The members a user sees (all for a leader, else his department's) by department, with what they
     * reached this month: the list asks no period, and a member's own dashboard opens on this month.
     */
    private String staffAmounts(Request r) {
        Store.User user = member(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        List<Store.User> users = range(user, user.admin ? "3" : "2");
        List<Integer> order = new ArrayList<>(Store.departments.keySet());
        users.sort(Comparator.comparingInt(u -> order.contains(u.departmentId) ? order.indexOf(u.departmentId) : order.size()));
        JSONArray result = new JSONArray();
        for (Store.User other : users) {
            long reached = 0;
            for (ContractRoutes.Contract contract : contracts(List.of(other), List.of(YearMonth.now()))) {
                reached += amount(contract);
            }
            result.add(new JSONObject(true)
                    .fluentPut("user_id", String.valueOf(other.id))
                    .fluentPut("name", other.name)
                    .fluentPut("head_pic", other.headPic)
                    .fluentPut("department", departmentName(other))
                    .fluentPut("amount", String.valueOf(reached)));
        }
        return r.ok(result);
    }

    /** range "2": the company's members, "1": the user's department's, by the amount reached in year-month, most first. */
    private String rank(Request r) {
        Store.User user = member(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        YearMonth month;
        try {
            month = YearMonth.of(Integer.parseInt(r.param("year")), Integer.parseInt(r.param("month")));
        } catch (RuntimeException e) {
            return r.fail("请选择月份");
        }
        Map<Store.User, Long> reached = new LinkedHashMap<>();
        for (Store.User other : range(user, "2".equals(r.param("range")) ? "3" : "2")) {
            long sum = 0;
            for (ContractRoutes.Contract contract : contracts(List.of(other), List.of(month))) {
                sum += amount(contract);
            }
            reached.put(other, sum);
        }
        List<Map.Entry<Store.User, Long>> ranked = new ArrayList<>(reached.entrySet());
        ranked.sort(Map.Entry.<Store.User, Long>comparingByValue().reversed());
        JSONArray result = new JSONArray();
        for (Map.Entry<Store.User, Long> entry : ranked) {
            result.add(new JSONObject(true)
                    .fluentPut("user_id", String.valueOf(entry.getKey().id))
                    .fluentPut("name", entry.getKey().name)
                    .fluentPut("amount", String.valueOf(entry.getValue())));
        }
        return r.ok(result);
    }

    /** The contracts that count for users, signed in one of months. */
    private static List<ContractRoutes.Contract> contracts(List<Store.User> users, List<YearMonth> months) {
        List<ContractRoutes.Contract> found = new ArrayList<>();
        for (ContractRoutes.Contract contract : ContractRoutes.contracts.values()) {
            Store.User owner = Store.users.get(id(contract.fields.getOrDefault("own_id", "")));
            if (owner == null) {
                owner = Store.users.get(contract.userId);
            }
            String signed = contract.fields.getOrDefault("due_time", "");
            if (!users.contains(owner) || "2".equals(contract.examineStatus)
                    || "4".equals(contract.fields.get("status")) || signed.length() < 7) {
                continue;
            }
            try {
                if (months.contains(YearMonth.parse(signed.substring(0, 7)))) {
                    found.add(contract);
                }
            } catch (RuntimeException e) {
                // a signing date the screens cannot have sent: the contract counts in no month
            }
        }
        return found;
    }

    /** The contract's amount in whole yuan. */
    private static long amount(ContractRoutes.Contract contract) {
        try {
            return Math.round(Double.parseDouble(contract.fields.getOrDefault("price", "").trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- helpers

    /** The user user_id if he is a member of company_id. */
    private static Store.User member(Request r) {
        Store.User user = r.member();
        return user != null && !user.pending ? user : null;
    }

    private static List<Store.User> members(int companyId) {
        List<Store.User> found = new ArrayList<>();
        for (Store.User user : Store.users.values()) {
            if (user.companyId == companyId && !user.pending) {
                found.add(user);
            }
        }
        return found;
    }

    /** Whether department departmentId is ancestor or one under it (0: in no department). */
    private static boolean under(int departmentId, int ancestor) {
        if (departmentId == ancestor) {
            return true;
        }
        for (Store.Department d = Store.departments.get(departmentId); d != null; d = Store.departments.get(d.parentId)) {
            if (d.id == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static String departmentName(Store.User user) {
        Store.Department department = Store.departments.get(user.departmentId);
        return department == null ? "" : department.name;
    }

    /** A whole amount of yuan, or null. */
    private static Long money(String value) {
        try {
            long money = Long.parseLong(value.trim());
            return money < 0 ? null : money;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
