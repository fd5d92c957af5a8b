/*
 * Shows one joke record in a list row: its source, an editable joke text, and a spinner of related
 * words that fills a match-word field. Init must run once after construction, to inflate item_joke
 * and wire the listeners. SetContent then binds a JokeInfo and its position in the adapter's
 * dataSource. Edits to the joke text and the match word are written back into the adapter's
 * dataSource.Infos entry at that position, so they outlive view recycling. The delete and match
 * buttons each send an UpdateJokeDataParam on a new thread, and on success post RefreshAfterDelete
 * to the refresh view through the app's viewHandler.
 */
package com.midenor.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.midenor.config.JokeInfo;
import com.midenor.config.LearnInfoWordItem;
import com.midenor.config.SysConfiguration;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.tools.Tools;
import com.midenor.ui.listener.OnUpdateDateListener;

import java.util.ArrayList;
import java.util.List;

public class JokeItem extends RelativeLayout {

    /**
     * Set from a successful update callback to the response object; its jokeInfo.Id supplies the
     * id that is reported back.
     */
    MainActivity.UpdateJokeDataParam lastUpdateParam;
    RelativeLayout _outerPannel = null;
    TextView _jokeSourceView = null;
    EditText _jokeView = null;
    MyImageView _deleteBtn = null;
    TextView _matchBtn = null;
    Spinner _relativeWirdsSpinner = null;
    EditText _matchWordEditView = null;
    private ArrayAdapter<String> relativeWordsAdapter;
    private IPullRefreshFinished _refreshView = null;

    MainActivity _activity = null;
    private JokeInfoViewAdapter _adapter;
    /**
     * Holds exactly one empty string and serves as spinner data when a joke has no related words.
     */
    private List<String> emptyList = new ArrayList<String>();

    JokeInfo jkInfo = null;

    /**
     * Plain trimmed words, in the same order and count as relativeWordsWithExplana, so one spinner
     * position indexes both lists.
     */
    private List<String> relativeWords = new ArrayList<String>();
    private List<String> relativeWordsWithExplana = new ArrayList<String>();

    /**
     * Spinner position kept across SetContent calls, so a reused row starts at the previous index;
     * it falls back to 0 when out of range for the new list.
     */
    int lastSelected = 0;
    /**
     * One result object shared by both button callbacks and passed to RefreshAfterDelete; each
     * success overwrites all four fields.
     */
    MainActivity.DeleteJokeMatchDataResult ret = new MainActivity.DeleteJokeMatchDataResult();

    /**
     * Stays -1 until SetContent runs; write-backs are skipped while it is negative or not below
     * the size of Infos.
     */
    int dataSourceIndex = -1;

    public JokeItem(Context context) {
        super(context);
    }

    public JokeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JokeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflation and toasts go through _activity, so callers pass a MainActivity as context.
     */
    public void Init(Context context, IPullRefreshFinished refreshView, JokeInfoViewAdapter adapter) {
        if (context instanceof MainActivity) {
            _activity = (MainActivity) context;
        }

        _refreshView = refreshView;
        _adapter = adapter;

        // Clearing before adding keeps exactly one empty entry if Init runs more than once.
        emptyList.clear();
        emptyList.add("");

        LayoutInflater inflater = (LayoutInflater)
                _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's children directly to this view, which is why
        // findViewById below can find them.
        inflater.inflate(R.layout.item_joke, this);

        _outerPannel = (RelativeLayout) findViewById(R.id.outer_panel);
        _jokeSourceView = (TextView) findViewById(R.id.joke_source);
        _jokeView = (EditText) findViewById(R.id.joke_edittext);
        _deleteBtn = (MyImageView) findViewById(R.id.delete_btn);
        _matchBtn = (TextView) findViewById(R.id.match_button);
        _relativeWirdsSpinner = (Spinner) findViewById(R.id.match_word_title_spinner);
        _matchWordEditView = (EditText) findViewById(R.id.match_word_edittext);

        _deleteBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delete: copies the editor's current text into jkInfo and sets Status -1 before
                // sending, so unsaved edits travel with the request; jokeInfo is null if nothing
                // is bound.
                MainActivity.UpdateJokeDataParam p = new MainActivity.UpdateJokeDataParam();
                p.IsDelete = true;
                if (jkInfo != null) {
                    jkInfo.Joke = _jokeView.getText().toString();
                    jkInfo.Status = -1;
                }
                p.jokeInfo = jkInfo;
                OnUpdateDateListener listener = new OnUpdateDateListener() {
                    @Override
                    public void procUpdateFinishedEvent(boolean successful, Object responseData) {
                        // On success, marks ret as a successful delete with more data pending and
                        // with the returned joke's Id, then posts the refresh to the UI handler
                        // because it touches views.
                        if (successful) {
                            lastUpdateParam = (MainActivity.UpdateJokeDataParam) responseData;
                            ret.responseData = null;
                            ret.HasMoreData = true;
                            ret.DeleteSuccessful = true;
                            ret.DeleteItemId = lastUpdateParam.jokeInfo.Id;
                            if (lastUpdateParam != null && _refreshView != null) {
                                MainActivity.app.viewHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        _refreshView.RefreshAfterDelete(ret);
                                    }
                                });

                            }
                        }
                    }
                };
                // For example, a logged-in user id of 42 gives JokeUrl followed by
                // "?op=updatejoke&uid=42"; the match button builds the same URL.
                String wUrl = SysConfiguration.JokeUrl + "?op=updatejoke&uid=" + String.valueOf(MainActivity.app.SysConfig.LastLoginUserID);
                MainActivity.UpdateJokeDataRunnable rUpdateInfoRunnable = new MainActivity.UpdateJokeDataRunnable(wUrl, true, p, listener);
                new Thread(rUpdateInfoRunnable).start();
            }
        });

        _matchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three checks run in order: the match word is not empty, the joke is not empty,
                // and the word exists in IndexDic. The first that fails shows its toast and
                // nothing is sent.
                if (Tools.IsNullOrEmpty(_matchWordEditView.getText().toString())) {
                    _activity.ShowToast(_activity.getResources().getString(R.string.no_selected_word_match));
                    return;
                }

                if (Tools.IsNullOrEmpty(_jokeView.getText().toString())) {
                    _activity.ShowToast(_activity.getResources().getString(R.string.no_joke_match));
                    return;
                }

                if (MainActivity.app.IndexDic.GetValue(_matchWordEditView.getText().toString()) == null) {
                    _activity.ShowToast(_activity.getResources().getString(R.string.match_word_error));
                    return;
                }
                // Same flow as delete, except IsDelete is false, realMatchWord carries the typed
                // word and Status is set to 2; success is still reported as a delete of the item's
                // Id.
                MainActivity.UpdateJokeDataParam p = new MainActivity.UpdateJokeDataParam();
                p.IsDelete = false;
                p.realMatchWord = _matchWordEditView.getText().toString();
                if (jkInfo != null) {
                    jkInfo.Joke = _jokeView.getText().toString();
                    jkInfo.Status = 2;
                }
                p.jokeInfo = jkInfo;
                OnUpdateDateListener listener = new OnUpdateDateListener() {
                    @Override
                    public void procUpdateFinishedEvent(boolean successful, Object responseData) {
                        if (successful) {
                            lastUpdateParam = (MainActivity.UpdateJokeDataParam) responseData;
                            ret.responseData = null;
                            ret.HasMoreData = true;
                            ret.DeleteSuccessful = true;
                            ret.DeleteItemId = lastUpdateParam.jokeInfo.Id;
                            if (lastUpdateParam != null && _refreshView != null) {
                                MainActivity.app.viewHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        _refreshView.RefreshAfterDelete(ret);
                                    }
                                });

                            }
                        }
                    }
                };

                String wUrl = SysConfiguration.JokeUrl + "?op=updatejoke&uid=" + String.valueOf(MainActivity.app.SysConfig.LastLoginUserID);
                MainActivity.UpdateJokeDataRunnable rUpdateInfoRunnable = new MainActivity.UpdateJokeDataRunnable(wUrl, true, p, listener);
                new Thread(rUpdateInfoRunnable).start();
            }
        });

        _jokeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the whole current text in the bound entry on every change, including the
                // setText calls in SetContent.
                if (_adapter != null && _adapter.dataSource != null && _adapter.dataSource.Infos != null) {
                    if (dataSourceIndex >= 0 && (dataSourceIndex < _adapter.dataSource.Infos.size())) {
                        _adapter.dataSource.Infos.get(dataSourceIndex).Joke = _jokeView.getText().toString();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        _matchWordEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Records the typed word in the entry's temp field, including words not taken from
                // the spinner.
                KeepRealMatchWord(_matchWordEditView.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.pop_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the spinner's dropdown as if the spinner itself had been tapped.
                _relativeWirdsSpinner.performClick();
            }
        });

        _matchWordEditView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _matchWordEditView.requestFocus();
            }
        });
    }

    public void SetContent(JokeInfo jkInfo, int dataIndex) {
        this.jkInfo = jkInfo;
        // The index is set before the setText calls below, so the text watchers they trigger write
        // into the new entry, not the previous one.
        dataSourceIndex = dataIndex;
        // With no record the texts are cleared, but the spinner and both word lists keep their
        // previous contents.
        if (jkInfo == null) {
            _jokeSourceView.setText("");
            _jokeView.setText("");
            _matchWordEditView.setText("");
            return;
        }
        _jokeSourceView.setText(jkInfo.JokeSource);
        _jokeView.setText(jkInfo.Joke);

        // Splits the comma-separated words, builds one display string per word, then refills the
        // spinner.
        relativeWords = GetRelativeWords(jkInfo.RelatedWords);
        relativeWordsWithExplana = GetRelativeWordsWithExplana(relativeWords);
        ProcMemorizeTypeSpinner(relativeWordsWithExplana);
    }

    /**
     * For example, "apple, pear ,fig" yields apple, pear, fig. Null or empty input returns null,
     * and "," alone splits into nothing and also returns null. A trailing comma adds no entry, but
     * a leading one adds an empty word.
     */
    public List<String> GetRelativeWords(String input) {
        if (Tools.IsNullOrEmpty(input)) {
            return null;
        }
        String[] words = input.split(",");
        if (words != null && words.length > 0) {
            List<String> result = new ArrayList<String>();
            for (int i = 0; i < words.length; i++) {
                result.add(words[i].trim());
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Looks each word up in the current user's LearnInfos. Found words get their explanation
     * appended, with a "Y" prefix when user notes exist and blanks of the same width otherwise.
     * Unknown words show only the word, so the output keeps input order and size.
     */
    public List<String> GetRelativeWordsWithExplana(List<String> relatedWordsList) {
        if (relatedWordsList == null) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < relatedWordsList.size(); i++) {
            LearnInfoWordItem temInfo = Tools.FindLearnInfoByWordName(MainActivity.app.UserInfo.CurrentUserData.LearnInfos, relatedWordsList.get(i));
            if (temInfo != null) {
                if (!Tools.IsNullOrEmpty(temInfo.UserNotes)) {
                    result.add("Y  " + relatedWordsList.get(i).trim() + " " + temInfo.ModifiedBriefExplanation);
                } else {
                    result.add("   " + relatedWordsList.get(i).trim() + " " + temInfo.ModifiedBriefExplanation);
                }
            } else {
                result.add("   " + relatedWordsList.get(i).trim());
            }
        }
        return result;
    }

    /**
     * Applies the same index bounds rule as the joke text watcher.
     */
    public void KeepRealMatchWord(String matchWord) {
        if (_adapter != null && _adapter.dataSource != null && _adapter.dataSource.Infos != null) {
            if (dataSourceIndex >= 0 && (dataSourceIndex < _adapter.dataSource.Infos.size())) {
                _adapter.dataSource.Infos.get(dataSourceIndex).temp = matchWord;
            }
        }
    }

    /**
     * A null or empty list shows only the empty entry, drops the selection listener and clears the
     * match word.
     */
    private void ProcMemorizeTypeSpinner(List<String> relatedExplanation) {
        // The adapter shows the explanation strings, but selection handlers read relativeWords at
        // the same position, relying on both lists having equal length.
        if (relatedExplanation != null && relatedExplanation.size() > 0) {
            relativeWordsAdapter = new ArrayAdapter<String>(_activity, android.R.layout.simple_spinner_item, relatedExplanation);
            relativeWordsAdapter.setDropDownViewResource(R.layout.edit_spinner_joke);
            _relativeWirdsSpinner.setAdapter(relativeWordsAdapter);
            // For example, a lastSelected of 3 carried over from a row with five words resets to 0
            // when the new row has two.
            if (lastSelected < 0 || lastSelected >= relativeWords.size()) {
                lastSelected = 0;
            }
            _relativeWirdsSpinner.setSelection(lastSelected);
            _relativeWirdsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The view can be null, which SetSpinnerTextSizeAndColor ignores.
                    SetSpinnerTextSizeAndColor((TextView) view);
                    // Puts the plain word, not the display string, into the match field.
                    _matchWordEditView.setText(relativeWords.get(position));
                    // Moves the cursor to the end of the new text so typing continues after the
                    // word.
                    Spannable spanText = (Spannable) _matchWordEditView.getText();
                    if (spanText instanceof Spannable) {
                        Selection.setSelection(spanText, spanText.length());
                    }
                    // The match field's text watcher has already stored the word; this call stores
                    // it again directly.
                    KeepRealMatchWord(relativeWords.get(position));
                    lastSelected = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            _relativeWirdsSpinner.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves every touch to the spinner's own handling.
                    return false;
                }
            });

            _relativeWirdsSpinner.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Forces the spinner visible whenever its focus changes in either direction.
                    v.setVisibility(View.VISIBLE);
                }
            });

        } else {
            // The listener is removed before the adapter swap so no selection callback runs for
            // the single empty entry; clearing the field then stores an empty temp through its
            // watcher.
            _relativeWirdsSpinner.setOnItemSelectedListener(null);
            _relativeWirdsSpinner.setAdapter(new ArrayAdapter<String>(_activity, android.R.layout.simple_spinner_item, emptyList));
            _matchWordEditView.setText("");
        }
    }

    private void SetSpinnerTextSizeAndColor(TextView view) {
        if (view == null) {
            return;
        }
        // getDimension already returns pixels, so the unit is given as PX to avoid scaling the
        // size a second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.app.getResources().getDimension(R.dimen.content_title_font_size));
        view.setTextColor(MainActivity.app.getResources().getColor(R.color.transparent));
    }
}
