/*
 * Backend stand-in (tests only; not part of the app): documents (activity/work/docment/): a
 * company's document types (categories) and its members' documents: the personal list (the user's
 * own), the company list (those the whole company, or the author's department, may see), the
 * searchable list of every document the user may see, detail, add, edit and delete. A document
 * uploaded with a file (a multipart file) is served back as it is at its doc_path (Backend.serve).
 */
package backend;

import static backend.Request.id;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DocRoutes implements Routes {

    public static final class Category {
        public int id;
        public int companyId;
        public String name;
    }

    public static final class Document {
        public int id;
        public int companyId;
        /** Who wrote it. */
        public int userId;
        public int categoryId;
        public String title;
        public String content;
        /** Who may see it: "1" the author, "2" the author's department, "3" the whole company. */
        public String authType;
        /** "yyyy-MM-dd HH:mm". */
        public String createdAt;
        /** Where its uploaded file is served, from the host root; "" when none was uploaded. */
        public String docPath = "";
    }

    public static final Map<Integer, Category> categories = new LinkedHashMap<>();
    public static final Map<Integer, Document> documents = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/user/category-list", this::categoryList);
        router.on("/apis/user/add-category", this::addCategory);
        router.on("/apis/user/delete-category", this::deleteCategory);
        router.on("/apis/user/my-document-list", this::mine);
        router.on("/apis/user/com-document-list", this::ofCompany);
        router.on("/apis/user/document-list", this::search);
        router.on("/apis/user/detail-document", this::detail);
        router.on("/apis/user/add-document", this::add);
        router.on("/apis/user/edit-document", this::edit);
        router.on("/apis/user/delete-document", this::delete);
    }

    @Override
    public void reset() {
        categories.clear();
        documents.clear();
    }

    public static Category addCategory(Store.Company company, String name) {
        synchronized (Backend.LOCK) {
            Category category = new Category();
            category.id = Store.nextId();
            category.companyId = company.id;
            category.name = name;
            categories.put(category.id, category);
            return category;
        }
    }

    /** A document of user's, as the add screen makes it, with a file uploaded (filename null: none). */
    public static Document addDocument(Store.User user, Category category, String title, String content,
                                       String authType, String filename, byte[] data) {
        synchronized (Backend.LOCK) {
            return add(user.companyId, user.id, category.id, title, content, authType,
                    filename == null ? null : new Request.Upload(filename, null, data));
        }
    }

    private static Document add(int companyId, int userId, int categoryId, String title, String content,
                                String authType, Request.Upload file) {
        Document d = new Document();
        d.id = Store.nextId();
        d.companyId = companyId;
        d.userId = userId;
        d.categoryId = categoryId;
        d.title = title;
        d.content = content;
        d.authType = authType;
        d.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        if (file != null) {
            int dot = file.filename.lastIndexOf('.');
            d.docPath = "uploads/document/" + d.id + (dot < 0 ? "" : file.filename.substring(dot));
            Backend.serve("/" + d.docPath, file);
        }
        documents.put(d.id, d);
        return d;
    }

    private static Category category(String id, int companyId) {
        Category category = categories.get(id(id));
        return category != null && category.companyId == companyId ? category : null;
    }

    private static Document document(Request r) {
        Document d = documents.get(id(r.param("id")));
        return d != null && d.companyId == id(r.param("company_id")) ? d : null;
    }

    private static String categoryName(Document d) {
        Category category = categories.get(d.categoryId);
        return category == null ? "" : category.name;
    }

    /** Whether viewer may see another's document d in the company list. */
    private static boolean shared(Document d, Store.User viewer) {
        Store.User author = Store.users.get(d.userId);
        return "3".equals(d.authType)
                || "2".equals(d.authType) && author != null && author.departmentId == viewer.departmentId;
    }

    private String categoryList(Request r) {
        JSONArray result = new JSONArray();
        for (Category c : categories.values()) {
            if (c.companyId == id(r.param("company_id"))) {
                result.add(new JSONObject(true)
                        .fluentPut("id", String.valueOf(c.id))
                        .fluentPut("company_id", String.valueOf(c.companyId))
                        .fluentPut("name", c.name));
            }
        }
        return r.ok(result);
    }

    private String addCategory(Request r) {
        Store.Company company = Store.companies.get(id(r.param("company_id")));
        if (company == null) {
            return r.fail("公司不存在");
        }
        addCategory(company, r.param("name"));
        return r.ok(null);
    }

    private String deleteCategory(Request r) {
        if (category(r.param("category_id"), id(r.param("company_id"))) == null) {
            return r.fail("文档类型不存在");
        }
        categories.remove(id(r.param("category_id")));
        return r.ok(null);
    }

    /** The user's own documents in the company, grouped by month. */
    private String mine(Request r) {
        int userId = id(r.param("user_id"));
        List<Document> found = new ArrayList<>();
        for (Document d : documents.values()) {
            if (d.companyId == id(r.param("company_id")) && d.userId == userId) {
                found.add(0, d);
            }
        }
        return byMonth(r, found);
    }

    /** The company's documents the user may see (the whole company's, the department's), by month. */
    private String ofCompany(Request r) {
        Store.User viewer = r.user();
        if (viewer == null) {
            return r.fail("用户不存在");
        }
        List<Document> found = new ArrayList<>();
        for (Document d : documents.values()) {
            if (d.companyId == id(r.param("company_id")) && shared(d, viewer)) {
                found.add(0, d);
            }
        }
        return byMonth(r, found);
    }

    /** {"yyyy-MM": [documents of that month, newest first], ...}; a refusal when there are none. */
    private static String byMonth(Request r, List<Document> found) {
        if (found.isEmpty()) {
            return r.fail("暂无文档");
        }
        Map<String, JSONArray> months = new LinkedHashMap<>();
        for (Document d : found) {
            Store.User author = Store.users.get(d.userId);
            String month = d.createdAt.substring(0, 7);
            months.computeIfAbsent(month, k -> new JSONArray()).add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(d.id))
                    .fluentPut("title", d.title)
                    .fluentPut("categoryname", categoryName(d))
                    .fluentPut("created_at", d.createdAt)
                    .fluentPut("head_pic", author == null ? "" : author.headPic)
                    .fluentPut("year_date", month));
        }
        return r.ok(months);
    }

    /** Every document the user may see whose title holds key, newest first, a page at a time. */
    private String search(Request r) {
        Store.User viewer = r.user();
        if (viewer == null) {
            return r.fail("用户不存在");
        }
        List<Document> found = new ArrayList<>();
        for (Document d : documents.values()) {
            if (d.companyId == id(r.param("company_id")) && (d.userId == viewer.id || shared(d, viewer))
                    && d.title.contains(r.param("key"))) {
                found.add(0, d);
            }
        }
        JSONArray result = new JSONArray();
        for (Document d : r.page(found)) {
            Store.User author = Store.users.get(d.userId);
            result.add(new JSONObject(true)
                    .fluentPut("title", d.title)
                    .fluentPut("cate_name", categoryName(d))
                    .fluentPut("name", author == null ? "" : author.name)
                    .fluentPut("created_at", d.createdAt)
                    .fluentPut("head_pic", author == null ? "" : author.headPic)
                    .fluentPut("doc_path", d.docPath));
        }
        return r.ok(result);
    }

    /** The document, as a one-object array (the screen strips the brackets). */
    private String detail(Request r) {
        Document d = document(r);
        if (d == null) {
            return r.fail("文档不存在");
        }
        Store.User author = Store.users.get(d.userId);
        JSONArray result = new JSONArray();
        result.add(new JSONObject(true)
                .fluentPut("title", d.title)
                .fluentPut("content", d.content)
                .fluentPut("category_id", String.valueOf(d.categoryId))
                .fluentPut("category_name", categoryName(d))
                .fluentPut("auth_type", d.authType)
                .fluentPut("username", author == null ? "" : author.name)
                .fluentPut("head_pic", author == null ? "" : author.headPic)
                .fluentPut("created_at", d.createdAt));
        return r.ok(result);
    }

    /** A new document; a file uploaded with it (the first multipart file) is kept and served. */
    private String add(Request r) {
        int companyId = id(r.param("company_id"));
        Category category = category(r.param("catalog_id"), companyId);
        if (category == null) {
            return r.fail("请选择文档类别");
        }
        add(companyId, id(r.param("user_id")), category.id, r.param("title"), r.param("content"),
                r.param("auth_type"), r.files.isEmpty() ? null : r.files.values().iterator().next());
        return r.ok(null);
    }

    private String edit(Request r) {
        Document d = document(r);
        if (d == null) {
            return r.fail("文档不存在");
        }
        Category category = category(r.param("catalog_id"), d.companyId);
        if (category == null) {
            return r.fail("请选择文档类别");
        }
        d.categoryId = category.id;
        d.title = r.param("title");
        d.content = r.param("content");
        d.authType = r.param("auth_type");
        return r.ok(null);
    }

    private String delete(Request r) {
        Document d = document(r);
        if (d == null) {
            return r.fail("文档不存在");
        }
        documents.remove(d.id);
        if (!d.docPath.isEmpty()) {
            Backend.serve("/" + d.docPath, null);
        }
        return r.ok(null);
    }
}
