/*
 * Runs the app's activity lifecycle against a local backend to check when leaving the app uploads
 * the user data. The first stop uploads once. A second round with no changes sends nothing. Adding
 * a learn record then makes the next stop upload again, with that word in the stored data.
 */
package com.midenor.account;

import static com.midenor.main.AppTestSupport.Launch;
import static com.midenor.main.AppTestSupport.SeedUser;
import static com.midenor.main.AppTestSupport.StartBackend;
import static com.midenor.main.AppTestSupport.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midenor.backend.BackendServer;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.main.MainActivity;
import com.midenor.main.MideNorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** Automatic upload: leaving the app uploads the user data when it changed since the last upload (app.ShouldAutoSave). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AccountAutoUploadTest {

    @Test
    public void leavingTheAppUploadsTheDataOnlyWhenItChanged() throws Exception {
        BackendServer server = StartBackend();
        // Starts logged in as user 1001 with an unexpired paid account, so the leave path has data
        // to upload.
        MideNorApplication app = SeedUser(1001, "act=0,expiretime=2099-12-31", "小学入门词书");
        ActivityController<MainActivity> screen = Launch();
        Until(() -> MainActivity.currentFragment instanceof MainActivity.HomeFragment, 3000);
        screen.pause().stop();
        // The wait also requires that the app reports nothing pending. This makes the no-change
        // round start from a cleared state.
        Until(() -> Uploads(server) == 1 && !app.ShouldAutoSave().ShouldUpload, 10000);
        screen.restart().resume().pause().stop();
        // The condition already holds, so this is only a settling step before the count is
        // checked.
        Until(() -> true, 1000);
        assertEquals(1, Uploads(server));

        LearnInfoWordItem word = new LearnInfoWordItem();
        word.WordName = "kiwi";
        word.LearnStatus = 2;
        // Changing the in-memory data directly is what the next stop must detect.
        app.UserInfo.CurrentUserData.LearnInfos.add(word);
        screen.restart().resume().pause().stop();
        Until(() -> Uploads(server) == 2, 10000);
        // The stored body is read as UTF-8 text and searched for the word between element tags.
        assertTrue(new String(server.Account.UserDatas.get(1001L), StandardCharsets.UTF_8).contains(">kiwi<"));
        server.Stop();
    }

    private static long Uploads(BackendServer server) {
        // The count is taken while holding the lock of the same list the stream reads.
        synchronized (server.Received) {
            return server.Received.stream().filter(r -> r.path.equals("/Synchronize.ashx")).count();
        }
    }
}
