/*
 * Backend stand-in (tests only; not part of the app): products (activity/work/product, product02)
 * with their categories and warehouses, and business opportunities (activity/work/business_opportunity).
 * A company's default category and default warehouse are made when they are first listed and are
 * always answered last, which is where the screens look for them.
 * Shared paths (common/is-admin, crm/business/is-leader) are registered here only when no part
 * listed before this one has registered them.
 */
package backend;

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
        share(router, "/apis/common/is-admin", this::isAdmin);
    }

    @Override
    public void reset() {
        products.clear();
        categories.clear();
        warehouses.clear();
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

    /** Takes the sent fields and pictures (photo1..photo3, or product_pic) into p. */
    private static void take(Product p, Request r) {
        for (String field : PRODUCT_FIELDS) {
            if (r.has(field)) {
                p.data.put(field, r.param(field).trim());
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

    // ---- shared

    private String isAdmin(Request r) {
        Store.User user = Store.users.get(id(r.param("userid")));
        boolean admin = user != null && user.admin && user.companyId == id(r.param("companyid"));
        return r.ok(new JSONObject(true).fluentPut("is_admin", admin ? "1" : "0"));
    }

    static int id(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
