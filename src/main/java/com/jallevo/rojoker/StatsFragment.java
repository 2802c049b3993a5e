/*
 * Shows the draw list and its statistics. onCreateView reads the filter setting, initializes
 * DrawList and, when the usrChooseStats preference is on, enables the menu and starts a
 * StatsLoader in the background. When the preference is off, it shows a dialog instead. This
 * fragment is passed as the StatsListener to the loader and to the search and add-draw dialogs.
 * onStatsUpdated renders through a DrawRecordStore, and the result setter and getter keep the
 * latest StatsResult. onDestroyView cancels a loader that is still running.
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

import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.DrawList;
import com.jallevo.educatednumbers.FilterSettings;
import com.jallevo.educatednumbers.MessageDialog;
import com.jallevo.educatednumbers.StatsListener;
import com.jallevo.educatednumbers.Utils;

import java.util.Map;

public class StatsFragment extends Fragment implements StatsListener
{
    private View rootView;
    private DrawList.StatsResult statsResult;
    private DrawList.StatsLoader work;
	//------------------------------------------------------------------------------------------------------------------
    boolean statsFilter = true;
    
	@Override
	public void onStatsUpdated(
			Map<Integer, String> memUpdatedDrawData, 
			String memUpdatedNumberFrequenciesData, 
			String memUpdatedLastNumbersTrimmedData,
			String memUpdatedLastDrawsNumbersData,
			String memUpdatedLastDrawsNumbersLabelsData,
			boolean memUpdatedFilterSettings)
	{
		// A new DrawRecordStore is built for each update and does the actual rendering.
		DrawRecordStore drawStore =
				 new DrawRecordStore(getActivity(), "jallevo.rojoker.db", MainActivityFragment.screen, MainActivityFragment.purchaseInfo, null, rootView);
		drawStore.showStats(memUpdatedDrawData,
				memUpdatedNumberFrequenciesData,
				memUpdatedLastNumbersTrimmedData,
				memUpdatedLastDrawsNumbersData.replace(getActivity().getResources().getString(R.string.userDrawExists), ""), 
				memUpdatedLastDrawsNumbersLabelsData,
				memUpdatedFilterSettings);
	}
	
	@Override
	public void setStatsResult(DrawList.StatsResult result)
	{
		// Kept only so getStatsResult can hand it back later.
		statsResult = result;
	}
	
	@Override
	public DrawList.StatsResult getStatsResult()
	{
		return statsResult;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void loadStats()
	{
		work = new 
				DrawList.StatsLoader(
						getActivity(),
						MainActivityFragment.screen, "jallevo.rojoker.db",
						"https://draws.example", rootView, this,
						MainActivityFragment.getDataListener(),
						MainActivityFragment.getRefreshListener(),
						MainActivityFragment.canCheckRemote(),
						MainActivityFragment.purchaseInfo,
						MainActivityFragment.statsOptions,
						MainActivityFragment.appConfig,
						statsFilter,
						DrawScreenHelper.showNotifications);
		// The loader gets the pair {0, 30} followed by two nulls, and runs on the thread pool
		// rather than the serial AsyncTask executor.
		work.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new int[][] { {0, 30}, null, null } );
	}

	/** A load still running when the view goes calls nothing back: onCreateView starts a new one. */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (work != null)
		{
			// work is null when loadStats never ran because the preference is off. cancel(false)
			// does not interrupt a running background step.
			work.cancel(false);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		DrawList.createOptionsMenu(getActivity(), menu, MainActivityFragment.screen, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.actionBar_checkRemoteForNewDraw:
			// When a remote check is not allowed, the item is still consumed and nothing happens.
			if (MainActivityFragment.canCheckRemote())
			{
				((MainActivityFragment) getActivity()).checkForNewDraw(
						getActivity(), 
						DrawList.findDrawList(rootView), 
						rootView,
						statsFilter);
			}
			return true;
		case R.id.actionBar_search:
			DrawList.showSearchDialog(getActivity(),
					MainActivityFragment.screen,
					"jallevo.rojoker.db",
					rootView,
					this);
			return true;
		case R.id.actionBar_exportData:
			// Exports the draws from the database, not the statistics shown on screen.
			DataExporter.exportDraws(getActivity(), MainActivityFragment.screen, "jallevo.rojoker.db");
			return true;
		case R.id.actionBar_addNewDraw:
			DrawList.showAddDrawDialog(getActivity(),
					MainActivityFragment.screen,
					"jallevo.rojoker.db",
					MainActivityFragment.getDataListener(),
					MainActivityFragment.getRefreshListener(),
	        		"",
	        		"",
	        		rootView,
	        		this,
	        		statsFilter);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	
	@Override
	public void onStart()
	{
		super.onStart();
		// Reports the draws list screen on each start.
		MainActivityFragment.trackScreen(getActivity(), getResources().getString(R.string.screenDrawslist));
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	((MainActivityFragment) getActivity()).selectNavItem(3, false);
    	final View rView = inflater.inflate(R.layout.draw_list_main_stats, container, false);
    	rootView = rView;

        // Read before DrawList.initialize and loadStats so both use the same filter value.
        statsFilter = FilterSettings.isFilterEnabled(getActivity());

        DrawScreenHelper.applyDrawLayout(MainActivityFragment.screen, MainActivityFragment.screenAdapter, rView, 3);
    	
    	DrawList.initialize(
    			getActivity(),
    			MainActivityFragment.screen,
    			rView,
    			MainActivityFragment.appConfig,
    			MainActivityFragment.chartOptions,
    			statsFilter);
    	
		final boolean userChoosesDraws =
				Utils.getPreferences(getActivity()).getBoolean("usrChooseStats", true);
		// Only in this branch do the menu and the stats load happen; otherwise the user just sees
		// the no-data message.
		if (userChoosesDraws)
		{
			setHasOptionsMenu(true);
			loadStats();
		}
		else
		{
			MessageDialog.show(
					getActivity(),
					getString(R.string.noDataChosenMsg));
		}
    	
    	return rView;
    }
	
} // end class
