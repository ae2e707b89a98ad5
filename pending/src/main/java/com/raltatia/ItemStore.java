package com.raltatia;

import java.util.List;

/**
 * A query interface over Task2 items that covers pending and completed subsets, ordering, and
 * per-item size, duration, weight and validity.
 */
public interface ItemStore {

    boolean containsItem(Task2 task);

    List<Task2> getItems();

    List<Task2> getPendingItems();

    List<Task2> getCompletedItems();

    List<Task2> getAllItems();

    long getTotalCount();

    int getItemIndex(Task2 task);

    int getItemStatus(Task2 task);

    int getItemPriority(Task2 task);

    void setLimit(long limit);

    long getItemSize(Task2 task);

    long getItemDuration(Task2 task);

    long getItemWeight(Task2 task);

    boolean isItemValid(Task2 task);

    Task2 getPreviousItem(Task2 task);

    Task2 getNextItem(Task2 task);
}
