package com.midenor.main;

import android.app.Application;
import android.graphics.Bitmap;
import com.midenor.classfactory.Paths;
import com.midenor.classfactory.PatternDictionaryFactory;
import com.midenor.classfactory.WordFactory;
import com.midenor.classfactory.WordInfoBuildParam;
import com.midenor.config.BookMark;
import com.midenor.config.BookProfile;
import com.midenor.config.DataLayoutConfiguration;
import com.midenor.config.ResourceProfile;
import com.midenor.config.StudyStageEnum;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UserAttribute;
import com.midenor.config.UserData;
import com.midenor.config.UserInformation;
import com.midenor.crypter.StaticEncryptAlgorithms;
import com.midenor.data.BytesDataAccess;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.IndexDictionary;
import com.midenor.dictionary.PatternDictionary;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.ImageLoadParam;
import com.midenor.net.message.PlatformEnum;
import com.midenor.tools.NetTools;
import com.midenor.tools.StorageUtil;
import com.midenor.tools.Tools;
import com.midenor.words.LearnStatusAttributeEnum;
import com.midenor.words.Word;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MideNorApplication extends Application {
    public PatternDictionary UsingPatternDic = null;
    public static ResourceProfile mPatternBookProfile = null;
    public UserInformation UserInfo = null;
    public SysConfiguration SysConfig = null;
    public BytesDataAccess externalDataAccess = null;
    public BytesDataAccess assertDataAccess = null;


    public void ManagerSetFinishLearn() {
        UserAttribute ua = new UserAttribute(UserInfo.CurrentUserData.UserAtrributes);
        if (ua.CanManageShareInfo()) {
            // All bookmarks are cleared before the book check, so if the current word list is not
            // a known book, the user ends up with none.
            UserInfo.CurrentUserData.BookMarks.clear();
            if (this.GetWordBookProfile(false).GetBookProfile(UserInfo.CurrentUserData.Config.CurrentWordList) != null) {
                List<BookProfile> bookList = this.GetWordBookProfile(false).GetBookProfile();
                for (int i = 0; i < bookList.size(); i++) {
                    // Only exam books get a bookmark; hidden exam books are included too.
                    if (bookList.get(i).IsExamBook) {
                        String bn = bookList.get(i).ShowName;
                        BookMark bm = new BookMark(bn, 100000, 100000, Tools.getTodayIntDate());
                        bm.StudyDaysAfterFinish_Delete = 0;
                        bm.LastStudyDate = 0;
                        UserInfo.CurrentUserData.BookMarks.add(bm);
                    }
                }
            }
        }
    }





    public void DeleteTeacherPic() {
        try {
            String ffpath = MyGetExternalFilesDirPath();
            File dir = new File(ffpath + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultTeacherPicDirectoryPath());
            // listFiles returns null when the directory is missing. Only the directory's direct
            // entries are deleted, and failures are ignored.
            File[] files = dir.listFiles();
            if (files != null) {
                int i;
                for (i = 0; i < files.length; i++)
                    files[i].delete();
            }
        } catch (Exception ex) {
        }
    }

    public void DeleteUnUsedPartnerLogo() {
        UserAttribute lastAtr = new UserAttribute(SysConfig.LastLoginUserAttribute);
        String camp = lastAtr.GetCampCode();

        try {
            String ffpath = MyGetExternalFilesDirPath();
            File dir = new File(ffpath + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultPartnerLogoDirectoryPath());
            File[] files = dir.listFiles();
            if (files != null) {


                int i;
                for (i = 0; i < files.length; i++) {
                    // A file is kept only when its full path string ends with the last login's
                    // camp code; every other entry in the directory is deleted.
                    if (!files[i].toString().endsWith(camp)) {
                        files[i].delete();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public ResourceProfile GetPatternBookProfile(boolean refresh) {
        if (!refresh) {
            if (mPatternBookProfile != null)
                return mPatternBookProfile;
        }

        ResourceProfile p = (ResourceProfile) ResourceProfile.Build(externalDataAccess, DataLayoutConfiguration.DefaultPatternBookProfileFilePath);
        // The cache is written even when the build returns null, so a failed external read leaves
        // it null until the asset fallback below sets it.
        mPatternBookProfile = p;

        if (p != null)
            return p;

        p = (ResourceProfile) ResourceProfile.Build(assertDataAccess, DataLayoutConfiguration.DefaultPatternBookProfileFilePath);

        mPatternBookProfile = p;

        if (p != null) {
            return p;
        } else {
            // This empty profile is not cached, so the next non-refresh call rebuilds from storage
            // again.
            return new ResourceProfile();
        }

    }

    /**
     * The profile is written only when external storage is mounted and writable; otherwise, or on
     * any exception, this returns false.
     */
    public boolean SavePatternBookProfile(byte[] data) {
        try {
            String filePath = DataLayoutConfiguration.DefaultWordListDirectoryPath()
                    + Paths.DirectorySeparatorChar + DataLayoutConfiguration.PatternBookProfileName;
            if (StorageUtil.externalMemoryAvailable() && !StorageUtil.isExternalStorageReadOnly()) {
                externalDataAccess.SaveData(filePath, data);
                return true;

            }
        } catch (Exception e) {
        }
        return false;
    }

    public String GetVersionedPatternDictionaryFileName(String version) {
        if (!Tools.IsNullOrEmpty(version)) {
            // For version "3" this gives "v3_" followed by the default pattern dictionary file
            // name.
            return "v" + version + "_" + DataLayoutConfiguration.DefaultPatternDictionaryFileName;
        } else {
            return DataLayoutConfiguration.DefaultPatternDictionaryFileName;
        }
    }

    public String GetPatternDictionaryFileName() {
        // This result depends on GetPatternBookProfile having run first; before that it falls back
        // to the index dictionary path.
        if (mPatternBookProfile == null) {
            return DataLayoutConfiguration.DefaultIndexDictionaryFilePath();
        } else {
            return DataLayoutConfiguration.DefaultWordListDirectoryPath() + "/"
                    + GetVersionedPatternDictionaryFileName(mPatternBookProfile.GetDictionaryVersion());

        }
    }

    /**
     * The external copy uses the versioned file name, while the bundled asset always uses the
     * default name.
     */
    public PatternDictionary GetPatternDictionary() {
        PatternDictionary pattern = new PatternDictionary();
        PatternDictionaryFactory factory = new PatternDictionaryFactory(externalDataAccess);
        pattern = (PatternDictionary) factory.Build(GetPatternDictionaryFileName(), true);
        // An empty dictionary counts as missing, so the bundled copy is tried. The caller never
        // gets null.
        if (pattern == null || pattern.GetItemSum() <= 0) {
            factory = new PatternDictionaryFactory(assertDataAccess);
            pattern = (PatternDictionary) factory.Build(DataLayoutConfiguration.DefaultPatternDictionaryFilePath(), false);
            if (pattern == null || pattern.GetItemSum() <= 0) {
                pattern = new PatternDictionary();
                return pattern;
            }
        }
        return pattern;
    }

    public boolean DownloadNewestPatternBookIndex(boolean wifiOnly) {
        try {
            if (wifiOnly
                    && !this.IsWifiStatus()) {
                return false;
            }
            byte[] save = MainActivity.SendHttpRequest(this.GetBookDownloadUrl(DataLayoutConfiguration.PatternBookProfileName), 6000, 6000, 1);
            if (save != null) {
                // The result of the save is not checked, so true means only that a response
                // arrived. The cached profile is not refreshed here; call
                // GetPatternBookProfile(true) to pick up the new file.
                SavePatternBookProfile(save);
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }


    public void CheckUserLearnConfigAboutPattern() {
        if (UsingPatternDic == null || UserInfo == null)
            return;

        // An empty dictionary leaves the title untouched. Otherwise a title that is not among the
        // keys is replaced by the first key.
        if (UsingPatternDic.GetItemSum() > 0 && !UsingPatternDic.GetKeys().contains(UserInfo.CurrentUserData.Config.CurrentPatternTitle)) {
            UserInfo.CurrentUserData.Config.CurrentPatternTitle = UsingPatternDic.GetKeys().get(0);
        }
    }

    /**
     * Emptying both fields sends the user back to choosing a pattern book.
     */
    public void SetConfigToChoosePatternStep() {
        UserInfo.CurrentUserData.Config.CurrentPatternBookName = "";
        UserInfo.CurrentUserData.Config.CurrentPatternTitle = "";
    }

    /**
     * This uses the first visible exam book of the given stage, in profile order, and returns 0
     * when there is none.
     */
    public int GetExamWordBookWordSum(StudyStageEnum stage) {

        BookProfile p = null;
        List<BookProfile> lis = MainActivity.app.GetWordBookProfile(false).GetBookProfile();

        for (int i = 0; i < lis.size(); i++) {
            if (lis.get(i).IsExamBook && !lis.get(i).IsHide && lis.get(i).MyStudyStage == stage) {
                p = lis.get(i);
                break;
            }

        }

        if (p == null)
            return 0;
        else
            return p.WordSum;
    }

    private static int _seedId = 0;

    public static int GetResId() {
        Calendar cla = Calendar.getInstance();
        cla.setTime(new Date());

        // This pattern yields at most 31235959, below 100000000, so the platform value always sits
        // in the digits above it.
        SimpleDateFormat df = new SimpleDateFormat("ddHHmmss");//设置日期格式
        String ss = df.format(cla.getTime());

        int t = Integer.parseInt(ss);

        // The sum fits in an int only while the platform value is at most 21, since 21 * 100000000
        // + 31235959 = 2131235959. With value 2 at the 5th, 14:03:09, the result is 205140309. Two
        // calls in the same second return the same id.
        _seedId = PlatformEnum.AndroidPhone.GetValue() * 100000000 + t;

        return _seedId;

    }

    public String GetDownloadApkSavePath() {
        String ffpath = MyGetExternalFilesDirPath();

        return ffpath + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultUpdateDirectionaryPath() + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultAppName;
    }

    public void DeleteDownloadApk() {
        String savePath = this.GetDownloadApkSavePath();

        try {
            File f = new File(savePath);
            // The delete result is ignored, so a file that cannot be removed stays in place
            // without notice.
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
        }
    }


    /**
     * The dictionary only gates on being non-empty; the returned names come from the learn records
     * and are not filtered by its keys.
     */
    public List<String> GetUserRememberedWordList(IndexDictionary dic) {
        List<String> l = new ArrayList<String>();
        UserData current = UserInfo.CurrentUserData;
        if (current == null || dic == null)
            return l;

        List<String> allwords = dic.GetKeys();
        if (allwords == null || allwords.size() <= 0)
            return l;


        for (int i = 0; i < current.LearnInfos.size(); i++) {
            // A word is included when the IsRemembered bit is set, whatever other status bits it
            // carries.
            if ((current.LearnInfos.get(i).LearnStatus & LearnStatusAttributeEnum.IsRemembered.GetValue()) == LearnStatusAttributeEnum.IsRemembered.GetValue()) {
                l.add(current.LearnInfos.get(i).WordName);
            }
        }

        return l;
    }

    public List<String> GetUserMastedWordList(IndexDictionary dic) {
        List<String> l = new ArrayList<String>();
        UserData current = UserInfo.CurrentUserData;
        if (current == null || dic == null)
            return l;

        List<String> allwords = dic.GetKeys();
        if (allwords == null || allwords.size() <= 0)
            return l;


        for (int i = 0; i < current.LearnInfos.size(); i++) {
            // A word is included when the IsMasted bit is set, whatever other status bits it
            // carries.
            if ((current.LearnInfos.get(i).LearnStatus & LearnStatusAttributeEnum.IsMasted.GetValue()) == LearnStatusAttributeEnum.IsMasted.GetValue()) {
                l.add(current.LearnInfos.get(i).WordName);
            }
        }

        return l;
    }

    /**
     * The user's own icon directory is checked before the shared one, the same order
     * GetLocalWordPicEncryptByteArray reads them.
     */
    public boolean IsLocalWordPicExist(String picName) {
        try {
            String relatpath = DataLayoutConfiguration.DefaultIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + picName;

            File sdcard = getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is not available, so no path
            // can be built.
            if (sdcard == null)
                return false;

            String ffpath = this.MyGetExternalFilesDirPath() + Paths.DirectorySeparatorChar + relatpath;
            File f = new File(ffpath);
            if (f.exists()) {

                return true;
            }
            String shareRelPath = DataLayoutConfiguration.DefaultShareIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + picName;
            ffpath = this.MyGetExternalFilesDirPath() + Paths.DirectorySeparatorChar + shareRelPath;
            f = new File(ffpath);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * Wi-Fi always allows the download, while any other network needs the ThreeGAllowDownloadPic
     * setting. Unlike audio, storage writability is not checked here.
     */
    public boolean CanDownloadIcon() {
        if (NetTools.isWifiConnected(getBaseContext())) {
            return true;
        }

        if (SysConfig.ThreeGAllowDownloadPic && NetTools.isNetworkAvailable(getBaseContext())) {
            return true;
        }

        return false;
    }


    /**
     * The word's audio must exist. The sentence audio is required only when a sentence is given,
     * and any exception counts as missing.
     */
    public boolean IsLocalAudioExist(String wordName, String sentence) {
        try {
            if (!StorageUtil.externalMemoryAvailable()) {
                return false;
            }

            String relat = GetAudioFileRelativePath(wordName, SoundDataEnum.Word, "");

            File sdcard = getExternalFilesDir(null);
            if (sdcard == null)
                return false;

            String ffpath = MyGetExternalFilesDirPath() + Paths.DirectorySeparatorChar + relat;
            File f = new File(ffpath);
            if (!f.exists()) {
                return false;
            }

            if (!Tools.IsNullOrEmpty(sentence)) {
                String relat2 = GetAudioFileRelativePath(wordName, SoundDataEnum.EnglishSentence, sentence);
                ffpath = MyGetExternalFilesDirPath() + Paths.DirectorySeparatorChar + relat2;
                f = new File(ffpath);
                if (!f.exists()) {
                    return false;
                }

            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }


    public boolean CanDownloadAudio() {
        // Audio is never downloaded when it cannot be saved, even on Wi-Fi.
        if (!StorageUtil.externalMemoryAvailable() || StorageUtil.isExternalStorageReadOnly())
            return false;

        if (NetTools.isWifiConnected(getBaseContext()))
            return true;

        if (SysConfig.ThreeGAllowDownloadAudio && NetTools.isNetworkAvailable(getBaseContext()))
            return true;

        return false;
    }


    public byte[] GetLocalWordPicEncryptByteArray(String picName) {
        try {
            String relatpath = DataLayoutConfiguration.DefaultIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + picName;
            byte[] a = (byte[]) externalDataAccess.GetData(relatpath);
            if (a != null) {
                return a;
            }
            relatpath = DataLayoutConfiguration.DefaultShareIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + picName;
            a = (byte[]) externalDataAccess.GetData(relatpath);
            if (a != null)
                return a;
        } catch (Exception e) {
        }

        return null;
    }

    public Bitmap GetLocalWordPic(String picName) {
        return GetLocalWordPic(picName, false);
    }

    /**
     * Stored word pictures are encrypted. This returns null if reading, decrypting or decoding
     * fails.
     */
    public Bitmap GetLocalWordPic(String picName, boolean oximg) {
        try {
            byte[] a = this.GetLocalWordPicEncryptByteArray(picName);

            if (a != null) {
                a = StaticEncryptAlgorithms.PicDecrypt(a);
                if (a != null) {
                    return DefaultImage.LoadImage(a, oximg);

                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * The icon file name is the decimal user ID, so the load params and the local lookups resolve
     * to the same file.
     */
    public String GetUserIconName(long userID) {
        return String.valueOf(userID);
    }

    public boolean IsLocalUserIconExist(String iconName) {
        try {
            String relatpath = DataLayoutConfiguration.DefaultUserIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + iconName;
            String ffpath = this.MyGetExternalFilesDirPath() + Paths.DirectorySeparatorChar + relatpath;
            File f = new File(ffpath);
            if (f.exists()) {

                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public byte[] GetLocalUserIconEncryptByteArray(String iconName) {
        try {
            String relatpath = DataLayoutConfiguration.DefaultUserIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + iconName;
            byte[] a = (byte[]) externalDataAccess.GetData(relatpath);
            if (a != null) {
                return a;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public Bitmap GetLocalUserIcon(String iconName) {
        try {
            byte[] a = this.GetLocalUserIconEncryptByteArray(iconName);
            if (a != null) {
                a = StaticEncryptAlgorithms.PicDecrypt(a);
                if (a != null) {
                    // The compress decision is based on the decrypted byte length, not the stored
                    // one.
                    return DefaultImage.LoadImage(a, 100, 100, this.CanCompressUserIcon(a.length));
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public byte[] GetLocalTeacherIconEncryptByteArray(String iconName) {
        try {
            String relatpath = DataLayoutConfiguration.DefaultTeacherPicDirectoryPath() + Paths.DirectorySeparatorChar + iconName;
            byte[] a = (byte[]) externalDataAccess.GetData(relatpath);
            if (a != null) {
                return a;
            }
        } catch (Exception e) {
        }
        return null;
    }


    public Bitmap GetLocalTeacherIcon(String iconname) {
        try {
            byte[] a = this.GetLocalTeacherIconEncryptByteArray(iconname);
            if (a != null) {
                a = StaticEncryptAlgorithms.PicDecrypt(a);
                if (a != null) {
                    return DefaultImage.LoadImage(a, 430, 430, false);
                }
            }
        } catch (Exception e) {
        }

        return null;
    }


    public byte[] GetPartnerLogoEncryptByteArray(String iconName) {
        try {
            String relatpath = DataLayoutConfiguration.DefaultPartnerLogoDirectoryPath() + Paths.DirectorySeparatorChar + iconName;
            byte[] a = (byte[]) externalDataAccess.GetData(relatpath);
            if (a != null) {
                return a;
            }
        } catch (Exception e) {

        }

        return null;
    }

    public Bitmap GetLocalPartnerLogo(String iconName) {
        try {
            byte[] a = this.GetPartnerLogoEncryptByteArray(iconName);
            if (a != null) {
                a = StaticEncryptAlgorithms.PicDecrypt(a);
                if (a != null) {
                    return DefaultImage.LoadImage(a, 430, 430, false);
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public byte[] GetGoodsPicByteArray(String picName) {
        try {
            String relatpath = DataLayoutConfiguration.DefaultGoodsPicDirectoryPath() + Paths.DirectorySeparatorChar + picName;
            byte[] a = (byte[]) externalDataAccess.GetData(relatpath);
            if (a != null) {
                return a;
            }
        } catch (Exception e) {

        }

        return null;
    }

    public Bitmap GetGoodsPic(String picName) {
        try {
            byte[] a = this.GetGoodsPicByteArray(picName);
            if (a != null) {
                // goods pictures are stored unencrypted
                return DefaultImage.LoadImage(a, 800, 800, false);
            }
        } catch (Exception e) {
        }

        return null;
    }


    public Word LoadWordInfo(String word, WordInfoBuildParam param) {
        if (param == null)
            param = new WordInfoBuildParam();
        // This overwrites whatever BuildFlag the caller set, and it changes the caller's own param
        // object.
        param.BuildFlag = 16;


        Paths ps = new Paths("", DataLayoutConfiguration.DefaultAudioDirectoryPath(),
                DataLayoutConfiguration.DefaultImageDirectoryPath(),
                DataLayoutConfiguration.DefaultVideoDirectoryPath(),
                "",
                DataLayoutConfiguration.DefaultDictionaryDirectoryPath(),
                DataLayoutConfiguration.DefaultIconPictureDirectoryPath(), null);
        WordFactory factory = new WordFactory(ps, externalDataAccess, assertDataAccess, this);

        factory.Paths.SetWordFileName(word);
        return (Word) factory.Build(param);
    }


    public ImageLoadParam GetContentPicLoadParam(String imgName) {
        ImageLoadParam iparam = new ImageLoadParam();
        // Only the download URL and save path use the dynamic name; WordName and Tag keep the name
        // passed in.
        String dynamicPicName = GetDynamicWordPicName(imgName);

        iparam.ImageDownloadUrl = SysConfiguration.DefaultResourceAddress + "/data/icons/" + dynamicPicName;
        iparam.ImageLocalSaveFullPath = DataLayoutConfiguration.DefaultIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + dynamicPicName;
        iparam.WordName = imgName;
        iparam.Tag = imgName;
        return iparam;
    }

    public ImageLoadParam GetShareStreamPicLoadParam(String wordName, String shareStreamPic) {
        ImageLoadParam iparam = new ImageLoadParam();
        iparam.ImageDownloadUrl = SysConfiguration.DefaultResourceAddress + "/data/icons/" + shareStreamPic;
        iparam.ImageLocalSaveFullPath = DataLayoutConfiguration.DefaultShareIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + shareStreamPic;
        iparam.WordName = wordName;
        iparam.Tag = shareStreamPic;
        return iparam;
    }

    public ImageLoadParam GetShareIconLoadParam(long userID) {
        ImageLoadParam picPm = new ImageLoadParam();
        picPm.ImageDownloadUrl = GetUserIconDownloadUrl(userID);
        picPm.ImageLocalSaveFullPath = DataLayoutConfiguration.DefaultUserIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + GetUserIconName(userID);
        picPm.Tag = String.valueOf(userID);
        return picPm;
    }

    public ImageLoadParam GetUserIconLoadParam() {
        // This returns null when no user is logged in, so callers must check before loading.
        if (!IsUserLogined()) {
            return null;
        }
        ImageLoadParam picPm = new ImageLoadParam();
        picPm.ImageDownloadUrl = GetUserIconDownloadUrl(SysConfig.LastLoginUserID);
        picPm.ImageLocalSaveFullPath = DataLayoutConfiguration.DefaultUserIconPictureDirectoryPath() + Paths.DirectorySeparatorChar + GetUserIconName(SysConfig.LastLoginUserID);
        picPm.Tag = String.valueOf(SysConfig.LastLoginUserID);
        return picPm;
    }

    public ImageLoadParam GetTeacherIconLoadParam(String teacherIconname) {
        ImageLoadParam picPm = new ImageLoadParam();
        picPm.ImageDownloadUrl = GetTeacherIconDownloadUrl(teacherIconname);
        picPm.ImageLocalSaveFullPath = DataLayoutConfiguration.DefaultTeacherPicDirectoryPath() + Paths.DirectorySeparatorChar + teacherIconname;
        picPm.Tag = teacherIconname;
        return picPm;
    }

    public ImageLoadParam GetPartnerLogoLoadParam(String logoname) {
        ImageLoadParam picPm = new ImageLoadParam();
        picPm.ImageDownloadUrl = GetPartnerLogoDownloadUrl(logoname);
        picPm.ImageLocalSaveFullPath = DataLayoutConfiguration.DefaultPartnerLogoDirectoryPath() + Paths.DirectorySeparatorChar + logoname;
        picPm.Tag = logoname;
        return picPm;
    }

    public ImageLoadParam GetGoodsPicLoadParam(String picname) {
        ImageLoadParam picPm = new ImageLoadParam();
        picPm.ImageDownloadUrl = GetGoodsPicDownloadUrl(picname);
        picPm.ImageLocalSaveFullPath = DataLayoutConfiguration.DefaultGoodsPicDirectoryPath() + Paths.DirectorySeparatorChar + picname;
        // This matches GetGoodsPic, which decodes these files without decrypting them.
        picPm.IsPicEncrypted = false;
        picPm.Tag = picname;
        return picPm;
    }

    public String TrimSentenceToSave(String se) {
        if (Tools.IsNullOrEmpty(se))
            return "";
        // The text is cut to 200 characters before filtering, so the result can be shorter. For
        // example, "Hello, world!" becomes "Helloworld".
        int len = 200;
        if (se.length() >= len) {
            se = se.substring(0, len);
        }

        // keep only ASCII letters and digits
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < se.length(); i++) {
            if ((se.charAt(i) >= 97 && se.charAt(i) <= 122)
                    || (se.charAt(i) >= 65 && se.charAt(i) <= 90)
                    || (se.charAt(i) >= 48 && se.charAt(i) <= 57)
                    ) {
                s.append(se.charAt(i));
            }
        }

        return s.toString();
    }
}
