/*
 * Implements IVideo by driving a VideoView that arrives later through SetOwner; until then Play,
 * seeking and size queries return false, 0 or Stop. SetOwner and Stop both load the stored file
 * path into the view, and that path comes only from the constructor. _playState keeps the last
 * Pause or Stop because the view only reports whether it is playing.
 */
package com.midenor.media;

import android.widget.VideoView;

public class DefaultVideo implements IVideo
{
	private String _filePath;
	private VideoView _video = null;
	private PlayStateEnum _playState = PlayStateEnum.Stop;

	public DefaultVideo()
	{
		_video = null;
		_filePath = new String();
	}

	public DefaultVideo(String filePath)
	{
		_video = null;
		_filePath = new String();
		_filePath = filePath;
	}

	public static DefaultVideo LoadFromFile(String filePath)
	{
		return new DefaultVideo(filePath);
	}

	@Override
	public double GetVolume()
	{
		return 0;
	}

	@Override
	public boolean SetVolume(double volume)
	{
		return false;
	}

	@Override
	public void Dispose()
	{

	}

	@Override
	public boolean Play()
	{
		if (_video != null)
		{
			_video.start();
			_playState = PlayStateEnum.Playing;
			return true;
		}
		else
		{
			return false;
		}

	}

	@Override
	public void Pause()
	{
		if (_video != null)
		{
			_video.pause();
			_playState = PlayStateEnum.Pause;
		}
	}

	@Override
	public void Stop()
	{
		if (_video != null)
		{
			_video.stopPlayback();
			// Reopen the path so that a later Play can start the video again.
			_video.setVideoPath(_filePath);
			_playState = PlayStateEnum.Stop;
		}
	}

	@Override
	public PlayStateEnum GetPlayState()
	{
		if (_video != null)
		{
			// A running view is always reported as Playing; otherwise the last recorded state is
			// returned.
			if (_video.isPlaying())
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
	public void SetVideoSize(int width, int height)
	{
	}

	@Override
	public int GetVideoDefaultWidth()
	{
		if (_video != null)
		{
			// This is the view's laid-out width in pixels, 0 before layout, not the video's own
			// size.
			return _video.getWidth();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public int GetVideoDefaultHeigth()
	{
		if (_video != null)
		{
			return _video.getHeight();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public Boolean IsFullScreen()
	{
		return false;
	}

	@Override
	public void SetFullScreen(Boolean fullScreen)
	{
	}

	@Override
	public void SetLocationX(int x)
	{
	}

	@Override
	public void SetLocationY(int y)
	{
	}

	@Override
	public void SetOwner(Object owner)
	{
		// Owners that are not a VideoView are ignored and leave any earlier view in place.
		if (owner != null)
		{
			if (owner instanceof VideoView)
			{
				_video = (VideoView) owner;
				_video.setVideoPath(_filePath);
			}
		}

	}

	@Override
	public boolean SetPosition(int position)
	{
		if (_video != null)
		{
			_video.seekTo(position);
			return true;
		}

		return false;
	}

	@Override
	public int GetPosition()
	{
		if (_video != null)
		{
			return _video.getCurrentPosition();
		}

		return 0;
	}

	@Override
	public int GetDuration()
	{
		return 0;
	}

}
