package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the school platform server, which can't be had. It serves the app's server addresses
 * (ApiConfig: domain + path) on 127.0.0.1 from data files that ship beside it, one per path:
 * data/app/user/login.action.json answers /app/user/login.action. Where the answer depends on who
 * asks, data/&lt;path&gt;/&lt;param&gt;=&lt;value&gt;.json answers the requests that carry that
 * parameter value (e.g. data/app/user/login.action/phone=teacher.json), and where the answer goes by a
 * value the app sends (a course code, a lesson id), the path's own file holds the platform's error
 * answer for the values no per-value file names. A folder data/&lt;path&gt;/&lt;param&gt;=&lt;value&gt;/
 * narrows the same way by the other params, with &lt;param&gt;=&lt;value&gt;.json beside it answering
 * when none of them matches: .../app_openCourse.shtml/method=stuInsertOpenCourse/cId=b1.json joins
 * course b1, .../method=stuInsertOpenCourse.json refuses the other codes.
 * A file that is no .json is served as it stands, by its path (data/ve/photowall/a.jpg) or by a
 * parameter's value (data/ve/download.shtml/f=t1.png answers download.shtml?p=photo&amp;f=t1.png): the
 * pictures the platform's data names, and the pages, each with the type its name gives. A page also answers
 * with .html added to its path (data/ve/ui/live/jsp/liveList.jsp.html, data/ve.html for /ve/) or to a
 * parameter's value, one page per value (data/app/page/article_detail.html/id=a1.html answers
 * article_detail.html?id=a1). A path with no data file gets 404, which the app's HTTP layer
 * reports as an error. In a data file, {{server}} stands for this server's own address
 * (http://127.0.0.1:port), for the addresses the platform hands out, and {{param:NAME}} for the value
 * the app sent as NAME (empty when it sent none), where the platform gives back what it was sent. A list marked
 * {{once}} ("result":{{once}}[...]) hands each of its items out once: a later answer from the same data file leaves
 * out the items this server has already answered from it (the unread messages of all_msg, one file per account).
 * Params are those of the query, of a form body and
 * the text fields of a multipart body. Each request is logged: method, path and params (a multipart
 * file field by its file name and size).
 * Beside it, on a port of its own on 127.0.0.1, runs the classroom socket: {{socket}} in a data file
 * stands for that port (socket_info's "port"). The apps send it lines of JSON; a line with FLAG 0
 * joins its connection to the group its GID names (the course schedule id of the lesson in class),
 * a barrage (FLAG 11, for the class screen) is answered to its sender with STATUS 0, and any other
 * line goes as it came to every connection joined to its GID, the sender's own included (a group
 * message, FLAG 12, stamped with the time as DATESTR): so the teacher's pushes reach the students
 * of that lesson. Each line is logged as "socket" and the line.
 * On another port of its own runs the live room ({{room}}: app_resource's "socketPort"). It greets each
 * connection with "connect success"; a line with flag 0 joins its connection to the meeting its meetingID
 * names as the user its subject names, and everyone in that meeting is answered a flag 0 line whose
 * subject_now lists the users now in it (so again when one leaves); a heartbeat (flag 100) goes no further,
 * and any other line (chat, flag 4; a presenter's resource, control, screen) goes as it came to every
 * connection of its meetingID, the sender's own included. Each line is logged as "room" and the line.
 *
 * Start, from the project's root: java stubs/server/server/SchoolServer.java 8910 [data folder]
 */
public final class SchoolServer {

    private final HttpServer http;
    private final File data;
    private final ServerSocket classroom;
    private final ServerSocket room;
    /** Each classroom connection with the groups (GID) it joined. */
    private final Map<Socket, Set<String>> joined = new ConcurrentHashMap<>();
    /** Each live-room connection that joined, with its meetingID and its user (the join's subject). */
    private final Map<Socket, String[]> inRoom = new ConcurrentHashMap<>();
    /** The items of {{once}} lists handed out: each data file's path with the item. */
    private final Set<String> handedOut = ConcurrentHashMap.newKeySet();

    private SchoolServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        classroom = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        room = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        for (Thread accept : new Thread[] {new Thread(() -> accept(classroom, this::relay), "classroom"), new Thread(() -> accept(room, this::meet), "room")}) {
            accept.setDaemon(true);
            accept.start();
        }
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port), answering from the given data folder. */
    public static SchoolServer start(int port, File data) throws IOException {
        return new SchoolServer(port, data);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The classroom socket's port. */
    public int classroomPort() {
        return classroom.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        try {
            classroom.close();
            room.close();
        } catch (IOException e) {
        }
    }

    private void accept(ServerSocket server, Consumer<Socket> reader) {
        try {
            while (true) {
                Socket s = server.accept();
                Thread t = new Thread(() -> reader.accept(s), "socket " + s.getPort());
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
        }
    }

    private static final Pattern FLAG = Pattern.compile("\"FLAG\":\"?(\\d+)");
    private static final Pattern GID = Pattern.compile("\"GID\":\"([^\"]*)\"");

    /** Reads the lines of one classroom connection: joins, acknowledges a barrage, relays the rest to the group. */
    private void relay(Socket from) {
        joined.put(from, ConcurrentHashMap.newKeySet());
        try (BufferedReader in = new BufferedReader(new InputStreamReader(from.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                System.out.println("socket " + line);
                Matcher flag = FLAG.matcher(line);
                Matcher gid = GID.matcher(line);
                if (!flag.find() || !gid.find()) continue;
                if (flag.group(1).equals("0")) {
                    joined.get(from).add(gid.group(1));
                } else if (flag.group(1).equals("11")) {
                    send(from, "{\"FLAG\":\"11\",\"GID\":\"" + gid.group(1) + "\",\"STATUS\":\"0\"}abcdefghijklmnopqrstuvwxyz");
                } else {
                    String out = flag.group(1).equals("12") ? line.replace("\"SUBJECT\":{", "\"SUBJECT\":{\"DATESTR\":\""
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\",") : line;
                    for (Map.Entry<Socket, Set<String>> c : joined.entrySet()) {
                        if (c.getValue().contains(gid.group(1))) send(c.getKey(), out);
                    }
                }
            }
        } catch (IOException e) {
        } finally {
            joined.remove(from);
            try {
                from.close();
            } catch (IOException e) {
            }
        }
    }

    private static final Pattern ROOM_FLAG = Pattern.compile("\"flag\":\"(\\d+)\"");
    private static final Pattern MEETING = Pattern.compile("\"meetingID\":\"([^\"]*)\"");
    private static final Pattern SUBJECT = Pattern.compile("\"subject\":(\\{[^}]*})");

    /** Reads the lines of one live-room connection: greets it, answers a join to its meeting, relays the rest to the meeting. */
    private void meet(Socket from) {
        send(from, "connect success");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(from.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                System.out.println("room " + line);
                Matcher flag = ROOM_FLAG.matcher(line);
                Matcher meeting = MEETING.matcher(SUBJECT.matcher(line).replaceFirst("")); // the line's own, not its subject's
                Matcher subject = SUBJECT.matcher(line);
                if (!flag.find() || !meeting.find() || flag.group(1).equals("100")) continue;
                if (flag.group(1).equals("0") && subject.find()) {
                    inRoom.put(from, new String[] {meeting.group(1), subject.group(1)});
                    toMeeting(meeting.group(1), null);
                } else {
                    toMeeting(meeting.group(1), line);
                }
            }
        } catch (IOException e) {
        } finally {
            String[] left = inRoom.remove(from);
            if (left != null) toMeeting(left[0], null);
            try {
                from.close();
            } catch (IOException e) {
            }
        }
    }

    /** Sends the line to every connection in the meeting; with none, the users now in it (flag 0, subject_now). */
    private void toMeeting(String meeting, String line) {
        StringJoiner users = new StringJoiner(",");
        for (String[] c : inRoom.values()) if (c[0].equals(meeting)) users.add(c[1]);
        String out = line != null ? line : "{\"flag\":\"0\",\"meetingID\":\"" + meeting + "\",\"subject_now\":[" + users + "]}";
        for (Map.Entry<Socket, String[]> c : inRoom.entrySet()) if (c.getValue()[0].equals(meeting)) send(c.getKey(), out);
    }

    private static void send(Socket to, String line) {
        try {
            synchronized (to) {
                OutputStream out = to.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        List<String[]> params = new ArrayList<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        List<String> files = new ArrayList<>();
        if (type != null && type.startsWith("multipart/")) parseMultipart(type, body, params, files);
        StringBuilder log = new StringBuilder(ex.getRequestMethod()).append(' ').append(path);
        for (String[] p : params) log.append(' ').append(p[0]).append('=').append(p[1]);
        for (String f : files) log.append(' ').append(f);
        String rel = path.replaceAll("^/+|/+$", "");
        File file = rel.isEmpty() || rel.contains("..") ? null : find(rel, params);
        System.out.println(log + (file == null ? " -> 404" : " -> " + data.toPath().relativize(file.toPath())));
        boolean raw = file != null && !file.getName().endsWith(".json");
        String text = file == null ? "no data for " + path : raw ? "" : PARAM.matcher(once(file, Files.readString(file.toPath()))
            .replace("{{server}}", "http://127.0.0.1:" + port()).replace("{{port}}", String.valueOf(port()))
            .replace("{{socket}}", String.valueOf(classroomPort())).replace("{{room}}", String.valueOf(room.getLocalPort()))).replaceAll(m -> Matcher.quoteReplacement(json(value(params, m.group(1), m.group(2)))));
        byte[] out = raw ? Files.readAllBytes(file.toPath()) : text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file == null ? "text/plain; charset=utf-8"
            : raw ? Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(file.getName()), "application/octet-stream")
            : "application/json; charset=utf-8");
        ex.sendResponseHeaders(file == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static final String ONCE = "{{once}}";

    /** The text with each list marked {{once}} holding only the items it has not yet handed out from this file. */
    private String once(File file, String text) {
        int at = text.indexOf(ONCE);
        if (at < 0) return text;
        int i = at + ONCE.length(), from = i + 1, depth = 0;
        boolean quoted = false;
        StringJoiner kept = new StringJoiner(",", "[", "]");
        do {
            char c = text.charAt(i++);
            if (quoted) {
                if (c == '\\') i++;
                else if (c == '"') quoted = false;
            } else if (c == '"') {
                quoted = true;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if (c == ',' && depth == 1 || (c == ']' || c == '}') && --depth == 0) {
                String item = text.substring(from, i - 1).trim();
                if (!item.isEmpty() && handedOut.add(file + " " + item)) kept.add(item);
                from = i;
            }
        } while (depth > 0);
        return text.substring(0, at) + kept + once(file, text.substring(i));
    }

    private File find(String rel, List<String[]> params) {
        for (String[] p : params) {
            String sub = rel + "/" + p[0] + "=" + p[1];
            File f = new File(data, sub).isDirectory() ? find(sub, params) : new File(data, sub + ".json");
            if (f != null && f.isFile()) return f;
            if (new File(data, sub).isFile()) return new File(data, sub);
            if (new File(data, sub + ".html").isFile()) return new File(data, sub + ".html");
        }
        File f = new File(data, rel + ".json");
        return f.isFile() ? f : new File(data, rel).isFile() ? new File(data, rel) : new File(data, rel + ".html").isFile() ? new File(data, rel + ".html") : null;
    }

    private static final Pattern PARAM = Pattern.compile("\\{\\{param:([^}|]*)(?:\\|([^}]*))?}}");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static String value(List<String[]> params, String name, String otherwise) {
        for (String[] p : params) if (p[0].equals(name)) return p[1];
        return otherwise == null ? "" : otherwise;
    }

    /** The value as it stands inside a JSON string. */
    private static String json(String v) {
        return v.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    /** Adds each text field of a multipart/form-data body to params, and each file field, named, to files. */
    private static void parseMultipart(String type, byte[] body, List<String[]> params, List<String> files) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) continue;
            String v = part.substring(head + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            Matcher file = FILENAME.matcher(part.substring(0, head));
            if (file.find()) files.add(name.group(1) + "=[" + file.group(1) + ", " + v.length() + " bytes]");
            else params.add(new String[] {name.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)});
        }
    }

    private static void parse(String query, List<String[]> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.add(new String[] {URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)});
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8910;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        SchoolServer s = start(port, data);
        System.out.println("school platform stand-in on http://127.0.0.1:" + s.port() + "/ serving " + data.getAbsolutePath()
            + ", classroom socket on 127.0.0.1:" + s.classroomPort() + ", live room on 127.0.0.1:" + s.room.getLocalPort());
    }
}
