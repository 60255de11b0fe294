/*
 * Starts the program by constructing a Mainframe, then calling its static start method.
 */
import java.io.FileNotFoundException;

public class Main {
    public static void main(String[] args) throws FileNotFoundException {
           new Mainframe();
           Mainframe.start();
    }
}
