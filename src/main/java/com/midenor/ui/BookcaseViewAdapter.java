/*
 * Binds a list of BookcaseItem entries to list rows that show the bookcase name, a book-count line
 * and a status icon. getView inflates a row once, caches its child views in a ContentHolder kept
 * as the row's tag, and records the row in viewItems. A row is checked when its bookcase name
 * equals the SubFolderName of the current pattern-book or word-book profile, chosen by the
 * bookcase fragment's mode. UpdateItemCheck reruns that test over every recorded row so the marks
 * can be refreshed without rebinding.
 */
package com.midenor.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenor.config.BookProfile;
import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;

import java.util.ArrayList;
import java.util.List;

public class BookcaseViewAdapter extends BaseAdapter {
    private MideNorApplication _appApplication = null;
    private MyListView listView = null;
    /**
     * Per-row cache of child views plus the item last bound to the row; it lives in the row's tag
     * so a recycled row skips the findViewById lookups.
     */
    private class ContentHolder {
        public Integer Position = 0;
        public ImageView BookIcon = null;
        public TextView WordNameView = null;
        public TextView WordDescriptionView = null;
        public View PanelLayout = null;
        public ImageView CheckIcon = null;
        public BookcaseItem mBookcaseItem = null;
    }

    /**
     * Every row this adapter has inflated, added once at inflation and never removed;
     * UpdateItemCheck walks this list.
     */
    List<View> viewItems = new ArrayList<View>();
    List<BookcaseItem> _listItems;

    public BookcaseViewAdapter(MideNorApplication appApplication, ContextWrapper context, MyListView listView, List<BookcaseItem> listItems) {
        this._appApplication = appApplication;
        this.listView = listView;

        _listItems = listItems;
    }

    @Override
    public int getCount() {
        if (_listItems != null) {
            return _listItems.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ContentHolder holder;
        // A null convertView means no row can be recycled, so a new one is inflated and its holder
        // built; otherwise the holder comes back from the tag.
        if (rowView == null) {
            LayoutInflater vi = (LayoutInflater) _appApplication.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = vi.inflate(R.layout.item_bookcase, parent, false);

            holder = new ContentHolder();
            holder.Position = position;
            holder.BookIcon = rowView.findViewById(R.id.book_icon);
            holder.PanelLayout = rowView.findViewById(R.id.item_layout);
            holder.WordNameView = rowView.findViewById(R.id.bookcase_name);
            holder.WordDescriptionView = rowView.findViewById(R.id.bookcase_description);
            holder.CheckIcon = rowView.findViewById(R.id.selected_icon);
            rowView.setTag(holder);

            viewItems.add(rowView);
        }
        else {
            holder = (ContentHolder) rowView.getTag();
        }

        // Text, position and item are rebound on every call because a recycled row still holds
        // whatever position it showed before.
        holder.WordNameView.setText(_listItems.get(position).BookcaseName);
        holder.WordDescriptionView.setText(GetDescription(_listItems.get(position), this._appApplication));
        //判断是否被选中
        holder.Position = position;
        holder.mBookcaseItem = _listItems.get(position);

        // Without a user no bookcase can be current, so the row stays unchecked; otherwise the
        // current profile is looked up by its configured name from the set that matches the
        // fragment's mode.
        if (_appApplication.UserInfo != null) {
            BookProfile currentBookProfile;
            if (MainActivity.BookcaseFragment.IsPatternMode) {
                currentBookProfile = _appApplication.GetPatternBookProfile(false).GetBookProfile(_appApplication.UserInfo.CurrentUserData.Config.CurrentPatternBookName);
            }
            else {
                currentBookProfile = _appApplication.GetWordBookProfile(false).GetBookProfile(_appApplication.UserInfo.CurrentUserData.Config.CurrentWordList);
            }

            if (currentBookProfile != null && currentBookProfile.SubFolderName.equals(holder.mBookcaseItem.BookcaseName)) {
                setItemChecked(holder, true);
            }
            else {
                setItemChecked(holder, false);
            }
        }
        else {
            setItemChecked(holder, false);
        }

        setItemBackground(holder);

        return rowView;
    }

    /**
     * Builds the book-count line from BookSum, e.g. BookSum 3 gives "(包含3本书)"; a null book or
     * context gives an empty string, and the context is otherwise unused.
     */
    public static SpannableString GetDescription(BookcaseItem book, Context context) {
        if (book == null || context == null) {
            return new SpannableString("");
        }
        else {
            String text = "(包含" + String.valueOf(book.BookSum);
            text = text + "本书)";
            return new SpannableString(text);
        }
    }

    public void ChangeDayNightMode(View rootLayout) {
        boolean isNightMode = _appApplication.SysConfig.IsNightMode;
    }

    /**
     * Reapplies the checked mark to every inflated row using the item each holder was last bound
     * to; call it after the current book or mode changes, since rows are otherwise only updated
     * when rebound.
     */
    public void UpdateItemCheck() {
        ContentHolder holder = null;
        for (View view : viewItems) {
            holder = (ContentHolder) view.getTag();
            if (holder == null) {
                continue;
            }

            if (_appApplication.UserInfo != null) {
                BookProfile currentBookProfile;
                if (MainActivity.BookcaseFragment.IsPatternMode) {
                    currentBookProfile = _appApplication.GetPatternBookProfile(false).GetBookProfile(_appApplication.UserInfo.CurrentUserData.Config.CurrentPatternBookName);
                }
                else {
                    currentBookProfile = _appApplication.GetWordBookProfile(false).GetBookProfile(_appApplication.UserInfo.CurrentUserData.Config.CurrentWordList);
                }

                if (currentBookProfile != null && currentBookProfile.SubFolderName.equals(holder.mBookcaseItem.BookcaseName)) {
                    setItemChecked(holder, true);
                }
                else {
                    setItemChecked(holder, false);
                }
            }
            else {
                setItemChecked(holder, false);
            }

            setItemBackground(holder);
        }
    }

    /**
     * An unchecked row hides the icon when IsBookCaseAvailable accepts its item and shows the lock
     * icon otherwise; the image is set in each visible case because a recycled row may still carry
     * the other icon.
     */
    public void setItemChecked(ContentHolder holder, boolean checked) {
        if (holder == null) {
            return;
        }

        if (checked) {
            holder.CheckIcon.setImageResource(R.mipmap.check_selected);
            holder.CheckIcon.setVisibility(View.VISIBLE);
        }
        else {
            if (_appApplication.IsBookCaseAvailable(holder.mBookcaseItem)) {
                holder.CheckIcon.setVisibility(View.INVISIBLE);
            }
            else {
                holder.CheckIcon.setVisibility(View.VISIBLE);
                holder.CheckIcon.setImageResource(R.mipmap.lock);
            }
        }
    }

    public void setItemBackground(ContentHolder holder){
        if (holder == null) {
            return;
        }

        holder.BookIcon.setAlpha(1f);
        holder.WordNameView.setTextColor(_appApplication.getResources().getColor(R.color.common_text_color));
        holder.WordDescriptionView.setTextColor(_appApplication.getResources().getColor(R.color.book_descp_color));
        holder.PanelLayout.setBackgroundColor(_appApplication.getResources().getColor(R.color.transparent));
    }
}
