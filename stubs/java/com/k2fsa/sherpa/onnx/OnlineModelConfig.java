// Stand-in for the sherpa-onnx Android library's OnlineModelConfig (not served by any registry):
// keeps the transducer config, tokens path and model type given through builder()/setX()/build().
package com.k2fsa.sherpa.onnx;

public class OnlineModelConfig {
    final OnlineTransducerModelConfig transducer;
    final String tokens;
    final String modelType;

    private OnlineModelConfig(Builder b) {
        this.transducer = b.transducer;
        this.tokens = b.tokens;
        this.modelType = b.modelType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private OnlineTransducerModelConfig transducer;
        private String tokens = "";
        private String modelType = "";

        public Builder setTransducer(OnlineTransducerModelConfig transducer) {
            this.transducer = transducer;
            return this;
        }

        public Builder setTokens(String tokens) {
            this.tokens = tokens;
            return this;
        }

        public Builder setModelType(String modelType) {
            this.modelType = modelType;
            return this;
        }

        public OnlineModelConfig build() {
            return new OnlineModelConfig(this);
        }
    }
}
