/*
 * Holds the PID and HOST that SmsLoginHelp puts into every request, plus fixed protocol constants.
 * SmsLoginHelp uses one shared INSTANCE, whose setters write to it and return it for chaining; the
 * Builder makes separate instances instead. PID starts at 0 and HOST at an empty string until set.
 */
package com.telvevio.smssdk;

public class SmsSdkConfig {

	public static final String CHECK_TYPE_TEL = "TEL";
	
	public static final String CHECK_TYPE_GP = "GP";
	
	/**
	 * Sent as the ver parameter on every request.
	 */
	public static final int PROTOCOL_VER = 1;
	
	private static final SmsSdkConfig INSTANCE = new SmsSdkConfig();
	
	private int PID = 0;
	private String HOST = "";

	private SmsSdkConfig() {
	}
	
	public SmsSdkConfig(Builder builder) {
		this.PID = builder.PID;
		this.HOST = builder.HOST;
	}
	
	/**
	 * SmsSdkConfig
	 * 
	 * @return 单例
	 */
	public static SmsSdkConfig getInstance() {
		return INSTANCE;
	}
	
	public SmsSdkConfig setPID(int PID) {
		INSTANCE.PID = PID;
		return INSTANCE;
	}

	/**
	 * 获取外部开发者自己的PID
	 */
	public int getPID() {
		return PID;
	}
	
	public SmsSdkConfig setHOST(String host) {
		INSTANCE.HOST = host;
		return INSTANCE;
	}

	/**
	 * 获取外部开发者自己的HOST
	 */
	public String getHOST() {
		return HOST;
	}
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	public static final class Builder {
		
		private int PID;
		private String HOST;
		
		Builder() {
		}
		
		public Builder pid(int PID) {
			this.PID = PID;
			return this;
		}
		
		public Builder host(String HOST) {
			this.HOST = HOST;
			return this;
		}
		
		public SmsSdkConfig build() {
			return new SmsSdkConfig(this);
		}
		
	}
}
