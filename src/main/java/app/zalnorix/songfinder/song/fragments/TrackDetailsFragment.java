/*
 * Shows one recognized track: its title and artist, an open button for Spotify or Deezer, a play
 * button and a "more" menu. The data comes either from the argument bundle read in onCreate or
 * from setters, and onCreateView binds a Music result, a TrackSpotify, or both. If both are
 * present, bindTrack runs second, so its open button and play listener win. showTrackMore is a
 * static builder for the track's bottom-sheet menu, and callers can use it without this fragment.
 * onViewCreated sets up the ad and billing service and shows the no-ads purchase button to
 * non-premium users.
 */
package app.zalnorix.songfinder.song.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.database.Music;
import app.zalnorix.songfinder.home.fragments.LibraryFragment;
import app.zalnorix.songfinder.service.AdsService;
import app.zalnorix.songfinder.song.SongDetailsActivity;
import app.zalnorix.songfinder.spotify.dto.ArtistSpotify;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;
import app.zalnorix.songfinder.utils.IntentHelper;
import app.zalnorix.songfinder.utils.SpotifyPlayerUtil;

import com.applovin.mediation.ads.MaxAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class TrackDetailsFragment extends Fragment {


    AppCompatTextView name;
    AppCompatTextView artist;
    AppCompatButton open;
    AppCompatImageView more;
    FloatingActionButton floatingActionButton;
    /**
     * music and track are two different sources of the same display data, and either one may be
     * null.
     */
    Music music;
    TrackSpotify track;

    /**
     * The click listeners below read this field when clicked, not when created, so an artist set
     * later through setSpotifyArtist is still used.
     */
    ArtistSpotify spotifyArtist;

    AdsService adsService;
    Button noAdsVersion;

    MaxAdView maxAdViewBanner;

    public void setMusic(Music music) {
        this.music = music;
    }

    /**
     * May be called before or after the view exists. Before, floatingActionButton is still null,
     * so only the field is stored and onCreateView wires the button later. After, the button is
     * shown and wired here. The argument must be non-null.
     */
    public void setSpotifyArtist(ArtistSpotify spotifyArtist) {
        this.spotifyArtist = spotifyArtist;
        if (spotifyArtist.getSpotifyPlayerData() != null) {
            if (floatingActionButton != null) {
                floatingActionButton.show();
                floatingActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SpotifyPlayerUtil.playSpotifyTrack(getActivity(), music.getTitle(), spotifyArtist.getName(), spotifyArtist.getBigImageUrl(), spotifyArtist.getSpotifyPlayerData());
                    }
                });
            }
        }
    }

    public TrackDetailsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys "music", "track" and "artist" must match the ones used when the bundle is built; a
        // missing key simply leaves that field null.
        if (getArguments() != null) {
            music = getArguments().getParcelable("music");
            track = getArguments().getParcelable("track");
            spotifyArtist = getArguments().getParcelable("artist");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_track_details, container, false);
        name = view.findViewById(R.id.track_details_name);
        artist = view.findViewById(R.id.track_details_artist);
        open = view.findViewById(R.id.track_details_open);
        more = view.findViewById(R.id.track_details_more);

        floatingActionButton = view.findViewById(R.id.track_details_fab);

        noAdsVersion = view.findViewById(R.id.no_ads__song_button);

        // This is only the default wiring: bindMusic or bindTrack below may hide the button again
        // or replace its listener.
        if (floatingActionButton != null && spotifyArtist != null) {
            floatingActionButton.show();
            floatingActionButton.setOnClickListener((v -> SpotifyPlayerUtil.playSpotifyTrack(getActivity(), music.getTitle(), spotifyArtist.getName(), spotifyArtist.getBigImageUrl(), spotifyArtist.getSpotifyPlayerData())));
        }

        // The tint is taken from a palette on SongDetailsActivity indexed by its static
        // trackColor, so the button matches the color chosen there.
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(SongDetailsActivity.colors[SongDetailsActivity.trackColor])));

        if (music != null) {
            bindMusic(music);
        }
        // Binding order matters: when both are present, bindTrack overwrites the texts and
        // listeners set by bindMusic.
        if (track != null) {
            bindTrack(track);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adsService = new AdsService(getActivity());
        adsService.initBilling();
        adsService.initNativeAds(AdsService.NativeAdScreen.SMALL_NATIVE, false);
        noAdsVersion = view.findViewById(R.id.no_ads__song_button);
        noAdsVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsService.clickOnPurchase();
            }
        });
        // The purchase button is only ever made visible here; for premium users it keeps the
        // visibility given in the layout.
        if (!adsService.isPremiumVersion())
            noAdsVersion.setVisibility(View.VISIBLE);
    }

    /**
     * The artist shown is the first entry of the artist list. With a null or empty list, the
     * artist view keeps its layout text and the menu gets an empty artist name. The play and more
     * buttons start hidden and are re-enabled only when the metadata supports them.
     */
    private void bindMusic(Music music) {
        name.setText(music.getTitle());
        String artistName = "";
        if (music.getArtists() != null && !music.getArtists().isEmpty()) {
            artistName = music.getArtists().get(0).getName();
            artist.setText(music.getArtists().get(0).getName());
        }
        floatingActionButton.hide();
        more.setVisibility(View.GONE);
        if (music.getExternalMetadata() != null) {
            String spotifyId = null;
            // Spotify takes priority for the open button: if it sets spotifyId, the Deezer branch
            // below leaves the button alone.
            if (music.getExternalMetadata().getSpotify() != null && music.getExternalMetadata().getSpotify().getTrack() != null && music.getExternalMetadata().getSpotify().getTrack().getId() != null) {
                spotifyId = music.getExternalMetadata().getSpotify().getTrack().getId();
                open.setText(getString(R.string.open_spotify));
                // The lambda needs an effectively final copy, because spotifyId is reassigned
                // above.
                String finalSpotifyId = spotifyId;
                open.setOnClickListener(v -> IntentHelper.openInSpotify(finalSpotifyId, getActivity()));
            }
            if (music.getExternalMetadata().getDeezer() != null && music.getExternalMetadata().getDeezer().getTrack() != null && music.getExternalMetadata().getDeezer().getTrack().getId() != null) {
                // A blank Deezer id counts as absent; for example "  " trims to empty, so the more
                // button stays hidden.
                if (!music.getExternalMetadata().getDeezer().getTrack().getId().trim().isEmpty()) {
                    more.setVisibility(View.VISIBLE);
                    if (spotifyId == null) {
                        open.setText(getString(R.string.open_deezer));
                        open.setOnClickListener(v -> IntentHelper.openTrackInDeezer(music.getExternalMetadata().getDeezer().getTrack().getId(), getContext()));
                    }
                }
            }
            String youtubeId = null;
            if (music.getExternalMetadata().getYoutube() != null) {
                youtubeId = music.getExternalMetadata().getYoutube().getVid();
            }

            // These copies are effectively final so the menu and play lambdas can capture them.
            String artistNameCopy = artistName;
            String finalSpotifyId = spotifyId;
            String finalYoutubeId = youtubeId;
            more.setOnClickListener((v) -> showTrackMore(music.getTitle(), artistNameCopy, spotifyArtist != null ? spotifyArtist.getSmallImageUrl() : null, music.getExternalMetadata().getDeezer().getTrack().getId(), finalSpotifyId, finalYoutubeId, spotifyArtist, getActivity(), false));


            // The play button reappears only when artist player data exists; otherwise the hide
            // call above stands.
            if (spotifyArtist != null && spotifyArtist.getSpotifyPlayerData() != null) {
                floatingActionButton.show();
                floatingActionButton.setOnClickListener(v -> SpotifyPlayerUtil.playSpotifyTrack(getActivity(), music.getTitle(), artistNameCopy, spotifyArtist != null ? spotifyArtist.getBigImageUrl() : null, spotifyArtist.getSpotifyPlayerData()));

            }
        }
    }

    /**
     * Binds a Spotify track, whose id always drives the open button. Unlike bindMusic, it does not
     * hide the more button.
     */
    private void bindTrack(TrackSpotify track) {
        name.setText(track.getName());
        if (track.getArtistName() != null) {
            artist.setText(track.getArtistName());
        }

        // A Spotify track has only its Spotify id, so the Deezer and YouTube rows are hidden
        // because null is passed for them.
        more.setOnClickListener((v) -> showTrackMore(track.getName(), track.getArtistName(), spotifyArtist != null ? spotifyArtist.getSmallImageUrl() : null, null, track.getId(), null, spotifyArtist, getActivity(), false));

        // With player data, the button keeps the visibility set in onCreateView and only its
        // listener changes. The cover image uses spotifyArtist when set, otherwise the track's own
        // artist.
        if (track.getSpotifyPlayerData() != null) {
            floatingActionButton.setOnClickListener(v -> SpotifyPlayerUtil.playSpotifyTrack(getActivity(), track.getName(), track.getArtistName(), spotifyArtist == null ? track.getArtistSpotify().getBigImageUrl() : spotifyArtist.getBigImageUrl(), track.getSpotifyPlayerData()));
        } else {
            floatingActionButton.hide();
        }

        open.setText(getString(R.string.open_spotify));
        open.setOnClickListener(v -> IntentHelper.openInSpotify(track.getId(), getActivity()));

    }

    /**
     * Builds and shows a bottom sheet of actions for one track. Each service row and the artist
     * row is hidden when its id or artist is null, though its listener is still attached. The
     * remove row appears only when isLibrary is true. Returns the dialog that was shown.
     */
    public static BottomSheetDialog showTrackMore(String title, String artist, String imagePath, String deezerTrackId, String spotifyTrackId, String youtubeVId, ArtistSpotify artistSpotify, Activity activity, boolean
            isLibrary) {
        // The dialog lives in a one-element array so the remove listener can dismiss it and the
        // dismiss listener can clear the slot.
        BottomSheetDialog dialog[] = {new BottomSheetDialog(activity)};
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.track_more_menu, null, false);
        AppCompatImageView image = dialogView.findViewById(R.id.track_menu_image);
        // With no image path, the image view keeps its layout content.
        if (imagePath != null) {
            Glide.with(activity).load(imagePath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(image);
        }
        AppCompatTextView titleView = dialogView.findViewById(R.id.track_menu_title);
        titleView.setText(title);
        AppCompatTextView artistView = dialogView.findViewById(R.id.track_menu_artist);
        artistView.setText(artist);

        LinearLayoutCompat spotify = dialogView.findViewById(R.id.track_menu_spotify);
        LinearLayoutCompat deezer = dialogView.findViewById(R.id.track_menu_deezer);
        LinearLayoutCompat youtube = dialogView.findViewById(R.id.track_menu_youtube);
        LinearLayoutCompat remove = dialogView.findViewById(R.id.track_menu_remove_library);
        LinearLayoutCompat viewArtist = dialogView.findViewById(R.id.track_menu_view_artist);
        LinearLayoutCompat share = dialogView.findViewById(R
                .id.track_menu_share);


        if (spotifyTrackId == null)
            spotify.setVisibility(View.GONE);
        spotify.setOnClickListener((v) -> IntentHelper.openInSpotify(spotifyTrackId, activity));

        if (deezerTrackId == null)
            deezer.setVisibility(View.GONE);
        deezer.setOnClickListener((v) -> IntentHelper.openTrackInDeezer(deezerTrackId, activity));

        if (youtubeVId == null)
            youtube.setVisibility(View.GONE);
        youtube.setOnClickListener((v) -> VideoFragment.watchYoutubeVideo(activity, youtubeVId));

        if (artistSpotify == null)
            viewArtist.setVisibility(View.GONE);
        // Opens the song screen for the artist alone, passing null for the other two arguments.
        viewArtist.setOnClickListener((v) -> SongDetailsActivity.startSongActivityForTrack(null, null, artistSpotify, activity));

        remove.setVisibility(isLibrary ? View.VISIBLE : View.GONE);
        remove.setOnClickListener((v) -> {
            // Removal is keyed by the title string alone, and the menu closes right after.
            LibraryFragment.removeFromLibrary(title, activity);
            dialog[0].dismiss();
        });

        // For example, title "Song" and artist "Band" produce share_text + "Song " + by + " Band".
        share.setOnClickListener((v) -> IntentHelper.shareText("", activity.getString(R.string.share_text) + title + " " + activity.getString(R.string.by) + " " + artist, activity));


        dialog[0].setContentView(dialogView);
        // Clearing the slot on dismiss drops this dialog's reference to itself; the returned
        // reference held by the caller is unaffected.
        dialog[0].setOnDismissListener(dismissedDialog -> dialog[0] = null);
        dialog[0].show();
        return dialog[0];
    }

    /**
     * Points the open button at Spotify once the view exists. It does nothing when trackId is null
     * or before onCreateView has set open, so an early call has no lasting effect.
     */
    public void setSpotifyTrackId(String trackId, Context context) {
        if (trackId != null && open != null) {
            open.setText(context.getString(R.string.open_spotify));
            open.setOnClickListener(v -> IntentHelper.openInSpotify(trackId, getActivity()));
        }
    }
}
