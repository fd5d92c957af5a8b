/*
 * Builds and drives the user home page: it inflates the page layout and binds its views. It wires
 * each button to a login check or to an outer fragment, which it opens through MainActivity's
 * static helpers. Many views are kept in static fields so the static refresh methods
 * (UpdateOnlineStatus, UpdateLearnTime, CaculateStudyTime) can update the page from anywhere in
 * the app. After Init, a worker thread counts word-book progress and steps the progress bar. It
 * then posts NumberShowRunnable to the UI handler, which fills in the counts, the book text, the
 * account status and a two-phase money count-up animation. The avatar starts as the default image
 * and is replaced from the local cache or by an asynchronous network load.
 */
package com.midenor.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.PocketMoneyItem;
import com.midenor.config.UserAttribute;
import com.midenor.config.UserConfig;
import com.midenor.config.UserExpire;
import com.midenor.dictionary.Sorter.AtoZListSorter;
import com.midenor.main.MainActivity;
import com.midenor.main.MainActivity.AskForMoneyPopFragment;
import com.midenor.main.MainActivity.BookcaseFragment;
import com.midenor.main.MainActivity.CouponFragment;
import com.midenor.main.MainActivity.CustomerServiceFragment;
import com.midenor.main.MainActivity.ExperienceFragment;
import com.midenor.main.MainActivity.HomeFragment;
import com.midenor.main.MainActivity.HowToUsePopFragment;
import com.midenor.main.MainActivity.LoginFragment;
import com.midenor.main.MainActivity.PurchaseFragmentVIP;
import com.midenor.main.MainActivity.SearchFragment;
import com.midenor.main.MainActivity.StudentInfoFragment;
import com.midenor.main.MainActivity.SyncPopFragment;
import com.midenor.main.MainActivity.SynchronizeRunnble;
import com.midenor.main.MainActivity.UploadPopFragment;
import com.midenor.main.MainActivity.UserAccountSettingFragment;
import com.midenor.main.MainActivity.WithdrawFragment;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.tools.NetTools;
import com.midenor.tools.Tools;
import com.midenor.ui.share.third.RecommendStudyFragment;
import com.midenor.ui.share.third.ZhuguliFragment;
import com.midenor.words.LearnStatusAttributeEnum;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import static com.midenor.main.MainActivity.SetOuterFragment;
import static com.midenor.main.MainActivity.SetOuterFunctionFragment;
import static com.midenor.main.MainActivity.SetOuterPopFragment;
import static com.midenor.main.MainActivity.app;
import static com.midenor.main.MainActivity.getPurchaseFragment;
import static com.midenor.main.MainActivity.getStudyShareBitmap;
import static com.midenor.main.MainActivity.getZhuguliBitmap;
import static com.midenor.main.MainActivity.mainActivity;
import static com.midenor.tools.Tools.TransMoneyFromFenToYuan;

/**
 * Compound view for the user page; it does nothing until Init(context) is called after
 * construction.
 */
public class PageUser extends LinearLayout
{
	/**
	 * Set only when Init receives a MainActivity; attemptSynchronize reads it for the network
	 * check and the toast.
	 */
	MainActivity _activity = null;
	
	private View mUserItem = null;
	private RoundImageView mUserIconView = null;
	/**
	 * Static so the static refresh methods can reach it; each call to Init overwrites these shared
	 * references with the views of the newest page.
	 */
	private static TextView mAccountInfoView = null;
	
	private static View mShareAppBtn = null;
	private static View mCoupon = null;
	private static TextView purchaseBtn = null;
	private static TextView challengeBtn = null;
	private static MyImageView moneyBackBtn = null;
	
	private static TextView mStudyTime = null;
	private static TextView mMyClassmateSum = null;
	
	private static TextView mUserIdView = null;
	int mdata = 0;
	int mCurrentProgress = 0;
	/**
	 * Starting fill of the study progress bar, in percent; the real study percentage is mapped
	 * into the range from this value up to 100.
	 */
	private int InitShowProgress = 20;  // 初始化进度条进度显示
	
	private RelativeLayout navigationLayout = null;
	
	private TextView chooseBookBtn = null;  
	private static TextView mPiggybankMoney = null;  // 存钱罐金额


	// 学习单词信息
	private int totalWordNum = 0;  
	private int rememberedAndMastered = 0;
	private int unrememberedWordNum = 0;
	private int rememberedWordNum = 0;
	private int masteredNum = 0;
	
	/**
	 * Share of the book's words that are remembered or mastered, as a whole percent from 0 to 100,
	 * written by analysisStudyInfo.
	 */
	public int str = 0;

	private TextView mLaoji = null;
	private TextView mJizhu = null;
	private TextView mWeijizhu = null; 
	
	private static TextView purchasedTextview = null;
	private TextView mTextStudyPercent;
	private ProgressBar progressBar;
	private static GifImageView fingerGifView;
	
	private ImageView customServiceBtn = null;
	
	/**
	 * True until the first NumberShowRunnable pass, which then schedules a one-time reset of the
	 * bar if the page is hidden.
	 */
	private boolean isFirst = true;
	/**
	 * Non-null while a loading pass is running; NumberShowRunnable clears it, and
	 * onVisibilityChanged only resets the bar when it is null.
	 */
	private  MyRunnable myRunnable = null;
	/**
	 * Static so a later Init can end an animation started by an earlier page; it holds whichever
	 * phase of the money animation is current.
	 */
	private static ValueAnimator moneyValueAnimator;
	
	/**
	 * Avatar bitmap this page owns; SetUserIcon and ClearUserIcons recycle it when it is replaced.
	 */
	private Bitmap userIconBitmap = null;
	
	
	/**
	 * Constructors only call the superclass; the layout is not inflated until Init runs.
	 */
	public PageUser(Context context) {
		super(context);
	}

	public PageUser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageUser(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs,defStyleAttr);
	}
	

	/**
	 * Sets up the page in a fixed order. It inflates and binds the views before any listener or
	 * refresh touches them, then attaches the click handlers. Next it ends any money animation
	 * left from a previous page and refreshes the account and study-day texts. It then shows or
	 * hides the purchase button based on the direct-buy attribute and sets the book text. At this
	 * point the word counts are still zero, so only the book name or the default prompt appears.
	 * Last, it sets the default avatar before loading the real one and starts the loading pass and
	 * the guide finger.
	 */
	public void Init(Context context) 
	{
		if(context instanceof MainActivity)
		{
			_activity = (MainActivity)context;
		}

		LayoutInflater inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the layout into this view itself, so every findViewById below searches inside
		// the inflated page.
		inflater.inflate(R.layout.page_user, this);
				
		mUserItem = this.findViewById(R.id.user_item);
		mUserIconView  = (RoundImageView) this.findViewById(R.id.user_icon_imageview);
		mAccountInfoView = (TextView)this.findViewById(R.id.account_info_textview);
		mShareAppBtn = this.findViewById(R.id.btn_share_app);
		mCoupon = this.findViewById(R.id.btn_coupon);
		purchaseBtn = (TextView)this.findViewById(R.id.btn_purchase);
		challengeBtn = (TextView)this.findViewById(R.id.btn_challenge);
		moneyBackBtn = (MyImageView)this.findViewById(R.id.btn_money_back);
		
		navigationLayout = (RelativeLayout)this.findViewById(R.id.navigation_layout);
		
		mUserIdView = (TextView)this.findViewById(R.id.user_id);
		chooseBookBtn = (TextView)this.findViewById(R.id.choose_book_btn);
		mMyClassmateSum = (TextView)this.findViewById(R.id.classmate_sum_text);
		mStudyTime = (TextView)this.findViewById(R.id.time);

		mWeijizhu = (TextView)this.findViewById(R.id.not_remembered);
		mJizhu = (TextView)this.findViewById(R.id.remember);
		mLaoji = (TextView)this.findViewById(R.id.laoji);

		mPiggybankMoney = (TextView)this.findViewById(R.id.user_parent_in_money);
		mTextStudyPercent = (TextView)this.findViewById(R.id.textStudyPercent);
		progressBar = (ProgressBar)this.findViewById(R.id.study_progressbar);
		purchasedTextview = (TextView)this.findViewById(R.id.purchased_textview);
		customServiceBtn = (ImageView)this.findViewById(R.id.custom_service_btn);
		fingerGifView = (GifImageView)this.findViewById(R.id.finger_gif_buy);
		
		
	    // Logged-in users go to account settings; others go to login, which is told to return to
	    // the home fragment.
	    mUserItem.setOnClickListener(new View.OnClickListener()
	    { 	        
	        @Override
	        public void onClick(View v) 
	        {	
	        	if(app.IsUserLogined())
	        	{
		        	UserAccountSettingFragment fragment = new UserAccountSettingFragment();
		        	SetOuterFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
		        	
		        	app.MTATrackCustomKVEvent("btn_click_z_5", "user_icon");
	        	}
	        	else
	        	{
	        		LoginFragment fragment = new LoginFragment();
					LoginFragment.BackFragment = HomeFragment.Name;
					SetOuterFragment(fragment, 0, 0);
	        	}
	        }  
	    }); 


	    // When the app says the how-to-use pop is due, it is shown instead of the bookcase, so the
	    // user must come back for the bookcase.
	    chooseBookBtn.setOnClickListener(new View.OnClickListener()
	    { 	        
	        @Override
	        public void onClick(View v) 
	        {	
	        	if(app.CanShowHowToUsePop())	
	        	{
	        		HowToUsePopFragment frag = new HowToUsePopFragment();
	        		SetOuterPopFragment(frag);
	        	}
	        	else	        		
	        	{
	        		BeginChooseBook();
	        	}

	        }  
	    }); 
	    
		// Same gate as the book button: the how-to-use pop takes priority over opening the
		// withdraw screen.
		View portView = (View)this.findViewById(R.id.money_panel);
		portView.setOnClickListener(new View.OnClickListener()
		{ 	        
			@Override
			public void onClick(View v) 
			{	
				if(app.CanShowHowToUsePop())
	        	{
	        		HowToUsePopFragment frag = new HowToUsePopFragment();
	        		SetOuterPopFragment(frag);	        		        		
	        	}
				else
				{
					WithdrawFragment.BackFragment = HomeFragment.Name;
					WithdrawFragment fragment = new WithdrawFragment();
					SetOuterFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
					
					app.MTATrackCustomKVEvent("btn_click_step_2", "money");
				}
			}  
		}); 
		
		// This button only acts for logged-out users; UpdateOnlineStatus hides it in both login
		// states.
		moneyBackBtn.setOnClickListener(new View.OnClickListener()
		{ 	        
			@Override
			public void onClick(View v) 
			{					
				if(!app.IsUserLogined())
				{
					LoginFragment fragment = new LoginFragment();
					LoginFragment.BackFragment = HomeFragment.Name;
					SetOuterFragment(fragment, 0, 0);
				}
			}  
		}); 
		
	    // Opening the purchase screen also records that the buy tip was seen and saves it, so
	    // ShowGuideFinger keeps the finger hidden from then on.
	    purchaseBtn.setOnClickListener(new View.OnClickListener()
	    { 	        
	        @Override
	        public void onClick(View v) 
	        {	
				PurchaseFragmentVIP.BackFragment = HomeFragment.Name;
				SetOuterFragment(getPurchaseFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
				app.SysConfig.ShowedBuyFingerTip = true;
				app.SaveSysConfig();
	        }  
	    }); 
	    
	    // The static mainActivity and BackFragment are set before the fragment is built, and the
	    // share picture is passed in before it is shown.
	    challengeBtn.setOnClickListener(new View.OnClickListener()
	    { 	        
	        @Override
	        public void onClick(View v) 
	        {		    	
	        	ZhuguliFragment.BackFragment = HomeFragment.Name;
	        	ZhuguliFragment.mainActivity = mainActivity;
	        	ZhuguliFragment zhuguliFragment = new ZhuguliFragment();
	        	zhuguliFragment.InitSharePic(getZhuguliBitmap());
	        	SetOuterFragment(zhuguliFragment, R.anim.slide_in_right, R.anim.slide_out_left);
	        }  
	    });
	    
	    // Fills the pop's static fields before it is created: the study stage and, when user data
	    // exists, the current word-list name.
	    View ShareStudy = findViewById(R.id.btn_send_parents);
	    ShareStudy.setOnClickListener(new View.OnClickListener()
	    { 	        
	        @Override
	        public void onClick(View v) 
	        {	
	        	AskForMoneyPopFragment.BackFragment = HomeFragment.Name;
	        	AskForMoneyPopFragment.StudyStage = app.GetStudyStageByBookName();
	        	
	        	if((app.UserInfo != null) && (app.UserInfo.CurrentUserData != null))
	        	{
	        		AskForMoneyPopFragment.SuccessLoadBookName = app.UserInfo.CurrentUserData.Config.CurrentWordList;
	        	}
	        	
	        	SetOuterPopFragment(new AskForMoneyPopFragment());        	
	        }  
	    }); 
	
		
	    mShareAppBtn.setOnClickListener(new View.OnClickListener()
	    { 	        
	        @Override
	        public void onClick(View v) 
	        {
	        	SetOuterFragment(new ExperienceFragment(), 0, 0);
	        }  
	    });
	

	    mCoupon.setOnClickListener(new View.OnClickListener()
	    { 	        
	        @Override
	        public void onClick(View v) 
	        {
	        	CouponFragment.BackFragment = HomeFragment.Name;
	        	SetOuterFragment(new CouponFragment(), 0, 0);
	        }  
	    });	    
	    
	    // 同步 
	    View synchronyTag = findViewById(R.id.btn_synchronize);
	    // Sync needs login first and then a network connection; with no network it only shows a
	    // toast and opens nothing.
	    synchronyTag.setOnClickListener(new View.OnClickListener()
	    { 	        
	        @Override
	        public void onClick(View v) 
	        {	
	           	if(!app.IsUserLogined())
				{
					LoginFragment fragment = new LoginFragment();
					LoginFragment.BackFragment = HomeFragment.Name;
					SetOuterFragment(fragment, 0, 0);
				}
	        	else 
	        	{
					// 如果网络没有打开
					if(!NetTools.isNetworkAvailable(mainActivity))
					{
						mainActivity.ShowToast(getResources().getString(R.string.no_net_service));
						return;
					}
	        		
					SyncPopFragment frag = new SyncPopFragment();
					SetOuterPopFragment(frag);
					
		        	app.MTATrackCustomKVEvent("btn_click_z_4", "syn");
				}			
	        }
	    });

	    // 上传
	    View uploadTag = findViewById(R.id.btn_camera);
	    // Upload is blocked while the index dictionary is null or empty, and it requires login
	    // after that.
	    uploadTag.setOnClickListener(new View.OnClickListener()
	    { 	        
	        @Override
	        public void onClick(View v) 
	        {	
	        	if(app.IndexDic == null || app.IndexDic.GetItemSum() <= 0)
	        	{
					mainActivity.ShowToast(mainActivity.getString(R.string.dic_in_prepare));
	        	}
	        	else
	        	{
	        		// 没有登录转到登录界面
					if(!app.IsUserLogined())
					{
						LoginFragment fragment = new LoginFragment();
						LoginFragment.BackFragment = HomeFragment.Name;
						SetOuterFragment(fragment, 0, 0);
					}
					else
					{
						// 上传POP界面
						UploadPopFragment frag = new UploadPopFragment();
						SetOuterPopFragment(frag);
						
			        	app.MTATrackCustomKVEvent("btn_click_z_3", "upload");
					}
	        	}
	        }
	    });
	    
	    // 查词
	    View searchTag = findViewById(R.id.btn_search);
	    // Search is blocked the same way while the dictionary is not ready; both search mode flags
	    // are reset to false before the fragment opens.
	    searchTag.setOnClickListener(new View.OnClickListener()
	    { 	        
	        @Override
	        public void onClick(View v) 
	        {
	        	if(app.IndexDic == null || app.IndexDic.GetItemSum() <= 0)
	        	{
					mainActivity.ShowToast(mainActivity.getString(R.string.dic_in_prepare));
	        	}
	        	else
	        	{
	        		SearchFragment.IsLocateMode = false;
					SearchFragment.IsRegularMatchMode = false;
					SearchFragment searchFragment = new SearchFragment();			 
					SetOuterFunctionFragment(searchFragment, R.anim.slide_in_right, R.anim.slide_out_left);
		        	
		        	app.MTATrackCustomKVEvent("btn_click_z_2", "search");
	        	}		        
	        }
	    });

	    // 推荐学习
	    View timePanel = findViewById(R.id.time_panel);
	    // Builds the recommend-study share screen with a share bitmap and a title string, setting
	    // its static fields first.
	    timePanel.setOnClickListener(new View.OnClickListener()
	    { 	        
	        @Override
	        public void onClick(View v) 
	        {		
	        	RecommendStudyFragment.mainActivity = mainActivity;
	        	RecommendStudyFragment.BackFragment = HomeFragment.Name;
	        	RecommendStudyFragment recommendStudyFragment = new RecommendStudyFragment();
	        	recommendStudyFragment.InitSharePic(getStudyShareBitmap());
	        	recommendStudyFragment.TitleString = app.getResources().getString(R.string.title_recommand_study);
	        	SetOuterFragment(recommendStudyFragment, R.anim.slide_in_right, R.anim.slide_out_left);
	        }
	    });
	    
	    // 排行
	    View rankPanel = findViewById(R.id.rank_panel);
	    rankPanel.setOnClickListener(new View.OnClickListener()
	    { 	        
	        @Override
	        public void onClick(View v) 
	        {		
	        	StudentInfoFragment.BackFragment = HomeFragment.Name;
	        	StudentInfoFragment studentinfoFragment = new StudentInfoFragment();
	        	SetOuterFragment(studentinfoFragment, R.anim.slide_in_right, R.anim.slide_out_left);
	        }
	    });
	    // 客服按钮
	     
	    customServiceBtn.setOnClickListener(new View.OnClickListener()
	    { 	        
	        @Override
	        public void onClick(View v) 
	        {		
	        	CustomerServiceFragment.BackFragment = HomeFragment.Name;
	        	CustomerServiceFragment fragment = new CustomerServiceFragment();
	        	SetOuterFragment(fragment, R.anim.slide_in_left, R.anim.slide_out_right);
	        }
	    });
	    
	    app.SetTitleHeight(navigationLayout);
	    
	    // Ends a money animation left running from an earlier page before a new one is started, so
	    // two animators don't write the same amount text.
	    if(moneyValueAnimator != null)
	    {
	    	moneyValueAnimator.end();
	    }
	    
	    UpdateOnlineStatus(); 
	    UpdateLearnTime();
	    purchaseBtn.setText(R.string.title_purchase_again);
	    
	    
	    UserAttribute um = new UserAttribute(app.SysConfig.LastLoginUserAttribute);
	    challengeBtn.setVisibility(View.GONE);
	    // Direct-buy users see the purchase button; the challenge button is hidden in every case.
	    if(um.IsDirectBuy())
	    {
			purchaseBtn.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	purchaseBtn.setVisibility(View.GONE);
	    }
	    
	    InitBookText();
	    
	    // 先显示默认头像，再加载用户头像
	    SetUserIcon(null);
	    LoadUserIcon();
	    
		ShowLoadingAnimation();
	    
	    ShowGuideFinger();
	}
	
	/**
	 * While the page is hidden and no loading pass is running, the bar is put back to its starting
	 * fill so the next pass animates up from there.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) 
	{
		super.onVisibilityChanged(changedView, visibility);
		
		if(getVisibility() != VISIBLE)
		{ 	
			if(myRunnable == null) // 如果在更新中就不要初始化，要刷新动画
			{
				InitAnimination();
			}
		}
	}
		
	/**
	 * Refreshes the account area from app state. When logged out, it writes placeholder texts and
	 * hides the VIP label. When logged in, it shows the available money, the nickname or a prompt
	 * to set one, the VIP label, the classmate figure and the user ID. Any exception, such as
	 * views not yet bound, stops the refresh where it happened and is swallowed.
	 */
	public static void UpdateOnlineStatus()
	{
		try
		{
			
			if(!app.IsUserLogined())
			{
				mPiggybankMoney.setText("0");
				
				purchasedTextview.setVisibility(View.GONE);	
				mAccountInfoView.setText("点击登录");
				mMyClassmateSum.setText("0%");
				mUserIdView.setText(app.getResources().getString(R.string.app_name));				
				
				moneyBackBtn.setVisibility(View.GONE);	
				return;
			}
			
			String userNickNameStr = Tools.IsNullOrEmpty(app.SysConfig.LastLoginUserNickName) ? "" : app.SysConfig.LastLoginUserNickName;
			long totalIn = 0, totalOut = 0, availableMoney = 0;
			
			PocketMoneyItem pocketMoneyItem = app.GetPocketMoneyInfo();
			
			totalIn = pocketMoneyItem.TotalIn;
			totalOut = pocketMoneyItem.TotalOut;
			availableMoney = pocketMoneyItem.AvailableMoney;

			// Pocket money is kept in fen and narrowed to int before the fen-to-yuan formatter
			// turns it into the displayed amount.
			mPiggybankMoney.setText(TransMoneyFromFenToYuan((int)availableMoney));		
			
			if(!Tools.IsNullOrEmpty(userNickNameStr))
			{
				mAccountInfoView.setText(userNickNameStr);
			}
			else
			{
				mAccountInfoView.setText("未设置昵称");
			}
			
			moneyBackBtn.setVisibility(View.GONE);	
			
			// The VIP label is only considered when some study stage is purchased. The expiry
			// checks run in order, and the first match wins: empty, forever, expired, last day,
			// within 30 days, more than 30 days.
			if(app.GetPurchasedStudyStage() > 0)
			{
				UserAttribute usrAttr = new UserAttribute(app.SysConfig.LastLoginUserAttribute);
				UserExpire expire = new UserExpire(usrAttr.GetExpireTime());
				String purchasedMessage = "";
				if(expire.IsEmpty())
				{
					purchasedMessage = "非VIP";	
				}
				else if(expire.IsForeverUse())
				{
					purchasedMessage = "永久VIP";
				}
				else if(expire.IsExpired())
				{
					purchasedMessage = "VIP已到期";
				}
				else if(expire.IsLastDay())
				{
					purchasedMessage = "VIP明天到期";
				}
				else if(expire.IsLast30Days())
				{
					// Inside the 30-day window, a positive day count gives a label with the number
					// of days; zero or fewer falls back to a generic soon-to-expire label.
					int days = expire.GetAvailableDays();
					if(days > 0)
					{
						purchasedMessage = "VIP" + days+ "天后到期";
					}
					else
					{
						purchasedMessage = "VIP即将到期";
					}
				}
				else if(expire.IsMoreThan30Days())
				{
					purchasedMessage = "VIP用户";
				}
	
				purchasedTextview.setText(purchasedMessage);
				
				// If no expiry case matched, the message stays empty and the label is hidden
				// instead of showing blank text.
				if(Tools.IsNullOrEmpty(purchasedMessage))
				{
					purchasedTextview.setVisibility(View.GONE);
				}
				else
				{
					purchasedTextview.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				purchasedTextview.setVisibility(View.GONE);
			}
	
			String mClassmateSum = "0";
			if(app.UserInfo != null && app.UserInfo.CurrentUserData != null)
			{
				mClassmateSum = String.valueOf(app.UserInfo.CurrentUserData.MyClassmateSum);
			}
			
			mMyClassmateSum.setText(mClassmateSum);
			
			String userTag = String.valueOf(app.SysConfig.LastLoginUserID);
			mUserIdView.setText(userTag);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Recycles the owned avatar only while it is still valid, then drops the reference so it is
	 * not recycled twice.
	 */
	public void ClearUserIcons()
	{
	     if(Tools.IsBitmapValid(userIconBitmap))
		{
	    	 userIconBitmap.recycle();
	    	 userIconBitmap = null;
		}
	}
	
	//设置头像
	public void SetUserIcon(Bitmap bitmap) 
	{
		// The old bitmap is recycled only when a different one arrives; passing the current bitmap
		// again must not recycle the image about to be shown.
		if(bitmap != userIconBitmap) // 若图片不同则清除原来的图片
		{
			ClearUserIcons();
		}
		
		if(bitmap != null)
		{
			UITools.CoreSetImage(mUserIconView, bitmap, false);
			userIconBitmap = bitmap;
		}
		else
		{
			// The default image is not stored in userIconBitmap, so ClearUserIcons never recycles
			// the app's shared default.
			mUserIconView.setImageBitmap(app.GetDefaultUserImg());
			userIconBitmap = null;
		}
	}
	
	//加载用户头像
	public void LoadUserIcon() 
	{
		if(!app.IsUserLogined())
		{
			return;
		}

		Bitmap bm = app.GetLocalUserIcon(app.GetUserIconName(app.SysConfig.LastLoginUserID));
		
		if(bm != null)
		{
			SetUserIcon(bm);
		}
		else
		{
			// The callback decodes the loaded image at 100 by 100 and compresses it when the app
			// decides so from its raw byte length. It returns true only when an image arrived.
			app.asynNetImageLoader.loadData("", app.GetUserIconLoadParam(), new DataLoadCallback() 
			{
				@Override
				public boolean loadFinish(Object loadedPic, String url) 
				{
					DefaultImage defImage = (DefaultImage)loadedPic;		
						
					if(defImage != null)
					{
						SetUserIcon((Bitmap)defImage.GetImage(100, 100, app.CanCompressUserIcon(defImage.GetRawByteLength())));
						return true;
					}
						
					return false;
				}
			});	 
		}
	}
		
	// 本地更新图
	public void UpdateUserIcon(String fileName) 
	{
		Bitmap bm = app.GetLocalUserIcon(fileName);
		if(bm != null)
		{
			SetUserIcon(bm);
		}	
	}
	
	/**
	 * Opens the bookcase in non-pattern mode for logged-in users. While word data is still
	 * loading, it only posts a waiting toast to the UI handler.
	 */
	public void BeginChooseBook() 
	{	
		// 没有登录转到登录界面
		if(!app.IsUserLogined())
		{
			LoginFragment fragment = new LoginFragment();
			LoginFragment.BackFragment = HomeFragment.Name;
			SetOuterFragment(fragment, 0, 0);
		}
		else
		{						
			if(app.TempVar.IsloadingData) 
			{
				app.viewHandler.post(new Runnable()
				{ 
					@Override
					public void run() 
					{ 
						mainActivity.ShowToast(mainActivity.getString(R.string.waiting_load_wordbook));
					} 
				});					
			}
			else
			{		
				BookcaseFragment.BackFragment = HomeFragment.Name;
				BookcaseFragment.IsPatternMode = false;
				BookcaseFragment bookcaseFragment = new BookcaseFragment();
				SetOuterFragment(bookcaseFragment, R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}		
	}
	
	// 开始数据同步
	public void attemptSynchronize() 
	{ 
		// 没有登录转到登录界面
		if(!app.IsUserLogined())
		{
			LoginFragment fragment = new LoginFragment();
			LoginFragment.BackFragment = HomeFragment.Name;
			SetOuterFragment(fragment, 0, 0);
		}
		else if(!NetTools.isNetworkAvailable(_activity))
		{
			_activity.ShowToast(getResources().getString(R.string.no_net_service));
			return;
		} 
		else
		{
			new Thread(new SynchronizeRunnble()).start();
		}
	}
	
	/**
	 * Counts study days rather than time. StudyTimeMark holds the last counted date in
	 * DefaultTimeFormat, and StudyTimelength grows by one the first time this runs on each new
	 * calendar day. For example, with a mark of yesterday, a call today moves the mark to today
	 * and adds 1, and a second call today changes nothing. Parse errors or missing user data end
	 * the call silently.
	 */
	public static void CaculateStudyTime()
	{		
		if((app == null) || !app.IsUserLogined())
		{
			return;
		}
		try
		{		
			SimpleDateFormat format = new SimpleDateFormat(UserConfig.DefaultTimeFormat);
			
			// An empty mark counts the current day at once and starts the mark from now.
			if(Tools.IsNullOrEmpty(app.UserInfo.CurrentUserData.Config.StudyTimeMark))
			{
				app.UserInfo.CurrentUserData.Config.StudyTimeMark = format.format(new Date());
				app.UserInfo.CurrentUserData.Config.StudyTimelength += 1;
				
				UpdateLearnTime();
				return;
			} 

			Date timeMark = format.parse(app.UserInfo.CurrentUserData.Config.StudyTimeMark);
			Date curTime = new Date();
			
			// Compares year, month and day of month only, so two calls on the same date at
			// different hours count once.
			if(timeMark.getYear() != curTime.getYear() || timeMark.getMonth() != curTime.getMonth() || timeMark.getDate() != curTime.getDate())
			{
				app.UserInfo.CurrentUserData.Config.StudyTimeMark = format.format(curTime);
				app.UserInfo.CurrentUserData.Config.StudyTimelength += 1;
				UpdateLearnTime();				
			}			
		}
		catch(Exception ex)
		{

		} 		
	}
	
	/**
	 * Does nothing before Init has bound the view. A negative stored count is shown as 0.
	 */
	public static void UpdateLearnTime()
	{
		int resumeTime = 0;
		
		if(mStudyTime != null)
		{
			resumeTime = app.UserInfo.CurrentUserData.Config.StudyTimelength;
			String mstudyTimeString = "0";
			
			if(resumeTime >= 0)
			{
				mstudyTimeString = String.valueOf(resumeTime );
			}
			
			mStudyTime.setText(mstudyTimeString);
		}
	}
	
	/**
	 * Resets the bar to InitShowProgress, so a hidden page restarts from the starting fill.
	 */
	private void InitAnimination() {
		progressBar.setProgress(InitShowProgress);
		
	}
	
	/**
	 * Resets the bar and runs MyRunnable with no delay on a new thread; myRunnable marks the pass
	 * as running until NumberShowRunnable clears it.
	 */
	private void ShowLoadingAnimation()
	{
		InitAnimination();
		
		myRunnable = new MyRunnable(0);
		new Thread(myRunnable).start();
	} 
	
	  

    // 显示金额转动
    private void ShowMoneyAnimation() {
    	PocketMoneyItem pocketMoneyItem = app.GetPocketMoneyInfo();
    	final int piggyMoney = (int)pocketMoneyItem.AvailableMoney;
    	
    	
    	
    	moneyValueAnimator = ValueAnimator.ofInt(0, 100);
    	moneyValueAnimator.setDuration(600);
    	moneyValueAnimator.setInterpolator(new LinearInterpolator());
    	// 为ValueAnimator对象实例设置更新监听器
    	// ValueAnimator对象的数值发生改变的时候被回调用
        moneyValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				
				mPiggybankMoney.setText(String.valueOf(value));
				
				if(value == 100)
				{
					// The field is replaced with the second animator, so a later Init ends the
					// phase that is actually running.
					moneyValueAnimator.cancel();
					final int end = (int)(piggyMoney * 1.0 / 100.0);
					moneyValueAnimator = ValueAnimator.ofInt(100, end);
					moneyValueAnimator.setDuration(600);
					moneyValueAnimator.setInterpolator(new LinearInterpolator());
					moneyValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
					{
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							int value = (int) animation.getAnimatedValue();
							// Intermediate values are shown as plain integers; only the frame that
							// lands on end shows the properly formatted amount.
							if(value != end)
							{
								mPiggybankMoney.setText(String.valueOf(value));
							}
							else
							{
								mPiggybankMoney.setText(TransMoneyFromFenToYuan(piggyMoney));
	            			}
						}

					});
					moneyValueAnimator.start();
				}
			
			}

		});
        moneyValueAnimator.start();
    }	

	/**
	 * Recomputes the word counts and the whole percent str from the book index and the user's
	 * learn records. The counters are zeroed first, so a failed or empty pass leaves zeros. It
	 * returns false on any exception and true otherwise.
	 */
	public boolean analysisStudyInfo() {
		try {

			rememberedWordNum = 0;
			unrememberedWordNum = 0;
			rememberedAndMastered = 0;
			totalWordNum = 0; 
			masteredNum = 0;
		
			
			if (app.BookIndexDic != null) {

				totalWordNum = app.BookIndexDic.GetItemSum(); 
			}

			if (totalWordNum > 0) {
				List<String> wordListKeys = app.BookIndexDic.GetKeys();
				// Works on a copy of the book's keys, which is sorted with AtoZListSorter before
				// the membership checks. Learn records for words outside the current book are
				// skipped.
				wordListKeys = Tools.CopyList(wordListKeys);
				if(wordListKeys != null && wordListKeys.size() > 0)
				{
					Collections.sort(wordListKeys, new AtoZListSorter()); 
				}
				
				List<LearnInfoWordItem> learnInfo = app.UserInfo.CurrentUserData.LearnInfos;
				
				long startime = System.currentTimeMillis();
			
			
				if(learnInfo != null && wordListKeys != null)
				{
					for (int i = 0; i < learnInfo.size(); i++) {
						String curWord = learnInfo.get(i).WordName;
						if(!Tools.IsListContain(wordListKeys, curWord))
						{ 
							continue;
						}

						// The remembered and mastered flags are separate bits of LearnStatus. A
						// word with both bits set adds to both single counts but only once to
						// rememberedAndMastered.
						int rememberStatus = learnInfo.get(i).LearnStatus & LearnStatusAttributeEnum.IsRemembered.GetValue();
						int masteredStatus = learnInfo.get(i).LearnStatus & LearnStatusAttributeEnum.IsMasted.GetValue();
						int rememberState = rememberStatus > 0 ? 1 : 0;  		// 是否已经记住
						int masteredState = masteredStatus > 0 ? 1 : 0;  		// 是否已经掌握
						
						if (rememberState != 0) { // 已记忆
							rememberedWordNum++;
						}

						if (masteredState != 0) { // 已掌握
							masteredNum++;
						}
						if (rememberState != 0 || masteredState != 0) {
							rememberedAndMastered++;
						}
					}
				}

				// Unremembered means in the book but with neither bit set. For example, 1000 words
				// with 120 remembered or mastered gives 880.
				unrememberedWordNum = totalWordNum - rememberedAndMastered;
			}

			
			// Clamps keep the counts within the book size and non-negative before the percent is
			// derived.
			if(rememberedAndMastered > totalWordNum) { rememberedAndMastered = totalWordNum; }
			if(unrememberedWordNum < 0) { unrememberedWordNum = 0; } 
				
			if(totalWordNum > 0)
			{
				// Truncates to a whole percent. Any progress at all shows at least 1, so 3 of 1000
				// words gives 0.3, which truncates to 0 and is then raised to 1.
				str = (int)(rememberedAndMastered * 1.0 / totalWordNum * 100);	
				
				if(rememberedAndMastered > 0 && str == 0)
				{
					str = 1;
				}
			}
			else
			{
				str = 0;
			}
				
			return true;
		} catch (Exception ex) { 
			return false; 
		}
	}
	
	/**
	 * Shows the current book name with its word total and the completed share. With no book set,
	 * it shows a prompt to choose one. It uses the counts from the last analysisStudyInfo pass, so
	 * they are zero until one has run.
	 */
	public void InitBookText() {
		String bookName = app.UserInfo.CurrentUserData.Config.CurrentWordList;

		if (!Tools.IsNullOrEmpty(bookName)) {
			chooseBookBtn.setText(bookName);
			
			String totalWordString = "";
			if(totalWordNum > 0)
			{
				totalWordString = "单词总数" + String.valueOf(totalWordNum) + "个";
				
				// The share is scaled to hundredths of a percent so the fen-to-yuan formatter (a
				// factor of 100) prints it with two decimals. For example, 3 of 1000 gives 30,
				// which shows as 0.30. A zero share leaves the completion part off.
				int currentUserPrecent = (int)(rememberedAndMastered * 1.0 / totalWordNum * 10000);
				
				if(currentUserPrecent > 0)
				{	
					String percenString = TransMoneyFromFenToYuan(currentUserPrecent);
					if(!Tools.IsNullOrEmpty(totalWordString))
					{
						totalWordString += ",";
					}
						
					totalWordString += "完成" + percenString + "%";
				}			
			}
			
			mTextStudyPercent.setText(totalWordString);
			
		} else {
			chooseBookBtn.setText("选择单词书");
			mTextStudyPercent.setText("还未开始学习");
		}
	}
	
	/**
	 * Worker-thread pass: it optionally waits, analyses study info, then steps the bar by one
	 * point every 8 ms up to the target. It then posts NumberShowRunnable to the UI handler 200 ms
	 * later.
	 */
	private class MyRunnable implements Runnable
	{
		private int _delayTime = 0;
		private int showProgress = 0;
		
		public MyRunnable(int delayTime)
		{
			_delayTime = delayTime;
		}
		@Override
		public void run() 
		{
			mdata = 0;
			mCurrentProgress = 0;
			
			if(_delayTime > 0)
			{
				try 
		           {
						Thread.sleep(_delayTime);
		           } catch (InterruptedException e)
		           {
		               e.printStackTrace();
		           } 
			}
			
				
			analysisStudyInfo();						
			
			mCurrentProgress = 0;
			// Maps the study percent into the range from the starting fill up to 100. For example,
			// with a start of 20 and str 50, that is 20 + 0.8 × 50 = 60, reached in about 60
			// steps.
			showProgress = InitShowProgress + (int)((100 - InitShowProgress) / 100.0 * str);  // 实际显示进度
			
			if(showProgress > 100)
			{
				showProgress = 100;
			}
			
			// mCurrentProgress starts at 0, below the starting fill, so the bar briefly drops and
			// then climbs to the target.
			while(mCurrentProgress < showProgress)
			{
				try 
		           {
						Thread.sleep(8);
		           } catch (InterruptedException e)
		           {
		               e.printStackTrace();
		           }
						
				mCurrentProgress++;
				progressBar.setProgress(mCurrentProgress);
					
			}
			
			app.viewHandler.postDelayed(new NumberShowRunnable(), 200);
		}		
	}
	
	/**
	 * Runs on the UI handler after the bar finishes. It refreshes the study days and the account
	 * area, writes the three word counts and the book text, and marks the loading pass as
	 * finished. It then starts the money animation.
	 */
	private class NumberShowRunnable implements Runnable
	{
		@Override
		public void run() 
		{ 
			UpdateLearnTime();
		  	
		  	UpdateOnlineStatus();   
		    	
			String masteredString = String.valueOf("牢记：" + masteredNum);
			mLaoji.setText(masteredString);
			
			String rememberString = String.valueOf("记住：" + rememberedWordNum);
			mJizhu.setText(rememberString);
			
			String unrememberString = String.valueOf("未记：" + unrememberedWordNum);
			mWeijizhu.setText(unrememberString);
			
        	InitBookText();
        	
        	// Clearing this lets onVisibilityChanged reset the bar again from now on.
        	myRunnable = null;
        	
        	// Only after the first pass: if the page was hidden meanwhile, the bar is reset so it
        	// is not left at the finished value.
        	if(isFirst)
        	{
        		isFirst = false;
        		app.viewHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if(PageUser.this.getVisibility() != VISIBLE)
						{
							InitAnimination();
						}
					}
				});
        	}
        	
        	// Posted rather than called, so the count-up begins after the texts above are applied.
        	// It overwrites the amount UpdateOnlineStatus just wrote, then ends on the same
        	// formatted value.
        	app.viewHandler.post(new Runnable() {
				
				@Override
				public void run() {
					ShowMoneyAnimation();
				}
			});
			       	
        
		}
	}
	
	/**
	 * Shows the buy-guide finger only for direct-buy users whose current stage is not purchased
	 * and who have not yet seen the buy tip; every other case hides it.
	 */
	private void ShowGuideFinger()
	{
		if(fingerGifView == null)
		{
			return;
		}
		UserAttribute usrAttr = new UserAttribute(app.SysConfig.LastLoginUserAttribute);
		if(usrAttr.IsDirectBuy()) 
		{ 
			if(app.IsCurrentStagePurchased())
			{  
				// A purchased stage also counts as having seen the tip. The flag is set here
				// without saving; the purchase button is where it gets saved.
				app.SysConfig.ShowedBuyFingerTip = true;
				fingerGifView.setVisibility(View.GONE); 
			}
			else
			{
				if(!app.SysConfig.ShowedBuyFingerTip)
				{ 
					fingerGifView.setImageResource(R.mipmap.finger);
					fingerGifView.setVisibility(View.VISIBLE);
					return;
				}   
				fingerGifView.setVisibility(View.GONE);
			}
		}
		else
		{
			fingerGifView.setVisibility(View.GONE);
		}	
	}
  
}
