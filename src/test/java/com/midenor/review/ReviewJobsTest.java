/*
 * Runs the review, exam, level test, scope level test and study-list earn tests of the launched
 * app under Robolectric, with a BackendServer started for each test. Each test seeds user 1001
 * with learn records through Seed, launches with Start, and moves between pages with Click,
 * PickUnit and Back. Questions are answered through Answer, Spell and SpellTestWord, which read
 * the current page's static word and answer fields in order to tap a right or a wrong choice.
 * Results are checked in the saved learn records, the shown texts, and the reports the server's
 * Study side received. Idle advances the main looper in virtual time, so answer delays and timers
 * pass without real waiting.
 */
package com.midenor.review;

import static com.midenor.main.AppTestSupport.Launch;
import static com.midenor.main.AppTestSupport.SeedUser;
import static com.midenor.main.AppTestSupport.StartBackend;
import static com.midenor.main.AppTestSupport.Texts;
import static com.midenor.main.AppTestSupport.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.midenor.backend.BackendServer;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.SysConfiguration;
import com.midenor.main.MainActivity;
import com.midenor.main.MideNorApplication;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.MySpellTextView;
import com.midenor.ui.TestSpellItem;
import com.midenor.ui.fragment.ChooseFragment;
import com.midenor.ui.fragment.ChoosePicFragment;
import com.midenor.ui.fragment.ChooseSpellFragment;
import com.midenor.ui.fragment.ChooseUnitFragment;
import com.midenor.ui.fragment.ChooseWordFragment;
import com.midenor.ui.fragment.CommonUnitItem;
import com.midenor.ui.fragment.ExamReportListFragment;
import com.midenor.ui.fragment.LevelTestReportListFragment;
import com.midenor.ui.fragment.ReportExamFragment;
import com.midenor.ui.fragment.ReportLevelTestFragment;
import com.midenor.ui.fragment.ReportReviewFragment;
import com.midenor.ui.fragment.ReportScopeLevelTestFragment;
import com.midenor.ui.fragment.ReviewReportListFragment;
import com.midenor.ui.fragment.ScopeLevelTestReportListFragment;
import com.midenor.ui.fragment.SpellFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Review, forced review, exams, level tests and scope level tests, each from the home page, with the reports read back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReviewJobsTest {

    /**
     * The expiry is far ahead, so paid features open; tests append further attributes after a
     * comma.
     */
    static final String VIP = "act=0,expiretime=2099-12-31";
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    static final long Day = 24L * 3600 * 1000;
    BackendServer server;
    /**
     * Set by Seed. Seed must run before Start, because Start waits on app.BookIndexDic.
     */
    MideNorApplication app;
    MainActivity activity;

    @Before
    public void backend() throws Exception {
        server = StartBackend();
    }

    @After
    public void stop() {
        server.Stop();
    }

    //---------------------------------------------------------------- one test a job

    @Test
    public void theReviewAsksTheWordsTheCurveHasDueMovesThemOnAndListsItsReport() throws Exception {
        // apple and banana are due and cat is not, so only the first two should be asked.
        Seed(VIP, Due("apple"), Due("banana"), NotDue("cat"));
        Start();
        Click(R.id.btn_review);
        PickUnit("今日抗遗忘");
        List<String> asked = new ArrayList<String>();
        // The cap of 5 ends the loop even if the review keeps asking.
        while (MainActivity.currentFragment instanceof ChooseSpellFragment && asked.size() < 5) {
            asked.add(Answer(true));
        }
        assertEquals(2, asked.size());
        assertTrue(asked.containsAll(List.of("apple", "banana")));
        assertTrue(MainActivity.currentFragment instanceof ReportReviewFragment);
        assertTrue(Texts(activity).contains("100%"));
        // Each right answer moves the next review time into the future.
        assertTrue(Info("apple").NextMemorizeTime > System.currentTimeMillis() && Info("banana").NextMemorizeTime > System.currentTimeMillis());
        // The finished review reaches the server as a word test report of Type 7.
        Until(() -> Received("log_word_test_info", "\"Type\":\"7\""), 5000);

        Back();
        Click(R.id.btn_report);
        // The report list shows the 2 words reviewed and the score of 100.
        Until(() -> MainActivity.currentFragment instanceof ReviewReportListFragment && Texts(activity).contains("[2个]"), 5000);
        assertTrue(Texts(activity).contains("[100]"));
        Click(R.id.border_view);
        Until(() -> MainActivity.currentFragment instanceof ReportReviewFragment && Texts(activity).contains("今日抗遗忘"), 3000);
        assertTrue(Texts(activity).contains("[100%]"));
    }

    @Test
    public void anExamScoresTheRightAndWrongAnswersAndListsItsReport() throws Exception {
        Seed(VIP, Due("apple"), Due("banana"));
        Start();
        Click(R.id.btn_exam);
        PickUnit("全部学过的");
        Until(() -> MainActivity.currentFragment instanceof ChooseFragment, 6000);
        // Two words give two meaning questions followed by two spelling questions. Wrong, right,
        // right, wrong is 2 of 4 correct, which is 50.
        String meaningWrong = Answer(false);
        Answer(true);
        assertTrue(MainActivity.currentFragment instanceof SpellFragment);
        Answer(true);
        String spellWrong = Answer(false);
        assertTrue(MainActivity.currentFragment instanceof ReportExamFragment);
        assertTrue(Texts(activity).contains("[50]"));
        Until(() -> Received("log_word_test_info", "\"Type\":\"8\"") && Received("log_word_wrong_info", "\"Word\":\"" + spellWrong + "\""), 5000);
        // The server's report names the word missed in each part, first the meaning part and then
        // the spelling part.
        assertTrue(Received("log_word_test_info", "\"WrongLog\":\"" + meaningWrong + "\",\"SpellWrongLog\":\"" + spellWrong + "\""));

        Back();
        Click(R.id.btn_report);
        Until(() -> MainActivity.currentFragment instanceof ExamReportListFragment && Texts(activity).contains("[50]"), 5000);
    }

    @Test
    public void theLevelTestEndsWithALevelThatItsReportAndReportListShow() throws Exception {
        // With every answer right, the test ends at the top level with 4500 words.
        TakeLevelTest(n -> true);
        assertTrue(MainActivity.currentFragment instanceof ReportLevelTestFragment);
        assertTrue(Texts(activity).contains("[大学水平]") && Texts(activity).contains("[4500]"));
        Until(() -> Received("log_level_test_info", "\"LevelDesp\":\"大学水平\""), 5000);

        Back();
        // Back leads to the unit chooser, so the level test is picked again to reach its report
        // button.
        PickUnit("词汇量测试");
        Click(R.id.btn_report);
        Until(() -> MainActivity.currentFragment instanceof LevelTestReportListFragment && Texts(activity).contains("[大学水平]"), 5000);
    }

    @Test
    public void aScopeTestOfFiftyPrimaryWordsScoresAndListsItsReport() throws Exception {
        Seed(VIP);
        Start();
        Click(R.id.btn_level_text);
        PickUnit("小学词汇测试");
        Click(R.id.btn_begin_test);
        List<String> asked = new ArrayList<String>();
        while (MainActivity.currentFragment instanceof ChooseSpellFragment && asked.size() < 60) {
            // The first 10 answers are wrong and the rest are right, which gives 40 of 50, or 80%.
            // The cap of 60 ends the loop if the test runs on.
            asked.add(Answer(asked.size() >= 10));
        }
        assertEquals(50, new java.util.HashSet<String>(asked).size());
        List<String> book = MainActivity.GetNewestWordBook("小学考纲词汇").GetKeys();
        // Every word asked comes from the primary syllabus book and has at least four letters.
        assertTrue(asked.stream().allMatch(w -> w.length() >= 4 && book.contains(w)));
        assertTrue(MainActivity.currentFragment instanceof ReportScopeLevelTestFragment);
        assertTrue(Texts(activity).contains("[80%]"));
        Until(() -> Received("log_word_test_info", "\"Type\":\"9\""), 5000);

        Back();
        PickUnit("小学词汇测试");
        Click(R.id.btn_report);
        Until(() -> MainActivity.currentFragment instanceof ScopeLevelTestReportListFragment && Texts(activity).contains("[80]"), 5000);
    }

    @Test
    public void theWeeksNewWordCapEndsTheStudyListWithAForcedReviewTestThatEarnsMoney() throws Exception {
        // With iem=1 and dmrws=2, the two words learnt today end the study list with a forced
        // review test.
        Seed(VIP + ",iem=1,dmrws=2", Today("apple"), Today("banana"));
        Start();
        OpenStudyListEnd();
        Click(R.id.btn_refresh);
        assertTrue(MainActivity.currentFragment instanceof MainActivity.TestPrepareFragment);
        ListView scopes = activity.findViewById(R.id.review_scope_wordlist_listview);
        // The first scope in the list is picked, and its summary must count the 2 words.
        scopes.performItemClick(scopes.getChildAt(0), 0, 0);
        assertTrue(Texts(activity).contains("共2个单词"));
        Click(R.id.begin_test_btn);
        for (int i = 0; i < 2; i++) {
            SpellTestWord(true);
        }
        Until(() -> MainActivity.currentFragment instanceof MainActivity.TestResultFragment, 3000);
        assertTrue(Texts(activity), Texts(activity).contains("全部答对"));
        Click(R.id.treasure_btn);
        Until(() -> Texts(activity).contains("获得零花钱"), 5000);
        // The money the test earned is recorded on the server under user id 1001.
        assertTrue(server.Money.Earned.get(0).startsWith("1001 "));
    }

    //---------------------------------------------------------------- rules and branches

    @Test
    public void theCurveSchedulesARightAnswerOnAndAWrongOneForTodayAndNeitherComesBackToday() throws Exception {
        Seed(VIP, Due("apple"), Due("banana"));
        Start();
        Click(R.id.btn_review);
        PickUnit("今日抗遗忘");
        long before = System.currentTimeMillis();
        while (MainActivity.currentFragment instanceof ChooseSpellFragment) {
            // Only apple is answered right, so the two words go through the two branches of the
            // curve.
            Answer(ChooseSpellFragment._wordName.equals("apple"));
        }
        LearnInfoWordItem right = Info("apple"), wrong = Info("banana");
        // The right answer raises MemorizedTimes from 1 to 2 and sets the next time about one day
        // after the answer, within the window checked below.
        assertEquals(2, right.MemorizedTimes);
        assertTrue(right.NextMemorizeTime >= before + Day && right.NextMemorizeTime <= System.currentTimeMillis() + Day);
        // The wrong answer resets MemorizedTimes to 0, counts one error and schedules the word for
        // the start of today.
        assertEquals(0, wrong.MemorizedTimes);
        assertEquals(1, wrong.TotalWrongTimes);
        assertEquals(Tools.getTodayLong(), wrong.NextMemorizeTime);
        // One of 2 right gives 50%.
        assertTrue(Texts(activity).contains("[50%]"));
        Until(() -> Received("log_word_wrong_info", "\"Word\":\"banana\""), 5000);
        assertFalse(Received("log_word_wrong_info", "\"Word\":\"apple\""));

        Back();
        PickUnit("今日抗遗忘");
        // Picking today's review again stays on the chooser, because neither word is asked again
        // today.
        assertTrue(MainActivity.currentFragment instanceof ChooseUnitFragment);
    }

    @Test
    public void aReviewFinishedWithTheServerDownIsQueuedAndGoesUpWithTheNextSync() throws Exception {
        Seed(VIP, Due("apple"));
        Start();
        // Binding to port 0 gets a free port, and closing it leaves nothing listening there, so
        // the server cannot be reached.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        free.close();
        SysConfiguration.UseServer("127.0.0.1:" + free.getLocalPort());
        Click(R.id.btn_review);
        PickUnit("今日抗遗忘");
        Answer(true);
        assertTrue(MainActivity.currentFragment instanceof ReportReviewFragment);
        // The unsent report waits in UpWordTestInfos, and the server has received none.
        Until(() -> app.UserInfo.CurrentUserData.UpWordTestInfos.size() == 1, 10000);
        assertTrue(server.Study.Reports.isEmpty());

        SysConfiguration.UseServer(server.Address());
        Back();
        Back();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment, 3000);
        Click(R.id.tab_pocket_money);
        Click(R.id.btn_synchronize);
        // A sync with the server back in place empties the queue, and the uploaded record names
        // apple.
        Until(() -> app.UserInfo.CurrentUserData.UpWordTestInfos.isEmpty(), 10000);
        assertTrue(server.Account.UploadedRecords.stream().anyMatch(r -> r.startsWith("1001|UpWordTestInfos|") && r.contains("wl=\"apple\"")));

        Click(R.id.tab_words);
        Click(R.id.btn_review);
        Click(R.id.btn_report);
        Until(() -> MainActivity.currentFragment instanceof ReviewReportListFragment && Texts(activity).contains("[1个]"), 5000);
    }

    @Test
    public void anExpiredAccountIsSentToRenewFromTheReviewTheExamAndTheLevelTests() throws Exception {
        Seed("act=0,expiretime=2020-01-01", Due("apple"));
        Start();
        for (int button : new int[]{R.id.btn_review, R.id.btn_exam, R.id.btn_level_text}) {
            Click(button);
            // The class must be exactly the VIP purchase page, not a subclass, and Back must
            // return home.
            assertEquals(MainActivity.PurchaseFragmentVIP.class, MainActivity.currentFragment.getClass());
            Back();
            assertTrue(MainActivity.currentFragment instanceof MainActivity.HomeFragment);
        }
    }

    @Test
    public void theEarnTestAtTheStudyListEndMovesTheBookmarkOnlyWhenTheWholeGroupIsRight() throws Exception {
        // With forcereview=1, the study list end offers the earn test.
        Seed(VIP + ",forcereview=1");
        Start();
        int mark = Mark();
        OpenStudyListEnd();
        Click(R.id.btn_go_to_earn);
        Click(R.id.begin_test_btn);
        // One wrong spelling ends the earn test at once. After a second of idle time, the bookmark
        // must still be where it was.
        SpellTestWordWrong();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.StudyFragment, 3000);
        Idle(1000);
        assertEquals(mark, Mark());

        OpenStudyListEnd();
        Click(R.id.btn_go_to_earn);
        Click(R.id.begin_test_btn);
        while (MainActivity.currentFragment instanceof MainActivity.TestFragment) {
            SpellTestWord(true);
        }
        Until(() -> Texts(activity).contains("全部答对"), 3000);
        Until(() -> Mark() > mark, 5000); //one word past the word the list was at (leisure listening moves that word as it plays)
    }

    @Test
    public void theForceReviewModeOfAPurchasedStageEndsTheStudyListWithATestThatKeepsTheBookmark() throws Exception {
        // With psage=1 the stage counts as purchased, and the forced review test passes without
        // moving the bookmark.
        Seed(VIP + ",forcereview=1,psage=1", Today("apple"));
        Start();
        int mark = Mark();
        OpenStudyListEnd();
        Click(R.id.btn_refresh);
        Click(R.id.begin_test_btn);
        while (MainActivity.currentFragment instanceof MainActivity.TestFragment) {
            SpellTestWord(true);
        }
        Until(() -> Texts(activity).contains("全部答对"), 3000);
        assertEquals(mark, Mark());
    }

    @Test
    public void aHiddenTestIsNotOpenedFromTheStudyListEnd() throws Exception {
        // With hidetest=1 the earn button does not open the test, so the study page stays current.
        Seed(VIP + ",hidetest=1");
        Start();
        OpenStudyListEnd();
        Click(R.id.btn_go_to_earn);
        assertTrue(MainActivity.currentFragment instanceof MainActivity.StudyFragment);
    }

    @Test
    public void aLevelTestWithEveryAnswerWrongEndsAtTheLowestLevel() throws Exception {
        // With every answer wrong, the test ends after 30 answers at the lowest level with 0
        // words.
        assertEquals(30, TakeLevelTest(n -> false));
        assertTrue(Texts(activity).contains("[零基础]") && Texts(activity).contains("[0]"));
    }

    @Test
    public void aLevelTestPassedOnlyAtTheLowestLevelEndsThere() throws Exception {
        // Answers 0 to 19 are wrong and 20 to 29 are right; for n = 25, 25/10 = 2 is even. The
        // test ends after 30 answers at the lowest named level, 100.
        assertEquals(30, TakeLevelTest(n -> n >= 20 && n / 10 % 2 == 0));
        assertTrue(Texts(activity).contains("[小学一年级水平]") && Texts(activity).contains("[100]"));
    }

    @Test
    public void theStarterModeReviewsAndExaminesWithWordsAndPicturesAndReportsLikeTheStandardOne() throws Exception {
        // With stm=1, the review asks with word-choice pages instead of spelling pages.
        Seed(VIP + ",stm=1", Due("apple"), Due("banana"));
        Start();
        Click(R.id.btn_review);
        PickUnit("今日抗遗忘");
        assertTrue(MainActivity.currentFragment instanceof ChooseWordFragment);
        while (MainActivity.currentFragment instanceof ChooseWordFragment) {
            Answer(true);
        }
        assertTrue(MainActivity.currentFragment instanceof ReportReviewFragment);
        assertTrue(Info("apple").NextMemorizeTime > System.currentTimeMillis());
        Until(() -> Received("log_word_test_info", "\"Type\":\"7\",\"WordBookName\":\"抗遗忘复习\""), 5000);

        // Sets the home page directly instead of going back page by page.
        MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(MainActivity.HomeFragment.Name), 0, 0);
        Idle(300);
        Click(R.id.btn_exam);
        PickUnit("全部学过的");
        Until(() -> MainActivity.currentFragment instanceof ChooseWordFragment, 6000);
        List<Class<?>> pages = new ArrayList<Class<?>>();
        // Collects up to 10 page classes; a picture-choice page must be among them.
        for (int i = 0; i < 10 && !(MainActivity.currentFragment instanceof ReportExamFragment); i++) {
            pages.add(MainActivity.currentFragment.getClass());
            Answer(true);
        }
        assertTrue(pages.contains(ChoosePicFragment.class));
        assertTrue(Texts(activity), Texts(activity).contains("[100]"));
        Until(() -> Received("log_word_test_info", "\"Type\":\"8\""), 5000);
    }

    //---------------------------------------------------------------- helpers

    /** A returning user of the starter book, with learn records set before SaveLocalUserData. */
    MideNorApplication Seed(String attributes, LearnInfoWordItem... learnt) {
        app = SeedUser(1001, attributes, "小学入门词书");
        // The records are added before saving, so the app loads them at launch.
        app.UserInfo.CurrentUserData.LearnInfos.addAll(List.of(learnt));
        app.SaveLocalUserData();
        return app;
    }

    /** Learnt three days ago and due yesterday. */
    static LearnInfoWordItem Due(String word) {
        return Learnt(word, System.currentTimeMillis() - 3 * Day, System.currentTimeMillis() - Day);
    }

    /** Learnt three days ago and due next week. */
    static LearnInfoWordItem NotDue(String word) {
        return Learnt(word, System.currentTimeMillis() - 3 * Day, System.currentTimeMillis() + 7 * Day);
    }

    /** First learnt today. */
    static LearnInfoWordItem Today(String word) {
        // Learnt a minute ago, so FirstRememberDate is today's date, and due a day from now.
        return Learnt(word, System.currentTimeMillis() - 60000, System.currentTimeMillis() + Day);
    }

    static LearnInfoWordItem Learnt(String word, long learnt, long next) {
        LearnInfoWordItem item = new LearnInfoWordItem();
        item.WordName = word;
        // The local date of learnt as an eight-digit yyyyMMdd number.
        item.FirstRememberDate = Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(learnt)));
        item.TimeStamp = learnt;
        item.LastMemorizeTime = learnt;
        item.NextMemorizeTime = next;
        // Each seeded word counts as memorised once, with LearnStatus 1.
        item.MemorizedTimes = 1;
        item.TotalMemorizedTimes = 1;
        item.LearnStatus = 1;
        return item;
    }

    /** Starts a level test and answers until its report; right says whether the n-th answer is right. Gives the number of answers. */
    int TakeLevelTest(java.util.function.IntPredicate right) throws Exception {
        Seed(VIP);
        Start();
        Click(R.id.btn_level_text);
        PickUnit("词汇量测试");
        Click(R.id.btn_begin_test);
        int answers = 0;
        // Answers are counted from 0, and right is asked about each count. The cap of 100 ends a
        // test that never reaches its report.
        for (; answers < 100 && MainActivity.currentFragment instanceof ChooseSpellFragment; answers++) {
            Answer(right.test(answers));
        }
        return answers;
    }

    /** Starts the program and waits for the home page with the book loaded. */
    MainActivity Start() throws Exception {
        activity = Launch().get();
        // The home page alone is not enough; the book index must also have items before the tests
        // pick units.
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment && app.BookIndexDic.GetItemSum() > 0, 10000);
        return activity;
    }

    /**
     * Advances the main looper's virtual clock and runs the tasks that fall due, without sleeping.
     */
    static void Idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void Click(int id) {
        // Gives 300 ms for the page transition after each tap.
        activity.findViewById(id).performClick();
        Idle(300);
    }

    /** Picks a unit (scope) of the unit chooser by its title. */
    void PickUnit(String title) {
        // Only rows the list has created are searched, so the title must be among them.
        ViewGroup list = activity.findViewById(R.id.unit_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            CommonUnitItem item = (CommonUnitItem) list.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.title_textview)).getText().toString())) {
                item.findViewById(R.id.border_view).performClick();
                Idle(300);
                return;
            }
        }
        throw new AssertionError("no unit " + title);
    }

    /** The back button in the title bar of the page shown. */
    void Back() {
        View page = ((Fragment) MainActivity.currentFragment).getView();
        View back = page.findViewById(R.id.btn_back);
        (back != null ? back : page.findViewById(R.id.back_button)).performClick();
        Idle(300);
    }

    /** Answers the question on screen right or wrong, as the user taps it, and lets the answer's delay pass; returns the word asked. */
    String Answer(boolean right) throws Exception {
        Fragment page = (Fragment) MainActivity.currentFragment;
        // Every question page keeps the word asked in a public static _wordName, read here by
        // reflection for whichever page is current.
        String word = (String) page.getClass().getField("_wordName").get(null);
        if (page instanceof SpellFragment) {
            Spell(page.getView(), word, right);
        } else if (page instanceof ChoosePicFragment) {
            int[] pictures = {R.id.word_icon1, R.id.word_icon2, R.id.word_icon3, R.id.word_icon4};
            for (int n = 1; n <= 4; n++) {
                // The four shown picture answers are private statics _answer1 to _answer4. The
                // first one whose match with _rightAnswer equals right is tapped.
                java.lang.reflect.Field shown = ChoosePicFragment.class.getDeclaredField("_answer" + n);
                shown.setAccessible(true);
                if (shown.get(null).equals(ChoosePicFragment._rightAnswer) == right) {
                    page.getView().findViewById(pictures[n - 1]).performClick();
                    break;
                }
            }
        } else {
            String answer = (String) page.getClass().getField("_rightAnswer").get(null);
            boolean done = false;
            for (int id : new int[]{R.id.answer_text1, R.id.answer_text2, R.id.answer_text3, R.id.answer_text4}) {
                TextView option = page.getView().findViewById(id);
                String text = option.getText().toString();
                // An option counts as right if it ends with the answer and has at most two more
                // characters; for the answer "apple", "A.apple" (7 ≤ 5 + 2) matches.
                boolean isRight = text.endsWith(answer) && text.length() <= answer.length() + 2;
                // Empty options are skipped, and only the first matching option is tapped.
                if (!done && !text.isEmpty() && isRight == right) {
                    option.performClick();
                    done = true;
                }
            }
            assertTrue("no option to tap for " + word, done);
        }
        // 1600 ms lets the delay after an answer pass before the next page is read.
        Idle(1600);
        return word;
    }

    /** Types the missing letters of word on the on-screen keyboard of a spelling page, or wrong letters. */
    void Spell(View page, String word, boolean right) {
        ViewGroup cells = page.findViewById(R.id.spell_text_panel);
        List<Character> letters = new ArrayList<Character>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            MySpellTextView cell = (MySpellTextView) cells.getChildAt(i);
            // Cell i takes letter i of word. A wrong letter is 'q', or 'x' when the right letter
            // is 'q', so it always differs.
            if (cell.getCanInput() && Tools.IsNullOrEmpty(cell.getText())) {
                letters.add(right ? word.charAt(i) : (word.charAt(i) == 'q' ? 'x' : 'q'));
            }
        }
        for (char letter : letters) {
            // The key for each letter is found by its resource name, key_ followed by the letter.
            page.findViewById(activity.getResources().getIdentifier("key_" + letter, "id", activity.getPackageName())).performClick();
        }
    }

    /** Spells the word on screen in the test, then holds the microphone (no recording right: the next button shows) and goes on. */
    void SpellTestWord(boolean right) {
        // The pager holds more than the current page, so the child showing the adapter's current
        // word is the one spelled.
        String word = activity.testContentViewAdapter.GetWordName();
        ViewGroup pager = activity.testContentViewPager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TestSpellItem) pager.getChildAt(i)).getWordName().equals(word)) {
                Spell(pager.getChildAt(i), word, right);
            }
        }
        Idle(8000);
        // A single down event is sent to the microphone button, after which the next button must
        // be shown.
        activity.findViewById(R.id.use_mic_btn).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(activity.findViewById(R.id.test_next).isShown());
        Click(R.id.test_next);
        Idle(1000);
    }

    /** A wrong spelling in the earn test ends it at once. */
    void SpellTestWordWrong() {
        String word = activity.testContentViewAdapter.GetWordName();
        ViewGroup pager = activity.testContentViewPager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TestSpellItem) pager.getChildAt(i)).getWordName().equals(word)) {
                Spell(pager.getChildAt(i), word, false);
            }
        }
        // 1500 ms lets the ended test leave its page.
        Idle(1500);
    }

    /** The whole book in the study list (through leisure listening), swiped to its end page. */
    void OpenStudyListEnd() throws Exception {
        MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(MainActivity.HomeFragment.Name), 0, 0);
        Idle(300);
        Click(R.id.btn_listen_leisure);
        PickUnit("整本单词书");
        Until(() -> activity.contentModeViewPager != null && activity.contentModeViewPager.getAdapter() != null, 3000);
        ViewPager list = activity.contentModeViewPager;
        // Jumps to the last page without animation.
        list.setCurrentItem(list.getAdapter().getCount() - 1, false);
        Idle(300);
    }

    int Mark() {
        // 0 when the book has no bookmark yet.
        return app.GetCurrentBookMark() == null ? 0 : app.GetCurrentBookMark().CurrentWordIndex;
    }

    LearnInfoWordItem Info(String word) {
        for (LearnInfoWordItem item : app.UserInfo.CurrentUserData.LearnInfos) {
            if (item.WordName.equals(word)) return item;
        }
        // null when the word has no learn record.
        return null;
    }

    boolean Received(String op, String part) {
        // The list is locked while it is streamed, because the server side may add reports to it
        // meanwhile. Each report begins with its operation name followed by ": ".
        synchronized (server.Study.Reports) {
            return server.Study.Reports.stream().anyMatch(r -> r.startsWith(op + ": ") && r.contains(part));
        }
    }

    void ShowsSoon(String text) throws Exception {
        Until(() -> Texts(activity).contains(text), 5000);
    }
}
