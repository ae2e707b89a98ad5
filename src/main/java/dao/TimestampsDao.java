package dao;

import android.database.sqlite.SQLiteOpenHelper;

import app.measurement.MetricTable;
import app.measurement.Timestamps;

public class TimestampsDao extends MetricTable<Timestamps> {

	public TimestampsDao(SQLiteOpenHelper db) {
		super(db, "timestamps", Timestamps.class);
	}
}
