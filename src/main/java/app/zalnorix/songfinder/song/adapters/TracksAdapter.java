/*
 * Binds track entries to rows that show title, artist and cover and have three tap targets: the
 * whole row, a "more" icon and a play icon. An album set through setAlbum overrides each track's
 * own album, both for the cover image and for the album handed to the listener. While none is set,
 * each track's own album is used. AlbumFragment sets the album; ArtistFragment leaves it null.
 * Like AlbumsAdapter, it wraps the caller's list directly, and all taps are ignored until a
 * listener is registered.
 */
package app.zalnorix.songfinder.song.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.spotify.dto.AlbumSpotify;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class TracksAdapter extends RecyclerView.Adapter<TracksAdapter.TrackViewHolder> {
    /**
     * Optional album shared by every row. When null, each track supplies its own album through
     * getAlbumSpotify.
     */
    AlbumSpotify album;
    TracksActionsListener tracksActionsListener;
    /**
     * Caller-owned list, read on each bind and inside the click handlers.
     */
    List<TrackSpotify> trackList;

    public TracksAdapter(List<TrackSpotify> trackList) {
        this.trackList = trackList;
    }

    public void setAlbum(AlbumSpotify album) {
        this.album = album;
    }

    public void setTracksActionsListener(TracksActionsListener tracksActionsListener) {
        this.tracksActionsListener = tracksActionsListener;
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.track_single_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackViewHolder holder, int position) {
        // Read once per bind and reused for the text, for the cover and as the fallback album in
        // the handlers below.
        TrackSpotify trackSpotify = this.trackList.get(position);
        holder.title.setText(trackSpotify.getTrack().name);
        holder.artist.setText(trackSpotify.getArtistSpotify().getArtist().name);
        // Picks the cover source. With setAlbum(a) called, every row shows a's cover. With no
        // album set, the row at position 2 shows trackList.get(2).getAlbumSpotify()'s cover.
        Glide.with(holder.itemView.getContext()).load((this.album == null ? trackSpotify.getAlbumSpotify() : this.album).getCoverUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.image);
        // Each of the three handlers reads the listener at click time and settles the album the
        // same way the cover did, so the listener gets the album whose cover is shown.
        holder.more.setOnClickListener(view -> {
            TracksActionsListener listener = TracksAdapter.this.tracksActionsListener;
            if (listener != null) {
                // The track is fetched from the list by the position captured at bind. The
                // fallback album comes from the trackSpotify captured at bind.
                TrackSpotify clickedTrack = TracksAdapter.this.trackList.get(position);
                AlbumSpotify trackAlbum = TracksAdapter.this.album;
                if (trackAlbum == null) {
                    trackAlbum = trackSpotify.getAlbumSpotify();
                }
                listener.onMoreSelected(clickedTrack, trackAlbum, position);
            }
        });
        // A tap on the row itself opens the track. This is kept apart from the "more" and play
        // icons, which have their own handlers.
        holder.itemView.setOnClickListener(view -> {
            TracksActionsListener listener = TracksAdapter.this.tracksActionsListener;
            if (listener != null) {
                TrackSpotify clickedTrack = TracksAdapter.this.trackList.get(position);
                AlbumSpotify trackAlbum = TracksAdapter.this.album;
                if (trackAlbum == null) {
                    trackAlbum = trackSpotify.getAlbumSpotify();
                }
                listener.onSelected(clickedTrack, trackAlbum, position);
            }
        });
        // The play icon has its own handler. The listener decides whether playback is possible.
        holder.play.setOnClickListener(view -> {
            TracksActionsListener listener = TracksAdapter.this.tracksActionsListener;
            if (listener != null) {
                TrackSpotify clickedTrack = TracksAdapter.this.trackList.get(position);
                AlbumSpotify trackAlbum = TracksAdapter.this.album;
                if (trackAlbum == null) {
                    trackAlbum = trackSpotify.getAlbumSpotify();
                }
                listener.onPlayClicked(clickedTrack, trackAlbum, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.trackList.size();
    }

    /**
     * Like AlbumViewHolder, but also caches the play icon, which the album rows do not use.
     */
    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView artist;
        AppCompatTextView title;
        AppCompatImageView image;
        AppCompatImageView more;
        AppCompatImageView play;

        public TrackViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.single_track_title);
            this.artist = itemView.findViewById(R.id.single_track_artist);
            this.image = itemView.findViewById(R.id.single_track_image);
            this.more = itemView.findViewById(R.id.single_track_more);
            this.play = itemView.findViewById(R.id.single_track_play);
        }
    }

    /**
     * Every callback receives the resolved album, never null from setAlbum alone, though it can be
     * null if a track's own album is null.
     */
    public interface TracksActionsListener {
        void onSelected(TrackSpotify trackSpotify, AlbumSpotify albumSpotify, int position);

        void onMoreSelected(TrackSpotify trackSpotify, AlbumSpotify albumSpotify, int position);

        void onPlayClicked(TrackSpotify trackSpotify, AlbumSpotify albumSpotify, int position);
    }
}
