package com.raltatia.sdk.framework;

/**
 * Settings handed to the SDK before initialize; the referrer goes with the API key.
 */
public final class SDKConfig {
    private final String referrer;

    SDKConfig(String referrer) {
        this.referrer = referrer;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getReferrer() {
        return referrer;
    }

    public static final class Builder {
        private String referrer;

        public SDKConfig build() {
            return new SDKConfig(referrer);
        }
    }
}
