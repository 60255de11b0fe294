import java.util.ArrayList;

public class Items {
    private ArrayList<String> values;

    /**
     * One row of the dataset.
     * @param values Column values of the row, the class last
     */
    Items(ArrayList<String> values) {
        // The caller's list is kept as is, not copied, so later changes to it show in this row.
        this.values = values;
    }

    public ArrayList<String> getValues() {
        return values;
    }
}
