/*
 * Fills the draw list screen from a stats result, and reads the newest stored draw for the draw
 * dialog. showStats takes the same values as StatsListener.onStatsUpdated: it puts the draw lines
 * in the list in the map's order and the four summary texts into their views. getSelectedDraw
 * opens its own connection and closes it before returning.
 */
package com.jallevo.rojoker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallevo.educatednumbers.Billing;
import com.jallevo.educatednumbers.DrawList;
import com.jallevo.educatednumbers.ScreenDefinition;
import com.jallevo.educatednumbers.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * The stored draws as the screens show them.
 */
public class DrawRecordStore
{
	/**
	 * Same order as the texts array in showStats: frequencies, last numbers, last five numbers,
	 * last five labels.
	 */
	private static final int[] STATS = {R.id.numberFrequencies, R.id.lastNumbers, R.id.lastDrawsNumbers, R.id.lastDrawsLabels};
	private final Context context;
	private final String dbName;
	private final ScreenDefinition screen;
	private final View rootView;

	DrawRecordStore(Context context, String dbName, ScreenDefinition screen, Object purchaseInfo, Object unused, View rootView)
	{
		this.context = context;
		this.dbName = dbName;
		this.screen = screen;
		this.rootView = rootView;
	}

	void showStats(Map<Integer, String> drawData, String numberFrequencies, String lastNumbers, String lastDrawsNumbers,
			String lastDrawsLabels, boolean filter)
	{
		DrawList.findDrawList(rootView).setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>(drawData.values())));
		String[] texts = {numberFrequencies, lastNumbers, lastDrawsNumbers, lastDrawsLabels};
		for (int i = 0; i < texts.length; i++)
		{
			((TextView) rootView.findViewById(STATS[i])).setText(texts[i]);
		}
		rootView.findViewById(R.id.filterMark).setVisibility(filter ? View.VISIBLE : View.GONE);
	}

	Billing.DrawRecord getSelectedDraw()
	{
		SQLiteDatabase db = Utils.openDatabase(context, screen, dbName);
		Cursor cursor = db.rawQuery("select drawID, drawDate, numbers, bonus from draws order by drawID desc limit 1", null);
		Billing.DrawRecord draw = null;
		// An empty table leaves the result null, which DrawOptions.show treats as nothing to show.
		if (cursor.moveToFirst())
		{
			draw = new Billing.DrawRecord();
			draw.drawID = cursor.getInt(0);
			draw.drawDate = cursor.getString(1);
			// Parsed back from the space separated text that storeDraw wrote with join.
			draw.numbers = DrawList.parseNumbers(cursor.getString(2));
			draw.bonusNumber = cursor.getInt(3);
		}
		cursor.close();
		db.close();
		return draw;
	}
}
