package com.dorverel.simpleshops;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import net.milkbowl.vault.Vault;

import org.bukkit.Server;

// The plugin started on the stand-in server, as a server would load it, with what it prints kept.
class TestServer {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final Server server;

    TestServer(File dir, boolean vault) throws Exception {
        server = new Server(dir, new PrintStream(out, true));
        if (vault) {
            server.loadPlugin(Vault.class.getResource("plugin.yml"), Vault.class.getClassLoader());
        }
        server.loadPlugin(TestServer.class.getResource("/plugin.yml"), TestServer.class.getClassLoader());
        server.enablePlugins();
    }

    // Runs a console command and returns what was printed meanwhile.
    String run(String command) {
        out.reset();
        server.dispatchCommand(server.getConsoleSender(), command);
        return out.toString();
    }
}
