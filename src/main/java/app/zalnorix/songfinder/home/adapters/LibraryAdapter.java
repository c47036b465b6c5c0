/*
 * Binds a list of Music entries to library rows showing the title, the first artist and the artist
 * image, and forwards taps on the row, its more button and its play button to an optional
 * LibraryActionsListener.
 */
package app.zalnorix.songfinder.home.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.database.Music;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.LibraryViewHolder> {



    /**
     * Holds the list it was given, not a copy, so changes made through another reference appear
     * once the adapter is notified.
     */
    List<Music> musicList;

    public LibraryAdapter(List<Music> musicList) {
        this.musicList = musicList;
    }

    @Override
    public LibraryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_single_item, parent, false);
        return new LibraryViewHolder(view);
    }

    /**
     * One callback per tappable area of a row; each receives the bound Music and the position it
     * had when bound.
     */
    public interface LibraryActionsListener {
        void onSelected(Music music, int position);

        void onMoreClicked(Music music, int position);

        void onPlayMusic(Music music, int position);
    }

    public void setLibraryActionsListener(LibraryActionsListener libraryActionsListener) {
        this.libraryActionsListener = libraryActionsListener;
    }

    /**
     * Looked up when a tap happens, so setting it after rows are bound still works; with no
     * listener, taps are ignored.
     */
    LibraryActionsListener libraryActionsListener;

    @Override
    public void onBindViewHolder(LibraryViewHolder holder, int position) {
        Music music = musicList.get(position);
        holder.title.setText(music.getTitle());
        // Only the first artist is shown; with a null or empty artist list the subtitle is empty.
        if (music.getArtists() != null && !music.getArtists().isEmpty()) {
            String artistName = music.getArtists().get(0).getName();
            holder.subtitle.setText(artistName);
        } else {
            holder.subtitle.setText("");
        }

        // The image loads only when an artist image URL is present; otherwise the row is cleared.
        if (musicList.get(position).getArtistImageUrl() != null) {
            Glide.with(holder.itemView.getContext()).load(musicList.get(position).getArtistImageUrl()).
                    diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.image);
        } else {
            // Clearing matters because rows are recycled: it cancels any load still running for
            // the previous item and removes its image, so a row without a URL does not show
            // another song's artist.
            Glide.with(holder.itemView.getContext()).clear(holder.image);
        }

        // Listeners are replaced on every bind, so a recycled row reports its current item rather
        // than the one it showed before.
        holder.itemView.setOnClickListener(view -> {
            if (libraryActionsListener != null) {
                libraryActionsListener.onSelected(music, position);
            }
        });

        holder.more.setOnClickListener(view -> {
            if (libraryActionsListener != null) {
                libraryActionsListener.onMoreClicked(music, position);
            }
        });

        holder.play.setOnClickListener(view -> {
            if (libraryActionsListener != null) {
                libraryActionsListener.onPlayMusic(music, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * Holds the row's image, texts and the play and more buttons, looked up once when the row is
     * created.
     */
    public static class LibraryViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView title;
        AppCompatTextView subtitle;
        AppCompatImageView image;

        AppCompatImageView play;
        AppCompatImageView more;

        public LibraryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.single_library_image);
            title = itemView.findViewById(R.id.single_library_title);
            subtitle = itemView.findViewById(R.id.single_library_subtitle);
            play = itemView.findViewById(R.id.single_library_play_img);
            more = itemView.findViewById(R.id.single_library_more);

        }
    }
}
