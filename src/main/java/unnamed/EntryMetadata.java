package unnamed;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/** The metadata of a queue item; each value may be null. */
public final class EntryMetadata {
    public Bundle extras;
    public CharSequence title;
    public CharSequence displayTitle;
    public CharSequence subtitle;
    public CharSequence description;
    public CharSequence artist;
    public CharSequence albumTitle;
    public CharSequence albumArtist;
    public CharSequence writer;
    public CharSequence composer;
    public Uri artworkUri;
    public Integer mediaType;
    /** A folder type, -1 for none. */
    public Integer folderType;
    /** The ids of the custom browser actions that the item supports. */
    public ArrayList<String> supportedCommands = new ArrayList<>();
}
