/*
 * An activity that shows nothing: when created, it sets two boolean flags in the default shared
 * preferences, turns the stored NewsPaper value into a page title under WebPageOpen, saves all
 * three values in one commit and closes itself. Every write goes through one editor, so none of
 * them takes effect until that commit.
 */
package vcam.news.paper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class NotyClick extends Activity {
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);	        
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("NotifikationClick", true);
			editor.putBoolean("NotifikationClickReklame", true);
			
			// Map the stored paper name to the page title to open; unknown names give ""
			String WebPageOpen = "";
				// Each branch reads NewsPaper again with the same default, and the first exact,
				// case-sensitive match wins. Some names pass through unchanged while others are
				// renamed: "Politiken.dk" becomes "Politiken", and "Mobilsiden" becomes
				// "MobilSiden.dk".
				if (prefs.getString("NewsPaper", "Ekstra Bladet").equals("EkstraBladet"))
					WebPageOpen = "Ekstra Bladet";
				else if (prefs.getString("NewsPaper", "Ekstra Bladet").equals("DR Nyheder"))
					WebPageOpen = "DR Nyheder";
				else if (prefs.getString("NewsPaper", "Ekstra Bladet").equals("B.T."))
					WebPageOpen = "B.T.";
				else if (prefs.getString("NewsPaper", "Ekstra Bladet").equals("Jyllands-Posten"))
					WebPageOpen = "Jyllands-Posten";
				else if (prefs.getString("NewsPaper", "Ekstra Bladet").equals("Politiken.dk"))
					WebPageOpen = "Politiken";
				else if (prefs.getString("NewsPaper", "Ekstra Bladet").equals("Berlingske.dk"))
					WebPageOpen = "Berlingske Tidende";
				else if (prefs.getString("NewsPaper", "Ekstra Bladet").equals("Nordjyske.dk"))
					WebPageOpen = "Nordjyske.dk";
				else if (prefs.getString("NewsPaper", "Ekstra Bladet").equals("Tipsbladet.dk"))
					WebPageOpen = "Tipsbladet.dk";
				else if (prefs.getString("NewsPaper", "Ekstra Bladet").equals("Sporten.dk"))
					WebPageOpen = "Sporten.dk";
				else if (prefs.getString("NewsPaper", "Ekstra Bladet").equals("Ingeniøren"))
					WebPageOpen = "Ingeniøren";
				else if (prefs.getString("NewsPaper", "Ekstra Bladet").equals("ComON"))
					WebPageOpen = "ComON";
				else if (prefs.getString("NewsPaper", "Ekstra Bladet").equals("Mobilsiden"))
					WebPageOpen = "MobilSiden.dk";
				else if (prefs.getString("NewsPaper", "Ekstra Bladet").equals("AppsAndroid"))
					WebPageOpen = "Appsandroid.dk";					
				
			// Written even when empty, replacing any earlier title.
			editor.putString("WebPageOpen",  WebPageOpen);			
			// commit writes synchronously, so the values are stored before finish below closes the
			// activity.
			editor.commit();
	       finish();
	    }
}
