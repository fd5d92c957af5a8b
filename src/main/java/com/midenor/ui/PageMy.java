/*
 * Builds the profile page as a LinearLayout that inflates its own layout in Init and gives each
 * menu row a click handler, most of which open another fragment through the statically imported
 * MainActivity helpers. Init must be called once after construction: the constructors only pass
 * through to LinearLayout, and every view field stays null until Init looks it up. After wiring
 * the rows, Init fills the header from app.SysConfig and hides optional rows. It then shows the
 * default user icon, which LoadUserIcon replaces from local storage or an asynchronous network
 * load. The page owns the shown icon bitmap and recycles it whenever a different bitmap replaces
 * it.
 */
package com.midenor.ui;

import static com.midenor.main.MainActivity.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.ConstValue;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;
import com.midenor.ui.fragment.TalkFragment;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;

public class PageMy extends LinearLayout {
    MainActivity _activity = null;
    RelativeLayout navigationLayout = null;
    private RoundImageView mUserIconView = null;
    private TextView userNickNameText = null;
    private TextView userIdText = null;
    private TextView expireTimeText = null;
    private View myWishItem = null;
    private View myPiggyItem = null;
    private View kefuItem = null;
    private View atmItem = null;
	/**
	 * Bitmap currently shown in mUserIconView and owned by this page; it is null while the default
	 * image is shown.
	 */
	private Bitmap userIconBitmap = null;

    public PageMy(Context context) {
        super(context);
    }

    public PageMy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageMy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set only when the context is a MainActivity, so _activity stays null otherwise; inflating
     * with this as the root attaches the layout's views to this page, which the findViewById calls
     * below depend on.
     */
    public void Init(Context context) {
        if (context instanceof MainActivity){
            _activity = (MainActivity)context;
        }
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.a_a_page_my, this);
        navigationLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
        mUserIconView = (RoundImageView) findViewById(R.id.user_icon);
        userNickNameText = (TextView) findViewById(R.id.user_nickname_text);
        userIdText = (TextView) findViewById(R.id.user_id_text);
        expireTimeText = (TextView) findViewById(R.id.expire_time_text);
        myWishItem  = findViewById(R.id.my_wish_item);
        myPiggyItem = findViewById(R.id.my_piggy_item);
        kefuItem = findViewById(R.id.kefu_item);
        atmItem = findViewById(R.id.atm_item);

        findViewById(R.id.user_icon_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SetOuterFragment(new UserAccountSettingFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        findViewById(R.id.btn_purchase_vip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // BackFragment is static, so it is set before opening the target so that its back
                // action returns to HomeFragment; the last value written wins for every instance.
                PurchaseFragmentVIP.BackFragment = HomeFragment.Name;
                SetOuterFragment(getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        myWishItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WishFragment.BackFragment = HomeFragment.Name;
                SetOuterFragment(new WishFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        myPiggyItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawFragment.BackFragment = HomeFragment.Name;
                SetOuterFragment(new WithdrawFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        findViewById(R.id.my_camp_item).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                StudentInfoFragment.BackFragment = HomeFragment.Name;
                SetOuterFragment(new StudentInfoFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        findViewById(R.id.my_upload_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads need a logged-in user, so a guest is sent to LoginFragment with no
                // animation and the share list is not opened.
                if (!app.IsUserLogined()){
                    LoginFragment loginFragment = new LoginFragment();
                    LoginFragment.BackFragment = HomeFragment.Name;
                    SetOuterFragment(loginFragment, 0, 0);
                    return;
                }
                UserShareFragment shareFragment = new UserShareFragment();
                // The flags are set before the fragment is shown so that it starts with the
                // current user's ID, the upload title, inquiry of user and word info turned off,
                // and checking and share status shown.
                shareFragment.UserId = app.SysConfig.LastLoginUserID;
                shareFragment.Title = app.getResources().getString(R.string.title_my_upload);
                shareFragment.CanInqueryUserInfo = false;
                shareFragment.CanSearchWordInfo = false;
                shareFragment.UseFunctionPanel = true;
                shareFragment.InqueryCheckingInfo = true;
                shareFragment.ShowShareInfoStatue = true;
                SetOuterFunctionFragment(shareFragment, R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        findViewById(R.id.my_order_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderFragment.BackFragment = HomeFragment.Name;
                SetOuterFragment(new MyOrderFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        findViewById(R.id.my_rec_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRecFragment.BackFragment = HomeFragment.Name;
                SetOuterFragment(new MyRecFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        findViewById(R.id.quick_check_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SetOuterFragment(new ExperienceFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        findViewById(R.id.jubao_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mainActivity is checked for null before the keyboard is hidden, but the feedback
                // fragment opens either way.
                if (mainActivity != null)
                    mainActivity.HideSoftInPut();
                SetOuterFunctionFragment(new FeadbackFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        kefuItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With WeChat installed, open the customer service chat there if the client supports it
                if (app.isWxAppInstalled()) {
                    // The customer service chat request is sent only when the installed WeChat
                    // client reports an API level at or above this threshold.
                    int wxSdkVersion = app.api.getWXAppSupportAPI();
                    if (wxSdkVersion >= 671090490) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID";
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        app.api.sendReq(req);
                    }
                    // Once WeChat is installed this returns even when the request was not sent, so
                    // the in-app CustomerServiceFragment is only the fallback when WeChat is
                    // absent.
                    return;
                }
                CustomerServiceFragment.BackFragment = HomeFragment.Name;
                SetOuterFragment(new CustomerServiceFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        findViewById(R.id.setting_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingFragment.BackFragment = HomeFragment.Name;
                SetOuterFragment(new SettingFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        findViewById(R.id.but_synchronize).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // A guest is sent to login first; a logged-in user must also have a network
                // connection, or only a toast is shown.
                if (!app.IsUserLogined()){
                    LoginFragment loginFragment = new LoginFragment();
                    LoginFragment.BackFragment = HomeFragment.Name;
                    SetOuterFragment(loginFragment, 0, 0);
                }
                else{
                    if (!NetTools.isNetworkAvailable(mainActivity)){
                        mainActivity.ShowToast(getResources().getString(R.string.no_net_service));
                        return;
                    }
                    // The loader runs on a new thread so the click returns at once and the
                    // SyncPopFragment pop-up appears while loading goes on.
                    LoadTeacherPicRunnalbe loadTeacherPicRunnalbe = new LoadTeacherPicRunnalbe(false);
                    new Thread(loadTeacherPicRunnalbe).start();
                    SetOuterPopFragment(new SyncPopFragment());
                }
            }
        });

        findViewById(R.id.shop_item).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                ShopFragment.BackFragment = HomeFragment.Name;
                SetOuterFragment(new ShopFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        atmItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                app.atmManager.Start();
            }
        });

        navigationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title bar does nothing unless ConstValue.IsDebug is true.
                if (!ConstValue.IsDebug) {
                    return;
                }
                TalkFragment fragment = new TalkFragment();
                // The back runnable rebuilds HomeFragment with the reverse slide animations, so
                // leaving TalkFragment returns to a fresh home screen.
                fragment.initBackRunnable(new Runnable() {
                    @Override
                    public void run() {
                        SetOuterFragment(new HomeFragment(), R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                });
                SetOuterFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // These steps run after all the lookups above, because each of them writes to views that
        // are only found there.
        app.SetTitleHeight(navigationLayout);
        ChangeEarnMode();
        InitText();
        // The default icon is shown first, so the header has an image even when LoadUserIcon finds
        // none or returns early for a guest.
        SetUserIcon(null);
        LoadUserIcon();
        // The ATM row is shown or removed from the layout according to the ShowATMFunc setting.
        if (app.SysConfig.ShowATMFunc){
            atmItem.setVisibility(VISIBLE);
        }
        else{
            atmItem.setVisibility(GONE);
        }
    }

    private void ChangeEarnMode(){
        // The wish row is shown only in earn mode; GONE also frees its space in the layout.
        if (app.IsEarnMode()) {
            myWishItem.setVisibility(VISIBLE);
        }
        else{
            myWishItem.setVisibility(GONE);
        }
    }

    private void InitText(){
        String nickName = "";
        // A null or empty stored nickname falls back to the fixed placeholder text below.
        if (!Tools.IsNullOrEmpty(app.SysConfig.LastLoginUserNickName)){
            nickName = app.SysConfig.LastLoginUserNickName;
        }
        if (!Tools.IsNullOrEmpty(nickName)){
            userNickNameText.setText(nickName);
        }
        else{
            userNickNameText.setText("未设置昵称");
        }

        // The ID is shown as the prefix followed by the stored user ID, so an ID of 1234 reads
        // "ID：1234".
        String userCode = "ID：" + app.SysConfig.LastLoginUserID;
        userIdText.setText(userCode);

        String expireTime = app.getVIPTip();
        expireTimeText.setText(expireTime);
    }

    public void ClearUserIcons() {
		// The bitmap is recycled only when Tools.IsBitmapValid accepts it, and the field is
		// cleared so the freed bitmap is not used again.
		if (Tools.IsBitmapValid(userIconBitmap)) {
			userIconBitmap.recycle();
			userIconBitmap = null;
		}
	}

    public void SetUserIcon(Bitmap bmp) {
		// The old bitmap is recycled only when a different one arrives, so passing the bitmap
		// already shown keeps it alive instead of recycling the image about to be displayed.
		if (bmp != userIconBitmap) {
			ClearUserIcons();
		}
		if (bmp != null) {
			// The page keeps the passed bitmap and recycles it the next time the icon changes or
			// ClearUserIcons runs.
			UITools.CoreSetImage(mUserIconView, bmp, false);
			userIconBitmap = bmp;
		}
		else {
			// A null argument shows the app's default user image, which the page does not own and
			// never recycles.
			mUserIconView.setImageBitmap(app.GetDefaultUserImg());
			userIconBitmap = null;
		}
	}

    public void LoadUserIcon() {
        // Guests keep whatever icon is currently shown, which after Init is the default image.
        if (!app.IsUserLogined())
            return;
        String iconName = app.GetUserIconName(app.SysConfig.LastLoginUserID);
        // The locally stored icon is tried first, and the network is used only when none is found.
        Bitmap aLoadedBitmap = app.GetLocalUserIcon(iconName);
        if (aLoadedBitmap != null) {
            SetUserIcon(aLoadedBitmap);
        } else {
            // The callback runs after the network image loads; a null result leaves the current
            // icon and returns false, and a loaded image returns true.
            app.asynNetImageLoader.loadData("", app.GetUserIconLoadParam(), new DataLoadCallback() {
                @Override
                public boolean loadFinish(Object obj, String tag) {
                    DefaultImage defaultImage = (DefaultImage) obj;
                    if (defaultImage != null) {
                        // The image is requested at 100 by 100, and CanCompressUserIcon decides
                        // from the raw byte length whether it may be compressed; SetUserIcon then
                        // recycles the previous icon.
                        Bitmap newShowBmp = (Bitmap) defaultImage.GetImage(100, 100,
                                app.CanCompressUserIcon(defaultImage.GetRawByteLength()));
                        SetUserIcon(newShowBmp);
                        return true;
                    } else
                        return false;
                }
            });
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        getVisibility();
    }
}
