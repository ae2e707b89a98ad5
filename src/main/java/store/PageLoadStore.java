package store;

import android.database.sqlite.SQLiteOpenHelper;

import app.measurement.MetricTable;
import com.obrazo.sdk.networking.beans.request.PageLoadMetric;

public class PageLoadStore extends MetricTable<PageLoadMetric> {

	public PageLoadStore(SQLiteOpenHelper db) {
		super(db, "page_load_metric", PageLoadMetric.class);
	}
}
