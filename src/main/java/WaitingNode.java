import java.util.ArrayList;

public class WaitingNode {
    private ArrayList<Items> set;
    private String name;

    /**
     * Node of the tree still to be expanded.
     * @param set Items of the node
     * @param name Node name (attribute path)
     */
    WaitingNode(ArrayList<Items> set, String name) {
        // The list is shared, not copied, with whoever built this node.
        this.set = set;
        this.name = name;
    }

    public ArrayList<Items> getSet() {
        return set;
    }

    public String getName() {
        return name;
    }
}
