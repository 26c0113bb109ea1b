/*
 * Stand-in for Cognito and S3, which can't be had here: an HTTPS server on 127.0.0.1:8443 that the app's
 * AWS SDK reaches through regions.xml. Cognito gets fresh ids and keys; S3's GET /<bucket>/<key> serves bucket/<key>.
 */
package server;

import com.amazonaws.util.BinaryUtils;
import com.amazonaws.util.Md5Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AwsServer implements HttpHandler {

    /** Starts the server, unless it runs already, and has HttpsURLConnection trust its certificate. */
    public static void start() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream("stubs/standin.p12"), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
        trustManagers.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", new AwsServer());
            server.start();
        } catch (BindException e) {
            // already started in this JVM
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        String request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        String path = exchange.getRequestURI().getPath();
        File file = new File("stubs/bucket", path.substring(path.indexOf('/', 1) + 1));
        byte[] body = new byte[0];
        // Unlike real S3, no request signature is checked here, so any credentials pass.
        if (target == null && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().add("ETag", "\"" + BinaryUtils.toHex(Md5Utils.computeMD5Hash(body)) + "\"");
        } else if (target != null && target.endsWith(".GetId")) {
            // Every id carries the us-east-1 prefix whatever the pool's region, and each call gets
            // a new one.
            body = ("{\"IdentityId\":\"us-east-1:" + UUID.randomUUID() + "\"}").getBytes("UTF-8");
        } else if (target != null) {
            // GetCredentialsForIdentity: its request, {"IdentityId":..}, with fresh credentials
            body = String.format("%s,\"Credentials\":{\"AccessKeyId\":\"%s\",\"SecretKey\":\"%s\",\"SessionToken\":"
                            + "\"%s\",\"Expiration\":%d}}", request.substring(0, request.lastIndexOf('}')),
                    UUID.randomUUID(), UUID.randomUUID(), UUID.randomUUID(), System.currentTimeMillis() / 1000 + 3600)
                    .getBytes("UTF-8");
        }
        // A missing key gets a bare 404 with no body, where real S3 sends a NoSuchKey XML error.
        exchange.sendResponseHeaders(target != null || body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
