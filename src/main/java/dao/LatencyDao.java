package dao;

import android.database.sqlite.SQLiteOpenHelper;

import app.measurement.MetricTable;
import app.measurement.TraceRouteMetric;

public class LatencyDao extends MetricTable<TraceRouteMetric> {

	public LatencyDao(SQLiteOpenHelper db) {
		super(db, "trace_route_metric", TraceRouteMetric.class);
	}
}
