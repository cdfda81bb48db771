/*
 * Backend stand-in (tests only; not part of the app): the account and organisation screens
 * (activity/start/, the vertical-pager LoginActivity02): the SMS code, sign-up, login, new password,
 * fast experience and visitor login, creating, finding, joining and leaving a team, confirming a PC
 * login by scan, and the company's departments, positions and the members holding them.
 */
package backend;

import static backend.Request.id;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountRoutes implements Routes {

    /** The last code sent to each mobile number (no SMS here: the answer carries it, as the app reads it). */
    static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new Random();

    /** A position (job) in a department. */
    static final class Position {
        int id;
        int departmentId;
        String name;
        boolean leader;
    }

    static final Map<Integer, Position> positions = new LinkedHashMap<>();
    /** The position each member holds: user id to position id. */
    static final Map<Integer, Integer> jobs = new HashMap<>();
    /** Each company's head department: company id to department id. */
    static final Map<Integer, Integer> heads = new HashMap<>();
    /** PC logins confirmed by scanning the PC's code: uuid to user id. */
    static final Map<String, Integer> pcLogins = new HashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/message/send-code03", this::sendCode);
        router.on("/apis/user/signup", this::signup);
        router.on("/apis/user/login", this::login);
        router.on("/apis/user/reset-password", this::resetPassword);
        router.on("/apis/common/fast-test", this::fastTest);
        router.on("/apis/user/tourist-login", this::touristLogin);
        router.on("/apis/department/depart-write", this::createTeam);
        router.on("/apis/user/search", this::searchTeam);
        router.on("/apis/common/join-team", this::joinTeam);
        router.on("/apis/user/add-team", this::signupToTeam);
        router.on("/apis/common/cancel-team-apply", this::cancelApply);
        router.on("/apis/user/saoma-login", this::pcLogin);

        router.on("/apis/department/organize-list", this::topDepartments);
        router.on("/apis/department/department-list", this::allDepartments);
        router.on("/apis/department/head-depart", this::headDepartment);
        router.on("/apis/department/add-head-depart", this::addHeadDepartment);
        router.on("/apis/department/add-organize", this::addDepartment);
        router.on("/apis/department/sub-department-list", this::departmentLevel);
        router.on("/apis/department/rename-department", this::renameDepartment);
        router.on("/apis/department/rename-department01", this::renameDepartment);
        router.on("/apis/department/move-department-parents", this::moveDepartment);
        router.on("/apis/department/delete-depart", this::deleteDepartment);
        router.on("/apis/department/add-position", this::addPosition);
        router.on("/apis/department/rename-department-position", this::renamePosition);
        router.on("/apis/department/rename-department-position02", this::renamePosition);
        router.on("/apis/department/leader-position", this::setLeader);
        router.on("/apis/department/move-department-position", this::movePosition);
        router.on("/apis/department/delete-position", this::deletePosition);
        router.on("/apis/department/get-position-users", this::positionMembers);
        router.on("/apis/department/move-position", this::removeFromPosition);
        router.on("/apis/address-book/update-position", this::assignPosition);
        router.on("/apis/common/base-set", this::baseSettings);
    }

    @Override
    public void reset() {
        codes.clear();
        positions.clear();
        jobs.clear();
        heads.clear();
        pcLogins.clear();
    }

    /** The user whose PC login was confirmed with this uuid, or null. */
    public static Integer pcLogin(String uuid) {
        synchronized (Backend.LOCK) {
            return pcLogins.get(uuid);
        }
    }

    /** A position in the department (what add-position would), for a test to seed; answers its id. */
    public static int addPosition(Store.Department department, String name) {
        synchronized (Backend.LOCK) {
            Position p = new Position();
            p.id = Store.nextId();
            p.departmentId = department.id;
            p.name = name;
            positions.put(p.id, p);
            return p.id;
        }
    }

    /** The name of the position the user holds, or null. */
    public static String positionOf(Store.User user) {
        synchronized (Backend.LOCK) {
            Position position = positions.get(jobs.get(user.id));
            return position == null ? null : position.name;
        }
    }

    /** The code last sent to mobile, or null. */
    public static String code(String mobile) {
        synchronized (Backend.LOCK) {
            return codes.get(mobile);
        }
    }

    /** flag "1": for a number not yet registered (sign-up); "0": for a registered one (new password). */
    private String sendCode(Request r) {
        String mobile = r.param("mobile");
        if (mobile.isEmpty()) {
            return r.fail("手机号码不能为空");
        }
        boolean registered = Store.userByMobile(mobile) != null;
        if ("1".equals(r.param("flag")) && registered) {
            return r.fail("该手机号已注册");
        }
        if ("0".equals(r.param("flag")) && !registered) {
            return r.fail("该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, code);
        return r.ok(new JSONObject(true).fluentPut("code", code));
    }

    private String signup(Request r) {
        String mobile = r.param("mobile");
        String password = r.param("password");
        if (mobile.isEmpty() || password.isEmpty()) {
            return r.fail("请输入手机号和密码");
        }
        if (!r.param("code").equals(codes.get(mobile))) {
            return r.fail("验证码不正确");
        }
        if (Store.userByMobile(mobile) != null) {
            return r.fail("该手机号已注册");
        }
        codes.remove(mobile);
        Store.User user = Store.addUser(mobile, password, mobile);
        return r.ok(new JSONObject(true).fluentPut("id", String.valueOf(user.id)).fluentPut("username", user.mobile));
    }

    private String login(Request r) {
        Store.User user = Store.userByMobile(r.param("username"));
        if (user == null) {
            return r.fail("该用户不存在");
        }
        if (!user.password.equals(r.param("password"))) {
            return r.fail("密码错误");
        }
        return r.ok(loginResult(user));
    }

    /**
     * What the app keeps of a logged-in user. status: "5" in no company yet, "1" waiting to be
     * accepted into one, "2" a member; type "1": a company's staff member; is_leader as
     * common/is-leader answers it; is_kaoqing "1" for a person given the sign reports' permission.
     */
    public static JSONObject loginResult(Store.User user) {
        Store.Company company = Store.companies.get(user.companyId);
        return new JSONObject(true)
                .fluentPut("status", company == null ? "5" : user.pending ? "1" : "2")
                .fluentPut("id", String.valueOf(user.id))
                .fluentPut("type", "1")
                .fluentPut("name", user.name)
                .fluentPut("head_pic", user.headPic)
                .fluentPut("is_admin", user.admin ? "1" : "0")
                .fluentPut("is_leader", CustomerRoutes.isLeader(user) ? "1" : "0")
                .fluentPut("is_kaoqing", SettingRoutes.permissions(user.companyId, "5").stream()
                        .anyMatch(p -> p.holderId == user.id) ? "1" : "0")
                .fluentPut("company_id", company == null ? "" : String.valueOf(company.id))
                .fluentPut("companyname", company == null ? "" : company.name)
                .fluentPut("work_status", user.workStatus)
                .fluentPut("invitecode", company == null ? "" : company.inviteCode)
                .fluentPut("company_status", company == null ? "" : company.status);
    }

    private static boolean codeMatches(Request r, String mobile) {
        return !r.param("code").isEmpty() && r.param("code").equals(codes.get(mobile));
    }

    /** A new password for a registered number, with the code sent to it. */
    private String resetPassword(Request r) {
        String mobile = r.param("mobile");
        Store.User user = Store.userByMobile(mobile);
        if (user == null) {
            return r.fail("该手机号未注册");
        }
        if (!codeMatches(r, mobile)) {
            return r.fail("验证码不正确");
        }
        if (r.param("password").isEmpty()) {
            return r.fail("请输入密码");
        }
        codes.remove(mobile);
        user.password = r.param("password");
        return r.reply("200", "密码修改成功", null);
    }

    /** Fast experience: a new user in a trial company of their own (status "0"), logged in at once. */
    private String fastTest(Request r) {
        String mobile = r.param("mobile");
        if (!codeMatches(r, mobile)) {
            return r.fail("验证码不正确");
        }
        if (Store.userByMobile(mobile) != null) {
            return r.fail("该手机号已注册");
        }
        if (r.param("password").isEmpty()) {
            return r.fail("请输入密码");
        }
        codes.remove(mobile);
        Store.User user = Store.addUser(mobile, r.param("password"), mobile);
        Store.addCompany("体验企业", user).status = "0";
        return r.ok(loginResult(user));
    }

    /** A visitor: no account, only the number and the code sent to it. */
    private String touristLogin(Request r) {
        String mobile = r.param("mobile");
        if (!codeMatches(r, mobile)) {
            return r.fail("验证码不正确");
        }
        codes.remove(mobile);
        return r.ok(new JSONObject(true).fluentPut("is_youke", "1")
                .fluentPut("y_nick_name", "游客" + mobile.substring(Math.max(0, mobile.length() - 4))));
    }

    /** A new company with the user as its administrator; answers its id. */
    private String createTeam(Request r) {
        Store.User user = r.user();
        if (user == null) {
            return r.fail("该用户不存在");
        }
        if (r.param("name").isEmpty()) {
            return r.fail("公司名称不能为空");
        }
        return r.ok(String.valueOf(Store.addCompany(r.param("name"), user).id));
    }

    private String searchTeam(Request r) {
        Store.Company company = Store.companies.get(id(r.param("id")));
        if (company == null) {
            return r.fail("该企业不存在");
        }
        return r.ok(new JSONObject(true).fluentPut("id", String.valueOf(company.id)).fluentPut("shot_name", company.name));
    }

    /** A registered user asks to join a company; the company's administrator accepts later. */
    private String joinTeam(Request r) {
        Store.User user = Store.users.get(id(r.param("userid")));
        Store.Company company = Store.companies.get(id(r.param("companyid")));
        if (user == null) {
            return r.fail("该用户不存在");
        }
        if (company == null) {
            return r.fail("该企业不存在");
        }
        user.companyId = company.id;
        user.pending = true;
        return r.reply("200", "申请已提交，请等待审核", null);
    }

    /** A new user signs up and asks to join a company in one step. */
    private String signupToTeam(Request r) {
        String mobile = r.param("mobile");
        Store.Company company = Store.companies.get(id(r.param("company_id")));
        if (company == null) {
            return r.fail("该企业不存在");
        }
        if (!codeMatches(r, mobile)) {
            return r.fail("验证码不正确");
        }
        if (Store.userByMobile(mobile) != null) {
            return r.fail("该手机号已注册");
        }
        codes.remove(mobile);
        Store.User user = Store.addUser(mobile, r.param("password"), r.param("name"));
        user.companyId = company.id;
        user.pending = true;
        return r.reply("200", "申请已提交，请等待审核", null);
    }

    private String cancelApply(Request r) {
        Store.User user = r.user();
        if (user == null || !user.pending) {
            return r.fail("没有待审核的申请");
        }
        user.companyId = 0;
        user.pending = false;
        return r.reply("200", "已取消申请", null);
    }

    /** The logged-in user confirms the login of the PC that shows the scanned code (uuid). */
    private String pcLogin(Request r) {
        Store.User user = r.user();
        if (user == null || !user.password.equals(r.param("password"))) {
            return r.fail("密码错误");
        }
        if (r.param("uuid").isEmpty()) {
            return r.fail("二维码已失效");
        }
        pcLogins.put(r.param("uuid"), user.id);
        return r.reply("200", "登录成功", null);
    }

    private static List<Store.Department> children(int companyId, int parentId) {
        List<Store.Department> list = new ArrayList<>();
        for (Store.Department d : Store.departments.values()) {
            if (d.companyId == companyId && d.parentId == parentId) {
                list.add(d);
            }
        }
        return list;
    }

    private static List<Position> positionsOf(int departmentId) {
        List<Position> list = new ArrayList<>();
        for (Position p : positions.values()) {
            if (p.departmentId == departmentId) {
                list.add(p);
            }
        }
        return list;
    }

    private static String memberCount(Store.Department department) {
        int count = 0;
        for (Store.User u : Store.users.values()) {
            if (u.companyId == department.companyId && !u.pending && u.departmentId == department.id) {
                count++;
            }
        }
        return String.valueOf(count);
    }

    private static JSONObject department(Store.Department d) {
        return new JSONObject(true).fluentPut("id", String.valueOf(d.id)).fluentPut("name", d.name)
                .fluentPut("parent_id", String.valueOf(d.parentId)).fluentPut("user_count", memberCount(d));
    }

    /** The company's department given by the "id" parameter, or null. */
    private static Store.Department departmentOf(Request r) {
        Store.Department d = Store.departments.get(id(r.param("id")));
        return d != null && d.companyId == id(r.param("company_id")) ? d : null;
    }

    private String topDepartments(Request r) {
        List<JSONObject> list = new ArrayList<>();
        for (Store.Department d : children(id(r.param("company_id")), 0)) {
            list.add(department(d));
        }
        return r.ok(list);
    }

    /** Every department of the company, for the tree of parents to pick from. */
    private String allDepartments(Request r) {
        int companyId = id(r.param("company_id"));
        List<JSONObject> list = new ArrayList<>();
        for (Store.Department d : Store.departments.values()) {
            if (d.companyId == companyId) {
                list.add(department(d).fluentPut("havechild", children(companyId, d.id).isEmpty() ? "0" : "1"));
            }
        }
        return r.ok(list);
    }

    private String headDepartment(Request r) {
        Store.Department head = Store.departments.get(heads.get(id(r.param("company_id"))));
        if (head == null) {
            return r.fail("暂无部门");
        }
        return r.ok(department(head));
    }

    private String addHeadDepartment(Request r) {
        Store.Company company = Store.companies.get(id(r.param("company_id")));
        if (company == null) {
            return r.fail("该企业不存在");
        }
        if (r.param("depart_name").isEmpty()) {
            return r.fail("部门名称不能为空");
        }
        if (heads.containsKey(company.id)) {
            return r.fail("总部门已存在");
        }
        heads.put(company.id, Store.addDepartment(company, r.param("depart_name"), 0).id);
        return r.ok(null);
    }

    /** A department under the one given by "id" ("0" or none: at the top). */
    private String addDepartment(Request r) {
        Store.Company company = Store.companies.get(id(r.param("company_id")));
        if (company == null) {
            return r.fail("该企业不存在");
        }
        if (r.param("name").isEmpty()) {
            return r.fail("部门名称不能为空");
        }
        int parentId = id(r.param("id"));
        if (parentId != 0 && departmentOf(r) == null) {
            return r.fail("上级部门不存在");
        }
        return r.ok(String.valueOf(Store.addDepartment(company, r.param("name"), parentId).id));
    }

    /** One level: the sub-departments and the positions of a department. */
    private String departmentLevel(Request r) {
        Store.Department d = departmentOf(r);
        if (d == null) {
            return r.fail("部门不存在");
        }
        List<JSONObject> subs = new ArrayList<>();
        for (Store.Department sub : children(d.companyId, d.id)) {
            subs.add(department(sub));
        }
        List<JSONObject> jobList = new ArrayList<>();
        for (Position p : positionsOf(d.id)) {
            jobList.add(position(p));
        }
        return r.ok(new JSONObject(true).fluentPut("subDepart", subs).fluentPut("comPosition", jobList));
    }

    /** A new name, and with "parent_depart" a new parent. */
    private String renameDepartment(Request r) {
        Store.Department d = departmentOf(r);
        if (d == null) {
            return r.fail("部门不存在");
        }
        if (r.param("rename").isEmpty()) {
            return r.fail("请填写部门名称");
        }
        if (!r.param("parent_depart").isEmpty() && !canMoveUnder(d, id(r.param("parent_depart")))) {
            return r.fail("不能移动到该部门下");
        }
        d.name = r.param("rename");
        if (!r.param("parent_depart").isEmpty()) {
            d.parentId = id(r.param("parent_depart"));
        }
        return r.reply("200", "修改成功", null);
    }

    /** Whether d may move under parentId (0: the top): an existing department of its company, not d or below it. */
    private static boolean canMoveUnder(Store.Department d, int parentId) {
        for (int p = parentId; p != 0; ) {
            Store.Department parent = Store.departments.get(p);
            if (parent == null || parent.companyId != d.companyId || parent.id == d.id) {
                return false;
            }
            p = parent.parentId;
        }
        return true;
    }

    private String moveDepartment(Request r) {
        Store.Department d = departmentOf(r);
        if (d == null) {
            return r.fail("部门不存在");
        }
        if (!canMoveUnder(d, id(r.param("move_to_id")))) {
            return r.fail("不能移动到该部门下");
        }
        d.parentId = id(r.param("move_to_id"));
        return r.reply("200", "移动成功", null);
    }

    private String deleteDepartment(Request r) {
        Store.Department d = departmentOf(r);
        if (d == null) {
            return r.fail("部门不存在");
        }
        if (!children(d.companyId, d.id).isEmpty() || !positionsOf(d.id).isEmpty()) {
            return r.fail("请删除本部门的子部门以及岗位");
        }
        Store.departments.remove(d.id);
        heads.values().remove(d.id);
        return r.reply("200", "删除成功", null);
    }

    private static JSONObject position(Position p) {
        return new JSONObject(true).fluentPut("id", String.valueOf(p.id)).fluentPut("name", p.name)
                .fluentPut("is_leader", p.leader ? "1" : "0").fluentPut("department_id", String.valueOf(p.departmentId));
    }

    /** A position of the company given by "id", or null. */
    private static Position positionIn(Request r) {
        Position p = positions.get(id(r.param("id")));
        if (p == null) {
            return null;
        }
        Store.Department d = Store.departments.get(p.departmentId);
        return d != null && d.companyId != id(r.param("company_id")) ? null : p;
    }

    /** A position in the department given by "id". */
    private String addPosition(Request r) {
        Store.Department d = departmentOf(r);
        if (d == null) {
            return r.fail("部门不存在");
        }
        if (r.param("name").isEmpty()) {
            return r.fail("请输入职位名称");
        }
        Position p = new Position();
        p.id = Store.nextId();
        p.departmentId = d.id;
        p.name = r.param("name");
        p.leader = "1".equals(r.param("is_leader"));
        positions.put(p.id, p);
        return r.ok(String.valueOf(p.id));
    }

    private String renamePosition(Request r) {
        Position p = positionIn(r);
        if (p == null) {
            return r.fail("职位不存在");
        }
        if (r.param("rename").isEmpty()) {
            return r.fail("请输入职位名称");
        }
        p.name = r.param("rename");
        if (r.has("is_leader")) {
            p.leader = "1".equals(r.param("is_leader"));
        }
        if (Store.departments.containsKey(id(r.param("parent_depart")))) {
            p.departmentId = id(r.param("parent_depart"));
        }
        return r.reply("200", "修改成功", null);
    }

    private String setLeader(Request r) {
        Position p = positionIn(r);
        if (p == null) {
            return r.fail("职位不存在");
        }
        p.leader = "1".equals(r.param("is_leader"));
        return r.reply("200", p.leader ? "已设为领导岗" : "已取消领导岗", null);
    }

    private String movePosition(Request r) {
        Position p = positionIn(r);
        Store.Department to = Store.departments.get(id(r.param("move_to_department_id")));
        if (p == null) {
            return r.fail("职位不存在");
        }
        if (to == null || to.companyId != id(r.param("company_id"))) {
            return r.fail("请选择部门");
        }
        p.departmentId = to.id;
        return r.reply("200", "移动成功", null);
    }

    private String deletePosition(Request r) {
        Position p = positionIn(r);
        if (p == null) {
            return r.fail("职位不存在");
        }
        positions.remove(p.id);
        jobs.values().remove(p.id);
        return r.reply("200", "删除成功", null);
    }

    private String positionMembers(Request r) {
        Position p = positions.get(id(r.param("position_id")));
        if (p == null) {
            return r.fail("职位不存在");
        }
        List<JSONObject> list = new ArrayList<>();
        for (Store.User u : Store.users.values()) {
            if (Integer.valueOf(p.id).equals(jobs.get(u.id))) {
                list.add(new JSONObject(true).fluentPut("user_id", String.valueOf(u.id)).fluentPut("name", u.name)
                        .fluentPut("jobname", p.name).fluentPut("head_pic", u.headPic));
            }
        }
        return r.ok(list);
    }

    /** Takes a member (move_user_id) off their position. */
    private String removeFromPosition(Request r) {
        Store.User user = Store.users.get(id(r.param("move_user_id")));
        if (user == null || jobs.remove(user.id) == null) {
            return r.fail("该成员没有职位");
        }
        return r.reply("200", "已移出", null);
    }

    /** Puts a member of the company in a department and a position of it. */
    private String assignPosition(Request r) {
        int companyId = id(r.param("company_id"));
        Store.User user = r.user();
        Store.Department d = Store.departments.get(id(r.param("department")));
        Position p = positions.get(id(r.param("job")));
        if (user == null || user.companyId != companyId) {
            return r.fail("该成员不在本企业");
        }
        if (d == null || d.companyId != companyId || p == null || p.departmentId != d.id) {
            return r.fail("请选择职位");
        }
        user.departmentId = d.id;
        jobs.put(user.id, p.id);
        return r.reply("200", "设置成功", null);
    }

    /** Whether the company has set up positions yet ("position": "1" or "0"). */
    private String baseSettings(Request r) {
        int companyId = id(r.param("company_id"));
        boolean any = false;
        for (Position p : positions.values()) {
            Store.Department d = Store.departments.get(p.departmentId);
            any |= d != null && d.companyId == companyId;
        }
        return r.ok(new JSONObject(true).fluentPut("position", any ? "1" : "0"));
    }
}
