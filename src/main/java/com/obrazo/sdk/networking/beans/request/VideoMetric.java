package com.obrazo.sdk.networking.beans.request;

public class VideoMetric extends BaseMetric {
}
