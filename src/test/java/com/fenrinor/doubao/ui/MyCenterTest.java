/*
 * Drives the personal-center screens under Robolectric with native graphics: the center's profile
 * and navigation, logout, the account editor with its place lists and avatar capture, the password
 * form and the baby-info form. Each test starts from Host.reset(), usually creates a user with
 * Host.newUser() and seeds the backend through Core. It then starts an activity with Host.start
 * and polls with Host.waitFor or Host.waitForToast, because the screens load their data
 * asynchronously. The static helpers find views by id, type, click and check which activity a
 * click started. Assertions then go back to Core to confirm what the server stored, and to static
 * Constant fields that the tests also set directly.
 */
package com.fenrinor.doubao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenrinor.doubao.Host;
import com.fenrinor.doubao.R;
import com.fenrinor.doubao.model.GetBabyInfoModel;
import com.fenrinor.doubao.model.InfoModel;
import com.fenrinor.doubao.model.LoginModel;
import com.fenrinor.doubao.model.UserInfoModel;
import com.fenrinor.doubao.modify.Core;
import com.fenrinor.doubao.modify.UrlHelper;
import com.fenrinor.doubao.solid.HttpUtil;
import com.fenrinor.doubao.util.Constant;
import com.fenrinor.doubao.util.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My center, account, change password, baby info. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCenterTest {

	/**
	 * Opaque colour with the same RGB as Color.rgb(255, 97, 145) in writePng. In the baby-info
	 * tests the sex label carrying this text colour is the selected one: a loaded sex of 1 colours
	 * the "女" label, and clicking "男" saves sex 0.
	 */
	private static final int PINK = 0xffff6191;

	/**
	 * Each test reads and writes static state such as Constant.loginModel, Constant.password and
	 * the latest toast or dialog, so every test has to begin from the reset.
	 */
	@Before
	public void setUp() {
		Host.reset();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Asserts on the component class name of the intent that the click started, then returns that
	 * intent so callers can read its extras or start it. If the click started nothing, the null
	 * intent makes this helper throw.
	 */
	private static Intent opened(Activity activity, int id, Class<?> expected) {
		click(activity, id);
		Intent next = Host.nextStarted(activity);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * The picture is 40 by 30, so a round avatar made from it is 30 wide (the shorter side) while
	 * the uploaded original stays 40 wide. Tests use that difference to tell the cropped display
	 * copy from the stored file. PNG is lossless, so the quality argument of 100 has no effect.
	 */
	private static File writePng(String name, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(255, 97, 145));
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Returns -1 while the view holds no BitmapDrawable, including while it has no drawable at
	 * all, because instanceof is false for null. A wait on a concrete width therefore only passes
	 * once a decoded bitmap has been set.
	 */
	private static int roundWidth(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
	}

	/**
	 * Builds the row from the adapter and passes its position as both position and id. This
	 * reaches the list's item-click listener the same way a tap would.
	 */
	private static void pickInList(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	/**
	 * The account label only gains its "账号 : " prefix once the profile load succeeds. The failure
	 * test shows it stays empty otherwise, so this wait marks the point where the data has
	 * arrived.
	 */
	private static MyCenterActivity loadedCenter() {
		MyCenterActivity center = Host.start(MyCenterActivity.class, new Intent());
		Host.waitFor(() -> text(center, R.id.center_account_tv).startsWith("账号 : "));
		return center;
	}

	@Test
	public void centerShowsProfileAndOpensItsScreens() throws Exception {
		// Uploads the 40 by 30 picture as the avatar and stores a full profile, so the center has
		// a name, a phone number and a head image to show.
		LoginModel user = Host.newUser();
		String phone = Core.getInstance().getUserInfo(user.uid).mobile;
		String path = Core.getInstance().upload(writePng("head", 40, 30).getPath(), user.uid).path;
		Core.getInstance().updateUserinfo(user.uid, "豆豆妈", "妈妈", "北京", "海淀区", path, phone);
		MyCenterActivity center = loadedCenter();
		assertEquals("豆豆妈", text(center, R.id.center_name_tv));
		assertEquals("账号 : " + phone, text(center, R.id.center_account_tv));
		ImageView head = (ImageView) center.findViewById(R.id.center_headimg_img);
		// A width of 30 means the 40 by 30 avatar was downloaded and cut to a circle on its
		// shorter side.
		Host.waitFor(() -> roundWidth(head) == 30);

		// The doubao entry branches on the login model's birthday at click time. An empty birthday
		// leads to baby-info entry, and a set birthday leads to the growth record.
		Constant.loginModel.birthday = "";
		opened(center, R.id.center_doubao_tv, BaoBaoActivity.class);
		Constant.loginModel.birthday = "2024-01-02";
		opened(center, R.id.center_doubao_tv, GrowthRecordActivity.class);
		opened(center, R.id.center_collect_tv, CollectActivity.class);
		opened(center, R.id.center_about_tv, AboutActivity.class);
		// The account row and the header open the same screen with opposite "tag" values. The
		// defaults passed to getBooleanExtra are the opposite of the expected values, so a missing
		// extra fails the check. Both intents also carry the loaded profile as "model".
		Intent row = opened(center, R.id.center_zhanghao_tv, AccountActivity.class);
		assertFalse(row.getBooleanExtra("tag", true));
		assertEquals("豆豆妈", ((UserInfoModel) row.getSerializableExtra("model")).nickname);
		Intent header = opened(center, R.id.center_head_layout, AccountActivity.class);
		assertTrue(header.getBooleanExtra("tag", false));
		assertEquals(phone, ((UserInfoModel) header.getSerializableExtra("model")).mobile);
	}

	@Test
	public void logoutAsksThenForgetsTheAccount() {
		Host.newUser();
		// Seeds remembered credentials so the test can prove that logout overwrites them.
		InfoModel saved = new InfoModel();
		saved.mobile = Host.newPhone();
		saved.password = "123456";
		PreferenceUtils.setPreLoginModel(RuntimeEnvironment.getApplication(), saved);
		MyCenterActivity center = loadedCenter();
		click(center, R.id.center_logout_tv);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出登录吗？", shadowOf(ask).getMessage().toString());
		// Cancelling the confirmation must leave the user signed in. Only the positive button
		// below logs out.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> !ask.isShowing());
		assertTrue(Constant.islogin);
		click(center, R.id.center_logout_tv);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(center::isFinishing);
		// A confirmed logout clears the login flag and the model, blanks the saved mobile number
		// and password to empty strings, and restarts at login in a fresh task while this screen
		// finishes.
		assertFalse(Constant.islogin);
		assertEquals(null, Constant.loginModel);
		InfoModel blank = PreferenceUtils.getPreLoginModel(center);
		assertEquals("", blank.mobile);
		assertEquals("", blank.password);
		Intent login = Host.nextStarted(center);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
		assertTrue(center.isFinishing());
	}

	@Test
	public void accountPicksPlaceAndAvatarThenSaves() throws Exception {
		LoginModel user = Host.newUser();
		MyCenterActivity center = loadedCenter();
		// The row opens the screen read-only: the save action is hidden and the nickname field is
		// disabled.
		AccountActivity readOnly = Host.start(AccountActivity.class,
				opened(center, R.id.center_zhanghao_tv, AccountActivity.class));
		assertEquals(View.GONE, readOnly.findViewById(R.id.title_save_tv).getVisibility());
		assertFalse(readOnly.findViewById(R.id.account_nickname_ed).isEnabled());

		AccountActivity account = Host.start(AccountActivity.class,
				opened(center, R.id.center_head_layout, AccountActivity.class));
		opened(account, R.id.account_password_layout, ChanegPwActivity.class);
		// An empty Constant.password is what makes the password row refuse with the
		// third-party-account toast instead of opening the change screen. The null check below
		// confirms nothing was started.
		Constant.password = "";
		click(account, R.id.account_password_layout);
		Host.waitForToast("第三方账号不能更改密码！");
		assertEquals(null, Host.nextStarted(account));
		ListView provinces = (ListView) account.findViewById(R.id.account_sheng_listview);
		ListView cities = (ListView) account.findViewById(R.id.account_shi_listview);
		// The counts 5 and 4 are what the backend returns for the province and city lists. Waiting
		// on them ensures both adapters are filled before any pick.
		Host.waitFor(() -> provinces.getAdapter().getCount() == 5 && cities.getAdapter().getCount() == 4);
		click(account, R.id.account_location_layout);
		assertEquals(View.VISIBLE, account.findViewById(R.id.account_listview_layout).getVisibility());
		// Choosing the third province writes its name at once and reloads the city list for it.
		// Choosing a city then writes "province - city" and hides the lists again.
		pickInList(provinces, 2);
		assertEquals("广东", text(account, R.id.account_location_tv));
		Host.waitFor(() -> "深圳".equals(cities.getAdapter().getItem(1)));
		Host.screenshot(account, "account");
		pickInList(cities, 1);
		assertEquals("广东 - 深圳", text(account, R.id.account_location_tv));
		assertEquals(View.GONE, account.findViewById(R.id.account_listview_layout).getVisibility());

		ShadowActivity shadow = shadowOf(account);
		// External storage is reported as mounted before the camera choice, so the first dialog
		// item can hand the camera an output Uri.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(account, R.id.account_head_layout);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// After the camera returns OK, the next request is a crop whose data is the same output
		// Uri the camera was given.
		shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(photo, shadow.getNextStartedActivityForResult().intent.getData());

		click(account, R.id.account_head_layout);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		// The gallery choice uses ACTION_PICK. The picked file's Uri is passed straight into the
		// crop request, whose request code the test pins.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.fromFile(writePng("pick", 40, 30));
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(3024, crop.requestCode);
		assertEquals(picture, crop.intent.getData());
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// After the crop returns, the head image shows the circular copy, which is 30 wide.
		assertEquals(30, roundWidth((ImageView) account.findViewById(R.id.account_head_img)));

		type(account, R.id.account_nickname_ed, "小米粒妈妈");
		type(account, R.id.account_relation_ed, "妈妈");
		click(account, R.id.title_save_tv);
		// Saving finishes the screen with no dialog left open and sets Constant.isRefresh. The
		// server then holds the new name, role and place, and an avatar path under
		// /Uploads/Avatar/.
		Host.waitFor(account::isFinishing);
		assertTrue(Host.noDialogShowing());
		assertTrue(Constant.isRefresh);
		UserInfoModel saved = Core.getInstance().getUserInfo(user.uid);
		assertEquals("小米粒妈妈", saved.nickname);
		assertEquals("妈妈", saved.role);
		assertEquals("广东", saved.province);
		assertEquals("深圳", saved.city);
		assertTrue(saved.path, saved.path.startsWith("/Uploads/Avatar/"));
		// The served avatar is 40 wide, so the upload sent the full picture rather than the
		// 30-wide round copy shown on screen.
		byte[] served = EntityUtils.toByteArray(HttpUtil.get(UrlHelper.SERVER_URL + saved.path).getEntity());
		assertEquals(40, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());

	}

	@Test
	public void changePasswordChecksInputThenOnlyTheNewOneLogsIn() {
		LoginModel user = Host.newUser();
		String phone = Core.getInstance().getUserInfo(user.uid).mobile;
		ChanegPwActivity change = Host.start(ChanegPwActivity.class, new Intent());
		// "12345" fails the six-character minimum. The next attempt fails only on the mismatch,
		// and the third attempt saves.
		type(change, R.id.cheange_pw_ed, "12345");
		type(change, R.id.change_pw_again_ed, "12345");
		click(change, R.id.title_save_tv);
		Host.waitForToast("密码至少为6位哦！");
		type(change, R.id.cheange_pw_ed, "7654321");
		type(change, R.id.change_pw_again_ed, "1234567");
		click(change, R.id.title_save_tv);
		Host.waitForToast("两次密码必须一致！");
		type(change, R.id.change_pw_again_ed, "7654321");
		click(change, R.id.title_save_tv);
		Host.waitFor(change::isFinishing);
		// After the change the new password logs in with error 0. The old one gets 5, which the
		// error table in UtilRulesTest maps to "密码不正确".
		assertEquals(0, Core.getInstance().login(phone, "7654321").mError);
		assertEquals(5, Core.getInstance().login(phone, "123456").mError);
	}

	@Test
	public void babyInfoShowsLoadedOneAndSavesTheWheelDate() {
		LoginModel user = Host.newUser();
		Core.getInstance().updateBabyinfo(user.uid, "2024-03-05", 1);
		BaoBaoActivity baby = Host.start(BaoBaoActivity.class, new Intent());
		// With no "type" extra the height row is hidden. The loaded birthday and sex 1 then
		// appear, with sex 1 shown as the pink "女" label.
		assertEquals(View.GONE, baby.findViewById(R.id.baobao_height_layout).getVisibility());
		Host.waitFor(() -> "2024-03-05".equals(text(baby, R.id.baobao_birthday_tv)));
		assertEquals(PINK, ((TextView) baby.findViewById(R.id.baobao_nv_tv)).getCurrentTextColor());

		click(baby, R.id.baobao_birthday_layout);
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) wheel.findViewById(R.id.year)).setValue(2023);
		((NumberPicker) wheel.findViewById(R.id.month)).setValue(7);
		((NumberPicker) wheel.findViewById(R.id.day)).setValue(9);
		wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> "2023-07-09".equals(text(baby, R.id.baobao_birthday_tv)));
		click(baby, R.id.baobao_nan_tv);
		assertEquals(PINK, ((TextView) baby.findViewById(R.id.baobao_nan_tv)).getCurrentTextColor());
		click(baby, R.id.baobao_save_btn);
		Host.waitFor(baby::isFinishing);
		// Saving copies the new birthday into Constant.loginModel, opens AddRecordActivity and
		// stores sex 0 for the "男" label.
		assertEquals("2023-07-09", Constant.loginModel.birthday);
		assertEquals(AddRecordActivity.class.getName(), Host.nextStarted(baby).getComponent().getClassName());
		GetBabyInfoModel held = Core.getInstance().getBabyInfo(user.uid);
		assertEquals("2023-07-09", held.birthday);
		assertEquals(0, held.sex);
	}

	@Test
	public void newbornSavedFromGrowthPathGetsTheMilkHint() {
		LoginModel user = Host.newUser();
		// A "type" extra of false shows the height row, and the placeholder text stands in for a
		// missing birthday.
		BaoBaoActivity baby = Host.start(BaoBaoActivity.class, new Intent().putExtra("type", false));
		assertEquals(View.VISIBLE, baby.findViewById(R.id.baobao_height_layout).getVisibility());
		Host.waitFor(() -> "请选择宝宝生日".equals(text(baby, R.id.baobao_birthday_tv)));
		// Saving without a birthday only toasts, and the screen stays open.
		click(baby, R.id.baobao_save_btn);
		Host.waitForToast("请选择宝宝的生日");
		assertFalse(baby.isFinishing());
		click(baby, R.id.baobao_birthday_layout);
		// Confirming the wheel without turning it picks today's date.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String today = LocalDate.now().toString();
		Host.waitFor(() -> today.equals(text(baby, R.id.baobao_birthday_tv)));
		click(baby, R.id.baobao_nv_tv);
		click(baby, R.id.baobao_save_btn);
		Host.waitFor(baby::isFinishing);
		// A birthday of today is under four months old, so the save shows the breast-milk hint and
		// goes on to the growth record. It also stores sex 1 for the "女" label.
		assertEquals("亲爱的麻麻，由于您的宝宝还未满四个月，吃母乳就可以补充身体所需营养，不需要添加辅食哦。",
				ShadowToast.getTextOfLatestToast());
		assertEquals(GrowthRecordActivity.class.getName(), Host.nextStarted(baby).getComponent().getClassName());
		GetBabyInfoModel held = Core.getInstance().getBabyInfo(user.uid);
		assertEquals(today, held.birthday);
		assertEquals(1, held.sex);
	}

	@Test
	public void failedLoadsShowTheErrorAndBirthdayKeepsToday() {
		Host.newUser();
		// No user has this uid, so both loads get error 9, which the error table maps to "参数错误".
		Constant.loginModel.uid = Integer.MAX_VALUE;
		MyCenterActivity center = Host.start(MyCenterActivity.class, new Intent());
		Host.waitForToast("参数错误");
		// After the failed load the account label stays empty. The baby screen below falls back to
		// showing today's date.
		assertEquals("", text(center, R.id.center_account_tv));

		// Clears the first toast so the second wait can only be met by the baby screen's own
		// error.
		ShadowToast.reset();
		BaoBaoActivity baby = Host.start(BaoBaoActivity.class, new Intent());
		Host.waitForToast("参数错误");
		assertEquals(LocalDate.now().toString(), text(baby, R.id.baobao_birthday_tv));
	}
}
