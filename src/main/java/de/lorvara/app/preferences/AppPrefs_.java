/*
 * Gives typed access to the app's settings stored in one private SharedPreferences file. Reads go
 * through the field methods of AppPrefs_, each binding a key string to the default returned while
 * that key has never been written. Writes go through the editor from edit(), whose methods bind
 * the same key strings and return fields whose put hands the editor back, so changes chain and are
 * stored together when the editor is applied. Keys and defaults mirror the annotated methods of
 * AppPrefs, and reader and editor must use identical key strings.
 */
package de.lorvara.app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Final, so the keys and defaults cannot be altered by subclassing; a new setting needs a reader
 * method here, an editor method in AppPrefsEditor_ and a declaration in AppPrefs, all with the
 * same key, to stay consistent.
 */
public final class AppPrefs_
    extends SharedPreferencesHelper
{


    /**
     * Private mode keeps the file readable only by this app; the helper holds this one
     * SharedPreferences instance for every field and for edit().
     */
    public AppPrefs_(Context context) {
        // Unique scope stores everything in one file named "AppPrefs". Changing the name starts
        // from an empty file, and every value goes back to its default.
        super(context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE));
    }

    /**
     * Returns a new editor over the same SharedPreferences on each call; nothing set through it is
     * stored until apply() is called on that editor, so an editor dropped without applying loses
     * its changes.
     */
    public AppPrefs_.AppPrefsEditor_ edit() {
        return new AppPrefs_.AppPrefsEditor_(getSharedPreferences());
    }

    /**
     * get() gives the stored boolean, or true when the key was never written; the default is not
     * written back, so the file lacks the key until something puts it.
     */
    public BooleanPrefField allowTracking() {
        return booleanField("allowTracking", true);
    }

    /**
     * Int field: get() returns 0 until a value is stored, so a stored 0 and a never-written key
     * read the same.
     */
    public IntPrefField numberOfStarts() {
        return intField("numberOfStarts", 0);
    }

    public BooleanPrefField hasRated() {
        return booleanField("hasRated", false);
    }

    public BooleanPrefField neverRemind() {
        return booleanField("neverRemind", false);
    }

    /**
     * The default text is returned only while nothing is stored; changing it here alters what an
     * existing install reads only if it never wrote this key.
     */
    public StringPrefField hashtagForWall() {
        return stringField("hashtagForWall", "roteteufel");
    }

    /**
     * Defaults to empty text rather than null, so get() yields a String when the key is unset.
     */
    public StringPrefField blacklistForWall() {
        return stringField("blacklistForWall", "");
    }

    /**
     * Reads true until an editor puts false for this key; removing the key brings it back to true.
     */
    public BooleanPrefField firstStart() {
        return booleanField("firstStart", true);
    }

    public StringPrefField lastTimeCacheFlushed() {
        return stringField("lastTimeCacheFlushed", "");
    }

    /**
     * Holds a fixed timestamp as plain text; it is stored and returned as a String, and nothing in
     * this class checks its format.
     */
    public StringPrefField lastChangeDate() {
        return stringField("lastChangeDate", "2013-12-23T15:37:17.753");
    }

    public IntPrefField matchLastSelected() {
        return intField("matchLastSelected", 0);
    }

    public BooleanPrefField allowPush() {
        return booleanField("allowPush", true);
    }

    public BooleanPrefField useExternalBrowser() {
        return booleanField("useExternalBrowser", false);
    }

    /**
     * The receive...News keys from here through receiveDerBetzeBrenntNews all default to true, so
     * each source in this group reads as on until it is set off.
     */
    public BooleanPrefField receiveKaiserslauternNews() {
        return booleanField("receiveKaiserslauternNews", true);
    }

    public BooleanPrefField receiveAllgemeineZeitungNews() {
        return booleanField("receiveAllgemeineZeitungNews", true);
    }

    public BooleanPrefField receiveBundesligaNews() {
        return booleanField("receiveBundesligaNews", true);
    }

    public BooleanPrefField receiveKickerNews() {
        return booleanField("receiveKickerNews", true);
    }

    public BooleanPrefField receiveLiga2News() {
        return booleanField("receiveLiga2News", true);
    }

    public BooleanPrefField receiveDerBetzeBrenntNews() {
        return booleanField("receiveDerBetzeBrenntNews", true);
    }

    /**
     * Among the push keys only this one defaults to true; the other receive...Push keys default to
     * false, so on a new install this is the only push key that reads true.
     */
    public BooleanPrefField receiveKaiserslauternPush() {
        return booleanField("receiveKaiserslauternPush", true);
    }

    public BooleanPrefField receiveAllgemeineZeitungPush() {
        return booleanField("receiveAllgemeineZeitungPush", false);
    }

    public BooleanPrefField receiveBundesligaPush() {
        return booleanField("receiveBundesligaPush", false);
    }

    public BooleanPrefField receiveKickerPush() {
        return booleanField("receiveKickerPush", false);
    }

    public BooleanPrefField receiveLiga2Push() {
        return booleanField("receiveLiga2Push", false);
    }

    public BooleanPrefField receiveDerBetzeBrenntPush() {
        return booleanField("receiveDerBetzeBrenntPush", false);
    }

    /**
     * The follow...Fb keys from here through followThommyFb all default to true, and each has its
     * own key, so turning one off leaves the others untouched.
     */
    public BooleanPrefField followKaiserslauternFb() {
        return booleanField("followKaiserslauternFb", true);
    }

    public BooleanPrefField followMuellerFb() {
        return booleanField("followMuellerFb", true);
    }

    public BooleanPrefField followLoeweFb() {
        return booleanField("followLoeweFb", true);
    }

    public BooleanPrefField followZimmerFb() {
        return booleanField("followZimmerFb", true);
    }

    public BooleanPrefField followSchulzeFb() {
        return booleanField("followSchulzeFb", true);
    }

    public BooleanPrefField followHeubachFb() {
        return booleanField("followHeubachFb", true);
    }

    public BooleanPrefField followRiedelFb() {
        return booleanField("followRiedelFb", true);
    }

    public BooleanPrefField followRingFb() {
        return booleanField("followRingFb", true);
    }

    public BooleanPrefField followJacobFb() {
        return booleanField("followJacobFb", true);
    }

    public BooleanPrefField followAlomerovicFb() {
        return booleanField("followAlomerovicFb", true);
    }

    public BooleanPrefField followVucurFb() {
        return booleanField("followVucurFb", true);
    }

    public BooleanPrefField followKlichFb() {
        return booleanField("followKlichFb", true);
    }

    public BooleanPrefField followHalfarFb() {
        return booleanField("followHalfarFb", true);
    }

    public BooleanPrefField followThommyFb() {
        return booleanField("followThommyFb", true);
    }

    /**
     * The follow...Insta keys likewise default to true; their names end in Insta, distinct from
     * the Fb keys above, so a shared name prefix does not share a stored value.
     */
    public BooleanPrefField followKaiserslauternInsta() {
        return booleanField("followKaiserslauternInsta", true);
    }

    public BooleanPrefField followAlomerovicInsta() {
        return booleanField("followAlomerovicInsta", true);
    }

    public BooleanPrefField followHeubachInsta() {
        return booleanField("followHeubachInsta", true);
    }

    public BooleanPrefField followRiedelInsta() {
        return booleanField("followRiedelInsta", true);
    }

    public BooleanPrefField followVucurInsta() {
        return booleanField("followVucurInsta", true);
    }

    public BooleanPrefField followKlichInsta() {
        return booleanField("followKlichInsta", true);
    }

    public BooleanPrefField followRingInsta() {
        return booleanField("followRingInsta", true);
    }

    /**
     * Keys from here to the end of the reader list all default to true.
     */
    public BooleanPrefField receiveBetziNews() {
        return booleanField("receiveBetziNews", true);
    }

    public BooleanPrefField receiveBetzegebabbelNews() {
        return booleanField("receiveBetzegebabbelNews", true);
    }

    public BooleanPrefField receiveFCKBlogNews() {
        return booleanField("receiveFCKBlogNews", true);
    }

    public BooleanPrefField receiveFanprojektNews() {
        return booleanField("receiveFanprojektNews", true);
    }

    public BooleanPrefField receiveTreffpunktBetzeNews() {
        return booleanField("receiveTreffpunktBetzeNews", true);
    }

    public BooleanPrefField receiveGenerationLuziferNews() {
        return booleanField("receiveGenerationLuziferNews", true);
    }

    /**
     * Named receive...Insta rather than follow...Insta; the key string is used as it stands, so
     * renaming it would leave the old value behind and read the default true.
     */
    public BooleanPrefField receiveDerBetzeBrenntInsta() {
        return booleanField("receiveDerBetzeBrenntInsta", true);
    }

    public BooleanPrefField receiveBildBundesligaNews() {
        return booleanField("receiveBildBundesligaNews", true);
    }

    public BooleanPrefField receiveSSNHDNews() {
        return booleanField("receiveSSNHDNews", true);
    }

    public BooleanPrefField receiveFCKTVNews() {
        return booleanField("receiveFCKTVNews", true);
    }

    public BooleanPrefField receiveHarryMeierNews() {
        return booleanField("receiveHarryMeierNews", true);
    }

    /**
     * Batches writes to the same file: each method returns an editor field whose put stores into
     * the pending edit and returns this editor, so calls chain as in
     * edit().hasRated().put(true).apply().
     */
    public final static class AppPrefsEditor_
        extends EditorHelper<AppPrefs_.AppPrefsEditor_>
    {

        /**
         * Package-private, so code outside this package reaches an editor only through
         * AppPrefs_.edit().
         */
        AppPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Editor methods take only the key; defaults live on the reader side, so a put here stores
         * exactly the value given.
         */
        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> allowTracking() {
            return booleanField("allowTracking");
        }

        /**
         * Stores an int under numberOfStarts; the reader's intField uses the same key, so a value
         * put here is what numberOfStarts().get() returns once the editor is applied.
         */
        public IntPrefEditorField<AppPrefs_.AppPrefsEditor_> numberOfStarts() {
            return intField("numberOfStarts");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> hasRated() {
            return booleanField("hasRated");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> neverRemind() {
            return booleanField("neverRemind");
        }

        /**
         * Writes the text read by hashtagForWall(); putting empty text stores empty text and does
         * not bring back the reader default.
         */
        public StringPrefEditorField<AppPrefs_.AppPrefsEditor_> hashtagForWall() {
            return stringField("hashtagForWall");
        }

        public StringPrefEditorField<AppPrefs_.AppPrefsEditor_> blacklistForWall() {
            return stringField("blacklistForWall");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> firstStart() {
            return booleanField("firstStart");
        }

        public StringPrefEditorField<AppPrefs_.AppPrefsEditor_> lastTimeCacheFlushed() {
            return stringField("lastTimeCacheFlushed");
        }

        /**
         * Accepts any string; nothing here checks that it has the same layout as the reader
         * default.
         */
        public StringPrefEditorField<AppPrefs_.AppPrefsEditor_> lastChangeDate() {
            return stringField("lastChangeDate");
        }

        public IntPrefEditorField<AppPrefs_.AppPrefsEditor_> matchLastSelected() {
            return intField("matchLastSelected");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> allowPush() {
            return booleanField("allowPush");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> useExternalBrowser() {
            return booleanField("useExternalBrowser");
        }

        /**
         * Each news toggle is written under the same key its reader uses; a spelling difference
         * between the two would write one key and read another, and the reader would keep
         * returning its default.
         */
        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveKaiserslauternNews() {
            return booleanField("receiveKaiserslauternNews");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveAllgemeineZeitungNews() {
            return booleanField("receiveAllgemeineZeitungNews");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveBundesligaNews() {
            return booleanField("receiveBundesligaNews");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveKickerNews() {
            return booleanField("receiveKickerNews");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveLiga2News() {
            return booleanField("receiveLiga2News");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveDerBetzeBrenntNews() {
            return booleanField("receiveDerBetzeBrenntNews");
        }

        /**
         * Writes the one push key that defaults to true; putting false here is what turns it off,
         * since an unset key reads true.
         */
        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveKaiserslauternPush() {
            return booleanField("receiveKaiserslauternPush");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveAllgemeineZeitungPush() {
            return booleanField("receiveAllgemeineZeitungPush");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveBundesligaPush() {
            return booleanField("receiveBundesligaPush");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveKickerPush() {
            return booleanField("receiveKickerPush");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveLiga2Push() {
            return booleanField("receiveLiga2Push");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveDerBetzeBrenntPush() {
            return booleanField("receiveDerBetzeBrenntPush");
        }

        /**
         * Facebook follow toggles; each key string is identical to its reader above, so a put here
         * changes only that one follow setting.
         */
        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followKaiserslauternFb() {
            return booleanField("followKaiserslauternFb");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followMuellerFb() {
            return booleanField("followMuellerFb");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followLoeweFb() {
            return booleanField("followLoeweFb");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followZimmerFb() {
            return booleanField("followZimmerFb");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followSchulzeFb() {
            return booleanField("followSchulzeFb");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followHeubachFb() {
            return booleanField("followHeubachFb");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followRiedelFb() {
            return booleanField("followRiedelFb");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followRingFb() {
            return booleanField("followRingFb");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followJacobFb() {
            return booleanField("followJacobFb");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followAlomerovicFb() {
            return booleanField("followAlomerovicFb");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followVucurFb() {
            return booleanField("followVucurFb");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followKlichFb() {
            return booleanField("followKlichFb");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followHalfarFb() {
            return booleanField("followHalfarFb");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followThommyFb() {
            return booleanField("followThommyFb");
        }

        /**
         * Instagram follow toggles, keyed with the Insta suffix so they never overwrite the Fb
         * values of the same prefix.
         */
        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followKaiserslauternInsta() {
            return booleanField("followKaiserslauternInsta");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followAlomerovicInsta() {
            return booleanField("followAlomerovicInsta");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followHeubachInsta() {
            return booleanField("followHeubachInsta");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followRiedelInsta() {
            return booleanField("followRiedelInsta");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followVucurInsta() {
            return booleanField("followVucurInsta");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followKlichInsta() {
            return booleanField("followKlichInsta");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> followRingInsta() {
            return booleanField("followRingInsta");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveBetziNews() {
            return booleanField("receiveBetziNews");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveBetzegebabbelNews() {
            return booleanField("receiveBetzegebabbelNews");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveFCKBlogNews() {
            return booleanField("receiveFCKBlogNews");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveFanprojektNews() {
            return booleanField("receiveFanprojektNews");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveTreffpunktBetzeNews() {
            return booleanField("receiveTreffpunktBetzeNews");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveGenerationLuziferNews() {
            return booleanField("receiveGenerationLuziferNews");
        }

        /**
         * The key receiveDerBetzeBrenntInsta matches the reader exactly, including its Insta
         * suffix.
         */
        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveDerBetzeBrenntInsta() {
            return booleanField("receiveDerBetzeBrenntInsta");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveBildBundesligaNews() {
            return booleanField("receiveBildBundesligaNews");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveSSNHDNews() {
            return booleanField("receiveSSNHDNews");
        }

        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveFCKTVNews() {
            return booleanField("receiveFCKTVNews");
        }

        /**
         * Last editor field; a key added to AppPrefs needs both a reader in AppPrefs_ and a method
         * here, or it can be read but not written through the editor.
         */
        public BooleanPrefEditorField<AppPrefs_.AppPrefsEditor_> receiveHarryMeierNews() {
            return booleanField("receiveHarryMeierNews");
        }

    }

}
