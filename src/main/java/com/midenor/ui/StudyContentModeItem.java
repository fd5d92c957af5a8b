/*
 * Hosts the study content pager. After construction, Init must be called to inflate
 * item_study_contentmode and store its ViewPager in the activity's contentModeViewPager field.
 * After delayPageShow, Init also attaches a WordContentViewAdapter and selects a page.
 * onConfigurationChanged, UpdateIcon, UpdateText and ClearRes all read that shared activity field.
 * They pass orientation changes, icon and text updates and resource cleanup down to the pager's
 * attached pages that implement IListenOrientation, IUpdateUI or ContentItem.
 */
package com.midenor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.midenor.main.MainActivity;
import com.midenor.main.R;

public class StudyContentModeItem extends RelativeLayout implements IUpdateUI
{
    /**
     * Set in Init only when the context is a MainActivity; Init then stores the pager in it.
     */
    MainActivity _activity = null;

    /**
     * The use_mic_panel view; Init hides it and shows the pager straight away.
     */
    private View mLoadingPanel = null;

    public StudyContentModeItem(Context context)
    {
        super(context);
    }
    public StudyContentModeItem(Context context,
                             AttributeSet attrs)
    {
        super(context, attrs);
    }
    public StudyContentModeItem(Context context,
                                AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * The constructors inflate nothing, so no child view or pager exists until this has run.
     */
    public void Init(Context context, int delayPageShow)
    {
        if (context instanceof MainActivity)
        {
            _activity = (MainActivity)context;
        }

        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflator.inflate(R.layout.item_study_contentmode, this);
        mLoadingPanel = findViewById(R.id.use_mic_panel);
        _activity.contentModeViewPager = (ViewPager) findViewById(R.id.word_content_pager);
        ChangeDayNightMode();

        mLoadingPanel.setVisibility(View.GONE);
        _activity.contentModeViewPager.setVisibility(View.VISIBLE);

        // build the pager adapter and select the page after the delay
        MainActivity.app.viewHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                WordContentViewAdapter contentModeAdapter = new WordContentViewAdapter(MainActivity.app, _activity, _activity.contentModeViewPager);
                _activity.contentModeViewPager.setAdapter(contentModeAdapter);
                // Keeps two pages on each side of the current one attached, so up to five pages
                // are children of the pager.
                _activity.contentModeViewPager.setOffscreenPageLimit(2);

                if (_activity.contentModeViewPager.getAdapter() != null) {
                    _activity.contentModeViewPager.getAdapter().notifyDataSetChanged();
                }

                // The last-page check runs only when there is at least one study key and current
                // user data exists.
                if (MainActivity.app.StudyIndexDic != null && MainActivity.app.StudyIndexDic.GetKeys() != null
                        && MainActivity.app.StudyIndexDic.GetKeys().size() > 0
                        && MainActivity.app.UserInfo != null
                        && MainActivity.app.UserInfo.CurrentUserData != null) {
                    String curWordName = MainActivity.app.UserInfo.CurrentUserData.Config.CurrentWordName;
                    int indexOfList = MainActivity.app.StudyIndexDic.GetKeys().indexOf(curWordName);
                    // With 20 words and the current word at index 19, page 20 (one past the last
                    // word) is selected when IsShowLastStudyPage is set. A word absent from the
                    // keys gives indexOf -1 and falls through to GetCurrentWordIndex.
                    if (indexOfList == (MainActivity.app.StudyIndexDic.GetItemSum() - 1) && MainActivity.app.SysConfig.IsShowLastStudyPage) {
                        //if it is the last word, show the page after it
                        _activity.contentModeViewPager.setCurrentItem(MainActivity.app.StudyIndexDic.GetItemSum(), true );
                        return;
                    }
                }

                //set current item
                _activity.contentModeViewPager.setCurrentItem(MainActivity.app.GetCurrentWordIndex(), true);
            }
        }, delayPageShow);
    }

    /**
     * Only the status text colour depends on night mode; both branches set the same loading image.
     */
    public void ChangeDayNightMode()
    {
        if (!MainActivity.app.SysConfig.IsNightMode)
        {
            ((TextView)findViewById(R.id.status_textview)).setTextColor(getResources().getColor(R.color.common_text_color));
            ((ImageView)findViewById(R.id.loading_view)).setImageResource(R.mipmap.loading);
        }
        else
        {
            ((TextView)findViewById(R.id.status_textview)).setTextColor(getResources().getColor(R.color.common_text_color_night));
            ((ImageView)findViewById(R.id.loading_view)).setImageResource(R.mipmap.loading);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Acts only for landscape or portrait, read from the view's current resources rather than
        // newConfig; any exception while walking the pages is swallowed.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            try
            {
                // Only pages currently attached to the pager are visited.
                for(int index = 0; index < _activity.contentModeViewPager.getChildCount(); index++)
                {
                    if (null != _activity.contentModeViewPager.getChildAt(index) && _activity.contentModeViewPager.getChildAt(index) instanceof IListenOrientation)
                    {
                        IListenOrientation toBeUpdate = (IListenOrientation)_activity.contentModeViewPager.getChildAt(index);
                        if (null != toBeUpdate)
                        {
                            toBeUpdate.ChangeLandscapeorPortrait();
                        }
                    }
                }
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Forwards the icon name to each attached page implementing IUpdateUI; pages created later do
     * not get this update.
     */
    @Override
    public void UpdateIcon(String iconName)
    {
        for (int index = 0; index < _activity.contentModeViewPager.getChildCount(); index++)
        {
            if (null != _activity.contentModeViewPager.getChildAt(index) && _activity.contentModeViewPager.getChildAt(index) instanceof IUpdateUI)
            {
                IUpdateUI toBeUpdate = (IUpdateUI)_activity.contentModeViewPager.getChildAt(index);
                if (null != toBeUpdate)
                {
                    toBeUpdate.UpdateIcon(iconName);
                }
            }
        }
    }

    /**
     * Same walk as UpdateIcon, forwarding the text instead.
     */
    @Override
    public void UpdateText(String text)
    {
        for (int index = 0; index < _activity.contentModeViewPager.getChildCount(); index++)
        {
            if (null != _activity.contentModeViewPager.getChildAt(index) && _activity.contentModeViewPager.getChildAt(index) instanceof IUpdateUI)
            {
                IUpdateUI toBeUpdate = (IUpdateUI)_activity.contentModeViewPager.getChildAt(index);
                if (null != toBeUpdate)
                {
                    toBeUpdate.UpdateText(text);
                }
            }
        }
    }

    /**
     * Asks each attached ContentItem page to release its resources; does nothing if no pager has
     * been stored yet.
     */
    public void ClearRes()
    {
        if (_activity.contentModeViewPager != null)
        {
            for(int index = 0; index < _activity.contentModeViewPager.getChildCount(); index++)
            {
                if (null != _activity.contentModeViewPager.getChildAt(index) && _activity.contentModeViewPager.getChildAt(index) instanceof ContentItem)
                {
                    ContentItem item = (ContentItem)_activity.contentModeViewPager.getChildAt(index);
                    if (item != null)
                    {
                        item.ClearRes();
                    }
                }
            }
        }
    }
}
