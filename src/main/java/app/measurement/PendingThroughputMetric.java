package app.measurement;

import com.obrazo.sdk.networking.beans.request.BaseMetric;

public class PendingThroughputMetric extends BaseMetric {
}
