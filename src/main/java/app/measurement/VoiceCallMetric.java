/*
 * Records a call's start and end times as int fields on a BaseMetric subtype. Lombok's @Getter
 * supplies the getters that equals, hashCode and toString read. save() inserts the instance
 * through voiceCallMetricDao when the MeasurementManager instance is present.
 */
package app.measurement;

import com.obrazo.sdk.networking.beans.request.BaseMetric;

import lombok.Getter;

@Getter
public class VoiceCallMetric extends BaseMetric {

	public int callStartTime;
	public int callEndTime;

	@Override
	protected boolean canEqual(Object other) {
		return other instanceof VoiceCallMetric;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof VoiceCallMetric)) return false;
		final VoiceCallMetric other = (VoiceCallMetric) o;
		if (!other.canEqual(this)) return false;
		if (!super.equals(o)) return false;
		if (this.getCallStartTime() != other.getCallStartTime()) return false;
		if (this.getCallEndTime() != other.getCallEndTime()) return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = super.hashCode();
		// The inherited hash is multiplied by 59 before each int field is added directly.
		result = result * PRIME + this.getCallStartTime();
		result = result * PRIME + this.getCallEndTime();
		return result;
	}

	public String toString() {
		return "VoiceCallMetric(super=" + super.toString() + ", callStartTime=" + this.getCallStartTime() + ", callEndTime=" + this.getCallEndTime() + ")";
	}

	@Override
	public void save() {
		// With no MeasurementManager instance, save returns without storing anything and without
		// signalling the caller.
		if (MeasurementManager.getInstance() == null) return;
		MeasurementManager.getInstance().voiceCallMetricDao().insert(this);
	}
}
