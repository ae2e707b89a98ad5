package com.obrazo.sdk.networking.beans.response;

/**
 * Settings served by the collection server. Null coverage values mean the defaults.
 */
public class Settings {

	public String endpoint;
	public Integer foregroundCoverageSamplingInterval;
	public Integer foregroundCoverageTimeout;
	public Integer backgroundCoverageSamplingInterval;
	public Integer backgroundCoverageTimeout;
	public boolean cellInfoUpdateEnabled;
	public boolean anonymize;

	public boolean cellInfoUpdateEnabled() {
		return this.cellInfoUpdateEnabled;
	}
}
