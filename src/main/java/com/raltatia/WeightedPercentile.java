/*
 * Keeps a sliding window of weighted float samples whose total weight is capped at maxWeight, and
 * returns their weighted median. One list is re-sorted lazily: by insertion index before an add,
 * so trimming drops the oldest weight, and by value before a query. sortState records which order
 * currently holds. Up to five removed samples are kept for reuse.
 */
package com.raltatia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class WeightedPercentile {
   /**
    * Subtracting indexes is safe while nextIndex stays below overflow.
    */
   public static final Comparator<Sample> INDEX_ORDER = (o1, o2) -> o1.index - o2.index;
   public static final Comparator<Sample> VALUE_ORDER = (o1, o2) -> Float.compare(o1.value, o2.value);

   public final ArrayList<Sample> samples;
   public final Sample[] pool = new Sample[5];
   public int freeCount;

   public int nextIndex;
   public int totalWeight;
   public final int maxWeight;

   public int sortState;


   public WeightedPercentile(int maxWeight) {
      this.maxWeight = maxWeight;

      samples = new ArrayList<>();

      sortState = -1;
   }

   public final void add(int weight,
                         float value) {
      // sortState is -1 when unsorted, 1 when in index order and 0 when in value order.
      if (sortState != 1) {
         Collections.sort(samples, INDEX_ORDER);
         sortState = 1;
      }

      Sample sample = freeCount > 0
            ? pool[--freeCount]
            : new Sample();

      sample.index = nextIndex++;
      sample.weight = weight;
      sample.value = value;

      samples.add(sample);
      totalWeight += weight;

      // Trim the oldest samples until the total weight fits again
      while (totalWeight > maxWeight) {
         int excess = totalWeight - maxWeight;
         Sample front = samples.get(0);

         // Example: maxWeight 10, total 12, front weight 5 gives excess 2, so front drops to
         // weight 3 and stays; a front weight of 2 or less would be removed.
         if (front.weight <= excess) {
            totalWeight -= front.weight;
            samples.remove(0);
            if (freeCount < pool.length) {
               pool[freeCount++] = front;
            }
         } else {
            front.weight -= excess;
            totalWeight -= excess;
         }
      }
   }

   public final void reset() {
      samples.clear();
      totalWeight = 0;
      nextIndex = 0;
      // Zeroing freeCount discards the pooled samples; they are replaced as the pool refills.
      freeCount = 0;
      sortState = -1;
   }

   public final float getPercentile() {
      if (sortState != 0) {
         Collections.sort(samples, VALUE_ORDER);
         sortState = 0;
      }

      // Example: sorted weights 1, 2, 3 give a total of 6 and a target of 3; the cumulative
      // weights 1 and 3 stop at the second sample.
      float target = 0.5f * totalWeight;
      int cumulative = 0;

      for (int i = 0; i < samples.size(); i++) {
         Sample s = samples.get(i);
         cumulative += s.weight;
         if (cumulative >= target) {
            return s.value;
         }
      }

      return getGetNaN();
   }

   /**
    * Reached when the loop never meets the target: NaN for an empty list, otherwise the largest
    * value.
    */
   private float getGetNaN() {
      float result;
      if (samples.isEmpty()) {
         result = Float.NaN;
      }
      else {
         result = samples.get(samples.size() - 1).value;
      }
      return result;
   }

   public static final class Sample {
      public int index;
      public int weight;
      public float value;
   }
}
