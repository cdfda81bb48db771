/*
 * Backend stand-in (tests only; not part of the app): the contacts part's endpoints: a colleague's
 * card (activity/contacts/UserInfoActivity), which is also the user's own personal information
 * (activity/setting/). The address book itself is StartRoutes'.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

public class ContactsRoutes implements Routes {

    @Override
    public void register(Router router) {
        router.on("/apis/user/view", this::view);
    }

    /**
     * A member's card, found by user_id or, if none is sent, by phone; is_email "0" (no e-mail)
     * hides the e-mail row. Sent with a name, it is the personal information's update (SettingRoutes).
     */
    private String view(Request r) {
        Store.User user = r.has("user_id") ? Store.users.get(id(r.param("user_id"))) : Store.userByMobile(r.param("phone"));
        if (user == null) {
            return r.fail("用户不存在");
        }
        if (r.has("name")) {
            return SettingRoutes.updatePerson(r, user);
        }
        Store.Department department = Store.departments.get(user.departmentId);
        Store.Company company = Store.companies.get(user.companyId);
        String job = AccountRoutes.positionOf(user);
        return r.ok(new JSONObject(true)
                .fluentPut("name", user.name)
                .fluentPut("mobile", user.mobile)
                .fluentPut("company_id", String.valueOf(user.companyId))
                .fluentPut("head_pic", user.headPic)
                .fluentPut("department_name", department == null ? "" : department.name)
                .fluentPut("job", job == null ? "" : job)
                .fluentPut("sex", user.sex)
                .fluentPut("birthday", user.birthday)
                .fluentPut("companyname", company == null ? "" : company.name)
                .fluentPut("qq", user.qq)
                .fluentPut("wechat", user.wechat)
                .fluentPut("email", user.email)
                .fluentPut("is_email", user.email.isEmpty() ? "0" : "1"));
    }

    private static int id(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
