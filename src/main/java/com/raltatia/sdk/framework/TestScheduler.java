package com.raltatia.sdk.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.raltatia.BackgroundRestriction;
import com.raltatia.CellInfoHelper;
import com.raltatia.CellSystemInfo;
import com.raltatia.ConfigStore2;
import com.raltatia.ConnectionChangeEvent;
import com.raltatia.ConnectionInformation;
import com.raltatia.ConnectionTable;
import com.raltatia.DataQuotaManager;
import com.raltatia.DatabaseLimitManager;
import com.raltatia.DatabaseUtils;
import com.raltatia.DbTableNames;
import com.raltatia.DeploymentKeyManager;
import com.raltatia.ErrorLogger;
import com.raltatia.InsertDataHelper;
import com.raltatia.LocationController;
import com.raltatia.Measurement;
import com.raltatia.ModuleConfig;
import com.raltatia.RadioTechnology;
import com.raltatia.PersistentStorage;
import com.raltatia.PreferenceStore;
import com.raltatia.QoSResultDbOperation;
import com.raltatia.QoSTestResult;
import com.raltatia.QuotaChecker;
import com.raltatia.TelephonyUnavailableException;
import com.raltatia.SdkSettings;
import com.raltatia.SdkStopFlag;
import com.raltatia.ServiceLocator2;
import com.raltatia.SignalMetrics;
import com.raltatia.SignalReading;
import com.raltatia.TestConfig;
import com.raltatia.TestEligibility;
import com.raltatia.TestParamsSnapshot;
import com.raltatia.TestQueue;
import com.raltatia.TestStatus;
import com.raltatia.TestStatus2;
import com.raltatia.TriggerType2;
import com.raltatia.TUUtilityFunctions;
import com.raltatia.UsagePrefs;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Decides which QoS tests to queue for a trigger, gates QoS result inserts, and holds the runnable
 * tasks that perform throughput, server response, video and test-result work.
 */
public final class TestScheduler {

	/**
	* Guards the scheduling of QoS tests, which several event listeners can trigger at the same moment.
	*/
	public static final Object LOCK = new Object();

	/**
	* Inserts QoS results into the database.
	* @param currentMeasurement Data from/for test run
	* @param allCellInfos Cell Information
	* @param cellServiceState Service State for Network
	* @return If successful
	*/
	public static boolean insertQoSResult(Measurement currentMeasurement, List<CellInfo> allCellInfos, CellInfoHelper cellServiceState) {

		// Any exception during the insert is logged and reported as a failed insert, so callers
		// only ever see true or false.
		try {
			if (!SdkSettings.qosEnabled) {
				return false;
			}

			// The service callback is notified only above API 25, and before the table and window
			// checks, so it fires even when the result is later dropped.
			if (Build.VERSION.SDK_INT > 25) {
				SdkRunningManager.RunningCallback serviceCallback = SdkRunningManager.listener;
				if (serviceCallback != null) {
					serviceCallback.onQoSResultsReceived();
				}
			}

			// Check CTable exists, if it doesn't skip inserting result
			if (DatabaseUtils.isTableEmpty(ConnectionTable.tableName)) {
				return false;
			}

			// hasTP is true whenever the throughput reading's status is anything other than
			// NOT_PERFORMED.
			ErrorLogger.logInfo("TNAT_SDK_ActiveMeasurements", "QoS results in, attempting to insert. " +
				"ReceivedData hasTP=" + (currentMeasurement.mediaTest.status != TestStatus2.NOT_PERFORMED.getValue()) +
				", at Time: " + System.currentTimeMillis());

			// Results that fail the QoS window check are not inserted at all; see isQoSWindowOpen
			// for the ordering and interval rules.
			if (!isQoSWindowOpen(currentMeasurement.timestamp, currentMeasurement.trigger)) {
				ErrorLogger.logDebug("TNAT_SDK_ActiveMeasurements", "Failed passesQoSSanityFilter");
				return false;
			}

			return InsertDataHelper.insertQosWithCells(currentMeasurement, allCellInfos, cellServiceState);

		} catch (Exception exception) {
			ErrorLogger.logAtLevel(190, "TNAT_SDK_ActiveMeasurements", "Error in QoS Update Receiver", exception);
			return false;
		}
	}

	/**
	* Adds a new test task to the Test Queue.
	* @param timestampInMillis Time when the test was created.
	* @param testTriggerType SDK run state identifier the test belongs to
	*/
	public static void queueVideoTest(long timestampInMillis, int testTriggerType) {

		// With no video configs there is nothing to choose from, so no video test is queued.
		if (SdkState.getConfig().videoTests.size() <= 0) {
			return;
		}

		// test time window for Video Test
		if (!TestEligibility.isTestWindowOpen(SdkState.context, TUUtilityFunctions.millisToSeconds(timestampInMillis), 5)) {
			return;
		}

		ModuleConfig matchedConfig = null;

		// v_test0 holds the id of the last video config run and v_test1 how many times it has run
		// in a row; VideoTestTask writes both back.
		int lastTestId = ConfigStore2.getIntWithDefault(SdkState.context, "v_test0", 0);
		int sequenceCount = ConfigStore2.getIntWithDefault(SdkState.context, "v_test1", 0);

		// shuffle the test configs to ensure equal priority
		if (SdkState.getConfig().videoTests.size() != 0) {
			// Shuffling with a fresh seed varies the order on every call, so the first valid
			// config is not always the same one; this reorders the shared config list in place.
			Random random = new Random(SystemClock.elapsedRealtime());
			Collections.shuffle(SdkState.getConfig().videoTests, random);

			// get the correct test config to run
			for (int repeat = 0; repeat < 2; repeat++) {

				for (ModuleConfig moduleConfig : SdkState.getConfig().videoTests) {

					// On the first pass (repeat 0), the last-run config is skipped once it reaches
					// maxConsecutiveRuns; a limit of 0 means no limit. For example, with
					// lastTestId 7, sequenceCount 3 and maxConsecutiveRuns 3, config 7 is skipped
					// on pass 0 but may still be picked on pass 1 if nothing else qualifies.
					boolean isTestValid = (// validate within permitted configs
								(!moduleConfig.isStreaming() || SdkState.getConfig().dashMediaSourceAvailable) &&
								(!moduleConfig.isHlsPlaylist() || SdkState.getConfig().hlsMediaSourceAvailable) &&
								// when first iteration, ensure that last test config not repeated beyond its limit
								((1 == repeat) ||
									((lastTestId != moduleConfig.computeHash()) || ((moduleConfig.height == 0) || (sequenceCount < moduleConfig.height)))));

					// check if the video test can be performed only if limits allow and network condition met
					isTestValid = ((isTestValid &&
									TestEligibility.isNetworkTypeAllowed(moduleConfig.sizes, SdkState.networkClass, SdkState.connectionKind) &&
									TestEligibility.matchesNetworkFilter(moduleConfig.mimeTypes, moduleConfig.audioCodecs, moduleConfig.videoCodecs) &&
									TUUtilityFunctions.isLocationInRange(moduleConfig.segmentDurations, true) &&
									QuotaChecker.isVideoQuotaOk(SdkState.context, moduleConfig.durationMs, false)));

					// if valid, consider this config for that test
					if (isTestValid) {
						// Setting repeat to 2 ends the outer loop after the break, so the second
						// pass is not run.
						repeat = 2; // stop loop
						matchedConfig = moduleConfig;
						break;
					}
				}
			}
		}

		// if no config, return
		if (matchedConfig == null) {
			ErrorLogger.logInfo("TNAT_SDK_ActiveMeasurements", "No V Config available.");
			return;
		}

		// Clears any earlier stop request so the queued video task is not dropped by its
		// stopRequested check.
		TestRunState.stopRequested.set(false);

		ErrorLogger.logInfo("TNAT_SDK_ActiveMeasurements", "Adding to Queue: VIDEO test at time: " + System.currentTimeMillis());
		TestQueue.addToEndOfQueue(new VideoTestTask(testTriggerType, matchedConfig, lastTestId, sequenceCount), "_V");
	}

	/**
	* Determine whether a QoS test could be performed
	* @param timestamp QoS test should be performed on or after what time
	* @param qosTriggerId What caused the QoS test to be triggered
	* @return Whether or not a QoS test should happen yet
	*/
	public static boolean isQoSWindowOpen(long timestamp, int qosTriggerId) {
		// where tables store timestamp(s) as text, fallback to this value if unable to retrieve timestamp(s)
		long fallbackTimeStamp = -32768;

		// The sentinel -32768 means "not read"; it stays if the table is empty, the database is
		// null, the value is null, or parsing fails.
		long connectionStartTime = fallbackTimeStamp;

		if (!DatabaseUtils.isTableEmpty(ConnectionTable.tableName)) {
			Cursor cursor = null;

			try {
				// Get last connection time
				SQLiteDatabase database = SdkState.getDatabase();
				if (database != null) {
					// Reads C4 from the newest connection row (highest _id), which this method
					// treats as the connection start time.
					cursor = database.rawQuery("Select C4 FROM " + ConnectionTable.tableName + " ORDER BY _id DESC LIMIT 1", new String[0]);
					if (cursor.moveToFirst()) {
						String connectionStartTimeString = cursor.getString(0);
						if (connectionStartTimeString != null) {
							connectionStartTime = Long.parseLong(connectionStartTimeString);
						}
					}
				}
			} catch (Exception e) {
				ErrorLogger.logErrorThrowable("CTable", "Error retrieving the start of Connection timestamp", e);
			} finally {
				DatabaseLimitManager.closeCursor(cursor);
			}
		}

		// if connection not successfully recorded, drop QoS
		if (connectionStartTime == fallbackTimeStamp) {
			// A QoS test is refused while no connection start time is known.
			return false;
		}

		// if latestQoSTestTime before connectionStartTime, drop the QoS test
		if (timestamp < connectionStartTime) {
			// Tests stamped before the current connection began are dropped.
			return false;
		}

		long lastQoSTest = fallbackTimeStamp;

		if (!DatabaseUtils.isTableEmpty(DbTableNames.qosTable)) {
			// get last QoS test time
			Cursor cursor = null;
			try {
				SQLiteDatabase database = SdkState.getDatabase();
				if (database != null) {
					cursor = database.rawQuery("Select Q0 FROM " + DbTableNames.qosTable + " ORDER BY _id DESC LIMIT 1", new String[0]);
					if (cursor != null && cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex("Q0");
						if (columnIndex != -1) {
							String latestQoSTestTimeString = DatabaseUtils.getStringSafe(cursor, columnIndex);
							if (latestQoSTestTimeString != null && !latestQoSTestTimeString.equals("")) {
								// An empty or null Q0 leaves the sentinel, which then lets the
								// test through.
								lastQoSTest = Long.parseLong(latestQoSTestTimeString);
							}
						}
					}
				}
			} catch (Exception e) {
				ErrorLogger.logErrorThrowable("TNAT_DBTABLE_QoS", "Error retrieving start of last qos test", e);
			} finally {
				DatabaseLimitManager.closeCursor(cursor);
			}
		}

		// if last QoS test was not successfully recorded, accept new QoS test
		if (lastQoSTest == fallbackTimeStamp) {
			// With no readable previous QoS time there is nothing to rate-limit against.
			return true;
		}

		// -1 marks an unread trigger id; Integer.parseInt failures are caught below and also leave
		// -1.
		int lastQoSTestTriggerId = -1;

		if (!DatabaseUtils.isTableEmpty(DbTableNames.qosTable)) {
			// get last QoS test trigger id
			Cursor cursor = null;
			try {
				SQLiteDatabase database = SdkState.getDatabase();
				if (database != null) {
					cursor = database.rawQuery("Select TQ27 FROM " + DbTableNames.qosTable + " ORDER BY _id DESC LIMIT 1", new String[0]);
					if (cursor != null && cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex("TQ27");
						if (columnIndex != -1) {
							String lastQoSTestTriggerIdString = cursor.getString(columnIndex);
							if (lastQoSTestTriggerIdString != null && !lastQoSTestTriggerIdString.equals("")) {
								lastQoSTestTriggerId = Integer.parseInt(lastQoSTestTriggerIdString);
							}
						}
					}
				}
			} catch (Exception e) {
				ErrorLogger.logErrorThrowable("TNAT_DBTABLE_QoS", "Error retrieving the last qos test trigger", e);
			} finally {
				DatabaseLimitManager.closeCursor(cursor);
			}
		}

		// if the trigger of the last QoS test was not recorded, allow the new QoS test to proceed
		if (lastQoSTestTriggerId == -1) {
			return true;
		}

		// if the last test was triggered on entering foreground, allow the new QoS test
		if (lastQoSTestTriggerId == TriggerType2.OnEnteringForeground.getValue()) {
			// A previous foreground-entry test never blocks the next test.
			return true;
		}

		// if new QoS test started before last QoS test, drop it
		if (timestamp < lastQoSTest) {
			return false;
		}

		// a trigger type different from the last QoS test is always allowed
		TriggerType2 lastQoSTestTriggerType = TriggerType2.fromValue(lastQoSTestTriggerId);
		TriggerType2 newQoSTestTriggerType = TriggerType2.fromValue(qosTriggerId);
		// A different trigger type, or a stored id that fromValue cannot map, bypasses the
		// interval check.
		if (lastQoSTestTriggerType == null || !lastQoSTestTriggerType.equals(newQoSTestTriggerType)) {
			return true;
		}

		// get minimum interval for the trigger type
		int minimumIntervalSeconds = 0;

		// Only these three trigger types are rate-limited; any other repeated trigger type is
		// always allowed.
		switch (newQoSTestTriggerType) {
			case OnServerResponseTimer:
				minimumIntervalSeconds = SdkState.getConfig().secondaryCellTimeDelta;
				break;
			case OnThroughputTimer:
				minimumIntervalSeconds = SdkState.getConfig().minLocationAge;
				break;
			case LocationChange:
				minimumIntervalSeconds = SdkState.getConfig().sampleCount;
				break;
			default:
				return true;
		}

		// The difference is compared against interval values named in seconds, so timestamps are
		// expected in seconds here. For example, last 1000 and new 1030 with a 60 second interval
		// gives 30, so the test is refused.
		long secondsSinceLastQoSTest = timestamp - lastQoSTest;

		// A zero gap is always refused, even when the configured interval is 0, so two tests with
		// the same timestamp never both pass.
		return secondsSinceLastQoSTest >= minimumIntervalSeconds && secondsSinceLastQoSTest != 0;
	}

	/**
	* Responds to connection changes
	* @param currentMeasurement Sample data from test
	*/
	public static void onConnectionChange(Measurement currentMeasurement) {

		// Only connection-change measurements taken on a mobile network are recorded as connection
		// events.
		if (!ConnectionInformation.isOnMobileNetwork(SdkState.context) || currentMeasurement == null || currentMeasurement.trigger != TriggerType2.ConnectionChange.getValue()) {
			return;
		}

		if (currentMeasurement.connectionState == BackgroundRestriction.CONNECTED.getValue()) {
			ConnectionChangeEvent connectionInfo = new ConnectionChangeEvent(
				currentMeasurement.serviceState, BackgroundRestriction.CONNECTED,TestStatus.NOT_PERFORMED, RadioTechnology.UNKNOWN);
			AutomatedCollection.handleSecondaryCellChange(connectionInfo, false, currentMeasurement.connectionId);
		}
	}

	/**
	* Determines whether the test configuration can be used to run and create a test
	* @param testConfig Configuration for a test
	* @return If the test is eligible or not
	*/
	public static boolean isTestEligible(TestConfig testConfig) {

		// if neither on wifi nor on mobile, return false
		if (!ConnectionInformation.isOnWifi(SdkState.context, SdkState.getConfig().wifiTestSetting) && !ConnectionInformation.isOnMobileNetwork(SdkState.context)) {
			// Eligibility requires an active wifi or mobile connection before any config-specific
			// check is made.
			return false;
		}

		// These checks are ordered cheapest first, so the quota checks at the end run only when
		// the network, filter, location and interval checks all pass; the trailing false argument
		// means a check only, without deducting quota.
		return (TestEligibility.isNetworkTypeAllowed(testConfig.sampleIds, SdkState.networkClass, SdkState.connectionKind) &&
			// check for network filters (only network types valid for test)
			TestEligibility.matchesNetworkFilter(testConfig.ipAddresses, testConfig.hostNames, testConfig.portNumbers) &&
			// validate if test could be performed at current geo location
			TUUtilityFunctions.isLocationInRange(testConfig.samples, true) &&
			// ensure the minimum interval since the last test of this size has passed
			TUUtilityFunctions.millisToSeconds(System.currentTimeMillis())
				- PersistentStorage.getLongPreference(SdkState.context, "TestSizeLastTestTime:" + testConfig.testType, 0L) >= testConfig.startTime &&
			// validate test can be performed with current cell quota
			QuotaChecker.isCellQuotaOkForTest(SdkState.context,
				testConfig.testType, testConfig.timeoutSeconds, testConfig.repeatCount, false) &&
			// check for test quota
			DataQuotaManager.checkQuotaForTest(SdkState.context, testConfig, false));
	}

	/**
	 * Utility function for finding a valid dynamic T config. If no configs exists,
	 * the default dynamic test will be returned if it meets requirements.
	 * @return Test config for what test to perform. If no appropriate test found, return null.
	 */
	public static TestConfig findDynamicTest() {
		TestConfig resultConfig = null;

		try {
			// select appropriate test
			if (SdkState.getConfig().testConfigs != null && !SdkState.getConfig().testConfigs.isEmpty()) {
				// shuffle the test configs to ensure equal priority
				Random random = new Random(SystemClock.elapsedRealtime());
				// Shuffles the shared config list in place, so the first eligible config varies
				// between calls; the default config is tried only when no list exists.
				Collections.shuffle(SdkState.getConfig().testConfigs, random);

				for (TestConfig config : SdkState.getConfig().testConfigs) {
					if (TestScheduler.isTestEligible(config)) {
						resultConfig = config;
						break;
					}
				}

			} else if (TestScheduler.isTestEligible(SdkState.getConfig().defaultTestConfig)) {
				resultConfig = SdkState.getConfig().defaultTestConfig;
			}
		} catch (Exception e) {
			ErrorLogger.logErrorThrowable("TNAT_SDK_ActiveMeasurements",
				"Error trying to find a dynamic test: " + e.getMessage(), e);
		}
		// Null means no throughput test should be run; exceptions are logged and also yield null.
		return resultConfig;
	}

	/**
	* Runs and keeps track of tests, and what happens after
	* @param triggerType SDK run state identifier the tests belong to
	* @param hasHadThroughputTestPerformed Was Throughput Test performed
	* @param allowServerResponse Allows server response tests
	* @param shouldQueueVideoTest Should video test queued
	* @param shouldBeAccelerated Queue the Server Response test as an accelerated operation
	* @param triggerIdentifier TriggerType2 due to timer or listener
	* @param qosTimestamp Time of QoS request
	*/
	public static void scheduleQoSTests(int triggerType, boolean hasHadThroughputTestPerformed,
		boolean allowServerResponse, boolean shouldQueueVideoTest,
		boolean shouldBeAccelerated, int triggerIdentifier, long qosTimestamp) {

		// Callers are serialised so that concurrent triggers cannot queue duplicate tests.
		synchronized (LOCK) {
			try {

				// A connection-change trigger is handled only if its timestamp equals
				// SdkState.lastTime; any other timestamp is ignored.
				if (triggerIdentifier == TriggerType2.ConnectionChange.getValue() && qosTimestamp != SdkState.lastTime) {
					return;
				}

				// If within scheduled test times, run ConnectionChangeTest and no TP test.
				if (TestEligibility.isConnectionChangeDue(triggerIdentifier, qosTimestamp)) {
					// When a connection-change test is due, both throughput and server response
					// tests are suppressed, so only an empty measurement is recorded.
					hasHadThroughputTestPerformed = allowServerResponse = false;
				}

				TestConfig testConfig = null;

				// Find the dynamic test
				if (hasHadThroughputTestPerformed && TestEligibility.isTestWindowOpen(SdkState.context, TUUtilityFunctions.millisToSeconds(qosTimestamp), 3)) {
					testConfig = findDynamicTest();
				}

				if (testConfig != null) {
					// Snapshots the current config into the test's results before queuing, so the
					// results task works from the config as it was at scheduling time.
					testConfig.results = new TestParamsSnapshot(SdkState.getConfig());

					ErrorLogger.logInfo("TNAT_SDK_ActiveMeasurements", "Adding to Queue: Throughput test at time: " + System.currentTimeMillis());
					TestQueue.addToEndOfQueue(new ThroughputTestTask(true, triggerType, triggerIdentifier, testConfig), "_TP");

				} else {
					if (allowServerResponse) {
						testConfig = SdkState.getConfig().defaultTestConfig;
						// This modifies the shared default config object rather than a copy.
						testConfig.results = new TestParamsSnapshot(SdkState.getConfig());

						if (!TestEligibility.isTestDue(testConfig, SdkState.context, TUUtilityFunctions.millisToSeconds(qosTimestamp))) {
							// Server Response test not due
							AutomatedCollection.insertPassiveTest(qosTimestamp, true, TriggerType2.fromValue(triggerIdentifier), triggerType, null);

						} else {
							ErrorLogger.logInfo("TNAT_SDK_ActiveMeasurements", "Adding to Queue: Server " +
								"Response test at time: " + System.currentTimeMillis());
							if (shouldBeAccelerated) {
								TestQueue.acceleratedNetworkOperation(
									new ThroughputTestTask(false, triggerType, triggerIdentifier, testConfig),
									"_SR");
								// An accelerated server response returns right away and skips
								// queuing a video test.
								return;
							} else {
								TestQueue.addToEndOfQueue(
									new ThroughputTestTask(false, triggerType, triggerIdentifier, testConfig),
									"_SR");
							}
						}

					} else { // no TP test - record empty measurement
						Measurement emptyCurrentMeasurement = AutomatedCollection.insertPassiveTest(qosTimestamp, true, TriggerType2.fromValue(triggerIdentifier), triggerType, null);
						// The empty measurement still goes through onConnectionChange, so a
						// connection event can be recorded even when no test runs.
						onConnectionChange(emptyCurrentMeasurement);
					}
				}

				if (shouldQueueVideoTest) {
					queueVideoTest(qosTimestamp, triggerType);
				}

			} catch (Exception e) {
				ErrorLogger.logErrorThrowable("TNAT_SDK_ActiveMeasurements", "Error occurred "  +
					"while doing QoS with. Had_TP?: " + hasHadThroughputTestPerformed, e);
			}
		}
	}

	/**
	* Runs a Throughput or Server Response test
	*/
	public static final class ThroughputTestTask implements Runnable {

		/**
		 * When true the task is a throughput test that deducts quota; when false it is a server
		 * response test.
		 */
		public boolean withQuota;
		public int triggerType;
		public int triggerIdentifier;
		public TestConfig testSpec;

		public ThroughputTestTask(boolean withQuota, int triggerType, int triggerIdentifier,
			TestConfig testSpec) {
			this.withQuota = withQuota;
			this.triggerType = triggerType;
			this.triggerIdentifier = triggerIdentifier;
			this.testSpec = testSpec;
		}

		@Override
		public void run() {
			if (testSpec == null) {
				return;
			}

			// The task is skipped when refreshIfExpired returns true.
			if (DeploymentKeyManager.refreshIfExpired(SdkState.context)) {
				return;
			}

			long qosTimestamp = System.currentTimeMillis();

			// Ensure test can be run in current geo location
			if (!TUUtilityFunctions.isLocationInRange(testSpec.samples, true)) {
				return;
			}

			// Drop OnStart, ConnectionChange and OnServiceStart triggered tests
			// that run before the last recorded time.
			if (triggerIdentifier == TriggerType2.OnStart.getValue()
				|| triggerIdentifier == TriggerType2.ConnectionChange.getValue()
				|| triggerIdentifier == TriggerType2.OnServiceStart.getValue()) {

				// These trigger types are dropped if they run earlier than the last recorded time.
				if (qosTimestamp < SdkState.lastTime) {
					return;
				}
			}

			try {
				// Check SDK is running
				if (triggerType != SdkState.state) {
					return;
				}

				if (SdkStopFlag.stopped) {
					return;
				}

				if (withQuota) {
					// Ensure monthly quota has room to fit up to max size test
					if (QuotaChecker.isCellQuotaOkForTest(SdkState.context,
						testSpec.testType, testSpec.timeoutSeconds, testSpec.repeatCount, true)) {

						// Decrease a portion from monthly quota for test size
						if (!DataQuotaManager.checkQuotaForTest(SdkState.context, testSpec, true)) {
							ErrorLogger.logWarning("TNAT_SDK_ActiveMeasurements",
								"Failed to decrease monthly quota for test size: " + testSpec.testType.name());
						}

						//called from tp, set the time last time for the test performed
						long currentTime = TUUtilityFunctions.millisToSeconds(System.currentTimeMillis());
						String timerName = "TestSizeLastTestTime:" + testSpec.testType;
						// The time is stored in seconds under the per-size key that isTestEligible
						// reads to enforce minIntervalSeconds.
						PersistentStorage.setLongPreference(SdkState.context, timerName, currentTime);

					} else {
						// Cell quota depleted, schedule Server Response test
						TestScheduler.scheduleQoSTests(triggerType, false, true, false, true, triggerIdentifier, qosTimestamp);
						return;
					}
				} else {
					// Check cell quota, if depleted record a measurement without a test
					if (!QuotaChecker.isCellQuotaOk(SdkState.context, testSpec.timeoutSeconds, testSpec.repeatCount)) {
						AutomatedCollection.insertPassiveTest(qosTimestamp, true, TriggerType2.fromValue(triggerIdentifier), triggerType, null);
						return;
					}
				}

				// The timestamp is taken again so the measurement reflects the time after the
				// quota work rather than the time the task started.
				qosTimestamp = System.currentTimeMillis();

				// get telephony manager
				TelephonyManager telephonyManager = null;
				try {
					telephonyManager = ServiceLocator2.getInstance().getTelephonyManager();
				} catch (TelephonyUnavailableException exc) {}

				List<CellInfo> allCellInfos = null;

				// get cell info
				boolean canUseLocation = TUUtilityFunctions.canUseLocation(SdkState.context, true);
				// Cell info is gathered only when location may be used; otherwise null is passed
				// on.
				if (canUseLocation) {
					allCellInfos = ConnectionInformation.getAllCellInfos(SdkState.context, telephonyManager);
				}

				// get cell services state
				CellInfoHelper cellServiceState = ConnectionInformation.createCellInfoHelper(SdkState.context);

				// get signal strength information
				SignalMetrics signalMetrics = ConnectionInformation.getSignalStrengthInfo(SdkState.context,
					SdkState.networkClass, SdkState.connectionKind, telephonyManager, allCellInfos, cellServiceState,
					SdkState.lastTime, SdkState.lastSignalTime, SdkState.lastSignalType);

				// location information
				String locationConfig = LocationController.getConfigString();
				int locationSdk = CellSystemInfo.getLocationSdkVersion();
				int locationMode = LocationController.getLocationMode();

				// neighbour cell information
				List neighbourCellsInfo = null;

				// Neighbour cells are collected only when they are enabled and an insert is due,
				// to limit how often they are gathered.
				if (SdkState.getConfig().useLocationAvailabilityFlag && TestEligibility.isNewSciDue(SdkState.context, TUUtilityFunctions.millisToSeconds(qosTimestamp))) {
					neighbourCellsInfo = ConnectionInformation.getNeighbourCells(SdkState.context,
						SdkState.connectionKind, telephonyManager, allCellInfos);
				}

				// location accuracy information
				int[] permissionStatuses = TUUtilityFunctions.getPermissionStatuses();
				// The first two permission statuses are used to work out the location accuracy.
				int locationAccuracy = TUUtilityFunctions.getLocationAccuracy(permissionStatuses[0], permissionStatuses[1]);

				// notify the SDK service, if one is registered, that a test is starting
				if (Build.VERSION.SDK_INT > 25) {
					SdkRunningManager.RunningCallback serviceCallback = SdkRunningManager.listener;
					if (serviceCallback != null) {
						serviceCallback.onTestStarting();
					}
				}

				// new test measurement
				Measurement measurement = MeasurementFactory.createMeasurement(SdkState.context,
					SdkState.networkClass, qosTimestamp, testSpec, triggerType,
					triggerIdentifier, withQuota, signalMetrics,
					allCellInfos, canUseLocation);

				if (measurement != null) {
					measurement.locationConfig = locationConfig;
					measurement.locationSdk = locationSdk;
					measurement.locationMode = locationMode;
					measurement.neighbourCells = neighbourCellsInfo;
					measurement.permissionStatuses = TUUtilityFunctions.intArrayToString(permissionStatuses);
					measurement.locationAccuracy = locationAccuracy;

					// insert QoS session data
					if (TestScheduler.insertQoSResult(measurement, allCellInfos, cellServiceState)) { // if successfully inserted
						// if a test has been performed, and TR (test results) required
						if (measurement.latencyTest.status == TestStatus2.COMPLETED.getValue() &&
								testSpec.results.activeFlag) {
							// Clears the stop flag so the queued results task is not dropped by
							// its stopRequested check.
							TestRunState.stopRequested.set(false);

							// queue it up with the test result descriptions and additional metrics
							MediaTestResult measurementReading = measurement.latencyTest;
							QoSResultTask resultTask = new QoSResultTask(triggerType, testSpec.results,
								measurementReading.hostName, measurementReading.hostPath);
							TestQueue.acceleratedNetworkOperation(resultTask, "_TR");
						}

						// on connection change
						TestScheduler.onConnectionChange(measurement);
					}
				}

			} catch (Exception e) {
				ErrorLogger.logErrorThrowable("TNAT_SDK_ActiveMeasurements", " TP error #1", e);
			}
		}
	}

	/**
	* Runs a video test and stores its results
	*/
	public static final class VideoTestTask implements Runnable {

		public final int testType;
		public final ModuleConfig testConfig;
		public final int previousTestId;
		public final int sequenceCount;

		public VideoTestTask(int testType, ModuleConfig testConfig, int previousTestId, int sequenceCount) {
			this.testType = testType;
			this.testConfig = testConfig;
			this.previousTestId = previousTestId;
			this.sequenceCount = sequenceCount;
		}

		@Override
		public void run() {
			if (DeploymentKeyManager.refreshIfExpired(SdkState.context)) {
				return;
			}
			// Drops the task if the SDK state has changed since the task was queued.
			if (testType != SdkState.state) {
				return;
			}
			if (SdkState.getConfig().videoTests.size() == 0) {
				return;
			}
			if (TestRunState.stopRequested.get()) {
				return;
			}

			boolean isOnWifi = TUUtilityFunctions.isWifiType(SdkState.networkClass);

			try {
				// Check Monthly Cell Video Quota Limits
				long qosTimeStart = System.currentTimeMillis();

				if (!QuotaChecker.isVideoQuotaOk(SdkState.context, testConfig.durationMs, true)) {
					return;
				}

				// Check previous and current testID, update accordingly
				if (previousTestId != testConfig.computeHash()) {
					ConfigStore2.putInt(SdkState.context, "v_test0", testConfig.computeHash());
					ConfigStore2.putInt(SdkState.context, "v_test1", 1);
				} else {
					if (testConfig.height == 0) {
						ConfigStore2.putInt(SdkState.context, "v_test1", 1);
					} else {
						ConfigStore2.putInt(SdkState.context, "v_test1", sequenceCount + 1);
					}
				}

				// Records the start marker; SdkState.videoStartRowId and videoStartTime are then expected
				// to describe this same insert.
				AutomatedCollection.insertPassiveTest(qosTimeStart,
					true,
					TriggerType2.VideoStart,
					testType, null);

				int qosId = SdkState.videoStartRowId;
				long QoSStartTime = SdkState.videoStartTime;

				// The start is compared in seconds; on a mismatch no results can be linked, so the
				// reserved maxQuota is given back from the cellular or wifi usage counter.
				if (TUUtilityFunctions.millisToSeconds(qosTimeStart) != QoSStartTime) {
					ErrorLogger.logDebug("TNAT_SDK_ActiveMeasurements", "V TEST: QOS START TIMESTAMP MISMATCH: " + qosTimeStart + ", " + QoSStartTime);
					String cellVideoQuotaToDeduct = "CurrentMonthlyCellUsageVIDEO";

					// Reduce usage on video quota as no valid test results will be inserted.
					long videoTestMaxCellularOrWifiQuota = testConfig.durationMs;
					boolean isOnMobileNetwork = ConnectionInformation.isOnMobileNetwork(SdkState.context);
					if (isOnMobileNetwork ||
							(!isOnMobileNetwork && ConnectionInformation.isOnWifi(SdkState.context, SdkState.getConfig().wifiTestSetting))) {
						// cellVideoQuotaToDeduct is used to decrease the video test total limit
						if (!isOnMobileNetwork) {
							cellVideoQuotaToDeduct = "w_limit_1";
						}
						long existingVideoUsage = UsagePrefs.getOrInitLong(SdkState.context, cellVideoQuotaToDeduct);
						long qosQuotaMax = videoTestMaxCellularOrWifiQuota;
						long updatedMonthlyVideoLimit = existingVideoUsage - qosQuotaMax;
						PreferenceStore.putPrefString(SdkState.context, null, cellVideoQuotaToDeduct, "" + updatedMonthlyVideoLimit);
					}
					return;
				}

				if (isOnWifi) {
					PreferenceStore.putPrefLong(SdkState.context, "last_vtest_wifi", TUUtilityFunctions.millisToSeconds(qosTimeStart));

				} else {
					PreferenceStore.putPrefLong(SdkState.context, "last_vtest_cell", TUUtilityFunctions.millisToSeconds(qosTimeStart));
				}

				// Resets the run state before the test so stale results from an earlier run are
				// not used.
				TestRunState.setRunning(false);
				TestRunState.lastResult = null;
				TestRunState.updateState(SdkState.context, Boolean.FALSE);

				// run the video test
				QoSTestResult qosTestResults = new TestExecutor().runVideoTest(SdkState.context,
					testConfig,
					SdkState.getConfig().defaultTestConfig,
					SdkState.imei,
					isOnWifi);

				// Null results or a stop request during the test discard everything without
				// writing an end marker.
				if (qosTestResults == null || TestRunState.stopRequested.get()) {
					ErrorLogger.logDebug("TNAT_SDK_ActiveMeasurements", "Video END DROPPED - On SDK STOP/EXPORT");
					return;
				}

				// ensure the end time for QoS is inserted
				long qosEndTime = System.currentTimeMillis();
				AutomatedCollection.insertPassiveTest(qosEndTime,
						true,
						TriggerType2.VideoEnd,
						SdkState.state, null);

				int insertedQoSId = SdkState.videoEndRowId;

				// An unchanged id means the end marker insert did not produce a new row, so the
				// results are not stored.
				if (insertedQoSId == qosId) {
					ErrorLogger.logErrorMessage("TNAT_SDK_ActiveMeasurements", "Incorrect QOS IDs.", qosTestResults.errorDetails);
					return;
				}

				long insertedQoSSectionEnd = SdkState.videoEndTime;

				if (TUUtilityFunctions.millisToSeconds(qosEndTime) != insertedQoSSectionEnd) {
					ErrorLogger.logDebug("TNAT_SDK_ActiveMeasurements", "V TEST: QOS END NOT INSERTED TIMESTAMP MISMATCH: " + qosTimeStart + ", " + QoSStartTime);
					// -32768 stands for an unknown end id while the rest of the results are still
					// stored.
					insertedQoSId = -32768;
				}

				qosTestResults.qosStartId = qosId;
				qosTestResults.qosEndId = insertedQoSId;
				qosTestResults.qosStartTime = QoSStartTime;
				qosTestResults.qosEndTime = TUUtilityFunctions.millisToSeconds(qosEndTime);

				qosTestResults.cellVideoQuota = SdkState.getConfig().maxWifiBytes;
				qosTestResults.wifiVideoQuota = SdkState.getConfig().maxMobileBytes;
				qosTestResults.cellVideoQuotaRemaining = SdkState.getConfig().maxWifiBytes - UsagePrefs.getOrInitLong(SdkState.context, "CurrentMonthlyCellUsageVIDEO");
				qosTestResults.wifiVideoQuotaRemaining = SdkState.getConfig().maxMobileBytes - UsagePrefs.getOrInitLong(SdkState.context, "w_limit_1");
				// The start time in milliseconds becomes whole minutes expressed in seconds. For
				// example, 125000 ms becomes 2 minutes, then 120.
				qosTestResults.quotaPeriodStart = UsagePrefs.getOrInitTimestamp(SdkState.context, "MonthlyCellQuotaVidStartTime") / 60000 * 60;

				// insert measurement
				QoSResultDbOperation qosResultDbOperation = new QoSResultDbOperation(qosTestResults);
				InsertDataHelper.executeDBOperationOnSingleThread(qosResultDbOperation);

			} catch (Exception e) {
				ErrorLogger.logErrorThrowable("TNAT_SDK_ActiveMeasurements", "V Test Exception.", e);
			}
		}
	}

	/**
	* QoS Result Task Runner
	*/
	public static final class QoSResultTask implements Runnable {

		public final int qosType;
		public final TestParamsSnapshot testParams;
		public final String hostName;
		public final String hostPath;

		public QoSResultTask(int qosType, TestParamsSnapshot testParams,
			String hostName, String hostPath) {
			this.qosType = qosType;
			this.testParams = testParams;
			this.hostName = hostName;
			this.hostPath = hostPath;
		}

		@Override
		public void run() {

			try {
				// check SDK is running
				if (qosType != SdkState.state) {
					return;
				}

				if (SdkStopFlag.stopped) {
					return;
				}

				if (TestRunState.stopRequested.get()) {
					return;
				}

				TestRunState.setRunning(false);

				Bundle result = new TestExecutor().runTestResults(testParams, hostName, hostPath);

				// Missing keys fall back to ERROR status, an empty JSON-style list, and the -32768
				// id.
				int status = result.getInt("ttqos_9", TestStatus2.ERROR.getValue());
				String resultDescription = result.getString("ttqos_8", "[]");
				int qosId = result.getInt("ttqos_7", -32768);

				// if the SDK state still matches the last QoS insert
				if (qosType == SdkState.lastTestQosRow[0] && !TestRunState.stopRequested.get()) {

					// update Q table with Test Results Result Description
					TestResultUpdateTask resultUpdateTask = new TestResultUpdateTask(resultDescription, status, qosId);
					InsertDataHelper.executeDBOperationOnSingleThread(resultUpdateTask);
				}

			} catch (Exception e) {
				ErrorLogger.logErrorThrowable("TNAT_SDK_ActiveMeasurements", "Runnable error: TR ", e);
			}
		}
	}

}
