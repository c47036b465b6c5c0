/*
 * Shows the YouTube video linked to a recognized song: a thumbnail, a title fetched in the
 * background, and a card that opens the video. The video comes from the "music" argument's
 * metadata in onCreate, or from setYoutube before the view is created, and onCreateView binds it
 * when present. A nested AsyncTask loads the title and reports it through a listener, which
 * onDestroy clears so a late result is dropped. The static watchYoutubeVideo is also used by the
 * track menu in TrackDetailsFragment.
 */
package app.zalnorix.songfinder.song.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.database.Music;
import app.zalnorix.songfinder.database.Youtube;
import app.zalnorix.songfinder.utils.youtube.SimpleYouTubeHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.safedk.android.utils.Logger;

public class VideoFragment extends Fragment {

    AppCompatImageView previewImage;
    AppCompatTextView title;
    CardView videoBox;
    Youtube youtube;
    Music music;

    private TitleAsyncTask titleAsyncTask;
    /**
     * Writes the fetched title into the title view, so it must only fire after onCreateView has
     * set that view.
     */
    private TitleAsyncTask.TitleTaskListener titleTaskListener = videoTitle -> title.setText(videoTitle);

    /**
     * Only takes effect if called before onCreateView, which is where the video is bound.
     */
    public void setYoutube(Youtube youtube) {
        this.youtube = youtube;
    }

    public VideoFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            music = getArguments().getParcelable("music");
            if (music != null && music.getExternalMetadata() != null && music.getExternalMetadata().getYoutube() != null) {
                youtube = music.getExternalMetadata().getYoutube();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        previewImage = view.findViewById(R.id.video_fragment_image);
        title = view.findViewById(R.id.video_fragment_title);
        videoBox = view.findViewById(R.id.video_fragment_video_box);


        if (youtube != null) {
            bindYoutubeVideo(youtube);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // After this, onPostExecute finds no listener and discards the result, so the task never
        // touches this fragment's views.
        if (titleAsyncTask != null) {
            titleAsyncTask.setTitleTaskListener(null);
        }
        super.onDestroy();
    }

    private void bindYoutubeVideo(Youtube youtube) {

        // The thumbnail URL is derived from the video id by the helper.
        Glide.with(this).load(SimpleYouTubeHelper.getImageUrlQuietly(youtube.getVid())).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop().into(previewImage);


        // A fresh task is created for each bind, because an AsyncTask instance can be executed
        // only once.
        titleAsyncTask = new TitleAsyncTask();

        titleAsyncTask.setTitleTaskListener(titleTaskListener);
        titleAsyncTask.execute(youtube.getVid());

        videoBox.setOnClickListener((v) -> watchYoutubeVideo(getContext(), youtube.getVid()));
    }


    /**
     * Tries the YouTube app's vnd.youtube scheme first. If no app handles it, the resulting
     * ActivityNotFoundException triggers the web watch page for the same id instead.
     */
    public static void watchYoutubeVideo(Context context, String id) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=" + id));
        try {
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, appIntent);
        } catch (ActivityNotFoundException ex) {
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, webIntent);
        }
    }

    /**
     * Logs a debug line, then starts the activity; a null intent returns without starting
     * anything.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }




    /**
     * Fetches a video title off the main thread. doInBackground gets the title for an id, and
     * onPostExecute runs on the main thread and forwards the title to the listener only if one is
     * still set.
     */
    static class TitleAsyncTask extends AsyncTask<String, String, String> {

        private TitleTaskListener titleTaskListener;

        public void setTitleTaskListener(TitleTaskListener titleTaskListener) {
            this.titleTaskListener = titleTaskListener;
        }

        @Override
        protected String doInBackground(String... videoIds) {
            // Only the first id passed to execute is used; any others are ignored.
            return SimpleYouTubeHelper.getTitleQuietly(videoIds[0]);
        }

        @Override
        protected void onPostExecute(String videoTitle) {
            super.onPostExecute(videoTitle);
            if (titleTaskListener != null) {
                titleTaskListener.onGottenTitle(videoTitle);
            }
        }

        public interface TitleTaskListener {
            void onGottenTitle(String title);
        }
    }


}
