package dao;

import android.database.sqlite.SQLiteOpenHelper;

import app.measurement.MetricTable;
import com.obrazo.sdk.networking.beans.request.VideoMetric;

public class VideoMetricDao extends MetricTable<VideoMetric> {

	public VideoMetricDao(SQLiteOpenHelper db) {
		super(db, "video_metric", VideoMetric.class);
	}
}
