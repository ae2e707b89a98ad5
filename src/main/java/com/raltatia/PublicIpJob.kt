/*
 * Runs the public IP job: it records a timestamp and then, depending on the data collection
 * settings, either fetches and stores the IPs or clears the stored public IP. It then marks the
 * job finished and hands a PublicIpJobResult to the listener. The stored PublicIpResult holds the
 * connection type and VPN status read at this moment.
 */
package com.raltatia

import com.raltatia.sdk.data.job.JobType
import com.raltatia.sdk.domain.job.JobState
import java.io.IOException
import org.json.JSONException

class PublicIpJob(
        private val deviceIpRepository: DeviceIpRepository,
        private val dateTimeRepository: DateTimeRepository,
        private val networkStateRepository: TransportMonitor,
        private val networkCapability: NetworkCapabilityProbe,
        jobIdFactory: JobIdFactory
) : SpeedTestJob(jobIdFactory) {

    /**
     * These fields are only assigned when IP collection is on, so on the same instance they keep
     * an earlier run's values when collection is off.
     */
    var localIp: String? = null
    var publicIp: String? = null
    var timestamp: Long = 0
    val jobTypeName = JobType.PUBLIC_IP.name
    override fun getJobType() = jobTypeName

    @Throws(IOException::class, JSONException::class, InterruptedException::class)
    override fun execute(jobId: Long, taskName: String, dataEndpoint: String, retry: Boolean) {
        super.execute(jobId, taskName, dataEndpoint, retry)

        // Get the current timestamp for the result
        timestamp = dateTimeRepository.currentTimeMillis()

        // Only get the IPs when IP collection is enabled
        if (this.config().dataCollection.settings.collectIp) {
            // Get the raw IPs
            publicIp = deviceIpRepository.fetchPublicIp()
            // The local IP is fetched but not stored; it only goes into the job result.
            localIp = deviceIpRepository.fetchLocalIp()

            "Public IP retrieved: ${publicIp}"
            // Store this IP info when it is valid
            val resultToStore = PublicIpResult(
                    networkConnectionType = networkStateRepository.networkConnectionType(),
                    ip = publicIp,
                    time = timestamp,
                    isNotVpn = networkCapability.isNotVpn())
            // The result is stored only if the connection type and time are not negative and the
            // IP is not blank. For example, a connection type of -1 skips storing and leaves the
            // previously stored value as it is.
            if (resultToStore.networkConnectionType > -1 &&
                    !resultToStore.ip.isNullOrBlank() &&
                    resultToStore.time > -1) {
                deviceIpRepository.storePublicIp(resultToStore)
            }
        } else {
            // With collection off, nothing is fetched and the stored public IP is cleared.
            deviceIpRepository.clearPublicIp()
        }

        this.jobId = jobId
        this.taskName = taskName
        // The state is set to FINISHED before the listener is told, so the listener sees a
        // finished job.
        state = JobState.FINISHED

        // All done, pass on the result
        val jobResult =
                PublicIpJobResult(
                        this.id(),
                        this.jobId,
                        taskName,
                        JobType.PUBLIC_IP.name,
                        this.dataEndpoint,
                        this.timestamp,
                        this.publicIp,
                        this.localIp)
        jobResult.toString()
        // If no listener is set, the result goes nowhere.
        listener?.onFinished(jobTypeName, jobResult)
    }
}
