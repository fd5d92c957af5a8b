/*
 * Inflates a purchase panel with three buttons: one opens the purchase fragment, one refreshes the
 * user's account attributes from the server, and one requests more free use but is hidden during
 * setup. The refresh and free-use buttons each start a worker thread running one of the two inner
 * Runnables. Each Runnable checks network and login, sends an HTTP request in doInBackground,
 * copies the returned account fields into SysConfig and CurrentUserData and saves both. It then
 * posts the success callback and a result dialog through the application's viewHandler in
 * onPostExecute. The success callback is UpdatePanelShow, which refreshes WordContentViewAdapter
 * when that is the adapter of the activity's content pager.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.InfoAlertParam;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UserAccountInfo;
import com.midenor.config.UserAttribute;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.NetTools;

public class PurchaseItem extends RelativeLayout {
    /**
     * Set only when the context is a MainActivity; toasts and string lookups in the Runnables go
     * through it.
     */
    MainActivity _activity=null;

    TextView btnPurchase = null;
    TextView btnRefreshPurchase=null;
    TextView btnRequestFreeUseMore=null;

    /**
     * Every constructor ends in Init, so the layout and listeners are ready whichever one the
     * inflater uses.
     */
    public PurchaseItem(Context context) {
        super(context);
        Init(context);
    }

    public PurchaseItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Init(context);
    }

    public PurchaseItem(Context context, AttributeSet attrs,int defStyle)
    {
        super(context, attrs, defStyle);
        Init(context);
    }

    /**
     * Posts to viewHandler so the adapter update runs on the handler's thread; any adapter other
     * than WordContentViewAdapter is left untouched.
     */
    public void UpdatePanelShow() {
        MainActivity.app.viewHandler.post(new Runnable() {

            @Override
            public void run() {
                if (_activity != null && _activity.contentModeViewPager != null && _activity.contentModeViewPager.getAdapter() != null) {
                    if (_activity != null && _activity.contentModeViewPager != null && _activity.contentModeViewPager.getAdapter() != null && _activity.contentModeViewPager.getAdapter() instanceof WordContentViewAdapter) {
                        ((WordContentViewAdapter)_activity.contentModeViewPager.getAdapter()).UpdateItem();
                    }
                }
            }
        });
    }

    private void Init(Context context){
        if(context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this layout, so the buttons found below are children of this view.
        mInflater.inflate(R.layout.a_item_purchase, this);

        btnPurchase = (TextView)findViewById(R.id.btn_purchase);
        btnRefreshPurchase=(TextView)findViewById(R.id.refresh_purchase_btn);
        btnRequestFreeUseMore=(TextView)findViewById(R.id.btn_request_free_use_more);

        btnPurchase.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // BackFragment is set before the switch so the purchase fragment knows to return
                // to the study fragment.
                MainActivity.PurchaseFragmentVIP.BackFragment=MainActivity.StudyFragment.Name;
                MainActivity.SetOuterFragment(MainActivity.getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        btnRefreshPurchase.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // checkThread allows only one refresh thread at a time; a tap while it is set does
                // nothing.
                if(checkThread==null) {
                    checkThread = new Thread(new ManualUpdateUserAttributeInfoRunnable(new Runnable() {
                        @Override
                        public void run() {
                            UpdatePanelShow();
                            // Cleared on the handler thread after the panel update, which lets the
                            // next tap start a new refresh.
                            checkThread = null;
                        }
                    }, true));
                    checkThread.start();
                }
            }
        });
        btnRequestFreeUseMore.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // No guard here, so each tap starts another request thread.
                Thread t = new Thread(new RequestUserMoreInfoRunnable(new Runnable() {
                    @Override
                    public void run() {
                        UpdatePanelShow();
                    }
                }, true));
                t.start();
            }
        });

        btnPurchase.setText(R.string.title_purchase_again);
        if(MainActivity.app.UserInfo!=null &&MainActivity.app.UserInfo.CurrentUserData!=null){
            UserAttribute configAttr = new UserAttribute(MainActivity.app.UserInfo.CurrentUserData.UserAtrributes);
            if (configAttr.IsLowPriceMode() == true) {
                configAttr.GetFreeUseUnit();
                configAttr.GetForceBuyUnit();
            }
        }
        // Hidden after its listener is set, whatever the user's attributes are.
        btnRequestFreeUseMore.setVisibility(View.GONE);//屏蔽赠送功能
    }

    Thread checkThread=null;
    /**
     * Refreshes the logged-in user's account data from the account service, with optional progress
     * and result dialogs when _showAlert is true.
     */
    public class ManualUpdateUserAttributeInfoRunnable implements Runnable
    {
        Runnable _successRunnable = null;
        boolean _showAlert = false;

        public ManualUpdateUserAttributeInfoRunnable(Runnable successRunnable, boolean showAlert)
        {
            this._successRunnable = successRunnable;
            this._showAlert = showAlert;
        }

        @Override
        public void run()
        {
            // Without network, or when not logged in, no request is sent; a toast is shown only if
            // _showAlert is set and the handler exists.
            if (NetTools.isNetworkAvailable(MainActivity.app))
            {
                if (MainActivity.app.IsUserLogined())
                {
                    // doInBackground and onPostExecute run one after the other on the calling
                    // worker thread; UI work inside them goes through viewHandler.
                    Boolean result = this.doInBackground();
                    this.onPostExecute(result);
                }
                else
                {
                    if (this._showAlert && MainActivity.app.viewHandler != null)
                    {
                        MainActivity.app.viewHandler.post(new Runnable(){

                            public void run()
                            {
                                _activity.ShowToast(MainActivity.app.getResources().getString(R.string.no_login));
                            }});
                    }
                }
            }
            else
            {
                if (this._showAlert && MainActivity.app.viewHandler != null)
                {
                    MainActivity.app.viewHandler.post(new Runnable(){

                        public void run()
                        {
                            _activity.ShowToast(MainActivity.app.getResources().getString(R.string.no_net_service));
                        }});
                }
            }
        }

        /**
         * Holds the last parsed response; it stays null when parsing yields nothing.
         */
        UserAccountInfo data = null;

        protected Boolean doInBackground()
        {
            try
            {
                // Shows a progress dialog by message before the blocking request starts.
                if (this._showAlert && MainActivity.app.viewHandler != null)
                {
                    InfoAlertParam param = new InfoAlertParam();
                    param.ShowProgress = true;
                    param.Text = _activity.getResources().getString(R.string.refresh_purchaseing_text);
                    MainActivity.app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog, param).sendToTarget();

                }

                // Asks the account service for user info by the last logged-in user ID.
                byte[] jsonString = MainActivity.SendHttpRequest(SysConfiguration.AccountUrl + "?op=userinfo&uid=" + String.valueOf(MainActivity.app.SysConfig.LastLoginUserID), 2);
                data = (UserAccountInfo) UserAccountInfo.Build(jsonString);

                // A null parse result skips every update and falls through to return false.
                if (data != null)
                {
                    // The same fields are written both to the last-login record in SysConfig and
                    // to the current user data, and both are saved so they agree.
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
                            //通知更新主界面数据
                            MainActivity.StudyFragment.ShowTopPanel();
                        }
                    });
                    // Any exception in the request, parsing or saving is swallowed and ends in
                    // false.
                    return true;
                }
            }
            catch (Exception ex)
            {

            }
            return false;
        }

        /**
         * The success callback is posted only on true. The dialog text depends on IsVIPExpired,
         * not on result, so it reports the VIP state held after the attempt.
         */
        protected void onPostExecute(boolean result)
        {
            if (result && MainActivity.app.viewHandler != null)
            {
                MainActivity.app.viewHandler.post(this._successRunnable);
            }
            if (this._showAlert && MainActivity.app.viewHandler != null)
            {
                InfoAlertParam param = new InfoAlertParam();

                param.ShowProgress = false;
                if (!MainActivity.app.IsVIPExpired())
                {
                    //已购买
                    param.Text = _activity.getResources().getString(R.string.refresh_already_purchased);
                }
                else
                {
                    //未购买成功
                    param.Text =_activity.getResources().getString(R.string.refresh_not_purchased);
                }
                MainActivity.app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog, param).sendToTarget();

                // The result dialog replaces the progress dialog and is hidden 1200 ms later.
                MainActivity.app.viewHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MainActivity.app.viewHandler.obtainMessage(UIMessageType.HideAlertDialog, null).sendToTarget();
                    }
                }, 1200);
            }
        }
    }
    /**
     * Same flow as the refresh Runnable, but it calls the free-use request on the app interface
     * and updates only the attributes and HasCellphone.
     */
    public class RequestUserMoreInfoRunnable implements Runnable
    {
        Runnable _successRunnable = null;
        boolean _showAlert = false;

        public RequestUserMoreInfoRunnable(Runnable successRunnable, boolean showAlert)
        {
            this._successRunnable = successRunnable;
            this._showAlert = showAlert;
        }

        @Override
        public void run()
        {
            if (NetTools.isNetworkAvailable(MainActivity.app))
            {
                if (MainActivity.app.IsUserLogined())
                {
                    Boolean result = this.doInBackground();
                    this.onPostExecute(result);
                }
                else
                {
                    if (this._showAlert && MainActivity.app.viewHandler != null)
                    {
                        MainActivity.app.viewHandler.post(new Runnable(){

                            public void run()
                            {
                                _activity.ShowToast(MainActivity.app.getResources().getString(R.string.no_login));
                            }});
                    }
                }
            }
            else
            {
                if (this._showAlert && MainActivity.app.viewHandler != null)
                {
                    MainActivity.app.viewHandler.post(new Runnable(){

                        public void run()
                        {
                            _activity.ShowToast(MainActivity.app.getResources().getString(R.string.no_net_service));
                        }});
                }
            }
        }

        UserAccountInfo data = null;

        protected Boolean doInBackground()
        {
            try
            {
                if (this._showAlert && MainActivity.app.viewHandler != null)
                {
                    InfoAlertParam param = new InfoAlertParam();
                    param.ShowProgress = true;
                    param.Text = _activity.getResources().getString(R.string.request_use_more_text);
                    MainActivity.app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog, param).sendToTarget();

                }

                // The user is identified by the last logged-in user ID.
                byte[] jsonString = MainActivity.SendHttpRequest(SysConfiguration.AppInterfaceUrl +
                        "?op=request_free_use_more&uid=" + String.valueOf(MainActivity.app.SysConfig.LastLoginUserID), 1);
                data = (UserAccountInfo) UserAccountInfo.Build(jsonString);

                if (data != null)
                {
                    MainActivity.app.SysConfig.LastLoginUserAttribute = data.Attributes;

                    MainActivity.app.UserInfo.CurrentUserData.UserAtrributes = data.Attributes;
                    MainActivity.app.UserInfo.CurrentUserData.HasCellphone = data.HasCellphone;

                    MainActivity.app.SaveLocalUserData();
                    MainActivity.app.SaveSysConfig();

                    MainActivity.app.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //通知更新主界面数据
                            MainActivity.StudyFragment.ShowTopPanel();
                        }
                    });
                    return true;
                }
            }
            catch (Exception ex)
            {

            }
            return false;
        }

        protected void onPostExecute(boolean result)
        {
            if (result && MainActivity.app.viewHandler != null)
            {
                MainActivity.app.viewHandler.post(this._successRunnable);
            }
            if (this._showAlert && MainActivity.app.viewHandler != null)
            {
                InfoAlertParam param = new InfoAlertParam();

                param.ShowProgress = false;
                // Unlike the refresh Runnable, the message here follows whether the request and
                // parse succeeded.
                if (result)
                {
                    param.Text = _activity.getResources().getString(R.string.request_use_more_success_text);
                }
                else
                {
                    param.Text =_activity.getResources().getString(R.string.request_use_more_fail_text);
                }
                MainActivity.app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog, param).sendToTarget();

                MainActivity.app.viewHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MainActivity.app.viewHandler.obtainMessage(UIMessageType.HideAlertDialog, null).sendToTarget();
                    }
                }, 1200);
            }
        }
    }
}
