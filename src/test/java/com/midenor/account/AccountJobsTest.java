/*
 * Drives MainActivity through account jobs against a local BackendServer: log in, register,
 * password change, real name, log out, sync and a payment result. It then checks the rules these
 * rest on: refusals, WeChat login, being put offline, reconnecting, merging learn records, queued
 * reports and the VIP tip. Each test seeds local state with SeedUser and taps views by id through
 * helpers that wait for each view to be shown. Assertions read both the screen texts and the
 * server's account tables.
 */
package com.midenor.account;

import static com.midenor.main.AppTestSupport.Launch;
import static com.midenor.main.AppTestSupport.SeedUser;
import static com.midenor.main.AppTestSupport.StartBackend;
import static com.midenor.main.AppTestSupport.Texts;
import static com.midenor.main.AppTestSupport.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import com.midenor.backend.AccountOps;
import com.midenor.backend.BackendServer;
import com.midenor.config.ConstValue;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.SysConfiguration;
import com.midenor.config.WordTestInfo;
import com.midenor.main.MainActivity;
import com.midenor.main.MideNorApplication;
import com.midenor.main.R;
import com.midenor.main.wxapi.WXEntryActivity;
import com.midenor.main.wxapi.WXPayEntryActivity;
import com.midenor.modular.Stuty.DataReport;
import com.midenor.net.message.LogInRequestMsg;
import com.midenor.net.message.NetMessagePacker;
import com.midenor.net.message.PlatformEnum;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Account jobs from the program's start against the backend stand-in, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AccountJobsTest {

    /**
     * Attribute string for an unexpired paid account. Tests that start already logged in as user
     * 1001 seed it.
     */
    private static final String VIP = "act=0,expiretime=2099-12-31";
    private BackendServer server;

    @Before
    public void backend() throws Exception {
        server = StartBackend();
        // The port is set before any activity starts, so the app's TCP client connects to this
        // server.
        ConstValue.TcpPort = server.Account.TcpPort();
    }

    @After
    public void stop() {
        // The TCP client is static on MainActivity and outlives the activity, so its session is
        // ended here before the server stops.
        MainActivity.AccountTcpClient.EndSession(false);
        server.Stop();
    }

    @Test
    public void logInWithNameAndPasswordShowsTheUserOnTheMyPage() throws Exception {
        // Starts logged out (user 0). The my page then shows the server's nickname and ID 1001 for
        // this account.
        MideNorApplication app = SeedUser(0, "", "小学入门词书");
        MainActivity a = Start();
        LogIn(a, "lily", "123456");
        Until(() -> Texts(a).contains("[Lily][ID：1001][我们期待你的加入]"), 5000);
        assertEquals(1001, app.SysConfig.LastLoginUserID);
    }

    @Test
    public void registerLogsTheNewUserIn() throws Exception {
        // The new name must not exist on the server yet. Success shows up as the home page, the
        // new name on screen, and the new user's id saved as the last login.
        MideNorApplication app = SeedUser(0, "", "小学入门词书");
        MainActivity a = Start();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.user_icon_item);
        Tap(a, R.id.register_item);
        Type(a, R.id.user_name_editview, "tom_2");
        Type(a, R.id.password_editview, "secret1");
        Type(a, R.id.password_confirm_editview, "secret1");
        Tap(a, R.id.register_button);
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment && Texts(a).contains("[tom_2]"), 15000);
        assertEquals(server.Account.FindUser("tom_2").Id, app.SysConfig.LastLoginUserID);
        assertEquals("secret1", server.Account.FindUser("tom_2").Password);
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        SeedUser(0, "", "小学入门词书");
        MainActivity a = Start();
        LogIn(a, "lily", "123456");
        Tap(a, R.id.user_icon_item);
        Tap(a, R.id.user_change_password_item);
        Type(a, R.id.password_current_editview, "123456");
        Type(a, R.id.password_new_editview, "654321");
        Type(a, R.id.password_confirm_editview, "654321");
        Tap(a, R.id.set_password_btn);
        Until(() -> MainActivity.currentFragment instanceof MainActivity.UserAccountSettingFragment, 10000);
        Tap(a, R.id.exit_account_btn);
        Tap(a, R.id.btn_confirm);
        Until(() -> Texts(a).contains("[ID：0]"), 10000);
        LogIn(a, "lily", "654321");
        Until(() -> Texts(a).contains("[Lily][ID：1001]"), 5000);
    }

    @Test
    public void theRealNameIsSavedOnTheServerAndShown() throws Exception {
        // The real name must reach both the server's user record and the local config, and appear
        // on the settings page.
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        MainActivity a = Start();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.user_icon_item);
        Tap(a, R.id.user_realname_item);
        Type(a, R.id.name_editview, "王小丽");
        Tap(a, R.id.but_confirm);
        Until(() -> MainActivity.currentFragment instanceof MainActivity.UserAccountSettingFragment && Texts(a).contains("[真实姓名][王小丽]"), 10000);
        assertEquals("王小丽", server.Account.Users.get(1001L).RealName);
        assertEquals("王小丽", app.SysConfig.LastLoginUserRealName);
    }

    @Test
    public void logOutUploadsTheDataAndShowsTheLoggedOutPages() throws Exception {
        // After confirming log out, the server must hold uploaded data for 1001 even though it was
        // seeded with none, and the pages show the logged-out defaults.
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        MainActivity a = Start();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.user_icon_item);
        Tap(a, R.id.exit_account_btn);
        Tap(a, R.id.btn_confirm);
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment && Texts(a).contains("[未设置昵称][ID：0][我们期待你的加入]"), 15000);
        assertFalse(app.IsUserLogined());
        assertTrue(server.Account.UserDatas.containsKey(1001L));
    }

    @Test
    public void syncUploadsTheLearnRecords() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        app.UserInfo.CurrentUserData.LearnInfos.add(Word("apple", 2, 300));
        // Saved before start, so the record is on disk when the app loads the user.
        app.SaveLocalUserData();
        MainActivity a = Start();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.but_synchronize);
        Until(() -> Texts(a).contains("同步成功"), 15000);
        assertTrue(new String(server.Account.UserDatas.get(1001L), StandardCharsets.UTF_8).contains(">apple<"));
    }

    @Test
    public void afterPayingTheRefreshedAccountShowsTheNewExpiry() throws Exception {
        // Seeded with an expired account, so the my page first shows the renew tip.
        SeedUser(1001, "act=0,expiretime=2000-01-01", "小学入门词书");
        MainActivity a = Start();
        Tap(a, R.id.tab_my);
        Until(() -> Texts(a).contains("[VIP已于2000-01-01到期，请续费]"), 3000);
        Tap(a, R.id.btn_purchase_vip);
        Until(() -> MainActivity.currentFragment instanceof MainActivity.PurchaseFragmentVIP, 3000);
        // The server record is changed before the payment result arrives, so the refresh the app
        // makes afterwards reads the new expiry.
        server.Account.Users.get(1001L).Attributes = "act=0,expiretime=2098-06-30";
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // errCode 0 marks the payment response as successful.
        Robolectric.buildActivity(WXPayEntryActivity.class, FromWeChat(WXPayEntryActivity.class, paid)).setup();
        Until(() -> Texts(a).contains("VIP到期时间：2098-06-30"), 10000);
    }

    //------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void logInIsRefusedForAWrongPasswordAndForAClosedWeChatAccount() throws Exception {
        MideNorApplication app = SeedUser(0, "", "小学入门词书");
        MainActivity a = Start();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.user_icon_item);
        Type(a, R.id.account_editview, "lily");
        Type(a, R.id.password_editview, "000000");
        Tap(a, R.id.sign_in_button);
        // A wrong password is refused with a message, and the login page stays.
        Until(() -> Texts(a).contains("[用户名或密码错误]"), 10000);

        AccountOps.User closed = new AccountOps.User();
        closed.Id = 1500;
        closed.WXOpenId = "wx_c1";
        closed.AccountType = 2;
        // The fc=1 attribute marks this WeChat account as closed, so the WeChat login below must
        // be refused with a toast.
        closed.Attributes = "act=0,fc=1";
        server.Account.Users.put(closed.Id, closed);
        // The auth code c1 leads to the user whose open id is wx_c1, matching the pattern the
        // WeChat login test asserts.
        Robolectric.buildActivity(WXEntryActivity.class, FromWeChat(WXEntryActivity.class, Auth("c1"))).setup();
        Until(() -> "该账号已被关闭，请联系客服".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(app.IsUserLogined());
        assertTrue(MainActivity.currentFragment instanceof MainActivity.LoginFragment);
    }

    @Test
    public void weChatLogInSignsInTheWeChatAccount() throws Exception {
        MideNorApplication app = SeedUser(0, "", "小学入门词书");
        // Installs a package under WeChat's package name, so the app finds WeChat present and the
        // WeChat login button works.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = ConstValue.WX_PACKAGE_Name;
        weChat.signatures = new Signature[]{new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        MainActivity a = Start();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.user_icon_item);
        Tap(a, R.id.wx_login_btn);
        Robolectric.buildActivity(WXEntryActivity.class, FromWeChat(WXEntryActivity.class, Auth("w7"))).setup();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment && Texts(a).contains("[微信用户]"), 15000);
        assertEquals("wx_w7", server.Account.Users.get(app.SysConfig.LastLoginUserID).WXOpenId);
        // A WeChat login leaves the flag LastLoginIsPsSet false.
        assertFalse(app.SysConfig.LastLoginIsPsSet);
    }

    @Test
    public void anotherDeviceLoggingInPutsThisOneOffline() throws Exception {
        MideNorApplication app = SeedUser(0, "", "小学入门词书");
        MainActivity a = Start();
        LogIn(a, "lily", "123456");
        // A second raw TCP login for the same user comes from another socket. The socket stays
        // open until the app has dropped to the login page.
        try (Socket other = new Socket("127.0.0.1", server.Account.TcpPort())) {
            LogInRequestMsg msg = new LogInRequestMsg();
            msg.UserName = "lily";
            msg.Password = "123456";
            msg.Platform = PlatformEnum.AndroidPhone;
            other.getOutputStream().write(NetMessagePacker.Package(msg.ToBytes()));
            Until(() -> MainActivity.currentFragment instanceof MainActivity.LoginFragment, 10000);
        }
        assertFalse(app.IsUserLogined());
        assertEquals("你的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDroppedConnectionLogsInAgainByItself() throws Exception {
        SeedUser(0, "", "小学入门词书");
        MainActivity a = Start();
        LogIn(a, "lily", "123456");
        // Exactly one login is recorded so far. After the server drops the connection, a second
        // login must come without any tap.
        assertEquals(1, server.Account.LogIns.size());
        server.Account.DropConnections();
        Until(() -> server.Account.LogIns.size() == 2, 15000);
        assertTrue(MainActivity.app.IsUserLogined());
    }

    @Test
    public void registerRefusesAMismatchedConfirmationAndATakenName() throws Exception {
        SeedUser(0, "", "小学入门词书");
        MainActivity a = Start();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.user_icon_item);
        Tap(a, R.id.register_item);
        Type(a, R.id.user_name_editview, "lily");
        Type(a, R.id.password_editview, "secret1");
        Type(a, R.id.password_confirm_editview, "secret2");
        Tap(a, R.id.register_button);
        // The mismatch is asserted right after the tap with no wait, so it is caught before
        // anything reaches the server.
        assertTrue(Texts(a).contains("[两次输入的密码不一致]"));
        Type(a, R.id.password_confirm_editview, "secret1");
        Tap(a, R.id.register_button);
        // The name is taken on the server, and the existing user's password must stay unchanged.
        Until(() -> Texts(a).contains("[用户名或手机号已被注册]"), 10000);
        assertEquals("123456", server.Account.FindUser("lily").Password);
    }

    @Test
    public void findPasswordAnswersForTheBoundPhoneAndAWrongCurrentPasswordIsRefused() throws Exception {
        SeedUser(0, "", "小学入门词书");
        MainActivity a = Start();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.user_icon_item);
        Tap(a, R.id.find_password_item);
        Type(a, R.id.account_editview, "lily");
        Tap(a, R.id.request_button);
        // The find-password answer shows only a masked form of the bound phone number.
        Until(() -> Texts(a).contains("[密码已发送到手机138****1001]"), 10000);
        Tap(a, R.id.btn_back);
        Type(a, R.id.account_editview, "lily");
        Type(a, R.id.password_editview, "123456");
        Tap(a, R.id.sign_in_button);
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment, 10000);
        Tap(a, R.id.user_icon_item);
        Tap(a, R.id.user_change_password_item);
        Type(a, R.id.password_current_editview, "111111");
        Type(a, R.id.password_new_editview, "654321");
        Type(a, R.id.password_confirm_editview, "654321");
        Tap(a, R.id.set_password_btn);
        // A wrong current password is refused, and the server password stays as seeded.
        Until(() -> Texts(a).contains("[当前密码不正确]"), 10000);
        assertEquals("123456", server.Account.FindUser("lily").Password);
    }

    @Test
    public void theSchoolRegionIsChosenFromTheProvinceList() throws Exception {
        SeedUser(1001, VIP, "小学入门词书");
        MainActivity a = Start();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.user_icon_item);
        Tap(a, R.id.set_region_panel);
        // Choose waits for each spinner to have items before picking, so the lists are picked in
        // order: province, city, region.
        Choose(a, R.id.province_spinner, "广东省");
        Choose(a, R.id.city_spinner, "深圳市");
        Choose(a, R.id.region_spinner, "福田区");
        Tap(a, R.id.btn_confirm);
        Until(() -> Texts(a).contains("[广东省 深圳市 福田区]"), 10000);
        // The three choices must be stored together in the user's server attributes under these
        // keys.
        assertTrue(server.Account.Users.get(1001L).Attributes.contains("schoolp=广东省,schoolc=深圳市,schoolr=福田区"));
    }

    @Test
    public void anAvatarFromTheCameraIsUploaded() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity a = Start();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.user_icon_item);
        // The same id is tapped twice. The first tap opens the account page, and the second, on
        // that page, opens the avatar choice.
        Tap(a, R.id.user_icon_item);
        Tap(a, R.id.textcamera);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries a 320×240 bitmap in the "data" extra, and it must end up as
        // the user's icon on the server.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
        Until(() -> "头像已更新".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(server.Account.UserIcons.containsKey(1001L));
    }

    @Test
    public void theDeviceCodeAndAnotherUsersPublicInfoAreShown() throws Exception {
        SeedUser(1001, VIP, "小学入门词书");
        // The device id is set before the app starts so the device code can include it.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, "9f3a");
        MainActivity a = Start();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.user_icon_item);
        Tap(a, R.id.device_code_item);
        // The expected code is the device model with spaces removed, then API35, then ID followed
        // by the device id.
        Until(() -> Texts(a).contains("[" + Build.MODEL.replace(" ", "") + "API35ID9f3a]"), 3000);
        // The static lists are filled before the info page opens, because the page reads the user
        // ids and descriptions from them.
        MainActivity.UserAccountInfoFragment.mUserIdList = new ArrayList<>(List.of(1001L));
        MainActivity.UserAccountInfoFragment.mUserDEscriptionList = new ArrayList<>(List.of("上传了单词图片"));
        MainActivity.SetOuterFunctionFragment(new MainActivity.UserAccountInfoFragment(), 0, 0);
        Until(() -> Texts(a).contains("[上传了单词图片]") && Texts(a).contains("[Lily]") && Texts(a).contains("[lily]"), 10000);
    }

    @Test
    public void leavingWithEraseDropsTheLocalDataAndCancellingNeedsThePassword() throws Exception {
        MideNorApplication app = SeedUser(0, "", "小学入门词书");
        MainActivity a = Start();
        LogIn(a, "lily", "123456");
        Tap(a, R.id.user_icon_item);
        Tap(a, R.id.exit_account_btn);
        Tap(a, R.id.erase_local_checkbox);
        Tap(a, R.id.btn_confirm);
        Until(() -> Texts(a).contains("[ID：0]"), 10000);
        // With the erase box ticked, the local data for 1001 is gone after leaving.
        assertFalse(app.LoadLocalUserData(1001));

        LogIn(a, "lily", "123456");
        Tap(a, R.id.user_icon_item);
        Tap(a, R.id.cancel_account_btn);
        Type(a, R.id.password_editview, "000000");
        Tap(a, R.id.btn_confirm);
        // Cancelling the account needs the current password. A wrong one keeps the account, and
        // the right one removes it from the server and logs out.
        Until(() -> Texts(a).contains("[密码不正确或注销失败]"), 10000);
        Type(a, R.id.password_editview, "123456");
        Tap(a, R.id.btn_confirm);
        Until(() -> Texts(a).contains("[ID：0]"), 10000);
        assertFalse(server.Account.Users.containsKey(1001L));
        assertFalse(app.IsUserLogined());
    }

    @Test
    public void syncKeepsTheNewestRecordOfEachWordFromBothSides() throws Exception {
        // The server holds apple at 200 and pear at 900. Locally apple is at 300, pear at 100, and
        // cherry exists only locally.
        server.Account.UserDatas.put(1001L, ("<UserData id=\"1001\"><Config/><LearnInfo s=\"2\">"
                + "<i a=\"1\" t=\"200\">apple</i><i a=\"16\" t=\"900\">pear</i></LearnInfo></UserData>").getBytes(StandardCharsets.UTF_8));
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        app.UserInfo.CurrentUserData.LearnInfos.add(Word("apple", 2, 300));
        app.UserInfo.CurrentUserData.LearnInfos.add(Word("pear", 1, 100));
        app.UserInfo.CurrentUserData.LearnInfos.add(Word("cherry", 1, 100));
        app.SaveLocalUserData();
        MainActivity a = Start();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.but_synchronize);
        Until(() -> Texts(a).contains("[同步成功]"), 15000);
        // apple is newer locally (300 against 200) and keeps status 2. pear is newer on the server
        // (900 against 100) and takes 16. cherry is kept as the only copy.
        assertEquals("apple=2 cherry=1 pear=16", Words(app));
    }

    @Test
    public void aSecondDeviceLogInGetsTheSyncedRecordsMergedWithItsOwn() throws Exception {
        server.Account.UserDatas.put(1001L, ("<UserData id=\"1001\"><Config/><LearnInfo s=\"1\">"
                + "<i a=\"2\" t=\"200\">apple</i></LearnInfo></UserData>").getBytes(StandardCharsets.UTF_8));
        MideNorApplication app = SeedUser(0, "", "小学入门词书");
        app.UserInfo.CurrentUserData.LearnInfos.add(Word("cherry", 1, 100));
        app.SaveLocalUserData();
        MainActivity a = Start();
        LogIn(a, "lily", "123456");
        // Logging in merges the server's apple with the local cherry, and the merged set is
        // uploaded back.
        assertEquals("apple=2 cherry=1", Words(app));
        assertTrue(new String(server.Account.UserDatas.get(1001L), StandardCharsets.UTF_8).contains(">cherry<"));
    }

    @Test
    public void aReportTheServerCannotTakeIsQueuedAndGoesWithTheNextSync() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        MainActivity a = Start();
        int closed;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the report below fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        SysConfiguration.UseServer("127.0.0.1:" + closed);
        WordTestInfo report = new WordTestInfo();
        report.UserId = 1001;
        assertFalse(DataReport.ReportJson(report));
        // The failed report is queued in UpWordTestInfos instead of being lost.
        assertEquals(1, app.UserInfo.CurrentUserData.UpWordTestInfos.size());
        SysConfiguration.UseServer(server.Address());
        Tap(a, R.id.tab_my);
        Tap(a, R.id.but_synchronize);
        Until(() -> Texts(a).contains("[同步成功]"), 15000);
        // The next sync sends the queued report as the first uploaded record and empties the
        // queue.
        assertTrue(server.Account.UploadedRecords.get(0).startsWith("1001|UpWordTestInfos|"));
        assertTrue(app.UserInfo.CurrentUserData.UpWordTestInfos.isEmpty());
    }

    @Test
    public void theVipTipFollowsTheExpiryTheServerPushes() throws Exception {
        MideNorApplication app = SeedUser(0, "", "小学入门词书");
        server.Account.Users.get(1001L).Attributes = VIP;
        MainActivity a = Start();
        LogIn(a, "lily", "123456");
        assertFalse(app.IsVIPExpired());
        // A pushed past expiry must switch the tip to renew without any tap. An expiry of -1 then
        // shows the permanent tip.
        server.Account.SetAttributes(1001, "act=0,expiretime=2001-02-03");
        Until(() -> Texts(a).contains("[VIP已于2001-02-03到期，请续费]"), 10000);
        assertTrue(app.IsVIPExpired());
        server.Account.SetAttributes(1001, "act=0,expiretime=-1");
        Until(() -> Texts(a).contains("[永久VIP，不限时使用]"), 10000);
        assertFalse(app.IsVIPExpired());
    }

    //------------------------------------------------------------------ driving the screens

    private static void Choose(MainActivity a, int spinnerId, String item) throws Exception {
        // Waits until the spinner exists and has items, since its list may be filled after an
        // earlier choice.
        Until(() -> a.findViewById(spinnerId) != null && ((Spinner) a.findViewById(spinnerId)).getCount() > 0, 5000);
        Spinner spinner = a.findViewById(spinnerId);
        int i = 0;
        while (!item.equals(spinner.getAdapter().getItem(i))) i++;
        spinner.setSelection(i);
        // The condition already holds, so this only settles after the selection.
        Until(() -> true, 100);
    }

    /**
     * Builds a learn record with the name, status and timestamp used in the merge tests.
     */
    private static LearnInfoWordItem Word(String name, int status, long time) {
        LearnInfoWordItem word = new LearnInfoWordItem();
        word.WordName = name;
        word.LearnStatus = status;
        word.TimeStamp = time;
        return word;
    }

    private static String Words(MideNorApplication app) {
        // Sorted "name=status" pairs joined by spaces, so the order of LearnInfos does not matter,
        // for example "apple=2 cherry=1 pear=16".
        return app.UserInfo.CurrentUserData.LearnInfos.stream().map(w -> w.WordName + "=" + w.LearnStatus).sorted().collect(Collectors.joining(" "));
    }

    private static SendAuth.Resp Auth(String code) {
        // A successful authorisation response carrying the given code, with fixed state and
        // transaction values.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "midenor_login";
        resp.transaction = "wxlogin1";
        return resp;
    }

    /** What WeChat hands to the app's entry activity after an authorisation or a payment. */
    private static Intent FromWeChat(Class<?> entry, BaseResp resp) {
        Bundle extras = new Bundle();
        // Packs the response into the extras the entry activity reads. The last extra is built
        // from the same content, version and package values as the extras before it.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        return new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
    }

    private static MainActivity Start() throws Exception {
        // Builds the activity and waits for the home page, so each test starts from it.
        MainActivity a = Launch().get();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment, 3000);
        return a;
    }

    private static void LogIn(MainActivity a, String name, String password) throws Exception {
        Tap(a, R.id.tab_my);
        Tap(a, R.id.user_icon_item);
        Type(a, R.id.account_editview, name);
        Type(a, R.id.password_editview, password);
        Tap(a, R.id.sign_in_button);
        // Waits until the home page shows and the app reports a logged-in user, so callers can
        // assert or tap right after.
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment && MainActivity.app.IsUserLogined(), 15000);
    }

    private static void Tap(MainActivity a, int id) throws Exception {
        // isShown needs the view and all its ancestors to be visible, so a view with this id on a
        // hidden page is not clicked.
        Until(() -> a.findViewById(id) != null && a.findViewById(id).isShown(), 5000);
        a.findViewById(id).performClick();
    }

    private static void Type(MainActivity a, int id, String text) throws Exception {
        // Same wait as Tap. setText replaces the whole field.
        Until(() -> a.findViewById(id) != null && a.findViewById(id).isShown(), 5000);
        ((EditText) a.findViewById(id)).setText(text);
    }
}
