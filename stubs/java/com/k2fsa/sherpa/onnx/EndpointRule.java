// Stand-in for the sherpa-onnx Android library's EndpointRule (not served by any registry):
// one endpoint rule built with builder()/setX()/build(); it only keeps the values it is given.
package com.k2fsa.sherpa.onnx;

public class EndpointRule {
    final boolean mustContainNonSilence;
    final float minTrailingSilence;
    final float minUtteranceLength;

    private EndpointRule(Builder b) {
        this.mustContainNonSilence = b.mustContainNonSilence;
        this.minTrailingSilence = b.minTrailingSilence;
        this.minUtteranceLength = b.minUtteranceLength;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean mustContainNonSilence;
        private float minTrailingSilence;
        private float minUtteranceLength;

        public Builder setMustContainNonSilence(boolean mustContainNonSilence) {
            this.mustContainNonSilence = mustContainNonSilence;
            return this;
        }

        public Builder setMinTrailingSilence(float seconds) {
            this.minTrailingSilence = seconds;
            return this;
        }

        public Builder setMinUtteranceLength(float seconds) {
            this.minUtteranceLength = seconds;
            return this;
        }

        public EndpointRule build() {
            return new EndpointRule(this);
        }
    }
}
