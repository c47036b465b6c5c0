/*
 * Keeps a library of recognized songs as Gson JSON strings in a string set stored under the
 * "recent_musics" key of the private "LIBRARY" shared preferences, and shows them in a two-column
 * grid. The static addToLibrary, removeFromLibrary and getRecentMusics read and rewrite that set
 * from any Context. The fragment reloads the set into musicList each time it starts. The adapter
 * and its listener share musicList: a tap opens song details, the more action opens a bottom sheet
 * whose dismissal reloads the list, and play hands Spotify player data to a utility. onCreateView
 * must run before loadRecent, which uses the adapter and the empty box it creates.
 */
package app.zalnorix.songfinder.home.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zalnorix.songfinder.R;
import app.zalnorix.songfinder.database.ARCloudMusicResponse;
import app.zalnorix.songfinder.database.Metadata;
import app.zalnorix.songfinder.database.Music;
import app.zalnorix.songfinder.home.adapters.LibraryAdapter;
import app.zalnorix.songfinder.song.SongDetailsActivity;
import app.zalnorix.songfinder.song.fragments.TrackDetailsFragment;
import app.zalnorix.songfinder.utils.SpacingItemDecoration;
import app.zalnorix.songfinder.utils.SpotifyPlayerUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LibraryFragment extends Fragment {

    /**
     * Preferences file name and key; all three static helpers use this same pair, so changing
     * either one leaves previously saved entries unread.
     */
    private static String librarySharedPreference = "LIBRARY";
    private static String recentMusicRecognized = "recent_musics";

    RecyclerView recyclerView;

    /**
     * The adapter holds this list by reference, so loadRecent refills it in place rather than
     * replacing it; that way the adapter keeps seeing the current entries.
     */
    List<Music> musicList = new ArrayList<>();
    LibraryAdapter libraryAdapter;
    RelativeLayout emptyBox;
    /**
     * Holds the last "more" sheet shown so a dismiss listener can be attached to it.
     */
    BottomSheetDialog bottomSheetDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View library_fragment = inflater.inflate(R.layout.fragment_library, container, false);
        recyclerView = library_fragment.findViewById(R.id.library_fragment_recycler);
        emptyBox = library_fragment.findViewById(R.id.library_fragment_empty_box);

        libraryAdapter = new LibraryAdapter(musicList);
        libraryAdapter.setLibraryActionsListener(libraryActionsListener);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The span count given to the decoration must match the grid's 2 columns for the 12dp
        // spacing to line up.
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, SpacingItemDecoration.dpToPx(getContext(), 12), true));
        recyclerView.setAdapter(libraryAdapter);
        libraryAdapter.notifyDataSetChanged();
        return library_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start picks up songs added or removed elsewhere while this fragment
        // was stopped.
        loadRecent();
    }

    /**
     * Without a context the old list contents stay, but the adapter and the empty box are still
     * refreshed from them.
     */
    public void loadRecent() {
        if (getContext() != null) {
            musicList.clear();
            musicList.addAll(getRecentMusics(getContext()));
        }
        libraryAdapter.notifyDataSetChanged();
        if (musicList.isEmpty()) {
            emptyBox.setVisibility(View.VISIBLE);
        } else {
            emptyBox.setVisibility(View.GONE);
        }
    }

    LibraryAdapter.LibraryActionsListener libraryActionsListener = new LibraryAdapter.LibraryActionsListener() {
        @Override
        public void onSelected(Music music, int position) {
            ARCloudMusicResponse arCloudMusicResponse = new ARCloudMusicResponse();
            Metadata metadata = new Metadata();
            List<Music> items = new ArrayList<>();
            items.add(music);
            metadata.setMusic(items);
            arCloudMusicResponse.setMetadata(metadata);

            Intent intent = new Intent(getContext(), SongDetailsActivity.class);
            intent.putExtra("result_string", new Gson().toJson(arCloudMusicResponse));
            getContext().startActivity(intent);
        }

        @Override
        public void onMoreClicked(Music music, int position) {
            String artist = "";
            if (music.getArtists() != null && !music.getArtists().isEmpty()) {
                artist = music.getArtists().get(0).getName();
            }

            String youtubeID = null;
            String spotifyID = null;
            String deezerID = null;
            if (music.getExternalMetadata() != null) {
                if (music.getExternalMetadata().getYoutube() != null) {
                    youtubeID = music.getExternalMetadata().getYoutube().getVid();
                }

                if (music.getExternalMetadata().getDeezer() != null &&
                        music.getExternalMetadata().getDeezer().getTrack() != null) {
                    deezerID = music.getExternalMetadata().getDeezer().getTrack().getId();
                }

                if (music.getExternalMetadata().getSpotify() != null &&
                        music.getExternalMetadata().getSpotify().getTrack() != null) {
                    spotifyID = music.getExternalMetadata().getSpotify().getTrack().getId();
                }
            }

            bottomSheetDialog = TrackDetailsFragment.showTrackMore(music.getTitle(), artist, music.getArtistImageUrl(),
                    deezerID, spotifyID, youtubeID, null, getActivity(), true);
            // Reloading on dismiss shows any change made to the stored library from the sheet.
            bottomSheetDialog.setOnDismissListener(dialog -> {
                loadRecent();
            });
        }

        @Override
        public void onPlayMusic(Music music, int position) {
            String artist = "";
            if (music.getArtists() != null && !music.getArtists().isEmpty()) {
                artist = "" + music.getArtists().get(0).getName();
            }

            if (music.getSpotifyPlayerData() != null) {
                SpotifyPlayerUtil.playSpotifyTrack(getActivity(), music.getTitle(), artist,
                        music.getArtistImageUrl(), music.getSpotifyPlayerData());
            }
        }
    };

    /**
     * Skips the song when any stored entry already mentions its acrid. Otherwise it builds a new
     * set from the new JSON plus the old entries, so the set returned by getStringSet is never
     * modified. For example, two stored songs and an unseen acrid give a saved set of three.
     */
    public static void addToLibrary(Music music, Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(librarySharedPreference, Context.MODE_PRIVATE);
        Set<String> recentMusics = sharedPreferences.getStringSet(recentMusicRecognized, new ArraySet<>());
        if (recentMusics != null) {
            Set<String> updated = new ArraySet<>();
            if (!isContains(recentMusics, music.getAcrid())) {
                updated.add(new Gson().toJson(music));
                updated.addAll(recentMusics);
                // The key is removed and then written again with the new set object.
                sharedPreferences.edit().remove(recentMusicRecognized).apply();
                sharedPreferences.edit().putStringSet(recentMusicRecognized, updated).apply();
            }
        }
    }

    /**
     * Returns true at the first stored JSON string that contains the acrid anywhere in its raw
     * text; an empty set gives false.
     */
    private static boolean isContains(Set<String> musicSet, String acrid) {
        for (String music : musicSet) {
            if (music.contains(acrid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps every entry whose trimmed title differs from the trimmed songTitle, so all entries
     * sharing that title go together; for example, " Hello" removes a stored "Hello". The set is
     * rewritten even when nothing matched.
     */
    public static void removeFromLibrary(String songTitle, Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(librarySharedPreference, Context.MODE_PRIVATE);
        Set<String> recentMusics = sharedPreferences.getStringSet(recentMusicRecognized, new ArraySet<>());
        Set<String> updatedList = new ArraySet<>();
        if (recentMusics != null) {
            for (String music : recentMusics) {
                Music toRemove = new Gson().fromJson(music, Music.class);
                if (!toRemove.getTitle().trim().equals(songTitle.trim())) {
                    updatedList.add(music);
                }
            }
            sharedPreferences.edit().remove(recentMusicRecognized).apply();
            sharedPreferences.edit().putStringSet(recentMusicRecognized, updatedList).apply();
        }
    }

    /**
     * Decodes each stored JSON string back into a Music. A missing key yields the empty default
     * set and so an empty list. The order follows set iteration, not insertion.
     */
    public static List<Music> getRecentMusics(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(librarySharedPreference, Context.MODE_PRIVATE);
        Set<String> recentMusics = sharedPreferences.getStringSet(recentMusicRecognized, new ArraySet<>());
        List<Music> recent = new ArrayList<>();
        if (recentMusics != null) {
            for (String item : recentMusics) {
                Music music = new Gson().fromJson(item, Music.class);
                recent.add(music);
            }
        }
        return recent;
    }
}
