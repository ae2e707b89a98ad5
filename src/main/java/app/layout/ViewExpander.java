/*
 * Switches a view between filling its parent and wrapping its content height, with width kept at
 * MATCH_PARENT, and tells registered ExpandListeners after each real change. One expanded flag
 * covers every view passed in, and toggle picks the direction from it.
 */
package app.layout;

import android.view.View;
import android.view.ViewGroup;

import app.youtube.ExpandListener;

import java.util.HashSet;
import java.util.Set;

public class ViewExpander {

    /**
     * A HashSet, so a listener added twice is refused (addListener returns false) and the notify
     * order is not fixed.
     */
    private final Set<ExpandListener> listeners;

    private boolean expanded;

    public void expand(final View view) {
        if (expanded)
            return;

        // The view must already have layout params, as from being added to a parent; the same
        // object is changed and set back so the view lays out again.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
        expanded = true;

        for (ExpandListener listener : listeners) {
            listener.onExpand();
        }
    }

    public boolean addListener(ExpandListener listener) {
        return listeners.add(listener);
    }

    public void collapse(final View view) {
        if (!expanded)
            return;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
        expanded = false;

        for (ExpandListener listener : listeners) {
            listener.onCollapse();
        }
    }

    public ViewExpander() {
        expanded = false;
        listeners = new HashSet<>();
    }

    public void toggle(final View view) {
        if (expanded) {
            collapse(view);
        } else {
            expand(view);
        }
    }
}
