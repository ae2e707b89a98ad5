package com.obrazo.sdk.networking.beans.request;

/**
 * Ping counts for one game server; offline rows are dropped once sent, others are kept and reset.
 */
public class GameInfoMetric extends BaseMetric {

	public boolean isOffline;
	public boolean isSent;
	public int pingsCount;
	public int failedMeasurementsCount;

	public GameInfoMetric isSent(boolean value) {
		this.isSent = value;
		return this;
	}
}
