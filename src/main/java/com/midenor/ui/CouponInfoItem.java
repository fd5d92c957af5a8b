/*
 * Shows one coupon as a row: the amount with a sent or received label, its status and date, and
 * the other party's ID, nickname, phone and avatar. The coupon comes in through the constructor
 * and is applied by SetContent, which the list adapter calls again when it reuses the row.
 * GetUserId picks the other party, whoever is not the last logged-in user. Its avatar is taken
 * from local storage or downloaded, and a late download is applied only if the row still shows
 * that person. Tapping the avatar downloads it again.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenor.config.CouponInfo;
import com.midenor.config.UserAttribute;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.tools.Tools;

public class CouponInfoItem extends LinearLayout {
    MainActivity _activity = null;

    View _outerPanel = null;
    TextView _couponMoneyTextView = null;
    TextView _couponStatusTextView = null;
    TextView _couponTimeTextView = null;
    RoundImageView _userIcon = null;
    TextView _useridTextview=null;
    TextView _nickNameTextView = null;
    TextView _userCellphoneTextView = null;
    /**
     * Bitmap now shown in the avatar, recycled when replaced; null while the default image is
     * shown.
     */
    private Bitmap userIconBitmap = null;
    /**
     * Coupon now shown; SetContent replaces it, and the download callback reads it to discard
     * avatars for an earlier coupon.
     */
    private CouponInfo cInfo=null;

    public CouponInfoItem(Context context, AttributeSet attrs, int defStyle,CouponInfo cInfo) {
        super(context, attrs, defStyle);
        this.cInfo=cInfo;
        Init(context);
    }

    public CouponInfoItem(Context context, AttributeSet attrs,CouponInfo cInfo) {
        super(context, attrs);
        this.cInfo=cInfo;
        Init(context);
    }

    public CouponInfoItem(Context context,CouponInfo cInfo) {
        super(context);
        this.cInfo=cInfo;
        Init(context);
    }

    private void Init(Context context) {
        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.a_item_coupon_info, this);
        _outerPanel = findViewById(R.id.outer_panel);
        _couponMoneyTextView = (TextView) findViewById(R.id.coupon_money);
        _couponStatusTextView = (TextView) findViewById(R.id.coupon_status);
        _couponTimeTextView = (TextView) findViewById(R.id.coupon_date);
        _userIcon = (RoundImageView) findViewById(R.id.user_icon);
        _nickNameTextView = (TextView) findViewById(R.id.nickName_textview);
        _useridTextview= (TextView) findViewById(R.id.userid_textview);
        _userCellphoneTextView = (TextView) findViewById(R.id.cellphone_textview);
        _userIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the local copy and downloads the avatar again.
                if(cInfo!=null){
                    LoadUserIconFromWeb(GetUserId(cInfo));
                }

            }
        });
        SetContent(this.cInfo);
    }

    /**
     * Picks the counterpart. For example, with logged-in ID 7, UserFrom 7 and UserTo 9 it gives 9;
     * with UserFrom 5 it gives 5. Null gives 0, which both loaders treat as no user.
     */
    private int GetUserId(CouponInfo cInfo){
        if(cInfo!=null){
            if(MainActivity.app.SysConfig.LastLoginUserID==cInfo.UserFrom){
                return cInfo.UserTo;
            }else{
                return cInfo.UserFrom;
            }
        }else{
            return 0;
        }
    }

    /**
     * 设置用户头像
     *
     * @param userIcon 用户头像
     */
    private void SetUserIcon(Bitmap userIcon, boolean rightNow) {
        // The old bitmap is recycled only when a different one arrives, so passing the same bitmap
        // twice keeps it valid.
        if (this.userIconBitmap != userIcon) {
            ClearUserIcons();
        }
        if (userIcon != null && !userIcon.isRecycled()) {

            UITools.CoreSetImage(_userIcon, userIcon, rightNow);
            this.userIconBitmap = userIcon;

        } else {

            _userIcon.setImageBitmap(MainActivity.app.GetDefaultUserImg());

            this.userIconBitmap = null;
        }
    }

    /**
     * 加载用户头像
     */
    private void LoadUserIcon(long userID) {
        // Resetting to the default first means a reused row never keeps showing the previous
        // coupon's avatar while the new one loads.
        SetUserIcon(null, false);

        if (userID <= 0) {
            return;
        }
        String localIconName = MainActivity.app.GetUserIconName(userID);
        Bitmap bmp = MainActivity.app.GetLocalUserIcon(localIconName);
        if (bmp != null) {
            SetUserIcon(bmp, false);
            return;
        }
        //下载本地没有的图标
        LoadUserIconFromWeb(userID);
    }


    /**
     * 从网络上加载用户图像
     */
    private void LoadUserIconFromWeb(final long uearid) {
        if (uearid <= 0) {
            return;
        }
        MainActivity.app.asynNetImageLoader.loadData(String.valueOf(uearid), MainActivity.app.GetShareIconLoadParam(uearid), new DataLoadCallback() {
            public boolean loadFinish(Object t, String key) {
                DefaultImage defaultImage = (DefaultImage) t;
                // The GetUserId check discards downloads that finish after the row was rebound to
                // another coupon. The size is 100 by 100, and compression is decided from the raw
                // byte length.
                if (defaultImage != null && key.equals(String.valueOf(uearid)) && GetUserId(cInfo) == uearid) {
                    SetUserIcon((Bitmap) defaultImage.GetImage(100,100,MainActivity.app.CanCompressUserIcon(defaultImage.GetRawByteLength())), false);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * 清除资源
     */
    public void ClearUserIcons() {
        if (Tools.IsBitmapValid(userIconBitmap)) {
            this.userIconBitmap.recycle();
            this.userIconBitmap = null;
        }
    }

    public void SetContent(CouponInfo cInfo){
        this.cInfo=cInfo;
        // With null input every text is blanked, and the unused-coupon look (yellow amount, pink
        // panel) is restored.
        if(cInfo!=null) {
            String moneyShow="";
            // The label depends on whether the logged-in user is the sender.
            if (MainActivity.app.SysConfig.LastLoginUserID == cInfo.UserFrom) {
                moneyShow = "赠送 ¥" ;
            }else{
                moneyShow = "收到 ¥";
            }
            moneyShow += Tools.TransMoneyFromFenToYuan(this.cInfo.MoneyFen);
            _couponMoneyTextView.setText(moneyShow);
            // Status 0 (unused) gets the yellow amount and pink panel; every other status gets the
            // normal colour and grey panel.
            if (this.cInfo.Status == 0) {
                _couponMoneyTextView.setTextColor(MainActivity.app.getResources().getColor(R.color.dark_yellow_color));
            } else {
                _couponMoneyTextView.setTextColor(MainActivity.app.getResources().getColor(R.color.normal_text_color));
            }
            String couponStatusStr = "";
            // Status values other than 0, 1 and -1 leave the status text empty.
            if (this.cInfo.Status == 0) {
                couponStatusStr = "(未使用)";
            } else if (this.cInfo.Status == 1) {
                couponStatusStr = "(已使用)";
            } else if (this.cInfo.Status == -1) {
                couponStatusStr = "(已过期)";
            }
            _couponStatusTextView.setText(couponStatusStr);
            if (this.cInfo.Status == 0) {
                _outerPanel.setBackgroundResource(R.drawable.panel_round_corner_pink_2);
            } else {
                _outerPanel.setBackgroundResource(R.drawable.panel_round_corner_gray);
            }
            String timeshow = "赠送日期:";
            timeshow += Tools.ConvertLongToStringTime(this.cInfo.GiveTime, "yyyy-MM-dd");
            _couponTimeTextView.setText(timeshow);
            // The int ID widens to long for LoadUserIcon; 0 shows the default avatar and requests
            // nothing.
            int userID=GetUserId(this.cInfo);
            UserAttribute userAttribute = new UserAttribute(this.cInfo.Attributes);
            String useridStr="ID:"+userID;
            _useridTextview.setText(useridStr);
            LoadUserIcon(userID);
            _nickNameTextView.setText(userAttribute.GetNickName());
            _userCellphoneTextView.setText(userAttribute.GetCellphone());
        }else{
            _couponMoneyTextView.setTextColor(MainActivity.app.getResources().getColor(R.color.dark_yellow_color));
            _outerPanel.setBackgroundResource(R.drawable.panel_round_corner_pink_2);
            _couponMoneyTextView.setText("");
            _couponStatusTextView.setText("");
            _couponTimeTextView.setText("");
            SetUserIcon(null, false);
            _nickNameTextView.setText("");
            _useridTextview.setText("");
            _userCellphoneTextView.setText("");
        }
    }


}
