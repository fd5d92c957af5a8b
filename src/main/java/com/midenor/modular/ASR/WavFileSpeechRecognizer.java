/*
 * Recognizes a 16-bit mono PCM WAV from app assets synchronously, using a recognizer and stream
 * the caller supplies. recognizeWavFile skips a fixed 44-byte header and feeds 1024-sample chunks,
 * normalized to [-1, 1], into the stream, decoding after each. It then marks input finished,
 * drains the remaining frames and returns the stream's text. release frees the recognizer it was
 * given, so the caller must not use that recognizer afterwards.
 */
package com.midenor.modular.ASR;

import android.util.Log;

import com.midenor.main.MainActivity;
import com.k2fsa.sherpa.onnx.OnlineRecognizer;
import com.k2fsa.sherpa.onnx.OnlineStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WavFileSpeechRecognizer {
    private static final String TAG = "WavRecognizer";

    // Sherpa-onnx 核心组件
    private OnlineRecognizer recognizer;
    private OnlineStream stream;

    /**
     * Chunks hold 1024 samples (2048 bytes); every chunk is passed with a rate of 16000 Hz, so a
     * file at another rate is decoded as if it were 16 kHz.
     */
    int sampleRate = 16000;
    int frameSize = 1024;
    byte[] byteBuffer = new byte[frameSize * 2 ];
    short[] shortBuffer = new short[frameSize];
    float[] samples = new float[frameSize];

    public WavFileSpeechRecognizer(OnlineRecognizer recognizer, OnlineStream stream) {
        this.recognizer = recognizer;
        this.stream = stream;
    }

    /**
     * 识别 WAV 文件（同步执行）
     * @param wavFilePath assets 中 WAV 文件的路径
     * @return 识别结果
     */
    public String recognizeWavFile(String wavFilePath) {

        // Returns the empty string when either component is missing, when the header read falls
        // short, or when an exception is caught.
        if (recognizer == null || stream == null)
            return "";

        String recognizedText = "";

        // 读取 WAV 文件
        InputStream inputStream = null;

        try {

            inputStream = MainActivity.app.getAssets().open(wavFilePath);

            // 读取 WAV 头（简单处理，不解析参数）
            byte[] header = new byte[44];
            int headerRead = inputStream.read(header);
            if (headerRead != 44) {
                Log.e("midenor", "WAV 文件头读取失败");
                return "";
            }

            while (true) {

                int bytes_read = inputStream.read(byteBuffer);
                if (bytes_read <= 0)
                    break;

                // The last chunk is zero-padded: a 100-byte tail becomes 50 samples followed by
                // 974 zeros.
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
                        samples[i] = -1.0f;
                    else
                        samples[i] = shortBuffer[i] / 32768.0f;
                }

                stream.acceptWaveform(samples, sampleRate);
                while (recognizer.isReady(stream)) {
                    recognizer.decode(stream);
                }
                // The intermediate text is fetched but not kept; only the result read after input
                // is finished is returned.
                recognizer.getResult(stream).getText();
            }

            // After inputFinished the remaining frames are decoded, and a 300 ms wait comes before
            // the final read.
            stream.inputFinished();
            while (recognizer.isReady(stream)) {
                recognizer.decode(stream);
            }

            //等待识别完成
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // 恢复中断标志（良好实践）
                Thread.currentThread().interrupt();
            }

            recognizedText = recognizer.getResult(stream).getText();
            Log.d(TAG, "识别完成: " + recognizedText);

        } catch (Exception e) {
            Log.e(TAG, "识别过程中出错", e);
        } finally {
            // 关闭文件流
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return recognizedText;
    }


    /**
     * 释放识别器资源
     */
    public void release() {
        // Releases the recognizer and clears both references, after which recognizeWavFile returns
        // the empty string.
        if (recognizer != null) {
            recognizer.release();
            recognizer = null;
        }
        stream = null;
    }

    // 识别结果回调接口
    public interface RecognitionCallback {
        void onPartialResult(String partialText); // 部分结果
        void onResult(String finalText);         // 最终结果
        void onError(String errorMessage);       // 错误信息
        void onFinished();                      // 识别结束
    }
}
