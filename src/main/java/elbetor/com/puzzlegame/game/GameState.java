/*
 * Serializable snapshot of a game that Gson turns into the JSON stored under "save"+key;
 * createFromGame captures a live Game, and Game.createNewGame rebuilds a game from it.
 */
package elbetor.com.puzzlegame.game;

import java.util.ArrayList;

public class GameState {
    int w;
    int rightCount;
    int h;
    int playedTime;
    /**
     * Milliseconds since the epoch at the moment of the last save.
     */
    long lastPlayed;
    boolean customImage;
    String image;
    ArrayList <PuzzlePosition> positions;

    public long getLastPlayed() {
        return lastPlayed;
    }

    public boolean isCustomImage() {
        return customImage;
    }

    public int getPlayedTime() {
        return playedTime;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<PuzzlePosition> getPositions() {
        return positions;
    }

    /**
     * Stamps lastPlayed with the current time, which GameList sorts saves by. For each piece it
     * records the margins, rotation, grid position and edge sides, walking the pieces last to
     * first.
     */
    public static GameState createFromGame(Game game) {
        GameState gs = new GameState();
        gs.w = game.w;
        gs.h = game.h;
        gs.playedTime = game.timePlayed;
        gs.rightCount = game.rightCount;
        gs.lastPlayed = System.currentTimeMillis();
        gs.customImage = game.isCustomImage();
        gs.image = game.image;
        gs.positions = new ArrayList<>();
        for (int i=game.getPuzzles().size()-1;i>=0;i--){
            Puzzle p = game.getPuzzles().get(i);
            gs.positions.add(new PuzzlePosition(p.getPuzzleView().getLeftMargin(),p.getPuzzleView().getTopMargin(),p.getRotate(),p.getX(),p.getY(),p.getLeft(),p.getRight(),p.getTop(),p.getBottom()));
        }
        return gs;
    }
}
