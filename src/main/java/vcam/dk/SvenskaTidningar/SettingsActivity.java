package vcam.dk.SvenskaTidningar;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import vcam.dk.listview.MyListAdapter;
import vcam.news.paper.GetListName;
import vcam.news.paper.NewsConstans;

/**
 * The settings screen: which papers are on the list, own links, the browser choice and the
 * list's look. Leaving it makes the main screen rebuild the list.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);

        ListPreference webSelect = List(screen, "WebSelect", "Webbläsare", "InAppBrowser",
                new String[]{"InAppBrowser", "ExternBrowser"}, new String[]{getString(R.string.Txt_InAppBrowser), getString(R.string.Txt_ExternBrowser)});
        webSelect.setOnPreferenceChangeListener((p, value) -> {
            prefs.edit().putBoolean("AskToSelectBrowser", false).commit();
            return true;
        });
        Check(screen, "ShowUrlBar", "Visa adressfält", true);
        Check(screen, "SortABC", "Sortera listan A-Ö", false);
        Check(screen, MyListAdapter.SWIPE_DISMISS, "Svep för att ta bort", true);
        String[] animations = {"ALPHA", "SCALE", "BOTTOM", "LEFT", "RIGHT"};
        List(screen, "ListViewLayoutTextAnimation", "Animation", "ALPHA", animations, animations);
        ListPreference textColor = List(screen, "ListViewLayoutTextColor_Name", "Textfärg", "#FF000000",
                new String[]{"#FF000000", "#FF1E5A9C", "#FF8B0000"}, new String[]{"Svart", "Blå", "Röd"});
        textColor.setOnPreferenceChangeListener((p, value) -> {
            prefs.edit().putInt("ListViewLayoutTextColor", Color.parseColor((String) value)).commit();
            return true;
        });
        List(screen, "Force_Tablet", "Layout", "Auto", new String[]{"Auto", "Tablet", "Phone"}, new String[]{"Auto", "Surfplatta", "Telefon"});

        EditTextPreference customLink = new EditTextPreference(this);
        customLink.setKey("CustomLink_New");
        customLink.setTitle("Lägg till egen länk");
        customLink.setPersistent(false);
        customLink.setOnPreferenceChangeListener((p, value) -> {
            String link = ((String) value).trim();
            if (!link.isEmpty()) {
                prefs.edit().putString("CustomLink", prefs.getString("CustomLink", "") + link + MyListAdapter.SEPARATOR).commit();
            }
            return false;
        });
        screen.addPreference(customLink);

        Preference clearHistory = new Preference(this);
        clearHistory.setTitle("Rensa historik");
        clearHistory.setOnPreferenceClickListener(p -> {
            SettingsController.setClearHistory(true);
            return true;
        });
        screen.addPreference(clearHistory);

        // One switch per paper, titled with the name the list shows for it.
        SharedPreferences probe = getSharedPreferences("SettingsTitles", MODE_PRIVATE);
        for (String key : NewsConstans.GetCheckBoxName().split(";")) {
            probe.edit().clear().putBoolean(key, true).commit();
            String name = GetListName.NewsNames(probe).replace(MyListAdapter.SEPARATOR, "");
            Check(screen, key, name.isEmpty() ? key : name, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("SettingListWasOpen", true).commit();
    }

    private CheckBoxPreference Check(PreferenceScreen screen, String key, String title, boolean value) {
        CheckBoxPreference preference = new CheckBoxPreference(this);
        preference.setKey(key);
        preference.setTitle(title);
        preference.setDefaultValue(value);
        screen.addPreference(preference);
        return preference;
    }

    private ListPreference List(PreferenceScreen screen, String key, String title, String value, String[] values, String[] names) {
        ListPreference preference = new ListPreference(this);
        preference.setKey(key);
        preference.setTitle(title);
        preference.setEntryValues(values);
        preference.setEntries(names);
        preference.setDefaultValue(value);
        screen.addPreference(preference);
        return preference;
    }
}
