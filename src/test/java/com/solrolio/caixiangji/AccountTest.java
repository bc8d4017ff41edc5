/*
 * Robolectric tests that drive the account screens as a user would. Each test types into fields,
 * clicks views, and waits through host for toasts, closed activities or server answers. The
 * results are checked in MyInfoBean, in the Realm UserDb and SystemDb rows, and in the
 * ShopServer's accounts and log. The server data lives outside each test, so tests make new
 * accounts with freshPhone instead of reusing them. setUp and tearDown undo the shared state a
 * test leaves: the in-memory user and any third-party bindings. SMS codes are read from the server
 * log and not guessed.
 */
package com.solrolio.caixiangji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qiyukf.unicorn.api.Unicorn;
import com.solrolio.caixiangji.Bean.MyInfoBean;
import com.solrolio.caixiangji.Bean.SystemDb;
import com.solrolio.caixiangji.activity.AboutActivity;
import com.solrolio.caixiangji.activity.AddressActivity;
import com.solrolio.caixiangji.activity.EditPasswordActivity;
import com.solrolio.caixiangji.activity.EditPhoneActivity;
import com.solrolio.caixiangji.activity.EditUserActivity;
import com.solrolio.caixiangji.activity.FeedbackActivity;
import com.solrolio.caixiangji.activity.ForgetPasswordActivity;
import com.solrolio.caixiangji.activity.JointActivity;
import com.solrolio.caixiangji.activity.LoginActivity;
import com.solrolio.caixiangji.activity.LoginBindActivity;
import com.solrolio.caixiangji.activity.OrderHistoryActivity;
import com.solrolio.caixiangji.activity.PersonActivity;
import com.solrolio.caixiangji.activity.ProductCollectActivity;
import com.solrolio.caixiangji.activity.ProtocolActivity;
import com.solrolio.caixiangji.activity.RegisterActivity;
import com.solrolio.caixiangji.activity.RegisterBindActivity;
import com.solrolio.caixiangji.activity.SettingActivity;
import com.solrolio.caixiangji.activity.ShareActivity;
import com.solrolio.caixiangji.activity.SignInActivity;
import com.solrolio.caixiangji.activity.TicketActivity;
import com.solrolio.caixiangji.common.Server;
import com.solrolio.caixiangji.db.UserDb;
import com.solrolio.caixiangji.server.ShopServer;
import com.solrolio.caixiangji.util.Md5Util;

import cn.jpush.android.api.JPushInterface;
import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 15-29: login, registration, third-party login, profile, settings, feedback, about, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Plain password for every account made by newAccount. The server stores its MD5, as the
     * register test checks.
     */
    private static final String PASSWORD = "abc123";
    @Rule
    public final Host host = new Host();
    /**
     * The server comes from Host, so its accounts and log outlast a single test.
     */
    private final ShopServer server = Host.server();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts logged out in memory, whatever the previous test left.
        MyInfoBean.setMyInfoBean(new MyInfoBean());
    }

    @After
    public void tearDown() {
        // Removes the platform1 to platform3 bindings from every account. Without this, a QQ,
        // Weibo or WeChat binding made in one test would make another test's third-party login
        // find a bound account instead of opening JointActivity.
        for (JSONObject account : server.data.accounts) {
            for (int type = 1; type <= 3; type++) {
                account.remove("platform" + type);
            }
        }
    }

    /**
     * Uses the seeded account 13800138000 / 123456, whose name is 小美 and accoutid is "1". The
     * failure toast is the server's own message, and on success the last UserDb row holds that
     * account marked as logged in.
     */
    @Test
    public void loginWithPhoneAndPasswordStoresTheUserAndAWrongPasswordShowsTheServersMessage() {
        assertFalse(login("13800138000", "654321"));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(login("13800138000", "123456"));
        assertEquals("小美", MyInfoBean.getInstance().getName());
        UserDb saved = Realm.getDefaultInstance().where(UserDb.class).findAll().last();
        assertEquals("1", saved.getAccoutid());
        assertTrue(saved.isLogin());
    }

    /**
     * newAccount only sets the bean in memory, so the bean is reset before logging in through the
     * screen to make the login go through the saved path. restart then drops the in-memory user,
     * so the login state after it can only come from storage.
     */
    @Test
    public void theSavedLoginSurvivesARestartAndSoDoesLogout() {
        String phone = newAccount();
        MyInfoBean.setMyInfoBean(new MyInfoBean());
        assertTrue(login(phone, PASSWORD));
        restart();
        assertTrue(MyInfoBean.getInstance().isLogin());
        assertEquals(phone, MyInfoBean.getInstance().getPhone());

        SettingActivity setting = host.start(SettingActivity.class);
        setting.findViewById(R.id.logoutView).performClick();
        host.idle();
        assertTrue(setting.isDestroyed());
        // After logout every stored UserDb row must have a null phone, not just the current one.
        RealmResults<UserDb> stored = Realm.getDefaultInstance().where(UserDb.class).findAll();
        for (int i = 0; i < stored.size(); i++) {
            assertNull(stored.get(i).getPhone()); // logging out keeps no personal data
        }
        restart();
        assertFalse(MyInfoBean.getInstance().isLogin());
    }

    /**
     * The countdown text may read 60 or 59, because a second can pass before the check. The last
     * assertion shows the password reaches the server as its MD5.
     */
    @Test
    public void registerSendsACodeWithACountdownAndLogsTheNewUserIn() throws Exception {
        LoginActivity login = host.start(LoginActivity.class);
        login.findViewById(R.id.tvRight).performClick();
        Activity register = host.next();
        String phone = freshPhone();
        type(register, R.id.etPhone, phone);
        TextView button = (TextView) register.findViewById(R.id.btnCode);
        String code = code(register, R.id.btnCode, phone);
        assertTrue(button.getText().toString().matches("(60|59)秒后重发"));
        assertFalse(button.isClickable());
        host.waitFor(() -> app.getString(R.string.login_send_validate).equals(ShadowToast.getTextOfLatestToast()));
        countdownGoesOnWhileAway(register, R.id.btnCode);

        type(register, R.id.etCode, code);
        type(register, R.id.etPassword, PASSWORD);
        type(register, R.id.etConfirm, PASSWORD);
        register.findViewById(R.id.btnRegister).performClick();
        host.waitFor(login::isDestroyed);
        assertEquals(app.getString(R.string.login_register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(MyInfoBean.getInstance().isLogin());
        assertEquals(phone, MyInfoBean.getInstance().getPhone());
        assertEquals(Md5Util.getMD5(PASSWORD), account(MyInfoBean.getInstance().getAccoutid()).getString("password"));
    }

    /**
     * Resets the password through the forgot screen, then proves through login that only the new
     * password works.
     */
    @Test
    public void forgotPasswordSetsANewPasswordAndTheOldOneStopsWorking() {
        String phone = newAccount();
        ForgetPasswordActivity forget = host.start(ForgetPasswordActivity.class);
        type(forget, R.id.etPhone, phone);
        type(forget, R.id.etCode, code(forget, R.id.tvCode, phone));
        countdownGoesOnWhileAway(forget, R.id.tvCode);
        type(forget, R.id.etNew, "new456");
        type(forget, R.id.etConfirm, "new456");
        forget.findViewById(R.id.tvRight).performClick();
        host.waitFor(forget::isDestroyed);
        assertEquals(app.getString(R.string.user_update_success), ShadowToast.getTextOfLatestToast());
        assertFalse(login(phone, PASSWORD));
        assertTrue(login(phone, "new456"));
    }

    /**
     * Offline, the QQ tap ends in the "加载失败" toast. Online, an unbound QQ or Weibo account opens
     * JointActivity with the platform's user name. A WeChat identity bound straight through the
     * server's accountThirdBinding.do with platformType "1" then logs that account in without
     * JointActivity.
     */
    @Test
    public void thirdPartyLoginLogsABoundAccountInAndOpensJointForAnUnboundOne() throws Exception {
        LoginActivity login = host.start(LoginActivity.class);
        View qq = login.findViewById(R.id.tvQQ);
        host.offline(() -> {
            qq.performClick();
            host.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        qq.performClick();
        Activity joint = opened();
        assertTrue(joint instanceof JointActivity);
        assertTrue(Host.texts(joint.getWindow().getDecorView()).containsAll(Arrays.asList("您正在使用QQ账号登录", "QQ用户")));
        host.back();
        login.findViewById(R.id.tvWeibo).performClick();
        assertTrue(opened() instanceof JointActivity);
        host.back();

        String phone = newAccount();
        String aid = MyInfoBean.getInstance().getAccoutid();
        assertEquals(0, host.post(Server.PROJECT + "user/accountThirdBinding.do", "phone", phone, "password", Md5Util.getMD5(PASSWORD),
                "platformId", "Wechat_user", "platformType", "1").getInt("code"));
        MyInfoBean.setMyInfoBean(new MyInfoBean());
        login = host.start(LoginActivity.class);
        login.findViewById(R.id.tvWechat).performClick();
        host.waitFor(login::isDestroyed);
        assertEquals(aid, MyInfoBean.getInstance().getAccoutid());
        assertTrue(MyInfoBean.getInstance().isLogin());
    }

    /**
     * Covers both JointActivity paths. Quick register makes a new account bound to QQ, stored
     * under platform3. Quick joint logs into an existing account after one wrong password and
     * binds Weibo under platform2.
     */
    @Test
    public void jointQuickRegistersOrBindsAnAccountThenLogsIn() throws Exception {
        LoginActivity login = host.start(LoginActivity.class);
        login.findViewById(R.id.tvQQ).performClick();
        opened().findViewById(R.id.btnQuickRegister).performClick();
        Activity bind = host.next();
        assertTrue(bind instanceof RegisterBindActivity);
        String phone = freshPhone();
        type(bind, R.id.etMobile, phone);
        type(bind, R.id.etCode, code(bind, R.id.btnCode, phone));
        countdownGoesOnWhileAway(bind, R.id.btnCode);
        type(bind, R.id.etPassword, PASSWORD);
        type(bind, R.id.etConfirm, PASSWORD);
        bind.findViewById(R.id.btnRegister).performClick();
        host.waitFor(login::isDestroyed);
        assertEquals(phone, MyInfoBean.getInstance().getPhone());
        assertEquals("QQ_user", account(MyInfoBean.getInstance().getAccoutid()).getString("platform3"));

        phone = newAccount();
        String aid = MyInfoBean.getInstance().getAccoutid();
        MyInfoBean.setMyInfoBean(new MyInfoBean());
        login = host.start(LoginActivity.class);
        login.findViewById(R.id.tvWeibo).performClick();
        opened().findViewById(R.id.btnQuickJoint).performClick();
        bind = host.next();
        assertTrue(bind instanceof LoginBindActivity);
        type(bind, R.id.etAccount, phone);
        type(bind, R.id.etPassword, "wrong1");
        bind.findViewById(R.id.btnLogin).performClick();
        host.waitFor(() -> app.getString(R.string.login_login_error).equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.etPassword, PASSWORD);
        bind.findViewById(R.id.btnLogin).performClick();
        host.waitFor(login::isDestroyed);
        assertEquals(aid, MyInfoBean.getInstance().getAccoutid());
        assertEquals("SinaWeibo_user", account(aid).getString("platform2"));
    }

    /**
     * Logged out, tapping an entry opens LoginActivity, and after logging in the header shows the
     * user's name.
     */
    @Test
    public void personPageShowsTheLoginStateAndOpensEachEntry() {
        PersonActivity person = host.start(PersonActivity.class);
        TextView header = (TextView) person.findViewById(R.id.tvLogin);
        assertEquals(app.getString(R.string.mine_nologin), header.getText().toString());
        person.findViewById(R.id.vCollect).performClick();
        Activity login = host.next();
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.etAccount, "13800138000");
        type(login, R.id.etPassword, "123456");
        login.findViewById(R.id.btnLogin).performClick();
        host.waitFor(login::isDestroyed);
        assertEquals("小美", header.getText().toString());

        // Each row holds a clicked view, the activity it must start, and the "data" extra it must
        // carry, or null when the intent has no extras.
        Object[][] entries = {{R.id.tvPaymentNo, OrderHistoryActivity.class, 2}, {R.id.tvDeliverNo, OrderHistoryActivity.class, 3},
                {R.id.tvAllOrder, OrderHistoryActivity.class, 0}, {R.id.vCollect, ProductCollectActivity.class, null},
                {R.id.vAddress, AddressActivity.class, null}, {R.id.tvSign, SignInActivity.class, null},
                {R.id.vScore, SignInActivity.class, null}, {R.id.vCard, TicketActivity.class, null},
                {R.id.vRight, SettingActivity.class, null}, {R.id.tvLogin, EditUserActivity.class, null}};
        for (Object[] entry : entries) {
            person.findViewById((Integer) entry[0]).performClick();
            Intent intent = started(person);
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            assertEquals(entry[2], intent.getExtras() == null ? null : intent.getExtras().get("data"));
        }

        person.findViewById(R.id.vContact).performClick();
        // The phone call needs CALL_PHONE. A denial shows a toast, and a grant starts ACTION_CALL
        // to the service number.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(person).getLastRequestedPermission().requestedPermissions[0]);
        person.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.toast_permission_no), ShadowToast.getTextOfLatestToast());
        person.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = started(person);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());

        person.findViewById(R.id.vCustomer).performClick();
        assertEquals("嗨购客服", Unicorn.getLastConsultTitle());
    }

    /**
     * A new account shows its phone as its name, 未设置 for birthday and 男 for sex. The avatar test
     * checks the upload lands under the server's files/ path, that bytes 1 to 3 of the served file
     * read "PNG", and that the ImageView shows the very bitmap the image loader cached for that
     * URL.
     */
    @Test
    public void editProfileShowsTheUserAndSavesAvatarBirthdayAndSex() throws Exception {
        String phone = newAccount();
        String aid = MyInfoBean.getInstance().getAccoutid();
        EditUserActivity edit = host.start(EditUserActivity.class);
        assertEquals(Arrays.asList(phone, "未设置", "男", phone), Arrays.asList(text(edit, R.id.tvName),
                text(edit, R.id.tvBirth), text(edit, R.id.tvSex), text(edit, R.id.tvPhone)));

        edit.findViewById(R.id.iconView).performClick();
        host.waitFor(() -> app.getString(R.string.user_icon_success).equals(ShadowToast.getTextOfLatestToast()));
        String icon = account(aid).getString("icon");
        assertTrue(icon.startsWith(server.base() + "files/"));
        assertEquals(icon, MyInfoBean.getInstance().getIcon());
        byte[] served = new URL(icon).openStream().readAllBytes();
        assertEquals("PNG", new String(served, 1, 3, "US-ASCII"));
        ImageView avatar = (ImageView) edit.findViewById(R.id.ivProfile);
        host.waitFor(() -> {
            List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(icon, ImageLoader.getInstance().getMemoryCache());
            return !loaded.isEmpty() && avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap() == loaded.get(0);
        });

        edit.findViewById(R.id.birthView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 5 is June and the saved date is 1995-06-18.
        picker.updateDate(1995, 5, 18);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> "1995-06-18".equals(text(edit, R.id.tvBirth)));
        assertEquals("1995-06-18", account(aid).getString("birthday"));

        edit.findViewById(R.id.sexView).performClick();
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is 女, which the server stores as sex "0".
        shadowOf(sex).clickOnItem(0);
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> "0".equals(account(aid).optString("sex")));
        assertEquals("女", text(edit, R.id.tvSex));
    }

    /**
     * Submitting the current name shows the unchanged-name toast, and a single space shows the
     * empty-name toast. Only a new name is saved, on the server and on the edit screen.
     */
    @Test
    public void editNameRefusesEmptyOrUnchangedNamesThenSavesAndReturnsIt() {
        String phone = newAccount();
        EditUserActivity edit = host.start(EditUserActivity.class);
        edit.findViewById(R.id.nameView).performClick();
        Activity name = host.next();
        assertEquals(phone, text(name, R.id.etName));
        name.findViewById(R.id.tvRight).performClick();
        assertEquals(app.getString(R.string.user_update_name_same), ShadowToast.getTextOfLatestToast());
        type(name, R.id.etName, " ");
        name.findViewById(R.id.tvRight).performClick();
        assertEquals(app.getString(R.string.user_update_name), ShadowToast.getTextOfLatestToast());
        type(name, R.id.etName, "新昵称");
        name.findViewById(R.id.tvRight).performClick();
        host.waitFor(name::isDestroyed);
        assertEquals("新昵称", text(edit, R.id.tvName));
        assertEquals("新昵称", account(MyInfoBean.getInstance().getAccoutid()).optString("name"));
    }

    /**
     * The code is requested for the new phone, and after saving, both the edit screen and the
     * server account show that number.
     */
    @Test
    public void editPhoneValidatesACodeForTheNewPhoneAndReturnsIt() {
        String phone = newAccount();
        EditUserActivity edit = host.start(EditUserActivity.class);
        edit.findViewById(R.id.mobileView).performClick();
        Activity change = host.next();
        assertEquals("当前手机号：" + phone, text(change, R.id.tvPhone));
        String newPhone = freshPhone();
        type(change, R.id.etPhone, newPhone);
        type(change, R.id.etCode, code(change, R.id.tvCode, newPhone));
        countdownGoesOnWhileAway(change, R.id.tvCode);
        change.findViewById(R.id.tvRight).performClick();
        host.waitFor(change::isDestroyed);
        assertEquals(newPhone, text(edit, R.id.tvPhone));
        assertEquals(newPhone, account(MyInfoBean.getInstance().getAccoutid()).optString("phone"));
    }

    /**
     * The bean is reset before logging in again, so the success proves the server holds the new
     * password.
     */
    @Test
    public void editPasswordSavesAndTheNewPasswordLogsIn() {
        String phone = newAccount();
        EditPasswordActivity edit = host.start(EditPasswordActivity.class);
        type(edit, R.id.etOld, PASSWORD);
        type(edit, R.id.etNew, "new789");
        type(edit, R.id.etConfirm, "new789");
        edit.findViewById(R.id.tvRight).performClick();
        host.waitFor(edit::isDestroyed);
        assertEquals(app.getString(R.string.user_update_success), ShadowToast.getTextOfLatestToast());
        MyInfoBean.setMyInfoBean(new MyInfoBean());
        assertTrue(login(phone, "new789"));
    }

    /**
     * Logged out, the logout row is hidden. Cleaning the cache must also remove the isFirstRun
     * preference. The push switch starts off: the first click sets isPush, the second clears it
     * and stops JPush, the stop outlasts a restart, and a third click resumes push.
     */
    @Test
    public void settingsOpenTheirScreensCleanTheCacheAndStoreThePushSwitch() {
        SettingActivity setting = host.start(SettingActivity.class);
        assertEquals(View.GONE, setting.findViewById(R.id.logoutView).getVisibility());
        setting.findViewById(R.id.remarkView).performClick();
        Intent market = started(setting);
        assertEquals("market://details?id=com.solrolio.caixiangji", market.getDataString());
        setting.findViewById(R.id.feedbackView).performClick();
        assertEquals(FeedbackActivity.class.getName(), started(setting).getComponent().getClassName());
        setting.findViewById(R.id.shareView).performClick();
        Intent share = started(setting);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, share.getIntExtra("activityType", 0));
        setting.findViewById(R.id.aboutView).performClick();
        assertEquals(AboutActivity.class.getName(), started(setting).getComponent().getClassName());
        app.getSharedPreferences("caixiangji", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        setting.findViewById(R.id.cleanView).performClick();
        assertEquals(app.getString(R.string.setting_clean_success), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSharedPreferences("caixiangji", Context.MODE_PRIVATE).contains("isFirstRun"));

        View push = setting.findViewById(R.id.pushSwitch);
        push.performClick();
        assertTrue(lastSystemDb().isPush());
        push.performClick();
        assertFalse(lastSystemDb().isPush());
        assertTrue(JPushInterface.isPushStopped(app));
        restart();
        assertTrue(JPushInterface.isPushStopped(app));
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(app));

        Host.login("1");
        assertEquals(View.VISIBLE, host.start(SettingActivity.class).findViewById(R.id.logoutView).getVisibility());
    }

    /**
     * The first submit, with no content, shows the content toast. The sent feedback shows up in
     * the server log with the account id and contact phone.
     */
    @Test
    public void feedbackNeedsContentAndIsSentWithASuccessToast() {
        Host.login("1");
        FeedbackActivity feedback = host.start(FeedbackActivity.class);
        feedback.findViewById(R.id.tvRight).performClick();
        assertEquals(app.getString(R.string.feedback_content), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.etContent, "希望多上新品");
        type(feedback, R.id.etPhone, "13912345678");
        feedback.findViewById(R.id.tvRight).performClick();
        host.waitFor(feedback::isDestroyed);
        assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(server.log().contains("feedback from 1 (13912345678): 希望多上新品"));
    }

    /**
     * With the seeded version equal to the app's 1.0.1, the check reports no update. Raising the
     * server version to 1.1.0 with external storage mounted downloads an APK and starts its
     * install intent. The version is restored in finally because the seed data is shared with
     * other tests.
     */
    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndOpensTheAgreement() throws Exception {
        AboutActivity about = host.start(AboutActivity.class);
        assertEquals("1.0.1", text(about, R.id.tvVersion));
        about.findViewById(R.id.versionView).performClick();
        host.waitFor(() -> Host.colorDialog() != null);
        assertTrue(Host.texts(Host.colorDialog().getWindow().getDecorView()).contains(app.getString(R.string.app_update_done)));
        Host.colorDialog().dismiss();

        JSONObject version = server.data.seed.getJSONObject("version");
        version.put("versionname", "1.1.0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            about.findViewById(R.id.versionView).performClick();
            host.waitFor(() -> Host.colorDialog() != null);
            Host.clickText(Host.colorDialog().getWindow().getDecorView(), app.getString(R.string.app_update_sure));
            Intent[] install = new Intent[1];
            host.waitFor(() -> (install[0] = shadowOf(about).getNextStartedActivity()) != null);
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertTrue(new File(install[0].getData().getPath()).length() > 0);
        } finally {
            version.put("versionname", "1.0.1");
        }

        about.findViewById(R.id.tvProtocol).performClick();
        Activity protocol = host.next();
        assertTrue(protocol instanceof ProtocolActivity);
        assertEquals("file:///android_asset/protocol.html", shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Signing adds 10 points and a day and disables the button. When logged out, tapping sign
     * opens login, and after logging in the earlier sign screen shows the new account at 10 points
     * and signed.
     */
    @Test
    public void signInShowsPointsAndDaysAndSigningAddsThemOnce() throws Exception {
        newAccount();
        SignInActivity sign = host.start(SignInActivity.class);
        host.waitFor(() -> "0积分".equals(text(sign, R.id.tvScore)));
        assertEquals("已签到0天", text(sign, R.id.tvDay));
        assertTrue(sign.findViewById(R.id.tvSign).isClickable());
        sign.findViewById(R.id.tvSign).performClick();
        host.waitFor(() -> "10积分".equals(text(sign, R.id.tvScore)));
        assertEquals("已签到1天", text(sign, R.id.tvDay));
        assertEquals(app.getString(R.string.sign_in_action_done), text(sign, R.id.tvSign));
        assertFalse(sign.findViewById(R.id.tvSign).isClickable());

        String phone = newAccount();
        MyInfoBean.setMyInfoBean(new MyInfoBean());
        SignInActivity loggedOut = host.start(SignInActivity.class);
        loggedOut.findViewById(R.id.tvSign).performClick();
        Activity login = host.next();
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.etAccount, phone);
        type(login, R.id.etPassword, PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        host.waitFor(() -> "10积分".equals(text(loggedOut, R.id.tvScore)));
        assertEquals(app.getString(R.string.sign_in_action_done), text(loggedOut, R.id.tvSign));
    }

    /**
     * Screens that log in or take feedback use the account-empty toast for an empty phone. Screens
     * that send a code use the length toast for it.
     */
    @Test
    public void phoneFieldsRefuseEmptyShortAndMalformedNumbers() {
        Bundle qq = new Bundle();
        qq.putString("name", "QQ");
        phoneChecks(host.start(LoginActivity.class), R.id.etAccount, R.id.btnLogin, R.string.login_account_empty);
        phoneChecks(host.start(LoginBindActivity.class, new Intent().putExtras(qq)), R.id.etAccount, R.id.btnLogin, R.string.login_account_empty);
        phoneChecks(host.start(ForgetPasswordActivity.class), R.id.etPhone, R.id.tvCode, R.string.login_account_empty);
        FeedbackActivity feedback = host.start(FeedbackActivity.class);
        type(feedback, R.id.etContent, "好");
        phoneChecks(feedback, R.id.etPhone, R.id.tvRight, R.string.login_account_empty);
        phoneChecks(host.start(RegisterActivity.class), R.id.etPhone, R.id.btnCode, R.string.user_phone_len_error);
        phoneChecks(host.start(RegisterBindActivity.class, new Intent().putExtras(qq)), R.id.etMobile, R.id.btnCode, R.string.user_phone_len_error);
        phoneChecks(host.start(EditPhoneActivity.class), R.id.etPhone, R.id.tvCode, R.string.user_phone_len_error);

        LoginActivity login = host.start(LoginActivity.class);
        type(login, R.id.etAccount, "13800138000");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(app.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The wrong code is chosen to differ from the real one: 000001 if the real code is 000000,
     * otherwise 000000. After all the refusals, no account exists for the phone.
     */
    @Test
    public void wrongCodesAndMissingOrMismatchedPasswordsAreRefused() {
        RegisterActivity register = host.start(RegisterActivity.class);
        String phone = freshPhone();
        type(register, R.id.etPhone, phone);
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(app.getString(R.string.login_code_empty), ShadowToast.getTextOfLatestToast());
        String code = code(register, R.id.btnCode, phone);
        type(register, R.id.etCode, code.equals("000000") ? "000001" : "000000");
        submitUntil(register, R.id.btnRegister, "验证码错误");
        type(register, R.id.etCode, code);
        submitUntil(register, R.id.btnRegister, app.getString(R.string.user_password_empty));
        type(register, R.id.etPassword, PASSWORD);
        submitUntil(register, R.id.btnRegister, app.getString(R.string.user_password_confirm_empty));
        type(register, R.id.etConfirm, "other1");
        submitUntil(register, R.id.btnRegister, app.getString(R.string.user_update_password_diff));
        assertNull(account(phone));

        EditPasswordActivity edit = host.start(EditPasswordActivity.class);
        int[] fields = {R.id.etOld, R.id.etNew, R.id.etConfirm};
        int[] toasts = {R.string.user_password_old_empty, R.string.user_password_new_empty, R.string.user_password_confirm_empty};
        // Each click shows the toast for the first empty field, and that field is then filled. The
        // final values pw1 and pw2 differ, so the last click gets the mismatch toast.
        for (int i = 0; i < 3; i++) {
            edit.findViewById(R.id.tvRight).performClick();
            assertEquals(app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            type(edit, fields[i], "pw" + i);
        }
        edit.findViewById(R.id.tvRight).performClick();
        assertEquals(app.getString(R.string.user_update_password_diff), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The server refuses an already-registered phone, a reset for an unregistered phone, a change
     * to a phone in use and a wrong old password. A second signday.do for the same account returns
     * code 1 and leaves the points at 10, and the sign screen then shows the button as done and
     * not clickable.
     */
    @Test
    public void theServerRefusesUsedPhonesUnknownPhonesWrongOldPasswordsAndASecondSignIn() throws Exception {
        RegisterActivity register = host.start(RegisterActivity.class);
        type(register, R.id.etPhone, "13800138000");
        type(register, R.id.etCode, code(register, R.id.btnCode, "13800138000"));
        type(register, R.id.etPassword, PASSWORD);
        type(register, R.id.etConfirm, PASSWORD);
        submitUntil(register, R.id.btnRegister, "该手机号已注册");

        ForgetPasswordActivity forget = host.start(ForgetPasswordActivity.class);
        String unknown = freshPhone();
        type(forget, R.id.etPhone, unknown);
        type(forget, R.id.etCode, code(forget, R.id.tvCode, unknown));
        type(forget, R.id.etNew, PASSWORD);
        type(forget, R.id.etConfirm, PASSWORD);
        submitUntil(forget, R.id.tvRight, "该手机号未注册");

        String phone = newAccount();
        EditPhoneActivity change = host.start(EditPhoneActivity.class);
        type(change, R.id.etPhone, "13800138000");
        type(change, R.id.etCode, code(change, R.id.tvCode, "13800138000"));
        submitUntil(change, R.id.tvRight, app.getString(R.string.user_phone_used));
        assertEquals(phone, account(MyInfoBean.getInstance().getAccoutid()).getString("phone"));

        EditPasswordActivity password = host.start(EditPasswordActivity.class);
        type(password, R.id.etOld, "wrong1");
        type(password, R.id.etNew, "new789");
        type(password, R.id.etConfirm, "new789");
        submitUntil(password, R.id.tvRight, "原密码错误");

        String aid = MyInfoBean.getInstance().getAccoutid();
        assertEquals(0, host.post(Server.PROJECT + "user/signday.do", "aid", aid).getInt("code"));
        assertEquals(1, host.post(Server.PROJECT + "user/signday.do", "aid", aid).getInt("code"));
        assertEquals(10, account(aid).getInt("points"));
        SignInActivity sign = host.start(SignInActivity.class);
        host.waitFor(() -> app.getString(R.string.sign_in_action_done).equals(text(sign, R.id.tvSign)));
        assertFalse(sign.findViewById(R.id.tvSign).isClickable());
    }

    /** Signs in through the login screen; true when it logged in, false when it showed a toast. */
    private boolean login(String phone, String password) {
        // The toast count is taken first, so a repeated failure toast with the same text still
        // counts as a new answer.
        int toasts = ShadowToast.shownToastCount();
        LoginActivity login = host.start(LoginActivity.class);
        type(login, R.id.etAccount, phone);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        host.waitFor(() -> login.isDestroyed() || ShadowToast.shownToastCount() > toasts);
        return login.isDestroyed();
    }

    /** Registers a fresh account on the server and logs it in as a saved login; returns its phone. */
    private String newAccount() {
        String phone = freshPhone();
        try {
            // Registers straight through the server's regUser.do with the MD5 password, skipping
            // the screens and SMS codes.
            JSONObject answer = host.post(Server.PROJECT + "user/regUser.do", "isfastReg", "0", "phone", phone, "password", Md5Util.getMD5(PASSWORD));
            MyInfoBean me = new MyInfoBean();
            MyInfoBean.setMyInfoBean(me);
            me.parse(answer.getJSONObject("user"));
        } catch (Exception e) {
            // Wrapped so callers need no checked exceptions, and any server error fails the test.
            throw new AssertionError(e);
        }
        return phone;
    }

    private static String freshPhone() {
        // Appends the last eight digits of nanoTime, zero-padded, to 139. For example, a remainder
        // of 23456789 gives 13923456789, which is 11 digits and passes RegexpUtil.
        return "139" + String.format("%08d", System.nanoTime() % 100000000);
    }

    /** Leaves the screen during the code's countdown and comes back: a minute on, a new code can be asked for. */
    private void countdownGoesOnWhileAway(Activity activity, int button) {
        // Opening and leaving another screen makes the countdown run while this screen is in the
        // background. The clock is then moved on 60 seconds.
        host.start(AboutActivity.class);
        host.back();
        host.later(60000);
        assertEquals(app.getString(R.string.login_validate_reobtain), text(activity, button));
        assertTrue(activity.findViewById(button).isClickable());
    }

    /** Taps the get-code button and returns the SMS code the server then sent to the phone. */
    private String code(Activity activity, int button, String phone) {
        // Only log lines written after this point are searched, so an older code sent to the same
        // phone is ignored. When several lines match, the last one wins.
        int from = server.log().size();
        activity.findViewById(button).performClick();
        Pattern sms = Pattern.compile("SMS to " + phone + ": code (\\d{6})");
        String[] code = new String[1];
        host.waitFor(() -> {
            for (String line : server.log().subList(from, server.log().size())) {
                Matcher m = sms.matcher(line);
                code[0] = m.matches() ? m.group(1) : code[0];
            }
            return code[0] != null;
        });
        return code[0];
    }

    /**
     * Finds a server account by accoutid or phone, or returns null when none matches.
     */
    private JSONObject account(String aidOrPhone) {
        for (JSONObject account : server.data.accounts) {
            if (aidOrPhone.equals(account.optString("accoutid")) || aidOrPhone.equals(account.optString("phone"))) {
                return account;
            }
        }
        return null;
    }

    private void restart() {
        // Clearing the bean and running the application's onCreate again makes the app reload its
        // state from storage, as on a cold start.
        MyInfoBean.setMyInfoBean(null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Opens what the app started once the server answered. */
    private Activity opened() {
        Activity[] next = new Activity[1];
        // The next activity appears only after the server answers, so host.next() is polled until
        // it returns one.
        host.waitFor(() -> (next[0] = host.next()) != null);
        return next[0];
    }

    /** The intent of the activity started last, not opened. */
    private static Intent started(Activity activity) {
        // This drops the start from the application's queue of started activities. The intent is
        // then read from the activity's own record.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static SystemDb lastSystemDb() {
        // The last SystemDb row is taken as the current settings.
        return Realm.getDefaultInstance().where(SystemDb.class).findAll().last();
    }

    private void phoneChecks(Activity activity, int field, int button, int emptyToast) {
        // Empty gives the screen's empty toast, 10 digits give the length error, and 11 digits
        // starting 12 give the format error.
        String[] inputs = {"", "1380013800", "12800138000"};
        int[] toasts = {emptyToast, R.string.user_phone_len_error, R.string.user_phone_format_error};
        for (int i = 0; i < inputs.length; i++) {
            type(activity, field, inputs[i]);
            activity.findViewById(button).performClick();
            // The activity name is the assertion message, so a failure names the screen.
            assertEquals(activity.getClass().getSimpleName(), app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Taps the button and waits for the toast the server's answer leads to. */
    private void submitUntil(Activity activity, int button, String toast) {
        activity.findViewById(button).performClick();
        // Used for refusals that come back from the server, so the toast text is awaited instead
        // of read at once.
        host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
