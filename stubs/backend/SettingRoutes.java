/*
 * Backend stand-in (tests only; not part of the app): the company and personal settings
 * (activity/setting/): the company's information (kept in Store.Company, which company-info/index
 * in ShellRoutes answers), its business licence and legal person's ID card, its dissolution, its
 * administrators, the positions (or people) given each kind of approval permission, the sign
 * settings and check-in places (written into SignRoutes' data), the user's personal information and
 * head picture, and feedback (the users' coins are CoinRoutes').
 */
package backend;

import static backend.Request.id;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettingRoutes implements Routes {

    /** Where the uploaded pictures are served (a host the app's names reach). */
    private static final String HOST = "http://app.example/";

    /**
     * A kind of approval permission given to a position of the company (types "1" financial, "3"
     * administrative, "4" contract) or to a person (types "5" sign reports and "7").
     */
    public static final class Permission {
        /** The item_id the screens delete it by. */
        public int id;
        public int companyId;
        public String type;
        /** The position's id, or the person's (types "5" and "7"). */
        public int holderId;
    }

    /** A feedback a user sent. */
    public static final class Feedback {
        public int userId;
        public String content;
        public String contact;
    }

    public static final List<Permission> permissions = new ArrayList<>();
    public static final List<Feedback> feedbacks = new ArrayList<>();
    /** The path of each company's business licence picture. */
    static final Map<Integer, String> licences = new HashMap<>();
    /** The paths of each company's legal person's ID card pictures: front, back. */
    static final Map<Integer, String[]> cards = new HashMap<>();
    /** Each user's coins. */

    @Override
    public void register(Router router) {
        router.on("/apis/company-info/update-company-info", this::updateCompany);
        router.on("/apis/company-info/upload-bus-licence", this::uploadLicence);
        router.on("/apis/company-info/show-company-bus", this::licence);
        router.on("/apis/company-info/upload-card-pic", this::uploadCard);
        router.on("/apis/company-info/show-company-card", this::card);
        router.on("/apis/common/distory-team", this::dissolve);
        router.on("/apis/common/admin-list", this::admins);
        router.on("/apis/common/assign-admin", this::assignAdmins);
        router.on("/apis/common/cancel-admin", this::cancelAdmin);
        router.on("/apis/examine/add-position", this::positionPermissions);
        router.on("/apis/examine/add-position01", r -> setPermissions(r, r.param("examine_user_id")));
        router.on("/apis/examine/examine-position", this::permissionList);
        router.on("/apis/examine/examine-position01", this::permissionList);
        router.on("/apis/examine/delete-examine-position", this::deletePermission);
        router.on("/apis/work-time-config/appkq-modify", this::signSettings);
        router.on("/apis/work-time-config/add-punch-address", this::addPlace);
        router.on("/apis/work-time-config/modify-punch-address", this::modifyPlace);
        router.on("/apis/work-time-config/delete-punch-address", this::deletePlace);
        router.on("/apis/user/upload-face", this::uploadFace);
        router.on("/apis/user/feedback", this::feedback);
    }

    @Override
    public void reset() {
        permissions.clear();
        feedbacks.clear();
        licences.clear();
        cards.clear();
    }

    /** The positions (or people) given the company's permission of this type, in the order given. */
    public static List<Permission> permissions(int companyId, String type) {
        synchronized (Backend.LOCK) {
            List<Permission> list = new ArrayList<>();
            for (Permission p : permissions) {
                if (p.companyId == companyId && p.type.equals(type)) {
                    list.add(p);
                }
            }
            return list;
        }
    }

    /** The personal information's update (user/view sent with a name, ContactsRoutes). */
    static String updatePerson(Request r, Store.User user) {
        if (r.param("name").trim().isEmpty()) {
            return r.fail("请填写姓名");
        }
        user.name = r.param("name").trim();
        user.sex = r.param("sex");
        user.birthday = r.param("birthday");
        user.qq = r.param("qq");
        user.wechat = r.param("wechat");
        user.email = r.param("email");
        return r.reply("200", "修改资料成功", null);
    }

    /** The company sent as company_id (or id) when the user sent as user_id administers it; else null. */
    private static Store.Company administered(Request r) {
        Store.User user = r.user();
        Store.Company company = Store.companies.get(id(r.has("company_id") ? r.param("company_id") : r.param("id")));
        return user != null && company != null && user.admin && !user.pending && user.companyId == company.id
                ? company : null;
    }

    /** Keeps an uploaded picture and serves it; answers its path. */
    private static String keep(Request.Upload file, String path) {
        Backend.serve("/" + path, file);
        return path;
    }

    private String updateCompany(Request r) {
        Store.Company company = administered(r);
        if (company == null) {
            return r.fail("您没有权限修改企业信息");
        }
        if (r.param("shot_name").isEmpty()) {
            return r.fail("请填写公司名称");
        }
        company.name = r.param("shot_name");
        company.fullName = r.param("name");
        company.industry = r.param("industry");
        company.contacts = r.param("contacts");
        company.cellPhone = r.param("cell_phone");
        company.fixedPhone = r.param("fixed_phone");
        company.type = r.param("type");
        company.workforce = r.param("workforce");
        company.address = r.param("address");
        company.userInfoAuth = r.param("user_info_auth");
        // A fast experience's company becomes a company once its information is set.
        company.status = "1";
        return r.reply("200", "修改成功", null);
    }

    /** The licence picture; it waits for the platform's review. */
    private String uploadLicence(Request r) {
        Store.Company company = Store.companies.get(id(r.param("id")));
        Request.Upload file = r.files.get("business-licence");
        if (company == null) {
            return r.fail("公司不存在");
        }
        if (file == null) {
            return r.fail("请选择图片");
        }
        licences.put(company.id, keep(file, "uploads/licence/" + company.id + "_" + Store.nextId() + ".jpg"));
        company.licenceStatus = "1";
        return r.reply("200", "上传成功，请等待审核", null);
    }

    private String licence(Request r) {
        String path = licences.get(id(r.param("id")));
        return path == null ? r.fail("暂无营业执照") : r.ok(HOST + path);
    }

    /** Both sides of the legal person's ID card; they wait for the platform's review. */
    private String uploadCard(Request r) {
        Store.Company company = Store.companies.get(id(r.param("id")));
        Request.Upload front = r.files.get("card_id_picf");
        Request.Upload back = r.files.get("card_id_pico");
        if (company == null) {
            return r.fail("公司不存在");
        }
        if (front == null || back == null) {
            return r.fail("请选择身份证正反面图片");
        }
        String name = "uploads/card/" + company.id + "_" + Store.nextId();
        cards.put(company.id, new String[] {keep(front, name + "_f.jpg"), keep(back, name + "_o.jpg")});
        company.cardStatus = "1";
        return r.reply("200", "上传成功，请等待审核", null);
    }

    private String card(Request r) {
        String[] paths = cards.get(id(r.param("id")));
        if (paths == null) {
            return r.fail("暂无法人身份证");
        }
        return r.ok(new JSONObject(true).fluentPut("c_card_picf", HOST + paths[0]).fluentPut("c_card_pico", HOST + paths[1]));
    }

    /** An administrator dissolves the company: every member leaves it. */
    private String dissolve(Request r) {
        Store.Company company = administered(r);
        if (company == null) {
            return r.fail("您没有权限解散公司");
        }
        for (Store.User u : Store.users.values()) {
            if (u.companyId == company.id) {
                u.companyId = 0;
                u.departmentId = 0;
                u.admin = false;
                u.pending = false;
                AccountRoutes.jobs.remove(u.id);
            }
        }
        Store.companies.remove(company.id);
        return r.reply("200", "解散公司成功", null);
    }

    private String admins(Request r) {
        JSONArray result = new JSONArray();
        for (Store.User u : Store.users.values()) {
            if (u.admin && !u.pending && u.companyId != 0 && u.companyId == id(r.param("companyid"))) {
                String job = AccountRoutes.positionOf(u);
                result.add(new JSONObject(true)
                        .fluentPut("user_id", String.valueOf(u.id))
                        .fluentPut("name", u.name)
                        .fluentPut("jobname", job == null ? "" : job)
                        .fluentPut("head_pic", u.headPic));
            }
        }
        return r.ok(result);
    }

    /** Makes the members sent (comma-separated user ids) administrators of their company. */
    private String assignAdmins(Request r) {
        List<Store.User> chosen = new ArrayList<>();
        for (String each : r.param("userid").split(",")) {
            Store.User user = Store.users.get(id(each));
            if (user == null || user.pending || user.companyId == 0) {
                return r.fail("请选择公司成员");
            }
            chosen.add(user);
        }
        for (Store.User user : chosen) {
            user.admin = true;
        }
        return r.reply("200", "设置成功", null);
    }

    private String cancelAdmin(Request r) {
        Store.User user = Store.users.get(id(r.param("userid")));
        if (user == null || !user.admin || user.companyId != id(r.param("company_id"))) {
            return r.fail("该成员不是管理员");
        }
        user.admin = false;
        return r.reply("200", "已取消管理员", null);
    }

    /** The positions of the company by department (one array each), to give a permission to; sent with positions, it sets them. */
    private String positionPermissions(Request r) {
        if (r.has("department_position")) {
            return setPermissions(r, r.param("department_position"));
        }
        int companyId = id(r.param("company_id"));
        Map<Integer, JSONArray> byDepartment = new LinkedHashMap<>();
        for (AccountRoutes.Position p : AccountRoutes.positions.values()) {
            Store.Department d = Store.departments.get(p.departmentId);
            if (d != null && d.companyId == companyId) {
                byDepartment.computeIfAbsent(d.id, k -> new JSONArray()).add(new JSONObject(true)
                        .fluentPut("id", String.valueOf(p.id))
                        .fluentPut("user_id", String.valueOf(p.id))
                        .fluentPut("name", p.name)
                        .fluentPut("department", String.valueOf(d.id))
                        .fluentPut("departmentame", d.name));
            }
        }
        return r.ok(new JSONArray(new ArrayList<>(byDepartment.values())));
    }

    /** The position's name, or the person's (types "5" and "7"), in the company; null when it is none of its. */
    private static String holderName(int companyId, String type, int holderId) {
        if ("5".equals(type) || "7".equals(type)) {
            Store.User user = Store.users.get(holderId);
            return user != null && !user.pending && user.companyId == companyId ? user.name : null;
        }
        AccountRoutes.Position p = AccountRoutes.positions.get(holderId);
        Store.Department d = p == null ? null : Store.departments.get(p.departmentId);
        return d != null && d.companyId == companyId ? p.name : null;
    }

    /** The permission of type goes to the positions (or people) sent, and to no others. */
    private String setPermissions(Request r, String ids) {
        int companyId = id(r.param("company_id"));
        String type = r.param("type");
        List<Integer> holders = new ArrayList<>();
        for (String each : ids.split(",")) {
            if (holderName(companyId, type, id(each)) == null) {
                return r.fail("请添加岗位");
            }
            holders.add(id(each));
        }
        permissions.removeIf(p -> p.companyId == companyId && p.type.equals(type) && !holders.contains(p.holderId));
        for (Permission p : permissions(companyId, type)) {
            holders.remove(Integer.valueOf(p.holderId));
        }
        for (int holderId : holders) {
            Permission p = new Permission();
            p.id = Store.nextId();
            p.companyId = companyId;
            p.type = type;
            p.holderId = holderId;
            permissions.add(p);
        }
        return r.reply("200", "添加成功", null);
    }

    private String permissionList(Request r) {
        JSONArray result = new JSONArray();
        for (Permission p : permissions(id(r.param("company_id")), r.param("type"))) {
            Store.User person = "5".equals(p.type) || "7".equals(p.type) ? Store.users.get(p.holderId) : null;
            result.add(new JSONObject(true)
                    .fluentPut("position_id", String.valueOf(p.holderId))
                    .fluentPut("item_id", String.valueOf(p.id))
                    .fluentPut("position_name", holderName(p.companyId, p.type, p.holderId))
                    .fluentPut("head_pic", person == null ? "" : person.headPic));
        }
        return r.ok(result);
    }

    private String deletePermission(Request r) {
        boolean removed = permissions.removeIf(p -> p.id == id(r.param("item_id"))
                && p.companyId == id(r.param("company_id")) && p.type.equals(r.param("type")));
        return removed ? r.reply("200", "删除成功", null) : r.fail("该权限不存在");
    }

    /** The company's sign settings, kept as SignRoutes keeps them. */
    private String signSettings(Request r) {
        if (!Store.companies.containsKey(id(r.param("company_id")))) {
            return r.fail("公司不存在");
        }
        SignRoutes.Settings s = SignRoutes.settings(id(r.param("company_id")));
        s.amBeginTime = r.param("am_begin_time");
        s.pmEndTime = r.param("pm_end_time");
        s.address = r.param("address");
        s.longi = r.param("longi");
        s.rati = r.param("rati");
        s.range = r.param("range");
        String[] names = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
        for (int i = 0; i < names.length; i++) {
            s.days[i] = "1".equals(r.param(names[i])) ? "1" : "0";
        }
        return r.reply("200", "设置成功", null);
    }

    private String addPlace(Request r) {
        if (!Store.companies.containsKey(id(r.param("company_id")))) {
            return r.fail("公司不存在");
        }
        if (r.param("address").isEmpty()) {
            return r.fail("请选择经纬度以及地址信息");
        }
        SignRoutes.addPlace(id(r.param("company_id")), r.param("address"), r.param("longi"), r.param("rati"));
        return r.ok(null);
    }

    /** The company's check-in place sent as id, or null. */
    private static SignRoutes.Place place(Request r) {
        for (SignRoutes.Place place : SignRoutes.places.getOrDefault(id(r.param("company_id")), new ArrayList<>())) {
            if (place.id == id(r.param("id"))) {
                return place;
            }
        }
        return null;
    }

    private String modifyPlace(Request r) {
        SignRoutes.Place place = place(r);
        if (place == null) {
            return r.fail("考勤地点不存在");
        }
        place.address = r.param("address");
        place.longi = r.param("longi");
        place.rati = r.param("rati");
        return r.ok(null);
    }

    private String deletePlace(Request r) {
        SignRoutes.Place place = place(r);
        if (place == null) {
            return r.fail("考勤地点不存在");
        }
        SignRoutes.places.get(id(r.param("company_id"))).remove(place);
        return r.ok(null);
    }

    /** The user's new head picture, served at the path answered. */
    private String uploadFace(Request r) {
        Store.User user = r.user();
        Request.Upload file = r.files.get("head_pic");
        if (user == null) {
            return r.fail("用户不存在");
        }
        if (file == null) {
            return r.fail("请选择头像");
        }
        user.headPic = keep(file, "uploads/head/" + user.id + "_" + Store.nextId() + ".jpg");
        return r.reply("200", "头像上传成功", new JSONObject(true).fluentPut("head_pic", user.headPic));
    }

    private String feedback(Request r) {
        if (!Store.users.containsKey(id(r.param("user_id")))) {
            return r.fail("用户不存在");
        }
        if (r.param("content").trim().isEmpty()) {
            return r.fail("请输入意见反馈");
        }
        Feedback f = new Feedback();
        f.userId = id(r.param("user_id"));
        f.content = r.param("content");
        f.contact = r.param("contact");
        feedbacks.add(f);
        return r.reply("200", "感谢您的反馈", null);
    }
}
