/*
 * Shows a list of track, album and artist objects in a RecyclerView, where each row holds a
 * compact and a large layout block and only one of them is visible. Three flags fixed at
 * construction set the behavior: isSearchView picks the inflated layout, isLargeView picks the
 * visible block, and showThree caps the row count at three. onBindViewHolder reads a title,
 * subtitle and image URL from whichever of the three types the item is, loads the image with
 * Glide, and routes row clicks to an optional ChartActionListeners.
 */
package app.zalnorix.songfinder.home.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.spotify.dto.AlbumSpotify;
import app.zalnorix.songfinder.spotify.dto.ArtistSpotify;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.List;

public class ChartAdapter extends RecyclerView.Adapter<ChartAdapter.ChartViewHolder> {

    @Override
    public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (isSearchView) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_single_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chart_single_item, parent, false);
        }
        return new ChartViewHolder(view, isSearchView);
    }

    List<Object> objectList;
    /**
     * When true, getItemCount reports at most three rows, while the list itself keeps all of its
     * items.
     */
    boolean showThree;
    boolean isLargeView;
    boolean isSearchView = false;

    public void setChartActionListeners(ChartActionListeners chartActionListeners) {
        this.chartActionListeners = chartActionListeners;
    }

    /**
     * Read at click time, not at bind time, so a listener set after rows were bound still receives
     * their clicks; while it is null, clicks do nothing.
     */
    ChartActionListeners chartActionListeners;

    /**
     * The three-argument form leaves isSearchView false, so the chart layout is inflated.
     */
    public ChartAdapter(List<Object> objectList, boolean showThree, boolean isLargeView) {
        this.objectList = objectList;
        this.showThree = showThree;
        this.isLargeView = isLargeView;
    }

    public ChartAdapter(List<Object> objectList, boolean showThree, boolean isLargeView, boolean isSearchView) {
        this.objectList = objectList;
        this.showThree = showThree;
        this.isLargeView = isLargeView;
        this.isSearchView = isSearchView;
    }

    @Override
    public void onBindViewHolder(ChartViewHolder holder, int position) {
        Object object = objectList.get(position);
        // Artists have no subtitle, so theirs stays empty; an item of any other type keeps all
        // three values empty.
        String title = "", subtitle = "", imageUrl = "";
        if (object instanceof TrackSpotify) {
            TrackSpotify trackSpotify = (TrackSpotify) object;
            title = trackSpotify.getTrack().name;
            subtitle = trackSpotify.getArtistName();
            imageUrl = trackSpotify.getMediumCoverUrlForChart();

            // The position captured here is the one the row had at bind time, and it is what the
            // listener receives.
            holder.itemView.setOnClickListener(view -> {
                if (chartActionListeners!=null){
                    chartActionListeners.onTrackSelected(trackSpotify,position);
                }
            });

        } else if (object instanceof AlbumSpotify) {
            AlbumSpotify albumSpotify = (AlbumSpotify) object;
            title = albumSpotify.getAlbum().name;
            subtitle = albumSpotify.getArtistSpotify().getArtist().name;
            imageUrl = albumSpotify.getMediumCoverUrl();

            holder.itemView.setOnClickListener(view -> {
                if (chartActionListeners!=null){
                    chartActionListeners.onAlbumSelected(albumSpotify,position);
                }
            });

        } else if (object instanceof ArtistSpotify) {
            ArtistSpotify artistSpotify = (ArtistSpotify) object;
            title = artistSpotify.getArtist().name;
            imageUrl = artistSpotify.getMediumImageUrl();
            holder.itemView.setOnClickListener(view -> {
                if (chartActionListeners!=null){
                    chartActionListeners.onArtistSelected(artistSpotify,position);
                }
            });
        }

        // Both layout blocks live in every row, so each bind makes one visible and the other gone;
        // a recycled row therefore shows the right block.
        if (isLargeView) {
            holder.title2.setText(title);
            holder.subtitle2.setText(subtitle);

            // Artist images are cropped to a circle only in large search rows; tracks, albums and
            // compact rows keep the image's own shape.
            if (isSearchView && object instanceof ArtistSpotify) {
                Glide.with(holder.itemView.getContext()).load(imageUrl).transform(new CircleCrop()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(holder.image2);
            } else {
                Glide.with(holder.itemView.getContext()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(holder.image2);
            }

            holder.chartBox.setVisibility(View.GONE);
            holder.chartBox2.setVisibility(View.VISIBLE);

        } else {
            holder.title.setText(title);
            holder.subtitle.setText(subtitle);
            Glide.with(holder.itemView.getContext()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(holder.image);
            holder.chartBox2.setVisibility(View.GONE);
            holder.chartBox.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        // With showThree, a list of 5 gives 3 rows and a list of 2 gives 2; without it, every item
        // is shown.
        return showThree ? Math.min(objectList.size(), 3) : objectList.size();
    }


    /**
     * Callbacks for a clicked row, one per item type, each given the item and the position it was
     * bound at.
     */
    public interface ChartActionListeners {
        void onAlbumSelected(AlbumSpotify albumSpotify, int position);

        void onArtistSelected(ArtistSpotify artistSpotify, int position);

        void onTrackSelected(TrackSpotify trackSpotify, int position);
    }

    /**
     * Holds the views of both the compact block (title, subtitle, image, chartBox) and the large
     * block (the names ending in 2), looked up once when the row is created.
     */
    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView title;
        AppCompatTextView subtitle;
        AppCompatTextView title2;
        AppCompatTextView subtitle2;
        AppCompatImageView image;
        AppCompatImageView image2;
        LinearLayoutCompat chartBox;
        LinearLayoutCompat chartBox2;


        public ChartViewHolder(View itemView, boolean isSearchView) {
            super(itemView);

            title = itemView.findViewById(R.id.single_chart_title);
            subtitle = itemView.findViewById(R.id.single_chart_subtitle);
            image = itemView.findViewById(R.id.single_chart_image);
            title2 = itemView.findViewById(R.id.single_chart_title2);
            subtitle2 = itemView.findViewById(R.id.single_chart_subtitle2);
            image2 = itemView.findViewById(R.id.single_chart_image2);
            chartBox = itemView.findViewById(R.id.single_chart_box);
            chartBox2 = itemView.findViewById(R.id.single_chart_box_2);
        }
    }
}
