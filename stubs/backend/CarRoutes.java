/*
 * Backend stand-in (tests only; not part of the app): cars (activity/work/car_manager/): a
 * company's cars by status (free, in use, in repair) page by page, a car's detail, add and edit
 * with pictures (multipart img1..img9) and the removal of one picture, the car models (add,
 * rename, delete; each company has its 默认型号, listed first) and the car types (each reset loads
 * those of lists.txt); and car applications: the free cars one can apply for, the application
 * with its approval flow (an ExamineRoutes record of type and work name 车辆申请), its detail and
 * update, and the return of a borrowed car. A car is in use while an agreed application for it is
 * not given back.
 */
package backend;

import static backend.Request.id;
import static backend.Store.name;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarRoutes implements Routes {

    /** Type and work name of a car application's approval record (the work_name its detail sends). */
    public static final String WORK = "车辆申请";
    /** The model every company has; the model screen offers it apart from the others. */
    public static final String DEFAULT_MODEL = "默认型号";

    public static final class Model {
        public int id;
        public int companyId;
        public String name;
    }

    public static final class Car {
        public int id;
        public int companyId;
        public int modelId;
        public String plate = "";
        /** A key of the car types. */
        public String type = "";
        /** As the administrator sets it: "0" free, "2" in repair ("1", in use, comes from applications). */
        public String status = "0";
        public String boughtAt = "";
        public String remark = "";
        /** Paths of the uploaded pictures. */
        public final List<String> pictures = new ArrayList<>();
    }

    /** A car application; its approval is the ExamineRoutes record of type WORK with its id. */
    public static final class Apply {
        public int id;
        public int companyId;
        public int userId;
        public int carId;
        public int nodeId;
        /** "yyyy-MM-dd HH:mm". */
        public String start;
        public String end;
        public String remark;
        /** Given back (car/car-return) after it was agreed. */
        public boolean returned;
    }

    /** The car types (car/car-type): key to name. */
    public static final Map<String, String> types = new LinkedHashMap<>();
    public static final Map<Integer, Model> models = new LinkedHashMap<>();
    public static final Map<Integer, Car> cars = new LinkedHashMap<>();
    public static final Map<Integer, Apply> applies = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/car/list-car", this::list);
        ExamineRoutes.applications.put(WORK, applies);
        router.on("/apis/car/details-car", this::detail);
        router.on("/apis/car/add-car", this::add);
        router.on("/apis/car/update-car", this::update);
        router.on("/apis/car/delete-car", this::deletePicture);
        router.on("/apis/car/car-xh", this::modelList);
        router.on("/apis/car/add-xinghao", this::addModel);
        router.on("/apis/car/update-xinghao", this::renameModel);
        router.on("/apis/car/del-xinghao", this::deleteModel);
        router.on("/apis/car/car-type", this::typeList);
        router.on("/apis/car/gain-apply", this::applicable);
        router.on("/apis/car/apply-car", this::apply);
        router.on("/apis/car/borrow-car", this::applyDetail);
        router.on("/apis/car/update-apply", this::updateApply);
        router.on("/apis/car/car-return", this::giveBack);
    }

    @Override
    public void reset() {
        types.clear();
        models.clear();
        cars.clear();
        applies.clear();
    }

    public static void addType(String key, String name) {
        synchronized (Backend.LOCK) {
            types.put(key, name);
        }
    }

    public static Model addModel(Store.Company company, String name) {
        return newModel(company.id, name);
    }

    public static Car addCar(Store.Company company, Model model, String plate, String type, String status) {
        synchronized (Backend.LOCK) {
            Car car = new Car();
            car.id = Store.nextId();
            car.companyId = company.id;
            car.modelId = model.id;
            car.plate = plate;
            car.type = type;
            car.status = status;
            cars.put(car.id, car);
            return car;
        }
    }

    /** An application as the apply screen makes it, waiting for the flow's approvers. */
    public static Apply addApply(Store.User user, Car car, ContractRoutes.Node node, String start, String end,
            String remark) {
        synchronized (Backend.LOCK) {
            Apply apply = new Apply();
            apply.id = Store.nextId();
            apply.companyId = user.companyId;
            apply.userId = user.id;
            apply.carId = car.id;
            apply.nodeId = node.id;
            apply.start = start;
            apply.end = end;
            apply.remark = remark;
            applies.put(apply.id, apply);
            ExamineRoutes.add(user, WORK, WORK, apply.id, node.approvers);
            return apply;
        }
    }

    private static Model newModel(int companyId, String name) {
        synchronized (Backend.LOCK) {
            Model model = new Model();
            model.id = Store.nextId();
            model.companyId = companyId;
            model.name = name;
            models.put(model.id, model);
            return model;
        }
    }

    private static Car car(Request r, String param) {
        Car car = cars.get(id(r.param(param)));
        return car != null && car.companyId == id(r.param("company_id")) ? car : null;
    }

    private static Model model(Request r, String param) {
        Model model = models.get(id(r.param(param)));
        return model != null && model.companyId == id(r.param("company_id")) ? model : null;
    }

    private static ContractRoutes.Node node(Request r) {
        ContractRoutes.Node node = ContractRoutes.nodes.get(id(r.param("node_name_id")));
        return node != null && node.companyId == id(r.param("company_id")) ? node : null;
    }

    private static String modelName(Car car) {
        Model model = models.get(car.modelId);
        return model == null ? "" : model.name;
    }

    /** The agreed application for the car that is not given back yet, or null. */
    private static Apply borrowing(Car car) {
        for (Apply apply : applies.values()) {
            ExamineRoutes.Record record = ExamineRoutes.of(WORK, apply.id);
            if (apply.carId == car.id && !apply.returned && record != null && "1".equals(record.status)) {
                return apply;
            }
        }
        return null;
    }

    /** "0" free, "1" in use, "2" in repair. */
    private static String status(Car car) {
        return borrowing(car) != null ? "1" : car.status;
    }

    /** status: the cars of that status; page: 10 a page from 1. */
    private String list(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        List<Car> found = new ArrayList<>();
        for (Car car : cars.values()) {
            if (car.companyId == user.companyId && status(car).equals(r.param("status"))) {
                found.add(car);
            }
        }
        JSONArray rows = new JSONArray();
        for (Car car : r.page(found)) {
            rows.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(car.id))
                    .fluentPut("xinghao", modelName(car))
                    .fluentPut("img", car.pictures.isEmpty() ? "" : car.pictures.get(0))
                    .fluentPut("status", status(car))
                    .fluentPut("is_admin", user.admin ? "1" : "0"));
        }
        return r.ok(rows);
    }

    /** The car; while it is in use, who has it, until when and what for. */
    private String detail(Request r) {
        Car car = car(r, "id");
        if (car == null) {
            return r.fail("车辆不存在");
        }
        Apply borrowing = borrowing(car);
        Store.User borrower = borrowing == null ? null : Store.users.get(borrowing.userId);
        JSONObject result = new JSONObject(true)
                .fluentPut("id", String.valueOf(car.id))
                .fluentPut("img", String.join(";", car.pictures))
                .fluentPut("chepai", car.plate)
                .fluentPut("remark", car.remark)
                .fluentPut("status", status(car))
                .fluentPut("gouzhi_time", car.boughtAt)
                .fluentPut("type", car.type)
                .fluentPut("type_name", types.getOrDefault(car.type, ""))
                .fluentPut("xinghao", String.valueOf(car.modelId))
                .fluentPut("xinghao_name", modelName(car))
                .fluentPut("start_time", borrowing == null ? "" : borrowing.start)
                .fluentPut("end_time", borrowing == null ? "" : borrowing.end)
                .fluentPut("yongtu", borrowing == null ? "" : borrowing.remark)
                .fluentPut("user_id", borrower == null ? "" : String.valueOf(borrower.id))
                .fluentPut("name", borrower == null ? "" : borrower.name)
                .fluentPut("mobile", borrower == null ? "" : borrower.mobile);
        if (borrowing != null && borrowing.end.compareTo(
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))) < 0) {
            result.put("overdue", "已超过归还时间");
        }
        return r.ok(result);
    }

    /** Keeps the uploaded img1..img9 as the car's pictures. */
    private static void pictures(Car car, Request r) {
        for (int i = 1; i <= 9; i++) {
            if (r.files.containsKey("img" + i)) {
                car.pictures.add("uploads/car/" + car.id + "_" + Store.nextId() + ".jpg");
            }
        }
    }

    private String add(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        Model model = model(r, "xinghao");
        if (model == null) {
            return r.fail("请选择车辆型号");
        }
        Car car = addCar(Store.companies.get(user.companyId), model, r.param("chepai"), r.param("type"),
                "2".equals(r.param("status")) ? "2" : "0");
        car.boughtAt = r.param("gouzhi_time");
        car.remark = r.param("remark");
        pictures(car, r);
        return r.ok(String.valueOf(car.id));
    }

    /** Keeps the fields sent; new pictures join those the car has. */
    private String update(Request r) {
        Car car = car(r, "id");
        if (car == null) {
            return r.fail("车辆不存在");
        }
        Model model = model(r, "xinghao");
        if (model == null) {
            return r.fail("请选择车辆型号");
        }
        car.modelId = model.id;
        car.plate = r.param("chepai");
        if (r.has("type")) {
            car.type = r.param("type");
        }
        // "1" (in use) is what the screen loaded for a borrowed car: applications decide it.
        if ("0".equals(r.param("status")) || "2".equals(r.param("status"))) {
            car.status = r.param("status");
        }
        car.boughtAt = r.param("gouzhi_time");
        car.remark = r.param("remark");
        pictures(car, r);
        return r.ok(String.valueOf(car.id));
    }

    /** Removes the picture img (a path as the detail gives it) from the car id. */
    private String deletePicture(Request r) {
        Car car = car(r, "id");
        if (car == null || !car.pictures.remove(r.param("img"))) {
            return r.fail("图片不存在");
        }
        return r.ok(null);
    }

    /** The company's models, its 默认型号 first (made when first asked for). */
    private String modelList(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        List<Model> found = new ArrayList<>();
        for (Model model : models.values()) {
            if (model.companyId == user.companyId) {
                found.add(DEFAULT_MODEL.equals(model.name) ? 0 : found.size(), model);
            }
        }
        if (found.isEmpty() || !DEFAULT_MODEL.equals(found.get(0).name)) {
            found.add(0, newModel(user.companyId, DEFAULT_MODEL));
        }
        JSONArray rows = new JSONArray();
        for (Model model : found) {
            rows.add(new JSONObject(true)
                    .fluentPut("id", String.valueOf(model.id))
                    .fluentPut("xinghao", model.name));
        }
        return r.ok(rows);
    }

    private String addModel(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        if (r.param("xinghao").trim().isEmpty()) {
            return r.fail("型号不能为空");
        }
        return r.ok(String.valueOf(newModel(user.companyId, r.param("xinghao").trim()).id));
    }

    private String renameModel(Request r) {
        Model model = model(r, "id");
        if (model == null) {
            return r.fail("型号不存在");
        }
        if (r.param("xinghao").trim().isEmpty()) {
            return r.fail("型号不能为空");
        }
        model.name = r.param("xinghao").trim();
        return r.ok(null);
    }

    private String deleteModel(Request r) {
        Model model = model(r, "id");
        if (model == null) {
            return r.fail("型号不存在");
        }
        for (Car car : cars.values()) {
            if (car.modelId == model.id) {
                return r.fail("该型号已有车辆使用");
            }
        }
        models.remove(model.id);
        return r.ok(null);
    }

    private String typeList(Request r) {
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, String> type : types.entrySet()) {
            rows.add(new JSONObject(true)
                    .fluentPut("key", type.getKey())
                    .fluentPut("value", type.getValue()));
        }
        return r.ok(rows);
    }

    /** The company's free cars. */
    private String applicable(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        JSONArray rows = new JSONArray();
        for (Car car : cars.values()) {
            if (car.companyId == user.companyId && "0".equals(status(car))) {
                rows.add(new JSONObject(true)
                        .fluentPut("id", String.valueOf(car.id))
                        .fluentPut("xinghao", modelName(car)));
            }
        }
        return r.ok(rows);
    }

    /** The fields of an application or of its update, checked; null when they are right. */
    private static String refusal(Request r, Car car, boolean sameCar) {
        if (car == null || !sameCar && !"0".equals(status(car))) {
            return "该车辆不能申请";
        }
        if (r.param("start_time").isEmpty() || r.param("end_time").isEmpty()) {
            return "请选择用车时间";
        }
        return node(r) == null ? "请选择审批流程" : null;
    }

    private String apply(Request r) {
        Store.User user = r.member();
        if (user == null) {
            return r.fail("用户不存在");
        }
        Car car = car(r, "id");
        String refusal = refusal(r, car, false);
        if (refusal != null) {
            return r.fail(refusal);
        }
        Apply apply = addApply(user, car, node(r), r.param("start_time"), r.param("end_time"), r.param("remark"));
        return r.ok(String.valueOf(apply.id));
    }

    private static String statusText(String status) {
        return "0".equals(status) ? "审核中" : "1".equals(status) ? "已同意" : "不同意";
    }

    /** The application id with its approval: its status and the steps (the applicant, then each approver). */
    private String applyDetail(Request r) {
        Apply apply = applies.get(id(r.param("id")));
        ExamineRoutes.Record record = apply == null ? null : ExamineRoutes.of(WORK, apply.id);
        if (record == null || apply.companyId != id(r.param("company_id"))) {
            return r.fail("申请不存在");
        }
        Store.User applicant = Store.users.get(apply.userId);
        Car car = cars.get(apply.carId);
        ContractRoutes.Node node = ContractRoutes.nodes.get(apply.nodeId);
        JSONArray users = new JSONArray();
        users.add(new JSONObject(true)
                .fluentPut("head_pic", applicant == null ? "" : applicant.headPic)
                .fluentPut("title", name(apply.userId))
                .fluentPut("time", record.appliedAt)
                .fluentPut("message", "发起申请")
                .fluentPut("bill_img", ""));
        for (int approverId : record.approvers) {
            Store.User approver = Store.users.get(approverId);
            users.add(new JSONObject(true)
                    .fluentPut("head_pic", approver == null ? "" : approver.headPic)
                    .fluentPut("title", name(approverId))
                    .fluentPut("time", "")
                    .fluentPut("message", statusText(record.status))
                    .fluentPut("bill_img", ""));
        }
        boolean approver = "0".equals(record.status) && record.approvers.contains(id(r.param("user_id")));
        return r.ok(new JSONObject(true)
                .fluentPut("head_pic", applicant == null ? "" : applicant.headPic)
                .fluentPut("name", name(apply.userId))
                .fluentPut("user_id", String.valueOf(apply.userId))
                .fluentPut("created_at", record.appliedAt)
                .fluentPut("che_id", String.valueOf(apply.carId))
                .fluentPut("xinghao_id", car == null ? "" : String.valueOf(car.modelId))
                .fluentPut("xinghao", car == null ? "" : modelName(car))
                .fluentPut("start_time", apply.start)
                .fluentPut("end_time", apply.end)
                .fluentPut("remark", apply.remark)
                .fluentPut("node_name_id", String.valueOf(apply.nodeId))
                .fluentPut("node_name", node == null ? "" : node.name)
                .fluentPut("bill_id", String.valueOf(apply.id))
                .fluentPut("status", record.status)
                .fluentPut("result", statusText(record.status))
                .fluentPut("error", "")
                .fluentPut("is_shenpi_ren", approver ? "1" : "0")
                .fluentPut("users", users));
    }

    /** The applicant's changes; the application waits for the flow's approvers again. */
    private String updateApply(Request r) {
        Apply apply = applies.get(id(r.param("id")));
        ExamineRoutes.Record record = apply == null ? null : ExamineRoutes.of(WORK, apply.id);
        if (record == null || apply.companyId != id(r.param("company_id")) || apply.userId != id(r.param("user_id"))) {
            return r.fail("申请不存在");
        }
        Car car = car(r, "car_id");
        String refusal = refusal(r, car, car != null && car.id == apply.carId);
        if (refusal != null) {
            return r.fail(refusal);
        }
        ContractRoutes.Node node = node(r);
        apply.carId = car.id;
        apply.nodeId = node.id;
        apply.start = r.param("start_time");
        apply.end = r.param("end_time");
        apply.remark = r.param("remark");
        record.status = "0";
        record.approvers.clear();
        record.approvers.addAll(node.approvers);
        return r.ok(String.valueOf(apply.id));
    }

    /** The borrower gives the car car_id back. */
    private String giveBack(Request r) {
        Car car = car(r, "car_id");
        Apply borrowing = car == null ? null : borrowing(car);
        if (borrowing == null || borrowing.userId != id(r.param("user_id"))) {
            return r.fail("您没有借用这辆车");
        }
        borrowing.returned = true;
        return r.ok(null);
    }
}
