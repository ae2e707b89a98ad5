package com.obrazo.sdk.networking.beans.request;

/**
 * Fields every metric carries: row id, sending flag, time, state and location of the measurement.
 */
public class BaseMetric {

	public long id;
	public boolean isSending;
	public int stateDuringMeasurement;
	public String dateTimeOfMeasurement;
	public double latitude;
	public double longitude;
	public float gpsAccuracy;
	public double altitude;
	public float locationSpeed;
	public float locationSpeedAccuracy;
	public int locationAge;

	public BaseMetric isSending(boolean value) {
		this.isSending = value;
		return this;
	}

	public BaseMetric stateDuringMeasurement(int value) {
		this.stateDuringMeasurement = value;
		return this;
	}

	public BaseMetric dateTimeOfMeasurement(String value) {
		this.dateTimeOfMeasurement = value;
		return this;
	}

	public BaseMetric latitude(double value) {
		this.latitude = value;
		return this;
	}

	public BaseMetric longitude(double value) {
		this.longitude = value;
		return this;
	}

	public BaseMetric gpsAccuracy(float value) {
		this.gpsAccuracy = value;
		return this;
	}

	public BaseMetric altitude(double value) {
		this.altitude = value;
		return this;
	}

	public BaseMetric locationSpeed(float value) {
		this.locationSpeed = value;
		return this;
	}

	public BaseMetric locationSpeedAccuracy(float value) {
		this.locationSpeedAccuracy = value;
		return this;
	}

	public BaseMetric locationAge(int value) {
		this.locationAge = value;
		return this;
	}

	/**
	 * Copies the measurement fields of another metric; id and the sending flag stay this row's own.
	 */
	public void fill(BaseMetric other) {
		this.stateDuringMeasurement = other.stateDuringMeasurement;
		this.dateTimeOfMeasurement = other.dateTimeOfMeasurement;
		this.latitude = other.latitude;
		this.longitude = other.longitude;
		this.gpsAccuracy = other.gpsAccuracy;
		this.altitude = other.altitude;
		this.locationSpeed = other.locationSpeed;
		this.locationSpeedAccuracy = other.locationSpeedAccuracy;
		this.locationAge = other.locationAge;
	}

	/**
	 * Stores the metric; kinds that have a table override it.
	 */
	public void save() {
	}

	protected boolean canEqual(Object other) {
		return other instanceof BaseMetric;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof BaseMetric)) return false;
		final BaseMetric other = (BaseMetric) o;
		if (!other.canEqual(this)) return false;
		return this.id == other.id && this.isSending == other.isSending
				&& this.stateDuringMeasurement == other.stateDuringMeasurement
				&& java.util.Objects.equals(this.dateTimeOfMeasurement, other.dateTimeOfMeasurement)
				&& Double.compare(this.latitude, other.latitude) == 0
				&& Double.compare(this.longitude, other.longitude) == 0
				&& Float.compare(this.gpsAccuracy, other.gpsAccuracy) == 0
				&& Double.compare(this.altitude, other.altitude) == 0
				&& Float.compare(this.locationSpeed, other.locationSpeed) == 0
				&& Float.compare(this.locationSpeedAccuracy, other.locationSpeedAccuracy) == 0
				&& this.locationAge == other.locationAge;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(id, isSending, stateDuringMeasurement, dateTimeOfMeasurement, latitude, longitude,
				gpsAccuracy, altitude, locationSpeed, locationSpeedAccuracy, locationAge);
	}

	public String toString() {
		return "BaseMetric(id=" + this.id + ", isSending=" + this.isSending + ", stateDuringMeasurement="
				+ this.stateDuringMeasurement + ", dateTimeOfMeasurement=" + this.dateTimeOfMeasurement + ", latitude="
				+ this.latitude + ", longitude=" + this.longitude + ", gpsAccuracy=" + this.gpsAccuracy + ", altitude="
				+ this.altitude + ", locationSpeed=" + this.locationSpeed + ", locationSpeedAccuracy="
				+ this.locationSpeedAccuracy + ", locationAge=" + this.locationAge + ")";
	}
}
