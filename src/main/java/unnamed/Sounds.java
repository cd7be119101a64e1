package unnamed;

/**
 * Each file's position in soundFiles is its sound index, so new files go at the end.
 */
public interface Sounds extends GameStrings {

    /**
     * The sound files used in the game.
     */
    public static final String[] soundFiles = {
        "start.mid", // 0
        "place.mid", // 1
        "bingo.mid", // 2
        "win.mid", // 3
        "loose.mid", // 4
    };
}
