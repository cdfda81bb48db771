/*
 * Backend stand-in (tests only; not part of the app): what the main screen's tabs and the work grid
 * ask for beyond the tabs' first lists: the home tab's banner, cities (the opened cities, which
 * each reset loads from lists.txt) and recommended buildings, the user's rights on the house side,
 * the mood, the blessings received, the work modules chosen, the system messages' read marks and
 * categories, the company's join requests, the app's latest version, and the company's
 * information (Store.Company; the side menu shows its short name).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShellRoutes implements Routes {

    /** The moods a user can pick (SettingMoodActivity), by the key the app sends. */
    private static final String[] MOODS = {"努力加班中...", "为公司奔波于各城市中...", "外出办事，一会回来",
            "生病请假休息中...", "休假中，请勿扰", "正在认真工作中...", "主人呼呼大睡中...", "正在约会中..."};
    /** The categories of system messages, by key (as the notices screens name them). */
    private static final String[] CATEGORIES = {"全部", "任务", "工作汇报", "公司通告", "合同", "会议室", "考勤申请",
            "财务申请", "人事申请", "行政申请"};

    /** A gift, a tip or a greeting one user sent another. */
    static final class Blessing {
        int id;
        int toUserId;
        Store.User from;
        /** "1" a gift, "2" a tip of coins, "3" a greeting. */
        String type;
        String remark;
        String time;
    }

    /** A join request an administrator has dealt with. */
    static final class Decision {
        Store.User applicant;
        int companyId;
        /** "1" agreed, "2" refused. */
        String status;
        String reviewer;
        String time;
    }

    static final List<String> banners = new ArrayList<>();
    /** City name to city code, in the order added. */
    static final Map<String, String> cities = new LinkedHashMap<>();
    /** The user's rights on the house side: is_fangyuan, is_ershoufang, is_kuozhan, is_zhixiao. */
    static final Map<Integer, JSONObject> workInfo = new HashMap<>();
    static final List<Blessing> blessings = new ArrayList<>();
    /** The work modules the user chose, in order, as the work grid sent them. */
    static final Map<Integer, String> workModules = new HashMap<>();
    static final List<Decision> decisions = new ArrayList<>();
    /** The latest version of the app, or null when none is published. */
    static JSONObject release;

    @Override
    public void register(Router router) {
        router.on("/apis/room/build/first-img-list", this::banners);
        router.on("/apis/room/build/city-list", this::cities);
        router.on("/apis/room/build/city-by-code", this::cityCode);
        router.on("/apis/room/build/recommend-list", this::recommended);
        router.on("/apis/main-info/work-info", this::workInfo);
        router.on("/apis/common/change-status", this::changeMood);
        router.on("/apis/shop/gift/blessing-list", this::blessings);
        router.on("/apis/user/modify-extra", this::modifyWorkModules);
        router.on("/apis/common/cancel-red", this::markRead);
        router.on("/apis/common/cancel-all-red", this::markAllRead);
        router.on("/apis/common/news-type", this::categories);
        router.on("/apis/common/news-list", this::joinRequests);
        router.on("/apis/common/examine-join-team", this::examineJoinRequest);
        router.on("/apis/common/app-version01", this::latestVersion);
        router.on("/apis/company-info/index", this::companyInfo);
    }

    @Override
    public void reset() {
        banners.clear();
        cities.clear();
        workInfo.clear();
        blessings.clear();
        workModules.clear();
        decisions.clear();
        release = null;
    }

    public static void addBanner(String path) {
        synchronized (Backend.LOCK) {
            banners.add(path);
        }
    }

    public static void addCity(String name, String code) {
        synchronized (Backend.LOCK) {
            cities.put(name, code);
        }
    }

    /** A building of no company in the city (HouseRoutes keeps the buildings). */
    public static void addBuilding(String cityCode, String name, String address) {
        synchronized (Backend.LOCK) {
            HouseRoutes.addBuilding(null, cityCode, "", name).fields.put("address", address);
        }
    }

    /** Gives the user the house side's rights ("1") or not ("0"). */
    public static void setWorkInfo(Store.User user, String fangyuan, String ershoufang, String kuozhan, String zhixiao) {
        synchronized (Backend.LOCK) {
            workInfo.put(user.id, new JSONObject(true)
                    .fluentPut("is_fangyuan", fangyuan)
                    .fluentPut("is_ershoufang", ershoufang)
                    .fluentPut("is_kuozhan", kuozhan)
                    .fluentPut("is_zhixiao", zhixiao));
        }
    }

    public static void addBlessing(Store.User to, Store.User from, String type, String remark) {
        synchronized (Backend.LOCK) {
            Blessing b = new Blessing();
            b.id = Store.nextId();
            b.toUserId = to.id;
            b.from = from;
            b.type = type;
            b.remark = remark;
            b.time = now();
            blessings.add(b);
        }
    }

    /** Publishes a version of the app: its number (versionCode), name, size, notes, download URL and the file served there. */
    public static void publish(int versionCode, String version, String size, String content, String url, byte[] apk) {
        synchronized (Backend.LOCK) {
            release = new JSONObject(true)
                    .fluentPut("version_code", String.valueOf(versionCode))
                    .fluentPut("version", version)
                    .fluentPut("size", size)
                    .fluentPut("content", content)
                    .fluentPut("url", url);
            Backend.serve(URI.create(url).getPath(), new Request.Upload(null, null, apk));
        }
    }

    /** The work modules the user saved last, "" when none. */
    public static String workModules(Store.User user) {
        synchronized (Backend.LOCK) {
            return workModules.getOrDefault(user.id, "");
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Store.User user(Request r, String name) {
        try {
            return Store.users.get(Integer.parseInt(r.param(name)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String banners(Request r) {
        return r.ok(banners);
    }

    private String cities(Request r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, String> e : cities.entrySet()) {
            if (r.has("province_code") && !HouseRoutes.inProvince(e.getValue(), r.param("province_code"))) {
                continue;
            }
            rows.add(new JSONObject(true).fluentPut("city_name", e.getKey()).fluentPut("code", e.getValue()));
        }
        return r.ok(rows);
    }

    private String cityCode(Request r) {
        String code = cities.get(r.param("city_name"));
        if (code == null) {
            return r.fail("该城市暂未开通");
        }
        return r.ok(new JSONObject(true).fluentPut("city_name", r.param("city_name")).fluentPut("code", code));
    }

    private String recommended(Request r) {
        List<JSONObject> rows = new ArrayList<>();
        for (HouseRoutes.Building b : HouseRoutes.buildings.values()) {
            if (b.cityCode.equals(r.param("city_code"))) {
                rows.add(HouseRoutes.listRow(b).fluentPut("id", String.valueOf(b.id)));
            }
        }
        return r.ok(rows);
    }

    private String workInfo(Request r) {
        Store.User user = user(r, "user_id");
        if (user == null) {
            return r.fail("用户不存在");
        }
        JSONObject rights = workInfo.get(user.id);
        return r.ok(rights != null ? rights : new JSONObject(true)
                .fluentPut("is_fangyuan", "0")
                .fluentPut("is_ershoufang", "0")
                .fluentPut("is_kuozhan", "0")
                .fluentPut("is_zhixiao", "0"));
    }

    private String changeMood(Request r) {
        Store.User user = user(r, "user_id");
        if (user == null) {
            return r.fail("用户不存在");
        }
        int key;
        try {
            key = Integer.parseInt(r.param("work_status"));
        } catch (NumberFormatException e) {
            key = -1;
        }
        if (key < 0 || key >= MOODS.length) {
            return r.fail("状态不存在");
        }
        user.workStatus = MOODS[key];
        return r.ok(null);
    }

    private String blessings(Request r) {
        Store.User user = user(r, "user_id");
        if (user == null) {
            return r.fail("用户不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int i = blessings.size() - 1; i >= 0; i--) {
            Blessing b = blessings.get(i);
            if (b.toUserId == user.id) {
                rows.add(new JSONObject(true)
                        .fluentPut("id", String.valueOf(b.id))
                        .fluentPut("type", b.type)
                        .fluentPut("send_id", String.valueOf(b.from.id))
                        .fluentPut("send_name", b.from.name)
                        .fluentPut("send_pic", b.from.headPic)
                        .fluentPut("mobile", b.from.mobile)
                        .fluentPut("gift_pic", "")
                        .fluentPut("score", "")
                        .fluentPut("remark", b.remark)
                        .fluentPut("created_at", b.time));
            }
        }
        return r.ok(rows);
    }

    private String modifyWorkModules(Request r) {
        Store.User user = user(r, "user_id");
        if (user == null) {
            return r.fail("用户不存在");
        }
        workModules.put(user.id, r.param("extra_info"));
        return r.ok(null);
    }

    private String markRead(Request r) {
        for (StartRoutes.Message m : StartRoutes.messages) {
            if (String.valueOf(m.id).equals(r.param("record_id"))) {
                m.flag = "1";
                return r.ok(null);
            }
        }
        return r.fail("消息不存在");
    }

    private String markAllRead(Request r) {
        Store.User user = user(r, "user_id");
        if (user == null) {
            return r.fail("用户不存在");
        }
        for (StartRoutes.Message m : StartRoutes.messages) {
            if (m.userId == user.id) {
                m.flag = "1";
            }
        }
        return r.ok(null);
    }

    private String categories(Request r) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < CATEGORIES.length; i++) {
            rows.add(new JSONObject(true).fluentPut("key", String.valueOf(i)).fluentPut("value", CATEGORIES[i]));
        }
        return r.ok(rows);
    }

    /** The company's join requests: those waiting first, then those dealt with, newest first. */
    private String joinRequests(Request r) {
        int companyId;
        try {
            companyId = Integer.parseInt(r.param("companyid"));
        } catch (NumberFormatException e) {
            return r.fail("公司不存在");
        }
        Store.Company company = Store.companies.get(companyId);
        if (company == null) {
            return r.fail("公司不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Store.User u : Store.users.values()) {
            if (u.companyId == companyId && u.pending) {
                rows.add(joinRequest(u, company, "0", "", ""));
            }
        }
        for (int i = decisions.size() - 1; i >= 0; i--) {
            Decision d = decisions.get(i);
            if (d.companyId == companyId) {
                rows.add(joinRequest(d.applicant, company, d.status, d.reviewer, d.time));
            }
        }
        return r.ok(rows);
    }

    private static JSONObject joinRequest(Store.User u, Store.Company company, String status, String reviewer, String time) {
        return new JSONObject(true)
                .fluentPut("item_id", String.valueOf(u.id))
                .fluentPut("user_id", String.valueOf(u.id))
                .fluentPut("type", "1")
                .fluentPut("message", u.name + "申请加入" + company.name)
                .fluentPut("time", time)
                .fluentPut("manage_status", status)
                .fluentPut("name", reviewer)
                .fluentPut("sp_time", time);
    }

    /** An administrator agrees (is_cross "1": the applicant joins) or refuses (the applicant leaves). */
    private String examineJoinRequest(Request r) {
        Store.User reviewer = user(r, "examine_user_id");
        Store.User applicant = user(r, "userid");
        if (reviewer == null || !reviewer.admin) {
            return r.fail("您没有审批权限");
        }
        if (applicant == null || !applicant.pending || applicant.companyId != reviewer.companyId) {
            return r.fail("该申请已处理");
        }
        Decision d = new Decision();
        d.applicant = applicant;
        d.companyId = reviewer.companyId;
        d.reviewer = reviewer.name;
        d.time = now();
        applicant.pending = false;
        if ("1".equals(r.param("is_cross"))) {
            d.status = "1";
        } else {
            d.status = "2";
            applicant.companyId = 0;
        }
        decisions.add(d);
        return r.reply("200", "1".equals(d.status) ? "已同意" : "已拒绝", null);
    }

    private String latestVersion(Request r) {
        return release == null ? r.fail("暂无版本信息") : r.ok(release);
    }

    /**
     * The company id's information, as the company information screens set it (SettingRoutes);
     * its short name (shot_name) is the name the app shows for it.
     */
    private String companyInfo(Request r) {
        Store.Company company;
        try {
            company = Store.companies.get(Integer.parseInt(r.param("id")));
        } catch (NumberFormatException e) {
            company = null;
        }
        if (company == null) {
            return r.fail("公司不存在");
        }
        return r.ok(new JSONObject(true)
                .fluentPut("id", String.valueOf(company.id))
                .fluentPut("shot_name", company.name)
                .fluentPut("name", company.fullName)
                .fluentPut("industry", company.industry)
                .fluentPut("contacts", company.contacts)
                .fluentPut("cell_phone", company.cellPhone)
                .fluentPut("fixed_phone", company.fixedPhone)
                .fluentPut("type", company.type)
                .fluentPut("workforce", company.workforce)
                .fluentPut("address", company.address)
                .fluentPut("user_info_auth", company.userInfoAuth)
                .fluentPut("is_verify_buslicence", company.licenceStatus)
                .fluentPut("is_verify_cardid", company.cardStatus));
    }
}
