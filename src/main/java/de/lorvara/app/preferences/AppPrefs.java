/*
 * Declares the app's stored settings for the AndroidAnnotations shared-preferences support: each
 * method name is a key, its return type is the stored type, and its annotation gives the value
 * read while the key is unset. UNIQUE scope puts them all in one file, and AppPrefs_ in this
 * package exposes each key with the same name and default for reading and, through its editor, for
 * writing.
 */
package de.lorvara.app.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * This is a Preferences-Class which will be used to store, handle data in the
 * app
 * 
 * 
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface AppPrefs {

	@DefaultBoolean(true)
	boolean allowTracking();

	/**
	 * AppPrefs_ carries the same 0 in its intField call; the two have to agree, or the default
	 * declared here is not the value actually read.
	 */
	@DefaultInt(0)
	int numberOfStarts();

	@DefaultBoolean(false)
	boolean hasRated();

	@DefaultBoolean(false)
	boolean neverRemind();

	@DefaultString("roteteufel")
	String hashtagForWall();

	@DefaultString("")
	String blacklistForWall();

	@DefaultBoolean(true)
	boolean firstStart();

	@DefaultString("")
	String lastTimeCacheFlushed();

	/**
	 * A fixed timestamp held as a String, not a date type, so no parsing happens when it is read.
	 */
	@DefaultString("2013-12-23T15:37:17.753")
	String lastChangeDate();

	@DefaultInt(0)
	int matchLastSelected();

	@DefaultBoolean(true)
	boolean allowPush();

	@DefaultBoolean(false)
	boolean useExternalBrowser();

	// News
	@DefaultBoolean(true)
	boolean receiveKaiserslauternNews();

	@DefaultBoolean(true)
	boolean receiveAllgemeineZeitungNews();

	@DefaultBoolean(true)
	boolean receiveBundesligaNews();

	@DefaultBoolean(true)
	boolean receiveKickerNews();

	@DefaultBoolean(true)
	boolean receiveLiga2News();

	@DefaultBoolean(true)
	boolean receiveDerBetzeBrenntNews();

	// Push
	@DefaultBoolean(true)
	boolean receiveKaiserslauternPush();

	/**
	 * Push keys other than receiveKaiserslauternPush default to false, unlike the news keys above.
	 */
	@DefaultBoolean(false)
	boolean receiveAllgemeineZeitungPush();

	@DefaultBoolean(false)
	boolean receiveBundesligaPush();

	@DefaultBoolean(false)
	boolean receiveKickerPush();

	@DefaultBoolean(false)
	boolean receiveLiga2Push();

	@DefaultBoolean(false)
	boolean receiveDerBetzeBrenntPush();

	// Facebook
	@DefaultBoolean(true)
	boolean followKaiserslauternFb();

	@DefaultBoolean(true)
	boolean followMuellerFb();

	@DefaultBoolean(true)
	boolean followLoeweFb();

	@DefaultBoolean(true)
	boolean followZimmerFb();

	@DefaultBoolean(true)
	boolean followSchulzeFb();

	@DefaultBoolean(true)
	boolean followHeubachFb();

	@DefaultBoolean(true)
	boolean followRiedelFb();

	@DefaultBoolean(true)
	boolean followRingFb();

	@DefaultBoolean(true)
	boolean followJacobFb();

	@DefaultBoolean(true)
	boolean followAlomerovicFb();

	@DefaultBoolean(true)
	boolean followVucurFb();

	@DefaultBoolean(true)
	boolean followKlichFb();

	@DefaultBoolean(true)
	boolean followHalfarFb();

	@DefaultBoolean(true)
	boolean followThommyFb();

	// Instagram
	@DefaultBoolean(true)
	boolean followKaiserslauternInsta();

	@DefaultBoolean(true)
	boolean followAlomerovicInsta();

	@DefaultBoolean(true)
	boolean followHeubachInsta();

	@DefaultBoolean(true)
	boolean followRiedelInsta();

	@DefaultBoolean(true)
	boolean followVucurInsta();

	@DefaultBoolean(true)
	boolean followKlichInsta();

	@DefaultBoolean(true)
	boolean followRingInsta();
	
	/**
	 * From here to the end, every key defaults to true.
	 */
	@DefaultBoolean(true)
	boolean receiveBetziNews();
	
	@DefaultBoolean(true)
	boolean receiveBetzegebabbelNews();
	
	@DefaultBoolean(true)
	boolean receiveFCKBlogNews();
	
	@DefaultBoolean(true)
	boolean receiveFanprojektNews();
	
	@DefaultBoolean(true)
	boolean receiveTreffpunktBetzeNews();
	
	@DefaultBoolean(true)
	boolean receiveGenerationLuziferNews();
	
	/**
	 * Named with receive and Insta; the method name is the key, so renaming it makes existing
	 * installs read the default again.
	 */
	@DefaultBoolean(true)
	boolean receiveDerBetzeBrenntInsta();
	
	@DefaultBoolean(true)
	boolean receiveBildBundesligaNews();
	
	
	@DefaultBoolean(true)
	boolean receiveSSNHDNews();
	
	@DefaultBoolean(true)
	boolean receiveFCKTVNews();
	
	@DefaultBoolean(true)
	boolean receiveHarryMeierNews();
}
