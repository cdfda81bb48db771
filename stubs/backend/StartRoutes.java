/*
 * Backend stand-in (tests only; not part of the app): what the main screen's tabs ask for when they
 * open: the messages list, the company's address book, the user's own card on the mine tab.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StartRoutes implements Routes {

    private static final int PAGE_SIZE = 10;

    /** A system message to one user. */
    static final class Message {
        int id;
        int userId;
        /** The kind of event (the app's message types, "4" to "20" ...). */
        String type;
        String message;
        String content;
        String time;
        /** "0" unread, "1" read. */
        String flag = "0";
    }

    static final List<Message> messages = new ArrayList<>();

    @Override
    public void register(Router router) {
        router.on("/apis/common/news-list01", this::newsList);
        router.on("/apis/address-book/address-list01", this::addressList);
        router.on("/apis/main-info/my-info", this::myInfo);
    }

    @Override
    public void reset() {
        messages.clear();
    }

    /** Sends user a new, unread system message. */
    public static void addMessage(Store.User user, String type, String message, String content) {
        synchronized (Backend.LOCK) {
            Message m = new Message();
            m.id = Store.nextId();
            m.userId = user.id;
            m.type = type;
            m.message = message;
            m.content = content;
            m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            messages.add(m);
        }
    }

    private static Store.User user(Request r) {
        try {
            return Store.users.get(Integer.parseInt(r.param("user_id")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The user's messages, newest first, PAGE_SIZE a page; category "0" (or none) is every type. */
    private String newsList(Request r) {
        Store.User user = user(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        String category = r.param("category");
        int page = r.has("page") ? Integer.parseInt(r.param("page")) : 1;
        List<JSONObject> rows = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (m.userId == user.id && (category.isEmpty() || "0".equals(category) || category.equals(m.type))) {
                rows.add(new JSONObject(true)
                        .fluentPut("item_id", String.valueOf(m.id))
                        .fluentPut("record_id", String.valueOf(m.id))
                        .fluentPut("user_id", String.valueOf(m.userId))
                        .fluentPut("type", m.type)
                        .fluentPut("message", m.message)
                        .fluentPut("content", m.content)
                        .fluentPut("time", m.time)
                        .fluentPut("flag", m.flag));
            }
        }
        int from = Math.min((page - 1) * PAGE_SIZE, rows.size());
        return r.ok(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())));
    }

    /** The members of the company (not those still waiting to join), one array per department. */
    private String addressList(Request r) {
        Store.User user = user(r);
        if (user == null || user.companyId == 0) {
            return r.fail("您还没有加入公司");
        }
        Map<Integer, List<Store.User>> byDepartment = new LinkedHashMap<>();
        for (Store.User u : Store.users.values()) {
            if (u.companyId == user.companyId && !u.pending) {
                byDepartment.computeIfAbsent(u.departmentId, k -> new ArrayList<>()).add(u);
            }
        }
        JSONArray groups = new JSONArray();
        for (Map.Entry<Integer, List<Store.User>> e : byDepartment.entrySet()) {
            JSONArray group = new JSONArray();
            for (Store.User u : e.getValue()) {
                group.add(new JSONObject(true)
                        .fluentPut("id", String.valueOf(u.id))
                        .fluentPut("user_id", String.valueOf(u.id))
                        .fluentPut("name", u.name)
                        .fluentPut("mobile", u.mobile)
                        .fluentPut("head_pic", u.headPic)
                        .fluentPut("work_status", u.workStatus)
                        .fluentPut("jobname", "")
                        .fluentPut("department", String.valueOf(u.departmentId))
                        .fluentPut("departmentame", departmentName(u))
                        .fluentPut("is_admin", u.admin ? "1" : "0")
                        .fluentPut("is_leader", 0)
                        .fluentPut("same_department", u.departmentId == user.departmentId ? 1 : 0)
                        .fluentPut("count", e.getValue().size()));
            }
            groups.add(group);
        }
        return r.ok(groups);
    }

    /** The user's card on the mine tab; "job" is the department, "" when in none. */
    private String myInfo(Request r) {
        Store.User user = user(r);
        if (user == null) {
            return r.fail("用户不存在");
        }
        return r.ok(new JSONObject(true)
                .fluentPut("name", user.name)
                .fluentPut("is_admin", user.admin ? "1" : "0")
                .fluentPut("job", departmentName(user))
                .fluentPut("sex", "")
                .fluentPut("head_pic", user.headPic));
    }

    private static String departmentName(Store.User user) {
        Store.Department department = Store.departments.get(user.departmentId);
        return department == null ? "" : department.name;
    }
}
