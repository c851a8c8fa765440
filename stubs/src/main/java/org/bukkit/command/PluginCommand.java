// Stand-in of the Bukkit API (1.14.4): a command of plugin.yml; its executor starts as the plug-in.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name, CommandExecutor owner) {
        super(name);
        this.executor = owner;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
