/*
 * Describes a rejected atom whose size is below its minimum header size, giving the atom type,
 * size and minimum header size in toString when built with all three values.
 */
package media.mp4;

import extractor.RejectionReason;

import util.DownloadActionName;

public final class AtomSizeTooSmall implements RejectionReason {

    public final int kind;
    public int atomType;
    public long atomSize;
    public int minHeaderSize;

    public AtomSizeTooSmall(int atomType, long atomSize, int minHeaderSize) {
        this.kind = 0;
        this.atomType = atomType;
        this.atomSize = atomSize;
        this.minHeaderSize = minHeaderSize;
    }

    public AtomSizeTooSmall() {
        this.kind = 1;
    }

    @Override
    public String toString() {
        // Only the three-argument constructor sets kind 0. The no-argument one sets kind 1, which
        // falls back to Object's default text.
        switch (this.kind) {
            case 0:
                return "AtomSizeTooSmall{type=" + DownloadActionName.typeToString(this.atomType) + ", size=" + this.atomSize + ", minHeaderSize=" + this.minHeaderSize + '}';
            default:
                return super.toString();
        }
    }
}
