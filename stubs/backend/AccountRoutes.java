/*
 * Backend stand-in (tests only; not part of the app): the account basics of the register and login
 * screens (activity/start/RegisterActivity*, LoginActivity): the SMS code, sign-up, login.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AccountRoutes implements Routes {

    /** The last code sent to each mobile number (no SMS here: the answer carries it, as the app reads it). */
    static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new Random();

    @Override
    public void register(Router router) {
        router.on("/apis/message/send-code03", this::sendCode);
        router.on("/apis/user/signup", this::signup);
        router.on("/apis/user/login", this::login);
    }

    @Override
    public void reset() {
        codes.clear();
    }

    /** The code last sent to mobile, or null. */
    public static String code(String mobile) {
        synchronized (Backend.LOCK) {
            return codes.get(mobile);
        }
    }

    /** flag "1": for a number not yet registered (sign-up); "0": for a registered one (new password). */
    private String sendCode(Request r) {
        String mobile = r.param("mobile");
        if (mobile.isEmpty()) {
            return r.fail("手机号码不能为空");
        }
        boolean registered = Store.userByMobile(mobile) != null;
        if ("1".equals(r.param("flag")) && registered) {
            return r.fail("该手机号已注册");
        }
        if ("0".equals(r.param("flag")) && !registered) {
            return r.fail("该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, code);
        return r.ok(new JSONObject(true).fluentPut("code", code));
    }

    private String signup(Request r) {
        String mobile = r.param("mobile");
        String password = r.param("password");
        if (mobile.isEmpty() || password.isEmpty()) {
            return r.fail("请输入手机号和密码");
        }
        if (!r.param("code").equals(codes.get(mobile))) {
            return r.fail("验证码不正确");
        }
        if (Store.userByMobile(mobile) != null) {
            return r.fail("该手机号已注册");
        }
        codes.remove(mobile);
        Store.User user = Store.addUser(mobile, password, mobile);
        return r.ok(new JSONObject(true).fluentPut("id", String.valueOf(user.id)).fluentPut("username", user.mobile));
    }

    private String login(Request r) {
        Store.User user = Store.userByMobile(r.param("username"));
        if (user == null) {
            return r.fail("该用户不存在");
        }
        if (!user.password.equals(r.param("password"))) {
            return r.fail("密码错误");
        }
        return r.ok(loginResult(user));
    }

    /**
     * What the app keeps of a logged-in user. status: "5" in no company yet, "1" waiting to be
     * accepted into one, "2" a member.
     */
    public static JSONObject loginResult(Store.User user) {
        Store.Company company = Store.companies.get(user.companyId);
        return new JSONObject(true)
                .fluentPut("status", company == null ? "5" : user.pending ? "1" : "2")
                .fluentPut("id", String.valueOf(user.id))
                .fluentPut("name", user.name)
                .fluentPut("head_pic", user.headPic)
                .fluentPut("is_admin", user.admin ? "1" : "0")
                .fluentPut("company_id", company == null ? "" : String.valueOf(company.id))
                .fluentPut("companyname", company == null ? "" : company.name)
                .fluentPut("work_status", user.workStatus)
                .fluentPut("invitecode", company == null ? "" : company.inviteCode)
                .fluentPut("company_status", company == null ? "" : company.status);
    }
}
