/*
 * Backend stand-in (tests only; not part of the app): the contacts part's endpoints: a colleague's
 * card (activity/contacts/UserInfoActivity). The address book itself is StartRoutes'.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

public class ContactsRoutes implements Routes {

    @Override
    public void register(Router router) {
        router.on("/apis/user/view", this::view);
    }

    /**
     * A member's card, found by user_id or, if none is sent, by phone. Nothing here keeps sex, QQ,
     * WeChat or e-mail: they answer empty, and is_email "0" hides the e-mail row.
     */
    private String view(Request r) {
        Store.User user = r.has("user_id") ? Store.users.get(id(r.param("user_id"))) : Store.userByMobile(r.param("phone"));
        if (user == null) {
            return r.fail("用户不存在");
        }
        Store.Department department = Store.departments.get(user.departmentId);
        String job = AccountRoutes.positionOf(user);
        return r.ok(new JSONObject(true)
                .fluentPut("name", user.name)
                .fluentPut("mobile", user.mobile)
                .fluentPut("company_id", String.valueOf(user.companyId))
                .fluentPut("head_pic", user.headPic)
                .fluentPut("department_name", department == null ? "" : department.name)
                .fluentPut("job", job == null ? "" : job)
                .fluentPut("sex", "")
                .fluentPut("qq", "")
                .fluentPut("wechat", "")
                .fluentPut("email", "")
                .fluentPut("is_email", "0"));
    }

    private static int id(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
