/*
 * Maps a newspaper display name to the web link the app should open, choosing between phone and
 * tablet link variants. The single static method reads the device-type setting and its override
 * from the given SharedPreferences. It then walks a fixed chain of exact-name comparisons, where
 * each known name reads a per-paper preference whose key is a fixed prefix plus a short suffix,
 * with a built-in fallback link. The name Webbrowser is handed back unchanged as a marker, and any
 * other name is looked up in a user-defined list stored as one delimited preference string. The
 * class has no fields, so each result depends only on the arguments and the stored preferences.
 */
package vcam.news.paper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Get a link for a newspaper.
 *
 */

public class GetLinks
{
    /**Get newspaper link.
     * @param sPaper Name of newspaper
     * @param prefs sharedPreferences
     * @param context application context
     * @return Link as String. Otherwise the name of a browser (if selected in setting).
     */

    public static String Link(String sPaper, SharedPreferences prefs, Context context)
    {
        // Tablet links are used when Phone_Tablet is Tablet and Force_Tablet is Auto, or whenever
        // Force_Tablet is Tablet; any other Force_Tablet value keeps phone links even on a tablet.
        // Missing keys read as empty for Phone_Tablet and Auto for Force_Tablet, so with nothing
        // stored the result is false and phone links are used. Example: Phone_Tablet Tablet with
        // Force_Tablet Auto gives true, while Phone_Tablet empty with Force_Tablet Tablet also
        // gives true.
        Boolean tablet = false;

        /* Use the tablet links on a tablet (unless overridden) or when tablet mode is forced */
        if ((prefs.getString("Phone_Tablet", "").equals("Tablet") &&
                prefs.getString("Force_Tablet", "Auto").equals("Auto")) || prefs.getString("Force_Tablet", "Auto").equals("Tablet"))
            tablet = true;

        // Names are compared with equals, so matching is exact and case-sensitive; a known name
        // with a trailing space misses every branch and reaches the custom-link lookup, which
        // strips one trailing space before searching. A null name throws NullPointerException
        // here. sPaper doubles as the result, so each branch overwrites the name with the link.
        if (sPaper.equals("Affärsvärlden"))
        {
            // Every known paper follows this pattern: the tablet flag picks the
            // NewsPaper_Tablet_HTTP_ or NewsPaper_HTTP_ key, the suffix is fixed per paper, and
            // the second getString argument is returned when nothing is stored under that key.
            // Here the suffix spells the name without å and ä.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "affarsvarlden", "https://www.affarsvarlden.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "affarsvarlden", "https://www.affarsvarlden.se/");
        }
        else if (sPaper.equals("Samnytt.se"))
        {
            // The name is matched with its domain ending, while the key suffix drops it.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "samnytt", "https://samnytt.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "samnytt", "https://samnytt.se/");
        }
        else if (sPaper.equals("Aftonbladet"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "aftonbladet", "https://www.aftonbladet.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "aftonbladet", "https://www.aftonbladet.se/");
        }
        else if (sPaper.equals("Alingsås Tidning"))
        {
            // The key suffix alingsastidning is plain ASCII, so stored keys contain no å.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "alingsastidning", "https://www.alingsastidning.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "alingsastidning", "https://www.alingsastidning.se/");
        }
        else if (sPaper.equals("Allehanda"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "allehanda", "https://www.allehanda.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "allehanda", "https://www.allehanda.se/");
        }
        else if (sPaper.equals("Arbetarbladet"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "arbetarbladet", "https://www.arbetarbladet.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "arbetarbladet", "https://www.arbetarbladet.se/");
        }
        else if (sPaper.equals("Barometern"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "barometern", "https://www.barometern.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "barometern", "https://www.barometern.se");
        }
        else if (sPaper.equals("Blekinge Läns Tidning"))
        {
            // Blekinge Läns Tidning is stored under the short suffix blt.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "blt", "https://www.bltsydostran.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "blt", "https://www.bltsydostran.se/");
        }
        else if (sPaper.equals("Borås Tidning"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "bt", "https://www.bt.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "bt", "https://www.bt.se");
        }
        else if (sPaper.equals("Sydsvenskan"))
        {
            // Sydsvenskan reads keys ending in city rather than in its own name, so any setting
            // that writes this link must use that suffix.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "city", "https://www.sydsvenskan.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "city", "https://www.sydsvenskan.se/");
        }
        else if (sPaper.equals("Computer Sweden"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "computersweden", "https://computersweden.idg.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "computersweden", "https://computersweden.idg.se/");
        }
        else if (sPaper.equals("Dagen.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "dagen", "https://www.dagen.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "dagen", "https://www.dagen.se");
        }
        else if (sPaper.equals("Dagens Industri"))
        {
            // Dagens Industri uses suffix di, separate from the dise suffix of Di.se, so the two
            // names can hold different stored links.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "di", "https://www.di.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "di", "https://www.di.se/");
        }
        else if (sPaper.equals("Dagens Media"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "dagensmedia", "https://www.dagensmedia.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "dagensmedia", "https://www.dagensmedia.se/");
        }
        else if (sPaper.equals("Dagens Nyheter"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "dn", "https://www.dn.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "dn", "https://www.dn.se/");
        }
        else if (sPaper.equals("Dala-demokraten"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "dalademokraten", "https://www.dalademokraten.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "dalademokraten", "https://www.dalademokraten.se");
        }
        else if (sPaper.equals("Di.se"))
        {
            // Di.se reads the dise keys, which Dina Pengar below also reads.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "dise", "https://www.di.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "dise", "https://www.di.se");
        }
        else if (sPaper.equals("Dina Pengar"))
        {
            // Dina Pengar shares the dise keys with Di.se: when a link is stored under them, both
            // names return it, and only the fallbacks differ, this one being a section path rather
            // than a site root.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "dise", "https://www.expressen.se/dinapengar/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "dise", "https://www.expressen.se/dinapengar/");
        }
        else if (sPaper.equals("Dt.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "dtse", "https://www.dt.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "dtse", "https://www.dt.se");
        }
        else if (sPaper.equals("Ekuriren.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "ekuriren", "https://www.ekuriren.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "ekuriren", "https://www.ekuriren.se/");
        }
        else if (sPaper.equals("Expressen"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "expressen", "https://www.expressen.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "expressen", "https://www.expressen.se/");
        }
        else if (sPaper.equals("Friatider"))
        {
            // The key suffix keeps its capital F; preference keys are matched exactly, so a
            // lowercase key would not be found.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "Friatider", "https://www.friatider.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "Friatider", "https://www.friatider.se");
        }
        else if (sPaper.equals("Folkbladet"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "folkbladet", "https://www.folkbladet.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "folkbladet", "https://www.folkbladet.se");
        }
        else if (sPaper.equals("GD.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "gdse", "https://www.gd.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "gdse", "https://www.gd.se");
        }
        else if (sPaper.equals("Google News"))
        {
            // Google News uses the suffix gns.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "gns", "https://news.google.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "gns", "https://news.google.se");
        }
        else if (sPaper.equals("GP.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "gpse", "https://www.gp.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "gpse", "https://www.gp.se/");
        }
        else if (sPaper.equals("HD.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "hdse", "https://www.hd.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "hdse", "https://www.hd.se/");
        }
        else if (sPaper.equals("IDG.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "idg", "https://www.idg.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "idg", "https://www.idg.se/");
        }
        else if (sPaper.equals("Jnytt"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "jnytt", "https://www.jnytt.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "jnytt", "https://www.jnytt.se/");
        }
        else if (sPaper.equals("Kvällsposten"))
        {
            // The fallback is a section path, as with Dina Pengar.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "kvallsposten", "https://www.expressen.se/kvallsposten/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "kvallsposten", "https://www.expressen.se/kvallsposten/");
        }
        else if (sPaper.equals("Kristianstadsbladet"))
        {
            // Kristianstadsbladet is shortened to the suffix kristianstadsb.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "kristianstadsb", "https://www.kristianstadsbladet.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "kristianstadsb", "https://www.kristianstadsbladet.se");
        }
        else if (sPaper.equals("Lerums Tidning"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "lerumstidning", "https://www.lerumstidning.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "lerumstidning", "https://www.lerumstidning.se");
        }
        else if (sPaper.equals("The Local"))
        {
            // The Local reads keys ending in local.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "local", "https://www.thelocal.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "local", "https://www.thelocal.se/");
        }
        else if (sPaper.equals("Metro"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "metro", "https://www.metro.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "metro", "https://www.metro.se/");
        }
        else if (sPaper.equals("Mobil.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "mobil", "https://www.mobil.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "mobil", "https://www.mobil.se");
        }
        else if (sPaper.equals("NA.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "nase", "https://www.na.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "nase", "https://www.na.se");
        }
        else if (sPaper.equals("Norran"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "norran", "https://www.norran.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "norran", "https://www.norran.se/");
        }
        else if (sPaper.equals("Norrköpings Tidningar"))
        {
            // Norrköpings Tidningar uses the suffix ntse.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "ntse", "https://www.nt.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "ntse", "https://www.nt.se");
        }
        else if (sPaper.equals("NSD.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "nsd", "https://www.nsd.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "nsd", "https://www.nsd.se");
        }
        else if (sPaper.equals("Nyteknik"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "nyteknik", "https://www.nyteknik.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "nyteknik", "https://www.nyteknik.se/");
        }
        else if (sPaper.equals("NWT.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "nwt", "https://nwt.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "nwt", "https://nwt.se/");
        }
        else if (sPaper.equals("OP.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "opse", "https://www.op.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "opse", "https://www.op.se");
        }
        else if (sPaper.equals("Corren.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "corren", "https://www.corren.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "corren", "https://www.corren.se");
        }
        else if (sPaper.equals("Partille Tidning"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "partilletidning", "https://www.partilletidning.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "partilletidning", "https://www.partilletidning.se/");
        }
        else if (sPaper.equals("Piteå-Tidningen"))
        {
            // Piteå-Tidningen uses the suffix pitea.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "pitea", "https://www.pt.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "pitea", "https://www.pt.se");
        }
        else if (sPaper.equals("Skånska Dagbladet"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "skanska", "https://www.skd.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "skanska", "https://www.skd.se/");
        }
        else if (sPaper.equals("Sundsvalls Tidning"))
        {
            // Sundsvalls Tidning uses the suffix st.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "st", "https://www.st.nu");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "st", "https://www.st.nu");
        }
        else if (sPaper.equals("Svenska Dagbladet"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "svd", "https://www.svd.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "svd", "https://www.svd.se/");
        }
        else if (sPaper.equals("SvD Näringsliv"))
        {
            // SvD Näringsliv has its own suffix svdnaringsliv, so its link can be set apart from
            // Svenska Dagbladet.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "svdnaringsliv", "https://www.svd.se/naringsliv");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "svdnaringsliv", "https://www.svd.se/naringsliv");
        }
        else if (sPaper.equals("SVT.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "svtse", "https://www.svt.se/");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "svtse", "https://www.svt.se/");
        }
        else if (sPaper.equals("Trelleborgs Allehand"))
        {
            // The name must arrive exactly as Trelleborgs Allehand; any other spelling falls
            // through to the custom-link lookup.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "trelle", "https://www.trelleborgsallehanda.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "trelle", "https://www.trelleborgsallehanda.se");
        }
        else if (sPaper.equals("UNT.se"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "untse", "https://www.unt.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "untse", "https://www.unt.se");
        }
        else if (sPaper.equals("Västerbottens-Kuriren"))
        {
            // Västerbottens-Kuriren uses the suffix vkse.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "vkse", "https://www.vk.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "vkse", "https://www.vk.se");
        }
        else if (sPaper.equals("Västerviks-Tidningen"))
        {
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "vtse", "https://www.vt.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "vtse", "https://www.vt.se");
        }
        else if (sPaper.equals("VLT.se"))
        {
            // VLT.se is the last fixed paper; names past this point are the browser marker or
            // custom entries.
            if (tablet)
                sPaper = prefs.getString("NewsPaper_Tablet_HTTP_" + "vltse", "https://www.vlt.se");
            else
                sPaper = prefs.getString("NewsPaper_HTTP_" + "vltse", "https://www.vlt.se");
        }
        else if (sPaper.compareTo("Webbrowser") == 0)
        {
            // The Webbrowser marker is returned as is, telling the caller to open a browser
            // instead of a paper link; compareTo returning 0 is the same test as equals, so the
            // custom lookup never sees this name.
            sPaper = "Webbrowser";
        }
        else // Custom link
        {
            // Any name not matched above is treated as a user-defined paper whose link lives in
            // the CustomLink preference; if no entry matches, the cleaned name itself is returned.
            String CustomLink = "";

            // Only one trailing space is removed: Foo followed by one space becomes Foo, but two
            // spaces leave one behind. The length check keeps charAt from failing on an empty
            // name, and an empty name then matches every entry, because contains with an empty
            // string is true.
            if (sPaper.length() > 0 && sPaper.charAt(sPaper.length()-1) == ' ') // remove blank space after paper name
                sPaper = sPaper.substring(0,sPaper.length()-1);

            // The empty default means no stored list, which skips the whole search below.
            CustomLink = prefs.getString("CustomLink", ""); // String to parse link from

            // With no list, the name is returned after the space trim and nothing else changes.
            if (CustomLink.equals("") == false)
            {
                // split takes a regular expression, so the pipes and dollar signs are escaped to
                // match the literal separator text. Example: the stored string A|$|SEPARATOR|$|B
                // yields the two entries A and B.
                String[] sCustomLink = CustomLink.split("\\|\\$\\|SEPARATOR\\|\\$\\|");
                // Entries are tested with contains, not equals, so Foo also matches an entry for
                // Foobar, and the loop does not stop at the first hit: each later matching entry
                // overwrites the result. After a match, sPaper holds the extracted link, so the
                // remaining entries are tested against that link instead of the original name. The
                // final else belongs to the inner LINK_START check, so a matching entry without
                // that marker is returned whole.
                for (String aSCustomLink : sCustomLink)
                    if (aSCustomLink.contains(sPaper))
                        if (aSCustomLink.contains("|$|LINK_START|$|"))
                            try
                            {
                                // 16 is the length of the marker |$|LINK_START|$|, so s starts
                                // just after it. Example: the entry Foo|$|LINK_START|$| xyz
                                // |$|LINK_END|$| gives s as " xyz |$|LINK_END|$|".
                                String s = aSCustomLink.substring(aSCustomLink.indexOf("|$|LINK_START|$|") + 16);
                                // The text before LINK_END is trimmed, so the example yields xyz.
                                // If LINK_END is absent, indexOf returns -1 and substring throws
                                // StringIndexOutOfBoundsException, a subclass of
                                // IndexOutOfBoundsException, so the catch leaves sPaper as it was
                                // and the loop continues.
                                sPaper = s.substring(0, s.indexOf("|$|LINK_END|$|")).trim();
                            }
                            catch (IndexOutOfBoundsException e)
                            {
                                // malformed entry, keep the current value
                            }
                        else sPaper = aSCustomLink;
            }
        }

        // The result is one of four things: the stored or fallback link of a known paper, the
        // Webbrowser marker, a custom link, or the trimmed name when no custom entry matched.
        return sPaper;
    }
}
