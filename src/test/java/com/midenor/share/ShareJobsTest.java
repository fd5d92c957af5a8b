/*
 * Robolectric tests that drive the sharing features through the real MainActivity against an
 * in-process backend. Each test clicks, types and drags on views, then waits with Until until the
 * screen, the app's data, or the backend state (Items, Jokes, IndexDic, Roles and the Received
 * request log) shows the expected value. Before each test a fresh backend starts and the share
 * page's static auto-pull flag is cleared. After each test the main looper is drained before the
 * server stops. Items 12 and 13 and joke 5 are read but never created here, so the tests depend on
 * the backend's starting data.
 */
package com.midenor.share;

import static com.midenor.main.AppTestSupport.Launch;
import static com.midenor.main.AppTestSupport.SeedUser;
import static com.midenor.main.AppTestSupport.StartBackend;
import static com.midenor.main.AppTestSupport.Texts;
import static com.midenor.main.AppTestSupport.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midenor.backend.BackendServer;
import com.midenor.backend.ShareOps;
import com.midenor.config.ConstValue;
import com.midenor.main.MainActivity;
import com.midenor.main.MideNorApplication;
import com.midenor.main.R;
import com.midenor.ui.ShareContentItem;
import com.midenor.ui.share.third.RecommendStudyFragment;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Sharing: the share stream, reactions, adoption, uploads, moderation, mirror, sharing out, jokes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShareJobsTest {

    /**
     * Attribute string handed to SeedUser for an ordinary paying user; role tests append further
     * comma-separated pairs such as ",csi=1" or ",msi=1".
     */
    private static final String VIP = "act=0,expiretime=2099-12-31";
    /**
     * Replaced for each test in backend() and stopped in stop(), so requests counted by Count and
     * items added by Share belong to the current test only.
     */
    private BackendServer server;

    @Before
    public void backend() throws Exception {
        // A new backend per test keeps server-side edits made by one test, such as praise counts,
        // roles or deleted items, out of the next.
        server = StartBackend();
        //分享流页只自动拉取一次（静态标志，一个进程一次）；每个测试是新的进程
        java.lang.reflect.Field pulled = com.midenor.ui.PageShare.class.getDeclaredField("isAutoPulled");
        // The field is read by reflection, so setAccessible is needed before it can be written;
        // the null target in set works because the field is static.
        pulled.setAccessible(true);
        // Resetting the flag to false makes the stream page pull its first page again when
        // OpenStream opens it; without this only the first test in a process would get an
        // automatic load.
        pulled.set(null, false);
    }

    @After
    public void stop() throws Exception {
        //a request that the test's last check did not wait for posts its answer to this test's screen, not the next test's
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of a 50 ms real sleep followed by running the main looper give late
            // backend answers about a second to arrive and be handled.
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The server stops only after the drain, so a request still in flight gets an answer
        // instead of a connection failure on the main thread.
        server.Stop();
    }

    //-------------------------------- one test a job --------------------------------

    @Test
    public void theStreamListsTheNewestSharesAndPullsOlderOnes() throws Exception {
        // Adds PageSize + 1 visible items with ids counting up from 200, each with a numbered
        // explanation, so the backend holds more new items than one page can carry.
        for (int i = 0; i < ShareOps.PageSize + 1; i++) Share(200 + i, 1002, 0, "book").e = "n. 书 " + i;
        MainActivity activity = OpenStream(1001, VIP);
        // The appearance of one of the freshly added explanations shows that the first page has
        // arrived.
        Until(() -> Texts(activity).contains("n. 书 20"), 5000);
        ListView list = StreamList(activity);
        // Although more items exist, the first pull fills the list with exactly PageSize rows.
        assertEquals(ShareOps.PageSize, list.getCount());

        // Moving to the last row puts the list at its bottom edge, where an upward drag asks for
        // the next, older page.
        list.setSelection(list.getCount() - 1);
        Until(() -> true, 100);
        // An upward drag from y 400 to y 250 on the inner list pulls from the bottom.
        Drag(list, 100, 400, 100, 250);
        // The second pull grows the list by four rows over the first page.
        Until(() -> list.getCount() == ShareOps.PageSize + 4, 5000);
        list.setSelection(ShareOps.PageSize + 1);
        // Selecting a row past the first page brings an older backend item into view, and its text
        // must then render.
        Until(() -> Texts(activity).contains("a-pple"), 3000);
    }

    @Test
    public void aPraiseRaisesTheCountOnTheServerAndOnScreen() throws Exception {
        // The user attributes give a logged-in user, so the praise goes to the server instead of
        // leading to login.
        MainActivity activity = OpenStream(1001, VIP);
        Until(() -> Row(activity, "apple") != null, 5000);
        ShareContentItem apple = Row(activity, "apple");
        apple.findViewById(R.id.btn_praise).performClick();
        // The row's own count view is polled, because the number changes only after the backend
        // answers.
        Until(() -> "4".equals(Text(apple, R.id.praise_text)), 5000);
        // The server copy of item 12 must show the same praise count as the screen.
        assertEquals(4, server.Share.Items.get(12L).praise);
    }

    @Test
    public void adoptingASharedMeaningShowsItOnMyWord() throws Exception {
        // The explanation is set before the stream loads, so the row that arrives carries it.
        server.Share.Items.get(12L).e = "n. 苹果；苹果树";
        MainActivity activity = OpenStream(1001, VIP);
        Until(() -> Row(activity, "apple") != null, 5000);
        ShareContentItem apple = Row(activity, "apple");
        // The first click opens the adopt control on the row, and the second click adopts the
        // shared meaning.
        apple.findViewById(R.id.expland_use_btn_image).performClick();
        apple.findViewById(R.id.use_explanation_image).performClick();
        // Adoption is written straight into the user's learn info, with no wait, and it also shows
        // in the merged word info the cards read.
        assertEquals("n. 苹果；苹果树", MainActivity.app.FindLearnInfoFromUserData("apple").ModifiedBriefExplanation);
        assertEquals("n. 苹果；苹果树", MainActivity.app.GetWordInfoWithLearnInfo("apple").Explanation);
    }

    @Test
    public void anUploadAppearsInMyUploadsAsChecking() throws Exception {
        // A logged-in user on the home page starts the upload from the camera button on the pocket
        // money tab.
        MainActivity activity = Home(1001, VIP);
        activity.findViewById(R.id.tab_pocket_money).performClick();
        activity.findViewById(R.id.btn_camera).performClick();
        Until(() -> activity.findViewById(R.id.btn_choose_album) != null, 3000);
        activity.findViewById(R.id.btn_choose_album).performClick();
        // Answers the album pick started by the previous click, so it must come right after
        // btn_choose_album.
        PickPicture(activity);
        Until(() -> activity.findViewById(R.id.btn_preview) != null, 3000);
        // Text is set directly on the fields, with no key events.
        Type(activity, R.id.word_edittext, "egg");
        Type(activity, R.id.memorize_edittext, "e-g-g 像两个鸡蛋");
        activity.findViewById(R.id.btn_preview).performClick();
        Until(() -> activity.findViewById(R.id.btn_upload) != null, 3000);
        activity.findViewById(R.id.btn_upload).performClick();
        // Items is read through lastEntry, so the newest upload is the entry with the highest key;
        // the loop waits until that entry is the uploaded word.
        Until(() -> server.Share.Items.lastEntry().getValue().word.equals("egg"), 8000);
        ShareOps.Item egg = server.Share.Items.lastEntry().getValue();
        // A fresh upload is stored with status 1, and the later icon check expects that status to
        // show as checking.
        assertEquals(1, egg.status);
        // The uploaded picture is stored on the server under the item's pn key.
        assertTrue(server.Share.Pictures.containsKey(egg.pn));

        // Waits for the upload screen to close before switching tabs.
        Until(() -> activity.findViewById(R.id.btn_upload) == null, 3000);
        activity.findViewById(R.id.tab_my).performClick();
        activity.findViewById(R.id.my_upload_item).performClick();
        Until(() -> Row(activity, "egg") != null, 5000);
        assertTrue(Texts(activity).contains("e-g-g 像两个鸡蛋"));
        // Checks the row's icon by its source resource, through the Robolectric drawable shadow,
        // rather than by pixels.
        assertEquals(R.mipmap.share_info_checking, shadowOf(((android.widget.ImageView) Row(activity, "egg").findViewById(R.id.tip_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCheckerPassesASharedItem() throws Exception {
        // The role is given on the server and, through csi=1, in the local attributes; the local
        // attribute shows the check entry in settings, and the server role lets the pass request
        // succeed.
        server.Share.SetRole(1003, "csi");
        MainActivity activity = Home(1003, VIP + ",csi=1");
        activity.findViewById(R.id.tab_my).performClick();
        activity.findViewById(R.id.setting_item).performClick();
        Until(() -> activity.findViewById(R.id.check_shareinfo_item) != null, 3000);
        activity.findViewById(R.id.check_shareinfo_item).performClick();
        Until(() -> Row(activity, "dog") != null, 5000);
        ShareContentItem dog = Row(activity, "dog");
        // Tapping the tip icon reveals the moderation buttons on the row.
        dog.findViewById(R.id.tip_icon).performClick();
        dog.findViewById(R.id.pass_check_shareinfo).performClick();
        // The pass must change item 13 to status 0 on the server and also swap the row's icon to
        // the passed one after the list updates.
        Until(() -> server.Share.Items.get(13L).status == 0 && Row(activity, "dog") != null
                && shadowOf(((android.widget.ImageView) Row(activity, "dog").findViewById(R.id.tip_icon)).getDrawable()).getCreatedFromResId() == R.mipmap.share_info_pass, 5000);
    }

    @Test
    public void theMirrorListsWhatWasSharedForTheWord() throws Exception {
        // A second item for the same word supplies the mirror text that the mirror page must list.
        Share(14, 1002, 0, "apple").mmd = "apple 里有 app";
        MainActivity activity = OpenStream(1001, VIP);
        Until(() -> Row(activity, "apple") != null, 5000);
        // A leftward swipe on the row, from x 300 to x 180, opens the mirror in the function
        // layer.
        Swipe(Row(activity, "apple"), 300, 180);
        Until(() -> FunctionLayer(activity) instanceof MainActivity.MirrorFragment, 3000);
        Until(() -> Texts(activity).contains("apple 里有 app"), 5000);
        // The mirror page must query the backend with the word as a request parameter.
        Until(() -> server.Received.stream().anyMatch(r -> "apple".equals(r.Param("word"))), 5000);
    }

    @Test
    public void aPosterShareHandsWeChatAndQQAPicture() throws Exception {
        // The packages are marked as installed in the shadow package manager, so the app's install
        // checks for both apps pass.
        Install(ConstValue.WX_PACKAGE_Name, ConstValue.QQ_PACKAGE_Name);
        MainActivity activity = Home(1001, VIP);
        // Called after Home because it replaces the api field of the running application; with
        // true, every boolean method of the proxy reports success.
        List<Object> sent = SpyOnWeChat(true);
        activity.findViewById(R.id.tab_pocket_money).performClick();
        activity.findViewById(R.id.time_panel).performClick();
        Until(() -> MainActivity.currentFragment instanceof RecommendStudyFragment, 3000);
        // The request is recorded while the click runs, so sent is read with no wait.
        activity.findViewById(R.id.share_wxpy).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // More than 1000 bytes of image data means a rendered poster was attached rather than an
        // empty image.
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 1000);
        assertEquals(activity.getString(R.string.app_share_qq_summary), req.message.description);

        activity.findViewById(R.id.share_qqkj).performClick();
        // The QQ share is recorded as a Bundle in the app's mTencent object.
        Bundle qq = MainActivity.app.mTencent.Shares.get(0);
        // The poster for QQ is written to a local file whose path the bundle carries.
        assertTrue(new File(qq.getString("imageLocalUrl")).length() > 1000);
        assertEquals(1, qq.getInt("cflag"));

        // Joke 5's status is changed before the diary page loads, so the page reads the new value.
        server.Share.Jokes.get(5L).status = 2;
        activity.findViewById(R.id.back_button).performClick();
        Until(() -> activity.findViewById(R.id.tab_my) != null, 3000);
        activity.findViewById(R.id.tab_my).performClick();
        activity.findViewById(R.id.setting_item).performClick();
        Until(() -> activity.findViewById(R.id.xiyouriji_item) != null, 3000);
        activity.findViewById(R.id.xiyouriji_item).performClick();
        // The page text includes a count of one recommendation out of one.
        Until(() -> Texts(activity).contains("推荐给同学 (1/1)"), 5000);
        // The static info board text kept by RecommendHurryUpFragment must equal what the server
        // sent.
        assertEquals(server.Share.InfoBoardText, com.midenor.ui.share.third.RecommendHurryUpFragment.infoboardText);
    }

    @Test
    public void aJokeMatchedToAWordIsStored() throws Exception {
        // Opens the joke matching page as a manager, with joke 5 listed.
        MainActivity activity = OpenJokeMatch();
        Type(activity, R.id.match_word_edittext, "cat");
        activity.findViewById(R.id.match_button).performClick();
        // Matching writes the word onto joke 5 on the server.
        Until(() -> "cat".equals(server.Share.Jokes.get(5L).matchedWord), 5000);
        // The matched joke leaves the list of unmatched jokes.
        Until(() -> !Texts(activity).contains("keep an eye on the mouse"), 3000);
        // The joke text is also added to the shared dictionary entry for the word, in the first
        // map of the list at index 1.
        assertTrue(server.Share.IndexDic.get("cat").get(1).get(0).get("jk").contains("keep an eye on the mouse"));
    }

    //-------------------------------- rules and branches --------------------------------

    @Test
    public void reactionsCountOncePerUserAndTheShareButtonCountsAndOpensTheSharePanel() throws Exception {
        MainActivity activity = OpenStream(1001, VIP);
        Until(() -> Row(activity, "apple") != null, 5000);
        ShareContentItem apple = Row(activity, "apple");
        // The first praise is awaited so that the next clicks start from a settled count.
        apple.findViewById(R.id.btn_praise).performClick();
        Until(() -> "4".equals(Text(apple, R.id.praise_text)), 5000);
        // A second praise from the same user and a "shit" reaction follow without a wait in
        // between.
        apple.findViewById(R.id.btn_praise).performClick();
        apple.findViewById(R.id.btn_shit).performClick();
        // Three clicks give only two addpraise requests; the new reaction shows 1.
        Until(() -> "1".equals(Text(apple, R.id.shit_text)) && Count("addpraise") == 2, 5000);
        // The repeated praise leaves the count at 4 both on screen and on the server.
        assertEquals("4", Text(apple, R.id.praise_text));
        assertEquals(4, server.Share.Items.get(12L).praise);

        // The share button both raises the share count and opens the share panel in the function
        // layer.
        apple.findViewById(R.id.btn_share).performClick();
        Until(() -> "2".equals(Text(apple, R.id.share_text)), 5000);
        assertTrue(FunctionLayer(activity) instanceof com.midenor.ui.share.third.ShareEntryFragment);
        assertEquals(2, server.Share.Items.get(12L).share);
    }

    @Test
    public void aLoggedOutUserIsSentToLogInToReactOrAdopt() throws Exception {
        // Uid 0 with empty attributes gives a user who is not logged in, while the stream is still
        // readable.
        MainActivity activity = OpenStream(0, "");
        Until(() -> Row(activity, "apple") != null, 5000);
        Row(activity, "apple").findViewById(R.id.btn_praise).performClick();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.LoginFragment, 3000);
        // LoginFragment records the stream as the page to return to after login.
        assertEquals(MainActivity.ShareInfoStreamFragment.Name, MainActivity.LoginFragment.BackFragment);

        // Going back from login shows the stream again, which is reloaded before the row can be
        // used.
        activity.findViewById(R.id.btn_back).performClick();
        Until(() -> Row(activity, "apple") != null, 5000);
        ShareContentItem apple = Row(activity, "apple");
        apple.findViewById(R.id.expland_use_btn_image).performClick();
        apple.findViewById(R.id.use_explanation_image).performClick();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.LoginFragment, 3000);
        // Adopting while logged out also goes to login, and no learn info is created for the word.
        assertEquals(null, MainActivity.app.FindLearnInfoFromUserData("apple"));
        // Neither reaction attempt reaches the server.
        assertEquals(0, Count("addpraise"));
    }

    @Test
    public void theStreamHidesOthersItemsInCheckingAndAdsIClosed() throws Exception {
        server.Share.SetRole(1001, "csi");   //服务器仍当他是审核员，本机的属性已没有审核权限
        // An item of the user's own that is still in checking (status 1) must stay visible to its
        // author.
        Share(16, 1001, 1, "milk");
        Share(17, 0, 0, "Promo").a = "ad";   //新的广告号：关掉的广告在本进程里一直不再显示
        MainActivity activity = OpenStream(1001, VIP);
        Until(() -> Row(activity, "Promo") != null, 5000);
        // Item 13, another user's item in checking, is filtered out even though the server still
        // sees the user as a checker.
        assertTrue(MainActivity.app.ShareInfo.Infos.stream().noneMatch(i -> i.Id == 13));
        // After that filter, five items reach the local list.
        assertEquals(5, MainActivity.app.ShareInfo.Infos.size());

        // Tapping the tip icon on the ad closes it; the row goes away while the user's own item
        // stays.
        Row(activity, "Promo").findViewById(R.id.tip_icon).performClick();
        Until(() -> Row(activity, "Promo") == null && Row(activity, "milk") != null, 3000);
        // A downward drag on the parent of the inner list, from y 100 to y 400, triggers pull to
        // refresh.
        Drag((View) StreamList(activity).getParent(), 100, 100, 100, 400);
        // The refresh is the second pull request of the test.
        Until(() -> Count("pull") == 2 && Row(activity, "milk") != null, 5000);
        // After reloading, neither the closed ad nor the other user's checking item is back in the
        // list.
        assertTrue(MainActivity.app.ShareInfo.Infos.stream().noneMatch(i -> i.Id == 17 || i.Id == 13));
    }

    @Test
    public void moderationWithoutTheRoleIsRefused() throws Exception {
        server.Share.SetRole(1003, "csi");
        MainActivity activity = Home(1003, VIP + ",csi=1");
        activity.findViewById(R.id.tab_my).performClick();
        activity.findViewById(R.id.setting_item).performClick();
        Until(() -> activity.findViewById(R.id.check_shareinfo_item) != null, 3000);
        // A checker without the manager attribute does not get the joke matching entry.
        assertEquals(View.GONE, activity.findViewById(R.id.joke_match_item).getVisibility());
        activity.findViewById(R.id.check_shareinfo_item).performClick();
        Until(() -> Row(activity, "dog") != null, 5000);
        ShareContentItem dog = Row(activity, "dog");
        dog.findViewById(R.id.tip_icon).performClick();
        // The edit panel stays hidden for a checker.
        assertEquals(View.GONE, dog.findViewById(R.id.edit_shareinfo_panel).getVisibility());
        // Marking an item as picked is refused on the device with a toast, before anything is
        // sent.
        dog.findViewById(R.id.mark_pick_text_shareinfo).performClick();
        assertEquals(activity.getString(R.string.no_right_to_manage_shareinfo), ShadowToast.getTextOfLatestToast());

        server.Share.Roles.remove(1003L);   //服务器上已撤销审核权限
        // The pass is still tried from the device, and the server's refusal shows as a failure
        // toast.
        dog.findViewById(R.id.pass_check_shareinfo).performClick();
        Until(() -> activity.getString(R.string.change_failed_description).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Item 13 stays in checking, and no filtershare request is counted in the log.
        assertEquals(1, server.Share.Items.get(13L).status);
        assertEquals(0, Count("filtershare"));
    }

    @Test
    public void aManagerDeletesAnotherUsersItemAndPicksOne() throws Exception {
        // Manager role on the server and msi=1 locally.
        server.Share.SetRole(1004, "msi");
        Share(15, 1002, 0, "fish").e = "n. 鱼";
        MainActivity activity = OpenStream(1004, VIP + ",msi=1");
        Until(() -> Row(activity, "fish") != null, 5000);
        ShareContentItem fish = Row(activity, "fish");
        // Deletion needs the confirm button after the delete button.
        fish.findViewById(R.id.btn_delete).performClick();
        fish.findViewById(R.id.conform_delete).performClick();
        // The item must be gone both from the server map and from the screen.
        Until(() -> !server.Share.Items.containsKey(15L) && Row(activity, "fish") == null, 5000);

        Until(() -> Row(activity, "apple") != null, 3000);
        ShareContentItem apple = Row(activity, "apple");
        apple.findViewById(R.id.tip_icon).performClick();
        // A pick mark on another user's item sets its server status to -1.
        apple.findViewById(R.id.mark_pick_text_shareinfo).performClick();
        Until(() -> server.Share.Items.get(12L).status == -1, 5000);
    }

    @Test
    public void aManagersAdoptionWritesTheSharedDictionaryAndUndoingItFallsBack() throws Exception {
        server.Share.SetRole(1004, "msi");
        // The shared explanation is set before the stream loads.
        server.Share.Items.get(12L).e = "n. 苹果；苹果树";
        MainActivity activity = OpenStream(1004, VIP + ",msi=1");
        Until(() -> Row(activity, "apple") != null, 5000);
        ShareContentItem apple = Row(activity, "apple");
        apple.findViewById(R.id.expland_use_btn_image).performClick();
        apple.findViewById(R.id.use_explanation_image).performClick();
        // A manager's adoption reaches the word's merged explanation after a server round trip, so
        // the test waits for it.
        Until(() -> "n. 苹果；苹果树".equals(MainActivity.app.GetWordInfoWithLearnInfo("apple").Explanation), 5000);
        // The adopted explanation is written to the shared dictionary entry, in the first map of
        // the list at index 8.
        assertEquals("n. 苹果；苹果树", server.Share.IndexDic.get("apple").get(8).get(0).get("e"));

        // Clicking the same control again undoes the adoption.
        apple.findViewById(R.id.use_explanation_image).performClick();
        // After the undo the word falls back to the explanation it had without the adoption, and
        // the list at index 8 is emptied.
        Until(() -> "n. 苹果".equals(MainActivity.app.GetWordInfoWithLearnInfo("apple").Explanation), 5000);
        assertTrue(server.Share.IndexDic.get("apple").get(8).isEmpty());
    }

    @Test
    public void anUploadOfAWordTheDictionaryLacksIsRefused() throws Exception {
        MainActivity activity = Home(1001, VIP);
        activity.findViewById(R.id.tab_pocket_money).performClick();
        activity.findViewById(R.id.btn_camera).performClick();
        Until(() -> activity.findViewById(R.id.btn_choose_album) != null, 3000);
        activity.findViewById(R.id.btn_choose_album).performClick();
        PickPicture(activity);
        Until(() -> activity.findViewById(R.id.btn_preview) != null, 3000);
        // The test uses a word that the app's dictionary lacks.
        Type(activity, R.id.word_edittext, "zebra");
        activity.findViewById(R.id.btn_preview).performClick();
        // Preview refuses the word locally with a toast that names it.
        assertEquals("词典里没有这个单词：zebra", ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.findViewById(R.id.btn_upload));
        // No upload button appears and no upload request is sent.
        assertEquals(0, Count("upload"));
    }

    @Test
    public void withoutWeChatOrQQInstalledTheShareAsksToInstallThemAndSendsNothing() throws Exception {
        MainActivity activity = Home(1001, VIP);
        // With false, every boolean method of the proxy fails, and no Install call marks QQ as
        // present.
        List<Object> sent = SpyOnWeChat(false);
        activity.findViewById(R.id.tab_pocket_money).performClick();
        activity.findViewById(R.id.btn_challenge).performClick();
        Until(() -> activity.findViewById(R.id.share_wxpy) != null, 3000);
        activity.findViewById(R.id.share_wxpy).performClick();
        // Each share button shows an install prompt toast instead of sending.
        assertEquals("请先安装" + ConstValue.WX_APP_Name, ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.share_qq).performClick();
        assertEquals("请先安装" + ConstValue.QQ_APP_Name, ShadowToast.getTextOfLatestToast());
        // Neither the WeChat proxy nor the QQ share list received anything.
        assertTrue(sent.isEmpty() && MainActivity.app.mTencent.Shares.isEmpty());
    }

    @Test
    public void aJokeIsNotMatchedToAWordTheDictionaryLacksAndCanBeDeleted() throws Exception {
        MainActivity activity = OpenJokeMatch();
        Type(activity, R.id.match_word_edittext, "zebra");
        activity.findViewById(R.id.match_button).performClick();
        // The unknown word is refused with a toast, and no updatejoke request goes out.
        assertEquals(activity.getString(R.string.match_word_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Count("updatejoke"));

        // Deleting removes the joke from the server map and from the page.
        activity.findViewById(R.id.delete_btn).performClick();
        Until(() -> server.Share.Jokes.isEmpty() && !Texts(activity).contains("keep an eye on the mouse"), 5000);
    }

    /** A content manager opens joke matching from the settings page; the stand-in's unmatched joke shows. */
    private MainActivity OpenJokeMatch() throws Exception {
        // Gives manager rights both on the server and in the local attributes, since
        // joke_match_item is shown only to managers.
        server.Share.SetRole(1004, "msi");
        MainActivity activity = Home(1004, VIP + ",msi=1");
        activity.findViewById(R.id.tab_my).performClick();
        activity.findViewById(R.id.setting_item).performClick();
        Until(() -> activity.findViewById(R.id.joke_match_item) != null, 3000);
        activity.findViewById(R.id.joke_match_item).performClick();
        // Returns once the unmatched joke's text is on screen.
        Until(() -> Texts(activity).contains("keep an eye on the mouse"), 5000);
        return activity;
    }

    //-------------------------------- helpers --------------------------------

    private ShareOps.Item Share(long id, long uid, int status, String word) {
        // Builds a bare item and puts it on the server map under its id, replacing any item with
        // that id. The same object is returned, so a caller setting fields on it after this call
        // still changes what the server will serve.
        ShareOps.Item item = new ShareOps.Item();
        item.id = id;
        item.uid = uid;
        item.status = status;
        item.word = word;
        server.Share.Items.put(id, item);
        return item;
    }

    private int Count(String op) {
        // Counts every request this test's backend received whose op parameter equals op; the
        // count runs from the start of the test because the backend is new.
        return (int) server.Received.stream().filter(r -> op.equals(r.Param("op"))).count();
    }

    private static MainActivity Home(long uid, String attributes) throws Exception {
        // Seeds the user with the bundled book, so the home page has a word book to load.
        SeedUser(uid, attributes, "小学入门词书");
        MainActivity activity = Launch().get();
        // Waits up to 8 s for the home page and for an index dictionary with at least one word,
        // because later steps look up dictionary entries.
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment
                && MainActivity.app.IndexDic != null && MainActivity.app.IndexDic.GetItemSum() > 0, 8000);
        return activity;
    }

    //我的 → 设置 → 分享
    private static MainActivity OpenStream(long uid, String attributes) throws Exception {
        // Returns once the stream fragment is current, but rows arrive later, so callers wait for
        // them with Row.
        MainActivity activity = Home(uid, attributes);
        activity.findViewById(R.id.tab_my).performClick();
        activity.findViewById(R.id.setting_item).performClick();
        Until(() -> activity.findViewById(R.id.user_share_item) != null, 3000);
        activity.findViewById(R.id.user_share_item).performClick();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.ShareInfoStreamFragment, 3000);
        return activity;
    }

    private static ListView StreamList(MainActivity activity) {
        // The pull-to-refresh widget wraps a ListView; counts and selection use the inner list,
        // while a refresh drag goes to its parent.
        return ((com.midenor.ui.PullToRefresh.PullToRefreshListView) activity.findViewById(R.id.share_page).findViewById(R.id.refresh_listview)).getRefreshableView();
    }

    private static androidx.fragment.app.Fragment FunctionLayer(MainActivity activity) {
        // The function layer container holds panels opened over the current page, such as the
        // mirror and the share entry.
        return activity.getSupportFragmentManager().findFragmentById(R.id.function_fragment_layer);
    }

    //屏幕上显示的、单词为 word 的那一行（功能层的优先）
    private static ShareContentItem Row(MainActivity activity, String word) {
        // Collects every ShareContentItem in the window in depth-first order, then keeps the last
        // shown one whose word matches. A match found later in the tree wins, and null comes back
        // when none matches.
        List<ShareContentItem> rows = new ArrayList<ShareContentItem>();
        Collect(activity.getWindow().getDecorView(), ShareContentItem.class, rows);
        ShareContentItem found = null;
        for (ShareContentItem row : rows) {
            if (row.isShown() && word.equals(Text(row, R.id.word_name))) found = row;
        }
        return found;
    }

    private static <T> void Collect(View v, Class<T> type, List<T> out) {
        // Pre-order walk: a matching view is added before its children are visited.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) Collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    private static String Text(View root, int id) {
        // Assumes the id exists under root and is a TextView; otherwise the lookup or the cast
        // throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void Type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void Drag(View v, float x0, float y0, float x1, float y1) {
        // Every event shares one down time.
        long t = SystemClock.uptimeMillis();
        // Sends DOWN, ten MOVE steps 10 ms apart, then UP at 120 ms. For example, y from 400 to
        // 250 gives moves at 385, 370, and so on down to 250.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void Swipe(View row, float fromX, float toX) {
        // A horizontal drag at row height 40 that drifts 5 px downward.
        Drag(row, fromX, 40, toX, 45);
    }

    //相册返回一张图
    private static void PickPicture(MainActivity activity) throws Exception {
        // Encodes a small solid-colour PNG in memory.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF4CAF50);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registers the PNG under a media content uri, so the activity can open that uri through
        // its content resolver.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        // Takes the intent the album button started for a result; it must be a pick request.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // Returns the uri as the pick result, as the album would.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
        Until(() -> true, 100);
    }

    private static void Install(String... packages) {
        // Each name becomes a minimal PackageInfo installed in the shadow package manager.
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    //记下交给微信 SDK 的请求（这里没有微信）
    private static List<Object> SpyOnWeChat(boolean installed) {
        List<Object> sent = new ArrayList<Object>();
        MideNorApplication app = MainActivity.app;
        // A dynamic proxy stands in for IWXAPI. sendReq calls are recorded, boolean methods return
        // the given installed value, int methods return 0, and other methods return null.
        app.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) sent.add(args[0]);
            Class<?> type = method.getReturnType();
            return type == boolean.class ? (Object) installed : type == int.class ? 0 : null;
        });
        return sent;
    }
}
