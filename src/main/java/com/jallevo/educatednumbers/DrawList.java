/*
 * Reads draws from the database, newest first, into a StatsResult of list lines and summary texts.
 * The result goes to a StatsListener, either from the background StatsLoader or from the search
 * dialog. storeDraw writes one draw into both tables, draws and drawNumbers, and is shared by
 * download, the add dialog and the push path. The loader downloads missing draws before it reads,
 * and runs the data listener only when something new was stored. Each method opens and closes its
 * own database connection.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * The draw list screen: the stored draws with their statistics, and the dialogs that add and search
 * draws. It also stores draws, and downloads new ones, for every caller.
 */
public class DrawList
{
	/**
	 * Indexed in step with the titleColors passed to initialize, so that array needs at least four
	 * entries.
	 */
	private static final int[] TITLES = {R.id.numberFrequenciesTitle, R.id.lastNumbersTitle, R.id.lastDrawsNumbersTitle, R.id.lastDrawsLabelsTitle};

	public static class StatsResult
	{
		/**
		 * Keyed by drawID; insertion order keeps the query's newest-first order for the list.
		 */
		public Map<Integer, String> drawData = new LinkedHashMap<>();
		public String numberFrequencies = "", lastNumbers = "", lastDrawsNumbers = "", lastDrawsLabels = "";
	}

	public static class StatsLoader extends AsyncTask<int[], Void, StatsResult>
	{
		private final Activity activity;
		private final String dbName, url;
		private final StatsListener listener;
		private final Runnable dataListener;
		private final boolean checkRemote, statsFilter;
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
		 * the UI thread.
		 */
		private int downloaded;

		public StatsLoader(Activity activity, ScreenDefinition screen, String dbName, String url, View rootView,
				StatsListener listener, Runnable dataListener, Runnable refreshListener, boolean checkRemote,
				Object purchaseInfo, Object statsOptions, Object appConfig, boolean statsFilter, boolean showNotifications)
		{
			this.activity = activity;
			this.dbName = dbName;
			this.url = url;
			this.listener = listener;
			this.dataListener = dataListener;
			this.checkRemote = checkRemote;
			this.statsFilter = statsFilter;
		}

		@Override
		protected StatsResult doInBackground(int[]... ranges)
		{
			SQLiteDatabase db = Utils.openDatabase(activity, null, dbName);
			downloaded = checkRemote ? download(activity, db, url) : 0;
			// The range becomes SQLite's LIMIT offset,count: {10, 20} skips the 10 newest draws
			// and reads the next 20.
			StatsResult result = read(db, null, null, ranges[0][0] + "," + ranges[0][1]);
			db.close();
			return result;
		}

		@Override
		protected void onPostExecute(StatsResult result)
		{
			if (downloaded > 0)
			{
				dataListener.run();
			}
			show(listener, result, statsFilter);
		}
	}

	private static StatsResult read(SQLiteDatabase db, String where, String[] args, String limit)
	{
		StatsResult result = new StatsResult();
		Map<Integer, Integer> frequencies = new TreeMap<>();
		// Reading columns by index relies on the draws table order from Utils.openDatabase:
		// drawID, drawDate, numbers, bonus, allocation.
		Cursor cursor = db.query("draws", null, where, args, null, null, "drawID desc", limit);
		while (cursor.moveToNext())
		{
			String numbers = cursor.getString(2);
			String label = "#" + cursor.getInt(0) + "  " + cursor.getString(1);
			result.drawData.put(cursor.getInt(0), label + "  " + numbers + " + " + cursor.getInt(3));
			for (int number : parseNumbers(numbers))
			{
				frequencies.merge(number, 1, Integer::sum);
			}
			// The first row and the first five are counted within the rows read, so with an offset
			// or a search they are not the newest draws overall.
			if (cursor.isFirst())
			{
				result.lastNumbers = numbers;
			}
			if (cursor.getPosition() < 5)
			{
				result.lastDrawsNumbers += numbers + "\n";
				result.lastDrawsLabels += label + "\n";
			}
		}
		cursor.close();
		// A TreeMap keeps the numbers ascending, so {3=2, 14=1} becomes 3=2, 14=1.
		result.numberFrequencies = frequencies.toString().replaceAll("[{}]", "");
		return result;
	}

	private static void show(StatsListener listener, StatsResult result, boolean statsFilter)
	{
		listener.setStatsResult(result);
		listener.onStatsUpdated(result.drawData, result.numberFrequencies, result.lastNumbers,
				result.lastDrawsNumbers, result.lastDrawsLabels, statsFilter);
	}

	public static int[] parseNumbers(String text)
	{
		// Splits on any run of spaces or commas, so " 3, 14  15" gives [3, 14, 15]. Empty or blank
		// text gives an empty array, and any other token throws NumberFormatException.
		return text.trim().isEmpty() ? new int[0] : Arrays.stream(text.trim().split("[\\s,]+")).mapToInt(Integer::parseInt).toArray();
	}

	public static String join(int[] numbers)
	{
		return Arrays.stream(numbers).mapToObj(String::valueOf).collect(Collectors.joining(" "));
	}

	public static int[] storeDraw(SQLiteDatabase db, JSONObject draw)
	{
		JSONArray array = draw.optJSONArray("numbers");
		int[] numbers = new int[array.length()];
		// Counts numbers per group of ten, from 0-9 up to 40-49, so every number must be below 50;
		// 3 14 15 42 47 gives the allocation 1-2-0-0-2.
		int[] tens = new int[5];
		int drawID = draw.optInt("drawID");
		// Deleting first lets the same drawID be stored again without doubling its rows in
		// drawNumbers.
		db.execSQL("delete from drawNumbers where drawID = ?", new Object[] {drawID});
		for (int i = 0; i < numbers.length; i++)
		{
			numbers[i] = array.optInt(i);
			tens[numbers[i] / 10]++;
			db.execSQL("insert into drawNumbers values (?, ?)", new Object[] {drawID, numbers[i]});
		}
		// insert or replace keys on the drawID primary key, so a draw that is sent again
		// overwrites its row.
		db.execSQL("insert or replace into draws values (?, ?, ?, ?, ?)", new Object[] {drawID, draw.optString("drawDate"),
				join(numbers), draw.optInt("bonusNumber"), join(tens).replace(' ', '-')});
		return numbers;
	}

	public static int download(Context context, SQLiteDatabase db, String url)
	{
		try
		{
			// Asks only for draws after the highest stored drawID, which is 0 on an empty table.
			long newest = DatabaseUtils.longForQuery(db, "select ifnull(max(drawID), 0) from draws", null);
			// The "serverUrl" preference, when set, replaces the given URL.
			URL draws = new URL(Utils.getPreferences(context).getString("serverUrl", url) + "/draws?after=" + newest);
			// The \A delimiter makes next() return the whole response body as one token.
			JSONArray array = new JSONArray(new Scanner(draws.openStream(), "UTF-8").useDelimiter("\\A").next());
			for (int i = 0; i < array.length(); i++)
			{
				storeDraw(db, array.getJSONObject(i));
			}
			return array.length();
		}
		catch (IOException | JSONException e)
		{
			Utils.log("DrawList download", e.toString());
			// Network and JSON failures count as nothing downloaded, so the loader skips the data
			// listener.
			return 0;
		}
	}

	public static void initialize(Activity activity, ScreenDefinition screen, View rootView, Object appConfig,
			int[] titleColors, boolean statsFilter)
	{
		for (int i = 0; i < TITLES.length; i++)
		{
			((TextView) rootView.findViewById(TITLES[i])).setTextColor(titleColors[i]);
		}
		rootView.findViewById(R.id.filterMark).setVisibility(statsFilter ? View.VISIBLE : View.GONE);
	}

	public static void createOptionsMenu(Activity activity, Menu menu, ScreenDefinition screen, MenuInflater inflater)
	{
		inflater.inflate(R.menu.stats, menu);
		inflater.inflate(R.menu.export, menu);
	}

	public static ListView findDrawList(View rootView)
	{
		return rootView.findViewById(R.id.drawList);
	}

	private static EditText input(Context context, String text, int hint)
	{
		EditText input = new EditText(context);
		input.setText(text);
		input.setHint(hint);
		return input;
	}

	public static void showSearchDialog(final Activity activity, final ScreenDefinition screen, final String dbName,
			View rootView, final StatsListener listener)
	{
		final EditText numbers = input(activity, "", R.string.drawNumbers);
		new AlertDialog.Builder(activity).setTitle(R.string.search).setView(numbers).setPositiveButton(android.R.string.ok, (dialog, which) ->
		{
			String[] searched = numbers.getText().toString().trim().split("[\\s,]+");
			// The count is appended as the last argument: "7 12" binds 7, 12 and 2, which matches
			// draws whose drawNumbers rows include both numbers.
			String[] args = Arrays.copyOf(searched, searched.length + 1);
			args[searched.length] = String.valueOf(searched.length);
			SQLiteDatabase db = Utils.openDatabase(activity, screen, dbName);
			// The count is bound as text, so the cast is what lets it equal the integer count(*).
			show(listener, read(db, "drawID in (select drawID from drawNumbers where number in ("
					+ TextUtils.join(",", Collections.nCopies(searched.length, "?")) + ") group by drawID having count(*) = cast(? as integer))",
					args, null), FilterSettings.isFilterEnabled(activity));
			db.close();
		}).show();
	}

	public static void showAddDrawDialog(final Activity activity, final ScreenDefinition screen, final String dbName,
			final Runnable dataListener, Runnable refreshListener, String numbers, String bonus, View rootView,
			final StatsListener listener, boolean statsFilter)
	{
		final EditText numbersInput = input(activity, numbers, R.string.drawNumbers);
		final EditText bonusInput = input(activity, bonus, R.string.bonusNumber);
		LinearLayout inputs = new LinearLayout(activity);
		inputs.setOrientation(LinearLayout.VERTICAL);
		inputs.addView(numbersInput);
		inputs.addView(bonusInput);
		new AlertDialog.Builder(activity).setTitle(R.string.addDraw).setView(inputs).setPositiveButton(android.R.string.ok, (dialog, which) ->
		{
			try
			{
				ScreenDefinition.GameConfig config = screen.config;
				int[] drawn = parseNumbers(numbersInput.getText().toString());
				int bonusNumber = Integer.parseInt(bonusInput.getText().toString().trim());
				// The distinct in-range numbers and the raw length must both equal mainNumbers,
				// which rejects duplicates: with 6 main numbers, 3 14 14 20 33 41 has only 5
				// distinct and fails.
				if (Arrays.stream(drawn).distinct().filter(n -> n >= config.minNumber && n <= config.maxNumber).count() != config.mainNumbers
						|| drawn.length != config.mainNumbers || bonusNumber < config.minBonusNumber || bonusNumber > config.maxBonusNumber)
				{
					// Thrown so that out-of-range values share the invalid-draw message with
					// unparsable text, such as an empty bonus field.
					throw new NumberFormatException();
				}
				SQLiteDatabase db = Utils.openDatabase(activity, screen, dbName);
				// A draw added by hand takes the next drawID after the highest stored one, and
				// today's date as yyyy-MM-dd.
				storeDraw(db, new JSONObject().put("drawID", DatabaseUtils.longForQuery(db, "select ifnull(max(drawID), 0) + 1 from draws", null))
						.put("drawDate", String.format(Locale.US, "%tF", new Date())).put("numbers", new JSONArray(drawn)).put("bonusNumber", bonusNumber));
				db.close();
				dataListener.run();
				listener.loadStats();
			}
			catch (NumberFormatException | JSONException e)
			{
				MessageDialog.show(activity, activity.getString(R.string.invalidDraw));
			}
		}).show();
	}
}
