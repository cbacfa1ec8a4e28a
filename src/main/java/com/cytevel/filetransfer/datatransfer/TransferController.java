package com.cytevel.filetransfer.datatransfer;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;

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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The transfer itself: the receiver listens on a TCP port, the sender connects and sends its
 * files; both sides report progress and the end to the listeners on the main thread.
 * <p>
 * The protocol: the sender writes MAGIC, its name, the file count and each file's name, size and
 * FileCategory ordinal; the receiver answers with its name and whether it takes the files (false
 * when its storage is short). Then the sender writes each file's bytes in order, and the receiver
 * answers with the number of files it stored.
 */
public class TransferController {
    /** The port the receiver listens on; the setting "transfer.port" can move it (both phones alike). */
    public static final int PORT = Integer.getInteger("transfer.port", 50917);
    private static final int MAGIC = 0x46545231;
    private static final int BUFFER = 64 * 1024;

    /** What the screens hear of a transfer, on the main thread. */
    public interface Listener {
        /** Names exchanged: on the receiver a sender with its files, on the sender the receiver took them. */
        void onPeerReady(PeerDevice peer, LongSparseArray<List<? extends DeviceInfo>> files, long totalSize);

        void onProgress(long done, long total, float percent);

        /** All files moved (or, with cancelled, the transfer stopped by this side). */
        void onFinished(ConnectInfo info);

        /** The other side went away before the end. */
        void onPeerDisconnected();

        /** The receiver has no room for the files. */
        void onStorageNotEnough();
    }

    private static TransferController instance;

    /** True while a received batch is shown as a session. */
    public boolean active;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<Listener> sendListeners = new CopyOnWriteArrayList<>();
    private final ConcurrentHashMap<String, Long> doneBytes = new ConcurrentHashMap<>();
    private volatile ServerSocket server;
    private volatile Socket receiveSocket;
    private volatile Socket sendSocket;
    private volatile boolean stopped;
    private long transferId;
    /** The batch received last, as the receiving listeners heard it: peer, files, total, done, result, lost. */
    private volatile Object[] receivedBatch;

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

    /** Stops whatever runs: the listening socket and the open connection. */
    public void stop() {
        stopped = true;
        active = false;
        closeQuietly(receiveSocket);
        closeQuietly(server);
        receiveSocket = null;
        server = null;
        stopSending();
    }

    /** Drops the connection this phone sends on. */
    public void stopSending() {
        stopped = true;
        closeQuietly(sendSocket);
        sendSocket = null;
    }

    /** Receiver: listens on PORT and takes senders one after the other into dir. */
    public synchronized void listen(final String localName, final File dir, final ReceiveHandler handler) throws IOException {
        if (server != null && !server.isClosed()) {
            return;
        }
        stopped = false;
        ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(PORT));
        server = serverSocket;
        final ServerSocket current = serverSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!current.isClosed()) {
                    try {
                        Socket peer = current.accept();
                        receiveSocket = peer;
                        receive(peer, localName, dir, handler);
                    } catch (IOException e) {
                        AppLogger.log("TransferController", "listen: " + e);
                    }
                }
            }
        }, "transfer-server").start();
    }

    /** What the receiver's owner decides for an incoming batch. */
    public interface ReceiveHandler {
        /** A sender connected and its files are about to come; false refuses them. */
        boolean onIncoming(PeerDevice peer, LongSparseArray<List<? extends DeviceInfo>> files, long totalSize);

        /** One file is stored whole at path. */
        void onReceived(String path);
    }

    private void receive(Socket peer, String localName, File dir, ReceiveHandler handler) {
        List<DeviceInfo> files = new ArrayList<>();
        long total = 0;
        long done = 0;
        int stored = 0;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(peer.getInputStream(), BUFFER));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(peer.getOutputStream()));
            if (in.readInt() != MAGIC) {
                throw new IOException("not a sender");
            }
            String peerName = in.readUTF();
            int count = in.readInt();
            LongSparseArray<List<? extends DeviceInfo>> groups = new LongSparseArray<>();
            dir.mkdirs();
            for (int i = 0; i < count; i++) {
                String name = new File(in.readUTF()).getName();
                long size = in.readLong();
                FileType.FileCategory category = FileType.FileCategory.values()[in.readInt()];
                DeviceInfo info = new DeviceInfo(name, target(dir, name, files).getPath(), size, category);
                files.add(info);
                addToGroup(groups, info);
                total += size;
            }
            PeerDevice device = new PeerDevice(peerName);
            boolean room = dir.getUsableSpace() >= total;
            boolean accepted = room && handler.onIncoming(device, groups, total);
            out.writeUTF(localName == null ? "" : localName);
            out.writeBoolean(accepted);
            out.flush();
            if (!room) {
                post(false, EVENT_STORAGE, null, 0, 0, null, null, null);
                return;
            }
            if (!accepted) {
                return;
            }
            transferId = System.currentTimeMillis();
            doneBytes.clear();
            post(false, EVENT_READY, device, 0, total, groups, null, null);
            byte[] buffer = new byte[BUFFER];
            for (DeviceInfo info : files) {
                long left = info.size;
                try (OutputStream file = new FileOutputStream(info.path)) {
                    while (left > 0) {
                        int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (n < 0) {
                            throw new IOException("sender closed");
                        }
                        file.write(buffer, 0, n);
                        left -= n;
                        done += n;
                        doneBytes.put(info.path, info.size - left);
                        post(false, EVENT_PROGRESS, null, done, total, null, null, null);
                    }
                } catch (IOException e) {
                    // a file cut short is not kept
                    new File(info.path).delete();
                    throw e;
                }
                stored++;
                handler.onReceived(info.path);
            }
            out.writeInt(stored);
            out.flush();
            post(false, EVENT_FINISHED, device, done, total, null, result(false, total, 0), null);
        } catch (IOException e) {
            AppLogger.log("TransferController", "receive: " + e);
            if (stopped) {
                post(false, EVENT_FINISHED, null, done, total, null, result(true, total, 1), null);
            } else if (!files.isEmpty()) {
                post(false, EVENT_DISCONNECTED, null, 0, 0, null, null, null);
            }
        } finally {
            closeQuietly(peer);
        }
    }

    /** Sender: connects to host and sends files; blocks until the end, so run it off the main thread. */
    public void send(String host, String localName, List<DeviceInfo> files) {
        stopped = false;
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
        Socket peer = new Socket();
        sendSocket = peer;
        boolean started = false;
        try {
            peer.connect(new InetSocketAddress(host, PORT), 10000);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(peer.getOutputStream(), BUFFER));
            DataInputStream in = new DataInputStream(new BufferedInputStream(peer.getInputStream()));
            out.writeInt(MAGIC);
            out.writeUTF(localName == null ? "" : localName);
            out.writeInt(sendable.size());
            for (DeviceInfo info : sendable) {
                out.writeUTF(sendName(info));
                out.writeLong(new File(info.getPath()).length());
                out.writeInt(info.getCategory().ordinal());
            }
            out.flush();
            String peerName = in.readUTF();
            if (!in.readBoolean()) {
                post(true, EVENT_STORAGE, null, 0, 0, null, null, null);
                return;
            }
            started = true;
            transferId = System.currentTimeMillis();
            doneBytes.clear();
            PeerDevice device = new PeerDevice(peerName);
            post(true, EVENT_READY, device, 0, total, groups, null, null);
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
                        post(true, EVENT_PROGRESS, null, done, total, null, null, null);
                    }
                }
            }
            out.flush();
            int stored = in.readInt();
            post(true, EVENT_FINISHED, device, done, total, null, result(false, total, stored == sendable.size() ? 0 : 1), null);
        } catch (IOException e) {
            AppLogger.log("TransferController", "send: " + e);
            if (stopped) {
                post(true, EVENT_FINISHED, null, done, total, null, result(true, total, 1), null);
            } else if (started) {
                post(true, EVENT_DISCONNECTED, null, 0, 0, null, null, null);
            } else {
                post(true, EVENT_CONNECT_FAILED, null, 0, 0, null, null, e);
            }
        } finally {
            closeQuietly(peer);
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
