/*
 * Holds SDK settings (secret, public and SDK key strings plus test and passive-background flags)
 * that are assembled through the nested Builder. Callers chain Builder setters and then call
 * build, which copies every field into a new configuration that exposes only getters, so later
 * changes to the Builder do not reach an object already built.
 */
package com.soltara.sdk;

public class SoltaraConfiguration {
	private String mSecretKey;
	private String mPublicKey;
	private String mSdkKey;
	private boolean isTest;
	private boolean isPassiveBackground;

	private SoltaraConfiguration(Builder builder) {
		mSecretKey = builder.mSecretKey;
		mPublicKey = builder.mPublicKey;
		mSdkKey = builder.mSdkKey;
		isTest = builder.isTest;
		isPassiveBackground = builder.isPassiveBackground;
	}

	public boolean isTest() {
		return isTest;
	}

	public boolean isPassiveBackground() {
		return isPassiveBackground;
	}

	public String getSecretKey() {
		return mSecretKey;
	}

	public String getPublicKey() {
		return mPublicKey;
	}

	public String getSdkKey() {
		return mSdkKey;
	}

	/**
	 * Prints the three keys in a bracketed list, such as [ mSecretKey:a, mPublicKey:b, mSdkKey:c
	 * ]; the two flags are left out, and an unset key appears as null.
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("[ ").append("mSecretKey:").append(mSecretKey).append(", ").append("mPublicKey:").append(mPublicKey).append(", ").append("mSdkKey:").append(mSdkKey).append(" ]");
		return stringBuilder.toString();
	}

	public static class Builder {
		private String mPublicKey;
		private String mSecretKey;
		private String mSdkKey;
		private boolean isTest;
		private boolean isPassiveBackground;

		public Builder setTest(boolean test) {
			this.isTest = test;
			return this;
		}

		public Builder setPassiveBackground(boolean isPassiveBackground) {
			this.isPassiveBackground = isPassiveBackground;
			return this;
		}

		public Builder setSecretKey(String secretKey) {
			this.mSecretKey = secretKey;
			return this;
		}

		public Builder setPublicKey(String publicKey) {
			this.mPublicKey = publicKey;
			return this;
		}

		public Builder setSdkKey(String sdkKey) {
			this.mSdkKey = sdkKey;
			return this;
		}

		/**
		 * Any field never set carries the Java default into the configuration: null for the keys
		 * and false for both flags.
		 */
		public SoltaraConfiguration build() {
			return new SoltaraConfiguration(this);
		}
	}
}
