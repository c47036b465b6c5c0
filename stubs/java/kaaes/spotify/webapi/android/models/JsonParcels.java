// Helper of this stand-in (not a class of the original wrapper): parcels the Parcelable models
// Album, Artist and Track as their Gson JSON.
package kaaes.spotify.webapi.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * A model is written as one string, its JSON, and read back into the same class, so every field
 * (nested lists and pagers too) survives a round trip. Null fields are left out and come back null.
 */
final class JsonParcels {
    private static final Gson GSON = new Gson();

    private JsonParcels() {
    }

    static void write(Parcel dest, Object model) {
        dest.writeString(GSON.toJson(model));
    }

    static <T> Parcelable.Creator<T> creator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return GSON.fromJson(in.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
