package com.elvidor.hfhp.tmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class HouseSmokeTmpTest {
    @Rule public final BackendRule backend = new BackendRule();

    static final String[] NAMES = System.getProperty("smoke.names", "AddHouseTypeActivity ApprovalActivity AudioRecodeActivity CityListActivity CommissionMangerActivity CustomerActivity CustomerDetailsActivity CustomerMangerActivity CustomerReportActivity DevelopmentMangerActivity DevelopmentMangerDetailsActivity DirectCustomerDetailsActivity DirectHouseDetailsActivity DirectMangerActivity EditHouseActivity EditHouseParamsActivity FollowDetailsActivity HouseApprovalActivity HouseCenterActivity HouseDetailsActivity HouseMangerActivity HouseParamsActivity HouseTypeActivity IssueHouseActivity PersonnalRankActivity ProviceListActivity RankChatActivity RankListActivity RankSelectActivity ReceivedActivity ReportListActivity SalesDetailActivity SelectCityActivity SelectHouseActivity SelectHouseTypeActivity StoreCustomerDetailsActivity StoreHouseDetailsActivity StoreMangerActivity WriteFollowActivity").split(" ");

    @Test
    public void opens() throws Exception {
        Store.User u = Store.addUser("13800000001", "secret", "张三");
        Store.addCompany("华房", u);
        Login.as(u);
        StringBuilder out = new StringBuilder();
        for (String n : NAMES) {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("com.elvidor.hfhp.activity.house." + n);
            Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
            i.putExtra("flag", System.getProperty("smoke.flag", "1"));
            i.putExtra("build_id", "1");
            i.putExtra("build_name", "楼盘");
            i.putExtra("city_code", "310100");
            i.putExtra("id", "1");
            i.putExtra("name", "李四");
            i.putExtra("phone", "13800000002");
            try {
                Activity a = Robolectric.buildActivity(c, i).setup().get();
                long end = System.currentTimeMillis() + 1500;
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                out.append("OK   ").append(n).append('\n');
            } catch (Throwable t) {
                Throwable r = t;
                while (r.getCause() != null) r = r.getCause();
                out.append("FAIL ").append(n).append(": ").append(r).append('\n');
                for (StackTraceElement e : r.getStackTrace()) {
                    if (e.getClassName().startsWith("com.elvidor")) { out.append("       at ").append(e).append('\n'); }
                }
            }
        }
        System.out.println("SMOKE\n" + out);
    }
}
