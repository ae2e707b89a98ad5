package store;

import android.database.sqlite.SQLiteOpenHelper;

import app.measurement.MetricTable;
import com.obrazo.sdk.networking.beans.request.GameInfoMetric;

public class GameStore extends MetricTable<GameInfoMetric> {

	public GameStore(SQLiteOpenHelper db) {
		super(db, "game_info_metric", GameInfoMetric.class);
	}
}
