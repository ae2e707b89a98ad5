package app.measurement;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A table of one row type, kept as JSON under the row's id. The DAOs and stores are its typed
 * subclasses.
 */
public class MetricTable<T> {

	private final SQLiteOpenHelper helper;
	private final String table;
	private final Class<T> type;
	private final Field idField;
	private final Gson gson = new Gson();

	public MetricTable(SQLiteOpenHelper helper, String table, Class<T> type) {
		this.helper = helper;
		this.table = table;
		this.type = type;
		try {
			this.idField = type.getField("id");
		} catch (NoSuchFieldException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static void create(SQLiteDatabase db, String table) {
		db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)");
	}

	public List<T> getAll() {
		List<T> rows = new ArrayList<>();
		try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT id, json FROM " + table + " ORDER BY id", null)) {
			while (cursor.moveToNext()) {
				T row = gson.fromJson(cursor.getString(1), type);
				setId(row, cursor.getLong(0));
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * A row without an id gets a new one; a row with an id replaces the row stored under it.
	 */
	public void insert(T row) {
		ContentValues values = new ContentValues();
		if (getId(row) != 0) values.put("id", getId(row));
		values.put("json", gson.toJson(row));
		setId(row, helper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE));
	}

	public void insert(List<T> rows) {
		for (T row : rows) insert(row);
	}

	public void update(T row) {
		ContentValues values = new ContentValues();
		values.put("json", gson.toJson(row));
		helper.getWritableDatabase().update(table, values, "id = ?", new String[]{String.valueOf(getId(row))});
	}

	public void update(List<T> rows) {
		for (T row : rows) update(row);
	}

	public void updateAll(List<T> rows) {
		update(rows);
	}

	public void delete(T row) {
		helper.getWritableDatabase().delete(table, "id = ?", new String[]{String.valueOf(getId(row))});
	}

	public void deleteAll() {
		helper.getWritableDatabase().delete(table, null, null);
	}

	private long getId(T row) {
		try {
			return idField.getLong(row);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private void setId(T row, long id) {
		try {
			idField.setLong(row, id);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
