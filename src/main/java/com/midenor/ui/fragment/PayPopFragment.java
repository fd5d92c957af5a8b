/*
 * Shows a pop-up for withdrawing money to the channel in withdrawType, after a background check of
 * whether the user already has a bound payout account decides which of four panels to show.
 * onCreateView wires the views and buttons. Init sets the icon and label and shows the loading
 * panel. CheckWxPaybindInfoRunnable then queries the server and, through app.viewHandler, switches
 * to the content, bind or refresh panel. The bind and withdraw buttons replace the pop-up with an
 * empty fragment, then need a network connection before starting a WeChat or Alipay authorization
 * or a withdraw runnable from MainActivity; the bind paths also need a logged-in user.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.AuthTask;
import com.midenor.config.ConstValue;
import com.midenor.config.SysConfiguration;
import com.midenor.config.WithdrawTypeEnum;
import com.midenor.crypter.ParamCrypter;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.midenor.ui.UIMessageType;

public class PayPopFragment extends Fragment implements INamedFragment,IGoBackFragment {

	public static String Name = "PayPopFragment";
	public static String BackFragment = MainActivity.WithdrawFragment.Name;


	/**
	 * Static and shared by all instances; Init, the change-bind button and the withdraw button
	 * each read it when they run, so a new value also affects a pop-up already on screen at its
	 * next click.
	 */
	public static WithdrawTypeEnum withdrawType = WithdrawTypeEnum.Wechat;
	/**
	 * Passed unchanged to the withdraw runnables; static, so it must hold the intended amount when
	 * the withdraw button is pressed.
	 */
	public static int WithdrawMoney = 0;
	
	private RelativeLayout navigationLayout = null;
    private MyImageView userIcon = null;
    private TextView payTypeTv = null;
	private TextView refreshBtn = null;
	
	private Button initBindBtn = null;
	private Button changeBindBtn = null;
	private Button gotoWithdrawBtn = null;
	
	
	/**
	 * SetPanelVisibility hides all four of these and then shows at most one.
	 */
	private View loadingPanel = null;
	private View refreshPanel = null;
	private View initPanel = null;
	private View realContentPanel = null;
	
	private MideNorApplication app = null;

	@Override
	public String GetFragmentName() {
		return Name;
	}
	@Override
	public boolean goBack(){
		MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(),0,0);
		return true;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		app = MainActivity.app;

		View view = inflater.inflate(R.layout.a_fragment_pay_pop, container,false);

		navigationLayout = (RelativeLayout) view.findViewById(R.id.navigation_layout);
		userIcon = (MyImageView) view.findViewById(R.id.user_icon);
		payTypeTv = (TextView) view.findViewById(R.id.pay_type_text);
		refreshBtn = (TextView) view.findViewById(R.id.btn_refresh);
		initBindBtn = (Button) view.findViewById(R.id.btn_init);
		changeBindBtn = (Button) view.findViewById(R.id.btn_change_pay_bind);
		gotoWithdrawBtn = (Button) view.findViewById(R.id.btn_go_to_withdraw);
		
		loadingPanel = view.findViewById(R.id.loading_panel);
		refreshPanel = view.findViewById(R.id.refresh_panel);
		initPanel = view.findViewById(R.id.init_panel);
		realContentPanel = view.findViewById(R.id.real_content_panel);


		//消息吃掉
		view.setOnClickListener(null);
		// A touch on the area around the content dismisses the pop-up; returning false leaves the
		// event unconsumed.
		view.findViewById(R.id.outer_panel).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						goBack();
						return false;
					}
				});
		// Consuming every touch on the content panel keeps touches inside it from reaching the
		// outer panel's dismiss listener.
		view.findViewById(R.id.real_content_panel).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets to the loading panel before a new check; each press creates a new
				// runnable, so no result flags carry over from an earlier check.
				Init();
				new Thread(new CheckWxPaybindInfoRunnable()).start();
			}
		});
		
		initBindBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pop-up is removed before the network check, so it closes even with no
				// connection and only the toast remains.
				MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(),0,0);
				
				if(!NetTools.isNetworkAvailable(app)){
					app.viewHandler.post(new Runnable() {
						
						@Override
						public void run() {
							app.mainActivity.ShowToast(app.getResources().getString(R.string.no_net_service));
						}
					});
					return;
				}
				
				RequestBindWx();
			}
		});

		changeBindBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(),0,0);
				
				if(!NetTools.isNetworkAvailable(app)){
					app.viewHandler.post(new Runnable() {
						
						@Override
						public void run() {
							app.mainActivity.ShowToast(app.getResources().getString(R.string.no_net_service));
						}
					});
					return;
				}
				
				// Rebinding follows withdrawType: Wechat goes to WeChat authorization, any other
				// value goes to Alipay.
				if(withdrawType == WithdrawTypeEnum.Wechat){
					RequestBindWx();
				}else{
					RequestBindAlipay();
				}
			}
		});

		gotoWithdrawBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(),0,0);
				
				if(!NetTools.isNetworkAvailable(app)){
					app.viewHandler.post(new Runnable() {
						
						@Override
						public void run() {
							app.mainActivity.ShowToast(app.getResources().getString(R.string.no_net_service));
						}
					});
					return;
				}
				
				// Any type other than Wechat withdraws through Alipay.
				if(withdrawType == WithdrawTypeEnum.Wechat){
					WithdrawToWx();
				}else{
					WithdrawToAli();
				}
			}
		});


		// 设置状态栏高度
		app.SetTitleHeight(navigationLayout);

		// 白天或黑夜模式
		ChangeDayNightMode(view);

		// Shows the loading panel before the check thread starts, so the result posted to the UI
		// thread replaces it.
		Init();
		
		new Thread(new CheckWxPaybindInfoRunnable()).start();

		return view;
	}

	public void ChangeDayNightMode(View paramView){
		boolean mode = app.SysConfig.IsNightMode;
	}
	
	/**
	 * Sets the channel label and icon from withdrawType (Wechat, else Alipay) and shows the
	 * loading panel (code 1); called on creation and on refresh, each time just before a check
	 * thread starts.
	 */
	public void Init(){
		if(withdrawType == WithdrawTypeEnum.Wechat){
			payTypeTv.setText(R.string.wx_withdraw_text);
            userIcon.setImageDrawable(getResources().getDrawable(R.mipmap.share_wechat_friend));
		}else{
            userIcon.setImageDrawable(getResources().getDrawable(R.mipmap.alipay));
            payTypeTv.setText(R.string.ali_withdraw_text);
		}
		
		SetPanelVisibility(1);
	}
	
	/**
	 * Hides all four panels, then shows the one for panelCode: 1 loading, 2 refresh, 3 initial
	 * bind, 4 withdraw content; any other code leaves all of them hidden. It changes views, so it
	 * must run on the UI thread, which is why the check runnable posts it.
	 */
	public void SetPanelVisibility(int panelCode){
		loadingPanel.setVisibility(View.GONE);
		refreshPanel.setVisibility(View.GONE);
		initPanel.setVisibility(View.GONE);
		realContentPanel.setVisibility(View.GONE);
		
		
		switch (panelCode) {
		case 1:
			loadingPanel.setVisibility(View.VISIBLE);
			break;
		case 2:
			refreshPanel.setVisibility(View.VISIBLE);
			break;
		case 3:
			initPanel.setVisibility(View.VISIBLE);
			break;
		case 4:
			realContentPanel.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}
	/**
	 * Background check for a bound payout account. run calls OnPre, doInBackground and
	 * onPostExecute in order on the worker thread; doInBackground writes the two flags and the
	 * code that onPostExecute posts reads them. The request always uses op has_wx_p_bind_info and
	 * the haswxp field, whatever withdrawType is.
	 */
	public class CheckWxPaybindInfoRunnable implements Runnable{
		private boolean _retSuccess = false;
		private boolean hasWxPaybindInfo = false;
		public void run() {
			// An exception from the request or the JSON parsing still runs onPostExecute, so the
			// panel switches to refresh.
			try{
				CheckWxPaybindInfoRunnable.this.OnPre();
				
				CheckWxPaybindInfoRunnable.this.doInBackground();
				
				CheckWxPaybindInfoRunnable.this.onPostExecute();
			}catch(Exception e){
				CheckWxPaybindInfoRunnable.this._retSuccess = false;
				CheckWxPaybindInfoRunnable.this.onPostExecute();
			}
		}
		
	    /**
	     * Returns false without a request when offline, leaving _retSuccess false. Otherwise it
	     * sends the crypted user id and parses the reply as JSON, and a null reply leaves both
	     * flags false. The two flags are read independently: {"ret":"success","haswxp":1} gives
	     * the content panel, {"ret":"success","haswxp":0} the bind panel, and any ret other than
	     * success the refresh panel, whatever haswxp is.
	     */
	    protected Boolean doInBackground() throws JSONException {
	    	if(!NetTools.isNetworkAvailable(app)){
	    		return false;
	    	}
	    	
	    	byte[] retbytes = MainActivity.SendHttpRequest(
					SysConfiguration.AppInterfaceUrl
							+ "?op=has_wx_p_bind_info"
							+ "&uid="+ParamCrypter.crypt(String.valueOf(app.SysConfig.LastLoginUserID)));
	    	
	    	if(retbytes!=null){
				String retStr = Tools.ByteArrayToString(retbytes);
				JSONObject json = new JSONObject(retStr);
				if("success".equals(json.optString("ret"))){
					CheckWxPaybindInfoRunnable.this._retSuccess = true;
				}
				
				if(1 == json.optInt("haswxp")){
					hasWxPaybindInfo = true;
				}
			}
			
	    	
	        return CheckWxPaybindInfoRunnable.this._retSuccess;
	        
	    }
	    
	    /**
	     * Posts only when app.viewHandler exists; otherwise the loading panel stays. The posted
	     * runnable reads the flags and posts a second runnable that calls SetPanelVisibility with
	     * 4, 3 or 2.
	     */
	    protected void onPostExecute() {
	    	if(app.viewHandler != null){
				app.viewHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if(CheckWxPaybindInfoRunnable.this._retSuccess){
							if(CheckWxPaybindInfoRunnable.this.hasWxPaybindInfo){
								app.viewHandler.post(new Runnable() {
									
									@Override
									public void run() {
										SetPanelVisibility(4);
									}
								});
								
							}else{
								app.viewHandler.post(new Runnable() {
									
									@Override
									public void run() {
										SetPanelVisibility(3);
									}
								});
							}
						}else{
							app.viewHandler.post(new Runnable() {
								
								@Override
								public void run() {
									SetPanelVisibility(2);
								}
							});
						}
					}
				});
	    	}
	        
	    }
	    
		public void OnPre(){
			
		}
    }
	
	/**
	 * Starts Alipay authorization for binding. After the login and install checks and a toast, a
	 * worker thread fetches the auth string from SysConfiguration.AliPayAutoToken; a null or empty
	 * reply ends it with no message to the user. Otherwise AuthTask.authV2, which blocks until the
	 * Alipay flow ends, runs on that thread, and its result map is sent to app.viewHandler.
	 */
	public void RequestBindAlipay(){
		if(!app.IsUserLogined()){
			MainActivity.ShowToast(app.getResources().getString(R.string.login_in_please), app.mainActivity);

			return;
		}
		
		if(!app.isWxAppInstalled()){
        	MainActivity.ShowToast("请先安装"+ConstValue.WX_APP_Name, app.mainActivity);
        	return;
        }
		
		app.mainActivity.ShowToast(getResources().getString(R.string.start_zhifubao_auth));
		
		Runnable authRunnable = new Runnable() {

			@Override
			public void run() {
				String token = "";
				byte[] retbyte = MainActivity.SendHttpRequest(SysConfiguration.AliPayAutoToken
						, 3);
				
				if(retbyte!=null){
					token = Tools.ByteArrayToString(retbyte);
				}
				
				if(Tools.IsNullOrEmpty(token)){
					return;
				}
				
				String authInfo = token;
				
                Map<String, String> result = new AuthTask(app.mainActivity).authV2(authInfo, true);
                Message msg = new Message();
                // The result map reaches the UI as ALIPAY_SDK_AUTH_FLAG on app.viewHandler, so that
                // handler must recognise this code.
                msg.what = UIMessageType.ALIPAY_SDK_AUTH_FLAG;
                msg.obj = result;
                app.viewHandler.sendMessage(msg);
				
			}
		};
		Thread thread = new Thread(authRunnable);
		thread.start();

	}
	
	/**
	 * Runs MainActivity.WithdrawToAliRunnalbe on a new thread with the current WithdrawMoney and
	 * two empty strings; no login or bind check is made here.
	 */
	public void WithdrawToAli(){

    	Thread thread = new Thread(new MainActivity.WithdrawToAliRunnalbe(WithdrawMoney, "",""));
		thread.start();
    }
	
	
	/**
	 * Sends a WeChat authorization request through app.api with scope snsapi_userinfo and a state
	 * tag, after checking the login and that WeChat is installed. The authorization reply is not
	 * handled in this class; this method only sends the request and shows a toast.
	 */
	public void RequestBindWx(){
		if(!app.IsUserLogined()){
			MainActivity.ShowToast(app.getResources().getString(R.string.login_in_please), app.mainActivity);

			return;
		}
		
		if(!app.isWxAppInstalled()){
        	MainActivity.ShowToast("请先安装"+ConstValue.WX_APP_Name, app.mainActivity);
        	return;
        }
		
		SendAuth.Req req = new SendAuth.Req(); 
		req.scope = "snsapi_userinfo"; 
		req.state = "midenor_wx_bind";
		req.transaction = MideNorApplication.buildTransaction("wxbind");
		app.api.sendReq(req);

		app.mainActivity.ShowToast(getResources().getString(R.string.start_wechat_auth));
	}
	
	/**
	 * Runs MainActivity.WithdrawToWxRunnalbe with the current WithdrawMoney on a new thread, so
	 * the button handler returns at once.
	 */
	public void WithdrawToWx(){
    	Thread thread = new Thread(new MainActivity.WithdrawToWxRunnalbe(WithdrawMoney));
		thread.start();

    }
}
