package Runtime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action of the "EXIT Runtime" button shown beside class and jar programs: it ends the JVM.
 */
public class RuntimeExitActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        System.exit(0);
    }
}
