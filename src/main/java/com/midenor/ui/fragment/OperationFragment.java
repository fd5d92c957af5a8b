/*
 * Shows a generic operation screen made of a title, an image, a tip text and up to two buttons,
 * which callers set up through the public update methods. Each update method stores its values and
 * applies them at once if the views already exist; onCreateView replays the stored values, so
 * callers may configure the screen before or after it is shown. Most stored values and both click
 * events are static, so a new instance shows whatever the previous configuration left unless it is
 * updated again. Button taps go through static ClickEvent objects to the listeners given to
 * updateEvent, which receive this fragment as the parameter.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.OnClickListener;

public class OperationFragment extends Fragment implements INamedFragment,IGoBackFragment {
	public static String Name = "OperationFragment";
	public static String BackFragment = MainActivity.HomeFragment.Name;
	/**
	 * Shared by all instances, so listeners set through updateEvent on one instance also fire for
	 * buttons of any later instance.
	 */
	private static ClickEvent cEvent1 = new ClickEvent();
	private static ClickEvent cEvent2 = new ClickEvent();
    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private MyImageView opImageView = null;
    private TextView opTipView = null;
    private TextView btn1 = null;
    private TextView btn2 = null;
    private static String _title = "";
    private static int _imageResId;
    private static String _tipString = "";
    /**
     * Unlike most stored values, the tip style belongs to the instance and falls back to these
     * defaults in a new instance.
     */
    private int _tipSizeId = R.dimen.normal_font_size;
    private int _tipColorId = R.color.tip_color;
    private static boolean _isBtnVisible1 = true;
    private static String _btnString1 = "";
    private static int _btnFontColorResId1;
    private static int _btnBackgroundResId1;
    private static boolean _isBtnVisible2 = false;
    private static String _btnString2 = "";
    private static int _btnFontColorResId2;
    private static int _btnBackgroundResId2;
    
    /**
     * 标识是否需要显示返回按钮  默认是true
     */
    private boolean showBackButton=true;
    
	private MideNorApplication app = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    	app = MainActivity.app;
        View view = inflater.inflate(R.layout.a_b_fragment_operation, container, false);
        
        // Registering a listener, even a null one, marks the root clickable, so taps on empty
        // areas are consumed here instead of reaching views underneath.
        view.setOnClickListener(null);
        navigationLayout=(RelativeLayout)view.findViewById(R.id.navigation_layout);
        backBtn = (MyImageView) view.findViewById(R.id.btn_back);
        titleView = (TextView) view.findViewById(R.id.menu_title);
        opImageView = (MyImageView) view.findViewById(R.id.image_icon);
        opTipView = (TextView) view.findViewById(R.id.text_tip);
        btn1 = (TextView) view.findViewById(R.id.btn_1);
        btn2 = (TextView) view.findViewById(R.id.btn_2);
        
        backBtn.setOnClickListener(new android.view.View.OnClickListener() {			
			@Override
			public void onClick(View v) {
                goBack();
			}
		});
        btn1.setOnClickListener(new View.OnClickListener() {    			
				@Override
				public void onClick(View v) {
					cEvent1.notifyListeners(OperationFragment.this);
				}
		});
        btn2.setOnClickListener(new View.OnClickListener() {    			
  				@Override
  				public void onClick(View v) {
  					cEvent2.notifyListeners(OperationFragment.this);
  				}
  		});
        
        app.SetTitleHeight(navigationLayout);
        
        ChangeDayNightMode(view);
        
        //apply the values stored by the update methods
        setTitle(_title);
        setContent(_imageResId, _tipString);
        setTipStyle(_tipSizeId,_tipColorId);
        setBtn1(_isBtnVisible1, _btnString1, _btnFontColorResId1, _btnBackgroundResId1);
        setBtn2(_isBtnVisible2, _btnString2, _btnFontColorResId2, _btnBackgroundResId2);
        
        if(showBackButton){
        	backBtn.setVisibility(View.VISIBLE);
        }else{
        	backBtn.setVisibility(View.INVISIBLE);
        }
        
        return view;
    }

    private void ChangeDayNightMode(View view)
    {
    	boolean bDayMode = (app.SysConfig.IsNightMode ? false : true);
    }
    
	/**
	 * Always returns to the back fragment without animation and always reports the back press as
	 * handled.
	 */
	@Override
	public boolean goBack() {
		MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(BackFragment), 0, 0);
	    return true;
	}
    
    
	@Override
	public String GetFragmentName() {
		return Name;
	}

	private void setTitle(String text)
    {
    	if(titleView != null){
            titleView.setText(text);    		
    	}	
    }
    
    private void setContent(int imageResId,String tipString)
    {
    	if(opImageView != null)
    		opImageView.setImageResource(imageResId);
    	if(opTipView != null){
    		opTipView.setText(tipString);
    	}
    }
    
    private void setTipStyle(int TextSizeResId,int ColorResId)
    {
    	if(opTipView != null){
    		// getDimension already yields pixels, so the size is set in pixel units to avoid
    		// scaling it twice.
    		opTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(TextSizeResId));
    		opTipView.setTextColor(app.getResources().getColor(ColorResId));
    	}
    }
    
    private void setBtn1(boolean visibleState,String name,int ColorResId,int backgroundResId)
    {
    	if(btn1 != null){
    		if(visibleState){
        		btn1.setVisibility(View.VISIBLE);
        	}else{
        		btn1.setVisibility(View.GONE);
        	}
    		btn1.setText(name);
    		// A resource id of 0, which is also the default of the unset static fields, keeps the
    		// layout's own colour and background.
    		if(ColorResId > 0)
    			btn1.setTextColor(app.getResources().getColor(ColorResId));
    		if(backgroundResId > 0)
    			btn1.setBackgroundResource(backgroundResId);
    	}
    }
    
    private void setBtn2(boolean visibleState,String name,int ColorResId,int backgroundResId)
    {
    	if(btn2 != null){
    		if(visibleState){
    			btn2.setVisibility(View.VISIBLE);
        	}else{
        		btn2.setVisibility(View.GONE);
        	}
    		btn2.setText(name);
    		if(ColorResId > 0)
    			btn2.setTextColor(app.getResources().getColor(ColorResId));
    		if(backgroundResId > 0)
    			btn2.setBackgroundResource(backgroundResId);
    	}
    }
    
    public void updateTitle(String title)
    {
    	_title = title;
    	setTitle(title);
    }
    
    /**
     * Each call replaces both previous listeners; passing null leaves that button with no
     * listener.
     */
    public void updateEvent(OnClickListener OnClickEvent1,OnClickListener OnClickEvent2)
    {
    	cEvent1.removeAllListener();
    	if(OnClickEvent1!=null){
    		cEvent1.add("listener1", OnClickEvent1); 
    	}
    	
    	cEvent2.removeAllListener();
    	if(OnClickEvent2!=null){
    		cEvent2.add("listener2", OnClickEvent2);
    	}
    }
    
    public void updateContent(int DrawableId,String mTipString)
    {
    	_imageResId = DrawableId;
    	_tipString = mTipString;
    	setContent(DrawableId,mTipString);
    }
    
    /**
     * Takes a dimension resource for the size and a colour resource for the colour, both read
     * later through getResources.
     */
    public void updateTipStype(int TextSizeId,int ColorResId)
    {
    	_tipSizeId = TextSizeId;
    	_tipColorId = ColorResId;
    	setTipStyle(TextSizeId,ColorResId);
    }
    
    public void updateBtn1(boolean visibleState,String mBtnString,int mBtnTextColorId,int mbtnBGId)
    {
    	_isBtnVisible1 = visibleState;
    	_btnString1 = mBtnString;
    	_btnFontColorResId1 = mBtnTextColorId;
    	_btnBackgroundResId1 = mbtnBGId;
    	setBtn1(visibleState,mBtnString,mBtnTextColorId,mbtnBGId);
    }
    
    public void updateBtn2(boolean visibleState,String mBtnString,int mBtnTextColorId,int mbtnBGId)
    {
    	_isBtnVisible2 = visibleState;
    	_btnString2 = mBtnString;
    	_btnFontColorResId2 = mBtnTextColorId;
    	_btnBackgroundResId2 = mbtnBGId;
    	setBtn2(visibleState,mBtnString,mBtnTextColorId,mbtnBGId);
    }
    
    
	/**
	 * Read only in onCreateView, so it must be called before the view is created; a hidden back
	 * button keeps its layout space.
	 */
	public void initShowBackButton(boolean showBackButton){
		this.showBackButton=showBackButton;
	}
    
}
