package norrizo.dailydatausageapp.model;

/**
 * Bytes received and sent over one period, with no split by network.
 */
public class UsageModel {

    private long received;
    private long sent;

    public UsageModel() {
    }

    public long getReceived() {
        return received;
    }

    public void setReceived(long received) {
        this.received = received;
    }

    public long getSent() {
        return sent;
    }

    public void setSent(long sent) {
        this.sent = sent;
    }
}
