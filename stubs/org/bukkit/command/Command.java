// Stand-in for the Bukkit API's Command (not the real API): the command that the server runs.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
