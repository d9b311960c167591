/*
 * Runs each request kind of the network library against an HTTP server on loopback at a free port,
 * and checks what reaches the server and what reaches the callbacks. One handler answers /status/N
 * with status N, /file.bin with fixed bytes and /text with non-JSON. Any other path echoes the
 * method, raw query, token and content-type headers and body as JSON, which the callbacks parse
 * into Echo. Callbacks fill a Got holder, and await idles the main looper until a success or
 * failure lands there. A request counter lets a test prove nothing was sent.
 */
package com.lorvevik.farmcamera.network;

import static com.lorvevik.farmcamera.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.lorvevik.farmcamera.network.network.ExceptionHandle;
import com.lorvevik.farmcamera.network.network.NetWork;
import com.lorvevik.farmcamera.network.network.NetWorkClient;
import com.lorvevik.farmcamera.network.network.callback.BaseNetWorkCallBack;
import com.lorvevik.farmcamera.network.network.callback.HttpRespondResultCallBack;
import com.lorvevik.farmcamera.network.network.callback.MultiUploadFileProgressListener;
import com.lorvevik.farmcamera.network.network.entity.FailedNetEntity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every call of the network library against a server on this machine, and its failures.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {

    /**
     * 3000 bytes of ASCII digits, served by /file.bin and cut to size for upload files.
     */
    private static final byte[] FILE = "0123456789".repeat(300).getBytes(StandardCharsets.UTF_8);

    /**
     * What the server saw, as /echo answers it.
     */
    public static class Echo {
        /**
         * Field names match the keys the echo handler writes, which is how Gson fills them; a
         * header or query that was absent leaves its field null.
         */
        String method;
        String query;
        String token;
        String contentType;
        String body;
    }

    static class Got<T> {
        T value;
        FailedNetEntity failure;
        /**
         * Counts every onFailure call, so a test can prove the failure arrived exactly once.
         */
        int failures;
    }

    private HttpServer mServer;
    private String mBase;
    /**
     * Incremented on every request the handler receives, whatever the path.
     */
    private final AtomicInteger mRequests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mRequests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            byte[] reply;
            int code = 200;
            if (path.startsWith("/status/")) {
                // "/status/" is 8 characters long, so /status/404 yields 404.
                code = Integer.parseInt(path.substring(8));
                // Status 400 gets an empty body, and every other status gets {"msg":"错误N"} with
                // its own code.
                reply = (code == 400 ? "" : "{\"msg\":\"错误" + code + "\"}").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/file.bin")) {
                reply = FILE;
            } else if (path.equals("/text")) {
                reply = "<html>not json</html>".getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> echo = new HashMap<>();
                echo.put("method", exchange.getRequestMethod());
                echo.put("query", exchange.getRequestURI().getRawQuery());
                echo.put("token", exchange.getRequestHeaders().getFirst("token"));
                echo.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
                echo.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                reply = new Gson().toJson(echo).getBytes(StandardCharsets.UTF_8);
            }
            // In this server API a length of −1 means no body, so an empty reply is sent without
            // one.
            exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        mServer.start();
        // The base ends in a slash, so relative paths such as "echo" resolve under the root.
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        System.clearProperty("farmcamera.api.url");
        mServer.stop(0);
    }

    /**
     * Returns as soon as either slot is filled and does not wait for a second callback.
     */
    private static <T> Got<T> await(Got<T> got) throws InterruptedException {
        idleUntil(() -> got.value != null || got.failure != null);
        return got;
    }

    private static BaseNetWorkCallBack<Echo> echo(Got<Echo> got) {
        return new BaseNetWorkCallBack<Echo>() {
            @Override
            public void onSuccess(Echo echo) {
                got.value = echo;
            }

            @Override
            public void onFailure(Throwable e, FailedNetEntity failedNetEntity) {
                got.failure = failedNetEntity;
                got.failures++;
            }
        };
    }

    /**
     * Requests made this way go to the local server and carry token t-1.
     */
    private NetWork.Builder builder(String url, HttpRespondResultCallBack callBack) {
        Map<String, String> header = new HashMap<>();
        header.put("token", "t-1");
        return new NetWork.Builder().baseUrl(mBase).url(url).header(header).callBack(callBack);
    }

    private static Map<String, Object> params() {
        // LinkedHashMap keeps insertion order, which the expected query and JSON strings depend
        // on.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "一号田");
        params.put("area", 12);
        return params;
    }

    private File file(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The content is the first size bytes of FILE, padded with zero bytes past 3000.
        Files.write(file.toPath(), java.util.Arrays.copyOf(FILE, size));
        return file;
    }

    @Test
    public void getIsTypedAndCarriesQueryAndHeaders() throws Exception {
        Got<Echo> got = new Got<>();
        Map<String, String> header = new HashMap<>();
        header.put("token", "abc");
        header.put("Content-Type", "text/plain");
        // The caller's Content-Type is replaced by JSON while its token passes through, and params
        // go into the query as UTF-8 percent escapes in insertion order.
        AppNetWork.get("echo", mBase, header, params(), echo(got));
        Echo echo = await(got).value;
        assertEquals("GET", echo.method);
        assertEquals("name=%E4%B8%80%E5%8F%B7%E7%94%B0&area=12", echo.query);
        assertEquals("abc", echo.token);
        assertEquals("application/json; charset=utf-8", echo.contentType);

        Got<Echo> plain = new Got<>();
        // With no headers or params there is no query, yet a token header still goes out with an
        // empty value.
        AppNetWork.get("echo", mBase, null, null, echo(plain));
        assertNull(await(plain).value.query);
        assertEquals("", plain.value.token);
    }

    @Test
    public void postAndPutSendTheParamsAsJson() throws Exception {
        Got<Echo> post = new Got<>();
        // POST and PUT both send the params as a JSON body in insertion order, along with the
        // builder's token.
        NetWork.Builder builder = builder("echo", echo(post)).param(params());
        builder.build().post(builder);
        assertEquals("POST", await(post).value.method);
        assertEquals("{\"name\":\"一号田\",\"area\":12}", post.value.body);
        assertEquals("t-1", post.value.token);

        Got<Echo> put = new Got<>();
        builder = builder("echo", echo(put)).param(params());
        builder.build().put(builder);
        assertEquals("PUT", await(put).value.method);
        assertEquals("{\"name\":\"一号田\",\"area\":12}", put.value.body);
    }

    @Test
    public void postWithoutDomainUsesTheApiUrlSetting() throws Exception {
        // No base URL is passed to this post, so it comes from this property, which tearDown
        // clears.
        System.setProperty("farmcamera.api.url", mBase);
        Got<Echo> got = new Got<>();
        AppNetWork.post("echo", params(), echo(got));
        Echo echo = await(got).value;
        assertEquals("POST", echo.method);
        assertEquals("{\"name\":\"一号田\",\"area\":12}", echo.body);
        assertEquals("application/json; charset=utf-8", echo.contentType);
        // No header map was given, yet an empty token header is sent.
        assertEquals("", echo.token);
    }

    @Test
    public void deleteSendsAQueryOrABody() throws Exception {
        Got<Echo> query = new Got<>();
        NetWork.Builder builder = builder("echo", echo(query)).param(params());
        // delete puts the params in the query with an empty body, whereas deleteBody sends them as
        // JSON with no query.
        builder.build().delete(builder);
        assertEquals("DELETE", await(query).value.method);
        assertEquals("name=%E4%B8%80%E5%8F%B7%E7%94%B0&area=12", query.value.query);
        assertEquals("", query.value.body);

        Got<Echo> body = new Got<>();
        builder = builder("echo", echo(body)).param(params());
        builder.build().deleteBody(builder);
        assertEquals("DELETE", await(body).value.method);
        assertNull(body.value.query);
        assertEquals("{\"name\":\"一号田\",\"area\":12}", body.value.body);
    }

    @Test
    public void uploadsOneOrSeveralFiles() throws Exception {
        Got<Echo> one = new Got<>();
        // A single file goes as a multipart part named file.
        NetWork.Builder builder = builder("echo", echo(one)).file(file("a.jpg", 100));
        builder.build().upload(builder);
        assertTrue(await(one).value.contentType.startsWith("multipart/form-data"));
        assertTrue(one.value.body.contains("name=\"file\"; filename=\"a.jpg\""));

        Got<Echo> several = new Got<>();
        Map<String, File> files = new LinkedHashMap<>();
        files.put("first", file("b.jpg", 100));
        files.put("second", file("c.jpg", 200));
        // With a map of files, every part is named files whatever the map's keys are.
        builder = builder("echo", echo(several)).files(files);
        builder.build().upload(builder);
        String body = await(several).value.body;
        assertTrue(body.contains("name=\"files\"; filename=\"b.jpg\"") && body.contains("name=\"files\"; filename=\"c.jpg\""));
    }

    @Test
    public void uploadWithParamsSendsEachFile() throws Exception {
        Got<Echo> one = new Got<>();
        NetWork.Builder builder = builder("echo", echo(one)).file(file("f.jpg", 100)).param(params());
        builder.build().upload(builder);
        String body = await(one).value.body;
        assertTrue(body.contains("name=\"file\"; filename=\"f.jpg\"") && body.contains("一号田"));

        // Two files of one name from two folders each send their own content.
        Map<String, File> files = new LinkedHashMap<>();
        // Two files both named same.jpg in different folders, holding LEFT and RIGHT, show that
        // parts are not merged by file name.
        for (String folder : new String[]{"left", "right"}) {
            File same = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder + "/same.jpg");
            same.getParentFile().mkdirs();
            Files.write(same.toPath(), folder.toUpperCase().getBytes(StandardCharsets.UTF_8));
            files.put(folder, same);
        }
        Got<Echo> two = new Got<>();
        builder = builder("echo", echo(two)).files(files).param(params());
        builder.build().upload(builder);
        body = await(two).value.body;
        assertTrue(body, body.contains("LEFT") && body.contains("RIGHT"));
    }

    @Test
    public void suppliedClientIsUsed() throws Exception {
        // The interceptor overwrites the token with "own", so seeing it in the echo proves the
        // supplied client made the call.
        OkHttpClient own = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("token", "own").build())).build();
        Got<Echo> got = new Got<>();
        new NetWorkClient.Builder(mBase).client(own).build().get("echo", false, echo(got));
        assertEquals("own", await(got).value.token);
    }

    @Test
    public void uploadWithParamsReportsProgress() throws Exception {
        Map<String, File> files = new LinkedHashMap<>();
        files.put("photo", file("d.jpg", 1000));
        files.put("scan", file("e.jpg", 2000));
        // Holds the last current and total byte counts and how many times done was reported
        // overall.
        long[] all = new long[3];
        Map<String, Long> single = new HashMap<>();
        MultiUploadFileProgressListener listener = new MultiUploadFileProgressListener() {
            @Override
            public void onSingleUploadProgress(String fileName, long current, long total, boolean done) {
                // Records a file's total once it reports done, and −1 until then.
                single.put(fileName, done ? total : -1);
            }

            @Override
            public void onAllUploadProgress(long current, long total, boolean done) {
                all[0] = current;
                all[1] = total;
                all[2] += done ? 1 : 0;
            }
        };
        Got<Echo> got = new Got<>();
        // With a progress listener, each part takes its map key as its name, unlike the plain
        // files upload above.
        NetWork.Builder builder = builder("echo", echo(got)).files(files).param(params())
                .addMultiUploadFileProgressListener(listener);
        builder.build().upload(builder);
        String body = await(got).value.body;
        // Progress may finish after the response callback, so this waits separately for the single
        // overall done report.
        idleUntil(() -> all[2] == 1);
        assertTrue(body.contains("name=\"photo\"; filename=\"d.jpg\"") && body.contains("name=\"scan\"; filename=\"e.jpg\""));
        assertTrue(body.contains("name=\"name\"") && body.contains("一号田"));
        // 1000 + 2000 file bytes; the params do not count toward the progress totals.
        assertEquals(3000, all[0]);
        assertEquals(3000, all[1]);
        assertEquals(Long.valueOf(1000), single.get("d.jpg"));
        assertEquals(Long.valueOf(2000), single.get("e.jpg"));
    }

    @Test
    public void downloadSavesTheFile() throws Exception {
        Got<String> got = new Got<>();
        // Only onSuccess is overridden, and it receives the path of the saved file.
        NetWork.Builder builder = builder("file.bin", new BaseNetWorkCallBack<String>() {
            @Override
            public void onSuccess(String path) {
                got.value = path;
            }
        });
        builder.build().download(builder);
        assertArrayEquals(FILE, Files.readAllBytes(new File(await(got).value).toPath()));
    }

    /**
     * Sends a header-less GET and returns its failure. After the first callback it waits 50 ms and
     * idles again, so a late second callback would still show up in the counts below.
     */
    private static FailedNetEntity failure(String base, String url) throws Exception {
        Got<Echo> got = new Got<>();
        NetWork.Builder builder = new NetWork.Builder().baseUrl(base).url(url).callBack(echo(got));
        builder.build().get(builder);
        await(got);
        Thread.sleep(50);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(got.value);
        assertEquals(1, got.failures);
        return got.failure;
    }

    @Test
    public void failuresAreMapped() throws Exception {
        assertFailure(500, "错误500", failure(mBase, "status/500"));
        assertFailure(403, "错误403", failure(mBase, "status/403"));
        // A 400 with no body has no message to read, so the generic unknown-error text is used.
        assertFailure(400, "未知错误", failure(mBase, "status/400"));
        // 404 and 502 get fixed texts even though their bodies carry a msg.
        assertFailure(404, "服务器端数据不存在", failure(mBase, "status/404"));
        assertFailure(502, "网络错误", failure(mBase, "status/502"));
        // The body is HTML, so Gson fails, giving PARSE_ERROR with Gson's own message.
        FailedNetEntity notJson = failure(mBase, "text");
        assertEquals(ExceptionHandle.Error.PARSE_ERROR, notJson.getCode());
        assertTrue(notJson.getMessage(), notJson.getMessage().contains("Expected BEGIN_OBJECT"));
        int port;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertFailure(ExceptionHandle.Error.NETWORD_ERROR, "连接失败", failure("http://127.0.0.1:" + port + "/", "echo"));
    }

    @Test
    public void withoutNetworkNoRequestIsSent() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the library fails with 504 before sending anything.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFailure(504, "网络错误", failure(mBase, "echo"));
        // The counter shows the server was never contacted.
        assertEquals(0, mRequests.get());
    }

    private static void assertFailure(int code, String message, FailedNetEntity failure) {
        assertEquals(code, failure.getCode());
        assertEquals(message, failure.getMessage());
    }
}
