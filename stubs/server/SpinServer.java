// Stand-in for the Spin to Win app's backend, which is not here: answers /login, /get_info and /insert_data
// from what it keeps in memory. Run: java stubs/server/SpinServer.java [port] [spins a day] [winning spins a day]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class SpinServer {
    static final int MINIMUM = 100; // the least points for a payout

    static class User {
        LocalDate day = LocalDate.now();
        int todaySpin, successSpin, reward, totalSpin, totalReward;

        User today() {
            if (!day.equals(LocalDate.now())) {
                day = LocalDate.now();
                todaySpin = successSpin = reward = 0;
            }
            return this;
        }
    }

    public static HttpServer start(int port, int spinsADay, int winsADay) throws IOException {
        Map<String, String> ids = new HashMap<>();
        Map<String, User> users = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login", exchange -> {
            String id = ids.computeIfAbsent(form(exchange).get("mobile_no"), number -> "" + (ids.size() + 1));
            users.putIfAbsent(id, new User());
            answer(exchange, "{\"status\":\"ok\",\"id\":\"" + id + "\"}");
        });
        server.createContext("/get_info", exchange -> {
            User user = users.get(form(exchange).get("userid"));
            if (user == null) {
                answer(exchange, "{\"status\":\"error\"}");
                return;
            }
            user.today();
            int spin = Math.max(spinsADay - user.todaySpin, 0);
            int remainingspin = Math.min(Math.max(winsADay - user.successSpin, 0), spin);
            answer(exchange, "{\"status\":\"ok\",\"rs\":" + user.totalReward + ",\"spin\":" + spin
                    + ",\"today_spin\":" + user.todaySpin + ",\"remainingspin\":" + remainingspin
                    + ",\"reward\":" + user.reward + ",\"success_spin\":" + user.successSpin
                    + ",\"total_spin\":" + user.totalSpin + ",\"total_reward\":" + user.totalReward
                    + ",\"minimum\":" + MINIMUM + "}");
        });
        server.createContext("/insert_data", exchange -> {
            Map<String, String> form = form(exchange);
            User user = users.get(form.get("userid"));
            if (user == null) {
                answer(exchange, "{\"status\":\"error\"}");
                return;
            }
            user.today().todaySpin++;
            user.totalSpin++;
            if ("1".equals(form.get("target"))) {
                int rs = Integer.parseInt(form.get("rs"));
                user.successSpin++;
                user.reward += rs;
                user.totalReward += rs;
            }
            answer(exchange, "{\"status\":\"ok\"}");
        });
        server.start();
        return server;
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, args.length > 1 ? Integer.parseInt(args[1]) : 10, args.length > 2 ? Integer.parseInt(args[2]) : 3);
        System.out.println("SpinServer on http://localhost:" + port);
    }
}
