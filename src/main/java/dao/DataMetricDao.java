package dao;

import android.database.sqlite.SQLiteOpenHelper;

import app.measurement.MetricTable;
import app.measurement.VoiceCallMetric;

public class DataMetricDao extends MetricTable<VoiceCallMetric> {

	public DataMetricDao(SQLiteOpenHelper db) {
		super(db, "voice_call_metric", VoiceCallMetric.class);
	}
}
