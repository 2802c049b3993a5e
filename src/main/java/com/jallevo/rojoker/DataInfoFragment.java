/*
 * Runs the data management screen, whose five buttons all report to one onClick that dispatches on
 * the view id. Backup and internet update go through the ArchiveManager instance that onCreateView
 * creates. Restore and delete use static ArchiveManager methods with the activity's data and
 * refresh listeners. Internet update first checks connectivity and shows a long toast when
 * offline. Re-inserting draw data is handed entirely to the host activity.
 */
package com.jallevo.rojoker;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jallevo.educatednumbers.ArchiveManager;
import com.jallevo.educatednumbers.ConnectivityChecker;

public class DataInfoFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Created in onCreateView after the buttons are wired; backup and internet update both use it.
	 */
	ArchiveManager archiveManager;

	private View rootView;
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnBackup)
		{
			// Receives the same three archive buttons that onCreateView passed to setupButtons.
			archiveManager.backup(
					rootView.findViewById(R.id.btnBackup),
					rootView.findViewById(R.id.btnRestore),
					rootView.findViewById(R.id.btnDeleteUserArchive));
		}
		else if (v.getId() == R.id.btnRestore)
		{
			ArchiveManager.restore(getActivity(),
					MainActivityFragment.screen,
					"jallevo.rojoker.db",
					rootView,
					DrawScreenHelper.showNotifications,
					MainActivityFragment.getDataListener(),
					MainActivityFragment.getRefreshListener());
		}
		else if (v.getId() == R.id.btnDeleteUserArchive)
		{
			ArchiveManager.deleteArchive(getActivity(),
					MainActivityFragment.screen,
					"jallevo.rojoker.db",
					rootView,
					DrawScreenHelper.showNotifications,
					MainActivityFragment.getDataListener(),
					MainActivityFragment.getRefreshListener());
		}
		else if (v.getId() == R.id.doInternetUpdate)
		{
			final ConnectivityChecker connectivityChecker = new ConnectivityChecker(getActivity());
			// Offline taps only show the toast, joining the no-internet title and message with a
			// newline; no update is attempted.
			if (!connectivityChecker.isConnected())
			{
				Toast.makeText(getActivity(),
						getResources().getString(R.string.noInternetTitle) + "\n" +
						getResources().getString(R.string.noInternetMsg),
						Toast.LENGTH_LONG).show();
			}
			else
			{
				((MainActivityFragment) getActivity()).runInternetUpdate(getActivity(), archiveManager,
						rootView.findViewById(R.id.btnBackup),
						rootView.findViewById(R.id.btnRestore),
						rootView.findViewById(R.id.btnDeleteUserArchive));
			}
		}
		else if (v.getId() == R.id.btnReInsertDrawData)
		{
			((MainActivityFragment) getActivity()).reinsertDrawData(null, null, null, null);
		}
	}


	@Override
	public void onStart()
	{
		super.onStart();
		// Reports the data info screen on each start.
		MainActivityFragment.trackScreen(getActivity(), getResources().getString(R.string.screenDataInfo));
	}	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
    	((MainActivityFragment) getActivity()).selectNavItem(9, true);
    	
        final View rView = inflater.inflate(R.layout.data_info_main, container, false);
        rootView = rView;
        // 9 is the navigation position, the same value passed to selectNavItem just above.
        DrawScreenHelper.applyDrawLayout(MainActivityFragment.screen, MainActivityFragment.screenAdapter, rView, 9);
        
        final Button btnBackup = rView.findViewById(R.id.btnBackup);
        btnBackup.setOnClickListener(this);
        final Button btnRestore = rView.findViewById(R.id.btnRestore);
        btnRestore.setOnClickListener(this);
        
        final Button btnInternetUpdate = rView.findViewById(R.id.doInternetUpdate);
        btnInternetUpdate.setOnClickListener(this);
        
        final Button btnDeleteArchive = rView.findViewById(R.id.btnDeleteUserArchive);
        btnDeleteArchive.setOnClickListener(this);

        final Button btnReInsertDrawData = rView.findViewById(R.id.btnReInsertDrawData);
        btnReInsertDrawData.setOnClickListener(this);

        // Static, so it runs before the ArchiveManager instance is constructed.
        ArchiveManager.setupUpdateButton(getActivity(), btnInternetUpdate, rootView);
        
        archiveManager = new ArchiveManager(getActivity(),
        		"jallevo.rojoker.db",
        		MainActivityFragment.screen, rootView, DrawScreenHelper.showNotifications);
        // Hands the backup, restore and delete buttons to the new manager.
        archiveManager.setupButtons(
				btnBackup,
				btnRestore,
				btnDeleteArchive);
        
        // Passes the service base URL and the activity's purchase listener.
        ArchiveManager.showUpgradeInfo(getActivity(), rView, "https://draws.example", MainActivityFragment.getPurchaseListener());
        
        return rView;
    }

    

}// end of class
