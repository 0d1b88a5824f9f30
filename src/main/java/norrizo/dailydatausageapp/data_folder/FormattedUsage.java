package norrizo.dailydatausageapp.data_folder;

/**
 * A byte count split into its number and its unit, for views that show them apart.
 */
public class FormattedUsage {

    private String usedText;
    private String unitText;

    public FormattedUsage(String usedText, String unitText) {
        this.usedText = usedText;
        this.unitText = unitText;
    }

    public String getUsedText() {
        return usedText;
    }

    public String getUnitText() {
        return unitText;
    }
}
