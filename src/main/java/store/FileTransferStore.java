package store;

import android.database.sqlite.SQLiteOpenHelper;

import app.measurement.MetricTable;
import com.obrazo.sdk.networking.beans.request.FileTransferMetric;

public class FileTransferStore extends MetricTable<FileTransferMetric> {

	public FileTransferStore(SQLiteOpenHelper db) {
		super(db, "file_transfer_metric", FileTransferMetric.class);
	}
}
