/*
 * Wraps one Android MediaPlayer as an IAudio source for files, descriptors, URIs and raw
 * resources. Each Load resets the player, sets a data source and prepares it synchronously, so a
 * successful Load leaves it ready for Play. Because MediaPlayer cannot report a pause by itself,
 * _playState records Pause or Stop, and GetPlayState and GetPosition combine it with isPlaying. On
 * completion the player is stopped and re-prepared so the same audio can be played again.
 */
package com.midenor.modular.AudioModular;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.midenor.config.SysConfiguration;
import com.midenor.media.IAudio;
import com.midenor.media.PlayStateEnum;

import java.io.FileDescriptor;

public class Mp3Audio implements IAudio
{
    private  MediaPlayer _audio = new MediaPlayer();
    /**
     * Only consulted while the player is not playing; GetPlayState checks isPlaying first.
     */
    private PlayStateEnum _playState = PlayStateEnum.Stop;
    private double _volume = 100;
    public Mp3Audio()
    {
        // set completion listener
        _audio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            /*
             * 音乐停止播放监听事件
             */
            public void onCompletion(MediaPlayer mp)
            {

                Stop();
            }
        });
    }

    public boolean Initialize()
    {
        return true;
    }

    public boolean Load(String filePath)
    {
        if(filePath == null) return false;
        if(filePath.isEmpty()) return false;

        try {
            // reset returns the player to the idle state, the only state in which setDataSource is
            // allowed; prepare then blocks until the source is ready.
            _audio.reset();
            _audio.setDataSource(filePath);
            _audio.prepare();
            return true;
        } catch (Exception e) {
            // Any failure, such as an unreadable path, yields false and leaves the player
            // unprepared.
            return false;
        }
    }

    public boolean Load(FileDescriptor fd, long offset, long length)
    {
        if(fd == null)
            return false;

        try
        {
            _audio.reset();
            _audio.setDataSource(fd, offset, length);
            _audio.prepare();
        } catch (Exception e)
        {
            return false;
        }
        return true;
    }

    public boolean Load(AssetFileDescriptor fd)
    {
        if(fd == null)
            return false;

        try
        {
            _audio.reset();
            _audio.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            _audio.prepare();
        } catch (Exception e)
        {
            return false;
        }

        return true;
    }
    public  boolean  Load(Context context, Uri uri)
    {
        if (context == null || uri == null)
            return false;

        try
        {
            _audio.reset();
            _audio.setDataSource(context, uri);
            _audio.prepare();

        } catch (Exception e)
        {
            return false;
        }

        return true;
    }

    public boolean  Load(Context context, int  rid)
    {
        if (context == null)
            return false;

        try
        {
            // Unlike the other loaders, this one releases the current player and builds a new one,
            // so the completion listener has to be registered again on the new instance.
            Dispose();

            // MediaPlayer.create returns an already prepared player, or null on failure; with null
            // the next line throws, the catch returns false, and later calls find a null player.
            _audio = MediaPlayer.create(context, rid);
            _audio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp)
                {
                    Stop();
                }
            });
        } catch (Exception e)
        {
            return false;
        }
        return true;
    }

    @Override
    public int GetDuration() {
        if(_audio != null)
        {
            // The reported length excludes the configured mute length; e.g. a 3000 ms file with a
            // mute length of 500 reports 2500.
            return _audio.getDuration() - SysConfiguration.GetMuteLength();
        }
        return 0;
    }

    @Override
    public PlayStateEnum GetPlayState() {
        if(_audio != null)
        {
            if(_audio.isPlaying())
            {
              return PlayStateEnum.Playing;
            }
            else
            {
              return _playState;
            }
        }

        return PlayStateEnum.Stop;
    }

    @Override
    public int GetPosition() {
        if( _audio ==null) return GetDuration();
        if(_audio != null)
        {
            // Position is read only while playing or paused; when stopped or finished, the
            // duration is returned, so callers see the track as complete.
            if(_audio.isPlaying() || _playState ==  PlayStateEnum.Pause)
            {
               return _audio.getCurrentPosition();
            }
            else
            {
                return GetDuration();
            }
        }

        return 0;
    }

    @Override
    public double GetVolume()
    {
        // Always 0; the stored _volume is not reported.
        return 0;
    }


    @Override
    public void Pause()
    {
        try
        {
            if(_audio != null)
            {
                _audio.pause();
                _playState = PlayStateEnum.Pause;
            }
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public boolean Play()
    {
        try
        {
            if(_audio != null)
            {
                // Reapplies the stored volume, which may have been set before a player existed.
                SetVolume(_volume);
                // Already playing counts as success without restarting.
                if(_audio.isPlaying()) return true;
                _audio.start();
                _playState = PlayStateEnum.Playing;
                return true;
            }
        } catch (Exception e)
        {
            return false;
        }

        return false;
    }

    @Override
    public boolean SetPosition(int pos)
    {
        try
        {
            if(_audio != null)
            {
                _audio.seekTo(pos);
                return true;
            }

            return false;

        } catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public boolean SetVolume(double vol)
    {
        float  vol1 = (float)vol;
        try
        {
             _volume = vol;
             if(_audio != null)
             {
                 // The same value goes to the left and right channels.
                 _audio.setVolume(vol1,vol1);
                 return true;
             }
             else
             {
                 return false;
             }
        } catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public void Stop()
    {
        try
        {
            if(_audio != null)
            {
                // After stop, MediaPlayer must be prepared again before start can succeed, hence
                // the prepare right here; any failure is swallowed.
                _audio.stop();
                _playState = PlayStateEnum.Stop;
                _audio.prepare();
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void Dispose()
    {
        try
        {
            if(_audio != null)
            {
                if(_audio.isPlaying())_audio.stop();
                _audio.release();
            }
        }
        catch (Exception e)
        {
        }
    }
}
