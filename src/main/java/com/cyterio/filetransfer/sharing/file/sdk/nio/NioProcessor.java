/*
 * Connects the app's transfer service to the socket layer. It starts either a client or a server
 * connector, sends user info, messages, file lists and files through that connector's
 * ChannelHandler, and passes the connector's NioEventListener callbacks on to the MessageSender. A
 * caller must call createLocalUser before starting a transfer, because starting opens the
 * DBOperator store and saves the local user there; close clears and closes the store and shuts the
 * connector down. The mode flag, the two connectors, the local user and the store are shared state
 * that many methods reach through getChannelHandler. Cancel and failure callbacks take a per-user
 * path when the session id is 0 and a per-session path otherwise, then ask the session manager to
 * act and send a numeric file command to the remote side or report to the MessageSender.
 */
package com.cyterio.filetransfer.sharing.file.sdk.nio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyterio.filetransfer.sharing.file.sdk.log.Logger;
import com.cyterio.filetransfer.sharing.file.sdk.model.ClientInfo;
import com.cyterio.filetransfer.sharing.file.sdk.util.BackgroundExecutor;
import com.cyterio.filetransfer.sharing.file.sdk.util.MessageFactory;
import com.cyterio.filetransfer.sharing.file.sdk.nio.listener.NioEventListener;
import com.cyterio.filetransfer.sharing.file.sdk.nio.model.FileInfo;
import com.cyterio.filetransfer.sharing.file.sdk.nio.model.message.ProtocolMessage;
import com.cyterio.filetransfer.sharing.file.sdk.nio.db.DBOperator;
import com.cyterio.filetransfer.sharing.file.sdk.wifi.transfer.callback.MessageSender;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.util.ArrayList;
import java.util.List;

public class NioProcessor implements NioEventListener {

    /**
     * Public static size of 3 × 1024 × 1024 = 3,145,728 bytes; being static and mutable, a change
     * affects every instance.
     */
    public static int bufferSize = 1024 * 1024 * 3;
    public static int sendBufferSize = 1024 * 1024 * 3;

    private Context context;
    private ClientInfo localUser;
    private MessageSender messageSender;
    private ClientConnector clientConnector;
    private ServerConnector serverConnector;

    /**
     * Set to true only after a connector has been handed to the background executor; close uses it
     * to choose between immediate and deferred shutdown.
     */
    private boolean isRunning = false;
    /**
     * Holds the transferNum given to startTransferWithMode.
     */
    private int retryCount = 5;
    /**
     * Chooses which connector getChannelHandler reads; only startTransfer sets it, so a direct
     * call to startTransferWithMode keeps the previous value, which is false (server) on a new
     * instance.
     */
    private boolean isClientMode;

    private int sessionCounter = 0;

    private DBOperator dbOperator;

    /**
     * The client most recently reported by onRegisterNewClient.
     */
    private ClientInfo clientInfo;

    public NioProcessor(Context context) {
        this.context = context;
    }

    /**
     * Records the mode, then starts with the local user's osType as the device mode;
     * createLocalUser must have run first or localUser is null.
     */
    public boolean startTransfer(int transferNum, MessageSender sender, boolean isClient) {
        this.isClientMode = isClient;
        return startTransferWithMode(transferNum, sender, localUser.osType);
    }

    public boolean startTransferWithMode(int transferNum, MessageSender sender, int devMode) {
        this.messageSender = sender;

        // The store is opened and emptied of users before anything else, so the user table only
        // holds entries from this run.
        dbOperator = DBOperator.getInstance(context);
        dbOperator.open();
        dbOperator.clearUsers();

        Logger.info("local remoteUserInfo : " + localUser.id);

        // 更新本机用户的信息
        dbOperator.saveUser(localUser);

        // In client mode a nonzero result from init counts as success and the connector runs on
        // the background executor; zero closes the store and drops the connector, so
        // getChannelHandler returns null afterwards.
        this.retryCount = transferNum;
        try {
            if (isClientMode) {
                clientConnector = new ClientConnector(localUser, this);
                if (clientConnector.init(devMode) != 0) {
                    BackgroundExecutor.getInstance().execute(clientConnector);
                    isRunning = true;
                    return true;
                } else {
                    dbOperator.close();
                    clientConnector = null;
                    return false;
                }
            } else {
                // Server mode has no init check: it returns true unless creating the connector
                // throws IOException.
                serverConnector = new ServerConnector(localUser, this);
                BackgroundExecutor.getInstance().execute(serverConnector);
                isRunning = true;
                return true;
            }
        } catch (IOException e) {
            Logger.error(Log.getStackTraceString(e));
            dbOperator.close();
            return false;
        }
    }

    /**
     * The id is the current time in milliseconds and is also returned, so the caller can identify
     * the local user. The osType value is fixed here and later serves as startTransfer's device
     * mode.
     */
    public long createLocalUser(String name, String ip, int port) {
        localUser = new ClientInfo();
        long id = System.currentTimeMillis();
        localUser.id = id;
        localUser.name = name;
        localUser.ip = ip;
        localUser.port = port;
        localUser.osType = 1317;

        return id;
    }

    /**
     * Changes name, ip and port in place while keeping the id and osType; createLocalUser must
     * have run first.
     */
    public void updateLocalUser(String name, String ip, int port) {
        localUser.name = name;
        localUser.ip = ip;
        localUser.port = port;
    }

    public ClientInfo getLocalUser() {
        return localUser;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * When nothing is running, the MessageSender is told at once and the store and connectors are
     * left as they are. Otherwise the store is cleared and closed, and the notice is sent later
     * from closeHandler once the connector reports it has closed.
     */
    public void close() {
        if (!isRunning) {
            isRunning = false;
            if (messageSender != null) {
                messageSender.onProcessorClosed();
            }

            return;
        }
        isRunning = false;

        if (dbOperator != null && dbOperator.isOpen()) {
            dbOperator.clearUsers();
            dbOperator.close();
        }

        Logger.info("closeProcessor");
        // Only one connector is closed: the client connector if present, else the server
        // connector.
        if (clientConnector != null) {
            clientConnector.close(closeHandler);
        } else if (serverConnector != null) {
            serverConnector.close(closeHandler);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that constructs this object, and that thread must have a Looper. On message 16 it clears
     * both connectors so getChannelHandler returns null, then tells the MessageSender.
     */
    @SuppressLint("HandlerLeak")
    private Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 16: 连接已关闭
            if (msg.what == 16) {
                clientConnector = null;
                serverConnector = null;

                // 通知sdkservice连接关闭
                messageSender.onProcessorClosed();
            }
        }
    };

    /**
     * Returns true at once; the outcome comes later, and a failure is reported through
     * onConnectServerFailed from the retry thread.
     */
    public boolean connectToRemote(ClientInfo remote) {
        retryConnect(remote);
        return true;
    }

    /**
     * Runs on its own thread and always connects through serverConnector. The counter starts at 5
     * and drops after each IOException; the attempt gives up when it falls below 0. So there are 6
     * attempts in total (counts 5, 4, 3, 2, 1, 0) with a 1-second sleep between failures, 5 sleeps
     * in all. An interrupted sleep is only logged and the loop continues.
     */
    private void retryConnect(final ClientInfo remote) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 5;

                while (true) {
                    try {
                        Logger.info("newClientChannel：准备连接中，剩余重试次数为：" + count);
                        serverConnector.connect(remote);
                        break;
                    } catch (IOException e) {
                        Logger.error(Log.getStackTraceString(e));

                        count--;
                        if (count < 0) {
                            Logger.info("newMessageClientChannel：超过：" + count + "次重试连接失败，返回onConnectServerFailed");
                            onConnectServerFailed(remote);
                            return;
                        }

                        Logger.info("newMessageClientChannel：连接异常，1秒后进行重试连接，剩余重试次数为：" + count);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            Logger.info(Log.getStackTraceString(e1));
                        }
                    }
                }

                Logger.info("newMessageClientChannel：连接中，等待连接返回");
            }
        }).start();
    }

    /**
     * Sends the remote's info before its status, over the active channel handler; if there is no
     * handler neither is sent.
     */
    public void sendClientUpdate(ClientInfo remote) {
        sendClientInfo(remote);
        sendClientStatus(remote);
    }

    /**
     * A closed channel is logged and not rethrown, so callers get no sign of failure.
     */
    private void sendClientInfo(ClientInfo remote) {
        try {
            ChannelHandler ch = getChannelHandler();
            if (ch != null) ch.sendUserInfo(remote);
        } catch (ClosedChannelException e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }

    private void sendClientStatus(ClientInfo remote) {
        try {
            ChannelHandler ch = getChannelHandler();
            if (ch != null) ch.sendUserStatus(remote);
        } catch (ClosedChannelException e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * Returns false when the handler cannot send the message (logged as the user id having no
     * channel) or when the channel is closed.
     */
    public boolean sendMessage(ProtocolMessage msg) {
        boolean success = false;
        try {
            ChannelHandler messageHandler = getChannelHandler();
            if (messageHandler != null) {
                if (!messageHandler.sendMessage(msg)) {
                    Logger.info("nioprocessor: Send message failed, can not find channel by the userid.");
                    return success;
                }
                Logger.info("nioprocessor: Send message OK.");
            }
            success = true;
        } catch (ClosedChannelException e) {
            Logger.error(Log.getStackTraceString(e));
        }

        return success;
    }

    /**
     * Builds one file-list message from the local user to the remote and sends it; without a
     * handler nothing is sent. The log line reads fileList.size(), so the list must not be null.
     */
    public void sendFileList(ClientInfo remote, List<FileInfo> fileList) {
        Logger.info("Begin file transfer test...");
        Logger.info("发送 fileList... -- remote userId: " + remote + " - 文件数量：" + fileList.size());

        ChannelHandler messageHandler = getChannelHandler();
        if (messageHandler != null) {

            try {
                messageHandler.sendMessage(MessageFactory.createFileListMessage(localUser, remote, fileList));
            } catch (ClosedChannelException e) {
                Logger.error(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Returns the handler of the connector that matches isClientMode, or null before a transfer
     * starts or after closeHandler has cleared the connectors.
     */
    private ChannelHandler getChannelHandler() {
        if (isClientMode) {
            if (clientConnector == null) {
                return null;
            }
            return clientConnector.getChannelHandler();
        } else {
            if (serverConnector == null) {
                return null;
            }
            return serverConnector.getChannelHandler();
        }
    }

    /**
     * sendFiles：发送文件，接口1
     */
    public long sendFiles(ClientInfo remote, String fileSavePath, List<FileInfo> fileList) {

        // Asks the channel handler for a new session id for this remote; any value of 0 or less
        // counts as failure and the method returns 0 without sending. This call needs a handler to
        // exist.
        long sessionID = getChannelHandler().createSessionId(remote);

        if (sessionID <= 0) {
            Logger.error("Get Session ID Error");
            return 0;
        }

        sendFilesToSession(sessionID, remote, fileSavePath, fileList);

        return sessionID;
    }

    /**
     * sendFilesToSession：发送文件，接口2
     */
    public long sendFilesToSession(long sessionID, ClientInfo remote, String fileSavePath, List<FileInfo> fileList) {

        // Adds a trailing slash if missing, for example "/sdcard/recv" becomes "/sdcard/recv/".
        // The path must not be empty, because substring(-1, 0) would throw.
        if (!fileSavePath.substring(fileSavePath.length() - 1, fileSavePath.length()).equals("/")) {
            fileSavePath += "/";
        }

        ChannelHandler ch = getChannelHandler();

        // 复制要发送的文件列表
        List<FileInfo> copyList = copyFileInfos(fileList);

        ch.sendFiles(sessionID, remote, copyList, fileSavePath);

        return sessionID;
    }

    /**
     * Keeps the input order; an empty list gives an empty list and a null list throws.
     */
    private List<FileInfo> copyFileInfos(List<FileInfo> fileList) {
        List<FileInfo> copyList = new ArrayList<FileInfo>();

        for (FileInfo info : fileList) {
            copyList.add(info.copy());
        }

        return copyList;
    }

    private boolean cancelSendFileBySession(long sessionID, ClientInfo remote, FileInfo fileInfo) {

        // A null file becomes file id 0.
        long fileID = (fileInfo == null) ? 0 : fileInfo.fileId;
        ChannelHandler ch = getChannelHandler();
        Logger.error(" -- cancelSendOneFile -- sessionID: " + sessionID);

        boolean success = false;
        if (ch != null) {
            // If the session manager does not report a cancel, the cancel-OK path runs at once.
            // That path sends the cancel reply to the remote and tells the MessageSender, so the
            // caller is not left waiting for a reply. The result is true whenever a handler
            // exists.
            success = ch.getSessionManager().cancelSendFile(sessionID, fileID);

            // 如果未成功，直接触发取消事件
            if (!success) {
                //send ok event
                onSendFileCancelOK(sessionID, remote, fileInfo);
            }

            success = true;
        }

        return success;
    }

    public boolean cancelSendFileByUser(ClientInfo remote, FileInfo fileInfo) {

        long fileID = (fileInfo == null) ? 0 : fileInfo.fileId;
        ChannelHandler ch = getChannelHandler();
        Logger.error(" -- cancelSendOneFile -- userID: " + remote.id);

        boolean success = false;
        if (ch != null) {
            // The session manager finds the file's session by file id and returns that session id;
            // 0 sends the cancel-OK reply with session id 0 straight away. The method returns true
            // whenever a handler exists.
            long sessionID = ch.getSessionManager().cancelSendFileById(fileID);

            // 如果返回的会话ID为0，直接触发取消事件
            if (sessionID == 0) {
                onSendFileCancelOK(sessionID, remote, fileInfo);
            }

            success = true;
        }

        return success;
    }

    /**
     * cancelSessionSend：取消所有发送操作，发送会话级取消命令
     */
    private boolean cancelSessionSend(long sessionID, ClientInfo remote) {

        // The session manager is called with file id 0, the same value a null file maps to above.
        // The remote is sent a session-level notice only when that call reports success.
        ChannelHandler ch = getChannelHandler();
        boolean success = false;

        if (ch != null) {
            success = ch.getSessionManager().cancelSendFile(sessionID, 0);
        }

        // 如果成功，向所有客户端通告取消发送
        if (success) {
            sendCancelSendNotice(sessionID, remote);
        }

        return success;
    }

    /**
     * cancelAllSendByUser：取消所有发送操作，发送用户级取消命令
     */
    public boolean cancelAllSendByUser(ClientInfo remote) {

        // Cancels every sending session in the session manager; on success the notice goes out
        // with session id 0, the per-user form.
        ChannelHandler ch = getChannelHandler();
        boolean success = false;

        if (ch != null) {
            success = ch.getSessionManager().cancelAllSend();
        }

        // 如果成功，向所有客户端通告取消发送
        if (success) {
            sendCancelSendNotice(0, remote);
        }

        return success;
    }

    /**
     * cancelReceiveFileBySession：接收端取消接收，发送会话级取消命令
     */
    private void cancelReceiveFileBySession(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        // Sends command 4432 with the given session id to the remote; cancelReceiveFileByUser
        // passes 0. The log line after it runs even when there is no handler.
        Logger.error("NioProcessor: -- cancelReceiveOneFile -- sessionID: " + sessionID);

        ChannelHandler ch = getChannelHandler();

        // 发送手工取消接收事件,通知服务端停止发送
        try {
            if (ch != null) {
                ch.sendMessage(MessageFactory.createFileCommand(sessionID, localUser, remote, 4432, fileInfo));
            }
            Logger.error(" -- onReceivingFileCanceled -- 发送消息通知对方取消发送.");
        } catch (ClosedChannelException e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * cancelReceiveFileByUser：接收端取消接收，发送用户级取消命令
     */
    public void cancelReceiveFileByUser(ClientInfo remote, FileInfo fileInfo) {
        // Uses session id 0, which makes the command per-user rather than per-session.
        cancelReceiveFileBySession(0, remote, fileInfo);
    }

    /**
     * cancelReceiveOneFile：接收端取消接收会话级的指定文件
     */
    private void cancelReceiveOneFile(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        // The session manager is tried first. Only if it does not cancel does the handler's own
        // cancelReceive run, and a success there reports status 16 through onFileStatusChanged.
        // That code is not 17, so the session does not move on to its next file. fileInfo must not
        // be null.
        Logger.error(" -- cancelReceiveOneFile -- " + remote);

        ChannelHandler ch = getChannelHandler();

        if (ch != null) {
            boolean success = ch.getSessionManager().cancelReceiveFile(sessionID, fileInfo.fileId);
            if (!success) {
                success = ch.cancelReceive(sessionID, remote.id, fileInfo.fileId);
                if(success)
                    this.onFileStatusChanged(sessionID, remote, fileInfo, 16);
            }
        }
    }

    /**
     * cancelReceiveFileNoSession：接收端取消接收无会话级的指定文件
     */
    private void cancelReceiveFileNoSession(ClientInfo remote, FileInfo fileInfo) {
        // The session manager looks up the file by id and returns the session that held it; 0
        // means no session did. Then the handler cancels the file outside any session, and a
        // success reports status 16 with session id 0.
        Logger.error(" -- cancelReceiveOneFile -- " + remote);

        ChannelHandler ch = getChannelHandler();

        if (ch != null) {
            long sessionID = ch.getSessionManager().cancelReceiveFileById(fileInfo.fileId);
            if (sessionID == 0) {
                boolean success = ch.cancelReceiveNoSession(remote.id, fileInfo.fileId);
                if(success)
                    this.onFileStatusChanged(sessionID, remote, fileInfo, 16);
            }

        }
    }

    /**
     * cancelSessionReceive：接收端取消所有操作
     */
    private boolean cancelSessionReceive(long sessionID, ClientInfo remote) {

        // The handler is told to cancel the session's receives before the session manager entries
        // are cancelled with file id 0. The result comes only from the session manager.
        ChannelHandler ch = getChannelHandler();
        boolean success = false;

        if (ch != null) {
            //发送取消会话所有接收操作的事件
            ch.cancelSessionReceive(sessionID);
            success = ch.getSessionManager().cancelReceiveFile(sessionID, 0);
        }

        return success;
    }

    /**
     * cancelAllReceiveByUser：接收端取消操作，发送用户级取消接收文件的命令
     */
    private boolean cancelAllReceiveByUser(ClientInfo remote) {

        // The handler cancels this remote's receives first, then the session manager drops all of
        // them; the result comes from the session manager.
        ChannelHandler ch = getChannelHandler();
        boolean success = false;

        if (ch != null) {
            // 触发取消接收事件
            ch.cancelUserReceive(remote);
            success = ch.getSessionManager().cancelAllReceive(remote);
        }

        return success;
    }

    /**
     * Called from the retry thread after the last failed attempt, so the MessageSender hears of it
     * on that thread.
     */
    public void onConnectServerFailed(ClientInfo serverInfo) {
        Logger.info("CallBack: onConnectServerFailed");
        messageSender.onConnectServerFailed(serverInfo);
    }

    @Override
    public void onConnectServerOK() {
        Logger.info("CallBack: onConnectServerOK");
    }

    /**
     * The client is saved before the user list is read, so the list sent back to it includes
     * itself as well as the local user saved at startup. The MessageSender is told even if the
     * list could not be sent.
     */
    @Override
    public void onRegisterNewClient(ClientInfo clientUserInfo) {
        Logger.info("onRegisterNewClient - clientUserID: " + clientUserInfo);

        clientInfo = clientUserInfo;

        Logger.info("onRegisterNewUser － " + clientUserInfo.ip);

        // 保存新连接的客户端到数据库
        dbOperator.saveUser(clientUserInfo);

        // 发送现有客户端列表给新连接的客户端
        ChannelHandler ch = getChannelHandler();
        if (ch != null) {
            try {
                ch.sendMessage(MessageFactory.createUserListMessage(localUser, clientUserInfo, dbOperator.getUsers()));
            } catch (ClosedChannelException e) {
                Logger.error(Log.getStackTraceString(e));
            }
        }

        // 更新到连接列表友户端
        messageSender.onNewClientRegistered(clientUserInfo);
    }

    @Override
    public void onRegisterOK(ClientInfo clientUserInfo, List<ClientInfo> clientList) {
        Logger.info("CallBack: onRegisterOK");

        messageSender.onRegisterOK(clientUserInfo, clientList);
    }

    @Override
    public void onReceivedFileList(ClientInfo clientUserInfo, List<FileInfo> fileList) {
        Logger.info("onReceivedFileList -- new connect for file transfer");
        // 显示文件列表UI, 开始接收文件
        messageSender.onReceivedFileList(clientUserInfo, fileList);
    }

    @Override
    public void onReceiveFileThumbnail(ClientInfo remote, FileInfo one, byte[] thumbBuff) {
        Logger.info("onReceiveFileThumbnail");
        messageSender.onReceiveFileThumbnail(remote, one, thumbBuff);
    }

    /**
     * The handler returns false when the session has no more files to receive. That ends the
     * session through onAllFileReceiveOK, which sends command 4437 to the remote and tells the
     * MessageSender.
     */
    @Override
    public void onReceiveNextFile(long sessionID, ClientInfo remote) {
        try {
            if (!getChannelHandler().receiveNextFile(sessionID, remote)) {
                onAllFileReceiveOK(sessionID, remote);
            }
        } catch (IOException e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }

    @Override
    public boolean onRequestSendFile(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        Logger.info("CallBack: onRequestSendFile");
        return messageSender.onRequestSendFile(remote, fileInfo);
    }

    /**
     * The UI is told to prepare before the file is registered. A result of -1 from addReceiveFile
     * is reported as status 17, which moves the session to its next file. Otherwise command 4358
     * goes back so the sender can start.
     */
    @Override
    public void onRemoteSendFileReady(long sessionID, ClientInfo remote, FileInfo file) {
        this.onPrepareReceiveFile(sessionID, remote, file);

        ChannelHandler messageHandler = getChannelHandler();

        if (messageHandler == null) {
            Logger.error("onRemoteSendFileReady messageHandler == null");
            return;
        }

        // 保持接收文件到相应会话里.
        if (messageHandler.getSessionManager().addReceiveFile(sessionID, remote, file, messageHandler) == -1) {
            this.onFileStatusChanged(sessionID, remote, file, 17);
        } else {
            //channel ok
            // 回发发送回执命令
            try {
                messageHandler.sendMessage(MessageFactory.createFileCommand(sessionID, localUser, remote, 4358, file));
                Logger.info("回发送消息 －－－ NIO_COMMAND_FILE_RECEIVE_READY");
            } catch (ClosedChannelException e) {
                Logger.error(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * A result of -1 from stopSendFile runs the cancel-OK path right away, sending the reply and
     * telling the MessageSender. This needs a handler.
     */
    @Override
    public void onStopSendFile(long sessionID, ClientInfo remote, FileInfo fileInfo) {

        ChannelHandler ch = getChannelHandler();
        // 停止发送某个指定的文件。
        long newSessionID = ch.getSessionManager().stopSendFile(sessionID, remote, fileInfo);
        if (newSessionID == -1) {
            this.onSendFileCancelOK(sessionID, remote, fileInfo);
        }
    }

    /**
     * The file's entry in the handler gets status 18 before the session moves to its next file; if
     * none is left, all-received is signalled. The MessageSender is told last, with both a
     * not-found and a file-error event.
     */
    @Override
    public void onRequestFileNotFound(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        Logger.info("CallBack: onRequestFileNotFound");

        ChannelHandler ch = getChannelHandler();

        // 修改文件状态
        ch.getFileInfo(sessionID, fileInfo.fileId).status = 18;

        //文件不存在时直接发送错误消息通知对方停止接收文件
        try {
            if (!ch.receiveNextFile(sessionID, remote)) {
                onAllFileReceiveOK(sessionID, remote);
            }
        } catch (IOException e) {
            Logger.error(Log.getStackTraceString(e));
        }

        // 更新UI
        messageSender.onRequestFileNotFound(remote);
        messageSender.onFileError(remote, fileInfo);
    }

    /**
     * Same steps as the not-found case: status 18, move to the next file or finish, then a single
     * not-permitted event to the MessageSender.
     */
    @Override
    public void onRequestFileNotPermit(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        Logger.info("CallBack: onRequestFileNotPermit");

        ChannelHandler ch = getChannelHandler();

        // 修改文件状态
        ch.getFileInfo(sessionID, fileInfo.fileId).status = 18;

        //文件鉴权失败时直接发送错误消息通知对方停止接收文件
        try {
            if (!ch.receiveNextFile(sessionID, remote)) {
                onAllFileReceiveOK(sessionID, remote);
            }
        } catch (IOException e) {
            Logger.error(Log.getStackTraceString(e));
        }

        // 更新UI
        messageSender.onRequestFileNotPermit(remote);
    }

    @Override
    public void onPrepareSendFile(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        Logger.info("CallBack: onPrepareSendFile");

        // NotifyUpdateUI...
        messageSender.onPrepareSendFile(remote, fileInfo);
    }

    @Override
    public void onBeginSendFile(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        Logger.info("CallBack: onBeginSendFile");

        // 触发UI更新状态
        messageSender.onBeginSendFile(remote, fileInfo);
    }

    /**
     * Also called first by onRemoteSendFileReady, so the UI is told before the file joins a
     * session.
     */
    public void onPrepareReceiveFile(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        Logger.info("CallBack: onPrepareReceiveFile");
        // UI开始更新状态
        messageSender.onPrepareReceiveFile(remote, fileInfo);
    }

    @Override
    public void onBeginReceiveFile(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        Logger.info("CallBack: onBeginReceiveFile");
        // UI开始更新状态
        messageSender.onBeginReceiveFile(remote, fileInfo);
    }

    @Override
    public void onReceiveProgress(long sessionID, ClientInfo info, FileInfo file, int percentProgress, float speed, long fileLen) {
        messageSender.onReceiveProgress(info, file, percentProgress, speed, fileLen);
    }

    @Override
    public void onSendProgress(long sessionID, ClientInfo info, FileInfo file, int percentProgress, float speed, long fileLen) {
        messageSender.onSendProgress(info, file, percentProgress, speed, fileLen);
    }

    @Override
    public void onSendFileOK(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        Logger.info("CallBack: onSendFileOK");
        messageSender.onSendFileOK(remote, fileInfo);
    }

    /**
     * Marks the entry with status 18 and updates the UI before asking for the next file. So the
     * last file's OK event comes before the all-received event.
     */
    @Override
    public void onReceivedFileOK(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        Logger.info("CallBack: onReceivedFileOK");

        ChannelHandler ch = getChannelHandler();

        // 修改文件状态
        ch.getFileInfo(sessionID, fileInfo.fileId).status = 18;

        // UI开始更新状态
        messageSender.onReceivedFileOK(remote, fileInfo);

        try {
            if (!ch.receiveNextFile(sessionID, remote)) {
                onAllFileReceiveOK(sessionID, remote);
            }
        } catch (IOException e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * Session id 0 cancels by file id across sessions; any other id cancels within that session.
     * Both paths can send the cancel-OK reply at once.
     */
    @Override
    public void onSendFileFailed(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        Logger.info("CallBack: onSendFileFailed");
        // 停止所有发送操作，等待所有接收端回应后，再关闭连接
        if (sessionID == 0) {
            cancelSendFileByUser(remote, fileInfo);
        } else {
            cancelSendFileBySession(sessionID, remote, fileInfo);
        }
    }

    /**
     * Both paths only send command 4432 to the remote: the per-user one with session id 0, the
     * per-session one with the given id.
     */
    @Override
    public void onReceivedFileFailed(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        Logger.info("CallBack: onReceivedFileFailed");
        // 停止所有接收操作并删除文件，等待所有回应后，再关闭连接
        if (sessionID == 0) {
            cancelReceiveFileByUser(remote, fileInfo);
        } else {
            cancelReceiveFileBySession(sessionID, remote, fileInfo);
        }
    }

    @Override
    public void onSendFileCancel(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        Logger.info("CallBack: onSendFileCancel");

        // 停止所有发送操作，等待所有接收端回应后，再关闭连接
        if (sessionID == 0) {
            cancelSendFileByUser(remote, fileInfo);
        } else {
            cancelSendFileBySession(sessionID, remote, fileInfo);
        }
    }

    // 单个文件的取消操作回执ok事件
    @Override
    public void onSendFileCancelOK(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        Logger.info("CallBack: onSendFileCancelOK");

        try {
            ChannelHandler messageHandler = getChannelHandler();
            messageHandler.sendMessage(MessageFactory.createFileCommand(sessionID, localUser, remote, 4433, fileInfo));
            Logger.error(" -- onSendingFileCanceled -- 发送消息通知对方已经成功停止发送.");

        } catch (ClosedChannelException e) {
            Logger.error(Log.getStackTraceString(e));
        }

        // 触发取消发送完成事件
        if (fileInfo == null || fileInfo.transferState == 0) {
            messageSender.onFileCancelBeforeStart(remote, fileInfo);
        } else {
            messageSender.onFileCancelled(remote, fileInfo);
        }
    }

    //接收者点击stop接收时触发
    @Override
    public void onReceiveFileStop(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        onReceiveFileCancel(sessionID, remote, fileInfo);
    }

    public void onReceiveFileCancel(long sessionID, ClientInfo remote, FileInfo fileInfo) {
        // 停止所有接收操作并删除文件，等待所有回应后，再关闭连接
        Logger.info("CallBack: onReceiveFileCancel - sessionID: " + sessionID);

        // Session id 0 looks the file up across all sessions; any other id cancels it within that
        // session.
        if (sessionID == 0) {
            cancelReceiveFileNoSession(remote, fileInfo);
        } else {
            cancelReceiveOneFile(sessionID, remote, fileInfo);
        }
    }

    /**
     * Only commandType 17 moves the session on, to its next file or to the all-received signal.
     * Every code also sends one UI event chosen by transferState: 0 means before start, anything
     * else means error mid-transfer. fileInfo must not be null.
     */
    @Override
    public void onFileStatusChanged(long sessionID, ClientInfo remote, FileInfo fileInfo, int commandType) {

        try {
            // 只关闭单个文件错误的session
            if (commandType == 17) {
                if (!getChannelHandler().receiveNextFile(sessionID, remote)) {
                    onAllFileReceiveOK(sessionID, remote);
                }
            }
        } catch (IOException e) {
            Logger.error(Log.getStackTraceString(e));
        }

        // 通知UI哪个文件及发送完毕
        if (fileInfo.transferState == 0) {
            messageSender.onFileErrorBeforeStart(remote, fileInfo);
        } else {
            messageSender.onFileError(remote, fileInfo);
        }

    }

    /**
     * Session id 0 cancels every send and notifies with id 0; any other id cancels that session
     * only.
     */
    @Override
    public void onAllSendFileCancel(long sessionID, ClientInfo remote) {

        if (sessionID == 0) {
            // 通知其它对等端取消所有发送
            cancelAllSendByUser(remote);
        } else {
            cancelSessionSend(sessionID, remote);
        }
    }

    /**
     * sendCancelSendNotice：发取消发送消息通知对端客户端.
     */
    public void sendCancelSendNotice(long sessionID, ClientInfo remote) {
        // Sends command 4436 with no file attached; a session id of 0 makes the notice per-user.
        // This needs a handler.
        try {
            ChannelHandler messageHandler = getChannelHandler();
            messageHandler.sendMessage(MessageFactory.createFileCommand(sessionID, localUser, remote, 4436, (FileInfo) null));
            Logger.error(" -- onSendingFileCanceled -- 发送消息通知对方已经成功停止发送.");

        } catch (ClosedChannelException e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * The remote has confirmed it stopped sending, so the local receive side is cancelled in turn.
     */
    @Override
    public void onAllRemoteSendFileCancelOK(long sessionID, ClientInfo remote) {
        Logger.info("CallBack: onAllRemoteSendFileCancelOK");

        // 通知所有信道停止接收.
        onAllReceiveFileCancel(sessionID, remote);
    }

    /**
     * The cancel result is not checked: the MessageSender always gets the cancel-OK event after
     * the per-user or per-session cancel.
     */
    public void onAllReceiveFileCancel(long sessionID, ClientInfo remote) {

        Logger.info("CallBack: onAllReceiveFileCancel");
        // 修改取消标志
        if (sessionID == 0) {
            cancelAllReceiveByUser(remote);
        } else {
            cancelSessionReceive(sessionID, remote);
        }

        onAllReceiveFileCancelOK(sessionID, remote);

    }

    public void onAllReceiveFileCancelOK(long sessionID, ClientInfo remote) {
        Logger.info("CallBack: onAllReceiveFileCancelOK");
        this.messageSender.onAllReceiveFileCancelOK(remote);
    }

    /**
     * Command 4437 goes to the remote only if a handler exists, but the MessageSender is told in
     * every case.
     */
    public void onAllFileReceiveOK(long sessionID, ClientInfo remote) {
        Logger.info("CallBack: onAllFileReceiveOK");
        //发送所有文件接收OK事件
        try {
            ChannelHandler messageHandler = getChannelHandler();
            if (messageHandler != null) {
                messageHandler.sendMessage(MessageFactory.createFileCommand(sessionID, localUser, remote, 4437, null));
            }
            Logger.error(" -- onAllFileReceiveOK -- 发送NIO_COMMAND_FILE_ALL_RECEIVE_OK.");

        } catch (ClosedChannelException e) {
            Logger.error(Log.getStackTraceString(e));
        }

        this.messageSender.onAllFileReceiveOK(remote);
    }

    @Override
    public void onSessionComplete(long sessionID, ClientInfo remote) {
        messageSender.onSessionComplete(sessionID, remote);
    }

    @Override
    public void onFileCancelNotice(ClientInfo remote, FileInfo one) {
    }

    /**
     * Only the client is passed on; withFailed is not forwarded. The same holds for the other two
     * disconnect callbacks.
     */
    @Override
    public void onDisconnectByRemote(ClientInfo clientUserInfo, boolean withFailed) {
        Logger.info("CallBack: onDisconnectByRemote");

        messageSender.onDisconnectByRemote(clientUserInfo);
    }

    @Override
    public void onDisconnectByLocal(ClientInfo clientUserInfo, boolean withFailed) {
        Logger.info("CallBack: onDisconnectByLocal");

        messageSender.onDisconnectByLocal(clientUserInfo);
    }

    @Override
    public void onDisconnectByException(ClientInfo clientUserInfo, boolean withFailed) {
        Logger.info("CallBack: onDisconnectByException");

        messageSender.onDisconnectByException(clientUserInfo);
    }

    @Override
    public void onMessageSendOK(long messageID) {
        Logger.info("CallBack: onMessageSendOK");

        messageSender.onMessageSendOK(messageID);
    }

    @Override
    public void onMessageSendFailed(ProtocolMessage msg) {
        Logger.info("CallBack: onMessageSendFailed");


        this.messageSender.onMessageSendFailed(msg);
    }

    /**
     * Logs the length and then the full text before passing it on.
     */
    @Override
    public void onReceiveTextMessage(String text) {
        Logger.info("CallBack: onReceiveTextMessage － " + text.length());
        Logger.info("CallBack: onReceiveTextMessage － " + text);

        messageSender.onReceiveTextMessage(text);
    }

    @Override
    public void onReceivedByteMessage(byte[] byteMsg) {
        Logger.info("CallBack: onReceivedByteMessage");
        messageSender.onReceivedByteMessage(byteMsg);
    }
}
