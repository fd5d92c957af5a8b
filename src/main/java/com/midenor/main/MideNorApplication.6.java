package com.midenor.main;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import com.midenor.classfactory.IndexDictionaryFactory;
import com.midenor.classfactory.Paths;
import com.midenor.config.BookProfile;
import com.midenor.config.DataLayoutConfiguration;
import com.midenor.config.IGroup;
import com.midenor.config.JsonBean;
import com.midenor.config.ResourceProfile;
import com.midenor.config.ShareData;
import com.midenor.config.ShareInfoItem;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UserAttribute;
import com.midenor.config.UserInformation;
import com.midenor.config.WordViewModeEnum;
import com.midenor.data.BytesDataAccess;
import com.midenor.dictionary.IndexDictionary;
import com.midenor.service.MyService;
import com.midenor.tools.StorageUtil;
import com.midenor.tools.Tools;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MideNorApplication extends Application {
    public IndexDictionary
            BookIndexDic = null,//当前学习序列的整体词列表索引
            StudyIndexDic = null;//当前学习序列的词列表索引
    public IGroup
            StudyGroup = null;//当前学习序列的分组数据

    public UserInformation UserInfo = null;
    public ShareData ShareInfo = new ShareData();//全局分享数据
    public BytesDataAccess externalDataAccess = null, assertDataAccess = null;
    public void CleanSharePicCache(){
        if (ShareInfo == null)return;
        try {
            String basePath = MyGetExternalFilesDirPath();
            File[] files = new File(basePath + String.valueOf(Paths.DirectorySeparatorChar) + DataLayoutConfiguration.DefaultShareIconPictureDirectoryPath()).listFiles();
            if (files == null) return;
            Date today = new Date();
            for (int i = 0; i < files.length; i++) {
                Date cacheDay = new java.sql.Date(files[i].lastModified());
                // One week is 7 * 24 * 3600 * 1000 = 604,800,000 ms, which still fits in an int.
                // Files modified a week or more ago are deleted.
                if (today.getTime() - cacheDay.getTime() >= (7 * 24 * 3600 * 1000)) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Only the first item with a matching Id is changed. It returns false when the list is missing
     * or no Id matches.
     */
    public boolean UpdatePraiseInfoInShareData(long shareId, int praise) {
        if (ShareInfo == null || ShareInfo.Infos == null) return false;
        for (int i = 0; i < ShareInfo.Infos.size(); i++) {
            if (ShareInfo.Infos.get(i).Id == shareId) {
                ShareInfo.Infos.get(i).Praise = praise;
                return true;
            }
        }
        return false;
    }


    public boolean UpdateShitInfoInShareData(long shareId, int shit) {
        if (ShareInfo == null || ShareInfo.Infos == null) return false;
        for (int i = 0; i < ShareInfo.Infos.size(); i++) {
            if (ShareInfo.Infos.get(i).Id == shareId) {
                ShareInfo.Infos.get(i).Shit = shit;
                return true;
            }
        }
        return false;
    }

    public boolean UpdateShareValueInfoInShareData(long shareId, int shareValue) {
        if (ShareInfo == null || ShareInfo.Infos == null) return false;
        for (int i = 0; i < ShareInfo.Infos.size(); i++) {
            if (ShareInfo.Infos.get(i).Id == shareId) {
                ShareInfo.Infos.get(i).Share = shareValue;
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first item with a matching Id is removed.
     */
    public boolean DeleteShareData(long shareId) {
        if (ShareInfo == null || ShareInfo.Infos == null) return false;
        for (int i = 0; i < ShareInfo.Infos.size(); i++) {
            if (ShareInfo.Infos.get(i).Id == shareId) {
                ShareInfo.Infos.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Checking an item marks it as passed (Status 0).
     */
    public boolean SetShareDataChecked(long shareId) {
        if (ShareInfo == null || ShareInfo.Infos == null) return false;
        for (int i = 0; i < ShareInfo.Infos.size(); i++) {
            if (ShareInfo.Infos.get(i).Id == shareId) {
                ShareInfo.Infos.get(i).Status = 0;
                return true;
            }
        }
        return false;
    }

    public boolean SetShareDataPicked(long shareId) {
        if (ShareInfo == null || ShareInfo.Infos == null) return false;
        for (int i = 0; i < ShareInfo.Infos.size(); i++) {
            if (ShareInfo.Infos.get(i).Id == shareId) {
                ShareInfo.Infos.get(i).Status = -1;
                return true;
            }
        }
        return false;
    }

    /**
     * Manage permission also grants check permission.
     */
    public boolean CanCheckShareInfo() {
        UserAttribute myAttribute = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);
        return (myAttribute.CanManageShareInfo() || myAttribute.CanCheckSahreInfo());
    }

    public boolean CanManageShareInfo() {
        UserAttribute myAttribute = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);
        return (myAttribute.CanManageShareInfo());
    }

    /**
     * Default dictionary entries can never be deleted, even by managers. The sharer may delete
     * their own item when both IDs are positive. In all other cases, including a null item, manage
     * permission decides.
     */
    public boolean CanShowDeleteBtn(ShareInfoItem item)
    {

        if(item!=null) {
            if(item.IsDefaultDictionaryInfo)
            {
                return false;
            }

            if(MainActivity.app.SysConfig.LastLoginUserID>0 && item.ShareUserId>0)
            {
                if(item.ShareUserId==(MainActivity.app.SysConfig.LastLoginUserID))
                    return true;
            }
        }
        UserAttribute myAttribute = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);
        return (myAttribute.CanManageShareInfo());
    }


    /**
     * Status values: 1 is under review, 0 is passed and -1 is picked.
     */
    public boolean IsShareInfoCheckingStatus(ShareInfoItem item) {
        if (item == null) return false;
        return (item.Status == 1);
    }

    public boolean IsShareInfoPassStatus(ShareInfoItem item) {
        if (item == null) return false;
        return (item.Status == 0);
    }

    public boolean IsShareInfoPickedStatus(ShareInfoItem item) {
        if (item == null) return false;
        return (item.Status == -1);
    }

    public boolean IsAdItem(ShareInfoItem item) {
        if (item == null) return false;
        if (Tools.IsNullOrEmpty(item.Attributes)) return false;
        // contains does a substring match, so any Attributes text that includes "ad" counts.
        if (item.Attributes.contains("ad")) return true;
        return false;
    }

    public boolean HasLinkUrl(ShareInfoItem item) {
        if (item == null) return false;
        if (Tools.IsNullOrEmpty(item.LinkUrl)) return false;
        return true;
    }


    //判断当前单词是否为分组的最后一个
    public boolean IsLastOneOfGroup() {
        if (StudyIndexDic == null) return false;
        int currentGroupIndex = StudyGroup.GetGroupIndex(UserInfo.CurrentUserData.Config.CurrentWordName);
        List<String> currentGroupWords = StudyGroup.GetGroupWords(currentGroupIndex);
        // If the current word is not in StudyIndexDic, indexOf gives -1, so the next index becomes
        // 0 and the first word of the sequence is checked.
        int nextWordIndex = StudyIndexDic.GetKeys().indexOf(UserInfo.CurrentUserData.Config.CurrentWordName);
        nextWordIndex++;
        // This handles the end of the whole sequence. With 5 words, the current index 4 gives next
        // index 5, so it returns true.
        if (nextWordIndex >= StudyIndexDic.GetItemSum()) return true;
        // The word is the last of its group when the following word in the study sequence belongs
        // to a different group. For example, if group words are a, b, c and the sequence is a, b,
        // c, d, then c returns true.
        if (currentGroupWords.indexOf(StudyIndexDic.GetKey(nextWordIndex)) < 0) return true;
        return false;
    }

    //设置分组结束的标识
    public void CheckWeatherFlashButton() {
        //检查是否单词模式，且不是播放状态
        if (UserInfo.CurrentUserData.Config.WordViewMode != WordViewModeEnum.ContentMode
                || MyService.mIsPlaying) return;
        //检查是否分组尾
        if (IsLastOneOfGroup()) {
            MainActivity.StudyFragment.FlashReturnButton(true);
        } else {
            MainActivity.StudyFragment.FlashReturnButton(false);
        }
    }

    //根据系列词表的序列长度和每天的学习单词的数量计算完成的天数
    public int CaluateFinishDaysByWordPerDay(int wordPerDay) {
        if (wordPerDay <= 0) return 0;
        if (BookIndexDic == null) return 0;
        // This is ceiling division. For example, 1000 words at 30 per day gives 33 with remainder
        // 10, so it takes 34 days. A non-positive input returns 0 and avoids division by zero.
        int days = BookIndexDic.GetItemSum() / wordPerDay;
        if (BookIndexDic.GetItemSum() % wordPerDay != 0) days += 1;
        return days;
    }

    //根据系列词表的序列长度和完成的天数计算每日学习单词的数量
    public int CaluateWordPerDayByFinishDaysBy(int finishDays) {
        if (finishDays <= 0) return 0;
        if (BookIndexDic == null) return 0;
        // This is ceiling division so all words fit. For example, 1000 words over 30 days gives 33
        // with remainder 10, so 34 words per day.
        int perDay = BookIndexDic.GetItemSum() / finishDays;
        if (BookIndexDic.GetItemSum() % finishDays != 0) perDay += 1;
        return perDay;
    }



    public static File photoDir, cacheImageDir;//相册目录  缓存目录//shareimages
    public static String photo_path,cache_image_path;
    // 创建图片缓存文件夹
    public File createCacheDir() {
        // 判断SD卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // 获取应用外部文件目录
            File externalCacheDir = getExternalFilesDir(null);
            if (externalCacheDir != null) {
                // The trailing slash matters because callers build file names as cache_image_path
                // + sharetitle with no separator.
                cache_image_path = externalCacheDir.getPath() + "/cache/shareimages/";
                cacheImageDir = new File(cache_image_path);
                photo_path = cache_image_path;
                photoDir = cacheImageDir;
            }
        } else {
            // When storage is not mounted, photo_path and cache_image_path are not assigned here
            // and keep their earlier values. If they were never set, both save methods return
            // early.
            photoDir = cacheImageDir = new File("/cache/shareimages");
        }
        if (cacheImageDir!=null&& !cacheImageDir.exists())
            cacheImageDir.mkdirs();// 生成文件夹
        if (photoDir!=null&& !photoDir.exists())
            photoDir.mkdirs();// 生成文件夹
        // 返回一个文件对象
        return cacheImageDir;
    }


    public void saveAppIconBitmap(Bitmap btp,String sharetitle,Context context) {
        if (Tools.IsNullOrEmpty(sharetitle) || Tools.IsNullOrEmpty(photo_path))return;
        // An unusable bitmap is replaced with the app icon, so a file is always written when the
        // title and path are set.
        if(!Tools.IsBitmapValid(btp)) {
            btp=drawable2Bitmap(context.getResources().getDrawable(R.mipmap.app_icon));
        }
        File f = new File(photo_path+sharetitle);
        FileOutputStream foutput = null;
        try {
            f.createNewFile();
            foutput = new FileOutputStream(f);
            btp.compress(Bitmap.CompressFormat.JPEG, 100, foutput);
            foutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stream is closed only when it was opened. Errors while writing are printed and not
        // rethrown.
        if (foutput == null) return;
        try {
            foutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A non-opaque drawable needs ARGB_8888 to keep its alpha, and an opaque one fits in
        // RGB_565. Bitmap.createBitmap rejects zero or negative sizes, so the drawable must have a
        // positive intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }


    public void saveShareBitmap(String sharetitle,Bitmap btp) {
        if (btp==null||Tools.IsNullOrEmpty(sharetitle) || Tools.IsNullOrEmpty(cache_image_path))return;
        //删除其余所有旧缓存
        try {
            MyGetExternalFilesDirPath();
            File[] files = new File(cache_image_path).listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
        }
        File f = new File(cache_image_path+sharetitle);
        try {
            f.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileOutputStream foutput = null;
        try {
            foutput = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the stream could not be opened, nothing is written and the method returns without an
        // error.
        if (foutput == null) return;
        btp.compress(Bitmap.CompressFormat.JPEG, 100, foutput);
        try {
            foutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            foutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
      获取书下载链接
      */
    public String GetBookDownloadUrl(String bookname) {
        // The name is appended as is, so it must already be valid in a URL path.
        return SysConfiguration.DefaultResourceAddress + "/data/wordlists/" + bookname;
    }

    /*
   获取用户头像链接
   */
    public String GetUserIconDownloadUrl(long userid) {
        return SysConfiguration.DefaultResourceAddress + "/data/usericons/" + String.valueOf(userid);
    }

    /*
 　　 获取老师头像链接
    */
    public String GetTeacherIconDownloadUrl(String iconpath) {
        return SysConfiguration.DefaultResourceAddress + "/data/teachericons/" + iconpath;
    }

    /*
    获取合作单位logo链接
    */
    public String GetPartnerLogoDownloadUrl(String iconpath) {
        return SysConfiguration.DefaultResourceAddress + "/data/partnerlogo/" + iconpath;
    }

    /*
    获取商品图片链接
    */
    public String GetGoodsPicDownloadUrl(String iconpath) {
        return SysConfiguration.DefaultResourceAddress + "/data/goodspic/" + iconpath;
    }

    /**
     * Returns false when external storage is unavailable or read-only, or when saving throws.
     */
    public boolean SaveProvinceJsonFile(byte[] tmp_datas) {
        try {
            String filePath = DataLayoutConfiguration.DefaultCommonResDirectoryPath() + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultProvienceFileName;
            if (StorageUtil.externalMemoryAvailable()
                    && !StorageUtil.isExternalStorageReadOnly()) {
                externalDataAccess.SaveData(filePath, tmp_datas);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    final private String GetProvienceJsonStringFromSDCard() {
        String filePath = DataLayoutConfiguration.DefaultCommonResDirectoryPath() + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultProvienceFileName;
        String fileFullPath = MyGetExternalFilesDirPath() + Paths.DirectorySeparatorChar + filePath;
        // Returns "" when the file is missing, unreadable or empty, so GetProvienceJsonString
        // falls back to assets.
        if (!new File(fileFullPath).exists()) return "";
        Object result = this.externalDataAccess.GetData(filePath);
        if (result == null) return "";
        byte[] tmpDatas = (byte[]) result;
        if (tmpDatas.length <= 0) return "";
        return Tools.ByteArrayToString(tmpDatas);
    }

    final private String GetProvienceJsonStringFromAssets() {
        String fileName = DataLayoutConfiguration.DefaultProvienceFileName;
        StringBuilder sb = new StringBuilder();
        AssetManager am = null;
        try {
            am = getAssets();
            // Lines are joined without separators. On an IOException, whatever was read so far is
            // returned, possibly "".
            BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public String GetProvienceJsonString() {
        String json = GetProvienceJsonStringFromSDCard();
        if (!Tools.IsNullOrEmpty(json)) return json;
        //如果SDCard没有数据，使用Assets资源包数据
        json = GetProvienceJsonStringFromAssets();
        return json;
    }

    /**
     * Invalid JSON gives an empty list. A failure at one item stops parsing and returns the items
     * before it.
     */
    public ArrayList<JsonBean> ParseProvienceJsonString(String json) {
        ArrayList<JsonBean> options1Items = new ArrayList<JsonBean>();
        try {
            JSONArray data = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JSONObject itemObj = data.optJSONObject(i);
                JsonBean entity = gson.fromJson(itemObj.toString(), JsonBean.class);
                options1Items.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options1Items;
    }

    public static ResourceProfile mWordBookProfile = null;

    public ResourceProfile GetWordBookProfile(boolean forceRefresh) {
        // The cache is used only when it holds at least one item, so an empty profile is rebuilt
        // on every call.
        if ((!forceRefresh) && mWordBookProfile != null && mWordBookProfile.ItemSum() > 0) {
            return mWordBookProfile;
        }
        // The external profile takes priority over the one shipped in assets.
        mWordBookProfile = (ResourceProfile) ResourceProfile.Build(this.externalDataAccess, DataLayoutConfiguration.DefaultWordBookProfileFilePath);
        if (mWordBookProfile != null && mWordBookProfile.ItemSum() > 0)
            return mWordBookProfile;
        mWordBookProfile = (ResourceProfile) ResourceProfile.Build(this.assertDataAccess, DataLayoutConfiguration.DefaultWordBookProfileFilePath);
        if (mWordBookProfile != null && mWordBookProfile.ItemSum() > 0)
            return mWordBookProfile;
        // The empty fallback profile is returned but not stored, and mWordBookProfile keeps the
        // last value built.
        return new ResourceProfile();
    }

    /**
     * Returns false when external storage is unavailable or read-only, or when saving throws.
     */
    public boolean SaveWordBookProfile(byte[] datas) {
        try {
            String filePath = DataLayoutConfiguration.DefaultWordListDirectoryPath() + Paths.DirectorySeparatorChar + DataLayoutConfiguration.WordBookProfileName;
            //判断SDCard可以写和写
            if (StorageUtil.externalMemoryAvailable()
                    && !StorageUtil.isExternalStorageReadOnly()) {
                this.externalDataAccess.SaveData(filePath, datas);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public String GetNewBookNameWithRelativePath(String bookname, String version) {
        if (Tools.IsNullOrEmpty(bookname) || Tools.IsNullOrEmpty(version))
            return bookname;
        String newName = GetNewBookName(bookname, version);
        return DataLayoutConfiguration.DefaultWordListDirectoryPath() + "/" + newName;
    }

    public String GetNewBookName(String bookname, String version) {
        if (Tools.IsNullOrEmpty(bookname) || Tools.IsNullOrEmpty(version))
            return bookname;
        // For example, version "3" and "words.dat" give "v3_words.dat". A missing name or version
        // returns the name unchanged.
        return "v" + version + "_" + bookname;
    }

    public String GetVersionedIndexDictionaryFileName(String version) {
        if (!Tools.IsNullOrEmpty(version)) {
            return "v" + version + "_" + DataLayoutConfiguration.DefaultIndexDictionaryFileName;
        }
        return DataLayoutConfiguration.DefaultIndexDictionaryFileName;
    }

    public String GetIndexDictionaryFileName() {
        // With no profile loaded, the unversioned default path is used.
        if (mWordBookProfile == null) return DataLayoutConfiguration.DefaultIndexDictionaryFilePath();
        String name = GetVersionedIndexDictionaryFileName(mWordBookProfile.GetDictionaryVersion());
        return DataLayoutConfiguration.DefaultWordListDirectoryPath() + "/" + name;
    }

    /**
     * The external index, which is versioned by the profile's dictionary version, is tried first.
     * The default asset index is used when it is missing or empty, and an empty dictionary is
     * returned if both fail.
     */
    public IndexDictionary GetIndexDictionary(List<String> OtherSpecializeWords) {
        IndexDictionary result = new IndexDictionary();
        //优先用外部的词表索引
        result = (IndexDictionary) (new IndexDictionaryFactory(this.externalDataAccess).Build(GetIndexDictionaryFileName(), OtherSpecializeWords, true));
        if (result != null && result.GetItemSum() > 0)
            return result;
        //用默认assert的词表索引
        result = (IndexDictionary) (new IndexDictionaryFactory(this.assertDataAccess).Build(DataLayoutConfiguration.DefaultIndexDictionaryFilePath(), OtherSpecializeWords, false));
        if (result != null && result.GetItemSum() > 0)
            return result;
        return new IndexDictionary();
    }

    /*
    删除旧的词表：以新的profile文件对应的词表列表为准
    */
    public void DeleteOldBook() {
        try {
            List<String> allreadyBooks = new ArrayList<String>();
            //首先获取SDCard的profile，失败的话用assert的profile
            ResourceProfile profile = (ResourceProfile) ResourceProfile.Build(this.externalDataAccess, DataLayoutConfiguration.DefaultWordBookProfileFilePath);
            // This falls back to assets only when Build returns null. An empty external profile is
            // still used, unlike GetWordBookProfile.
            if (profile == null)
                profile = (ResourceProfile) ResourceProfile.Build(this.assertDataAccess, DataLayoutConfiguration.DefaultWordBookProfileFilePath);
            if (profile != null) {
                allreadyBooks.add(GetVersionedIndexDictionaryFileName(profile.GetDictionaryVersion()));
                List<BookProfile> bookProfiles = profile.GetBookProfile();
                if (bookProfiles != null && bookProfiles.size() > 0) {
                    for (int i = 0; i < bookProfiles.size(); i++) {
                        String newname = GetNewBookName(bookProfiles.get(i).InnerFileName, bookProfiles.get(i).Version);
                        if (!allreadyBooks.contains(newname)) allreadyBooks.add(newname);
                    }
                }
            }
            //首先获取SDCard的patternProfile，失败的话用assert的patternProfile
            ResourceProfile patternProfile = (ResourceProfile) ResourceProfile.Build(this.externalDataAccess, DataLayoutConfiguration.DefaultPatternBookProfileFilePath);
            if (patternProfile == null)
                patternProfile = (ResourceProfile) ResourceProfile.Build(this.assertDataAccess, DataLayoutConfiguration.DefaultPatternBookProfileFilePath);
            if (patternProfile != null) {
                allreadyBooks.add(GetVersionedPatternDictionaryFileName(patternProfile.GetDictionaryVersion()));
                List<BookProfile> bookProfiles = patternProfile.GetBookProfile();
                if (bookProfiles != null && bookProfiles.size() > 0) {
                    for (int i = 0; i < bookProfiles.size(); i++) {
                        String newname = GetNewBookName(bookProfiles.get(i).InnerFileName, bookProfiles.get(i).Version);
                        if (!allreadyBooks.contains(newname)) allreadyBooks.add(newname);
                    }
                }
            }
            String basePath = MyGetExternalFilesDirPath();
            File[] files = new File(basePath + Paths.DirectorySeparatorChar + DataLayoutConfiguration.DefaultWordListDirectoryPath()).listFiles();
            // If neither profile could be built from external storage or assets, nothing is
            // deleted, so a failed profile read never wipes the word list directory.
            if (allreadyBooks.size() > 0) {
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        // Only bare file names are compared here, so every entry must be a name
                        // without a directory. Files named in the current word or pattern
                        // profiles, and the two profile files themselves, are kept; everything
                        // else in the word list directory is deleted.
                        if (!DataLayoutConfiguration.WordBookProfileName.equals(files[i].getName())
                                && !DataLayoutConfiguration.PatternBookProfileName.equals(files[i].getName())
                                && !allreadyBooks.contains(files[i].getName())) {
                            files[i].delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /*
    删除所有旧分享图片
    */
    public void DeleteCacheDir() {
        // This does nothing until a word book profile has been loaded.
        if (mWordBookProfile == null) return;
        try {
            File[] files = new File(cache_image_path).listFiles();
            if (files == null) return;
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Returns true whenever the request yields data, whatever SaveWordBookProfile returns. It
     * returns false in wifi-only mode off wifi and on any exception.
     */
    public boolean DownloadNewestBookIndex(boolean onlyOnWifi) {
        try {
            //如果下载环境设置为wifi状态且当前网络非wifi状态则返回
            if (onlyOnWifi && !IsWifiStatus()) return false;
            //下载配置文件
            byte[] datas = MainActivity.SendHttpRequest(GetBookDownloadUrl(DataLayoutConfiguration.WordBookProfileName), 6000, 6000, 1);
            if (datas != null) {
                SaveWordBookProfile(datas);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
