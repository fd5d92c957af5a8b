/*
 * Speaks text through Android TextToSpeech as an IAudio source. The engine starts asynchronously:
 * the constructor creates it into _unCheckedTTSVoice, and only a successful onInit promotes it to
 * _voice. Until then, speaking, stopping and rate changes are skipped, and state reads return
 * Stop. Each Play also starts a bundled asset on a separate MediaPlayer. Speech offers no seeking,
 * volume or measurable length, so those calls return fixed values.
 */
package com.midenor.modular.AudioModular;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import com.midenor.main.MideNorApplication;
import com.midenor.media.IAudio;
import com.midenor.media.PlayStateEnum;

import java.util.Locale;
import com.midenor.ui.UIMessageType;

public class TTSAudio implements IAudio, TextToSpeech.OnInitListener
{
    MideNorApplication _app =null;
    MediaPlayer dumbMediaPlayer = new MediaPlayer();

    private TextToSpeech _voice = null;
    private String _content = "";
    private PlayStateEnum _state = PlayStateEnum.Stop;

    /**
     * Engine still initialising; it is kept separately so that Dispose can shut it down when
     * onInit never succeeded.
     */
    private TextToSpeech _unCheckedTTSVoice = null;
    private Context _context;

    AssetFileDescriptor dumbAudilFileDescriptor=null;

    public void PlayDumbSound()
    {
        try
        {
            // The player is reused, so it is stopped and reset before a new data source can be
            // set; any failure, including a missing descriptor, is swallowed.
            dumbMediaPlayer.stop();
            dumbMediaPlayer.reset();
            dumbMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            dumbMediaPlayer.setDataSource(dumbAudilFileDescriptor.getFileDescriptor(), dumbAudilFileDescriptor.getStartOffset(), dumbAudilFileDescriptor.getLength());

            dumbMediaPlayer.prepare();
            dumbMediaPlayer.start();
        } catch (Exception e)
        {
        }
    }

    public void DisposeDumbSound()
    {
        try
        {
            if(dumbMediaPlayer != null)
            {
                dumbMediaPlayer.stop();
                dumbMediaPlayer.release();
            }

            // Set to null so that a later PlayDumbSound call fails inside its own catch instead of
            // touching a released player.
            dumbMediaPlayer = null;

        } catch (Exception e)
        {
        }
    }


    public TTSAudio(Context context, MideNorApplication app)
    {
        try
        {
            _app = app;
            _context = context;
            // If the asset cannot be opened, the catch runs before the engine is created, leaving
            // both engine fields null and making every call a no-op.
            dumbAudilFileDescriptor = context.getAssets().openFd("audios/emptyaudio_600s.mp3");

            _unCheckedTTSVoice = new TextToSpeech(context, this);
        } catch (Exception e)
        {
            _voice = null;
        }
    }

    @Override
    public PlayStateEnum GetPlayState()
    {
        if( _voice !=null)
        {
            try
            {
                return _voice.isSpeaking() ? PlayStateEnum.Playing : PlayStateEnum.Stop;
            } catch (Exception e)
            {
                return PlayStateEnum.Stop;
            }
        }

        return PlayStateEnum.Stop;
    }

    @Override
    public int GetDuration()
    {
        // This fixed length of 1 pairs with GetPosition, which gives 0 while speaking and 1
        // otherwise, so a caller comparing the two sees completion once speech ends.
        return 1;
    }


    @Override
    public int GetPosition()
    {
        if( _voice ==null)  return GetDuration();
        try
        {
            if(_voice.isSpeaking())
            {
                return 0;
            }
            else
            {
                return GetDuration();
            }
        } catch (Exception e)
        {
            return 1;
        }

    }

    @Override
    public void Pause()
    {
       // Speech cannot be resumed, so pausing discards the queue just as Stop does.
       Stop();
    }

    @Override
    public boolean Play()
    {
        if (_voice != null)
        {
            try
            {
                // QUEUE_ADD keeps anything already queued. The content is spoken after it.
                _voice.speak(_content, TextToSpeech.QUEUE_ADD, null);

                PlayDumbSound();

                _state = PlayStateEnum.Playing;
                return true;
            } catch (Exception e)
            {
                _state = PlayStateEnum.Pause;
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean SetPosition(int pos)
    {
        return true;
    }

    @Override
    public double GetVolume()
    {
        return 0;
    }

    @Override
    public boolean SetVolume(double vol)
    {
        return false;
    }

    @Override
    public void Stop()
    {
        if (_voice != null)
        {
            try
            {
                // Speaking empty text with QUEUE_FLUSH drops everything queued, which ends the
                // current speech.
                _voice.speak("", TextToSpeech.QUEUE_FLUSH, null);
                _state = PlayStateEnum.Stop;
            } catch (Exception e)
            {
                 _state = PlayStateEnum.Stop;
            }
        }
    }

     @Override
    public void Dispose()
    {
        // Only one engine is shut down: the promoted one, or the unchecked one if initialisation
        // never succeeded.
        if (_voice != null)
        {
            try
            {
                _voice.stop();
                _voice.shutdown();
            } catch (Exception e)
            {
            }
        }

        else if (_unCheckedTTSVoice != null)
        {
            try
            {
                _unCheckedTTSVoice.shutdown();
            } catch (Exception e)
            {
            }
        }

        DisposeDumbSound();

        try
        {
            if (dumbAudilFileDescriptor != null)
            {
                dumbAudilFileDescriptor.close();
            }
        } catch (Exception e)
        {
        }
    }

    public void SetContent(String content)
    {
        _content = content;
    }

    public void SetVoice(String voice)
    {
    }

    public void SetRate(int rate)
    {
        if (_voice != null)
        {
            try
            {
                // Passed straight through as the speech rate multiplier, where 1.0 is normal
                // speed; e.g. 2 doubles it.
                float hztate = rate;
                _voice.setSpeechRate(hztate);
            } catch (Exception e)
            {
            }
        }
    }

    @Override
    public void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            // 尝试用美语朗读
            // 首先判断语音库是否可用或是否缺少语言支持
            _unCheckedTTSVoice.isLanguageAvailable(Locale.CHINA);
            _unCheckedTTSVoice.isLanguageAvailable(Locale.US);

            // Only the US locale is set; the results of the two availability checks above are not
            // used.
            _unCheckedTTSVoice.setLanguage(Locale.US);
            _voice = _unCheckedTTSVoice;
        }
        else
        {
            _voice = null;
        }

        // The UI is notified whether initialisation succeeded or not, provided a view handler is
        // set.
        if(_app.viewHandler !=null)
        {
            Message message = _app.viewHandler.obtainMessage(UIMessageType.CreateTTSFinishedMsg, null);
            message.sendToTarget();
        }
    }

}
