/*
 * Shows a preview of the words BizTools returns for the current book and lets the user type a
 * number into sumEditText. The begin button notifies the static cEvent1 with this fragment, so the
 * listener registered through updateEvent can call getInputString to read the typed text.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.Stuty.BizTools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.OnClickListener;

import java.util.List;

public class InputFilterSumFragment extends Fragment implements INamedFragment, IGoBackFragment {
	
	public static String Name="InputFilterSumFragment";
	
	public static String BackFragment = MainActivity.HomeFragment.Name;

	private RelativeLayout navigationLayout = null;
	private MyImageView backBtn = null;
	private TextView tipTextview = null;
	private EditText sumEditText = null;
	private TextView btnBegin = null;

	private MideNorApplication app = null;
	/**
	 * Because this field is static, listeners outlive instances. One registered before this
	 * fragment is recreated still fires for the new one, and updateEvent on any instance replaces
	 * it.
	 */
	private static ClickEvent cEvent1 = new ClickEvent();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		app = MainActivity.app;
		final View view = inflater.inflate(R.layout.a_b_fragment_input_filter_sum, container, false);


		view.setOnClickListener(null);
		navigationLayout = (RelativeLayout) view.findViewById(R.id.navigation_layout);
		backBtn = (MyImageView) view.findViewById(R.id.btn_back);
		tipTextview = (TextView)view.findViewById(R.id.tip_textview);
		sumEditText = view.findViewById(R.id.sum_text);
		btnBegin = view.findViewById(R.id.btn_begin_filter);


		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});

		btnBegin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				cEvent1.notifyListeners(InputFilterSumFragment.this);
			}
		});

		app.SetTitleHeight(navigationLayout);

		ChangeDayNightMode(view);

		Init();

		return view;
	}

	private void ChangeDayNightMode(View view)
	{
		boolean isNight =app.SysConfig.IsNightMode;
	}

	@Override
	public boolean goBack() {
		MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(BackFragment), 0, 0);
		return true;
	}

	@Override
	public String GetFragmentName() {
		return Name;
	}

	private void Init()
	{
		// A null list leaves the builder empty, which selects the no-words message below and keeps
		// records.size() from being evaluated.
		List<String> records= BizTools.getCurrenbBookWrongWords(app);
		StringBuilder sb = new StringBuilder();
		if(records!=null)
		{
			for(int i=0;i<records.size();i++)
			{
				if(i>0)
				{
					sb.append("、");
				}
				String word=records.get(i);
				sb.append(word);

				// cut the preview off once it gets long
				if(sb.length()>=128)
				{
					// The length check runs after each word, so the preview can pass 128
					// characters by one separator and one word. For example, at 120 characters the
					// separator makes 121, a 10-character word makes 131, and the ellipsis ends it
					// at 134.
					sb.append("...");
					break;
				}
			}
		}

		// The count shown is the full list size, not the number of words left in the cut preview.
		String showInfo=sb.length()>0?"本册课本已筛选出"+records.size()+"个单词："+sb.toString():"本册课本还没有筛选出单词";
		tipTextview.setText(showInfo);
	}

	public String getInputString() {
		return sumEditText.getText().toString();
	}

	/**
	 * Clears before adding, so at most one listener is held; passing null just removes the current
	 * one.
	 */
	public void updateEvent(OnClickListener listener) {
		cEvent1.removeAllListener();
		if (listener != null) {
			cEvent1.add("listener1", listener);
		}
	}
}
