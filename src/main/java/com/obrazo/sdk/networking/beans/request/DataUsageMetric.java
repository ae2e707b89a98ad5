package com.obrazo.sdk.networking.beans.request;

public class DataUsageMetric extends BaseMetric {
}
