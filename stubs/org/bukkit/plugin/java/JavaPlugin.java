// Stand-in, not the real server API: the base of a plug-in, loaded from its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Loading reads plugin.yml from the class path, builds the named main class with its no-argument
 * constructor, then sets the server, the data folder under plugins, a logger printing to standard
 * output, and the declared commands with their usage text.
 */
public abstract class JavaPlugin {

    private Server server;
    private File dataFolder;
    private final Logger logger = Logger.getAnonymousLogger();
    private FileConfiguration config;
    private final Map<String, Command> commands = new HashMap<>();

    /** Creates the main class that plugin.yml names, with its commands, as the server loads it. */
    public static JavaPlugin load(Server server) throws ReflectiveOperationException {
        FileConfiguration description = new FileConfiguration(new InputStreamReader(
                JavaPlugin.class.getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main", null))
                .getDeclaredConstructor().newInstance();
        String name = description.getString("name", null);
        plugin.server = server;
        plugin.dataFolder = new File(server.getRoot(), "plugins/" + name);
        plugin.logger.setUseParentHandlers(false);
        plugin.logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(command -> plugin.commands.put(command.toString(),
                    new Command(description.getString("commands." + command + ".usage", null))));
        }
        return plugin;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    /** Copies the jar's config.yml into the data folder when it is not there yet. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = JavaPlugin.class.getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The data folder's config.yml, read once. */
    public FileConfiguration getConfig() {
        if (config == null) {
            File file = new File(dataFolder, "config.yml");
            // A missing file gives an empty config with no defaults, where Bukkit falls back to
            // the values in the jar's config.yml.
            try (Reader reader = file.exists() ? Files.newBufferedReader(file.toPath()) : new StringReader("")) {
                config = new FileConfiguration(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }
}
