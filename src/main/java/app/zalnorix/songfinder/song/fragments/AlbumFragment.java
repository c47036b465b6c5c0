/*
 * Shows one album: a header with cover, titles, release date, label and type, then the album's
 * track list. The album object must be given through setAlbumSpotify before the view is created.
 * onCreateView builds a TracksAdapter over trackList, and only if an album is present does it bind
 * the header and append the tracks. Track taps open the song details screen, "more" opens the
 * track options and play starts playback when player data exists. Binding also passes the cover
 * URL to the hosting SongDetailsActivity's addToLibrary when that activity is the host.
 */
package app.zalnorix.songfinder.song.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.song.SongDetailsActivity;
import app.zalnorix.songfinder.song.adapters.TracksAdapter;
import app.zalnorix.songfinder.spotify.dto.AlbumSpotify;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;
import app.zalnorix.songfinder.utils.SpotifyPlayerUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends Fragment {
    private String albumId;
    private AlbumSpotify albumSpotify;
    private AppCompatTextView bigTitle;
    private AppCompatImageView image;
    private AppCompatTextView label;
    private AppCompatTextView released;
    private AppCompatTextView title;
    private TracksAdapter tracksAdapter;
    private AppCompatTextView type;
    /**
     * Created once per fragment instance and wrapped directly by tracksAdapter. bindAlbum appends
     * into it.
     */
    List<TrackSpotify> trackList = new ArrayList<>();
    /**
     * Routes row, "more" and play taps to app screens. The album argument is the one set on the
     * adapter, so it is this fragment's album.
     */
    TracksAdapter.TracksActionsListener tracksActionsListener = new TracksAdapter.TracksActionsListener() {
        public void onSelected(TrackSpotify trackSpotify, AlbumSpotify albumSpotify, int pos) {
            SongDetailsActivity.startSongActivityForTrack(trackSpotify, albumSpotify, trackSpotify.getArtistSpotify(), AlbumFragment.this.getContext());
        }

        public void onMoreSelected(TrackSpotify trackSpotify, AlbumSpotify albumSpotify, int pos) {
            // The nulls are passed where no value is available here. The final false is passed
            // through to showTrackMore unchanged.
            TrackDetailsFragment.showTrackMore(trackSpotify.getTrack().name, trackSpotify.getArtistName(), albumSpotify.getCoverUrl(), null, trackSpotify.getTrack().id, null, trackSpotify.getArtistSpotify(), AlbumFragment.this.getActivity(), false);
        }

        public void onPlayClicked(TrackSpotify trackSpotify, AlbumSpotify albumSpotify, int pos) {
            // Tracks without player data are ignored, so tapping play on them has no effect.
            if (trackSpotify.getSpotifyPlayerData() != null) {
                SpotifyPlayerUtil.playSpotifyTrack(AlbumFragment.this.getActivity(), trackSpotify.getTrack().name, trackSpotify.getArtistName(), albumSpotify.getCoverUrl(), trackSpotify.getSpotifyPlayerData());
            }
        }
    };

    /**
     * Only stored. The view reads it in onCreateView, so calling this after the view exists does
     * not refresh the screen.
     */
    public void setAlbumSpotify(AlbumSpotify albumSpotify) {
        this.albumSpotify = albumSpotify;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read from the "albumId" argument when arguments exist. Otherwise any value from
            // setAlbumId is kept.
            this.albumId = getArguments().getString("albumId");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        this.bigTitle = view.findViewById(R.id.album_fragment_title_big);
        this.title = view.findViewById(R.id.album_fragment_title);
        this.released = view.findViewById(R.id.album_fragment_released);
        this.label = view.findViewById(R.id.album_fragment_label);
        this.type = view.findViewById(R.id.album_fragment_type);
        this.image = view.findViewById(R.id.album_fragment_image);
        RecyclerView songsRecycler = view.findViewById(R.id.album_fragment_recycler);
        this.tracksAdapter = new TracksAdapter(this.trackList);
        this.tracksAdapter.setTracksActionsListener(this.tracksActionsListener);
        songsRecycler.setItemAnimator(new DefaultItemAnimator());
        songsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        songsRecycler.setAdapter(this.tracksAdapter);
        // The list may still be empty here. The adapter is refreshed again once bindAlbum appends
        // tracks.
        this.tracksAdapter.notifyDataSetChanged();
        // Without a preset album, the header views keep their layout defaults and the list stays
        // empty.
        if (this.albumSpotify != null) {
            getAlbum();
        }
        return view;
    }

    /**
     * Works only from the in-memory album; there is no network fetch. It runs from onCreateView
     * after all views are looked up, which bindAlbum relies on.
     */
    private void getAlbum() {
        if (this.albumSpotify != null) {
            bindAlbum(this.albumSpotify);
            // The instanceof check lets the fragment run in other activities, where the library
            // call is simply skipped.
            if (getActivity() instanceof SongDetailsActivity) {
                ((SongDetailsActivity) getActivity()).addToLibrary(this.albumSpotify.getCoverUrl());
            }
        }
    }

    /**
     * Fills the header and appends tracks. Any optional field that is null hides its view with
     * GONE instead of showing a bare prefix.
     */
    private void bindAlbum(AlbumSpotify albumSpotify) {
        Glide.with(getContext()).load(albumSpotify.getCoverUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(this.image);
        this.bigTitle.setText(albumSpotify.getName());
        String baseStr = getString(R.string.album_txt);
        // Each line is a localized prefix string followed by the raw value, joined by plain
        // concatenation.
        this.title.setText(baseStr + albumSpotify.getName());
        if (albumSpotify.getAlbum().release_date != null) {
            // The release date is turned to a string and shortened by getDateAndYear before
            // display.
            this.released.setText(getString(R.string.released_txt) + getDateAndYear(albumSpotify.getAlbum().release_date.toString()));
        } else {
            this.released.setVisibility(View.GONE);
        }
        if (albumSpotify.getLabel() != null) {
            this.label.setText(getString(R.string.lable_txt) + albumSpotify.getLabel());
        } else {
            this.label.setVisibility(View.GONE);
        }
        if (albumSpotify.getAlbum().album_type != null) {
            baseStr = getString(R.string.type_txt);
            String artistName = albumSpotify.getArtistName();
            this.type.setText(baseStr + albumSpotify.getAlbum().album_type);
        } else {
            this.type.setVisibility(View.GONE);
        }
        // Tracks are appended, and setAlbum makes every row use this album's cover. With an empty
        // track list, both the list and the adapter are left as they were.
        if (!albumSpotify.getTracks().isEmpty()) {
            this.trackList.addAll(albumSpotify.getTracks());
            this.tracksAdapter.setAlbum(albumSpotify);
            this.tracksAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps characters 0–10, then everything from index 29 onward. For a 40-character input, the
     * result is 11 characters plus characters 29–39. Input shorter than 11 characters throws at
     * the first substring, and the input comes back unchanged. Input of 11–28 characters throws at
     * the second, and its first 11 characters come back. Any exception is printed, not rethrown.
     */
    public static String getDateAndYear(String deezerDate) {
        String year = deezerDate;
        try {
            year = deezerDate.substring(0, 11);
            return year + deezerDate.substring(29);
        } catch (Exception e) {
            e.printStackTrace();
            return year;
        }
    }
}
