/*
 * Shows a share screen whose content is handed in before display: either a picture through
 * InitSharePic, or a web link with title, description, icon and URL through InitShareWeb.
 * Whichever of these calls ran last decides what the share buttons send. onCreateView wires the
 * four share buttons, the back button and an invite-code link, then shows the picture and
 * TitleString. Sharing through WeiXinShare passes bitmaps directly, while sharing through QShare
 * first writes the image under the application's cache path and passes the file path. Going back
 * opens the fragment named by the static BackFragment.
 */
package com.midenor.ui.share.third;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class RecommendStudyFragment extends Fragment implements OnClickListener, INamedFragment, IGoBackFragment {

	public static String Name = "RecommendStudyFragment";
	
	public static MainActivity mainActivity = null;
	
	/**
	 * Static, so the kind chosen by the latest InitSharePic or InitShareWeb call applies to every
	 * instance of this class.
	 */
	private static boolean IsSharePic = true;
	
	private Context context;
	
	private QShare qShare;//分享到QQ对象
	private WeiXinShare wxShare;//分享到微信对象
	
	/**
	 * Picture for image shares; InitSharePic can set it before the view exists.
	 */
	private Bitmap ShareBitmap;
	/**
	 * Icon for web-link shares; it is used only while IsSharePic is false.
	 */
	private Bitmap ShareWebBitmap;
	private String ShareWebTitle;
	private String ShareWebContent;
	private String ShareWebUrl;
	
	private View mWeix;
	private View mWeixipengy;
	private View mQq;
	private View mQqkongjian;
	
	private TextView mMenuTitle;
	private MyImageView mMyImageView;
	
	private RelativeLayout navigationLayout = null;
	
	/**
	 * Set by the caller before the view is created; onCreateView copies it into the title bar.
	 */
	public String TitleString;
	
	/**
	 * Name of the fragment goBack returns to; it defaults to the home screen and callers can
	 * change it.
	 */
	public static String BackFragment = MainActivity.HomeFragment.Name;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.a_fragment_recommend_study, container, false);
		
		context=MainActivity.mainActivity;
		qShare=new QShare(context);
		wxShare=new WeiXinShare();
		v.setOnClickListener(null);
		
		navigationLayout = (RelativeLayout) v.findViewById(R.id.navigation_layout);
		mWeix=v.findViewById(R.id.share_wxpy);
		mWeixipengy=v.findViewById(R.id.share_wxpyq);
		mQq=v.findViewById(R.id.share_qq);
		mQqkongjian=v.findViewById(R.id.share_qqkj);
		mMenuTitle = (TextView)v.findViewById(R.id.menu_title);
		mMyImageView = (MyImageView)v.findViewById(R.id.share_pic);
		
		mWeix.setOnClickListener(this);
		mWeixipengy.setOnClickListener(this);
		mQq.setOnClickListener(this);
		mQqkongjian.setOnClickListener(this);
		
		View back_view = v.findViewById(R.id.back_button);
		back_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});

		View invite_code_text_view = v.findViewById(R.id.invite_code_input_tip_textview);
		invite_code_text_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainActivity.SetOuterFragment(new MainActivity.InputInvestCodeFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
				MainActivity.app.MTATrackCustomKVEvent("btn_click_z_7","invite_tip");
			}
		});
		
		MainActivity.app.SetTitleHeight(navigationLayout);
		MainActivity.app.createCacheDir();
		
		// 图片资源
		if (Tools.IsBitmapValid(ShareBitmap))
			mMyImageView.setImageBitmap(ShareBitmap);
			
		mMenuTitle.setText(TitleString);
		
		return v;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.share_wxpy||id==R.id.share_wxpyq||id==R.id.share_qq||id==R.id.share_qqkj){
			// Only image shares need ShareBitmap; a web share passes this check even without a
			// valid picture.
			if(IsSharePic==true&&!Tools.IsBitmapValid(ShareBitmap)){
				mainActivity.ShowToast(context.getString(R.string.error_no_share_pic));
				return;
			}
		}
		if(id==R.id.share_wxpy){
			ShareToWx(0,IsSharePic);
			MainActivity.app.MTATrackCustomKVEvent("btn_click_share_1", "weixin_pengyou");
		}
		else if(id==R.id.share_wxpyq){
			ShareToWx(1,IsSharePic);
			MainActivity.app.MTATrackCustomKVEvent("btn_click_share_2", "weixin_pengyouquan");
		}
		else if(id==R.id.share_qq){
			ShareToQQ(0,IsSharePic);
			MainActivity.app.MTATrackCustomKVEvent("btn_click_share_3", "qq_pengyou");
		}
		else if(id==R.id.share_qqkj){
			ShareToQQ(1,IsSharePic);
			MainActivity.app.MTATrackCustomKVEvent("btn_click_share_4", "qq_zone");
		}
	}
	/**
	 * Switches every instance to image sharing and recycles the previous picture unless the same
	 * bitmap is passed again.
	 */
	public void InitSharePic(Bitmap img){
		IsSharePic=true;
		if(Tools.IsBitmapValid(ShareBitmap)&&ShareBitmap!=img){
			ShareBitmap.recycle();
		}
		ShareBitmap=img;
	}
	/**
	 * Switches to web-link sharing; ShareBitmap is kept but goes unused until InitSharePic is
	 * called again.
	 */
	public void InitShareWeb(String title,String desc,Bitmap img,String url){
		IsSharePic=false;
		ShareWebTitle=title;
		ShareWebContent=desc;
		ShareWebUrl=url;
		if(Tools.IsBitmapValid(ShareWebBitmap)&&ShareWebBitmap!=img){
			ShareWebBitmap.recycle();
		}
		ShareWebBitmap=img;
	}
	@Override
	public boolean goBack() {
		// Returns false, leaving the back press unhandled, when BackFragment is empty or
		// MainActivity finds no fragment under that name.
		if(!Tools.IsNullOrEmpty(BackFragment)){
			Fragment fm = MainActivity.GetFragmentbyName(BackFragment);
			if(fm!=null){
				MainActivity.SetOuterFragment(fm, R.anim.slide_in_left, R.anim.slide_out_right);
				return true;
			}
		}
		return false;
	}

	@Override
	public String GetFragmentName() {
		return Name;
	}
	public void ShareToWx(int type,boolean IsSharePic){
		if(!MainActivity.app.isWxAppInstalled()){
			MainActivity.ShowToast("请先安装"+ConstValue.WX_APP_Name, mainActivity);
			return;
		}
		if(IsSharePic){
			wxShare.shareImg(type, ShareBitmap,MainActivity.app.getString(R.string.app_share_qq_summary));
		}else{
			wxShare.shareWebPage(type, ShareWebTitle, ShareWebContent, ShareWebBitmap, ShareWebUrl);
		}
	}

	public void ShareToQQ(int type,boolean IsSharePic){
		if(!MainActivity.app.isQQInstalled()){
			MainActivity.ShowToast("请先安装"+ConstValue.QQ_APP_Name, mainActivity);
			return;
		}
		
		// QShare shares go through files, so storage must be present and writable and a cache path
		// must be known; each failed check shows its own toast.
		if (!StorageUtil.externalMemoryAvailable()) {
			mainActivity.ShowToast(mainActivity.getResources().getString(R.string.no_external_storage));
			return;
		}
		
		if(StorageUtil.isExternalStorageReadOnly()){
			mainActivity.ShowToast(mainActivity.getResources().getString(R.string.external_has_no_right_to_right));
			return;
		}
		
		if(Tools.IsNullOrEmpty(MideNorApplication.cache_image_path)){
			mainActivity.ShowToast(mainActivity.getResources().getString(R.string.no_external_storage));
			return;
		}
		
		if(IsSharePic){
			// The image name is the current millisecond count plus ".jpg", so repeated shares
			// write separate files.
			String imgName = System.currentTimeMillis()+".jpg";
		    if(Tools.IsBitmapValid(ShareBitmap))
		    	MainActivity.app.saveShareBitmap(imgName, ShareBitmap);
		    if(type==0){
		    	qShare.sharePicToQQFriend(MideNorApplication.cache_image_path+imgName);
		    }else{
		    	qShare.sharePicToQQZone(MideNorApplication.cache_image_path+imgName);
		    }
		}else{
			// The icon is saved under the fixed ConstValue.ShareWebIconName, and the path passed
			// on is built from that same name, so successive web shares use one file name.
			if(Tools.IsBitmapValid(ShareWebBitmap))
			    MainActivity.app.saveAppIconBitmap(ShareWebBitmap,ConstValue.ShareWebIconName,context);
			// 0 selects shareWebToQQFriend and any other value selects shareWebToQZone, as with
			// images.
			if(type==0){
		    	qShare.shareWebToQQFriend(ShareWebTitle, ShareWebContent, MideNorApplication.cache_image_path+ConstValue.ShareWebIconName, ShareWebUrl);
		    }else{
		    	qShare.shareWebToQZone(ShareWebTitle, ShareWebContent, MideNorApplication.cache_image_path+ConstValue.ShareWebIconName, ShareWebUrl);
		    }
		}
	}
}
