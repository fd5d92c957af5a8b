// Stand-in for the sherpa-onnx Android library's recognition result (not served by any registry):
// what OnlineRecognizer.getResult(stream) returns; the code only reads getText().
package com.k2fsa.sherpa.onnx;

public class OnlineRecognizerResult {
    private final String text;

    OnlineRecognizerResult(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }
}
