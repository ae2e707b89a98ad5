/*
 * Holds one score sample with its timestamp and coordinates. Fluent setters for every field except
 * id return the same instance, so they can be chained. equals compares id, timestamp and the three
 * doubles, and hashCode folds the same values, so equal instances hash alike.
 */
package app.measurement;

public class VideoLoadScore {

	public long id;
	public long timestamp;
	public double score;
	public double latitude;
	public double longitude;

	public long getId() {
		return this.id;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public double getScore() {
		return this.score;
	}

	public double getLatitude() {
		return this.latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}

	public VideoLoadScore setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		return this;
	}

	public VideoLoadScore setScore(double score) {
		this.score = score;
		return this;
	}

	public VideoLoadScore setLatitude(double latitude) {
		this.latitude = latitude;
		return this;
	}

	public VideoLoadScore setLongitude(double longitude) {
		this.longitude = longitude;
		return this;
	}

	/**
	 * A subclass can narrow this check to refuse equality with a plain VideoLoadScore while
	 * keeping equals symmetric.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof VideoLoadScore;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof VideoLoadScore)) return false;
		final VideoLoadScore other = (VideoLoadScore) o;
		if (!other.canEqual(this)) return false;
		if (this.getId() != other.getId()) return false;
		if (this.getTimestamp() != other.getTimestamp()) return false;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
		// doubleToLongBits folding in hashCode.
		if (Double.compare(this.getScore(), other.getScore()) != 0) return false;
		if (Double.compare(this.getLatitude(), other.getLatitude()) != 0) return false;
		if (Double.compare(this.getLongitude(), other.getLongitude()) != 0) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Worked example: an all-zero instance folds every field to 0. The result therefore goes
		// 59, 3481, 205379, 12117361 and finally 714924299.
		final int PRIME = 59;
		int result = 1;
		final long $id = this.getId();
		result = result * PRIME + (int) ($id >>> 32 ^ $id);
		final long $timestamp = this.getTimestamp();
		result = result * PRIME + (int) ($timestamp >>> 32 ^ $timestamp);
		final long $score = Double.doubleToLongBits(this.getScore());
		result = result * PRIME + (int) ($score >>> 32 ^ $score);
		final long $latitude = Double.doubleToLongBits(this.getLatitude());
		result = result * PRIME + (int) ($latitude >>> 32 ^ $latitude);
		final long $longitude = Double.doubleToLongBits(this.getLongitude());
		result = result * PRIME + (int) ($longitude >>> 32 ^ $longitude);
		return result;
	}

	public String toString() {
		return "VideoLoadScore(id=" + this.getId() + ", timestamp=" + this.getTimestamp() + ", score=" + this.getScore() + ", latitude=" + this.getLatitude() + ", longitude=" + this.getLongitude() + ")";
	}
}
