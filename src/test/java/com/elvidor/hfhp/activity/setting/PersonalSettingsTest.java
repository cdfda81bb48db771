/*
 * Drives the app's personal setting screens under Robolectric against an in-process backend, with
 * each test logging a user in and clicking through screens the way a person would. Before each
 * test, a user is seeded who created a company, and external storage is reported as mounted. Tests
 * then check toasts, started intents, the Store records the backend changes in place, and values
 * kept by SharedPrefUtil. Helpers build camera results that hold QR codes, answer contact queries
 * from a fixed provider, and set times in pickers. Some screens are built directly with
 * Robolectric.buildActivity and given their extras by hand.
 */
package com.elvidor.hfhp.activity.setting;

import static com.elvidor.hfhp.testsupport.Steps.mineTab;
import static com.elvidor.hfhp.activity.setting.CompanySettingsTest.sideMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.search.poi.PoiSearch;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.start.LoginActivity;
import com.elvidor.hfhp.activity.start.LoginActivity02;
import com.elvidor.hfhp.activity.start.LoginPCActivity;
import com.elvidor.hfhp.activity.start.MainActivity02;
import com.elvidor.hfhp.activity.start.RegisterActivity;
import com.elvidor.hfhp.activity.start.SelectCompActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.CoinRoutes;
import backend.SettingRoutes;
import backend.SignRoutes;
import backend.Store;

/**
 * The setting part's personal jobs: the personal information and head picture, invitations and QR
 * codes, the sign settings, shortcut keys, feedback, help and the like, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTest {

	@Rule
	public final BackendRule backend = new BackendRule();

	/**
	 * Reassigned before every test by company(), so no test sees another test's user.
	 */
	private Store.User user;
	/**
	 * Created with user, and the last test expects user.companyId to equal its id, so the user is
	 * already a member here.
	 */
	private Store.Company company;

	@Before
	public void company() {
		// The arguments are phone, password and name. The phone is what the info screen later
		// shows and the feedback test types as contact.
		user = Store.addUser("13800000001", "secret", "张三");
		company = Store.addCompany("华房", user);
		// Set here, before any activity is built, so each screen that checks the storage state
		// sees it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A picture of a QR code holding text, as a camera hands it back ("data"). */
	private static Intent photoOfCode(String text) throws Exception {
		// Encodes the text at 200 by 200 modules, matching the pixel array below one to one.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int i = 0; i < pixels.length; i++) {
			// Index i is read row by row: column i % 200, row i / 200. For example, i = 401 gives
			// x = 1 and y = 2. Set modules become black and the rest white.
			pixels[i] = matrix.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE;
		}
		// Returned under the "data" extra, the same key the crop result in
		// aPhotoBecomesTheHeadPicture uses.
		return new Intent().putExtra("data", Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
	}

	/** The user's information is edited from the mine tab and shown as the server keeps it. */
	@Test
	public void personalInformationIsUpdated() {
		// The department is set before Login.as, and its id is taken from the new Store department
		// record.
		user.departmentId = Store.addDepartment(company, "销售部", 0).id;
		MainActivity main = Login.as(user);
		mineTab(main).findViewById(R.id.rl_info).performClick();
		PersonInfoActivity info = Steps.next(main, PersonInfoActivity.class);
		Steps.waitForText(info, R.id.et_name, "张三");
		assertEquals("13800000001", Steps.text(info, R.id.et_phone));
		assertEquals("华房", Steps.text(info, R.id.tv_comp));
		info.findViewById(R.id.titlebar_right_Txt).performClick();
		UpdatePersonInfoActivity edit = Steps.next(info, UpdatePersonInfoActivity.class);
		Steps.waitForText(edit, R.id.et_name, "张三");
		// The name is emptied first so saving hits the name check and its toast. Nothing is sent
		// to the backend at that point.
		Steps.type(edit, R.id.et_name, "");
		edit.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("请填写姓名", BackendRule.waitForToast());

		Steps.type(edit, R.id.et_name, "张三丰");
		Steps.type(edit, R.id.et_qq, "10001");
		Steps.type(edit, R.id.et_wechat, "zhangsan");
		edit.findViewById(R.id.ll_sex).performClick();
		// Picks the second option in the sex dialog, which the backend stores as "2" and the info
		// screen later shows with its label.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_02).performClick();
		edit.findViewById(R.id.ll_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so month 4 is May. That is why the saved birthday reads
		// 1990-05-01.
		date.updateDate(1990, 4, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread tasks still queued after the dialog's button, so the chosen date is
		// on the screen before saving.
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("修改资料成功", BackendRule.waitForToast());
		// The backend changes the Store.User object itself, so its fields can be checked right
		// after the toast.
		assertEquals("2", user.sex);
		assertEquals("1990-05-01", user.birthday);
		assertEquals("10001", user.qq);
		// Returns the edit screen's result to the info screen, which then reloads and shows the
		// new values checked below.
		Steps.returnResult(info, edit);
		Steps.waitForText(info, R.id.et_name, "张三丰");
		assertEquals("女", Steps.text(info, R.id.tv_sex));
		assertEquals("1990-05-01", Steps.text(info, R.id.tv_birthday));
		assertEquals("zhangsan", Steps.text(info, R.id.et_wechat));
		// The new name also reaches SharedPrefUtil, not only the server.
		assertEquals("张三丰", SharedPrefUtil.getUserName());
	}

	/** A photo, cropped, becomes the head picture, which the big picture then shows. */
	@Test
	public void aPhotoBecomesTheHeadPicture() throws IOException {
		MainActivity main = Login.as(user);
		sideMenu(main).findViewById(R.id.img_head).performClick();
		PersonInfoActivity info = Steps.next(main, PersonInfoActivity.class);
		info.findViewById(R.id.titlebar_right_Txt).performClick();
		UpdatePersonInfoActivity edit = Steps.next(info, UpdatePersonInfoActivity.class);
		// Choosing a photo for the head picture makes the edit screen ask for a crop, which is
		// read next.
		Steps.photo(edit, R.id.ll_head);
		ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries a 30 by 30 bitmap under "data", and that bitmap is what gets
		// uploaded.
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		assertEquals("头像上传成功", BackendRule.waitForToast());
		// The server keeps a relative path under uploads/head/, while the stored preference holds
		// a longer form that ends with it.
		assertTrue(user.headPic.startsWith("uploads/head/"));
		assertTrue(SharedPrefUtil.getHeadPic().endsWith(user.headPic));

		edit.findViewById(R.id.ll_head).performClick();
		// A second click on the head row opens the dialog again, and tv_big picks viewing the
		// picture.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_big).performClick();
		BigImageActivity big = Steps.next(edit, BigImageActivity.class);
		// The pager holds exactly one page: the head picture.
		assertEquals(1, ((ViewPager) big.findViewById(R.id.iv)).getAdapter().getCount());
	}

	/** The coins screen leads to the invitation, which shows the company's invite code. */
	@Test
	public void theInvitationShowsTheInviteCode() {
		// Gives the user 120 coins with a reason label, so the coins screen should show "120".
		CoinRoutes.addCoins(user, 120, "新人奖励");
		Login.as(user);
		// The coin shop's screens lead to the coins screen.
		MyCoinActivity coins = Robolectric.buildActivity(MyCoinActivity.class).setup().get();
		Steps.waitForText(coins, R.id.tv_coinNum, "120");
		coins.findViewById(R.id.ll_invite).performClick();
		InviteColleaguesActivity invite = Steps.next(coins, InviteColleaguesActivity.class);
		// The code comes from the company record made in company(), after the fixed prefix.
		assertEquals("我的邀请码: " + company.inviteCode, Steps.text(invite, R.id.tv_invitecode));
		invite.findViewById(R.id.titlebar_right_Txt).performClick();
		// The right title button opens the share panel, and a click on view v hides it again.
		assertEquals(View.VISIBLE, invite.findViewById(R.id.ll_share).getVisibility());
		invite.findViewById(R.id.v).performClick();
		assertEquals(View.GONE, invite.findViewById(R.id.ll_share).getVisibility());
	}

	/** The device's contacts, with one person. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the screen's own projection, so the four values below match columns
			// by position only. MatrixCursor.addRow throws unless the projection has exactly four
			// columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			// The number carries a country prefix, spaces and dashes. The test expects it shown as
			// 13900000001, so the screen strips all of these.
			cursor.addRow(new Object[] {"王五", "+86 139-0000-0001", 0, 1});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The write methods do nothing and report no rows. The contacts screen only queries.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The device's contacts are invited by text message (a screen nothing in the app opens). */
	@Test
	public void aContactIsInvitedByTextMessage() {
		// Registered under ContactsContract.AUTHORITY before the activity is built, so its contact
		// query reaches Contacts.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
		Login.as(user);
		SendInviteMessageActivity invite = Robolectric.buildActivity(SendInviteMessageActivity.class).setup().get();
		View row = Steps.row((ListView) invite.findViewById(R.id.lv), 0);
		assertEquals("王五", Steps.text(row, R.id.item_tv_name));
		assertEquals("13900000001", Steps.text(row, R.id.item_tv_phone));
		// The section title is the single letter W for this contact.
		assertEquals("W", Steps.text(row, R.id.item_tv_title));
		row.findViewById(R.id.item_tv_send).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS intent uses the cleaned number, the same one the row shows.
		assertEquals("smsto:13900000001", sms.getDataString());
		// Once the message is started, the send button's label changes for that row.
		assertEquals("已邀请", Steps.text(row, R.id.item_tv_send));
	}

	/** The company's QR code holds its id, which the scanner reads; a PC's code leads to its login. */
	@Test
	public void qrCodesAreShownAndScanned() throws Exception {
		MainActivity main = Login.as(user);
		sideMenu(main).findViewById(R.id.ll_qr_code).performClick();
		QRCodeActivity code = Steps.next(main, QRCodeActivity.class);
		assertEquals("华房", Steps.text(code, R.id.tv_compName));
		// Takes the bitmap the QR screen actually shows, so scanning it below tests the whole
		// round trip from drawing to decoding.
		Bitmap shown = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
		QRCodeScanningActivity scan = Robolectric.buildActivity(QRCodeScanningActivity.class,
				new Intent().putExtra("userID", "9")).setup().get();
		ShadowActivity.IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
		// Answers the camera request with the shown bitmap under "data", as a camera would.
		shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shown));
		Intent pick = shadowOf(scan).getNextStartedActivity();
		assertEquals(SelectCompActivity.class.getName(), pick.getComponent().getClassName());
		// The decoded company id reaches the company picker as a string extra.
		assertEquals(String.valueOf(company.id), pick.getStringExtra("compID"));

		mineTab(main).findViewById(R.id.ll_sao).performClick();
		QRCodeLoginPCActivity pc = Steps.next(main, QRCodeLoginPCActivity.class);
		camera = shadowOf(pc).getNextStartedActivityForResult();
		// photoOfCode("pc-7") gives a code the PC login screen reads, and its text passes through
		// unchanged as the uuid extra.
		shadowOf(pc).receiveResult(camera.intent, Activity.RESULT_OK, photoOfCode("pc-7"));
		Intent login = shadowOf(pc).getNextStartedActivity();
		assertEquals(LoginPCActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("pc-7", login.getStringExtra("uuid"));
	}

	/**
	 * Opens the time picker on the given row, sets the hour with minute 0, confirms, then runs the
	 * main looper's queued work. Hours 9 and 18 are saved as 09:00:00 and 18:00:00.
	 */
	private static void time(SignSettingActivity screen, int row, int hour) {
		screen.findViewById(row).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The sign settings (times, work days, range, a place) are saved as the check-in screens read them. */
	@Test
	public void theSignSettingsAreSaved() {
		MainActivity main = Login.as(user);
		sideMenu(main).findViewById(R.id.ll_sign_setting).performClick();
		SignSettingActivity settings = Steps.next(main, SignSettingActivity.class);
		// The company has no sign settings yet, so opening the screen shows this toast first.
		assertEquals("没有获取到公司考勤设置", BackendRule.waitForToast());
		time(settings, R.id.ll_signIn, 9);
		time(settings, R.id.ll_signOut, 18);
		settings.findViewById(R.id.ll_sign).performClick();
		WorkCycleActivity cycle = Steps.next(settings, WorkCycleActivity.class);
		ListView days = cycle.findViewById(R.id.lv);
		// Clicks the first five days, which are saved as 1,1,1,1,1,0,0, Monday first.
		for (int day = 0; day < 5; day++) {
			Steps.row(days, day).performClick();
		}
		cycle.findViewById(R.id.btn_submit).performClick();
		Steps.returnResult(settings, cycle);
		assertEquals("周一,周二,周三,周四,周五", Steps.text(settings, R.id.tv_workCycle));
		settings.findViewById(R.id.ll_signRange).performClick();
		// Picks the fourth range option, which the backend stores as "300".
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_04).performClick();
		settings.findViewById(R.id.titlebar_right_Txt).performClick();
		// Saving is refused while no check-in place exists.
		assertEquals("请至少选择一个考勤地点", BackendRule.waitForToast());

		settings.findViewById(R.id.rl_add).performClick();
		CompAddressActivity map = Steps.next(settings, CompAddressActivity.class);
		// Queues the search result before the search is started by the click below. The arguments
		// are address, latitude, longitude.
		PoiSearch.giveNextResult("合肥市长江西路1号", 31.86, 117.28);
		Steps.type(map, R.id.titlebar_et, "长江西路");
		map.findViewById(R.id.titlebar_right_Txt).performClick();
		Steps.row((ListView) map.findViewById(R.id.lv), 0).performClick();
		Steps.returnResult(settings, map);
		assertEquals("新增考勤地点成功", BackendRule.waitForToast());
		Steps.row((ListView) settings.findViewById(R.id.lv), 0);
		settings.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("设置成功", BackendRule.waitForToast());
		// A successful save closes the settings screen.
		assertTrue(settings.isFinishing());
		// Reads what the backend stored for the company, to compare with the choices made above.
		SignRoutes.Settings saved = SignRoutes.settings(company.id);
		assertEquals("09:00:00", saved.amBeginTime);
		assertEquals("18:00:00", saved.pmEndTime);
		assertEquals("300", saved.range);
		assertEquals("合肥市长江西路1号", saved.address);
		assertEquals("1,1,1,1,1,0,0", String.join(",", saved.days));
	}

	/** Check-in places are added, changed and deleted (the first one stays). */
	@Test
	public void checkInPlacesAreChangedAndDeleted() {
		// Two places are stored here, with longitude before latitude, while giveNextResult takes
		// latitude then longitude.
		SignRoutes.addPlace(company.id, "合肥市长江西路1号", "117.28", "31.86");
		SignRoutes.addPlace(company.id, "合肥市黄山路2号", "117.25", "31.84");
		MainActivity main = Login.as(user);
		sideMenu(main).findViewById(R.id.ll_sign_setting).performClick();
		SignSettingActivity settings = Steps.next(main, SignSettingActivity.class);
		assertEquals("没有获取到公司考勤设置", BackendRule.waitForToast());
		ListView places = settings.findViewById(R.id.lv);
		View first = Steps.row(places, 0);
		// The first place's delete control is hidden, so it cannot be removed.
		assertEquals(View.GONE, first.findViewById(R.id.rl_del).getVisibility());
		// A click on a place row opens the map so that place can be changed.
		places.performItemClick(first, 0, 0);
		CompAddressActivity map = Steps.next(settings, CompAddressActivity.class);
		PoiSearch.giveNextResult("合肥市望江西路3号", 31.83, 117.22);
		Steps.type(map, R.id.titlebar_et, "望江西路");
		map.findViewById(R.id.titlebar_right_Txt).performClick();
		Steps.row((ListView) map.findViewById(R.id.lv), 0).performClick();
		Steps.returnResult(settings, map);
		assertEquals("修改考勤地点成功", BackendRule.waitForToast());
		// Polls until row 0 shows the new address, because the list reloads after the toast.
		BackendRule.waitUntil(() -> "合肥市望江西路3号".equals(Steps.text(Steps.row(places, 0), R.id.tv_address)));

		// Deleting the second place leaves one row, the first place.
		Steps.row(places, 1).findViewById(R.id.tv_del).performClick();
		assertEquals("删除考勤地点成功", BackendRule.waitForToast());
		Steps.waitForRows(places, 1);
	}

	/** Six shortcut keys are kept, no more and no fewer. */
	@Test
	public void sixShortcutKeysAreChosen() {
		MainActivity main = Login.as(user);
		sideMenu(main).findViewById(R.id.ll_setting).performClick();
		SettingActivity settings = Steps.next(main, SettingActivity.class);
		settings.findViewById(R.id.ll_shortKey).performClick();
		ShortcutKeySettingActivity keys = Steps.next(settings, ShortcutKeySettingActivity.class);
		ListView list = keys.findViewById(R.id.lv);
		// Starting from six chosen keys, adding a seventh is refused. Dropping row 0 leaves five,
		// which submit rejects. Choosing row 7 again makes six, which submit accepts.
		Steps.row(list, 7).performClick();
		assertEquals("最多6项", BackendRule.waitForToast());
		Steps.row(list, 0).performClick();
		keys.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择6个功能", BackendRule.waitForToast());
		Steps.row(list, 7).performClick();
		keys.findViewById(R.id.btn_submit).performClick();
		assertEquals("设置成功", BackendRule.waitForToast());
		// The chosen keys are kept in preferences joined by '#'.
		assertEquals("1#2#3#4#5#7", SharedPrefUtil.getShortKey());
	}

	/** Feedback is sent from the help list (a screen nothing in the app opens). */
	@Test
	public void feedbackIsSentFromTheHelpList() {
		Login.as(user);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ListView list = help.findViewById(R.id.lv);
		// The help list holds 18 entries.
		assertEquals(18, Steps.count(list));
		assertEquals("员工指南", Steps.text(Steps.row(list, 5), R.id.item_title));
		help.findViewById(R.id.titlebar_right_Txt).performClick();
		FeedbackActivity feedback = Steps.next(help, FeedbackActivity.class);
		feedback.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("请输入意见反馈", BackendRule.waitForToast());
		// Typing 250 characters shows the limit toast, and the field keeps only 200.
		Steps.type(feedback, R.id.et, "夜".repeat(250));
		assertEquals("你的输入的字数已经超过了限制！", BackendRule.waitForToast());
		assertEquals(200, Steps.text(feedback, R.id.et).length());
		Steps.type(feedback, R.id.et, "希望增加夜间模式");
		Steps.type(feedback, R.id.et_phone, "13800000001");
		feedback.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("感谢您的反馈", BackendRule.waitForToast());
		assertTrue(feedback.isFinishing());
		// The backend's feedbacks list records what was sent, and the first entry is this
		// submission.
		assertEquals("希望增加夜间模式", SettingRoutes.feedbacks.get(0).content);
		assertEquals("13800000001", SettingRoutes.feedbacks.get(0).contact);
	}

	/** About us, its clauses and introduction, help, value-added services and the user agreement open. */
	@Test
	public void aboutUsHelpAndTheAgreementsOpen() {
		MainActivity main = Login.as(user);
		mineTab(main).findViewById(R.id.ll_about_us).performClick();
		AboutUsActivity about = Steps.next(main, AboutUsActivity.class);
		assertEquals("V 1.0", Steps.text(about, R.id.tv_version));
		about.findViewById(R.id.ll_clause).performClick();
		assertEquals("隐私条款", Steps.text(Steps.next(about, PrivacyClauseActivity.class), R.id.titlebar_title));
		about.findViewById(R.id.ll_comp).performClick();
		assertEquals("公司简介", Steps.text(Steps.next(about, CompAbbreviationActivity.class), R.id.titlebar_title));
		about.findViewById(R.id.ll_feedback).performClick();
		HelpActivity02 help = Steps.next(about, HelpActivity02.class);
		// The help screen loads a fixed page in a WebView. getLastLoadedUrl returns the URL that
		// was asked for.
		assertEquals("http://app1.vendor.example/apphelp/help-page/page-main.html",
				shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());

		sideMenu(main).findViewById(R.id.ll_valueAddedServices).performClick();
		ValueAddedServicesActivity services = Steps.next(main, ValueAddedServicesActivity.class);
		assertEquals("增值服务", Steps.text(services, R.id.titlebar_title));
		assertEquals("https://app1.helpdesk.example/apphelp/app-h5/index.html",
				shadowOf((WebView) services.findViewById(R.id.webview)).getLastLoadedUrl());

		// The user agreement opens from the registration, which the login screen offers.
		SharedPrefUtil.setUserID("");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ll_create_team).performClick();
		RegisterActivity register = Steps.next(login, RegisterActivity.class);
		register.findViewById(R.id.tv_useragree).performClick();
		assertEquals("用户协议", Steps.text(Steps.next(register, UserAgreementActivity.class), R.id.titlebar_title));
	}

	/** Screens nothing in the app opens: the coin rules and a page of the carousel. */
	@Test
	public void theCoinRulesAndACarouselPageShowTheirTitles() {
		Login.as(user);
		CoinRuleActivity rules = Robolectric.buildActivity(CoinRuleActivity.class).setup().get();
		assertEquals("点币条款", Steps.text(rules, R.id.titlebar_title));
		// The page's title and URL come from the "title" and "redirect" extras.
		CarouselActivity page = Robolectric.buildActivity(CarouselActivity.class, new Intent()
				.putExtra("redirect", "http://app.example/news/1.html").putExtra("title", "公司新闻")).setup().get();
		assertEquals("公司新闻", Steps.text(page, R.id.titlebar_title));
		assertEquals("http://app.example/news/1.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Logging out returns to the login screen, which the next start shows too. */
	@Test
	public void loggingOutReturnsToTheLoginScreen() {
		MainActivity main = Login.as(user);
		sideMenu(main).findViewById(R.id.ll_setting).performClick();
		SettingActivity settings = Steps.next(main, SettingActivity.class);
		settings.findViewById(R.id.ll_outLogin).performClick();
		// tv_right confirms the logout dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		// Logging out starts LoginActivity02 and blanks the stored user id.
		assertEquals(LoginActivity02.class.getName(), BackendRule.waitForStartedActivity(settings).getComponent().getClassName());
		assertEquals("", SharedPrefUtil.getUserID());
		// With the user id blank, a fresh MainActivity sends the user on to LoginActivity.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), BackendRule.waitForStartedActivity(next).getComponent().getClassName());
	}

	/** Asking to join a company with a reason (a screen nothing in the app opens). */
	@Test
	public void aUserAsksToJoinACompanyWithAReason() {
		// The applicant belongs to no company yet.
		Store.User applicant = Store.addUser("13800000002", "secret", "李四");
		// Both ids are passed as strings.
		EditReasonActivity reason = Robolectric.buildActivity(EditReasonActivity.class, new Intent()
				.putExtra("compID", String.valueOf(company.id)).putExtra("userID", String.valueOf(applicant.id))).setup().get();
		reason.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("请输入理由", BackendRule.waitForToast());
		Steps.type(reason, R.id.et, "销".repeat(250));
		// Same limit as feedback: 250 characters typed, 200 kept.
		assertEquals("你的输入的字数已经超过了限制！", BackendRule.waitForToast());
		assertEquals(200, Steps.text(reason, R.id.et).length());
		Steps.type(reason, R.id.et, "我是新来的销售");
		reason.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("申请已提交，请等待审核", BackendRule.waitForToast());
		assertEquals(LoginActivity02.class.getName(), BackendRule.waitForStartedActivity(reason).getComponent().getClassName());
		// The submission links the applicant to the company and marks the request pending.
		assertTrue(applicant.pending && applicant.companyId == company.id);
	}

	/** Leaving the company from the settings takes the member out of it. */
	@Test
	public void leavingTheCompanyTakesTheMemberOutOfIt() {
		// The colleague joins by having companyId set directly, unlike user, who created the
		// company.
		Store.User colleague = Store.addUser("13800000002", "secret", "李四");
		colleague.companyId = company.id;
		MainActivity main = Login.as(colleague);
		sideMenu(main).findViewById(R.id.ll_setting).performClick();
		SettingActivity settings = Steps.next(main, SettingActivity.class);
		settings.findViewById(R.id.ll_outTeam).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		// Polls until the backend clears the colleague's company id to 0.
		BackendRule.waitUntil(() -> colleague.companyId == 0);
		assertEquals(MainActivity02.class.getName(), BackendRule.waitForStartedActivity(settings).getComponent().getClassName());
		// MainActivity02 is the only screen started, with none queued after it.
		assertNull(shadowOf(settings).getNextStartedActivity());
		// The creator's own membership is untouched.
		assertEquals(company.id, user.companyId);
	}
}
