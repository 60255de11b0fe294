import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Scanner;

/**
 * Builds a decision tree from a tab-separated file whose first line names the columns. The last
 * column is the class, and the first column is never scored as a split attribute.
 */
public class ID3 {
    private static int numRows;
    private static ArrayList<Double> evalValues;
    private static String result = "";

    /**
     * Constructor of ID3 algorithm.
     * @param filename File location of the tab-separated dataset
     * @param mf Mainframe used to realize communication with the UI
     * @throws FileNotFoundException if the dataset file cannot be opened
     */
    ID3(String filename, Mainframe mf) throws FileNotFoundException {
        ArrayList<Items> dataSet = new ArrayList<>();
        ArrayList<Items> items = new ArrayList<>();
        ArrayList<Items> testSet = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        ArrayList<AdjacencyValue> adjacencyTable = new ArrayList<>();
        // FileNotFoundException reaches the caller before any static state is reset.
        Scanner scanner = new Scanner(new FileInputStream(filename));
        try {
            int count = 0;
            while (scanner.hasNextLine()) {
                // Each row's values are indexed by header position, so every data row is expected
                // to have as many fields as the header.
                String[] tmp = scanner.nextLine().split("\t");
                if (count == 0) {
                    for (int i = 0; i < tmp.length; i++) {
                        types.add(tmp[i]);
                    }
                } else if (tmp.length > 1) { //empty lines hold no item
                    ArrayList<String> val = new ArrayList<>(); //split values from the dataset
                    for (int j = 0; j < tmp.length; j++) {
                        val.add(tmp[j]);
                    }
                    Items newItem = new Items(val); //create new object
                    dataSet.add(newItem);
                }
                count++;
            }
        } finally {
            scanner.close();
        }
        // createSubSets moves a random two-thirds of the rows into items and returns what is left
        // as the test set.
        testSet = createSubSets(dataSet, items, testSet);
        evalValues = new ArrayList<>();
        // Size of the training set, used later to tell the root call apart from deeper ones.
        numRows = items.size();
        // Distinct values come from training rows only, so a value seen only in the test set never
        // forms a branch.
        ArrayList<ArrayList<String>> diffTypes = countTypesColumn(types, items);
        ArrayList<WaitingNode> remainingSets = new ArrayList<>();
        // Breadth-first expansion: the root is handled first, then waiting nodes in the order they
        // were queued, until none remain.
        for (int cnt = 0; ; cnt++) {
            if (cnt == 0) {
                createAdjacencyTable(items, "", types, diffTypes, adjacencyTable, remainingSets, testSet);
            } else {
                WaitingNode node = remainingSets.remove(0);
                createAdjacencyTable(node.getSet(), node.getName(), types, diffTypes, adjacencyTable, remainingSets, testSet);
            }
            result += "\n\n";
            if (remainingSets.size() == 0) {
                break;
            }
        }
        //print the result table
        result += "\n\nResults Table: \n";
        for (int g = 0; g < adjacencyTable.size(); g++) {
            result += adjacencyTable.get(g).getInitialNode() + "-" +
                    adjacencyTable.get(g).getFinalNode() + " : " +
                    adjacencyTable.get(g).getValue() + "\n";
        }
        mf.setResult(result);
        mf.setEvalValues(evalValues);
    }

    /**
     * Creates the Sets used to test evaluation of the solution
     * @param dataSet Whole dataset from the file
     * @param items Training Set
     * @param testSet Test Set
     * @return Dataset without the items used to train the tree
     */
    private static ArrayList<Items> createSubSets(ArrayList<Items> dataSet, ArrayList<Items> items, ArrayList<Items> testSet) {
        // Truncated toward zero, e.g. 10 rows give 6 training rows and 4 test rows.
        int numVal = (int) (dataSet.size() * (2.0 / 3));
        for (int i = 0; i < numVal; i++) {
            // The index is drawn from the shrinking list, so no row is picked twice.
            int rdm = (int) (Math.random() * dataSet.size());
            items.add(dataSet.get(rdm));
            dataSet.remove(rdm);
        }
        return dataSet;
    }

    /**
     * Creates the solution dataset from the information gain
     * @param items Items of the current node
     * @param name Node name (empty for the root)
     * @param types Column atributes
     * @param diffTypes Different values of each column
     * @param adjacencyTable Result of the training tree
     * @param remainingSets Nodes still to be expanded
     * @param testSet Dataset used to test the tree
     */
    private static void createAdjacencyTable(ArrayList<Items> items, String name, ArrayList<String> types, ArrayList<ArrayList<String>> diffTypes, ArrayList<AdjacencyValue> adjacencyTable, ArrayList<WaitingNode> remainingSets, ArrayList<Items> testSet) {
        double ent = entropySet(items);
        if (!name.equals("")) {
            result += "Entropy of " + name + " Set: " + ent + "\n";
        } else {
            result += "Entropy of root Set: " + ent + "\n";
        }
        ArrayList<String> usedAttributes = getAttr(name, types);
        Hashtable<String, Double> gains = gainAttribute(diffTypes, types, items, ent, usedAttributes);
        // gainAttribute keeps at most one entry, so this leaves its key, or "" when every
        // attribute on the path is used.
        Object[] val = gains.keySet().toArray();
        String bestAttribute = "";
        for (int g = 0; g < val.length; g++) {
            bestAttribute = (String) val[g];
        }
        // Strict > keeps the earlier class value on ties, following countTypesColumn order.
        if (bestAttribute.equals("") && !name.equals("")) { //no attribute left: leaf with the most common class
            String finalNode = "";
            for (int c = 0; c < diffTypes.get(types.size() - 1).size(); c++) {
                String value = diffTypes.get(types.size() - 1).get(c);
                if (getProportion(value, types.size() - 1, items) > getProportion(finalNode, types.size() - 1, items)) {
                    finalNode = value;
                }
            }
            // A node name ends in "attribute-value", e.g. "Outlook-Sunny" splits into "Outlook"
            // and "Sunny".
            adjacencyTable.add(new AdjacencyValue(name.substring(0, name.lastIndexOf('-')), name.substring(name.lastIndexOf('-') + 1), finalNode));
            double v = evaluateTree(testSet, adjacencyTable, types);
            evalValues.add(v);
            result += "Evaluation Value on step number " + evalValues.size() + ": " + v + "\n";
        }
        for (int l = 0; l < types.size(); l++) {
            if (types.get(l).equals(bestAttribute)) {
                for (int h = 0; h < diffTypes.get(l).size(); h++) {
                    ArrayList<Items> set = createSubSet(diffTypes.get(l).get(h), l, items, types);
                    double entSet = entropySet(set);
                    // A pure subset becomes a leaf with its class, and any queued entry with this
                    // node's name is dropped.
                    if (entSet == 0) {
                        for (int e = 0; e < remainingSets.size(); e++) {
                            if (remainingSets.get(e).getName().equals(name)) {
                                remainingSets.remove(e);
                                break;
                            }
                        }
                        // Only the root has an empty name and the full training size.
                        if (name.equals("") && items.size() == numRows) {
                            if (set.size() != 0) {
                                String finalNode = set.get(0).getValues().get(set.get(0).getValues().size() - 1);
                                AdjacencyValue adv;
                                if (name.equals("")) {
                                    adv = new AdjacencyValue(bestAttribute, diffTypes.get(l).get(h), finalNode);
                                } else {
                                    adv = new AdjacencyValue(name + "&" + bestAttribute, diffTypes.get(l).get(h), finalNode);
                                }
                                adjacencyTable.add(adv);
                            }
                        } else if (!name.equals("")) {
                            if (set.size() != 0) {
                                String finalNode = set.get(0).getValues().get(set.get(0).getValues().size() - 1);
                                adjacencyTable.add(new AdjacencyValue(name + "&" + bestAttribute, diffTypes.get(l).get(h), finalNode));
                            }
                        }
                        // An evaluation value is recorded after each pure subset, including empty
                        // ones, so evalValues tracks accuracy as the table grows.
                        double v = evaluateTree(testSet, adjacencyTable, types);
                        evalValues.add(v);
                        result += "Evaluation Value on step number " + evalValues.size() + ": " + v + "\n";
                    } else {
                        WaitingNode w;
                        if (!name.equals("")) {
                            // Child names chain with '&', e.g. "Outlook-Sunny&Humidity-High".
                            w = new WaitingNode(set, name + "&" + types.get(l) + "-" + diffTypes.get(l).get(h));
                        } else {
                            w = new WaitingNode(set, types.get(l) + "-" + diffTypes.get(l).get(h));
                        }
                        remainingSets.add(w);
                    }
                }
            }
        }
    }

    /**
     * Evaluates the solution tree previosuly created
     * @param testSet Dataset used to test the tree
     * @param adjacencyTable Result of the training tree
     * @param types Column atributes
     * @return Fraction of test items that follow a path of the tree (from 0 to 1)
     */
    private static double evaluateTree(ArrayList<Items> testSet, ArrayList<AdjacencyValue> adjacencyTable, ArrayList<String> types) {
        // The value is the share of test rows matching some path in the table; an empty test set
        // gives NaN from 0.0/0.
        int nCorrect = 0;
        for (int i = 0; i < testSet.size(); i++) {
            for (int j = 0; j < adjacencyTable.size(); j++) {
                // Paths take the form "Outlook-Sunny&Humidity-High", built the same way as the
                // node names.
                if (verifiesPath(adjacencyTable.get(j).getInitialNode() + "-" + adjacencyTable.get(j).getFinalNode(), testSet.get(i), types)) {
                    nCorrect++;
                    break;
                }
            }
        }
        return ((double) nCorrect / testSet.size());
    }

    /**
     * Auxiliary function that verifies if the item follows the prediction path
     * @param path Prediction path given by the tree
     * @param items Values from the test set
     * @param types Column atributes
     * @return True if every attribute value of the path matches the item
     */
    private static boolean verifiesPath(String path, Items items, ArrayList<String> types) {
        // Columns whose names do not occur in the path are not checked.
        for (int i = 0; i < types.size(); i++) {
            if (path.contains(types.get(i))) {
                // For "Outlook-Sunny&Humidity-High" and column Outlook, s1 is
                // "Sunny&Humidity-High", and the value read is "Sunny".
                String s1 = path.substring(path.indexOf(types.get(i)) + types.get(i).length() + 1);
                String s2[] = s1.split("-");
                String value = "";
                if (s2[0].contains("&")) {
                    value = s2[0].substring(0, s2[0].indexOf('&'));
                } else {
                    value = s2[0];
                }
                if (!items.getValues().get(i).equals(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Auxiliary function
     * @param name Node Name
     * @param types Column atributes
     * @return Attributes already used in the node name
     */
    private static ArrayList<String> getAttr(String name, ArrayList<String> types) {
        // An attribute counts as used when its name occurs anywhere in the node name.
        ArrayList<String> tmp = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            if (name.contains(types.get(i))) {
                tmp.add(types.get(i));
            }
        }
        return tmp;
    }
    /*
    Funçao que pega no Conjunto de Items e calcula o information gain de cada atributo excepto do primeiro e do ultimo
    Compara-o com o melhor atributo e se for maior, mete esse valor como melhor (dentro de um Hashtable)
    No final, retorna o melhor atributo (o do maior information gain)
    Caso haja empate entre os diferentes atributos, mantem o primeiro (o atributo mais "a esquerda")
     */
    private static Hashtable<String, Double> gainAttribute(ArrayList<ArrayList<String>> diffTypes, ArrayList<String> types, ArrayList<Items> items, double ent, ArrayList<String> usedAttributes) {
        Hashtable<String, Double> map = new Hashtable<>();
        // Starting below zero lets the first unused attribute always win, since gain is never
        // negative.
        double bestGain = -1;
        // Index 0 and the last index (the class) are skipped.
        for (int i = 1; i < types.size() - 1; i++) {
            if (!usedAttributes.contains(types.get(i))) {
                // Gain is ent minus the sum of p_i*H(S_i). With ent 1.0 and two halves with
                // entropies 0 and 1, the gain is 0.5.
                double gain = ent;
                for (int j = 0; j < diffTypes.get(i).size(); j++) {
                    ArrayList<Items> set = createSubSet(diffTypes.get(i).get(j), i, items, types); //criar set com items com o diffType
                    double entSet = entropySet(set); //calcular a entropia do set
                    double pi = getProportion(diffTypes.get(i).get(j), i, items); //achar proporçao
                    gain -= (pi * entSet); //calcular o ganho
                }
                result += "Gain(" + types.get(i) + ") -> " + gain + "\n";
                if (gain > bestGain) {
                    bestGain = gain;
                    map.clear();
                    map.put(types.get(i), gain);
                }
            }
        }
        //Retornar o atributo com maior ganho
        return map;
    }

    /*
    Procura dentro dos items, e procura dentro de todas as linhas quantas delas tem na coluna index1 o valor valAttr
    Depois divide pelo total das linhas para dar a proporçao
     */
    private static double getProportion(String valAttr, int index1, ArrayList<Items> items) {
        // An empty list gives NaN from 0.0/0.
        int tmp = 0;
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).getValues().get(index1).equals(valAttr)) {
                tmp++;
            }
        }
        return ((double) tmp / items.size());
    }

    /*
    Procura na coluna index1, ou seja, a coluna dos diff escolhidos, os elementos que tem o valor valAttr e faz com eles um novo array
    Depois retorna esse array criado
     */
    private static ArrayList<Items> createSubSet(String valAttr, int index1, ArrayList<Items> items, ArrayList<String> types) {
        ArrayList<Items> set = new ArrayList<>(); //criar set com items com o diffType
        for (int i = 0; i < items.size(); i++) {
            // A value without '&' is compared in column index1. Otherwise it is read as
            // "attribute-value" pairs matched by column name.
            if (!valAttr.contains("&")) {
                if (items.get(i).getValues().get(index1).equals(valAttr)) {
                    set.add(items.get(i));
                }
            } else {
                String[] attr = valAttr.split("&");
                Hashtable<String, String> values = new Hashtable<>();
                for (int h = 0; h < attr.length; h++) {
                    String[] attr1 = attr[h].split("-");
                    values.put(attr1[0], attr1[1]);
                }
                Object[] keys = values.keySet().toArray();
                for (int l = 0; l < keys.length; l++) {
                    for (int y = 0; y < types.size(); y++) {
                        if (types.get(y).equals(keys[l])) {
                            if (items.get(i).getValues().get(y).equals(values.get(keys[l]))) {
                                set.add(items.get(i));
                            }
                        }
                    }
                }
            }
        }
        return set;
    }

    /*
    Calcula a entropia do set.
    Primeiro tem de saber quantos diferentes tipos, e depois fazer o log2()
    Como na classe nao ha nenhuma funçao que calcule o log2, faz-se log (x) / log (2). É o mesmo que fazer log2(x)
    Depois é só sair do 1º for e executar a formula de -(xi/n)*log2(xi/n)
     */
    private static double entropySet(ArrayList<Items> items) {
        // Counts the rows per class value, taken from the last column.
        Hashtable<String, Integer> map = new Hashtable<>();
        for (int i = 0; i < items.size(); i++) {
            if (map.containsKey(items.get(i).getValues().get(items.get(i).getValues().size() - 1))) {
                int tmp = map.get(items.get(i).getValues().get(items.get(i).getValues().size() - 1));
                map.remove(items.get(i).getValues().get(items.get(i).getValues().size() - 1));
                map.put(items.get(i).getValues().get(items.get(i).getValues().size() - 1), tmp + 1);
            } else {
                map.put(items.get(i).getValues().get(items.get(i).getValues().size() - 1), 1);
            }
        }
        Object[] keys = map.keySet().toArray();
        // An empty set has no keys and keeps entropy 0, so it counts as pure. 9 rows of one class
        // and 5 of another give about 0.940.
        double ent = 0;
        for (int j = 0; j < keys.length; j++) {
            int t = map.get(keys[j]);
            ent -= (((double) t / items.size()) * ((Math.log((double) t / items.size())) / (Math.log(2))));
        }
        return ent;
    }

    /*
    Procura dentro do Items o numero de diferentes tipos
    Faz um loop em i para ir a cada coluna e depois outro em j para ir a cada linha dessa coluna
    Passo 1: contains(elemento) diz se essse elemento ja existe , se existir irá ignora-lo, ou seja, ja passou por aquele diferente tipo
    Se nao existir, dá add ao diff array
     */
    private static ArrayList<ArrayList<String>> countTypesColumn(ArrayList<String> types, ArrayList<Items> items) {
        ArrayList<ArrayList<String>> differentTypesTable = new ArrayList<>();
        // Values keep first-seen order, which sets branch order and the tie-break in the leaf
        // vote.
        for (int i = 0; i < types.size(); i++) {
            ArrayList<String> differentTypesColumn = new ArrayList<>();
            for (int j = 0; j < items.size(); j++) {
                if (!differentTypesColumn.contains(items.get(j).getValues().get(i))) {
                    differentTypesColumn.add(items.get(j).getValues().get(i));
                }
            }
            differentTypesTable.add(differentTypesColumn);
        }
        return differentTypesTable;
    }
}
