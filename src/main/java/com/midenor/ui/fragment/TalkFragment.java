/*
 * Shows speech-recognition text live in a scrolling view, with one button that starts and stops
 * the recognizer held by the application object. Partial results are drawn on top of the committed
 * transcript without being stored. Final results are appended to the transcript and advance a
 * sentence counter that prefixes each line. The back action is a runnable supplied from outside,
 * shared by all instances through a static field and posted on the application's view handler.
 */
package com.midenor.ui.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midenor.main.MideNorApplication;
import com.midenor.main.MainActivity;
import com.midenor.main.R;
import com.midenor.modular.Stuty.ATMVoiceEnum;
import com.midenor.tools.Tools;
import com.midenor.ui.IGoBackFragment;
import com.midenor.ui.INamedFragment;
import com.midenor.ui.listener.OnAsrListener;

public class TalkFragment extends Fragment implements INamedFragment, IGoBackFragment {
    public static String Name = "TalkFragment";
    private RelativeLayout navigationLayout=null;
    private ImageButton backBtn=null;
    private TextView titleView=null;
    private TextView infoView=null;
    private Button opBtn=null;
    private MideNorApplication app=null;
    /**
     * Toggled only by the op button; true between asrModel.start() and asrModel.stop().
     */
    private boolean isRecording=false;
    /**
     * Committed transcript. Each final result adds "\n" + idx + text, so after finals "hi" and
     * "ok" it is "\n0hi\n1ok".
     */
    String lastText="";
    /**
     * Number of the sentence in progress. It prefixes partial text and goes up by one after each
     * non-empty final result.
     */
    int idx=0;
    /**
     * Index of the last sentence that already triggered the voice reply; -1 lets sentence 0
     * trigger once.
     */
    int speakid=-1;
    /**
     * Static, so the one runnable set by initBackRunnable serves every instance, including views
     * created later.
     */
    private static Runnable backRunnable=null;
    @Override
    public boolean goBack() {
        if(backRunnable!=null && app!=null && app.viewHandler!=null) {
            app.viewHandler.post(backRunnable);
        }
        return true;
    }

    @Override
    public String GetFragmentName() {
        return Name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app=MainActivity.app;
        View talkview = inflater.inflate(R.layout.a_b_fragment_talk, container, false);
        // Setting a listener, even null, makes the root clickable, so touches on empty areas stop
        // here instead of reaching views underneath.
        talkview.setOnClickListener(null);
        navigationLayout= (RelativeLayout) talkview.findViewById(R.id.navigation_layout);
        backBtn=(ImageButton)talkview.findViewById(R.id.back_button);
        titleView=(TextView)talkview.findViewById(R.id.menu_title);
        infoView = (TextView)talkview.findViewById(R.id.info_textview);
        opBtn=(Button)talkview.findViewById(R.id.op_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        opBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting resets the counter and transcript. showInfo ignores the empty string,
                // so the old text stays on screen until the first result arrives.
                if(!isRecording){
                    isRecording=true;
                    idx=0;
                    lastText="";
                    showInfo(lastText);
                    app.asrModel.start();
                    opBtn.setText(app.getResources().getString(R.string.stop_record_text));
                }
                else{
                    isRecording=false;
                    app.asrModel.stop();
                    opBtn.setText(app.getResources().getString(R.string.start_record_text));
                }
            }
        });

        app.SetTitleHeight(navigationLayout);

        infoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Runs after opBtn and infoView are found, since it sets the button label and registers
        // listeners that write to infoView.
        init();
        return talkview;
    }

    public  void initBackRunnable(Runnable runnable){
        backRunnable=runnable;
    }

    /**
     * Null or empty content is dropped, so this never clears the view. post queues setText on the
     * view's UI thread, letting listeners call it from any thread.
     */
    private void showInfo(final String content){
        if(Tools.IsNullOrEmpty(content))
            return;
        infoView.post(new Runnable() {
            @Override
            public void run() {
                infoView.setText(content);
            }
        });
    }
  private void  cpmtomp3(){
  }
    private void init(){
        opBtn.setText(app.getResources().getString(R.string.start_record_text));
        // Shows lastText plus the sentence in progress without storing it: with lastText "\n0hi"
        // and idx 1, partial "ok" shows "\n0hi\n1ok". On an empty transcript there is no leading
        // newline, e.g. "0ok".
        app.asrModel.addOnPartialResultEvent("a", new OnAsrListener() {
            @Override
            public void onResult(String value) {
                String text=lastText;
                if( !Tools.IsNullOrEmpty(value)){
                    if(Tools.IsNullOrEmpty(lastText))
                        text=idx+value;
                    else
                        text=lastText+"\n"+idx+value;
                }
                // speakid limits the voice reply to one per sentence index, even though repeated
                // partial results for that sentence keep containing the phrase.
                if(value.contains("太乙真人")&&speakid!=idx){
                    speakid=idx;
                    app.smallAudioManager.TaiyiSay(ATMVoiceEnum.s1_here_how_much_to_withdraw,null);
                }
                showInfo(text);
            }
        });
        // Only final results grow the transcript; an empty value redraws it and leaves idx
        // unchanged.
        app.asrModel.addOnResultEvent("b", new OnAsrListener() {
            @Override
            public void onResult(String value) {
                String text=lastText;
                if( !Tools.IsNullOrEmpty(value)){
                    lastText+="\n"+idx+value;
                    text=lastText;
                    idx++;
                }
                showInfo(text);
            }
        });
    }
}
