// Stand-in for the sherpa-onnx Android library's OnlineCtcFstDecoderConfig (not served by any
// registry): keeps the max-active value given through builder()/setMaxActive()/build().
package com.k2fsa.sherpa.onnx;

public class OnlineCtcFstDecoderConfig {
    final int maxActive;

    private OnlineCtcFstDecoderConfig(Builder b) {
        this.maxActive = b.maxActive;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int maxActive;

        public Builder setMaxActive(int maxActive) {
            this.maxActive = maxActive;
            return this;
        }

        public OnlineCtcFstDecoderConfig build() {
            return new OnlineCtcFstDecoderConfig(this);
        }
    }
}
