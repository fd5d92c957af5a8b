package com.midenor.main;

import static com.midenor.main.AppTestSupport.Launch;
import static com.midenor.main.AppTestSupport.SeedUser;
import static com.midenor.main.AppTestSupport.StartBackend;
import static com.midenor.main.AppTestSupport.Texts;
import static com.midenor.main.AppTestSupport.Until;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.midenor.backend.BackendServer;
import com.midenor.ui.PageMy;
import com.midenor.ui.fragment.WordLineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FragmentHostTest {

    @Test
    public void backClosesTheFunctionLayerThenReturnsToTheNamedBackFragment() throws Exception {
        BackendServer server = StartBackend();
        SeedUser(1001, "act=0,expiretime=2099-12-31", "小学入门词书");
        MainActivity activity = Launch().get();
        // Waits for 跳过 to appear and then to vanish, so the start-up screen is gone before the tab
        // click.
        Until(() -> Texts(activity).contains("跳过"), 3000);
        Until(() -> !Texts(activity).contains("跳过"), 5000);
        activity.findViewById(R.id.tab_my).performClick();

        // BackFragment is static, so setting it before the fragment is shown decides where the
        // second back press leads.
        WordLineFragment.BackFragment = MainActivity.HomeFragment.Name;
        MainActivity.SetOuterFragment(new WordLineFragment(), 0, 0);
        MainActivity.SetOuterFunctionFragment(new MainActivity.ExitAccountPopFragment(), 0, 0);
        Until(() -> FunctionLayer(activity) instanceof MainActivity.ExitAccountPopFragment, 2000);

        Back(activity);
        Until(() -> !(FunctionLayer(activity) instanceof MainActivity.ExitAccountPopFragment), 2000);
        assertTrue(MainActivity.currentFragment instanceof WordLineFragment);

        Back(activity);
        // PageMy is expected because the My tab was clicked before the layers were opened.
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment
                && StartUpTest.VisiblePage(activity) instanceof PageMy, 2000);
        server.Stop();
    }

    private static Fragment FunctionLayer(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.function_fragment_layer);
    }

    private static void Back(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
