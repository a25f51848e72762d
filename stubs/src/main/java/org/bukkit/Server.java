package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.TickScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server, not the real one: it holds the worlds "world", "world_nether",
 * "world_the_end" and any named on its command line, loads the plugin jars in ./plugins, ticks 20
 * times a second on its main thread and takes its console from standard input. Besides a plugin's
 * own commands, the console knows: join NAME [WORLD], quit NAME, op NAME, perm NAME NODE,
 * as NAME COMMAND..., portal NAME WORLD, tp NAME WORLD, tab [NAME] COMMAND... and stop.
 */
public class Server {
    private final File folder;
    private final PrintStream out;
    private final List<World> worlds = new ArrayList<>();
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final Set<String> operators = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<String>> permissions = new ConcurrentHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final TickScheduler scheduler = new TickScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final BlockingQueue<Runnable> mainThreadQueue = new LinkedBlockingQueue<>();
    private volatile boolean running = true;

    /**
     * The server runs in folder, where each plugin's data folder is plugins/NAME, and prints to out.
     */
    public Server(File folder, PrintStream out, String... extraWorlds) {
        this.folder = folder;
        this.out = out;
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            worlds.add(new World(this, name));
        }
        Arrays.stream(extraWorlds).forEach(name -> worlds.add(new World(this, name)));
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out, args);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(jar);
        }
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    server.console(line);
                }
            } catch (Exception e) {
                server.print("[WARNING] Console closed: " + e);
            }
            server.console("stop");
        }, "Console");
        reader.setDaemon(true);
        reader.start();
        server.run();
        System.exit(0);
    }

    /**
     * Loads a plugin jar, or a folder laid out like one, by its plugin.yml; run() enables it.
     */
    public void loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
        URL descriptor = loader.findResource("plugin.yml");
        if (descriptor == null) {
            throw new IllegalArgumentException(file + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream in = descriptor.openStream()) {
            description = new PluginDescriptionFile(new Yaml().load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugins.add(plugin);
    }

    /**
     * Enables the plugins, runs ticks and console lines on the calling thread until stop, then
     * disables them.
     */
    public void run() throws InterruptedException {
        for (JavaPlugin plugin : plugins) {
            print("[INFO] Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
            try {
                plugin.setEnabled(true);
            } catch (Throwable e) {
                print("[SEVERE] Error enabling " + plugin.getDescription().getName() + ": " + e);
                e.printStackTrace(out);
            }
        }
        print("[INFO] Done. Console lines: a plugin command, join, quit, op, perm, as, portal, tp, tab, stop.");
        while (running) {
            long next = System.currentTimeMillis() + 50;
            for (Runnable task = mainThreadQueue.poll(); task != null; task = mainThreadQueue.poll()) {
                task.run();
            }
            scheduler.tick();
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
        for (JavaPlugin plugin : plugins) {
            print("[INFO] Disabling " + plugin.getDescription().getName());
            plugin.setEnabled(false);
        }
        scheduler.shutdown();
    }

    /**
     * Runs the task on the main thread, before the next tick; the result completes after it.
     */
    public CompletableFuture<Void> submit(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        mainThreadQueue.add(() -> {
            try {
                task.run();
                done.complete(null);
            } catch (Throwable e) {
                print("[WARNING] " + e);
                e.printStackTrace(out);
                done.completeExceptionally(e);
            }
        });
        return done;
    }

    /**
     * Runs one console line on the main thread, as typed at the console.
     */
    public CompletableFuture<Void> console(String line) {
        return submit(() -> handle(line));
    }

    private void handle(String line) {
        String[] words = line.trim().split(" ");
        Player player = words.length > 1 ? getPlayer(words[1]) : null;
        if (player == null && Set.of("quit", "as", "portal", "tp").contains(words[0])) {
            print(words.length > 1 ? words[1] + " is not online" : "Usage: " + words[0] + " NAME ...");
            return;
        }
        switch (words[0]) {
            case "" -> {
            }
            case "stop" -> running = false;
            case "join" -> join(words[1], words.length > 2 ? words[2] : "world");
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(player);
                print("[INFO] " + player.getName() + " left the game");
            }
            case "op" -> operators.add(words[1]);
            case "perm" -> permissions.computeIfAbsent(words[1], name -> ConcurrentHashMap.newKeySet()).add(words[2]);
            case "as" -> {
                if (!dispatch(player, line.trim().split(" ", 3)[2])) {
                    player.sendMessage("Unknown command.");
                }
            }
            case "portal" -> {
                PlayerPortalEvent event = new PlayerPortalEvent(player, player.getLocation(), world(words[2]).getSpawnLocation());
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    player.setLocation(event.getTo());
                }
            }
            case "tp" -> player.teleport(world(words[2]).getSpawnLocation());
            case "tab" -> {
                String[] parts = line.stripLeading().split(" ", player != null ? 3 : 2);
                print(String.valueOf(tabComplete(player != null ? player : console, parts[parts.length - 1])));
            }
            default -> {
                if (!dispatch(console, line.trim())) {
                    print("Unknown command: " + words[0]);
                }
            }
        }
    }

    private World world(String name) {
        World world = getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("No world named " + name);
        }
        return world;
    }

    private void join(String name, String worldName) {
        if (getPlayer(name) != null) {
            print(name + " is already online");
            return;
        }
        players.add(new Player(this, name, world(worldName).getSpawnLocation()));
        print("[INFO] " + name + " joined the game in " + worldName);
    }

    private PluginCommand command(String label) {
        return plugins.stream().map(plugin -> plugin.getCommand(label)).filter(command -> command != null).findFirst().orElse(null);
    }

    /**
     * Runs a command line for the sender; false when no plugin has that command. A false return from
     * the command prints its usage.
     */
    public boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.replaceFirst("^/", "").split(" ");
        PluginCommand command = command(parts[0]);
        if (command == null) {
            return false;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        // The command's permission is never tested here, unlike Bukkit, whose PluginCommand turns
        // away a sender without it before calling the executor.
        if (!command.getExecutor().onCommand(sender, command, parts[0], args) && !command.getUsage().isEmpty()) {
            sender.sendMessage(command.getUsage().replace("<command>", parts[0]).split("\n"));
        }
        return true;
    }

    private List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = (line.contains(" ") ? line : line + " ").replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = command(parts[0]);
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public void print(String line) {
        out.println(line);
    }

    public boolean hasPermission(String name, String permission) {
        return operators.contains(name) || permissions.getOrDefault(name, Set.of()).contains(permission);
    }

    /**
     * This is a fixed name, whereas a real server reports its own implementation's name.
     */
    public String getName() {
        return "StandInServer";
    }

    public String getVersion() {
        return "stand-in";
    }

    /**
     * This is always false here, whereas a real server reports its online-mode setting.
     */
    public boolean getOnlineMode() {
        return false;
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    public Player getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Player getPlayer(String name) {
        // Only an exact, case-sensitive name matches here, unlike Bukkit, where an inexact name
        // can still find a player case-insensitively by prefix.
        return players.stream().filter(player -> player.getName().equals(name)).findFirst().orElse(null);
    }

    public List<World> getWorlds() {
        return List.copyOf(worlds);
    }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public TickScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }
}
