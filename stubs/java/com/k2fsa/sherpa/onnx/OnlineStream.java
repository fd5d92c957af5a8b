// Stand-in for the sherpa-onnx Android library's OnlineStream (not served by any registry): an
// audio stream made by OnlineRecognizer.createStream(). It only counts the audio it is given (in
// seconds); the stand-in recogniser reads those counts, it never looks at the samples.
package com.k2fsa.sherpa.onnx;

public class OnlineStream {
    /** Seconds of accepted audio that decode() has not consumed yet. */
    double pendingSeconds;
    /** Seconds decoded since the stream was created or last reset. */
    double decodedSeconds;
    boolean inputFinished;
    boolean released;

    OnlineStream() {
    }

    public synchronized void acceptWaveform(float[] samples, int sampleRate) {
        if (released || samples == null || samples.length == 0 || sampleRate <= 0)
            return;
        pendingSeconds += (double) samples.length / sampleRate;
    }

    public synchronized void inputFinished() {
        inputFinished = true;
    }

    public synchronized void release() {
        released = true;
        pendingSeconds = 0;
        decodedSeconds = 0;
    }
}
