/*
 * Plays one OneAudioContent through either a prepared MP3 file or text-to-speech, exposing both
 * through the same IAudio calls. SetAudioContents loads the file when possible and always hands
 * the text to the speech engine. Every later call is routed by GetCurrentAudio, which prefers the
 * MP3 player once a load succeeded. The requested volume is remembered here and reapplied on each
 * Play.
 */
package com.midenor.modular.AudioModular;

import android.content.Context;

import com.midenor.main.MideNorApplication;
import com.midenor.media.IAudio;
import com.midenor.media.PlayStateEnum;
import com.midenor.tools.StorageUtil;

public class AudioContentPlay implements IAudio
{
    private TTSAudio _ttsVoice=null;
    private Mp3Audio _mp3Audio=null;
    /**
     * Last volume asked for through SetVolume; it is pushed to the active source before each Play,
     * so a switch of source keeps it.
     */
    private double _volume = 100;

    private OneAudioContent _content = null;
    private boolean _isMp3AudioAvailable = false;

    public AudioContentPlay(Context context, MideNorApplication app)
    {
        // text to speech
        _ttsVoice = new TTSAudio(context,app);

        // audio file
        _mp3Audio = new Mp3Audio();
    }

    public void SetAudioContents(OneAudioContent content)
    {
        // Must be assigned before LoadMp3Audio runs, because that method reads this field rather
        // than its argument.
        _content = content;
        LoadMp3Audio(content);
        _ttsVoice.SetContent(content.GetContent());
    }

    private void LoadMp3Audio(OneAudioContent content)
    {
        // Cleared first so that a file loaded for the previous content is not used when this one
        // has no path or fails to load.
        _isMp3AudioAvailable = false;
        if(!StorageUtil.externalMemoryAvailable())  return;
        if(StorageUtil.isExternalStorageReadOnly()) return;
        if(_content == null) return;
        if(_content.GetAudioFilePath() == null) return;
        if(_content.GetAudioFilePath().isEmpty()) return;

        if(_mp3Audio.Load(_content.GetAudioFilePath())) _isMp3AudioAvailable = true;
    }

    /**
     * The MP3 player wins when loaded; otherwise this falls back to the speech source.
     */
    private IAudio GetCurrentAudio()
    {
        if (_isMp3AudioAvailable) return _mp3Audio;
        if (_ttsVoice != null)  return _ttsVoice;
        return null;
    }

    @Override
    public PlayStateEnum GetPlayState()
    {
        if( GetCurrentAudio()!= null)
        {
            return  GetCurrentAudio().GetPlayState();
        }
        return PlayStateEnum.Stop;
    }

    @Override
    public void Pause()
    {
        if(GetCurrentAudio()!= null)
        {
            GetCurrentAudio().Pause();
        }
    }

    @Override
    public boolean Play()
    {
        if(GetCurrentAudio()!= null)
        {
            GetCurrentAudio().SetVolume(_volume);
            return GetCurrentAudio().Play();
        }
        return false;
    }

    @Override
    public void Stop()
    {
        if( GetCurrentAudio()!= null)
        {
            GetCurrentAudio().Stop();
        }
    }

    @Override
    public int GetPosition()
    {
        if(GetCurrentAudio() != null)
        {
            return GetCurrentAudio().GetPosition();
        }

        return 0;
    }

    @Override
    public boolean SetPosition(int pos)
    {
        if( GetCurrentAudio()!= null)
        {
            return GetCurrentAudio().SetPosition(pos);
        }

        return false;
    }

    @Override
    public double GetVolume()
    {
        if( GetCurrentAudio()!= null)
        {
            return GetCurrentAudio().GetVolume();
        }
       return 0;
    }

    @Override
    public boolean SetVolume(double vol)
    {
        // Stored even when no source exists, so the next Play applies it.
        _volume = vol;
        if( GetCurrentAudio()!= null)
        {
            return GetCurrentAudio().SetVolume(vol);
        }
        return false;
    }

    @Override
    public int GetDuration()
    {
        if( GetCurrentAudio()!= null)
        {
            return GetCurrentAudio().GetDuration();
        }
        return 0;
    }

    /**
     * The rate goes only to the speech source; MP3 playback speed is unaffected.
     */
    public void SetVoiceRate(int rate)
    {
        if(_ttsVoice != null)
        {
            _ttsVoice.SetRate(rate);
        }
    }

    @Override
    public void Dispose()
    {
        // Releases both sources regardless of which one was active.
        if(_mp3Audio != null)
        {
            _mp3Audio.Dispose();;
        }

        if(_ttsVoice != null)
        {
            _ttsVoice.Dispose();
        }
    }
}
