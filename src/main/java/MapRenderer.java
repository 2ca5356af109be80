/*
 * Draws the pieces of one MapData frame at a position, mirrored horizontally unless direction is
 * 1. setData stores the data and builds a frame table through Game, updateFrame advances it
 * through Game.applyFrame, and drawObjects takes the current frame index from frameTable[0][8].
 * With null data every method does nothing.
 */
import javax.microedition.lcdui.Graphics;

public final class MapRenderer {
    public MapData mapData;
    public int[][] frameTable;
    public int direction;

    public final void setData(MapData mapData, int direction, boolean remap, int xShift) {
        // Cleared first so null data leaves no stale table; direction keeps its old value in that
        // case.
        frameTable = null;
        this.mapData = mapData;
        if (mapData != null) {
            frameTable = Game.buildFrameTable(Game.createBuffer(), mapData.sizes, 1, 1, remap, xShift);
            this.direction = direction;
        }
    }

    public final void drawObjects(Graphics graphics, int x, int y) {
        if (mapData != null) {
            int frameIndex = frameTable[0][8];
            int count = mapData.flags[frameIndex].length;
            for (int index = 0; index < count; index++) {
                int drawX;
                if (direction == 1) {
                    drawX = mapData.offsetX[frameIndex][index];
                } else {
                    // Mirrors the piece about x: offsetX 4 and width 10 cover 4..13 and become
                    // drawX -13, covering -13..-4.
                    drawX = -(mapData.offsetX[frameIndex][index]
                            + (mapData.widths[frameIndex][index] - 1));
                }
                int drawY = mapData.offsetY[frameIndex][index];
                int posX = x + drawX;
                int posY = y + drawY;
                if (!Game.isHidden()) {
                    // The piece's flag bit 2 toggles the mirror, so a flagged piece in a
                    // left-facing draw ends up unmirrored.
                    boolean mirror = direction == -1;
                    mirror ^= (mapData.flags[frameIndex][index] & 2) != 0;
                    Sprite sprite = mapData.sprites[frameIndex][index];
                    if (sprite != null) {
                        // Set on every draw so a mirror state from an earlier draw does not carry
                        // over. Flip bit 1 maps to TRANS_MIRROR.
                        sprite.setTransform(mirror ? 1 : 0);
                        // Always starts the source rectangle at 0,0.
                        sprite.drawSegment(graphics,
                                0,
                                0,
                                mapData.widths[frameIndex][index],
                                mapData.heights[frameIndex][index],
                                posX,
                                posY,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    public final void updateFrame(int frame) {
        if (mapData != null) {
            Game.applyFrame(frameTable, frame);
        }
    }
}
