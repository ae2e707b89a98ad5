/*
 * Holds one mutable, unsynchronized map from Long keys to JobParameters.
 */
package com.raltatia;

import android.app.job.JobParameters;

import java.util.HashMap;

public final class JobParamsRegistry {
    public final HashMap<Long, JobParameters> jobParams = new HashMap<>();
}
