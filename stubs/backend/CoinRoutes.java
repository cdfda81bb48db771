/*
 * Backend stand-in (tests only; not part of the app): the coin part (activity/setting/colleagues/,
 * activity/setting/shopping/, home/SendGift_HomeActivity, home/WaywardActivity): each user's coins
 * (shop-goods/get-score-by-userid) and their log (get-integral-log02), top-ups (shop-integral/
 * recharge, made only once the payment stand-in billing.PayService has paid, and recharge-list),
 * coins given to a colleague as a reward (gift/send-score, its lists, totals and detail) and gifts
 * (gift/gift-list, send-gift01, their lists, totals and detail), which move the coins from the
 * sender's balance to the receiver's, and the coin shop: goods, the user's cart, orders paid in
 * coins and delivered to one of the user's addresses (in an area of a city of AttendanceRoutes'
 * provinces; shop-goods/area-list answers a city's areas; each reset loads those of lists.txt).
 * A balance is the sum of the user's log: coins in less coins out.
 */
package backend;

import static backend.Request.id;
import static backend.Store.name;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CoinRoutes implements Routes {

    /** One line of a user's coin log. */
    public static final class Entry {
        public int userId;
        /** What it was for, as the log shows it. */
        public String name;
        public int score;
        /** True: coins in; false: coins out. */
        public boolean in;
        public LocalDateTime at = LocalDateTime.now();
    }

    /** A paid top-up: the money paid and the coins it bought. */
    public static final class TopUp {
        public int id;
        public int userId;
        public BigDecimal money;
        public int score;
        public LocalDateTime at = LocalDateTime.now();
    }

    /** A gift of the gift list, at its price in coins. */
    public static final class Gift {
        public int id;
        public String name;
        public String pic;
        public int score;
    }

    /** Coins one user gave another: a reward (gift null) or count gifts of one kind. */
    public static final class Transfer {
        public int id;
        public int companyId;
        public int sendId;
        public int receiveId;
        public Gift gift;
        public int count = 1;
        public int score;
        public String remark;
        public LocalDateTime at = LocalDateTime.now();
    }

    /** Goods of the coin shop. */
    public static final class Goods {
        public int id;
        public String name;
        public int score;
        public String marketPrice;
        public int store;
        /** A file under uploads/goods/. */
        public String bigPic;
        /** The pictures of its description: path, width, height. */
        public final List<String[]> pictures = new ArrayList<>();
    }

    /** A delivery address of a user, in an area (its code). */
    public static final class Address {
        public int id;
        public int userId;
        public String username;
        public String mobile;
        public String address;
        public String area;
        public boolean isDefault;
    }

    /** An order: goods and amounts at the price paid, delivered to an address as it was then. */
    public static final class Order {
        public int id;
        public int userId;
        public String code;
        public final Map<Goods, Integer> goods = new LinkedHashMap<>();
        public final Map<Goods, Integer> prices = new LinkedHashMap<>();
        public int total;
        public String username;
        public String mobile;
        public String address;
        public String comment;
        public LocalDateTime at = LocalDateTime.now();
    }

    /** The coins one yuan buys. */
    static final int RATE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM-dd");

    public static final List<Entry> log = new ArrayList<>();
    public static final Map<Integer, TopUp> topUps = new LinkedHashMap<>();
    public static final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    public static final Map<Integer, Transfer> transfers = new LinkedHashMap<>();
    public static final Map<Integer, Goods> goods = new LinkedHashMap<>();
    /** Each user's cart: goods id to amount. */
    public static final Map<Integer, Map<Integer, Integer>> carts = new LinkedHashMap<>();
    public static final Map<Integer, Address> addresses = new LinkedHashMap<>();
    public static final Map<Integer, Order> orders = new LinkedHashMap<>();
    /** Each city's areas (city code to area code to name). */
    public static final Map<String, Map<String, String>> areas = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/shop/shop-goods/get-score-by-userid", this::balance);
        router.on("/apis/shop/shop-goods/get-integral-log02", this::logPage);
        router.on("/apis/shop/shop-integral/recharge", this::recharge);
        router.on("/apis/shop/shop-integral/recharge-list", this::topUpList);
        router.on("/apis/shop/gift/gift-list", this::giftList);
        router.on("/apis/shop/gift/send-gift01", this::sendGifts);
        router.on("/apis/shop/gift/send-score", this::sendScore);
        router.on("/apis/shop/gift/send-gift-list", r -> transferList(r, true, true));
        router.on("/apis/shop/gift/receive-gift-list", r -> transferList(r, true, false));
        router.on("/apis/shop/gift/send-score-list", r -> transferList(r, false, true));
        router.on("/apis/shop/gift/receive-score-list", r -> transferList(r, false, false));
        router.on("/apis/shop/gift/send-gift-score", r -> totals(r, true));
        router.on("/apis/shop/gift/receive-gift-score", r -> totals(r, false));
        router.on("/apis/shop/gift/gift-detail", r -> transferDetail(r, "giftlog_id", true));
        router.on("/apis/shop/gift/score-detail", r -> transferDetail(r, "Scorelog_id", false));
        router.on("/apis/shop/shop-goods/goods-list", this::goodsList);
        router.on("/apis/shop/shop-goods/show-goods-detail", this::goodsDetail);
        router.on("/apis/shop/shop-goods/cart-list", this::cartList);
        router.on("/apis/shop/shop-goods/add-cart", this::addToCart);
        router.on("/apis/shop/shop-goods/del-cart-goods", this::removeFromCart);
        router.on("/apis/shop/shop-goods/cart-submit", this::submitOrder);
        router.on("/apis/shop/shop-goods/order-list", this::orderList);
        router.on("/apis/shop/shop-goods/order-detail", this::orderDetail);
        router.on("/apis/shop/shop-goods/address-list", this::addressList);
        router.on("/apis/shop/shop-goods/create-address", r -> saveAddress(r, new Address()));
        router.on("/apis/shop/shop-goods/modify-address", this::modifyAddress);
        router.on("/apis/shop/shop-goods/delete-address", this::deleteAddress);
        router.on("/apis/shop/shop-goods/set-default-addr", this::setDefaultAddress);
        router.on("/apis/shop/shop-goods/area-list", this::areaList);
    }

    @Override
    public void reset() {
        log.clear();
        topUps.clear();
        gifts.clear();
        transfers.clear();
        goods.clear();
        carts.clear();
        addresses.clear();
        orders.clear();
        areas.clear();
    }

    /** Coins the user gets (e.g. a company's welcome coins), logged under name. */
    public static void addCoins(Store.User user, int score, String name) {
        synchronized (Backend.LOCK) {
            entry(user.id, name, score, true);
        }
    }

    public static Gift addGift(String name, int score, String pic) {
        synchronized (Backend.LOCK) {
            Gift gift = new Gift();
            gift.id = Store.nextId();
            gift.name = name;
            gift.score = score;
            gift.pic = pic;
            gifts.put(gift.id, gift);
            return gift;
        }
    }

    public static Goods addGoods(String name, int score, String marketPrice, int store, String bigPic) {
        synchronized (Backend.LOCK) {
            Goods g = new Goods();
            g.id = Store.nextId();
            g.name = name;
            g.score = score;
            g.marketPrice = marketPrice;
            g.store = store;
            g.bigPic = bigPic;
            goods.put(g.id, g);
            return g;
        }
    }

    /** A picture of the goods' description, with its size in pixels. */
    public static void addPicture(Goods g, String path, int width, int height) {
        synchronized (Backend.LOCK) {
            g.pictures.add(new String[] {path, String.valueOf(width), String.valueOf(height)});
        }
    }

    /** An area of the city (a city of AttendanceRoutes' provinces, by its code). */
    public static void addArea(String cityCode, String areaCode, String name) {
        synchronized (Backend.LOCK) {
            areas.computeIfAbsent(cityCode, c -> new LinkedHashMap<>()).put(areaCode, name);
        }
    }

    /** An address of the user in the area (its code), the default one if isDefault (then the user's others are not). */
    public static Address addAddress(Store.User user, String username, String mobile, String area, String address,
            boolean isDefault) {
        synchronized (Backend.LOCK) {
            Address a = new Address();
            a.id = Store.nextId();
            a.userId = user.id;
            a.username = username;
            a.mobile = mobile;
            a.area = area;
            a.address = address;
            addresses.put(a.id, a);
            if (isDefault) {
                makeDefault(a);
            }
            return a;
        }
    }

    private static void makeDefault(Address chosen) {
        for (Address a : addresses.values()) {
            if (a.userId == chosen.userId) {
                a.isDefault = a == chosen;
            }
        }
    }

    /** The user's coins: the sum of the log. */
    public static int balance(Store.User user) {
        int coins = 0;
        for (Entry e : log) {
            if (e.userId == user.id) {
                coins += e.in ? e.score : -e.score;
            }
        }
        return coins;
    }

    private static void entry(int userId, String name, int score, boolean in) {
        Entry e = new Entry();
        e.userId = userId;
        e.name = name;
        e.score = score;
        e.in = in;
        log.add(e);
    }

    /** The user sent under name, when a member of the company sent as company_id; else null. */
    private static Store.User member(Request r, String name) {
        Store.User user = Store.users.get(id(r.param(name)));
        return user != null && user.companyId != 0 && user.companyId == id(r.param("company_id")) ? user : null;
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static String weekday(LocalDateTime at) {
        return "星期" + "一二三四五六日".charAt(at.getDayOfWeek().getValue() - 1);
    }

    private String balance(Request r) {
        Store.User user = r.user();
        return user == null ? r.fail("用户不存在") : r.ok(String.valueOf(balance(user)));
    }

    /** The user's log, newest first, a page at a time ("pages" from 1). */
    private String logPage(Request r) {
        Store.User user = r.user();
        if (user == null) {
            return r.fail("用户不存在");
        }
        List<Entry> found = new ArrayList<>();
        for (Entry e : log) {
            if (e.userId == user.id) {
                found.add(0, e);
            }
        }
        JSONArray rows = new JSONArray();
        for (Entry e : r.page(found, "pages")) {
            rows.add(new JSONObject(true).fluentPut("dates", e.at.format(DAY)).fluentPut("name", e.name)
                    .fluentPut("score", String.valueOf(e.score)).fluentPut("type", e.in ? "1" : "2"));
        }
        return r.ok(rows);
    }

    /** A top-up the payment service has paid: the money buys RATE coins a yuan. */
    private String recharge(Request r) {
        Store.User user = r.user();
        if (user == null) {
            return r.fail("用户不存在");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(r.param("money").trim());
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            return r.fail("请输入充值金额");
        }
        TopUp t = new TopUp();
        t.id = Store.nextId();
        t.userId = user.id;
        t.money = money;
        t.score = money.multiply(BigDecimal.valueOf(RATE)).setScale(0, RoundingMode.DOWN).intValue();
        topUps.put(t.id, t);
        entry(user.id, "充值", t.score, true);
        return r.ok(new JSONObject(true).fluentPut("money", plain(money)).fluentPut("score", String.valueOf(t.score)));
    }

    /** The user's top-ups of the year, newest first, with each month's money and the year's sums. */
    private String topUpList(Request r) {
        Store.User user = r.user();
        if (user == null) {
            return r.fail("用户不存在");
        }
        int year = id(r.param("year"));
        List<TopUp> found = new ArrayList<>();
        BigDecimal sumMoney = BigDecimal.ZERO;
        int sumScore = 0;
        Map<Integer, BigDecimal> months = new LinkedHashMap<>();
        for (TopUp t : topUps.values()) {
            if (t.userId == user.id && t.at.getYear() == year) {
                found.add(0, t);
                sumMoney = sumMoney.add(t.money);
                sumScore += t.score;
                months.merge(t.at.getMonthValue(), t.money, BigDecimal::add);
            }
        }
        JSONArray list = new JSONArray();
        for (TopUp t : found) {
            list.add(new JSONObject(true).fluentPut("id", String.valueOf(t.id)).fluentPut("day", weekday(t.at))
                    .fluentPut("time", t.at.format(MONTH_DAY)).fluentPut("mouth", String.valueOf(t.at.getMonthValue()))
                    .fluentPut("money", plain(t.money)).fluentPut("score", String.valueOf(t.score))
                    .fluentPut("summoney", plain(months.get(t.at.getMonthValue()))));
        }
        JSONObject sum = new JSONObject(true).fluentPut("summoney", plain(sumMoney))
                .fluentPut("sumscore", String.valueOf(sumScore));
        return r.ok(new JSONObject(true).fluentPut("sum", sum).fluentPut("list", list));
    }

    private String giftList(Request r) {
        JSONArray rows = new JSONArray();
        for (Gift g : gifts.values()) {
            rows.add(new JSONObject(true).fluentPut("id", String.valueOf(g.id)).fluentPut("gift_name", g.name)
                    .fluentPut("gift_pic", g.pic).fluentPut("gift_score", String.valueOf(g.score))
                    .fluentPut("obj_status", "1"));
        }
        return r.ok(rows);
    }

    /** Why the sender can't give the receiver score coins, or null. */
    private static String refusal(Store.User sender, Store.User receiver, int score, String self) {
        if (sender == null || receiver == null) {
            return "用户不存在";
        }
        if (sender.id == receiver.id) {
            return self;
        }
        return balance(sender) < score ? "您的点币余额不足" : null;
    }

    private static Transfer transfer(Store.User sender, Store.User receiver, Gift gift, int count, int score,
            String remark) {
        Transfer t = new Transfer();
        t.id = Store.nextId();
        t.companyId = sender.companyId;
        t.sendId = sender.id;
        t.receiveId = receiver.id;
        t.gift = gift;
        t.count = count;
        t.score = score;
        t.remark = remark;
        transfers.put(t.id, t);
        return t;
    }

    /** The gifts of gift_json ([{gift_id, count}]) from the sender to the receiver, paid in coins. */
    private String sendGifts(Request r) {
        Store.User sender = member(r, "send_id");
        Store.User receiver = member(r, "receive_id");
        Map<Gift, Integer> picked = new LinkedHashMap<>();
        int total = 0;
        JSONArray sent;
        try {
            sent = JSON.parseArray(r.param("gift_json"));
        } catch (RuntimeException e) {
            sent = null;
        }
        for (int i = 0; sent != null && i < sent.size(); i++) {
            Gift gift = gifts.get(id(sent.getJSONObject(i).getString("gift_id")));
            int count = id(String.valueOf(sent.getJSONObject(i).get("count")));
            if (gift != null && count > 0) {
                picked.merge(gift, count, Integer::sum);
                total += count * gift.score;
            }
        }
        if (picked.isEmpty()) {
            return r.fail("请选择礼物");
        }
        String refusal = refusal(sender, receiver, total, "不能给自己送礼");
        if (refusal != null) {
            return r.fail(refusal);
        }
        for (Map.Entry<Gift, Integer> p : picked.entrySet()) {
            transfer(sender, receiver, p.getKey(), p.getValue(), p.getValue() * p.getKey().score, r.param("commend"));
        }
        entry(sender.id, "赠送礼物给" + receiver.name, total, false);
        entry(receiver.id, "收到" + sender.name + "的礼物", total, true);
        return r.ok(null);
    }

    /** A reward: score coins from the sender to the receiver. */
    private String sendScore(Request r) {
        Store.User sender = member(r, "send_id");
        Store.User receiver = member(r, "receive_id");
        int score = id(r.param("score"));
        if (score <= 0) {
            return r.fail("请输入点币数量");
        }
        String refusal = refusal(sender, receiver, score, "不能给自己打赏");
        if (refusal != null) {
            return r.fail(refusal);
        }
        transfer(sender, receiver, null, 1, score, r.param("commend"));
        entry(sender.id, "打赏给" + receiver.name, score, false);
        entry(receiver.id, "收到" + sender.name + "的打赏", score, true);
        return r.ok(null);
    }

    /** The user's gifts or rewards sent (else received) in the company in the year ("year" or "years"). */
    private static List<Transfer> transfers(Request r, boolean gift, boolean sent, String yearParam) {
        Store.User user = member(r, "user_id");
        int year = id(r.param(yearParam));
        List<Transfer> found = new ArrayList<>();
        for (Transfer t : transfers.values()) {
            if (user != null && t.companyId == user.companyId && (t.gift != null) == gift
                    && (sent ? t.sendId : t.receiveId) == user.id && t.at.getYear() == year) {
                found.add(0, t);
            }
        }
        return found;
    }

    /** The rows of a year's list, newest first, each with the other user and its month's coins. */
    private String transferList(Request r, boolean gift, boolean sent) {
        if (member(r, "user_id") == null) {
            return r.fail("用户不存在");
        }
        List<Transfer> found = transfers(r, gift, sent, "year");
        Map<Integer, Integer> months = new LinkedHashMap<>();
        for (Transfer t : found) {
            months.merge(t.at.getMonthValue(), t.score, Integer::sum);
        }
        JSONArray rows = new JSONArray();
        for (Transfer t : found) {
            Store.User other = Store.users.get(sent ? t.receiveId : t.sendId);
            rows.add(new JSONObject(true).fluentPut("id", String.valueOf(t.id)).fluentPut("type", gift ? "1" : "2")
                    .fluentPut("amount", String.valueOf(t.count)).fluentPut("score", String.valueOf(t.score))
                    .fluentPut("gift_id", gift ? String.valueOf(t.gift.id) : "")
                    .fluentPut("gift_name", gift ? t.gift.name : "").fluentPut("gift_pic", gift ? t.gift.pic : "")
                    .fluentPut("receive_id", String.valueOf(t.receiveId))
                    .fluentPut("username", other == null ? "" : other.name)
                    .fluentPut("headpic", other == null ? "" : other.headPic).fluentPut("remark", t.remark)
                    .fluentPut("created_at", t.at.format(TIME)).fluentPut("weekday", weekday(t.at))
                    .fluentPut("years", String.valueOf(t.at.getYear()))
                    .fluentPut("months", String.valueOf(t.at.getMonthValue()))
                    .fluentPut("monthscore", String.valueOf(months.get(t.at.getMonthValue()))));
        }
        return r.ok(rows);
    }

    /** The year's coins and number of gifts (sort "1") or rewards (sort "2") sent, else received. */
    private String totals(Request r, boolean sent) {
        if (member(r, "user_id") == null) {
            return r.fail("用户不存在");
        }
        int score = 0;
        int times = 0;
        for (Transfer t : transfers(r, !"2".equals(r.param("sort")), sent, "years")) {
            score += t.score;
            times += t.count;
        }
        JSONArray result = new JSONArray();
        result.add(new JSONObject(true).fluentPut("totalScore", String.valueOf(score))
                .fluentPut("times", String.valueOf(times)));
        return r.ok(result);
    }

    private String transferDetail(Request r, String idParam, boolean gift) {
        Transfer t = transfers.get(id(r.param(idParam)));
        if (t == null || (t.gift != null) != gift || t.companyId != id(r.param("company_id"))) {
            return r.fail("记录不存在");
        }
        Store.User sender = Store.users.get(t.sendId);
        Store.User receiver = Store.users.get(t.receiveId);
        return r.ok(new JSONObject(true).fluentPut("id", String.valueOf(t.id))
                .fluentPut("gift_pic", gift ? t.gift.pic : "").fluentPut("gift_name", gift ? t.gift.name : "")
                .fluentPut("amount", String.valueOf(t.count)).fluentPut("score", String.valueOf(t.score))
                .fluentPut("remark", t.remark).fluentPut("created_at", t.at.format(TIME))
                .fluentPut("send_id", String.valueOf(t.sendId)).fluentPut("send_name", sender.name)
                .fluentPut("send_head_pic", sender.headPic).fluentPut("send_mobile", sender.mobile)
                .fluentPut("receive_id", String.valueOf(t.receiveId)).fluentPut("receive_name", receiver.name)
                .fluentPut("receive_mobile", receiver.mobile));
    }

    private String goodsList(Request r) {
        JSONArray rows = new JSONArray();
        for (Goods g : goods.values()) {
            rows.add(new JSONObject(true).fluentPut("id", String.valueOf(g.id)).fluentPut("goods_name", g.name)
                    .fluentPut("score", String.valueOf(g.score)).fluentPut("goods_big_pic", g.bigPic));
        }
        return r.ok(rows);
    }

    /** The goods with its description's pictures (paths, widths and heights, each a comma list). */
    private String goodsDetail(Request r) {
        Goods g = goods.get(id(r.param("goods_id")));
        if (g == null) {
            return r.fail("商品不存在");
        }
        List<String> paths = new ArrayList<>();
        List<String> widths = new ArrayList<>();
        List<String> heights = new ArrayList<>();
        for (String[] picture : g.pictures) {
            paths.add(picture[0]);
            widths.add(picture[1]);
            heights.add(picture[2]);
        }
        return r.ok(new JSONObject(true).fluentPut("id", String.valueOf(g.id)).fluentPut("goods_name", g.name)
                .fluentPut("score", String.valueOf(g.score)).fluentPut("market_price", g.marketPrice)
                .fluentPut("store", String.valueOf(g.store)).fluentPut("goods_big_pic", g.bigPic)
                .fluentPut("introduct_new", String.join(",", paths)).fluentPut("width", String.join(",", widths))
                .fluentPut("height", String.join(",", heights)));
    }

    /** The user's cart: a row a goods (id and goods_id: the goods' id) with its amount. */
    private String cartList(Request r) {
        Store.User user = r.user();
        if (user == null) {
            return r.fail("用户不存在");
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<Integer, Integer> line : carts.getOrDefault(user.id, Map.of()).entrySet()) {
            Goods g = goods.get(line.getKey());
            rows.add(new JSONObject(true).fluentPut("id", String.valueOf(g.id)).fluentPut("goods_id", String.valueOf(g.id))
                    .fluentPut("goods_name", g.name).fluentPut("goods_big_pic", g.bigPic)
                    .fluentPut("score", String.valueOf(g.score)).fluentPut("amount", String.valueOf(line.getValue())));
        }
        return r.ok(rows);
    }

    private String addToCart(Request r) {
        Store.User user = r.user();
        Goods g = goods.get(id(r.param("goods_id")));
        int number = id(r.param("number"));
        if (user == null || g == null || number <= 0) {
            return r.fail("商品不存在");
        }
        carts.computeIfAbsent(user.id, u -> new LinkedHashMap<>()).merge(g.id, number, Integer::sum);
        return r.ok(null);
    }

    private String removeFromCart(Request r) {
        Store.User user = r.user();
        if (user == null || carts.getOrDefault(user.id, new LinkedHashMap<>()).remove(id(r.param("goods_id"))) == null) {
            return r.fail("商品不存在");
        }
        return r.ok(null);
    }

    /**
     * An order of cartInfo's goods ([{id: goods id, amount}]) to one of the user's addresses, paid
     * in coins at the goods' prices; the goods ordered leave the user's cart.
     */
    private String submitOrder(Request r) {
        Store.User user = r.user();
        if (user == null) {
            return r.fail("用户不存在");
        }
        Address a = addresses.get(id(r.param("addr_id")));
        if (a == null || a.userId != user.id) {
            return r.fail("请选择收货地址");
        }
        Order o = new Order();
        JSONArray lines;
        try {
            lines = JSON.parseArray(r.param("cartInfo"));
        } catch (RuntimeException e) {
            lines = null;
        }
        for (int i = 0; lines != null && i < lines.size(); i++) {
            Goods g = goods.get(id(lines.getJSONObject(i).getString("id")));
            int amount = id(String.valueOf(lines.getJSONObject(i).get("amount")));
            if (g != null && amount > 0) {
                o.goods.merge(g, amount, Integer::sum);
                o.prices.put(g, g.score);
                o.total += amount * g.score;
            }
        }
        if (o.goods.isEmpty()) {
            return r.fail("请选择商品");
        }
        if (balance(user) < o.total) {
            return r.fail("您的点币余额不足");
        }
        o.id = Store.nextId();
        o.userId = user.id;
        o.code = "NO" + o.at.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + user.id;
        o.username = a.username;
        o.mobile = a.mobile;
        o.address = fullAddress(a.area) + a.address;
        o.comment = r.param("comment");
        orders.put(o.id, o);
        entry(user.id, "兑换商品", o.total, false);
        Map<Integer, Integer> cart = carts.getOrDefault(user.id, new LinkedHashMap<>());
        for (Goods g : o.goods.keySet()) {
            cart.remove(g.id);
        }
        return r.ok(String.valueOf(o.id));
    }

    /** The user's orders, newest first, each with its goods (a row each). */
    private String orderList(Request r) {
        Store.User user = r.user();
        if (user == null) {
            return r.fail("用户不存在");
        }
        JSONArray rows = new JSONArray();
        for (Order o : orders.values()) {
            if (o.userId != user.id) {
                continue;
            }
            JSONArray lines = new JSONArray();
            for (Map.Entry<Goods, Integer> line : o.goods.entrySet()) {
                Goods g = line.getKey();
                lines.add(new JSONObject(true).fluentPut("order_id", String.valueOf(o.id))
                        .fluentPut("goods_id", String.valueOf(g.id)).fluentPut("goods_name", g.name)
                        .fluentPut("goods_big_pic", g.bigPic).fluentPut("score", String.valueOf(o.prices.get(g)))
                        .fluentPut("goods_num", String.valueOf(line.getValue())));
            }
            rows.add(0, new JSONObject(true).fluentPut("id", String.valueOf(o.id)).fluentPut("order_code", o.code)
                    .fluentPut("created_at", o.at.format(TIME)).fluentPut("goods", lines));
        }
        return r.ok(rows);
    }

    /** The order's goods, a row each, every row with the order's own fields. */
    private String orderDetail(Request r) {
        Store.User user = r.user();
        Order o = orders.get(id(r.param("order_id")));
        if (user == null || o == null || o.userId != user.id) {
            return r.fail("订单不存在");
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<Goods, Integer> line : o.goods.entrySet()) {
            Goods g = line.getKey();
            rows.add(new JSONObject(true).fluentPut("id", String.valueOf(o.id)).fluentPut("order_code", o.code)
                    .fluentPut("created_at", o.at.format(TIME)).fluentPut("total", String.valueOf(o.total))
                    .fluentPut("username", o.username).fluentPut("mobile", o.mobile).fluentPut("address", o.address)
                    .fluentPut("comment", o.comment).fluentPut("goods_id", String.valueOf(g.id))
                    .fluentPut("goods_name", g.name).fluentPut("goods_big_pic", g.bigPic)
                    .fluentPut("goods_score", String.valueOf(o.prices.get(g)))
                    .fluentPut("goods_num", String.valueOf(line.getValue())));
        }
        return r.ok(rows);
    }

    /** The province, city and area names of the area's code, or "" when it is none of theirs. */
    static String fullAddress(String area) {
        for (Map.Entry<String, Map<String, String>> city : areas.entrySet()) {
            if (city.getValue().containsKey(area)) {
                for (AttendanceRoutes.Province p : AttendanceRoutes.provinces.values()) {
                    if (p.cities.containsKey(city.getKey())) {
                        return p.name + p.cities.get(city.getKey()) + city.getValue().get(area);
                    }
                }
            }
        }
        return "";
    }

    private String addressList(Request r) {
        Store.User user = r.user();
        if (user == null) {
            return r.fail("用户不存在");
        }
        JSONArray rows = new JSONArray();
        for (Address a : addresses.values()) {
            if (a.userId == user.id) {
                rows.add(new JSONObject(true).fluentPut("id", String.valueOf(a.id)).fluentPut("username", a.username)
                        .fluentPut("mobile", a.mobile).fluentPut("address", a.address)
                        .fluentPut("fulladdr", fullAddress(a.area)).fluentPut("city", a.area)
                        .fluentPut("default_addr", a.isDefault ? "1" : "0"));
            }
        }
        return r.ok(rows);
    }

    /** Keeps the address the screen sent (city: the area's code) as the user's. */
    private String saveAddress(Request r, Address a) {
        Store.User user = r.user();
        if (user == null) {
            return r.fail("用户不存在");
        }
        if (r.param("username").trim().isEmpty() || r.param("mobile").trim().isEmpty()
                || fullAddress(r.param("city")).isEmpty() || r.param("address").trim().isEmpty()) {
            return r.fail("请填写完整的地址");
        }
        if (a.id == 0) {
            a.id = Store.nextId();
            addresses.put(a.id, a);
        }
        a.userId = user.id;
        a.username = r.param("username");
        a.mobile = r.param("mobile");
        a.area = r.param("city");
        a.address = r.param("address");
        return r.ok(String.valueOf(a.id));
    }

    private String modifyAddress(Request r) {
        Address a = addresses.get(id(r.param("id")));
        Store.User user = r.user();
        if (a == null || user == null || a.userId != user.id) {
            return r.fail("地址不存在");
        }
        return saveAddress(r, a);
    }

    private String deleteAddress(Request r) {
        return addresses.remove(id(r.param("address_id"))) == null ? r.fail("地址不存在") : r.ok(null);
    }

    /** Makes the address the user's default, and the user's others not. */
    private String setDefaultAddress(Request r) {
        Store.User user = r.user();
        Address chosen = addresses.get(id(r.param("addr_id")));
        if (user == null || chosen == null || chosen.userId != user.id) {
            return r.fail("地址不存在");
        }
        makeDefault(chosen);
        return r.ok(null);
    }

    /** The city's areas, code to name, after the city itself (which the picker skips). */
    private String areaList(Request r) {
        String city = r.param("id");
        JSONObject result = new JSONObject(true);
        for (AttendanceRoutes.Province p : AttendanceRoutes.provinces.values()) {
            if (p.cities.containsKey(city)) {
                result.put(city, p.cities.get(city));
                result.putAll(areas.getOrDefault(city, Map.of()));
            }
        }
        return r.ok(result);
    }
}
