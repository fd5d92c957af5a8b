package com.midenor.main;

import static com.midenor.main.AppTestSupport.Launch;
import static com.midenor.main.AppTestSupport.SeedUser;
import static com.midenor.main.AppTestSupport.StartBackend;
import static com.midenor.main.AppTestSupport.Texts;
import static com.midenor.main.AppTestSupport.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.midenor.backend.BackendServer;
import com.midenor.ui.PageMy;
import com.midenor.ui.PagePattern;
import com.midenor.ui.PageTools;
import com.midenor.ui.PageUser;
import com.midenor.ui.PageWords;
import com.midenor.ui.fragment.StopStudyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartUpTest {

    private static final String VIP = "act=0,expiretime=2099-12-31";
    private BackendServer server;

    @Before
    public void backend() throws Exception {
        server = StartBackend();
    }

    @After
    public void stop() {
        server.Stop();
    }

    @Test
    public void startsToHomeShowingTheCurrentBookLoadedFromTheAssets() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        MainActivity activity = Launch().get();
        // The book name must be on screen and the book index must hold 8 items loaded from the
        // assets before the checks run.
        Until(() -> Texts(activity).contains("小学入门词书") && app.BookIndexDic.GetItemSum() == 8, 10000);
        assertTrue(MainActivity.currentFragment instanceof MainActivity.HomeFragment);
        assertTrue(app.IndexDic.GetItemSum() >= 12);
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        SeedUser(1001, VIP, "小学入门词书");
        MainActivity activity = Launch().get();
        int[] tabs = {R.id.tab_words, R.id.tab_pattern, R.id.tab_pocket_money, R.id.tab_tools, R.id.tab_my};
        Class<?>[] pages = {PageWords.class, PagePattern.class, PageUser.class, PageTools.class, PageMy.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Until with a condition that is already true idles the main looper for one 50 ms step
            // and returns, which gives the click time to switch pages.
            Until(() -> true, 100);
            assertEquals(pages[i], VisiblePage(activity).getClass());
        }
    }

    @Test
    public void consentIsAskedOnAFirstStartAndNotAfterItIsGiven() throws Exception {
        // There is no SeedUser call, so nothing saved marks consent, and the test expects the
        // prompt showing 同意.
        MainActivity first = Launch().get();
        Until(() -> Texts(first).contains("同意"), 3000);
        first.findViewById(R.id.btn_agree).performClick();
        Until(() -> !Texts(first).contains("不同意"), 3000);
        first.finish();

        MainActivity second = Launch().get();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment, 3000);
        // One more looper step, so that a prompt following the home fragment has a chance to
        // appear before the check.
        Until(() -> true, 500);
        assertFalse(Texts(second).contains("不同意"));
    }

    @Test
    public void aCrashReportAndAUseTimeLogReachTheServer() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP, "小学入门词书");
        // The saved study mark is an old time with a length of 4; the test expects this launch to
        // show 5 in study_day_text.
        app.UserInfo.CurrentUserData.Config.StudyTimeMark = "2000-01-01 08:00:00";
        app.UserInfo.CurrentUserData.Config.StudyTimelength = 4;
        app.SaveLocalUserData();
        MainActivity activity = Launch().get();
        Until(() -> "5".equals(((android.widget.TextView) activity.findViewById(R.id.study_day_text)).getText().toString()), 5000);
        // Calls the app's default uncaught-exception handler directly, without crashing the test
        // thread; the report must carry the user id prefix and the message.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Until(() -> !server.Base.CrashReports.isEmpty(), 3000);
        assertTrue(server.Base.CrashReports.get(0).startsWith("1001: ") && server.Base.CrashReports.get(0).contains("boom"));

        app.studyTimeCounter.setIsStudying(true);
        // About 4.2 s of counted study, so the server's seconds for user 1001 reach at least 4.
        Thread.sleep(4200);
        app.studyTimeCounter.setIsStudying(false);
        Until(() -> server.Base.UseSeconds.getOrDefault("1001", 0L) >= 4, 3000);
    }

    @Test
    public void theDailyLimitShowsTheStopStudyScreen() throws Exception {
        MideNorApplication app = SeedUser(1001, VIP + ",dmsm=1", "小学入门词书");
        // The server already holds 90 s of use for today; with dmsm=1 in the attributes, the test
        // expects the next time-tick broadcast to show StopStudyFragment.
        server.Base.UseSecondsByDay.put("1001/" + LocalDate.now(), 90L);
        Launch();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment, 3000);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Until(() -> MainActivity.currentFragment instanceof StopStudyFragment, 5000);
    }

    /**
     * Returns the first child of page_container that is VISIBLE, or null when no child is.
     */
    static View VisiblePage(MainActivity activity) {
        android.view.ViewGroup container = activity.findViewById(R.id.page_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) return container.getChildAt(i);
        }
        return null;
    }
}
