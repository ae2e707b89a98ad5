package api;

import app.measurement.PendingThroughputMetric;
import app.measurement.TraceRouteMetric;
import app.measurement.VoiceCallMetric;

import com.obrazo.sdk.networking.beans.request.DataUsageMetric;
import com.obrazo.sdk.networking.beans.request.FileTransferMetric;
import com.obrazo.sdk.networking.beans.request.GameMetric;
import com.obrazo.sdk.networking.beans.request.PageLoadMetric;
import com.obrazo.sdk.networking.beans.request.VideoMetric;
import com.obrazo.sdk.networking.beans.response.Settings;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The collection server's calls; every path starts with the endpoint that ApiHelper gives.
 */
public interface ApiService {

    @GET("{endpoint}/settings")
    Call<Settings> getSettings(@Path(value = "endpoint", encoded = true) String endpoint);

    @POST("{endpoint}/voice-call")
    Call<Void> sendVoiceCallMetrics(@Body List<VoiceCallMetric> metrics, @Path(value = "endpoint", encoded = true) String endpoint);

    @POST("{endpoint}/traceroute")
    Call<Void> sendTraceRouteMetrics(@Body List<TraceRouteMetric> metrics, @Path(value = "endpoint", encoded = true) String endpoint);

    @POST("{endpoint}/throughput")
    Call<Void> sendThroughputMetrics(@Body List<PendingThroughputMetric> metrics, @Path(value = "endpoint", encoded = true) String endpoint);

    @POST("{endpoint}/video")
    Call<Void> sendVideoMetrics(@Body List<VideoMetric> metrics, @Path(value = "endpoint", encoded = true) String endpoint);

    @POST("{endpoint}/data-usage")
    Call<Void> sendDataUsageMetrics(@Body List<DataUsageMetric> metrics, @Path(value = "endpoint", encoded = true) String endpoint);

    @POST("{endpoint}/file-transfer")
    Call<Void> sendFileTransferMetrics(@Body List<FileTransferMetric> metrics, @Path(value = "endpoint", encoded = true) String endpoint);

    @POST("{endpoint}/page-load")
    Call<Void> sendPageLoadMetrics(@Body List<PageLoadMetric> metrics, @Path(value = "endpoint", encoded = true) String endpoint);

    @POST("{endpoint}/game")
    Call<Void> sendGameMetrics(@Body List<GameMetric> metrics, @Path(value = "endpoint", encoded = true) String endpoint);
}
