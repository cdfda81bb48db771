/*
 * Backend stand-in (tests only; not part of the app): tasks (activity/work/task/). One store of
 * tasks answers both sets of screens: the older ones (user-task: send a task to executors, the sent
 * and received lists, the detail with its progress line, finish, edit, delete) and the newer ones
 * (user-task01: a task with title, urgency, members and pictures, its list, start, detail, finish,
 * modify, delete, comments, log, sub-tasks, the members who have or have not finished it and
 * reminders). It also answers department/depart-teams, a company's members by department (Store's
 * departments and users), which the report part calls too.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class TaskRoutes implements Routes {

    /** The time format the screens pick and show (DataPickActivity). */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] LEVELS = {"普通", "紧急", "非常紧急"};
    /** The newer screens' state codes, "0" to "4". */
    private static final String[] STATES = {"未开始", "进行中", "已完成", "逾期已完成", "逾期未完成"};

    public static final class Task {
        public int id;
        public int companyId;
        public int publisher;
        public String title = "";
        public String content = "";
        /** "yyyy-MM-dd HH:mm", or "" when none was picked. */
        public String endTime = "";
        /** "1" 普通, "2" 紧急, "3" 非常紧急. */
        public String level = "1";
        /** The members who carry it out, in the order picked. */
        public final List<Integer> users = new ArrayList<>();
        /** Uploaded pictures, paths on the server. */
        public final List<String> photos = new ArrayList<>();
        public String createdAt;
        /** Started by its publisher (newer screens); a task sent from the older screens starts at once. */
        public boolean started;
        /** When each member finished it. */
        public final Map<Integer, String> finished = new LinkedHashMap<>();
        /** Members who have opened it (the received list marks the others new). */
        public final Set<Integer> seen = new HashSet<>();
        public final List<Comment> comments = new ArrayList<>();
        public final List<Log> logs = new ArrayList<>();
        /** Who was reminded to finish it, in order. */
        public final List<Integer> reminded = new ArrayList<>();
    }

    public static final class SubTask {
        public int id;
        public int taskId;
        /** The task's publisher, who made it. */
        public int publisher;
        /** The member it is assigned to. */
        public int userId;
        public String content;
        public String endTime;
        /** null until the member finishes it. */
        public String finishedAt;
    }

    public static final class Comment {
        public int userId;
        /** 0 unless it answers another member's comment. */
        public int commentedUserId;
        public String content;
        public String time;
    }

    public static final class Log {
        public int userId;
        public String content;
        public String time;
    }

    public static final Map<Integer, Task> tasks = new LinkedHashMap<>();
    public static final Map<Integer, SubTask> subTasks = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/department/depart-teams", this::departTeams);
        router.on("/apis/user-task/send-task", this::send);
        router.on("/apis/user-task/task-edit", this::edit);
        router.on("/apis/user-task/task-list", r -> oldList(r, false));
        router.on("/apis/user-task/receive-task", r -> oldList(r, true));
        router.on("/apis/user-task/task-detail", this::oldDetail);
        router.on("/apis/user-task/task-finish", r -> finish(r, r.param("userid"), false));
        router.on("/apis/user-task/task-delete", this::oldDelete);
        router.on("/apis/user-task/task-users", this::executors);
        router.on("/apis/user-task01/get-company-users", this::companyUsers);
        router.on("/apis/user-task01/create-task", this::create);
        router.on("/apis/user-task01/task-modify", this::modify);
        router.on("/apis/user-task01/delete-task", this::delete);
        router.on("/apis/user-task01/task-list", this::list);
        router.on("/apis/user-task01/start-task", this::start);
        router.on("/apis/user-task01/task-detail", this::detail);
        router.on("/apis/user-task01/task-finish", r -> finish(r, r.param("user_id"), true));
        router.on("/apis/user-task01/get-people-in-task", this::people);
        router.on("/apis/user-task01/remind-task", this::remind);
        router.on("/apis/user-task01/publish-task-comment", this::comment);
        router.on("/apis/user-task01/get-task-comments", this::comments);
        router.on("/apis/user-task01/get-task-logs", this::logs);
        router.on("/apis/user-task01/get-child-task-list", this::subTaskList);
        router.on("/apis/user-task01/create-child-task", this::createSubTask);
        router.on("/apis/user-task01/finish-child-task", this::finishSubTask);
        router.on("/apis/user-task01/delete-child-task", this::deleteSubTask);
    }

    @Override
    public void reset() {
        tasks.clear();
        subTasks.clear();
    }

    /** A task as the newer create screen makes it (not yet started). */
    public static Task addTask(Store.User publisher, String title, String content, String endTime, String level,
            Store.User... users) {
        synchronized (Backend.LOCK) {
            Task task = new Task();
            task.id = Store.nextId();
            task.companyId = publisher.companyId;
            task.publisher = publisher.id;
            task.title = title;
            task.content = content;
            task.endTime = endTime;
            task.level = level;
            task.createdAt = now();
            for (Store.User user : users) {
                task.users.add(user.id);
            }
            tasks.put(task.id, task);
            log(task, publisher.id, "创建了任务");
            return task;
        }
    }

    /** A sub-task of task for one of its members, as the add-sub-task screen makes it. */
    public static SubTask addSubTask(Task task, Store.User user, String content) {
        synchronized (Backend.LOCK) {
            SubTask sub = new SubTask();
            sub.id = Store.nextId();
            sub.taskId = task.id;
            sub.publisher = task.publisher;
            sub.userId = user.id;
            sub.content = content;
            sub.endTime = task.endTime;
            subTasks.put(sub.id, sub);
            log(task, task.publisher, "添加了子任务#" + content);
            return sub;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String position(int userId) {
        Store.User user = Store.users.get(userId);
        String position = user == null ? null : AccountRoutes.positionOf(user);
        return position == null ? "" : position;
    }

    private static void log(Task task, int userId, String what) {
        Log log = new Log();
        log.userId = userId;
        log.content = name(userId) + "#" + what;
        log.time = now();
        task.logs.add(log);
    }

    /** The member of the company with this id (not one still waiting to join), or null. */
    private static Store.User member(String userId, String companyId) {
        Store.User user = Store.users.get(id(userId));
        return user != null && !user.pending && user.companyId == id(companyId) && user.companyId != 0 ? user : null;
    }

    /** The company's members among the comma-separated ids, in order; null if any is not one. */
    private static List<Integer> members(String ids, int companyId) {
        List<Integer> found = new ArrayList<>();
        for (String each : ids.split(",")) {
            if (each.trim().isEmpty()) {
                continue;
            }
            Store.User user = member(each, String.valueOf(companyId));
            if (user == null) {
                return null;
            }
            if (!found.contains(user.id)) {
                found.add(user.id);
            }
        }
        return found;
    }

    /** The company's members, one department after another (Store's order), those in none last. */
    private static List<Store.User> byDepartment(int companyId) {
        List<Integer> order = new ArrayList<>();
        for (Store.Department department : Store.departments.values()) {
            if (department.companyId == companyId) {
                order.add(department.id);
            }
        }
        List<Store.User> found = new ArrayList<>();
        for (Store.User user : Store.users.values()) {
            if (user.companyId == companyId && !user.pending) {
                found.add(user);
            }
        }
        found.sort(Comparator.comparingInt(u -> order.contains(u.departmentId) ? order.indexOf(u.departmentId) : order.size()));
        return found;
    }

    private static Store.Department department(Store.User user) {
        Store.Department department = Store.departments.get(user.departmentId);
        return department != null && department.companyId == user.companyId ? department : null;
    }

    private static Task task(String taskId, String companyId) {
        Task task = tasks.get(id(taskId));
        return task != null && (companyId == null || task.companyId == id(companyId)) ? task : null;
    }

    private static boolean allFinished(Task task) {
        return !task.users.isEmpty() && task.finished.keySet().containsAll(task.users);
    }

    /** When the last member finished it, once all have. */
    private static String finishTime(Task task) {
        return allFinished(task) ? Collections.max(task.finished.values()) : "";
    }

    private static boolean overdue(String endTime) {
        return !endTime.isEmpty() && endTime.compareTo(now()) < 0;
    }

    private static boolean late(String finishedAt, String endTime) {
        return !endTime.isEmpty() && finishedAt.compareTo(endTime) > 0;
    }

    /** "0" not started, "1" under way, "2" done, "3" done late, "4" past its end and not done. */
    private static String state(Task task) {
        if (allFinished(task)) {
            return late(finishTime(task), task.endTime) ? "3" : "2";
        }
        if (!task.started) {
            return "0";
        }
        return overdue(task.endTime) ? "4" : "1";
    }

    private static String state(SubTask sub) {
        if (sub.finishedAt != null) {
            return late(sub.finishedAt, sub.endTime) ? "3" : "2";
        }
        Task task = tasks.get(sub.taskId);
        if (task == null || !task.started) {
            return "0";
        }
        return overdue(sub.endTime) ? "4" : "1";
    }

    private static void photos(Task task, Request r) {
        List<String> sent = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            if (r.files.containsKey("photo" + i)) {
                sent.add("uploads/task/" + task.id + "_" + i + ".jpg");
            }
        }
        if (!sent.isEmpty()) {
            task.photos.clear();
            task.photos.addAll(sent);
        }
    }

    /** A member's row as the member lists read it (TaskMemBerBean). */
    private static JSONObject memberRow(Store.User user) {
        Store.Department department = department(user);
        return new JSONObject(true)
                .fluentPut("user_id", String.valueOf(user.id))
                .fluentPut("name", user.name)
                .fluentPut("head_pic", user.headPic)
                .fluentPut("position_name", position(user.id))
                .fluentPut("department", String.valueOf(department == null ? 0 : department.id))
                .fluentPut("department_name", department == null ? "未分配部门" : department.name);
    }

    /**
     * The company's members, one array per department keyed by its id ("0": in none, last); a
     * member's departname is null when in none.
     */
    private String departTeams(Request r) {
        Store.User user = member(r.param("userid"), r.param("companyid"));
        if (user == null) {
            return r.fail("您还没有加入公司");
        }
        JSONObject result = new JSONObject(true);
        for (Store.User u : byDepartment(user.companyId)) {
            Store.Department department = department(u);
            String key = String.valueOf(department == null ? 0 : department.id);
            JSONArray group = result.getJSONArray(key);
            if (group == null) {
                group = new JSONArray();
                result.put(key, group);
            }
            String job = AccountRoutes.positionOf(u);
            group.add(new JSONObject(true)
                    .fluentPut("user_id", String.valueOf(u.id))
                    .fluentPut("name", u.name)
                    .fluentPut("head_pic", u.headPic)
                    .fluentPut("jobname", job == null ? "" : job)
                    .fluentPut("departname", department == null ? null : department.name));
        }
        return r.ok(result);
    }

    // ---- the older screens (user-task) ----

    /** A task sent to executors (user_ids): it starts at once. */
    private String send(Request r) {
        Store.User user = member(r.param("userid"), r.param("companyid"));
        if (user == null) {
            return r.fail("用户不存在");
        }
        List<Integer> executors = members(r.param("user_ids"), user.companyId);
        if (r.param("content").trim().isEmpty()) {
            return r.fail("请输入任务内容");
        }
        if (executors == null || executors.isEmpty()) {
            return r.fail("请选择执行人");
        }
        Task task = new Task();
        task.id = Store.nextId();
        task.companyId = user.companyId;
        task.publisher = user.id;
        task.content = r.param("content").trim();
        task.endTime = r.param("end_time");
        task.createdAt = now();
        task.started = true;
        task.users.addAll(executors);
        tasks.put(task.id, task);
        log(task, user.id, "发布了任务");
        return r.ok(String.valueOf(task.id));
    }

    /** The publisher's edit of content, end time and executors (an executor taken off loses his finish). */
    private String edit(Request r) {
        Task task = task(r.param("taskid"), r.param("companyid"));
        if (task == null) {
            return r.fail("任务不存在");
        }
        if (task.publisher != id(r.param("userid"))) {
            return r.fail("只有发布人可以编辑任务");
        }
        List<Integer> executors = members(r.param("user_ids"), task.companyId);
        if (executors == null || executors.isEmpty()) {
            return r.fail("请选择执行人");
        }
        task.content = r.param("content").trim();
        task.endTime = r.param("end_time");
        setUsers(task, executors);
        log(task, task.publisher, "编辑了任务");
        return r.ok(String.valueOf(task.id));
    }

    private static void setUsers(Task task, List<Integer> users) {
        task.users.clear();
        task.users.addAll(users);
        task.finished.keySet().retainAll(users);
    }

    /**
     * The tasks the user sent (publisher) or received (an executor). publishtime / endtime: "1"
     * newest (latest) first, "2" oldest first, "0" not this order (publishtime is applied first).
     * filter: "1" all, "2" ending today, "3" / "4" / "5" ending within 2 / 5 / 7 days, "6" under
     * way, "7" past its end, "8" finished (by the user when received, by all when sent); "2" to
     * "7" count only tasks not finished.
     */
    private String oldList(Request r, boolean received) {
        Store.User user = member(r.param("userid"), r.param("companyid"));
        if (user == null) {
            return r.fail("用户不存在");
        }
        List<Task> found = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (task.companyId != user.companyId
                    || (received ? !task.users.contains(user.id) : task.publisher != user.id)) {
                continue;
            }
            boolean done = received ? task.finished.containsKey(user.id) : allFinished(task);
            if (filter(r.param("filter"), done).test(task)) {
                found.add(task);
            }
        }
        Comparator<Task> order = null;
        if (!"0".equals(r.param("publishtime")) && !r.param("publishtime").isEmpty()) {
            order = Comparator.comparing((Task t) -> t.createdAt).thenComparingInt(t -> t.id);
            order = "2".equals(r.param("publishtime")) ? order : order.reversed();
        } else if (!"0".equals(r.param("endtime")) && !r.param("endtime").isEmpty()) {
            order = Comparator.comparing((Task t) -> t.endTime).thenComparingInt(t -> t.id);
            order = "2".equals(r.param("endtime")) ? order : order.reversed();
        }
        if (order != null) {
            found.sort(order);
        }
        JSONArray result = new JSONArray();
        for (Task task : r.page(found)) {
            boolean done = received ? task.finished.containsKey(user.id) : allFinished(task);
            result.add(new JSONObject(true)
                    .fluentPut("task_id", String.valueOf(task.id))
                    .fluentPut("user_id", String.valueOf(task.publisher))
                    .fluentPut("content", task.content)
                    .fluentPut("end_time", task.endTime)
                    .fluentPut("head_pic", headPic(received ? task.publisher : task.users.get(0)))
                    .fluentPut("status", !done && overdue(task.endTime) ? "1" : "0")
                    // The received list marks a task finished by the user with "1", the sent
                    // list one finished by all its executors with "3".
                    .fluentPut("finsh_status", done ? (received ? "1" : "3") : "0")
                    .fluentPut("view_status", task.seen.contains(user.id) ? "0" : "1"));
        }
        return r.ok(result);
    }

    private static Predicate<Task> filter(String filter, boolean done) {
        String today = LocalDate.now().toString();
        switch (filter) {
            case "2":
                return t -> !done && t.endTime.startsWith(today);
            case "3":
            case "4":
            case "5":
                String until = LocalDateTime.now().plusDays("3".equals(filter) ? 2 : "4".equals(filter) ? 5 : 7).format(TIME);
                return t -> !done && !t.endTime.isEmpty() && !overdue(t.endTime) && t.endTime.compareTo(until) <= 0;
            case "6":
                return t -> !done && !overdue(t.endTime);
            case "7":
                return t -> !done && overdue(t.endTime);
            case "8":
                return t -> done;
            default:
                return t -> true;
        }
    }

    /**
     * One task for task_user: status "1" finished (by task_user when he is an executor, else by
     * all), flag "1" when task_user is an executor (he may finish it), btn_status "1" once he
     * has; list is the progress line: published, then each executor finished or not. Opening it
     * takes the received list's new mark off.
     */
    private String oldDetail(Request r) {
        Task task = task(r.param("task_id"), r.param("companyid"));
        if (task == null) {
            return r.fail("任务不存在");
        }
        int viewer = id(r.param("task_user"));
        boolean executor = task.users.contains(viewer);
        if (executor) {
            task.seen.add(viewer);
        }
        boolean done = executor ? task.finished.containsKey(viewer) : allFinished(task);
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        JSONArray list = new JSONArray();
        list.add(new JSONObject(true)
                .fluentPut("title", name(task.publisher) + "发布了任务")
                .fluentPut("time", task.createdAt)
                .fluentPut("status", "1"));
        for (int userId : task.users) {
            names.add(name(userId));
            ids.add(String.valueOf(userId));
            String finishedAt = task.finished.get(userId);
            list.add(new JSONObject(true)
                    .fluentPut("title", name(userId) + (finishedAt == null ? "未完成" : "完成了任务"))
                    .fluentPut("time", finishedAt == null ? "" : finishedAt)
                    .fluentPut("status", finishedAt == null ? "2" : "1"));
        }
        return r.ok(new JSONObject(true)
                .fluentPut("task_id", String.valueOf(task.id))
                .fluentPut("status", done ? "1" : "0")
                .fluentPut("btn_status", executor && task.finished.containsKey(viewer) ? "1" : "0")
                .fluentPut("flag", executor ? "1" : "0")
                .fluentPut("users", String.join(",", names))
                .fluentPut("user_ids", String.join(",", ids))
                .fluentPut("username", name(task.publisher))
                .fluentPut("end_time", task.endTime)
                .fluentPut("content", task.content)
                .fluentPut("list", list));
    }

    private String oldDelete(Request r) {
        Task task = task(r.param("taskid"), r.param("companyid"));
        if (task == null) {
            return r.fail("任务不存在");
        }
        if (task.publisher != id(r.param("userid"))) {
            return r.fail("只有发布人可以删除任务");
        }
        remove(task);
        return r.ok(null);
    }

    private static void remove(Task task) {
        tasks.remove(task.id);
        subTasks.values().removeIf(sub -> sub.taskId == task.id);
    }

    /** The task's executors (members). */
    private String executors(Request r) {
        Task task = task(r.param("task_id"), r.param("company_id"));
        if (task == null) {
            return r.fail("任务不存在");
        }
        JSONArray result = new JSONArray();
        for (int userId : task.users) {
            result.add(new JSONObject(true)
                    .fluentPut("user_id", String.valueOf(userId))
                    .fluentPut("username", name(userId))
                    .fluentPut("head_pic", headPic(userId)));
        }
        return r.ok(result);
    }

    /**
     * A member marks the task finished. The newer screens' tasks must have been started by their
     * publisher first.
     */
    private String finish(Request r, String userId, boolean mustBeStarted) {
        Task task = task(r.param("task_id"), mustBeStarted ? r.param("company_id") : r.param("companyid"));
        if (task == null) {
            return r.fail("任务不存在");
        }
        int user = id(userId);
        if (!task.users.contains(user)) {
            return r.fail("你不是该任务的参与人");
        }
        if (mustBeStarted && !task.started) {
            return r.fail("任务尚未开始");
        }
        if (task.finished.containsKey(user)) {
            return r.fail("你已完成该任务");
        }
        task.finished.put(user, now());
        log(task, user, "完成了任务");
        return r.ok(null);
    }

    // ---- the newer screens (user-task01) ----

    /** users "": all the company's members, by department; else those listed, in order. */
    private String companyUsers(Request r) {
        int companyId = id(r.param("company_id"));
        List<Store.User> found = new ArrayList<>();
        if (r.param("users").isEmpty()) {
            found.addAll(byDepartment(companyId));
        } else {
            List<Integer> ids = members(r.param("users"), companyId);
            for (int userId : ids == null ? List.<Integer>of() : ids) {
                found.add(Store.users.get(userId));
            }
        }
        JSONArray result = new JSONArray();
        for (Store.User user : found) {
            result.add(memberRow(user));
        }
        return r.ok(result);
    }

    /** Checks and keeps the fields the create and modify screens send; null when they are kept. */
    private static String keep(Task task, Request r) {
        String title = r.param("title").trim();
        String content = r.param("content").trim();
        List<Integer> users = members(r.param("users"), task.companyId);
        if (title.isEmpty()) {
            return "任务名字未填写";
        }
        if (content.isEmpty()) {
            return "任务内容未填写";
        }
        if (!List.of("1", "2", "3").contains(r.param("level"))) {
            return "任务紧急程度未选择";
        }
        if (users == null || users.isEmpty()) {
            return "参与人未选择";
        }
        task.title = title;
        task.content = content;
        task.level = r.param("level");
        task.endTime = r.param("end_time");
        setUsers(task, users);
        photos(task, r);
        return null;
    }

    private String create(Request r) {
        Store.User user = member(r.param("user_id"), r.param("company_id"));
        if (user == null) {
            return r.fail("用户不存在");
        }
        Task task = new Task();
        task.id = Store.nextId();
        task.companyId = user.companyId;
        task.publisher = user.id;
        task.createdAt = now();
        String refused = keep(task, r);
        if (refused != null) {
            return r.fail(refused);
        }
        tasks.put(task.id, task);
        log(task, user.id, "创建了任务");
        return r.ok(String.valueOf(task.id));
    }

    /** The publisher's change; pictures are replaced only when new ones are sent. */
    private String modify(Request r) {
        Task task = task(r.param("task_id"), r.param("company_id"));
        if (task == null) {
            return r.fail("任务不存在");
        }
        if (task.publisher != id(r.param("user_id"))) {
            return r.fail("只有发布人可以编辑任务");
        }
        String refused = keep(task, r);
        if (refused != null) {
            return r.fail(refused);
        }
        log(task, task.publisher, "修改了任务");
        return r.ok(String.valueOf(task.id));
    }

    private String delete(Request r) {
        Task task = task(r.param("task_id"), null);
        if (task == null) {
            return r.fail("任务不存在");
        }
        remove(task);
        return r.ok(null);
    }

    /**
     * type "1": the tasks the user published; "2": those he published or takes part in. status
     * "0" all, "1" not started, "2" under way (past its end too), "3" done, "4" done late. Newest
     * first.
     */
    private String list(Request r) {
        Store.User user = member(r.param("user_id"), r.param("company_id"));
        if (user == null) {
            return r.fail("用户不存在");
        }
        String status = r.param("status");
        List<Task> newestFirst = new ArrayList<>(tasks.values());
        Collections.reverse(newestFirst);
        List<Task> found = new ArrayList<>();
        for (Task task : newestFirst) {
            String state = state(task);
            boolean mine = task.publisher == user.id;
            if (task.companyId != user.companyId
                    || !mine && ("1".equals(r.param("type")) || !task.users.contains(user.id))
                    || "1".equals(status) && !"0".equals(state)
                    || "2".equals(status) && !"1".equals(state) && !"4".equals(state)
                    || "3".equals(status) && !"2".equals(state)
                    || "4".equals(status) && !"3".equals(state)) {
                continue;
            }
            found.add(task);
        }
        JSONArray result = new JSONArray();
        for (Task task : r.page(found)) {
            String state = state(task);
            String mine = task.users.contains(user.id)
                    ? (task.finished.containsKey(user.id) ? "已完成" : "未完成") : STATES[Integer.parseInt(state)];
            result.add(new JSONObject(true)
                    .fluentPut("task_id", String.valueOf(task.id))
                    .fluentPut("title", task.title)
                    .fluentPut("end_time", task.endTime)
                    .fluentPut("head_pic", headPic(task.publisher))
                    .fluentPut("name", name(task.publisher))
                    .fluentPut("task_users_count", String.valueOf(task.users.size()))
                    .fluentPut("my_finish_status", mine)
                    .fluentPut("level", task.level)
                    .fluentPut("level_str", LEVELS[Integer.parseInt(task.level) - 1])
                    .fluentPut("is_publisher", task.publisher == user.id ? "1" : "0")
                    .fluentPut("publisher", String.valueOf(task.publisher))
                    .fluentPut("finish_status", state)
                    .fluentPut("finish_status_str", STATES[Integer.parseInt(state)]));
        }
        return r.ok(result);
    }

    /** The publisher starts his task (user_id is the publisher the list row names). */
    private String start(Request r) {
        Task task = task(r.param("task_id"), null);
        if (task == null) {
            return r.fail("任务不存在");
        }
        if (task.publisher != id(r.param("user_id"))) {
            return r.fail("只有发布人可以开始任务");
        }
        if (task.started) {
            return r.fail("任务已开始");
        }
        task.started = true;
        log(task, task.publisher, "开始了任务");
        return r.ok(null);
    }

    private String detail(Request r) {
        Task task = task(r.param("task_id"), r.param("company_id"));
        if (task == null) {
            return r.fail("任务不存在");
        }
        JSONArray users = new JSONArray();
        for (int userId : task.users) {
            users.add(new JSONObject(true)
                    .fluentPut("user_id", String.valueOf(userId))
                    .fluentPut("name", name(userId))
                    .fluentPut("head_pic", headPic(userId)));
        }
        int finishedCount = 0;
        for (int userId : task.users) {
            finishedCount += task.finished.containsKey(userId) ? 1 : 0;
        }
        return r.ok(new JSONObject(true)
                .fluentPut("task_id", String.valueOf(task.id))
                .fluentPut("title", task.title)
                .fluentPut("content", task.content)
                .fluentPut("publisher", String.valueOf(task.publisher))
                .fluentPut("name", name(task.publisher))
                .fluentPut("position_name", position(task.publisher))
                .fluentPut("head_pic", headPic(task.publisher))
                .fluentPut("created_at", task.createdAt)
                .fluentPut("end_time", task.endTime)
                .fluentPut("finish_time", finishTime(task))
                .fluentPut("finished_users_count", String.valueOf(finishedCount))
                .fluentPut("task_total_users_count", String.valueOf(task.users.size()))
                .fluentPut("users", users)
                .fluentPut("level", task.level)
                .fluentPut("task_img", task.photos.isEmpty() ? "" : task.photos.get(0))
                .fluentPut("img_collection", new JSONArray(new ArrayList<>(task.photos)))
                .fluentPut("is_task_user", task.users.contains(id(r.param("user_id"))) ? "1" : "0")
                .fluentPut("task_status", state(task)));
    }

    /** The task's members: status "0" those who have not finished it, "1" those who have, "2" all. */
    private String people(Request r) {
        Task task = task(r.param("task_id"), r.param("company_id"));
        if (task == null) {
            return r.fail("任务不存在");
        }
        String status = r.param("status");
        JSONArray result = new JSONArray();
        for (int userId : task.users) {
            boolean done = task.finished.containsKey(userId);
            Store.User user = Store.users.get(userId);
            if (user != null && ("2".equals(status) || done == "1".equals(status))) {
                result.add(memberRow(user));
            }
        }
        return r.ok(result);
    }

    /** Reminds a member who has not finished the task. */
    private String remind(Request r) {
        Task task = task(r.param("task_id"), r.param("company_id"));
        if (task == null) {
            return r.fail("任务不存在");
        }
        int userId = id(r.param("remind_user_id"));
        if (!task.users.contains(userId)) {
            return r.fail("该成员不是任务参与人");
        }
        if (task.finished.containsKey(userId)) {
            return r.fail("该成员已完成任务");
        }
        task.reminded.add(userId);
        return r.ok(null);
    }

    private String comment(Request r) {
        Task task = task(r.param("task_id"), r.param("company_id"));
        Store.User user = member(r.param("user_id"), r.param("company_id"));
        if (task == null || user == null) {
            return r.fail("任务不存在");
        }
        if (r.param("content").trim().isEmpty()) {
            return r.fail("请输入评论内容");
        }
        Comment comment = new Comment();
        comment.userId = user.id;
        comment.commentedUserId = id(r.param("commented_user_id"));
        comment.content = r.param("content").trim();
        comment.time = now();
        task.comments.add(comment);
        return r.ok(null);
    }

    private String comments(Request r) {
        Task task = task(r.param("task_id"), r.param("company_id"));
        if (task == null) {
            return r.fail("任务不存在");
        }
        JSONArray result = new JSONArray();
        for (Comment comment : task.comments) {
            result.add(new JSONObject(true)
                    .fluentPut("task_id", String.valueOf(task.id))
                    .fluentPut("user_id", String.valueOf(comment.userId))
                    .fluentPut("name", name(comment.userId))
                    .fluentPut("head_pic", headPic(comment.userId))
                    .fluentPut("content", comment.content)
                    .fluentPut("commented_user_name", comment.commentedUserId == 0 ? "" : name(comment.commentedUserId))
                    .fluentPut("updated_at", comment.time));
        }
        return r.ok(result);
    }

    /** The task's log, newest first; a line break is sent as '#'. */
    private String logs(Request r) {
        Task task = task(r.param("task_id"), null);
        if (task == null) {
            return r.fail("任务不存在");
        }
        JSONArray result = new JSONArray();
        for (int i = task.logs.size() - 1; i >= 0; i--) {
            Log log = task.logs.get(i);
            result.add(new JSONObject(true)
                    .fluentPut("content", log.content)
                    .fluentPut("created_at", log.time)
                    .fluentPut("head_pic", headPic(log.userId)));
        }
        return r.ok(result);
    }

    /** The task's sub-tasks; user_id is the publisher who made each, task_user_id its member. */
    private String subTaskList(Request r) {
        Task task = task(r.param("task_id"), r.param("company_id"));
        if (task == null) {
            return r.fail("任务不存在");
        }
        JSONArray result = new JSONArray();
        for (SubTask sub : subTasks.values()) {
            if (sub.taskId == task.id) {
                result.add(new JSONObject(true)
                        .fluentPut("id", String.valueOf(sub.id))
                        .fluentPut("user_id", String.valueOf(sub.publisher))
                        .fluentPut("task_user_id", String.valueOf(sub.userId))
                        .fluentPut("name", name(sub.userId))
                        .fluentPut("content", sub.content)
                        .fluentPut("end_time", sub.endTime)
                        .fluentPut("status", state(sub)));
            }
        }
        return r.ok(result);
    }

    /** The publisher gives one of the task's members a part of it; with no end time, the task's. */
    private String createSubTask(Request r) {
        Task task = task(r.param("task_id"), r.param("company_id"));
        if (task == null) {
            return r.fail("任务不存在");
        }
        if (task.publisher != id(r.param("user_id"))) {
            return r.fail("只有发布人可以添加子任务");
        }
        int userId = id(r.param("task_user_id"));
        if (!task.users.contains(userId)) {
            return r.fail("请选择指派人");
        }
        if (r.param("content").trim().isEmpty()) {
            return r.fail("输入内容不能为空");
        }
        SubTask sub = addSubTask(task, Store.users.get(userId), r.param("content").trim());
        if (!r.param("end_time").isEmpty()) {
            sub.endTime = r.param("end_time");
        }
        return r.ok(String.valueOf(sub.id));
    }

    /** The sub-task's member finishes it (task_id is the sub-task's id), once the task is under way. */
    private String finishSubTask(Request r) {
        SubTask sub = subTasks.get(id(r.param("task_id")));
        if (sub == null) {
            return r.fail("子任务不存在");
        }
        if (sub.userId != id(r.param("user_id"))) {
            return r.fail("该子任务未指派给你");
        }
        String state = state(sub);
        if (!"1".equals(state) && !"4".equals(state)) {
            return r.fail("0".equals(state) ? "任务尚未开始" : "子任务已完成");
        }
        sub.finishedAt = now();
        log(tasks.get(sub.taskId), sub.userId, "完成了子任务#" + sub.content);
        return r.ok(null);
    }

    private String deleteSubTask(Request r) {
        SubTask sub = subTasks.remove(id(r.param("task_id")));
        if (sub == null) {
            return r.fail("子任务不存在");
        }
        log(tasks.get(sub.taskId), sub.publisher, "删除了子任务#" + sub.content);
        return r.ok(null);
    }
}
