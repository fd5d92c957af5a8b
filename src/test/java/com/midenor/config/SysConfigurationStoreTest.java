/*
 * Checks that a SysConfiguration saved through BytesDataAccess into the app's private directory is
 * absent before the first save, does not hold the user name as plain bytes, and loads back with
 * every field it was given. Robolectric supplies the Application whose files directory backs the
 * private data source.
 */
package com.midenor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.midenor.data.BytesDataAccess;
import com.midenor.data.DataSourceEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SysConfigurationStoreTest {

    @Test
    public void savedToPrivateDirectoryLoadsBackWithItsValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BytesDataAccess privateData = new BytesDataAccess(app.getResources(), app, DataSourceEnum.PrivateDirectory);
        // Build gives null when the file does not exist yet, which a fresh Robolectric files
        // directory ensures here.
        assertNull(SysConfiguration.Build(privateData, "SysConfig.txt"));

        SysConfiguration conf = new SysConfiguration();
        conf.LastLoginUserID = 1001;
        conf.LastLoginUserName = "lily";
        conf.LastLoginUserAttribute = "act=0,expiretime=2099-12-31";
        conf.AcceptPrivacy = true;
        conf.UseAsr = false;
        conf.Save("SysConfig.txt", privateData);

        byte[] stored = Files.readAllBytes(new File(app.getFilesDir(), "SysConfig.txt").toPath());
        // ISO-8859-1 maps each byte to exactly one char, so any stored bytes decode and the search
        // for the plain name can only succeed if the name was written unencoded.
        assertFalse("stored encrypted", new String(stored, StandardCharsets.ISO_8859_1).contains("lily"));

        // Build returns a general type, so the result is cast back to SysConfiguration to read its
        // fields.
        SysConfiguration back = (SysConfiguration) SysConfiguration.Build(privateData, "SysConfig.txt");
        assertEquals(1001, back.LastLoginUserID);
        assertEquals("lily", back.LastLoginUserName);
        assertEquals("act=0,expiretime=2099-12-31", back.LastLoginUserAttribute);
        assertTrue(back.AcceptPrivacy);
        assertFalse(back.UseAsr);
    }
}
