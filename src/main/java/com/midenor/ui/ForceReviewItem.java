/*
 * Shows a panel for a day whose learning task is done. The panel gives a tip built from the daily
 * word target and the words first remembered today, and a button that starts a test. GoToTest sets
 * the current word to the first word of the lowest study group that holds one of today's words,
 * then enters test mode. The inner ManualUpdateUserAttributeInfoRunnable follows the same checks
 * as the money refresh. It fetches the user's account attributes, copies them into both the system
 * config and the current user data, saves both and asks the UI to refresh.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.InfoAlertParam;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.SysConfiguration;
import com.midenor.config.UserAccountInfo;
import com.midenor.config.UserInformation;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class ForceReviewItem  extends RelativeLayout{
	MainActivity _activity = null;
	TextView contentTextview=null;
	Button refreshBtn=null;
	Thread checkThread=null;
	
	public ForceReviewItem(final Context context) {
		super(context);
		Init(context);
	}
	public ForceReviewItem(final Context context, AttributeSet attrs) {
		super(context, attrs);	
		Init(context);
	}
	public ForceReviewItem(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	private void  Init(final Context context){
		if(context instanceof MainActivity)
			_activity = (MainActivity)context;
		
		/* Get Layout Inflater */
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.a_item_force_review, this);
		refreshBtn=(Button)findViewById(R.id.btn_refresh);	
		contentTextview=(TextView)findViewById(R.id.force_content_textview);		
		refreshBtn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				GoToTest();
			}
		});
		// The tip is computed once, at construction, and does not change later on its own.
		String result=getShowTip();
		contentTextview.setText(result);
		
	}
	
	/**
	 * Example: with a target of 20 and today's words "apple" and "book", the result is the target
	 * sentence followed by the word list "apple、book". With no target and no words, the fixed
	 * fallback sentence is returned.
	 */
	public String getShowTip(){		
		StringBuilder sb=new StringBuilder();
		
		int maxCount = MainActivity.app.GetDayMaxRememberWordSum();
		// The target sentence is added only for a positive count, so a count of 0 leaves room for
		// the fallback.
		if(maxCount>0)
			sb.append("今日学习任务为记"+maxCount+"个单词，你已经完成学习任务。");
		List<String> randomwords = new ArrayList<String>();
		UserInformation userInfo = MainActivity.app.UserInfo;
		if(userInfo != null && 
				MainActivity.app.UserInfo.CurrentUserData != null &&
				MainActivity.app.UserInfo.CurrentUserData.LearnInfos != null ) 
		{
			List<LearnInfoWordItem> items = MainActivity.app.UserInfo.CurrentUserData.LearnInfos;
			// A word counts when its FirstRememberDate exactly equals today's integer date.
			int now=Tools.getTodayIntDate();
			for(int i=0;i<items.size();i++){
				if(items.get(i).FirstRememberDate==now){
					randomwords.add(items.get(i).WordName);
				}
			}
		}
		if(randomwords.size()>0){
			sb.append("今日记住单词为：");
			for(int j=0;j<randomwords.size();j++){
				// The separator goes before every word except the first.
				if(j>0)
					sb.append("、");
				sb.append(randomwords.get(j));
			}
		}
		String result=sb.toString();
		if(Tools.IsNullOrEmpty(result))
			result="今日学习任务已完成，赶紧去复习吧。";
		return result;
	}
	
	/**
	 * Returns without starting a test when there is no user data. Otherwise it gathers today's
	 * words the same way getShowTip does.
	 */
	public void GoToTest() {
        if (MainActivity.app.UserInfo == null || MainActivity.app.UserInfo.CurrentUserData == null) {
            return;
        }
        List<String> newlearnedwords=new ArrayList<String>();
        if(MainActivity.app.UserInfo != null && 
				MainActivity.app.UserInfo.CurrentUserData != null &&
				MainActivity.app.UserInfo.CurrentUserData.LearnInfos != null ) 
		{
			List<LearnInfoWordItem> items = MainActivity.app.UserInfo.CurrentUserData.LearnInfos;
			int now=Tools.getTodayIntDate();
			for(int i=0;i<items.size();i++){
				if(items.get(i).FirstRememberDate==now){
					newlearnedwords.add(items.get(i).WordName);
				}
			}
			
		}
        // -1 means that no group has been found yet. Negative lookups are skipped, so group
        // indexes 3, -1 and 1 give 1.
        int gindex=-1;
		if(newlearnedwords.size()>0){			
			for(int k=0;k<newlearnedwords.size();k++){
				int tempindex=MainActivity.app.StudyGroup.GetGroupIndex(newlearnedwords.get(k));
				if(tempindex<0)
					continue;
				if(gindex==-1)
					gindex=tempindex;
				else if(tempindex<gindex){
					gindex=tempindex;
				}
			}
		}
		
		// GetGroupWords is called even when gindex is still -1. The current word changes only if a
		// non-empty list comes back.
		List<String> gwords=MainActivity.app.StudyGroup.GetGroupWords(gindex);
		if(gwords!=null && gwords.size()>0)
		{
			MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordName = gwords.get(0);
		}
        // Test mode starts either way, whether or not the current word was changed above.
        MainActivity.SceneFuncFragment.TestMode(true, true,false, MainActivity.HomeFragment.Name);
	}
	
	public void UpdatePanelShow()
	{
		MainActivity.app.viewHandler.post(new Runnable() {			
 			@Override
 			public void run() {
 				if(_activity!=null && _activity.contentModeViewPager!=null)
 				{
 					if(_activity.contentModeViewPager.getAdapter()!=null)
 					{
 						if(_activity.contentModeViewPager.getAdapter() instanceof WordContentViewAdapter)
 						{
 							((WordContentViewAdapter)_activity.contentModeViewPager.getAdapter()).UpdateItem();
 						};
 					}
 				}
 			}
 		});		
	}	
	
	/**
	 * Inner class that reads _activity for its toasts and alert text. It gates on network and
	 * login the same way the money refresh does, then fetches account attributes.
	 */
	public class ManualUpdateUserAttributeInfoRunnable implements Runnable {
		
		UserAccountInfo data=null;
		
		Runnable _successRunnable = null;
		boolean _showAlert=true;
		
		public ManualUpdateUserAttributeInfoRunnable(Runnable successRunnable,boolean showAlert)
		{
			_successRunnable = successRunnable;
			_showAlert=showAlert;
		}
		

		
		@Override
		public void run() {
			// Checks the network first and the login second. Each failure shows a toast only when
			// _showAlert is set and returns without a request.
			if(!NetTools.isNetworkAvailable(MainActivity.app))
			{
				if(_showAlert)
				if(MainActivity.app.viewHandler!=null)
				{
					MainActivity.app.viewHandler.post(new Runnable() {
						@Override
						public void run() {
							_activity.ShowToast(MainActivity.app.getResources().getString(R.string.no_net_service));
						}
					});					
				}
				return;
			}
			else 
			{
				if(!MainActivity.app.IsUserLogined())
				{
					if(_showAlert)
					if(MainActivity.app.viewHandler!=null)
					{
						MainActivity.app.viewHandler.post(new Runnable() {
							@Override
							public void run() {
								_activity.ShowToast(MainActivity.app.getResources().getString(R.string.no_login));
							}
						});					
					}				
					return;
				}
				else 
				{
					Boolean result=doInBackground();
					onPostExecute(result);
				}
			}			
		}
		
		
		 /**
		  * Returns true only when UserAccountInfo.Build yields a non-null object. A null result or
		  * any exception gives false.
		  */
		 protected Boolean doInBackground() {
			 try{
				 /* 显示正在刷新的等待信息 */
				if(_showAlert)
				if(MainActivity.app.viewHandler!=null)
				{					
					InfoAlertParam param=new InfoAlertParam();
					param.ShowProgress=true;
					param.Text=_activity.getResources().getString(R.string.refresh_user_attributes_text);
					MainActivity.app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog,param).sendToTarget();
				} 
				/* 刷新用户属性 */
				byte[] serverResult;
				String url = SysConfiguration.AccountUrl;
				int timeoutRetryCount = 2;
				// Unlike the money request, the user ID is sent as plain decimal text, without
				// encryption.
				url += "?op=userinfo&uid="+String.valueOf(MainActivity.app.SysConfig.LastLoginUserID);
				/* 通过投递网络消息向服务端发送数据 */
				serverResult = MainActivity.SendHttpRequest(url, timeoutRetryCount);
				
				/* 读取服务器数据 */
				data = (UserAccountInfo)UserAccountInfo.Build(serverResult);	
				/* 保存最新的用户信息 */
				if(data!=null)
				{
					// The same values go into SysConfig and into CurrentUserData, so both saves
					// below store matching data.
					MainActivity.app.SysConfig.LastLoginUserNickName = data.UserNickName;						
					MainActivity.app.SysConfig.LastLoginUserRealName = data.UserRealName;	
					MainActivity.app.SysConfig.LastLoginUserAttribute = data.Attributes;
							
					MainActivity.app.UserInfo.CurrentUserData.UserNickName = data.UserNickName;						
					MainActivity.app.UserInfo.CurrentUserData.UserRealName = data.UserRealName;	
					MainActivity.app.UserInfo.CurrentUserData.UserAtrributes = data.Attributes;
					MainActivity.app.UserInfo.CurrentUserData.HasCellphone = data.HasCellphone;
					
					MainActivity.app.SaveLocalUserData();						
					MainActivity.app.SaveSysConfig();	
					
					// RefreshUI is sent before onPostExecute posts the success runnable and the
					// result alert.
					if(MainActivity.app.viewHandler!=null)
					{
						MainActivity.app.viewHandler.obtainMessage(UIMessageType.RefreshUI,null).sendToTarget();
					}
					return true;
				}		
			}catch(Exception pe){
				
			}
			return false;
		}
		
		/**
		 * Posts the success runnable only when result is true. When _showAlert is set it shows the
		 * success or failure text and sends a hide message after 1200 ms.
		 */
		protected void onPostExecute(boolean result) {
			if(result)
			{
				if(MainActivity.app.viewHandler!=null)
				{	
					MainActivity.app.viewHandler.post(_successRunnable);
				}				
			}
			/* 去掉信息提示 */
			if(_showAlert)
			if(MainActivity.app.viewHandler!=null)
			{
				InfoAlertParam param=new InfoAlertParam();
				param.ShowProgress=false;
				if(result)
					param.Text=_activity.getResources().getString(R.string.refresh_user_attributes_success);
				else param.Text=_activity.getResources().getString(R.string.refresh_user_attributes_failed);					
				MainActivity.app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog,param).sendToTarget();
				
				MainActivity.app.viewHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						MainActivity.app.viewHandler.obtainMessage(UIMessageType.HideAlertDialog,null).sendToTarget();
					}
				}, 1200);
			}
		}
		
	}
	

	
}
