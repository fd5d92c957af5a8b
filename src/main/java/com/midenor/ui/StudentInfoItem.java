/*
 * Shows one student's ranking row by inflating a_item_student_info, filling its text views from a
 * StudentRankInfoItem and showing the student's avatar. SetContent is the binding step:
 * construction calls it, and it runs again each time a list recycles the view. The avatar comes
 * from a locally stored icon when one exists, otherwise from the app's network image loader, whose
 * callback checks that the row still shows the same user. The bitmap kept in userIconBitmap
 * belongs to this view and is recycled when a different one replaces it. Clicks on the outer panel
 * go out through cEvent, and a tap on the icon reloads it from the network.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenor.config.StudentRankInfoItem;
import com.midenor.config.StudyStageEnum;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;
import com.midenor.tools.Tools;
import com.midenor.ui.listener.ClickEvent;

public class StudentInfoItem extends LinearLayout
{
    MainActivity _activity = null;
    RoundImageView _userIcon = null;
    TextView _numberTextView = null;
    TextView _nickNameTextView = null;
    TextView _useridTextview = null;
    TextView _wordSumTextView = null;
    TextView _ssTextView = null;
    TextView _timeTextview = null;
    /**
     * Record being shown; the async icon callback compares its UserId so that responses for a user
     * this row no longer shows are dropped.
     */
    public StudentRankInfoItem sInfo = null;

    /**
     * Bitmap this view owns on _userIcon; null while the default image is shown, so the shared
     * default is never recycled here.
     */
    private Bitmap userIconBitmap = null;
    /**
     * Listener registry for row clicks; updateEvent fills it and triggerClickEvent fires it.
     */
    private ClickEvent cEvent = new ClickEvent();

    public StudentInfoItem(Context context, AttributeSet attrs, int defStyle, StudentRankInfoItem studentInfo)
    {
        super(context, attrs, defStyle);
        sInfo = studentInfo;
        Init(context);
    }

    public StudentInfoItem(Context context, AttributeSet attrs, StudentRankInfoItem studentInfo)
    {
        super(context, attrs);
        sInfo = studentInfo;
        Init(context);
    }

    public StudentInfoItem(Context context, StudentRankInfoItem studentInfo)
    {
        super(context);
        sInfo = studentInfo;
        Init(context);
    }

    /**
     * Inflates the layout into this LinearLayout, caches the child views, wires both click
     * handlers and binds the initial record. _activity is set only when the context is a
     * MainActivity, and SetContent reads its colours through _activity.
     */
    private void Init(Context context)
    {
        if (context instanceof MainActivity)
        {
            _activity = (MainActivity)context;
        }
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflator.inflate(R.layout.a_item_student_info, this);
        _userIcon = (RoundImageView) findViewById(R.id.user_icon);
        _numberTextView = (TextView) findViewById(R.id.number_textview);
        _nickNameTextView = (TextView) findViewById(R.id.nickName_textview);
        _useridTextview = (TextView) findViewById(R.id.userid_textview);
        _wordSumTextView = (TextView) findViewById(R.id.wordSum_textview);
        _ssTextView = (TextView) findViewById(R.id.ss_textview);
        _timeTextview = (TextView) findViewById(R.id.time_textview);

        // Re-requests the avatar from the network for whichever user the row shows at tap time,
        // not necessarily the one it was built with.
        _userIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sInfo != null) {
                    LoadUserIconFromWeb(sInfo.UserId);
                }
            }
        });

        ((View)findViewById(R.id.outer_panel)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerClickEvent();
            }
        });
        SetContent(sInfo);
    }

    /**
     * When the new bitmap differs from the held one, the old one is recycled first; passing the
     * held bitmap again keeps it alive. A null or already-recycled bitmap falls back to the app's
     * default image and leaves userIconBitmap null.
     */
    private void SetUserIcon(Bitmap iconBitmap, boolean isShowAnimation)
    {
        if (userIconBitmap != iconBitmap) {
            ClearUserIcons();
        }
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            UITools.CoreSetImage(_userIcon, iconBitmap, isShowAnimation);
            userIconBitmap = iconBitmap;
        } else {
            _userIcon.setImageBitmap(MainActivity.app.GetDefaultUserImg());
            userIconBitmap = null;
        }
    }

    /**
     * Resets to the default image before any lookup, so a rebound row does not keep the previous
     * user's avatar. Ids of zero or below stop there; otherwise a locally stored icon is used, and
     * the network is asked only when none is found.
     */
    private void LoadUserIcon(long user_id)
    {
        SetUserIcon(null, false);
        if (user_id <= 0)
        {
            return;
        }
        Bitmap localUserIcon = MainActivity.app.GetLocalUserIcon(MainActivity.app.GetUserIconName(user_id));
        if (localUserIcon != null)
        {
            SetUserIcon(localUserIcon, false);
        }
        else
        {
            LoadUserIconFromWeb(user_id);
        }
    }

    /**
     * Requests the icon keyed by the id as a string. The callback applies it only if the returned
     * key matches and sInfo still holds that user; e.g. a row rebound from user 42 to user 57
     * ignores a late image for 42 but still returns true to the loader.
     */
    private void LoadUserIconFromWeb(final long user_id)
    {
        if (user_id <= 0)
        {
            return;
        }
        MainActivity.app.asynNetImageLoader.loadData(String.valueOf(user_id), MainActivity.app.GetShareIconLoadParam(user_id), new DataLoadCallback() {
            @Override
            public boolean loadFinish(Object data, String url) {
                DefaultImage img = (DefaultImage)data;
                if (null != img && url.equals(String.valueOf(user_id)))
                {
                    if (sInfo != null && sInfo.UserId == user_id)
                    {
                        // Decoded at 100x100; whether to compress is decided by the app from the
                        // raw byte length.
                        SetUserIcon((Bitmap)img.GetImage(100, 100, MainActivity.app.CanCompressUserIcon(img.GetRawByteLength())), false);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Hands this row to cEvent's notifyListeners so the listener set through updateEvent can tell
     * which row was clicked.
     */
    private void triggerClickEvent()
    {
        if (cEvent != null)
        {
            cEvent.notifyListeners(this);
        }
    }

    /**
     * Recycles the held avatar only if Tools.IsBitmapValid accepts it, then drops the reference.
     */
    public void ClearUserIcons()
    {
        if (Tools.IsBitmapValid(userIconBitmap))
        {
            userIconBitmap.recycle();
            userIconBitmap = null;
        }
    }

    /**
     * A null record resets the icon and clears the number, name, word-count, stage and id texts.
     */
    public void SetContent(StudentRankInfoItem studentInfo)
    {
        sInfo = studentInfo;
        if (sInfo != null) {
            LoadUserIcon(sInfo.UserId);
            _numberTextView.setText(String.valueOf(sInfo.Number));
            _nickNameTextView.setText(sInfo.UserNickName);
            _wordSumTextView.setText(String.valueOf(sInfo.RememberedWordSum));

            // e.g. user 12345 shows "ID:12345".
            String idText = new StringBuilder().append("ID:").append(sInfo.UserId).toString();
            _useridTextview.setText(idText);

            // Exact matches pick the three school-stage labels, any value above the senior stage
            // gets the university label, and every other value keeps the primary-school default.
            String ss = "小学";
            if (sInfo.StudyStage == StudyStageEnum.PrimarySchool.GetValue())
            {
                //小学
                ss = "小学";
            }
            else if (sInfo.StudyStage == StudyStageEnum.JuniorMiddleSchool.GetValue())
            {
                //初中
                ss = "初中";
            }
            else if (sInfo.StudyStage == StudyStageEnum.SeniorMiddleSchool.GetValue())
            {
                //高中
                ss = "高中";
            }
            else if (sInfo.StudyStage > StudyStageEnum.SeniorMiddleSchool.GetValue())
            {
                //大学
                ss = "大学";
            }
            _ssTextView.setText(ss);

            // The branch is chosen by StudyDays but shows StudyMinutes; with StudyDays at zero or
            // below, the fixed one-minute text is shown.
            String idx = "已学习1分钟";
            if (sInfo.StudyDays > 0)
            {
                idx = "已学习" + sInfo.StudyMinutes + "分钟";
            }
            _timeTextview.setText(idx);

            // Counts under 100 use the small colour, 100 and above the big one.
            if (sInfo.RememberedWordSum < 100)
            {
                _wordSumTextView.setTextColor(_activity.getResources().getColor(R.color.word_sum_small_color));
            }
            else
            {
                _wordSumTextView.setTextColor(_activity.getResources().getColor(R.color.word_sum_big_color));
            }

            // Font shrinks as the rank grows: 998 gets 18dip, 999 through 9998 get 14dip, and 9999
            // and above get 11dip.
            if (sInfo.Number < 999)
            {
                _numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
            else if (sInfo.Number < 9999)
            {
                _numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            else
            {
                _numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            }
        } else {
            SetUserIcon(null, false);
            _numberTextView.setText("");
            _nickNameTextView.setText("");
            _wordSumTextView.setText("");
            _ssTextView.setText("");
            _useridTextview.setText("");
        }
    }

    /**
     * Drops earlier listeners before adding the given one under the key "listener"; a null
     * listener leaves none, which matters because the adapter rebinds recycled rows with its
     * current listener.
     */
    public void updateEvent(final com.midenor.ui.listener.OnClickListener listener)
    {
        cEvent.removeAllListener();
        if(listener != null)
        {
            cEvent.add("listener", listener);
        }
    }
}
