/*
 * Plain stand-in for the game's SDK server, with its sign-in and billing, on loopback.
 * Run: java stubs/server/SdkServer.java 8765
 * It prints each request's do and fields, and answers by do: init_before (the agreement),
 * init, login (a guest user derived from the uuid sent), role and report (acknowledged),
 * pay (an order that is always unpaid: this billing takes no money); anything else code 0.
 * A GET shows a plain page, for the agreement's links.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SdkServer {

    private static int port;

    public static void main(String[] args) throws IOException {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
        System.out.println("SDK server stand-in on http://127.0.0.1:" + port + "/api");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            String path = exchange.getRequestURI().getPath();
            send(exchange, "text/html; charset=utf-8", "<html><body><h1>" + path + "</h1></body></html>");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = parse(body);
        String action = form.getOrDefault("do", "");
        System.out.println("do=" + action + " " + exchange.getRequestURI().getQuery());
        form.forEach((key, value) -> System.out.println("    " + key + " = " + value));
        send(exchange, "application/json; charset=utf-8", answer(action, form));
    }

    private static String answer(String action, Map<String, String> form) {
        String base = "http://127.0.0.1:" + port;
        switch (action) {
            case "init_before":
                return "{\"code\":1,\"msg\":\"ok\",\"lists\":[],\"info\":{"
                        + "\"gameTitle\":\"用户协议与隐私政策\","
                        + "\"gameText\":\"欢迎来到游戏！请阅读《服务条款》与《隐私政策》，同意后开始游戏。\","
                        + "\"gameText2\":\"\",\"gameCompany\":\"stand-in\",\"winSwitch\":1,"
                        + "\"gameService\":{\"keyWord\":\"《服务条款》\",\"url\":\"" + base + "/service\"},"
                        + "\"gameSecret\":{\"keyWord\":\"《隐私政策》\",\"url\":\"" + base + "/privacy\"}}}";
            case "init":
                return "{\"code\":1,\"msg\":\"init ok\"}";
            case "login": {
                String uuid = form.get("uuid");
                if (uuid == null || uuid.isEmpty()) {
                    return "{\"code\":0,\"msg\":\"登录失败：缺少设备标识\"}";
                }
                String digest = md5(uuid);
                String userId = String.valueOf(Long.parseLong(digest.substring(0, 8), 16));
                return "{\"code\":1,\"msg\":\"ok\",\"user_id\":\"" + userId + "\",\"user_name\":\"guest_" + userId
                        + "\",\"token\":\"" + md5(digest + System.currentTimeMillis()) + "\"}";
            }
            case "role":
            case "report":
                return "{\"code\":1,\"msg\":\"ok\"}";
            case "pay":
                return "{\"code\":1,\"msg\":\"ok\",\"order_id\":\"" + UUID.randomUUID().toString().replace("-", "")
                        + "\",\"status\":\"unpaid\"}";
            default:
                return "{\"code\":0,\"msg\":\"unknown do: " + action + "\"}";
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        return form;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private static String md5(String value) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
