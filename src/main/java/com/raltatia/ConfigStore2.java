package com.raltatia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;

import org.json.JSONArray;

import com.raltatia.sdk.framework.SdkState;

/**
 * A manager for storing and getting configuration parameters for the SDK
 */
public final class ConfigStore2 {
    /**
     * Saves a string parameter
     *
     * @param name  name of the configuration parameter
     * @param value the value of the configuration parameter
     * @return a boolean indicating whether the operation was a success
     */
    public static boolean putString(Context context, String name, String value) {
        if (context != null) {
            try {
                // Every method in this class uses the "TUConfigurationV2" file. Each failure sets
                // ErrorLogger.loggingDisabled before logging.
                SharedPreferences.Editor editor = context.getSharedPreferences("TUConfigurationV2", 0).edit();
                editor.putString(name, value);
                editor.commit();
                // true means no exception was thrown. The boolean returned by commit() is ignored.
                return true;
            } catch (Exception e) {
                String errorMessage = "Error setting the " + name + " Preference with: " + value;
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logErrorThrowable("TNAT_INTERNAL_Pref", errorMessage, e);
            }
        }
        return false;
    }

    /**
     * Sets the archiving state in SdkState and saves it in the preferences.
     *
     * @param b the state of the archiving
     */
    public static boolean setArchivingInProgress(Context context, boolean b) {
        // The in-memory flag changes even when saving fails and false is returned.
        SdkState.archivingInProgress = b;
        return putBoolean(context, "ARCHIVING_IN_PROGRESS", b);
    }

    /**
     * Saves a string list in the local preference as a JSON array,
     * so that the order of the elements is not altered
     *
     * @param name   the name of the configuration parameter
     * @param values the value of the configuration parameter
     * @return a boolean indicating whether the operation was a success
     */
    public static boolean putStringList(Context context, String name, ArrayList<String> values) {
        boolean successful = false;
        if (context != null) {
            // Stored as JSON array text such as ["a","b"], which keeps the element order for
            // getStringList.
            JSONArray json = new JSONArray(values);
            String savingInfo = json.toString();
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences("TUConfigurationV2", 0).edit();
                editor.putString(name, savingInfo);
                editor.commit();
                successful = true;
            } catch (Exception e) {
                String errorMessage = "Error setting the " + name + " Preference with: " + values;
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logErrorThrowable("TNAT_INTERNAL_Pref", errorMessage, e);
            }
        }
        return successful;
    }



    /**
     * Saves a LocationFilter list parameter
     *
     * @param filter the value of the configuration parameter
     * @return a boolean indicating whether the operation was a success
     */
    public static boolean putLocationFilter(Context context, ArrayList filter) {
        // Every element must be a Double[] with at least four entries. Otherwise the cast or the
        // indexing throws, and false is returned. An empty list stores "[]", which
        // getLocationFilter treats as absent.
        if (context != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                if (filter.size() != 0) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        jsonArray = new JSONArray(filter);
                        // When the first converted element's text contains "Double", the arrays
                        // were not turned into JSON. The list is then rebuilt by hand, as on older
                        // APIs.
                        if (String.valueOf(jsonArray.get(0)).contains("Double")) {
                            jsonArray = new JSONArray();
                            for (Double[] aFilter : (ArrayList<Double[]>) filter) {
                                JSONArray j = new JSONArray();
                                j.put(aFilter[0]);
                                j.put(aFilter[1]);
                                j.put(aFilter[2]);
                                j.put(aFilter[3]);
                                jsonArray.put(j);
                            }
                        }
                    } else {
                        jsonArray = new JSONArray();
                        for (Double[] aFilter : (ArrayList<Double[]>) filter) {
                            JSONArray j = new JSONArray();
                            j.put(aFilter[0]);
                            j.put(aFilter[1]);
                            j.put(aFilter[2]);
                            j.put(aFilter[3]);
                            jsonArray.put(j);
                        }
                    }
                }
                String savingInfo = jsonArray.toString();
                SharedPreferences.Editor editor = context.getSharedPreferences("TUConfigurationV2", 0).edit();
                editor.putString("TNAT_SDK_AutomationConfiguration.getLocationFilter()", savingInfo);
                editor.commit();
                return true;
            } catch (Exception e) {
                String errorMessage = "Error setting the TNAT_SDK_AutomationConfiguration.getLocationFilter() Preference with: " + filter;
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logErrorThrowable("TNAT_INTERNAL_Pref", errorMessage, e);
            }
        }
        return false;
    }


    public static boolean putLong(Context context, String name, long value) {
        if (context != null) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences("TUConfigurationV2", 0).edit();
                editor.putLong(name, value);
                editor.commit();
                return true;
            } catch (Exception e) {
                String errorMessage = "Error setting the " + name + " Preference with: " + value;
                ErrorLogger.loggingDisabled = true;
                // Failures here are logged through logAtLevel with LogLevel.ERROR's low value
                // instead of logErrorThrowable.
                ErrorLogger.logAtLevel(LogLevel.ERROR.low, "TNAT_INTERNAL_Pref", errorMessage, e);
            }
        }
        return false;
    }


    /**
     * Gets a long configuration value
     *
     * @param name the name of the configuration parameter
     * @return the value of the configuration parameter
     */
    public static long getLong2(Context context, String name) {
        if (context != null) {
            try {
                // A missing key gives 0. A key stored with another type throws ClassCastException,
                // which is caught and also gives 0.
                return context.getSharedPreferences("TUConfigurationV2", 0).getLong(name, 0);
            } catch (Exception e) {
                String errorMessage = StringConcat.concat("Error getting the ", name, " preference");
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logAtLevel(LogLevel.ERROR.low, "TNAT_INTERNAL_Pref", errorMessage, e);
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Saves an int parameter
     *
     * @param name  name of the configuration parameter
     * @param value the value of the configuration parameter
     * @return a boolean indicating whether the operation was a success
     */
    public static boolean putInt(Context context, String name, int value) {
        if (context != null) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences("TUConfigurationV2", 0).edit();
                editor.putInt(name, value);
                editor.commit();
                return true;
            } catch (Exception e) {
                String errorMessage = "Error setting the " + name + " Preference with: " + value;
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logAtLevel(LogLevel.ERROR.low, "TNAT_INTERNAL_Pref", errorMessage, e);
            }
        }
        return false;
    }


    /**
     * Saves a boolean parameter
     *
     * @param name  name of the configuration parameter
     * @param value the value of the configuration parameter
     * @return a boolean indicating whether the operation was a success
     */
    public static boolean putBoolean(Context context, String name, boolean value) {
        if (context != null) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences("TUConfigurationV2", 0).edit();
                editor.putBoolean(name, value);
                editor.commit();
                return true;
            } catch (Exception e) {
                String errorMessage = "Error setting the " + name + " Preference with: " + value;
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logAtLevel(LogLevel.ERROR.low, "TNAT_INTERNAL_Pref", errorMessage, e);
            }
        }
        return false;
    }


    /**
     * Gets an Integer configuration value
     *
     * @param name the name of the configuration parameter
     * @return the value of the configuration parameter
     */
    public static int getInt2(Context context, String name) {
        if (context != null) {
            try {
                // A missing key gives 0. A key stored with another type throws ClassCastException,
                // which is caught and also gives 0.
                return context.getSharedPreferences("TUConfigurationV2", 0).getInt(name, 0);
            } catch (Exception e) {
                String errorMessage = StringConcat.concat("Error getting the ", name, " preference");
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logAtLevel(LogLevel.ERROR.low, "TNAT_INTERNAL_Pref", errorMessage, e);
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Gets a String configuration value
     *
     * @param name    the name of the configuration parameter
     * @return the value of the configuration parameter
     */
    public static String getString2(Context context, String name, String _default) {
        if (context != null) {
            try {
                // _default is returned both for a missing key and for a failed read.
                return context.getSharedPreferences("TUConfigurationV2", 0).getString(name, _default);
            } catch (Exception exc) {
                String errorMessage = "Error getting the " + name + " preference. " + _default + " will be used as the supplied default instead.";
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logErrorThrowable("TNAT_INTERNAL_Pref", errorMessage, exc);
                return _default;
            }
        }
        return _default;
    }


    /**
     * Gets a long configuration value
     *
     * @param name the name of the configuration parameter
     * @return the value of the configuration parameter
     */
    public static long getLongWithDefault(Context context, String name, long _default) {
        if (context != null) {
            try {
                // _default covers a missing key, a null context and a value stored with another
                // type.
                return context.getSharedPreferences("TUConfigurationV2", 0).getLong(name, _default);
            } catch (Exception e) {
                String errorMessage = StringConcat.concat("Error getting the ", name, " preference");
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logErrorThrowable("TNAT_INTERNAL_Pref", errorMessage, e);
                return _default;
            }
        } else {
            return _default;
        }
    }

    public static ArrayList<String> getStringList(Context context, String name, ArrayList<String> _default) {
        if (context != null) {
            try {
                // The default is serialized so that a missing key parses back to the same
                // elements. Any parse failure returns the _default object itself.
                JSONArray defaultJson = new JSONArray(_default);
                String savedString = context.getSharedPreferences("TUConfigurationV2", 0).getString(name, defaultJson.toString());
                JSONArray json = new JSONArray(savedString);
                return TUUtilityFunctions.parseStringList(json);
            } catch (Exception e) {
                String errorMessage = StringConcat.concat("Error getting the ", name, " preference");
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logErrorThrowable("TNAT_INTERNAL_Pref", errorMessage, e);
                return _default;
            }
        } else {
            return _default;
        }
    }

    /**
     * Gets an Integer configuration value
     *
     * @param name the name of the configuration parameter
     * @return the value of the configuration parameter
     */
    public static int getIntWithDefault(Context context, String name, int _default) {
        if (context != null) {
            try {
                return context.getSharedPreferences("TUConfigurationV2", 0).getInt(name, _default);
            } catch (Exception e) {
                String errorMessage = StringConcat.concat("Error getting the ", name, " preference");
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logErrorThrowable("TNAT_INTERNAL_Pref", errorMessage, e);
                return _default;
            }
        } else {
            return _default;
        }
    }



    public static String getSdkState(Context context) {
        // A missing value reads as "NOT_STARTED".
        return getString2(context, "tut_sdk_state", "NOT_STARTED");
    }



    /**
     * Gets a boolean configuration value
     *
     * @param name the name of the configuration parameter
     * @return the value of the configuration parameter
     */
    public static boolean getBoolean2(Context context, String name) {
        if (context != null) {
            try {
                // A missing key, a null context or a failed read all give false.
                return context.getSharedPreferences("TUConfigurationV2", 0).getBoolean(name, false);
            } catch (Exception e) {
                String errorMessage = StringConcat.concat("Error getting the ", name, " preference");
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logErrorThrowable("TNAT_INTERNAL_Pref", errorMessage, e);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Gets a boolean configuration value
     *
     * @param name the name of the configuration parameter
     * @return the value of the configuration parameter
     */
    public static boolean getBooleanWithDefault(Context context, String name, boolean _default) {
        if (context != null) {
            try {
                return context.getSharedPreferences("TUConfigurationV2", 0).getBoolean(name, _default);
            } catch (Exception e) {
                String errorMessage = StringConcat.concat("Error getting the ", name, " preference");
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logErrorThrowable("TNAT_INTERNAL_Pref", errorMessage, e);
                return _default;
            }
        } else {
            return _default;
        }
    }



    /**
     * Gets a LocationFilter configuration value
     *
     * @param name the name of the configuration parameter
     * @return the value of the configuration parameter
     */
    public static ArrayList<Double[]> getLocationFilter(Context context, String name, ArrayList<Double[]> _default) {
        if (context != null) {
            try {
                // A missing key, an empty JSON array or an unparsable value all return _default.
                String position = context.getSharedPreferences("TUConfigurationV2", 0).getString(name, null);
                if (position == null) {
                    return _default;
                } else {
                    JSONArray positionArray = new JSONArray(position);
                    return positionArray.length() == 0 ? _default : TUUtilityFunctions.parseLocationFilter(positionArray);
                }
            } catch (Exception exc) {
                String errorMessage = StringConcat.concat("Error getting the ", name, " preference");
                ErrorLogger.loggingDisabled = true;
                ErrorLogger.logErrorThrowable("TNAT_INTERNAL_Pref", errorMessage, exc);
                return _default;
            }
        } else {
            return _default;
        }
    }



    public static int getErrorCountInPeriod(Context context) {
        // A missing value gives 3.
        return getIntWithDefault(context, "tut_Error_Count_In_Period", 3);
    }


}
