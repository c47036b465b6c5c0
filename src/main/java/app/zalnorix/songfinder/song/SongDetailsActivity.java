/*
 * Shows the details of a recognized song, or of a Spotify track, album or artist passed in, as
 * tabs of fragments in a ViewPager over a randomly colored background with a cover image and a
 * blurred copy of it. onCreate parses the recognition result JSON and reads the parcelable extras.
 * prepareMusic and prepareTrackArtistAndAlbum then add some tabs at once and start AsyncTasks for
 * YouTube and Spotify lookups, whose onPostExecute methods add more tabs on the main thread as
 * results arrive. One Bundle object is handed to setArguments of several fragments and gains keys
 * as lookups finish, and found IDs are written into music's external metadata.
 */
package app.zalnorix.songfinder.song;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.database.ARCloudMusicResponse;
import app.zalnorix.songfinder.database.Artist;
import app.zalnorix.songfinder.database.ExternalMetadata;
import app.zalnorix.songfinder.database.Music;
import app.zalnorix.songfinder.database.Spotify;
import app.zalnorix.songfinder.database.Track;
import app.zalnorix.songfinder.database.Youtube;
import app.zalnorix.songfinder.home.fragments.LibraryFragment;
import app.zalnorix.songfinder.service.AdsService;
import app.zalnorix.songfinder.song.adapters.SongDetailsViewpagerAdapter;
import app.zalnorix.songfinder.song.fragments.AlbumFragment;
import app.zalnorix.songfinder.song.fragments.ArtistFragment;
import app.zalnorix.songfinder.song.fragments.TrackDetailsFragment;
import app.zalnorix.songfinder.song.fragments.VideoFragment;
import app.zalnorix.songfinder.spotify.SongFinderSpotifyService;
import app.zalnorix.songfinder.spotify.dto.AlbumSpotify;
import app.zalnorix.songfinder.spotify.dto.ArtistSpotify;
import app.zalnorix.songfinder.spotify.dto.InternalTrackAlbumRequest;
import app.zalnorix.songfinder.spotify.dto.InternalTrackArtistRequest;
import app.zalnorix.songfinder.spotify.dto.TrackSpotify;
import app.zalnorix.songfinder.utils.IntentHelper;
import app.zalnorix.songfinder.utils.youtube.VideoItem;
import app.zalnorix.songfinder.utils.youtube.YoutubeConnector;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.Random;

import jp.wasabeef.blurry.Blurry;

public class SongDetailsActivity extends AppCompatActivity {
    /**
     * Intent extra holding the recognition result as JSON, which onCreate parses with Gson into an
     * ARCloudMusicResponse.
     */
    public static final String RESULT_STRING = "result_string";
    /**
     * Keys of the parcelable Spotify extras; the static starters put at most one of these three
     * per intent.
     */
    public static final String PASSED_TRACK = "passed_track";
    public static final String PASSED_TRACK_ALBUM = "passed_track_album";
    public static final String PASSED_ARTIST = "passed_artist";
    public static final String TRACK_STRING = "track_string";
    public static final String TRACK_ALBUM_STRING = "track_album_string";

    /**
     * Palette indexed by trackColor; onCreate draws an index from 0 to 8 inclusive, so all nine
     * entries can be chosen.
     */
    public static int[] colors = {
            android.R.color.holo_blue_dark,
            android.R.color.holo_red_dark,
            android.R.color.holo_orange_dark,
            android.R.color.holo_green_dark,
            android.R.color.holo_purple,
            R.color.colorPrimary,
            android.R.color.holo_red_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_green_light,
    };
    /**
     * Static, so the index picked by the most recently created instance is what any reader of the
     * class sees.
     */
    public static int trackColor = 1;
    ViewPager viewPager;
    TabLayout tabLayout;
    RelativeLayout colorBackground;
    AppCompatImageView backgroundImage;
    AppCompatImageView imageBlurry;
    AppCompatImageView back;
    AppCompatImageView share;
    LinearLayoutCompat swipeBox;
    AppCompatImageView swipeBoxArrow;
    SongDetailsViewpagerAdapter songDetailsViewpagerAdapter;
    ARCloudMusicResponse arCloudMusicResponse;
    Music music;
    TrackSpotify track;
    AlbumSpotify album;
    ArtistSpotify artist;
    TrackDetailsFragment trackDetailsFragment;
    VideoFragment videoFragment;
    ArtistFragment artistFragment;
    AlbumFragment albumFragment;
    /**
     * Switches the blurred overlay by page: the first tab shows the plain cover and every later
     * tab shows the blurred copy.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position < 1) {

                imageBlurry.setVisibility(View.GONE);
            } else {
                imageBlurry.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    private SongFinderSpotifyService songFinderSpotifyService;
    /**
     * helpers for passing data to fragment
     */
    Bundle bundle = new Bundle();
    /**
     * Posted by fillBackgroundImage one second after a cover has loaded; it captures
     * backgroundImage, blurs it with radius 25 and sampling 3, and draws the result into
     * imageBlurry.
     */
    Runnable blurryRunnable = () -> {
        Blurry.with(SongDetailsActivity.this).radius(25).sampling(3).capture(backgroundImage).into(imageBlurry);
        // Only with exactly one tab is the overlay switched on here; with more tabs its visibility
        // is left to onPageSelected.
        if (songDetailsViewpagerAdapter.getFragments().size() == 1) {
            imageBlurry.setVisibility(View.VISIBLE);

        }
    };
    private Handler youtubeHandler;
    /**
     * Created on the main thread, so blurryRunnable runs on the UI thread, where views may be
     * touched.
     */
    Handler blurryHandler = new Handler();
    private AdsService adsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_details);

        setFullScreenActivity(this);
        songFinderSpotifyService = new SongFinderSpotifyService((this));
        viewPager = findViewById(R.id.song_activity_viewpager);
        tabLayout = findViewById(R.id.song_activity_tablayout);
        colorBackground = findViewById(R.id.song_activity_background);
        backgroundImage = findViewById(R.id.song_activity_image);
        imageBlurry = findViewById(R.id.song_activity_image_blurry);
        back = findViewById(R.id.song_activity_back);
        share = findViewById(R.id.song_activity_share);
        swipeBox = findViewById(R.id.song_activity_swipe_box);
        swipeBoxArrow = findViewById(R.id.song_activity_swipe_box_arrow);
        // With this behavior only the visible fragment is resumed; the others are held at STARTED
        // until selected.
        songDetailsViewpagerAdapter = new SongDetailsViewpagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps up to six pages on each side of the current one instantiated instead of destroying
        // them on swipe.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setAdapter(songDetailsViewpagerAdapter);
        back.setOnClickListener(view -> {
            onBackPressed();
        });
        // getRandomNumberInRange(0, 8) calls nextInt(9) + 0, giving 0 to 8, one valid index of
        // colors.
        trackColor = getRandomNumberInRange(0, 8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(colors[trackColor]));
        colorBackground.setBackgroundColor(getResources().getColor(colors[trackColor]));

        String resultJson = getIntent().getStringExtra(RESULT_STRING);
        // If the extra is absent, Gson returns null for the null string, which the check below
        // handles.
        arCloudMusicResponse = new Gson().fromJson(resultJson, ARCloudMusicResponse.class);
        if (arCloudMusicResponse != null && arCloudMusicResponse.getMetadata() != null &&
                arCloudMusicResponse.getMetadata().getMusic() != null &&
                !arCloudMusicResponse.getMetadata().getMusic().isEmpty()) {
            /*
             * only the first music is used
             */
            music = arCloudMusicResponse.getMetadata().getMusic().get(0);
        }
        // Must run after the adapter is created and music is set, because it adds fragments and
        // starts lookups based on music.
        prepareMusic();
        track = getIntent().getParcelableExtra(PASSED_TRACK);
        album = getIntent().getParcelableExtra(PASSED_TRACK_ALBUM);
        artist = getIntent().getParcelableExtra(PASSED_ARTIST);
        // Fills album and artist from the track when they are missing, so that
        // prepareTrackArtistAndAlbum can open the album and artist tabs.
        if (track != null) {
            if (album == null) {
                album = track.getAlbumSpotify();
            }
            if (artist == null) {
                artist = track.getArtistSpotify();
            }
        }

        // Runs after the derivation above, so album and artist here may come from the track.
        prepareTrackArtistAndAlbum();

        // Builds share_text followed by a title and, when known, the localized "by" and an artist
        // name. With both music and a track, both titles are appended; an album is used only when
        // no track exists. Example: music title "Hello" with first artist "Adele" gives share_text
        // + "Hello" + " " + by + " Adele".
        share.setOnClickListener(v -> {
            String shareMessage = getString(R.string.share_text);
            String by = getString(R.string.by);
            if (music != null) {
                shareMessage += music.getTitle();
                if (music.getArtists() != null && !music.getArtists().isEmpty() && music.getArtists().get(0) != null) {
                    shareMessage += " " + by + " " + music.getArtists().get(0).getName();
                }
            }
            if (track != null) {
                shareMessage += track.getTrack().name;
                if (!TextUtils.isEmpty(track.getArtistName())) {
                    shareMessage += " " + by + " " + track.getArtistName();
                }
            }
            if (album != null && track == null) {
                shareMessage += album.getAlbum().name;
                if (album.getArtistName() != null) {
                    shareMessage += " " + by + " " + album.getArtistName();
                }
            }
            IntentHelper.shareText("", shareMessage, SongDetailsActivity.this);
        });
        // Refreshes the pager after the tabs added synchronously; each async result calls
        // notifyDataSetChanged itself.
        songDetailsViewpagerAdapter.notifyDataSetChanged();
        // The tab count is checked when the 3 s delay ends, so tabs added by lookups that finished
        // by then also count toward showing the swipe hint.
        new Handler().postDelayed(() -> {
            if (songDetailsViewpagerAdapter.getFragments().size() > 1) {
                swipeBox.setVisibility(View.VISIBLE);
                swipeBox.setAnimation(inFromRightAnimation());
            }
        }, 3000);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        // Closes the screen only when none of the four sources was supplied.
        if (music == null && track == null && album == null && artist == null) {
            finish();
        } else {
            Log.d("SONG_DETAILS", "music: " + music + " track: " + track + " album: " + album);
        }
        youtubeHandler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Created again on every onStart; dispatchTouchEvent uses this instance.
        adsService = new AdsService(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is shown to the ad service first; its return value is ignored, so normal
        // dispatch always follows.
        adsService.showInterstitialAdsForOneClick(ev, getBaseContext());
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Puts only the first non-null of track, album and artist; when a track is passed, onCreate
     * derives the album and artist from it.
     */
    public static void startSongActivityForTrack(TrackSpotify track, AlbumSpotify album, ArtistSpotify artist, Context c) {
        Intent intent = new Intent(c, SongDetailsActivity.class);
        if (track != null) {
            intent.putExtra(PASSED_TRACK, track);
        } else if (album != null) {
            intent.putExtra(PASSED_TRACK_ALBUM, album);
        } else if (artist != null) {
            intent.putExtra(PASSED_ARTIST, artist);
        }
        c.startActivity(intent);
    }

    /**
     * Opens the screen for an album alone; onCreate then starts an album lookup by its id.
     */
    public static void startSongActivityForTrack(AlbumSpotify album, Context c) {
        Intent intent = new Intent(c, SongDetailsActivity.class);
        intent.putExtra(PASSED_TRACK_ALBUM, album);
        c.startActivity(intent);
    }


    /**
     * Adds the Song tab for recognized music, then either adds a Video tab from a known YouTube id
     * or searches YouTube. Spotify artist and album are looked up by keyword when the matching
     * Spotify metadata is absent, and by id when it is present; both kinds of lookup can run for
     * the album.
     */
    public void prepareMusic() {
        if (music != null) {
            bundle.putParcelable("music", music);
            trackDetailsFragment = new TrackDetailsFragment();
            trackDetailsFragment.setArguments(bundle);
            songDetailsViewpagerAdapter.addFragment(trackDetailsFragment, "Song");
            // No known video id, so the video is searched by keyword, and the Video tab is added
            // when that search finishes.
            if (music.getExternalMetadata() == null || music.getExternalMetadata().getYoutube() == null
                    || music.getExternalMetadata().getYoutube().getVid() == null) {
                handleYoutubeVideo();
            }
            if (music.getExternalMetadata() != null) {
                if (music.getExternalMetadata().getYoutube() != null && music.getExternalMetadata().getYoutube().getVid() != null) {
                    videoFragment = new VideoFragment();
                    videoFragment.setArguments(bundle);
                    songDetailsViewpagerAdapter.addFragment(videoFragment, "Video");

                }
                /**
                 * spotify artist fragment
                 */
                if (music.getExternalMetadata().getSpotify() == null || music.getExternalMetadata().getSpotify().getArtists() == null) {
                    // The keyword is the title followed by every artist name, as built by
                    // getKeywordToSearch.
                    handleSpotifyArtistByTrackAndArtistName(getKeywordToSearch());
                }
                /**
                 * spotify album fragment
                 */
                if (music.getExternalMetadata().getSpotify() == null || music.getExternalMetadata().getSpotify().getAlbum() == null) {
                    handleSpotifyAlbumByTrackAndArtistName(getKeywordToSearch());

                }
                if (music.getExternalMetadata().getSpotify() != null) {
                    String artistId = null;
                    String trackId = null;
                    if (music.getExternalMetadata().getSpotify().getArtists() != null) {
                        // Takes the first Spotify artist's id; an empty list yields null, and the
                        // lookup by id is still started.
                        artistId = music.getExternalMetadata().getSpotify().getArtists().isEmpty() ? null : music.getExternalMetadata().getSpotify().
                                getArtists().get(0).getId();
                        if (music.getExternalMetadata().getSpotify().getTrack() != null) {
                            trackId = music.getExternalMetadata().getSpotify().getTrack().getId();
                        }
                        // trackId is assigned only in this branch, so the album lookup below gets
                        // a null trackId when no Spotify artists are listed.
                        handleSpotifyArtistById(artistId, trackId);
                    }
                    String albumId = null;
                    if (music.getExternalMetadata().getSpotify().getAlbum() != null) {
                        albumId = music.getExternalMetadata().getSpotify().getAlbum().getId();
                    }
                    // handleSpotifyAlbumByid returns at once when albumId is null or empty.
                    handleSpotifyAlbumByid(albumId, trackId);
                }
                if (music.getExternalMetadata().getDeezer() != null) {

                }
            } else {
                // Without any external metadata, both Spotify lookups fall back to the keyword
                // search.
                handleSpotifyArtistByTrackAndArtistName(getKeywordToSearch());
                handleSpotifyAlbumByTrackAndArtistName(getKeywordToSearch());
            }
        }
    }

    /**
     * Stores id as the Spotify track id of music, creating any missing ExternalMetadata, Spotify
     * or Track along the way; it does nothing when music is null.
     */
    private void setSpotifyId(String id) {
        if (music != null) {
            ExternalMetadata externalMetadata = music.getExternalMetadata();
            if (externalMetadata == null) {
                externalMetadata = new ExternalMetadata();
            }
            Spotify spotify = externalMetadata.getSpotify();
            if (spotify == null) {
                spotify = new Spotify();
                externalMetadata.setSpotify(spotify);
            }
            Track track = spotify.getTrack();
            if (track == null) {
                track = new Track();
                spotify.setTrack(track);
            }
            track.setId(id);
            music.setExternalMetadata(externalMetadata);
        }
    }

    /**
     * Sets the YouTube video id, creating a Youtube entry when none exists; it does nothing when
     * music is null.
     */
    private void setYoutubeId(String id) {
        if (music != null) {
            ExternalMetadata externalMetadata = music.getExternalMetadata();
            if (externalMetadata == null) {
                externalMetadata = new ExternalMetadata();
            }
            Youtube youtube = externalMetadata.getYoutube();
            if (youtube == null) {
                youtube = new Youtube();
                externalMetadata.setYoutube(youtube);
            }
            youtube.setVid(id);
        }
    }

    /**
     * Handles the passed Spotify objects: a track gives the Song tab, a YouTube search and the
     * cover background. An album starts an album lookup by id. An artist gives the Artist tab at
     * once; without one, the artist is looked up by the track's artist id.
     */
    public void prepareTrackArtistAndAlbum() {
        if (track != null) {
            trackDetailsFragment = new TrackDetailsFragment();
            // Uses the same bundle as prepareMusic, so a "music" entry put there stays beside
            // "track".
            bundle.putParcelable("track", track);
            // Writes the id only into recognized music; when the screen opened from Spotify data
            // alone, music is null and nothing changes.
            setSpotifyId(track.getId());
            trackDetailsFragment.setArguments(bundle);
            songDetailsViewpagerAdapter.addFragment(trackDetailsFragment, "Song");
            // For a screen opened from Spotify data, music is null, so the YouTube search always
            // runs, using the track name and artist name.
            if (music == null || music.getExternalMetadata() == null || music.getExternalMetadata().getYoutube() == null) {
                handleYoutubeVideo();
            }
            // The album cover is preferred; the track's chart cover is used only when no album is
            // known.
            if (album != null) {
                fillBackgroundImage(album.getCoverUrl());
            } else {
                fillBackgroundImage(track.getMediumCoverUrlForChart());
            }

        }
        if (album != null) {
            String trackId = null;
            if (track != null) {
                trackId = track.getId();

            }
            // Passes the track id as well when a track was given; otherwise trackId stays null.
            String albumId = album.getAlbum().id;
            handleSpotifyAlbumByid(albumId, trackId);

        }

        // A passed or derived artist makes the tab directly, so a later SpotifyArtistSearch result
        // will not add a second Artist tab.
        if (artist != null) {
            artistFragment = new ArtistFragment();
            artistFragment.setArtist(artist);
            artistFragment.setArguments(bundle);
            songDetailsViewpagerAdapter.addFragment(artistFragment, "Artist");
            songDetailsViewpagerAdapter.notifyDataSetChanged();

        } else if (track != null && track.getArtistSpotify().getArtist().id != null) {
            handleSpotifyArtistById(track.getArtistSpotify().getArtist().id, track.getId());
        }


    }

    /**
     * Searches YouTube off the main thread with the first parameter, then adds a Video tab on the
     * main thread when an id is found.
     */
    private class YoutubeSearch extends AsyncTask<String, Void, VideoItem> {
        @Override
        protected VideoItem doInBackground(String[] params) {
            return searchOnYoutube(params[0]);
        }

        @Override
        protected void onPostExecute(VideoItem videoItem) {
            // The new Youtube object is attached to music before its id is set; setVid below fills
            // in that same object.
            Youtube youtube = new Youtube();
            if (videoItem != null && videoItem.getId() != null) {
                if (music != null) {
                    if (music.getExternalMetadata() == null) {
                        ExternalMetadata externalMetadata = new ExternalMetadata();
                        music.setExternalMetadata(externalMetadata);
                    }
                    music.getExternalMetadata().setYoutube(youtube);
                    // Puts music into the bundle again so the fragments that get this bundle find
                    // the updated object.
                    bundle.putParcelable("music", music);
                }
                youtube.setVid(videoItem.getId());
                videoFragment = new VideoFragment();
                videoFragment.setYoutube(youtube);
                videoFragment.setArguments(bundle);
                // Writes the same id again through music's metadata chain; this has no effect when
                // music is null.
                setYoutubeId(videoItem.getId());
                songDetailsViewpagerAdapter.addFragment(videoFragment, "Video");
                songDetailsViewpagerAdapter.notifyDataSetChanged();


            }
        }
    }

    /**
     * Loads url into backgroundImage with Glide's automatic disk caching. The listener returns
     * false in both cases, so Glide still handles the image itself. Only a successful load
     * schedules the blur; a failure leaves the old overlay as it was.
     */
    private void fillBackgroundImage(String url) {
        try {
            Glide.with(this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The delay lets Glide set the drawable on the view before
                            // blurryRunnable captures it; otherwise the old content would be
                            // blurred.
                            blurryHandler.postDelayed(blurryRunnable, 1000);
                            return false;
                        }
                    })
                    .into(backgroundImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keyword is empty only when neither music nor track exists, and in that case no search
     * starts.
     */
    private void handleYoutubeVideo() {
        String query = getKeywordToSearch();
        if (query.length() != 0) {
            new YoutubeSearch().execute(query);
        }
    }

    /**
     * No check is made here; a null artistId or trackId is passed through to SpotifyArtistSearch.
     */
    private void handleSpotifyArtistById(String artistId, String trackId) {
        InternalTrackArtistRequest request = new InternalTrackArtistRequest(artistId, trackId);
        new SongDetailsActivity.SpotifyArtistSearch().execute(request);
    }

    /**
     * Skips the lookup for a null or empty name; otherwise the request is flagged as a search by
     * name.
     */
    private void handleSpotifyArtistByTrackAndArtistName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        InternalTrackArtistRequest request = new InternalTrackArtistRequest(name, true);
        new SongDetailsActivity.SpotifyArtistSearch().execute(request);

    }

    /**
     * The request's flag picks the Spotify call: search by track name, or fetch by artist id
     * together with the track id.
     */
    private class SpotifyArtistSearch extends AsyncTask<InternalTrackArtistRequest, Void, ArtistSpotify> {
        @Override
        protected ArtistSpotify doInBackground(InternalTrackArtistRequest... params) {
            InternalTrackArtistRequest request = params[0];
            if (request.isSearchByName()){
                //search By track Name
                return songFinderSpotifyService.searchArtistByTrackName(request.getName());

            }
            //search By artist id
            return songFinderSpotifyService.getArtistById(request.getArtistId(), request.getTrackId());
        }

        @Override
        protected void onPostExecute(ArtistSpotify artist) {
            // Only the first artist result creates the Artist tab. Later results still update the
            // Song tab and the background.
            if (artist != null) {
                if (artistFragment == null) {
                    // Adds artistId and artist to the shared bundle that is handed to the new
                    // fragment.
                    bundle.putString("artistId", artist.getId());
                    bundle.putParcelable("artist", artist);

                    artistFragment = new ArtistFragment();
                    artistFragment.setArtist(artist);
                    artistFragment.setArguments(bundle);
                    songDetailsViewpagerAdapter.addFragment(artistFragment, "Artist");
                    songDetailsViewpagerAdapter.notifyDataSetChanged();

                }
                if (trackDetailsFragment != null) {
                    // The Song tab receives the artist's track id and the artist itself, even when
                    // the Artist tab already existed.
                    trackDetailsFragment.setSpotifyTrackId(artist.getTrackId(), getApplicationContext());
                    trackDetailsFragment.setSpotifyArtist(artist);

                }
                // The artist's large image replaces the cover and schedules another blur through
                // fillBackgroundImage.
                fillBackgroundImage(artist.getBigImageUrl());
            }
            super.onPostExecute(artist);
        }
    }

    private void handleSpotifyAlbumByTrackAndArtistName(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        InternalTrackAlbumRequest request = new InternalTrackAlbumRequest(query, true);
        new SongDetailsActivity.SpotifyAlbumSearch().execute(request);

    }

    /**
     * Looks up an album by track name or by album id, depending on the request's flag. Each result
     * that has a name adds a new Album tab, because no existing albumFragment is checked.
     */
    private class SpotifyAlbumSearch extends AsyncTask<InternalTrackAlbumRequest, Void, AlbumSpotify> {
        @Override
        protected AlbumSpotify doInBackground(InternalTrackAlbumRequest... params) {
            InternalTrackAlbumRequest request = params[0];
            if (request.isSearchByName()){
                return songFinderSpotifyService.searchAlbumByTrackName(request.getTrackName());
            }
            return songFinderSpotifyService.searchAlbumById(request.getAlbumId(), request.getTrackId());
        }

        @Override
        protected void onPostExecute(AlbumSpotify albumSpotify) {
            if (albumSpotify != null && albumSpotify.getAlbum().name != null) {
                albumFragment = new AlbumFragment();
                albumFragment.setAlbumSpotify(albumSpotify);
                albumFragment.setArguments(bundle);
                if (music != null) {
                    // Copies the album's Spotify player data onto recognized music, when there is
                    // any.
                    music.setSpotifyPlayerData(albumSpotify.getSpotifyPlayerData());
                }
                songDetailsViewpagerAdapter.addFragment(albumFragment, "Album");
                songDetailsViewpagerAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Skips the lookup when albumId is null or empty.
     */
    private void handleSpotifyAlbumByid(String albumId, String trackId) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        InternalTrackAlbumRequest request = new InternalTrackAlbumRequest(albumId, trackId);
        new SongDetailsActivity.SpotifyAlbumSearch().execute(request);
    }

    /**
     * For music, each part is followed by a space: title "Hello" with artists "A" and "B" gives
     * "Hello A B ". For a track, it gives the name, a space and the artist name. When neither
     * exists, the result is an empty string.
     */
    private String getKeywordToSearch() {
        StringBuilder builder = new StringBuilder();
        if (music != null) {
            if (music.getTitle() != null) {
                builder.append(music.getTitle());
                builder.append(" ");
            }
            if (music.getArtists() != null) {
                for (Artist artist : music.getArtists()) {
                    builder.append(artist.getName());
                    builder.append(" ");
                }
            }
        } else if (track != null) {
            builder.append(track.getName());
            builder.append(" ");
            builder.append(track.getArtistName());
        }
        return builder.toString();
    }

    /**
     * Makes a blocking network search; it is only called from YoutubeSearch.doInBackground, so it
     * runs off the main thread.
     */
    private VideoItem searchOnYoutube(String keywords) {
        YoutubeConnector youtubeConnector = new YoutubeConnector(getApplicationContext());
        return youtubeConnector.search(keywords);
    }

    /**
     * Saves music to the library only while it has no artist image; since the url is set first, a
     * second call does not save it again.
     */
    public void addToLibrary(String url) {
        if (music != null && music.getArtistImageUrl() == null) {
            music.setArtistImageUrl(url);
            LibraryFragment.addToLibrary(music, this);
        }
    }

    /**
     * Swipe hint sequence: the box slides in from the right over 500 ms, the arrow then plays the
     * shake animation, and after that the box fades out and is hidden.
     */
    private Animation inFromRightAnimation() {
        // The X offset goes from one full parent width to 0 while Y stays at 0, so the box enters
        // from off screen on the right.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        inFromRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation shakeAnimation = AnimationUtils.loadAnimation(SongDetailsActivity.this, R.anim.shake_swipe);
                shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        swipeBox.animate().alpha(0.0f).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Set to GONE after the fade so the invisible box no longer takes
                                // layout space or touches.
                                swipeBox.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                swipeBoxArrow.startAnimation(shakeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return inFromRight;
    }

    /**
     * Lets the content draw behind the status bar. On KitKat, a translucent status flag is used.
     * From Lollipop on, that flag is cleared and the bar color is made transparent instead.
     * Layout-stable and layout-fullscreen are set from KitKat on.
     */
    public static void setFullScreenActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //make fully Android Transparent Status bar
            setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }

    /**
     * Sets the given bits in the window flags when on is true, and clears only those bits
     * otherwise. For example, clearing FLAG_TRANSLUCENT_STATUS leaves every other flag as it was.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Returns a value in min to max inclusive; for (0, 8), nextInt(9) gives 0 to 8. It throws when
     * min is not below max.
     */
    private int getRandomNumberInRange(int min, int max) {

        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }
}
