package com.prirara.module.sdk.request;

import static com.ralrobex.boost.file.base.Statics.waitFor;
import static org.junit.Assert.assertEquals;

import com.prirara.module.sdk.request.impl.RealRequest;
import com.prirara.module.sdk.request.api.NetworkApi;
import com.ralrobex.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The OkHttp engine, the SDK's other choice beside Volley, answers as Volley does.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anErrorStatusIsAFailureWithItsCode() throws Exception {
        // no region.txt: the region page answers 404
        StubServer server = new StubServer(0, tmp.newFolder()).start();
        List<String> results = new CopyOnWriteArrayList<>();
        try {
            OkHttpHandler.getUrl().start(RuntimeEnvironment.getApplication());
            OkHttpHandler.getUrl().dispatch(new RealRequest.Builder().setUrl(server.baseUrl() + "/data3.php")
                    .setTag("region").get().build(), new NetworkApi.ResponseCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    results.add("success");
                }

                @Override
                public void onFailure(String message, int code) {
                    results.add("failure " + code);
                }
            });
            waitFor(() -> !results.isEmpty());
            assertEquals("failure 404", results.get(0));
        } finally {
            server.stop();
        }
    }
}
