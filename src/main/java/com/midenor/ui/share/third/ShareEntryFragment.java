/*
 * Shows a share panel whose four buttons send either a prepared picture or a web-page summary to
 * WeChat (friend or timeline) or to QQ (friend or QZone). Callers set it up first. InitSharePic or
 * InitShareWeb choose the content and the mode, and ShowTipPanel and ShowShareBtn set flags that
 * isitViews applies once, when the view is created. onClick checks the content and the SDK api,
 * then calls ShareToWx or ShareToQQ with style 0 or 1. Every tap on a registered view ends in
 * goBack, which swaps this fragment for an empty one.
 */
package com.midenor.ui.share.third;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class ShareEntryFragment extends Fragment implements View.OnClickListener,INamedFragment, IGoBackFragment{
	public static String Name="ShareEntryFragment";

	private Context context;
	private View mWeix,mWeixipengy,mQq,mQqkongjian,radiow;
	private WeiXinShare wxShare;
	private QShare qShare;

	/**
	 * Static, so every instance shares it: the latest InitSharePic or InitShareWeb call on any
	 * instance sets the mode that onClick uses.
	 */
	private static boolean IsSharePic=true;		//是分享图片,还是分享网页
	private Bitmap ShareBitmap=null;			//分享的图片
	private String ShareWebTitle;				//网页的标题
	private String ShareWebContent;				//网页的摘要
	private Bitmap ShareWebBitmap=null;			//网页的图标
	private String ShareWebUrl;					//跳转的网络链接
	
	/**
	 * This flag and the button flags below are read only in isitViews, so ShowTipPanel and
	 * ShowShareBtn must run before onCreateView to have any effect.
	 */
	private boolean showTipPanel=false;
	private Bitmap tipBitmap;					//分享面板的提示Bitmap
	private String tipText;						//分享面板的提示信息
	private View tipPanel;
	private ImageView tipImageView;
	private TextView tipTextView;

	private boolean showWxFriendBtn=true,showWxCirclrBtn=true,showQQFriendBtn=true,showQZoneBtn=true;
	
	/**
	 * When set, a WeChat friend tap (style 0) posts this runnable instead of sending; timeline and
	 * QQ shares ignore it.
	 */
	private Runnable mWxRunnable=null;			//绑定的微信好友分享按钮动作
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ShareWx_QQ_LayoutView=inflater.inflate(R.layout.a_fragment_share_wx_qq_pop, container, false);
		context = MainActivity.mainActivity;

		wxShare=new WeiXinShare();

		qShare=new QShare(context);

		// Setting a listener, even a null one, makes the root clickable, so taps on empty panel
		// areas are consumed instead of reaching views underneath.
		ShareWx_QQ_LayoutView.setOnClickListener(null);

		isitViews(ShareWx_QQ_LayoutView);

		mWeix.setOnClickListener(this);
		mWeixipengy.setOnClickListener(this);
		mQq.setOnClickListener(this);
		mQqkongjian.setOnClickListener(this);
		radiow.setOnClickListener(this);

		MainActivity.app.createCacheDir();
		return ShareWx_QQ_LayoutView;
	}

	private void isitViews(View root){
		tipPanel=root.findViewById(R.id.tip_panel);
		tipImageView=(ImageView)root.findViewById(R.id.tip_imageview);
		tipTextView=(TextView)root.findViewById(R.id.tip_textview);

		mWeix = root.findViewById(R.id.share_wxpy);
		mWeixipengy = root.findViewById(R.id.share_wxpyq);
		mQq = root.findViewById(R.id.share_qq);
		mQqkongjian = root.findViewById(R.id.share_qqkj);
		radiow = root.findViewById(R.id.outer_container);
		
		if(showTipPanel){
			tipPanel.setVisibility(View.VISIBLE);
		}else{
			tipPanel.setVisibility(View.GONE);
		}
		
		if(Tools.IsBitmapValid(tipBitmap)){
			tipImageView.setImageBitmap(tipBitmap);
		}
		if(!Tools.IsNullOrEmpty(tipText)){
			tipTextView.setText(tipText);
		}
		
		// INVISIBLE rather than GONE keeps a hidden button's space, so the other buttons stay
		// where the layout puts them.
		if(showWxFriendBtn){
			mWeix.setVisibility(View.VISIBLE);
		}else{
			mWeix.setVisibility(View.INVISIBLE);
		}
		
		if(showWxCirclrBtn){
			mWeixipengy.setVisibility(View.VISIBLE);
		}else{
			mWeixipengy.setVisibility(View.INVISIBLE);
		}
		
		if(showQQFriendBtn){
			mQq.setVisibility(View.VISIBLE);
		}else{
			mQq.setVisibility(View.INVISIBLE);
		}
		
		if(showQZoneBtn){
			mQqkongjian.setVisibility(View.VISIBLE);
		}else{
			mQqkongjian.setVisibility(View.INVISIBLE);
		}
		
		// Consuming every touch keeps taps on the tip panel from reaching its parent views.
		tipPanel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		
		tipImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the tip bitmap in a full picture view; with no valid bitmap the tap does
				// nothing.
				if(Tools.IsBitmapValid(tipBitmap)){
					MainActivity.PicShowFragment frag=new MainActivity.PicShowFragment();
					frag.SetInitBitmap(tipBitmap);
					MainActivity.SetOuterFunctionFragment(frag, R.anim.fade_in, R.anim.fade_out);
				}
			}
		});
	}
	
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		// Only the share buttons are checked here. Picture mode needs a valid bitmap, both modes
		// need the SDK api, and either failure shows a toast and closes without sharing.
		if (id == R.id.share_wxpy || id == R.id.share_wxpyq || id == R.id.share_qq || id == R.id.share_qqkj) {
			if(IsSharePic){
				if(!Tools.IsBitmapValid(ShareBitmap)){
					MainActivity.mainActivity.ShowToast(context.getString(R.string.error_no_share_pic));
					goBack();
					return;
				}
			}
			if(MainActivity.app.api==null){
				MainActivity.mainActivity.ShowToast(context.getString(R.string.error_no_accept_privacy));
				goBack();
				return;
			}
		}
		
		// Style 0 is the friend target and 1 is the timeline or QZone; the panel closes right
		// after the call returns.
		if (id == R.id.share_wxpy) {
			ShareToWx(0,IsSharePic);
			goBack();
		} else if (id == R.id.share_wxpyq) {
			ShareToWx(1,IsSharePic);
			goBack();
		} else if (id == R.id.share_qq) {
			ShareToQQ(0,IsSharePic);
			goBack();
		} else if (id == R.id.share_qqkj) {
			ShareToQQ(1,IsSharePic);
			goBack();
		} else if (id == R.id.outer_container) {
			goBack();
		}
	}

	//初始化并打开一张分享图片
	public void InitSharePic(Bitmap bitmap){
		InitSharePic(bitmap,null);
	}	
	public void InitSharePic(Bitmap bitmap,Runnable run){
		IsSharePic=true;
		// Once set, the fragment owns the bitmap. The identity check stops a bitmap from being
		// recycled when the same one is passed again, while a different one frees the old pixels,
		// so callers must not keep using a bitmap they handed in earlier.
		if(Tools.IsBitmapValid(ShareBitmap)&&ShareBitmap!=bitmap){
			ShareBitmap.recycle();
		}
		ShareBitmap=bitmap;
		mWxRunnable=run;
	}

	//初始化并打开一个网页链接的分享简介
	public void InitShareWeb(String title,String content,Bitmap icon,String link){
		InitShareWeb(title,content,icon,link,null);
	}
	public void InitShareWeb(String title,String content,Bitmap icon,String link,Runnable run){
		IsSharePic=false;

		ShareWebTitle=title;
		ShareWebContent=content;
		ShareWebUrl=link;
		
		if(Tools.IsBitmapValid(ShareWebBitmap)&&ShareWebBitmap!=icon){
			ShareWebBitmap.recycle();
		}
		ShareWebBitmap=icon;
		
		mWxRunnable=run;
	}
	
	//初始化分享面板的提示信息Bitmap
	public void ShowTipPanel(boolean show,Bitmap tipBitmap,String tipText){
		this.showTipPanel=show;
		this.tipBitmap=tipBitmap;
		this.tipText=tipText;
	}

	//设置分享面板的不同分享选项是否显示
	public void ShowShareBtn(boolean wxF,boolean wxC,boolean qqF,boolean qqZ){
		this.showWxFriendBtn=wxF;
		this.showWxCirclrBtn=wxC;
		this.showQQFriendBtn=qqF;
		this.showQZoneBtn=qqZ;
	}
	
	@Override
	public boolean goBack() {
		// Closes the panel by installing an empty fragment with no animations; returning true
		// reports the back action as handled.
		MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
		return true;
	}
	@Override
	public String GetFragmentName() {
		return Name;
	}


	//微信发送
	public void ShareToWx(int style, boolean IsPic) {
		if (!MainActivity.app.isWxAppInstalled()) {
			MainActivity.mainActivity.ShowToast("请先安装"+ConstValue.WX_APP_Name);
			return;
		}
		// This runs after the install check, so a missing app still shows its toast before any
		// runnable is posted.
		if(style==0&&mWxRunnable!=null){
			MainActivity.app.viewHandler.post(mWxRunnable);
			return;
		}
		if (IsPic) {
			wxShare.shareImg(style, ShareBitmap,MainActivity.app.getString(R.string.app_share_qq_summary));
		}else{
			wxShare.shareWebPage(style, ShareWebTitle, ShareWebContent, ShareWebBitmap, ShareWebUrl);
		}
	}

	//qq发送
	public void ShareToQQ(int style, boolean IsPic) {
		if (!MainActivity.app.isQQInstalled()) {
			MainActivity.mainActivity.ShowToast("请先安装"+ConstValue.QQ_APP_Name);
			return;
		}

		// QQ shares go through image files, so storage must be present and writable and have a
		// cache path; each failure shows a toast and closes the panel.
		if (!StorageUtil.externalMemoryAvailable()) {
			MainActivity.mainActivity.ShowToast(MainActivity.mainActivity.getResources().getString(R.string.no_external_storage));
			goBack();
			return;
		}
		if (StorageUtil.isExternalStorageReadOnly()) {
			MainActivity.mainActivity.ShowToast(MainActivity.mainActivity.getResources().getString(R.string.external_has_no_right_to_right));
			goBack();
			return;
		}
		if(Tools.IsNullOrEmpty(MideNorApplication.cache_image_path)){
			MainActivity.mainActivity.ShowToast(MainActivity.mainActivity.getResources().getString(R.string.no_external_storage));
			goBack();
			return;
		}

		if (IsPic) {
			// Each picture share writes a new file named from the current millisecond time plus
			// .jpg, so earlier files are not overwritten.
			final String SaveFileName=System.currentTimeMillis()+".jpg";
			if(Tools.IsBitmapValid(ShareBitmap)){
				MainActivity.app.saveShareBitmap(SaveFileName, ShareBitmap);
			}
			// Paths are joined by plain concatenation, so cache_image_path must already end with a
			// separator.
			if (style == 0){
				qShare.sharePicToQQFriend(MideNorApplication.cache_image_path+SaveFileName);
			}else{
				qShare.sharePicToQQZone(MideNorApplication.cache_image_path+SaveFileName);
			}
		}else{
			if(Tools.IsBitmapValid(ShareWebBitmap)){
				// The web icon always goes to one fixed file name, so each web share overwrites
				// the previous icon.
				MainActivity.app.saveAppIconBitmap(ShareWebBitmap, ConstValue.ShareWebIconName, context);
			}
			if (style == 0){
				qShare.shareWebToQQFriend(ShareWebTitle, ShareWebContent, MideNorApplication.cache_image_path+ConstValue.ShareWebIconName, ShareWebUrl);
			}else{
				qShare.shareWebToQZone(ShareWebTitle, ShareWebContent, MideNorApplication.cache_image_path+ConstValue.ShareWebIconName, ShareWebUrl);
			}
		}
	}
}
