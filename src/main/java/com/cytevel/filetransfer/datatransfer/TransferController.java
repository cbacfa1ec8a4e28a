package com.cytevel.filetransfer.datatransfer;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;

import com.cytevel.filetransfer.ShareFileApplication;
import com.cytevel.filetransfer.model.FileType;
import com.cytevel.filetransfer.sdk.log.AppLogger;
import com.cytevel.filetransfer.sdk.model.PeerDevice;
import com.cytevel.filetransfer.ui.entry.ConnectInfo;
import com.cytevel.filetransfer.ui.entry.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The transfer itself: the receiver listens on a TCP port and the sender connects; the connection
 * stays open, and either phone sends batches of files over it. Both sides report progress and the
 * end to the listeners on the main thread.
 * <p>
 * The protocol: on connecting, each side writes MAGIC and its name. A batch is BATCH, the file
 * count, each file's name, size and FileCategory ordinal, then each file's bytes in order; the
 * other side answers with ANSWER and the number of files it stored (REFUSED when its storage is
 * short). Each side reads what comes with one reader, so both may send at once.
 */
public class TransferController {
    /** The port the receiver listens on; the setting "transfer.port" can move it (both phones alike). */
    public static final int PORT = Integer.getInteger("transfer.port", 50917);
    private static final int MAGIC = 0x46545231;
    private static final int BATCH = 1;
    private static final int ANSWER = 2;
    private static final int REFUSED = -1;
    /** Put in a link's answers when it ends: no answer comes any more. */
    private static final int LOST = Integer.MIN_VALUE;
    private static final int BUFFER = 64 * 1024;

    /** What the screens hear of a transfer, on the main thread. */
    public interface Listener {
        /** Names exchanged: on the receiving side a batch with its files, on the sender the link is open. */
        void onPeerReady(PeerDevice peer, LongSparseArray<List<? extends DeviceInfo>> files, long totalSize);

        void onProgress(long done, long total, float percent);

        /** All files moved (or, with cancelled, the transfer stopped by this side). */
        void onFinished(ConnectInfo info);

        /** The other side went away before the end. */
        void onPeerDisconnected();

        /** The receiving side has no room for the files. */
        void onStorageNotEnough();
    }

    /** The sending phone keeps what the receiver sends back as received files, in its history. */
    private static final ReceiveHandler KEEP_RECEIVED = new ReceiveHandler() {
        @Override
        public boolean onIncoming(PeerDevice peer, LongSparseArray<List<? extends DeviceInfo>> files, long totalSize) {
            return true;
        }

        @Override
        public void onReceived(String path) {
            com.cytevel.filetransfer.datatransfer.history.TransferManager.addReceived(path);
        }
    };

    private static TransferController instance;

    /** True while a received batch is shown as a session. */
    public boolean active;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<Listener> sendListeners = new CopyOnWriteArrayList<>();
    private final ConcurrentHashMap<String, Long> doneBytes = new ConcurrentHashMap<>();
    private volatile ServerSocket server;
    /** The link to the sender this phone's hotspot took. */
    private volatile Link receiveLink;
    /** The link this phone opened to a receiver, and its socket while it connects. */
    private volatile Link sendLink;
    private volatile Socket sendSocket;
    private long transferId;
    /** The batch received last, as the receiving listeners heard it: peer, files, total, done, result, lost. */
    private volatile Object[] receivedBatch;

    /** One open connection to the other phone: either end sends batches over it, one reader takes what comes. */
    private static final class Link {
        /** This end joined the other phone: its events go to the sending listeners. */
        final boolean sender;
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        final PeerDevice peer;
        /** Where batches from the other phone go, and who hears of them. */
        final File dir;
        final ReceiveHandler handler;
        /** The other end's answers to the batches this end sent, in order. */
        final BlockingQueue<Integer> answers = new LinkedBlockingQueue<>();
        /** One batch goes out at a time. */
        final Object sending = new Object();
        /** Closed by this phone. */
        volatile boolean closed;

        Link(boolean sender, Socket socket, String localName, File dir, ReceiveHandler handler) throws IOException {
            this.sender = sender;
            this.socket = socket;
            this.dir = dir;
            this.handler = handler;
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), BUFFER));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), BUFFER));
            out.writeInt(MAGIC);
            out.writeUTF(localName == null ? "" : localName);
            out.flush();
            if (in.readInt() != MAGIC) {
                throw new IOException("not a peer");
            }
            peer = new PeerDevice(in.readUTF());
        }

        void close() {
            closed = true;
            closeQuietly(socket);
        }
    }

    public static synchronized TransferController getInstance() {
        if (instance == null) {
            instance = new TransferController();
        }
        return instance;
    }

    /**
     * Listens to this phone's sending (sender true) or receiving. A receiving screen that opens
     * after its batch began hears what it missed of that batch first.
     */
    public void addListener(final Listener listener, boolean sender) {
        (sender ? sendListeners : receiveListeners).add(listener);
        if (!sender) {
            final Object[] batch = receivedBatch;
            if (batch == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!receiveListeners.contains(listener)) {
                        return;
                    }
                    @SuppressWarnings("unchecked")
                    LongSparseArray<List<? extends DeviceInfo>> files = (LongSparseArray<List<? extends DeviceInfo>>) batch[1];
                    long total = (Long) batch[2];
                    long done = (Long) batch[3];
                    listener.onPeerReady((PeerDevice) batch[0], files, total);
                    if (done > 0) {
                        listener.onProgress(done, total, total == 0 ? 100f : done * 100f / total);
                    }
                    if (batch[4] != null) {
                        listener.onFinished((ConnectInfo) batch[4]);
                    } else if (batch[5] != null) {
                        listener.onPeerDisconnected();
                    }
                }
            });
        }
    }

    public void removeListener(Listener listener) {
        sendListeners.remove(listener);
        receiveListeners.remove(listener);
    }

    /** Bytes of the file at path moved so far in this run. */
    public long getDoneBytes(String path) {
        Long done = path == null ? null : doneBytes.get(path);
        return done == null ? 0 : done;
    }

    /** Stops whatever runs: the listening socket and the open links. */
    public void stop() {
        active = false;
        closeQuietly(server);
        server = null;
        Link link = receiveLink;
        if (link != null) {
            link.close();
        }
        receiveLink = null;
        stopSending();
    }

    /** Drops the link this phone opened to a receiver. */
    public void stopSending() {
        Link link = sendLink;
        if (link != null) {
            link.close();
        }
        sendLink = null;
        closeQuietly(sendSocket);
        sendSocket = null;
    }

    /** Receiver: listens on PORT and takes senders one after the other; their files go into dir. */
    public synchronized void listen(final String localName, final File dir, final ReceiveHandler handler) throws IOException {
        if (server != null && !server.isClosed()) {
            return;
        }
        ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(PORT));
        server = serverSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    Socket peer = null;
                    try {
                        peer = serverSocket.accept();
                        Link link = new Link(false, peer, localName, dir, handler);
                        receiveLink = link;
                        read(link);
                    } catch (IOException e) {
                        AppLogger.log("TransferController", "listen: " + e);
                        closeQuietly(peer);
                    }
                }
            }
        }, "transfer-server").start();
    }

    /** What the receiving side's owner decides for an incoming batch. */
    public interface ReceiveHandler {
        /** A batch is announced and its files are about to come; false refuses them. */
        boolean onIncoming(PeerDevice peer, LongSparseArray<List<? extends DeviceInfo>> files, long totalSize);

        /** One file is stored whole at path. */
        void onReceived(String path);
    }

    /** Takes what comes over the link until it ends: the other phone's batches and its answers to ours. */
    private void read(Link link) {
        try {
            while (true) {
                if (link.in.readInt() == ANSWER) {
                    link.answers.add(link.in.readInt());
                } else {
                    receive(link);
                }
            }
        } catch (IOException e) {
            AppLogger.log("TransferController", "link: " + e);
        } finally {
            link.answers.add(LOST);
            closeQuietly(link.socket);
        }
    }

    /** One batch from the other phone into the link's folder; a batch refused is read and dropped. */
    private void receive(Link link) throws IOException {
        DataInputStream in = link.in;
        List<DeviceInfo> files = new ArrayList<>();
        LongSparseArray<List<? extends DeviceInfo>> groups = new LongSparseArray<>();
        long total = 0;
        long done = 0;
        int stored = 0;
        int count = in.readInt();
        link.dir.mkdirs();
        for (int i = 0; i < count; i++) {
            String name = new File(in.readUTF()).getName();
            long size = in.readLong();
            FileType.FileCategory category = FileType.FileCategory.values()[in.readInt()];
            DeviceInfo info = new DeviceInfo(name, target(link.dir, name, files).getPath(), size, category);
            files.add(info);
            addToGroup(groups, info);
            total += size;
        }
        boolean room = link.dir.getUsableSpace() >= total;
        boolean accepted = room && link.handler.onIncoming(link.peer, groups, total);
        if (!room) {
            post(link.sender, EVENT_STORAGE, null, 0, 0, null, null, null);
        } else if (accepted) {
            transferId = System.currentTimeMillis();
            for (DeviceInfo info : files) {
                doneBytes.put(info.path, 0L);
            }
            post(link.sender, EVENT_READY, link.peer, 0, total, groups, null, null);
        }
        byte[] buffer = new byte[BUFFER];
        try {
            for (DeviceInfo info : files) {
                OutputStream file = accepted ? new FileOutputStream(info.path) : null;
                try {
                    for (long left = info.size; left > 0; ) {
                        int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (n < 0) {
                            throw new IOException("peer closed");
                        }
                        left -= n;
                        if (file != null) {
                            file.write(buffer, 0, n);
                            done += n;
                            doneBytes.put(info.path, info.size - left);
                            post(link.sender, EVENT_PROGRESS, null, done, total, null, null, null);
                        }
                    }
                } catch (IOException e) {
                    if (file != null) {
                        // a file cut short is not kept
                        closeQuietly(file);
                        new File(info.path).delete();
                    }
                    throw e;
                } finally {
                    closeQuietly(file);
                }
                if (accepted) {
                    stored++;
                    link.handler.onReceived(info.path);
                }
            }
        } catch (IOException e) {
            if (accepted) {
                post(link.sender, link.closed ? EVENT_FINISHED : EVENT_DISCONNECTED, null, done, total, null,
                        link.closed ? result(true, total, 1) : null, null);
            }
            throw e;
        }
        synchronized (link.out) {
            link.out.writeInt(ANSWER);
            link.out.writeInt(accepted ? stored : REFUSED);
            link.out.flush();
        }
        if (accepted) {
            post(link.sender, EVENT_FINISHED, link.peer, done, total, null, result(false, total, 0), null);
        }
    }

    /** Sender: connects to host and sends files; blocks until they are sent, so run it off the main thread. */
    public void send(String host, String localName, List<DeviceInfo> files) {
        Socket socket = new Socket();
        sendSocket = socket;
        final Link link;
        try {
            socket.connect(new InetSocketAddress(host, PORT), 10000);
            link = new Link(true, socket, localName, TransferManager.getReceiveDir(ShareFileApplication.getContext()), KEEP_RECEIVED);
        } catch (IOException e) {
            AppLogger.log("TransferController", "connect: " + e);
            closeQuietly(socket);
            if (sendSocket == socket) {
                post(true, EVENT_CONNECT_FAILED, null, 0, 0, null, null, e);
            } else {
                post(true, EVENT_FINISHED, null, 0, 0, null, result(true, 0, 1), null);
            }
            return;
        }
        sendLink = link;
        new Thread(new Runnable() {
            @Override
            public void run() {
                read(link);
            }
        }, "transfer-link").start();
        send(link, files, true);
    }

    /**
     * Sends a batch over the open link, from the phone that joined (sender true) or from the
     * receiver, on a worker thread; the listeners of that side hear how it goes.
     */
    public void sendMore(final boolean sender, LongSparseArray<List<? extends DeviceInfo>> groups) {
        final List<DeviceInfo> files = new ArrayList<>();
        for (int i = 0; groups != null && i < groups.size(); i++) {
            files.addAll(groups.valueAt(i));
        }
        final Link link = sender ? sendLink : receiveLink;
        if (files.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (link == null) {
                    post(sender, EVENT_DISCONNECTED, null, 0, 0, null, null, null);
                } else {
                    send(link, files, false);
                }
            }
        }, "transfer-more").start();
    }

    /** One batch over the link, then the other phone's answer; announce tells the listeners the link is open. */
    private void send(Link link, List<DeviceInfo> files, boolean announce) {
        long total = 0;
        long done = 0;
        List<DeviceInfo> sendable = new ArrayList<>();
        LongSparseArray<List<? extends DeviceInfo>> groups = new LongSparseArray<>();
        for (DeviceInfo info : files) {
            File file = new File(info.getPath());
            if (file.isFile()) {
                sendable.add(info);
                addToGroup(groups, info);
                total += file.length();
            }
        }
        synchronized (link.sending) {
            try {
                transferId = System.currentTimeMillis();
                for (DeviceInfo info : sendable) {
                    doneBytes.put(info.getPath(), 0L);
                }
                if (announce) {
                    post(link.sender, EVENT_READY, link.peer, 0, total, groups, null, null);
                }
                synchronized (link.out) {
                    DataOutputStream out = link.out;
                    out.writeInt(BATCH);
                    out.writeInt(sendable.size());
                    for (DeviceInfo info : sendable) {
                        out.writeUTF(sendName(info));
                        out.writeLong(new File(info.getPath()).length());
                        out.writeInt(info.getCategory().ordinal());
                    }
                    byte[] buffer = new byte[BUFFER];
                    for (DeviceInfo info : sendable) {
                        File file = new File(info.getPath());
                        long left = file.length();
                        try (InputStream input = new FileInputStream(file)) {
                            while (left > 0) {
                                int n = input.read(buffer, 0, (int) Math.min(buffer.length, left));
                                if (n < 0) {
                                    throw new IOException("file shrank: " + file);
                                }
                                out.write(buffer, 0, n);
                                left -= n;
                                done += n;
                                doneBytes.put(info.getPath(), file.length() - left);
                                post(link.sender, EVENT_PROGRESS, null, done, total, null, null, null);
                            }
                        }
                    }
                    out.flush();
                }
                int stored = link.answers.take();
                if (stored == LOST) {
                    link.answers.add(LOST);
                    throw new IOException("link lost");
                }
                if (stored == REFUSED) {
                    post(link.sender, EVENT_STORAGE, null, 0, 0, null, null, null);
                } else {
                    post(link.sender, EVENT_FINISHED, link.peer, done, total, null, result(false, total, stored == sendable.size() ? 0 : 1), null);
                }
            } catch (IOException | InterruptedException e) {
                AppLogger.log("TransferController", "send: " + e);
                if (link.closed) {
                    post(link.sender, EVENT_FINISHED, null, done, total, null, result(true, total, 1), null);
                } else {
                    post(link.sender, EVENT_DISCONNECTED, null, 0, 0, null, null, null);
                }
            }
        }
    }

    /** The name the file goes by on the other phone: an app goes as its label with ".apk". */
    private static String sendName(DeviceInfo info) {
        String name = info.name != null ? info.name : new File(info.getPath()).getName();
        if (info.getCategory() == FileType.FileCategory.APK && !name.endsWith(".apk")) {
            name = name + ".apk";
        }
        return name;
    }

    /** A free place for name in dir, counting the files of this batch as taken. */
    private static File target(File dir, String name, List<DeviceInfo> taken) {
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            name = "file";
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File file = new File(dir, name);
        for (int i = 1; file.exists() || isTaken(file, taken); i++) {
            file = new File(dir, base + " (" + i + ")" + ext);
        }
        return file;
    }

    private static boolean isTaken(File file, List<DeviceInfo> taken) {
        for (DeviceInfo info : taken) {
            if (file.getPath().equals(info.path)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static void addToGroup(LongSparseArray<List<? extends DeviceInfo>> groups, DeviceInfo info) {
        long key = info.getCategory().ordinal();
        List<DeviceInfo> group = (List<DeviceInfo>) groups.get(key);
        if (group == null) {
            group = new ArrayList<>();
            groups.put(key, group);
        }
        group.add(info);
    }

    private ConnectInfo result(boolean cancelled, long total, int resultCode) {
        ConnectInfo info = new ConnectInfo();
        info.cancelled = cancelled;
        info.transferId = transferId;
        info.resultCode = resultCode;
        info.totalSize = total;
        return info;
    }

    /** Failed to reach the receiver: the listeners that are ConnectFailedListener hear it. */
    public interface ConnectFailedListener {
        void onConnectFailed(IOException e);
    }

    private static final int EVENT_READY = 1;
    private static final int EVENT_PROGRESS = 2;
    private static final int EVENT_FINISHED = 3;
    private static final int EVENT_DISCONNECTED = 4;
    private static final int EVENT_STORAGE = 5;
    private static final int EVENT_CONNECT_FAILED = 6;

    private void post(final boolean sender, final int event, final PeerDevice peer, final long done, final long total,
                      final LongSparseArray<List<? extends DeviceInfo>> files, final ConnectInfo info, final IOException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event == EVENT_FINISHED && peer != null) {
                    info.target = peer.name;
                }
                if (!sender) {
                    remember(event, peer, done, total, files, info);
                }
                for (Listener listener : sender ? sendListeners : receiveListeners) {
                    switch (event) {
                        case EVENT_READY:
                            listener.onPeerReady(peer, files, total);
                            break;
                        case EVENT_PROGRESS:
                            listener.onProgress(done, total, total == 0 ? 100f : done * 100f / total);
                            break;
                        case EVENT_FINISHED:
                            listener.onFinished(info);
                            break;
                        case EVENT_DISCONNECTED:
                            listener.onPeerDisconnected();
                            break;
                        case EVENT_STORAGE:
                            listener.onStorageNotEnough();
                            break;
                        case EVENT_CONNECT_FAILED:
                            if (listener instanceof ConnectFailedListener) {
                                ((ConnectFailedListener) listener).onConnectFailed(error);
                            }
                            break;
                    }
                }
            }
        });
    }

    private void remember(int event, PeerDevice peer, long done, long total,
                          LongSparseArray<List<? extends DeviceInfo>> files, ConnectInfo info) {
        Object[] batch = receivedBatch;
        if (event == EVENT_READY) {
            receivedBatch = new Object[]{peer, files, total, 0L, null, null};
        } else if (batch != null && event == EVENT_PROGRESS) {
            batch[3] = done;
        } else if (batch != null && event == EVENT_FINISHED) {
            batch[4] = info;
        } else if (batch != null && event == EVENT_DISCONNECTED) {
            batch[5] = Boolean.TRUE;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
