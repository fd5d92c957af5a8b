package com.midenor.modular.AudioModular;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import com.midenor.config.SysConfiguration;
import com.midenor.main.MideNorApplication;
import com.midenor.modular.Stuty.ATMVoiceEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 界面音效：正确、错误、按键、滴答、回收、好、鼓励、掉硬币、ATM 按键，以及字母发音和 ATM 的“太乙”语音。
 * Short effects are loaded once into a SoundPool from assets/sounds/*.wav; letter sounds are loaded
 * per speaker from assets/sounds/letters/&lt;Speaker&gt;/&lt;letter&gt;.wav by InitAZSound. A missing
 * asset or a playback error is swallowed, so that sound simply does not play.
 */
public class SmallAudioManager {

	private static final String SoundDir = "sounds/";
	private static final String LetterDir = "sounds/letters/";

	private MideNorApplication _app = null;
	private SoundPool _soundPool = null;

	// SoundPool ids, 0 = not loaded
	private int _correctId = 0;
	private int _wrongId = 0;
	private int _pressId = 0;
	private int _tickId = 0;
	private int _recycleId = 0;
	private int _goodId = 0;
	private int _encourageId = 0;
	private int _coinDropId = 0;
	private int _atmButtonId = 0;

	// 字母 -> SoundPool id，属于 _azSpeaker
	private final Map<String, Integer> _letterIds = new HashMap<String, Integer>();
	private String _azSpeaker = "";

	// 静音（保持音频输出通道打开），每 100ms 被读词线程调用
	private MediaPlayer _dumbPlayer = null;

	// 太乙语音，同一时刻只播一段
	private MediaPlayer _taiyiPlayer = null;

	private final Handler _mainHandler = new Handler(Looper.getMainLooper());

	public SmallAudioManager(MideNorApplication app) {
		_app = app;
		try {
			_soundPool = new SoundPool.Builder()
					.setMaxStreams(5)
					.setAudioAttributes(new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_MEDIA)
							.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
							.build())
					.build();

			_correctId = LoadSound(SoundDir + "correct.wav");
			_wrongId = LoadSound(SoundDir + "wrong.wav");
			_pressId = LoadSound(SoundDir + "press.wav");
			_tickId = LoadSound(SoundDir + "tick.wav");
			_recycleId = LoadSound(SoundDir + "recycle.wav");
			_goodId = LoadSound(SoundDir + "good.wav");
			_encourageId = LoadSound(SoundDir + "encourage.wav");
			_coinDropId = LoadSound(SoundDir + "coin_drop.wav");
			_atmButtonId = LoadSound(SoundDir + "atm_button.wav");
		} catch (Exception e) {
		}
	}

	/**
	 * Loads one asset into the pool from a copy in the app's files directory (made on first use);
	 * 0 when the pool is missing or the asset cannot be read.
	 */
	private int LoadSound(String assetPath) {
		if (_soundPool == null || _app == null) return 0;
		try {
			File file = new File(_app.getFilesDir(), assetPath);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				try (InputStream in = _app.getAssets().open(assetPath); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
				}
			}
			return _soundPool.load(file.getPath(), 1);
		} catch (Exception e) {
			return 0;
		}
	}

	private void PlaySound(int soundId) {
		if (_soundPool == null || soundId == 0) return;
		try {
			_soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		} catch (Exception e) {
		}
	}

	public void PlayCorrectSound() {
		PlaySound(_correctId);
	}

	public void PlayWrongSound() {
		PlaySound(_wrongId);
	}

	public void PlayPressSound() {
		PlaySound(_pressId);
	}

	/**
	 * 滴答声；SysConfig.StopTickSoundFunc 为 true 时不响（SysConfig 读入前照常响）。
	 */
	public void PlayTickSound() {
		if (_app != null && _app.SysConfig != null && _app.SysConfig.StopTickSoundFunc) return;
		PlaySound(_tickId);
	}

	public void PlayRecycleSound() {
		PlaySound(_recycleId);
	}

	public void PlayGoodSound() {
		PlaySound(_goodId);
	}

	public void PlayEncourageSound() {
		PlaySound(_encourageId);
	}

	public void PlayCoinDropSound() {
		PlaySound(_coinDropId);
	}

	public void PlayAtmButtonSound() {
		PlaySound(_atmButtonId);
	}

	/**
	 * 加载发音者的 a-z 字母音（替换之前发音者的），例如 sounds/letters/Connor/a.wav。
	 * A letter whose file is missing is skipped and stays silent.
	 */
	public synchronized void InitAZSound(String speaker) {
		if (_soundPool == null) return;
		if (speaker == null) speaker = SysConfiguration.MySpeakerName;

		for (Integer id : _letterIds.values()) {
			try {
				_soundPool.unload(id);
			} catch (Exception e) {
			}
		}
		_letterIds.clear();
		_azSpeaker = speaker == null ? "" : speaker;

		for (char c = 'a'; c <= 'z'; c++) {
			String letter = String.valueOf(c);
			int id = LoadSound(LetterDir + _azSpeaker + "/" + letter + ".wav");
			if (id != 0) _letterIds.put(letter, id);
		}
	}

	/**
	 * 读一个字母（大小写均可）。Before any InitAZSound the current speaker's letters are loaded first;
	 * SoundPool loads asynchronously, so that very first call may stay silent.
	 */
	public void PlayLetterSound(String letter) {
		if (letter == null || letter.length() == 0) return;
		Integer id;
		synchronized (this) {
			if (_azSpeaker.length() == 0) InitAZSound(SysConfiguration.MySpeakerName);
			id = _letterIds.get(letter.toLowerCase(Locale.ROOT));
		}
		if (id != null) PlaySound(id);
	}

	/**
	 * 播放一段静音，保持音频输出通道打开，让接下来读的单词开头不被吞掉。
	 * Called every tick by the reading thread: it only starts the silence when none is playing.
	 */
	public synchronized void PlayDumbSound() {
		try {
			if (_dumbPlayer != null && _dumbPlayer.isPlaying()) return;
			if (_dumbPlayer == null) {
				AssetFileDescriptor afd = _app.getAssets().openFd(SoundDir + "dumb.wav");
				MediaPlayer player = new MediaPlayer();
				try {
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					player.prepare();
				} catch (Exception e) {
					player.release();
					throw e;
				} finally {
					afd.close();
				}
				_dumbPlayer = player;
			}
			_dumbPlayer.seekTo(0);
			_dumbPlayer.start();
		} catch (Exception e) {
		}
	}

	/**
	 * 太乙说话：播放 ATMVoiceEnum.GetFilePath(voice)，放完后调用 listener（可为 null）。
	 * A prompt already playing is stopped first, without its listener. If the prompt cannot be
	 * played, the listener is still called (on the main thread), so a flow waiting for it goes on.
	 */
	public synchronized void TaiyiSay(ATMVoiceEnum voice, final MediaPlayer.OnCompletionListener listener) {
		stopTaiyiSay();

		final MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = _app.getAssets().openFd(ATMVoiceEnum.GetFilePath(voice));
			try {
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					synchronized (SmallAudioManager.this) {
						if (_taiyiPlayer == mp) _taiyiPlayer = null;
					}
					// The listener may start the next prompt, so this player is released after it.
					try {
						if (listener != null) listener.onCompletion(mp);
					} finally {
						mp.release();
					}
				}
			});
			player.prepare();
			player.start();
			_taiyiPlayer = player;
		} catch (Exception e) {
			player.release();
			if (listener != null) {
				_mainHandler.post(new Runnable() {
					public void run() {
						listener.onCompletion(player);
					}
				});
			}
		}
	}

	/**
	 * 停止正在播放的太乙语音；它的 listener 不再被调用。
	 */
	public synchronized void stopTaiyiSay() {
		if (_taiyiPlayer == null) return;
		try {
			_taiyiPlayer.setOnCompletionListener(null);
			_taiyiPlayer.stop();
		} catch (Exception e) {
		}
		try {
			_taiyiPlayer.release();
		} catch (Exception e) {
		}
		_taiyiPlayer = null;
	}

	public synchronized void Dispose() {
		stopTaiyiSay();
		try {
			if (_dumbPlayer != null) _dumbPlayer.release();
		} catch (Exception e) {
		}
		_dumbPlayer = null;
		try {
			if (_soundPool != null) _soundPool.release();
		} catch (Exception e) {
		}
		_soundPool = null;
		_letterIds.clear();
		_azSpeaker = "";
	}
}
