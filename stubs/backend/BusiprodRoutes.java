/*
 * Backend stand-in (tests only; not part of the app): products (activity/work/product, product02)
 * with their categories and warehouses, and business opportunities (activity/work/business_opportunity).
 * A company's default category and default warehouse are made when they are first listed and are
 * always answered last, which is where the screens look for them.
 * The product list is also the contracts' picker's (crm/product/product-list); common/is-admin is
 * registered here only when no part listed before this one has registered it. A business
 * opportunity is for one of the customer part's customers (or of those the contract part keeps);
 * whether the user leads one (crm/business/is-leader) is the customer part's answer.
 */
package backend;

import static backend.Request.id;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusiprodRoutes implements Routes {

    /** What the add and edit screens send of a product. */
    static final List<String> PRODUCT_FIELDS = Arrays.asList("product_name", "number", "category_id", "storehouse_id",
            "store", "sales_volume", "market_price", "cost_price", "description");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String DEFAULT_CATEGORY = "默认类别";
    static final String DEFAULT_WAREHOUSE = "默认仓库";

    public static final class Product {
        public int id;
        public int companyId;
        public final Map<String, String> data = new HashMap<>();
        /** Paths of the uploaded pictures, at most three. */
        public final List<String> images = new ArrayList<>();
        public LocalDateTime created = LocalDateTime.now();
        public LocalDateTime updated = created;

        public String get(String field) {
            String value = data.get(field);
            return value == null ? "" : value;
        }
    }

    /** A product category or a warehouse. */
    public static final class Named {
        public int id;
        public int companyId;
        public String name;
        public boolean isDefault;
    }

    public static final Map<Integer, Product> products = new LinkedHashMap<>();
    public static final Map<Integer, Named> categories = new LinkedHashMap<>();
    public static final Map<Integer, Named> warehouses = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/crm/product/product-list", r -> productList(r, false));
        router.on("/apis/crm/product/product-list01", r -> productList(r, true));
        router.on("/apis/crm/product/product-detail", this::productDetail);
        router.on("/apis/crm/product/add-product", this::addProduct);
        router.on("/apis/crm/product/add-product01", this::addProduct);
        router.on("/apis/crm/product/update-product", this::updateProduct);
        router.on("/apis/crm/product/update-product01", this::updateProduct);
        router.on("/apis/crm/product/delete-product", this::deleteProduct);
        router.on("/apis/crm/product/delete-product-img", this::deleteImage);
        router.on("/apis/crm/product/category-list", r -> r.ok(names(categories, r, DEFAULT_CATEGORY, "category_name")));
        router.on("/apis/crm/product/category-list01", r -> r.ok(names(categories, r, DEFAULT_CATEGORY, "category_name")));
        router.on("/apis/crm/product/add-product-category", r -> addNamed(categories, r, "category_name", "请输入产品类别"));
        router.on("/apis/crm/product/update-product-category", r -> updateNamed(categories, r, "category_name", "请输入产品类别"));
        router.on("/apis/crm/product/delete-product-category", r -> deleteNamed(categories, r, "category_id"));
        router.on("/apis/crm/product/store-list", r -> r.ok(names(warehouses, r, DEFAULT_WAREHOUSE, "store_name")));
        router.on("/apis/crm/product/store-list01", r -> r.ok(names(warehouses, r, DEFAULT_WAREHOUSE, "store_name")));
        router.on("/apis/crm/product/add-product-store", r -> addNamed(warehouses, r, "store_name", "请输入仓库名称"));
        router.on("/apis/crm/product/update-product-store", r -> updateNamed(warehouses, r, "store_name", "请输入仓库名称"));
        router.on("/apis/crm/product/delete-product-store", r -> deleteNamed(warehouses, r, "storehouse_id"));
        router.on("/apis/crm/business/add-business", this::addBusiness);
        router.on("/apis/crm/business/update-business", this::updateBusiness);
        router.on("/apis/crm/business/delete-business", this::deleteBusiness);
        router.on("/apis/crm/business/business-detail", this::businessDetail);
        router.on("/apis/crm/business/business-list-detail", this::businessList);
        router.on("/apis/crm/customer/custorm-of-business", this::ofCustomer);
        share(router, "/apis/common/is-admin", this::isAdmin);
    }

    @Override
    public void reset() {
        products.clear();
        categories.clear();
        warehouses.clear();
        businesses.clear();
    }

    private static void share(Router router, String path, Handler handler) {
        if (router.find(path) == null) {
            router.on(path, handler);
        }
    }

    // ---- products

    /** A product of company, as the add screen stores it (for tests to seed). */
    public static Product addProduct(Store.Company company, String name, String number, String marketPrice) {
        synchronized (Backend.LOCK) {
            Product product = new Product();
            product.id = Store.nextId();
            product.companyId = company.id;
            product.data.put("product_name", name);
            product.data.put("number", number);
            product.data.put("market_price", marketPrice);
            products.put(product.id, product);
            return product;
        }
    }

    /** The company's products, oldest first; product-list (the contracts' picker) also gives the first picture. */
    private String productList(Request r, boolean withNumber) {
        JSONArray list = new JSONArray();
        for (Product p : products.values()) {
            if (p.companyId != id(r.param("company_id"))) {
                continue;
            }
            JSONObject row = new JSONObject(true)
                    .fluentPut("id", String.valueOf(p.id))
                    .fluentPut("product_name", p.get("product_name"))
                    .fluentPut("number", p.get("number"))
                    .fluentPut("market_price", p.get("market_price"));
            if (!withNumber) {
                row.fluentPut("product_pic", p.images.isEmpty() ? "" : p.images.get(0)).fluentPut("store", p.get("store"));
            }
            list.add(row);
        }
        return r.ok(list);
    }

    private String productDetail(Request r) {
        Product p = product(r, "id");
        if (p == null) {
            return r.fail("产品不存在");
        }
        JSONObject result = new JSONObject(true).fluentPut("id", String.valueOf(p.id));
        for (String field : PRODUCT_FIELDS) {
            result.put(field, p.get(field));
        }
        Named category = categories.get(id(p.get("category_id")));
        Named warehouse = warehouses.get(id(p.get("storehouse_id")));
        return r.ok(result
                .fluentPut("category_name", category == null ? "" : category.name)
                .fluentPut("store_name", warehouse == null ? "" : warehouse.name)
                .fluentPut("product_img", String.join("#", p.images))
                .fluentPut("product_pic", p.images.isEmpty() ? "" : p.images.get(0))
                .fluentPut("created_at", p.created.format(TIME))
                .fluentPut("updated_at", p.updated.format(TIME)));
    }

    private String addProduct(Request r) {
        if (Store.companies.get(id(r.param("company_id"))) == null) {
            return r.fail("公司不存在");
        }
        String problem = checkProduct(r, 0);
        if (problem != null) {
            return r.fail(problem);
        }
        Product p = new Product();
        p.id = Store.nextId();
        p.companyId = id(r.param("company_id"));
        take(p, r);
        products.put(p.id, p);
        return r.ok(new JSONObject(true).fluentPut("id", String.valueOf(p.id)));
    }

    private String updateProduct(Request r) {
        Product p = product(r, "id");
        if (p == null) {
            return r.fail("产品不存在");
        }
        String problem = checkProduct(r, p.id);
        if (problem != null) {
            return r.fail(problem);
        }
        if (r.files.containsKey("product_pic") && !p.images.isEmpty()) {
            p.images.remove(0);
        }
        take(p, r);
        p.updated = LocalDateTime.now();
        return r.ok(null);
    }

    /** The refusal for what the screens sent, or null: a name and a sales price, a number no other product has. */
    private static String checkProduct(Request r, int productId) {
        if (r.param("product_name").trim().isEmpty()) {
            return "请输入产品名称";
        }
        if (r.param("market_price").trim().isEmpty()) {
            return "请输入销售价";
        }
        String number = r.param("number").trim();
        for (Product other : products.values()) {
            if (!number.isEmpty() && other.id != productId && other.companyId == id(r.param("company_id"))
                    && number.equals(other.get("number"))) {
                return "产品编号已存在";
            }
        }
        return null;
    }

    /** Takes the sent fields (an empty stock as 0) and pictures (photo1..photo3, or product_pic) into p. */
    private static void take(Product p, Request r) {
        for (String field : PRODUCT_FIELDS) {
            if (r.has(field)) {
                String value = r.param(field).trim();
                p.data.put(field, value.isEmpty() && "store".equals(field) ? "0" : value);
            }
        }
        for (String name : Arrays.asList("product_pic", "photo1", "photo2", "photo3")) {
            Request.Upload upload = r.files.get(name);
            if (upload != null && p.images.size() < 3) {
                String path = "uploads/product/" + Store.nextId() + ".jpg";
                p.images.add("product_pic".equals(name) ? 0 : p.images.size(), path);
            }
        }
    }

    private String deleteProduct(Request r) {
        Product p = product(r, "id");
        if (p == null) {
            return r.fail("产品不存在");
        }
        products.remove(p.id);
        return r.ok(null);
    }

    private String deleteImage(Request r) {
        Product p = product(r, "product_id");
        if (p == null || !p.images.remove(r.param("img_name"))) {
            return r.fail("图片不存在");
        }
        return r.ok(null);
    }

    private static Product product(Request r, String param) {
        Product p = products.get(id(r.param(param)));
        return p != null && p.companyId == id(r.param("company_id")) ? p : null;
    }

    // ---- categories and warehouses

    /** The company's entries, the default one (made on first use) last. */
    private static JSONArray names(Map<Integer, Named> all, Request r, String defaultName, String field) {
        int companyId = id(r.param("company_id"));
        Named fallback = null;
        JSONArray list = new JSONArray();
        for (Named n : all.values()) {
            if (n.companyId == companyId) {
                if (n.isDefault) {
                    fallback = n;
                } else {
                    list.add(new JSONObject(true).fluentPut("id", String.valueOf(n.id)).fluentPut(field, n.name));
                }
            }
        }
        if (fallback == null && Store.companies.containsKey(companyId)) {
            fallback = named(all, companyId, defaultName);
            fallback.isDefault = true;
        }
        if (fallback != null) {
            list.add(new JSONObject(true).fluentPut("id", String.valueOf(fallback.id)).fluentPut(field, fallback.name));
        }
        return list;
    }

    private static Named named(Map<Integer, Named> all, int companyId, String name) {
        Named n = new Named();
        n.id = Store.nextId();
        n.companyId = companyId;
        n.name = name;
        all.put(n.id, n);
        return n;
    }

    private static String addNamed(Map<Integer, Named> all, Request r, String field, String empty) {
        String name = r.param(field).trim();
        if (name.isEmpty()) {
            return r.fail(empty);
        }
        if (!Store.companies.containsKey(id(r.param("company_id")))) {
            return r.fail("公司不存在");
        }
        String taken = taken(all, r, name, 0);
        if (taken != null) {
            return r.fail(taken);
        }
        return r.ok(new JSONObject(true).fluentPut("id", String.valueOf(named(all, id(r.param("company_id")), name).id)));
    }

    private static String updateNamed(Map<Integer, Named> all, Request r, String field, String empty) {
        Named n = all.get(id(r.param("item_id")));
        String name = r.param(field).trim();
        if (n == null || n.companyId != id(r.param("company_id"))) {
            return r.fail("该项不存在");
        }
        if (name.isEmpty()) {
            return r.fail(empty);
        }
        String taken = taken(all, r, name, n.id);
        if (taken != null) {
            return r.fail(taken);
        }
        n.name = name;
        return r.ok(null);
    }

    /** The refusal when another entry of the company has this name, or null. */
    private static String taken(Map<Integer, Named> all, Request r, String name, int itemId) {
        for (Named other : all.values()) {
            if (other.id != itemId && other.companyId == id(r.param("company_id")) && other.name.equals(name)) {
                return "名称已存在";
            }
        }
        return null;
    }

    /** Deletes an entry; its products fall back to no category (warehouse). The default one stays. */
    private static String deleteNamed(Map<Integer, Named> all, Request r, String productField) {
        Named n = all.get(id(r.param("id")));
        if (n == null || n.companyId != id(r.param("company_id"))) {
            return r.fail("该项不存在");
        }
        if (n.isDefault) {
            return r.fail("默认项不能删除");
        }
        all.remove(n.id);
        for (Product p : products.values()) {
            if (String.valueOf(n.id).equals(p.get(productField))) {
                p.data.put(productField, "");
            }
        }
        return r.ok(null);
    }

    // ---- business opportunities

    /** The customer part's customer (CustomerRoutes), or null. */
    private static CustomerRoutes.Customer customer(int id) {
        return CustomerRoutes.customers.get(id);
    }

    /** One business opportunity of a customer. */
    public static final class Business {
        public int id;
        public int companyId;
        public int creatorId;
        public int customerId;
        /** The sale stage, "1" 初步接洽 to "6" 输单 (SelectSaleStageActivity). */
        public String stage;
        public String price;
        public String date;
        public String description;
        public String contractId;
        public LocalDateTime created = LocalDateTime.now();
    }

    public static final Map<Integer, Business> businesses = new LinkedHashMap<>();

    /** A business opportunity of customer, as the add screen stores it (for tests to seed). */
    public static Business addBusiness(CustomerRoutes.Customer customer, Store.User creator, String stage, String price, String date) {
        synchronized (Backend.LOCK) {
            Business b = new Business();
            b.id = Store.nextId();
            b.companyId = customer.companyId;
            b.creatorId = creator.id;
            b.customerId = customer.id;
            b.stage = stage;
            b.price = price;
            b.date = date;
            b.description = "";
            b.contractId = "";
            businesses.put(b.id, b);
            return b;
        }
    }

    private String addBusiness(Request r) {
        Store.User user = r.user();
        CustomerRoutes.Customer customer = customer(id(r.param("custorm_id")));
        if (user == null || customer == null || customer.companyId != user.companyId) {
            return r.fail("请选择客户");
        }
        Business b = new Business();
        b.id = Store.nextId();
        b.companyId = user.companyId;
        b.creatorId = user.id;
        b.customerId = customer.id;
        String problem = take(b, r);
        if (problem != null) {
            return r.fail(problem);
        }
        businesses.put(b.id, b);
        return r.ok(new JSONObject(true).fluentPut("id", String.valueOf(b.id)));
    }

    private String updateBusiness(Request r) {
        Business b = business(r);
        if (b == null) {
            return r.fail("商机不存在");
        }
        Business changed = new Business();
        String problem = take(changed, r);
        if (problem != null) {
            return r.fail(problem);
        }
        b.stage = changed.stage;
        b.price = changed.price;
        b.date = changed.date;
        b.description = changed.description;
        b.contractId = changed.contractId;
        return r.ok(null);
    }

    /** Takes what the add and edit screens send into b; the refusal, or null. */
    private static String take(Business b, Request r) {
        int stage = id(r.param("status_id"));
        if (stage < 1 || stage > 6) {
            return "请选择销售阶段";
        }
        if (r.param("estimate_price").trim().isEmpty()) {
            return "请填写预计销售金额";
        }
        if (r.param("estimate_date").trim().isEmpty()) {
            return "请选择预计接单日期";
        }
        b.stage = String.valueOf(stage);
        b.price = r.param("estimate_price").trim();
        b.date = r.param("estimate_date").trim();
        b.description = r.param("description");
        b.contractId = r.param("contract_id");
        return null;
    }

    private String deleteBusiness(Request r) {
        Business b = business(r);
        if (b == null) {
            return r.fail("商机不存在");
        }
        businesses.remove(b.id);
        return r.ok(null);
    }

    /** The business opportunity r names (id) in r's company, or null. */
    private static Business business(Request r) {
        Business b = businesses.get(id(r.param("id")));
        return b != null && b.companyId == id(r.param("company_id")) ? b : null;
    }

    private String businessDetail(Request r) {
        Business b = business(r);
        if (b == null) {
            return r.fail("商机不存在");
        }
        CustomerRoutes.Customer c = customer(b.customerId);
        boolean person = c == null || "1".equals(c.kind);
        return r.ok(new JSONObject(true)
                .fluentPut("id", String.valueOf(b.id))
                .fluentPut("custorm_id", String.valueOf(b.customerId))
                .fluentPut("username", c != null && person ? c.name() : "")
                .fluentPut("company_name", c != null && !person ? c.name() : "")
                .fluentPut("status_id", b.stage)
                .fluentPut("estimate_price", b.price)
                .fluentPut("estimate_date", b.date)
                .fluentPut("description", b.description)
                .fluentPut("contract_code", ""));
    }

    /**
     * business-list-detail: the company's business opportunities, newest first, 10 a page, with
     * their customers; manager "2" only those the user created, status_id other than "0" one stage.
     */
    private String businessList(Request r) {
        Store.User user = r.user();
        List<Business> found = new ArrayList<>();
        for (Business b : businesses.values()) {
            if (user != null && b.companyId == user.companyId
                    && ("0".equals(r.param("status_id")) || b.stage.equals(r.param("status_id")))
                    && (!"2".equals(r.param("manager")) || b.creatorId == user.id)) {
                found.add(0, b);
            }
        }
        int page = Math.max(1, id(r.param("page")));
        JSONArray list = new JSONArray();
        for (Business b : found.subList(Math.min(found.size(), (page - 1) * 10), Math.min(found.size(), page * 10))) {
            CustomerRoutes.Customer c = customer(b.customerId);
            list.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(b.id))
                    .fluentPut("custorm_id", String.valueOf(b.customerId))
                    .fluentPut("username", c == null ? "" : c.name())
                    .fluentPut("head_pic", c == null ? "" : c.headPic)
                    .fluentPut("type", c == null ? "1" : c.kind)
                    .fluentPut("last_time", b.created.format(TIME)));
        }
        return r.ok(list);
    }

    /** custorm-of-business: a customer's business opportunities, oldest first. */
    private String ofCustomer(Request r) {
        CustomerRoutes.Customer c = customer(id(r.param("custorm_id")));
        JSONArray list = new JSONArray();
        for (Business b : businesses.values()) {
            if (c != null && b.customerId == c.id) {
                list.add(new JSONObject(true)
                        .fluentPut("id", String.valueOf(b.id))
                        .fluentPut("name", c.name())
                        .fluentPut("user_id", String.valueOf(b.creatorId))
                        .fluentPut("status_id", b.stage)
                        .fluentPut("estimate_price", b.price)
                        .fluentPut("estimate_date", b.date));
            }
        }
        return r.ok(list);
    }


    // ---- shared

    private String isAdmin(Request r) {
        Store.User user = Store.users.get(id(r.param("userid")));
        boolean admin = user != null && user.admin && user.companyId == id(r.param("companyid"));
        return r.ok(new JSONObject(true).fluentPut("is_admin", admin ? "1" : "0"));
    }
}
