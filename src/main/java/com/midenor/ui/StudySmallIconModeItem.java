/*
 * Hosts the small-icon word list and its loading placeholder for the study screen. Unlike the
 * constructors of the button panel, these constructors inflate nothing; the owner must call Init,
 * which inflates the layout and stores the ListView in the activity's smallIconModeListView field.
 * The activity and this view share that list from then on. UpdateIcon and UpdateText forward a
 * word's change to whichever rows are on screen.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.midenor.main.MainActivity;
import com.midenor.main.R;

import static com.midenor.main.MainActivity.app;

public class StudySmallIconModeItem extends RelativeLayout implements IUpdateUI {

    public StudySmallIconModeItem(Context context) {
        super(context);
    }

    public StudySmallIconModeItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudySmallIconModeItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    MainActivity _activity = null;
    private View mLoadingPanel = null;

    /**
     * The context must be a MainActivity, because _activity is dereferenced right after inflation
     * and would otherwise stay null.
     */
    public void Init(Context context, int height){
        if(context instanceof MainActivity)
            _activity = (MainActivity)context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_study_smalliconmode, this);
        mLoadingPanel = this.findViewById(R.id.use_mic_panel);
        // The list is stored on the activity rather than in this view, so every method here works
        // through _activity.smallIconModeListView.
        _activity.smallIconModeListView = (ListView) this.findViewById(R.id.simple_words_listview);
        ChangeDayNightMode();
        // Both the loading panel and the list start hidden; the list is shown only after its
        // adapter is attached.
        mLoadingPanel.setVisibility(View.GONE);
        _activity.smallIconModeListView.setVisibility(View.GONE);

        _activity.smallIconModeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }
        });

        // If building or attaching the adapter throws, the exception is swallowed and both views
        // stay hidden.
        try{
            SmallIconViewAdapter adapter = new SmallIconViewAdapter(app, _activity, _activity.smallIconModeListView);
            _activity.smallIconModeListView.setAdapter(adapter);
            // Scrolls the list so that the current study word is the first selected row.
            _activity.smallIconModeListView.setSelection(app.GetCurrentWordIndex());
            mLoadingPanel.setVisibility(GONE);
            _activity.smallIconModeListView.setVisibility(VISIBLE); }
        catch(Exception ee){}

        onActivityCreated();
    }

    /**
     * Applies the day or night divider colour, then the divider height read from an integer
     * resource.
     */
    public void onActivityCreated(){

        if(!app.SysConfig.IsNightMode) {
            _activity.smallIconModeListView.setDivider(new ColorDrawable(getResources().getColor(R.color.dividerColor))); }
        else {
            _activity.smallIconModeListView.setDivider(new ColorDrawable(getResources().getColor(R.color.dividerColor_night))); }

        _activity.smallIconModeListView.setDividerHeight(getResources().getInteger(R.integer.divider_height));
    }

    /**
     * Only the status text colour differs between modes; both branches set the same loading image.
     */
    public void ChangeDayNightMode(){

        if(!app.SysConfig.IsNightMode) {
            TextView status_textview = (TextView) findViewById(R.id.status_textview);
            status_textview.setTextColor(getResources().getColor(R.color.common_text_color));

            ImageView loading_view = (ImageView)findViewById(R.id.loading_view);
            loading_view.setImageResource(R.mipmap.loading); }
        else{
            TextView status_textview = (TextView) findViewById(R.id.status_textview);
            status_textview.setTextColor(getResources().getColor(R.color.common_text_color_night));

            ImageView loading_view = (ImageView)findViewById(R.id.loading_view);
            loading_view.setImageResource(R.mipmap.loading); }
    }

    @Override
    public void UpdateIcon(String word_name) {

        // Only the rows currently laid out as ListView children, the ones on screen, are visited;
        // each one that implements IUpdateUI decides for itself whether word_name concerns it.
        for(int i = 0; i < _activity.smallIconModeListView.getChildCount(); ++i){
            if(_activity.smallIconModeListView.getChildAt(i) != null
                    && _activity.smallIconModeListView.getChildAt(i) instanceof IUpdateUI){
                IUpdateUI studyRepetItem = (IUpdateUI)_activity.smallIconModeListView.getChildAt(i);
                if(studyRepetItem != null)
                    studyRepetItem.UpdateIcon(word_name); } }

    }

    @Override
    public void UpdateText(String word_name) {

        for(int i = 0; i < _activity.smallIconModeListView.getChildCount(); ++i){
            if(_activity.smallIconModeListView.getChildAt(i) != null
                    && _activity.smallIconModeListView.getChildAt(i) instanceof IUpdateUI){
                IUpdateUI studyRepetItem = (IUpdateUI)_activity.smallIconModeListView.getChildAt(i);
                if(studyRepetItem != null)
                    studyRepetItem.UpdateText(word_name); } }
    }

}
