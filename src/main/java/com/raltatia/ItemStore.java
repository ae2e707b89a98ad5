package com.raltatia;

import java.util.List;

/**
 * A query interface over Task items that covers pending and completed subsets, ordering, and
 * per-item size, duration, weight and validity.
 */
public interface ItemStore {

    boolean containsItem(Task task);

    List<Task> getItems();

    List<Task> getPendingItems();

    List<Task> getCompletedItems();

    List<Task> getAllItems();

    long getTotalCount();

    int getItemIndex(Task task);

    int getItemStatus(Task task);

    int getItemPriority(Task task);

    void setLimit(long limit);

    long getItemSize(Task task);

    long getItemDuration(Task task);

    long getItemWeight(Task task);

    boolean isItemValid(Task task);

    Task getPreviousItem(Task task);

    Task getNextItem(Task task);
}
