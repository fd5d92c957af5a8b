/*
 * Implements IAudio on top of a single MediaPlayer. A Load overload resets the player, sets a
 * source and prepares it synchronously, after which Play, Pause, Stop and seeking act on it.
 * Dispose releases the player, and playback calls then return false, 0 or Stop until the
 * resource-ID Load creates a new player. Because MediaPlayer only reports whether it is playing,
 * _playState records the last Pause or Stop so GetPlayState can tell them apart.
 */
package com.midenor.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.FileDescriptor;

public class DefaultAudio implements IAudio
{
	private MediaPlayer _audio;
	/**
	 * Last state set by Play, Pause or Stop; read only while the player is not playing.
	 */
	private PlayStateEnum _playState = PlayStateEnum.Stop;

	public DefaultAudio()
	{
		_audio = new MediaPlayer();
	}

	@Override
	public double GetVolume()
	{
		return 0;
	}

	@Override
	public boolean SetVolume(double volume)
	{
		return  false;
	}

	@Override
	public void Dispose()
	{
		if (_audio != null)
		{
			if (_audio.isPlaying())
			{
				_audio.stop();
			}

			_audio.release();
			_audio = null;
		}
	}

	@Override
	public boolean Play()
	{
		if (_audio != null)
		{
			// Already playing: reports success without restarting.
			if (_audio.isPlaying())
			{
				return true;
			}

			_audio.start();
			_playState = PlayStateEnum.Playing;
			return true;
		}

		return false;
	}

	@Override
	public void Pause()
	{
		if (_audio != null)
		{
			_audio.pause();
			_playState = PlayStateEnum.Pause;
		}
	}

	@Override
	public void Stop()
	{
		if (_audio != null)
		{
			_audio.stop();
			try
			{
				// After stop the player has to be prepared again before start can run; a failed
				// prepare is ignored and the state still becomes Stop.
				_audio.prepare();
			}
			catch (Exception ex)
			{
			}
			_playState = PlayStateEnum.Stop;
		}
	}

	@Override
	public PlayStateEnum GetPlayState()
	{
		// isPlaying takes priority, so Playing is reported whenever the player runs; otherwise the
		// stored Pause or Stop is returned.
		if (_audio != null)
		{
			if (_audio.isPlaying())
			{
				return PlayStateEnum.Playing;
			}
			else
			{
                return _playState;
			}
		}
		else
		{
			return PlayStateEnum.Stop;
		}
	}

	@Override
	public boolean SetPosition(int position)
	{
        if (_audio == null)
        {
            return false;
        }
        // The position is in milliseconds, as MediaPlayer uses.
        _audio.seekTo(position);
        return true;
	}

	@Override
	public int GetPosition()
	{		
        if (_audio != null)
        {
        	return _audio.getCurrentPosition();
        }

        return 0;
	}
	
	public int GetDuration(){
		if(_audio != null){
			return _audio.getDuration();
		}
		
		return 0;
	}

	public boolean Load(String filePath)
	{
		if (filePath == null) return false;
		if (filePath.isEmpty()) return false;

        try
        {
			// reset returns the player to idle so a new source can be set even when one is already
			// loaded; if _audio is null after Dispose, the call throws into the catch and Load
			// returns false.
			_audio.reset();
			_audio.setDataSource(filePath);
			_audio.prepare();

            return true;
        }
        catch (Exception ex)
        {
            return false;
        }

    }

    public boolean Load(FileDescriptor filePath, long offSet, long length)
    {
        if (filePath == null) return false;

        try
        {
			_audio.reset();
			_audio.setDataSource(filePath, offSet, length);
			_audio.prepare();			

            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    
	public boolean Load(AssetFileDescriptor assetFile)
    {
        if (assetFile ==null) return false;

        try
        {
			_audio.reset();
			_audio.setDataSource(assetFile.getFileDescriptor(), assetFile.getStartOffset(), 
					assetFile.getLength());
			_audio.prepare();			

            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public boolean Load(Context context, Uri uri)
    {
        if (context == null) return false;
        if (uri == null) return false;

        try
        {
			_audio.reset();
			_audio.setDataSource(context, uri);
			_audio.prepare();			

            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public boolean Load(Context context, int resID)
    {
        if (context == null) return false;

        try
        {
			Dispose();
			// Unlike the other overloads, this one releases the current player and replaces it
			// with a prepared one from MediaPlayer.create, which returns null on failure; _audio
			// then stays null and the method returns false.
			_audio = MediaPlayer.create(context, resID);

            return _audio != null;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

}
