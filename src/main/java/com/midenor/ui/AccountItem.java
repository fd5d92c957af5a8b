/*
 * Shows one user's account card inside a sliding layout. Init inflates the card, shows the share
 * description, and wires a button that opens that user's shares. It then loads the real user when
 * the id is positive, or fills fixed default text otherwise. Loading shows a locally stored icon
 * first and replaces it when the asynchronous download returns a scaled image. Name and nickname
 * are fetched on a separate thread by GetUserInfoRunnable and applied through app.viewHandler.
 * _activity is static and is set by whichever item was last built with a MainActivity context;
 * Init and the runnable's toast both rely on it.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midenor.config.SysConfiguration;
import com.midenor.config.UserAccountInfo;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;

public class AccountItem extends MotionSlideLinearLayout {

	public TextView shareDescription;
	public TextView username;
	public TextView userNickname;
	public RoundImageView userIcon;
	public TextView userAttribute;
	
	/**
	 * Shared by every AccountItem, and assigned only when the context is a MainActivity. It must
	 * be non-null before Init, because Init gets its LayoutInflater from it.
	 */
	public static MainActivity _activity = null;
	
	private Button btnGotoShareInfo;
	
	/**
	 * A value of 0 or less selects the default card instead of a network lookup.
	 */
	private long UserId = 0;
	
	private View userNameItem;
	
	Thread getInfoRunnable = null;
	
	public AccountItem(Context context) {
		super(context);
		if ( context instanceof MainActivity ) _activity = (MainActivity) context;
	}

	public AccountItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		if ( context instanceof MainActivity ) _activity = (MainActivity) context;
	}

	public AccountItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if ( context instanceof MainActivity ) _activity = (MainActivity) context;			
	}
	
	/**
	 * Call this once after construction; each call inflates the layout into this view again and
	 * looks the child views up afresh.
	 */
	public void Init (long userId,String description) {
		UserId = userId;

    	final LayoutInflater inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.item_account_info, this);
        shareDescription = (TextView)findViewById(R.id.share_description);
        username = (TextView)findViewById(R.id.user_name_text);
        userNickname = (TextView)findViewById(R.id.user_nickname_text);
        userIcon = (RoundImageView)findViewById(R.id.user_icon);
        btnGotoShareInfo = (Button)findViewById(R.id.but_goto_shareinfo);
        userNameItem = (View)findViewById(R.id.user_name_item);

        shareDescription.setText(description);
        
		if ( !Tools.IsNullOrEmpty(description) )
			shareDescription.setVisibility(View.VISIBLE );
		else
			shareDescription.setVisibility(View.GONE );
		
		userNickname.setText("");
        username.setText("");

		btnGotoShareInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.UserShareFragment frag = new MainActivity.UserShareFragment();
				frag.UserId = UserId;
				// Viewing the last logged-in user's own card picks the "my upload" title; any
				// other user gets the other-user share title.
				if ( UserId == MainActivity.app.SysConfig.LastLoginUserID) {
					frag.Title = MainActivity.app.getResources().getString(R.string.title_my_upload);   	    	        			
				} else {
					frag.Title = MainActivity.app.getResources().getString(R.string.title_other_user_share);
				}
				frag.CanInqueryUserInfo = false;
				frag.CanSearchWordInfo = false;
				frag.UseFunctionPanel = true;
				frag.InqueryCheckingInfo = false;
				frag.ShowShareInfoStatue = false;
     	        // 设置下一个页面的进场和退场动画
     	        MainActivity.SetOuterFunctionFragment(frag,R.anim.slide_in_right,R.anim.slide_out_left);
			}});
		
		// The name row stays hidden until user info arrives with a non-empty user name, or until
		// the default card shows it.
		userNameItem.setVisibility(View.GONE);
		
		// A null bitmap puts the default icon in place while the real one loads.
		SetUserIcon(null);
        if ( UserId > 0 )
        	LoadUserInfo();
        else
        	LoadDefaultUserInfo();
        
	}
	
	public void SetUserIcon(Bitmap bitmap) {
		// The previous image is released before a new one is set, and this happens on every call,
		// including the null case.
		if ( userIcon != null ) userIcon.ClearRes();
		if ( bitmap == null ) bitmap = Tools.ResourceToBitmap(this.getResources(), R.mipmap.default_user_icon);
		
		if ( userIcon != null )
			UITools.CoreSetImage(userIcon,bitmap,false);
	}

	public void LoadUserIcon() {
		// 下载图片，如果有图片，设置到 userIcon
		
		// 如果本地存在了，直接从本地读取
		Bitmap localImage = MainActivity.app.GetLocalUserIcon(MainActivity.app.GetUserIconName(UserId)); // 从本地文件中读取
    	// The local copy is shown right away, but the download below still runs and overwrites it
    	// when it succeeds.
    	if ( localImage != null ) SetUserIcon(localImage);
    	
        // 异步下载头像
        String cacheId = "";
        // The callback returns true when an image arrived and false when the loaded object is
        // null, in which case the current icon is left as it is.
        MainActivity.app.asynNetImageLoader.loadData(cacheId, MainActivity.app.GetShareIconLoadParam(UserId), new DataLoadCallback() {
    		@Override
    		public boolean loadFinish(Object object, String url) {
    			DefaultImage image = (DefaultImage)object;
       			if (  image != null )
       			{
       				// 缩放到 200x200
       				Bitmap bitmap = (Bitmap) image.GetImage(200,200,MainActivity.app.CanCompressUserIcon(image.GetRawByteLength())); 
       				SetUserIcon(bitmap) ;
       				return true;
       			}
       			else
       				return false;
    		}});    	
	}
	
	// 读取用户信息，读取到后显示
	public void LoadUserInfo() 	{
		btnGotoShareInfo.setVisibility(View.VISIBLE);
			
		LoadUserIcon(); // 读取用户头像
				
        // The network request blocks, so it runs on its own thread rather than the UI thread.
        getInfoRunnable = new Thread(new GetUserInfoRunnable(UserId,this));
        getInfoRunnable.start();
	}
	
	public void LoadDefaultUserInfo() {
		btnGotoShareInfo.setVisibility(View.GONE);
		userNameItem.setVisibility(View.VISIBLE);

		// These fixed values fill the card shown for a non-positive user id.
		username.setText("contact@app.example");
		userNickname.setText("芝麻单词");
	}
	
	public void ClearRes() {
		if ( userIcon != null ) userIcon.ClearRes();
	}
	
	// 利用这个 class 获取用户信息
	public static class GetUserInfoRunnable implements Runnable {

		/**
		 * Written by the worker thread in doInBackground and read later by the runnable posted to
		 * the UI thread.
		 */
		UserAccountInfo data = null;
		long _userId = 0;
		AccountItem itemView; 

		public GetUserInfoRunnable(long UserId,AccountItem pitemView) {
			_userId =UserId;
			itemView = pitemView;
		}
		
	    /**
	     * Both steps run on the worker thread; only the view updates inside onPostExecute are
	     * moved to the UI thread.
	     */
	    public void run() { onPostExecute(doInBackground()); }
	    
		protected Boolean doInBackground() {    	  
			
			// With no network, a toast is posted to the UI thread and the method returns false,
			// leaving data null so onPostExecute does nothing.
			if( !NetTools.isNetworkAvailable(MainActivity.app) )  {    	    
     			MainActivity.app.viewHandler.post(new Runnable() {
					public void run() {
						_activity.ShowToast(_activity.getResources().getString(R.string.no_net_service)); 
					}      				
     			});
     			return false;
     		}	
        	
	    	// For example, a user id of 42 builds AccountUrl followed by "?op=userinfo&uid=42".
	    	String baseUrl = SysConfiguration.AccountUrl + "?op=userinfo" + "&uid=" + String.valueOf(_userId);
	    	
	    	byte[] response = MainActivity.SendHttpRequest(baseUrl,2);
	    	
	    	data = (UserAccountInfo) UserAccountInfo.Build(response);
	    	
	    	return ( data != null );
	    }
		
		/**
		 * The decision is made on the data field, not on the boolean passed in.
		 */
		protected void onPostExecute(boolean canRow) {    
			if ( data != null ) {
				MainActivity.app.viewHandler.post(new Runnable() { // 在 UI 线程中显示信息
					public void run() {
						// The name row is shown only when the returned user name is non-empty; the
						// nickname is set either way.
						if ( !Tools.IsNullOrEmpty(data.UserName) )
							itemView.userNameItem.setVisibility(View.VISIBLE);
						else
							itemView.userNameItem.setVisibility(View.GONE);
							
						itemView.username.setText(data.UserName);
						itemView.userNickname.setText(data.UserNickName);
					}
	  			});
			}
		}
	}
}
