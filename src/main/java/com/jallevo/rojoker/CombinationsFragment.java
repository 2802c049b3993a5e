/*
 * Builds the combinations statistics screen, following the same flow as the allocations screen but
 * with combination query settings and navigation position 6. onCreateView prepares the layout and
 * the upgrade area, creates the ExtendedStatistics store, QueryState and Query, and launches a
 * QueryTask in the background. Taps pass through ExtendedStatistics.handleClick, which either
 * yields the Query to keep or returns null. A null result, or any long press, opens DrawOptions
 * for the selected draw. The export menu item writes out whatever the store holds.
 */
package com.jallevo.rojoker;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallevo.educatednumbers.Billing;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.DrawOptions;
import com.jallevo.educatednumbers.ExtendedStatistics;
import com.jallevo.educatednumbers.ScreenInfo;
import com.jallevo.educatednumbers.SelectionHelper;
import com.jallevo.educatednumbers.UserChoice;
import com.jallevo.educatednumbers.Utils;

import java.text.MessageFormat;

public class CombinationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener
{
    private View rootView;
    /**
     * Shared by the background query, click handling and data export.
     */
    private ExtendedStatistics dataStore;
    private ExtendedStatistics.QueryState queryState;
    /**
     * Swapped for each non-null Query that handleClick returns.
     */
    private ExtendedStatistics.Query searchOptions;

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Only the export action is handled locally in onOptionsItemSelected.
		ExtendedStatistics.createOptionsMenu(menu, inflater);
	}


	@Override
	public void onStart()
	{
		super.onStart();
		// Reports the combinations screen name each time the fragment becomes visible.
		MainActivityFragment.trackScreen(getActivity(), getResources().getString(R.string.screenCombinations));
	}

	/**
	 * Reads the selected draw through a fresh DrawRecordStore and shows DrawOptions for the tapped
	 * view id, with a selection built from the activity's current UserChoice.
	 */
	private void showDrawOptions(View v)
	{
		final DrawRecordStore drawStore = 
				new DrawRecordStore(getActivity(), "jallevo.rojoker.db", MainActivityFragment.screen, MainActivityFragment.purchaseInfo, null, rootView);
		final Billing.DrawRecord draw = drawStore.getSelectedDraw();
		final UserChoice userChoice = ((MainActivityFragment) getActivity()).getUserChoice();
    	DrawOptions.show(
    			getActivity(),
    			MainActivityFragment.screen,
    			draw,
    			v.getId(),
    			SelectionHelper.buildSelection(userChoice, new ScreenInfo(MainActivityFragment.screen), true),
    			userChoice,
    			null);
	}

	@Override
	public boolean onLongClick(View v)
	{
		// Returning true consumes the long press, so no click follows when the finger lifts.
		showDrawOptions(v);
		return true;
	}


	@Override
	public void onClick(View v)
	{
		// Reapplied on each click because a Query returned by a previous handleClick call replaces
		// searchOptions and needs the current activity, screen, database and root view.
		searchOptions.activity = getActivity();
		searchOptions.screen = MainActivityFragment.screen;
		searchOptions.dbName  = "jallevo.rojoker.db";
		searchOptions.rootView = rootView;
		ExtendedStatistics.Query result =
				ExtendedStatistics.handleClick(v.getId(), searchOptions, dataStore, queryState);
		// When handleClick returns null the current query is kept and the draw options dialog
		// opens.
		if (result == null)
		{
			showDrawOptions(v);
		}
		else
		{
			searchOptions = result;
		}
	}

	 
   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
		// Needed so the framework asks this fragment to build its menu.
		setHasOptionsMenu(true);
    	((MainActivityFragment) getActivity()).selectNavItem(6, true);
    	final View rView = inflater.inflate(R.layout.extened_statistics_screen_combinations, container, false);
        rootView = rView;

        DrawScreenHelper.applyDrawLayout(
        		MainActivityFragment.screen, 
        		MainActivityFragment.screenAdapter,
        		rView,
        		6);


        // When upgradeVersion is above zero its value fills the upgrade message and the button
        // starts the upgrade; otherwise the upgrade views are hidden.
        if (MainActivityFragment.screen.layout.upgradeVersion > 0)
		{
				((TextView)rootView.findViewById(R.id.popupWindowTvUpgrade)).setText(
				MessageFormat.format(getActivity().getString(R.string.purchaseMsgToUpgradeVersion), MainActivityFragment.screen.layout.upgradeVersion));
				rootView.findViewById(R.id.popupWindowBtnUpgrade).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
							// The savedUserLevel preference defaults to 1 when absent.
							Billing.startUpgrade(
									getActivity(),
									((MainActivityFragment) getActivity()).getBillingHelper(),
									MainActivityFragment.appConfig,
									MainActivityFragment.purchaseInfo,
									null,
									Utils.getPreferences(getActivity()).getInt("savedUserLevel", 1),
									rootView);
					}
				});
		}
		else
		{
			rootView.findViewById(R.id.upgradeButtonSeperator).setVisibility(View.GONE);
			rootView.findViewById(R.id.upgradeMsgContainer).setVisibility(View.GONE);
		}

		ExtendedStatistics.setupColumns(
				rootView,
				MainActivityFragment.screen.layout.columnOptions,
				DrawScreenHelper.columnWeights.length);

        // Fresh objects on every view creation, so earlier results are not carried into a new
        // view.
        dataStore = new ExtendedStatistics(getActivity());
        queryState = new ExtendedStatistics.QueryState();
    	searchOptions = new ExtendedStatistics.Query();
    	
        searchOptions.combinationsEnabled = true;
        searchOptions.combinationsOrder = "order by lastAppearDrawID";
        // The lastAppearDrawID ordering is requested with the ascending flag off.
        searchOptions.combinationsAscending = false;

		searchOptions.activity = getActivity();
		searchOptions.screen = MainActivityFragment.screen;
		searchOptions.dbName  = "jallevo.rojoker.db";
		searchOptions.rootView = rootView;

		ExtendedStatistics.QueryTask runner =
				new ExtendedStatistics.QueryTask(dataStore, searchOptions, queryState, null);
		// The task gets searchOptions plus two null entries, and runs on the thread pool rather
		// than the serial AsyncTask executor.
		runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ExtendedStatistics.Query[] {searchOptions, null, null});

        // Click and long-click listeners are attached only after the query objects exist, so
        // onClick never sees a null searchOptions.
        ExtendedStatistics.setClickListeners(rootView, this);

        ExtendedStatistics.setLongClickListeners(rootView, this);

    	return rView;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.actionBar_exportData:
    		DataExporter.exportStatistics(getActivity(), dataStore, rootView);
    		return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	} 
    
} // end class
