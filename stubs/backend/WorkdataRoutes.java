/*
 * Backend stand-in (tests only; not part of the app): the work data board (activity/work/work_data):
 * its overview, its month and day tables with their detail lists, and a staff member's follow-ups.
 * Everything is counted on each request from what the other parts hold: clues and the clues made
 * customers (ClueRoutes), customers and their follow-ups (CustomerRoutes), contracts
 * (ContractRoutes); people and departments from Store. It keeps no data of its own.
 * A request names a time code (1 今年, 2 去年, 3 本月, 4 上月, 5 本周, 6 上周, 7 本季度, 8 上季度; a year
 * or a quarter is counted by month, a month or a week by day) and a scope: to_user_id, else
 * depart_id (with the departments under it), else the whole company for a leader (company admin)
 * and for others themselves and the members of their department and those under it. Records count
 * for who made them. Sales targets are the members' monthly targets the report part keeps
 * (ReportRoutes, crm/sale-target): a month's target counts in the row holding its first day.
 */
package backend;

import static backend.Request.id;
import static backend.Store.name;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class WorkdataRoutes implements Routes {

    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** A contract's state "3" 已回款 (1 未开票, 2 已开票, 4 已作废). */
    static final String PAID = "3";
    static final String VOID = "4";
    /** The follow-up way "4" 上门拜访 (CustomerRoutes.FOLLOW_TYPES). */
    static final String VISIT = "4";

    /** One row of a table: a month or a day, its first and last day and its label. */
    static final class Bucket {
        String label;
        LocalDate first;
        LocalDate last;

        boolean holds(LocalDateTime time) {
            LocalDate day = time.toLocalDate();
            return !day.isBefore(first) && !day.isAfter(last);
        }
    }

    /** A record as the board counts it: when, by whom, and the record itself. */
    static final class Dated<T> {
        final LocalDateTime time;
        final int userId;
        final T item;

        Dated(LocalDateTime time, int userId, T item) {
            this.time = time;
            this.userId = userId;
            this.item = item;
        }
    }

    @Override
    public void register(Router router) {
        router.on("/apis/data-board/data-blank", this::board);
        router.on("/apis/data-board/new-lead-table", r -> countTable(r, WorkdataRoutes::clues));
        router.on("/apis/data-board/new-custorm-table", r -> countTable(r, WorkdataRoutes::customers));
        router.on("/apis/data-board/new-contract-table", r -> countTable(r, WorkdataRoutes::contracts));
        router.on("/apis/data-board/follow-custorm-count", r -> countTable(r, WorkdataRoutes::follows));
        router.on("/apis/data-board/call-on-sb", r -> countTable(r, WorkdataRoutes::visits));
        router.on("/apis/data-board/lead-change", this::clueChange);
        router.on("/apis/data-board/back-money-plan", this::moneyPlan);
        router.on("/apis/data-board/sale-table", this::sales);
        router.on("/apis/data-board/contract-table", this::contractTable);
        router.on("/apis/data-board/leads-list", this::newClues);
        router.on("/apis/data-board/custorm-list", this::newCustomers);
        router.on("/apis/data-board/contanct-list", this::newContracts);
        router.on("/apis/data-board/custorm-record-by-time", this::followsByWay);
        router.on("/apis/data-board/shang-men", this::visitList);
        router.on("/apis/data-board/follow-record-list", this::followRecords);
    }

    // ---- the overview

    private String board(Request r) {
        List<Bucket> buckets = buckets(r.param("time"));
        Set<Integer> people = people(r);
        if (buckets == null || people == null) {
            return r.fail("参数错误");
        }
        List<Dated<ContractRoutes.Contract>> valid = valid(within(contracts(people), buckets));
        BigDecimal total = sum(valid, false);
        List<Dated<CustomerRoutes.Customer>> newCustomers = within(customers(people), buckets);
        return r.ok(new JSONObject(true)
                .fluentPut("totalMoney", "0")
                .fluentPut("totalPrice", money(total))
                .fluentPut("H_totalPrice", money(total))
                .fluentPut("H_count", String.valueOf(valid.size()))
                .fluentPut("H_yuprice", money(total))
                .fluentPut("H_yiprice", money(sum(valid, true)))
                .fluentPut("H_xincount", String.valueOf(within(contracts(people), buckets).size()))
                .fluentPut("K_gencount", String.valueOf(within(follows(people), buckets).size()))
                .fluentPut("K_shangcount", String.valueOf(within(visits(people), buckets).size()))
                .fluentPut("K_xincount", String.valueOf(newCustomers.size()))
                .fluentPut("K_yixiangcount", inState(newCustomers, "2"))
                .fluentPut("K_goutongcount", inState(newCustomers, "3"))
                .fluentPut("K_qiandingcount", inState(newCustomers, "4"))
                .fluentPut("K_yingdancount", inState(newCustomers, "5"))
                .fluentPut("X_xiancount", String.valueOf(within(clues(people), buckets).size()))
                .fluentPut("X_zhuancount", String.valueOf(within(conversions(people), buckets).size()))
                .fluentPut("X_xiansumcount", String.valueOf(cluesBy(people, buckets))));
    }

    private static String inState(List<Dated<CustomerRoutes.Customer>> customers, String state) {
        int count = 0;
        for (Dated<CustomerRoutes.Customer> c : customers) {
            count += state.equals(c.item.get("custorm_status")) ? 1 : 0;
        }
        return String.valueOf(count);
    }

    // ---- the tables: a row per month or day

    /** {sum_count, list: [{month, totalCount}]}: the records of each row. */
    private <T> String countTable(Request r, Function<Set<Integer>, List<Dated<T>>> records) {
        List<Bucket> buckets = buckets(r.param("time"));
        Set<Integer> people = people(r);
        if (buckets == null || people == null) {
            return r.fail("参数错误");
        }
        List<Dated<T>> found = records.apply(people);
        JSONArray list = new JSONArray();
        int sum = 0;
        for (Bucket bucket : buckets) {
            int count = in(found, bucket).size();
            sum += count;
            list.add(new JSONObject(true).fluentPut("month", bucket.label).fluentPut("totalCount", String.valueOf(count)));
        }
        return r.ok(new JSONObject(true).fluentPut("sum_count", String.valueOf(sum)).fluentPut("list", list));
    }

    /** New clues and clues made customers per row; percent: those made customers of all clues by the end (cluesBy). */
    private String clueChange(Request r) {
        List<Bucket> buckets = buckets(r.param("time"));
        Set<Integer> people = people(r);
        if (buckets == null || people == null) {
            return r.fail("参数错误");
        }
        List<Dated<ClueRoutes.Clue>> clues = clues(people);
        List<Dated<ClueRoutes.Clue>> changes = conversions(people);
        JSONArray list = new JSONArray();
        int news = 0;
        int changed = 0;
        for (Bucket bucket : buckets) {
            int n = in(clues, bucket).size();
            int c = in(changes, bucket).size();
            news += n;
            changed += c;
            list.add(new JSONObject(true).fluentPut("month", bucket.label)
                    .fluentPut("newLeadCount", String.valueOf(n)).fluentPut("changeLeadCount", String.valueOf(c)));
        }
        return r.ok(new JSONObject(true)
                .fluentPut("sum_new_count", String.valueOf(news))
                .fluentPut("sum_change_count", String.valueOf(changed))
                .fluentPut("percent", percent(BigDecimal.valueOf(changed), BigDecimal.valueOf(cluesBy(people, buckets))))
                .fluentPut("list", list));
    }

    /** The payment plan: the valid contracts' amount (yu), what is paid (finsh) and what is not yet (no). */
    private String moneyPlan(Request r) {
        List<Bucket> buckets = buckets(r.param("time"));
        Set<Integer> people = people(r);
        if (buckets == null || people == null) {
            return r.fail("参数错误");
        }
        List<Dated<ContractRoutes.Contract>> valid = valid(contracts(people));
        JSONArray list = new JSONArray();
        BigDecimal planned = BigDecimal.ZERO;
        BigDecimal paid = BigDecimal.ZERO;
        for (Bucket bucket : buckets) {
            BigDecimal yu = sum(in(valid, bucket), false);
            BigDecimal finish = sum(in(valid, bucket), true);
            planned = planned.add(yu);
            paid = paid.add(finish);
            list.add(new JSONObject(true).fluentPut("month", bucket.label).fluentPut("yu_money", money(yu))
                    .fluentPut("finsh_money", money(finish)).fluentPut("no_money", money(yu.subtract(finish))));
        }
        return r.ok(new JSONObject(true)
                .fluentPut("sum_yu_money", money(planned))
                .fluentPut("sum_finsh_money", money(paid))
                .fluentPut("no_sum_money", money(planned.subtract(paid)))
                .fluentPut("list", list));
    }

    /** Sales against target: the valid contracts' amount and the people's targets per row (see the header). */
    private String sales(Request r) {
        List<Bucket> buckets = buckets(r.param("time"));
        Set<Integer> people = people(r);
        if (buckets == null || people == null) {
            return r.fail("参数错误");
        }
        List<Dated<ContractRoutes.Contract>> valid = valid(contracts(people));
        JSONArray list = new JSONArray();
        BigDecimal done = BigDecimal.ZERO;
        BigDecimal aimed = BigDecimal.ZERO;
        for (Bucket bucket : buckets) {
            BigDecimal finish = sum(in(valid, bucket), false);
            BigDecimal target = BigDecimal.ZERO;
            for (ReportRoutes.Target t : ReportRoutes.targets.values()) {
                if (people.contains(t.userId) && bucket.holds(LocalDate.parse(t.month + "-01").atStartOfDay())) {
                    target = target.add(BigDecimal.valueOf(t.money));
                }
            }
            done = done.add(finish);
            aimed = aimed.add(target);
            list.add(new JSONObject(true).fluentPut("month", bucket.label).fluentPut("target_money", money(target))
                    .fluentPut("finsh_money", money(finish)).fluentPut("percent", percent(finish, target)));
        }
        return r.ok(new JSONObject(true)
                .fluentPut("sum_finsh_money", money(done))
                .fluentPut("sum_target_money", money(aimed))
                .fluentPut("percent", percent(done, aimed))
                .fluentPut("list", list));
    }

    /** The valid contracts' count and amount, and their amount per row. */
    private String contractTable(Request r) {
        List<Bucket> buckets = buckets(r.param("time"));
        Set<Integer> people = people(r);
        if (buckets == null || people == null) {
            return r.fail("参数错误");
        }
        List<Dated<ContractRoutes.Contract>> valid = valid(contracts(people));
        JSONArray list = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        for (Bucket bucket : buckets) {
            List<Dated<ContractRoutes.Contract>> row = in(valid, bucket);
            total = total.add(sum(row, false));
            count += row.size();
            list.add(new JSONObject(true).fluentPut("month", bucket.label).fluentPut("finsh_money", money(sum(row, false))));
        }
        return r.ok(new JSONObject(true)
                .fluentPut("sum_price", money(total))
                .fluentPut("sum_count", String.valueOf(count))
                .fluentPut("list", list));
    }

    // ---- the detail lists of one row: time is the row's label, month_or_day the time code

    /** The records of the row, each as its list shows it. */
    private static <T> String rowList(Request r, Function<Set<Integer>, List<Dated<T>>> records,
                                      Function<Dated<T>, JSONObject> shown) {
        Bucket bucket = row(r);
        Set<Integer> people = people(r);
        if (bucket == null || people == null) {
            return r.fail("参数错误");
        }
        JSONArray result = new JSONArray();
        for (Dated<T> d : in(records.apply(people), bucket)) {
            result.add(shown.apply(d));
        }
        return r.ok(result);
    }

    private String newClues(Request r) {
        return rowList(r, WorkdataRoutes::clues, c -> new JSONObject(true)
                .fluentPut("leads_id", String.valueOf(c.item.id))
                .fluentPut("contacts_name", c.item.get("contacts_name"))
                .fluentPut("name", name(c.userId))
                .fluentPut("created_at", c.time.format(MINUTE)));
    }

    private String newCustomers(Request r) {
        return rowList(r, WorkdataRoutes::customers, c -> new JSONObject(true)
                .fluentPut("custorm_id", String.valueOf(c.item.id))
                .fluentPut("username", c.item.name())
                .fluentPut("name", name(c.userId))
                .fluentPut("created_at", c.time.format(MINUTE)));
    }

    private String newContracts(Request r) {
        return rowList(r, WorkdataRoutes::contracts, c -> {
            CustomerRoutes.Customer customer = CustomerRoutes.customers.get(id(c.item.fields.getOrDefault("custorm_id", "")));
            return new JSONObject(true)
                    .fluentPut("contanct_id", String.valueOf(c.item.id))
                    .fluentPut("custorm_id", c.item.fields.get("custorm_id"))
                    .fluentPut("custorm_name", customer == null ? "" : customer.name())
                    .fluentPut("name", name(c.userId))
                    .fluentPut("created_at", c.item.createdAt);
        });
    }

    /** Who followed up in the row, with their follow-ups counted by way (电话, QQ, 微信, 上门拜访, 邮件, 短信). */
    private String followsByWay(Request r) {
        Bucket bucket = row(r);
        Set<Integer> people = people(r);
        if (bucket == null || people == null) {
            return r.fail("参数错误");
        }
        List<Dated<CustomerRoutes.Follow>> found = in(follows(people), bucket);
        String[] keys = {"phone_count", "qq_count", "weixin_count", "shangmen_count", "youjian_count", "duanxin_count"};
        JSONArray result = new JSONArray();
        for (int userId : people) {
            int[] counts = new int[keys.length];
            boolean any = false;
            for (Dated<CustomerRoutes.Follow> f : found) {
                int way = id(f.item.type);
                if (f.userId == userId && way >= 1 && way <= keys.length) {
                    counts[way - 1]++;
                    any = true;
                }
            }
            if (any) {
                JSONObject list = new JSONObject(true);
                for (int i = 0; i < keys.length; i++) {
                    list.put(keys[i], String.valueOf(counts[i]));
                }
                result.add(new JSONObject(true).fluentPut("user_id", String.valueOf(userId))
                        .fluentPut("name", name(userId)).fluentPut("list", list));
            }
        }
        return r.ok(result);
    }

    private String visitList(Request r) {
        return rowList(r, WorkdataRoutes::visits, f -> {
            CustomerRoutes.Customer c = customerOf(f.item);
            String contact = c.contacts.isEmpty() ? c.get("username") : c.contacts.get(0).data.getOrDefault("username", "");
            return new JSONObject(true)
                    .fluentPut("custorm_id", String.valueOf(c.id))
                    .fluentPut("contanct_name", contact)
                    .fluentPut("company_name", c.name())
                    .fluentPut("follow_time", f.time.format(MINUTE))
                    .fluentPut("user_name", name(f.userId))
                    .fluentPut("custorm_type", "2".equals(c.kind) ? "企业客户" : "个人客户");
        });
    }

    /** The follow-ups user_id made, newest first, as a customer's follow-up list shows them. */
    private String followRecords(Request r) {
        Store.User staff = r.member();
        if (staff == null) {
            return r.fail("用户不存在");
        }
        List<Dated<CustomerRoutes.Follow>> found = follows(Set.of(staff.id));
        found.sort(Comparator.comparing((Dated<CustomerRoutes.Follow> f) -> f.time).reversed());
        JSONArray result = new JSONArray();
        for (Dated<CustomerRoutes.Follow> d : found) {
            result.add(CustomerRoutes.followRow(d.item));
        }
        return r.ok(result);
    }

    // ---- the records, of the people in scope

    /** Clues by their creator, those made customers too, when they were made. */
    static List<Dated<ClueRoutes.Clue>> clues(Set<Integer> people) {
        List<Dated<ClueRoutes.Clue>> found = new ArrayList<>();
        List<ClueRoutes.Clue> all = new ArrayList<>(ClueRoutes.clues.values());
        all.addAll(ClueRoutes.converted.keySet());
        for (ClueRoutes.Clue clue : all) {
            if (people.contains(clue.creatorId)) {
                found.add(new Dated<>(clue.created, clue.creatorId, clue));
            }
        }
        return found;
    }

    /** How many clues there were by the last row's end (those made customers since included). */
    static int cluesBy(Set<Integer> people, List<Bucket> buckets) {
        LocalDate end = buckets.get(buckets.size() - 1).last;
        int count = 0;
        for (Dated<ClueRoutes.Clue> clue : clues(people)) {
            count += clue.time.toLocalDate().isAfter(end) ? 0 : 1;
        }
        return count;
    }

    /** Clues made customers, by the clue's creator, when the customer was made. */
    static List<Dated<ClueRoutes.Clue>> conversions(Set<Integer> people) {
        List<Dated<ClueRoutes.Clue>> found = new ArrayList<>();
        for (Map.Entry<ClueRoutes.Clue, CustomerRoutes.Customer> e : ClueRoutes.converted.entrySet()) {
            if (people.contains(e.getKey().creatorId)) {
                found.add(new Dated<>(e.getValue().created, e.getKey().creatorId, e.getKey()));
            }
        }
        return found;
    }

    static List<Dated<CustomerRoutes.Customer>> customers(Set<Integer> people) {
        List<Dated<CustomerRoutes.Customer>> found = new ArrayList<>();
        for (CustomerRoutes.Customer c : CustomerRoutes.customers.values()) {
            if (people.contains(c.creatorId)) {
                found.add(new Dated<>(c.created, c.creatorId, c));
            }
        }
        return found;
    }

    /** The follow-ups of customers, by who made them. */
    static List<Dated<CustomerRoutes.Follow>> follows(Set<Integer> people) {
        List<Dated<CustomerRoutes.Follow>> found = new ArrayList<>();
        for (CustomerRoutes.Customer c : CustomerRoutes.customers.values()) {
            for (CustomerRoutes.Follow f : c.follows) {
                if (people.contains(f.userId)) {
                    found.add(new Dated<>(f.time, f.userId, f));
                }
            }
        }
        return found;
    }

    static List<Dated<CustomerRoutes.Follow>> visits(Set<Integer> people) {
        List<Dated<CustomerRoutes.Follow>> found = follows(people);
        found.removeIf(f -> !VISIT.equals(f.item.type));
        return found;
    }

    /** Contracts by who applied for them, when they were made. */
    static List<Dated<ContractRoutes.Contract>> contracts(Set<Integer> people) {
        List<Dated<ContractRoutes.Contract>> found = new ArrayList<>();
        for (ContractRoutes.Contract c : ContractRoutes.contracts.values()) {
            if (people.contains(c.userId)) {
                found.add(new Dated<>(LocalDateTime.parse(c.createdAt, MINUTE), c.userId, c));
            }
        }
        return found;
    }

    /** The contracts that count as sales: neither void nor refused in approval. */
    static List<Dated<ContractRoutes.Contract>> valid(List<Dated<ContractRoutes.Contract>> contracts) {
        contracts.removeIf(c -> VOID.equals(c.item.fields.get("status")) || "2".equals(c.item.examineStatus));
        return contracts;
    }

    /** The contracts' amount (paid: of those paid only). */
    static BigDecimal sum(List<Dated<ContractRoutes.Contract>> contracts, boolean paid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Dated<ContractRoutes.Contract> c : contracts) {
            String price = c.item.fields.getOrDefault("price", "").trim();
            if ((!paid || PAID.equals(c.item.fields.get("status"))) && price.matches("\\d+(\\.\\d+)?")) {
                sum = sum.add(new BigDecimal(price));
            }
        }
        return sum;
    }

    private static CustomerRoutes.Customer customerOf(CustomerRoutes.Follow follow) {
        for (CustomerRoutes.Customer c : CustomerRoutes.customers.values()) {
            if (c.follows.contains(follow)) {
                return c;
            }
        }
        return null;
    }

    // ---- time and scope

    /** The rows of a time code, or null for another code. */
    static List<Bucket> buckets(String code) {
        LocalDate today = LocalDate.now();
        LocalDate quarter = today.withMonth((today.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1);
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        switch (code.trim()) {
            case "1": return months(today.withDayOfYear(1), 12);
            case "2": return months(today.withDayOfYear(1).minusYears(1), 12);
            case "3": return days(today.withDayOfMonth(1), today.lengthOfMonth());
            case "4": return days(today.withDayOfMonth(1).minusMonths(1), today.withDayOfMonth(1).minusMonths(1).lengthOfMonth());
            case "5": return days(monday, 7);
            case "6": return days(monday.minusWeeks(1), 7);
            case "7": return months(quarter, 3);
            case "8": return months(quarter.minusMonths(3), 3);
            default: return null;
        }
    }

    private static List<Bucket> months(LocalDate first, int count) {
        List<Bucket> buckets = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bucket b = new Bucket();
            b.first = first.plusMonths(i);
            b.last = b.first.plusMonths(1).minusDays(1);
            b.label = b.first.getMonthValue() + "月";
            buckets.add(b);
        }
        return buckets;
    }

    private static List<Bucket> days(LocalDate first, int count) {
        List<Bucket> buckets = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bucket b = new Bucket();
            b.first = first.plusDays(i);
            b.last = b.first;
            b.label = b.first.getMonthValue() + "月" + b.first.getDayOfMonth() + "日";
            buckets.add(b);
        }
        return buckets;
    }

    /** The row named time among the rows of time code month_or_day, or null. */
    private static Bucket row(Request r) {
        List<Bucket> buckets = buckets(r.param("month_or_day"));
        for (Bucket b : buckets == null ? new ArrayList<Bucket>() : buckets) {
            if (b.label.equals(r.param("time"))) {
                return b;
            }
        }
        return null;
    }

    private static <T> List<Dated<T>> in(List<Dated<T>> records, Bucket bucket) {
        List<Dated<T>> found = new ArrayList<>();
        for (Dated<T> d : records) {
            if (bucket.holds(d.time)) {
                found.add(d);
            }
        }
        return found;
    }

    private static <T> List<Dated<T>> within(List<Dated<T>> records, List<Bucket> buckets) {
        LocalDate first = buckets.get(0).first;
        LocalDate last = buckets.get(buckets.size() - 1).last;
        records.removeIf(d -> d.time.toLocalDate().isBefore(first) || d.time.toLocalDate().isAfter(last));
        return records;
    }

    /** The ids of the people in the request's scope (see the header), or null for an unknown user. */
    static Set<Integer> people(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return null;
        }
        Set<Integer> people = new LinkedHashSet<>();
        int top = id(r.param("depart_id"));
        for (Store.User other : Store.users.values()) {
            if (other.companyId != user.companyId || other.pending) {
                continue;
            }
            boolean in;
            if (!r.param("to_user_id").isEmpty()) {
                in = other.id == id(r.param("to_user_id"));
            } else if (top != 0) {
                in = under(other.departmentId, top);
            } else {
                in = CustomerRoutes.isLeader(user) || other.id == user.id
                        || user.departmentId != 0 && under(other.departmentId, user.departmentId);
            }
            if (in) {
                people.add(other.id);
            }
        }
        return people;
    }

    /** Whether department is top or one under it. */
    private static boolean under(int department, int top) {
        for (Store.Department d = Store.departments.get(department); d != null; d = Store.departments.get(d.parentId)) {
            if (d.id == top) {
                return true;
            }
        }
        return false;
    }

    // ---- helpers

    static String money(BigDecimal amount) {
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }

    /** part of whole in whole percent, rounded down ("0%" of nothing). */
    static String percent(BigDecimal part, BigDecimal whole) {
        return whole.signum() == 0 ? "0%" : part.multiply(BigDecimal.valueOf(100)).divide(whole, 0, RoundingMode.DOWN) + "%";
    }
}
