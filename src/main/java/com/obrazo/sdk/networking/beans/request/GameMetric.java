package com.obrazo.sdk.networking.beans.request;

import java.util.List;

/**
 * The game rows sent together in one request.
 */
public class GameMetric extends BaseMetric {

	public List<GameInfoMetric> games;
	public boolean anonymize;

	public List<GameInfoMetric> games() {
		return this.games;
	}
}
