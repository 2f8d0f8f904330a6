// Stand-in for the game's servers (backend, stage and page hosts): one small HTTP(S) server that
// answers every host and path the app names, by the form's "action", keeping accounts in memory.
// stubs/hosts points those hosts at this machine; build/keystore.sh makes its TLS key.
// Settings (system properties): standin.versionCode (default: the manifest's versionCode),
// standin.stageWait (seconds to wait after every tenth stage, default 600), standin.reward (amount
// a clear earns, default 0.05), standin.minimum (smallest amount paid out, default 5.00).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    /** One account, as signup made it and clearstages and redeem changed it. */
    static class Account {
        String uid, name, email, deviceToken, referral;
        BigDecimal amount = BigDecimal.ZERO.setScale(2);
        int coins, cleared, skipped;
    }

    private final Map<String, Account> byEmail = new ConcurrentHashMap<>();
    private final Map<String, Account> byUid = new ConcurrentHashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    public volatile int versionCode = Integer.getInteger("standin.versionCode", manifestVersionCode());
    public volatile int stageWait = Integer.getInteger("standin.stageWait", 600);
    public volatile BigDecimal reward = new BigDecimal(System.getProperty("standin.reward", "0.05"));
    public volatile BigDecimal minimum = new BigDecimal(System.getProperty("standin.minimum", "5.00"));

    /** Listens on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS). */
    public StandInServer start() throws Exception {
        return start(80, 443);
    }

    public StandInServer start(int httpPort, int httpsPort) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.start();
            servers.add(server);
        }
        return this;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** The forms received so far, oldest first. */
    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json";
        try (InputStream in = exchange.getRequestBody()) {
            Map<String, String> form = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String action = form.get("action");
            if (action == null) {
                type = "text/html";
                body = ("<html><body><h1>" + exchange.getRequestURI().getPath() + "</h1></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                synchronized (this) {
                    requests.add(form);
                }
                body = answer(action, form).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException | JSONException e) {
            body = JSONObject.quote(String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized JSONObject answer(String action, Map<String, String> form) throws JSONException {
        JSONObject reply = new JSONObject();
        switch (action) {
            case "updateversion":
                return reply.put("version_code", versionCode);
            case "checkemail": {
                Account account = byEmail.get(key(form.get("email")));
                return reply.put("status", account == null ? 0 : 1)
                        .put("data", account == null ? "" : account.uid);
            }
            case "signup":
                return signUp(form);
            case "clearstages":
                return clearStage(form);
            case "redeem":
                return redeem(form);
            default:
                return reply.put("status", 0).put("data", "").put("message", "Unknown action " + action);
        }
    }

    private JSONObject signUp(Map<String, String> form) throws JSONException {
        String email = key(form.get("email"));
        if (email.isEmpty()) {
            return new JSONObject().put("status", 0).put("data", "").put("message", "An email is needed.");
        }
        Account account = byEmail.get(email);
        int status = 2;
        if (account == null) {
            status = 1;
            account = new Account();
            account.uid = String.valueOf(byUid.size() + 1);
            account.name = form.getOrDefault("name", "");
            account.email = form.get("email");
            account.referral = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
            byEmail.put(email, account);
            byUid.put(account.uid, account);
        }
        account.deviceToken = form.getOrDefault("device_token", "");
        JSONObject data = accountData(account)
                .put("uid", account.uid)
                .put("name", account.name)
                .put("email", account.email)
                .put("device_token", account.deviceToken)
                .put("referral", account.referral);
        if (status == 2) {
            data.put("stage_count", String.valueOf(account.cleared + account.skipped));
        }
        return new JSONObject().put("status", status).put("data", data);
    }

    private JSONObject clearStage(Map<String, String> form) throws JSONException {
        Account account = byUid.get(form.getOrDefault("uid", ""));
        int stage = Integer.parseInt(form.getOrDefault("stage", "0"));
        JSONObject reply = new JSONObject().put("stagestatus", 1);
        if (account == null) {
            return reply.put("status", 0).put("data", "").put("message", "Unknown user.");
        }
        if ("0".equals(form.get("mode"))) {
            account.cleared++;
            account.coins++;
            account.amount = account.amount.add(reward);
        } else {
            account.skipped++;
        }
        if (stage % 10 == 0) {
            reply.put("stagestatus", 0).put("stagetime", stageWait);
        }
        return reply.put("status", 1).put("data", accountData(account));
    }

    private JSONObject redeem(Map<String, String> form) throws JSONException {
        Account account = byUid.get(form.getOrDefault("uid", ""));
        if (account == null) {
            return new JSONObject().put("status", 0).put("data", "").put("message", "Unknown user.");
        }
        if (account.amount.compareTo(minimum) < 0) {
            return new JSONObject().put("status", 0).put("data", accountData(account))
                    .put("message", "You need at least " + minimum + " to redeem.");
        }
        BigDecimal paid = account.amount;
        account.amount = BigDecimal.ZERO.setScale(2);
        return new JSONObject().put("status", 1).put("data", accountData(account))
                .put("message", paid + " " + form.getOrDefault("currency", "") + " is on its way.");
    }

    private static JSONObject accountData(Account account) throws JSONException {
        return new JSONObject()
                .put("amount", account.amount.toPlainString())
                .put("total_coin", String.valueOf(account.coins))
                .put("clearstage", String.valueOf(account.cleared))
                .put("skipstage", String.valueOf(account.skipped));
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static int manifestVersionCode() {
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("android:versionCode=\"(\\d+)\"").matcher(manifest);
            return m.find() ? Integer.parseInt(m.group(1)) : 1;
        } catch (IOException e) {
            return 1;
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("standin.password").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
