/*
 * Stand-in for the case server, which can't be had here. Answers GET /cases/<id> with the JSON file
 * <folder>/<id>.json, and 404 when there is none.
 * Run: java stubs/CaseServer.java <port> <folder>
 */

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CaseServer {

    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/cases/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/cases/".length());
            Path file = folder.resolve(id + ".json");
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Case server stand-in on port " + args[0] + ", serving " + folder.toAbsolutePath());
    }
}
