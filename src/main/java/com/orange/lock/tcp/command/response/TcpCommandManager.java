package com.orange.lock.tcp.command.response;

import com.orange.lock.tcp.command.callback.CmdStatus;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the commands for the gateway one after another on a thread of its own. executing is true
 * from the moment a command is sent until its answer has been handled (the caller resets it); a
 * command waits for that unless it was added with force. A command finding no link is called
 * off (status -1); one whose sending closed the link is reported FAILED.
 */
public class TcpCommandManager {

    public volatile boolean executing;

    private final LinkedBlockingQueue<PacketCmdHandler> commands = new LinkedBlockingQueue<>();
    private Thread worker;

    public synchronized void startRun() {
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runCommands(Thread.currentThread());
            }
        }, "tcp-commands");
        worker.start();
    }

    public synchronized void stopRun() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        commands.clear();
        executing = false;
    }

    public void addCommand(PacketCmdHandler command, boolean force) {
        command.force = force;
        commands.add(command);
    }

    private void runCommands(Thread self) {
        try {
            while (!self.isInterrupted()) {
                PacketCmdHandler command = commands.take();
                while (executing && !command.force) {
                    Thread.sleep(50);
                }
                boolean connected = command.getTcpClient() != null && command.getTcpClient().clientSocket != null
                        && command.getTcpClient().clientSocket.isConnected() && !command.getTcpClient().clientSocket.isClosed();
                if (connected) {
                    executing = true;
                } else {
                    command.setStatus(-1);
                }
                command.execute();
                if (connected && command.getTcpClient().clientSocket.isClosed()) {
                    connected = executing = false;
                }
                command.responseStatus(connected ? CmdStatus.SENT : CmdStatus.FAILED);
            }
        } catch (InterruptedException stopped) {
            // stopRun ends the thread
        }
    }
}
