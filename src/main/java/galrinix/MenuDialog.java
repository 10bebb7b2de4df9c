/*
 * Acts as the pause menu: it resumes, restarts or quits play, opens core.generate, and saves or
 * loads the game scene as .list files. Saving and loading share one static file chooser and pair
 * SavestateWriter with SavestateReader. Before loading, it takes a snapshot of the current scene
 * so the snapshot can be read back if the load fails. set_turn keeps the turn label and the
 * turn-dependent buttons in step with the game. Unlike GenerateDialog, this dialog is not made
 * modal.
 */
package galrinix;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

import org.lwjgl.glfw.GLFW;

import daldanor.Core;

import pkg_list.ListDecoder;
import pkg_list.ListEncoder;
import pkg_list.Lists;

import belderia.SavestateReader;
import belderia.SavestateWriter;

public class MenuDialog extends JDialog {

    /**
     * Static, so every MenuDialog shares the chooser and the directory it last used; init_dialog
     * reconfigures it each time a menu is constructed.
     */
    private static final JFileChooser fc = new JFileChooser();

    private Core core;
    private JLabel lbl_turn_nb = new JLabel("", JLabel.LEFT);
    private JLabel lbl_victory = new JLabel("", JLabel.RIGHT);
    /**
     * These buttons are kept as fields, unlike the others, because set_turn enables and disables
     * them.
     */
    private JButton btn_resume = new JButton("Resume");
    private JButton btn_restart = new JButton("Restart");
    private JButton btn_save = new JButton("Save");

    private SavestateWriter writer = new SavestateWriter();
    private SavestateReader reader = new SavestateReader();

    public MenuDialog(Core core) {
        super();
        this.core = core;
        this.setLayout(new BorderLayout());
        JPanel panel = new JPanel(new GridLayout(9, 1));
        JButton btn_start = new JButton("Start");
        JButton btn_instructions = new JButton("Instructions");
        JButton btn_load = new JButton("Load");
        JButton btn_quit = new JButton("Quit");

        panel.add(new JLabel("BorderGore", JLabel.CENTER));
        JPanel p_turn = new JPanel(new GridLayout(1, 2));
        p_turn.add(lbl_turn_nb);
        p_turn.add(lbl_victory);
        panel.add(p_turn);
        panel.add(btn_resume);
        panel.add(btn_start);
        panel.add(btn_restart);
        panel.add(btn_instructions);
        panel.add(btn_save);
        panel.add(btn_load);
        panel.add(btn_quit);
        this.add(panel, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(20, 50, 20, 50));
        this.init_dialog();

        btn_resume.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The menu is hidden before the core is reactivated, and the scene is left as it
                // is.
                MenuDialog.this.setVisible(false);
                core.active_core = true;
            }
        });
        btn_start.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                core.generate.setVisible(true);
            }
        });
        btn_restart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuDialog.this.setVisible(false);
                core.restart_scene();
                core.active_core = true;
            }
        });
        btn_instructions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Instructions hides the menu and switches the renderer but leaves active_core
                // unchanged.
                MenuDialog.this.setVisible(false);
                core.interface_renderer.set_type(0);
            }
        });
        btn_save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuDialog.this.save();
            }
        });
        btn_load.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MenuDialog.this.load();
            }
        });
        btn_quit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Quit only flags the GLFW window for closing; it neither hides this dialog nor
                // touches active_core.
                GLFW.glfwSetWindowShouldClose(core.window.id, true);
            }
        });

        this.setSize(300, 400);
        this.setUndecorated(true);
        this.setAlwaysOnTop(true);
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setLocationRelativeTo(null);
        this.setResizable(false);
        this.setVisible(false);
    }

    public void set_turn(long turn_nb, boolean win_row) {
        // Turn 0 blanks the label and disables Save, Restart and Resume, leaving Start,
        // Instructions, Load and Quit. Turn 3 with win_row shows "Turn 3" and "Victorious", with
        // all three buttons enabled.
        lbl_turn_nb.setText((turn_nb == 0) ? "" : "Turn " + turn_nb);
        lbl_victory.setText((win_row) ? "Victorious" : "");
        btn_save.setEnabled(turn_nb > 0);
        btn_restart.setEnabled(turn_nb > 0);
        btn_resume.setEnabled(turn_nb > 0);
    }

    private void init_dialog() {
        fc.setCurrentDirectory(new File("."));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setFileFilter(new FileFilter() {
            public String getDescription() {
                return ".list paginated key-value pairs";
            }
            public boolean accept(File f) {
                // Directories pass the filter so the user can browse into them, and files match on
                // a lower-cased name, so "SAVE.LIST" is listed.
                if (f.isDirectory()) {
                    return true;
                }
                String filename = f.getName().toLowerCase();
                return filename.endsWith(".list");
            }
        });
    }

    private void save() {
        if (core == null) {
            return;
        }
        int returnVal = fc.showSaveDialog(this);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = fc.getSelectedFile();
        // The extension is added when it is missing, so "game" is saved as "game.list" in the same
        // directory.
        if (!file.getName().endsWith(".list")) {
            file = new File(file.getAbsolutePath() + ".list");
        }
        try {
            // Any exception from building or writing the list is shown in an error box, and the
            // menu stays open.
            ListEncoder.open(file, false, writer.write_list(core.gameScene));
        }
        catch (Exception e) {
            this.error("Cannot save " + file + "\n" + e.getMessage());
        }
    }

    private void load() {
        int returnVal = fc.showOpenDialog(this);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = fc.getSelectedFile();
        // Lets the user omit the extension: "game" opens "game.list" only when "game" itself does
        // not exist.
        File file2 = new File(file.getAbsolutePath() + ".list");
        if (!file.exists() && file2.exists()) {
            file = file2;
        }
        // A copy of the current scene, read back if loading fails part way.
        Lists copy = writer.write_list(core.gameScene);
        try {
            Lists list = ListDecoder.open(file);
            reader.read_list(core.gameScene, list);
            // The menu is hidden and play resumes only after read_list finishes without throwing.
            this.setVisible(false);
            core.active_core = true;
        }
        catch (Exception e) {
            this.error("Cannot load " + file + "\n" + e.getMessage());
            // Restores the scene as it was before the failed load.
            reader.read_list(core.gameScene, copy);
        }
    }

    private void error(String msg) {
        JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
