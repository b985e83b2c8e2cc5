import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.base.BasePresenter;
import app.base.BaseView;
import app.startup.PreDispatchErrorConsumer;
import app.startup.PreDispatchPresenter;

/** The request rules every screen rests on, over real HTTP to the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    private HttpServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        server.createContext("/garbage/", exchange -> {
            byte[] body = "{\"code\":\"zero\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("tec.api.url");
    }

    private BasePresenter<BaseView> activate(String path, String deviceId) {
        System.setProperty("tec.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        BasePresenter<BaseView> presenter = new BasePresenter<BaseView>() {
            @Override
            public void onSuccess(BaseResponse response) {
                events.add("success " + ((ActivateResponse.ActivateInfo) response.getData()).getUser_id());
            }

            @Override
            public void onFailure(BaseResponse response) {
                events.add("failure " + response.getMsg());
            }
        };
        presenter.view = new BaseView() {
            public Map<String, Object> putParams(Map<String, Object> args) {
                return args;
            }

            public void showToast(String message) {
                events.add("toast " + message);
            }

            public void showMessage(String msg) {
            }

            public void hideLoading() {
                events.add("hide");
            }

            public void showLoading() {
                events.add("show");
            }
        };
        Common common = (Common) presenter.params.get("common");
        common.setType("app-active");
        common.setDevice_id(deviceId);
        presenter.request(presenter.request.loadActivate(presenter.params), true, true);
        return presenter;
    }

    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void codeZeroIsSuccessAndOneDeviceKeepsItsUser() throws Exception {
        activate("/", "device-a");
        awaitEvents(3);
        activate("/", "device-a");
        awaitEvents(6);
        assertEquals("show", events.get(0));
        assertEquals("hide", events.get(1));
        assertTrue(events.get(2), events.get(2).startsWith("success "));
        assertEquals(events.get(2), events.get(5));
    }

    @Test
    public void nonZeroCodeIsFailureWithTheServersMessage() throws Exception {
        activate("/", "");
        awaitEvents(3);
        assertEquals(List.of("show", "hide", "failure 缺少设备标识"), events);
    }

    @Test
    public void transportAndParseErrorsGetTheirOwnMessages() throws Exception {
        activate("/garbage/", "device-b");
        awaitEvents(3);
        assertEquals(List.of("show", "hide", "toast 数据解析异常"), events);
        events.clear();
        server.stop(0);
        activate("/", "device-b");
        awaitEvents(3);
        assertEquals(List.of("show", "hide", "toast 网络异常，请检查网络"), events);
    }

    @Test
    public void aResponseWithNoViewIsDropped() throws Exception {
        BasePresenter<BaseView> presenter = activate("/", "device-c");
        presenter.view = null;
        Thread.sleep(300);
        awaitEvents(2);
        assertEquals(List.of("show"), events);
    }

    @Test
    public void aPreDispatchErrorAfterTheScreenClosedIsDropped() throws Exception {
        PreDispatchPresenter presenter = new PreDispatchPresenter(); // view stays null, as after onDestroy
        presenter.ready = false;
        new PreDispatchErrorConsumer(presenter).accept(new java.io.IOException("offline"));
        assertTrue(presenter.ready);
    }
}
