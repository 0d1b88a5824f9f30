/*
 * Holds one uid's bytes on one network over one period as four independent counts, split by
 * direction and by foreground or background state. No total is kept, so a whole-app figure is the
 * sum of all four.
 */
package norrizo.dailydatausageapp.model;

/**
 * Received and sent bytes of one uid on one network over one period, kept apart for the
 * foreground and background states.
 */
public class UidUsageTotals {

    /**
     * Received bytes while in the foreground; 0 until set.
     */
    private long foregroundRxBytes;
    private long foregroundTxBytes;
    /**
     * Background counterpart of the foreground received count, kept apart so each state can be
     * shown separately.
     */
    private long backgroundRxBytes;
    private long backgroundTxBytes;

    public UidUsageTotals() {
    }

    public long getForegroundRxBytes() {
        return foregroundRxBytes;
    }

    public void setForegroundRxBytes(long foregroundRxBytes) {
        this.foregroundRxBytes = foregroundRxBytes;
    }

    public long getForegroundTxBytes() {
        return foregroundTxBytes;
    }

    public void setForegroundTxBytes(long foregroundTxBytes) {
        this.foregroundTxBytes = foregroundTxBytes;
    }

    public long getBackgroundRxBytes() {
        return backgroundRxBytes;
    }

    public void setBackgroundRxBytes(long backgroundRxBytes) {
        this.backgroundRxBytes = backgroundRxBytes;
    }

    public long getBackgroundTxBytes() {
        return backgroundTxBytes;
    }

    public void setBackgroundTxBytes(long backgroundTxBytes) {
        this.backgroundTxBytes = backgroundTxBytes;
    }
}
