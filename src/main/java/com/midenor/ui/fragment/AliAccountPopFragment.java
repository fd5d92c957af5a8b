/*
 * Shows a popup for entering or confirming the account a withdrawal is paid to, then starts that
 * withdrawal. On creation it pre-fills the fields from the last values held in static fields and
 * shows the loading panel. It then fetches the saved account on a worker thread through
 * getAlipayAccountRunnable and posts the result back via app.viewHandler to ProcAlipayAccount.
 * That method picks the refresh, shown-account or input panel. Either confirm button copies the
 * edit fields into the static account fields, closes the popup and starts
 * MainActivity.WithdrawToAliRunnalbe with the amount set by setWidhdrawMoney.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.config.SysConfiguration;
import com.midenor.crypter.ParamCrypter;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.OnClickListener;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AliAccountPopFragment extends Fragment implements INamedFragment, IGoBackFragment{

	public static String Name = "AliAccountPopFragment";

	/**
	 * Static, so an amount set through setWidhdrawMoney on any instance is the one withdrawToAli
	 * sends; it stays 0 until set.
	 */
	private static int WithdrawMoney = 0;

	/**
	 * Static, so a newly created popup pre-fills from the last name and account seen or typed (see
	 * onCreateView's setContent call).
	 */
	private static String _account = "";
	private static String _realName = "";
	
	private View loadingPanel = null;
	private View refreshPanel = null;
	private TextView btnRefresh = null;
	private View inputPanel = null;
	private EditText realNameEditView = null;
	private EditText accountEditView = null;
	private TextView btnConfirm1 = null;
	
	private View accountShowPanel = null;
	private TextView realNameTextView = null;
	private TextView accountTextView = null;
	private TextView changeAccountTextView = null;
	private TextView btnConfirm2 = null;
	
	private MideNorApplication app = null;

	/**
	 * Static and shared by every instance; updateEvent keeps at most one listener in it.
	 */
	private static ClickEvent cEvent = new ClickEvent();
	
	/**
	 * Defaults describe a failed lookup, so any early return from doInBackground reads as failure.
	 */
	public class AlipayAccountResult
	{
		public boolean IsSuccess = false;
		public String ErrorMsg = "";
		public String RealName = "";
		public String Account = "";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		
		app = MainActivity.app;
		
		View m_fragmentView = inflater.inflate(R.layout.a_b_fragment_ali_account_pop, container,false);
		
		loadingPanel = m_fragmentView.findViewById(R.id.loading_panel); 
		refreshPanel = m_fragmentView.findViewById(R.id.refresh_panel);    
		btnRefresh = (TextView)m_fragmentView.findViewById(R.id.btn_refresh);  
		
		inputPanel = m_fragmentView.findViewById(R.id.input_panel); 
		realNameEditView = (EditText)m_fragmentView.findViewById(R.id.real_name_editview); 
		accountEditView = (EditText)m_fragmentView.findViewById(R.id.account_editview); 
		 
		
		accountShowPanel = m_fragmentView.findViewById(R.id.account_show_panel); 
		realNameTextView = (TextView)m_fragmentView.findViewById(R.id.real_name_textview); 
		accountTextView = (TextView)m_fragmentView.findViewById(R.id.account_textview);   
		changeAccountTextView = (TextView)m_fragmentView.findViewById(R.id.change_account_text); 
		btnConfirm1 = (TextView)m_fragmentView.findViewById(R.id.btn_confirm1);
		btnConfirm2 = (TextView)m_fragmentView.findViewById(R.id.btn_confirm2);
		
		// Passing null still marks the root view clickable, so clicks on the popup are consumed
		// instead of reaching views underneath.
		m_fragmentView.setOnClickListener(null);
		// Touching outside the content closes the popup
		m_fragmentView.findViewById(R.id.outer_panel).setOnTouchListener(new View.OnTouchListener() { 
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				goBack();
				// Returning false leaves the touch unconsumed after the popup has been replaced.
				return false;
			}
		});
		// Consume touches on the content so they do not reach the outer panel
		m_fragmentView.findViewById(R.id.real_content_panel).setOnTouchListener(new View.OnTouchListener() { 
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				
				return true;
			}
		});
		
		btnRefresh.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) { 
				// Retry from the refresh panel: show loading again and repeat the same background
				// lookup.
				setPanelVisibility(1);
				Thread t = new Thread(new getAlipayAccountRunnable());
				t.start();
			}
		});
		
		changeAccountTextView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) { 
				// The edit fields already hold the current values because setContent writes them
				// alongside the text views.
				setPanelVisibility(4);
			}
		});
		
		btnConfirm1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) { 
				doWithdraw();
			}
		});
		
		// Both confirm buttons read the edit fields, which also works from the shown-account panel
		// because setContent keeps the edit fields equal to the displayed values.
		btnConfirm2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) { 
				doWithdraw();
			}
		});
		
		ChangeDayNightMode(m_fragmentView);
		
		// Fills both panels from the static values before the lookup returns, so input or display
		// is not blank meanwhile.
		setContent(_realName, _account);
		
		setPanelVisibility(1);
		// The link that switches to the input panel can be hidden by configuration, leaving only
		// confirmation of the fetched account.
		if(!app.SysConfig.HideWithdrawAccountChangFunc) 
		{
			changeAccountTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			changeAccountTextView.setVisibility(View.GONE);
		}
		
		Thread t = new Thread(new getAlipayAccountRunnable());
		t.start();
		
		return m_fragmentView;
	} 
	
	private void ChangeDayNightMode(View itemView)
	{ 
		boolean isNightMode = app.SysConfig.IsNightMode;
	}
	
	@Override
	public boolean goBack()
	{
		MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
		
		return true;
	}
 
	@Override
	public String GetFragmentName() { 
		return Name;
	}
	
	private class getAlipayAccountRunnable implements Runnable{ 

		/**
		 * Runs on a plain thread; only doInBackground does work off the UI, while OnPre and OnPost
		 * post their view changes to app.viewHandler.
		 */
		@Override
		public void run() {
			OnPre();
			AlipayAccountResult result = doInBackground();
			OnPost(result);
		} 
		
		private void OnPre()
		{ 
			app.viewHandler.post(new Runnable() {  
				@Override
				public void run() { 
					setPanelVisibility(1);
				}
			});
		}
		
		private AlipayAccountResult doInBackground()
		{
			AlipayAccountResult result = new AlipayAccountResult();
			result.IsSuccess = false;
			
			try
			{
				// The user id is encrypted first and then URL-encoded, since the encrypted text
				// may contain characters not allowed in a query string.
				String uid = ParamCrypter.crypt(String.valueOf(app.SysConfig.LastLoginUserID));
				
				String urlName =SysConfiguration.AliTransUrl + "?op=get_al_ac_info&uid=" + URLEncoder.encode(uid);
	
				byte[] responseData = MainActivity.SendHttpRequest(urlName, 6000, 6000, 1);
				// A null response or an empty body falls through to the default failed result.
				if(responseData != null)
				{
					String retMsg = Tools.ByteArrayToString(responseData);
					
					if(!Tools.IsNullOrEmpty(retMsg))
					{ 
						JSONObject jsonObject = new JSONObject(retMsg);
						
						// Only the exact string "1" counts as success; "0", "true" or any other
						// value leads ProcAlipayAccount to show the refresh panel. A missing key
						// makes getString throw, which the catch also turns into failure.
						String successFlag = jsonObject.getString("IsSuccess");
						result.IsSuccess = "1".equals(successFlag);
						
						result.ErrorMsg =jsonObject.getString("ErrorMsg");
						// Name and account arrive encrypted and are decrypted here even when
						// IsSuccess is not "1".
						result.RealName =ParamCrypter.decryptp(jsonObject.getString("RealName"));
						result.Account = ParamCrypter.decryptp(jsonObject.getString("Account"));
					
						return result;
					}
				}
			}
			catch(Exception ex)
			{
				result.IsSuccess = false;
				return result;
			} 
			
			return result;
		}
		
		private void OnPost(final AlipayAccountResult result)
		{
			app.viewHandler.post(new Runnable() {  
				@Override
				public void run() { 
					ProcAlipayAccount(result);
				}
			});
		}
	}
	
	// 1: loading, 2: refresh, 3: account shown, otherwise: account input
	private void setPanelVisibility(int stage)
	{
		if(stage == 1)
		{
			loadingPanel.setVisibility(View.VISIBLE);
			refreshPanel.setVisibility(View.GONE);
			accountShowPanel.setVisibility(View.GONE);
			inputPanel.setVisibility(View.GONE);
		}
		else if(stage == 2)
		{
			loadingPanel.setVisibility(View.GONE);
			refreshPanel.setVisibility(View.VISIBLE);
			accountShowPanel.setVisibility(View.GONE);
			inputPanel.setVisibility(View.GONE);
		}
		else if(stage == 3)
		{
			loadingPanel.setVisibility(View.GONE);
			refreshPanel.setVisibility(View.GONE);
			accountShowPanel.setVisibility(View.VISIBLE);
			inputPanel.setVisibility(View.GONE);
		}
		else
		{
			loadingPanel.setVisibility(View.GONE);
			refreshPanel.setVisibility(View.GONE);
			accountShowPanel.setVisibility(View.GONE);
			inputPanel.setVisibility(View.VISIBLE);
		}
	}
	
	private void ProcAlipayAccount(final AlipayAccountResult result)
	{
		// A failed lookup shows the refresh panel and leaves the previously shown values
		// untouched.
		if(result == null) return;
		
		if(!result.IsSuccess)
		{
			setPanelVisibility(2);
			return;
		}
		
		setContent(result.RealName, result.Account);
		
		// Example: success with RealName decrypted to "" opens the input panel (stage 4); both
		// non-empty shows the account panel (stage 3).
		if(Tools.IsNullOrEmpty(result.RealName) || Tools.IsNullOrEmpty(result.Account))
		{
			setPanelVisibility(4);
		}
		else
		{
			setPanelVisibility(3);
		}
	}
	 
	public void withdrawToAli()
	{
		// The runnable receives the static fields as they are at this moment, which doWithdraw has
		// just filled from the edit fields.
		MainActivity.WithdrawToAliRunnalbe runnalbe = new MainActivity.WithdrawToAliRunnalbe(WithdrawMoney, _account, _realName);
		Thread t = new Thread(runnalbe);
		t.start();
	}
	
	/**
	 * Each view is null-checked, so this also just stores the values when called before
	 * onCreateView has looked up the views.
	 */
	private void setContent(String realName, String account)
	{
		_realName = realName;
		_account = account;
		
		if(realNameEditView != null)
		{
			realNameEditView.setText(realName);
		}
		
		if(realNameTextView != null)
		{
			realNameTextView.setText(realName);
		}
		
		if(accountEditView != null)
		{
			accountEditView.setText(account);
		}
		
		if(accountTextView != null)
		{
			accountTextView.setText(account);
		}
	}
	
	private void doWithdraw()
	{
		_realName = realNameEditView.getText().toString();
		_account = accountEditView.getText().toString();
		
		// Closing first and then starting the withdrawal thread means the popup is gone whether or
		// not the request succeeds.
		this.goBack();
		
		withdrawToAli();
	}
	
	public void setWidhdrawMoney(int money)
	{
		WithdrawMoney = money;
	}
	
	public void updateEvent(OnClickListener listener)
	{
		// Replaces any earlier listener; passing null leaves the event with none.
		cEvent.removeAllListener();
		
		if(listener != null)
		{
			cEvent.add("listener1", listener);
		}
	}
	
	public void updateContent(String realName, String account)
	{
		_realName =  realName;
		_account = account;
		
		// setContent assigns the same two fields again and pushes them into whichever views exist.
		setContent(realName, account);
	}
}
