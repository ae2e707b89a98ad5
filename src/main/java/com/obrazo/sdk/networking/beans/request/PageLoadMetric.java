package com.obrazo.sdk.networking.beans.request;

public class PageLoadMetric extends BaseMetric {
}
