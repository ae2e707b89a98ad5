package vcam.dk.listview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;

import java.util.Arrays;

import vcam.dk.SvenskaTidningar.R;
import vcam.dk.SvenskaTidningar.SettingsActivity;
import vcam.dk.helper.MyNewsList;
import vcam.news.paper.GetLinks;
import vcam.news.paper.GetListName;
import vcam.news.paper.NewsConstans;

/**
 * The user's own paper list: one row per name of mNewPositions, with a drag handle, swipe to
 * dismiss with undo, and a tap that opens the paper.
 */
public class MyListAdapter extends ArrayAdapter<String> implements UndoAdapter {

    public static final String SEPARATOR = "|$|SEPARATOR|$|";
    // Settings key of the swipe-to-dismiss switch.
    public static final String SWIPE_DISMISS = "SwipeDismiss";

    // The current order of the list, as stored in pref "mNewPositions".
    public static String[] mNewPositions = new String[0];

    private final Context mContext;
    private final Activity mActivity;
    private final SharedPreferences prefs;

    public MyListAdapter(Context context, Activity activity) {
        super(new java.util.ArrayList<>(Arrays.asList(mNewPositions)));
        mContext = context;
        mActivity = activity;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_row, parent, false);
        }
        TextView textView = view.findViewById(R.id.list_row_text);
        textView.setText(getItem(position));
        textView.setTextColor(prefs.getInt("ListViewLayoutTextColor", 0xFF000000));
        return view;
    }

    @Override
    public View getUndoView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_row_undo, parent, false);
        }
        return view;
    }

    @Override
    public View getUndoClickView(View view) {
        return view.findViewById(R.id.list_row_undo_button);
    }

    /** Stores the adapter's current order as the saved list order. */
    void SaveOrder() {
        StringBuilder order = new StringBuilder();
        for (String name : getItems()) {
            order.append(name).append(SEPARATOR);
        }
        prefs.edit().putString("mNewPositions", order.toString()).commit();
        mNewPositions = getItems().toArray(new String[0]);
    }

    /** Switches a dismissed paper off, so the next list update does not add it again. */
    void SwitchOff(String name) {
        if (name.endsWith(" ")) {
            // A custom link: its entry leaves CustomLink.
            StringBuilder kept = new StringBuilder();
            for (String entry : prefs.getString("CustomLink", "").split("\\|\\$\\|SEPARATOR\\|\\$\\|")) {
                if (!entry.isEmpty() && !entry.contains(name.trim())) {
                    kept.append(entry).append(SEPARATOR);
                }
            }
            prefs.edit().putString("CustomLink", kept.toString()).commit();
            return;
        }
        // A built-in paper: its checkbox key is the one whose switching off keeps it out.
        for (String key : NewsConstans.GetCheckBoxName().split(";")) {
            if (prefs.getBoolean(key, false)) {
                prefs.edit().putBoolean(key, false).commit();
                if (!GetListName.NewsNames(prefs).contains(name + SEPARATOR)) {
                    return;
                }
                prefs.edit().putBoolean(key, true).commit();
            }
        }
    }

    public static void CheckSwipeDismisStatus(DynamicListView list, SharedPreferences prefs) {
        if (prefs.getBoolean(SWIPE_DISMISS, true)) {
            list.enableSimpleSwipeUndo();
        } else {
            list.disableSwipeToDismiss();
        }
    }

    public class MyOnDismissCallback implements OnDismissCallback {
        private final MyListAdapter adapter;

        public MyOnDismissCallback(MyListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onDismiss(ViewGroup listView, int[] reverseSortedPositions) {
            for (int position : reverseSortedPositions) {
                String name = adapter.remove(position);
                adapter.SaveOrder();
                adapter.SwitchOff(name);
            }
        }
    }

    public class MyOnItemMovedListener implements OnItemMovedListener {
        private final MyListAdapter adapter;

        public MyOnItemMovedListener(MyListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onItemMoved(int originalPosition, int newPosition) {
            adapter.SaveOrder();
        }
    }

    public static class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private final DynamicListView list;

        public MyOnItemLongClickListener(DynamicListView list) {
            this.list = list;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            list.startDragging(position - list.getHeaderViewsCount());
            return true;
        }
    }

    public class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        private final DynamicListView list;

        public MyOnItemClickListener(DynamicListView list) {
            this.list = list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String name = (String) list.getItemAtPosition(position);
            if (name.equals(mContext.getString(R.string.Txt_FirstRunNoNewsPaperText))) {
                // The placeholder row has no paper: it leads to the settings, where papers are chosen.
                mActivity.startActivity(new Intent(mContext, SettingsActivity.class));
                return;
            }
            MyNewsList.OpenBrowserLink(mContext, mActivity, GetLinks.Link(name, prefs, mContext));
        }
    }
}
