/*
 * Receives WeChat payment results. onCreate and onNewIntent hand the intent to the shared API
 * object, which reports back through onResp. Only pay-type responses are acted on: cancel and
 * denial show the same pay-cancel toast, and success either opens the purchase success screen or
 * refreshes user info on a background thread, chosen by the payment's extra data. The static me
 * field lets goBack finish the live instance, and onCreate calls it right after dispatching.
 */
package com.midenor.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, Handler.Callback {
	
	private static WXPayEntryActivity me = null;
	 private static final String TAG = "WXPayEntryActivity";
		
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.activity_wxpay);
	        
	        MainActivity.app.InitWxandQQComponent();
	        MainActivity.app.api.handleIntent(getIntent(), this);
	        
	        me = this;
	        
	        // 关闭当前页面
	        goBack();
	    }
	    
	    @Override
	    protected void onDestroy() {
	        // Cleared only if it still refers to this instance, so a newer instance stays
	        // reachable from goBack.
	        if (me == this) {
	            me = null;
	        }
	        super.onDestroy();
	    }
	    
	    
	    protected void onNewIntent(Intent intent) {
	    	
	        super.onNewIntent(intent);
	        
	        setIntent(intent);
	        MainActivity.app.api.handleIntent(intent, this);
	    }
	    
	    @Override 
	    public void startActivity(Intent intent) {
	    	
	        super.startActivity(intent); 
	        overridePendingTransition(0, 0);
	    }

		@Override
		public void onReq(BaseReq req) {
			
		}

		@Override
		public void onResp(BaseResp resp) {

			// Responses of any other type are ignored here and do not call finish.
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				
				switch (resp.errCode) { 
				case BaseResp.ErrCode.ERR_USER_CANCEL:         	
					// 取消微信支付
					MainActivity.ShowToast(getApplicationContext().getString(R.string.wx_pay_cancel), this);
					finish();
					break;
					
	            // Denial is reported with the same cancel message as a user cancel.
	            case BaseResp.ErrCode.ERR_AUTH_DENIED:  	
	                MainActivity.ShowToast(getApplicationContext().getString(R.string.wx_pay_cancel), this);
	                finish();
	                break;
					
				// Code 0 is taken as success; a response that is not a PayResp skips straight to
				// finish.
				case 0: 	
					if(resp instanceof PayResp){
						
				        // 支付返回的额外信息
						PayResp payResp = (PayResp)resp;
						String extraData = payResp.extData;
						
						// The extra data attached to the payment picks the follow-up: the string
						// "2" shows the purchase success fragment, and any other value, null
						// included, starts a user-info refresh.
						if(String.valueOf(2).equals(extraData)){
							MainActivity.SetOuterFragment(new MainActivity.GoodsPurchaseSuccessFragment(), 0, 0);
						}else{
							
							// 支付成功 刷新用户信息
							Thread th = new Thread(new MainActivity.RefreshUserInfoRunnable(true));
							th.start();
						}
					}	
					finish();
					break;
					
				default:
					finish();
					break;
				}
			}
			
		}
		

		   /**
		    * 关闭当前activity
		    */
			public static void goBack(){
				
				if(me != null){
					me.finish();
				}
			}
			
			@Override
			public boolean handleMessage(Message message) {
				return false;
			}
		    
}
