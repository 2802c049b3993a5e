/*
 * Base for the app tests. Each test gets a local draws server on a free loopback port, and
 * AsyncTasks go to a paused executor, so no background work runs until settle drives it. Tests act
 * through the nav list, menus, dialogs and clicks, each followed by settle, and read results as
 * plain text gathered from the view tree.
 */
package com.jallevo.rojoker;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jallevo.educatednumbers.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.DrawsServer;

// Starts the app as Android would, against the draws stand-in on a free loopback port.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	DrawsServer server;
	/**
	 * Queued AsyncTask work waits here until settle calls runAll.
	 */
	final PausedExecutorService background = new PausedExecutorService();
	MainActivityFragment activity;
	final ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
	/**
	 * Captured at construction so that setOnline(true) can restore the default network.
	 */
	final NetworkInfo network = connectivity.getActiveNetworkInfo();

	@Before
	public void startServer() throws Exception
	{
		server = new DrawsServer(0, "stubs/draws.json");
		// Port 0 lets the system choose a free port, which getPort reads back.
		preferences().putString("serverUrl", "http://127.0.0.1:" + server.getPort()).commit();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	void start()
	{
		activity = Robolectric.buildActivity(MainActivityFragment.class).setup().get();
		settle();
	}

	void settle()
	{
		// Alternates between the main looper and the background queue until a pass runs no
		// background task, because finished tasks post work to the main thread, and that work may
		// queue more tasks.
		do
		{
			shadowOf(Looper.getMainLooper()).idle();
		}
		while (background.runAll() > 0);
	}

	static SharedPreferences.Editor preferences()
	{
		return Utils.getPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	void setOnline(boolean online)
	{
		shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
	}

	void menu(int id)
	{
		shadowOf(activity).clickMenuItem(id);
		settle();
	}

	static View dialogView()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	static String message()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	void ok()
	{
		// -1 is DialogInterface.BUTTON_POSITIVE, the dialog's OK button.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(-1));
	}

	void click(View view)
	{
		view.performClick();
		settle();
	}

	/**
	 * The index is the list row, mapped through NAV_POSITIONS: openNav(3) opens position 9, which
	 * is DataInfoFragment.
	 */
	void openNav(int index)
	{
		((ListView) activity.findViewById(R.id.nav)).performItemClick(null, index, index);
		settle();
	}

	static String text(View view)
	{
		StringBuilder text = new StringBuilder();
		// A hidden view yields nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE)
		{
			return "";
		}
		// ListView is tested before ViewGroup, which it extends, so a list gives its adapter items
		// one per line, off-screen rows included. A Button is a TextView, so it gives its label.
		if (view instanceof TextView)
		{
			text.append(((TextView) view).getText()).append('\n');
		}
		else if (view instanceof ListView)
		{
			for (int i = 0; i < ((ListView) view).getCount(); i++)
			{
				text.append(((ListView) view).getItemAtPosition(i)).append('\n');
			}
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				text.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	String shown(int id)
	{
		return text(activity.findViewById(id));
	}
}
