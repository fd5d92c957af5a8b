/*
 * Shows a share screen whose four share views send either a prepared picture or a web link to the
 * Wx or QQ targets, and whose back button returns to a named fragment. A caller first sets the
 * static mainActivity, then calls InitSharePic or InitShareWeb. The last of those calls decides
 * the mode through the static IsSharePic flag and stores the bitmap and text that onClick later
 * hands to ShareToWx or ShareToQQ. ShareToQQ first writes the bitmap to the cache directory,
 * because QShare is given a file path rather than a bitmap. Each share button press also logs a
 * tracking event through MainActivity.app.
 */
package com.midenor.ui.share.third;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.midenor.config.ConstValue;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.StorageUtil;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;

public class ZhuguliFragment extends Fragment implements View.OnClickListener, INamedFragment, IGoBackFragment
{
    public static String Name = "ZhuguliFragment";
    /**
     * Must be assigned before onCreateView runs, because it becomes the context for QShare and the
     * host for every toast shown here.
     */
    public static MainActivity mainActivity;

    /**
     * Static, so every instance shares one back target. It defaults to the home fragment's name,
     * and goBack resolves it through MainActivity.GetFragmentbyName.
     */
    public static String BackFragment = MainActivity.HomeFragment.Name;

    // Navigation
    private RelativeLayout navigationLayout = null;
    //-------------------------------------------------
    //分享平台---- 邀请按钮分享

    private View mWeix;    //微信好友
    private View mWeixipengy;    //微信朋友圈
    private View mQq;    //QQ
    private View mQqkongjian; // QQ空间

    private QShare qShare;
    private WeiXinShare wxShare;

    private MyImageView mMyImageView;

    /**
     * Static, so it outlives any one instance of this fragment. InitSharePic sets it true and
     * InitShareWeb sets it false, and onClick passes it on as the isPic argument.
     */
    private static boolean IsSharePic = true;

    /**
     * Picture used in picture mode and owned by this fragment: InitSharePic recycles the previous
     * one when a different bitmap replaces it.
     */
    private Bitmap ShareBitmap;
    private Bitmap ShareWebBitmap;
    private String ShareWebTitle;
    private String ShareWebContent;
    private String ShareWebUrl;


    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.a_fragment_zhuguli, container, false);
        //====================分享平台

        context = mainActivity;
        qShare = new QShare(context);
        wxShare = new WeiXinShare();

        // Setting a click listener, even a null one, makes the root view clickable, so taps on
        // blank areas are consumed here instead of reaching views underneath.
        view.setOnClickListener(null);

        navigationLayout = view.findViewById(R.id.navigation_layout);


        mWeix = view.findViewById(R.id.share_wxpy);
        mWeixipengy = view.findViewById(R.id.share_wxpyq);
        mQq = view.findViewById(R.id.share_qq);
        mQqkongjian = view.findViewById(R.id.share_qqkj);
        mMyImageView = view.findViewById(R.id.share_pic);

        mWeix.setOnClickListener(this);
        mWeixipengy.setOnClickListener(this);
        mQq.setOnClickListener(this);
        mQqkongjian.setOnClickListener(this);


        //返回 按钮
        View backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                goBack();
            }
        });

        //点击TextView InviteCodeFill
        View mInviteCodeFill = view.findViewById(R.id.invite_code_input_tip_textview);
        mInviteCodeFill.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MainActivity.SetOuterFragment(new MainActivity.InputInvestCodeFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                MainActivity.app.MTATrackCustomKVEvent("btn_click_z_7", "invite_tip");
            }
        });


        MainActivity.app.SetTitleHeight(navigationLayout);

        MainActivity.app.createCacheDir();

        // InitSharePic may run before the view exists, so a bitmap stored earlier is shown now;
        // otherwise the layout's own image stays.
        if (Tools.IsBitmapValid(ShareBitmap))
        {
            mMyImageView.setImageBitmap(ShareBitmap);
        }

        return view;
    }


    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.share_wxpy || view.getId() == R.id.share_wxpyq || view.getId() == R.id.share_qq || view.getId() == R.id.share_qqkj)
        {
            // Only picture mode is blocked here; in web mode the share goes ahead even without a
            // valid bitmap.
            if(IsSharePic && !Tools.IsBitmapValid(ShareBitmap))
            {
                mainActivity.ShowToast(context.getString(R.string.error_no_share_pic));
                return;
            }
        }

        // The first argument picks the target: 0 for share_wxpy and share_qq, and 1 for
        // share_wxpyq and share_qqkj. ShareToQQ treats 0 as a friend share and any other value as
        // a QZone share.
        if (view.getId() == R.id.share_wxpy)
        {
            ShareToWx(0,IsSharePic);
            MainActivity.app.MTATrackCustomKVEvent("btn_click_share_1", "weixin_pengyou");
        } else if (view.getId() == R.id.share_wxpyq)
        {
            ShareToWx(1,IsSharePic);
            MainActivity.app.MTATrackCustomKVEvent("btn_click_share_2", "weixin_pengyouquan");
        } else if (view.getId() == R.id.share_qq)
        {
            ShareToQQ(0,IsSharePic);
            MainActivity.app.MTATrackCustomKVEvent("btn_click_share_3", "qq_pengyou");
        } else if (view.getId() == R.id.share_qqkj)
        {
            ShareToQQ(1,IsSharePic);
            MainActivity.app.MTATrackCustomKVEvent("btn_click_share_4", "qq_zone");
        }
    }

    public void InitSharePic(Bitmap bitmap)
    {
        IsSharePic = true;
        if(Tools.IsBitmapValid(ShareBitmap)) {
            // Recycling is skipped when the same bitmap is passed again, since recycling it would
            // leave ShareBitmap pointing at a recycled bitmap.
            if (ShareBitmap != bitmap) {
                ShareBitmap.recycle();
            }
        }

        ShareBitmap = bitmap;
    }

    /**
     * Switches to web mode. The picture set by InitSharePic is kept but goes unused until
     * InitSharePic is called again.
     */
    public void InitShareWeb(String title,String content,Bitmap bitmap,String url)
    {
        IsSharePic = false;
        ShareWebTitle = title;
        ShareWebContent = content;
        ShareWebUrl = url;
        if(Tools.IsBitmapValid(ShareWebBitmap)) {
            if (ShareWebBitmap != bitmap) {
                ShareWebBitmap.recycle();
            }
        }
        ShareWebBitmap = bitmap;
    }

    /**
     * Returns true only when BackFragment is non-empty and MainActivity finds a fragment by that
     * name. The back button's listener ignores the result.
     */
    public boolean goBack()
    {
        boolean result = false;
        // BackFragment of null or empty means goBack is disabled
        if (!Tools.IsNullOrEmpty(ZhuguliFragment.BackFragment))
        {
            Fragment fragment = MainActivity.GetFragmentbyName(BackFragment);
            if (fragment != null)
            {
                MainActivity.SetOuterFragment(fragment, R.anim.slide_in_left, R.anim.slide_out_right);
                result = true;
            }
        }
        return result;
    }

    public String GetFragmentName()
    {
        return Name;
    }


    /**
     * Requires the Wx app to be installed; otherwise only a toast appears. In picture mode the
     * caption comes from the app_share_qq_summary string resource.
     */
    public void ShareToWx(int flag,boolean isPic)
    {
        if (!MainActivity.app.isWxAppInstalled())
        {
            MainActivity.ShowToast("请先安装"+ConstValue.WX_APP_Name,mainActivity);
            return;
        }

        if(isPic)
        {
            wxShare.shareImg(flag,ShareBitmap, MainActivity.app.getString(R.string.app_share_qq_summary));
        }
        else
        {
            // share Web
            wxShare.shareWebPage(flag,ShareWebTitle,ShareWebContent,ShareWebBitmap,ShareWebUrl);
        }
    }

    /**
     * The checks run in order, and each failure stops with a toast: QQ not installed, no external
     * storage, read-only storage, then an empty cache_image_path. All four must pass before any
     * file is written.
     */
    public void ShareToQQ(int flag,boolean isPic)
    {
        if (!MainActivity.app.isQQInstalled())
        {
            MainActivity.ShowToast("请先安装"+ConstValue.QQ_APP_Name,mainActivity);
            return;
        }
        if (!StorageUtil.externalMemoryAvailable())
        {
            mainActivity.ShowToast(mainActivity.getResources().getString(R.string.no_external_storage));
            return;
        }
        else if (StorageUtil.isExternalStorageReadOnly())
        {
            mainActivity.ShowToast(mainActivity.getResources().getString(R.string.external_has_no_right_to_right));
            return;
        }
        else if (Tools.IsNullOrEmpty(MideNorApplication.cache_image_path)){
            mainActivity.ShowToast(mainActivity.getResources().getString(R.string.no_external_storage));
            return ;
        }

        if(isPic)
        {
            // Naming the file after the current time in milliseconds gives each picture share its
            // own file; a timestamp T yields T.jpg.
            String imageUrl = System.currentTimeMillis()+".jpg";
            //save bitmap as file
            if(Tools.IsBitmapValid(ShareBitmap)){
                MainActivity.app.saveShareBitmap(imageUrl,ShareBitmap);
            }
            // The path is joined by plain concatenation, so cache_image_path must already end with
            // a path separator.
            String path = MideNorApplication.cache_image_path + imageUrl;
            if(flag == 0){
                // share to qq
                qShare.sharePicToQQFriend(path);
            } else {
                // share to qzone
                qShare.sharePicToQQZone(path);
            }

        }
        else
        {
            // The web icon is saved under the single name ConstValue.ShareWebIconName, so each web
            // share overwrites the previous icon file.
            if(Tools.IsBitmapValid(ShareWebBitmap)){
                // Save Bitmap
                MainActivity.app.saveAppIconBitmap(ShareWebBitmap, ConstValue.ShareWebIconName, context);
            }
            // As in picture mode, any flag other than 0 falls through to QZone.
            if(flag == 0){
                // share to qq
                qShare.shareWebToQQFriend(ShareWebTitle,ShareWebContent,
                        MideNorApplication.cache_image_path + ConstValue.ShareWebIconName,ShareWebUrl);
            } else {
                // share to qzone
                qShare.shareWebToQZone(ShareWebTitle, ShareWebContent,
                        MideNorApplication.cache_image_path + ConstValue.ShareWebIconName, ShareWebUrl);
            }
        }

    }
}
