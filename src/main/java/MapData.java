/**
 * Per-frame piece tables; each two-dimensional array is indexed by frame, then piece.
 */
public final class MapData {
    public short[][] ids;
    public byte[][] flags;
    public byte[][] types;
    public Sprite[][] sprites;
    public short[][] widths;
    public short[][] heights;
    public short[][] offsetX;
    public short[][] offsetY;
    public int[] sizes;
}
