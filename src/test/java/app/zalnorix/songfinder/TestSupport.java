package app.zalnorix.songfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.zalnorix.songfinder.song.SongDetailsActivity;
import standin.StandInServer;

/**
 * What the tests share: the stand-in server of stubs/ with the settings that point the app at it,
 * the app's start as Android does it (the manifest's launcher), and waiting for background work.
 */
public final class TestSupport {
    private static StandInServer server;

    private TestSupport() {
    }

    /** Starts the stand-in server once and points the app at it; the microphone hears phrase. */
    public static synchronized void standIn(String phrase) {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        String base = server.baseUrl();
        System.setProperty("songfinder.spotify.accounts", base);
        System.setProperty("songfinder.spotify.api", base + "/v1");
        System.setProperty("songfinder.youtube.api", base + "/youtube/v3");
        System.setProperty("songfinder.youtube.img", base);
        System.setProperty("songfinder.acrcloud.host", base);
        System.setProperty("songfinder.microphone", phrase);
    }

    /** The manifest's launcher Activity, created, started and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until condition holds, while background threads do their work. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * A completed pull-to-refresh: the layout's OnRefreshListener runs. (Robolectric doesn't draw, so
     * the spinner animation whose end calls it after a real drag never ends.)
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void layout(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 5000);
    }

    /** The text of view title in every row of recycler, laid out tall enough to hold them all. */
    public static List<String> titles(RecyclerView recycler, int title) {
        layout(recycler);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            out.add(((TextView) recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(title)).getText().toString());
        }
        return out;
    }

    /** Taps the row at position and returns the details screen's Intent that activity started. */
    public static Intent tap(Activity activity, RecyclerView recycler, int position) {
        layout(recycler);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
