/*
 * Plays a track preview URL in a bottom-sheet dialog with play/pause, 1.5-second skip buttons and
 * a progress bar, all tinted from SongDetailsActivity's current track colour. All state is static,
 * so only one player and one dialog's views are live at a time: each playSpotifyTrack call
 * releases the previous MediaPlayer, rebinds the static views and prepares the new stream
 * asynchronously. Once it is prepared, playback starts and updateSeekBar reposts itself through
 * the shared handler to refresh progress and the control icon. Cancelling the dialog removes that
 * callback and releases the player.
 */
package app.zalnorix.songfinder.utils;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.song.SongDetailsActivity;
import app.zalnorix.songfinder.spotify.dto.SpotifyPlayerData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;

public class SpotifyPlayerUtil {
    //this is used for play/pause/stop spotify track
    private static Handler handler;
    /**
     * The single Runnable that updateSeekBar reposts; clearPlayer removes callbacks by identity,
     * so this must be the same object that was posted.
     */
    private static Runnable runnable;
    /**
     * Preview URL from an earlier playSpotifyTrack call, recorded when the new URL differs; starts
     * empty.
     */
    public static String currentPlayingTrackUrl = "";
    /**
     * Shared player; each playSpotifyTrack call releases the old one and replaces it through
     * preparePlayer.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * These views belong to the most recently opened dialog; updateSeekBar writes to them, so an
     * earlier dialog's views stop updating once a new one opens.
     */
    private static FloatingActionButton controlFAB;
    private static ProgressBar trackProgress;
    private static ProgressBar loading;


    /**
     * Returns without showing anything when data is null or has no preview URL.
     */
    public static void playSpotifyTrack(Activity activity, String title, String artistName, String img, SpotifyPlayerData data){
        if (data == null || TextUtils.isEmpty(data.getPreviewUrl())) return;
        BottomSheetDialog dialog  = new BottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.track_play_dialog_view, null, false);
        AppCompatTextView trackTitle = view.findViewById(R.id.track_play_title);
        AppCompatTextView trackArtist = view.findViewById(R.id.track_play_artist_name);
        AppCompatTextView trackTitleBottom = view.findViewById(R.id.track_play_title_bottom);
        AppCompatImageView closeBtn = view.findViewById(R.id.track_play_close);
        loading = view.findViewById(R.id.track_play_progress);
        trackProgress =  view.findViewById(R.id.track_play_track_progress);
        controlFAB = view.findViewById(R.id.track_play_control_fab);
        AppCompatImageView forward = view.findViewById(R.id.track_play_control_forward);
        AppCompatImageView rewind = view.findViewById(R.id.track_play_control_rewind);
        AppCompatButton openSpotifyBtn = view.findViewById(R.id.track_play_open);
        AppCompatButton playing = view.findViewById(R.id.track_play_playing);
        AppCompatImageView trackImg = view.findViewById(R.id.track_play_image);
        RelativeLayout layout = view.findViewById(R.id.track_play_background);
        // SongDetailsActivity.trackColor indexes the colors array, so it must hold a valid index
        // before this call or the lookup throws ArrayIndexOutOfBoundsException.
        controlFAB.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(SongDetailsActivity.colors[SongDetailsActivity.trackColor])));
        forward.setSupportImageTintList(ColorStateList.valueOf(activity.getResources().getColor(SongDetailsActivity.colors[SongDetailsActivity.trackColor])));
        rewind.setSupportImageTintList(ColorStateList.valueOf(activity.getResources().getColor(SongDetailsActivity.colors[SongDetailsActivity.trackColor])));
        layout.setBackgroundColor(activity.getResources().getColor(SongDetailsActivity.colors[SongDetailsActivity.trackColor]));
        playing.setTextColor(activity.getResources().getColor(SongDetailsActivity.colors[SongDetailsActivity.trackColor]));
        // setProgressTintList exists only from API 21, hence the version check; older devices keep
        // the default tint.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            trackProgress.setProgressTintList(ColorStateList.valueOf(activity.getResources().getColor(SongDetailsActivity.colors[SongDetailsActivity.trackColor])));
        if (img != null){
            Glide.with(activity).load(img).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(trackImg);
        }
        closeBtn.setOnClickListener(v->{
            dialog.cancel();
        });
        openSpotifyBtn.setOnClickListener(v->{
            IntentHelper.openInSpotify(data.getTrackId(), activity);
        });
        // A new Handler bound to the Looper of the thread calling this method replaces the shared
        // one, so progress updates run on that thread.
        handler = new Handler();
        trackTitle.setText(title);
        trackArtist.setText(artistName);
        trackTitleBottom.setText(title);
        runnable = new Runnable() {
            @Override
            public void run() {
                updateSeekBar();
            }
        };
        // Releases any previous player first. The stream is prepared in the background and the
        // listener below starts it once ready.
        mediaPlayer = preparePlayer(data.getPreviewUrl());
        // Hides the spinner, starts playback, fixes the bar's range at 0 to 100 to match the
        // percentage from updateSeekBar, and starts the refresh loop.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loading.setVisibility(View.GONE);
                mediaPlayer.start();
                trackProgress.setMax(100);
                updateSeekBar();
            }
        });
        // Pauses when playing, otherwise starts and restarts the refresh loop. After a pause the
        // icon changes on the next refresh rather than here, and any exception is ignored.
        controlFAB.setOnClickListener(v-> {
            try {
                if (mediaPlayer != null &&  mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else if (! mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    updateSeekBar();
                } else {
                    mediaPlayer.start();
                }
            }catch (Exception e){
            }
        });
        // Jumps 1500 ms ahead only while playing; taps while paused are ignored, and the rewind
        // button below mirrors this.
        forward.setOnClickListener(v-> {
            if (mediaPlayer.isPlaying()){
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 1500);
            }
        });

        rewind.setOnClickListener(v-> {
            if (mediaPlayer.isPlaying()){
                mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 1500);
            }
        });
        if (mediaPlayer == null) return;
        // For a repeat of the earlier URL this sets the spinner and icon from the player's state;
        // the player was just created and is neither looping nor playing, so this hides the
        // spinner and shows the play icon.
        if (currentPlayingTrackUrl == data.getPreviewUrl()){
            loading.setVisibility(View.GONE);
            if (mediaPlayer.isLooping()) {
                loading.setVisibility(View.VISIBLE);
            }else if(mediaPlayer.isPlaying()){
                loading.setVisibility(View.GONE);
                controlFAB.setImageResource(R.drawable.ic_round_pause_24);
            }else{
                loading.setVisibility(View.GONE);
                controlFAB.setImageResource(R.drawable.ic_round_play_arrow_24);
            }
        }else{
            currentPlayingTrackUrl = data.getPreviewUrl();
        }
        dialog.setContentView(view);
        dialog.show();
        // This runs on cancel: from back, a touch outside the dialog or the close button.
        dialog.setOnCancelListener(cancelledDialog -> {
            clearPlayer();
        });
    }

    /**
     * Removes the pending refresh before releasing, so a queued updateSeekBar run does not query
     * the released player.
     */
    private static void clearPlayer(){
        handler.removeCallbacks(runnable);
        mediaPlayer.release();
    }

    private int playbackPosition=0;
    private static void updateSeekBar() {
            if (mediaPlayer != null &&  mediaPlayer.isPlaying()) {
                // Integer percentage: position times 100 is divided by duration in int arithmetic
                // before widening, so 15000 ms into a 30000 ms preview gives 1500000 / 30000 = 50.
                double progress = (mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
                trackProgress.setProgress((int) progress);
                // The update reposts itself every 50 ms; once playback has paused or ended, the
                // next run shows the play icon and stops.
                handler.postDelayed(runnable, 50);
                loading.setVisibility(View.GONE);
                if (mediaPlayer.isLooping()) {
                    loading.setVisibility(View.VISIBLE);
                }else if(mediaPlayer.isPlaying()){
                    loading.setVisibility(View.GONE);
                    controlFAB.setImageResource(R.drawable.ic_round_pause_24);
                }else{
                    loading.setVisibility(View.GONE);
                    controlFAB.setImageResource(R.drawable.ic_round_play_arrow_24);
                }
            } else {
                controlFAB.setImageResource(R.drawable.ic_round_play_arrow_24);
            }
    }

    /**
     * Releases the old player, sets the URL and starts asynchronous preparation. An IOException
     * from setDataSource is only printed, which leaves an unprepared player whose
     * OnPreparedListener never fires.
     */
    private static  MediaPlayer preparePlayer(String url){
        killMediaPlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  mediaPlayer;
    }

    /**
     * Releases the player but leaves the field set; preparePlayer overwrites it immediately
     * afterwards. Release errors are printed and ignored.
     */
    private static void killMediaPlayer() {
        if( mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
