/*
 * Shows a titled list of words, with a panel that appears when the list is empty and a back button
 * that returns to a configurable fragment. Title, word list, adapter and choose listener live in
 * static fields, so callers can set them through updateTitle, initData and initEvent before any
 * view exists. onCreateView then reapplies them when the view is built. setData stores the list
 * and rebuilds the adapter at once, while initData only stores it for the next onCreateView.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.dictionary.SimpleWordInfo;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;
import com.midenor.ui.MyListView;
import com.midenor.ui.adapter.WordLineListViewAdapter;
import com.midenor.ui.listener.OnChooseUnitListener;

import java.util.ArrayList;
import java.util.List;

public class WordLineFragment extends Fragment implements INamedFragment, IGoBackFragment {
    public static String Name = "WordLineFragment";
    /**
     * Static and kept across instances; reapplied to the title view in onCreateView.
     */
    private static String _title="";
    /**
     * Target of goBack; public and static so callers can change where back leads.
     */
    public static String BackFragment = MainActivity.HomeFragment.Name;

    /**
     * Shared by every instance and kept after the view is destroyed; the adapter is always built
     * from this list, not from a method argument.
     */
    private static List<SimpleWordInfo> _wordInfos = new ArrayList<>();
    private static WordLineListViewAdapter _adapter = null;
    /**
     * Read only when an adapter is built, so it must be set before setData or onCreateView to
     * reach the rows.
     */
    private static OnChooseUnitListener _chooseUnitListener = null;

    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView=null;

    private MyListView wordListview = null;
    private View noContentPanel = null;

    private MideNorApplication app = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app=MainActivity.app;
        View statisticsview = inflater.inflate(R.layout.a_b_fragment_word_line, container, false);
        statisticsview.setOnClickListener(null);
        navigationLayout= (RelativeLayout) statisticsview.findViewById(R.id.navigation_layout);
        backBtn=(MyImageView)statisticsview.findViewById(R.id.btn_back);
        titleView=(TextView)statisticsview.findViewById(R.id.menu_title);
        wordListview = (MyListView) statisticsview.findViewById(R.id.word_listview);
        noContentPanel = statisticsview.findViewById(R.id.no_content_panel);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        
        app.SetTitleHeight(navigationLayout);
        ChangeDayNightMode(statisticsview);

        // Reapplying the stored title and data here lets updateTitle and initData calls made
        // before the view existed take effect.
        setTitle(_title);
        setData(_wordInfos);
        return statisticsview;
    }

    private  void ChangeDayNightMode(final View view) {
        final boolean isNight = app.SysConfig.IsNightMode;
    }

    @Override
    public boolean goBack() {
        // Replaces the outer fragment with the one named by BackFragment, sliding it in from the
        // left, and always reports the press as handled.
        MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(BackFragment), R.anim.slide_in_left, R.anim.slide_out_right);
        return true;
    }

    @Override
    public String GetFragmentName() {
        return Name;
    }

      private void setTitle(String title){
        // Null before onCreateView; then only _title holds the value until the view is built.
        if (titleView != null)
            titleView.setText(title);
       }

    /**
     * Each call builds a new adapter over _wordInfos with the current choose listener, so an
     * initEvent call takes effect only on the next update. A null list leaves the old adapter in
     * place but shows the no-content panel. An empty list gets an adapter and also shows the
     * panel.
     */
    private void updateAdapter(List<SimpleWordInfo> wordInfos) {
        if (wordInfos != null && wordListview != null) {
            _adapter = new WordLineListViewAdapter(app, getActivity());
            _adapter.initDataSet(_wordInfos);
            _adapter.initEvent(_chooseUnitListener);
            wordListview.setAdapter(_adapter);
        }

        boolean hasContent = wordInfos != null && wordInfos.size() > 0;
        if (noContentPanel != null) {
            if (hasContent)
                noContentPanel.setVisibility(View.GONE);
            else
                noContentPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the list first because updateAdapter hands _wordInfos, not its argument, to the
     * adapter.
     */
    public void setData(List<SimpleWordInfo> wordInfos) {
        _wordInfos = wordInfos;
        updateAdapter(wordInfos);
    }

    public  void updateTitle(String title){
        _title=title;
        setTitle(title);
    }

    public void initEvent(OnChooseUnitListener chooseUnitListener) {
        _chooseUnitListener = chooseUnitListener;
    }

    /**
     * Only stores the list; nothing is shown until onCreateView or setData runs.
     */
    public void initData(List<SimpleWordInfo> wordInfos) {
        _wordInfos = wordInfos;
    }
}
