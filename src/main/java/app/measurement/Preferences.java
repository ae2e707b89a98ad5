/*
 * Holds device, client, usage-counter, call-state and timing values as public mutable fields, with
 * no logic beyond access and value comparison. Some fields have fluent setters that return the
 * same instance, so several can be written in one chained expression. The others are written by
 * direct field assignment. equals, hashCode and toString each cover every declared field, and
 * equals and hashCode agree. Two instances holding the same values therefore behave alike as map
 * keys or set members, as long as neither is changed afterwards.
 */
package app.measurement;

/**
 * Mutable value holder. An instance stored in a HashSet or used as a HashMap key must not be
 * modified while it is there, because its hashCode would change and later lookups would miss it.
 */
public class Preferences {

	/**
	 * id has a getter but no setter, so it is assigned directly. It is the first field compared in
	 * equals, the first folded into hashCode and the first printed by toString.
	 */
	public long id;
	public String token;
	/**
	 * manufacturer, marketName and codename have getters only and are written by direct
	 * assignment. In equals two nulls count as equal, while a null against a non-null counts as
	 * different.
	 */
	public String manufacturer;
	public String marketName;
	public String codename;
	public String mobileClientId;
	public String clientKey;
	/**
	 * fileTransferTimeout and currentRefreshCache are stored exactly as passed to their setters;
	 * nothing here checks their range, so zero or negative values are kept unchanged.
	 */
	public long fileTransferTimeout;
	public long currentRefreshCache;
	/**
	 * ranksJson and countriesJson are held as raw text that nothing here parses or checks. equals
	 * compares them as exact strings, so the same JSON with different spacing or key order makes
	 * two instances unequal. ranksTimestamp below has no setter and is assigned directly.
	 */
	public String ranksJson;
	public String countriesJson;
	public long ranksTimestamp;
	/**
	 * The four usage counters each have a fluent setter that overwrites the stored value rather
	 * than adding to it. A caller that keeps a running total must read the value, add to it and
	 * set the sum.
	 */
	public long wiFiSentUsage;
	public long wiFiReceivedUsage;
	public long cellularSentUsage;
	public long cellularReceivedUsage;
	public long callStartTime;
	public long dataUsageMeasurementTimestamp;
	/**
	 * These three timestamps are doubles, unlike the long timestamps above. equals compares them
	 * with Double.compare and hashCode uses their bit patterns, so NaN equals NaN while 0.0 and
	 * -0.0 count as different.
	 */
	public double pageLoadTimestamp;
	public double fileLoadTimestamp;
	public double videoLoadTimestamp;
	/**
	 * locationDebug and cellInfoDebug have no setter. They take part in equals, hashCode and
	 * toString like any other string field.
	 */
	public String locationDebug;
	public String cellInfoDebug;
	/**
	 * Of the four flags, only measurementsStopped has a setter. callEnded, onCall and ringing are
	 * read through is-getters and written by direct assignment.
	 */
	public boolean measurementsStopped;
	public boolean callEnded;
	public boolean onCall;
	public boolean ringing;
	public String fileTransferAccessTechs;
	public String cdnDownloadAccessTechs;

	/**
	 * Each setter assigns its field and returns this so that calls chain. For example, new
	 * Preferences().setToken(t).setClientKey(k) leaves both fields set on the same object.
	 */
	public Preferences setToken(String token) {
		this.token = token;
		return this;
	}

	public Preferences setMobileClientId(String mobileClientId) {
		this.mobileClientId = mobileClientId;
		return this;
	}

	public Preferences setClientKey(String clientKey) {
		this.clientKey = clientKey;
		return this;
	}

	public Preferences setFileTransferTimeout(long fileTransferTimeout) {
		this.fileTransferTimeout = fileTransferTimeout;
		return this;
	}

	public Preferences setCurrentRefreshCache(long currentRefreshCache) {
		this.currentRefreshCache = currentRefreshCache;
		return this;
	}

	public Preferences setWiFiSentUsage(long wiFiSentUsage) {
		this.wiFiSentUsage = wiFiSentUsage;
		return this;
	}

	public Preferences setWiFiReceivedUsage(long wiFiReceivedUsage) {
		this.wiFiReceivedUsage = wiFiReceivedUsage;
		return this;
	}

	public Preferences setCellularSentUsage(long cellularSentUsage) {
		this.cellularSentUsage = cellularSentUsage;
		return this;
	}

	public Preferences setCellularReceivedUsage(long cellularReceivedUsage) {
		this.cellularReceivedUsage = cellularReceivedUsage;
		return this;
	}

	public Preferences setCallStartTime(long callStartTime) {
		this.callStartTime = callStartTime;
		return this;
	}

	public Preferences setDataUsageMeasurementTimestamp(long dataUsageMeasurementTimestamp) {
		this.dataUsageMeasurementTimestamp = dataUsageMeasurementTimestamp;
		return this;
	}

	public boolean isMeasurementsStopped() {
		return this.measurementsStopped;
	}

	public Preferences setMeasurementsStopped(boolean measurementsStopped) {
		this.measurementsStopped = measurementsStopped;
		return this;
	}

	public boolean isCallEnded() {
		return this.callEnded;
	}

	public boolean isOnCall() {
		return this.onCall;
	}

	public boolean isRinging() {
		return this.ringing;
	}

	public Preferences setFileTransferAccessTechs(String fileTransferAccessTechs) {
		this.fileTransferAccessTechs = fileTransferAccessTechs;
		return this;
	}

	public Preferences setCdnDownloadAccessTechs(String cdnDownloadAccessTechs) {
		this.cdnDownloadAccessTechs = cdnDownloadAccessTechs;
		return this;
	}

	public long getId() {
		return this.id;
	}

	public String getToken() {
		return this.token;
	}

	public String getManufacturer() {
		return this.manufacturer;
	}

	public String getMarketName() {
		return this.marketName;
	}

	public String getCodename() {
		return codename;
	}

	public String getMobileClientId() {
		return mobileClientId;
	}

	public String getClientKey() {
		return clientKey;
	}

	public long getCurrentRefreshCache() {
		return currentRefreshCache;
	}

	public String getRanksJson() {
		return ranksJson;
	}

	public String getCountriesJson() {
		return countriesJson;
	}

	public long getRanksTimestamp() {
		return ranksTimestamp;
	}

	public long getWiFiSentUsage() {
		return wiFiSentUsage;
	}

	public long getWiFiReceivedUsage() {
		return wiFiReceivedUsage;
	}

	public long getCellularSentUsage() {
		return cellularSentUsage;
	}

	public long getCellularReceivedUsage() {
		return cellularReceivedUsage;
	}

	public long getCallStartTime() {
		return callStartTime;
	}

	public long getDataUsageMeasurementTimestamp() {
		return dataUsageMeasurementTimestamp;
	}

	public double getPageLoadTimestamp() {
		return pageLoadTimestamp;
	}

	public double getFileLoadTimestamp() {
		return fileLoadTimestamp;
	}

	public double getVideoLoadTimestamp() {
		return videoLoadTimestamp;
	}

	public String getLocationDebug() {
		return locationDebug;
	}

	public String getCellInfoDebug() {
		return cellInfoDebug;
	}

	public String getFileTransferAccessTechs() {
		return fileTransferAccessTechs;
	}

	public String getCdnDownloadAccessTechs() {
		return cdnDownloadAccessTechs;
	}

	public long getFileTransferTimeout() {
		return fileTransferTimeout;
	}

	/**
	 * Lets a subclass refuse equality with a plain Preferences. equals asks the other object's
	 * canEqual about this one, so if a subclass overrides canEqual to require its own type,
	 * a.equals(b) and b.equals(a) are both false instead of disagreeing.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof Preferences;
	}

	@Override
	public boolean equals(Object o) {
		// The same reference is equal at once. A null argument or a non-Preferences argument fails
		// the instanceof test and is unequal.
		if (o == this) return true;
		if (!(o instanceof Preferences)) return false;
		final Preferences other = (Preferences) o;
		if (!other.canEqual(this)) return false;
		// Primitive fields are compared with != and reference fields with a null-aware equals. The
		// first mismatch returns false, so the order of checks affects only how soon an answer is
		// reached.
		if (this.getId() != other.getId()) return false;
		final Object this$token = this.getToken();
		final Object other$token = other.getToken();
		// When this side is null, the other side must also be null to match; otherwise the
		// comparison goes to String.equals, which returns false for a null argument.
		if (this$token == null ? other$token != null : !this$token.equals(other$token)) return false;
		final Object this$manufacturer = this.getManufacturer();
		final Object other$manufacturer = other.getManufacturer();
		if (this$manufacturer == null ? other$manufacturer != null : !this$manufacturer.equals(other$manufacturer))

			return false;
		final Object this$marketName = this.getMarketName();
		final Object other$marketName = other.getMarketName();
		if (this$marketName == null ? other$marketName != null : !this$marketName.equals(other$marketName))
			return false;
		final Object this$codename = this.getCodename();
		final Object other$codename = other.getCodename();
		if (this$codename == null ? other$codename != null : !this$codename.equals(other$codename)) return false;
		final Object this$mobileClientId = this.getMobileClientId();
		final Object other$mobileClientId = other.getMobileClientId();
		if (this$mobileClientId == null ? other$mobileClientId != null : !this$mobileClientId
				.equals(other$mobileClientId))

			return false;
		final Object this$clientKey = this.getClientKey();
		final Object other$clientKey = other.getClientKey();
		if (this$clientKey == null ? other$clientKey != null : !this$clientKey.equals(other$clientKey)) return false;
		if (this.getFileTransferTimeout() != other.getFileTransferTimeout()) return false;
		if (this.getCurrentRefreshCache() != other.getCurrentRefreshCache()) return false;
		final Object this$ranksJson = this.getRanksJson();
		final Object other$ranksJson = other.getRanksJson();
		if (this$ranksJson == null ? other$ranksJson != null : !this$ranksJson.equals(other$ranksJson)) return false;
		final Object this$countriesJson = this.getCountriesJson();
		final Object other$countriesJson = other.getCountriesJson();
		if (this$countriesJson == null ? other$countriesJson != null : !this$countriesJson.equals(other$countriesJson))

			return false;
		if (this.getRanksTimestamp() != other.getRanksTimestamp()) return false;
		if (this.getCellularSentUsage() != other.getCellularSentUsage()) return false;
		if (this.getWiFiReceivedUsage() != other.getWiFiReceivedUsage()) return false;
		if (this.getWiFiSentUsage() != other.getWiFiSentUsage()) return false;
		if (this.getCellularReceivedUsage() != other.getCellularReceivedUsage()) return false;
		if (this.getCallStartTime() != other.getCallStartTime()) return false;
		if (this.getDataUsageMeasurementTimestamp() != other.getDataUsageMeasurementTimestamp()) return false;
		// Double.compare returns 0 only for identical bit-level values, which keeps this test
		// consistent with the doubleToLongBits folding in hashCode.
		if (Double.compare(this.getPageLoadTimestamp(), other.getPageLoadTimestamp()) != 0) return false;
		if (Double.compare(this.getFileLoadTimestamp(), other.getFileLoadTimestamp()) != 0) return false;
		if (Double.compare(this.getVideoLoadTimestamp(), other.getVideoLoadTimestamp()) != 0) return false;
		final Object this$locationDebug = this.getLocationDebug();
		final Object other$locationDebug = other.getLocationDebug();
		if (this$locationDebug == null ? other$locationDebug != null : !this$locationDebug.equals(other$locationDebug))

			return false;
		final Object this$cellInfoDebug = this.getCellInfoDebug();
		final Object other$cellInfoDebug = other.getCellInfoDebug();
		if (this$cellInfoDebug == null ? other$cellInfoDebug != null : !this$cellInfoDebug.equals(other$cellInfoDebug))

			return false;
		if (this.isMeasurementsStopped() != other.isMeasurementsStopped()) return false;
		if (this.isCallEnded() != other.isCallEnded()) return false;
		if (this.isOnCall() != other.isOnCall()) return false;
		if (this.isRinging() != other.isRinging()) return false;
		final Object this$fileTransferAccessTechs = this.getFileTransferAccessTechs();
		final Object other$fileTransferAccessTechs = other.getFileTransferAccessTechs();
		if (this$fileTransferAccessTechs == null ? other$fileTransferAccessTechs != null : !this$fileTransferAccessTechs
				.equals(other$fileTransferAccessTechs))

			return false;
		final Object this$cdnDownloadAccessTechs = this.getCdnDownloadAccessTechs();
		final Object other$cdnDownloadAccessTechs = other.getCdnDownloadAccessTechs();
		if (this$cdnDownloadAccessTechs == null ? other$cdnDownloadAccessTechs != null : !this$cdnDownloadAccessTechs
				.equals(other$cdnDownloadAccessTechs))

			return false;
		return true;
	}

	/**
	 * Folds the same fields that equals checks, starting from 1 and multiplying by 59 before each
	 * addition, so equal objects get equal hashes. int overflow wraps around silently and still
	 * gives a valid hash.
	 */
	public int hashCode() {
		int result = 1;
		final long $id = this.getId();
		// A long is reduced to an int by XORing its upper 32 bits into its lower 32 bits and
		// truncating. For example, an id of 0x100000002 folds to 1 ^ 2 = 3, so this step gives 1 *
		// 59 + 3 = 62.
		result = result * 59 + (int) ($id >>> 32 ^ $id);
		final Object $token = this.getToken();
		// A null reference adds the fixed value 43 instead of calling hashCode, so null fields
		// never throw here.
		result = result * 59 + ($token == null ? 43 : $token.hashCode());
		final Object $manufacturer = this.getManufacturer();
		result = result * 59 + ($manufacturer == null ? 43 : $manufacturer.hashCode());
		final Object $marketName = this.getMarketName();
		result = result * 59 + ($marketName == null ? 43 : $marketName.hashCode());
		final Object $codename = this.getCodename();
		result = result * 59 + ($codename == null ? 43 : $codename.hashCode());
		final Object $mobileClientId = this.getMobileClientId();
		result = result * 59 + ($mobileClientId == null ? 43 : $mobileClientId.hashCode());
		final Object $clientKey = this.getClientKey();
		result = result * 59 + ($clientKey == null ? 43 : $clientKey.hashCode());
		final long $fileTransferTimeout = this.getFileTransferTimeout();
		result = result * 59 + (int) ($fileTransferTimeout >>> 32 ^ $fileTransferTimeout);
		final long $currentRefreshCache = this.getCurrentRefreshCache();
		result = result * 59 + (int) ($currentRefreshCache >>> 32 ^ $currentRefreshCache);
		final Object $ranksJson = this.getRanksJson();
		result = result * 59 + ($ranksJson == null ? 43 : $ranksJson.hashCode());
		final Object $countriesJson = this.getCountriesJson();
		result = result * 59 + ($countriesJson == null ? 43 : $countriesJson.hashCode());
		final long $ranksTimestamp = this.getRanksTimestamp();
		result = result * 59 + (int) ($ranksTimestamp >>> 32 ^ $ranksTimestamp);
		final long $wiFiSentUsage = this.getWiFiSentUsage();
		result = result * 59 + (int) ($wiFiSentUsage >>> 32 ^ $wiFiSentUsage);
		final long $wiFiReceivedUsage = this.getWiFiReceivedUsage();
		result = result * 59 + (int) ($wiFiReceivedUsage >>> 32 ^ $wiFiReceivedUsage);
		final long $cellularSentUsage = this.getCellularSentUsage();
		result = result * 59 + (int) ($cellularSentUsage >>> 32 ^ $cellularSentUsage);
		final long $cellularReceivedUsage = this.getCellularReceivedUsage();
		result = result * 59 + (int) ($cellularReceivedUsage >>> 32 ^ $cellularReceivedUsage);
		final long $callStartTime = this.getCallStartTime();
		result = result * 59 + (int) ($callStartTime >>> 32 ^ $callStartTime);
		final long $dataUsageMeasurementTimestamp = this.getDataUsageMeasurementTimestamp();
		result = result * 59 + (int) ($dataUsageMeasurementTimestamp >>> 32 ^ $dataUsageMeasurementTimestamp);
		// Each double is turned into its bit pattern and then folded like a long. 0.0 folds to 0,
		// while -0.0 (bits 0x8000000000000000) folds to -2147483648, matching the distinction
		// equals makes.
		final long $pageLoadTimestamp = Double.doubleToLongBits(this.getPageLoadTimestamp());
		result = result * 59 + (int) ($pageLoadTimestamp >>> 32 ^ $pageLoadTimestamp);
		final long $fileLoadTimestamp = Double.doubleToLongBits(this.getFileLoadTimestamp());
		result = result * 59 + (int) ($fileLoadTimestamp >>> 32 ^ $fileLoadTimestamp);
		final long $videoLoadTimestamp = Double.doubleToLongBits(this.getVideoLoadTimestamp());
		result = result * 59 + (int) ($videoLoadTimestamp >>> 32 ^ $videoLoadTimestamp);
		final Object $locationDebug = this.getLocationDebug();
		result = result * 59 + ($locationDebug == null ? 43 : $locationDebug.hashCode());
		final Object $cellInfoDebug = this.getCellInfoDebug();
		result = result * 59 + ($cellInfoDebug == null ? 43 : $cellInfoDebug.hashCode());
		// A boolean adds 79 for true and 97 for false, so flipping a flag always changes the
		// contribution at that step.
		result = result * 59 + (this.isMeasurementsStopped() ? 79 : 97);
		result = result * 59 + (this.isCallEnded() ? 79 : 97);
		result = result * 59 + (this.isOnCall() ? 79 : 97);
		result = result * 59 + (this.isRinging() ? 79 : 97);
		final Object $fileTransferAccessTechs = this.getFileTransferAccessTechs();
		result = result * 59 + ($fileTransferAccessTechs == null ? 43 : $fileTransferAccessTechs.hashCode());
		final Object $cdnDownloadAccessTechs = this.getCdnDownloadAccessTechs();
		result = result * 59 + ($cdnDownloadAccessTechs == null ? 43 : $cdnDownloadAccessTechs.hashCode());
		return result;
	}

	/**
	 * Builds the text by string concatenation in declaration order. Null fields appear as the word
	 * null, and the four flags are labelled with an is prefix, as in isOnCall=false.
	 */
	public String toString() {
		return "Preferences(id=" + this.getId() + ", token=" + this.getToken() + ", manufacturer=" + this
				.getManufacturer() + ", marketName=" + this.getMarketName() + ", codename=" + this.getCodename() + ", mobileClientId=" + this
				.getMobileClientId() + ", clientKey=" + this.getClientKey() + ", fileTransferTimeout=" + this.getFileTransferTimeout() + ", currentRefreshCache=" + this
				.getCurrentRefreshCache() + ", ranksJson=" + this.getRanksJson() + ", countriesJson=" + this.getCountriesJson() + ", ranksTimestamp=" + this
				.getRanksTimestamp() + ", wiFiSentUsage=" + this.getWiFiSentUsage() + ", wiFiReceivedUsage=" + this.getWiFiReceivedUsage() + ", cellularSentUsage=" + this
				.getCellularSentUsage() + ", cellularReceivedUsage=" + this.getCellularReceivedUsage() + ", callStartTime=" + this.getCallStartTime() + ", dataUsageMeasurementTimestamp=" + this
				.getDataUsageMeasurementTimestamp() + ", pageLoadTimestamp=" + this.getPageLoadTimestamp() + ", fileLoadTimestamp=" + this.getFileLoadTimestamp() + ", videoLoadTimestamp=" + this
				.getVideoLoadTimestamp() + ", locationDebug=" + this.getLocationDebug() + ", cellInfoDebug=" + this.getCellInfoDebug() + ", isMeasurementsStopped=" + this
				.isMeasurementsStopped() + ", isCallEnded=" + this.isCallEnded() + ", isOnCall=" + this.isOnCall() + ", isRinging=" + this.isRinging() + ", fileTransferAccessTechs=" + this
				.getFileTransferAccessTechs() + ", cdnDownloadAccessTechs=" + this.getCdnDownloadAccessTechs() + ")";
	}
}
