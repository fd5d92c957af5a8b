// Stand-in for the sherpa-onnx Android library's OnlineTransducerModelConfig (not served by any
// registry): keeps the encoder/decoder/joiner asset paths given through builder()/setX()/build().
package com.k2fsa.sherpa.onnx;

public class OnlineTransducerModelConfig {
    final String encoder;
    final String decoder;
    final String joiner;

    private OnlineTransducerModelConfig(Builder b) {
        this.encoder = b.encoder;
        this.decoder = b.decoder;
        this.joiner = b.joiner;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String encoder = "";
        private String decoder = "";
        private String joiner = "";

        public Builder setEncoder(String encoder) {
            this.encoder = encoder;
            return this;
        }

        public Builder setDecoder(String decoder) {
            this.decoder = decoder;
            return this;
        }

        public Builder setJoiner(String joiner) {
            this.joiner = joiner;
            return this;
        }

        public OnlineTransducerModelConfig build() {
            return new OnlineTransducerModelConfig(this);
        }
    }
}
