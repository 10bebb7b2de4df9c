/*
 * Shows a small undecorated "Victory" box that is created hidden. Its Continue button hides it and
 * sets core.active_core back to true. With no title bar and the close action ignored, Continue is
 * the only way in this code to dismiss it.
 */
package galrinix;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import daldanor.Core;

public class WinDialog extends JDialog {

    private Core core;

    public WinDialog(Core core) {
        super();
        this.core = core;
        this.setLayout(new BorderLayout());

        this.add(new JLabel("Victory", JLabel.CENTER), BorderLayout.CENTER);

        JButton btn_continue = new JButton("Continue");
        this.add(btn_continue, BorderLayout.SOUTH);

        btn_continue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The box is hidden before the core is reactivated, the same order as the menu's
                // Resume button.
                WinDialog.this.setVisible(false);
                core.active_core = true;
            }
        });

        this.setSize(120, 60);
        this.setUndecorated(true);
        this.setAlwaysOnTop(true);
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setLocationRelativeTo(null);
        this.setResizable(false);
        this.setVisible(false);
    }
}
