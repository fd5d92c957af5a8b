/*
 * Runs the app under Robolectric against a BackendServer started fresh for each test, and checks
 * camp, seat, support, referral, update, push, feedback and remote-control flows through the real
 * screens. Each test seeds server users and the device's account, launches MainActivity with
 * Home() or LoggedIn(), and drives it with the Tap, Type and Click helpers, which wait for views
 * to be shown. Results are read back from on-screen texts, toasts, shadowed notifications and
 * started intents, and from server-side records such as Feedbacks and SeatOf. The fields server,
 * app and installed are shared between the test body and the helpers and are rebuilt for every
 * test.
 */
package com.midenor.support;

import static com.midenor.main.AppTestSupport.Launch;
import static com.midenor.main.AppTestSupport.Online;
import static com.midenor.main.AppTestSupport.SeedUser;
import static com.midenor.main.AppTestSupport.StartBackend;
import static com.midenor.main.AppTestSupport.Texts;
import static com.midenor.main.AppTestSupport.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midenor.backend.AccountOps;
import com.midenor.backend.BackendServer;
import com.midenor.config.ConstValue;
import com.midenor.config.DataLayoutConfiguration;
import com.midenor.main.MainActivity;
import com.midenor.main.MideNorApplication;
import com.midenor.main.R;
import com.midenor.main.TestActivity;
import com.midenor.net.message.PlatformEnum;
import com.midenor.net.message.SuggestionTalkMsg;
import com.midenor.net.message.UserControlMsg;
import com.midenor.net.message.UserControlMsgTypeEnum;
import com.midenor.ui.fragment.CampStudentInfoFragment;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Classmates, teachers, camps, seats, support, referral; updates, pushes, feedback, remote control; the test screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SupportJobsTest {

    /**
     * Attribute string for the seeded user; start() adds camp and coupon keys to it, and the
     * referral test reuses it alone to re-seed user 1001.
     */
    private static final String VIP = "act=0,expiretime=2099-12-31";
    private BackendServer server;
    private MideNorApplication app;

    @Before
    public void start() throws Exception {
        server = StartBackend();
        // Points the app's account client at the port this test's backend listens on, so every
        // later login, push and feedback call reaches it.
        ConstValue.TcpPort = server.Account.TcpPort();
        // User 1001 and the user added below share rcoupon=S010302, which is what puts both in the
        // camp rank (count 2); changing camp later rewrites it to S010301.
        server.Account.Users.get(1001L).Attributes = VIP + ",rcoupon=S010302,campn=阳光小学三年级2班";
        AccountOps.User tom = new AccountOps.User();
        tom.Id = 1002;
        tom.Name = "tom";
        tom.NickName = "Tom";
        tom.Attributes = "rcoupon=S010302";
        server.Account.Users.put(tom.Id, tom);
        // The seeded application is kept in app because later steps read its TempVar, SysConfig
        // and UserInfo directly.
        app = SeedUser(1001, server.Account.Users.get(1001L).Attributes, "小学入门词书");
    }

    @After
    public void stop() throws Exception {
        //a page's reload that the test's last check did not wait for answers in this test, not in the next one's start
        long settled = System.currentTimeMillis() + 1000;
        Until(() -> System.currentTimeMillis() >= settled, 1000);
        //the book index is cached for the life of the process; the next test starts a fresh one
        MideNorApplication.mWordBookProfile = null;
        // The client session is ended before the server stops.
        MainActivity.AccountTcpClient.EndSession(false);
        server.Stop();
    }

    @Test
    public void theRankListsTheClassmatesOfTheCamp() throws Exception {
        MainActivity a = Home();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.my_camp_item);
        // Waits for the headcount row first; once it shows 2 the two ranked rows are expected on
        // the same page, user 1001 first.
        Until(() -> Texts(a).contains("[同学人数：2]"), 5000);
        assertTrue(Texts(a).contains("[1][Lily][ID:1001]"));
        assertTrue(Texts(a).contains("[2][Tom][ID:1002]"));
    }

    @Test
    public void theTeachersPictureLoadsOnTheCustomerServicePage() throws Exception {
        MainActivity a = Home();
        Tap(a, R.id.tab_pocket_money);
        Tap(a, R.id.custom_service_btn);
        Until(() -> a.findViewById(R.id.tearcher_iv) != null && ((ImageView) a.findViewById(R.id.tearcher_iv)).getDrawable() != null, 5000);
        ImageView teacher = a.findViewById(R.id.tearcher_iv);
        // The drawable must not come from the built-in placeholder resource, which shows the
        // picture was replaced by one loaded for the teacher list.
        assertNotEquals(R.mipmap.custom_service_1, shadowOf(teacher.getDrawable()).getCreatedFromResId());
        assertEquals("teacher_default.png", app.TempVar.mTeacherList.get(0).WxPic);
    }

    @Test
    public void changingTheCampShowsTheNewCampAndItsPartnerLogo() throws Exception {
        MainActivity a = Home();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.my_camp_item);
        Tap(a, R.id.btn_change_camp);
        Until(() -> Texts(a).contains("阳光小学三年级1班"), 5000);
        Click(a, "阳光小学三年级1班");
        Tap(a, R.id.btn_confirm);
        Until(() -> Texts(a).contains("[训练营：阳光小学三年级1班]") && a.findViewById(R.id.partner_logo_image).isShown(), 8000);
        assertTrue(app.SysConfig.LastLoginUserAttribute.contains("rcoupon=S010301"));
        assertTrue(server.Account.Users.get(1001L).Attributes.contains("rcoupon=S010301"));
    }

    @Test
    public void theCampOverviewListsItsStudents() throws Exception {
        MainActivity a = Home();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.my_camp_item);
        Tap(a, R.id.btn_camp_student);
        Until(() -> MainActivity.currentFragment instanceof CampStudentInfoFragment && Texts(a).contains("[Tom]"), 5000);
        assertTrue(Texts(a).contains("[阳光小学三年级2班]"));
        assertTrue(Texts(a).contains("[Lily][ID:1001]"));
    }

    @Test
    public void aGrabbedSeatShowsAsTakenAndMineAsReserved() throws Exception {
        // User 1002 takes the first seat before the app starts, so seat_1 must show as taken and
        // the grab below lands on the next one.
        server.Support.GrabSeat(1002);
        MainActivity a = Home();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.my_camp_item);
        Tap(a, R.id.btn_class_seat);
        Until(() -> "被抢".equals(Seat(a, R.id.seat_1, R.id.price_text)), 5000);
        Tap(a, R.id.btn_qiang);
        Until(() -> Texts(a).contains("[你的座位：第2座，￥209.00，保留到"), 5000);
        // The server counts seats from zero: the page's "seat 2" is index 1 here.
        assertEquals(1, server.Support.SeatOf(1001));
        assertTrue(Seat(a, R.id.seat_2, R.id.tip_text).endsWith("过期"));
        assertEquals("抢座成功，请在保留期内付款", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceOpensTheWeChatServiceChat() throws Exception {
        // Registers a package under the WeChat package name with the shadow package manager, so
        // the app finds WeChat installed.
        InstallWeChat();
        MainActivity a = Home();
        // The spy is set after launching, so it is the api object in place when the tap happens;
        // it reports 671090490 as the supported API level.
        List<Object> sent = SpyOnWeChat(671090490);
        Tap(a, R.id.tab_my);
        Tap(a, R.id.kefu_item);
        assertEquals(1, sent.size());
        assertEquals("YOUR_CORP_ID", ((WXOpenCustomerServiceChat.Req) sent.get(0)).corpId);
        assertTrue(((WXOpenCustomerServiceChat.Req) sent.get(0)).url.endsWith("/kfid/YOUR_KF_ID"));
    }

    @Test
    public void anInviteCodeIsAcceptedAndShowsInTheRecommendersList() throws Exception {
        // The device is seeded as user 1002, who enters 1001 as the inviter; later the device is
        // re-seeded as 1001 to see 1002 in the recommended list.
        SeedUser(1002, "rcoupon=S010302", "小学入门词书");
        MainActivity a = Home();
        Tap(a, R.id.tab_pocket_money);
        Tap(a, R.id.time_panel);
        Tap(a, R.id.invite_code_input_tip_textview);
        Type(a, R.id.recommend_user_code_eidttext, "1001");
        Tap(a, R.id.but_confirm);
        Until(() -> "填写成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(1001, app.UserInfo.CurrentUserData.RecommendUserId);

        a.finish();
        SeedUser(1001, VIP, "小学入门词书");
        MainActivity b = Home();
        Tap(b, R.id.tab_my);
        Tap(b, R.id.my_rec_item);
        Until(() -> Texts(b).contains("Tom"), 5000);
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedDownloadedAndInstalled() throws Exception {
        // Raising the server's version code to 99 makes it newer than the installed app, so the
        // prompt must appear.
        server.Words.NewestVersionCode = 99;
        server.Words.NewestVersionName = "9.9";
        MainActivity a = Home();
        Until(() -> !app.TempVar.mShouldCheckUpdate, 5000);
        // Advances the main looper's clock by 15 seconds so delayed work posted after the update
        // check runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Until(() -> Texts(a).contains("[发现新版本：9.9]"), 5000);
        Tap(a, R.id.update_button);
        // The found intent is stored in the installed field so later calls to Installing() still
        // return it after the started-activity queue is drained.
        Until(() -> (installed = Installing()) != null, 10000);
        assertEquals("content", installed.getData().getScheme());
        // The saved APK must have exactly the server's byte count, so a partial download fails
        // here.
        assertEquals(server.Words.Apk.length, new java.io.File(app.GetDownloadApkSavePath()).length());
    }

    @Test
    public void aPushedMessageShowsInTheMessageCentre() throws Exception {
        // Seeds one stored message under key 0 before login, so the message centre has an old
        // entry to list below pushed ones.
        server.Support.Messages.put(0L, new ArrayList<String[]>(List.of(new String[][]{{"2024-09-01 08:00", "系统消息", "", "新学期开课啦"}})));
        MainActivity a = LoggedIn();
        // Push is retried until it reports one delivery, since the logged-in link may not yet be
        // registered on the server.
        Until(() -> server.Support.Push(1001, "", "周六上午有直播课") == 1, 3000);
        Until(() -> Texts(a).contains("[周六上午有直播课]") && Texts(a).contains("[新学期开课啦]"), 5000);
        // The pushed message must come before the stored one in the screen text, so newer entries
        // are listed first.
        assertTrue(Texts(a).indexOf("周六上午有直播课") < Texts(a).indexOf("新学期开课啦"));
        assertTrue(Texts(a).contains("[消息中心]"));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());

        String longNotice = "本周六上午九点在线上课堂开直播课，请同学们提前十分钟进入教室，准备好课本、练习本和铅笔，下课后完成作业。";
        Until(() -> server.Support.Push(1001, "", longNotice) == 1, 3000);
        // The brackets require the whole long notice inside a single text view, so a shortened or
        // split notice fails.
        Until(() -> Texts(a).contains("[" + longNotice + "]"), 5000);

        Tap(a, R.id.jubao_item);
        Type(a, R.id.feadback_edittext, "希望多一些绘本");
        Until(() -> server.Support.Push(1001, "", "明天放假") == 1, 3000);
        // Three notifications means the stored message added none: one for each push.
        Until(() -> shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size() == 3, 5000);
        Until(() -> true, 100);
        assertTrue("an open page with input stays", Texts(a).contains("[希望多一些绘本]"));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        MainActivity a = Home();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.jubao_item);
        Type(a, R.id.feadback_edittext, "希望多一些绘本");
        Tap(a, R.id.send_btn);
        // Waits on the server's list because sending is asynchronous; the entry is the user id and
        // the text joined by a colon.
        Until(() -> !server.Account.Feedbacks.isEmpty(), 10000);
        assertEquals("1001: 希望多一些绘本", server.Account.Feedbacks.get(0));
    }

    @Test
    public void aRemoteGotoWordMovesTheStudyScreenToThatWord() throws Exception {
        MainActivity a = Study(LoggedIn());
        // The pager's page index is taken to match the word's position in the study index keys.
        int fish = app.StudyIndexDic.GetKeys().indexOf("fish");
        assertNotEquals(fish, a.contentModeViewPager.getCurrentItem());
        assertEquals(1, server.Support.Control(1001, UserControlMsgTypeEnum.GotoWord, "fish"));
        Until(() -> a.contentModeViewPager.getCurrentItem() == fish, 5000);
        server.Support.Control(1001, UserControlMsgTypeEnum.PreWord, "");
        // PreWord steps back one page from the word GotoWord reached.
        Until(() -> a.contentModeViewPager.getCurrentItem() == fish - 1, 5000);
    }

    @Test
    public void aNewerBookIndexIsDownloadedAndItsNewBookOfferedAtTheNextStart() throws Exception {
        MainActivity a = Home();
        // Path of the downloaded book index under the app's external files directory; the first
        // launch is expected to write it.
        java.io.File index = new java.io.File(app.MyGetExternalFilesDirPath(), DataLayoutConfiguration.DefaultWordListDirectoryPath() + "/" + DataLayoutConfiguration.WordBookProfileName);
        Until(index::exists, 5000);
        a.finish();
        // Clearing the cached index makes the second launch read the downloaded file instead of
        // the copy held in memory.
        MideNorApplication.mWordBookProfile = null;
        MainActivity b = Home();
        Tap(b, R.id.tab_words);
        Tap(b, R.id.btn_choose_book);
        Until(() -> Texts(b).contains("[Primary][(包含2本书)]"), 5000);
        ListView bookcases = b.findViewById(R.id.bookcase_listview);
        // performItemClick with the first child opens the first bookcase, which must list the
        // newer book from the downloaded index.
        bookcases.performItemClick(bookcases.getChildAt(0), 0, 0);
        Until(() -> Texts(b).contains("[小学进阶词书]"), 5000);
    }

    @Test
    public void theTestScreenOpensAndItsButtonsRun() throws Exception {
        // Online() runs before the activity is built, so the connect button below has a network to
        // use.
        Online();
        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        t.findViewById(R.id.connectBtn).performClick();
        Until(() -> "连接上服务器了".equals(((TextView) t.findViewById(R.id.socketState)).getText().toString()), 5000);
        t.findViewById(R.id.speakBtn).performClick();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().startsWith("这是一句汉语测试"));
        t.findViewById(R.id.languageSetBtn).performClick();
        // After two presses of the language button the input box holds the English sample text.
        t.findViewById(R.id.languageSetBtn).performClick();
        assertTrue(((TextView) t.findViewById(R.id.inputText)).getText().toString().startsWith("This is an example"));
        t.findViewById(R.id.mp3_loadBtn).performClick();
        assertEquals("mp3加载失败", ShadowToast.getTextOfLatestToast());
        t.findViewById(R.id.stopBtn).performClick();
    }

    //------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void controlsForAnotherUserOrAnotherDeviceAndRepliesToOthersAreIgnored() throws Exception {
        MainActivity a = Study(LoggedIn());
        int at = a.contentModeViewPager.getCurrentItem();
        // Three messages are sent ahead of the valid control: one for user 1002, one for the
        // desktop platform, and a reply addressed to 1002.
        server.Account.SendToUser(1001, Control(1002, PlatformEnum.AndroidPhone).ToBytes());
        server.Account.SendToUser(1001, Control(1001, PlatformEnum.WindowsDesKtop).ToBytes());
        SuggestionTalkMsg reply = new SuggestionTalkMsg();
        reply.From = "客服";
        reply.To = "1002";
        reply.TalkMsg = "已处理";
        server.Account.SendToUser(1001, reply.ToBytes());
        server.Account.SendToUser(1001, Control(1001, PlatformEnum.AndroidPhone).ToBytes());
        // The valid control alone moves the pager one page; the pause and second check catch any
        // later extra move caused by the earlier messages.
        Until(() -> a.contentModeViewPager.getCurrentItem() == at + 1, 5000);
        Until(() -> true, 300);
        assertEquals(at + 1, a.contentModeViewPager.getCurrentItem());
        assertFalse(Texts(a).contains("已处理"));
    }

    @Test
    public void noUpdateIsOfferedForAVersionNotNewerAndAFailedDownloadInstallsNothing() throws Exception {
        MainActivity a = Home();
        Until(() -> !app.TempVar.mShouldCheckUpdate, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Waits until the app has actually asked the server for the version, so the check below is
        // not made before any answer arrived.
        Until(() -> server.Received.stream().anyMatch(r -> r.path.equals("/Version.ashx")), 5000);
        // The server's version equals the installed code, and an equal version is not newer, so no
        // prompt may show.
        Until(() -> MainActivity.UpdateRunnable.NewVersion != null && MainActivity.UpdateRunnable.NewVersion.VersionCode == app.GetAppVersionCode(), 5000);
        assertFalse(Texts(a).contains("发现新版本"));

        server.Words.NewestVersionCode = 99;
        // Removing the APK after raising the version makes the offered download fail.
        server.Words.Apk = null;
        Tap(a, R.id.tab_my);
        Tap(a, R.id.setting_item);
        Tap(a, R.id.update_item);
        Tap(a, R.id.update_button);
        Until(() -> "新版本下载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(new java.io.File(app.GetDownloadApkSavePath()).exists());
        // installed is a per-instance field, so here it is null unless this test found an install
        // intent.
        assertEquals(null, Installing());
    }

    @Test
    public void aWrongOrMissingInviteCodeIsRefusedOnThePage() throws Exception {
        SeedUser(1002, "rcoupon=S010302", "小学入门词书");
        MainActivity a = Home();
        Tap(a, R.id.tab_pocket_money);
        Tap(a, R.id.time_panel);
        Tap(a, R.id.invite_code_input_tip_textview);
        // Confirming with an empty box shows an inline error without contacting the server.
        Tap(a, R.id.but_confirm);
        assertTrue(Texts(a).contains("[请输入邀请码]"));
        // The device user enters their own id, 1002, and the page answers that the recommender
        // does not exist.
        Type(a, R.id.recommend_user_code_eidttext, "1002");
        Tap(a, R.id.but_confirm);
        Until(() -> Texts(a).contains("[推荐人不存在]"), 5000);
        // The server record stays at 0, so the refused code was not saved.
        assertEquals(0, server.Account.Users.get(1002L).RecommendUserId);
    }

    @Test
    public void emptyFeedbackIsNotSentAndAnUnreachableServerKeepsThePage() throws Exception {
        MainActivity a = Home();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.jubao_item);
        Tap(a, R.id.send_btn);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // Binds a free port chosen by the system and closes it at once, so the client then
        // connects to a port where nothing listens and sending fails.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            ConstValue.TcpPort = closed.getLocalPort();
        }
        Type(a, R.id.feadback_edittext, "希望多一些绘本");
        Tap(a, R.id.send_btn);
        Until(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // After the failure toast the feedback box is still shown, so the typed text is not lost
        // by leaving the page.
        assertTrue(a.findViewById(R.id.feadback_edittext).isShown());
    }

    @Test
    public void tooOldAWeChatGetsNoServiceChatAndNoPage() throws Exception {
        InstallWeChat();
        MainActivity b = Home();
        // One below the level used in the passing service-chat test; no request reaches the SDK
        // and the home page stays.
        List<Object> sent = SpyOnWeChat(671090489);
        Tap(b, R.id.tab_my);
        Tap(b, R.id.kefu_item);
        Until(() -> true, 300);
        assertTrue(sent.isEmpty());
        assertTrue(MainActivity.currentFragment instanceof MainActivity.HomeFragment);
    }

    @Test
    public void changingCampCanBeHiddenAndTheCampPagesNeedALogin() throws Exception {
        // Saved before launching so the camp page reads the hidden flag on its first build.
        app.SysConfig.HideChangeCampFunc = true;
        app.SaveSysConfig();
        MainActivity a = Home();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.my_camp_item);
        Until(() -> a.findViewById(R.id.btn_class_seat) != null, 3000);
        assertFalse(a.findViewById(R.id.btn_change_camp).isShown());

        // Cleared before re-seeding because Tap waits for btn_change_camp to be shown; with the
        // flag still set the last tap would time out.
        app.SysConfig.HideChangeCampFunc = false;
        // Seeding user 0 gives a device with no login, for which the camp actions show the
        // no-login toast.
        app = SeedUser(0, "", "小学入门词书");
        MainActivity b = Home();
        Tap(b, R.id.tab_my);
        Tap(b, R.id.my_camp_item);
        Tap(b, R.id.btn_class_seat);
        assertEquals(b.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
        Tap(b, R.id.btn_change_camp);
        assertEquals(b.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
    }

    //------------------------------------------------------------------ helpers

    private static UserControlMsg Control(long uid, PlatformEnum to) {
        // Builds a NextWord control for the given user and target platform, used to test which
        // controls the app obeys.
        UserControlMsg msg = new UserControlMsg();
        msg.ControlType = UserControlMsgTypeEnum.NextWord;
        msg.MsgDes = to;
        msg.UserId = uid;
        return msg;
    }


    private MainActivity Home() throws Exception {
        MainActivity a = Launch().get();
        // Returns only once the home fragment is current and the loading flag has dropped, so taps
        // don't race the start-up load.
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment && !app.TempVar.IsloadingData, 10000);
        return a;
    }

    /** Logged in through the login page, so the account TCP link is open. */
    private MainActivity LoggedIn() throws Exception {
        // The device starts with no user so the login page, not a seeded session, opens the
        // account TCP link.
        app = SeedUser(0, "", "小学入门词书");
        MainActivity a = Home();
        Tap(a, R.id.tab_my);
        Tap(a, R.id.user_icon_item);
        Type(a, R.id.account_editview, "lily");
        Type(a, R.id.password_editview, "123456");
        Tap(a, R.id.sign_in_button);
        // Allows 15 seconds because login, the return to home and the following data load all have
        // to finish.
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment && app.IsUserLogined() && !app.TempVar.IsloadingData, 15000);
        return a;
    }

    private MainActivity Study(MainActivity a) throws Exception {
        Tap(a, R.id.tab_words);
        Tap(a, R.id.btn_listen_leisure);
        Until(() -> a.findViewById(R.id.unit_listview) != null && ((ListView) a.findViewById(R.id.unit_listview)).getChildCount() > 0, 3000);
        ((ListView) a.findViewById(R.id.unit_listview)).getChildAt(0).findViewById(R.id.border_view).performClick();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.StudyFragment && a.contentModeViewPager != null
                && a.contentModeViewPager.getAdapter() != null, 3000);
        return a;
    }

    private static void Tap(MainActivity a, int id) throws Exception {
        // Waiting for isShown, not just presence, keeps taps off views that exist but are hidden
        // or not laid out yet.
        Until(() -> a.findViewById(id) != null && a.findViewById(id).isShown(), 5000);
        a.findViewById(id).performClick();
    }

    private static void Type(MainActivity a, int id, String text) throws Exception {
        Until(() -> a.findViewById(id) != null && a.findViewById(id).isShown(), 5000);
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the row that shows the text. */
    private static void Click(MainActivity a, String text) {
        // Finds the first text view in depth-first order whose text equals the argument, then
        // climbs parents until one has a click listener, since list rows usually handle the click
        // instead of the label.
        View v = Find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View Find(View v, String text) {
        // contentEquals compares the characters of the view's CharSequence, so styled text with
        // the same characters still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = Find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String Seat(MainActivity a, int seat, int text) {
        View v = a.findViewById(seat);
        // Returns an empty string while the seat view is absent, so Until keeps polling instead of
        // failing on a null view.
        return v == null ? "" : ((TextView) v.findViewById(text)).getText().toString();
    }

    /**
     * Remembers the install intent once found, because getNextStartedActivity removes each intent
     * it returns.
     */
    private Intent installed = null;

    private Intent Installing() {
        // Drains every started activity and keeps the first whose type is the APK MIME type; if
        // none is found it falls back to the remembered one.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("application/vnd.android.package-archive".equals(i.getType())) return i;
        }
        return installed;
    }

    private void InstallWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = ConstValue.WX_PACKAGE_Name;
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** Records what is handed to the WeChat SDK (no WeChat here); the installed WeChat supports the API level given. */
    private List<Object> SpyOnWeChat(int supportApi) {
        List<Object> sent = new ArrayList<Object>();
        app.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) sent.add(args[0]);
            Class<?> type = method.getReturnType();
            // Every boolean method reports success and every int method returns supportApi, which
            // is how the installed WeChat's supported API level is faked.
            return type == boolean.class ? (Object) true : type == int.class ? supportApi : null;
        });
        return sent;
    }
}
