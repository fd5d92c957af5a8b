/*
 * Shows a rest screen whose title names the logged-in user and their ID, and offers two actions.
 * onCreateView inflates the layout, looks up the views, wires both buttons, sizes the navigation
 * bar through the application object and then sets the title. The title is kept in a static field
 * and rebuilt on every view creation. The first button records this fragment's Name as the
 * withdraw screen's return target before switching to it. The second opens an exit-account popup
 * only when a user is logged in.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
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

public class StopStudyFragment extends Fragment implements INamedFragment, IGoBackFragment {
    public static String Name = "StopStudyFragment";

    private RelativeLayout navigationLayout = null;

    private TextView titleView = null;

    private MyImageView opImageView = null;
    private TextView opTipView = null;
    private TextView btn1 = null;
    private TextView btn2 = null;

    private static String _title = "";

    private MideNorApplication app = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = MainActivity.app;
        View root = inflater.inflate(R.layout.a_b_fragment_stop_study, container, false);
        // Setting a click listener, even a null one, makes the root clickable, so taps on empty
        // areas stop here instead of reaching the views underneath.
        root.setOnClickListener(null);

        //得到控件
        navigationLayout = (RelativeLayout) root.findViewById(R.id.navigation_layout);
        titleView = (TextView) root.findViewById(R.id.menu_title);
        opImageView = (MyImageView) root.findViewById(R.id.image_icon);
        opTipView = (TextView) root.findViewById(R.id.text_tip);
        btn1 = (TextView) root.findViewById(R.id.btn_1);
        btn2 = (TextView) root.findViewById(R.id.btn_2);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The return target must be set before the withdraw fragment is shown, so that
                // leaving it comes back to this screen.
                MainActivity.WithdrawFragment.BackFragment = Name;
                MainActivity.SetOuterFragment(new MainActivity.WithdrawFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no user is logged in, a toast is shown and no popup opens.
                if (!app.IsUserLogined()) {
                    app.mainActivity.ShowToast(app.getResources().getString(R.string.havent_login));
                    return;
                }
                MainActivity.SetOuterFunctionFragment(new MainActivity.ExitAccountPopFragment(), 0, 0);
            }
        });

        //设置尺寸
        app.SetTitleHeight(navigationLayout);

        //切换日/夜间模式
        ChangeDayNightMode(root);

        String name = app.getUserName();
        String id = String.valueOf(app.SysConfig.LastLoginUserID);
        // For example, a user name "A" and LastLoginUserID 42 give "A(42)" followed by the fixed
        // suffix.
        _title = name + "(" + id + ")同学请休息";

        //设置标题
        setTitle(_title);

        return root;
    }

    private void ChangeDayNightMode(View view) {
        boolean isNight = app.SysConfig.IsNightMode;
    }

    @Override
    public boolean goBack() {
        // Returns false, so this fragment does no navigation of its own when the user goes back.
        return false;
    }

    @Override
    public String GetFragmentName() {
        return Name;
    }

    private void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
