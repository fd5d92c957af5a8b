/*
 * Shows a panel with two buttons and keeps the user's pocket-money totals current. The
 * ask-for-money button opens either a login screen or a share panel that carries a payment QR
 * code. The refresh button starts a worker thread that runs ManualUpdateStageMoneyInfoRunnable.
 * That runnable checks the network and the login, fetches the money totals and copies them into
 * the current user's data. On success it posts UpdatePanelShow, which asks the word pager's
 * adapter to redraw. Progress and result alerts go through viewHandler messages.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.InfoAlertParam;
import com.midenor.config.StudyStageEnum;
import com.midenor.config.SysConfiguration;
import com.midenor.crypter.ParamCrypter;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;
import com.midenor.ui.share.third.ShareEntryFragment;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 提现入口
 *
 */
public class DepositOneItem extends RelativeLayout{

	/**
	 * Stays null unless the context is a MainActivity. UpdatePanelShow then does nothing, and the
	 * inner runnable reads its alert and toast text through this field, so it expects a
	 * MainActivity context.
	 */
	MainActivity _activity = null;
	TextView askForMoneyBtn = null;
	View refreshBtn=null;
	
	public DepositOneItem(final Context context) {
		super(context);
		Init(context);
	}
	public DepositOneItem(final Context context, AttributeSet attrs) {
		super(context, attrs);	
		Init(context);
	}
	public DepositOneItem(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	/**
	 * All three constructors call this. Inflating into this view is what lets the findViewById
	 * calls below locate both buttons.
	 */
	private void Init(final Context context)
	{
		if(context instanceof MainActivity)
			_activity = (MainActivity)context;
		
		/* Get Layout Inflater */
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.a_item_deposit_one, this);	
		
		askForMoneyBtn = (TextView)findViewById(R.id.btn_ask_for_money);	
		refreshBtn=findViewById(R.id.refresh_btn);
		
		askForMoneyBtn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The stage is read before the login check and reused for both the QR payment URL
				// and the share bitmap, so both reflect the same stage.
				StudyStageEnum nStage=MainActivity.app.GetStudyStageByBookName();
				// A user who is not logged in gets the login fragment instead of the share panel,
				// and no tracking event is sent.
				if (!MainActivity.app.IsUserLogined()) {
					MainActivity.SetOuterFragment(new MainActivity.LoginFragment(), 0, 0);	
				}else{
					ShareEntryFragment fragment=new ShareEntryFragment();
					// Builds a QR image from the stage's payment URL, passing 400 as the size
					// argument, together with the tip text shown above it.
					fragment.ShowTipPanel(true,
							Tools.GenerateQrCodeImage(MainActivity.app.PayQrcodeUrl(nStage.GetValue()),400) , MainActivity.app.getResources().getString(R.string.pocket_money_tip_text));
					fragment.ShowShareBtn(true, false, true, false);
					fragment.InitSharePic(MainActivity.getAskForMoneyBitmap(nStage.GetValue()),null);
					MainActivity.SetOuterFunctionFragment(fragment, 0, 0);
					// The event is recorded only on the logged-in path, after the share fragment
					// has been set.
					MainActivity.app.MTATrackCustomKVEvent("btn_click_step_6", "ask_for_deposit");
				}
			}
		});
		
		refreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				// The request runs off the UI thread. showAlert is true, so the progress and
				// result dialogs appear, and UpdatePanelShow runs only after a successful fetch.
				new Thread(new ManualUpdateStageMoneyInfoRunnable(new Runnable() {			
					@Override
					public void run() {
						UpdatePanelShow();
					}
				}, true)).start();
			}
		});
				
	}
	/**
	 * Posts to viewHandler so the adapter is touched on the handler's thread. It does nothing
	 * unless the activity, the pager and a WordContentViewAdapter adapter are all present.
	 */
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
	 * An inner (non-static) class, so it reads the enclosing item's _activity for toasts and alert
	 * text.
	 */
	public class ManualUpdateStageMoneyInfoRunnable implements Runnable {

				
		Runnable _successRunnable=null;
		boolean  _showAlert=true;
		
		public ManualUpdateStageMoneyInfoRunnable(Runnable successRunnable,boolean showAlert )
		{
			_successRunnable = successRunnable;
			_showAlert=showAlert;
		}
		
		@Override
		public void run() {
			// Checks the network first and the login second. Each failure posts a toast only when
			// _showAlert is set and a handler exists, then returns without a request or a success
			// callback.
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
				if(MainActivity.app.IsUserLogined()==false)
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
					// doInBackground and onPostExecute run one after the other on whatever thread
					// runs run(); all UI work inside them goes through viewHandler.
					Boolean result=doInBackground();
					onPostExecute(result);
				}
			}			
		}
		
		
		 /**
		  * Returns true only for a non-null, non-empty response whose JSON "ret" equals "success".
		  * Any exception, such as malformed JSON or a missing "ret" key, ends in false.
		  */
		 protected Boolean doInBackground() {
			 try{
				 /* 显示正在刷新的等待信息 */
				if(_showAlert)
				if(MainActivity.app.viewHandler!=null)
				{					
					InfoAlertParam param=new InfoAlertParam();
					param.ShowProgress=true;
					param.Text=_activity.getResources().getString(R.string.manual_refreshing_minfo);
					// The progress dialog is requested before the network call, so onPostExecute
					// must always replace and hide it.
					MainActivity.app.viewHandler.obtainMessage(UIMessageType.ShowAlertDialog,param).sendToTarget();
				}
				
				byte[] serverResult=null;
				String recontent="";
				String rekey="";
				String url = SysConfiguration.MoneyInfoUrl;
				
				// Passed to SendHttpRequest as its retry count.
				int timeoutRetryCount = 2;
				
				// The user ID is passed through ParamCrypter.crypt and then URL-encoded with the
				// one-argument URLEncoder.encode, which uses the platform default charset.
				url += "?op=get_user_momey_info_profile_3&uid="+URLEncoder.encode(ParamCrypter.crypt(String.valueOf(MainActivity.app.SysConfig.LastLoginUserID)));			
				//通过投递网络消息向服务端发送数据				
				serverResult = MainActivity.SendHttpRequest(url, timeoutRetryCount);
				
				if(serverResult==null)
					return false;
				
				
				recontent = Tools.ByteArrayToString(serverResult);				
				if(Tools.IsNullOrEmpty(recontent))
				{
					return false;
				}
				
				JSONObject json=new JSONObject(recontent);
				rekey = json.getString("ret");
				if(!"success".equals(rekey))
				{
					return false;
				}	
				
				// optLong yields 0 for a missing key, so an absent field resets that total to 0.
				// These writes happen on the worker thread.
				MainActivity.app.UserInfo.CurrentUserData.PocketMoneyInfos.TotalIn=json.optLong("ti");
				MainActivity.app.UserInfo.CurrentUserData.PocketMoneyInfos.TotalOut=json.optLong("to");
				MainActivity.app.UserInfo.CurrentUserData.PocketMoneyInfos.TotalEarned=json.optLong("te");	
				MainActivity.app.UserInfo.CurrentUserData.PocketMoneyInfos.AvailableMoney=json.optLong("am");	
				MainActivity.app.UserInfo.CurrentUserData.PocketMoneyInfos.DayMaxWithdraw=json.optLong("dmw");
				
				return true;
			}catch(Exception pe){
				
			}
			return false;
		}
		
		/**
		 * The success runnable is posted only when result is true. The dialog then switches to a
		 * result message, and after 1200 ms a hide message is sent.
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
				{					
					// CanShowDepositOnePop returning false selects the has-money text, and
					// returning true selects the no-money text.
					if(!MainActivity.app.CanShowDepositOnePop())
					{
						param.Text=_activity.getResources().getString(R.string.manual_refresh_minfo_has_money);
					}
					else 
					{
						param.Text=_activity.getResources().getString(R.string.manual_refresh_minfo_no_money);
					}					
				}
				else param.Text=_activity.getResources().getString(R.string.manual_refresh_failed);					
				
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
