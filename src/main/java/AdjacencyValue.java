/**
 * Rows are fixed once built: this class has no setters, so the constructor is the only place the
 * three fields are set.
 */
public class AdjacencyValue {
    private String initialNode;
    private String finalNode;
    private String value;

    /**
     * One row of the results table.
     * @param initialNode Attribute path of the node
     * @param finalNode Attribute value of the branch
     * @param value Class at the leaf
     */
    AdjacencyValue(String initialNode, String finalNode, String value) {
        this.initialNode = initialNode;
        this.finalNode = finalNode;
        this.value = value;
    }

    public String getInitialNode() {
        return initialNode;
    }

    public String getFinalNode() {
        return finalNode;
    }

    public String getValue() {
        return value;
    }
}
