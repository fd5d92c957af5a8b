/*
 * Plays word and sentence audio on a dedicated worker thread that is driven by a queue of
 * SysMessage commands. SendCommand queues a command and, for ReadContent or Play, starts the
 * worker if none is running. The worker handles queued commands first and, when the queue is
 * empty, advances playback one step every 100 ms. Each step walks the current OneAudioContent
 * through a begin delay, repeated reading with intervals, and an end delay, then moves to the next
 * item or asks the WordSentenceContentSource for the next AudioContent. When no content remains,
 * the view is told playback finished and a Stop command is queued.
 */
package com.midenor.modular.AudioModular;

import android.media.AudioManager;
import android.util.Log;

import com.midenor.common.CircleBuffer;
import com.midenor.main.MideNorApplication;
import com.midenor.media.PlayStateEnum;
import com.midenor.modular.message.IMessage;
import com.midenor.modular.message.SysMessage;
import com.midenor.tools.Tools;
import com.midenor.modular.message.MessageType;
import com.midenor.ui.UIMessageType;

public class WordAudioPlayer {
	private MideNorApplication _app = null;
	private AudioContent _contnts = null;
	private OneAudioContent _currentContent = null;
	private String _currentPlaySentence = "";
	private boolean _isPlaying = false;
	private AudioContentPlay _contentPlay = null;
	private WordSentenceContentSource _contentSource = null;
	private boolean _isAudioOutput = false;
	/**
	 * One timer is shared by the begin-delay, content-interval and end-delay phases; IsUsed marks
	 * it as armed, and the phase conditions in ProcContentOutput let only one phase use it at a
	 * time.
	 */
	private WaitingObject _waitingTimeOut = null;

	private static final String exitThreadCmd = "exit";
	private PlayStateEnum _currentPlayState = PlayStateEnum.Stop;

	public WordAudioPlayer(MideNorApplication app) {
		_app = app;
		_waitingTimeOut = new WaitingObject();
		_contentPlay = new AudioContentPlay(_app.getBaseContext(), app);
	}

	/**
	 * Runs one playback step on the worker thread and is re-entered every 100 ms while the queue
	 * is empty, so each phase arms the timer on one call and checks for expiry on later calls.
	 */
	private void ProcContentOutput() {
		if (_currentContent != null) {
			// When the user config disables both word and English sentence reading, nothing
			// advances; the Play command sets ReadWord so that playback does not start in this
			// state.
			if (_app!=null&&_app.UserInfo!=null&&_app.UserInfo.CurrentUserData!=null)
			{
				if (!_app.UserInfo.CurrentUserData.Config.ReadWord&&!_app.UserInfo.CurrentUserData.Config.ReadEnglishSentence)
				{
					return;
				}
			}
			// A finished item is replaced by the next item of the same AudioContent; when the
			// group or its items run out, the source supplies the next group, and a null group
			// ends playback inside InitPlayer.
			if (_currentContent.IsContentFinished()) {
				_currentContent.SetContentFinished();
				if (_contnts == null) {
					if (_contentSource != null) {
						InitPlayer(_contentSource.GetNextAudioContent());
					}
					return;
				} else {
					_currentContent = _contnts.GetNextContent();
					if (_currentContent == null) {
						if (_contentSource != null) {
							InitPlayer(_contentSource.GetNextAudioContent());
						}
						return;
					}
				}
			}
			// Pause freezes playback after the item advance but before any delay or audio work.
			if (_currentPlayState == PlayStateEnum.Pause) {
				return;
			}
			if (_app!=null)
			{
				if (_app.smallAudioManager!=null)
				{
					_app.smallAudioManager.PlayDumbSound();
				}
			}
			// The first call arms the timer with the begin delay; a later call after it expires
			// clears the delay so that the read phase can run.
			if (_currentContent.NeedBeginDelay()) {
				if (!_waitingTimeOut.IsUsed()) {
					_waitingTimeOut.SetWaitTime(_currentContent
							.GetBeginDelay());
					_waitingTimeOut.SetIsUsed(true);
				} else {
					if (_waitingTimeOut.IsOverWaitTime()) {
						_currentContent.ClearBeginDelay();
						_waitingTimeOut.SetIsUsed(false);
					}
				}

			}

			if (!_currentContent.NeedBeginDelay()
					&& _currentContent.NeedReadContent()) {
				if (_currentContent.NeedContentInterval()) {
					if (!_waitingTimeOut.IsUsed()) {
						_waitingTimeOut.SetWaitTime(_currentContent
								.GetContentInterval());
						_waitingTimeOut.SetIsUsed(true);
					}
				}
				// Audio is started once per repetition, because _isAudioOutput stays true while it
				// plays and later steps only poll the position.
				if (_waitingTimeOut.IsOverWaitTime()) {
					_waitingTimeOut.SetIsUsed(false);
					if (!_isAudioOutput) {
						if (!_currentPlaySentence.equals(_currentContent
								.GetContent())) {
							_currentPlaySentence = _currentContent
									.GetContent();
						}
						Log.w("midenor1","111111111111111111111111111111111");

						_contentPlay.SetAudioContents(_currentContent);
						_isAudioOutput = _contentPlay.Play();
					}
					// Reaching the duration counts one repetition and clears _isAudioOutput, so
					// the next expired interval replays the same item until NeedReadContent turns
					// false.
					if (_contentPlay.GetPosition() >=  _contentPlay
							.GetDuration()) {
						_isAudioOutput = false;
						_currentContent.DecreaseRepeatTime();
					}
				}
			}
			// Runs only after reading is done; once the end delay clears, IsContentFinished on the
			// next step moves on to the next item.
			if (!_currentContent.NeedBeginDelay()
					&& !_currentContent.NeedReadContent()
					&& _currentContent.NeedEndDelayTime()) {
				if (!_waitingTimeOut.IsUsed()) {
					_waitingTimeOut.SetWaitTime(_currentContent
							.GetEndDelayTime());
					_waitingTimeOut.SetIsUsed(true);

				} else {
					if (_waitingTimeOut.IsOverWaitTime()) {
						_currentContent.ClearEndDelayTime();
						_waitingTimeOut.SetIsUsed(false);
					}
				}

			}
		}
	}

	/**
	 * Installs a new content group and takes its first item; a null group returns false, which is
	 * how the end of the source is signalled.
	 */
	private boolean InitPlayer(AudioContent audioConttent) {
		_contnts = audioConttent;
		if (_contnts != null) {
			_currentContent = _contnts.GetNextContent();
			_isAudioOutput = false;

			return true;
		} else {
			// Stop is queued without the exit parameter, so the worker thread keeps running and
			// ticking with no content.
			_isPlaying = false;
			this._app.threadProc(new Runnable() {
				@Override
				public void run() {
					// notify the view, then close the content source
					if (_app != null && _app.viewHandler != null) {
						_app.viewHandler.obtainMessage(
								UIMessageType.SysMessageMsg,
								new SysMessage(
										MessageType.WordAudioMessages.AudioContentPlayFinish,
										"")).sendToTarget();
						SendCommand(new SysMessage(
								MessageType.WordAudioMessages.Stop,
								null));
					}

				}
			}, 0);

			return false;
		}
	}

	/**
	 * Runs on the worker thread, so the state changes here are ordered with ProcContentOutput,
	 * which runs on the same thread.
	 */
	private void ProcCommand(SysMessage msg) {
		if (msg != null) {
			switch (msg.GetMessageType()) {
			// play a given audio content when no content source is open
			case MessageType.WordAudioMessages.ReadContent:
				if (_contentSource == null) {
					InitPlayer((AudioContent) msg.GetMessageParam());
				}
				break;

			// open the word/sentence content source, optionally after a delay
			case MessageType.WordAudioMessages.Play:
				_contentPlay.Stop();
				if (_contentSource != null) {
					_contentSource.Dispose();
				}
				_contentSource = new WordSentenceContentSource(_app);
				try {
					// With a positive numeric parameter such as 3000, the command re-queues itself
					// with a null parameter after that delay and returns, and the re-queued Play
					// later passes through this path again; a non-numeric parameter throws in
					// parseInt, the exception is ignored, and playback starts immediately.
					Object waitTime = msg.GetMessageParam();
					if (waitTime != null) {
						if (!Tools.IsNullOrEmpty(waitTime.toString())) {
							int w = Integer.parseInt(waitTime.toString());
							if (w > 0) {
								_app.threadProc(new Runnable() {
					                public void run() {
												SendCommand(new SysMessage(
														MessageType.WordAudioMessages.Play,
														null));
											}}, w);
								return;
							}
						}
					}
				} catch (Exception e) {

				}
				
				if (_app!=null&&_app.UserInfo!=null&&_app.UserInfo.CurrentUserData!=null)
				{
					if (!_app.UserInfo.CurrentUserData.Config.ReadWord&&!_app.UserInfo.CurrentUserData.Config.ReadEnglishSentence)
					{
						_app.UserInfo.CurrentUserData.Config.ReadWord =true;
					}
				}
				// _isPlaying is set only when the source yields a first group, because a null
				// group has already taken the finish path in InitPlayer.
				if (InitPlayer(_contentSource.GetAudioContent())) {
					_isPlaying = true;
					this._app.threadProc(new Runnable() {
						@Override
						public void run() {
							if (_app != null && _app.viewHandler != null) {
								_app.viewHandler
										.obtainMessage(
												102,
												new SysMessage(
														MessageType.WordAudioMessages.PlayStateChanged,
														"")).sendToTarget();
							}

						}
					}, 0);

				}
				// Registering the media button receiver here is paired with the unregister in the
				// Stop case, and failures are swallowed.
				try{

					AudioManager am = (AudioManager) (_app
                            .getSystemService (_app.AUDIO_SERVICE)); 
					am.registerMediaButtonEventReceiver(_app.mRemoteControlReceiver);
				}
				catch (Exception e1)
				{
					
				}
				
				break;
			// close the content source; the "exit" parameter also ends the play thread
			case MessageType.WordAudioMessages.Stop:
				try{

					AudioManager am = (AudioManager) (_app
                            .getSystemService (_app.AUDIO_SERVICE)); 
					am.unregisterMediaButtonEventReceiver(_app.mRemoteControlReceiver);
				}
				catch (Exception e1)
				{
					
				}

				this._app.threadProc(new Runnable() {
					@Override
					public void run() {
						if (_app != null && _app.viewHandler != null) {
							_app.viewHandler
									.obtainMessage(
											102,
											new SysMessage(
													MessageType.WordAudioMessages.PlayerStoped,
													"")).sendToTarget();
						}

					}
				}, 0);

				// Clearing _contnts and _currentContent makes later ProcContentOutput calls do
				// nothing until another Play or ReadContent arrives.
				_contentPlay.Stop();
				_isPlaying = false;
				_contnts = null;
				_currentContent = null;
				if (_contentSource != null) {
					_contentSource.Dispose();
				}
				_contentSource = null;
				_isAudioOutput = false;
				// Only the "exit" parameter ends the worker: exit is set on the running
				// PlayRunnable and the field is nulled under the lock that SendCommand also holds,
				// so the next Play or ReadContent starts a new thread.
				Object obj = msg.GetMessageParam();
				if (obj != null) {
					if (exitThreadCmd.equals(obj
							.toString())) {
						synchronized (WordAudioPlayer.this) {
							if (playRunnable != null) {
								playRunnable.exit = true;
							}
							playRunnable = null;
						}
					}
				}
				break;
			}
		}
	}

	private void Start() {
		if (playRunnable == null) {
			// Emptying the buffer drops commands queued while no thread ran; SendCommand calls
			// this before PutData, so the command that triggered the start is kept.
			buffer.Empty();
			playRunnable = new PlayRunnable();
			new Thread(playRunnable).start();
		}
	}

	/**
	 * Unlike the internal finish path, this passes exitThreadCmd, so the worker thread ends after
	 * it handles the Stop.
	 */
	public void Stop() {
		this._isPlaying = false;
		SendCommand(new SysMessage(
				MessageType.WordAudioMessages.Stop,
				exitThreadCmd));
		_app.threadProc(new Runnable() {
			@Override
			public void run() {
				if (_app != null && _app.viewHandler != null) {
					_app.viewHandler
							.obtainMessage(
									102,
									new SysMessage(
											MessageType.WordAudioMessages.AudioContentPlayFinish,
											"")).sendToTarget();
				}

			}
		}, 0);

	}

	public boolean IsPlaying() {
		return _isPlaying;
	}

	private CircleBuffer<SysMessage> buffer = new CircleBuffer<SysMessage>(200,
			200);
	private PlayRunnable playRunnable = null;

	private class PlayRunnable implements Runnable {
		public boolean exit = false;

		@Override
		public void run() {
			Log.e("WordAutioPlayer", "startThread");
			SysMessage tempMsg = null;
			// Queued commands are drained without sleeping, the 100 ms sleep applies only to empty
			// polls, and exceptions from a step or command are swallowed so the loop keeps going.
			while (true) {
				try {
					tempMsg = buffer.GetData();
					if (tempMsg == null) {
						if (!exit) {
							ProcContentOutput();
						} else {
							break;
						}
						Thread.sleep(100);
					} else {
						ProcCommand(tempMsg);
						if (exit) {
							break;
						}
					}

				} catch (Exception e) {
				}
			}
			Log.e("WordAutioPlayer", "exitThread");
		}

	}

	/**
	 * Synchronized on the same object as the Stop case, so starting a new thread and retiring the
	 * old one do not interleave.
	 */
	public synchronized void SendCommand(IMessage sysmsg) {
		if (sysmsg.GetMessageType() == MessageType.WordAudioMessages.ReadContent
				|| sysmsg.GetMessageType() == MessageType.WordAudioMessages.Play) {
			this.Start();
		}
		buffer.PutData((SysMessage) sysmsg);
	}
}
