/*
 * Backend stand-in (tests only; not part of the app): the real-estate side (activity/house/,
 * fragment/). The places: provinces, each city's zones and metro lines (cities are ShellRoutes'
 * opened cities; a city lies in the province whose code shares its first two digits); each reset
 * loads those of lists.txt. Buildings (楼盘) that a company issues with their parameters, pictures
 * and house types (户型), listed in the house centre (on sale, the company's own or shown to
 * distributors) and the house manager (the company's own), put on and off sale and deleted; the
 * home tab's recommended list shows them too.
 * Clients reported (报备) to a building and their way through the four stages 报备, 带看, 认购 and
 * 结佣, each applied for by the reporter and agreed or refused by the building's company, with the
 * commissions it pays; the ranks of sites (the reporters' companies) and staff by the deals
 * (agreed subscriptions) on the company's buildings. And the records a back office keeps that the
 * app only reads and follows up: second-hand houses and clients (er-shou), direct-sales buildings
 * and clients (zhi-xiao), development projects (kuo-zhan), each client or project with its
 * follow-up records.
 */
package backend;

import static backend.Request.id;
import static backend.Store.name;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

public class HouseRoutes implements Routes {

    /** The form fields of a building that the issue and edit screens send and the detail answers. */
    private static final String[] FIELDS = {"build_name", "lianxi_mobile", "build_money", "build_type",
            "build_chanquan", "address", "metro_ids", "kai_time", "jiao_time", "zonghu_count", "kaifa_company",
            "rongjilv", "chewei_count", "zhuangxiu_info", "zhandi_area", "jianzhu_area", "jianzhu_type",
            "wuye_company", "wuye_type", "wuye_money", "jiage_youshi", "shenghuo_peitao", "jiaotong_peitao",
            "youhui_huodong", "jieyong_company", "jieyong_zhouqi", "jieyong_type", "yongjin", "remark", "tag",
            "duijie_user", "area_s", "area_x", "price_s", "price_x", "gg_tips", "is_fenxiao_show", "is_youke_show",
            "is_hot"};
    /** build_type 1..5, as the issue screen's type dialog orders them. */
    private static final String[] BUILD_TYPES = {"", "住宅", "商住", "别墅", "写字楼", "商铺"};
    /** The house centre's price filter (build_money 1..7): the building's price per ㎡ from, to. */
    private static final int[][] PRICES = {{0, 0}, {0, 5000}, {5000, 6000}, {6000, 8000}, {8000, 10000},
            {10000, 12000}, {12000, 15000}, {15000, Integer.MAX_VALUE}};
    /** The report screen's total prices (kehu_zongjia) and the client's stages (kehu_step 1..4). */
    private static final String[] TOTALS = {"不限", "100万以下", "100-200万", "200-300万", "300-400万", "400-500万",
            "500万以上"};
    private static final String[] STAGES = {"", "报备", "带看", "认购", "结佣"};
    private static final String[] RESULTS = {"待审核", "已通过", "未通过"};

    public static final class Metro {
        public int id;
        public String cityCode;
        public String name;
    }

    public static final class Building {
        public int id;
        /** 0 for a building that no company issued (ShellRoutes.addBuilding). */
        public int companyId;
        public String provinceCode = "";
        public String cityCode = "";
        public String zoneCode = "";
        /** "0" not on sale, "1" on sale. */
        public String status = "0";
        /** FIELDS as the screens sent them. */
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** Paths of the uploaded pictures, in order. */
        public final List<String> pictures = new ArrayList<>();
        public String video = "";

        public String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }
    }

    /** A house type (户型); buildId 0 while the building it was made for is not issued yet (tag). */
    public static final class HouseType {
        public int id;
        public int companyId;
        public int buildId;
        public String tag = "";
        public String name;
        /** 1..5: 一室 .. 四室以上. */
        public String type;
        public String area;
        public String money;
        public String count;
        public String picture = "";
    }

    /** A client reported to a building, on its way through the stages 1..4. */
    public static final class Client {
        public int id;
        public int userId;
        public int companyId;
        public int buildId;
        public String name;
        public String sex;
        public String mobile;
        public String other = "";
        public String total = "0";
        public String zoneCode = "";
        public String houseTypeName = "";
        public String remark = "";
        public int step = 1;
        /** Per stage 1..4 (index 0 unused): "0" waiting, "1" agreed, "2" refused. */
        public final String[] results = {"", "0", "", "", ""};
        /** Per stage: when it was applied for ("yyyy-MM-dd HH:mm"). */
        public final String[] appliedAt = {"", "", "", "", ""};
        /** The house type and the money of the subscription (认购), in yuan. */
        public String houseTypeId = "";
        public String subscription = "";
        /** When the subscription was agreed: the deal. */
        public String dealAt = "";
        /** The commission agreed, in yuan, and when. */
        public String commission = "";
        public String commissionAt = "";
        /** What happened, oldest first: title, time. */
        public final List<String[]> history = new ArrayList<>();
    }

    /** A back office's record (a second-hand house or client, a direct-sales building or client, a project). */
    public static final class Entry {
        public int id;
        public int companyId;
        /** The record's fields as the screens read them. */
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final List<Follow> follows = new ArrayList<>();
    }

    public static final class Follow {
        public int userId;
        public String time;
        public String text;
        public final List<String> pictures = new ArrayList<>();
    }

    public static final Map<String, String> provinces = new LinkedHashMap<>();
    /** City code to its zones: zone code to name. */
    public static final Map<String, Map<String, String>> zones = new LinkedHashMap<>();
    public static final Map<Integer, Metro> metros = new LinkedHashMap<>();
    public static final Map<Integer, Building> buildings = new LinkedHashMap<>();
    public static final Map<Integer, HouseType> houseTypes = new LinkedHashMap<>();
    public static final Map<Integer, Client> clients = new LinkedHashMap<>();
    public static final Map<Integer, Entry> storeHouses = new LinkedHashMap<>();
    public static final Map<Integer, Entry> storeClients = new LinkedHashMap<>();
    public static final Map<Integer, Entry> directHouses = new LinkedHashMap<>();
    public static final Map<Integer, Entry> directClients = new LinkedHashMap<>();
    public static final Map<Integer, Entry> projects = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/room/build/province-list", this::provinceList);
        router.on("/apis/room/build/zone-list", this::zoneList);
        router.on("/apis/room/build/metro-list", this::metroList);
        router.on("/apis/room/build/build-params-list", this::paramsList);
        router.on("/apis/room/build/build-create", this::create);
        router.on("/apis/room/build/build-list", this::list);
        router.on("/apis/room/build/build-detail", this::detail);
        router.on("/apis/room/build/build-manage", this::manage);
        router.on("/apis/room/build/edit-build-params", this::edit);
        router.on("/apis/room/build/build-img-delete", this::deletePicture);
        router.on("/apis/room/build/huxing-list", this::houseTypeList);
        router.on("/apis/room/build/huxing-create", this::addHouseType);
        router.on("/apis/room/build/edit-huxing", this::editHouseType);
        router.on("/apis/room/build/delete-huxing", this::deleteHouseType);
        router.on("/apis/room/build/report-client", this::report);
        router.on("/apis/room/build/client-list", this::clientList);
        router.on("/apis/room/build/build-client-list", this::buildingClients);
        router.on("/apis/room/build/client-detail", this::clientDetail);
        router.on("/apis/room/build/client-next", this::nextStage);
        router.on("/apis/room/build/client-again", this::applyAgain);
        router.on("/apis/room/build/examine-client-list", this::examineList);
        router.on("/apis/room/build/examine-client", this::examine);
        router.on("/apis/room/build/jie-yong-manage", this::commissions);
        router.on("/apis/room/build/site-rank", this::siteRank);
        router.on("/apis/room/build/staff-rank", this::staffRank);
        router.on("/apis/room/build/sale-detail", this::saleDetail);
        router.on("/apis/room/er-shou/fangyuan-list", r -> entries(r, storeHouses));
        router.on("/apis/room/er-shou/fangyuan-detail", r -> entry(r, storeHouses, "id", true));
        router.on("/apis/room/er-shou/kehu-list", r -> entries(r, storeClients));
        router.on("/apis/room/er-shou/kehu-detail", r -> entry(r, storeClients, "id", true));
        router.on("/apis/room/er-shou/follow-list", r -> follows(r, storeClients, "kehu_id", true,
                "zhuizong_time", "zhuizong_jieguo"));
        router.on("/apis/room/er-shou/add-follow", r -> addFollow(r, storeClients, "kehu_id", true,
                "zhuizong_time", "zhuizong_jieguo"));
        router.on("/apis/room/zhi-xiao/loupan", r -> entries(r, directHouses));
        router.on("/apis/room/zhi-xiao/get-loupan-detail", r -> entry(r, directHouses, "loupan_id", false));
        router.on("/apis/room/zhi-xiao/kehu", r -> entries(r, directClients));
        router.on("/apis/room/zhi-xiao/get-kehu-detail", r -> entry(r, directClients, "kehu_id", false));
        router.on("/apis/room/zhi-xiao/kehu-follow-records", r -> follows(r, directClients, "kehu_id", false,
                "follow_time", "follow_result"));
        router.on("/apis/room/zhi-xiao/kehu-record-store", r -> addFollow(r, directClients, "kehu_id", false,
                "follow_time", "follow_result"));
        router.on("/apis/room/kuo-zhan/kuozhan-list", r -> entries(r, projects));
        router.on("/apis/room/kuo-zhan/kuozhan-detail", r -> entry(r, projects, "id", true));
        router.on("/apis/room/kuo-zhan/follow-list", r -> follows(r, projects, "kuozhan_id", true,
                "shijian", "qingkuang"));
        router.on("/apis/room/kuo-zhan/add-follow", r -> addFollow(r, projects, "kuozhan_id", true,
                "shijian", "qingkuang"));
    }

    @Override
    public void reset() {
        provinces.clear();
        zones.clear();
        metros.clear();
        buildings.clear();
        houseTypes.clear();
        clients.clear();
        storeHouses.clear();
        storeClients.clear();
        directHouses.clear();
        directClients.clear();
        projects.clear();
    }

    public static void addProvince(String code, String name) {
        synchronized (Backend.LOCK) {
            provinces.put(code, name);
        }
    }

    public static void addZone(String cityCode, String code, String name) {
        synchronized (Backend.LOCK) {
            zones.computeIfAbsent(cityCode, c -> new LinkedHashMap<>()).put(code, name);
        }
    }

    public static Metro addMetro(String cityCode, String name) {
        synchronized (Backend.LOCK) {
            Metro metro = new Metro();
            metro.id = Store.nextId();
            metro.cityCode = cityCode;
            metro.name = name;
            metros.put(metro.id, metro);
            return metro;
        }
    }

    /** A building of company (null: of none) in the city's zone, not on sale; set more through its fields. */
    public static Building addBuilding(Store.Company company, String cityCode, String zoneCode, String name) {
        synchronized (Backend.LOCK) {
            Building b = new Building();
            b.id = Store.nextId();
            b.companyId = company == null ? 0 : company.id;
            b.cityCode = cityCode;
            b.zoneCode = zoneCode;
            for (String field : FIELDS) {
                b.fields.put(field, "");
            }
            b.fields.put("build_name", name);
            b.fields.put("build_type", "1");
            b.fields.put("jieyong_type", "0");
            b.fields.put("is_fenxiao_show", "1");
            b.fields.put("is_youke_show", "1");
            b.fields.put("is_hot", "0");
            buildings.put(b.id, b);
            return b;
        }
    }

    public static HouseType addHouseType(Building b, String name, String type, String area, String money, String count) {
        synchronized (Backend.LOCK) {
            HouseType t = new HouseType();
            t.id = Store.nextId();
            t.companyId = b.companyId;
            t.buildId = b.id;
            t.name = name;
            t.type = type;
            t.area = area;
            t.money = money;
            t.count = count;
            houseTypes.put(t.id, t);
            return t;
        }
    }

    /** A client that user reported to the building, waiting for the report's approval. */
    public static Client addClient(Store.User user, Building b, String name, String sex, String mobile) {
        synchronized (Backend.LOCK) {
            Client c = new Client();
            c.id = Store.nextId();
            c.userId = user.id;
            c.companyId = user.companyId;
            c.buildId = b.id;
            c.name = name;
            c.sex = sex;
            c.mobile = mobile;
            c.appliedAt[1] = now();
            c.history.add(new String[] {"报备客户", c.appliedAt[1]});
            clients.put(c.id, c);
            return c;
        }
    }

    /** A second-hand house of the company, with its fields as name, value pairs. */
    public static Entry addStoreHouse(Store.Company company, String... fields) {
        return addEntry(storeHouses, company, fields);
    }

    public static Entry addStoreClient(Store.Company company, String... fields) {
        return addEntry(storeClients, company, fields);
    }

    public static Entry addDirectHouse(Store.Company company, String... fields) {
        return addEntry(directHouses, company, fields);
    }

    public static Entry addDirectClient(Store.Company company, String... fields) {
        return addEntry(directClients, company, fields);
    }

    public static Entry addProject(Store.Company company, String... fields) {
        return addEntry(projects, company, fields);
    }

    private static Entry addEntry(Map<Integer, Entry> entries, Store.Company company, String... fields) {
        synchronized (Backend.LOCK) {
            Entry e = new Entry();
            e.id = Store.nextId();
            e.companyId = company.id;
            for (int i = 0; i + 1 < fields.length; i += 2) {
                e.fields.put(fields[i], fields[i + 1]);
            }
            entries.put(e.id, e);
            return e;
        }
    }

    /** Whether the city (its code) lies in the province (its code): their first two digits agree. */
    static boolean inProvince(String cityCode, String provinceCode) {
        return provinceCode.length() >= 2 && cityCode.startsWith(provinceCode.substring(0, 2));
    }

    /** A building as the lists show it (the house centre's, the manager's, the home tab's). */
    static JSONObject listRow(Building b) {
        String money = b.get("build_money");
        return new JSONObject(true)
                .fluentPut("build_id", String.valueOf(b.id))
                .fluentPut("build_name", b.get("build_name"))
                .fluentPut("build_type", b.get("build_type"))
                .fluentPut("status", b.status)
                .fluentPut("address", b.get("address"))
                .fluentPut("build_money", money)
                .fluentPut("loupan_img", b.pictures.isEmpty() ? "" : b.pictures.get(0))
                .fluentPut("zone_name", zoneName(b))
                .fluentPut("build_type_name", typeName(b))
                .fluentPut("status_name", "1".equals(b.status) ? "在售" : "未上架")
                .fluentPut("build_money_name", money.isEmpty() ? "" : money + "元/㎡")
                .fluentPut("gg_tips", b.get("gg_tips"))
                .fluentPut("area_s", b.get("area_s"))
                .fluentPut("area_x", b.get("area_x"))
                .fluentPut("price_s", b.get("price_s"))
                .fluentPut("price_x", b.get("price_x"))
                .fluentPut("is_hot", b.get("is_hot"))
                .fluentPut("fangwu_type", "");
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static String companyName(int companyId) {
        Store.Company company = Store.companies.get(companyId);
        return company == null ? "" : company.name;
    }

    private static String zoneName(Building b) {
        Map<String, String> cityZones = zones.get(b.cityCode);
        String name = cityZones == null ? null : cityZones.get(b.zoneCode);
        return name == null ? "" : name;
    }

    private static String typeName(Building b) {
        int type = id(b.get("build_type"));
        return type > 0 && type < BUILD_TYPES.length ? BUILD_TYPES[type] : "";
    }

    /** The building's commission as the detail and the commission list describe it. */
    private static String commissionRule(Building b) {
        switch (b.get("jieyong_type")) {
            case "1":
                return "固定金额" + b.get("yongjin") + "元";
            case "2":
                return "佣金百分比" + b.get("yongjin") + "%";
            default:
                return "成交佣金";
        }
    }

    /** The commission the building's rule gives for the client's subscription, in yuan ("" when it sets none). */
    private static String commissionDue(Building b, Client c) {
        try {
            if ("1".equals(b.get("jieyong_type"))) {
                return b.get("yongjin");
            }
            if ("2".equals(b.get("jieyong_type"))) {
                return new BigDecimal(c.subscription).multiply(new BigDecimal(b.get("yongjin")))
                        .divide(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString();
            }
        } catch (NumberFormatException | ArithmeticException e) {
            return "";
        }
        return "";
    }

    /** Yuan as 万, e.g. "1500000" as "150". */
    private static String tenThousands(BigDecimal yuan) {
        return yuan.divide(BigDecimal.valueOf(10000)).stripTrailingZeros().toPlainString();
    }

    private static BigDecimal yuan(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    // ---- places ----

    private String provinceList(Request r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, String> p : provinces.entrySet()) {
            rows.add(new JSONObject(true).fluentPut("province_code", p.getKey()).fluentPut("province_name", p.getValue()));
        }
        return r.ok(rows);
    }

    private static List<JSONObject> zoneRows(String cityCode) {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, String> z : zones.getOrDefault(cityCode, Map.of()).entrySet()) {
            rows.add(new JSONObject(true).fluentPut("zone_code", z.getKey()).fluentPut("zone_name", z.getValue()));
        }
        return rows;
    }

    private String zoneList(Request r) {
        return r.ok(zoneRows(r.param("city_code")));
    }

    private String metroList(Request r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Metro m : metros.values()) {
            if (m.cityCode.equals(r.param("city_code"))) {
                rows.add(new JSONObject(true).fluentPut("id", String.valueOf(m.id)).fluentPut("metro_name", m.name));
            }
        }
        return r.ok(rows);
    }

    /** The city's zones and metro lines, for the list filters and the report screen. */
    private String paramsList(Request r) {
        List<JSONObject> lines = new ArrayList<>();
        for (Metro m : metros.values()) {
            if (m.cityCode.equals(r.param("city_code"))) {
                lines.add(new JSONObject(true).fluentPut("metro_id", String.valueOf(m.id)).fluentPut("metro_name", m.name));
            }
        }
        return r.ok(new JSONObject(true).fluentPut("zone_list", zoneRows(r.param("city_code"))).fluentPut("metro_list", lines));
    }

    // ---- buildings ----

    private static Building own(Request r, Store.User user) {
        Building b = buildings.get(id(r.param("build_id")));
        return b != null && b.companyId == user.companyId ? b : null;
    }

    /** Keeps the fields sent, the place of zoom_code ("province#city#zone") and the uploaded pictures. */
    private static void keep(Building b, Request r) {
        for (String field : FIELDS) {
            if (r.has(field)) {
                b.fields.put(field, r.param(field));
            }
        }
        String[] place = r.param("zoom_code").split("#", -1);
        if (place.length == 3) {
            b.provinceCode = place[0];
            b.cityCode = place[1];
            b.zoneCode = place[2];
        }
        for (int i = 1; i <= 9; i++) {
            Request.Upload photo = r.files.get("photo" + i);
            if (photo != null) {
                String path = "uploads/build/" + b.id + "_" + Store.nextId() + ".png";
                b.pictures.add(path);
                Backend.serve("/" + path, photo);
            }
        }
        Request.Upload video = r.files.get("loupan_video");
        if (video != null) {
            b.video = "uploads/build/" + b.id + "_" + Store.nextId() + ".mp4";
            Backend.serve("/" + b.video, video);
        }
    }

    /** A new building, not on sale yet; the house types made for it before (its tag) become its own. */
    private String create(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        if (r.param("build_name").trim().isEmpty()) {
            return r.fail("楼盘名称不能为空");
        }
        Building b = addBuilding(Store.companies.get(user.companyId), "", "", "");
        keep(b, r);
        for (HouseType t : houseTypes.values()) {
            if (t.buildId == 0 && t.companyId == user.companyId && !t.tag.isEmpty() && t.tag.equals(b.get("tag"))) {
                t.buildId = b.id;
            }
        }
        return r.ok(new JSONObject(true).fluentPut("build_id", String.valueOf(b.id)));
    }

    /**
     * The house centre (is_manage "1": buildings on sale, the user's company's own or those shown to
     * distributors, and to visitors, user_type "3", those shown to visitors) or the house manager
     * (is_manage "2": the company's own), in the city, newest first, by zone or metro line, type,
     * house type, price per ㎡ and name.
     */
    private String list(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        boolean manage = "2".equals(r.param("is_manage"));
        String city = r.param("city_code");
        String zone = r.param("zone_code");
        String metro = r.param("metro_id");
        String type = r.param("build_type");
        String houseType = r.param("huxing");
        int price = id(r.param("build_money"));
        String name = r.param("build_name").trim();
        List<JSONObject> rows = new ArrayList<>();
        List<Building> all = new ArrayList<>(buildings.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Building b = all.get(i);
            if (!listed(b, user, manage, r.param("user_type"))) {
                continue;
            }
            if (!city.isEmpty() && !city.equals(b.cityCode) || !zone.isEmpty() && !zone.equals(b.zoneCode)
                    || !metro.isEmpty() && !Arrays.asList(b.get("metro_ids").split(",")).contains(metro)
                    || !type.isEmpty() && !"0".equals(type) && !type.equals(b.get("build_type"))
                    || !houseType.isEmpty() && !"0".equals(houseType) && !hasHouseType(b, houseType)
                    || price > 0 && price < PRICES.length && !priced(b, PRICES[price])
                    || !name.isEmpty() && !b.get("build_name").contains(name)) {
                continue;
            }
            rows.add(listRow(b));
        }
        return r.ok(r.page(rows));
    }

    private static boolean listed(Building b, Store.User user, boolean manage, String userType) {
        boolean mine = b.companyId == user.companyId;
        if (manage) {
            return mine;
        }
        return "1".equals(b.status) && (mine || "2".equals(b.get("is_fenxiao_show")))
                && (!"3".equals(userType) || "2".equals(b.get("is_youke_show")));
    }

    private static boolean hasHouseType(Building b, String type) {
        for (HouseType t : houseTypes.values()) {
            if (t.buildId == b.id && type.equals(t.type)) {
                return true;
            }
        }
        return false;
    }

    private static boolean priced(Building b, int[] range) {
        BigDecimal money = yuan(b.get("build_money"));
        return money.compareTo(BigDecimal.valueOf(range[0])) >= 0 && money.compareTo(BigDecimal.valueOf(range[1])) < 0;
    }

    private String detail(Request r) {
        if (r.member() == null) {
            return r.fail("用户不存在");
        }
        Building b = buildings.get(id(r.param("build_id")));
        if (b == null) {
            return r.fail("楼盘不存在");
        }
        JSONObject result = new JSONObject(true).fluentPut("build_id", String.valueOf(b.id));
        result.putAll(b.fields);
        List<String> names = new ArrayList<>();
        for (String metro : b.get("metro_ids").split(",")) {
            Metro m = metros.get(id(metro));
            if (m != null) {
                names.add(m.name);
            }
        }
        List<JSONObject> types = new ArrayList<>();
        for (HouseType t : houseTypes.values()) {
            if (t.buildId == b.id) {
                types.add(houseTypeRow(t).fluentPut("huxing_status", "0".equals(t.count) ? "2" : "1")
                        .fluentPut("huxing_remark", ""));
            }
        }
        return r.ok(result
                .fluentPut("status", b.status)
                .fluentPut("loupan_img", String.join("#", b.pictures))
                .fluentPut("loupan_video", b.video)
                .fluentPut("province_code", b.provinceCode)
                .fluentPut("city_code", b.cityCode)
                .fluentPut("zone_code", b.zoneCode)
                .fluentPut("zone_name", zoneName(b))
                .fluentPut("metro_names", String.join(",", names))
                .fluentPut("type_name", commissionRule(b))
                .fluentPut("huxing_list", types)
                .fluentPut("build_params1", "开盘时间：" + b.get("kai_time") + "#交房时间：" + b.get("jiao_time"))
                .fluentPut("build_params2", "总户数：" + b.get("zonghu_count") + "#容积率：" + b.get("rongjilv")
                        + "#车位数：" + b.get("chewei_count") + "#装修情况：" + b.get("zhuangxiu_info")
                        + "#占地面积：" + b.get("zhandi_area") + "#建筑面积：" + b.get("jianzhu_area")
                        + "#建筑类型：" + b.get("jianzhu_type"))
                .fluentPut("build_params3", "开发商：" + b.get("kaifa_company") + "#物业公司：" + b.get("wuye_company")
                        + "#物业类型：" + b.get("wuye_type") + "#物业费用：" + b.get("wuye_money")));
    }

    /** manage_type "1" puts the company's buildings (build_ids "1,2") on sale, "2" off sale, "3" deletes them. */
    private String manage(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        List<Building> chosen = new ArrayList<>();
        for (String buildId : r.param("build_ids").split(",")) {
            Building b = buildings.get(id(buildId));
            if (b == null || b.companyId != user.companyId) {
                return r.fail("楼盘不存在");
            }
            chosen.add(b);
        }
        String type = r.param("manage_type");
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            return r.fail("操作类型错误");
        }
        for (Building b : chosen) {
            if (type.equals("3")) {
                buildings.remove(b.id);
                houseTypes.values().removeIf(t -> t.buildId == b.id);
            } else {
                b.status = type.equals("1") ? "1" : "0";
            }
        }
        return r.ok(null);
    }

    private String edit(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        Building b = own(r, user);
        if (b == null) {
            return r.fail("楼盘不存在");
        }
        keep(b, r);
        return r.ok(null);
    }

    private String deletePicture(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        Building b = own(r, user);
        if (b == null || !b.pictures.remove(r.param("path"))) {
            return r.fail("图片不存在");
        }
        Backend.serve("/" + r.param("path"), null);
        return r.ok(null);
    }

    // ---- house types ----

    private static JSONObject houseTypeRow(HouseType t) {
        return new JSONObject(true)
                .fluentPut("id", String.valueOf(t.id))
                .fluentPut("huxing_name", t.name)
                .fluentPut("huxing_type", t.type)
                .fluentPut("huxing_area", t.area)
                .fluentPut("huxing_money", t.money)
                .fluentPut("huxing_count", t.count)
                .fluentPut("huxing_img", t.picture);
    }

    /** A building's house types (build_id), or those made for a building not issued yet (tag). */
    private String houseTypeList(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        int buildId = id(r.param("build_id"));
        String tag = r.param("tag");
        List<JSONObject> rows = new ArrayList<>();
        for (HouseType t : houseTypes.values()) {
            if (buildId != 0 ? t.buildId == buildId
                    : t.buildId == 0 && !tag.isEmpty() && tag.equals(t.tag) && t.companyId == user.companyId) {
                rows.add(houseTypeRow(t));
            }
        }
        return r.ok(rows);
    }

    private static void keep(HouseType t, Request r) {
        t.name = r.param("huxing_name");
        t.type = r.param("huxing_type");
        t.area = r.param("huxing_area");
        t.money = r.param("huxing_money");
        t.count = r.param("huxing_count");
        Request.Upload photo = r.files.get("photo");
        if (photo != null) {
            t.picture = "uploads/huxing/" + t.id + "_" + Store.nextId() + ".png";
            Backend.serve("/" + t.picture, photo);
        }
    }

    private String addHouseType(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        int buildId = id(r.param("build_id"));
        Building b = buildings.get(buildId);
        if (buildId != 0 && (b == null || b.companyId != user.companyId)) {
            return r.fail("楼盘不存在");
        }
        HouseType t = new HouseType();
        t.id = Store.nextId();
        t.companyId = user.companyId;
        t.buildId = buildId;
        t.tag = r.param("tag");
        keep(t, r);
        houseTypes.put(t.id, t);
        return r.ok(new JSONObject(true).fluentPut("huxing_id", String.valueOf(t.id)));
    }

    private static HouseType ownHouseType(Request r, Store.User user) {
        HouseType t = houseTypes.get(id(r.param("huxing_id")));
        return t != null && t.companyId == user.companyId ? t : null;
    }

    private String editHouseType(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        HouseType t = ownHouseType(r, user);
        if (t == null) {
            return r.fail("户型不存在");
        }
        keep(t, r);
        return r.ok(null);
    }

    private String deleteHouseType(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        HouseType t = ownHouseType(r, user);
        if (t == null) {
            return r.fail("户型不存在");
        }
        houseTypes.remove(t.id);
        return r.ok(null);
    }

    // ---- clients ----

    /** The stage's state as the lists show it, e.g. "报备待审核". */
    private static String tip(Client c) {
        return STAGES[c.step] + RESULTS[id(c.results[c.step])];
    }

    /** Whether the client is in the list of type: 0 all, 1..4 at that stage, 5 refused at its stage (失效). */
    private static boolean ofType(Client c, String type) {
        int t = id(type);
        return t == 0 || t == 5 ? t == 0 || "2".equals(c.results[c.step]) : c.step == t;
    }

    private static String buildName(Client c) {
        Building b = buildings.get(c.buildId);
        return b == null ? "" : b.get("build_name");
    }

    /** A new client of the user for a building; the same mobile number is reported to a building once, until refused. */
    private String report(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        Building b = buildings.get(id(r.param("kehu_build_id")));
        if (b == null) {
            return r.fail("请选择报备楼盘");
        }
        String mobile = r.param("kehu_mobile").trim();
        for (Client c : clients.values()) {
            if (c.buildId == b.id && c.mobile.equals(mobile) && !(c.step == 1 && "2".equals(c.results[1]))) {
                return r.fail("该客户已报备过此楼盘");
            }
        }
        Client c = addClient(user, b, r.param("kehu_name").trim(), r.param("kehu_sex"), mobile);
        c.other = r.param("kehu_other");
        c.total = r.param("kehu_zongjia");
        c.zoneCode = r.param("kehu_zoom_code");
        c.houseTypeName = r.param("huxing_name");
        c.remark = r.param("kehu_remark");
        return r.ok(null);
    }

    /** The user's clients of the type, newest first, each once with the buildings it was reported to. */
    private String clientList(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        Map<String, JSONObject> byClient = new LinkedHashMap<>();
        List<Client> all = new ArrayList<>(clients.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Client c = all.get(i);
            if (c.userId == user.id && ofType(c, r.param("type"))) {
                JSONObject row = byClient.computeIfAbsent(c.name + "\n" + c.mobile, k -> new JSONObject(true)
                        .fluentPut("kehu_name", c.name)
                        .fluentPut("kehu_mobile", c.mobile)
                        .fluentPut("list", new ArrayList<JSONObject>()));
                row.getJSONArray("list").add(new JSONObject(true).fluentPut("build_name", buildName(c)).fluentPut("tip", tip(c)));
            }
        }
        return r.ok(r.page(new ArrayList<>(byClient.values())));
    }

    /** The user's clients of the type for one building, newest first. */
    private String buildingClients(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        List<Client> all = new ArrayList<>(clients.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Client c = all.get(i);
            if (c.userId == user.id && c.buildId == id(r.param("build_id")) && ofType(c, r.param("type"))) {
                rows.add(new JSONObject(true)
                        .fluentPut("kehu_name", c.name)
                        .fluentPut("kehu_mobile", c.mobile)
                        .fluentPut("time", c.appliedAt[c.step])
                        .fluentPut("tip", tip(c)));
            }
        }
        return r.ok(r.page(rows));
    }

    /** The user's client (by name and mobile) with each building it was reported to and its stages. */
    private String clientDetail(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        List<JSONObject> reports = new ArrayList<>();
        Client latest = null;
        for (Client c : clients.values()) {
            if (c.userId != user.id || !c.name.equals(r.param("kehu_name")) || !c.mobile.equals(r.param("kehu_mobile"))) {
                continue;
            }
            latest = c;
            List<JSONObject> history = new ArrayList<>();
            for (int i = c.history.size() - 1; i >= 0; i--) {
                history.add(new JSONObject(true).fluentPut("title", c.history.get(i)[0]).fluentPut("time", c.history.get(i)[1]));
            }
            reports.add(0, new JSONObject(true)
                    .fluentPut("kehu_id", String.valueOf(c.id))
                    .fluentPut("build_id", String.valueOf(c.buildId))
                    .fluentPut("build_name", buildName(c))
                    .fluentPut("time", c.appliedAt[c.step])
                    .fluentPut("tip", tip(c))
                    .fluentPut("kehu_step", String.valueOf(c.step))
                    .fluentPut("baobei_status", c.results[1])
                    .fluentPut("kanfang_status", c.results[2])
                    .fluentPut("rengou_status", c.results[3])
                    .fluentPut("jieyong_status", c.results[4])
                    .fluentPut("list", history));
        }
        if (latest == null) {
            return r.fail("客户不存在");
        }
        return r.ok(new JSONObject(true)
                .fluentPut("kehu_name", latest.name)
                .fluentPut("kehu_mobile", latest.mobile)
                .fluentPut("sex", latest.sex)
                .fluentPut("yixiang", intention(latest))
                .fluentPut("list", reports));
    }

    /** The client's wishes as reported: total price, zone, house type ("不限" when none). */
    private static String intention(Client c) {
        List<String> wishes = new ArrayList<>();
        int total = id(c.total);
        if (total > 0 && total < TOTALS.length) {
            wishes.add(TOTALS[total]);
        }
        Building b = buildings.get(c.buildId);
        String zone = b == null ? null : zones.getOrDefault(b.cityCode, Map.of()).get(c.zoneCode);
        if (zone != null) {
            wishes.add(zone);
        }
        if (!c.houseTypeName.isEmpty() && !"不限".equals(c.houseTypeName)) {
            wishes.add(c.houseTypeName);
        }
        return wishes.isEmpty() ? "不限" : String.join(" ", wishes);
    }

    private static Client ownClient(Request r, Store.User user) {
        Client c = clients.get(id(r.param("item_id")));
        return c != null && c.userId == user.id ? c : null;
    }

    /** Applies for the stage (type 2 带看, 3 认购 with the house type and money, 4 结佣) once the one before is agreed. */
    private String nextStage(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        Client c = ownClient(r, user);
        int stage = id(r.param("type"));
        if (c == null) {
            return r.fail("客户不存在");
        }
        if (stage < 2 || stage > 4 || c.step != stage - 1 || !"1".equals(c.results[c.step])) {
            return r.fail("该客户不能申请" + (stage >= 2 && stage <= 4 ? STAGES[stage] : ""));
        }
        if (stage == 3 && !subscribe(c, r)) {
            return r.fail("请选择认购户型");
        }
        c.step = stage;
        c.results[stage] = "0";
        c.appliedAt[stage] = now();
        c.history.add(new String[] {"申请" + STAGES[stage], c.appliedAt[stage]});
        return r.ok(null);
    }

    /** Keeps the house type (of the client's building) and money of a subscription. */
    private static boolean subscribe(Client c, Request r) {
        HouseType t = houseTypes.get(id(r.param("kehu_huxing")));
        if (t == null || t.buildId != c.buildId || r.param("rengou_money").trim().isEmpty()) {
            return false;
        }
        c.houseTypeId = String.valueOf(t.id);
        c.subscription = r.param("rengou_money").trim();
        return true;
    }

    /** Applies again for the stage (type 1..4) that was refused. */
    private String applyAgain(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        Client c = ownClient(r, user);
        if (c == null) {
            return r.fail("客户不存在");
        }
        int stage = id(r.param("type"));
        if (stage != c.step || !"2".equals(c.results[stage])) {
            return r.fail("该客户不能再次申请");
        }
        if (stage == 3 && !subscribe(c, r)) {
            return r.fail("请选择认购户型");
        }
        c.results[stage] = "0";
        c.appliedAt[stage] = now();
        c.history.add(new String[] {"再次申请" + STAGES[stage], c.appliedAt[stage]});
        return r.reply("200", "已再次提交" + STAGES[stage] + "申请", null);
    }

    /** The clients waiting at the stage (type 1..4) for a building of the user's company. */
    private static List<Client> waiting(Store.User user, String type) {
        List<Client> found = new ArrayList<>();
        for (Client c : clients.values()) {
            Building b = buildings.get(c.buildId);
            if (b != null && b.companyId == user.companyId && String.valueOf(c.step).equals(type) && "0".equals(c.results[c.step])) {
                found.add(c);
            }
        }
        return found;
    }

    /** The stage's applications to approve, by client name and the day applied, oldest first. */
    private String examineList(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Client c : waiting(user, r.param("type"))) {
            if (!c.name.contains(r.param("kehu_name").trim()) || !c.appliedAt[c.step].startsWith(r.param("time"))) {
                continue;
            }
            rows.add(new JSONObject(true)
                    .fluentPut("item_id", String.valueOf(c.id))
                    .fluentPut("duijie_user", buildings.get(c.buildId).get("duijie_user"))
                    .fluentPut("build_name", buildName(c))
                    .fluentPut("site_name", companyName(c.companyId))
                    .fluentPut("apply_name", name(c.userId))
                    .fluentPut("kehu_name", c.name)
                    .fluentPut("kehu_mobile", c.mobile)
                    .fluentPut("rengou_money", c.subscription)
                    .fluentPut("time", c.appliedAt[c.step]));
        }
        return r.ok(r.page(rows));
    }

    /** Agrees (is_cross "1") to or refuses the waiting applications (item_id "1,2") of the stage; 结佣 with its amount. */
    private String examine(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        List<Client> waiting = waiting(user, r.param("type"));
        List<Client> chosen = new ArrayList<>();
        for (String item : r.param("item_id").split(",")) {
            Client c = clients.get(id(item));
            if (c == null || !waiting.contains(c)) {
                return r.fail("该申请已处理");
            }
            chosen.add(c);
        }
        boolean agreed = "1".equals(r.param("is_cross"));
        String amount = r.param("last_yongjin").trim();
        if (agreed && "4".equals(r.param("type")) && amount.isEmpty()) {
            return r.fail("结佣金额不能为空");
        }
        for (Client c : chosen) {
            String time = now();
            c.results[c.step] = agreed ? "1" : "2";
            c.history.add(new String[] {STAGES[c.step] + (agreed ? "审核通过" : "审核未通过"), time});
            if (agreed && c.step == 3) {
                c.dealAt = time;
            }
            if (agreed && c.step == 4) {
                c.commission = amount;
                c.commissionAt = time;
            }
        }
        return r.reply("200", agreed ? "审批已通过" : "审批未通过", null);
    }

    /** The commissions of the company's buildings: type 0 all, 1 waiting, 2 paid; by client name and day applied. */
    private String commissions(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        String type = r.param("type");
        String start = r.param("start_time");
        String end = r.param("end_time");
        List<JSONObject> rows = new ArrayList<>();
        for (Client c : clients.values()) {
            Building b = buildings.get(c.buildId);
            if (b == null || b.companyId != user.companyId || c.step != 4) {
                continue;
            }
            String day = c.appliedAt[4].substring(0, 10);
            if ("1".equals(type) && !"0".equals(c.results[4]) || "2".equals(type) && !"1".equals(c.results[4])
                    || !c.name.contains(r.param("kehu_name").trim())
                    || !start.isEmpty() && day.compareTo(start) < 0 || !end.isEmpty() && day.compareTo(end) > 0) {
                continue;
            }
            boolean paid = "1".equals(c.results[4]);
            rows.add(new JSONObject(true)
                    .fluentPut("kehu_id", String.valueOf(c.id))
                    .fluentPut("money", c.subscription)
                    .fluentPut("build_name", b.get("build_name"))
                    .fluentPut("apply_name", name(c.userId))
                    .fluentPut("real_money", paid ? yuan(c.commission).intValue() : 0)
                    .fluentPut("time", c.appliedAt[4])
                    .fluentPut("site_name", companyName(c.companyId))
                    .fluentPut("kehu_name", c.name)
                    .fluentPut("kehu_mobile", c.mobile)
                    .fluentPut("jieyong_msg", commissionRule(b))
                    .fluentPut("jieyong_money", paid ? c.commission : commissionDue(b, c))
                    .fluentPut("jieyong_status", c.results[4])
                    .fluentPut("jieyong_time", c.commissionAt));
        }
        return r.ok(r.page(rows));
    }

    // ---- ranks ----

    /** The deals (agreed subscriptions) on the user's company's buildings that pass the filter. */
    private static List<Client> deals(Store.User user, Request r, Predicate<Client> filter) {
        String start = r.param("start_time");
        String end = r.param("end_time");
        List<Client> found = new ArrayList<>();
        for (Client c : clients.values()) {
            Building b = buildings.get(c.buildId);
            if (b == null || b.companyId != user.companyId || c.dealAt.isEmpty()) {
                continue;
            }
            String day = c.dealAt.substring(0, 10);
            if (!start.isEmpty() && day.compareTo(start) < 0 || !end.isEmpty() && day.compareTo(end) > 0 || !filter.test(c)) {
                continue;
            }
            found.add(c);
        }
        return found;
    }

    /** The deals grouped by key, each group's money (in 万) and count, the biggest money first. */
    private static List<JSONObject> ranked(List<Client> deals, Function<Client, Integer> key,
            BiConsumer<JSONObject, Client> describe) {
        Map<Integer, JSONObject> rows = new LinkedHashMap<>();
        Map<Integer, BigDecimal> sums = new LinkedHashMap<>();
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Client c : deals) {
            int k = key.apply(c);
            describe.accept(rows.computeIfAbsent(k, x -> new JSONObject(true)), c);
            sums.merge(k, yuan(c.subscription), BigDecimal::add);
            counts.merge(k, 1, Integer::sum);
        }
        for (Map.Entry<Integer, JSONObject> e : rows.entrySet()) {
            String money = tenThousands(sums.get(e.getKey()));
            e.getValue().fluentPut("sum_money", money).fluentPut("sum_money_name", money + "万")
                    .fluentPut("count", String.valueOf(counts.get(e.getKey())));
        }
        List<JSONObject> list = new ArrayList<>(rows.values());
        list.sort(Comparator.comparing((JSONObject row) -> new BigDecimal(row.getString("sum_money"))).reversed());
        return list;
    }

    /** The sites (the reporters' companies) by their deals, by site name and the days of the deals. */
    private String siteRank(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        String name = r.param("site_name").trim();
        return r.ok(ranked(deals(user, r, c -> companyName(c.companyId).contains(name)), c -> c.companyId,
                (row, c) -> row.fluentPut("site_id", String.valueOf(c.companyId)).fluentPut("company_name", companyName(c.companyId))));
    }

    /**
     * The staff by their deals: of a site (site_id) within a time (0 all, 1 the last week, 2 month,
     * 3 three months, 4 half a year, 5 a year, 6 more than a year ago), or by name and the days of the deals.
     */
    private String staffRank(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        String site = r.param("site_id");
        String name = r.param("name").trim();
        int time = id(r.param("time"));
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime[] since = {null, now.minusWeeks(1), now.minusMonths(1), now.minusMonths(3), now.minusMonths(6),
                now.minusYears(1), now.minusYears(1)};
        return r.ok(ranked(deals(user, r, c -> {
            LocalDateTime at = LocalDateTime.parse(c.dealAt, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            boolean inTime = time <= 0 || time > 6 || (time == 6 ? at.isBefore(since[6]) : !at.isBefore(since[time]));
            return (site.isEmpty() || site.equals(String.valueOf(c.companyId))) && name(c.userId).contains(name) && inTime;
        }), c -> c.userId, (row, c) -> row.fluentPut("sale_user_id", String.valueOf(c.userId)).fluentPut("name", name(c.userId))
                .fluentPut("site_id", String.valueOf(c.companyId)).fluentPut("company_name", companyName(c.companyId))));
    }

    /** One salesperson's deals by building, with the day of the latest. */
    private String saleDetail(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        int seller = id(r.param("sale_user_id"));
        return r.ok(ranked(deals(user, r, c -> c.userId == seller), c -> c.buildId, (row, c) -> {
            if (row.getString("time") == null || row.getString("time").compareTo(c.dealAt.substring(0, 10)) < 0) {
                row.put("time", c.dealAt.substring(0, 10));
            }
            row.put("build_name", buildName(c));
        }));
    }

    // ---- the back office's records ----

    private static JSONObject entryRow(Entry e) {
        JSONObject row = new JSONObject(true).fluentPut("id", String.valueOf(e.id)).fluentPut("company_id", String.valueOf(e.companyId));
        row.putAll(e.fields);
        return row;
    }

    /** The company's records, newest first. */
    private String entries(Request r, Map<Integer, Entry> entries) {
        int companyId = id(r.param("company_id"));
        if (!Store.companies.containsKey(companyId)) {
            return r.fail("公司不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        List<Entry> all = new ArrayList<>(entries.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).companyId == companyId) {
                rows.add(entryRow(all.get(i)));
            }
        }
        return r.ok(r.page(rows));
    }

    /** The record of param; of the user's company where the screen sends the user (byUser). */
    private static Entry find(Request r, Map<Integer, Entry> entries, String param, boolean byUser) {
        Entry e = entries.get(id(r.param(param)));
        if (e == null || !byUser) {
            return e;
        }
        Store.User user = r.member();
        return user != null && user.companyId == e.companyId ? e : null;
    }

    private String entry(Request r, Map<Integer, Entry> entries, String param, boolean byUser) {
        Entry e = find(r, entries, param, byUser);
        return e == null ? r.fail("记录不存在") : r.ok(entryRow(e));
    }

    /** The record's follow-ups, newest first, under the screen's names for time and text. */
    private String follows(Request r, Map<Integer, Entry> entries, String param, boolean byUser, String time, String text) {
        Entry e = find(r, entries, param, byUser);
        if (e == null) {
            return r.fail("记录不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int i = e.follows.size() - 1; i >= 0; i--) {
            Follow f = e.follows.get(i);
            Store.User writer = Store.users.get(f.userId);
            rows.add(new JSONObject(true)
                    .fluentPut("name", writer == null ? "" : writer.name)
                    .fluentPut("head_pic", writer == null ? "" : writer.headPic)
                    .fluentPut(time, f.time)
                    .fluentPut(text, f.text)
                    .fluentPut("kuozhan_img", String.join("#", f.pictures)));
        }
        return r.ok(rows);
    }

    /** A follow-up by the user (of the record's company) with its time, text and pictures photo1..photo9. */
    private String addFollow(Request r, Map<Integer, Entry> entries, String param, boolean byUser, String time, String text) {
        Store.User user = r.user();
        Entry e = find(r, entries, param, byUser);
        if (user == null || e == null || user.companyId != e.companyId) {
            return r.fail("记录不存在");
        }
        if (r.param(time).trim().isEmpty() || r.param(text).trim().isEmpty()) {
            return r.fail("请填写跟进时间和内容");
        }
        Follow f = new Follow();
        f.userId = user.id;
        f.time = r.param(time).trim();
        f.text = r.param(text).trim();
        for (int i = 1; i <= 9; i++) {
            Request.Upload photo = r.files.get("photo" + i);
            if (photo != null) {
                String path = "uploads/follow/" + e.id + "_" + Store.nextId() + ".png";
                f.pictures.add(path);
                Backend.serve("/" + path, photo);
            }
        }
        e.follows.add(f);
        return r.ok(null);
    }
}
