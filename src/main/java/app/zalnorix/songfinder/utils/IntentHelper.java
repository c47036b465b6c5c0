/*
 * Opens tracks in external apps and shares text through intents. Every launch goes through one
 * helper that logs the call, drops a null intent and then calls Context.startActivity.
 */
package app.zalnorix.songfinder.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class IntentHelper {
    public static final String SMS = "I used Shazam to discover Savage Love by Jason Derulo.";

    private IntentHelper(){}

    /**
     * A spotify: URI needs an installed app that handles it; when none does, the
     * ActivityNotFoundException is caught and only printed, so the tap does nothing.
     */
    public static void openInSpotify(String trackId, Context context){
        String url = "spotify:track:" + trackId;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }

    public static void openTrackInDeezer(String trackId, Context context){
        String url = "https://www.deezer.com/track/" + trackId;
        Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // There is no catch here, so if no app handles the https link, ActivityNotFoundException
        // reaches the caller.
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
    }

    /**
     * Builds a chooser over ACTION_SEND text apps and puts an SMS-view intent in front of it. The
     * subject goes only to the send intent; the text goes to both, as sms_body for SMS.
     */
    public static void shareText(String subject, String text, Context context){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body", text);
        smsIntent.setType("vnd.android-dir/mms-sms");
        targetedShareIntents.add(smsIntent);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(emailIntent, "Select app to share");
        // EXTRA_INITIAL_INTENTS expects a Parcelable array, so the list is converted with a typed
        // empty array.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, chooser);
    }

    // Logs the call and starts the activity, skipping a null intent
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
