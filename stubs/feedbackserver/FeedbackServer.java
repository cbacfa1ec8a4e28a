/*
 * Stand-in for the feedback server (outside code that can't be had): a small HTTP server on this
 * machine's loopback interface that takes the form FeedbackSender posts (contact, content) and
 * stores each post as a file in a folder. The app posts to port 8765 (R.string.feedback_server_url).
 * Run alone: java stubs/feedbackserver/FeedbackServer.java 8765 FOLDER
 */
package feedbackserver;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeedbackServer implements Closeable {

    private final ServerSocket serverSocket;
    private final File folder;
    private int count;

    /** Listens on the loopback interface at port (0: any free port) and stores posts in folder. */
    public FeedbackServer(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "feedback-server");
        thread.setDaemon(true);
        thread.start();
    }

    public String getUrl() {
        return "http://" + serverSocket.getInetAddress().getHostAddress() + ":"
                + serverSocket.getLocalPort() + "/feedback";
    }

    /** The stored posts, oldest first, each as its form fields. */
    public synchronized List<Map<String, String>> getReceived() throws IOException {
        File[] files = folder.listFiles();
        List<Map<String, String>> posts = new ArrayList<>();
        if (files == null) return posts;
        Arrays.sort(files);
        for (File file : files) {
            FileInputStream in = new FileInputStream(file);
            try {
                posts.add(parseForm(new String(readAll(in, -1), "UTF-8")));
            } finally {
                in.close();
            }
        }
        return posts;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                try {
                    handle(socket);
                } finally {
                    socket.close();
                }
            } catch (IOException e) {
                // closed, or one bad connection: go on with the next
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        if (requestLine == null) return;
        int length = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        String[] parts = requestLine.split(" ");
        int status;
        if (parts.length >= 2 && parts[0].equals("POST") && parts[1].startsWith("/feedback")) {
            byte[] body = readAll(in, length);
            store(body);
            status = 200;
        } else {
            status = 404;
        }
        String text = status == 200 ? "ok" : "not found";
        OutputStream out = socket.getOutputStream();
        out.write(String.format(Locale.US, "HTTP/1.1 %d %s\r\nContent-Type: text/plain\r\n"
                + "Content-Length: %d\r\nConnection: close\r\n\r\n%s",
                status, status == 200 ? "OK" : "Not Found", text.length(), text).getBytes("UTF-8"));
        out.flush();
    }

    private synchronized void store(byte[] body) throws IOException {
        count++;
        File file = new File(folder, String.format(Locale.US, "%d-%06d.txt", System.currentTimeMillis(), count));
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    /** Reads length bytes, or to the end of the stream when length is negative. */
    private static byte[] readAll(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((length < 0 || out.size() < length)
                && (read = in.read(buffer, 0, length < 0 ? buffer.length : Math.min(buffer.length, length - out.size()))) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        return line.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        FeedbackServer server = new FeedbackServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println(server.getUrl());
        Thread.currentThread().join();
    }
}
