package backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account endpoints of the backend stand-in, reached as the app reaches them (loopj). */
@RunWith(RobolectricTestRunner.class)
public class AccountRoutesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void signedUpUserLogsIn() {
        JSONObject sent = get("http://app.example/apis/message/send-code03", "mobile", "13800000001", "flag", "1");
        JSONObject signup = get("http://app.housing-api.example/apis/user/signup", "mobile", "13800000001",
                "password", "secret", "code", sent.getJSONObject("result").getString("code"));
        assertEquals("200", signup.getString("code"));

        JSONObject login = get("http://app.server.example/apis/user/login", "username", "13800000001", "password", "secret");
        assertEquals("200", login.getString("code"));
        JSONObject user = login.getJSONObject("result");
        assertEquals(signup.getJSONObject("result").getString("id"), user.getString("id"));
        assertEquals("5", user.getString("status"));
        assertEquals("13800000001", user.getString("name"));
    }

    @Test
    public void memberLoginCarriesTheCompanyOverHttps() {
        Store.User admin = Store.addUser("13800000002", "secret", "李四");
        Store.Company company = Store.addCompany("华房", admin);

        JSONObject user = get("https://app.company.example/apis/user/login", "username", "13800000002", "password", "secret")
                .getJSONObject("result");
        assertEquals("2", user.getString("status"));
        assertEquals("李四", user.getString("name"));
        assertEquals("1", user.getString("is_admin"));
        assertEquals(String.valueOf(company.id), user.getString("company_id"));
        assertEquals("华房", user.getString("companyname"));
        assertEquals(company.inviteCode, user.getString("invitecode"));
    }

    @Test
    public void wrongPasswordAndUnknownPhoneAreRefused() {
        Store.addUser("13800000003", "secret", "王五");

        JSONObject wrong = get("http://app.server.example/apis/user/login", "username", "13800000003", "password", "guess");
        assertEquals("400", wrong.getString("code"));
        assertEquals("密码错误", wrong.getString("message"));
        JSONObject unknown = get("http://app.server.example/apis/user/login", "username", "13900000000", "password", "secret");
        assertEquals("该用户不存在", unknown.getString("message"));
    }

    private static JSONObject get(String url, String... namesAndValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        JSONObject[] answer = new JSONObject[1];
        new AsyncHttpClient().get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                answer[0] = JSON.parseObject(new String(body));
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                answer[0] = new JSONObject().fluentPut("code", "HTTP " + status + " " + error);
            }
        });
        BackendRule.waitUntil(() -> answer[0] != null);
        return answer[0];
    }
}
