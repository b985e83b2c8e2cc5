import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.fenrano.api.FileUploader;
import com.fenrano.api.FileUploader2;
import com.fenrano.api.TransferTask;
import com.fenrano.api.UploadCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/** TransferTask downloads, FileUploader2 and FileUploader uploads against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] randomBytes(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    /** Records progress; pauses the task once it holds pauseAt bytes, or refuses the mobile size limit. */
    private static class Listener implements TransferTask.ProgressListener {
        TransferTask task;
        long pauseAt = Long.MAX_VALUE;
        long firstProgress = -1;
        boolean asked;

        @Override public void onStateChanged(boolean paused) {
        }

        @Override public void onProgressWithCallback(long progress, TransferTask.ResultCallback callback) {
            asked = true;
            callback.onResult(true);
        }

        @Override public void onProgress(long progress, long total) {
            if (firstProgress < 0) {
                firstProgress = progress;
            }
            if (progress >= pauseAt) {
                pauseAt = Long.MAX_VALUE;
                task.pause();
            }
        }
    }

    @Test
    public void pausedDownloadResumesFromTheByteItStoppedAt() throws Exception {
        byte[] data = randomBytes(64 * 1024);
        StubServer.Transfer.files.put("sample.bin", data);
        TransferTask task = new TransferTask(context, base + "/files/sample.bin", 0);
        Listener listener = new Listener();
        listener.task = task;
        listener.pauseAt = 20_000;
        task.setProgressListener(listener);

        task.send();
        task.getWorker().join();
        assertEquals(193, task.status);
        long held = new File(task.fileName).length();
        assertEquals(task.currentBytes, held);
        assertTrue(held >= 20_000 && held < data.length);

        listener.firstProgress = -1;
        task.resume();
        task.getWorker().join();
        assertEquals(200, task.status);
        assertTrue(listener.firstProgress > held && listener.firstProgress <= held + 4096);
        assertArrayEquals(data, Files.readAllBytes(new File(task.fileName).toPath()));
    }

    @Test
    public void overTenMegabytesOnMobileTheListenerDecidesAndWifiLetsItResume() throws Exception {
        byte[] data = randomBytes(11 * 1024 * 1024);
        StubServer.Transfer.files.put("large.bin", data);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        TransferTask task = new TransferTask(context, base + "/files/large.bin", 0);
        Listener listener = new Listener();
        task.setProgressListener(listener);

        task.send();
        task.getWorker().join();
        assertTrue(listener.asked);
        assertEquals(196, task.status);
        assertEquals(0, task.currentBytes);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        task.resume();
        task.getWorker().join();
        assertEquals(200, task.status);
        assertArrayEquals(data, Files.readAllBytes(new File(task.fileName).toPath()));
    }

    @Test
    public void uploadedPartsArriveWithTheirFields() throws Exception {
        File photo = new File(context.getCacheDir(), "photo.jpg");
        byte[] data = randomBytes(10_000);
        Files.write(photo.toPath(), data);
        FileUploader2 uploader = new FileUploader2(context, base + "/upload/img.node");
        uploader.addFile("file", "image/jpeg", "photo.jpg", photo.getPath());
        uploader.addParam("innerPublic", "true");
        String[] reply = new String[1];
        uploader.setListener(url -> reply[0] = url);

        uploader.send();
        uploader.getWorker().join();
        assertEquals(200, uploader.status);
        assertEquals(data.length, uploader.currentBytes);
        String key = reply[0].substring(reply[0].lastIndexOf("/files/") + 7, reply[0].lastIndexOf('"'));
        assertArrayEquals(data, StubServer.Transfer.files.get(key));
        assertEquals(Map.of("innerPublic", "true"), StubServer.Transfer.fields.get(key));
    }

    @Test
    public void fileUploaderSendsToTheUploadSettingAndReportsTheKeyOnTheMainThread() throws Exception {
        File archive = new File(context.getCacheDir(), "logs.zip");
        byte[] data = randomBytes(5_000);
        Files.write(archive.toPath(), data);
        System.setProperty("sdk.upload.url", base + "/upload/img.node");
        String[] key = new String[1];
        try {
            new FileUploader().upload(context, Uri.fromFile(archive), new UploadCallback() {
                @Override public void onError(int code, String msg) {
                    key[0] = "error " + code + " " + msg;
                }

                @Override public void onSuccess(String k) {
                    assertTrue(Looper.myLooper() == Looper.getMainLooper());
                    key[0] = k;
                }
            });
            for (int i = 0; i < 3000 && key[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            System.clearProperty("sdk.upload.url");
        }
        assertArrayEquals(key[0], data, StubServer.Transfer.files.get(key[0]));
        assertEquals(Map.of("innerPublic", "true"), StubServer.Transfer.fields.get(key[0]));
    }
}
