/*
 * Binds a list of album entries to rows built from the shared track-row layout, showing the album
 * name, the artist name and the cover image loaded by Glide. The adapter keeps the caller's list
 * reference without copying it, so callers change that same list and then call
 * notifyDataSetChanged. Row taps and taps on the "more" icon go to an optional
 * AlbumsActionsListener, along with the album and its position. While no listener is set, taps do
 * nothing.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.AlbumViewHolder> {
    /**
     * Null until setAlbumsActionsListener is called; both click handlers read it at click time, so
     * a listener set after binding still gets the taps.
     */
    AlbumsActionsListener albumsActionsListener;
    /**
     * The same list object passed to the constructor, so additions the owner makes show up after
     * it calls notifyDataSetChanged.
     */
    List<AlbumSpotify> albumList;

    public AlbumsAdapter(List<AlbumSpotify> albumList) {
        this.albumList = albumList;
    }

    public void setAlbumsActionsListener(AlbumsActionsListener albumsActionsListener) {
        this.albumsActionsListener = albumsActionsListener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Albums reuse the track row layout. attachToRoot is false because RecyclerView attaches
        // the item view itself.
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.track_single_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        holder.title.setText(this.albumList.get(position).getAlbum().name);
        holder.artist.setText(this.albumList.get(position).getArtistSpotify().getArtist().name);
        // Glide loads the cover asynchronously into the recycled image view.
        // DiskCacheStrategy.AUTOMATIC lets Glide choose what to keep on disk for each source.
        Glide.with(holder.itemView.getContext()).load(this.albumList.get(position).getCoverUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.image);
        // Handlers are set again on every bind, so a recycled holder never keeps the previous
        // row's handler. Each lambda captures the position this bind was given.
        holder.itemView.setOnClickListener(view -> {
            if (AlbumsAdapter.this.albumsActionsListener != null) {
                AlbumsAdapter.this.albumsActionsListener.onSelected(AlbumsAdapter.this.albumList.get(position), position);
            }
        });
        holder.more.setOnClickListener(view -> {
            if (AlbumsAdapter.this.albumsActionsListener != null) {
                AlbumsAdapter.this.albumsActionsListener.onMoreSelected(AlbumsAdapter.this.albumList.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.albumList.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not search the view
     * tree again.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView artist;
        AppCompatTextView title;
        AppCompatImageView image;
        AppCompatImageView more;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.single_track_title);
            this.artist = itemView.findViewById(R.id.single_track_artist);
            this.image = itemView.findViewById(R.id.single_track_image);
            this.more = itemView.findViewById(R.id.single_track_more);
        }
    }

    /**
     * Callbacks for the fragment hosting the list. The position is the adapter index at bind time.
     */
    public interface AlbumsActionsListener {
        void onSelected(AlbumSpotify albumSpotify, int position);

        void onMoreSelected(AlbumSpotify albumSpotify, int position);
    }
}
