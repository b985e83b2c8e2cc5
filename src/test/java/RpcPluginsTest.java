import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fenrano.api.HttpClient2;
import com.fenrano.api.HttpMethod;
import com.fenrano.api.LocationManager2;
import com.fenrano.api.MediaType;
import com.fenrano.api.MultipartBody;
import com.fenrano.api.Request2;
import com.fenrano.api.Response2;
import com.fenrano.api.CityFlowtagInterceptor;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Multipart parts through the rpc client; the CityId/Flowtag interceptor. */
@RunWith(RobolectricTestRunner.class)
public class RpcPluginsTest {

    @Test
    public void multipartBodyPartsArriveThroughTheRpcClient() throws Exception {
        HttpServer server = StubServer.start(0);
        try {
            byte[] photo = new byte[3_000];
            new Random(7).nextBytes(photo);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
            Files.write(file.toPath(), photo);
            MultipartBody body = new MultipartBody.MultipartBuilder()
                    .addFormDataPart("innerPublic", "true")
                    .addFormDataPart("file", file, MediaType.parse("image/png"))
                    .build();
            Request2 request = new Request2.RequestBuilder()
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/upload/img.node")
                    .setMethod(HttpMethod.POST, body)
                    .build();
            HttpClient2 client = new HttpClient2.Builder().setContext(RuntimeEnvironment.getApplication()).build();

            Response2 response = (Response2) client.newCall(request).result();
            assertEquals(200, response.getStatus());
            String key = StubServer.Transfer.fields.entrySet().stream()
                    .filter(e -> e.getValue().equals(Map.of("innerPublic", "true"))
                            && StubServer.Transfer.files.get(e.getKey()).length == photo.length)
                    .map(Map.Entry::getKey).findFirst().orElseThrow();
            assertArrayEquals(photo, StubServer.Transfer.files.get(key));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cityIdAndFlowtagReplaceTheCallersHeadersWhenTheStatusHasThem() throws Exception {
        LocationManager2.Status status = new LocationManager2.Status();
        status.setFirstCode(110100);
        LocationManager2.getInstance().setStatusProvider(() -> status);
        Request[] seen = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CityFlowtagInterceptor())
                .addInterceptor(chain -> {
                    seen[0] = chain.request();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(204)
                            .message("No Content").body(ResponseBody.create(null, new byte[0])).build();
                })
                .build();
        Request request = new Request.Builder().url("http://127.0.0.1:1/").header("CityId", "1").header("Flowtag", "9").build();
        try {
            client.newCall(request).execute().close();
            assertEquals(java.util.List.of("110100"), seen[0].headers("CityId"));
            assertEquals("9", seen[0].header("Flowtag"));

            status.setSecondCode(3);
            client.newCall(request).execute().close();
            assertEquals(java.util.List.of("3"), seen[0].headers("Flowtag"));
        } finally {
            LocationManager2.getInstance().setStatusProvider(null);
        }
    }
}
