/*
 * Holds an id and a set of long values, one per measurement or scheduling slot, as public mutable
 * fields. The fields can be read through getters but have no setters, so writers assign them
 * directly. equals and hashCode cover the fields from id through foregroundDataUsageWiFi and agree
 * with each other, and toString prints those same fields in declaration order. The five fields
 * declared last, pageLoad2 through foregroundFileTransfer2, have no getter and take no part in
 * equals, hashCode or toString. Two instances that differ only in those five fields therefore
 * compare equal and print alike.
 */
package app.measurement;

/**
 * All state lives in public fields, so any code holding a reference can change values that equals
 * and hashCode depend on. Do not change an instance while it is stored in a hashed collection.
 */
public class Timestamps {

	/**
	 * Nothing in this class assigns id or any other field. A default-constructed instance holds 0
	 * everywhere, and 0 is compared and hashed like any other value.
	 */
	public long id;
	/**
	 * The unprefixed group, pageLoad through traceroute, has one field per measurement kind. Each
	 * field is read through its own getter and compared by exact equality.
	 */
	public long pageLoad;
	public long fileTransfer;
	public long cdnDownload;
	public long video;
	public long coverage;
	public long dataUsage;
	public long connection;
	public long coverageReporting;
	public long game;
	public long traceroute;
	/**
	 * The launch-time, periodicity and refresh-time fields sit between the unprefixed and
	 * foreground groups and take part in equals and hashCode in that same position.
	 */
	public long cellInfoReportingPeriodicity;
	public long foregroundLaunchTime;
	public long foregroundLaunchTimeWiFi;
	public long backgroundLaunchTime;
	public long metaWorkerLaunchTime;
	public long settingsRefreshTime;
	/**
	 * The foreground group repeats most measurement kinds and adds foregroundDeviceInfo. Each
	 * field is checked separately, so a value here never stands in for its unprefixed counterpart.
	 */
	public long foregroundPageLoad;
	public long foregroundDeviceInfo;
	public long foregroundFileTransfer;
	public long foregroundCdnDownload;
	public long foregroundVideo;
	public long foregroundTraceroute;
	public long foregroundCoverage;
	public long foregroundGame;
	public long foregroundDataUsage;
	/**
	 * The WiFi-suffixed fields are a separate set from the foreground fields above. equals checks
	 * each pair on its own, so changing foregroundVideoWiFi leaves foregroundVideo untouched and
	 * both must match for two instances to be equal.
	 */
	public long foregroundPageLoadWiFi;
	public long foregroundFileTransferWiFi;
	public long foregroundCdnDownloadWiFi;
	public long foregroundVideoWiFi;
	public long foregroundTracerouteWiFi;
	public long foregroundCoverageWiFi;
	public long foregroundGameWiFi;
	public long foregroundDataUsageWiFi;
	/**
	 * From here down the fields have no getter and are reachable only as public fields, so code
	 * that reads them must use the field names directly.
	 */
	public long pageLoad2;
	public long foregroundCdnDownload2;
	public long foregroundCoverage2;
	public long foregroundDataUsage2;
	public long foregroundFileTransfer2;

	/**
	 * Each getter returns its field unchanged. equals, hashCode and toString read fields only
	 * through these getters, so a subclass overriding one would change those results as well.
	 */
	public long getId() {
		return this.id;
	}

	public long getPageLoad() {
		return this.pageLoad;
	}

	public long getFileTransfer() {
		return this.fileTransfer;
	}

	public long getCdnDownload() {
		return this.cdnDownload;
	}

	public long getVideo() {
		return this.video;
	}

	public long getCoverage() {
		return this.coverage;
	}

	public long getDataUsage() {
		return this.dataUsage;
	}

	public long getConnection() {
		return this.connection;
	}

	public long getCoverageReporting() {
		return this.coverageReporting;
	}

	public long getGame() {
		return this.game;
	}

	public long getTraceroute() {
		return this.traceroute;
	}

	public long getCellInfoReportingPeriodicity() {
		return this.cellInfoReportingPeriodicity;
	}

	public long getForegroundLaunchTime() {
		return this.foregroundLaunchTime;
	}

	public long getForegroundLaunchTimeWiFi() {
		return this.foregroundLaunchTimeWiFi;
	}

	public long getBackgroundLaunchTime() {
		return this.backgroundLaunchTime;
	}

	public long getMetaWorkerLaunchTime() {
		return this.metaWorkerLaunchTime;
	}

	public long getSettingsRefreshTime() {
		return this.settingsRefreshTime;
	}

	public long getForegroundPageLoad() {
		return this.foregroundPageLoad;
	}

	public long getForegroundDeviceInfo() {
		return this.foregroundDeviceInfo;
	}

	public long getForegroundFileTransfer() {
		return this.foregroundFileTransfer;
	}

	public long getForegroundCdnDownload() {
		return this.foregroundCdnDownload;
	}

	public long getForegroundVideo() {
		return this.foregroundVideo;
	}

	public long getForegroundTraceroute() {
		return this.foregroundTraceroute;
	}

	public long getForegroundCoverage() {
		return this.foregroundCoverage;
	}

	public long getForegroundGame() {
		return this.foregroundGame;
	}

	public long getForegroundDataUsage() {
		return this.foregroundDataUsage;
	}

	public long getForegroundPageLoadWiFi() {
		return this.foregroundPageLoadWiFi;
	}

	public long getForegroundFileTransferWiFi() {
		return this.foregroundFileTransferWiFi;
	}

	public long getForegroundCdnDownloadWiFi() {
		return this.foregroundCdnDownloadWiFi;
	}

	public long getForegroundVideoWiFi() {
		return this.foregroundVideoWiFi;
	}

	public long getForegroundTracerouteWiFi() {
		return this.foregroundTracerouteWiFi;
	}

	public long getForegroundCoverageWiFi() {
		return this.foregroundCoverageWiFi;
	}

	public long getForegroundGameWiFi() {
		return this.foregroundGameWiFi;
	}

	public long getForegroundDataUsageWiFi() {
		return this.foregroundDataUsageWiFi;
	}

	/**
	 * Lets a subclass refuse equality with a plain Timestamps. equals asks the other object's
	 * canEqual about this one, so a subclass that narrows canEqual keeps a.equals(b) and
	 * b.equals(a) in agreement.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof Timestamps;
	}

	@Override
	public boolean equals(Object o) {
		// The same reference is equal at once. A null argument or a non-Timestamps argument fails
		// the instanceof test and is unequal.
		if (o == this) return true;
		if (!(o instanceof Timestamps)) return false;
		final Timestamps other = (Timestamps) o;
		if (!other.canEqual(this)) return false;
		// Fields are compared one by one with !=. The first mismatch returns false, so the
		// comparisons after it are skipped.
		if (this.getId() != other.getId()) return false;
		if (this.getPageLoad() != other.getPageLoad()) return false;
		if (this.getFileTransfer() != other.getFileTransfer()) return false;
		if (this.getCdnDownload() != other.getCdnDownload()) return false;
		if (this.getVideo() != other.getVideo()) return false;
		if (this.getCoverage() != other.getCoverage()) return false;
		if (this.getDataUsage() != other.getDataUsage()) return false;
		if (this.getConnection() != other.getConnection()) return false;
		if (this.getCoverageReporting() != other.getCoverageReporting()) return false;
		if (this.getGame() != other.getGame()) return false;
		if (this.getTraceroute() != other.getTraceroute()) return false;
		if (this.getCellInfoReportingPeriodicity() != other.getCellInfoReportingPeriodicity()) return false;
		if (this.getForegroundLaunchTime() != other.getForegroundLaunchTime()) return false;
		if (this.getForegroundLaunchTimeWiFi() != other.getForegroundLaunchTimeWiFi()) return false;
		if (this.getBackgroundLaunchTime() != other.getBackgroundLaunchTime()) return false;
		if (this.getMetaWorkerLaunchTime() != other.getMetaWorkerLaunchTime()) return false;
		if (this.getSettingsRefreshTime() != other.getSettingsRefreshTime()) return false;
		if (this.getForegroundPageLoad() != other.getForegroundPageLoad()) return false;
		if (this.getForegroundDeviceInfo() != other.getForegroundDeviceInfo()) return false;
		if (this.getForegroundFileTransfer() != other.getForegroundFileTransfer()) return false;
		if (this.getForegroundCdnDownload() != other.getForegroundCdnDownload()) return false;
		if (this.getForegroundVideo() != other.getForegroundVideo()) return false;
		if (this.getForegroundTraceroute() != other.getForegroundTraceroute()) return false;
		if (this.getForegroundCoverage() != other.getForegroundCoverage()) return false;
		if (this.getForegroundGame() != other.getForegroundGame()) return false;
		if (this.getForegroundDataUsage() != other.getForegroundDataUsage()) return false;
		if (this.getForegroundPageLoadWiFi() != other.getForegroundPageLoadWiFi()) return false;
		if (this.getForegroundFileTransferWiFi() != other.getForegroundFileTransferWiFi()) return false;
		if (this.getForegroundCdnDownloadWiFi() != other.getForegroundCdnDownloadWiFi()) return false;
		if (this.getForegroundVideoWiFi() != other.getForegroundVideoWiFi()) return false;
		if (this.getForegroundTracerouteWiFi() != other.getForegroundTracerouteWiFi()) return false;
		if (this.getForegroundCoverageWiFi() != other.getForegroundCoverageWiFi()) return false;
		if (this.getForegroundGameWiFi() != other.getForegroundGameWiFi()) return false;
		if (this.getForegroundDataUsageWiFi() != other.getForegroundDataUsageWiFi()) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Before each field's folded value is added, the running result is multiplied by 59, so
		// the same values in different fields usually give different hashes. For example, with id
		// 5 and pageLoad 0, the first two steps give 1 * 59 + 5 = 64 and then 64 * 59 + 0 = 3776.
		final int PRIME = 59;
		int result = 1;
		final long $id = this.getId();
		// A long is folded to an int by XORing its upper half into its lower half. A value of -1
		// has all 64 bits set, so the two halves cancel and it folds to 0, the same as 0 itself.
		result = result * PRIME + (int) ($id >>> 32 ^ $id);
		final long $pageLoad = this.getPageLoad();
		result = result * PRIME + (int) ($pageLoad >>> 32 ^ $pageLoad);
		final long $fileTransfer = this.getFileTransfer();
		result = result * PRIME + (int) ($fileTransfer >>> 32 ^ $fileTransfer);
		final long $cdnDownload = this.getCdnDownload();
		result = result * PRIME + (int) ($cdnDownload >>> 32 ^ $cdnDownload);
		final long $video = this.getVideo();
		result = result * PRIME + (int) ($video >>> 32 ^ $video);
		final long $coverage = this.getCoverage();
		result = result * PRIME + (int) ($coverage >>> 32 ^ $coverage);
		final long $dataUsage = this.getDataUsage();
		result = result * PRIME + (int) ($dataUsage >>> 32 ^ $dataUsage);
		final long $connection = this.getConnection();
		result = result * PRIME + (int) ($connection >>> 32 ^ $connection);
		final long $coverageReporting = this.getCoverageReporting();
		result = result * PRIME + (int) ($coverageReporting >>> 32 ^ $coverageReporting);
		final long $game = this.getGame();
		result = result * PRIME + (int) ($game >>> 32 ^ $game);
		final long $traceroute = this.getTraceroute();
		result = result * PRIME + (int) ($traceroute >>> 32 ^ $traceroute);
		final long $cellInfoReportingPeriodicity = this.getCellInfoReportingPeriodicity();
		result = result * PRIME + (int) ($cellInfoReportingPeriodicity >>> 32 ^ $cellInfoReportingPeriodicity);
		final long $foregroundLaunchTime = this.getForegroundLaunchTime();
		result = result * PRIME + (int) ($foregroundLaunchTime >>> 32 ^ $foregroundLaunchTime);
		final long $foregroundLaunchTimeWiFi = this.getForegroundLaunchTimeWiFi();
		result = result * PRIME + (int) ($foregroundLaunchTimeWiFi >>> 32 ^ $foregroundLaunchTimeWiFi);
		final long $backgroundLaunchTime = this.getBackgroundLaunchTime();
		result = result * PRIME + (int) ($backgroundLaunchTime >>> 32 ^ $backgroundLaunchTime);
		final long $metaWorkerLaunchTme = this.getMetaWorkerLaunchTime();
		result = result * PRIME + (int) ($metaWorkerLaunchTme >>> 32 ^ $metaWorkerLaunchTme);
		final long $settingsRefreshTime = this.getSettingsRefreshTime();
		result = result * PRIME + (int) ($settingsRefreshTime >>> 32 ^ $settingsRefreshTime);
		final long $foregroundPageLoad = this.getForegroundPageLoad();
		result = result * PRIME + (int) ($foregroundPageLoad >>> 32 ^ $foregroundPageLoad);
		final long $foregroundDeviceInfo = this.getForegroundDeviceInfo();
		result = result * PRIME + (int) ($foregroundDeviceInfo >>> 32 ^ $foregroundDeviceInfo);
		final long $foregroundFileTransfer = this.getForegroundFileTransfer();
		result = result * PRIME + (int) ($foregroundFileTransfer >>> 32 ^ $foregroundFileTransfer);
		final long $foregroundCdnDownload = this.getForegroundCdnDownload();
		result = result * PRIME + (int) ($foregroundCdnDownload >>> 32 ^ $foregroundCdnDownload);
		final long $foregroundVideo = this.getForegroundVideo();
		result = result * PRIME + (int) ($foregroundVideo >>> 32 ^ $foregroundVideo);
		final long $foregroundTraceroute = this.getForegroundTraceroute();
		result = result * PRIME + (int) ($foregroundTraceroute >>> 32 ^ $foregroundTraceroute);
		final long $foregroundCoverage = this.getForegroundCoverage();
		result = result * PRIME + (int) ($foregroundCoverage >>> 32 ^ $foregroundCoverage);
		final long $foregroundGame = this.getForegroundGame();
		result = result * PRIME + (int) ($foregroundGame >>> 32 ^ $foregroundGame);
		final long $foregroundDataUsage = this.getForegroundDataUsage();
		result = result * PRIME + (int) ($foregroundDataUsage >>> 32 ^ $foregroundDataUsage);
		final long $foregroundPageLoadWiFi = this.getForegroundPageLoadWiFi();
		result = result * PRIME + (int) ($foregroundPageLoadWiFi >>> 32 ^ $foregroundPageLoadWiFi);
		final long $foregroundFileTransferWiFi = this.getForegroundFileTransferWiFi();
		result = result * PRIME + (int) ($foregroundFileTransferWiFi >>> 32 ^ $foregroundFileTransferWiFi);
		final long $foregroundCdnDownloadWiFi = this.getForegroundCdnDownloadWiFi();
		result = result * PRIME + (int) ($foregroundCdnDownloadWiFi >>> 32 ^ $foregroundCdnDownloadWiFi);
		final long $foregroundVideoWiFi = this.getForegroundVideoWiFi();
		result = result * PRIME + (int) ($foregroundVideoWiFi >>> 32 ^ $foregroundVideoWiFi);
		final long $foregroundTracerouteWiFi = this.getForegroundTracerouteWiFi();
		result = result * PRIME + (int) ($foregroundTracerouteWiFi >>> 32 ^ $foregroundTracerouteWiFi);
		final long $foregroundCoverageWiFi = this.getForegroundCoverageWiFi();
		result = result * PRIME + (int) ($foregroundCoverageWiFi >>> 32 ^ $foregroundCoverageWiFi);
		final long $foregroundGameWiFi = this.getForegroundGameWiFi();
		result = result * PRIME + (int) ($foregroundGameWiFi >>> 32 ^ $foregroundGameWiFi);
		final long $foregroundDataUsageWiFi = this.getForegroundDataUsageWiFi();
		result = result * PRIME + (int) ($foregroundDataUsageWiFi >>> 32 ^ $foregroundDataUsageWiFi);
		// Overflow during the multiplications wraps around silently; the wrapped int is still a
		// consistent hash for equal objects.
		return result;
	}

	/**
	 * Concatenates the same fields that equals uses, in declaration order, without separators
	 * other than the comma-and-name labels.
	 */
	public String toString() {
		return "Timestamps(id=" + this.getId() + ", pageLoad=" + this.getPageLoad() + ", fileTransfer=" + this.getFileTransfer() + ", cdnDownload=" + this
				.getCdnDownload() + ", video=" + this.getVideo() + ", coverage=" + this.getCoverage() + ", dataUsage=" + this.getDataUsage() + ", connection=" + this
				.getConnection() + ", coverageReporting=" + this.getCoverageReporting() + ", game=" + this.getGame() + ", traceroute=" + this.getTraceroute() + ", cellInfoReportingPeriodicity=" + this
				.getCellInfoReportingPeriodicity() + ", foregroundLaunchTime=" + this.getForegroundLaunchTime() + ", foregroundLaunchTimeWiFi=" + this
				.getForegroundLaunchTimeWiFi() + ", backgroundLaunchTime=" + this.getBackgroundLaunchTime() + ", metaWorkerLaunchTme=" + this
				.getMetaWorkerLaunchTime() + ", settingsRefreshTime=" + this.getSettingsRefreshTime() + ", foregroundPageLoad=" + this
				.getForegroundPageLoad() + ", foregroundDeviceInfo=" + this.getForegroundDeviceInfo() + ", foregroundFileTransfer=" + this
				.getForegroundFileTransfer() + ", foregroundCdnDownload=" + this.getForegroundCdnDownload() + ", foregroundVideo=" + this.getForegroundVideo() + ", foregroundTraceroute=" + this
				.getForegroundTraceroute() + ", foregroundCoverage=" + this.getForegroundCoverage() + ", foregroundGame=" + this.getForegroundGame() + ", foregroundDataUsage=" + this
				.getForegroundDataUsage() + ", foregroundPageLoadWiFi=" + this.getForegroundPageLoadWiFi() + ", foregroundFileTransferWiFi=" + this
				.getForegroundFileTransferWiFi() + ", foregroundCdnDownloadWiFi=" + this.getForegroundCdnDownloadWiFi() + ", foregroundVideoWiFi=" + this
				.getForegroundVideoWiFi() + ", foregroundTracerouteWiFi=" + this.getForegroundTracerouteWiFi() + ", foregroundCoverageWiFi=" + this
				.getForegroundCoverageWiFi() + ", foregroundGameWiFi=" + this.getForegroundGameWiFi() + ", foregroundDataUsageWiFi=" + this
				.getForegroundDataUsageWiFi() + ")";
	}
}
