// Stand-in for the sherpa-onnx Android library's EndpointConfig (not served by any registry):
// holds the endpoint rules given through builder()/setRule3()/build(); a rule never set stays null.
package com.k2fsa.sherpa.onnx;

public class EndpointConfig {
    final EndpointRule rule3;

    private EndpointConfig(Builder b) {
        this.rule3 = b.rule3;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private EndpointRule rule3;

        public Builder setRule3(EndpointRule rule3) {
            this.rule3 = rule3;
            return this;
        }

        public EndpointConfig build() {
            return new EndpointConfig(this);
        }
    }
}
