package app.youtube;

/**
 * Told when a view is expanded to full size or collapsed back.
 */
public interface ExpandListener {

    void onExpand();

    void onCollapse();
}
