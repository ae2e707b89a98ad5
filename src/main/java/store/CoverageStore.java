package store;

import android.database.sqlite.SQLiteOpenHelper;

import app.measurement.MetricTable;
import com.obrazo.sdk.networking.beans.request.CoverageMetric;

public class CoverageStore extends MetricTable<CoverageMetric> {

	public CoverageStore(SQLiteOpenHelper db) {
		super(db, "coverage_metric", CoverageMetric.class);
	}
}
