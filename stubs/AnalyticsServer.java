// Stand-in for the analytics server, which can't be had here. It takes POST /analytics, prints each
// event's JSON, appends it as one line to a record file and answers 200.
// Run: java stubs/AnalyticsServer.java [port, 8081] [record file, target/analytics-events.jsonl]
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class AnalyticsServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        Path record = Path.of(args.length > 1 ? args[1] : "target/analytics-events.jsonl");
        Files.createDirectories(record.toAbsolutePath().getParent());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/analytics", exchange -> {
            int status = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                System.out.println(json);
                synchronized (AnalyticsServer.class) {
                    Files.writeString(record, json + "\n", StandardCharsets.UTF_8,
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                status = 200;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Analytics stand-in on http://127.0.0.1:" + port + "/analytics, recording to " + record);
    }
}
