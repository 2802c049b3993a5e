/*
 * Handles Firebase data messages and token refreshes. Only messages carrying a JSONMessage entry
 * are parsed. A draw message is stored in the database when the usrChooseStats preference is on,
 * with up to five tries spaced 700 ms apart on SQLiteException. When the payload asks for it, a
 * draw notification follows. Otherwise a message flagged isMessage with a non-empty title becomes
 * a message notification. A refreshed token is logged and registered with the push service.
 */
package com.jallevo.rojoker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jallevo.educatednumbers.DateFormatter;
import com.jallevo.educatednumbers.PushNotifications;
import com.jallevo.educatednumbers.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        Map<String, String> data = message.getData();
        // Messages without the JSONMessage key are ignored.
        if (data.containsKey("JSONMessage"))
        {
            String json = data.get("JSONMessage");

            String action = "com.jallevo.rojoker.DISPLAY_MESSAGE";
            handleJsonMessage(getApplicationContext(), action, json);
        }
    }
    
    private static void handleJsonMessage(Context context, String action, String msg)
    {
        // Captured once, so every retry shows the notification with the time the message arrived.
        long when = System.currentTimeMillis();
        
        // Malformed JSON is only logged; rootObj stays null and nothing else happens.
        JSONObject rootObj = null;
        try
        {
            rootObj = new JSONObject(msg);
        }
        catch (JSONException e)
        {
            Utils.log("MyFcmListenerService JSONException", e.toString());
        }
        if (rootObj != null)
        {
            // optBoolean gives false for a missing key. A draw message that arrives while the
            // preference is off can still reach the isMessage branch if that flag is also set.
            boolean isDraw = rootObj.optBoolean("isDraw");
            boolean isMessage = rootObj.optBoolean("isMessage");
            if (Utils.getPreferences(context).getBoolean("usrChooseStats", true) && isDraw)
            {
                // Retry a few times while the database cannot be opened
                boolean success = false;
                int i = 0;
                // At most five attempts; after the fifth failure the draw is dropped without
                // further notice.
                while (!success && i < 5)
                {
                    i += 1;
                    try
                    {
                        String newDrawTitle = context.getString(R.string.newDrawMessageGCM) +
                                " " + DateFormatter.formatDrawDate(rootObj.optString("drawDate"));
                        SQLiteDatabase db = Utils.openDatabase(context, MainActivityFragment.screen, "jallevo.rojoker.db");
                        DrawNotificationQuery query = new DrawNotificationQuery(db);
                        DrawNotificationQuery.NotificationNumbers notificationNumbers;
                        try
                        {
                            notificationNumbers = query.storeDraw(rootObj);
                        }
                        finally
                        {
                            // Closed in finally so the database is released even when storeDraw
                            // throws.
                            db.close();
                        }
                        if (rootObj.optBoolean("generateNotification"))
                        {
                            // Each number gets a leading comma and substring(1) removes the first
                            // one, so 3, 17 and 42 give ",3,17,42" and then "3,17,42".
                            String numbersText = "";
                            for(int j = 0; j < notificationNumbers.numbers.length; j++)
                            {
                                numbersText += "," + notificationNumbers.numbers[j];
                            }
                            String number = numbersText.substring(1);
                            // Uses the first word of the chosen-numbers title and the bonus label
                            // with line breaks turned into spaces. MessageFormat then fills {0}
                            // with the numbers and {1} with the bonus number.
                            String message = newDrawTitle + '\n' +
                                    context.getString(R.string.userChosenNumbersTitle).split(" ")[0] + 
                                    ": {0}" + '\n' +
                                    context.getString(R.string.bonusNumber).replaceAll("(\\r|\\n)", " ") + ": {1}";
                            String text = MessageFormat.format(message, number, notificationNumbers.bonusNumber);
                            PushNotifications.showDrawNotification(context, MainActivityFragment.class, action, msg, text, newDrawTitle, R.drawable.logo_smal_notificationl, when);
                        }
                        // Reached only after storing, and notifying if requested, both succeed;
                        // this ends the loop.
                        success = true;
                    }
                    catch (SQLiteException e)
                    {
                        Utils.log("MyFcmListenerService generateNotification SQLiteException", e.toString());
                        // Waits 700 ms before the next attempt.
                        Utils.pause(700, null, null);
                    }
                }
            }
            else if (isMessage)
            {
                String msgTitle = rootObj.optString("messageTitle");
                String msgBody = rootObj.optString("messageBody");
                String msgURL = rootObj.optString("messageURL");
                // optString returns an empty string for a missing title, and then no notification
                // is shown.
                if (msgTitle.length() > 0)
                {
                    PushNotifications.showMessageNotification(context, MainActivityFragment.class, action, msg, msgTitle, msgBody, msgURL, R.drawable.logo_smal_notificationl);
                }
            }
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Utils.log("GCM", "Refreshed token: " + token);

        PushNotifications.registerToken(getApplication().getApplicationContext(), token, "https://draws.example", false);
    }

}
