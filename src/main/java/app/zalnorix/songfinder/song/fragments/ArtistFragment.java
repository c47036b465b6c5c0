/*
 * Shows an artist's name and round image plus two lists, top tracks and top albums, each fetched
 * in the background through SongFinderSpotifyService. The artist must be supplied with setArtist.
 * If that happens before the view exists, onCreateView binds the header and starts both fetches.
 * If it happens while the fragment is visible, only the header is rebound and no fetch starts.
 * Each AsyncTask calls the service off the main thread, then on the main thread appends the result
 * to the list its adapter wraps and notifies that adapter. Track and album taps go to the song
 * details screen or the options sheet.
 */
package app.zalnorix.songfinder.song.fragments;

import android.os.AsyncTask;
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
import app.zalnorix.songfinder.song.adapters.AlbumsAdapter;
import app.zalnorix.songfinder.song.adapters.TracksAdapter;
import app.zalnorix.songfinder.spotify.SongFinderSpotifyService;
import app.zalnorix.songfinder.spotify.dto.AlbumSpotify;
import app.zalnorix.songfinder.spotify.dto.ArtistSpotify;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;
import app.zalnorix.songfinder.utils.SpotifyPlayerUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.models.Artist;

public class ArtistFragment extends Fragment {
    AlbumsAdapter albumsAdapter;
    RecyclerView albumsRecycler;
    private ArtistSpotify artist;
    private String artistId;
    AppCompatImageView image;
    AppCompatTextView name;
    /**
     * Created in onCreateView, so the fetch methods can only run after the view has been created.
     */
    private SongFinderSpotifyService songFinderSpotifyService;
    RecyclerView songsRecycler;
    TracksAdapter tracksAdapter;
    /**
     * Both lists are owned here and wrapped directly by their adapters. The background tasks
     * append into them.
     */
    List<TrackSpotify> trackList = new ArrayList<>();
    List<AlbumSpotify> albumList = new ArrayList<>();
    /**
     * Same routing as AlbumFragment's listener, but the album here is each track's own, since this
     * fragment never calls setAlbum.
     */
    TracksAdapter.TracksActionsListener tracksActionsListener = new TracksAdapter.TracksActionsListener() {
        public void onSelected(TrackSpotify trackSpotify, AlbumSpotify album, int pos) {
            SongDetailsActivity.startSongActivityForTrack(trackSpotify, album, trackSpotify.getArtistSpotify(), ArtistFragment.this.getContext());
        }

        public void onMoreSelected(TrackSpotify trackSpotify, AlbumSpotify album, int pos) {
            TrackDetailsFragment.showTrackMore(trackSpotify.getTrack().name, trackSpotify.getArtistSpotify().getArtist().name, album.getCoverUrl(), null, trackSpotify.getTrack().id, null, trackSpotify.getArtistSpotify(), ArtistFragment.this.getActivity(), false);
        }

        public void onPlayClicked(TrackSpotify trackSpotify, AlbumSpotify albumSpotify, int pos) {
            if (trackSpotify.getSpotifyPlayerData() != null) {
                SpotifyPlayerUtil.playSpotifyTrack(ArtistFragment.this.getActivity(), trackSpotify.getTrack().name, trackSpotify.getArtistName(), albumSpotify.getCoverUrl(), trackSpotify.getSpotifyPlayerData());
            }
        }
    };
    AlbumsAdapter.AlbumsActionsListener albumsActionsListener = new AlbumsAdapter.AlbumsActionsListener() {
        public void onSelected(AlbumSpotify albumSpotify, int pos) {
            // Passing a null track asks the song details screen to open for the album alone, with
            // the album's own artist.
            SongDetailsActivity.startSongActivityForTrack(null, albumSpotify, albumSpotify.getArtistSpotify(), ArtistFragment.this.getContext());
        }

        public void onMoreSelected(AlbumSpotify albumSpotify, int pos) {
            // The album name is passed where a track name would go. No track id is passed, and
            // this fragment's artist is passed instead of the album's.
            TrackDetailsFragment.showTrackMore(albumSpotify.getAlbum().name, albumSpotify.getArtistSpotify().getArtist().name, albumSpotify.getCoverUrl(), null, null, null, ArtistFragment.this.artist, ArtistFragment.this.getActivity(), false);
        }
    };

    /**
     * isVisible is false before the view is attached, so an early call only stores the artist for
     * onCreateView. A later call rebinds the header but does not reload the lists.
     */
    public void setArtist(ArtistSpotify artist) {
        this.artist = artist;
        if (isVisible()) {
            bindArtist(this.artist);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist, container, false);
        this.name = view.findViewById(R.id.artist_fragment_name);
        this.image = view.findViewById(R.id.artist_fragment_image);
        this.songsRecycler = view.findViewById(R.id.artist_fragment_song_recycler);
        this.albumsRecycler = view.findViewById(R.id.artist_fragment_album_recycler);
        this.tracksAdapter = new TracksAdapter(this.trackList);
        this.tracksAdapter.setTracksActionsListener(this.tracksActionsListener);
        this.songsRecycler.setItemAnimator(new DefaultItemAnimator());
        this.songsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        this.songsRecycler.setAdapter(this.tracksAdapter);
        this.tracksAdapter.notifyDataSetChanged();
        this.albumsAdapter = new AlbumsAdapter(this.albumList);
        this.albumsAdapter.setAlbumsActionsListener(this.albumsActionsListener);
        this.albumsRecycler.setItemAnimator(new DefaultItemAnimator());
        this.albumsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        this.albumsRecycler.setAdapter(this.albumsAdapter);
        this.albumsAdapter.notifyDataSetChanged();
        // Built with the fragment's context before the fetches below, which use it.
        this.songFinderSpotifyService = new SongFinderSpotifyService(getContext());
        if (this.artist != null) {
            bindArtist(this.artist);
        }
        // Both fetches start on every view creation that has an artist, and each appends to its
        // list when it finishes.
        if (this.artist != null) {
            getTopTracks();
            getTopAlbums();
        }
        return view;
    }

    public void bindArtist(ArtistSpotify artistSpotify) {
        this.name.setText(artistSpotify.getArtist().name);
        // CircleCrop makes the artist image round. The load is asynchronous, so the name shows
        // before the picture.
        Glide.with(getContext()).load(artistSpotify.getBigImageUrl()).transform(new CircleCrop()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(this.image);
    }

    /**
     * Requires a non-null artist and a service that onCreateView has created; otherwise the call
     * throws before the task starts.
     */
    public void getTopTracks() {
        new SpotifyTopTrackArtistSearch().execute(new Artist[]{this.artist.getArtist()});
    }

    private void getTopAlbums() {
        new SpotifyTopAlbumArtistSearch().execute(new Artist[]{this.artist.getArtist()});
    }

    /**
     * Takes the artist as its single parameter, reports no progress and returns the track list.
     */
    private class SpotifyTopTrackArtistSearch extends AsyncTask<Artist, Void, List<TrackSpotify>> {
        protected List<TrackSpotify> doInBackground(Artist... params) {
            // Runs on a background thread, so the service call can block without freezing the UI.
            return ArtistFragment.this.songFinderSpotifyService.getTopTrackByArtist(params[0]);
        }

        /**
         * Runs on the main thread, so changing the adapter's list and notifying it is allowed
         * here. Results are added to what the list already holds.
         */
        protected void onPostExecute(List<TrackSpotify> tracks) {
            ArtistFragment.this.trackList.addAll(tracks);
            ArtistFragment.this.tracksAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors the track task for albums, feeding albumList and albumsAdapter.
     */
    private class SpotifyTopAlbumArtistSearch extends AsyncTask<Artist, Void, List<AlbumSpotify>> {
        protected List<AlbumSpotify> doInBackground(Artist... params) {
            return ArtistFragment.this.songFinderSpotifyService.getTopAlbumByArtist(params[0]);
        }

        protected void onPostExecute(List<AlbumSpotify> albums) {
            ArtistFragment.this.albumList.addAll(albums);
            ArtistFragment.this.albumsAdapter.notifyDataSetChanged();
        }
    }
}
