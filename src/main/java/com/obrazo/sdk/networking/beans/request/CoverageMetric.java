package com.obrazo.sdk.networking.beans.request;

/**
 * One coverage sample: the cells seen at that moment, as JSON.
 */
public class CoverageMetric extends BaseMetric {

	public String cellInfoMetricsJSON;
}
