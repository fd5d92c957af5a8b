/*
 * Robolectric tests drive the app through its own screens, as a user would, to check word look-up,
 * pattern search, QR scanning, app and study settings, and the hidden switches. Each test gets a
 * fresh backend and a seeded user from start(). It then launches MainActivity through Home() and
 * reaches its screen by clicking views. It asserts on on-screen text, toasts, and fields of the
 * shared application object app. The private helpers at the end chain these navigation steps. Fn
 * and FnFragment read whatever fragment sits in the function_fragment_layer container. Restart
 * reloads saved settings and relaunches, so the tests can check that a change persists.
 */
package com.midenor.search;

import static com.midenor.main.AppTestSupport.Launch;
import static com.midenor.main.AppTestSupport.SeedUser;
import static com.midenor.main.AppTestSupport.StartBackend;
import static com.midenor.main.AppTestSupport.Texts;
import static com.midenor.main.AppTestSupport.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midenor.backend.BackendServer;
import com.midenor.config.SysConfiguration;
import com.midenor.main.MainActivity;
import com.midenor.main.MideNorApplication;
import com.midenor.main.R;
import com.midenor.main.ScanActivity;
import com.midenor.ui.fragment.HideFuncFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Word look-up, pattern search, QR scan, app settings, study settings, hidden switches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchScanSettingsJobsTest {

    /**
     * Scan payload for the preview test: it uses the expected host and path and lists the words
     * cat and dog in its w parameter, and that test expects both words to be shown.
     */
    private static final String WordLink = "https://www.scan.example/ScanCode.aspx?id=7&w=cat,dog";
    /**
     * Started anew before each test and stopped after it, so no test sees another's backend.
     */
    private BackendServer server;
    /**
     * Application object returned by SeedUser; it outlives Restart, so assertions made after a
     * relaunch still read its SysConfig, UserInfo and StudyIndexDic.
     */
    private MideNorApplication app;

    @Before
    public void start() throws Exception {
        server = StartBackend();
        // Seeds user 1001 with a flag string and a book name; the shared-info test seeds again
        // with csi=1 added, and the settings assertions show that flag controls
        // check_shareinfo_item.
        app = SeedUser(1001, "act=0,expiretime=2099-12-31", "小学入门词书");
    }

    @After
    public void stop() {
        server.Stop();
    }

    @Test
    public void aLookUpFindsTheWordOfAnInflectedFormWithItsEntry() throws Exception {
        MainActivity a = Home();
        a.findViewById(R.id.tab_tools).performClick();
        a.findViewById(R.id.btn_search).performClick();
        // The inflected form "apples" is expected to bring up the entry and example sentence of
        // "apple".
        Search(a, "apples");
        assertTrue(Texts(a).contains("[apple][[ˈæpl]  n. 苹果]"));
        assertTrue(Texts(a).contains("I eat an apple."));

        // A word with no match must show the same message both in the result list and as a toast.
        Search(a, "zzz");
        assertTrue(Texts(a).contains("[没有找到相关单词]"));
        assertEquals("没有找到相关单词", ShadowToast.getTextOfLatestToast());
    }

    // Locate mode: from the study screen's function panel
    @Test
    public void locateModeJumpsTheStudyListToTheWordAndRefusesAWordOutsideIt() throws Exception {
        MainActivity a = Study(Home());
        a.findViewById(R.id.setting_btn).performClick();
        a.findViewById(R.id.search_btn).performClick();
        // "milk" is not in the current study list, so locating it is refused with a toast and the
        // panel stays open for the next search.
        Search(a, "milk");
        Fn(a).findViewById(R.id.locate_btn).performClick();
        assertEquals("这个单词不在当前的学习列表里", ShadowToast.getTextOfLatestToast());

        Search(a, "fish");
        Fn(a).findViewById(R.id.locate_btn).performClick();
        // Locating "fish" closes the search panel; the pager page must then equal the index of
        // "fish" among the study list keys, and the word must be saved as CurrentWordName.
        Until(() -> !(FnFragment(a) instanceof MainActivity.SearchFragment), 2000);
        assertEquals(app.StudyIndexDic.GetKeys().indexOf("fish"), a.contentModeViewPager.getCurrentItem());
        assertEquals("fish", app.UserInfo.CurrentUserData.Config.CurrentWordName);
    }

    @Test
    public void aPatternListsTheMatchingDictionaryWords() throws Exception {
        MainActivity a = Home();
        a.findViewById(R.id.tab_tools).performClick();
        a.findViewById(R.id.btn_regex_search).performClick();
        // The anchors limit the match to exactly "banana" and "book", hence the count of 2.
        Search(a, "^b(anana|ook)$");
        assertTrue(Texts(a).contains("[找到2个单词][banana][n. 香蕉]"));
        assertTrue(Texts(a).contains("[book][n. 书]"));
    }

    @Test
    public void aWrongOrEmptyPatternListsNothing() throws Exception {
        MainActivity a = Home();
        a.findViewById(R.id.tab_tools).performClick();
        a.findViewById(R.id.btn_regex_search).performClick();
        // An unclosed bracket makes the pattern invalid, which is reported in the list; the blank
        // input after it must give a toast and leave the result list with no rows.
        Search(a, "[a");
        assertTrue(Texts(a).contains("[匹配模式写得不对，请检查]"));
        Search(a, "  ");
        assertEquals(a.getString(R.string.no_selected_word_match), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) Fn(a).findViewById(R.id.search_result_listview)).getAdapter().getCount());
    }

    @Test
    public void aPreviewFrameHoldingAWordLinkOpensThoseWords() throws Exception {
        MainActivity a = Home();
        ScanActivity scan = OpenScanner(a);
        Preview(scan, WordLink);
        Until(() -> FnFragment(a) instanceof MainActivity.RelatedWordsFragment, 2000);
        // A recognised code finishes the scanner activity and opens the related-words panel on the
        // main screen.
        assertTrue(scan.isFinishing());
        assertTrue(Texts(a).contains("[cat][dog][cat][[kæt]][n. 猫]"));
    }

    @Test
    public void theScannerNeedsTheCameraAndRefusesAForeignCode() throws Exception {
        MainActivity a = Home();
        a.findViewById(R.id.tab_tools).performClick();
        // Permission has not been granted yet at this point; OpenScanner grants it only
        // afterwards, so this click must toast and start no activity.
        a.findViewById(R.id.btn_scan).performClick();
        assertEquals(a.getString(R.string.no_camera_right), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        ScanActivity scan = OpenScanner(a);
        // A frame with no code must be ignored and leave the scanner open.
        Preview(scan, null);
        assertFalse(scan.isFinishing());
        // A code from another host closes the scanner with a toast but opens no word panel.
        Preview(scan, "https://www.other.example/ScanCode.aspx?w=cat");
        Until(scan::isFinishing, 2000);
        assertEquals("不认识该二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(FnFragment(a) instanceof MainActivity.RelatedWordsFragment);
    }

    @Test
    public void appSettingsHoldAfterARestart() throws Exception {
        MainActivity a = Home();
        OpenSettings(a);
        assertEquals(View.GONE, a.findViewById(R.id.check_shareinfo_item).getVisibility());
        // One click turns picture download over 3G off; the assertion after the restart shows it
        // started out on, while the audio box, left untouched, stays checked.
        a.findViewById(R.id.threeG_allow_download_pic_item).performClick();
        ((android.widget.Spinner) a.findViewById(R.id.sleep_use_length_spinner)).setSelection(2);
        // The condition is already true, so this call adds only whatever settling Until's second
        // argument gives.
        Until(() -> true, 200);

        MainActivity b = Restart(a);
        assertFalse(app.SysConfig.ThreeGAllowDownloadPic);
        // Spinner position 2 must come back as a stored length of 10 after the relaunch.
        assertEquals(10, app.SysConfig.SleepUseTimeLength);
        OpenSettings(b);
        assertFalse(((CheckBox) b.findViewById(R.id.threeG_allow_download_pic_checkbox)).isChecked());
        assertTrue(((CheckBox) b.findViewById(R.id.threeG_allow_download_audio_checkbox)).isChecked());
    }

    @Test
    public void settingsPagesOpenInTheBrowserAndStaffItemsNeedTheirRole() throws Exception {
        // Seeds the same user again, now with csi=1, over the seed made in start().
        SeedUser(1001, "act=0,expiretime=2099-12-31,csi=1", "小学入门词书");
        MainActivity a = Home();
        OpenSettings(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.check_shareinfo_item).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pick_shareinfo_item).getVisibility());
        a.findViewById(R.id.privacy_item).performClick();
        Until(() -> FnFragment(a) instanceof MainActivity.WebBrowserFragment, 2000);
        android.webkit.WebView web = Fn(a).findViewById(R.id.web_view);
        // The privacy item must load the default privacy address in the in-app WebView, read back
        // through its shadow.
        assertEquals(SysConfiguration.DefaultPrivacyPageAddr, shadowOf(web).getLastLoadedUrl());
        Fn(a).findViewById(R.id.btn_close).performClick();
        Until(() -> !(FnFragment(a) instanceof MainActivity.WebBrowserFragment), 2000);
    }

    @Test
    public void aShowOptionChangedInTheStudySettingsRedrawsTheCardAndHoldsAfterARestart() throws Exception {
        MainActivity a = Study(Home());
        // Both the word and the spoken-sentence heading must be drawn before the option is
        // toggled, so the later absence really comes from the change.
        Until(() -> Texts(a).contains("[apple]") && Texts(a).contains("[【口语句子】]"), 3000);
        OpenStudySettings(a);
        CheckBox sentence = Fn(a).findViewById(R.id.show_sentence_button);
        sentence.performClick();
        Fn(a).findViewById(R.id.btn_back).performClick();
        // Accepts either an empty function layer or any fragment other than the study settings.
        Until(() -> FnFragment(a) == null || !(FnFragment(a) instanceof MainActivity.StudySettingFragment), 2000);
        // The card must be redrawn without the sentence heading on return, with no relaunch.
        Until(() -> Texts(a).contains("[apple]") && !Texts(a).contains("【口语句子】"), 2000);

        Restart(a);
        // The choice must be saved in the user's config, not just on the card.
        assertFalse(app.UserInfo.CurrentUserData.Config.ShowSentence);
    }

    @Test
    public void anOrderChoiceReordersTheStudyListAndHoldsAfterARestart() throws Exception {
        MainActivity a = Study(Home());
        OpenStudySettings(a);
        Choose(a, R.id.word_order_radiogroup, "Z到A");
        Fn(a).findViewById(R.id.btn_back).performClick();
        // "Z到A" reverses the two study words; the same order must be rebuilt after the relaunch.
        Until(() -> Arrays.asList("banana", "apple").equals(app.StudyIndexDic.GetKeys()), 5000);

        Restart(a);
        Until(() -> Arrays.asList("banana", "apple").equals(app.StudyIndexDic.GetKeys()), 5000);
    }

    @Test
    public void aFilterThatLeavesNoWordEmptiesTheListAndTheDailyPlanCountsTheDays() throws Exception {
        MainActivity a = Study(Home());
        OpenStudySettings(a);
        android.widget.NumberPicker picker = Fn(a).findViewById(R.id.word_per_day_picker);
        TextView plan = Fn(a).findViewById(R.id.word_per_day_title_textview);
        // Eight words at 10 a day fit in one day; at 5 a day, 8/5 = 1.6, which rounds up to 2
        // days.
        assertEquals("本书共8个单词，每天学10个，1天可以学完", plan.getText().toString());
        // Calls the picker's listener directly, moving from position 1 to 0, which the expected
        // text shows means 5 words a day.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, 0);
        assertEquals("本书共8个单词，每天学5个，2天可以学完", plan.getText().toString());

        // This filter leaves no word in the list, so leaving settings must toast and empty the
        // study list.
        Choose(a, R.id.word_filter_radiogroup, "只看记住的");
        Fn(a).findViewById(R.id.btn_back).performClick();
        Until(() -> "没有符合筛选条件的单词".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(0, app.StudyIndexDic.GetItemSum());
    }

    @Test
    public void aHiddenSwitchBehindTheDeviceCodeTurnsTheATMEntryOn() throws Exception {
        MainActivity a = OpenHiddenSwitches(Home());
        // The switch is only set after the confirm click, and it must then survive a restart and
        // show the ATM item on the "my" tab.
        Fn(a).findViewById(R.id.btn_show_atm_func).performClick();
        Fn(a).findViewById(R.id.btn_confirm).performClick();

        MainActivity b = Restart(a);
        b.findViewById(R.id.tab_my).performClick();
        assertEquals(View.VISIBLE, b.findViewById(R.id.atm_item).getVisibility());
    }

    @Test
    public void backFromTheHiddenSwitchesDropsAnUnconfirmedChange() throws Exception {
        MainActivity a = Home();
        // Waits until the start ad has been shown, then skips it when a skip button is present.
        Until(() -> app.TempVar.IsShowdStartAd, 5000);
        if (a.findViewById(R.id.btn_skip) != null) a.findViewById(R.id.btn_skip).performClick();
        OpenHiddenSwitches(a);
        Fn(a).findViewById(R.id.text_stop_tick_sound).performClick();
        // The back key goes straight to the activity; it must return to the device-code screen and
        // drop the unconfirmed tick-sound change.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Until(() -> !(FnFragment(a) instanceof HideFuncFragment), 2000);
        assertTrue(MainActivity.currentFragment instanceof MainActivity.DeviceCodeFragment);
        assertFalse(app.SysConfig.StopTickSoundFunc);
    }

    // ---- the user's way to each screen ----

    private MainActivity Home() throws Exception {
        MainActivity a = Launch().get();
        // Home counts as ready only once the home fragment is current, loading has finished and
        // the dictionary holds at least one word.
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment && !app.TempVar.IsloadingData
                && app.IndexDic != null && app.IndexDic.GetItemSum() > 0, 10000);
        return a;
    }

    /** The app ends and starts again: its saved system settings are read anew, then the launcher runs. */
    private MainActivity Restart(MainActivity a) throws Exception {
        // The old activity is finished before the saved settings are reloaded and a new one is
        // launched.
        a.finish();
        app.LoadSysConfig();
        return Home();
    }

    /** Home → 休闲听 → the whole book → the study screen. */
    private MainActivity Study(MainActivity a) throws Exception {
        a.findViewById(R.id.btn_listen_leisure).performClick();
        Until(() -> a.findViewById(R.id.unit_listview) != null, 2000);
        ((ListView) a.findViewById(R.id.unit_listview)).getChildAt(0).findViewById(R.id.border_view).performClick();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.StudyFragment && a.contentModeViewPager != null, 3000);
        return a;
    }

    private void OpenStudySettings(MainActivity a) throws Exception {
        // The function panel must be opened first, since more_setting_btn is reached through it.
        a.findViewById(R.id.setting_btn).performClick();
        a.findViewById(R.id.more_setting_btn).performClick();
        Until(() -> FnFragment(a) instanceof MainActivity.StudySettingFragment, 2000);
    }

    private void OpenSettings(MainActivity a) throws Exception {
        a.findViewById(R.id.tab_my).performClick();
        a.findViewById(R.id.setting_item).performClick();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.SettingFragment, 2000);
    }

    private MainActivity OpenHiddenSwitches(MainActivity a) throws Exception {
        a.findViewById(R.id.tab_my).performClick();
        a.findViewById(R.id.user_icon_item).performClick();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.UserAccountSettingFragment, 2000);
        a.findViewById(R.id.device_code_item).performClick();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.DeviceCodeFragment, 2000);
        // The hidden switches panel opens only on a long click on the device code text.
        a.findViewById(R.id.device_code_textview).performLongClick();
        Until(() -> FnFragment(a) instanceof HideFuncFragment, 2000);
        return a;
    }

    /** Tools → 扫一扫 with the camera permission the user gave; the scanner activity it starts. */
    private ScanActivity OpenScanner(MainActivity a) {
        // Permission is granted on the application's shadow before the click, so the tools button
        // starts the scanner instead of showing a toast.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.tab_tools).performClick();
        a.findViewById(R.id.btn_scan).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
        // Builds the scanner from the very intent the main screen started, so its extras reach it.
        return Robolectric.buildActivity(ScanActivity.class, next).setup().get();
    }

    /** One camera preview frame (NV21) showing a QR code of text, or an empty scene for null, handed to the scanner view. */
    private static void Preview(ScanActivity scan, String text) throws Exception {
        // The frame takes its size from the camera's preview settings, so it matches what the
        // scanner view decodes.
        Camera.Size size = Camera.open().getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // NV21 holds a full luma plane followed by chroma at half that size; for a 640×480 preview
        // that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // Chroma 128 is neutral, and the luma plane is then set to 255, giving a plain white
        // scene.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, w * h, (byte) 255);
        if (text != null) {
            // The code is drawn as an h×h square at the top-left, with each dark module set to
            // luma 0; this keeps rows intact only while the width is at least the height.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h, h);
            for (int y = 0; y < h; y++) for (int x = 0; x < h; x++) if (code.get(x, y)) frame[y * w + x] = 0;
        }
        ((ZXingView) scan.findViewById(R.id.zxing_view)).onPreviewFrame(frame, null);
        Until(() -> true, 100);
    }

    private static void Search(MainActivity a, String text) throws Exception {
        // Waits until a fragment with a search field is in the function layer, since the field is
        // looked up anew on each call.
        Until(() -> Fn(a) != null && Fn(a).findViewById(R.id.search_word_view) != null, 2000);
        ((EditText) Fn(a).findViewById(R.id.search_word_view)).setText(text);
        Fn(a).findViewById(R.id.search_btn).performClick();
        Until(() -> true, 200);
    }

    private static void Choose(MainActivity a, int group, String text) {
        RadioGroup g = Fn(a).findViewById(group);
        for (int i = 0; i < g.getChildCount(); i++) {
            // Clicks every button whose label equals the text exactly; if no label matches,
            // nothing is clicked and no error is raised.
            if (text.contentEquals(((TextView) g.getChildAt(i)).getText())) g.getChildAt(i).performClick();
        }
    }

    private static Fragment FnFragment(MainActivity a) {
        // The function layer is the container that the search, settings, browser and hidden-switch
        // panels are checked against.
        return a.getSupportFragmentManager().findFragmentById(R.id.function_fragment_layer);
    }

    private static View Fn(MainActivity a) {
        Fragment f = FnFragment(a);
        // Gives null when the layer is empty, which the wait conditions check before looking up
        // views.
        return f == null ? null : f.getView();
    }
}
