/*
 * Shows a list of unit names for the user to pick from, plus back and optional report buttons. The
 * list, title and listeners are kept in static fields, so initData, initEvent and initReportBtn
 * can be called before the view exists and onCreateView rebuilds the adapter from them. setData
 * both stores the list and rebuilds the adapter, and an empty or null list shows the no-content
 * panel instead.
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
import com.midenor.ui.MyListView;
import com.midenor.ui.adapter.CommonUnitListViewAdapter;
import com.midenor.ui.listener.ChooseUnitEvent;
import com.midenor.ui.listener.ClickEvent;
import com.midenor.ui.listener.OnChooseUnitListener;
import com.midenor.ui.listener.OnClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChooseUnitFragment extends Fragment implements INamedFragment, IGoBackFragment
{
    public static String Name = "ChooseUnitFragment";

    private static String _title = "";
    /**
     * Looked up through MainActivity.GetFragmentbyName when going back; it starts as the home
     * fragment's name.
     */
    public static String BackFragment = MainActivity.HomeFragment.Name;

    private static List<String> _unitInfos = new ArrayList<String>();
    private static CommonUnitListViewAdapter _adapter = null;

    private static ChooseUnitEvent event = new ChooseUnitEvent();
    private static OnChooseUnitListener _chooseUnitListener = null;

    private static ClickEvent clickReportEvent = new ClickEvent();
    private static OnClickListener _clickReportListener = null; //上报点击事件


    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;
    private MyImageView reportBtn = null;
    private MyListView unitListview = null;
    private View noContentPanel = null;

    private MideNorApplication app = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        app = MainActivity.app;

        View v = inflater.inflate(R.layout.a_b_fragment_choose_unit, container, false);
        // Setting even a null listener makes the root view clickable, so taps on empty areas do
        // not reach views beneath it.
        v.setOnClickListener(null);

        navigationLayout = (RelativeLayout) v.findViewById(R.id.navigation_layout);
        backBtn = (MyImageView) v.findViewById(R.id.btn_back);
        titleView = (TextView) v.findViewById(R.id.menu_title);
        reportBtn = (MyImageView) v.findViewById(R.id.btn_report);
        unitListview = (MyListView) v.findViewById(R.id.unit_listview);
        noContentPanel = (View) v.findViewById(R.id.no_content_panel);

        backBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                goBack();
            }
        });

        reportBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (clickReportEvent != null)
                    clickReportEvent.notifyListeners(ChooseUnitFragment.this);
            }
        });

        app.SetTitleHeight(navigationLayout);

        ChangeDayNightMode(v);
        setTitle(_title);
        // Rebuilds the list from the stored units, so a list given through initData before the
        // view existed appears now.
        setData(_unitInfos);

        // Visibility is decided only here, so a report listener set after the view is created
        // shows the button only on the next onCreateView.
        if (_clickReportListener != null)
            reportBtn.setVisibility(View.VISIBLE);
        else
            reportBtn.setVisibility(View.INVISIBLE);

        return v;
    }

    private void ChangeDayNightMode(View rootView)
    {
        boolean isNightMode = app.SysConfig.IsNightMode;
    }

    @Override
    public boolean goBack()
    {
        // Switches the outer fragment to the one named in BackFragment, sliding in from the left;
        // it always reports the press as handled.
        MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(BackFragment), R.anim.slide_in_left, R.anim.slide_out_right);
        return true;
    }

    @Override
    public String GetFragmentName()
    {
        return Name;
    }

    private void setTitle(String title)
    {
        if (titleView != null)
            titleView.setText(title);
    }

    private void updateAdapter(List<String> dataArray)
    {
        if (dataArray != null && unitListview != null)
        {
            // A fresh adapter is built on every call and gets the chooser listener current at that
            // moment, so initEvent must run before setData or view creation to take effect.
            _adapter = new CommonUnitListViewAdapter(app, getActivity());
            _adapter.initDataSet(_unitInfos);
            _adapter.initEvent(_chooseUnitListener);
            unitListview.setAdapter(_adapter);
        }

        // A null or empty list shows the no-content panel and otherwise hides it, even when no
        // list view exists yet.
        boolean isUnitEmpty = true;
        if (dataArray == null || dataArray.size() <= 0)
            isUnitEmpty = true;
        else
            isUnitEmpty = false;
        if (noContentPanel != null)
        {
            if (isUnitEmpty)
            {
                noContentPanel.setVisibility(View.VISIBLE);
            }
            else
            {
                noContentPanel.setVisibility(View.GONE);
            }
        }
    }

    //对外接口
    public void setData(List<String> dataArray)
    {
        // Unlike initData, this redraws at once when the view exists.
        _unitInfos = dataArray;
        updateAdapter(dataArray);
    }

    public void updateTitle(String title)
    {
        _title = title;
        setTitle(title);
    }

    public void initEvent(OnChooseUnitListener chooseUnitListener)
    {
        _chooseUnitListener = chooseUnitListener;
    }

    /**
     * Replaces any earlier report listener; the listener is also kept to decide the button's
     * visibility.
     */
    public void initReportBtn(OnClickListener clickReportListener)
    {
        clickReportEvent.removeAllListener();
        if (clickReportListener != null)
            clickReportEvent.add("clickReportListener", clickReportListener);
        _clickReportListener = clickReportListener;
    }

    public void initData(List<String> unitInfos)
    {
        _unitInfos = unitInfos;
    }

}
