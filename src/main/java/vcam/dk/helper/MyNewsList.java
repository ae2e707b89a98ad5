/*
 * Builds the user's reorderable newspaper list from stored preferences, and opens a chosen link.
 * Update merges the saved name string with names taken from custom links and writes the result to
 * "mNewPositions". It fills the static MyListAdapter.mNewPositions array, optionally sorts it
 * once, then sets up the DynamicListView with a swipe-undo adapter, an optional entry animation, a
 * gradient divider, drag-and-drop and click listeners. OpenBrowserLink optionally logs the link,
 * opens it outside the app or in BrowserActivity, and counts opened links so a full-screen ad can
 * be shown after a set number. Both methods share state only through SharedPreferences and static
 * fields of other classes.
 */
package vcam.dk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingLeftInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingRightInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.SimpleSwipeUndoAdapter;

import java.text.Collator;
import java.util.Arrays;

import vcam.dk.SvenskaTidningar.BrowserActivity;
import vcam.dk.SvenskaTidningar.R;
import vcam.dk.listview.MyListAdapter;
import vcam.news.paper.GetListName;

public class MyNewsList {

    public static void Update(Context context, final Activity activity, SharedPreferences prefs){
        // Names are kept as one string, each followed by the "|$|SEPARATOR|$|" marker; custom
        // names below are added with a space before the marker.
        String NewsPositions = GetListName.NewsNames(prefs);
        String SearchInfo = "";

        //Add custom links
        SearchInfo = prefs.getString("CustomLink", "");
        if(!SearchInfo.equals("")){
            // Custom links use the same marker between entries; the regex escapes '|' and '$',
            // which are otherwise special.
            String[] nameList = SearchInfo.split("\\|\\$\\|SEPARATOR\\|\\$\\|");
            for(String item_item : nameList){
                //Check if link contains NAME_START and NAME_END markers
                String name = "";
                if(item_item.contains("|$|NAME_START|$|")){
                    try {
                        name = item_item.substring(item_item.indexOf("|$|NAME_START|$|") + "|$|NAME_START|$|".length());
                        // If NAME_END is missing, indexOf returns -1 and substring throws; the
                        // catch keeps the untrimmed text after NAME_START that was assigned just
                        // above.
                        name = name.substring(0, name.indexOf("|$|NAME_END|$|")).trim();
                    }catch (final IndexOutOfBoundsException e){ }
                }else {
                    if(item_item.contains("w.")) {
                        try {
                            name = item_item.substring(item_item.indexOf("w.") + "w.".length());
                            name = name.substring(0, name.indexOf("/")).trim();
                        }catch (final IndexOutOfBoundsException e){ }
                    }else {
                        try {
                            // Without "//", indexOf gives -1, so the cut starts at index 1:
                            // "example.com/x" becomes "xample.com".
                            name = item_item.substring(item_item.indexOf("//") + "//".length());
                            name = name.substring(0, name.indexOf("/")).trim();
                        }catch (final IndexOutOfBoundsException e){ }
                    }
                }

                //Check if news page exists then add else don't add
                if(!NewsPositions.contains(name + " |$|SEPARATOR|$|")){
                    // Appends only if the name plus marker is not already in the string, so
                    // repeated custom links add one entry.
                    NewsPositions += name + " |$|SEPARATOR|$|";
                }
            }
        }

        // The no-newspaper placeholder is dropped once real entries exist, but kept when it is the
        // only entry.
        if(!NewsPositions.equals(context.getString(R.string.Txt_FirstRunNoNewsPaperText) + "|$|SEPARATOR|$|")){
            NewsPositions = NewsPositions.replace(context.getString(R.string.Txt_FirstRunNoNewsPaperText) + "|$|SEPARATOR|$|", "");
        }

        if(NewsPositions.equals("")){
            // An empty list gets the placeholder back, so the list always has at least one row.
            NewsPositions = context.getString(R.string.Txt_FirstRunNoNewsPaperText) + "|$|SEPARATOR|$|";
        }

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mNewPositions", NewsPositions);
        editor.putBoolean("SettingListWasOpen", false);
        // The merged string is stored before being read back below; SettingListWasOpen is reset on
        // every update.
        editor.commit();

        // String.split drops trailing empty strings, so the final marker adds no empty row; the
        // Init.NewsList default only applies if the key is absent.
        MyListAdapter.mNewPositions = prefs.getString("mNewPositions", Init.NewsList).split("\\|\\$\\|SEPARATOR\\|\\$\\|");

        // SortABC is a one-shot request: sort, store the sorted order, then clear the flag so
        // later updates keep the user's own order.
        if (prefs.getBoolean("SortABC", false)) {
            //Fix for android ignore case sort
            Arrays.sort(MyListAdapter.mNewPositions,  Collator.getInstance());

            String seperater = "|$|SEPARATOR|$|";
            StringBuilder stringBuilder = new StringBuilder();
            // Rebuilds the stored string in the same format, with a marker after every name, so
            // the next split gives the same array.
            for (int index = 0; index < MyListAdapter.mNewPositions.length; index++) {
                stringBuilder.append(MyListAdapter.mNewPositions[index]);
                stringBuilder.append(seperater);
            }
            String pref = stringBuilder.toString();

            editor.putString("mNewPositions", pref);
            editor.putBoolean("SortABC", false);
            editor.commit();
        }

        DynamicListView list = (DynamicListView) activity.findViewById(R.id.listview);
        list.setBackgroundColor(Color.TRANSPARENT);
        list.setCacheColorHint(Color.TRANSPARENT);

        // Each inner-class callback needs an enclosing MyListAdapter, so a separate instance is
        // created for it, while myListAdapter is passed in as the adapter the callback acts on.
        final MyListAdapter myListAdapter = new MyListAdapter(context, activity);

        SimpleSwipeUndoAdapter mySimpleSwipeUndoAdapter = new SimpleSwipeUndoAdapter(myListAdapter, context, new MyListAdapter(context, activity).new MyOnDismissCallback(myListAdapter));

        new AlphaInAnimationAdapter(mySimpleSwipeUndoAdapter);

        // The setting picks an animation wrapping the swipe-undo adapter, each bound to the list
        // with a 300 ms start delay; any unknown value falls through to the plain swipe-undo
        // adapter.
        if(prefs.getString("ListViewLayoutTextAnimation", "ALPHA").equals("ALPHA")){
            AnimationAdapter animAdapter = new AlphaInAnimationAdapter(mySimpleSwipeUndoAdapter);
            animAdapter.setAbsListView(list);
            animAdapter.getViewAnimator().setInitialDelayMillis(300);
            list.setAdapter(animAdapter);
        }else if(prefs.getString("ListViewLayoutTextAnimation", "ALPHA").equals("SCALE")){

            AnimationAdapter animAdapter = new ScaleInAnimationAdapter(mySimpleSwipeUndoAdapter);
            animAdapter.setAbsListView(list);
            animAdapter.getViewAnimator().setInitialDelayMillis(300);
            list.setAdapter(animAdapter);
        }else if(prefs.getString("ListViewLayoutTextAnimation", "ALPHA").equals("BOTTOM")){

            AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mySimpleSwipeUndoAdapter);
            animAdapter.setAbsListView(list);
            animAdapter.getViewAnimator().setInitialDelayMillis(300);
            list.setAdapter(animAdapter);
        }else if(prefs.getString("ListViewLayoutTextAnimation", "ALPHA").equals("LEFT")){

            AnimationAdapter animAdapter = new SwingLeftInAnimationAdapter(mySimpleSwipeUndoAdapter);
            animAdapter.setAbsListView(list);
            animAdapter.getViewAnimator().setInitialDelayMillis(300);
            list.setAdapter(animAdapter);
        }else if(prefs.getString("ListViewLayoutTextAnimation", "ALPHA").equals("RIGHT")){

            AnimationAdapter animAdapter = new SwingRightInAnimationAdapter(mySimpleSwipeUndoAdapter);
            animAdapter.setAbsListView(list);
            animAdapter.getViewAnimator().setInitialDelayMillis(300);
            list.setAdapter(animAdapter);
        }else {

            list.setAdapter(mySimpleSwipeUndoAdapter);
        }

        GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
        // The divider fades from transparent at both edges to the text colour in the middle; the
        // default is opaque black.
        int[] colors = {Color.TRANSPARENT, prefs.getInt("ListViewLayoutTextColor", 0xFF000000), Color.TRANSPARENT};
        GradientDrawable gradientDrawable = new GradientDrawable(gradientOrientation, colors);

        list.setDivider(gradientDrawable);
        list.setDividerHeight(2);

        list.enableDragAndDrop();
        // Dragging begins only from the row view with id list_row_draganddrop_touchview, so the
        // rest of the row stays free for clicks.
        list.setDraggableManager(new TouchViewDraggableManager(R.id.list_row_draganddrop_touchview));
        list.setOnItemMovedListener(new MyListAdapter(context, activity).new MyOnItemMovedListener(myListAdapter));
        list.setOnItemLongClickListener(new MyListAdapter.MyOnItemLongClickListener(list));
        list.setOnItemClickListener(new MyListAdapter(context, activity).new MyOnItemClickListener(list));


        MyListAdapter.CheckSwipeDismisStatus(list, prefs);

        list.deferNotifyDataSetChanged();
    }


    /**
     * Opens linkUrl according to the user's settings, then advances the big-ad counter whether or
     * not a link was opened.
     */
    public static void OpenBrowserLink(final Context context, final Activity activity, final String linkUrl) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // The analytics switch is stored as a string, so only the exact text "true" enables
        // logging; both parameters carry the URL.
        if (prefs.getString("LinkInfoAnalytics", "false").equals("true")) {
            Bundle params = new Bundle();
            params.putString("Link", linkUrl);
            params.putString("Name", linkUrl);

            mFirebaseAnalytics.logEvent("OpenBrowserLink", params);
        }


        if (linkUrl != null) {
            // "ExternBrowser" hands the URL to any app that can view it; otherwise
            // BrowserActivity's static methods load it, and the URL bar is shown unless ShowUrlBar
            // is false.
            if (prefs.getString("WebSelect", "").equals("ExternBrowser")) {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(linkUrl));
                context.startActivity(intent);
            }else {
                BrowserActivity.LinkOpenFromListFirstTime = true;
                BrowserActivity.searchTheWeb(linkUrl);
                if (prefs.getBoolean("ShowUrlBar", true)) {
                    BrowserActivity.showActionBar();
                }else {
                    BrowserActivity.hideActionBar();
                }
            }
        }


        final SharedPreferences.Editor editor = prefs.edit();
        // Counted on every call, even when big ads are off, so turning them on later can show an
        // ad at once.
        int VisCountTemp = prefs.getInt("VisBigReklameCount", 0);
        VisCountTemp = VisCountTemp + 1;
        editor.putInt("VisBigReklameCount", VisCountTemp);
        editor.commit();

        //If big Ads is selected then show
        if (prefs.getString("LinkInfoReklameBig", "false").equals("true")) {
            // The threshold is a string setting parsed as an int, default 4: calls one to three
            // raise the count to 3, the fourth reaches 4, resets it to 0 and shows the ad.
            // Non-numeric text throws NumberFormatException.
            if(Integer.parseInt(prefs.getString("LinkInfoReklameBigBreakeCount", "4")) <= prefs.getInt("VisBigReklameCount",0)) {
                editor.putInt("VisBigReklameCount", 0);
                editor.commit();

                AdsAdaptiveBanners.InitBigAds(context, activity, prefs.getString("LinkInfoadUnitIdBig", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            }
        }

    }

}
