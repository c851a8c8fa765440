package LetterBox;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in: builds the configuration, the box handler and the book handler on enable, and
 * closes every open box view on disable.
 */
public class Main extends JavaPlugin {
    private static Main instance;
    private Configuration configuration;
    private LetterBoxHandler letterBoxHandler;
    private BookHandler bookHandler;

    public static Main getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        // The first load writes config.yml; the handler reads LoadDelay from the configuration.
        this.configuration = new Configuration(false);
        this.letterBoxHandler = new LetterBoxHandler();
        this.bookHandler = new BookHandler();
        Bukkit.getPluginManager().registerEvents(this.letterBoxHandler, this);
        getCommand("letterbox").setExecutor(new Commands());
    }

    @Override
    public void onDisable() {
        this.letterBoxHandler.closeInventories();
    }

    /**
     * Reads config.yml again; only the first load (reload false) writes it.
     */
    public void reload(boolean reload) {
        this.configuration = new Configuration(reload);
    }

    public Configuration getConfiguration() {
        return this.configuration;
    }

    public LetterBoxHandler getLetterBoxHandler() {
        return this.letterBoxHandler;
    }

    public BookHandler getBookHandler() {
        return this.bookHandler;
    }
}
