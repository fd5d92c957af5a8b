/*
 * Builds a home-screen card that shows either a red-packet tip panel with a teacher avatar or a
 * piggy-bank panel with a go-to-earn button. Init inflates the layout, wires three click handlers
 * and decides whether the finger hint shows. It also shows a cached teacher avatar, picks the
 * panel and sets the earn-mode texts. GetWebTeacherListRunnalbe fetches the teacher list on a
 * background thread and posts the result through the app's viewHandler into TempVar.mTeacherList
 * and LoadTeacherIcon. LoadTeacherIcon tries a local cache before an asynchronous web load, and
 * both paths end in SetIcon, which recycles a replaced bitmap. The refresh button also runs
 * ManualUpdateUserAttributeInfoRunnable, which re-fetches the account, saves it, shows progress
 * and result alerts through handler messages, and on success refreshes the pager adapter.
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

import pl.droidsonroids.gif.GifImageView;

public class GoToEarnItem extends RelativeLayout {

    MainActivity _activity = null;

    ImageView piggyImage = null;
    TextView piggyTipText = null;
    GifImageView fingerGifView = null;
    TextView btnGoToEarn = null;
    Button btnRefresh = null;
    View hongbaoPanel = null;
    View piggyBankPanel = null;
    TextView hongbaoText = null;
    private ImageView teacherImageView = null;
    /**
     * The bitmap now shown in teacherImageView; SetIcon and ClearRes recycle it when it is
     * replaced.
     */
    private Bitmap teacherPic = null;
    /**
     * Set when the refresh button starts the attribute update. It is reset to null only by the
     * success callback, which the handler runs after a successful update.
     */
    Thread  checkThread= null;


    public GoToEarnItem(Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
        Init(context);
    }

    public GoToEarnItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public GoToEarnItem(Context context) {
        super(context);
        Init(context);
    }

    private void Init(Context context)
    {
        if(context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.a_item_go_to_earn, this);

        piggyImage = (ImageView)findViewById(R.id.treasure_image);
        piggyTipText = (TextView)findViewById(R.id.text_piggy_tip);
        btnGoToEarn = (TextView)findViewById(R.id.btn_go_to_earn);
        fingerGifView = (GifImageView)findViewById(R.id.finger_gif);
        hongbaoPanel = findViewById(R.id.hongbao_tip_panel);
        piggyBankPanel = findViewById(R.id.piggy_bank_panel);
        hongbaoText = (TextView)findViewById(R.id.hongbao_tip_text);
        teacherImageView = (ImageView)findViewById(R.id.tearcher_iv);
        btnRefresh = (Button)findViewById(R.id.refresh_connect_btn);

        // Each tap starts a new thread that fetches the teacher list again.
        teacherImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GetWebTeacherListRunnalbe getWebTeacherRunnable = new GetWebTeacherListRunnalbe();
                Thread teacherListThread = new Thread(getWebTeacherRunnable);
                teacherListThread.start();
            }
        });

        btnGoToEarn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint is hidden right away. The flag is also saved, so every later Init keeps
                // the hint hidden as well.
                fingerGifView.setVisibility(INVISIBLE);
                //记录开始引导指示已经显示过了
                if(!MainActivity.app.SysConfig.ShowedEarnFingerTip) {
                    MainActivity.app.SysConfig.ShowedEarnFingerTip = true;
                    MainActivity.app.SaveSysConfig();
                }
                // After the hint is handled, the click hands off to SceneFuncFragment.TestMode,
                // passing the study fragment's name.
                MainActivity.SceneFuncFragment.TestMode(true, false, true, MainActivity.StudyFragment.Name);
            }
        });

        btnRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除已存的老师头像
                MainActivity.app.DeleteTeacherPic();
                //更新老师头像
                GetWebTeacherListRunnalbe getWebTeacherRunnable = new GetWebTeacherListRunnalbe();
                Thread teacherListThread = new Thread(getWebTeacherRunnable);
                teacherListThread.start();
                //更新用户属性
                checkThread = new Thread(new ManualUpdateUserAttributeInfoRunnable( new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the viewHandler's thread because onPostExecute posts it
                        // there.
                        checkThread = null;
                        UpdatePanelShow();
                    }
                },true));
                // showAlert is true, so the user sees progress and result dialogs. The callback
                // clears checkThread and calls UpdatePanelShow, but only after a successful
                // update.
                checkThread.start();
            }
        });



        //引导指示未显示过时显示手势动画
        if(!MainActivity.app.SysConfig.ShowedEarnFingerTip) {
            // The finger animation shows only until go-to-earn has been tapped once, since that
            // tap saves ShowedEarnFingerTip.
            fingerGifView.setImageResource(R.mipmap.finger);
            fingerGifView.setVisibility(VISIBLE);
        }
        else {
            fingerGifView.setVisibility(INVISIBLE);
        }
        //刷新老师头像
        if(MainActivity.app.TempVar.mTeacherList!= null &&
                MainActivity.app.TempVar.mTeacherList.size() > 0){
            // The first teacher already held in TempVar supplies the avatar at once, before any
            // new fetch finishes.
            LoadTeacherIcon(MainActivity.app.TempVar.mTeacherList.get(0).WxPic);
        }


        // Only the red-packet panel starts a fresh teacher fetch at Init; the piggy-bank panel
        // relies on the cached list.
        if(MainActivity.app.CanShowHongbaoTipPanel()){
            hongbaoPanel.setVisibility(VISIBLE);
            piggyBankPanel.setVisibility(GONE);

            //检查并更新老师信息
            GetWebTeacherListRunnalbe getWebTeacherRunnable = new GetWebTeacherListRunnalbe();
            Thread teacherListThread = new Thread(getWebTeacherRunnable);
            teacherListThread.start();
        }
        else {
            hongbaoPanel.setVisibility(GONE);
            piggyBankPanel.setVisibility(VISIBLE);
        }

        // Picks the image and the two texts from IsEarnMode. Here it runs once, when the view is
        // built.
        ChangeEarnMode();
    }

    private void ChangeEarnMode()
    {
        if(MainActivity.app.IsEarnMode()){
            piggyImage.setImageResource(R.mipmap.treasure);
            piggyTipText.setText(this.getResources().getText(R.string.go_to_earn_tip));
            btnGoToEarn.setText(this.getResources().getText(R.string.go_to_earn_text));
        }
        else {
            piggyImage.setImageResource(R.mipmap.plane);
            piggyTipText.setText(this.getResources().getText(R.string.go_to_earn_tip_no_earn_mode));
            btnGoToEarn.setText(this.getResources().getText(R.string.go_to_earn_text_no_earn_mode));
        }
    }

    /**
     * Returns a one-entry list whose only teacher has an empty WxPic string.
     */
    public List<OneTeacherInfo> GetDefaultTeacherInfo()
    {
        List<OneTeacherInfo> defaultTeacherList = new ArrayList<OneTeacherInfo>();
        OneTeacherInfo defaultTeacher = new OneTeacherInfo();
        defaultTeacher.WxPic = "";
        UserAttribute userAttribute = new UserAttribute(MainActivity.app.SysConfig.LastLoginUserAttribute);
        defaultTeacherList.add(defaultTeacher);
        return defaultTeacherList;
    }

    public void UpdatePanelShow()
    {
        // The work is posted to viewHandler so that the pager adapter is touched on that handler's
        // thread. Nothing happens unless the activity's pager currently holds a
        // WordContentViewAdapter.
        MainActivity.app.viewHandler.post(new Runnable() {
            @Override
            public void run() {
                if(_activity != null && _activity.contentModeViewPager != null
                        && _activity.contentModeViewPager.getAdapter() != null
                        && _activity.contentModeViewPager.getAdapter() instanceof WordContentViewAdapter) {
                    WordContentViewAdapter adapter = (WordContentViewAdapter)_activity.contentModeViewPager.getAdapter();
                    adapter.UpdateItem();
                }
            }
        });
    }

    public void SetIcon(Bitmap pic)
    {
        // The old bitmap is recycled only when a different one arrives. SetIcon(a) then SetIcon(b)
        // recycles a, while SetIcon(a) twice keeps a alive.
        if(teacherPic != pic) {
            ClearRes();
        }
        if(Tools.IsBitmapValid(pic)){
            teacherPic = pic;
            teacherImageView.setImageBitmap(pic);
        }
        else {
            // An invalid bitmap falls back to the built-in image, and teacherPic becomes null so
            // ClearRes has nothing to recycle.
            teacherImageView.setImageResource(R.mipmap.custom_service_1);
            teacherPic = null;
        }
    }

    public void ClearRes(){
        // After recycle the bitmap can no longer be drawn, so the image view must get a new image
        // right away, as SetIcon does.
        if(Tools.IsBitmapValid(teacherPic)){
            teacherPic.recycle();
            teacherPic = null;
        }
    }

    private void LoadTeacherIcon(String wxPic){
        // The cache file name is derived from the picture URL. A cache miss falls through to the
        // web load.
        String localIconName = MainActivity.app.GetTeacherIconName(wxPic);
        Bitmap pic = MainActivity.app.GetLocalTeacherIcon(localIconName);
        if(pic != null){
            SetIcon(pic);
        }
        else {
            LoadTeacherIconFromWeb(wxPic);
        }
    }

    public class GetWebTeacherListRunnalbe implements  Runnable{

        String errMsg = "";
        /**
         * doInBackground appends to this list without clearing it, so every fetch uses a new
         * runnable instance.
         */
        List<OneTeacherInfo> newTeacherList = new ArrayList<OneTeacherInfo>();


        /**
         * A failed fetch changes nothing. On success the list swap and icon load are posted to
         * viewHandler, and if there is no handler the result is dropped.
         */
        public void OnPost(boolean bSuccess) {
            if(MainActivity.app.viewHandler != null){
                if(bSuccess){
                    MainActivity.app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //更新数据
                            if(newTeacherList != null && newTeacherList.size() > 0) {
                                MainActivity.app.TempVar.mTeacherList = newTeacherList;
                                LoadTeacherIcon(newTeacherList.get(0).WxPic);
                            }
                        }
                    });
                }
            }
        }

        public void OnPre()
        {
        }

        public boolean doInBackground ()
        {
            boolean bSuccess = false;
            try {
                // The user ID is URL-encoded before it is put into the query string.
                String url = SysConfiguration.AppInterfaceUrl + "?op=get_partners_by_id&uid="+URLEncoder.encode(String.valueOf(MainActivity.app.SysConfig.LastLoginUserID));
                byte[] resultArray = MainActivity.SendHttpRequest(url);
                if (resultArray != null) {
                    String resultString = Tools.ByteArrayToString(resultArray);
                    if (!Tools.IsNullOrEmpty(resultString)) {
                        JSONObject resultObject = new JSONObject(resultString);
                        // Only a "ret" of "success" reads "details"; any other value stores the
                        // server's "msg" in errMsg.
                        if("success".equals(resultObject.getString("ret"))){
                            JSONArray teacherArray = resultObject.getJSONArray("details");
                            if(teacherArray != null){
                                for(int i = 0;i< teacherArray.length(); ++i){
                                    JSONObject teacherObject = (JSONObject) teacherArray.get(i);
                                    OneTeacherInfo teacherInfo = new OneTeacherInfo();
                                    teacherInfo.WxPic = teacherObject.getString("wxPic");
                                    teacherInfo.Descrip = teacherObject.getString("descrip");
                                    // Entries with an empty wxPic are dropped. Of three entries
                                    // where two have a wxPic, two are kept and the fetch counts as
                                    // a success; if none has one, it fails.
                                    if(!Tools.IsNullOrEmpty(teacherInfo.WxPic)) {
                                        newTeacherList.add(teacherInfo);
                                    }
                                }
                            }
                            if(newTeacherList.size() > 0){
                                bSuccess = true;
                            }
                        }
                        else {
                            errMsg = resultObject.getString("msg");
                        }
                    }
                }
            } catch (Exception e) {
            }
            // The result is false after any exception, a non-success "ret", a null or empty
            // response, or a list with no usable entry.
            return bSuccess;
        }

        @Override
        public void run() {
            //联网检查
            try {
                // Without a network the fetch is skipped entirely. Any exception thrown along the
                // way is swallowed.
                if (NetTools.isNetworkAvailable(_activity)) {
                    OnPre();
                    OnPost(doInBackground());
                }
            } catch (Exception e) {
            }
        }
    }

    private void LoadTeacherIconFromWeb(String wxpic){
        // A null or empty URL starts no load.
        if(Tools.IsNullOrEmpty(wxpic)){
            return;
        }
        MainActivity.app.asynNetImageLoader.loadData(wxpic, MainActivity.app.GetTeacherIconLoadParam(wxpic),
                new DataLoadCallback() {
                    @Override
                    public boolean loadFinish(Object resObj, String dataUrl) {

                        DefaultImage imageData = (DefaultImage)resObj;
                        // The callback checks that dataUrl matches the requested wxpic, so an
                        // image for another URL is ignored and false is returned. A match is
                        // decoded at 430 by 430 and passed to SetIcon.
                        if(imageData != null && dataUrl.equals(wxpic)) {
                            Bitmap newBook = (Bitmap)imageData.GetImage(430,430,false);
                            SetIcon(newBook);
                            return true;
                        }
                        return false;
                    }
                });
    }


    /**
     * Re-fetches the logged-in user's account data on the calling thread. All UI work is posted to
     * the app's viewHandler.
     */
    public class ManualUpdateUserAttributeInfoRunnable implements Runnable{
        UserAccountInfo data = null;
        Runnable _successRunnable = null;
        /**
         * When false, no toasts or alert dialogs are shown; the update and the success callback
         * still run.
         */
        boolean _showAlert = true;

        public ManualUpdateUserAttributeInfoRunnable(Runnable successRunnale, boolean showAlert){
            _successRunnable = successRunnale;
            _showAlert = showAlert;
        }

            @Override
        public void run() {
            // There are three outcomes. Without a network it can show the no_net_service toast,
            // and when not logged in it can show the no_login toast. Only a logged-in user with a
            // network reaches the fetch.
            if (NetTools.isNetworkAvailable(MainActivity.app)) {
                if (!MainActivity.app.IsUserLogined()) {
                    if(_showAlert && MainActivity.app.viewHandler != null){
                        //未登录提示
                        MainActivity.app.viewHandler.post(new Runnable(){
                            @Override
                            public void run() {
                                _activity.ShowToast(MainActivity.app.getResources().getString(R.string.no_login));
                            }
                        });
                    }
                } else {
                    onPostExecute(doInBackground());
                }
            }else {
                if(_showAlert && MainActivity.app.viewHandler != null){
                    //无网络提示
                    MainActivity.app.viewHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            _activity.ShowToast(MainActivity.app.getResources().getString(R.string.no_net_service));
                        }
                    });
                }
            }
        }

        /**
         * A progress alert is sent before the request. On a non-null result, nickname, real name
         * and attributes are copied into both SysConfig and CurrentUserData, while HasCellphone
         * goes only to CurrentUserData. Both are then saved and ShowTopPanel is posted. Any
         * exception yields false.
         */
        protected Boolean doInBackground() {
            try {
                //先显示个消息提示框
                if(_showAlert && MainActivity.app.viewHandler != null){
                    InfoAlertParam infoAlertParam = new InfoAlertParam();
                    infoAlertParam.ShowProgress = true;
                    infoAlertParam.Text = _activity.getResources().getString(R.string.refresh_user_attributes_text);
                    MainActivity.app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog, infoAlertParam)
                            .sendToTarget();
                }
                String url = SysConfiguration.AccountUrl+"?op=userinfo&uid="+String.valueOf(MainActivity.app.SysConfig.LastLoginUserID);
                data = (UserAccountInfo) UserAccountInfo.Build(MainActivity.SendHttpRequest(url, 2));
                if(data != null){
                    //用户属性更新
                    MainActivity.app.SysConfig.LastLoginUserNickName = data.UserNickName;
                    MainActivity.app.SysConfig.LastLoginUserRealName = data.UserRealName;
                    MainActivity.app.SysConfig.LastLoginUserAttribute =data.Attributes;
                    MainActivity.app.UserInfo.CurrentUserData.UserNickName = data.UserNickName;
                    MainActivity.app.UserInfo.CurrentUserData.UserRealName = data.UserRealName;
                    MainActivity.app.UserInfo.CurrentUserData.UserAtrributes = data.Attributes;
                    MainActivity.app.UserInfo.CurrentUserData.HasCellphone = data.HasCellphone;
                    //保存
                    MainActivity.app.SaveLocalUserData();
                    MainActivity.app.SaveSysConfig();
                    MainActivity.app.viewHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            MainActivity.StudyFragment.ShowTopPanel();
                        }
                    });
                    return true;
                }
                return false;
            } catch (Exception e) {
            }
            return false;
        }

        /**
         * The success callback is posted before the result alert. A success or failure text always
         * replaces the progress alert when alerts are on, and it closes 1200 ms later.
         */
        protected void onPostExecute(boolean bSuccess) {

            if(bSuccess){
                if(MainActivity.app.viewHandler != null) {
                    if(_successRunnable != null)
                        MainActivity.app.viewHandler.post(_successRunnable);
                }
            }

            if(_showAlert && MainActivity.app.viewHandler != null) {
                InfoAlertParam infoAlertParam = new InfoAlertParam();
                infoAlertParam.ShowProgress = false;
                if(bSuccess) {
                    infoAlertParam.Text = _activity.getResources().getString(R.string.refresh_user_attributes_success);
                }
                else {
                    infoAlertParam.Text = _activity.getResources().getString(R.string.refresh_user_attributes_failed);
                }

                MainActivity.app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog, infoAlertParam)
                        .sendToTarget();

                //延迟1200关闭
                MainActivity.app.viewHandler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        MainActivity.app.viewHandler.obtainMessage(UIMessageType.HideAlertDialog, null)
                                .sendToTarget();
                    }
                },1200);
            }


        }
    }
}
