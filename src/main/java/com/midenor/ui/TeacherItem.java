/*
 * A sliding card that shows one teacher's picture and description. After construction the owner
 * must call Init with the teacher's data; Init inflates the layout and starts loading the picture.
 * The picture comes from a local copy when one exists and from the network otherwise. The card
 * owns its bitmap and recycles it whenever a different one replaces it or ClearRes is called.
 * Tapping the picture opens a full view when one is loaded, and retries the download when none is.
 */
package com.midenor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.midenor.config.OneTeacherInfo;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.media.DefaultImage;
import com.midenor.modular.AsyncDataLoader.DataLoadCallback;

import static com.midenor.main.MainActivity.app;
import static com.midenor.tools.Tools.IsBitmapValid;
import static com.midenor.tools.Tools.IsNullOrEmpty;
import static com.midenor.ui.UITools.CoreSetImage;

public class TeacherItem extends MotionSlideLinearLayout {

    /**
     * Static, so it holds the MainActivity from the most recently built card and is shared by
     * every card; Init needs it to inflate.
     */
    public static MainActivity _activity = null;
    private OneTeacherInfo _tacherInfo = null;
    public MyImageView teacherImageView = null;
    public TextView descripTextView = null;
    private Bitmap teacherPic = null;

    public TeacherItem(Context context) {
        super(context);

        if (context instanceof MainActivity)
            _activity = (MainActivity) context;
    }

    public TeacherItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (context instanceof MainActivity)
            _activity = (MainActivity) context;
    }

    public TeacherItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (context instanceof MainActivity)
            _activity = (MainActivity) context;
    }

    /**
     * oneTeacherInfo must not be null, because its Descrip and WxPic are read unconditionally
     * below.
     */
    public void Init(OneTeacherInfo oneTeacherInfo) {
        _tacherInfo = oneTeacherInfo;
        LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.a_item_teacher_info, this);
        teacherImageView = (MyImageView) findViewById(R.id.tearcher_iv);
        descripTextView = (TextView) findViewById(R.id.region_text);

        teacherImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A valid picture opens in a fading full-screen viewer; without one, the tap
                // starts another download.
                if (IsBitmapValid(teacherPic)) {
                    MainActivity.PicShowFragment fragment = new MainActivity.PicShowFragment();
                    fragment.SetInitBitmap(teacherPic);
                    MainActivity.SetOuterFunctionFragment(fragment, R.anim.fade_in, R.anim.fade_out); }
                else {
                    if (_tacherInfo != null) {
                        LoadTeacherIconFromWeb(_tacherInfo.WxPic); } } } });

        descripTextView.setText(_tacherInfo.Descrip);
        LoadTeacherIcon(_tacherInfo.WxPic);
    }

    /**
     * Any bitmap different from the current one, null included, first recycles the old one.
     * Passing the same bitmap again keeps it alive. An invalid bitmap falls back to the default
     * service image.
     */
    public void SetIcon(Bitmap iconBitmap) {

        if(teacherPic != iconBitmap)
            ClearRes();

        if (IsBitmapValid(iconBitmap)) {
            CoreSetImage(teacherImageView, iconBitmap, false);
            teacherPic = iconBitmap;
        } else {
            teacherImageView.setImageResource(R.mipmap.custom_service_1);
            teacherPic = null;
        }
    }

    /**
     * Only a valid bitmap is recycled, and the field is cleared so it cannot be drawn or recycled
     * twice.
     */
    public void ClearRes(){

        if(IsBitmapValid(teacherPic)){
            teacherPic.recycle();
            teacherPic = null;
        }

    }

    private void LoadTeacherIcon(final String wxpic){

        // Shows the default image first, which also releases any earlier picture, so the card
        // never displays a previous teacher's picture while loading.
        SetIcon(null);
        final String teacher_name = app.GetTeacherIconName(wxpic);
        // The local lookup is keyed by a name derived from the picture URL; a null result falls
        // through to the network.
        Bitmap dbImage = app.GetLocalTeacherIcon(teacher_name);

        if (dbImage != null) {
            SetIcon(dbImage);
        } else {
            LoadTeacherIconFromWeb(wxpic);
        }
    }

    private void LoadTeacherIconFromWeb(final String wxpic){
        // A null or empty URL starts no request, so the default image remains.
        if(IsNullOrEmpty(wxpic))
            return;

        app.asynNetImageLoader.loadData(wxpic, app.GetTeacherIconLoadParam(wxpic), new DataLoadCallback() {
            @Override
            public boolean loadFinish(Object obj, String url) {
                DefaultImage image = (DefaultImage)obj;
                // 回调函数
                if(image != null) {
                    // The loader may deliver results for other URLs; only the one matching this
                    // card's request is applied, and it is decoded at 430 by 430.
                    if (url.equals(wxpic)) {
                        SetIcon((Bitmap)image.GetImage(430, 430, false));
                        // Returns true only when the image was applied to this card.
                        return true;
                    }
                }
                return false;
            } });
    }
}
