package com.orange.lock.host;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the FTP server the FTP test screen (FtpDownLoadActivity) names by a fixed address:
 * an Apache FtpServer on this machine with an anonymous user that may write. start() points the
 * app's FTP setting ("orange.lock.ftp") at it. serve() makes such a server for a folder (the cat
 * eyes' pictures too).
 */
public class FtpHost {

    /** The anonymous user's folder. */
    public static File root;
    private static FtpServer server;

    /** Logins so far. */
    public static int logins() {
        return ((DefaultFtpServer) server).getServerContext().getFtpStatistics().getTotalLoginNumber();
    }

    /**
     * Starts the server once (per Robolectric sandbox: each has its own copy of this class) and
     * points the setting at it, again on each call, as another sandbox's may have taken it.
     */
    public static synchronized void start() throws Exception {
        if (server == null) {
            root = Files.createTempDirectory("lock-ftp").toFile();
            server = serve(root, new WritePermission());
        }
        System.setProperty("orange.lock.ftp", "127.0.0.1:" + port(server));
    }

    /** An FTP server on this machine whose anonymous user is served folder, with those rights. */
    static FtpServer serve(File folder, Authority... authorities) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(folder.getAbsolutePath());
        anonymous.setAuthorities(Arrays.asList(authorities));
        factory.getUserManager().save(anonymous);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    static int port(FtpServer server) {
        return ((DefaultFtpServer) server).getListener("default").getPort();
    }
}
