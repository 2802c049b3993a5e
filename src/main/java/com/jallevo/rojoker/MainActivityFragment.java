/*
 * Hosts the app's screens. A single-choice nav list maps each row index through NAV_POSITIONS to a
 * position, and open swaps the matching fragment into the content frame. The static fields and
 * getters reach the latest created activity through current, so the listeners they return act on
 * whichever activity exists when they run. Draw downloads run in an AsyncTask: it fills the draws
 * database in the background, then on the main thread runs an optional callback, shows a toast and
 * reopens the current position.
 */
package com.jallevo.rojoker;

import android.app.Activity;
import android.app.Fragment;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jallevo.educatednumbers.ArchiveManager;
import com.jallevo.educatednumbers.Billing;
import com.jallevo.educatednumbers.ConnectivityChecker;
import com.jallevo.educatednumbers.DrawList;
import com.jallevo.educatednumbers.RecommendationProvider;
import com.jallevo.educatednumbers.ScreenAdapter;
import com.jallevo.educatednumbers.ScreenDefinition;
import com.jallevo.educatednumbers.UserChoice;
import com.jallevo.educatednumbers.Utils;

import java.util.Arrays;

import billing.StoreBilling;

// A nav list beside the content frame with the screen of the chosen nav position.
public class MainActivityFragment extends Activity implements RecommendationProvider
{
	// The nav positions of the list's entries.
	private static final int[] NAV_POSITIONS = {3, 5, 6, 9};
	static ScreenDefinition screen;
	static ScreenAdapter screenAdapter;
	static Object purchaseInfo, appConfig, statsOptions;
	static int[] chartOptions;
	/**
	 * Set in onCreate and read by every static getter, so those getters need onCreate to have run
	 * at least once.
	 */
	private static MainActivityFragment current;
	private final StoreBilling billingHelper = new StoreBilling();
	private ListView nav;
	/**
	 * Starts at 3, so the first screen is StatsFragment; selectNavItem changes it and the refresh
	 * listener reopens it.
	 */
	private int navPosition = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		current = this;
		setContentView(R.layout.main);
		chartOptions = DrawScreenHelper.getTitleColors(this);
		nav = findViewById(R.id.nav);
		nav.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		nav.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, getResources().getStringArray(R.array.navEntries)));
		// The clicked row picks the position: row 2 opens NAV_POSITIONS[2], which is 6.
		nav.setOnItemClickListener((parent, view, index, id) -> open(NAV_POSITIONS[index]));
		open(navPosition);
	}

	private void open(int position)
	{
		// Any position other than 3, 5 or 6 opens DataInfoFragment, so 9 and unknown values land
		// there alike.
		Fragment fragment = position == 3 ? new StatsFragment() : position == 5 ? new AllocationsFragment()
				: position == 6 ? new CombinationsFragment() : new DataInfoFragment();
		getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	void selectNavItem(int position, boolean unused)
	{
		navPosition = position;
		// binarySearch needs NAV_POSITIONS to stay ascending; position 6 checks row 2, and a
		// position missing from the array gives a negative index.
		nav.setItemChecked(Arrays.binarySearch(NAV_POSITIONS, position), true);
		// The screen goes into a static field shared with the download task, which passes it to
		// Utils.openDatabase.
		screen = new DrawScreenHelper().buildScreen(position, this, this);
		screenAdapter = new ScreenAdapter(screen);
	}

	@Override
	public String getRecommendation()
	{
		return getString(R.string.recommendation);
	}

	static void trackScreen(Activity activity, String screenName)
	{
		Utils.log("screen", screenName);
	}

	UserChoice getUserChoice()
	{
		return new UserChoice(this);
	}

	StoreBilling getBillingHelper()
	{
		return billingHelper;
	}

	static boolean canCheckRemote()
	{
		return new ConnectivityChecker(current).isConnected();
	}

	static Runnable getDataListener()
	{
		return () -> Toast.makeText(current, R.string.drawDataChanged, Toast.LENGTH_LONG).show();
	}

	static Runnable getRefreshListener()
	{
		return () -> current.open(current.navPosition);
	}

	static View.OnClickListener getPurchaseListener()
	{
		// The user level comes from the savedUserLevel preference, 1 when unset.
		return view -> Billing.startUpgrade(current, current.billingHelper, appConfig, purchaseInfo, null,
				Utils.getPreferences(current).getInt("savedUserLevel", 1), view.getRootView());
	}

	void checkForNewDraw(Activity activity, ListView drawList, View rootView, boolean statsFilter)
	{
		download(false, null);
	}

	void runInternetUpdate(Activity activity, final ArchiveManager archiveManager, final Button backup, final Button restore, final Button delete)
	{
		// The archive buttons are set up in onPostExecute, before the toast and the refresh.
		download(false, () -> archiveManager.setupButtons(backup, restore, delete));
	}

	void reinsertDrawData(Object unused1, Object unused2, Object unused3, Object unused4)
	{
		// True makes the task empty both draws and drawNumbers first, so every draw is fetched
		// anew.
		download(true, null);
	}

	private void download(final boolean reinsert, final Runnable done)
	{
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... none)
			{
				// The database is opened off the main thread and closed once this download ends.
				SQLiteDatabase db = Utils.openDatabase(MainActivityFragment.this, screen, "jallevo.rojoker.db");
				if (reinsert)
				{
					db.execSQL("delete from draws");
					db.execSQL("delete from drawNumbers");
				}
				DrawList.download(MainActivityFragment.this, db, "https://draws.example");
				db.close();
				return null;
			}

			@Override
			protected void onPostExecute(Void none)
			{
				// Order on the main thread: the callback, then the data-changed toast, then the
				// refresh that replaces the fragment at navPosition.
				if (done != null)
				{
					done.run();
				}
				getDataListener().run();
				getRefreshListener().run();
			}
		}.execute();
	}
}
