/*
 * Checks ID3 end to end through a Mainframe, reading results from its text area and chart series.
 * The weather tree's leaves must match real data rows, and its logged evaluation values must match
 * the chart. A dataset whose attributes cannot separate the classes must still end with leaves, a
 * trailing empty line must be accepted and a missing file must throw.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ID3Test {

    /** ID3 keeps its log across runs: the part of this run starts at its last root. */
    private static String lastRun(Mainframe mf) {
        String log = mf.resultArea.getText();
        // If no run was logged, lastIndexOf gives -1 and substring throws.
        return log.substring(log.lastIndexOf("Entropy of root Set"));
    }

    @Test
    void learnsWeatherTreeAndHandsResultsToWindow() throws Exception {
        Mainframe mf = new Mainframe();
        new ID3("data/weather.tsv", mf);
        String run = lastRun(mf);
        List<String> lines = Files.readAllLines(Path.of("data/weather.tsv"));
        List<String> header = Arrays.asList(lines.get(0).split("\t"));
        List<String> rows = lines.subList(1, lines.size());

        // 16 is the length of the table heading; each remaining line reads like A-a1&B-b : Yes.
        String[] table = run.substring(run.indexOf("Results Table: \n") + 16).trim().split("\n");
        assertTrue(table.length > 0 && !table[0].isEmpty());
        for (String line : table) {
            String[] leaf = line.split(" : ");
            // A leaf agrees when some data row has the leaf's class in column 5 and, for every
            // attribute-value pair in its path, that value in the attribute's column.
            boolean agrees = rows.stream().map(r -> r.split("\t")).anyMatch(r -> r[5].equals(leaf[1])
                    && Arrays.stream(leaf[0].split("&")).allMatch(p -> r[header.indexOf(p.split("-")[0])].equals(p.split("-")[1])));
            assertTrue(agrees, line);
        }

        // The first piece comes before the first step, so the number of pieces minus one is the
        // step count.
        String[] steps = run.split("Evaluation Value on step number ");
        assertEquals(steps.length - 1, mf.evalSeries.getItemCount());
        for (int i = 1; i < steps.length; i++) {
            double v = Double.parseDouble(steps[i].substring(steps[i].indexOf(": ") + 2, steps[i].indexOf("\n")));
            assertEquals(v, mf.evalSeries.getY(i - 1).doubleValue());
            assertTrue(v >= 0 && v <= 1);
        }
    }

    @Test
    void endsAndGivesALeafToNodesNoAttributeSplits(@TempDir Path dir) throws Exception {
        StringBuilder data = new StringBuilder("Id\tA\tB\tClass\n");
        // Rows 0-9 are a1/No, 10-39 a1/Yes and 40-59 a2/Yes; B is always b, so the a1 node cannot
        // be split further and must become a Yes leaf, its majority of 30 to 10.
        for (int i = 0; i < 60; i++) {
            data.append(i).append(i < 40 ? "\ta1\tb" : "\ta2\tb").append(i < 10 ? "\tNo\n" : "\tYes\n");
        }
        Path file = Files.writeString(dir.resolve("noisy.tsv"), data);
        Mainframe mf = new Mainframe();
        // The timeout stops the test if building the tree never ends.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new ID3(file.toString(), mf));
        String run = lastRun(mf);
        assertTrue(run.contains("\nA-a2 : Yes\n") && run.contains("\nA-a1&B-b : Yes\n"), run);
    }

    @Test
    void skipsEmptyLines(@TempDir Path dir) throws Exception {
        // The extra newline leaves an empty last line; the test passes if the constructor does not
        // throw.
        Path file = Files.writeString(dir.resolve("weather.tsv"), Files.readString(Path.of("data/weather.tsv")) + "\n");
        new ID3(file.toString(), new Mainframe());
    }

    @Test
    void missingDatasetThrows() {
        assertThrows(FileNotFoundException.class, () -> new ID3("data/missing.tsv", new Mainframe()));
    }
}
