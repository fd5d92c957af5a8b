/*
 * A panel with a dashboard gauge whose value comes from the user's available pocket money,
 * together with a tip text picked from that value. Init inflates the layout and wires two buttons.
 * The ask button opens login when no user is logged in, or otherwise opens a share page with a
 * payment QR code and share picture and records a tracking event. The earn button switches to test
 * mode. Init then configures the gauge, and doAnimation calls CalRealValue before moving the
 * needle from initRealValue to realValue. UpdatePanelShow posts to the UI thread so the activity's
 * WordContentViewAdapter refreshes its item.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.BookMark;
import com.midenor.config.BookProfile;
import com.midenor.config.PocketMoneyItem;
import com.midenor.config.StudyStageEnum;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.share.third.ShareEntryFragment;

import java.util.ArrayList;
import java.util.List;

public class AskForMoneyItem extends RelativeLayout {
	
	MainActivity _activity = null;
	
	View askForMoneyPanel = null;
	DashboardView dashboardView3 = null;	
	TextView askForMoneyBtn = null;
	View btnGoToEarn = null;
	
	TextView howToDoTipView = null;
	
	/**
	 * These are only placeholders for the animation's start and target; CalRealValue overwrites
	 * both before they are used.
	 */
	int initRealValue = 100;
	int realValue = 80;
	
	/**
	 * Stays empty until CalRealValue picks a tip, so the earlier setText only shows text because
	 * InitDashBoard has already run.
	 */
	String howToDoTip = "";
	
	public AskForMoneyItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	public AskForMoneyItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}
	
	public AskForMoneyItem(Context context) {
		super(context);
		Init(context);
	}
	
	private void Init(Context context) {
		if ( context instanceof MainActivity ) _activity = (MainActivity) context;
		
    	final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.a_item_ask_for_money, this);
	       
        askForMoneyPanel = findViewById(R.id.panel_ask_for_money);
        askForMoneyBtn = (TextView)findViewById(R.id.btn_ask_for_money);
        // The view is cast to TextView here but is stored and used only as a plain View for its
        // click listener.
        btnGoToEarn = (TextView)findViewById(R.id.btn_go_to_earn);
        howToDoTipView = (TextView)findViewById(R.id.how_to_do_textview);
        
		askForMoneyBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
     	        // 显示分享页面
				StudyStageEnum stageName = MainActivity.app.GetStudyStageByBookName();
				// 这里还要注意一下, 当前需要先去登录
				if ( !MainActivity.app.IsUserLogined()) { // 没有登录
					MainActivity.SetOuterFragment(new MainActivity.LoginFragment(),0,0);
				} else {
	     	        ShareEntryFragment frag = new ShareEntryFragment();
	     	        // The QR image is generated at size 400 from the payment URL for this stage
	     	        // and is shown with the pocket-money tip text.
	     	        frag.ShowTipPanel(true, Tools.GenerateQrCodeImage(MainActivity.app.PayQrcodeUrl(stageName.GetValue()),400), 
	     	        		MainActivity.app.getResources().getString(R.string.pocket_money_tip_text));
	     	        frag.ShowShareBtn(true,false, true, false);
	     	       
	     	        Bitmap sharePic=MainActivity.getAskForMoneyBitmap(stageName.GetValue());
	     	        frag.InitSharePic(sharePic,null);							
	     	        MainActivity.SetOuterFunctionFragment(frag,0,0);
	     	        MainActivity.app.MTATrackCustomKVEvent("btn_click_step_6", "ask_for_deposit");
				}
			}
		});
		
		btnGoToEarn.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v) {
    			MainActivity.SceneFuncFragment.TestMode(true,false,true,MainActivity.StudyFragment.Name);
			}});
		
		InitDashBoard();
		// This runs after InitDashBoard, whose doAnimation has already filled howToDoTip.
		howToDoTipView.setText(howToDoTip);
	}
	

	
	public void InitDashBoard() {
        List<HighlightCR> highlightCRList3 = new ArrayList<HighlightCR>();
        // A single highlighted range in red, drawn as outer stripes by the mode set below.
        highlightCRList3.add(new HighlightCR(170, 370, Color.parseColor("#F44336")));
        dashboardView3 = (DashboardView) findViewById(R.id.dashboard_view_3);
        dashboardView3.setHeaderTextSize(16);
        dashboardView3.setStripeMode(DashboardView.StripeMode.OUTER);
        dashboardView3.setStripeHighlightColorAndRange(highlightCRList3);
        dashboardView3.setArcColor(MainActivity.app.getResources().getColor(R.color.black));		
        
        doAnimation() ;
	}
	
	public void doAnimation() {
    	CalRealValue();
    	if ( dashboardView3 != null ) {
    		// The needle is first set to the start value without animation, then animated to the
    		// computed value with a parameter of 100.
    		dashboardView3.setRealTimeValue(initRealValue);
    		dashboardView3.setRealTimeValue(realValue, true, 100);
        }
    	if ( howToDoTipView != null ) {
    		howToDoTipView.setText(howToDoTip);
        }
	}
	
	public void CalRealValue() {		
		// 获取当前的学习阶段
		String bookName = "";
		// With no current user data the book name stays empty, and the stage is looked up from
		// that empty name.
		if ( MainActivity.app.UserInfo != null && MainActivity.app.UserInfo.CurrentUserData != null) 
			bookName  = MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordList;
		
		int    iStudyStage = MainActivity.app.GetStudyStageByBookName(bookName).GetValue();
		
		BookMark SogouBookMark = new BookMark();
		List<BookProfile> BookProfile = MainActivity.app.GetWordBookProfile(false).GetBookProfile();
		// Picks the first exam book whose study stage matches the current one and uses its show
		// name for the bookmark search below.
		for( int i=0;i<BookProfile.size();i++) {
			if ( BookProfile.get(i).IsExamBook && BookProfile.get(i).MyStudyStage.GetValue() ==  iStudyStage ) {
				bookName = BookProfile.get(i).ShowName;
				break;
			}
		}
		
		// Looks for the bookmark whose BookName equals that show name; if none matches, a fresh
		// BookMark is kept.
		if ( MainActivity.app.UserInfo != null && MainActivity.app.UserInfo.CurrentUserData != null &&
				MainActivity.app.UserInfo.CurrentUserData.BookMarks != null )
		for( int i=0;i<MainActivity.app.UserInfo.CurrentUserData.BookMarks.size();i++) {
			if ( MainActivity.app.UserInfo.CurrentUserData.BookMarks.get(i).BookName.equals(bookName )) {
				SogouBookMark = MainActivity.app.UserInfo.CurrentUserData.BookMarks.get(i);
				break;
			}
		}		
		
		// 读取零花钱信息
		PocketMoneyItem item  =  MainActivity.app.GetPocketMoneyInfo();

		long TotalIn = item.TotalIn;
		long TotalOut=item.TotalOut;
		// The amount is cast to int, and negative values are clamped to 0.
		int available = (int) item.AvailableMoney;
		if ( available <= 0 ) available = 0;
		
		initRealValue = 100;
		// Worked values: 5000 gives 10 + 5000/100/2 = 35, 9999 truncates to 59, and 20000 gives 59
		// + 20000/100/100 = 61, so the two branches meet near 60.
		if ( available < 10000 ) {
			realValue = (int)(10d + ((double)available/100d/2d));
		} else {
			realValue = (int)(59d + ((double)available/100d/100d));
		}
		// 小于 60 时从 100 开始动画，否则从 0 开始
		if ( realValue < 60) {
			initRealValue = 100;
		} else 
			initRealValue = 0;
			
		// Tip bands: 0 gives 10 and the worst tip, 35 falls in the up-to-40 band, 61 in the
		// up-to-80 band, and anything above 80 gets the best tip.
		if ( realValue <= 10 ) {
			howToDoTip = MainActivity.app.getString(R.string.dongli_terrible_descend_info);
		} else if ( realValue <= 40 ) {
			howToDoTip = MainActivity.app.getString(R.string.dongli_fase_descend_info);
		} else if ( realValue <= 60 ) {
			howToDoTip = MainActivity.app.getString(R.string.dongli_descend_info);
		} else if ( realValue <= 80 ) {
			howToDoTip = MainActivity.app.getString(R.string.dongli_good_info);
		} else {
			howToDoTip = MainActivity.app.getString(R.string.dongli_best_info);
		}
	}
	
	public void UpdatePanelShow() {
		// Posted to viewHandler so the adapter update runs on the UI thread. Nothing happens
		// unless the activity's content pager uses a WordContentViewAdapter.
		MainActivity.app.viewHandler.post(new Runnable() {
			public void run() {
				if ( _activity != null ) {					
					if ( _activity.contentModeViewPager != null &&_activity.contentModeViewPager.getAdapter() != null && 
							_activity.contentModeViewPager.getAdapter() instanceof WordContentViewAdapter ) {
						((WordContentViewAdapter)_activity.contentModeViewPager.getAdapter()).UpdateItem();
					}
				}
			}});		
	}
	
}
