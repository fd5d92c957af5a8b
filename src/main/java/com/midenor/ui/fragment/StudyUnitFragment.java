/*
 * Shows a list of study units filtered by one of twelve category buttons, together with a title, a
 * back button and an empty-state panel. Nearly all configuration is static. Callers set the title,
 * category, back target, listeners and panel visibility through updateTitle, initData,
 * BackFragment, initEvent and InitBtnPanelVisibility, and onCreateView reads those values each
 * time the view is rebuilt. The units come from the OnGetStudyUnitListener registered on the
 * shared GetStudyUnitEvent. setData asks that listener for the chosen category, highlights the
 * matching button and rebuilds the list adapter, and choosing a unit in the list is reported to
 * the OnChooseStudyUnitListener handed to each new adapter.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.dictionary.OneStudyUnitInfo;
import com.midenor.dictionary.StudyUnitTypeEnum;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;
import com.midenor.ui.MyListView;
import com.midenor.ui.adapter.StudyUnitListViewAdapter;
import com.midenor.ui.listener.GetStudyUnitEvent;
import com.midenor.ui.listener.OnChooseStudyUnitListener;
import com.midenor.ui.listener.OnGetStudyUnitListener;

import java.util.ArrayList;
import java.util.List;

public class StudyUnitFragment extends Fragment implements INamedFragment, IGoBackFragment {
    public static String Name = "StudyUnitFragment";

    /**
     * Static so the title survives view recreation: updateTitle writes it and onCreateView applies
     * it again.
     */
    private static String _title = "";//页面的标题

    public static String BackFragment = MainActivity.HomeFragment.Name;//返回的上层Fragment的Name

    /**
     * Category shown on the next view creation. Both setData and initData overwrite it.
     */
    private static StudyUnitTypeEnum _studyUnitType = StudyUnitTypeEnum.WordBook;//默认为单词本

    /**
     * Passed into each adapter that updateAdapter builds, so it must be set through initEvent
     * before setData runs if it is to reach the list.
     */
    private static OnChooseStudyUnitListener _chooseUnitListener = null;//选择的监听者

    /**
     * Holds the result of the last listener query and is replaced, not appended to, on every
     * setData.
     */
    private static List<OneStudyUnitInfo> _studyUnitInfos = new ArrayList<OneStudyUnitInfo>();//单元列表

    /**
     * Provides the unit lists. initEvent clears it and then registers at most one listener.
     */
    private static GetStudyUnitEvent getStudyUnitEvent = new GetStudyUnitEvent();//获取单元的事件

    private static StudyUnitListViewAdapter _adapter = null;

    /**
     * Read only in onCreateView, so changing it affects the next view creation and not a view
     * already on screen.
     */
    private static boolean hideBtnPanel = false; //隐藏按钮面板

    private RelativeLayout navigationLayout = null;

    private MyImageView backBtn = null;
    private TextView titleView = null;
    private MyListView unitListview = null;

    private View noContentPanel = null;

    private View btnPanel = null;
    private TextView btnWordbook = null;
    private TextView btnWordbookUnremembered = null;
    private TextView btnWordBookWrong = null;

    private TextView btnLearnToday = null;
    private TextView btnLearnTwoDays = null;
    private TextView btnLearnWeek = null;
    private TextView btnLearnMonth = null;

    private TextView btnWrongToday = null;
    private TextView btnWrongTwoDays = null;
    private TextView btnWrongWeek = null;
    private TextView btnWrongMonth = null;
    private TextView btnWrongAll = null;

    private MideNorApplication app = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = MainActivity.app;
        View root = inflater.inflate(R.layout.a_b_fragment_choose_study_unit, container, false);
        // Setting even a null listener makes the root clickable, so touches on empty space do not
        // fall through to whatever lies beneath.
        root.setOnClickListener(null);

        //得到控件
        navigationLayout = (RelativeLayout) root.findViewById(R.id.navigation_layout);
        backBtn = (MyImageView) root.findViewById(R.id.btn_back);
        titleView = (TextView) root.findViewById(R.id.menu_title);
        unitListview = (MyListView) root.findViewById(R.id.unit_listview);
        noContentPanel = root.findViewById(R.id.no_content_panel);

        btnPanel = root.findViewById(R.id.btn_panel);
        btnWordbook = (TextView) root.findViewById(R.id.wordbook_textview);
        btnWordbookUnremembered = (TextView) root.findViewById(R.id.wordbook_unremember_textview);
        btnWordBookWrong = (TextView) root.findViewById(R.id.wordbook_wrong_textview);

        btnLearnToday = (TextView) root.findViewById(R.id.learn_today_textview);
        btnLearnTwoDays = (TextView) root.findViewById(R.id.learn_two_days_textview);
        btnLearnWeek = (TextView) root.findViewById(R.id.learn_week_textview);
        btnLearnMonth = (TextView) root.findViewById(R.id.learn_month_textview);

        btnWrongToday = (TextView) root.findViewById(R.id.wrong_today_textview);
        btnWrongTwoDays = (TextView) root.findViewById(R.id.wrong_two_days_textview);
        btnWrongWeek = (TextView) root.findViewById(R.id.wrong_week_textview);
        btnWrongMonth = (TextView) root.findViewById(R.id.wrong_month_textview);
        btnWrongAll = (TextView) root.findViewById(R.id.wrong_all_textview);

        //注册返回事件
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        //注册事件
        regisgerEvent();

        //设置尺寸
        app.SetTitleHeight(navigationLayout);

        //切换日/夜间模式
        ChangeDayNightMode(root);

        //通过先设置，再获取的方式，可以看同样的页面，换个标题。
        //设置标题
        setTitle(_title);

        // Must run after every button and the list have been looked up, because setStudyUnitType
        // skips all styling when any button is null and updateAdapter skips the list when it is
        // null. It loads the stored category, so a recreated view shows the same category as
        // before.
        setData(_studyUnitType);

        //设置按钮面板是否显示
        if (hideBtnPanel) {
            // With the panel hidden, only the list for the preset category is shown and the user
            // cannot switch categories.
            btnPanel.setVisibility(View.GONE);
        }
        else {
            btnPanel.setVisibility(View.VISIBLE);
        }

        return root;
    }

    private void ChangeDayNightMode(View view) {
        boolean isNight = app.SysConfig.IsNightMode;
    }

    @Override
    public boolean goBack() {
        // BackFragment is resolved by name at the moment of going back, so it can be reassigned at
        // any time before the user leaves this screen.
        MainActivity.SetOuterFragment(MainActivity.GetFragmentbyName(BackFragment), R.anim.slide_in_left, R.anim.slide_out_right);
        // Returns true to report that the back action was handled here.
        return true;
    }

    @Override
    public String GetFragmentName() {
        return Name;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Every category button leads here, so a click reloads the data as well as moving the
     * highlight.
     */
    private void OnClick(StudyUnitTypeEnum sute) {
        setData(sute);
    }

    private List<OneStudyUnitInfo> getStudyUnitInfos(StudyUnitTypeEnum sute) {
        // Returns whatever the registered listener produces for this category. A null result is
        // treated by updateAdapter as having no data.
        return getStudyUnitEvent.notifyListeners(sute);
    }

    private void regisgerEvent() {
        // Each of the twelve buttons passes one StudyUnitTypeEnum value to OnClick. That enum
        // value, not the button's field name, decides which data the listener returns and which
        // button setStudyUnitType highlights.
        btnWordbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick(StudyUnitTypeEnum.WordBook);
            }
        });

        btnWordbookUnremembered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick(StudyUnitTypeEnum.WordBookUnremembered);
            }
        });

        btnWordBookWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick(StudyUnitTypeEnum.WordBookWrong);
            }
        });

        btnLearnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick(StudyUnitTypeEnum.LearnToday);
            }
        });

        btnLearnTwoDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick(StudyUnitTypeEnum.LearnYestoday);
            }
        });

        btnLearnWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick(StudyUnitTypeEnum.LearnThisWeek);
            }
        });

        btnLearnMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick(StudyUnitTypeEnum.LearnLastWeek);
            }
        });

        btnWrongToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick(StudyUnitTypeEnum.WrongToday);
            }
        });

        btnWrongTwoDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick(StudyUnitTypeEnum.WrongInTwoDays);
            }
        });

        btnWrongWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick(StudyUnitTypeEnum.WrongInWeek);
            }
        });

        btnWrongMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick(StudyUnitTypeEnum.WrongInMonth);
            }
        });

        btnWrongAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClick(StudyUnitTypeEnum.WrongAll);
            }
        });
    }

    private void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void setStudyUnitType(StudyUnitTypeEnum sute) {
        // If any of the twelve buttons is missing, for example before onCreateView has looked them
        // up, no styling changes at all.
        if (btnWordbook != null && btnWordbookUnremembered != null && btnWordBookWrong != null
                && btnLearnToday != null && btnLearnTwoDays != null
                && btnLearnWeek != null && btnLearnMonth != null
                && btnWrongToday != null && btnWrongTwoDays != null
                && btnWrongWeek != null && btnWrongMonth != null && btnWrongAll != null) {

            // Every button is first reset to the outlined style with base-colour text and then
            // only the matching one is filled, so at most one button is highlighted at a time.
            btnWordbook.setBackgroundResource(R.drawable.a_b_btn_basecolor_border_style);
            btnWordbook.setTextColor(app.getResources().getColor(R.color.baseColor));

            btnWordbookUnremembered.setBackgroundResource(R.drawable.a_b_btn_basecolor_border_style);
            btnWordbookUnremembered.setTextColor(app.getResources().getColor(R.color.baseColor));

            btnWordBookWrong.setBackgroundResource(R.drawable.a_b_btn_basecolor_border_style);
            btnWordBookWrong.setTextColor(app.getResources().getColor(R.color.baseColor));

            btnLearnToday.setBackgroundResource(R.drawable.a_b_btn_basecolor_border_style);
            btnLearnToday.setTextColor(app.getResources().getColor(R.color.baseColor));

            btnLearnTwoDays.setBackgroundResource(R.drawable.a_b_btn_basecolor_border_style);
            btnLearnTwoDays.setTextColor(app.getResources().getColor(R.color.baseColor));

            btnLearnWeek.setBackgroundResource(R.drawable.a_b_btn_basecolor_border_style);
            btnLearnWeek.setTextColor(app.getResources().getColor(R.color.baseColor));

            btnLearnMonth.setBackgroundResource(R.drawable.a_b_btn_basecolor_border_style);
            btnLearnMonth.setTextColor(app.getResources().getColor(R.color.baseColor));

            btnWrongToday.setBackgroundResource(R.drawable.a_b_btn_basecolor_border_style);
            btnWrongToday.setTextColor(app.getResources().getColor(R.color.baseColor));

            btnWrongTwoDays.setBackgroundResource(R.drawable.a_b_btn_basecolor_border_style);
            btnWrongTwoDays.setTextColor(app.getResources().getColor(R.color.baseColor));

            btnWrongWeek.setBackgroundResource(R.drawable.a_b_btn_basecolor_border_style);
            btnWrongWeek.setTextColor(app.getResources().getColor(R.color.baseColor));

            btnWrongMonth.setBackgroundResource(R.drawable.a_b_btn_basecolor_border_style);
            btnWrongMonth.setTextColor(app.getResources().getColor(R.color.baseColor));

            btnWrongAll.setBackgroundResource(R.drawable.a_b_btn_basecolor_border_style);
            btnWrongAll.setTextColor(app.getResources().getColor(R.color.baseColor));


            // A value that matches none of these branches leaves all twelve buttons outlined.
            if (sute == StudyUnitTypeEnum.WordBook) {
                btnWordbook.setBackgroundResource(R.drawable.a_b_btn_basecolor_bg_style);
                btnWordbook.setTextColor(app.getResources().getColor(R.color.white));
            }
            else if (sute == StudyUnitTypeEnum.WordBookUnremembered) {
                btnWordbookUnremembered.setBackgroundResource(R.drawable.a_b_btn_basecolor_bg_style);
                btnWordbookUnremembered.setTextColor(app.getResources().getColor(R.color.white));
            }
            else if (sute == StudyUnitTypeEnum.WordBookWrong) {
                btnWordBookWrong.setBackgroundResource(R.drawable.a_b_btn_basecolor_bg_style);
                btnWordBookWrong.setTextColor(app.getResources().getColor(R.color.white));
            }
            else if (sute == StudyUnitTypeEnum.LearnToday) {
                btnLearnToday.setBackgroundResource(R.drawable.a_b_btn_basecolor_bg_style);
                btnLearnToday.setTextColor(app.getResources().getColor(R.color.white));
            }
            else if (sute == StudyUnitTypeEnum.LearnYestoday) {
                btnLearnTwoDays.setBackgroundResource(R.drawable.a_b_btn_basecolor_bg_style);
                btnLearnTwoDays.setTextColor(app.getResources().getColor(R.color.white));
            }
            else if (sute == StudyUnitTypeEnum.LearnThisWeek) {
                btnLearnWeek.setBackgroundResource(R.drawable.a_b_btn_basecolor_bg_style);
                btnLearnWeek.setTextColor(app.getResources().getColor(R.color.white));
            }
            else if (sute == StudyUnitTypeEnum.LearnLastWeek) {
                btnLearnMonth.setBackgroundResource(R.drawable.a_b_btn_basecolor_bg_style);
                btnLearnMonth.setTextColor(app.getResources().getColor(R.color.white));
            }
            else if (sute == StudyUnitTypeEnum.WrongToday) {
                btnWrongToday.setBackgroundResource(R.drawable.a_b_btn_basecolor_bg_style);
                btnWrongToday.setTextColor(app.getResources().getColor(R.color.white));
            }
            else if (sute == StudyUnitTypeEnum.WrongInTwoDays) {
                btnWrongTwoDays.setBackgroundResource(R.drawable.a_b_btn_basecolor_bg_style);
                btnWrongTwoDays.setTextColor(app.getResources().getColor(R.color.white));
            }
            else if (sute == StudyUnitTypeEnum.WrongInWeek) {
                btnWrongWeek.setBackgroundResource(R.drawable.a_b_btn_basecolor_bg_style);
                btnWrongWeek.setTextColor(app.getResources().getColor(R.color.white));
            }
            else if (sute == StudyUnitTypeEnum.WrongInMonth) {
                btnWrongMonth.setBackgroundResource(R.drawable.a_b_btn_basecolor_bg_style);
                btnWrongMonth.setTextColor(app.getResources().getColor(R.color.white));
            }
            else if (sute == StudyUnitTypeEnum.WrongAll) {
                btnWrongAll.setBackgroundResource(R.drawable.a_b_btn_basecolor_bg_style);
                btnWrongAll.setTextColor(app.getResources().getColor(R.color.white));
            }
        }

    }

    private void updateAdapter(List<OneStudyUnitInfo> units) {
        // A null list skips the adapter step, leaving the list's previous adapter in place, but
        // the empty-state panel below is still shown.
        if (units != null) {
            if (unitListview != null) {
                // 填充数据适配器
                _adapter = new StudyUnitListViewAdapter(app, getActivity());
                _adapter.initDataSet(units);
                _adapter.initEvent(_chooseUnitListener);
                unitListview.setAdapter(_adapter);

                //选择到选定的项上
                int postion = 0;
                boolean findSelected = false;
                // Scrolls to the first unit flagged IsSelected. For example, flags [false, true,
                // true] give position 1, and a list with no flag gives position 0.
                for (int i = 0; i < units.size(); i++) {
                    if (units.get(i).IsSelected) {
                        postion = i;
                        findSelected = true;
                        break;
                    }
                }
                if (!findSelected) {
                    postion = 0;
                }
                unitListview.setSelection(postion);
            }
        }

        //设置有无单元数据的显示面板
        boolean hasData = false;
        // An empty list counts as no data, the same as null.
        if (units != null && units.size() > 0) {
            hasData = true;
        }
        if (noContentPanel != null) {
            if (hasData) {
                noContentPanel.setVisibility(View.GONE);
            }
            else {
                noContentPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
    * 初始化按钮面板的是否显示
    * */
    public void InitBtnPanelVisibility(boolean hideBtnPanel) {
        // Writes only the static flag. A view that has already been created keeps its current
        // panel visibility until onCreateView runs again.
        StudyUnitFragment.hideBtnPanel = hideBtnPanel;
    }

    public void setData(StudyUnitTypeEnum sute) {
        // The category is stored before loading so that a later view recreation returns to it.
        _studyUnitType = sute;
        setStudyUnitType(sute);

        // The listener's result replaces the previous list completely on each call.
        _studyUnitInfos = getStudyUnitInfos(sute);

        updateAdapter(_studyUnitInfos);
    }

    public void updateTitle(String title) {
        // Saved statically so that a recreated view shows the same title. The visible title
        // changes now only if the view already exists.
        _title = title;
        setTitle(title);
    }

    public void initEvent(OnGetStudyUnitListener getUnitListener, OnChooseStudyUnitListener chooseUnitListener) {
        // Clearing first means repeated calls replace the provider instead of adding another one.
        // Passing null leaves no provider registered.
        getStudyUnitEvent.removeAllListener();
        if (getUnitListener != null) {
            getStudyUnitEvent.add("getStudyUnitListener", getUnitListener);
        }

        // Stored statically and read by updateAdapter, so it reaches the list only on the next
        // setData or view creation.
        _chooseUnitListener = chooseUnitListener;
    }

    public void initData(StudyUnitTypeEnum sute) {
        // Only records the category for the next onCreateView. Unlike setData, it neither restyles
        // the buttons nor loads data.
        _studyUnitType = sute;
    }
}
