// Stand-in for the sherpa-onnx Android library's OnlineRecognizerConfig (not served by any
// registry): keeps the feature, model, endpoint and decoder settings given through
// builder()/setX()/build().
package com.k2fsa.sherpa.onnx;

public class OnlineRecognizerConfig {
    final FeatureConfig featureConfig;
    final OnlineModelConfig onlineModelConfig;
    final EndpointConfig endpointConfig;
    final boolean enableEndpoint;
    final OnlineCtcFstDecoderConfig ctcFstDecoderConfig;

    private OnlineRecognizerConfig(Builder b) {
        this.featureConfig = b.featureConfig;
        this.onlineModelConfig = b.onlineModelConfig;
        this.endpointConfig = b.endpointConfig;
        this.enableEndpoint = b.enableEndpoint;
        this.ctcFstDecoderConfig = b.ctcFstDecoderConfig;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private FeatureConfig featureConfig;
        private OnlineModelConfig onlineModelConfig;
        private EndpointConfig endpointConfig;
        private boolean enableEndpoint;
        private OnlineCtcFstDecoderConfig ctcFstDecoderConfig;

        public Builder setFeatureConfig(FeatureConfig featureConfig) {
            this.featureConfig = featureConfig;
            return this;
        }

        public Builder setOnlineModelConfig(OnlineModelConfig onlineModelConfig) {
            this.onlineModelConfig = onlineModelConfig;
            return this;
        }

        public Builder setEndpointConfig(EndpointConfig endpointConfig) {
            this.endpointConfig = endpointConfig;
            return this;
        }

        public Builder setEnableEndpoint(boolean enableEndpoint) {
            this.enableEndpoint = enableEndpoint;
            return this;
        }

        public Builder setCtcFstDecoderConfig(OnlineCtcFstDecoderConfig ctcFstDecoderConfig) {
            this.ctcFstDecoderConfig = ctcFstDecoderConfig;
            return this;
        }

        public OnlineRecognizerConfig build() {
            return new OnlineRecognizerConfig(this);
        }
    }
}
