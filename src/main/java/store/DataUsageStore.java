package store;

import android.database.sqlite.SQLiteOpenHelper;

import app.measurement.MetricTable;
import com.obrazo.sdk.networking.beans.request.DataUsageMetric;

public class DataUsageStore extends MetricTable<DataUsageMetric> {

	public DataUsageStore(SQLiteOpenHelper db) {
		super(db, "data_usage_metric", DataUsageMetric.class);
	}
}
