/*
 * Robolectric tests that drive word books and study through MainActivity against a fresh backend
 * per test. Each scenario seeds a new user with attributes and a book, launches the app, and works
 * the screens: clicking shown views, tapping list rows by text, and typing on the app's letter
 * keys. It then checks screen text, the user's learn data and the reports the backend received.
 * Learn walks a lesson screen by screen and answers each one from static fields of the study
 * fragments. Shows checks the screen at once, ShowsSoon waits, and Idle advances the main looper
 * clock.
 */
package com.midenor.study;

import static com.midenor.main.AppTestSupport.Launch;
import static com.midenor.main.AppTestSupport.Microphone;
import static com.midenor.main.AppTestSupport.SeedUser;
import static com.midenor.main.AppTestSupport.StartBackend;
import static com.midenor.main.AppTestSupport.Texts;
import static com.midenor.main.AppTestSupport.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.backend.BackendServer;
import com.midenor.config.BookMark;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.crypter.StaticEncryptAlgorithms;
import com.midenor.dictionary.OneIndexNode;
import com.midenor.main.MainActivity;
import com.midenor.main.MideNorApplication;
import com.midenor.main.R;
import com.midenor.modular.Stuty.LearnInfoUpdater;
import com.midenor.service.MyService;
import com.midenor.ui.fragment.ChooseFragment;
import com.midenor.ui.fragment.ChoosePicFragment;
import com.midenor.ui.fragment.ChooseWordFragment;
import com.midenor.ui.fragment.CommonTipFragment;
import com.midenor.ui.fragment.CountDownFragment;
import com.midenor.ui.fragment.FollowSpellFragment;
import com.midenor.ui.fragment.OperationFragment;
import com.midenor.ui.fragment.RememberSpellFragment;
import com.midenor.ui.fragment.SpeakFragment;
import com.midenor.ui.fragment.SpellFragment;
import com.midenor.ui.fragment.StudyUnitFragment;
import com.midenor.ui.fragment.WordLineFragment;
import com.midenor.words.LearnStatusAttributeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Word books and study, from the launcher through the screens, on the bundled book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StudyJobsTest {

    /**
     * Attribute string for a paying user; study tests append comma-separated attributes to it.
     */
    private static final String VIP = "act=0,expiretime=2099-12-31";
    /**
     * Name of the bundled book; it is both the book seeded for users and the key Mark uses to find
     * the bookmark.
     */
    private static final String BOOK = "小学入门词书";
    private BackendServer server;
    /**
     * Set by Launched and replaced on every launch, so helpers always act on the newest screen.
     */
    private MainActivity activity;
    /**
     * Kept so Leave can drive the activity through pause, stop and destroy.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;
    /**
     * Set by Seed; each Seed replaces it with the newly seeded application state.
     */
    private MideNorApplication app;
    /**
     * Pre-incremented in Seed, so each user seeded here gets a new id; a test that calls Start
     * twice therefore works with two users.
     */
    private static long uid = 1000;

    @Before
    public void backendAndMicrophone() throws Exception {
        // A new backend per test keeps one test's reports and synced data away from the next.
        server = StartBackend();
        Microphone(20000);
    }

    @After
    public void stop() {
        server.Stop();
    }

    @Test
    public void aBookChosenFromTheBookcaseIsLoadedAndShownOnTheWordsPage() throws Exception {
        // An empty book name starts the user with no book chosen.
        Start(VIP, "");
        Click(R.id.btn_choose_book);
        // The bookcase row must be tapped before the word list row for that bookcase appears.
        PickRow(R.id.bookcase_listview, "Primary");
        PickRow(R.id.wordlist_listview, BOOK);
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment, 5000);
        // Read against the book progress layout noted in the next test: no percentage yet, 0
        // remembered, 8 unremembered, 8 in total.
        ShowsSoon(3000, "[《" + BOOK + "》][][0][8][8]");
        assertEquals(BOOK, app.UserInfo.CurrentUserData.Config.CurrentWordList);
        // Choosing the book loads all eight of its words into the book index.
        assertEquals(8, app.BookIndexDic.GetItemSum());
    }

    @Test
    public void theWordsPageShowsTheBookProgressFromTheUserData() throws Exception {
        // Two words are marked remembered before launch.
        Seed(VIP, BOOK, "apple", "banana");
        Launched();
        //today: new, reviewed, all words, study days; the book: % done, remembered, unremembered, total
        ShowsSoon(5000, "[2][2][2][1]", "[《" + BOOK + "》][完成25.00%][2][6][8]");
    }

    @Test
    public void aUnitLearntToItsEndIsRecordedAndKeptAfterARestart() throws Exception {
        // Extra attributes tune the lesson so that every step in the list below runs.
        Start(VIP + ",listt=3,isrs=1,dmrws=20", BOOK);
        Click(R.id.btn_study_earn);
        ClickText("apple、banana");
        // The first test spelling is made wrong, so both the failed and the passed test screens
        // appear.
        List<String> screens = Learn(true);
        for (String s : new String[]{"SpeakFragment", "ChooseFragment", "RememberSpellFragment", "FollowSpellFragment", "SpellFragment",
                "OperationFragment 开始测试", "CountDownFragment", "OperationFragment 测试没通过", "OperationFragment 测试通过"}) {
            assertTrue(s, screens.stream().anyMatch(x -> x.startsWith(s)));
        }
        // The test report names both words of the unit.
        Until(() -> server.Study.Reports.stream().anyMatch(r -> r.startsWith("log_word_test_info") && r.contains("apple|banana")), 3000);
        // The wrong spelling is reported as a wrong-word record for apple.
        assertTrue(server.Study.Reports.stream().anyMatch(r -> r.startsWith("log_word_wrong_info") && r.contains("apple")));

        // The restart reloads the saved data, so what follows is checked after a reload.
        Restart();
        assertTrue(Remembered("apple") && Remembered("banana") && !Remembered("cat"));
        // The single wrong spelling is kept as one wrong time on apple.
        assertEquals(1, app.FindLearnInfoFromUserData("apple").TotalWrongTimes);
        // The bookmark moved past the two words of the learnt unit.
        assertEquals(2, Mark().CurrentWordIndex);
        assertEquals(4, app.StudyIndexDic.GetItemSum());
        ShowsSoon(5000, "[《" + BOOK + "》][完成25.00%][2][6][8]");
        Click(R.id.btn_study_earn);
        // The next unit, with the following two words, is offered as group 2.
        Shows("[Unit 1 第2组][点这里][cat、green]");
    }

    @Test
    public void theQuickAndTheStarterVariantsReachTheirResultScreens() throws Exception {
        // Both variants run in one test, and Leave between them lets the next Start launch a new
        // activity.
        for (String variant : new String[]{"sqs=1", "stm=1"}) {
            Start(VIP + ",listt=3,isrs=1," + variant, BOOK);
            Click(R.id.btn_study_earn);
            ClickText("apple、banana");
            List<String> screens = Learn(false);
            assertTrue(variant + screens, screens.contains("OperationFragment 测试通过"));
            // The picture meaning screen appears only in the stm=1 variant.
            assertEquals(variant.equals("stm=1"), screens.contains("ChoosePicFragment 回忆词义"));
            assertTrue(Remembered("apple") && Remembered("banana"));
            Leave();
        }
    }

    @Test
    public void theStudyScreenShowsCardsAListAndPlaysByItself() throws Exception {
        Start(VIP, BOOK);
        OpenCards();
        // The study list holds two words, and the first card shows apple's phonetic and meaning.
        Shows("[学单词 1/2]", "[apple][[ˈæpl] n. 苹果]");
        Shows("学习方法");
        // The tip button dismisses the study method introduction, and the play button moves to the
        // second card.
        Click(R.id.tip_button);
        Click(R.id.screen_fore_play_btn);
        Shows("[学单词 2/2]", "[Monkeys like bananas.]");
        // The mode button switches to the list view, which has one row per word in the study list.
        Click(R.id.study_mode_btn);
        assertEquals(2, activity.smallIconModeListView.getAdapter().getCount());
        Shows("[卡片]");

        Click(R.id.btn_back);
        Click(R.id.text_study_earn);
        // The before-sleep scene opens the same study fragment with a timed player.
        Click(R.id.scene_before_sleep);
        assertTrue(MainActivity.currentFragment instanceof MainActivity.StudyFragment);
        Shows("30分钟后停止");
        //the player goes through the study list by itself
        Until(() -> MyService.contentPlayer.IsPlaying() && "apple".equals(app.UserInfo.CurrentUserData.Config.CurrentWordName), 8000);
        Until(() -> "banana".equals(app.UserInfo.CurrentUserData.Config.CurrentWordName), 8000);
    }

    @Test
    public void screeningTakesKnownWordsOutAndLeavesTheWrongOnesToStudy() throws Exception {
        // Sets the screening attribute and types the number of words to screen straight into the
        // field.
        Start(VIP + ",fwm=2", BOOK);
        Click(R.id.btn_filter);
        ((TextView) activity.findViewById(R.id.sum_text)).setText("1");
        Click(R.id.btn_begin_filter);
        // Every word is answered right except apple, which is answered wrong; this loop stops once
        // the choose screen is gone.
        while (MainActivity.currentFragment instanceof ChooseFragment) {
            Object shown = MainActivity.currentFragment;
            // ChooseMeaning with true picks the matching meaning; with false it picks the first
            // option that does not match.
            ChooseMeaning("apple".equals(ChooseFragment._wordName));
            Idle(1600);
            // Each round waits until the screen changes or a word other than apple is loaded into
            // the same fragment.
            Until(() -> MainActivity.currentFragment != shown || !ChooseFragment._wordName.equals("apple"), 3000);
        }
        assertTrue(MainActivity.currentFragment instanceof CommonTipFragment);
        // The tip screen lists the words left to study.
        Shows("[banana]");
        Click(R.id.btn_confirm);
        assertTrue(MainActivity.currentFragment instanceof StudyUnitFragment);
        // Confirming opens a unit list of just the left word.
        Shows("[第1组][点这里][banana]");
        assertTrue(Remembered("apple") && !Remembered("banana"));
    }

    @Test
    public void theWrongWordBookListsAWrongWordAndOpensItsDetail() throws Exception {
        Seed(VIP, BOOK);
        // Banana is marked as not remembered and saved before launch, so it starts out as a wrong
        // word.
        LearnInfoUpdater.SetMemorizeInfoToWord(app, "banana", false);
        app.SaveLocalUserData();
        Launched();
        Click(R.id.btn_wrong_word_book);
        ClickText("全部错词");
        assertTrue(MainActivity.currentFragment instanceof WordLineFragment);
        // The wrong word book lists one word with its meaning.
        Shows("[单词本(共1词)][banana][n. 香蕉]");
        // Tapping the row opens the word detail in the function layer.
        Click(R.id.outer_panel);
        assertTrue(FunctionLayer() instanceof MainActivity.RelatedWordsFragment);
        Shows("[单词详情][banana]", "Monkeys like bananas.");
    }

    @Test
    public void anEditedMeaningShowsOnTheCardAfterARestart() throws Exception {
        Start(VIP, BOOK);
        OpenCards();
        // The edit goes through the function menu and its confirm button.
        EditMeaning("n. 红苹果");
        ShowsSoon(3000, "[apple][[ˈæpl] n. 红苹果]");
        // Saved decrypts what is stored on the device, so this checks that the edit was written to
        // storage, not only to memory.
        Until(() -> Saved().contains("n. 红苹果"), 3000);
        // The card must show the edit again once the data is reloaded.
        Restart();
        OpenCards();
        ShowsSoon(3000, "[apple][[ˈæpl] n. 红苹果]");
    }

    @Test
    public void theWordDetailListsTheDictionaryEntriesAndShowsThePicture() throws Exception {
        Start(VIP, BOOK);
        OpenCards();
        Click(R.id.tip_button);
        // The search view is chosen among the views shown on screen, since the id can occur more
        // than once.
        ClickShown(R.id.search_word_in_sentence);
        assertTrue(FunctionLayer() instanceof MainActivity.RelatedWordsFragment);
        // The apple tab inside the detail's tab panel is clicked.
        ClickText(In(FunctionLayer(), R.id.word_tab_panel), "apple");
        // AllTexts also reads rows that are scrolled out of view, so the category line can be
        // found without scrolling.
        String detail = AllTexts(FunctionLayer().getView(), new StringBuilder());
        assertTrue(detail, detail.contains("[同类词：水果·常见水果][banana]"));
        // Following the related word opens its own entry.
        ClickText(FunctionLayer().getView(), "banana");
        Shows("[banana][[bəˈnɑːnə]][n. 香蕉]");
        // The picture view shows only after the picture loads, so the test waits up to 5 s.
        Until(() -> FunctionLayer().getView().findViewById(R.id.word_icon).isShown(), 5000);
        FunctionLayer().getView().findViewById(R.id.word_icon).performClick();
        Idle(100);
        // The picture opens in the pop layer rather than in the function layer.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.pop_fragment_layer) instanceof MainActivity.PicShowFragment);
    }

    //-------------------------------- rules --------------------------------

    @Test
    public void anExpiredAccountAndAUsedUpTrialGetThePurchaseScreenInsteadOfStudy() throws Exception {
        // An account whose expiry date has passed gets the purchase page instead of study.
        Start("act=0,expiretime=2000-01-01", BOOK);
        Click(R.id.btn_study_earn);
        assertTrue(MainActivity.currentFragment instanceof MainActivity.PurchaseFragmentVIP);
        Leave();

        //no expiry date: free until fbu words are learnt, checked again when a unit is picked
        Seed("act=0,fbu=2", BOOK, "apple");
        // One word is remembered at launch, so opening study still shows units.
        Launched();
        Click(R.id.btn_study_earn);
        assertTrue(MainActivity.currentFragment instanceof StudyUnitFragment);
        // A second remembered word brings the learnt count to 2, matching fbu=2, so the next unit
        // pick leads to purchase.
        LearnInfoUpdater.SetMemorizeInfoToWord(app, "banana", true);
        ClickText("cat、green");
        assertTrue(MainActivity.currentFragment instanceof MainActivity.PurchaseFragmentVIP);
        //the page's prices arrive within this test, not in the next one's start
        Until(() -> Texts(activity).contains("1个月"), 5000);
    }

    @Test
    public void theWeeklyNewWordCapLeavesOnlyRememberedUnitsToStudy() throws Exception {
        // Seeded with dmrws=2 and two words already remembered.
        Seed(VIP + ",dmrws=2", BOOK, "apple", "banana");
        Launched();
        Click(R.id.btn_study_earn);
        ClickText("cat、green");
        // Picking a unit of new words shows the weekly limit toast and stays on the unit list.
        assertEquals(app.getString(R.string.toast_finish_week_new_word_text), ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.currentFragment instanceof StudyUnitFragment);
        ClickText("apple、banana");
        // A unit of already remembered words still opens study at its first screen.
        assertTrue(MainActivity.currentFragment instanceof SpeakFragment);
    }

    @Test
    public void theStudyListHoldsTheUnitsUpToTheBookmarkUnlessTheAccountLearnsFast() throws Exception {
        Seed(VIP, BOOK);
        // A bookmark at index 4 is saved before launch.
        app.UserInfo.CurrentUserData.BookMarks.add(new BookMark(BOOK, 4, 0, com.midenor.tools.Tools.getTodayIntDate()));
        app.SaveLocalUserData();
        Launched();
        OpenCards();
        // With the bookmark, the study list holds 6 words.
        Shows("[学单词 1/6]");
        Leave();

        Start(VIP + ",fastlearn=1", BOOK);
        OpenCards();
        // With fastlearn=1, the list holds all 8 words of the book.
        Shows("[学单词 1/8]");
    }

    @Test
    public void aBookMustBeChosenFirstAndCannotBeChangedWhenTheAccountClosedBookChoosing() throws Exception {
        //a saved book that is not in the book index: the study button leads to the bookcase
        Start(VIP, "没有这本书");
        // A saved book that is not in the index shows the choose book prompt.
        Shows("[请选择单词书]");
        Click(R.id.btn_study_earn);
        assertTrue(MainActivity.currentFragment instanceof MainActivity.BookcaseFragment);
        Leave();

        // A user with ccb=1 and no book goes through the bookcase.
        Start(VIP + ",ccb=1", "");
        Click(R.id.btn_choose_book);
        PickRow(R.id.bookcase_listview, "Primary");
        PickRow(R.id.wordlist_listview, BOOK);
        // The refusal toast appears, the bookcase stays open, and the saved book stays unset.
        assertEquals("当前账号不能更换书，请联系老师", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.currentFragment instanceof MainActivity.BookcaseFragment);
        assertEquals("", app.UserInfo.CurrentUserData.Config.CurrentWordList);
    }

    @Test
    public void restoringTheDefaultClearsAPersonalEdit() throws Exception {
        Start(VIP, BOOK);
        OpenCards();
        // The current card's word is read from the saved config, so the edit and the restore act
        // on the same word.
        String word = app.UserInfo.CurrentUserData.Config.CurrentWordName;
        EditMeaning("我的释义");
        assertEquals("我的释义", app.FindLearnInfoFromUserData(word).ModifiedBriefExplanation);
        OpenEditor();
        // Restoring reopens the editor and clears the personal meaning.
        In(FunctionLayer(), R.id.restore_button).performClick();
        assertEquals("", app.FindLearnInfoFromUserData(word).ModifiedBriefExplanation);
        ShowsSoon(3000, "[apple][[ˈæpl] n. 苹果]");
        // The editor field then holds the dictionary's own brief meaning.
        assertEquals(((OneIndexNode) app.IndexDic.GetValue(word)).BriefExplanation,
                ((TextView) In(FunctionLayer(), R.id.explanation_edittext)).getText().toString());
    }

    @Test
    public void aPhotoFromTheCameraBecomesTheWordsPicture() throws Exception {
        Start(VIP, BOOK);
        // Granting the permission lets the camera button start the camera without a permission
        // prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        OpenCards();
        String word = app.UserInfo.CurrentUserData.Config.CurrentWordName;
        // The picture button may be folded under the setting button.
        if (!activity.findViewById(R.id.edit_pic_btn).isShown()) Click(R.id.setting_btn);
        Click(R.id.edit_pic_btn);
        In(FunctionLayer(), R.id.textcamera).performClick();
        // The camera request is taken from the activity's started intents, because no camera app
        // runs here.
        android.content.Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        //the camera app is handed an address it may write to: a content address, not a file path
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        // The test writes the photo itself to the file in the external cache that the app reads.
        try (java.io.OutputStream photo = new java.io.FileOutputStream(new java.io.File(app.getExternalCacheDir(), "edit_pic_camera.jpg"))) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // The result carries no data; the app uses the file it pointed the camera at.
        shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        In(FunctionLayer(), R.id.btn_confirm).performClick();
        // After confirming, the word's modified picture exists locally.
        assertTrue(app.IsLocalWordPicExist(app.FindLearnInfoFromUserData(word).ModifiedPicName));
    }

    //-------------------------------- the user --------------------------------

    /** A returning user (a new one each time: the server keeps each user's synchronised data). */
    private MideNorApplication Seed(String attributes, String book, String... rememberedWords) {
        // Seeds a new user id, then clears learn infos and bookmarks, so only the listed words
        // count as remembered.
        app = SeedUser(++uid, attributes, book);
        app.UserInfo.CurrentUserData.LearnInfos.clear();
        app.UserInfo.CurrentUserData.BookMarks.clear();
        for (String word : rememberedWords) {
            LearnInfoUpdater.SetMemorizeInfoToWord(app, word, true);
        }
        // Saving before launch lets the app load this state when it starts.
        app.SaveLocalUserData();
        return app;
    }

    private void Launched() throws Exception {
        // Keeps both the controller and the activity for Leave and the helpers.
        screen = Launch();
        activity = screen.get();
        // Waits up to 10 s until the home page is shown and data loading has finished.
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment && !app.TempVar.IsloadingData, 10000);
        Idle(100);
    }

    private void Start(String attributes, String book) throws Exception {
        Seed(attributes, book);
        Launched();
    }

    /** Leaves the app and starts it again: the second start reloads the saved user data. */
    private void Restart() throws Exception {
        Leave();
        Launched();
    }

    private void Leave() {
        // Finish and then the full lifecycle end the activity, so the next Launch builds a new
        // one.
        activity.finish();
        screen.pause().stop().destroy();
        Idle(100);
    }

    /** The user data as saved on the device. */
    private String Saved() {
        // The stored bytes are keyed by the last login user id, and the same id is the decryption
        // key; an empty string comes back when nothing is stored.
        byte[] data = app.privateDataAccess.GetData(String.valueOf(app.SysConfig.LastLoginUserID));
        return data == null ? "" : new String(StaticEncryptAlgorithms.UserDataDecrypt(data, String.valueOf(app.SysConfig.LastLoginUserID)), StandardCharsets.UTF_8);
    }

    private boolean Remembered(String word) {
        LearnInfoWordItem item = app.FindLearnInfoFromUserData(word);
        // A word counts as remembered when its learn info exists and has the IsRemembered bit set
        // in LearnStatus.
        return item != null && (item.LearnStatus & LearnStatusAttributeEnum.IsRemembered.GetValue()) > 0;
    }

    private BookMark Mark() {
        // Returns the first bookmark for BOOK, or null when the user has none.
        for (BookMark mark : app.UserInfo.CurrentUserData.BookMarks) {
            if (BOOK.equals(mark.BookName)) return mark;
        }
        return null;
    }

    /** 学单词 → 学习场景 → 学新词: the word cards with the study-method introduction. */
    private void OpenCards() throws Exception {
        // Opens study, then the new words scene, and checks that the study fragment is current.
        Click(R.id.text_study_earn);
        Click(R.id.scene_new_learn);
        assertTrue(MainActivity.currentFragment instanceof MainActivity.StudyFragment);
    }

    /** 功能 → 修改释义: types a meaning for the current word and confirms. */
    private void EditMeaning(String meaning) throws Exception {
        // The editor opens in the function layer; the meaning is set directly on the field and
        // then confirmed.
        OpenEditor();
        ((TextView) In(FunctionLayer(), R.id.explanation_edittext)).setText(meaning);
        In(FunctionLayer(), R.id.btn_confirm).performClick();
        Idle(100);
    }

    private void OpenEditor() throws Exception {
        // The edit button may be folded under the setting button.
        if (!activity.findViewById(R.id.edit_text_btn).isShown()) Click(R.id.setting_btn);
        Click(R.id.edit_text_btn);
        assertTrue(FunctionLayer() instanceof MainActivity.EditTextFragment);
    }

    /** Answers each screen of a lesson as a child who knows the words; with spellWrongOnce the first test spelling is wrong. */
    private List<String> Learn(boolean spellWrongOnce) throws Exception {
        // Runs at most 60 screens. Each screen is recorded as its class name plus the menu title
        // (empty when the view has none), then answered by type.
        List<String> screens = new ArrayList<String>();
        // Stays true until the first spelling whose title starts with the checked prefix has been
        // answered with wrong letters.
        boolean wrong = spellWrongOnce;
        for (int step = 0; step < 60; step++) {
            Fragment shown = (Fragment) MainActivity.currentFragment;
            TextView titleView = shown.getView().findViewById(R.id.menu_title);
            String title = titleView == null ? "" : titleView.getText().toString();
            screens.add(shown.getClass().getSimpleName() + " " + title);
            if (shown instanceof SpeakFragment) {
                // Reads aloud up to three times while the same screen stays.
                for (int read = 0; read < 3 && MainActivity.currentFragment == shown; read++) Speak(shown.getView());
            } else if (shown instanceof ChooseFragment) {
                ChooseMeaning(true);
            } else if (shown instanceof ChooseWordFragment) {
                // ChooseWordFragment and ChoosePicFragment expose their right answer in a static
                // field, and the test uses it.
                Choose(ChooseWordFragment._rightAnswer);
            } else if (shown instanceof ChoosePicFragment) {
                ChoosePicture(shown.getView(), ChoosePicFragment._rightAnswer);
            } else if (shown instanceof RememberSpellFragment) {
                // Waits 2.5 s of looper time before confirming.
                Idle(2500);
                Click(R.id.btn_confirm);
            } else if (shown instanceof FollowSpellFragment) {
                Type(FollowSpellFragment._wordName);
            } else if (shown instanceof SpellFragment) {
                // With the flag still set, that one spelling is typed as z's in every empty cell.
                Spell(shown.getView(), wrong && title.startsWith("正确") ? "" : SpellFragment._wordName);
                wrong = wrong && !title.startsWith("正确");
            } else if (shown instanceof CountDownFragment) {
                // Lets the 4 s countdown run out in looper time.
                Idle(4000);
            } else if (shown instanceof OperationFragment && title.equals("本组学完了")) {
                // The lesson ends at the operation screen with the end-of-group title, returning
                // every screen visited.
                return screens;
            } else {
                // Any other screen, such as the other operation prompts, is answered with its
                // first button.
                Click(R.id.btn_1);
            }
            // Advances 1.6 s, then waits up to 15 s for a different screen; on timeout it fails
            // with the screens seen and the current text.
            Idle(1600);
            try {
                Until(() -> MainActivity.currentFragment != shown, 15000);
            } catch (AssertionError stuck) {
                throw new AssertionError("stuck after " + screens + " showing " + Texts(activity));
            }
        }
        throw new AssertionError("no end: " + screens);
    }

    /** Listens, then holds the microphone button for more than a second while reading aloud. */
    private void Speak(View view) throws Exception {
        // Waits up to 20 s for either the mic or the listen panel, then lets 7 s of looper time
        // run before pressing.
        Until(() -> view.findViewById(R.id.mic_panel).isShown() || view.findViewById(R.id.listen_panel).isShown(), 20000);
        Idle(7000);
        View mic = view.findViewById(R.id.mic_btn_image);
        // The press lasts 1.2 s both in real time and in event time, from 0 to 1200.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        long end = System.currentTimeMillis() + 1200;
        Until(() -> System.currentTimeMillis() > end, 5000);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private void ChooseMeaning(boolean right) throws Exception {
        // The right meaning is the dictionary's brief explanation for the current word.
        String meaning = ((OneIndexNode) app.IndexDic.GetValue(ChooseFragment._wordName)).BriefExplanation;
        for (int id : new int[]{R.id.answer_text1, R.id.answer_text2, R.id.answer_text3, R.id.answer_text4}) {
            // With right false, the first option that differs is clicked; AssertionError is thrown
            // when no option fits.
            if (((TextView) activity.findViewById(id)).getText().toString().equals(meaning) == right) {
                Click(id);
                return;
            }
        }
        throw new AssertionError("no answer");
    }

    private void Choose(String answer) throws Exception {
        for (int id : new int[]{R.id.answer_text1, R.id.answer_text2, R.id.answer_text3, R.id.answer_text4}) {
            // Clicks the option whose text equals the answer, or fails when none does.
            if (((TextView) activity.findViewById(id)).getText().toString().equals(answer)) {
                Click(id);
                return;
            }
        }
        throw new AssertionError("no answer " + answer);
    }

    /** Picks the picture that looks like the word's picture on the server. */
    private void ChoosePicture(View view, String word) throws Exception {
        // Decodes the server's picture for the word and samples the pixel at (5, 5).
        byte[] png = server.Words.WordPictures.get(word);
        int colour = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(5, 5);
        int[] icons = {R.id.word_icon1, R.id.word_icon2, R.id.word_icon3, R.id.word_icon4};
        // Icons load asynchronously, so the test waits up to 5 s until one shows the same colour,
        // then clicks the first match.
        Until(() -> java.util.Arrays.stream(icons).anyMatch(id -> Picture(view, id) == colour), 5000);
        for (int id : icons) {
            if (Picture(view, id) == colour) {
                view.findViewById(id).performClick();
                return;
            }
        }
    }

    private static int Picture(View view, int id) {
        // A drawable that is not a BitmapDrawable gives 0.
        Object d = ((ImageView) view.findViewById(id)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(5, 5) : 0;
    }

    /** Types the letters into the empty cells of the spelling panel ("" types a wrong letter in each). */
    private void Spell(View view, String word) throws Exception {
        // Cells that already show a letter are skipped; each empty cell gets the word's letter at
        // the same index.
        ViewGroup cells = view.findViewById(R.id.spell_text_panel);
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < cells.getChildCount(); i++) {
            // For example, "apple" with cells a, empty, p, empty, e types "pl".
            if (((TextView) cells.getChildAt(i)).getText().length() == 0) keys.append(word.isEmpty() ? 'z' : word.charAt(i));
        }
        Type(keys.toString());
    }

    private void Type(String letters) throws Exception {
        for (char c : letters.toCharArray()) {
            // Each letter is found by the resource name key_ plus the letter, so every letter
            // typed needs a key view with that id.
            activity.findViewById(activity.getResources().getIdentifier("key_" + c, "id", activity.getPackageName())).performClick();
        }
    }

    //-------------------------------- the screen --------------------------------

    private void Shows(String... parts) {
        // Takes a single snapshot of the screen text and fails on the first missing part.
        String shown = Texts(activity);
        for (String part : parts) assertTrue(part + " not in " + shown, shown.contains(part));
    }

    private void ShowsSoon(long ms, String... parts) throws Exception {
        try {
            // Waits until every part is present; on timeout, Shows fails with a message naming the
            // missing part.
            Until(() -> { for (String part : parts) if (!Texts(activity).contains(part)) return false; return true; }, ms);
        } catch (AssertionError late) {
            Shows(parts);
        }
    }

    /** The texts of a screen, also those scrolled out of sight. */
    private static String AllTexts(View v, StringBuilder out) {
        // Appends each shown TextView's text in brackets, in pre-order, and returns everything
        // gathered so far.
        if (v instanceof TextView && v.isShown()) out.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) AllTexts(((ViewGroup) v).getChildAt(i), out);
        return out.toString();
    }

    private static void Idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void Click(int id) throws Exception {
        View view = activity.findViewById(id);
        // The failure message is the id's resource name.
        assertTrue(activity.getResources().getResourceEntryName(id), view != null && view.isShown());
        view.performClick();
        // Lets 100 ms of looper time run so that posted work finishes.
        Idle(100);
    }

    private void ClickShown(int id) {
        View view = Shown(activity.getWindow().getDecorView(), id);
        assertTrue(view != null);
        view.performClick();
        Idle(100);
    }

    private static View Shown(View v, int id) {
        if (!v.isShown()) return null;
        // A view counts only when it is shown and has a non-empty visible rectangle on screen;
        // hidden subtrees are skipped.
        if (v.getId() == id && v.getGlobalVisibleRect(new Rect())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = Shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the shown text (or the clickable view around it). */
    private void ClickText(String text) {
        ClickText(activity.getWindow().getDecorView(), text);
    }

    private void ClickText(View root, String text) {
        View view = WithText(root, text);
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        assertTrue(text, view != null && view.hasOnClickListeners());
        view.performClick();
        Idle(100);
    }

    private static View WithText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            // Children are searched from last to first, so a view drawn on top is found before one
            // underneath.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = WithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row of a list that shows the text. */
    private void PickRow(int listId, String text) {
        android.widget.ListView list = activity.findViewById(listId);
        // Only rows laid out on screen are searched, and the child index is passed as both
        // position and id.
        for (int row = 0; row < list.getChildCount(); row++) {
            if (WithText(list.getChildAt(row), text) != null) {
                list.performItemClick(list.getChildAt(row), row, row);
                Idle(100);
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    private Fragment FunctionLayer() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.function_fragment_layer);
    }

    private static View In(Fragment fragment, int id) {
        // The fragment must have a view; the lookup runs within it.
        return fragment.getView().findViewById(id);
    }
}
