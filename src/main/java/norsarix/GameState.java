package norsarix;

public final class GameState {

    /**
     * The index of the player the keys steer.
     */
    public static int activePlayer;
}
