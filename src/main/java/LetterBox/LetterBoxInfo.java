/*
 * Holds a letter count and the location of the box holding those letters, which the join notifier
 * puts into its message.
 */
package LetterBox;

import org.bukkit.Location;

public class LetterBoxInfo {

    private int letters;
    private Location location;

    public LetterBoxInfo(int letters, Location location) {
        this.letters = letters;
        this.location = location;
    }

    public int getLetters() {
        return letters;
    }

    public Location getLocation() {
        return location;
    }
}
