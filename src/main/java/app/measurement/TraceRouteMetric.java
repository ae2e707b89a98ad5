/*
 * Carries one traceroute result as a BaseMetric subtype: the route text, the server URL, a hop
 * count and a packet size. The four fields are marked @Expose and @SerializedName, so a Gson
 * configured to honour @Expose reads and writes them under those JSON names. equals and hashCode
 * first defer to BaseMetric for inherited state and then add these four fields. save() passes the
 * instance to traceRouteMetricDao on the MeasurementManager instance.
 */
package app.measurement;

import com.obrazo.sdk.networking.beans.request.BaseMetric;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TraceRouteMetric extends BaseMetric {

	@Expose
	@SerializedName("traceroute")
	public String traceroute;

	@Expose
	@SerializedName("serverUrl")
	public String serverUrl;

	@Expose
	@SerializedName("numberOfHops")
	public int numberOfHops;

	@Expose
	@SerializedName("packetSize")
	public int packetSize;

	public int getNumberOfHops() {
		return this.numberOfHops;
	}

	public int getPacketSize() {
		return this.packetSize;
	}

	public String getTraceroute() {
		return this.traceroute;
	}

	/**
	 * This accessor has no get prefix; equals, hashCode and toString read serverUrl through it.
	 */
	public String serverUrl() {
		return this.serverUrl;
	}

	@Override
	protected boolean canEqual(Object other) {
		return other instanceof TraceRouteMetric;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof TraceRouteMetric)) return false;
		final TraceRouteMetric other = (TraceRouteMetric) o;
		if (!other.canEqual(this)) return false;
		// Inherited state is compared by BaseMetric.equals after the canEqual check, so both the
		// base fields and these four fields must match.
		if (!super.equals(o)) return false;
		final Object this$traceroute = this.getTraceroute();
		final Object other$traceroute = other.getTraceroute();
		if (this$traceroute == null ? other$traceroute != null : !this$traceroute.equals(other$traceroute))
			return false;
		final Object this$serverUrl = this.serverUrl();
		final Object other$serverUrl = other.serverUrl();
		if (this$serverUrl == null ? other$serverUrl != null : !this$serverUrl.equals(other$serverUrl)) return false;
		if (this.getNumberOfHops() != other.getNumberOfHops()) return false;
		if (this.getPacketSize() != other.getPacketSize()) return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = super.hashCode();
		final Object $traceroute = this.getTraceroute();
		result = result * PRIME + ($traceroute == null ? 43 : $traceroute.hashCode());
		final Object $serverUrl = this.serverUrl();
		result = result * PRIME + ($serverUrl == null ? 43 : $serverUrl.hashCode());
		// int fields are added directly, without folding, after the result is multiplied by 59.
		result = result * PRIME + this.getNumberOfHops();
		result = result * PRIME + this.getPacketSize();
		return result;
	}

	public String toString() {
		return "TraceRouteMetric(super=" + super.toString() + ", traceroute=" + this.getTraceroute() + ", serverUrl=" + this
				.serverUrl() + ", numberOfHops=" + this.getNumberOfHops() + ", packetSize=" + this.getPacketSize() + ")";
	}

	@Override
	public void save() {
		// When MeasurementManager.getInstance() returns null, the insert is skipped and the caller
		// gets no error.
		if (MeasurementManager.getInstance() == null) return;
		MeasurementManager.getInstance().traceRouteMetricDao().insert(this);
	}
}
