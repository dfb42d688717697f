/*
 * Stand-in for the app's web API (Constants.BASEURL), which cannot be had here. It serves under
 * /webapis/: POST login.php checks a contact and password against stubs/users.txt; POST
 * changeprofilepic.php stores an uploaded Base64 JPEG for a known client and answers its URL;
 * GET pics/<client_id>.jpg serves a stored picture. JDK only.
 * Run from the project's root: java stubs/webapi/WebApiStub.java [port]
 */
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebApiStub {
    private static WebApiStub running;

    private final HttpServer server;
    private final Path users;
    private final Path pictures;

    public WebApiStub(int port, Path users) throws IOException {
        this.users = users;
        this.pictures = Files.createTempDirectory("webapi-pics");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/webapis/", this::handle);
        server.start();
    }

    /** Starts one stand-in on a free port and points the app's base URL setting at it. */
    public static synchronized WebApiStub startForApp() throws IOException {
        if (running == null) {
            running = new WebApiStub(0, Paths.get("stubs/users.txt"));
            System.setProperty("antitheft.baseurl", running.baseUrl());
        }
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/webapis/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/webapis/".length());
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (name.equals("login.php")) {
            send(exchange, 200, "application/json", login(form));
        } else if (name.equals("changeprofilepic.php")) {
            send(exchange, 200, "application/json", changeProfilePic(form));
        } else if (name.matches("pics/\\w+\\.jpg") && Files.isRegularFile(pictures.resolve(name.substring(5)))) {
            send(exchange, 200, "image/jpeg", Files.readAllBytes(pictures.resolve(name.substring(5))));
        } else {
            send(exchange, 404, "application/json", reply("404", "Not found"));
        }
    }

    private byte[] login(Map<String, String> form) throws IOException {
        for (String[] user : readUsers()) {
            if (user[3].equals(form.get("client_contact")) && user[4].equals(form.get("client_passwod"))) {
                Map<String, String> json = new LinkedHashMap<>();
                json.put("status", "200Ok");
                json.put("message", "Login successful");
                json.put("client_id", user[0]);
                json.put("client_name", user[1]);
                json.put("client_email", user[2]);
                json.put("client_contact", user[3]);
                json.put("contact1", user[5]);
                json.put("contact2", user[6]);
                json.put("exp_date", user[7]);
                json.put("client_pic", Files.exists(pictures.resolve(user[0] + ".jpg")) ? pictureUrl(user[0]) : user[8]);
                return toJson(json);
            }
        }
        return reply("401", "Invalid contact or password");
    }

    private byte[] changeProfilePic(Map<String, String> form) throws IOException {
        String id = form.get("client_id");
        boolean known = false;
        for (String[] user : readUsers()) {
            known |= user[0].equals(id);
        }
        if (!known) {
            return reply("404", "Unknown client");
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(form.getOrDefault("image", ""));
        } catch (IllegalArgumentException e) {
            return reply("400", "Bad image");
        }
        if (image.length < 2 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) {
            return reply("400", "Bad image");
        }
        Files.write(pictures.resolve(id + ".jpg"), image);
        Map<String, String> json = new LinkedHashMap<>();
        json.put("status", "200Ok");
        json.put("message", "Profile Pic Chenged");
        json.put("client_pic", pictureUrl(id));
        return toJson(json);
    }

    private String pictureUrl(String id) {
        return baseUrl() + "pics/" + id + ".jpg";
    }

    private List<String[]> readUsers() throws IOException {
        List<String[]> list = new ArrayList<>();
        for (String line : Files.readAllLines(users, StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                list.add(line.split("\\|", -1));
            }
        }
        return list;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] reply(String status, String message) {
        Map<String, String> json = new LinkedHashMap<>();
        json.put("status", status);
        json.put("message", message);
        return toJson(json);
    }

    private static byte[] toJson(Map<String, String> fields) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append('"').append(field.getKey()).append("\":\"")
                    .append(field.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        WebApiStub stub = new WebApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get("stubs/users.txt"));
        System.out.println("Web API stand-in at " + stub.baseUrl());
    }
}
