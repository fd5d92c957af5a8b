/*
 * Shows a teacher's picture with a tip line and a refresh button, reading and replacing the
 * app-wide teacher list held in MainActivity.app.TempVar. When built, it shows the picture of the
 * first teacher already in that list. It then starts a plain thread that downloads a fresh list; a
 * non-empty result is swapped in on MainActivity.app.viewHandler and the first entry's picture is
 * loaded, from local storage if present and otherwise from the network. The refresh button clears
 * the stored picture, downloads the list again and, in a second thread, reloads the user's account
 * attributes. When that reload succeeds, the word content pager's adapter rebuilds its item. View
 * changes that follow network work are posted to viewHandler rather than made on the worker
 * threads.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.InfoAlertParam;
import com.midenor.config.OneTeacherInfo;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UserAccountInfo;
import com.midenor.config.UserAttribute;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectTeacherItem extends RelativeLayout {

    /**
     * Set only when the hosting context is a MainActivity and stays null otherwise;
     * UpdatePanelShow then does nothing.
     */
    MainActivity _activity = null;

    Button btnRefresh = null;

    private ImageView teacherImageView = null;
    private TextView addTeacherTipView=null;

    /**
     * Bitmap now shown in teacherImageView, or null while the built-in image is shown; SetIcon and
     * ClearRes recycle it, so this view treats it as its own.
     */
    private Bitmap teacherPic = null;

    /**
     * Holds the attribute-reload thread started by the refresh button; its success callback sets
     * it back to null, and within this class it is only assigned.
     */
    Thread checkThread=null;

    public ConnectTeacherItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context);
    }

    public ConnectTeacherItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public ConnectTeacherItem(Context context) {
        super(context);
        Init(context);
    }

    /**
     * Shared by all three constructors, so each new instance inflates the layout, shows any cached
     * picture and sends one list request when the network is up.
     */
    private void Init(Context context) {
        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.a_item_connect_teacher, this);
        btnRefresh = (Button) findViewById(R.id.refresh_connect_btn);
        teacherImageView = (ImageView) findViewById(R.id.tearcher_iv);
        addTeacherTipView= (TextView) findViewById(R.id.add_teacher_tip_textview);

        teacherImageView .setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the stored picture first means the next LoadTeacherIcon finds no local
                // bitmap and downloads it again.
                MainActivity.app.DeleteTeacherPic();
                GetWebTeacherListRunnalbe runnalbe=new GetWebTeacherListRunnalbe();
                new Thread(runnalbe).start();
                // The reload runs with showAlert true, so the user sees toasts and a progress
                // dialog; the callback below is posted to viewHandler only when the account data
                // was parsed.
                checkThread=new Thread(new ManualUpdateUserAttributeInfoRunnable(new Runnable() {
                    @Override
                    public void run() {
                        checkThread=null;
                        // UpdatePanelShow posts again to viewHandler, so the adapter update runs
                        // as its own later step.
                        UpdatePanelShow();
                    }
                },true));
                checkThread.start();
            }
        });

        addTeacherTipView.setText(MainActivity.app.getResources().getString(R.string.add_teacher_no_money_tip));

        // Shows the picture of the first teacher from the list kept by an earlier fetch, before
        // the new fetch below can finish.
        if(MainActivity.app.TempVar.mTeacherList!=null&&MainActivity.app.TempVar.mTeacherList.size()>0){
            LoadTeacherIcon(MainActivity.app.TempVar.mTeacherList.get(0).WxPic);
        }

        if(MainActivity.app.TempVar.mTeacherList!=null&&MainActivity.app.TempVar.mTeacherList.size()>0){
            LoadTeacherIcon(MainActivity.app.TempVar.mTeacherList.get(0).WxPic);
        }

        // The result is applied later, from OnPost, on viewHandler.
        GetWebTeacherListRunnalbe runnalbe=new GetWebTeacherListRunnalbe();
        new Thread(runnalbe).start();
    }

    /**
     * Posted to viewHandler; the item is rebuilt only when the host activity's pager currently
     * uses a WordContentViewAdapter, and otherwise nothing happens.
     */
    public void UpdatePanelShow() {
        MainActivity.app.viewHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_activity != null && _activity.contentModeViewPager != null && _activity.contentModeViewPager.getAdapter() != null && _activity.contentModeViewPager.getAdapter() instanceof WordContentViewAdapter) {
                    WordContentViewAdapter adapter = (WordContentViewAdapter) _activity.contentModeViewPager.getAdapter();
                    adapter.UpdateItem();
                }
            }
        });
    }


    /**
     * Joins the three parts with two spaces between each. For example ("A", "B", "C") gives "A  B
     * C", and a null part shows as the text null.
     */
    public static String GetRegionShowString(String province, String city, String region) {

        String result = province + "  " + city + "  " + region;


        return result;
    }
    /**
     * 获取默认专属讲师
     * @return
     */
    public List<OneTeacherInfo> GetDefaultTeacherInfo(){
        // Builds a one-entry list: an empty picture address, so LoadTeacherIconFromWeb would
        // return at once for it, and the school region of the last logged-in user as the
        // description.
        List<OneTeacherInfo> data=new ArrayList<OneTeacherInfo>();
        OneTeacherInfo oneTeacherInfo=new OneTeacherInfo();
        oneTeacherInfo.WxPic="";
                // Reads the attribute string that the account reload in
                // ManualUpdateUserAttributeInfoRunnable stores in SysConfig.
                UserAttribute userAttribute = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);
                String regionShow = GetRegionShowString(userAttribute.GetSchoolInProvince(), userAttribute.GetSchoolInCity(), userAttribute.GetSchoolInRegion());
                oneTeacherInfo.Descrip = regionShow;

        data.add(oneTeacherInfo);
        return  data;
    }

    /**
     * 设置图标
     *
     * @param teacherIcon
     */
    public void SetIcon(Bitmap teacherIcon) {

        // A different bitmap causes the old one to be recycled first; passing the same bitmap
        // again keeps it alive.
        if (this.teacherPic != teacherIcon) {
            ClearRes();
        }
        if (Tools.IsBitmapValid(teacherIcon)) {
            this.teacherPic=teacherIcon;
            teacherImageView.setImageBitmap(teacherIcon);
        } else {
            // Null or invalid input falls back to the built-in image and drops the reference, so a
            // later ClearRes has nothing to recycle.
            teacherImageView.setImageResource(R.mipmap.custom_service_1);
            this.teacherPic = null;
        }

    }

    /**
     * 清除资源
     */
    public void ClearRes() {
        // After recycle the bitmap can no longer be drawn, which is why SetIcon calls this only
        // before showing a different bitmap.
        if (Tools.IsBitmapValid(this.teacherPic)) {
            this.teacherPic.recycle();
            this.teacherPic = null;
        }
    }

    /**
     * 加载讲师图标
     *
     * @param wxPic
     */
    private void LoadTeacherIcon(final String wxPic) {
        // Looks in local storage first, under a name derived from the address; only on a miss does
        // it go to the network.
        String localIconName = MainActivity.app.GetTeacherIconName(wxPic);
        Bitmap bmp = MainActivity.app.GetLocalTeacherIcon(localIconName);
        if (bmp != null) {
            SetIcon(bmp);
            return;
        }
        LoadTeacherIconFromWeb(wxPic);
    }

    /**
     * 从网络上加载讲师图像
     */
    private void LoadTeacherIconFromWeb(final String wxpic) {
        // A null or empty address requests nothing and leaves the current image as it is.
        if (Tools.IsNullOrEmpty(wxpic)) {
            return;
        }
        MainActivity.app.asynNetImageLoader.loadData(wxpic, MainActivity.app.GetTeacherIconLoadParam(wxpic), new DataLoadCallback() {
            public boolean loadFinish(Object t, String key) {
                DefaultImage defaultImage = (DefaultImage) t;
                // The key check ignores results for other addresses. The image is requested at 430
                // by 430, and the callback returns true only when it was applied.
                if (defaultImage != null && key.equals(wxpic)) {
                    SetIcon((Bitmap) defaultImage.GetImage(430,430,false));
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * 获取网站讲师列表
     */
    public class GetWebTeacherListRunnalbe implements Runnable {

        /**
         * 更新后的讲师列表
         */
        List<OneTeacherInfo> newTeacherList = new ArrayList<>();

        /**
         * 错误信息
         */
        String errMsg = "";

        /**
         * Exceptions from any step are swallowed, so a failed fetch leaves the shared teacher list
         * unchanged.
         */
        @Override
        public void run() {
            try {
                // With no network, neither OnPre nor the request runs.
                if (!NetTools.isNetworkAvailable(_activity)) {
                    return;
                }

                OnPre();

                boolean updateSuccess = doInBackground();
                OnPost(updateSuccess);
            } catch (Exception e) {
            }

        }

        public void OnPre() {

        }

        public boolean doInBackground() {
            boolean bresult = false;
            try {
                // Asks for the partners of the last logged-in user ID, URL-encoded with the
                // platform default charset.
                String strUrl = SysConfiguration.AppInterfaceUrl + "?op=get_partners_by_id&uid=" + URLEncoder.encode(String.valueOf(MainActivity.app.SysConfig.LastLoginUserID));
                byte[] bdata = MainActivity.SendHttpRequest(strUrl);
                if (bdata != null) {
                    String sContent = Tools.ByteArrayToString(bdata);
                    if (Tools.IsNullOrEmpty(sContent)) {
                        return false;
                    }
                    JSONObject json = new JSONObject(sContent);
                    // getString throws when "ret" is missing; the catch below then turns that into
                    // false.
                    String status = json.getString("ret");
                    if ("success".equals(status)) {
                        JSONArray details = json.getJSONArray("details");
                        if (details != null) {
                            for (int index = 0; index < details.length(); index++) {
                                JSONObject jsonObject = (JSONObject) details.get(index);
                                OneTeacherInfo context = new OneTeacherInfo();
                                context.WxPic = jsonObject.getString("wxPic");//老师图标网址
                                context.Descrip = jsonObject.getString("descrip");//老师描述
                                // Entries without a picture address are dropped, so every kept
                                // entry has one. For example, three details with one empty wxPic
                                // give a list of two and a true result.
                                if(!Tools.IsNullOrEmpty(context.WxPic)){
                                    newTeacherList.add(context);
                                }

                            }
                        }
                        // A success reply with no usable entries still counts as failure, so the
                        // existing list stays in place.
                        if(newTeacherList.size()>0){
                            bresult=true;
                        }
                    } else {
                        // Kept only in errMsg; nothing in this class shows it.
                        errMsg = json.getString("msg");
                        bresult = false;
                    }
                }

            } catch (Exception e) {
                bresult = false;
            }

            return bresult;
        }

        /**
         * Runs on the worker thread. On success, the list swap and the picture load happen
         * together in one viewHandler task; on failure, or when viewHandler is null, nothing
         * happens.
         */
        public void OnPost(final boolean bSucess) {
            if (MainActivity.app.viewHandler != null) {
                if (bSucess) {
                    MainActivity.app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (newTeacherList != null && newTeacherList.size() > 0) {
                                MainActivity.app.TempVar.mTeacherList = newTeacherList;
                                LoadTeacherIcon(newTeacherList.get(0).WxPic);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 从网络上手动更新用户配置信息
     */
    public class ManualUpdateUserAttributeInfoRunnable implements Runnable {

        /**
         * Account data parsed by the latest doInBackground call; null when parsing failed.
         */
        UserAccountInfo data = null;

        Runnable _successRunnable = null;

        /**
         * When true, the no-network and no-login toasts are shown, and so are the progress dialog
         * and the result dialog.
         */
        boolean _showAlert = false;

        public ManualUpdateUserAttributeInfoRunnable(Runnable successRunnable, boolean showAlert) {
            _successRunnable = successRunnable;
            _showAlert = showAlert;
        }

        /**
         * Checks network first, then login; only a logged-in user with network reaches the
         * request, and onPostExecute runs on this same worker thread.
         */
        public void run() {
            if (!NetTools.isNetworkAvailable(MainActivity.app)) {
                if (_showAlert && MainActivity.app.viewHandler != null) {
                    MainActivity.app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            _activity.ShowToast(MainActivity.app.getResources().getString(R.string.no_net_service));
                        }
                    });
                }
                return;
            }

            if (MainActivity.app.IsUserLogined()) {
                onPostExecute(doInBackground());
            } else {
                if (_showAlert && MainActivity.app.viewHandler != null) {
                    MainActivity.app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            _activity.ShowToast(MainActivity.app.getResources().getString(R.string.no_login));
                        }
                    });
                }
            }
        }

        protected Boolean doInBackground() {
            try {

                // The progress dialog is asked for by a message to viewHandler before the request
                // blocks this thread.
                if (_showAlert && MainActivity.app.viewHandler != null) {
                    InfoAlertParam infoAlertParam = new InfoAlertParam();
                    infoAlertParam.ShowProgress = true;
                    infoAlertParam.Text = _activity.getResources().getString(R.string.refresh_user_attributes_text);
                    MainActivity.app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog, infoAlertParam).sendToTarget();
                }

                String strUrl = SysConfiguration.AccountUrl + "?op=userinfo&uid=" + String.valueOf(MainActivity.app.SysConfig.LastLoginUserID);
                byte[] bdata = MainActivity.SendHttpRequest(strUrl, 2);
                // A null result from Build counts as failure. Otherwise the names and attributes
                // are copied into both SysConfig and the current user data, both are saved, and
                // the top panel is refreshed on viewHandler.
                data = (UserAccountInfo) UserAccountInfo.Build(bdata);
                if (data != null) {
                    MainActivity.app.SysConfig.LastLoginUserNickName = data.UserNickName;
                    MainActivity.app.SysConfig.LastLoginUserRealName = data.UserRealName;
                    MainActivity.app.SysConfig.LastLoginUserAttribute = data.Attributes;

                    MainActivity.app.UserInfo.CurrentUserData.UserNickName = data.UserNickName;
                    MainActivity.app.UserInfo.CurrentUserData.UserRealName = data.UserRealName;
                    MainActivity.app.UserInfo.CurrentUserData.UserAtrributes = data.Attributes;
                    MainActivity.app.UserInfo.CurrentUserData.HasCellphone = data.HasCellphone;

                    MainActivity.app.SaveLocalUserData();
                    MainActivity.app.SaveSysConfig();

                    MainActivity.app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.StudyFragment.ShowTopPanel();
                        }
                    });
                } else {
                    return false;
                }

                return true;
            } catch (Exception e) {

            }

            // Reached only when an exception was thrown; the progress dialog is still replaced by
            // the failure text in onPostExecute.
            return false;
        }

        protected void onPostExecute(final boolean success) {
            // The success runnable is posted before the result message, so it runs first in
            // viewHandler's queue.
            if (success && MainActivity.app.viewHandler != null && _successRunnable != null) {
                MainActivity.app.viewHandler.post(_successRunnable);
            }

            if (_showAlert && MainActivity.app.viewHandler != null) {
                // The dialog that showed progress is reused with ShowProgress false to show the
                // outcome text.
                InfoAlertParam infoAlertParam = new InfoAlertParam();
                infoAlertParam.ShowProgress = false;
                if (success) {
                    infoAlertParam.Text = _activity.getResources().getString(R.string.refresh_user_attributes_success);
                } else {
                    infoAlertParam.Text = _activity.getResources().getString(R.string.refresh_user_attributes_failed);
                }
                MainActivity.app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog, infoAlertParam).sendToTarget();

                MainActivity.app.viewHandler.postDelayed(new Runnable() {//让程序在1200毫秒后，取消旋转
                    @Override
                    public void run() {
                        MainActivity.app.viewHandler.obtainMessage(UIMessageType.HideAlertDialog, null).sendToTarget();
                    }
                }, 1200);
            }
        }
    }
}
