/*
 * Counts, in a background task, how often each allocation pattern or each pair of numbers was
 * drawn, and the latest drawID it appeared in. The rows are shown as comma separated lines and
 * kept in the store for export. Column headers toggle the sort: handleClick changes the order in
 * the shared Query and starts a new task with it, so the Query keeps the sort between clicks.
 * allocationsEnabled alone picks which statistic runs.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The extended statistics: how often each allocation, or each pair of numbers, was drawn, and
 * the last draw it was in. Keeps the rows shown for export.
 */
public class ExtendedStatistics
{
	private static final int[] COLUMNS = {R.id.col0, R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5, R.id.col6, R.id.col7};
	private final Activity activity;
	/**
	 * Replaced by each finished QueryTask on the UI thread; DataExporter writes whatever is held
	 * here.
	 */
	List<String> rows = new ArrayList<>();

	public ExtendedStatistics(Activity activity)
	{
		this.activity = activity;
	}

	public static class Query
	{
		public Activity activity;
		public ScreenDefinition screen;
		public String dbName, allocationsOrder, combinationsOrder;
		public View rootView;
		public boolean allocationsEnabled, allocationsAscending, combinationsEnabled, combinationsAscending;
	}

	public static class QueryState
	{
	}

	public static class QueryTask extends AsyncTask<Query, Void, List<String>>
	{
		private final ExtendedStatistics store;
		private final Query query;

		public QueryTask(ExtendedStatistics store, Query query, QueryState state, Object unused)
		{
			this.store = store;
			this.query = query;
		}

		@Override
		protected List<String> doInBackground(Query... queries)
		{
			// Order and direction are pasted into the SQL, so the order fields must hold an order
			// by clause such as the ones handleClick sets. The self join with a.number < b.number
			// counts each unordered pair once per draw, so a draw of 5 numbers adds 10 pairs.
			String sql = query.allocationsEnabled
					? "select allocation, count(*) hits, max(drawID) lastAppearDrawID from draws group by allocation "
							+ query.allocationsOrder + (query.allocationsAscending ? " asc" : " desc")
					: "select a.number || '-' || b.number, count(*) hits, max(a.drawID) lastAppearDrawID from drawNumbers a join drawNumbers b"
							+ " on a.drawID = b.drawID and a.number < b.number group by a.number, b.number "
							+ query.combinationsOrder + (query.combinationsAscending ? " asc" : " desc");
			SQLiteDatabase db = Utils.openDatabase(query.activity, query.screen, query.dbName);
			Cursor cursor = db.rawQuery(sql, null);
			List<String> rows = new ArrayList<>();
			while (cursor.moveToNext())
			{
				// Each row is label,hits,last drawID, for example 3-14,12,250 for a pair.
				rows.add(cursor.getString(0) + "," + cursor.getInt(1) + "," + cursor.getInt(2));
			}
			cursor.close();
			db.close();
			return rows;
		}

		@Override
		protected void onPostExecute(List<String> rows)
		{
			store.rows = rows;
			((ListView) query.rootView.findViewById(R.id.statsList)).setAdapter(
					new ArrayAdapter<>(store.activity, android.R.layout.simple_list_item_1, rows));
		}
	}

	public static void setupColumns(View rootView, int[] columnOptions, int columnCount)
	{
		// columnCount must not exceed the eight COLUMNS. Columns past columnOptions are hidden,
		// and the rest take their titles from string resource ids.
		for (int i = 0; i < columnCount; i++)
		{
			TextView column = rootView.findViewById(COLUMNS[i]);
			column.setVisibility(i < columnOptions.length ? View.VISIBLE : View.GONE);
			if (i < columnOptions.length)
			{
				column.setText(columnOptions[i]);
			}
		}
	}

	public static void setClickListeners(View rootView, View.OnClickListener listener)
	{
		for (int column : COLUMNS)
		{
			rootView.findViewById(column).setOnClickListener(listener);
		}
	}

	public static void setLongClickListeners(View rootView, View.OnLongClickListener listener)
	{
		for (int column : COLUMNS)
		{
			rootView.findViewById(column).setOnLongClickListener(listener);
		}
	}

	public static Query handleClick(int viewId, Query query, ExtendedStatistics store, QueryState state)
	{
		// Only the hits column (col1) and the last-draw column (col2) sort; other clicks return
		// null and start nothing.
		if (viewId != R.id.col1 && viewId != R.id.col2)
		{
			return null;
		}
		String order = viewId == R.id.col1 ? "order by hits" : "order by lastAppearDrawID";
		if (query.allocationsEnabled)
		{
			// A repeat click on the same column flips the direction, and a new column starts
			// descending: col1, col1, col1 gives desc, asc, desc.
			query.allocationsAscending = order.equals(query.allocationsOrder) && !query.allocationsAscending;
			query.allocationsOrder = order;
		}
		else
		{
			query.combinationsAscending = order.equals(query.combinationsOrder) && !query.combinationsAscending;
			query.combinationsOrder = order;
		}
		// Runs on the thread pool, so a sort does not wait behind other AsyncTasks on the serial
		// executor.
		new QueryTask(store, query, state, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
		return query;
	}

	public static void createOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.export, menu);
	}
}
