// Stand-in for the sherpa-onnx Android library's FeatureConfig (not served by any registry):
// keeps the sample rate and feature dimension given through builder()/setX()/build().
package com.k2fsa.sherpa.onnx;

public class FeatureConfig {
    final int sampleRate;
    final int featureDim;

    private FeatureConfig(Builder b) {
        this.sampleRate = b.sampleRate;
        this.featureDim = b.featureDim;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int sampleRate;
        private int featureDim;

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setFeatureDim(int featureDim) {
            this.featureDim = featureDim;
            return this;
        }

        public FeatureConfig build() {
            return new FeatureConfig(this);
        }
    }
}
