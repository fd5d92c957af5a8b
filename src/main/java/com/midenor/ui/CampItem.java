/*
 * Custom row view for one camp that inflates its own layout into itself, shows the camp name and a
 * description built from the camp code, and switches between a highlighted and a normal look. Each
 * constructor stores the context in the static _activity field when it is a MainActivity, and Init
 * uses that field to obtain the layout inflater. Camp data arrives later through SetData. The
 * static helpers split a camp code whose last four characters are two grade digits followed by two
 * class digits.
 */
package com.midenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;

public class CampItem extends RelativeLayout {
    public static MainActivity _activity;
    public CampDataItem campInfo;
    private ImageView locationIcon;
    private View bgView;
    private TextView nameTextView;
    private TextView descripTextView;


    public CampItem(Context context) {
        super(context);
        this.campInfo = null;
        if (context instanceof MainActivity) {
            _activity  = ( MainActivity)context;
        }
        // Init is given null here, so a new item shows empty texts until SetData is called.
        Init(null);
    }

    public CampItem(Context context, AttributeSet attri) {
        super(context, attri);
        this.campInfo = null;
        if (context instanceof MainActivity) {
            _activity  = ( MainActivity)context;
        }
        Init(null);
    }

    public CampItem(Context context, AttributeSet attri, int defStyle) {
        super(context, attri, defStyle);
        this.campInfo = null;
        if (context instanceof MainActivity) {
            _activity  = ( MainActivity)context;
        }
        Init(null);
    }

    private void Init(CampDataItem campDataItem) {
        this.campInfo = campDataItem;
        LayoutInflater vi = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.a_item_camplist, this);
        locationIcon = findViewById(R.id.camp_icon);
        bgView = findViewById(R.id.bg_view);
        nameTextView = (TextView)findViewById(R.id.camp_name);
        descripTextView = (TextView)findViewById(R.id.camp_description);
        nameTextView.setText("");
        descripTextView.setText("");
        if (this.campInfo != null) {
            nameTextView.setText(this.campInfo.CampName);
            String description = "学习营代号：" + this.campInfo.CampCode;
            descripTextView.setText(description);
        }
    }

    /**
     * Replaces the bound camp and refreshes both texts; a null item leaves both texts empty, so a
     * recycled view does not keep the previous camp's text.
     */
    public void SetData(CampDataItem campDataItem) {
        this.campInfo = campDataItem;
        nameTextView.setText("");
        descripTextView.setText("");
        if (this.campInfo != null) {
            nameTextView.setText(this.campInfo.CampName);
            String description = "学习营代号：" + this.campInfo.CampCode;
            descripTextView.setText(description);
        }
    }

    public void SetBgColorSelected() {
        locationIcon.setImageResource(R.mipmap.camp);
        bgView.setBackgroundResource(R.color.trans_pink);
    }

    public void SetBgColorNormal() {
        locationIcon.setImageResource(R.mipmap.camp_gray);
        bgView.setBackgroundResource(R.color.transparent);
    }

    /**
     * Returns all but the last four characters, only for codes longer than five characters; e.g.
     * "123450102" gives "12345", while a null, empty or five-character code gives an empty string.
     */
    public static String GetSchoolGode(String strCampCode) {
        if (Tools.IsNullOrEmpty(strCampCode) == false) {
            if (strCampCode.length() > 5) {
                return strCampCode.substring(0, strCampCode.length() - 4);
            }
        }
        return "";
    }

    /**
     * Reads the two characters before the last two as a grade number: "123450102" gives "01",
     * parsed to 1, giving the first-grade label. Values 1 to 9 map to grade labels and 10 to 13 to
     * senior-year labels; a non-numeric pair leaves gradeNo at 0, and any unmapped value falls
     * through to an empty string.
     */
    public static String GetGradeStr(String strCampCode) {
        if (Tools.IsNullOrEmpty(strCampCode) == false) {
            if (strCampCode.length() > 5) {
                String gradeCode = strCampCode.substring(strCampCode.length() - 4, strCampCode.length() - 2);
                int gradeNo = 0;
                try {
                    gradeNo = Integer.parseInt(gradeCode);
                } catch (Exception e) {
                }

                if (gradeNo == 1) {
                    return "一年级";
                }
                else if (gradeNo == 2) {
                    return "二年级";
                }
                else if (gradeNo == 3) {
                    return "三年级";
                }
                else if (gradeNo == 4) {
                    return "四年级";
                }
                else if (gradeNo == 5) {
                    return "五年级";
                }
                else if (gradeNo == 6) {
                    return "六年级";
                }
                else if (gradeNo == 7) {
                    return "七年级";
                }
                else if (gradeNo == 8) {
                    return "八年级";
                }
                else if (gradeNo == 9) {
                    return "九年级";
                }

                else if (gradeNo == 10) {
                    return "高一";
                }
                else if (gradeNo == 11) {
                    return "高二";
                }
                else if (gradeNo == 12) {
                    return "高三";
                }
                else if (gradeNo == 13) {
                    return "高四";
                }
            }
        }

        return "";
    }

    /**
     * Parses the last two characters as a class number and appends the class suffix, e.g.
     * "123450102" gives "2班"; a parse failure or a value that is not positive yields an empty
     * string.
     */
    public static String GetClassStr(String strCampCode) {
        if (Tools.IsNullOrEmpty(strCampCode) == false) {
            if (strCampCode.length() > 5) {
                String classCode = strCampCode.substring(strCampCode.length() - 2);
                int classNo = 0;
                try {
                    classNo = Integer.parseInt(classCode);
                } catch (Exception e) {
                }

                if (classNo > 0) {
                    return classNo + "班";
                }
            }
        }

        return "";
    }
}
