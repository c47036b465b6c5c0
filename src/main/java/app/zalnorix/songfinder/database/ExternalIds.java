package app.zalnorix.songfinder.database;

/**
 * Gson model. The app reads none of its members, so none are declared; Gson skips the keys of the
 * JSON object and a round trip through Gson gives an empty object.
 */
public class ExternalIds {
}
