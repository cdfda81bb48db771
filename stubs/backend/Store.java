/*
 * Backend stand-in (tests only; not part of the app): the data several parts share, kept in
 * memory: users, companies, departments. Parts keep the rest in their own routes classes.
 * Requests are answered one at a time (Backend.LOCK); tests seed data before they send requests.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Store {

    public static final class User {
        public int id;
        public String mobile;
        public String password;
        public String name;
        public String headPic = "";
        /** The mood line shown under the name ("work_status"). */
        public String workStatus = "";
        /** 0: in no company yet. */
        public int companyId;
        public int departmentId;
        public boolean admin;
        /** Asked to join companyId and not yet accepted. */
        public boolean pending;
        /** "1" male, "2" female, "" not given. */
        public String sex = "";
        /** "yyyy-MM-dd", "" not given. */
        public String birthday = "";
        public String qq = "";
        public String wechat = "";
        public String email = "";
    }

    public static final class Company {
        public int id;
        public String name;
        public String inviteCode;
        /** "1" a company, "0" a fast-experience (trial) company. */
        public String status = "1";
        /** The full name; name is the short name the app shows. */
        public String fullName = "";
        public String industry = "";
        public String contacts = "";
        public String cellPhone = "";
        public String fixedPhone = "";
        /** "1" private, "2" state-owned, "3" joint venture, "" not given. */
        public String type = "";
        /** The staff size, "1" (fewer than 50) to "7" (over 10000), "" not given. */
        public String workforce = "";
        public String address = "";
        /** Who sees the staff's information: "1" everyone, "2" the department, "3" no one. */
        public String userInfoAuth = "";
        /** The business licence and the legal person's ID card: "0" not sent, "1" in review, "2" verified. */
        public String licenceStatus = "0";
        public String cardStatus = "0";
    }

    public static final class Department {
        public int id;
        public int companyId;
        /** 0: top level. */
        public int parentId;
        public String name;
    }

    public static final Map<Integer, User> users = new LinkedHashMap<>();
    public static final Map<Integer, Company> companies = new LinkedHashMap<>();
    public static final Map<Integer, Department> departments = new LinkedHashMap<>();
    private static int lastId;

    private Store() {
    }

    /** A new id, unique among everything stored since the last reset. */
    public static int nextId() {
        return ++lastId;
    }

    public static User addUser(String mobile, String password, String name) {
        synchronized (Backend.LOCK) {
            User user = new User();
            user.id = nextId();
            user.mobile = mobile;
            user.password = password;
            user.name = name;
            users.put(user.id, user);
            return user;
        }
    }

    /** The user's name, "" when there is no such user. */
    static String name(int userId) {
        User user = users.get(userId);
        return user == null ? "" : user.name;
    }

    /** The user's picture, "" when there is no such user. */
    static String headPic(int userId) {
        User user = users.get(userId);
        return user == null ? "" : user.headPic;
    }

    /** The user with this mobile number, or null. */
    public static User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /** A new company with admin as its administrator and first member, and its own lists (Lists). */
    public static Company addCompany(String name, User admin) {
        synchronized (Backend.LOCK) {
            Company company = new Company();
            company.id = nextId();
            company.name = name;
            company.inviteCode = String.valueOf(100000 + company.id);
            companies.put(company.id, company);
            admin.companyId = company.id;
            admin.admin = true;
            admin.pending = false;
            Lists.company(company);
            return company;
        }
    }

    public static Department addDepartment(Company company, String name, int parentId) {
        synchronized (Backend.LOCK) {
            Department department = new Department();
            department.id = nextId();
            department.companyId = company.id;
            department.parentId = parentId;
            department.name = name;
            departments.put(department.id, department);
            return department;
        }
    }

    static void reset() {
        users.clear();
        companies.clear();
        departments.clear();
        lastId = 0;
    }
}
