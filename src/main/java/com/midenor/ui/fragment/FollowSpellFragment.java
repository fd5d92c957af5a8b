/*
 * Runs a timed spelling exercise. The word and explanation live in static fields set by initData
 * or reSetData, and onStart turns the word into one MySpellTextView cell per character: letters
 * are shown gray as inputable hints and other characters are shown already filled. An on-screen
 * letter keyboard accepts only the letter held by the selected cell, fills it and moves the
 * selection on, while delete steps it back and caps acts as a one-shot shift. When every cell is
 * filled, or the optional countdown thread runs out, ProcSpellFinish shows a tick or wrong mark,
 * plays a sound and 1.5 s later passes the result to the spell-finish listener. The word, title,
 * timer length, listeners and back action are static, so every instance shares them and they
 * outlive view recreation.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.Stuty.AnswerGenerator;
import com.midenor.modular.message.SysMessage;
import com.midenor.service.MyService;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.MyImageView;
import com.midenor.ui.MySpellTextView;
import com.midenor.ui.listener.CommonEvent;
import com.midenor.ui.listener.OnCommonListener;
import com.midenor.ui.listener.OnSpellFinishListener;
import com.midenor.ui.listener.SpellFinishEvent;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import com.midenor.modular.message.MessageType;

/*
 * 单词跟读拼写
 * */
public class FollowSpellFragment extends Fragment implements INamedFragment, IGoBackFragment {
    public static String Name ="FollowSpellFragment";
    private static final int MaxInputSum = 10 ;
    private static Random rand =new Random();

    /**
     * Static so that values stored before the view exists, by initData or updateTitle, are still
     * there when onCreateView and onStart read them; every instance sees the same values.
     */
    private static String _title="";
    public static String _wordName="";
    public static String _explanation="";
    /**
     * Countdown length in seconds; zero or less hides the progress bar and starts no timer.
     */
    public static int _coutdownTimeSecond=0;
    /**
     * Cleared in onStop. A running countdown thread checks it after each sleep and stops, so the
     * timer does not keep going while the fragment is not started.
     */
    private static boolean isCounting = false;

    /**
     * Static event hubs, so updateEvent on any instance replaces the listeners for all of them.
     * sfEvent gets the finish result, and contentChangeEvent fires each time setData loads a word.
     */
    private static SpellFinishEvent sfEvent = new SpellFinishEvent();
    private static CommonEvent contentChangeEvent = new CommonEvent();

    /**
     * Posted to app.viewHandler by goBack; set through initBackRunnable.
     */
    private static Runnable backRunnable ;

    private RelativeLayout navigationLayout = null;
    private MyImageView backBtn = null;
    private TextView titleView = null;

    private ProgressBar timeProgressBar =null;

    TextView wordExplanaView = null;
    ImageView tickWrongImage = null;
    FlexboxLayout spellTextPanel = null ;
    /**
     * Pool of detached cells filled by RemoveAllSpellTextViews and drained by getOneTextView, so
     * loading a new word reuses views instead of always creating them.
     */
    List<MySpellTextView> cacheSpellTextList = new ArrayList<MySpellTextView>();
    /**
     * Cells now in the panel, one per character of the word and in the same order, so an index
     * here is also an index into the word's char array.
     */
    List<MySpellTextView> spellTextList = new ArrayList<MySpellTextView>();

    TextView key_caps = null ;
    TextView key_delete = null;
    TextView key_a = null;
    TextView key_b = null;
    TextView key_c = null;
    TextView key_d = null;
    TextView key_e = null;
    TextView key_f = null;
    TextView key_g = null;
    TextView key_h = null;
    TextView key_i = null;
    TextView key_j = null;
    TextView key_k = null;
    TextView key_l = null;
    TextView key_m = null;
    TextView key_n = null;
    TextView key_o = null;
    TextView key_p = null;
    TextView key_q = null;
    TextView key_r = null;
    TextView key_s = null;
    TextView key_t = null;
    TextView key_u = null;
    TextView key_v = null;
    TextView key_w = null;
    TextView key_x = null;
    TextView key_y = null;
    TextView key_z = null;

    /**
     * Guards ProcSpellFinish so that it runs once per word, whether reached by the last correct
     * key or by the timeout; setData resets it. It differs from the isInputFinished() method,
     * which recomputes completion from the cells.
     */
    private boolean  isInputFinished = false;
    /**
     * True while caps is on; keyDown turns it off again after one correct letter.
     */
    private boolean IsKeyCaps = false ;

    /**
     * Timer of the current word. EndCountDownTime nulls it, and the timeout callback compares
     * against it to drop the result of a stale timer.
     */
    private CountDownlRunnable countDownRunnable = null ;
    private MideNorApplication app = null ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken first because SetTitleHeight and ChangeDayNightMode use it, as do the later
        // methods that play sounds, post to viewHandler and create cells.
        app = MainActivity.app ;
        View view = inflater.inflate(R.layout.a_b_fragment_spell_word,container,false);
        // setOnClickListener makes the root clickable even with a null listener, so taps on empty
        // areas stop here instead of reaching views underneath.
        view.setOnClickListener(null);
        navigationLayout = (RelativeLayout)view.findViewById(R.id.navigation_layout);
        backBtn = (MyImageView)view.findViewById(R.id.btn_back);
        titleView = (TextView)view.findViewById(R.id.menu_title);
        timeProgressBar =(ProgressBar)view.findViewById(R.id.time_progressbar);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        app.SetTitleHeight(navigationLayout);
        ChangeDayNightMode(view);
        // Finds the cell panel, the keyboard and the result image. onStart needs these for
        // setData, so this has to run before the fragment starts.
        initView(view);
        setTitle(_title);
        return view ;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads the stored word into fresh cells and restarts the countdown, so
        // coming back to the fragment begins the word again rather than continuing it.
        isCounting = true ;
        setData(_wordName,_explanation);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the countdown in two ways: the static flag ends any timer thread after its next
        // sleep, and EndCountDownTime also marks the current timer as exiting.
        isCounting = false ;

        EndCountDownTime();
    }

    private void ChangeDayNightMode(View view){
        boolean isNightMode = app.SysConfig.IsNightMode;
    }

    @Override
    public boolean goBack() {
        // Stops the timer before leaving, so no timeout finish fires for a word that is no longer
        // on screen.
        EndCountDownTime();
        if(backRunnable!=null && app!=null && app.viewHandler!=null)
            app.viewHandler.post(backRunnable);
        // Always reports the back action as handled, even when no back runnable or handler is
        // available.
        return true ;
    }

    @Override
    public String GetFragmentName() {
        return Name ;
    }

    private void initView(View view){
         wordExplanaView = (TextView)view.findViewById(R.id.explanation_frame);
         tickWrongImage = (ImageView)view.findViewById(R.id.tick_wrong_image);
         spellTextPanel =(FlexboxLayout) view.findViewById(R.id.spell_text_panel);
         key_caps =(TextView)view.findViewById(R.id.key_caps);
         key_delete = (TextView)view.findViewById(R.id.key_delete);
         key_a = (TextView)view.findViewById(R.id.key_a);
         key_b = (TextView)view.findViewById(R.id.key_b);
         key_c = (TextView)view.findViewById(R.id.key_c);
         key_d = (TextView)view.findViewById(R.id.key_d);
         key_e = (TextView)view.findViewById(R.id.key_e);
         key_f = (TextView)view.findViewById(R.id.key_f);
         key_g = (TextView)view.findViewById(R.id.key_g);
         key_h = (TextView)view.findViewById(R.id.key_h);
         key_i = (TextView)view.findViewById(R.id.key_i);
         key_j = (TextView)view.findViewById(R.id.key_j);
         key_k = (TextView)view.findViewById(R.id.key_k);
         key_l = (TextView)view.findViewById(R.id.key_l);
         key_m = (TextView)view.findViewById(R.id.key_m);
         key_n = (TextView)view.findViewById(R.id.key_n);
         key_o = (TextView)view.findViewById(R.id.key_o);
         key_p = (TextView)view.findViewById(R.id.key_p);
         key_q = (TextView)view.findViewById(R.id.key_q);
         key_r = (TextView)view.findViewById(R.id.key_r);
         key_s = (TextView)view.findViewById(R.id.key_s);
         key_t = (TextView)view.findViewById(R.id.key_t);
         key_u = (TextView)view.findViewById(R.id.key_u);
         key_v = (TextView)view.findViewById(R.id.key_v);
         key_w = (TextView)view.findViewById(R.id.key_w);
         key_x = (TextView)view.findViewById(R.id.key_x);
         key_y = (TextView)view.findViewById(R.id.key_y);
         key_z = (TextView)view.findViewById(R.id.key_z);

         key_a.setOnClickListener(keyDown);
         key_b.setOnClickListener(keyDown);
         key_c.setOnClickListener(keyDown);
         key_d.setOnClickListener(keyDown);
         key_e.setOnClickListener(keyDown);
         key_f.setOnClickListener(keyDown);
         key_g.setOnClickListener(keyDown);
         key_h.setOnClickListener(keyDown);
         key_i.setOnClickListener(keyDown);
         key_j.setOnClickListener(keyDown);
         key_k.setOnClickListener(keyDown);
         key_l.setOnClickListener(keyDown);
         key_m.setOnClickListener(keyDown);
         key_n.setOnClickListener(keyDown);
         key_o.setOnClickListener(keyDown);
         key_p.setOnClickListener(keyDown);
         key_q.setOnClickListener(keyDown);
         key_r.setOnClickListener(keyDown);
         key_s.setOnClickListener(keyDown);
         key_t.setOnClickListener(keyDown);
         key_u.setOnClickListener(keyDown);
         key_v.setOnClickListener(keyDown);
         key_w.setOnClickListener(keyDown);
         key_x.setOnClickListener(keyDown);
         key_y.setOnClickListener(keyDown);
         key_z.setOnClickListener(keyDown);
         key_caps.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Only changes the key labels. Key labels are what keyDown compares and writes,
                 // so this decides whether the next key gives upper or lower case.
                 IsKeyCaps = !IsKeyCaps ;
                 KeyCapsShow(IsKeyCaps);
             }
         });
         key_delete.setOnClickListener(keyDelete);
         spellTextPanel.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Tapping the letter panel asks MainActivity.readWord to play the current word
                 // again.
                 MainActivity.readWord(_wordName,1);
             }
         });

    }

    /**
     * Shared by all letter keys. The pressed key's label is compared, case-sensitively, with the
     * text of the selected cell, which already holds the expected letter in gray. For the word Cat
     * the first cell holds C, so a lower-case c is rejected and the user must press caps first.
     * With no cell selected the expected text stays empty, so any key counts as wrong.
     */
    View.OnClickListener keyDown = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String inputSpr = "";
            for(int i=0;i<spellTextList.size();i++){
                if(spellTextList.get(i).getIsSelected()){
                    inputSpr = spellTextList.get(i).getText();
                    break;
                }
            }
            TextView tv = (TextView)v;
            if(inputSpr.equals(tv.getText().toString())){
                tickWrongImage.setVisibility(TextView.INVISIBLE);
                boolean isChanged =false;

                // Fills the selected cell (its text stays the same letter; only the gray is
                // removed), deselects it and selects the next inputable cell, skipping non-letter
                // cells. If no inputable cell follows, nothing stays selected.
                for(int i=0;i<spellTextList.size();i++){
                    if(spellTextList.get(i).getIsSelected()){
                        spellTextList.get(i).setText(tv.getText().toString());
                        spellTextList.get(i).setGrayColor(false);
                        spellTextList.get(i).setIsSelected(false);
                        for(int j=i+1;j<spellTextList.size();j++){
                            if(spellTextList.get(j).getCanInput()){
                                spellTextList.get(j).setIsSelected(true);
                                isChanged = true;
                                break;
                            }
                        }
                        if(isChanged)
                            break;
                    }
                }
                if(IsKeyCaps){
                    IsKeyCaps = false ;
                    KeyCapsShow(false);
                }
                // The field check keeps ProcSpellFinish from running a second time when the timer
                // has already finished this word.
                if(isInputFinished()){
                    if(!isInputFinished){
                        isInputFinished = true;
                        ProcSpellFinish();
                    }
                }
            }else {
                // A wrong key leaves the cells and the selection unchanged; only the mark and the
                // sound report it.
                tickWrongImage.setImageResource(R.mipmap.wrong);
                tickWrongImage.setVisibility(TextView.VISIBLE);
                if(!MainActivity.mIsUIPaused)
                    app.smallAudioManager.PlayWrongSound();
            }
        }
    };

    /**
     * Moves the selection back one inputable cell and grays that cell again, marking it as not yet
     * typed; the cell that was selected is still gray. With the first inputable cell selected
     * nothing changes, and once every cell is filled delete is ignored, so a finished word cannot
     * be reopened.
     */
    View.OnClickListener keyDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isInputFinished())
                return ;// finished don't delete
            tickWrongImage.setVisibility(TextView.INVISIBLE);

            boolean isChanged =false;

            for(int i=spellTextList.size()-1;i>=0;i--){
                if(spellTextList.get(i).getIsSelected()){
                    for(int j=i-1;j>=0;j--){
                        if(spellTextList.get(j).getCanInput()){
                            spellTextList.get(i).setIsSelected(false);
                            spellTextList.get(j).setGrayColor(true);
                            spellTextList.get(j).setIsSelected(true);
                            isChanged = true;
                            break;
                        }
                    }
                    if(isChanged)
                        break;
                }
            }
        }
    };

    /**
     * Counts the cells that are no longer gray, including the non-letter cells that start filled,
     * and compares that count with canInputSum, the number of characters of _wordName that
     * Tools.IsNullOrEmpty treats as non-empty. If each one-character string counts as non-empty,
     * canInputSum is the word length: for o'clock the apostrophe starts filled, so after the six
     * letters are typed the count reaches seven and the word is finished.
     */
    private boolean isInputFinished(){
        int count = 0 ;
        if(spellTextList!=null){
            for(int i=0;i<spellTextList.size();i++){
                if(!spellTextList.get(i).isGrayColor())
                    count++;
            }
        }
        int canInputSum =0 ;
        if(!Tools.IsNullOrEmpty(_wordName)){
            char[] ws = _wordName.toCharArray();
            for(int i=0;i<ws.length;i++){
                if(!Tools.IsNullOrEmpty(String.valueOf(ws[i])))
                    canInputSum++;
            }
        }
        return count==canInputSum ;
    }
    /**
     * Relabels every letter key. keyDown both compares and writes these labels, so upper case here
     * means upper-case input.
     */
    private void KeyCapsShow(boolean bInput){
        if(bInput){
            key_a.setText("A");key_b.setText("B");key_c.setText("C");
            key_d.setText("D");key_e.setText("E");key_f.setText("F");
            key_g.setText("G");key_h.setText("H");key_i.setText("I");
            key_j.setText("J");key_k.setText("K");key_l.setText("L");
            key_m.setText("M");key_n.setText("N");key_o.setText("O");
            key_p.setText("P");key_q.setText("Q");key_r.setText("R");
            key_s.setText("S");key_t.setText("T");key_u.setText("U");
            key_v.setText("V");key_w.setText("W");key_x.setText("X");
            key_y.setText("Y");key_z.setText("Z");
        }else {
            key_a.setText("a");key_b.setText("b");key_c.setText("c");
            key_d.setText("d");key_e.setText("e");key_f.setText("f");
            key_g.setText("g");key_h.setText("h");key_i.setText("i");
            key_j.setText("j");key_k.setText("k");key_l.setText("l");
            key_m.setText("m");key_n.setText("n");key_o.setText("o");
            key_p.setText("p");key_q.setText("q");key_r.setText("r");
            key_s.setText("s");key_t.setText("t");key_u.setText("u");
            key_v.setText("v");key_w.setText("w");key_x.setText("x");
            key_y.setText("y");key_z.setText("z");
        }
    }

    /**
     * The result is read from the cells before anything else. On a timeout any cell still gray
     * makes it wrong. Word audio is stopped through the service player when one exists.
     */
    private void ProcSpellFinish(){
        final boolean isRight = isAllInputRight() ;

        EndCountDownTime();

        if(MyService.contentPlayer!=null){
            SysMessage msg = new SysMessage(MessageType.WordAudioMessages.Stop,null);
            MyService.contentPlayer.SendCommand(msg);
        }
        if(isRight){
            tickWrongImage.setImageResource(R.mipmap.tick);
            tickWrongImage.setVisibility(TextView.VISIBLE);
            if(!MainActivity.mIsUIPaused)
                app.smallAudioManager.PlayCorrectSound();
        }else {
            tickWrongImage.setImageResource(R.mipmap.wrong);
            tickWrongImage.setVisibility(TextView.VISIBLE);
            if(!MainActivity.mIsUIPaused)
                app.smallAudioManager.PlayWrongSound();
        }

        // The listener hears the result 1.5 s after the mark and sound, with this fragment as the
        // sender.
        app.viewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(sfEvent!=null){
                    sfEvent.notifyListeners(isRight,FollowSpellFragment.this);
                }
            }
        },1500);

    }

    /**
     * Always ends the previous timer first, so at most one timer is current. The bar starts empty
     * while the thread counts its own progress down from 100.
     */
    private void InitCountDownTime(){
        EndCountDownTime();
        if(_coutdownTimeSecond>0){
            timeProgressBar.setVisibility(ProgressBar.VISIBLE);
            timeProgressBar.setProgress(0);
            countDownRunnable = new CountDownlRunnable(_coutdownTimeSecond);
            // The countdown sleeps on a plain background thread; it reaches the UI only through
            // timeProgressBar, the tick sound and the finish it posts to viewHandler.
            Thread ipt = new Thread(countDownRunnable);
            ipt.start();
        }else {
            timeProgressBar.setVisibility(ProgressBar.GONE);
            EndCountDownTime();
        }
    }
    /**
     * Only sets the exit flag, so the thread leaves after its current sleep. Clearing the
     * reference also makes a timeout that thread has already posted return without finishing.
     */
    private void EndCountDownTime(){
        if(countDownRunnable!=null)
            countDownRunnable.exist=true;
        countDownRunnable=null;
    }

    /**
     * Ticks up to 100 times, one per percent of the total time, because oneSleepTime is
     * totalSeconds*10 ms. With 10 seconds it sleeps 100 ms and step is 10, so the bar advances and
     * a tick sounds every tenth tick, once a second. With 30 seconds it sleeps 300 ms and step is
     * 3.
     */
    private class CountDownlRunnable implements  Runnable {
        public int myProgress = 100 ;
        /**
         * Volatile because EndCountDownTime writes it from outside this thread while the thread
         * reads it.
         */
        public volatile boolean exist = false ;
        int totalSeconds , step = 0;
        int  oneSleepTime = 0 ;
        public CountDownlRunnable(int seconds){
            totalSeconds = seconds ;
            oneSleepTime = totalSeconds*1000/100;
            // at least one percent per tick, so long countdowns don't divide by zero
            step = Math.max(1, 100 / seconds) ;
        }
        @Override
        public void run() {
            // Any exception, including an interrupt during the sleep, ends the thread without a
            // report.
            try {
                while(!exist){
                    Thread.sleep(oneSleepTime);
                    // Checked again after the sleep, so a timer ended during it makes no more
                    // progress or sound.
                    if(exist)
                        break;
                    if(!isCounting)
                        break;
                    myProgress-- ;
                    // On timeout the flag is checked and set on the viewHandler thread, the same
                    // thread as keystrokes, so ProcSpellFinish runs only once per word.
                    if(myProgress<=0){
                        // At timeout the bar shows full, and exist is set below so that this
                        // thread ends after posting the finish.
                        timeProgressBar.setProgress(100);
                        app.viewHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isInputFinished || countDownRunnable!=CountDownlRunnable.this)
                                    return;
                                isInputFinished=true;
                                ProcSpellFinish();
                            }
                        });
                        exist = true ;
                    }else if(myProgress%step==0){
                        // The bar shows the elapsed percent: at myProgress 70 it is set to 30.
                        timeProgressBar.setProgress(100-myProgress);

                        if(!MainActivity.mIsUIPaused)
                            app.smallAudioManager.PlayTickSound();
                    }
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Listeners receive this fragment each time setData loads a word.
     */
    private void triggerContentChangeEvent(){
        if(contentChangeEvent!=null)
            contentChangeEvent.notifyListeners(this);
    }

    private void setTitle(String title){
        if(titleView!=null)
            titleView.setText(title);
    }
    /**
     * Rebuilds the cells first, then resets the finish flag, caps and mark, tells listeners, and
     * starts the timer last so it runs only once the new word is shown. It uses views found in
     * onCreateView, so it must run after that.
     */
    private void setData(String wordName,String explaination){
        SetSpellPanelText(wordName,explaination);

        isInputFinished = false ;
        IsKeyCaps = false ;
        KeyCapsShow(false);
        tickWrongImage.setVisibility(TextView.INVISIBLE);
        triggerContentChangeEvent();
        InitCountDownTime();
    }
    /**
     * Detaches all cells and moves them to the cache in order, leaving spellTextList empty for the
     * next word.
     */
    private void RemoveAllSpellTextViews(){
        if(spellTextPanel!=null)
            spellTextPanel.removeAllViews();
        while(spellTextList.size()>0){
            cacheSpellTextList.add(spellTextList.remove(0));
        }
    }
    /**
     * Resets text, input and selection but not the gray color, which SetSpellPanelText sets on
     * every cell.
     */
    private MySpellTextView getOneTextView(){
        MySpellTextView tv = null ;
        if(cacheSpellTextList.size()>0){
            tv = cacheSpellTextList.remove(0);
        }
        if(tv==null){
            // New cells use the main activity as their context.
            tv = new MySpellTextView(app.mainActivity);
        }
        tv.setText("");
        tv.setCanInput(false);
        tv.setIsSelected(false);
        return tv ;
    }
    /**
     * Each letter cell gets its own letter in gray, so the whole word shows as a hint and typing
     * only removes the gray. Characters that Tools.IsEnglishCharAToZCaseInsensative rejects are
     * shown already filled and input skips them.
     */
    private void SetSpellPanelText(String wordName,String explaination){
        if(wordExplanaView!=null){
            String txt = AnswerGenerator.removeEmbrace(explaination);
            wordExplanaView.setText(txt);
        }
        RemoveAllSpellTextViews();
        char[] ws = wordName.toCharArray();

        for(int i=0;i<ws.length;i++){
            MySpellTextView tv = getOneTextView();
            if(Tools.IsEnglishCharAToZCaseInsensative(ws[i])){
                tv.setText(String.valueOf(ws[i]));
                tv.setGrayColor(true);
                tv.setCanInput(true);
                tv.setIsSelected(false);
            }else {
                tv.setText(String.valueOf(ws[i]));
                tv.setGrayColor(false);
                tv.setCanInput(false);
                tv.setIsSelected(false);
            }
            spellTextList.add(tv);
            spellTextPanel.addView(tv);
        }

        for(int x=0;x>0;){
            int y = rand.nextInt(10000)%spellTextList.size();
            if(y>=0&&y<spellTextList.size() && spellTextList.get(y).getCanInput() ){
                spellTextList.get(y).setText(String.valueOf(ws[y]));
                spellTextList.get(y).setCanInput(false);
                x--;
            }
        }

        // Selection starts on the first inputable cell; a word without one leaves nothing
        // selected.
        for(int i=0;i<spellTextList.size();i++){
            if(spellTextList.get(i).getCanInput() ){
                spellTextList.get(i).setIsSelected(true);
                break;
            }
        }

    }

    /**
     * Joins the texts of all cells, gray or not. Gray cells already hold the right letters, so
     * before any typing this already equals the word, which is why isAllInputRight also checks
     * completion.
     */
    public String getInputString(){
        StringBuilder sb = new StringBuilder();

        for(int i=0;i<spellTextList.size();i++){
            sb.append(spellTextList.get(i).getText());
        }
        return sb.toString();
    }
    /**
     * Exact, case-sensitive comparison of the trimmed word with the cell texts joined in order;
     * false while any cell is still gray.
     */
    public boolean isAllInputRight(){
        if( isInputFinished() && _wordName.equals(getInputString()))
            return true ;
        return false ;
    }


    /**
     * Stored statically so that a view created later shows it too; setTitle does nothing until
     * titleView exists.
     */
    public void updateTitle(String title){
        _title=title;
        setTitle(title);
    }
    /**
     * Takes effect the next time InitCountDownTime runs, from onStart or reSetData, not on a timer
     * already running.
     */
    public void updateCountTime(int seconds){
        _coutdownTimeSecond=seconds;
    }
    /**
     * Each event keeps at most one listener under a fixed key, and passing null removes the
     * existing one.
     */
    public void updateEvent(OnSpellFinishListener listener1, OnCommonListener listener2){
        sfEvent.removeAllListener();
        if(listener1!=null)
            sfEvent.add("listener1",listener1);
        contentChangeEvent.removeAllListener();
        if(listener2!=null)
            contentChangeEvent.add("listener2",listener2);
    }

    /**
     * Only stores the data; the cells are built at the next onStart. Leading and trailing spaces
     * are trimmed, so they get no cells and do not count toward completion.
     */
    public void initData(String wordName,String explanation){
        _wordName=wordName;
        if(!Tools.IsNullOrEmpty(wordName))
            _wordName= _wordName.trim();
        _explanation=explanation;
    }

    /**
     * Stores the word and loads it at once, restarting the timer, so the view must already exist.
     */
    public void reSetData(String wordName,String explanation){
        _wordName=wordName;
        if(!Tools.IsNullOrEmpty(wordName))
            _wordName= _wordName.trim();
        _explanation=explanation;
        setData(_wordName,_explanation);
    }

    /**
     * Shared by all instances; goBack posts it.
     */
    public void initBackRunnable(Runnable backFun){
        backRunnable = backFun ;
    }
}
