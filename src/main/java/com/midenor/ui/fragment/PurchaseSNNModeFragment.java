/*
 * Shows a full-screen page with a navigation bar and a back button that returns to the fragment
 * named by BackFragment, the home fragment. onCreateView sizes the navigation bar through
 * app.SetTitleHeight and routes the back button to goBack.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;

public class PurchaseSNNModeFragment extends Fragment implements INamedFragment, IGoBackFragment {

    public static String Name = "PurchaseSNNModeFragment";
    public static String BackFragment = MainActivity.HomeFragment.Name;

    private RelativeLayout navigationLayout = null;
    private ImageButton backBtn = null;

    private MideNorApplication app = null;

    @Override
    public String GetFragmentName() {
        return Name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        app = MainActivity.app;

        View view = inflater.inflate(R.layout.a_fragment_purchase_snnm, container, false);

        // Setting a listener, even null, makes the root clickable, so taps on empty space stop
        // here and do not reach views underneath.
        view.setOnClickListener(null);

        navigationLayout = (RelativeLayout) view.findViewById(R.id.navigation_layout);
        backBtn = (ImageButton) view.findViewById(R.id.back_button);


        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        app.SetTitleHeight(navigationLayout);

        //白天或黑夜模式
        ChangeDayNightMode(view);


        return view;
    }
    private void ChangeDayNightMode(View paramView) {
        boolean mode = app.SysConfig.IsNightMode;
    }

    @Override
    public boolean goBack() {
        MainActivity.SetOuterFragment(
                MainActivity.GetFragmentbyName(BackFragment), R.anim.slide_in_left,R.anim.slide_out_right);
        return true;
    }
}
