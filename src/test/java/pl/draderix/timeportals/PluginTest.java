package pl.draderix.timeportals;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import pl.draderix.timeportals.managers.WorldsManager;
import pl.draderix.timeportals.world.WorldData;

/**
 * Starts the stand-in server in a new folder with the plugin built in target/classes, as a server
 * admin would, and drives it through console lines.
 */
abstract class PluginTest
{
    /**
     * Every server of the run prints here: BukkitConsole keeps the console of the first one.
     */
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static final String NOTICE_FRAME = "§7=============================§8[§eTimePortals§8]";
    /**
     * What the update endpoint answers; null makes it unreachable.
     */
    static volatile String latestVersion;

    static
    {
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler()
        {
            @Override
            protected URLConnection openConnection(URL url) throws IOException
            {
                if (latestVersion == null || !"api.spigotmc.org".equals(url.getHost()))
                {
                    throw new IOException("unreachable in tests: " + url.getHost());
                }
                return new URLConnection(url)
                {
                    @Override
                    public void connect()
                    {
                    }

                    @Override
                    public InputStream getInputStream()
                    {
                        return new ByteArrayInputStream(latestVersion.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    @TempDir
    Path folder;
    Server server;
    private Thread mainThread;

    @BeforeEach
    void startServer() throws Exception
    {
        server = new Server(folder.toFile(), new PrintStream(OUTPUT, true, StandardCharsets.UTF_8));
        server.loadPlugin(new File("target/classes"));
        OUTPUT.reset();
        mainThread = new Thread(() ->
        {
            try
            {
                server.run();
            } catch (InterruptedException ignored)
            {
            }
        });
        mainThread.start();
        server.console("").get(10, TimeUnit.SECONDS);
        // The update check answers on its own thread; waiting for it keeps its lines out of a test.
        await(() -> output().contains("Could not find the latest version") || output().indexOf(NOTICE_FRAME) != output().lastIndexOf(NOTICE_FRAME));
    }

    @AfterEach
    void stopServer() throws Exception
    {
        if (mainThread.isAlive())
        {
            server.console("stop");
            mainThread.join(10_000);
        }
    }

    /**
     * Runs one console line and gives what it printed.
     */
    String run(String line) throws Exception
    {
        OUTPUT.reset();
        server.console(line).get(10, TimeUnit.SECONDS);
        return output();
    }

    /**
     * Runs the task on the server's main thread and gives what it printed.
     */
    String onMainThread(Runnable task) throws Exception
    {
        OUTPUT.reset();
        server.submit(task).get(10, TimeUnit.SECONDS);
        return output();
    }

    static String output()
    {
        return OUTPUT.toString(StandardCharsets.UTF_8);
    }

    static void await(BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean(), "condition not met in time");
    }

    String dataFile(String name)
    {
        try
        {
            Path file = folder.resolve("plugins/TimePortals").resolve(name);
            return Files.exists(file) ? Files.readString(file) : "";
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    static WorldData world(String name)
    {
        return WorldsManager.getInstance().getWorldData(name).orElseThrow();
    }

    String worldOf(String player)
    {
        return server.getPlayer(player).getLocation().getWorld().getName();
    }
}
