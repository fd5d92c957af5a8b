/*
 * A compound view with four share buttons (WeChat friend, WeChat moments, QQ friend, QQ zone) and
 * an invite-code tip. Each button click calls ShareToWx or ShareToQQ with type 0 or 1. What gets
 * shared is set beforehand by InitSharePic or InitShareWeb; each one switches the IsSharePic mode
 * that every click uses. The static mainActivity and SmallTip fields are shared by all instances.
 * SmallTip is read only once, during construction, so it must be set before the view is built.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.ConstValue;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.StorageUtil;
import com.midenor.tools.Tools;
import com.midenor.ui.share.third.QShare;
import com.midenor.ui.share.third.WeiXinShare;

/**
 * 推荐页,用于放分享以及下载
 */
public class RecommendDownloadItem extends RelativeLayout implements View.OnClickListener {
    private View mWeix;
    private View mWeixipengy;
    private View mQq;
    private View mQqkongjian;
    private QShare qShare;
    private WeiXinShare wxShare;
    private TextView mSmallTipTextView;

    /**
     * Starts true, so until InitShareWeb is called, every share button needs a valid ShareBitmap
     * or it only shows the error toast.
     */
    private boolean IsSharePic = true;
    private Bitmap ShareBitmap;//要分享微信的图
    private String ShareWebTitle;
    private String ShareWebContent;
    private Bitmap ShareWebBitmap;
    private String ShareWebUrl;

    /**
     * Set by any instance whose context is a MainActivity; otherwise it keeps whatever an earlier
     * instance stored, and onClick and ShareToQQ use it for toasts and resources.
     */
    public static MainActivity mainActivity;
    /**
     * Copied into the tip view only in Init; changing it later does not update views that already
     * exist.
     */
    public static String SmallTip;

    /**
     * Every constructor calls this, so inflation, listener wiring and the tip text happen once per
     * instance.
     */
    private void Init(Context context) {
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.a_item_recommend_download, this);


        qShare = new QShare(context);
        wxShare = new WeiXinShare();


        mWeix = findViewById(R.id.share_wxpy);
        mWeixipengy = findViewById(R.id.share_wxpyq);
        mQq = findViewById(R.id.share_qq);
        mQqkongjian = findViewById(R.id.share_qqkj);
        mSmallTipTextView = (TextView) this.findViewById(R.id.small_tip_view);

        mWeix.setOnClickListener(this);
        mWeixipengy.setOnClickListener(this);
        mQq.setOnClickListener(this);
        mQqkongjian.setOnClickListener(this);

        View tipView = findViewById(R.id.invite_code_input_tip_textview);
        // The invite tip has its own listener, so its clicks never reach this class's onClick.
        tipView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.SetOuterFunctionFragment(new MainActivity.InputInvestCodeFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                MainActivity.app.MTATrackCustomKVEvent("btn_click_z_7", "invite_tip");
            }
        });

        // Runs at construction, ahead of ShareToQQ, which checks cache_image_path and writes share
        // files under it.
        MainActivity.app.createCacheDir();

        mSmallTipTextView.setText(SmallTip);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        //判断图片是否存在
        if ((vid == R.id.share_wxpy || vid == R.id.share_wxpyq || vid == R.id.share_qq || vid == R.id.share_qqkj) &&
                IsSharePic && (!Tools.IsBitmapValid(ShareBitmap))) {
            mainActivity.ShowToast(mainActivity.getString(R.string.error_no_share_pic));
            return;
        }
        if (vid == R.id.share_wxpy) {
            // Type 0 targets a WeChat friend and type 1 the moments feed, matching ShareToWx's
            // parameter.
            ShareToWx(0, IsSharePic);
            MainActivity.app.MTATrackCustomKVEvent("btn_click_share_1", "weixin_pengyou");
        } else if (vid == R.id.share_wxpyq) {
            ShareToWx(1, IsSharePic);
            MainActivity.app.MTATrackCustomKVEvent("btn_click_share_2", "weixin_pengyouquan");
        } else if (vid == R.id.share_qq) {
            ShareToQQ(0, IsSharePic);
            MainActivity.app.MTATrackCustomKVEvent("btn_click_share_3", "qq_pengyou");
        } else if (vid == R.id.share_qqkj) {
            ShareToQQ(1, IsSharePic);
            MainActivity.app.MTATrackCustomKVEvent("btn_click_share_4", "qq_zone");
        }
    }

    public RecommendDownloadItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context);
    }

    public RecommendDownloadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public RecommendDownloadItem(Context context) {
        super(context);
        Init(context);
    }

    /**
     * 初始化分享的内容--图片
     *
     * @param shareBitmap 要分享的图片
     */
    public void InitSharePic(Bitmap shareBitmap) {
        // The old bitmap is recycled only when it is still valid and a different object, so
        // passing the same bitmap again keeps it alive. Once replaced, the previous bitmap must
        // not be drawn anywhere else.
        IsSharePic = true;
        if (Tools.IsBitmapValid(ShareBitmap)) {
            if (ShareBitmap != shareBitmap)
                ShareBitmap.recycle();
        }
        ShareBitmap = shareBitmap;
    }

    /**
     * 初始化分享的内容--网页
     */
    public void InitShareWeb(String webTitle, String webContent, Bitmap bitmap, String webUrl) {
        // Switching to web mode leaves ShareBitmap untouched, so a later InitSharePic call can
        // recycle it.
        IsSharePic = false;
        ShareWebTitle = webTitle;
        ShareWebContent = webContent;
        ShareWebUrl = webUrl;
        // Uses the same rule as InitSharePic: the previous web icon is recycled only if it is
        // valid and not the object being passed in.
        if (Tools.IsBitmapValid(ShareWebBitmap)) {
            if (ShareWebBitmap != bitmap)
                ShareWebBitmap.recycle();
        }
        ShareWebBitmap = bitmap;
    }

    /**
     * 向微信分享
     *
     * @param shareType 0 微信好友,1 微信朋友圈
     * @param IsPic     true 分享图片,false 分享网页
     */
    public void ShareToWx(int shareType, boolean IsPic) {
        // The install check comes first; when it fails, only a toast is shown and nothing is sent.
        if (!MainActivity.app.isWxAppInstalled()) {
            MainActivity.ShowToast("请先安装" + ConstValue.WX_APP_Name, mainActivity);
            return;
        }
        // Image mode passes a fixed summary string resource as the text; web mode passes the
        // stored title, content, icon and URL.
        if (IsPic)
            wxShare.shareImg(shareType, ShareBitmap, MainActivity.app.getString(R.string.app_share_qq_summary));
        else
            wxShare.shareWebPage(shareType, ShareWebTitle, ShareWebContent, ShareWebBitmap, ShareWebUrl);
    }

    /**
     * 向QQ分享
     *
     * @param shareType 0 QQ好友,1 QQ空间
     * @param IsPic     true 分享图片,false 分享网页
     */
    public void ShareToQQ(int shareType, boolean IsPic) {
        // Checks run in order: QQ installed, external storage present, storage writable, cache
        // path non-empty. The first failure shows a toast and returns.
        if (!MainActivity.app.isQQInstalled()) {
            MainActivity.ShowToast("请先安装" + ConstValue.QQ_APP_Name, mainActivity);
            return;
        }
        if (!StorageUtil.externalMemoryAvailable()) {
            mainActivity.ShowToast(mainActivity.getResources().getString(R.string.no_external_storage));
            return;
        } else if (StorageUtil.isExternalStorageReadOnly()) {
            mainActivity.ShowToast(mainActivity.getResources().getString(R.string.external_has_no_right_to_right));
            return;
        }
        if (Tools.IsNullOrEmpty(MideNorApplication.cache_image_path)) {
            mainActivity.ShowToast(mainActivity.getResources().getString(R.string.no_external_storage));
            return;
        }
        if (IsPic) {
            // The file name comes from the current millisecond count; a value of 1234 gives
            // "1234.jpg". It is appended directly to cache_image_path, with no separator added
            // here.
            String filePath = "" + System.currentTimeMillis() + ".jpg";
            // When the bitmap is not valid, the save is skipped but the same path is still handed
            // to the share call.
            if (Tools.IsBitmapValid(ShareBitmap))
                MainActivity.app.saveShareBitmap(filePath, ShareBitmap);
            if (shareType == 0) {
                qShare.sharePicToQQFriend(MideNorApplication.cache_image_path + filePath);
            } else {
                qShare.sharePicToQQZone(MideNorApplication.cache_image_path + filePath);
            }
        } else {
            // The icon is written under one fixed name, so each web share overwrites the previous
            // file. If the bitmap is not valid, whatever file is already at that path is passed
            // on.
            if (Tools.IsBitmapValid(ShareWebBitmap))
                MainActivity.app.saveAppIconBitmap(ShareWebBitmap, ConstValue.ShareWebIconName, mainActivity);
            if (shareType == 0) {
                qShare.shareWebToQQFriend(ShareWebTitle, ShareWebContent,
                        MideNorApplication.cache_image_path + ConstValue.ShareWebIconName, ShareWebUrl);
            } else {
                qShare.shareWebToQZone(ShareWebTitle, ShareWebContent,
                        MideNorApplication.cache_image_path + ConstValue.ShareWebIconName, ShareWebUrl);
            }
        }
    }
}
