/*
 * Shows an ID3 run in one window: a read-only log and results pane on the left, and a line chart
 * of evaluation values on the right. start() asks for a dataset, hands its path and the window to
 * ID3, then shows the window. setResult and setEvalValues fill the two panes. start() reads the
 * static frame, so a Mainframe must be built before start() is called.
 */
import java.awt.GridLayout;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class Mainframe extends JFrame {
    /**
     * Set by each constructor call to the window just built; start() uses it.
     */
    private static Mainframe frame;
    JTextArea resultArea = new JTextArea();
    XYSeries evalSeries = new XYSeries("Evaluation");

    /**
     * Builds the window: the ID3 log and results table beside the chart of the evaluation values.
     */
    Mainframe() {
        super("ID3");
        resultArea.setEditable(false);
        JFreeChart chart = ChartFactory.createXYLineChart("Evaluation", "Step", "Value",
                new XYSeriesCollection(evalSeries));
        ((XYLineAndShapeRenderer) chart.getXYPlot().getRenderer()).setDefaultShapesVisible(true);
        setLayout(new GridLayout(1, 2));
        add(new JScrollPane(resultArea));
        add(new ChartPanel(chart));
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1200, 700);
        frame = this;
    }

    /**
     * Asks for the dataset, runs ID3 on it and shows the window.
     * @throws FileNotFoundException if the chosen dataset cannot be opened
     */
    static void start() throws FileNotFoundException {
        JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            // Cancelling or closing the chooser ends the program before ID3 runs.
            System.exit(0);
        }
        new ID3(chooser.getSelectedFile().getPath(), frame);
        frame.setVisible(true);
    }

    void setResult(String result) {
        resultArea.setText(result);
    }

    void setEvalValues(ArrayList<Double> evalValues) {
        // Clearing first makes each call replace the plotted values; x counts from 1, so [0.9,
        // 0.5] plots (1, 0.9) and (2, 0.5).
        evalSeries.clear();
        for (int i = 0; i < evalValues.size(); i++) {
            evalSeries.add(i + 1, evalValues.get(i));
        }
    }
}
