// Stand-in for the Modrinth API: HTTPS on this machine (127.0.0.1:443 by default), answering
// GET /v2/project/<id>/version?loaders=["<loader>"] from a YAML file of versions, newest first.
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.yaml.snakeyaml.Yaml;

public final class ModrinthStandIn implements Closeable {
    public static final String PASSWORD = "changeit";
    /**
     * Modrinth also accepts other filters such as game_versions; here a query that does not start
     * with loaders= fails to match and gets 404, and quoted values after it are counted as
     * loaders.
     */
    private static final Pattern REQUEST = Pattern.compile("GET /v2/project/([^/?]+)/version(?:\\?loaders=(\\S*))? HTTP/1\\.[01]");
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]+)\"");

    private final File versions;
    private final SSLServerSocket socket;

    /**
     * Serves the versions file (project id to a list of versions, each with version_number,
     * loaders and date_published); the keystore is made with keytool when it is missing.
     */
    public ModrinthStandIn(File versions, File keystore, int port) throws Exception {
        this.versions = versions;
        if (!keystore.exists()) {
            // The generated certificate is self-signed, so unlike the real api.modrinth.com a
            // client trusts it only when given this keystore's certificate.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "modrinth", "-keyalg", "RSA", "-dname", "CN=api.modrinth.com",
                    "-ext", "SAN=dns:api.modrinth.com", "-validity", "3650", "-storetype", "PKCS12",
                    "-keystore", keystore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        socket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "modrinth-standin");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("usage: ModrinthStandIn <versions.yml> [keystore.p12] [port]");
            return;
        }
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        new ModrinthStandIn(new File(args[0]), new File(args.length > 1 ? args[1] : "modrinth.p12"), port);
        System.out.println("Modrinth stand-in listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
        Thread.sleep(Long.MAX_VALUE);
    }

    private void serve() {
        while (!socket.isClosed()) {
            // Connections are served one at a time on this thread, one request each; headers are
            // read and ignored.
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = in.readLine();
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                    // headers are not needed
                }
                respond(client.getOutputStream(), requestLine == null ? "" : requestLine);
            } catch (IOException e) {
                if (!socket.isClosed()) System.err.println("Modrinth stand-in: " + e);
            }
        }
    }

    private void respond(OutputStream out, String requestLine) throws IOException {
        Matcher request = REQUEST.matcher(requestLine);
        Map<String, List<Map<String, Object>>> projects;
        try (InputStream in = new FileInputStream(versions)) {
            projects = new Yaml().load(in);
        }
        List<Map<String, Object>> project = request.matches() && projects != null ? projects.get(request.group(1)) : null;
        if (project == null) {
            write(out, "404 Not Found", "{\"error\":\"not_found\",\"description\":\"the requested route does not exist\"}");
            return;
        }
        List<String> loaders = new ArrayList<>();
        Matcher quoted = QUOTED.matcher(URLDecoder.decode(request.group(2) == null ? "" : request.group(2), StandardCharsets.UTF_8));
        while (quoted.find()) loaders.add(quoted.group(1));
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> version : project) {
            if (loaders.isEmpty() || ((List<?>) version.get("loaders")).stream().anyMatch(loaders::contains)) matching.add(version);
        }
        matching.sort(Comparator.comparing((Map<String, Object> version) -> String.valueOf(version.get("date_published"))).reversed());
        write(out, "200 OK", json(matching));
    }

    private static void write(OutputStream out, String status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static String json(Object value) {
        if (value instanceof Map<?, ?> map) {
            List<String> fields = new ArrayList<>();
            map.forEach((k, v) -> fields.add(json(String.valueOf(k)) + ":" + json(v)));
            return "{" + String.join(",", fields) + "}";
        }
        if (value instanceof List<?> list) {
            return "[" + String.join(",", list.stream().map(ModrinthStandIn::json).toList()) + "]";
        }
        if (value instanceof Number || value instanceof Boolean) return value.toString();
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
