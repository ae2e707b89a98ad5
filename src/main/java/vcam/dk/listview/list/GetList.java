package vcam.dk.listview.list;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import vcam.dk.SvenskaTidningar.R;
import vcam.dk.helper.GetExtDialogAsyncTask;
import vcam.dk.helper.MyNewsList;
import vcam.news.paper.NewsConstans;

/**
 * The full catalogue of papers, from the server-updatable pref "Papers".
 */
public class GetList {

    /**
     * Rebuilds the full list from pref "Papers" (else the built-in list), ordered by Nr; a tap
     * opens that paper.
     */
    public static void UpdatePapers(final Context context, final Activity activity, SharedPreferences prefs) {
        String papers = prefs.getString("Papers", NewsConstans.Papers);
        TreeMap<String, String[]> byNr = new TreeMap<>((a, b) -> {
            int la = a.indexOf('|'), lb = b.indexOf('|');
            return la != lb ? Integer.compare(la, lb) : a.compareTo(b);
        });
        for (String block : papers.split("</Avis>")) {
            if (!block.contains("<Avis>")) continue;
            String nr = GetExtDialogAsyncTask.Find(block, "<Nr>", "</Nr>", "");
            String name = GetExtDialogAsyncTask.Find(block, "<Name>", "</Name>", "");
            String link = GetExtDialogAsyncTask.Find(block, "<Link>", "</Link>", "");
            byNr.put(nr + "|" + name, new String[]{name, link});
        }
        final List<String> names = new ArrayList<>();
        final List<String> links = new ArrayList<>();
        for (String[] paper : byNr.values()) {
            names.add(paper[0]);
            links.add(paper[1]);
        }
        ListView list = activity.findViewById(R.id.listview_fulllist);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) ->
                MyNewsList.OpenBrowserLink(context, activity, links.get(position)));
    }
}
