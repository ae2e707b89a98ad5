package app.measurement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dao.DataMetricDao;
import dao.LatencyDao;
import dao.ThroughputDao;
import dao.TimestampsDao;
import dao.VideoMetricDao;

/**
 * The SDK's one database: a JSON table per metric kind plus the run timestamps.
 */
public class MeasurementDatabase extends SQLiteOpenHelper {

	static final String[] TABLES = {"voice_call_metric", "trace_route_metric", "throughput_metric", "video_metric",
			"timestamps", "data_usage_metric", "file_transfer_metric", "page_load_metric", "game_info_metric",
			"cell_info_metric", "coverage_metric"};

	private final DataMetricDao dataMetricDao = new DataMetricDao(this);
	private final LatencyDao latencyDao = new LatencyDao(this);
	private final ThroughputDao throughputDao = new ThroughputDao(this);
	private final VideoMetricDao videoMetricDao = new VideoMetricDao(this);
	private final TimestampsDao timestampsDao = new TimestampsDao(this);

	public MeasurementDatabase(Context context) {
		super(context, "obrazo_measurements.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) MetricTable.create(db, table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public DataMetricDao dataMetricDao() {
		return dataMetricDao;
	}

	public LatencyDao latencyDao() {
		return latencyDao;
	}

	public ThroughputDao throughputDao() {
		return throughputDao;
	}

	public VideoMetricDao videoMetricDao() {
		return videoMetricDao;
	}

	public TimestampsDao timestampsDao() {
		return timestampsDao;
	}
}
