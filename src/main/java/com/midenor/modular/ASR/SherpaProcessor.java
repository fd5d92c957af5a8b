/*
 * Runs streaming speech recognition on microphone audio with a sherpa-onnx online recognizer
 * loaded from app assets. A reader thread pulls 16-bit mono PCM from the microphone in 100 ms
 * frames. It converts each frame to floats in [-1, 1] and queues it in a shared circular buffer. A
 * decoder thread drains that buffer into one OnlineStream, sends the running text to
 * partial-result listeners and, at each endpoint, sends the finished utterance to result
 * listeners. initModel must run before audio is queued or decoded; start launches both threads,
 * and stop or releaseModel ends them through volatile exit flags.
 */
package com.midenor.modular.ASR;

import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.midenor.common.CircleBuffer;
import com.midenor.config.DataLayoutConfiguration;
import com.midenor.main.MainActivity;
import com.midenor.tools.Tools;
import com.midenor.ui.listener.AsrEvent;
import com.midenor.ui.listener.OnAsrListener;
import com.k2fsa.sherpa.onnx.EndpointConfig;
import com.k2fsa.sherpa.onnx.EndpointRule;
import com.k2fsa.sherpa.onnx.FeatureConfig;
import com.k2fsa.sherpa.onnx.OnlineCtcFstDecoderConfig;
import com.k2fsa.sherpa.onnx.OnlineModelConfig;
import com.k2fsa.sherpa.onnx.OnlineRecognizer;
import com.k2fsa.sherpa.onnx.OnlineRecognizerConfig;
import com.k2fsa.sherpa.onnx.OnlineStream;
import com.k2fsa.sherpa.onnx.OnlineTransducerModelConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SherpaProcessor {
    // Audio configurations
    private static final int SAMPLE_RATE = 16000;
    /**
     * Smallest buffer the platform accepts for 16 kHz mono 16-bit capture; the recorder is created
     * with twice this size.
     */
    private int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    // Sherpa
    private OnlineRecognizer recognizer = null;

    /**
     * Reader and decoder runnables of the current session; while either is non-null, start()
     * returns at once until stop() clears them.
     */
    private ReadAudioStreamRunnable readAudioStreamRunnable = null;
    private DecordAudioStreamRunnable streamRecordRunnable = null;
    /**
     * Kept so releaseModel can join the decoder before it releases the recognizer; the reader
     * thread is not tracked.
     */
    private Thread decodeThread = null;

    /**
     * Listener sets keyed by string: partial results fire on every decoded chunk with non-empty
     * text, final results at most once per endpoint.
     */
    private AsrEvent onPartialResultEvent = new AsrEvent();
    private AsrEvent onResultEvent = new AsrEvent();
    /**
     * Holds the endpoint text between append and dispatch; it is cleared right after each result
     * is sent.
     */
    private StringBuilder sb = new StringBuilder();

    /**
     * Hand-off queue from the reader thread to the decoder thread; each element is one chunk of
     * frameSize float samples.
     */
    private CircleBuffer<float[]> audiobuffer = new CircleBuffer<float[]>(200, 200);

    // Token audio input
    private InputStream abctokenInStream = null;
    /**
     * Asset streams for the two padding clips, opened on first use and closed in releaseModel.
     */
    private InputStream nicetokenInStream = null;
    /**
     * Shared counter that limits padding to one clip per pause; the decoder zeroes it once a pause
     * ends, after resetting the stream.
     */
    private int tokenCount = 0;


    public String lastToken = "NICE";
    /**
     * Peak absolute sample of the latest microphone read, written by the reader thread whether or
     * not the frame is queued.
     */
    public int lastAmplitude = 0;
    public long myId = 0;

    double interval = 0.1;
    /**
     * Samples per chunk: 0.1 s at 16000 Hz gives 1600 samples, which is 3200 bytes of 16-bit PCM.
     */
    int frameSize = (int) (interval * SAMPLE_RATE);

    private AssetManager assetManager = null;

    public SherpaProcessor() {
    }

    /**
     * Calculates the maximum absolute amplitude of the samples.
     * @param audioData samples
     * @param length number of valid samples
     * @return maximum absolute amplitude
     */
    private int calculateMaxAmplitude(short[] audioData, int length) {
        // Math.abs works on the int-promoted sample, so -32768 yields 32768 without overflow; only
        // the first length samples are scanned, which skips zero padding.
        int max = 0;
        for (int i = 0; i < length; i++) {
            int amplitude = Math.abs(audioData[i]);
            if (amplitude > max) {
                max = amplitude;
            }
        }
        return max;
    }

    /*
Converts an amplitude to a volume in dB relative to a reference amplitude of 100.
Amplitudes at or below the reference give 0.
 */
    private float convertToDecibel(int amplitude) {
        // Example: amplitude 1000 gives 20 * log10(10) = 20 dB, while amplitude 100 gives a ratio
        // of 1, fails the > 1 test and returns 0.
        if (amplitude <= 0) {
            return 0.0f;  // 避免 log10(0) 未定义
        }

        // 参考幅值 100
        final int reference = 100;

        // 计算分贝（20 * log10(amplitude / reference)）
        return (float)amplitude / reference > 1
                ? (float)(20.0 * Math.log10((float)amplitude  / reference))
                : 0.0f;
    }

    /**
     * Asset-relative paths of a bilingual streaming zipformer transducer (encoder, decoder, joiner
     * and token table), wrapped into the model config that initModel uses.
     */
    private OnlineModelConfig getModelConfigBilingual(){
        String encoder = "sherpa-onnx-streaming-zipformer-bilingual-zh-en-2023-02-20-mobile/encoder-epoch-99-avg-1.int8.onnx";
        String decoder = "sherpa-onnx-streaming-zipformer-bilingual-zh-en-2023-02-20-mobile/decoder-epoch-99-avg-1.onnx";
        String joiner = "sherpa-onnx-streaming-zipformer-bilingual-zh-en-2023-02-20-mobile/joiner-epoch-99-avg-1.int8.onnx";
        String tokens = "sherpa-onnx-streaming-zipformer-bilingual-zh-en-2023-02-20-mobile/tokens.txt";

        OnlineTransducerModelConfig transducer = OnlineTransducerModelConfig.builder()
                .setEncoder(encoder)
                .setDecoder(decoder)
                .setJoiner(joiner)
                .build();

        OnlineModelConfig modelConfig = OnlineModelConfig.builder()
                .setTransducer(transducer)
                .setTokens(tokens)
                .setModelType("zipformer")
                .build();

        return modelConfig;
    }

    /**
     * The returned config carries rule3, which has zero trailing silence and a 10-second minimum
     * utterance length and so calls for an endpoint once an utterance runs that long.
     */
    private EndpointConfig getEndpointConfig() {
        EndpointRule rule1 =
                EndpointRule.builder()
                        .setMustContainNonSilence(false)
                        .setMinTrailingSilence(1.2F)
                        .setMinUtteranceLength(0.0F)
                        .build();
        EndpointRule rule2 =
                EndpointRule.builder()
                        .setMustContainNonSilence(true)
                        .setMinTrailingSilence(0.8F)
                        .setMinUtteranceLength(0.0F)
                        .build();
        EndpointRule rule3 =
                EndpointRule.builder()
                        .setMustContainNonSilence(false)
                        .setMinTrailingSilence(0.0F)
                        .setMinUtteranceLength(10.0F)
                        .build();
        return EndpointConfig.builder()
                .setRule3(rule3)
                .build();
    }

    /**
     * Creates the recognizer only once; later calls just replace the stored AssetManager, and
     * synchronized keeps two callers from building two recognizers. Features are 80-dim at 16 kHz,
     * the rate both threads feed.
     */
    public synchronized void initModel(AssetManager assetManager) {
        this.assetManager = assetManager;

        // Online model
        if (recognizer == null) {
            FeatureConfig feat = FeatureConfig.builder()
                    .setSampleRate(16000)
                    .setFeatureDim(80)
                    .build();
            OnlineCtcFstDecoderConfig onlineCtcFstDecoderConfig = OnlineCtcFstDecoderConfig.builder()
                    .setMaxActive(3000)
                    .build();

            OnlineRecognizerConfig config = OnlineRecognizerConfig.builder()
                    .setFeatureConfig(feat)
                    .setOnlineModelConfig(getModelConfigBilingual())
                    .setEndpointConfig(getEndpointConfig())
                    .setEnableEndpoint(true)
                    .setCtcFstDecoderConfig(onlineCtcFstDecoderConfig)
                    .build();
            this.recognizer = new OnlineRecognizer(assetManager, config);
        }
    }

    /**
     * The decoder thread polls this every 100 ms until the model exists.
     */
    public boolean isInitFinished() {
        return (this.recognizer != null);
    }

    /**
     * Delegates to the buffer's empty check; a chunk the decoder has already taken may still be
     * decoding when this reports true.
     */
    public boolean isFinishedDecode() {
        return audiobuffer.getIsBufferEmpty();
    }

    /**
     * The decoder thread is captured before stop() clears state, then joined so it no longer calls
     * into the recognizer when that is released; the decoder releases its own stream on exit.
     * Padding streams are closed last, and close errors are ignored.
     */
    public void releaseModel() {
        Thread t = decodeThread;
        stop();
        if (t != null) {
            try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        decodeThread = null;

        if (recognizer != null)
            recognizer.release();
        recognizer = null;

        if (abctokenInStream != null) {
            try { abctokenInStream.close(); } catch (IOException e) { }
        }
        abctokenInStream = null;

        if (nicetokenInStream != null) {
            try { nicetokenInStream.close(); } catch (IOException e) { }
        }
        nicetokenInStream = null;
    }

    /**
     * Listeners are stored in AsrEvent under the given key; remove them with the same key.
     */
    public void addOnPartialResultEvent(String key, OnAsrListener listener)
    {
        onPartialResultEvent.add(key, listener);
    }

    public void addOnResultEvent(String key, OnAsrListener listener)
    {
        onResultEvent.add(key, listener);
    }

    public void removeOnPartialResultEvent(String key)
    {
        onPartialResultEvent.remove(key);
    }

    public void removeOnResultEvent(String key)
    {
        onResultEvent.remove(key);
    }

    /**
     * Both threads start with the same pause and addToken values, so reader and decoder agree on
     * padding.
     */
    public synchronized void start(boolean pause, boolean addToken) {
        if(streamRecordRunnable != null || readAudioStreamRunnable != null)
            return;

        try {
            readAudioStreamRunnable = new ReadAudioStreamRunnable(addToken);
            readAudioStreamRunnable.setPause(pause);
            new Thread(readAudioStreamRunnable).start();
            streamRecordRunnable = new DecordAudioStreamRunnable(addToken);
            streamRecordRunnable.setPause(pause);
            decodeThread = new Thread(streamRecordRunnable);
            decodeThread.start();
        }catch(Exception ex) {
            Log.e("midenor", ex.getMessage());
        }
    }

    /**
     * Starts unpaused with no token padding.
     */
    public void start() {
        start(false, false);
    }

    /**
     * Only raises exit flags, so each thread finishes its current loop pass first and audio may
     * still be read or decoded briefly after this returns.
     */
    public void stop() {
        if(streamRecordRunnable != null) {
            streamRecordRunnable.exit();
        }
        streamRecordRunnable = null;

        if(readAudioStreamRunnable != null) {
            readAudioStreamRunnable.exit();
        }
        readAudioStreamRunnable = null;
    }

    /**
     * A paused reader still drains the microphone and updates lastAmplitude but stops queuing
     * frames; when it resumes with addToken set, it queues the padding clip first.
     */
    public void pauseReadAudio(boolean pause) {
        if(readAudioStreamRunnable != null)
            readAudioStreamRunnable.setPause(pause);
    }

    /**
     * A paused decoder waits in a 50 ms loop; with addToken set it feeds its padding clip once and
     * then resets the stream.
     */
    public void pauseDecodeAudio(boolean pause) {
        if(streamRecordRunnable != null)
            streamRecordRunnable.setPause(pause);
    }

    /**
     * Only requests a reset: the decoder applies it the next time the buffer is empty, so queued
     * audio is decoded first.
     */
    public void manualReset() {
        if(streamRecordRunnable != null)
            streamRecordRunnable.manualReset();
    }

    /**
     * Implement the Runnable to encapsulate all the logic for the Thread
     * Put the data into buffer.
     */
    private class ReadAudioStreamRunnable implements Runnable {

        private volatile boolean exit = false;
        /**
         * Byte and short scratch arrays, both sized to one frame of frameSize samples.
         */
        byte[] byteBuffer = new byte[frameSize * 2 ];
        short[] readShortBuffer = new short[frameSize];

        private AudioRecord audioRecord = null;
        /**
         * Volatile so a setPause call from another thread is seen inside the read loop.
         */
        volatile boolean pause = false;
        int waitCount = 0;
        boolean addToken = false;

        public ReadAudioStreamRunnable(boolean addToken) {
            this.addToken = addToken;
        }

        public void setPause(boolean pause) {
            this.pause = pause;
        }

        public void exit() {
            this.exit = true;
        }

        @Override
        public void run() {
            readAudioFromMic();
        }

        /**
         * Queues the padding clip into the shared buffer as if it were microphone audio, so the
         * decoder meets it in order ahead of the next live frames. The WAV is read as 16-bit
         * little-endian mono PCM after a fixed 44-byte header that is not parsed.
         */
        private void padNiceRecordStream() {

            if(nicetokenInStream == null) {
                try {
                    nicetokenInStream = MainActivity.app.getAssets().open(DataLayoutConfiguration.NiceTokenFilePath);
                }catch(Exception ex) {}
            }

            int bytes_read = 0;

            try {
                // The cached stream is rewound so each resume replays the clip from its start.
                nicetokenInStream.reset();
                // 读取 WAV 头（简单处理，不解析参数）
                byte[] header = new byte[44];
                int headerRead = nicetokenInStream.read(header);
                if (headerRead != 44) {
                    Log.e("midenor1", "WAV 文件头读取失败");
                    return;
                }

                while ((bytes_read = nicetokenInStream.read(byteBuffer)) > 0) {
                    // A short final read is zero-filled so every chunk is a full frame; a
                    // 1000-byte tail becomes 500 samples plus 1100 zeros.
                    if (bytes_read < byteBuffer.length) {
                        for (int i = bytes_read; i < byteBuffer.length; i++)
                            byteBuffer[i] = 0;
                    }

                    short[] shorts = new short[frameSize];
                    ByteBuffer bb = ByteBuffer.wrap(byteBuffer);
                    bb.order(ByteOrder.LITTLE_ENDIAN) // 显式设置字节序
                            .asShortBuffer()
                            .get(shorts); // 直接填充 shorts 数组

                    // Dividing by 32768 maps 16-bit values into [-1, 1]: 16384 becomes 0.5 and
                    // -32768 becomes -1.0.
                    float[] samples = new float[frameSize]; // normalize to [-1,1]
                    for (int i = 0; i < frameSize; i++) {
                        if(shorts[i] == -32768)
                            samples[i] = -1.0f;
                        else
                            samples[i] = shorts[i] / 32768.0f;
                    }

                    audiobuffer.PutData(samples);
                }

            } catch (Exception e) {
                Log.e("midenor1", "识别过程中出错", e);
            }
        }

        /**
         * 此方法用于读取麦克风数据,并把读取到的数据放入环形buffer
         */
        private void readAudioFromMic() {
            Log.w("midenor1", "readAudio-enter");

            // Without record permission the method returns before any recorder is created.
            try {
                // check if the permission to record audio is allowed
                if(!MainActivity.app.hasRightToUseRecord())
                    return;

                audioRecord = new AudioRecord(AUDIO_SOURCE,
                        SAMPLE_RATE,
                        CHANNEL_CONFIG,
                        AUDIO_FORMAT,
                         bufferSize * 2);
                // Chunks left from an earlier session are dropped before capture starts.
                audiobuffer.Empty();
                audioRecord.startRecording();
                Log.e("midenor1", "audio state " + audioRecord.getState());

                // Tracking the previous pause value catches the paused-to-running edge, so the
                // clip is queued once per resume and not on every pass.
                boolean lastPause = pause;
                while (!exit) {

                    // Pad the token audio when resuming from pause
                    if(!pause && pause != lastPause && addToken) {
                        Log.w("midenor1", "add nice token");
                        padNiceRecordStream();
                    }
                    lastPause = pause;

                    // Reads up to one frame of shorts; non-positive results such as errors are
                    // skipped, and partial reads are handled below.
                    int samples = audioRecord.read(readShortBuffer, 0, frameSize);
                    if (samples > 0) {
                        // Fill remaining data with 0
                        for (int i = samples; i < readShortBuffer.length; i++) {
                            readShortBuffer[i] = 0;
                        }

                        // Calculate maximum amplitude
                        lastAmplitude = calculateMaxAmplitude(readShortBuffer, samples);

                        float[] sample = new float[frameSize]; // normalize to [-1,1]
                        for (int i = 0; i < sample.length; i++) {
                            if(readShortBuffer[i] == -32768)
                                sample[i] = -1.0f;
                            else
                                sample[i] = readShortBuffer[i] / 32768.0f;
                        }

                        // Only buffer the samples when the model is loaded and not paused
                        if (recognizer != null && !pause) {
                            audiobuffer.PutData(sample);
                        }
                    }

                    try {
                        Thread.sleep(20);
                    } catch (Exception ex) { }
                }

                // Normal exit: capture stops and the native recorder is freed.
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                }
                audioRecord = null;

            } catch (Exception ex) {
                Log.e("midenor1", "readAudio error", ex);
                if (audioRecord != null) {
                    // stop can throw if recording never started, so it is guarded on its own
                    // before release.
                    try { audioRecord.stop(); } catch (Exception e) { }
                    audioRecord.release();
                }
                audioRecord = null;
            }

            Log.w("midenor1", "readAudio-exit");
        }
    }

    /**
     * Takes queued chunks, drives the recognizer and sends results; it creates its OnlineStream
     * and releases it on exit.
     */
    private class DecordAudioStreamRunnable implements Runnable {
        private volatile boolean exit = false;
        private volatile boolean pause = false;
        private volatile boolean manualReset = false;
        boolean addToken = false;

        OnlineStream stream = null;

        /**
         * Scratch arrays reused across padding-clip chunks; each chunk is passed to acceptWaveform
         * before the next read overwrites it.
         */
        byte[] byteBuffer = new byte[frameSize * 2 ];
        short[] shortBuffer = new short[frameSize];
        float[] decodeSamples = new float[frameSize];

        public DecordAudioStreamRunnable(boolean addToken) {
            this.addToken = addToken;
        }

        public void exit() {
            this.exit = true;
        }

        public void setPause(boolean pause) {
            this.pause = pause;
        }

        public void manualReset() { this.manualReset = true; }

        @Override
        public void run() {
            decodeSamples();
        }

        /**
         * Feeds the padding clip straight into the decoder's stream, decoding as it goes and only
         * logging the text, then marks input finished; the caller resets the stream next, so the
         * clip's text never reaches listeners. Returns early unless both recognizer and stream
         * exist.
         */
        private void padAbcRecordStream() {

            if(recognizer == null || stream == null)
                return;

            if(abctokenInStream == null) {
                try {
                    abctokenInStream = MainActivity.app.getAssets().open(DataLayoutConfiguration.AbcTokenFilePath);
                }catch(Exception ex) {}
            }

            int bytes_read = 0;

            try {
                abctokenInStream.reset();
                // 读取 WAV 头（简单处理，不解析参数）
                byte[] header = new byte[44];
                int headerRead = abctokenInStream.read(header);
                if (headerRead != 44) {
                    Log.e("midenor1", "WAV 文件头读取失败");
                    return;
                }

                while ((bytes_read = abctokenInStream.read(byteBuffer)) > 0) {
                    if (bytes_read < byteBuffer.length) {
                        for (int i = bytes_read; i < byteBuffer.length; i++)
                            byteBuffer[i] = 0;
                    }

                    ByteBuffer bb = ByteBuffer.wrap(byteBuffer);
                    bb.order(ByteOrder.LITTLE_ENDIAN) // 显式设置字节序
                            .asShortBuffer()
                            .get(shortBuffer); // 直接填充 shorts 数组

                    // normalize to [-1,1]
                    for (int i = 0; i < shortBuffer.length; i++) {
                        if(shortBuffer[i] == -32768)
                            decodeSamples[i] = -1.0f;
                        else
                            decodeSamples[i] = shortBuffer[i] / 32768.0f;
                    }

                    stream.acceptWaveform(decodeSamples, SAMPLE_RATE);
                    // Decodes every frame the recognizer has enough features for before the next
                    // chunk is read.
                    while (recognizer.isReady(stream)) {
                        recognizer.decode(stream);
                    }

                    String text = recognizer.getResult(stream).getText();
                    if(!Tools.IsNullOrEmpty(text))
                        Log.d("midenor1", "english_token识别中: " + text);
                }

                // Marks the end of the clip so trailing frames can be flushed, then waits 30 ms
                // before reading the final text for the log.
                stream.inputFinished();

                //等待识别完成
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                String text = recognizer.getResult(stream).getText();
                if(!Tools.IsNullOrEmpty(text))
                    Log.d("midenor1", "english_token识别完成: " + text);

            } catch (Exception e) {
                Log.e("midenor1", "识别过程中出错", e);
            }
        }


        /**
         * 音频解码数据并获取识别结果
         */
        private void decodeSamples() {
            Log.w("midenor1", "processSamples-enter");

            // The stream is created here if the model is already loaded; otherwise it is created
            // once the wait loop below sees the model.
            if(recognizer != null)
                stream = recognizer.createStream();

            while (!exit) {
                if (!isInitFinished()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) { }
                    continue;
                }

                if (stream == null)
                    stream = recognizer.createStream();

                // While paused, pad the token audio only once
                while (!exit && pause) {
                    // tokenCount rises on every wait pass, so only the first pass of a pause pads
                    // the clip; the counter keeps growing until the pause ends.
                    if (recognizer != null && stream != null && ++tokenCount <= 1) {
                        if(addToken) {
                            padAbcRecordStream();
                            recognizer.reset(stream);
                        }
                    }

                    if (exit || !pause)
                        break;

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {}
                }

                if (exit)
                    break;

                // A pause that ran at least one pass leaves tokenCount above 0, so the stream is
                // reset once more before live audio resumes.
                if(tokenCount > 0)
                    recognizer.reset(stream);

                tokenCount = 0;

                // Null or empty means nothing is queued; the decoder then applies any pending
                // manual reset and waits 100 ms.
                float[] samples = audiobuffer.GetData();
                if (samples == null || samples.length == 0) {
                    try {
                        if(manualReset) {
                            manualReset = false;
                            if (stream != null)
                                stream.release();
                            // Swaps in a fresh stream, which drops any partial hypothesis.
                            stream = recognizer.createStream();
                            Log.w("midenor1", "processSamples:manual reset 111111111111111111111");
                        }
                        Thread.sleep(100);
                    } catch (InterruptedException e) {}
                    continue;
                }

                stream.acceptWaveform(samples, SAMPLE_RATE);
                while (recognizer.isReady(stream)) {
                    recognizer.decode(stream);
                }

                // Example: with rule3, once the current utterance reaches 10 s isEndpoint turns
                // true, the text so far becomes the final result and the stream is reset for the
                // next utterance.
                boolean isEndpoint = recognizer.isEndpoint(stream);
                String text = recognizer.getResult(stream).getText();

                // Partial text is the whole hypothesis since the last reset, so listeners receive
                // growing, repeated text rather than increments.
                if (!Tools.IsNullOrEmpty(text)) {
                    onPartialResultEvent.notifyListeners(text);
                    Log.e("midenor1", "partial:" + text);
                }

                if (isEndpoint) {
                    // The text was read before this reset, so resetting first does not lose it.
                    recognizer.reset(stream);
                    if(!Tools.IsNullOrEmpty(text))
                        sb.append(text);

                    String result = sb.toString();
                    sb.setLength(0);
                    if(!Tools.IsNullOrEmpty(result))
                        onResultEvent.notifyListeners(result);

                    Log.e("midenor1", "result:" + text);
                }
            }

            // Released on this thread after the loop ends; releaseModel waits for this before
            // freeing the recognizer.
            if(stream != null)
                stream.release();

            Log.w("midenor1", "processSamples-exit");
        }
    }
}
