package dao;

import android.database.sqlite.SQLiteOpenHelper;

import app.measurement.MetricTable;
import app.measurement.PendingThroughputMetric;

public class ThroughputDao extends MetricTable<PendingThroughputMetric> {

	public ThroughputDao(SQLiteOpenHelper db) {
		super(db, "throughput_metric", PendingThroughputMetric.class);
	}
}
