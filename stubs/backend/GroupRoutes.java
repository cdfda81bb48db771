/*
 * Backend stand-in (tests only; not part of the app): the colleague circle and the company
 * announcements (activity/work/colleague_group/, activity/work/comp_announcement/).
 * The circle: each company's company-wide group ("公司": all its members, its administrator
 * manages it) and the groups members create (a name, a number, and how others join: "1" the group's
 * administrator invites them, "2" members invite them, "3" one applies and the administrator
 * agrees); talks posted to a group with text (expressions written as [bq_n]), an address, people
 * mentioned and pictures (multipart files, served back at their paths with Backend.serve), their
 * likes, comments (with likes and replies) and forwards, a user's special focus on a colleague and
 * a user's cover picture; and the notices the circle sends (a comment, like, forward or mention of
 * one's talk, a reply to one's comment, an application to join one's group, an invitation to a
 * group), the last two answered on the approval screens.
 * Announcements: one a member publishes for chosen colleagues (the whole company when none is
 * chosen), the publisher's list, each reader's read and unread lists (opening one reads it), its
 * detail and the people who may see it.
 */
package backend;

import static backend.Request.id;
import static backend.Store.headPic;
import static backend.Store.name;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GroupRoutes implements Routes {

    /** A group of the circle. */
    public static final class Group {
        public int id;
        public int companyId;
        public String name;
        /** The number the group screens show. */
        public String num;
        /** "1" the administrator invites, "2" members invite, "3" one applies and the administrator agrees. */
        public String addType;
        /** Who manages it (the company group: the company's administrator). */
        public int adminId;
        /** The company-wide group, whose members are the company's users. */
        public boolean company;
        /** Members' user ids by membership id (the screens' group_user_id); unused for the company group. */
        final Map<Integer, Integer> members = new LinkedHashMap<>();
    }

    /** A talk ("说说") posted to a group. */
    public static final class Talk {
        public int id;
        public int groupId;
        public int userId;
        public String content;
        public String address = "";
        /** "yyyy-MM-dd HH:mm". */
        public String createdAt;
        /** Paths of its pictures, from the host root. */
        public final List<String> pictures = new ArrayList<>();
        /** The talk it forwards, or 0. */
        public int forwardOf;
        /** Who liked it. */
        public final Set<Integer> likes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    /** A comment on a talk, with its likes and replies. */
    public static final class Comment {
        public int id;
        public int talkId;
        public int userId;
        public String content;
        public String createdAt;
        public final Set<Integer> likes = new LinkedHashSet<>();
        /** Who replied and what, in order. */
        public final List<String[]> replies = new ArrayList<>();
    }

    /** A notice the circle sends a user. */
    public static final class Notice {
        public int id;
        /** Who receives it. */
        public int userId;
        /** Who caused it. */
        public int fromUserId;
        /**
         * "1" an invitation to a group, "2" an application to join one's group, "3" a comment on
         * one's talk, "4" a like, "5" a forward, "6" a mention, "16" a reply to one's comment.
         */
        public String type;
        /** For a talk's notice "talk id#group id". */
        public String itemId = "";
        public int groupId;
        public String content;
        public String time;
        public boolean read;
        /** Invitations and applications: "0" waiting, "1" agreed, "2" refused. */
        public String status = "0";
    }

    /** A company announcement. */
    public static final class Announcement {
        public int id;
        public int companyId;
        public int userId;
        public String title;
        public String content;
        public LocalDateTime createdAt;
        /** Who may see it; empty: the whole company. */
        public final List<Integer> people = new ArrayList<>();
        /** Who has opened it. */
        public final Set<Integer> readers = new HashSet<>();
    }

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static final Map<Integer, Group> groups = new LinkedHashMap<>();
    public static final Map<Integer, Talk> talks = new LinkedHashMap<>();
    public static final Map<Integer, Notice> notices = new LinkedHashMap<>();
    public static final Map<Integer, Announcement> announcements = new LinkedHashMap<>();
    /** "viewer#group#user" of each special focus. */
    static final Set<String> focus = new HashSet<>();
    /** Each user's cover picture path. */
    static final Map<Integer, String> covers = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/circle/name-by-id", this::nameById);
        router.on("/apis/circle/my-group-list", this::myGroups);
        router.on("/apis/circle/company-group-list", this::companyGroups);
        router.on("/apis/circle/create-group", this::createGroup);
        router.on("/apis/circle/edit-group", this::editGroup);
        router.on("/apis/circle/delete-group", this::deleteGroup);
        router.on("/apis/circle/group-detail", this::groupDetail);
        router.on("/apis/circle/remove-group-member", this::removeMember);
        router.on("/apis/circle/yao-user", this::invitable);
        router.on("/apis/circle/visit-member", this::invite);
        router.on("/apis/circle/friend-message-list", r -> requests(r, "1"));
        router.on("/apis/circle/agree-friend", r -> answer(r, "1", "1"));
        router.on("/apis/circle/dis-agree-friend", r -> answer(r, "1", "2"));
        router.on("/apis/circle/apply-join-group", this::apply);
        router.on("/apis/circle/approve-message-list", r -> requests(r, "2"));
        router.on("/apis/circle/agree-apply-join", r -> answer(r, "2", "1"));
        router.on("/apis/circle/dis-agree-apply-join", r -> answer(r, "2", "2"));
        router.on("/apis/circle/message-list", this::noticeList);
        router.on("/apis/circle/check-message-detail", this::readNotice);
        router.on("/apis/circle/circle-group-list", this::talkList);
        router.on("/apis/circle/send-shuo-shuo", this::send);
        router.on("/apis/circle/forward-shuo-shuo", this::forward);
        router.on("/apis/circle/detail-shuo-shuo", this::talkDetail);
        router.on("/apis/circle/delete-shuo-shuo", this::deleteTalk);
        router.on("/apis/circle/fabulous-shuo-shuo", this::likeTalk);
        router.on("/apis/circle/comment-shuo-shuo", this::comment);
        router.on("/apis/circle/reply-comment", this::reply);
        router.on("/apis/circle/fabulous-shuo-comment", this::likeComment);
        router.on("/apis/circle/special-fabulous", this::specialFocus);
        router.on("/apis/circle/get-cover-pic", this::cover);
        router.on("/apis/circle/change-cover-pic", this::changeCover);
        router.on("/apis/admin-notice/add-notice", this::addAnnouncement);
        router.on("/apis/admin-notice/my-notice", this::myAnnouncements);
        router.on("/apis/admin-notice/read-notice", r -> readAnnouncements(r, true));
        router.on("/apis/admin-notice/unread-notice", r -> readAnnouncements(r, false));
        router.on("/apis/admin-notice/notice-detail", this::announcementDetail);
        router.on("/apis/admin-notice/notice-people", this::announcementPeople);
    }

    @Override
    public void reset() {
        groups.clear();
        talks.clear();
        notices.clear();
        announcements.clear();
        focus.clear();
        covers.clear();
    }

    /** The company's company-wide group (made when first asked for). */
    public static Group companyGroup(Store.Company company) {
        synchronized (Backend.LOCK) {
            return companyGroup(company.id);
        }
    }

    /** A group that admin has created (as create-group makes it). */
    public static Group addGroup(Store.User admin, String name, String addType) {
        synchronized (Backend.LOCK) {
            return newGroup(admin, name, addType);
        }
    }

    /** Makes user a member of group. */
    public static void join(Group group, Store.User user) {
        synchronized (Backend.LOCK) {
            group.members.put(Store.nextId(), user.id);
        }
    }

    /** A talk user has posted to group (as send-shuo-shuo makes it, with no pictures). */
    public static Talk addTalk(Store.User user, Group group, String content) {
        synchronized (Backend.LOCK) {
            return newTalk(user.id, group.id, content, "", 0);
        }
    }

    /** A comment user has written on talk (as comment-shuo-shuo makes it). */
    public static Comment addComment(Talk talk, Store.User user, String content) {
        synchronized (Backend.LOCK) {
            return newComment(talk, user.id, content);
        }
    }

    /** An announcement author has published for people (none: the whole company). */
    public static Announcement addAnnouncement(Store.User author, String title, String content, Store.User... people) {
        synchronized (Backend.LOCK) {
            Announcement a = newAnnouncement(author, title, content);
            for (Store.User u : people) {
                a.people.add(u.id);
            }
            return a;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(MINUTE);
    }

    /** The user asking, when in the company the request names; else null. */
    private static Store.User me(Request r) {
        Store.User user = r.member();
        return user != null && user.companyId != 0 ? user : null;
    }

    private static Group companyGroup(int companyId) {
        for (Group g : groups.values()) {
            if (g.company && g.companyId == companyId) {
                return g;
            }
        }
        Group g = new Group();
        g.id = Store.nextId();
        g.companyId = companyId;
        g.name = "公司";
        g.num = String.valueOf(10000000 + g.id);
        g.addType = "1";
        g.company = true;
        groups.put(g.id, g);
        return g;
    }

    private static Group newGroup(Store.User admin, String name, String addType) {
        Group g = new Group();
        g.id = Store.nextId();
        g.companyId = admin.companyId;
        g.name = name;
        g.num = String.valueOf(10000000 + g.id);
        g.addType = addType;
        g.adminId = admin.id;
        g.members.put(Store.nextId(), admin.id);
        groups.put(g.id, g);
        return g;
    }

    /** Members' user ids by membership id. */
    private static Map<Integer, Integer> members(Group g) {
        if (!g.company) {
            return g.members;
        }
        Map<Integer, Integer> all = new LinkedHashMap<>();
        for (Store.User u : Store.users.values()) {
            if (u.companyId == g.companyId && !u.pending) {
                all.put(u.id, u.id);
            }
        }
        return all;
    }

    private static int adminOf(Group g) {
        if (g.company) {
            for (Store.User u : Store.users.values()) {
                if (u.companyId == g.companyId && u.admin) {
                    return u.id;
                }
            }
        }
        return g.adminId;
    }

    private static boolean isMember(Group g, int userId) {
        return members(g).containsValue(userId);
    }

    /** The group the request names, in the asking user's company; else null. */
    private static Group group(Request r, Store.User me) {
        Group g = groups.get(id(r.param("group_id")));
        return g != null && g.companyId == me.companyId ? g : null;
    }

    private static Talk newTalk(int userId, int groupId, String content, String address, int forwardOf) {
        Talk t = new Talk();
        t.id = Store.nextId();
        t.userId = userId;
        t.groupId = groupId;
        t.content = content;
        t.address = address;
        t.forwardOf = forwardOf;
        t.createdAt = now();
        talks.put(t.id, t);
        return t;
    }

    /** A notice to `to` about talk (null: none); one that is not kept when `to` caused it himself. */
    private static Notice notify(int to, int from, String type, Talk talk, String content) {
        Notice n = new Notice();
        if (to == from) {
            return n;
        }
        n.id = Store.nextId();
        n.userId = to;
        n.fromUserId = from;
        n.type = type;
        n.content = content;
        n.time = now();
        if (talk != null) {
            n.itemId = talk.id + "#" + talk.groupId;
            n.groupId = talk.groupId;
        }
        notices.put(n.id, n);
        return n;
    }

    private static JSONArray urls(List<String> paths) {
        JSONArray result = new JSONArray();
        for (String path : paths) {
            result.add(new JSONObject().fluentPut("url", path));
        }
        return result;
    }

    private static JSONArray people(Iterable<Integer> userIds) {
        JSONArray result = new JSONArray();
        for (int userId : userIds) {
            result.add(new JSONObject(true)
                    .fluentPut("user_id", String.valueOf(userId))
                    .fluentPut("name", name(userId))
                    .fluentPut("head_pic", headPic(userId)));
        }
        return result;
    }

    private static JSONObject groupJson(Group g, Store.User me) {
        return new JSONObject(true)
                .fluentPut("group_id", String.valueOf(g.id))
                .fluentPut("group_name", g.name)
                .fluentPut("add_type", g.addType)
                .fluentPut("group_num", g.num)
                .fluentPut("is_admin", adminOf(g) == me.id ? "1" : "0");
    }

    // ---- groups ----

    /** The group of the user's company with this name ("公司": the company group). */
    private String nameById(Request r) {
        Store.User me = me(r);
        if (me == null) {
            return r.fail("用户不存在");
        }
        companyGroup(me.companyId);
        for (Group g : groups.values()) {
            if (g.companyId == me.companyId && g.name.equals(r.param("name")) && isMember(g, me.id)) {
                return r.ok(new JSONObject(true)
                        .fluentPut("id", String.valueOf(g.id))
                        .fluentPut("name", g.name)
                        .fluentPut("add_type", g.addType)
                        .fluentPut("creat_user_id", String.valueOf(adminOf(g))));
            }
        }
        return r.fail("小组不存在");
    }

    /** The user's groups, the company group first, then the newest; names holding name. */
    private String myGroups(Request r) {
        Store.User me = me(r);
        if (me == null) {
            return r.fail("用户不存在");
        }
        List<Group> found = new ArrayList<>();
        found.add(companyGroup(me.companyId));
        for (Group g : groups.values()) {
            if (!g.company && g.companyId == me.companyId && g.members.containsValue(me.id)) {
                found.add(1, g);
            }
        }
        found.removeIf(g -> !g.name.contains(r.param("name")));
        JSONArray result = new JSONArray();
        for (Group g : r.page(found)) {
            result.add(groupJson(g, me));
        }
        return r.ok(result);
    }

    /** Every group members created in the company, newest first, and whether the user is in it. */
    private String companyGroups(Request r) {
        Store.User me = me(r);
        if (me == null) {
            return r.fail("用户不存在");
        }
        List<Group> found = new ArrayList<>();
        for (Group g : groups.values()) {
            if (!g.company && g.companyId == me.companyId) {
                found.add(0, g);
            }
        }
        JSONArray result = new JSONArray();
        for (Group g : r.page(found)) {
            result.add(groupJson(g, me)
                    .fluentPut("isIn", g.members.containsValue(me.id) ? 1 : 0)
                    .fluentPut("admin_user_id", String.valueOf(g.adminId)));
        }
        return r.ok(result);
    }

    private static String checkGroup(Request r) {
        if (r.param("group_name").trim().isEmpty()) {
            return "请添加小组名称";
        }
        return List.of("1", "2", "3").contains(r.param("add_type")) ? null : "请选择添加方式";
    }

    private String createGroup(Request r) {
        Store.User me = me(r);
        if (me == null) {
            return r.fail("用户不存在");
        }
        String wrong = checkGroup(r);
        if (wrong != null) {
            return r.fail(wrong);
        }
        newGroup(me, r.param("group_name").trim(), r.param("add_type"));
        return r.ok(null);
    }

    /** The group the request names, when the asking user manages it and it is not the company group. */
    private static Group managed(Request r, Store.User me) {
        Group g = group(r, me);
        return g != null && !g.company && g.adminId == me.id ? g : null;
    }

    private String editGroup(Request r) {
        Store.User me = me(r);
        Group g = me == null ? null : managed(r, me);
        if (g == null) {
            return r.fail("只有小组管理员可以编辑小组");
        }
        String wrong = checkGroup(r);
        if (wrong != null) {
            return r.fail(wrong);
        }
        g.name = r.param("group_name").trim();
        g.addType = r.param("add_type");
        return r.ok(null);
    }

    /** Dissolves the group with its talks. */
    private String deleteGroup(Request r) {
        Store.User me = me(r);
        Group g = me == null ? null : managed(r, me);
        if (g == null) {
            return r.fail("只有小组管理员可以解散小组");
        }
        groups.remove(g.id);
        for (Talk t : new ArrayList<>(talks.values())) {
            if (t.groupId == g.id) {
                removeTalk(t);
            }
        }
        return r.ok(null);
    }

    /** The group and its members; is_admin whether the user manages it. */
    private String groupDetail(Request r) {
        Store.User me = me(r);
        Group g = me == null ? null : group(r, me);
        if (g == null) {
            return r.fail("小组不存在");
        }
        int admin = adminOf(g);
        JSONArray member = new JSONArray();
        for (Map.Entry<Integer, Integer> m : members(g).entrySet()) {
            member.add(new JSONObject(true)
                    .fluentPut("user_id", String.valueOf(m.getValue()))
                    .fluentPut("group_user_id", String.valueOf(m.getKey()))
                    .fluentPut("name", name(m.getValue()))
                    .fluentPut("head_pic", headPic(m.getValue()))
                    .fluentPut("is_admin", m.getValue() == admin ? "1" : "0"));
        }
        return r.ok(new JSONObject(true)
                .fluentPut("group_id", String.valueOf(g.id))
                .fluentPut("group_name", g.name)
                .fluentPut("group_num", g.num)
                .fluentPut("add_type", g.addType)
                .fluentPut("is_admin", admin == me.id ? 1 : 0)
                .fluentPut("member", member));
    }

    private String removeMember(Request r) {
        Store.User me = me(r);
        Group g = me == null ? null : managed(r, me);
        if (g == null) {
            return r.fail("只有小组管理员可以移除成员");
        }
        Integer userId = g.members.get(id(r.param("group_user_id")));
        if (userId == null || userId != id(r.param("remove_user_id")) || userId == me.id) {
            return r.fail("成员不存在");
        }
        g.members.remove(id(r.param("group_user_id")));
        return r.ok(null);
    }

    /** The company's colleagues; flag 1 those already in the group. */
    private String invitable(Request r) {
        Store.User me = me(r);
        Group g = me == null ? null : group(r, me);
        if (g == null) {
            return r.fail("小组不存在");
        }
        JSONArray result = new JSONArray();
        for (Store.User u : Store.users.values()) {
            if (u.companyId == me.companyId && !u.pending) {
                result.add(new JSONObject(true)
                        .fluentPut("user_id", String.valueOf(u.id))
                        .fluentPut("name", u.name)
                        .fluentPut("head_pic", u.headPic)
                        .fluentPut("flag", isMember(g, u.id) ? 1 : 0));
            }
        }
        return r.ok(result);
    }

    /** Invites the chosen colleagues: each gets an invitation to agree to (add type 1: the administrator invites; 2: members). */
    private String invite(Request r) {
        Store.User me = me(r);
        Group g = me == null ? null : group(r, me);
        if (g == null || g.company) {
            return r.fail("小组不存在");
        }
        boolean allowed = "1".equals(g.addType) ? g.adminId == me.id : "2".equals(g.addType) && isMember(g, me.id);
        if (!allowed) {
            return r.fail("您不能邀请同事加入该小组");
        }
        for (String userId : r.param("v_user_id").split(",")) {
            Store.User u = Store.users.get(id(userId));
            if (u != null && u.companyId == me.companyId && !isMember(g, u.id) && waiting("1", g, u.id) == null) {
                notify(u.id, me.id, "1", null, me.name + "邀请你加入小组" + g.name).groupId = g.id;
            }
        }
        return r.ok(null);
    }

    /** The waiting invitation of person (type "1") or application from person (type "2") to g, or null. */
    private static Notice waiting(String type, Group g, int person) {
        for (Notice n : notices.values()) {
            if (n.type.equals(type) && n.groupId == g.id && "0".equals(n.status)
                    && ("1".equals(type) ? n.userId : n.fromUserId) == person) {
                return n;
            }
        }
        return null;
    }

    private String apply(Request r) {
        Store.User me = me(r);
        Group g = me == null ? null : group(r, me);
        if (g == null || g.company) {
            return r.fail("小组不存在");
        }
        if (isMember(g, me.id)) {
            return r.fail("您已是该小组成员");
        }
        if (!"3".equals(g.addType)) {
            return r.fail("该小组只能邀请加入");
        }
        if (waiting("2", g, me.id) != null) {
            return r.fail("您已申请，请等待管理员审批");
        }
        notify(g.adminId, me.id, "2", null, me.name + "申请加入小组" + g.name + "：" + r.param("reason")).groupId = g.id;
        return r.ok(null);
    }

    /** The user's invitations (type "1") or the applications to the user's groups (type "2"), newest first. */
    private String requests(Request r, String type) {
        Store.User me = me(r);
        if (me == null) {
            return r.fail("用户不存在");
        }
        List<Notice> found = new ArrayList<>();
        for (Notice n : notices.values()) {
            if (n.userId == me.id && n.type.equals(type)) {
                found.add(0, n);
            }
        }
        JSONArray result = new JSONArray();
        for (Notice n : r.page(found)) {
            result.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(n.id))
                    .fluentPut("group_id", String.valueOf(n.groupId))
                    .fluentPut("content", n.content)
                    .fluentPut("created_at", n.time)
                    .fluentPut("message_status", n.status));
        }
        return r.ok(result);
    }

    /** Agrees to ("1") or refuses ("2") an invitation or application; agreeing adds the invitee or applicant. */
    private String answer(Request r, String type, String status) {
        Store.User me = me(r);
        Notice n = me == null ? null : notices.get(id(r.param("message_id")));
        if (n == null || n.userId != me.id || !n.type.equals(type)) {
            return r.fail("消息不存在");
        }
        if (!"0".equals(n.status)) {
            return r.fail("该消息已处理");
        }
        Group g = groups.get(n.groupId);
        if (g == null) {
            return r.fail("小组不存在");
        }
        n.status = status;
        n.read = true;
        int joining = "1".equals(type) ? n.userId : n.fromUserId;
        if ("1".equals(status) && !isMember(g, joining)) {
            g.members.put(Store.nextId(), joining);
        }
        return r.ok(null);
    }

    /** All the user's notices, newest first; is_view "1" unread, "2" read. */
    private String noticeList(Request r) {
        Store.User me = me(r);
        if (me == null) {
            return r.fail("用户不存在");
        }
        List<Notice> found = new ArrayList<>();
        for (Notice n : notices.values()) {
            if (n.userId == me.id) {
                found.add(0, n);
            }
        }
        JSONArray result = new JSONArray();
        for (Notice n : r.page(found)) {
            result.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(n.id))
                    .fluentPut("type", n.type)
                    .fluentPut("item_id", n.itemId)
                    .fluentPut("content", n.content)
                    .fluentPut("time", n.time)
                    .fluentPut("is_view", n.read ? "2" : "1")
                    .fluentPut("is_show_check_detail", 1));
        }
        return r.ok(result);
    }

    private String readNotice(Request r) {
        Store.User me = me(r);
        Notice n = me == null ? null : notices.get(id(r.param("message_id")));
        if (n == null || n.userId != me.id) {
            return r.fail("消息不存在");
        }
        n.read = true;
        return r.ok(null);
    }

    // ---- talks ----

    /** The talk the request names (s_id), in a group the user is in; else null. */
    private static Talk talk(Request r, Store.User me, String param) {
        Talk t = talks.get(id(r.param(param)));
        Group g = t == null ? null : groups.get(t.groupId);
        return g != null && g.companyId == me.companyId && isMember(g, me.id) ? t : null;
    }

    private static boolean focused(Store.User me, Talk t) {
        return focus.contains(me.id + "#" + t.groupId + "#" + t.userId);
    }

    /** A group's talks, newest first, a page at a time. */
    private String talkList(Request r) {
        Store.User me = me(r);
        Group g = me == null ? null : group(r, me);
        if (g == null || !isMember(g, me.id)) {
            return r.fail("您不是该小组成员");
        }
        List<Talk> found = new ArrayList<>();
        for (Talk t : talks.values()) {
            if (t.groupId == g.id) {
                found.add(0, t);
            }
        }
        JSONArray result = new JSONArray();
        for (Talk t : r.page(found)) {
            Talk original = talks.get(t.forwardOf);
            JSONArray comments = new JSONArray();
            for (Comment c : t.comments) {
                comments.add(new JSONObject(true).fluentPut("name", name(c.userId)).fluentPut("content", c.content));
            }
            result.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(t.id))
                    .fluentPut("group_id", String.valueOf(t.groupId))
                    .fluentPut("user_id", String.valueOf(t.userId))
                    .fluentPut("name", name(t.userId))
                    .fluentPut("head_pic", headPic(t.userId))
                    .fluentPut("created_at", t.createdAt)
                    .fluentPut("source", g.name)
                    .fluentPut("content", t.content)
                    .fluentPut("address", t.address)
                    .fluentPut("img", String.join(",", t.pictures))
                    .fluentPut("is_my_send", t.userId == me.id ? 1 : 0)
                    .fluentPut("isFabulous", t.likes.contains(me.id) ? 1 : 0)
                    .fluentPut("countFabulous", t.likes.size())
                    .fluentPut("is_special_focus", focused(me, t) ? 1 : 0)
                    .fluentPut("forward_content", original == null ? "" : original.content)
                    .fluentPut("forward_name", original == null ? "" : name(original.userId))
                    .fluentPut("allShuoFabulous", people(t.likes))
                    .fluentPut("lastImg", urls(t.pictures))
                    .fluentPut("forwardLastImg", urls(original == null ? List.of() : original.pictures))
                    .fluentPut("allComment", comments));
        }
        return r.ok(result);
    }

    /** Posts a talk: its text, address, mentions (at_user_id "3,5,") and pictures (file, file1 .. file8). */
    private String send(Request r) {
        Store.User me = me(r);
        Group g = me == null ? null : group(r, me);
        if (g == null || !isMember(g, me.id)) {
            return r.fail("您不是该小组成员");
        }
        Map<String, Request.Upload> files = new TreeMap<>(r.files);
        if (r.param("content").trim().isEmpty() && files.isEmpty()) {
            return r.fail("请输入说说内容");
        }
        Talk t = newTalk(me.id, g.id, r.param("content"), r.param("address"), 0);
        for (Request.Upload file : files.values()) {
            int dot = file.filename.lastIndexOf('.');
            String path = "uploads/circle/" + t.id + "_" + t.pictures.size() + (dot < 0 ? ".jpg" : file.filename.substring(dot));
            Backend.serve("/" + path, file);
            t.pictures.add(path);
        }
        for (String userId : r.param("at_user_id").split(",")) {
            if (isMember(g, id(userId))) {
                notify(id(userId), me.id, "6", t, me.name + "在说说中提到了你");
            }
        }
        return r.ok(null);
    }

    /** Forwards a talk (forward_s_id) into the group with the forwarder's words. */
    private String forward(Request r) {
        Store.User me = me(r);
        Group g = me == null ? null : group(r, me);
        Talk original = me == null ? null : talk(r, me, "forward_s_id");
        if (g == null || !isMember(g, me.id) || original == null) {
            return r.fail("说说不存在");
        }
        Talk t = newTalk(me.id, g.id, r.param("content"), "", original.id);
        notify(original.userId, me.id, "5", t, me.name + "转发了你的说说");
        return r.ok(null);
    }

    /** One talk with its likers, comments (with replies), forwards and pictures. */
    private String talkDetail(Request r) {
        Store.User me = me(r);
        Talk t = me == null ? null : talk(r, me, "s_id");
        if (t == null) {
            return r.fail("该说说已被删除");
        }
        Talk original = talks.get(t.forwardOf);
        JSONArray comments = new JSONArray();
        for (Comment c : t.comments) {
            JSONArray replies = new JSONArray();
            for (String[] reply : c.replies) {
                replies.add(new JSONObject(true).fluentPut("do_name", reply[0]).fluentPut("content", reply[1]));
            }
            comments.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(c.id))
                    .fluentPut("user_id", String.valueOf(c.userId))
                    .fluentPut("name", name(c.userId))
                    .fluentPut("head_pic", headPic(c.userId))
                    .fluentPut("content", c.content)
                    .fluentPut("updated_at", c.createdAt)
                    .fluentPut("isFabulousComment", c.likes.contains(me.id) ? 1 : 0)
                    .fluentPut("allReply", replies));
        }
        List<Integer> forwarders = new ArrayList<>();
        for (Talk each : talks.values()) {
            if (each.forwardOf == t.id) {
                forwarders.add(each.userId);
            }
        }
        // No address and no forwarded talk are null here (the list's "" would show an empty row).
        return r.ok(new JSONObject(true)
                .fluentPut("id", String.valueOf(t.id))
                .fluentPut("group_id", String.valueOf(t.groupId))
                .fluentPut("user_id", String.valueOf(t.userId))
                .fluentPut("name", name(t.userId))
                .fluentPut("head_pic", headPic(t.userId))
                .fluentPut("created_at", t.createdAt)
                .fluentPut("source", groups.get(t.groupId).name)
                .fluentPut("content", t.content)
                .fluentPut("address", t.address.isEmpty() ? null : t.address)
                .fluentPut("img", String.join(",", t.pictures))
                .fluentPut("LastImg", urls(t.pictures))
                .fluentPut("IsFabulous", t.likes.contains(me.id) ? 1 : 0)
                .fluentPut("is_special_focus", focused(me, t) ? 1 : 0)
                .fluentPut("zan", String.valueOf(t.likes.size()))
                .fluentPut("zanMember", people(t.likes))
                .fluentPut("AllComment", comments)
                .fluentPut("AllForward", people(forwarders))
                .fluentPut("forward_content", original == null ? null : original.content)
                .fluentPut("forward_name", original == null ? null : name(original.userId))
                .fluentPut("ForwardImg", urls(original == null ? List.of() : original.pictures)));
    }

    private static void removeTalk(Talk t) {
        talks.remove(t.id);
        for (String path : t.pictures) {
            Backend.serve("/" + path, null);
        }
    }

    private String deleteTalk(Request r) {
        Store.User me = me(r);
        Talk t = me == null ? null : talk(r, me, "s_id");
        if (t == null || t.userId != me.id) {
            return r.fail("只能删除自己的说说");
        }
        removeTalk(t);
        return r.ok(null);
    }

    /** flag 1 likes the talk, 2 takes the like back. */
    private String likeTalk(Request r) {
        Store.User me = me(r);
        Talk t = me == null ? null : talk(r, me, "s_id");
        if (t == null) {
            return r.fail("该说说已被删除");
        }
        if ("1".equals(r.param("flag"))) {
            if (t.likes.add(me.id)) {
                notify(t.userId, me.id, "4", t, me.name + "赞了你的说说");
            }
        } else {
            t.likes.remove(me.id);
        }
        return r.ok(null);
    }

    private String comment(Request r) {
        Store.User me = me(r);
        Talk t = me == null ? null : talk(r, me, "s_id");
        if (t == null) {
            return r.fail("该说说已被删除");
        }
        if (r.param("content").trim().isEmpty()) {
            return r.fail("请输入评论内容");
        }
        Comment c = newComment(t, me.id, r.param("content"));
        notify(t.userId, me.id, "3", t, me.name + "评论了你的说说：" + c.content);
        return r.ok(null);
    }

    private static Comment newComment(Talk t, int userId, String content) {
        Comment c = new Comment();
        c.id = Store.nextId();
        c.talkId = t.id;
        c.userId = userId;
        c.content = content;
        c.createdAt = now();
        t.comments.add(c);
        return c;
    }

    /** The comment the request names (comment_id or c_id) on a talk the user may see; else null. */
    private static Comment comment(Request r, Store.User me, String param) {
        for (Talk t : talks.values()) {
            for (Comment c : t.comments) {
                if (c.id == id(r.param(param))) {
                    Group g = groups.get(t.groupId);
                    return g != null && g.companyId == me.companyId && isMember(g, me.id) ? c : null;
                }
            }
        }
        return null;
    }

    private String reply(Request r) {
        Store.User me = me(r);
        Comment c = me == null ? null : comment(r, me, "comment_id");
        if (c == null) {
            return r.fail("该评论已被删除");
        }
        if (r.param("content").trim().isEmpty()) {
            return r.fail("请输入评论内容");
        }
        c.replies.add(new String[] {me.name, r.param("content")});
        notify(c.userId, me.id, "16", talks.get(c.talkId), me.name + "回复了你的评论：" + r.param("content"));
        return r.ok(null);
    }

    private String likeComment(Request r) {
        Store.User me = me(r);
        Comment c = me == null ? null : comment(r, me, "c_id");
        if (c == null) {
            return r.fail("该评论已被删除");
        }
        if ("1".equals(r.param("flag"))) {
            c.likes.add(me.id);
        } else {
            c.likes.remove(me.id);
        }
        return r.ok(null);
    }

    /** flag 1 focuses on a colleague's talks in the group, 2 stops. */
    private String specialFocus(Request r) {
        Store.User me = me(r);
        Group g = me == null ? null : group(r, me);
        Store.User other = Store.users.get(id(r.param("focus_user_id")));
        if (g == null || other == null || other.id == me.id) {
            return r.fail("用户不存在");
        }
        String key = me.id + "#" + g.id + "#" + other.id;
        if ("1".equals(r.param("flag"))) {
            focus.add(key);
        } else {
            focus.remove(key);
        }
        return r.ok(null);
    }

    private String cover(Request r) {
        Store.User me = me(r);
        if (me == null || !covers.containsKey(me.id)) {
            return r.fail("未设置封面");
        }
        return r.ok(covers.get(me.id));
    }

    /** Keeps the uploaded cover picture (coverPic) and serves it at its path. */
    private String changeCover(Request r) {
        Store.User me = me(r);
        Request.Upload file = r.files.get("coverPic");
        if (me == null || file == null) {
            return r.fail("请选择图片");
        }
        if (covers.containsKey(me.id)) {
            Backend.serve("/" + covers.get(me.id), null);
        }
        String path = "uploads/circle/cover/" + Store.nextId() + ".jpg";
        Backend.serve("/" + path, file);
        covers.put(me.id, path);
        return r.ok(null);
    }

    // ---- announcements ----

    private static Announcement newAnnouncement(Store.User author, String title, String content) {
        Announcement a = new Announcement();
        a.id = Store.nextId();
        a.companyId = author.companyId;
        a.userId = author.id;
        a.title = title;
        a.content = content;
        a.createdAt = LocalDateTime.now();
        a.readers.add(author.id);
        announcements.put(a.id, a);
        return a;
    }

    /** Whether user may see a: its author, or one of its people (everyone in the company when none is chosen). */
    private static boolean sees(Announcement a, Store.User user) {
        return a.companyId == user.companyId
                && (a.userId == user.id || a.people.isEmpty() || a.people.contains(user.id));
    }

    private static JSONObject listed(Announcement a) {
        return new JSONObject(true)
                .fluentPut("id", String.valueOf(a.id))
                .fluentPut("title", a.title)
                .fluentPut("time", a.createdAt.format(DAY))
                .fluentPut("created_at", a.createdAt.format(SECOND))
                .fluentPut("head_pic", headPic(a.userId));
    }

    private String addAnnouncement(Request r) {
        Store.User me = me(r);
        if (me == null) {
            return r.fail("用户不存在");
        }
        if (r.param("title").trim().isEmpty()) {
            return r.fail("请输入公告标题");
        }
        if (r.param("content").trim().isEmpty()) {
            return r.fail("请输入公告内容");
        }
        Announcement a = newAnnouncement(me, r.param("title").trim(), r.param("content").trim());
        for (String userId : r.param("user_ids").split(",")) {
            Store.User u = Store.users.get(id(userId));
            if (u != null && u.companyId == me.companyId && !a.people.contains(u.id)) {
                a.people.add(u.id);
            }
        }
        return r.ok(null);
    }

    /** The user's own announcements, newest first; a refusal when there are none. */
    private String myAnnouncements(Request r) {
        Store.User me = me(r);
        if (me == null) {
            return r.fail("用户不存在");
        }
        JSONArray result = new JSONArray();
        for (Announcement a : announcements.values()) {
            if (a.userId == me.id && a.companyId == me.companyId) {
                result.add(0, listed(a));
            }
        }
        return result.isEmpty() ? r.fail("我发布的公告为空") : r.ok(result);
    }

    /** The announcements the user may see and has (read) or has not opened, newest first. */
    private String readAnnouncements(Request r, boolean read) {
        Store.User me = me(r);
        if (me == null) {
            return r.fail("用户不存在");
        }
        JSONArray result = new JSONArray();
        for (Announcement a : announcements.values()) {
            if (sees(a, me) && a.readers.contains(me.id) == read) {
                result.add(0, listed(a));
            }
        }
        return r.ok(result);
    }

    private static Announcement announcement(Request r, Store.User me) {
        Announcement a = me == null ? null : announcements.get(id(r.param("notice_id")));
        return a != null && sees(a, me) ? a : null;
    }

    /** The announcement, which the user has now read. */
    private String announcementDetail(Request r) {
        Store.User me = me(r);
        Announcement a = announcement(r, me);
        if (a == null) {
            return r.fail("公告不存在");
        }
        a.readers.add(me.id);
        return r.ok(new JSONObject(true)
                .fluentPut("id", String.valueOf(a.id))
                .fluentPut("title", a.title)
                .fluentPut("content", a.content)
                .fluentPut("name", name(a.userId))
                .fluentPut("head_pic", headPic(a.userId))
                .fluentPut("created_at", a.createdAt.format(SECOND)));
    }

    /** Who may see the announcement, by department. */
    private String announcementPeople(Request r) {
        Store.User me = me(r);
        Announcement a = announcement(r, me);
        if (a == null) {
            return r.fail("公告不存在");
        }
        List<Store.User> people = new ArrayList<>();
        for (Store.User u : Store.users.values()) {
            if (u.companyId == a.companyId && !u.pending && (a.people.isEmpty() || a.people.contains(u.id))) {
                people.add(u);
            }
        }
        people.sort(Comparator.comparingInt(u -> u.departmentId));
        JSONArray result = new JSONArray();
        for (Store.User u : people) {
            Store.Department d = Store.departments.get(u.departmentId);
            result.add(new JSONObject(true)
                    .fluentPut("username", u.name)
                    .fluentPut("head_pic", u.headPic)
                    .fluentPut("depart_name", d == null ? "" : d.name));
        }
        return r.ok(result);
    }
}
