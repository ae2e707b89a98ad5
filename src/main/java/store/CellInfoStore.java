package store;

import android.database.sqlite.SQLiteOpenHelper;

import app.measurement.MetricTable;
import com.obrazo.sdk.networking.beans.request.CellInfoMetric;

public class CellInfoStore extends MetricTable<CellInfoMetric> {

	public CellInfoStore(SQLiteOpenHelper db) {
		super(db, "cell_info_metric", CellInfoMetric.class);
	}
}
