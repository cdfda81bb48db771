/*
 * Drives the app's house screens under Robolectric and checks both what they show and what the
 * backend's HouseRoutes and Store records hold afterwards. Every test starts from the same seed:
 * an admin who owns a developer company with one colleague, a second agency company with its own
 * owner, a device position held in system properties, and the first two metro lines the backend
 * lists. A test logs in, waits on the home tab until the city code and the house right are stored,
 * then walks the screens by clicks, typing and returned results. The helpers before the tests wrap
 * Robolectric shadows for popups, dialogs, intents started for a result and the main looper.
 */
package com.elvidor.hfhp.activity.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.Fragment_Home;
import com.elvidor.hfhp.activity.Fragment_Mine01;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.colleagueView.MultiImageSelectorActivity;

import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.HouseRoutes;
import backend.ShellRoutes;
import backend.Store;

/**
 * The real-estate side: the house centre and the house manager with their filters,
 * issuing and editing a house with its parameters and house types, and the details of a new
 * house, a direct-sales building and a second-hand house.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseTest {

    /**
     * City code used for every seeded building and expected in the app's stored code before any
     * house list is trusted.
     */
    static final String HEFEI = "340100";

    @Rule
    public final BackendRule backend = new BackendRule();

    Store.User admin;
    Store.Company developer;
    Store.Company agency;
    HouseRoutes.Metro line1;
    HouseRoutes.Metro line2;
    MainActivity main;

    @Before
    public void seed() {
        admin = Store.addUser("13800000001", "secret", "张三");
        developer = Store.addCompany("华房地产", admin);
        // The colleague is moved into the developer company so its contact picker later has two
        // people: the admin and this colleague.
        Store.User colleague = Store.addUser("13800000002", "secret", "王五");
        colleague.companyId = developer.id;
        // The agency gets its own owner and is never joined to the developer, so its buildings
        // should stay out of the developer's lists.
        agency = Store.addCompany("安居中介", Store.addUser("13900000001", "secret", "李四"));
        places();
        // Hefei's metro lines are the server's: 1号线 and 2号线.
        Iterator<HouseRoutes.Metro> lines = HouseRoutes.metros.values().iterator();
        // Takes the first two metros in the map's iteration order; with fewer than two, next()
        // throws NoSuchElementException and every test fails in setup.
        line1 = lines.next();
        line2 = lines.next();
        ShellRoutes.setWorkInfo(admin, "1", "1", "1", "1");
    }

    /** The device is in Hefei (the stand-in's lists hold Anhui's Hefei with two zones, and Jiangsu's Nanjing). */
    static void places() {
        // Set before any login so the home tab starts with this position and city name.
        System.setProperty("location.latitude", "31.82");
        System.setProperty("location.longitude", "117.22");
        System.setProperty("location.city", "合肥");
    }

    @After
    public void leave() {
        // System properties live for the whole JVM, so the position is cleared after each test
        // rather than leaking into other test classes.
        forgetPlace();
    }

    static void forgetPlace() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.city");
    }

    /** The home tab of the user, once it has found the city (and the user's rights on the house side). */
    View home(Store.User user) {
        main = Login.as(user);
        View home = Steps.tab(main, R.id.rb_home, Fragment_Home.class);
        // Both values must be stored before the home tab is returned; otherwise house lists could
        // be read before the city and the house right are known.
        BackendRule.waitUntil(() -> HEFEI.equals(SharedPrefUtil.getCode()) && "1".equals(SharedPrefUtil.getIs_fangyuan()));
        return home;
    }

    /**
     * Adds a building in Hefei under the given company and zone; build_money 12000 is what the
     * screens render as "12000元/㎡".
     */
    static HouseRoutes.Building building(Store.Company company, String zone, String name, String type, String status) {
        HouseRoutes.Building b = HouseRoutes.addBuilding(company, HEFEI, zone, name);
        b.fields.put("build_type", type);
        b.fields.put("build_money", "12000");
        // Status "1" is on sale and "0" off sale, as the manager test shows when "0" renders "未上架"
        // and becomes "1" once put on sale.
        b.status = status;
        return b;
    }

    static String name(AbsListView list, int position) {
        return Steps.text(Steps.row(list, position), R.id.tv_name);
    }

    /** The screen's list (R.id.lv), once its page (a fragment) shows it. */
    static ListView listOn(Activity screen) {
        BackendRule.waitUntil(() -> screen.findViewById(R.id.lv) != null);
        return screen.findViewById(R.id.lv);
    }

    static void tap(AbsListView list, int position) {
        // The row's position is passed as both the position and the id of the click.
        list.performItemClick(Steps.row(list, position), position, position);
    }

    /** The list of the filter drop-down the screen shows. */
    static ListView popupList(int id) {
        // The application shadow keeps the latest popup even after it closes, so the assertion
        // that it is showing stops a stale popup from being read.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return (ListView) pop.getContentView().findViewById(id);
    }

    /** The latest dialog, once one with this view shows. */
    static Dialog dialogWith(int id) {
        // The latest dialog may still be an earlier one, so the wait also requires the view the
        // caller needs to be inside it.
        BackendRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the confirming (second) button of the app's alert. */
    static void confirm() {
        ((ViewGroup) dialogWith(R.id.dialog_buttons).findViewById(R.id.dialog_buttons)).getChildAt(1).performClick();
    }

    /** Picks the row of the app's bottom list dialog. */
    static void pickInDialog(int position) {
        tap((ListView) dialogWith(R.id.tv_title).findViewById(R.id.lv), position);
    }

    /** Taps the view (a ButterKnife click waits for the main looper before the next one counts). */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    /**
     * The screen that activity started for a result; the started screens it leaves behind (it and
     * a permission request the picture picker makes) are taken too.
     */
    static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Drains the plain started-activity queue so a later startedForResult call reads only
        // intents started after this one.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // taken
        }
        return started;
    }

    /** On the picture picker, takes a photo with the camera. */
    static void takePhoto(MultiImageSelectorActivity picker) throws Exception {
        // External storage is reported mounted before the camera cell is tapped on the picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GridView grid = picker.findViewById(R.id.mis_grid);
        // Cell 0 of the picker grid is the one tapped to take a photo; its view is built from the
        // adapter because Robolectric lays out no rows here.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Steps.takePhoto(picker, startedForResult(picker).intent);
    }

    /** On the house type screen, picks a picture from the gallery and crops it. */
    static void choosePicture(AddHouseTypeActivity add) {
        click(add, R.id.iv);
        ShadowActivity.IntentForResult gallery = startedForResult(add);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery answers with a content URI, after which the screen starts a crop, read by
        // the next startedForResult call.
        shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = startedForResult(add);
        // The crop's answer carries a 30 by 30 bitmap under the "data" extra, which the screen
        // takes as the house type picture.
        shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
    }

    /** Picks today in the app's date wheels. */
    static void today() {
        // Confirming without turning the wheels keeps today's date.
        dialogWith(R.id.pick_sure).findViewById(R.id.pick_sure).performClick();
    }

    /** The house centre lists the buildings on sale, by area and type; the manager puts one on sale. */
    @Test
    public void houseCentreFiltersByAreaAndTypeAndTheManagerPutsABuildingOnSale() {
        // Two buildings on sale in different zones, one off sale, and one from another company;
        // the centre is expected to show only the first two.
        building(developer, "340104", "和平府", "1", "1");
        building(developer, "340111", "金色别墅", "3", "1");
        HouseRoutes.Building town = building(developer, "340104", "新城", "1", "0");
        // Another company's, not shown to distributors.
        building(agency, "340104", "他家楼盘", "1", "1");
        View home = home(admin);

        click(home, R.id.ll_sell);
        HouseCenterActivity centre = Steps.next(main, HouseCenterActivity.class);
        ListView lv = centre.findViewById(R.id.lv);
        // The later-seeded villa is expected above the earlier building, so the list order follows
        // how the backend returns them.
        Steps.waitForRows(lv, 2);
        assertEquals("金色别墅", name(lv, 0));
        assertEquals("和平府", name(lv, 1));
        assertEquals("12000元/㎡", Steps.text(Steps.row(lv, 1), R.id.tv_area));
        click(centre, R.id.rl_area);
        // Area row 1 narrows the list to the building in its zone, leaving only 和平府.
        tap(popupList(R.id.lv2), 1);
        BackendRule.waitUntil(() -> Steps.count(lv) == 1 && "和平府".equals(name(lv, 0)));
        assertEquals("蜀山区", Steps.text(centre, R.id.tv_area));
        click(centre, R.id.rl_type);
        // Type row 3 is the villa type; combined with the zone still chosen, nothing matches and
        // the empty view shows.
        tap(popupList(R.id.lv_pop), 3);
        BackendRule.waitUntil(() -> centre.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals("别墅", Steps.text(centre, R.id.tv_type));
        click(centre, R.id.rl_area);
        // Area row 0 lifts the zone filter while the type filter stays, so only the type "3" villa
        // remains.
        tap(popupList(R.id.lv2), 0);
        BackendRule.waitUntil(() -> Steps.count(lv) == 1 && "金色别墅".equals(name(lv, 0)));

        click(home, R.id.ll_hmanger);
        HouseMangerActivity manager = Steps.next(main, HouseMangerActivity.class);
        ListView own = manager.findViewById(R.id.lv);
        // The manager lists all three of the company's own buildings, off-sale ones included, but
        // not the agency's.
        Steps.waitForRows(own, 3);
        assertEquals("新城", name(own, 0));
        assertEquals("未上架", Steps.text(Steps.row(own, 0), R.id.tv_state));
        // tv_serch switches the list into selection mode with the bottom action bar shown, which
        // taps then select rows.
        click(manager, R.id.tv_serch);
        tap(own, 0);
        click(manager, R.id.ll_sj);
        // Putting on sale waits for the alert's confirming button; the row's label and the stored
        // status change only after it.
        confirm();
        BackendRule.waitUntil(() -> "在售".equals(Steps.text(Steps.row(own, 0), R.id.tv_state)));
        assertEquals("1", town.status);
    }

    /** The manager puts on sale only what is off sale, takes off only what is on sale, deletes only what is off sale. */
    @Test
    public void theManagerKeepsTheOrderOfPuttingOnAndOffSaleAndDeleting() {
        building(developer, "340104", "和平府", "1", "1");
        HouseRoutes.Building town = building(developer, "340104", "新城", "1", "0");
        click(home(admin), R.id.ll_hmanger);
        HouseMangerActivity manager = Steps.next(main, HouseMangerActivity.class);
        ListView own = manager.findViewById(R.id.lv);
        Steps.waitForRows(own, 2);
        // The action bar stays hidden until selection mode is switched on.
        assertEquals(View.GONE, manager.findViewById(R.id.ll_bottom).getVisibility());
        click(manager, R.id.tv_serch);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.ll_bottom).getVisibility());
        // Taking off with nothing selected is refused with a toast.
        click(manager, R.id.ll_xj);
        assertEquals("请选择需要下架的楼盘", BackendRule.waitForToast());
        // Row 0 is the off-sale 新城, so taking it off is refused as not on sale.
        tap(own, 0);
        click(manager, R.id.ll_xj);
        assertEquals("请选择在售楼盘下架", BackendRule.waitForToast());
        // Row 1, the on-sale building, is added to the selection; delete then refuses because an
        // on-sale building is selected.
        tap(own, 1);
        click(manager, R.id.ll_del);
        assertEquals("请先下架楼盘", BackendRule.waitForToast());
        // Tapping row 1 again deselects it, leaving only the off-sale 新城, which the delete then
        // removes after confirming.
        tap(own, 1);
        click(manager, R.id.ll_del);
        confirm();
        Steps.waitForRows(own, 1);
        assertEquals("和平府", name(own, 0));
        // The deletion reaches the backend, not just the list.
        assertTrue(!HouseRoutes.buildings.containsKey(town.id));
    }

    /** A take-off cancelled leaves the building on sale, so deleting it still asks to take it off first. */
    @Test
    public void aCancelledTakeOffLeavesTheBuildingUndeletable() {
        HouseRoutes.Building b = building(developer, "340104", "和平府", "1", "1");
        click(home(admin), R.id.ll_hmanger);
        HouseMangerActivity manager = Steps.next(main, HouseMangerActivity.class);
        ListView own = manager.findViewById(R.id.lv);
        Steps.waitForRows(own, 1);
        click(manager, R.id.tv_serch);
        tap(own, 0);
        // Child 0 of the alert's buttons is the cancelling one, so the building stays on sale.
        click(manager, R.id.ll_xj);
        ((ViewGroup) dialogWith(R.id.dialog_buttons).findViewById(R.id.dialog_buttons)).getChildAt(0).performClick();
        click(manager, R.id.ll_del);
        assertEquals("请先下架楼盘", BackendRule.waitForToast());
        assertTrue(HouseRoutes.buildings.containsKey(b.id));
    }

    /** A house issued with a picture, its type, place, metro line, parameters, a house type and its contact. */
    @Test
    public void issuingAHouseWithItsParametersAndAHouseTypeListsItOnTheHomeTab() throws Exception {
        View home = home(admin);
        click(home, R.id.ll_issue);
        IssueHouseActivity issue = Steps.next(main, IssueHouseActivity.class);
        GridView photos = issue.findViewById(R.id.gv_photo);
        // Tapping the first photo cell opens the picture picker.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        MultiImageSelectorActivity picker = Steps.next(issue, MultiImageSelectorActivity.class);
        takePhoto(picker);
        // The picker's result hands the taken photo back to the issue screen.
        Steps.returnResult(issue, picker);
        Steps.type(issue, R.id.et_house_name, "滨湖新苑");
        Steps.type(issue, R.id.et_house_price, "15000");
        click(issue, R.id.ll_house_type);
        // Row 0 of the bottom list is the house type the store later reads as the first option.
        pickInDialog(0);
        Steps.type(issue, R.id.et_fwcq, "70年");
        Steps.type(issue, R.id.et_details_address, "徽州大道1号");
        Steps.type(issue, R.id.et_house_phone, "055112345678");
        Steps.type(issue, R.id.et_house_minarea, "90");
        Steps.type(issue, R.id.et_house_maxarea, "140");
        Steps.type(issue, R.id.et_jygs, "华房置业");
        // Choosing tv_gdje before typing the amount makes the stored settlement type "1".
        click(issue, R.id.tv_gdje);
        Steps.type(issue, R.id.et_bfb, "5000");

        click(issue, R.id.ll_house_address);
        ProviceListActivity provinces = Steps.next(issue, ProviceListActivity.class);
        ListView pl = provinces.findViewById(R.id.lv);
        assertEquals("安徽省", Steps.text(Steps.row(pl, 0), R.id.tv_provice));
        // Row 0 of the provinces is Anhui; its cities list holds Hefei alone.
        tap(pl, 0);
        CityListActivity cities = Steps.next(provinces, CityListActivity.class);
        ListView cl = cities.findViewById(R.id.lv);
        assertEquals("合肥", Steps.text(Steps.row(cl, 0), R.id.tv_provice));
        assertEquals(1, Steps.count(cl));
        // Tapping the city reloads the same list with its zones and the title changes to the city,
        // which the wait checks before tapping a zone.
        tap(cl, 0);
        Steps.waitForText(cities, R.id.tv_title, "合肥");
        // Zone row 1 is stored as zone code 340111 and shown as "合肥-包河区", the results then passing
        // back through the provinces screen to the issue screen.
        tap(cl, 1);
        Steps.returnResult(provinces, cities);
        Steps.returnResult(issue, provinces);
        assertEquals("合肥-包河区", Steps.text(issue, R.id.tv_address));

        click(issue, R.id.ll_house_dt);
        Dialog metros = dialogWith(R.id.tv_sure);
        ListView ml = metros.findViewById(R.id.lv);
        // Metro row 1 is the second line captured in seed, so metro_ids later equals line2's id.
        ml.performItemClick(ml.getAdapter().getView(1, null, ml), 1, 1);
        metros.findViewById(R.id.tv_sure).performClick();
        assertEquals("2号线", Steps.text(issue, R.id.tv_house_dt));

        click(issue, R.id.ll_house_params);
        EditHouseParamsActivity params = Steps.next(issue, EditHouseParamsActivity.class);
        // Each date row opens the date wheels, confirmed at today, so kai_time matches a
        // yyyy-MM-dd pattern.
        click(params, R.id.rl_starttime);
        today();
        click(params, R.id.rl_endtime);
        today();
        Steps.type(params, R.id.et_kfs, "华房集团");
        Steps.type(params, R.id.et_zhs, "800");
        Steps.type(params, R.id.et_wygs, "华房物业");
        click(params, R.id.tv_sava);
        Steps.returnResult(issue, params);
        assertEquals("已填写", Steps.text(issue, R.id.tv_house_params));

        click(issue, R.id.ll_housetype_details);
        // The type screen is kept as a controller so it can later be paused and resumed.
        ActivityController<HouseTypeActivity> types = Steps.start(issue, HouseTypeActivity.class);
        click(types.get(), R.id.tv_add);
        AddHouseTypeActivity add = Steps.next(types.get(), AddHouseTypeActivity.class);
        Steps.type(add, R.id.et_name, "A户型");
        Steps.type(add, R.id.et_area, "89");
        Steps.type(add, R.id.et_price, "1200000");
        Steps.type(add, R.id.et_count, "20");
        click(add, R.id.rl_huxing_type);
        pickInDialog(2);
        choosePicture(add);
        click(add, R.id.tv_sava);
        assertEquals("户型创建成功", BackendRule.waitForToast());
        BackendRule.assertSentPrivately("/apis/room/build/huxing-create");
        // The test cycles the type screen through pause and resume before expecting the new type
        // in its list.
        types.pause().resume();
        ListView tl = types.get().findViewById(R.id.lv);
        Steps.waitForRows(tl, 1);
        // Price 1200000 divided by 10000 gives 120.0, shown as "总价120.0万".
        assertEquals("总价120.0万", Steps.text(Steps.row(tl, 0), R.id.tv_price));

        click(issue, R.id.ll_scdjr);
        ReceivedActivity people = Steps.next(issue, ReceivedActivity.class);
        ListView rl = people.findViewById(R.id.lv);
        Steps.waitForRows(rl, 2);
        // The two contacts come back in no fixed order, so the colleague's row is picked by name.
        tap(rl, "王五".equals(name(rl, 0)) ? 0 : 1);
        Steps.returnResult(issue, people);
        assertEquals("王五", Steps.text(issue, R.id.tv_scdjr));
        click(issue, R.id.tv_commit);
        assertEquals("房源发布成功", BackendRule.waitForToast());

        HouseRoutes.Building b = HouseRoutes.buildings.values().iterator().next();
        assertEquals("滨湖新苑", b.get("build_name"));
        assertEquals(developer.id, b.companyId);
        // Province, city and zone codes joined with "#" so one assertion covers the whole address.
        assertEquals("340000#340100#340111", b.provinceCode + "#" + b.cityCode + "#" + b.zoneCode);
        assertEquals(String.valueOf(line2.id), b.get("metro_ids"));
        assertEquals("华房集团", b.get("kaifa_company"));
        assertTrue(b.get("kai_time").matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("1", b.get("jieyong_type"));
        assertEquals(1, b.pictures.size());
        assertEquals(b.id, HouseRoutes.houseTypes.values().iterator().next().buildId);

        // Logging in again reloads the home tab, which now lists the issued house with its zone.
        ListView listed = (ListView) home(admin).findViewById(R.id.lv);
        Steps.waitForRows(listed, 1);
        assertEquals("滨湖新苑", Steps.text(Steps.row(listed, 0), R.id.tv_name));
        assertEquals("包河区", Steps.text(Steps.row(listed, 0), R.id.tv_address));
    }

    /** The issue screen's rules, one field at a time, and its parameters' and house types'. */
    @Test
    public void issuingAsksForEachFieldInTurn() {
        click(home(admin), R.id.ll_issue);
        IssueHouseActivity issue = Steps.next(main, IssueHouseActivity.class);
        // With nothing filled in, the first rule checked is the building name.
        click(issue, R.id.tv_commit);
        assertEquals("楼盘名称不能为空", BackendRule.waitForToast());
        // The metro picker is refused until an address is chosen, because the lines depend on the
        // place.
        click(issue, R.id.ll_house_dt);
        assertEquals("请选择楼盘地址", BackendRule.waitForToast());
        Steps.type(issue, R.id.et_house_name, "滨湖新苑");
        Steps.type(issue, R.id.et_house_price, "15000");
        click(issue, R.id.tv_commit);
        assertEquals("住宅类型不能为空", BackendRule.waitForToast());

        // The parameters screen checks both dates first, then the developer.
        click(issue, R.id.ll_house_params);
        EditHouseParamsActivity params = Steps.next(issue, EditHouseParamsActivity.class);
        click(params, R.id.tv_sava);
        assertEquals("开盘时间 交房时间不能为空", BackendRule.waitForToast());
        click(params, R.id.rl_starttime);
        today();
        click(params, R.id.rl_endtime);
        today();
        click(params, R.id.tv_sava);
        assertEquals("开发商信息不能为空", BackendRule.waitForToast());
        // A refused save leaves the parameters screen open.
        assertTrue(!params.isFinishing());

        click(issue, R.id.ll_housetype_details);
        HouseTypeActivity types = Steps.next(issue, HouseTypeActivity.class);
        click(types, R.id.tv_add);
        AddHouseTypeActivity add = Steps.next(types, AddHouseTypeActivity.class);
        Steps.type(add, R.id.et_name, "A户型");
        Steps.type(add, R.id.et_area, "89");
        Steps.type(add, R.id.et_price, "1200000");
        Steps.type(add, R.id.et_count, "20");
        // All fields but the picture are filled, so the save is refused for the picture and no
        // house type reaches the backend.
        click(add, R.id.tv_sava);
        assertEquals("户型图片不能为空", BackendRule.waitForToast());
        assertTrue(HouseRoutes.houseTypes.isEmpty());
    }

    /** The manager opens a house and edits it: a picture less, its price, parameters and a house type. */
    @Test
    public void editingAHouseFromItsDetail() {
        HouseRoutes.Building b = building(developer, "340104", "和平府", "1", "1");
        b.fields.put("kai_time", "2024-05-01");
        b.fields.put("jiao_time", "2026-06-30");
        b.fields.put("kaifa_company", "华房集团");
        b.fields.put("zonghu_count", "800");
        b.fields.put("build_chanquan", "70年");
        b.fields.put("address", "长江路1号");
        b.fields.put("lianxi_mobile", "055112345678");
        b.fields.put("duijie_user", "王五");
        b.fields.put("metro_ids", String.valueOf(line1.id));
        b.pictures.add("uploads/build/front.png");
        b.pictures.add("uploads/build/side.png");
        // House type with type "3", which the edit screen shows as "三室".
        HouseRoutes.HouseType type = HouseRoutes.addHouseType(b, "A户型", "3", "89", "1200000", "20");
        click(home(admin), R.id.ll_hmanger);
        HouseMangerActivity manager = Steps.next(main, HouseMangerActivity.class);
        tap(manager.findViewById(R.id.lv), 0);
        HouseDetailsActivity detail = Steps.next(manager, HouseDetailsActivity.class);
        Steps.waitForText(detail, R.id.tv_state, "在售");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_edit).getVisibility());

        click(detail, R.id.tv_edit);
        EditHouseActivity edit = Steps.next(detail, EditHouseActivity.class);
        assertEquals("和平府", Steps.text(edit, R.id.et_house_name));
        assertEquals("1号线", Steps.text(edit, R.id.tv_house_dt));
        assertEquals("蜀山区", Steps.text(edit, R.id.tv_address));
        GridView photos = edit.findViewById(R.id.gv_photo);
        // Each photo cell's delete button removes that picture at once, and the wait sees the
        // backend keep only the second one.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_delete).performClick();
        BackendRule.waitUntil(() -> b.pictures.size() == 1);
        assertEquals("uploads/build/side.png", b.pictures.get(0));
        Steps.type(edit, R.id.et_house_price, "13000");

        click(edit, R.id.ll_house_params);
        EditHouseParamsActivity params = Steps.next(edit, EditHouseParamsActivity.class);
        assertEquals("2024-05-01", Steps.text(params, R.id.tv_start_time));
        Steps.type(params, R.id.et_kfs, "华房控股");
        click(params, R.id.tv_sava);
        Steps.returnResult(edit, params);

        click(edit, R.id.ll_housetype_details);
        HouseTypeActivity types = Steps.next(edit, HouseTypeActivity.class);
        ListView tl = types.findViewById(R.id.lv);
        // The row's iv_up opens a small dialog whose tv_1 starts editing that type.
        Steps.row(tl, 0).findViewById(R.id.iv_up).performClick();
        click(dialogWith(R.id.tv_1).getWindow().getDecorView(), R.id.tv_1);
        AddHouseTypeActivity change = Steps.next(types, AddHouseTypeActivity.class);
        assertEquals("三室", Steps.text(change, R.id.tv_housetype));
        Steps.type(change, R.id.et_price, "1300000");
        choosePicture(change);
        click(change, R.id.tv_sava);
        assertEquals("户型编辑成功", BackendRule.waitForToast());
        assertEquals("1300000", type.money);
        BackendRule.assertSentPrivately("/apis/room/build/edit-huxing");
        // a house type is edited again without a new picture
        Steps.row(tl, 0).findViewById(R.id.iv_up).performClick();
        click(dialogWith(R.id.tv_1).getWindow().getDecorView(), R.id.tv_1);
        AddHouseTypeActivity again = Steps.next(types, AddHouseTypeActivity.class);
        Steps.type(again, R.id.et_count, "18");
        click(again, R.id.tv_sava);
        assertEquals("户型编辑成功", BackendRule.waitForToast());
        assertEquals("18", type.count);

        // Committing the edit saves the typed price and new developer and keeps the zone and
        // contact the building already had.
        click(edit, R.id.tv_commit);
        assertEquals("房源发布成功", BackendRule.waitForToast());
        assertEquals("13000", b.get("build_money"));
        assertEquals("华房控股", b.get("kaifa_company"));
        assertEquals("340104", b.zoneCode);
        assertEquals("王五", b.get("duijie_user"));
    }

    /** A new house's detail from the home tab, its parameters and its share; a direct-sales building; a second-hand house. */
    @Test
    public void detailsOfTheThreeKindsOfHouses() {
        HouseRoutes.Building b = building(developer, "340104", "和平府", "1", "1");
        b.fields.put("kai_time", "2024-05-01");
        b.fields.put("jiao_time", "2026-06-30");
        b.fields.put("zonghu_count", "800");
        b.fields.put("kaifa_company", "华房集团");
        b.fields.put("wuye_company", "华房物业");
        b.fields.put("address", "长江路1号");
        // Settlement type "2" with yongjin 3 renders as the commission percentage "佣金百分比3%".
        b.fields.put("jieyong_type", "2");
        b.fields.put("yongjin", "3");
        // price_x and price_s divided by 10000 give the range "100.0万~200.0万".
        b.fields.put("price_x", "1000000");
        b.fields.put("price_s", "2000000");
        HouseRoutes.addHouseType(b, "A户型", "3", "89", "1200000", "20");
        HouseRoutes.addDirectHouse(developer, "house_name", "万达广场", "house_address", "马鞍山路8号",
                "recored_time", "2024-03-01", "sales_manager", "赵六", "commission_standard", "1%");
        HouseRoutes.addStoreHouse(developer, "xiaoqu_name", "阳光花园", "fangwu_type", "住宅", "shoulu_time", "2024-04-01",
                "fang_ting_wei", "3室2厅1卫", "chushou_zongjia", "150万");
        View home = home(admin);
        ListView lv = home.findViewById(R.id.lv);
        tap(lv, 0);
        HouseDetailsActivity detail = Steps.next(main, HouseDetailsActivity.class);
        // The address is the last field waited on, so the others are read after the detail has
        // loaded.
        Steps.waitForText(detail, R.id.tv_address, "长江路1号");
        assertEquals("和平府", Steps.text(detail, R.id.tv_title));
        assertEquals("12000元/㎡", Steps.text(detail, R.id.tv_price_av));
        assertEquals("100.0万~200.0万", Steps.text(detail, R.id.tv_price_scope));
        assertEquals("佣金百分比3%", Steps.text(detail, R.id.tv_yj));
        // Opened from the home tab, the detail hides the edit button that the manager's detail
        // shows.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_edit).getVisibility());
        assertEquals(1, ((android.support.v7.widget.RecyclerView) detail.findViewById(R.id.rv)).getAdapter().getItemCount());
        click(detail, R.id.ll_houseparams);
        HouseParamsActivity params = Steps.next(detail, HouseParamsActivity.class);
        assertEquals("开盘时间：2024-05-01", Steps.text(params, R.id.tv_kpsj));
        assertEquals("总户数：800", Steps.text(params, R.id.tv_zhs));
        assertEquals("物业公司：华房物业", Steps.text(params, R.id.tv_wygs));
        click(detail, R.id.ll_share);
        dialogWith(R.id.ll_wechat).findViewById(R.id.ll_wechat).performClick();
        // Sharing to WeChat cannot complete here, so the app reports the failure in a toast.
        assertEquals("WEIXIN 分享失败", BackendRule.waitForToast());

        View mine = Steps.tab(main, R.id.rb_mine, Fragment_Mine01.class);
        // The management entries on the mine tab show only after its rights load, hence the wait.
        BackendRule.waitUntil(() -> mine.findViewById(R.id.ll_zxbgl).getVisibility() == View.VISIBLE);
        click(mine, R.id.ll_zxbgl);
        DirectMangerActivity direct = Steps.next(main, DirectMangerActivity.class);
        // The direct-sales list lives in a fragment, so listOn waits until it is attached.
        ListView dl = listOn(direct);
        assertEquals("万达广场", Steps.text(Steps.row(dl, 0), R.id.tv_kfs));
        tap(dl, 0);
        DirectHouseDetailsActivity building = Steps.next(direct, DirectHouseDetailsActivity.class);
        Steps.waitForText(building, R.id.tv_lpmc, "万达广场");
        assertEquals("赵六", Steps.text(building, R.id.tv_xsjl));
        assertEquals("1%", Steps.text(building, R.id.tv_yjbz));

        // The second-hand entry is tapped on the same mine tab view after returning from the
        // direct-sales detail.
        click(mine, R.id.ll_esmdgl);
        StoreMangerActivity store = Steps.next(main, StoreMangerActivity.class);
        ListView sl = listOn(store);
        assertEquals("阳光花园", Steps.text(Steps.row(sl, 0), R.id.tv_kfs));
        tap(sl, 0);
        StoreHouseDetailsActivity house = Steps.next(store, StoreHouseDetailsActivity.class);
        Steps.waitForText(house, R.id.tv_xqmc, "阳光花园");
        assertEquals("3室2厅1卫", Steps.text(house, R.id.tv_hx));
        assertEquals("150万", Steps.text(house, R.id.tv_cszj));
    }
}
