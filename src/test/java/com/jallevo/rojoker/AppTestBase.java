package com.jallevo.rojoker;

import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.DrawsServer;

/**
 * Starts the app as Android would, against the draws stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	DrawsServer server;
	final PausedExecutorService background = new PausedExecutorService();
	MainActivityFragment activity;

	@Before
	public void startServer() throws Exception
	{
		server = new DrawsServer(0, "stubs/draws.json");
		Utils.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("serverUrl", "http://127.0.0.1:" + server.getPort()).commit();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	MainActivityFragment start()
	{
		activity = Robolectric.buildActivity(MainActivityFragment.class).setup().get();
		settle();
		return activity;
	}

	/**
	 * Runs the background tasks and the main looper until nothing is left.
	 */
	void settle()
	{
		do
		{
			shadowOf(Looper.getMainLooper()).idle();
		}
		while (background.runAll() > 0);
	}

	void openNav(int index)
	{
		ListView nav = activity.findViewById(R.id.nav);
		nav.performItemClick(null, index, index);
		settle();
	}

	/**
	 * The text that a view shows, with the rows of its lists.
	 */
	static String text(View view)
	{
		StringBuilder text = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE)
		{
			return "";
		}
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

	String screenText()
	{
		return text(activity.findViewById(R.id.content));
	}
}
