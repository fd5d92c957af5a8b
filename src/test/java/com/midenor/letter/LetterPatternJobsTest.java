/*
 * End-to-end Robolectric tests drive MainActivity through the letter study, letter practice,
 * letter test and sentence-pattern screens by clicking views, then check the user data, toasts and
 * the records of a local backend. Each test seeds a user with given attributes and an optional
 * pattern book, starts a BackendServer and a simulated microphone, launches the app and waits for
 * the home fragment. Helpers look views up in MainActivity.currentFragment, hold the microphone
 * for real wall-clock time, and advance the main looper in half-second steps while worker threads
 * run in real time. The fields server and app are set for each test and shared by the helpers.
 */
package com.midenor.letter;

import static com.midenor.main.AppTestSupport.Launch;
import static com.midenor.main.AppTestSupport.Microphone;
import static com.midenor.main.AppTestSupport.SeedUser;
import static com.midenor.main.AppTestSupport.StartBackend;
import static com.midenor.main.AppTestSupport.Texts;
import static com.midenor.main.AppTestSupport.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.backend.BackendServer;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.PatternLearnItem;
import com.midenor.config.PocketMoneyTypeEnum;
import com.midenor.config.UserData;
import com.midenor.main.MainActivity;
import com.midenor.main.MideNorApplication;
import com.midenor.main.R;
import com.midenor.ui.fragment.ChooseUnitFragment;
import com.midenor.ui.fragment.ChooseWordFragment;
import com.midenor.ui.fragment.ExamReportListFragment;
import com.midenor.ui.fragment.FollowSpellFragment;
import com.midenor.ui.fragment.OperationFragment;
import com.midenor.ui.fragment.ReportExamFragment;
import com.midenor.ui.fragment.SpeakFragment;
import com.midenor.ui.fragment.SpellFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Letters and sentence patterns, each reached from the start as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LetterPatternJobsTest {

    /**
     * Attributes of an account still inside its paid time; the expiry test swaps in a past
     * expiretime.
     */
    private static final String VIP = "act=0,expiretime=2099-12-31";
    private static final String Book = "入门句式";
    private BackendServer server;
    /**
     * Set by Home through SeedUser; a relaunch with null attributes leaves it at the instance from
     * the first launch.
     */
    private MideNorApplication app;

    @Before
    public void backend() throws Exception {
        ExamReportListFragment.messageData = null; // a new process starts without the report list the last one cached
        server = StartBackend();
        server.Words.NewestVersionCode = 0;
        // Feeds the simulated recorder at level 10000 so readings are loud enough to count; one
        // test drops it to 0 to reach the too-quiet branch.
        Microphone(10000);
    }

    @After
    public void stop() {
        server.Stop();
        // Clears the ShadowAudioRecord source so the next test's Microphone call starts from
        // nothing.
        org.robolectric.shadows.ShadowAudioRecord.clearSource();
    }

    // ---- jobs ----

    @Test
    public void learningTheFirstLetterGroupStepsThroughItsLettersAndRecordsThem() throws Exception {
        MainActivity a = Home(VIP, null);
        Tab(a, R.id.tab_tools).findViewById(R.id.btn_letter_study).performClick();
        Row(R.id.unit_listview, 0);
        // Answer handles whichever letter screen is current; the 40-step cap ends the loop if the
        // pass text never appears.
        for (int i = 0; i < 40 && !Texts(a).contains("测试通过"); i++) Answer(a, false);
        assertTrue(Remembered("a") && Remembered("b"));
        // Two clicks on btn_1 leave the result screens, after which the unit list offers the
        // second group, c and d.
        V(R.id.btn_1).performClick();
        V(R.id.btn_1).performClick();
        Wait(() -> Texts(a).contains("第2组][点这里][c、d]"), 3000);
    }

    @Test
    public void letterPracticeJudgesAWrongKeyAndARightSpelling() throws Exception {
        MainActivity a = Home(VIP, null);
        Tab(a, R.id.tab_tools).findViewById(R.id.btn_letter_practise).performClick();
        // _wordName is a static field holding the word the practice screen asks for.
        String word = SpellFragment._wordName;
        String first = word.substring(0, 1);
        // Pressing z, or q when the word starts with z, is always a wrong first key.
        V(Key(first.equals("z") ? "q" : "z")).performClick();
        assertEquals(View.VISIBLE, V(R.id.tick_wrong_image).getVisibility());
        // Reads the private _soundPool field of smallAudioManager to check that the wrong key
        // played the expected letter's wav from the current speaker's folder.
        android.media.SoundPool pool = ReflectionHelpers.getField(app.smallAudioManager, "_soundPool");
        assertTrue(shadowOf(pool).wasPathPlayed(new java.io.File(app.getFilesDir(), "sounds/letters/" + com.midenor.config.SysConfiguration.MySpeakerName + "/" + first + ".wav").getPath()));
        // One wrong key counts one wrong time and leaves the letter not remembered.
        assertEquals(1, Letter(first).TotalWrongTimes);
        assertFalse(Remembered(first));
        // Typing the whole word marks each of its letters remembered and moves on to the second
        // word.
        Type(word);
        assertTrue(word.chars().allMatch(c -> Remembered(String.valueOf((char) c))));
        Wait(() -> Texts(a).contains("(第2个)"), 5000);
    }

    @Test
    public void theLetterTestScoresAllLettersAndItsReportListsIt() throws Exception {
        MainActivity a = Home(VIP, null);
        Tab(a, R.id.tab_tools).findViewById(R.id.btn_letter_test).performClick();
        Row(R.id.unit_listview, 6);
        Wait(() -> MainActivity.currentFragment instanceof ChooseWordFragment, 5000);
        // One wrong pick, then right picks until the choose screen ends: with 26 letters, 25 of 26
        // right gives 96.15.
        Choose(false);
        while (MainActivity.currentFragment instanceof ChooseWordFragment) Choose(true);
        assertTrue(MainActivity.currentFragment instanceof ReportExamFragment);
        assertTrue(Texts(a).contains("[96.15]"));
        // The report reaches the server's Reports list off the main thread, so the test polls for
        // it.
        Until(() -> server.Study.Reports.size() == 1, 3000);
        V(R.id.btn_back).performClick();
        Wait(() -> MainActivity.currentFragment instanceof ChooseUnitFragment, 3000);
        V(R.id.btn_report).performClick();
        // The report list is fetched again, which the cleared messageData in the setup makes
        // necessary, and must show the score and the test's name.
        Wait(() -> MainActivity.currentFragment instanceof ExamReportListFragment && Texts(a).contains("[96.15]"), 5000);
        assertTrue(Texts(a).contains("[字母练习]"));
    }

    @Test
    public void choosingAPatternBookShowsItOnThePatternPage() throws Exception {
        MainActivity a = Home(VIP, null);
        View page = Tab(a, R.id.tab_pattern);
        assertTrue(Texts(a).contains("请选择句式书"));
        page.findViewById(R.id.btn_choose_book).performClick();
        assertEquals("选择句式书", ((TextView) V(R.id.menu_title)).getText().toString());
        ((ListView) V(R.id.bookcase_listview)).performItemClick(null, 0, 0);
        Object bookcase = MainActivity.currentFragment;
        ((ListView) V(R.id.wordlist_listview)).performItemClick(null, 0, 0);
        // Waits until the bookcase fragment has been replaced by the pattern page.
        Wait(() -> MainActivity.currentFragment != bookcase, 5000);
        assertTrue(Texts(a).contains("《" + Book + "》"));
        // The chosen book's dictionary becomes app.UsingPatternDic with its keys in this order.
        assertEquals(Arrays.asList("I have ...", "I like ..."), app.UsingPatternDic.GetKeys());
    }

    @Test
    public void practisingAPatternRecordsItOnTheDashboard() throws Exception {
        MainActivity a = Home(VIP, Book);
        // Practising one of the book's two patterns once: 1 of 2 shows as 50.00%, and the
        // dashboard counts 2 patterns, 1 practised, 1 practice.
        Practise(a, "a book.");
        assertEquals(1, Practised("I have ...").PractiseTimes);
        V(R.id.btn_back).performClick();
        Wait(() -> Texts(a).contains("完成50.00%"), 3000);
        assertTrue(Texts(a).contains("[2 个][1 个][1 次]"));
    }

    @Test
    public void lettersPatternsAndThePatternPlaceAreThereAfterARestart() throws Exception {
        MainActivity a = Home(VIP, Book);
        Tab(a, R.id.tab_tools).findViewById(R.id.btn_letter_practise).performClick();
        String word = SpellFragment._wordName;
        Type(word);
        V(R.id.btn_back).performClick();
        Practise(a, "a book.");
        Practise(a, "a dog.");
        V(R.id.btn_back).performClick();
        // Keeps the loaded UserData object so the relaunch can be shown to read a new one.
        UserData before = app.UserInfo.CurrentUserData;
        long left = System.currentTimeMillis();
        Until(() -> System.currentTimeMillis() - left > 500, 2000); // leaving the practice saves on a worker thread
        a.finish();
        MideNorApplication.mPatternBookProfile = null; // a new process reads the pattern book index anew

        // Null attributes skip seeding, so the second launch reads what the first one saved.
        MainActivity b = Home(null, null);
        assertNotSame(before, app.UserInfo.CurrentUserData);
        assertTrue(word.chars().allMatch(c -> Remembered(String.valueOf((char) c))));
        assertEquals(2, Practised("I have ...").PractiseTimes);
        Tab(b, R.id.tab_pattern).findViewById(R.id.btn_pattern_practise).performClick();
        // The practice place is kept across the restart, so practice reopens at 2 of 2.
        Wait(() -> Texts(b).contains("句式练习 2/2"), 3000);
    }

    // ---- rules and branches ----

    @Test
    public void anExpiredAccountIsSentToPurchaseFromBothPatternButtonsAndTheLetterGroupPick() throws Exception {
        MainActivity a = Home("act=0,expiretime=2000-01-01", Book);
        // Both pattern buttons must open the VIP purchase screen, and back must return home before
        // the next button is tried.
        for (int button : new int[]{R.id.btn_choose_book, R.id.btn_pattern_practise}) {
            Tab(a, R.id.tab_pattern).findViewById(button).performClick();
            assertTrue(MainActivity.currentFragment instanceof MainActivity.PurchaseFragmentVIP);
            V(R.id.btn_back).performClick();
            Wait(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment, 3000);
        }
        Tab(a, R.id.tab_tools).findViewById(R.id.btn_letter_study).performClick();
        Row(R.id.unit_listview, 0);
        assertTrue(MainActivity.currentFragment instanceof MainActivity.PurchaseFragmentVIP);
        // Neither the letter list nor the pattern list gained an item, so nothing was recorded
        // before the purchase screen.
        assertTrue(app.UserInfo.CurrentUserData.AZLetterInfos.isEmpty() && app.UserInfo.CurrentUserData.PatternLearnInfos.isEmpty());
    }

    @Test
    public void aWrongSpellingInTheGroupTestFailsItAndTheGroupStaysToLearn() throws Exception {
        MainActivity a = Home(VIP, null);
        Tab(a, R.id.tab_tools).findViewById(R.id.btn_letter_study).performClick();
        Row(R.id.unit_listview, 0);
        // Answer(a, true) types z at the group test's spelling step, recognised by the text 正确:,
        // until the test fails.
        for (int i = 0; i < 40 && !Texts(a).contains("测试没通过"); i++) Answer(a, true);
        assertFalse(Remembered("a"));
        // The failed spelling counts one wrong time for a, and after back the unit list still
        // offers the first group, a and b.
        assertEquals(1, Letter("a").TotalWrongTimes);
        V(R.id.btn_back).performClick();
        Wait(() -> Texts(a).contains("第1组][点这里][a、b]"), 3000);
    }

    @Test
    public void theLetterTestRefusesAScopeWithNoLettersLearnt() throws Exception {
        MainActivity a = Home(VIP, null);
        Tab(a, R.id.tab_tools).findViewById(R.id.btn_letter_test).performClick();
        // With nothing learnt, the first scope has no letters, so only a toast appears and the
        // unit list stays.
        Row(R.id.unit_listview, 0);
        assertEquals(app.getString(R.string.no_test_letter_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.currentFragment instanceof ChooseUnitFragment);
    }

    @Test
    public void aReadingTooShortOrTooQuietIsNotCountedAsPractice() throws Exception {
        MainActivity a = Home(VIP, Book);
        OpenPractice(a, "a book.");
        // A 200 ms press is too short for a reading and must bring the too-short toast.
        Press(a.findViewById(R.id.mic_imageview), 200);
        assertEquals(app.getString(R.string.tip_mic_follow_read_too_short), ShadowToast.getTextOfLatestToast());
        // Silences the microphone and waits until the model's last amplitude is 0, so the next
        // 1100 ms press is long enough but too quiet.
        Microphone(0);
        Until(() -> app.asrModel.lastAmplitude == 0, 2000);
        Press(a.findViewById(R.id.mic_imageview), 1100);
        assertEquals(app.getString(R.string.tip_mic_volume_too_low), ShadowToast.getTextOfLatestToast());
        // Neither failed reading adds a pattern record.
        assertTrue(app.UserInfo.CurrentUserData.PatternLearnInfos.isEmpty());
    }

    @Test
    public void everyThirdPatternPractisedInEarnModeOpensTheColourEggAndItsRewardReachesTheServer() throws Exception {
        // The extra iem=1 attribute turns on earn mode for this account.
        MainActivity a = Home(VIP + ",iem=1", Book);
        Practise(a, "a book.");
        Practise(a, "a dog.");
        // The egg must not appear after the second practice, only after the third.
        assertFalse(Function(a) instanceof MainActivity.ColorEggPopFragment);
        Practise(a, "apples.");
        assertTrue(Function(a) instanceof MainActivity.ColorEggPopFragment);
        Function(a).getView().findViewById(R.id.treasure_btn).performClick();
        Until(() -> server.Money.Earned.size() == 1, 5000);
        // The server logs the earning as a space-separated line that starts with the user id 1001
        // and the EnglishPattern type value.
        assertTrue(server.Money.Earned.get(0).startsWith("1001 " + PocketMoneyTypeEnum.EnglishPattern.GetValue() + " "));
    }

    @Test
    public void aSavedPatternBookMissingFromTheIndexIsClearedAndPractiseLeadsToTheBookcase() throws Exception {
        // A book name the index does not list, so the pattern page treats it as no book chosen.
        MainActivity a = Home(VIP, "旧句式书");
        View page = Tab(a, R.id.tab_pattern);
        assertTrue(Texts(a).contains("请选择句式书"));
        // With no valid book, practice opens the bookcase instead of a practice page.
        page.findViewById(R.id.btn_pattern_practise).performClick();
        assertEquals("选择句式书", ((TextView) V(R.id.menu_title)).getText().toString());
    }

    // ---- the user's way through the screens ----

    /** A returning user (attributes null: the saved files are left as they are) starts the app and waits for home. */
    private MainActivity Home(String attributes, String patternBook) throws Exception {
        // Seeding rewrites the saved user 1001 with these attributes and the word book 小学入门词书; a
        // given pattern book is then saved into the local user data before launch.
        if (attributes != null) {
            app = SeedUser(1001, attributes, "小学入门词书");
            if (patternBook != null) {
                app.UserInfo.CurrentUserData.Config.CurrentPatternBookName = patternBook;
                app.SaveLocalUserData();
            }
        }
        MainActivity a = Launch().get();
        // Waits for both the user data load and the home fragment, since the tests read both.
        Until(() -> app.TempVar.UserDataLoadFinish && MainActivity.currentFragment instanceof MainActivity.HomeFragment, 10000);
        return a;
    }

    /**
     * Clicks a bottom tab and returns the visible child of page_container, or null if none is
     * visible; idling the main looper before and after lets the click and the page switch run.
     */
    private static View Tab(MainActivity a, int tab) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pages = a.findViewById(R.id.page_container);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) return pages.getChildAt(i);
        }
        return null;
    }

    /**
     * Looks an id up in the current fragment's view after pending main-thread work has run, so the
     * lookup sees the latest screen.
     */
    private static View V(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Fragment) MainActivity.currentFragment).getView().findViewById(id);
    }

    /**
     * Returns the fragment in the function_fragment_layer overlay, where the colour-egg pop-up
     * appears.
     */
    private static Fragment Function(MainActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.function_fragment_layer);
    }

    /**
     * Waits until the list has built more than index rows, then clicks that row's border_view.
     */
    private static void Row(int list, int index) throws Exception {
        Wait(() -> ((ListView) V(list)).getChildCount() > index, 3000);
        ((ListView) V(list)).getChildAt(index).findViewById(R.id.border_view).performClick();
    }

    /**
     * Maps a letter to the R.id field key_ plus that letter by reflection, so a gives key_a; a
     * letter with no such field throws NoSuchFieldException.
     */
    private static int Key(String letter) throws Exception {
        return R.id.class.getField("key_" + letter).getInt(null);
    }

    private static void Type(String text) throws Exception {
        // Re-reads the current fragment before each key, so a screen change mid-word is followed.
        for (char c : text.toCharArray()) V(Key(String.valueOf(c))).performClick();
    }

    /** Holds the microphone button down for ms of real time (the app times a reading by the wall clock). */
    private static void Press(View mic, long ms) throws Exception {
        // Events at 0,0 with zero times are enough for the button's down and up handling.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        long t = System.currentTimeMillis();
        // The timeout is ms plus two seconds, so a slow poll cannot end the press early.
        Until(() -> System.currentTimeMillis() - t >= ms, ms + 2000);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Does what the current letter screen asks (read aloud, spell, pick the letter heard, start the test), then waits for the next. */
    private static void Answer(MainActivity a, boolean misspellInTest) throws Exception {
        Object f = MainActivity.currentFragment;
        if (f instanceof SpeakFragment) {
            // A speak screen shows its mic panel once the letter has been heard; the wait also
            // ends if the screen moves on by itself, and then nothing is pressed.
            Wait(() -> MainActivity.currentFragment != f || V(R.id.mic_panel).isShown(), 10000);
            if (MainActivity.currentFragment == f) Press(V(R.id.mic_btn_image), 1100);
            return;
        }
        // Each screen type gets its own correct action, and in the test's spelling step a
        // requested misspelling types z; any other screen is only waited on.
        if (f instanceof FollowSpellFragment) Type(FollowSpellFragment._wordName);
        else if (f instanceof SpellFragment) Type(misspellInTest && Texts(a).contains("正确:") ? "z" : SpellFragment._wordName);
        else if (f instanceof ChooseWordFragment) Choose(true);
        else if (f instanceof OperationFragment) V(R.id.btn_1).performClick();
        // Every branch but the speak screen ends here, waiting for the fragment to change.
        Wait(() -> MainActivity.currentFragment != f, 10000);
    }

    /** Picks the letter heard (or another one) on the hear-and-choose screen. */
    private static void Choose(boolean right) throws Exception {
        Object f = MainActivity.currentFragment;
        String letter = ChooseWordFragment._wordName;
        // Clicks the first of the three answers equal to the heard letter when right is true, or
        // the first that differs when false.
        for (int id : new int[]{R.id.answer_text1, R.id.answer_text2, R.id.answer_text3}) {
            if (((TextView) V(id)).getText().toString().equals(letter) == right) {
                V(id).performClick();
                break;
            }
        }
        Wait(() -> MainActivity.currentFragment != f, 5000);
    }

    /** Pattern page → 句型练习 → the choice; waits until the microphone is offered. */
    private void OpenPractice(MainActivity a, String choice) throws Exception {
        // When the pattern page already shows, the practice pager is still open from before, so
        // only the choice is clicked.
        if (!(MainActivity.currentFragment instanceof MainActivity.PatternFragment)) {
            Tab(a, R.id.tab_pattern).findViewById(R.id.btn_pattern_practise).performClick();
            Wait(() -> Find(a.findViewById(R.id.pattern_practise_pager), choice) != null, 3000);
        }
        Find(a.findViewById(R.id.pattern_practise_pager), choice).performClick();
        Wait(() -> a.findViewById(R.id.mic_panel).isShown(), 6000);
    }

    /** Chooses, listens and reads the sentence aloud. */
    private void Practise(MainActivity a, String choice) throws Exception {
        OpenPractice(a, choice);
        // 1100 ms is long enough for a reading, unlike the 200 ms press that gets the too-short
        // toast.
        Press(a.findViewById(R.id.mic_imageview), 1100);
        // The pager shows again once the reading has been judged.
        Wait(() -> a.findViewById(R.id.pattern_practise_pager).isShown(), 3000);
    }

    /**
     * Depth-first search for the first shown TextView whose text starts with text, or null.
     */
    private static View Find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = Find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper's clock fast (listen pauses, countdowns) while background threads work in real time. */
    private static void Wait(BooleanSupplier done, long realMs) throws Exception {
        // Every wait gets at least 20 s of real time whatever realMs asks, so Wait with 3000 still
        // allows 20000 ms; on timeout the error names the current fragment and the shown texts.
        long end = System.currentTimeMillis() + Math.max(realMs, 20000);
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached; showing " + MainActivity.currentFragment + " " + Texts(MainActivity.mainActivity));
            // Each round moves the main looper's clock 500 ms and runs due tasks, then sleeps 25
            // ms for worker threads, so one real second moves the looper clock by up to about 20
            // s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(25);
        }
    }

    /**
     * Finds the letter's item in AZLetterInfos by WordName, or null if the letter was never
     * recorded.
     */
    private LearnInfoWordItem Letter(String letter) {
        for (LearnInfoWordItem item : app.UserInfo.CurrentUserData.AZLetterInfos) {
            if (letter.equals(item.WordName)) return item;
        }
        return null;
    }

    /**
     * A letter counts as remembered only when its LearnStatus has the IsRemembered bit set.
     */
    private boolean Remembered(String letter) {
        LearnInfoWordItem item = Letter(letter);
        return item != null && (item.LearnStatus & com.midenor.words.LearnStatusAttributeEnum.IsRemembered.GetValue()) != 0;
    }

    /**
     * Finds the pattern's record in PatternLearnInfos by Title, or null if it was never practised.
     */
    private PatternLearnItem Practised(String title) {
        for (PatternLearnItem item : app.UserInfo.CurrentUserData.PatternLearnInfos) {
            if (title.equals(item.Title)) return item;
        }
        return null;
    }
}
