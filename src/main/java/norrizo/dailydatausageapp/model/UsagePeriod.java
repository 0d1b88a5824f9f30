package norrizo.dailydatausageapp.model;

import java.util.Calendar;

/**
 * A time range used for data usage queries: a start, an end and a label that names it. The label
 * is also the key under which a period's usage is stored in the preferences.
 */
public class UsagePeriod {

    private Calendar start;
    private Calendar end;
    private String label;

    public UsagePeriod() {
    }

    public Calendar getStart() {
        return start;
    }

    public void setStart(Calendar start) {
        this.start = start;
    }

    public Calendar getEnd() {
        return end;
    }

    public void setEnd(Calendar end) {
        this.end = end;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
