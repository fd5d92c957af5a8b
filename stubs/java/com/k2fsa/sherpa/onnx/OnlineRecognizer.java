// Stand-in for the sherpa-onnx Android library's OnlineRecognizer (not served by any registry):
// the streaming speech recogniser stands for a native engine and recognises nothing. getText() is
// always "". isReady(stream) is true while the stream holds accepted audio not yet decoded, and
// decode(stream) consumes it. isEndpoint(stream) applies the configured endpoint rule to the
// decoded length: as nothing is ever recognised, all decoded audio counts as trailing silence.
package com.k2fsa.sherpa.onnx;

import android.content.res.AssetManager;

public class OnlineRecognizer {
    private final OnlineRecognizerConfig config;

    public OnlineRecognizer(AssetManager assetManager, OnlineRecognizerConfig config) {
        this.config = config;
    }

    public OnlineStream createStream() {
        return new OnlineStream();
    }

    public boolean isReady(OnlineStream stream) {
        synchronized (stream) {
            return !stream.released && stream.pendingSeconds > 0;
        }
    }

    public void decode(OnlineStream stream) {
        synchronized (stream) {
            stream.decodedSeconds += stream.pendingSeconds;
            stream.pendingSeconds = 0;
        }
    }

    public boolean isEndpoint(OnlineStream stream) {
        if (config == null || !config.enableEndpoint || config.endpointConfig == null)
            return false;
        EndpointRule rule = config.endpointConfig.rule3;
        // A rule that needs speech can never fire, since the stand-in never hears any.
        if (rule == null || rule.mustContainNonSilence)
            return false;
        double decoded;
        synchronized (stream) {
            decoded = stream.decodedSeconds;
        }
        return decoded > 0
                && decoded >= rule.minTrailingSilence
                && decoded >= rule.minUtteranceLength;
    }

    public OnlineRecognizerResult getResult(OnlineStream stream) {
        return new OnlineRecognizerResult("");
    }

    public void reset(OnlineStream stream) {
        synchronized (stream) {
            stream.pendingSeconds = 0;
            stream.decodedSeconds = 0;
            stream.inputFinished = false;
        }
    }

    public void release() {
    }
}
