/*
 * Receives WeChat login and account-binding callbacks. onCreate and onNewIntent hand the incoming
 * intent to the shared API object, which reports the outcome through onResp. onResp uses the
 * transaction prefix to tell login from binding, shows a toast on denial or cancellation, and on
 * success passes the returned code to a background runnable owned by MainActivity. The activity
 * finishes itself right after dispatching, and the static me and innerPanel fields let static
 * callers reach the live instance.
 */
package com.midenor.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler, Handler.Callback {

	private static WXEntryActivity me = null;
	private static View innerPanel = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_wxlogin);
        
        // Runs before handleIntent so that api is set up by the time it is used on the next line.
        MainActivity.app.InitWxandQQComponent();
        
        // handleIntent passes the result carried by the launching intent to onReq or onResp of
        // this handler.
        MainActivity.app.api.handleIntent(getIntent(), this);
        // Kept in a static field so the static goBack() can finish this instance. It is set
        // here and cleared in onDestroy.
        me = this;
        
        innerPanel = findViewById(R.id.alert_border_panel);
        // Called only after innerPanel has been looked up, because ChangeDayNightMode does nothing
        // while it is null.
        ChangeDayNightMode(); // 根据白天和黑夜模式变换布局配色
        
        // 关闭当前页面
        goBack();
    }

    @Override
    protected void onDestroy() {
        // The statics are cleared only when they still point to this instance, so destroying an
        // older instance does not wipe the references held for a newer one.
        if (me == this) {
            me = null;
            innerPanel = null;
        }
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq req) {
    	
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
    	
        // Every branch ends in finish(). Only the transaction prefix, wxlogin or wxbind, decides
        // which toast shows or which runnable starts, and a transaction matching neither just
        // closes the screen.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:

        	if(resp.transaction.startsWith("wxlogin"))
        	{
        		// 微信登录失败
            	MainActivity.ShowToast(getApplicationContext().getString(R.string.wx_login_fail), this);
        	}
        	else if(resp.transaction.startsWith("wxbind"))
        	{
        		// 微信绑定失败
            	MainActivity.ShowToast(getApplicationContext().getString(R.string.wx_bind_fail), this);
        	}
        	finish();
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:  
        	
        	if(resp.transaction.startsWith("wxlogin"))
        	{
        		// 取消微信登录
            	MainActivity.ShowToast(getApplicationContext().getString(R.string.wx_login_cancel), this);
        	}
        	else if(resp.transaction.startsWith("wxbind"))
        	{
        		// 取消微信绑定
            	MainActivity.ShowToast(getApplicationContext().getString(R.string.wx_bind_cancel), this);
        	}
        	finish();
            break;
        case BaseResp.ErrCode.ERR_OK:

        	if (resp.transaction.startsWith("wxlogin")){
                // A successful login response is a SendAuth.Resp; its code and state go to a new
                // thread so the runnable's work runs off the UI thread.
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                String code = sendResp.code;
                String state = sendResp.state;
                
                 Thread th = new Thread(new MainActivity.WXLoginRunnalbe(code, state));
                 th.start();
        	}else if (resp.transaction.startsWith("wxbind"))
        	{
            	SendAuth.Resp sendAuthResp = (SendAuth.Resp)resp; 
            	String authCode = sendAuthResp.code;
            	
            	 // Binding passes only the auth code, with false as the second runnable argument.
            	 Thread th = new Thread(new MainActivity.WxWithdrawBindRunnalbe(authCode, false));
                 th.start();
        	}
        	finish();
            break;
        default:
        	finish();
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
      // The back key is consumed so the user cannot leave while the callback is handled; other
      // keys keep their default handling.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
  	    //do nothing
    	  return true;
      } else {
        return super.onKeyDown(keyCode, event);
      }
    }
    
    protected void onNewIntent(Intent intent) {
    	
        super.onNewIntent(intent);
        
        // setIntent makes later getIntent calls return this newer intent before it is dispatched.
        setIntent(intent);
        MainActivity.app.api.handleIntent(intent, this);
    }
    
    @Override 
    public void startActivity(Intent intent) {
    	
        super.startActivity(intent); 
        // Passing 0, 0 turns off the transition animation for any activity started from here.
        overridePendingTransition(0, 0);
    }
    
	/**
	 * Chooses the panel background from the night-mode flag in the app config; does nothing when
	 * innerPanel is null.
	 */
	public void ChangeDayNightMode(){
    	
		// 黑夜模式
    	if(MainActivity.app.SysConfig.IsNightMode){
    		if(innerPanel != null){
    			innerPanel.setBackgroundResource(R.drawable.alert_dialog_style_night);
    		}
    	}else{ // 白天模式
    		if(innerPanel != null){
    			innerPanel.setBackgroundResource(R.drawable.alert_dialog_style);
    		}
    	}
    }
    
    /**
     * 关闭当前activity
     */
	public static void goBack(){
		
		// No-op when no instance is alive, for example after onDestroy has cleared me.
		if(me != null){
			me.finish();
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public boolean handleMessage(Message message) {
		// Returning false tells Handler the message was not handled here.
		return false;
	}
}
