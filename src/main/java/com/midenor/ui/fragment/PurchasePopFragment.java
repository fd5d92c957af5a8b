/*
 * Shows a purchase pop-up whose single button removes the pop-up and notifies the one listener
 * supplied through initEvent. The ClickEvent field exists from construction, so initEvent works
 * before or after onCreateView. Touches inside the content panel are consumed, while touches on
 * the outer panel pass through without closing the pop-up.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.OnClickListener;

public class PurchasePopFragment extends Fragment implements INamedFragment,IGoBackFragment{

	public static String Name = "PurchasePopFragment";
	public static String BackFragment = MainActivity.WithdrawFragment.Name;

	private TextView btnPurchase = null;
	
	private MideNorApplication app = null;
	
	/**
	 * Holds at most one listener, under the key "listener"; initEvent replaces it.
	 */
	private ClickEvent event = new ClickEvent();

	@Override
	public String GetFragmentName() {
		return Name;
	}
	
	@Override
	public boolean goBack(){
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		
		app = MainActivity.app;

		View view = inflater.inflate(R.layout.a_b_fragment_purchase_pop, container,false);

		btnPurchase = (TextView)view.findViewById(R.id.btn_purchase);
		

		//消息吃掉
		view.setOnClickListener(null);
		view.findViewById(R.id.outer_panel).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Unlike the pay pop-up, a touch outside the content does not dismiss it;
						// returning false leaves the event unconsumed.
						return false;
					}
				});
		view.findViewById(R.id.real_content_panel).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		btnPurchase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The pop-up is replaced before the listeners run, and the fragment itself is
				// passed to them as the source.
				MainActivity.SetOuterFunctionFragment(new MainActivity.EmptyFragment(), 0, 0);
				
				event.notifyListeners(PurchasePopFragment.this);
			}
		});
		
		// 白天或黑夜模式
				ChangeDayNightMode(view);
		
		return view;
	}
	
	private void ChangeDayNightMode(View paramView){
		boolean mode = app.SysConfig.IsNightMode;
	}

	/**
	 * Clears any earlier listener first, so repeated calls never stack listeners; passing null
	 * leaves none, and a click then only closes the pop-up.
	 */
	public void initEvent(OnClickListener listener){
		event.removeAllListener();
		if(listener != null){
			event.add("listener", listener);
		}
	}
}
