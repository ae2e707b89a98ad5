/*
 * Reconciles a stored, ordered list of display names with a set of boolean preference flags and
 * returns the updated list. The list lives in one preference string where each entry is a name
 * followed directly by the marker |$|SEPARATOR|$|, so the string is a run of terminated entries
 * with no leading marker. A single static method reads that string and first strips four names
 * unconditionally. It then walks 54 flag checks in a fixed order, appending the name for each set
 * flag whose entry is missing and deleting it for each cleared flag. The result is only returned
 * and nothing is written back to the preferences, so a caller that wants the change kept must
 * store it itself.
 */
package vcam.news.paper;

import android.content.SharedPreferences;

/**
 * Holds no state, and its only member is static, so the class is used without creating an
 * instance.
 */
public class GetListName {
	/**
	 * Builds the result by repeated String replacement and concatenation on one local value, each
	 * step producing a new string. Entries already stored keep their relative order, while names
	 * switched on here are added at the end in the order the blocks appear. Example: stored
	 * "A|$|SEPARATOR|$|B|$|SEPARATOR|$|" with A's flag cleared and a missing C's flag set gives
	 * "B|$|SEPARATOR|$|C|$|SEPARATOR|$|". The settings argument is dereferenced at once, so it
	 * must not be null.
	 */
	public static String NewsNames(SharedPreferences settings){
		String NewsNames;
		// A missing key yields the empty string. With every flag cleared the method then returns
		// "", and with every flag set it returns all 54 names in block order.
		NewsNames = settings.getString("mNewPositions", "");
		// These first four names are removed whatever any flag says, and no block below adds them
		// back, so they never survive into the result. Matching is on the name plus its trailing
		// marker and is case-sensitive, and replace drops every occurrence, not just the first.
		if(NewsNames.contains("Avpixlat|$|SEPARATOR|$|")){
			NewsNames=NewsNames.replace("Avpixlat|$|SEPARATOR|$|", "");
		}
		if(NewsNames.contains("City Malmö/Lund|$|SEPARATOR|$|")){
			NewsNames=NewsNames.replace("City Malmö/Lund|$|SEPARATOR|$|", "");
		}
		if(NewsNames.contains("Härryda-Posten|$|SEPARATOR|$|")){
			NewsNames=NewsNames.replace("Härryda-Posten|$|SEPARATOR|$|", "");
		}
		// This is the last unconditional removal. The name differs from the one handled by a flag
		// block further down, and each matches only its own exact text and marker, so the two are
		// handled separately.
		if(NewsNames.contains("Sydsvenska Dagbladet|$|SEPARATOR|$|")){
			NewsNames=NewsNames.replace("Sydsvenska Dagbladet|$|SEPARATOR|$|", "");
		}
		// From here on every block pairs one preference flag with one name and follows the same
		// pattern, so supporting another name means adding one more block in the same form. Flags
		// are read with a default of false, so a flag that was never saved counts as cleared and
		// its name is removed.
		if (settings.getBoolean("affarsvarlden", false)){
			// The presence check stops a set flag from adding the name a second time when it is
			// already stored. If the stored string already holds the entry twice, both copies
			// stay.
			if(!NewsNames.contains("Affärsvärlden|$|SEPARATOR|$|")){
				// Appending the name together with its marker keeps every entry, including the
				// last, terminated by the marker, which the later contains and replace checks in
				// this method rely on.
				NewsNames=NewsNames+"Affärsvärlden|$|SEPARATOR|$|";
			}
		}else{
			// A cleared flag removes the entry wherever it sits, and replace deletes all copies,
			// so duplicates disappear together. Because the marker goes with the name, the
			// neighbouring entries close up with no empty entry left behind.
			if(NewsNames.contains("Affärsvärlden|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Affärsvärlden|$|SEPARATOR|$|", "");
			}
		}
		// Blocks are independent: each looks only at its own flag and its own name. Their order
		// matters only for where newly added names land at the end of the string.
		if (settings.getBoolean("samnytt", false)){
			if(!NewsNames.contains("Samnytt.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Samnytt.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Samnytt.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Samnytt.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("aftonbladet", false)){
			if(!NewsNames.contains("Aftonbladet|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Aftonbladet|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Aftonbladet|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Aftonbladet|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("alingsastidning", false)){
			if(!NewsNames.contains("Alingsås Tidning|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Alingsås Tidning|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Alingsås Tidning|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Alingsås Tidning|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("allehanda", false)){
			if(!NewsNames.contains("Allehanda|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Allehanda|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Allehanda|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Allehanda|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("arbetarbladet", false)){
			if(!NewsNames.contains("Arbetarbladet|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Arbetarbladet|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Arbetarbladet|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Arbetarbladet|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("barometern", false)){
			if(!NewsNames.contains("Barometern|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Barometern|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Barometern|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Barometern|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("blt", false)){
			if(!NewsNames.contains("Blekinge Läns Tidning|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Blekinge Läns Tidning|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Blekinge Läns Tidning|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Blekinge Läns Tidning|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("bt", false)){
			if(!NewsNames.contains("Borås Tidning|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Borås Tidning|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Borås Tidning|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Borås Tidning|$|SEPARATOR|$|", "");
			}
		}
		// Each block's check runs on the string as changed by all earlier blocks, so a name
		// appended above is already part of the text searched here.
		if (settings.getBoolean("sydsvenskan", false)){
			if(!NewsNames.contains("Sydsvenskan|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Sydsvenskan|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Sydsvenskan|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Sydsvenskan|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("computersweden", false)){
			if(!NewsNames.contains("Computer Sweden|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Computer Sweden|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Computer Sweden|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Computer Sweden|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("dagen", false)){
			if(!NewsNames.contains("Dagen.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Dagen.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Dagen.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Dagen.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("di", false)){
			if(!NewsNames.contains("Dagens Industri|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Dagens Industri|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Dagens Industri|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Dagens Industri|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("dagensmedia", false)){
			if(!NewsNames.contains("Dagens Media|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Dagens Media|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Dagens Media|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Dagens Media|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("dn", false)){
			if(!NewsNames.contains("Dagens Nyheter|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Dagens Nyheter|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Dagens Nyheter|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Dagens Nyheter|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("dalademokraten", false)){
			if(!NewsNames.contains("Dala-demokraten|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Dala-demokraten|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Dala-demokraten|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Dala-demokraten|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("dise", false)){
			if(!NewsNames.contains("Di.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Di.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Di.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Di.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("dinapengar", false)){
			if(!NewsNames.contains("Dina Pengar|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Dina Pengar|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Dina Pengar|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Dina Pengar|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("dtse", false)){
			if(!NewsNames.contains("Dt.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Dt.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Dt.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Dt.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("ekuriren", false)){
			if(!NewsNames.contains("Ekuriren.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Ekuriren.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Ekuriren.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Ekuriren.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("expressen", false)){
			if(!NewsNames.contains("Expressen|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Expressen|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Expressen|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Expressen|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("friatider", false)){
			if(!NewsNames.contains("Friatider|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Friatider|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Friatider|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Friatider|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("folkbladet", false)){
			if(!NewsNames.contains("Folkbladet|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Folkbladet|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Folkbladet|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Folkbladet|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("gdse", false)){
			if(!NewsNames.contains("GD.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"GD.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("GD.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("GD.se|$|SEPARATOR|$|", "");
			}
		}
		// Turning a flag off on one call and on again on a later call moves its name to the end.
		// The off call deletes it, and the on call appends it after every entry already present.
		if (settings.getBoolean("gns", false)){
			if(!NewsNames.contains("Google News|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Google News|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Google News|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Google News|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("gpse", false)){
			if(!NewsNames.contains("GP.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"GP.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("GP.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("GP.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("hdse", false)){
			if(!NewsNames.contains("HD.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"HD.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("HD.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("HD.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("idg", false)){
			if(!NewsNames.contains("IDG.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"IDG.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("IDG.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("IDG.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("jnytt", false)){
			if(!NewsNames.contains("Jnytt|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Jnytt|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Jnytt|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Jnytt|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("kvallsposten", false)){
			if(!NewsNames.contains("Kvällsposten|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Kvällsposten|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Kvällsposten|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Kvällsposten|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("kristianstadsb", false)){
			if(!NewsNames.contains("Kristianstadsbladet|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Kristianstadsbladet|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Kristianstadsbladet|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Kristianstadsbladet|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("lerumstidning", false)){
			if(!NewsNames.contains("Lerums Tidning|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Lerums Tidning|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Lerums Tidning|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Lerums Tidning|$|SEPARATOR|$|", "");
			}
		}
		// Because matching is plain substring search, a stored entry is found only if its text and
		// marker match character for character, including spacing, accents and letter case.
		if (settings.getBoolean("local", false)){
			if(!NewsNames.contains("The Local|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"The Local|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("The Local|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("The Local|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("metro", false)){
			if(!NewsNames.contains("Metro|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Metro|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Metro|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Metro|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("mobil", false)){
			if(!NewsNames.contains("Mobil.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Mobil.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Mobil.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Mobil.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("nase", false)){
			if(!NewsNames.contains("NA.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"NA.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("NA.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("NA.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("norran", false)){
			if(!NewsNames.contains("Norran|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Norran|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Norran|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Norran|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("ntse", false)){
			if(!NewsNames.contains("Norrköpings Tidningar|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Norrköpings Tidningar|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Norrköpings Tidningar|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Norrköpings Tidningar|$|SEPARATOR|$|", "");
			}
		}
		// A name is added only when its flag is set and its exact entry is absent. No other
		// condition, such as a limit on the number of entries, is applied.
		if (settings.getBoolean("nsd", false)){
			if(!NewsNames.contains("NSD.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"NSD.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("NSD.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("NSD.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("nwt", false)){
			if(!NewsNames.contains("NWT.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"NWT.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("NWT.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("NWT.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("opse", false)){
			if(!NewsNames.contains("OP.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"OP.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("OP.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("OP.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("corren", false)){
			if(!NewsNames.contains("Corren.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Corren.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Corren.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Corren.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("partilletidning", false)){
			if(!NewsNames.contains("Partille Tidning|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Partille Tidning|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Partille Tidning|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Partille Tidning|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("pitea", false)){
			if(!NewsNames.contains("Piteå-Tidningen|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Piteå-Tidningen|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Piteå-Tidningen|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Piteå-Tidningen|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("skanska", false)){
			if(!NewsNames.contains("Skånska Dagbladet|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Skånska Dagbladet|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Skånska Dagbladet|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Skånska Dagbladet|$|SEPARATOR|$|", "");
			}
		}
		// The preference key is read exactly as written, so a flag saved under any other key has
		// no effect on this name.
		if (settings.getBoolean("st", false)){
			if(!NewsNames.contains("Sundsvalls Tidning|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Sundsvalls Tidning|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Sundsvalls Tidning|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Sundsvalls Tidning|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("svd", false)){
			if(!NewsNames.contains("Svenska Dagbladet|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Svenska Dagbladet|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Svenska Dagbladet|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Svenska Dagbladet|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("svnaringsliv", false)){
			if(!NewsNames.contains("SvD Näringsliv|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"SvD Näringsliv|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("SvD Näringsliv|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("SvD Näringsliv|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("svtse", false)){
			if(!NewsNames.contains("SVT.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"SVT.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("SVT.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("SVT.se|$|SEPARATOR|$|", "");
			}
		}
		// This name and an earlier one with a similar spelling are tracked separately. The marker
		// right after each name stops one from matching inside the other.
		if (settings.getBoolean("trelle", false)){
			if(!NewsNames.contains("Trelleborgs Allehand|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Trelleborgs Allehand|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Trelleborgs Allehand|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Trelleborgs Allehand|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("untse", false)){
			if(!NewsNames.contains("UNT.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"UNT.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("UNT.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("UNT.se|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("vkse", false)){
			if(!NewsNames.contains("Västerbottens-Kuriren|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Västerbottens-Kuriren|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Västerbottens-Kuriren|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Västerbottens-Kuriren|$|SEPARATOR|$|", "");
			}
		}
		if (settings.getBoolean("vtse", false)){
			if(!NewsNames.contains("Västerviks-Tidningen|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"Västerviks-Tidningen|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("Västerviks-Tidningen|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("Västerviks-Tidningen|$|SEPARATOR|$|", "");
			}
		}
		// This is the last flag block, so a name added here always lands after every other entry
		// appended in this call.
		if (settings.getBoolean("vltse", false)){
			if(!NewsNames.contains("VLT.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames+"VLT.se|$|SEPARATOR|$|";
			}
		}else{
			if(NewsNames.contains("VLT.se|$|SEPARATOR|$|")){
				NewsNames=NewsNames.replace("VLT.se|$|SEPARATOR|$|", "");
			}
		}
		// Returns the reconciled string without saving it. Feeding the result back in as the
		// stored value with the same flags gives the same text, since set names are already
		// present and cleared names are already gone.
		return NewsNames;
	}
}
