/*
 * Supplies the pages of a ViewPager that shows one sentence pattern per page from the
 * application's UsingPatternDic, plus one extra trailing page built by GetLastView. Pattern pages
 * are PatternStudyContentItem views tagged with their pattern title. Destroyed pattern pages go
 * into contentList, and instantiateItem reuses them before creating new ones. The page-change
 * listener installed in the constructor stores the selected title in the user's config, may read
 * the first choice aloud, resets the finger hint and updates the study title. The finger methods
 * find on-screen pages by title among the pager's children.
 */
package com.midenor.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midenor.config.UserAttribute;
import com.midenor.data.SoundData.SoundDataEnum;
import com.midenor.dictionary.OneChoice;
import com.midenor.dictionary.OnePatternDicNode;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 句型学习内容适配器
 */
public class PatternStudyContentViewAdapter extends PagerAdapter {
    /**
     * Tag set on the trailing page. getItemPosition compares tags by reference against this same
     * constant object.
     */
    private static final String LastPageTag = "LastPageTag";//最后一页单换的tag用于比较
    MideNorApplication _appApplication = null;
    MainActivity _activity = null;
    /**
     * Kept so the finger methods can scan its children for the page showing a given pattern title.
     */
    private ViewPager pagers=null;
    int lastIndex = -1;// 查看角标

    boolean isFirstWord = true;// 是否为第一个填充的单词
    View.OnClickListener choiceClickListener=null;

    /**
     * The listener is registered through setOnPageChangeListener, which replaces any single
     * listener set on this pager earlier.
     */
    public PatternStudyContentViewAdapter(MideNorApplication appApplication, MainActivity activity, ViewPager pagers, View.OnClickListener choiceClickListener) {
        this._appApplication = appApplication;
        this._activity = activity;
        this.choiceClickListener=choiceClickListener;
        this.pagers=pagers;
        this.pagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions at or past the pattern count belong to the trailing page, so nothing
                // is updated there; with 10 patterns, position 10 is skipped.
                if (position < _appApplication.UsingPatternDic.GetItemSum()) {
                    // Page order follows GetKeys order, matching the GetValue(position) lookup in
                    // instantiateItem.
                    _appApplication.UserInfo.CurrentUserData.Config.CurrentPatternTitle = (String) _appApplication.UsingPatternDic.GetKeys().get(position);


                    String patternTitle=MainActivity.app.UserInfo.CurrentUserData.Config.CurrentPatternTitle;
                    OnePatternDicNode oneData=null;
                    if(!Tools.IsNullOrEmpty(patternTitle) && MainActivity.app.UsingPatternDic!=null){
                        oneData=(OnePatternDicNode)MainActivity.app.UsingPatternDic.GetValue(patternTitle);
                    }
                    if(oneData!=null) {
                        // Reads the English form of choice 0 only when the record right is held
                        // and the colour egg cannot be shown.
                        if(appApplication.hasRightToUseRecord()) {//在使用RECORD功能时学习时答对需要报读
                            if (!MainActivity.app.CanShowPatternColorEgg()){//当答对了一次，则打开彩蛋不报读
                                if(oneData.Choices!=null && oneData.Choices.size()>0){
                                    String enStr=PatternStudyContentItem.GetEnglishString(PatternStudyContentItem.GetChoosenNodeParts(oneData,oneData.Choices.get(0)));
                                    MainActivity.ReadWord(enStr,enStr, SoundDataEnum.Word,0);
                                }
                            }
                        }
                    }

                    // Must run after the title is stored above, because it searches pages by
                    // CurrentPatternTitle.
                    InitPatternStudyContentItemFinger();//修改焦点

                    MainActivity.PatternFragment.SetStudyTitle(position);

                    // Requests a garbage collection on every fifth position (0, 5, 10, ...).
                    if (position % 5 == 0) {
                        System.gc();
                    }
                }
            }
        });
        // Shows the title for the pattern that is already current when the adapter is built.
        MainActivity.PatternFragment.SetStudyTitle(_appApplication.GetCurrentPatternTitleIndex());
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only pattern pages are pooled for reuse; the trailing page is discarded and rebuilt.
        if(position<_appApplication.UsingPatternDic.GetItemSum()&&object instanceof PatternStudyContentItem){
            PatternStudyContentItem curView = (PatternStudyContentItem) object;
            if (curView != null) {
                contentList.add(curView);
            }
        }
        if(object != null && object instanceof View){
            View view=(View)object;
            if(view.hasFocus()){
                view.clearFocus();
            }
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Adds 1 for the trailing page, so 10 patterns give 11 pages; a null dictionary gives 0
        // pages and no trailing page.
        if (_appApplication.UsingPatternDic == null)
            return 0;
        else
            return _appApplication.UsingPatternDic.GetItemSum() + 1;//最后一个为书籍推荐广告
    }

    /**
     * Pool of detached pattern pages, reused front-first by instantiateItem.
     */
    List<PatternStudyContentItem> contentList = new ArrayList<PatternStudyContentItem>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The trailing page is created anew each time and remembered in lastViewItem.
        if(position>=_appApplication.UsingPatternDic.GetItemSum()){
            lastViewItem=GetLastView();
            lastViewItem.setTag(LastPageTag);
            ((ViewPager) container).addView(lastViewItem, 0);
            return lastViewItem;
        }else{
            String curTitle=(String) _appApplication.UsingPatternDic.GetKeys().get(position);
            PatternStudyContentItem curViewItem=null;

            // A reused page keeps the click listener it got when first created; only its data and
            // title tag are replaced.
            if (contentList.size() > 0) {
                curViewItem = contentList.remove(0);
                curViewItem.SetData((OnePatternDicNode) _appApplication.UsingPatternDic.GetValue(position));
                curViewItem.setTag(curTitle);
            } else {
                curViewItem = new PatternStudyContentItem(_activity);
                curViewItem.SetData((OnePatternDicNode) _appApplication.UsingPatternDic.GetValue(position));
                if(choiceClickListener!=null)
                    curViewItem.SetOnClickListener(choiceClickListener);
                curViewItem.setTag(curTitle);
            }
            ((ViewPager) container).addView(curViewItem,0);
            return curViewItem;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the key objects themselves, so identity decides the match.
        return view.equals(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // onPageSelected overwrites CurrentPatternTitle, so the title is saved and restored around
        // the refresh in case repositioning selects another page.
        String oldTitle = _appApplication.UserInfo.CurrentUserData.Config.CurrentPatternTitle;
        super.notifyDataSetChanged();
        _appApplication.UserInfo.CurrentUserData.Config.CurrentPatternTitle = oldTitle;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and rebuild the trailing page on every
        // notifyDataSetChanged; pattern pages are kept as they are.
        if(LastPageTag==((View)object).getTag()){
            return POSITION_NONE;
        }else{
            return POSITION_UNCHANGED;
        }
    }

    View lastViewItem=null;
    public View GetLastView(){
        //查询需要显示的图书推荐
        UserAttribute configAttr = new UserAttribute(_appApplication.SysConfig.LastLoginUserAttribute);

        _appApplication.GetCurrentBookMark();
        // SmallTip is static and is set before the item is constructed so the new item can use it.
        RecommendDownloadItem.SmallTip = _activity.getResources().getString(R.string.book_finish_tip);

        RecommendDownloadItem item = new RecommendDownloadItem(_activity);
        item.InitSharePic(MainActivity.getPatternStudyShareBitmap());
        return item;
    }

    /**
     * Finds the page showing curPattern, locates curChoice by EnglishContent and moves the finger
     * to the following choice. With 3 choices, current index 2 gives 3, which is clamped to 2. A
     * choice not found gives -1 + 1 = 0.
     */
    public void UpdateNextChoiceFinger(OnePatternDicNode curPattern,OneChoice curChoice){
        if(curPattern==null || curChoice==null)
            return;
        PatternStudyContentItem curPatternStudyContentItem=null;
        for(int i=0;i<pagers.getChildCount();i++){
            if(pagers.getChildAt(i) instanceof PatternStudyContentItem) {
                if(((PatternStudyContentItem)pagers.getChildAt(i)).getPatternTitle().equals(curPattern.Title)) {
                    curPatternStudyContentItem = (PatternStudyContentItem) pagers.getChildAt(i);
                    break;
                }
            }
        }
        // Nothing happens when the pattern's page is not currently attached to the pager.
        if(curPatternStudyContentItem==null)
            return;
        int nextChooiceIndex=-1;
        for(int i=0;i<curPattern.Choices.size();i++){
            if(curPattern.Choices.get(i).EnglishContent.equals(curChoice.EnglishContent)){
                nextChooiceIndex=i;
                break;
            }
        }
        nextChooiceIndex++;
        if(nextChooiceIndex>=curPattern.Choices.size()) {
            curPatternStudyContentItem.UpdateNextChoiceFinger(curPattern.Choices.size() - 1);
        }else{
            curPatternStudyContentItem.UpdateNextChoiceFinger(nextChooiceIndex);
        }
    }

    /**
     * 初始化单词页面的手指指示
     */
    private void InitPatternStudyContentItemFinger(){
        // Puts the finger on choice 0 of the page whose tag title matches the current pattern
        // title.
        String curTitle=_appApplication.UserInfo.CurrentUserData.Config.CurrentPatternTitle;
        for(int i=0;i<pagers.getChildCount();i++){
            if(pagers.getChildAt(i) instanceof PatternStudyContentItem) {
                if(((PatternStudyContentItem)pagers.getChildAt(i)).getPatternTitle().equals(curTitle)) {
                    ((PatternStudyContentItem)pagers.getChildAt(i)).UpdateNextChoiceFinger(0);
                    break;
                }
            }
        }
    }

}
