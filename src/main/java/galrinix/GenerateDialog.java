/*
 * Collects world-generation settings in an undecorated modal dialog and passes them to
 * core.gameScene.map.builder.gen when Start is pressed. Text fields hold the sizes, the seed and
 * the blocker counts, and RateSlider instances hold the rates. The listeners read all of them only
 * at click time, so nothing is parsed while the user is typing. The *_default fields set the
 * initial widget values and also stand in for any text that fails to parse.
 */
package galrinix;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import daldanor.Core;

import teldara.Ixe;
import teldara.IxeConst;

public class GenerateDialog extends JDialog {

    private Core core;

    private int width_default = 50;
    private int height_default = 40;
    private long seed_default = 0;

    private float res_rate_default = 0.5f;
    private float blocker_rate_default = 0.5f;
    private int blocker_min_default = 1;
    private int blocker_max_default = 10;
    private float portal_rate_default = 0.5f;
    private float access_rate_default = 0.25f;

    private float weight_r_default = 0.5f;
    private float weight_g_default = 0.5f;
    private float weight_b_default = 0.5f;

    public GenerateDialog(Core core) {
        super();
        this.core = core;

        this.setLayout(new BorderLayout());

        JButton btn_start = new JButton("Start");
        JButton btn_cancel = new JButton("Cancel");
        JPanel btn_panel = new JPanel(new BorderLayout());
        btn_panel.add(btn_start, BorderLayout.CENTER);
        btn_panel.add(btn_cancel, BorderLayout.WEST);
        this.add(btn_panel, BorderLayout.SOUTH);

        JPanel panel = new JPanel(new GridLayout(5, 1));
        panel.add(new JLabel("Generate start", JLabel.CENTER));

        // world topology
        JPanel row1 = new JPanel(new BorderLayout());
        JPanel _row1 = new JPanel(new GridLayout(3, 1));
        JTextField field_width = new JTextField("" + this.width_default);
        JTextField field_height = new JTextField("" + this.height_default);
        // The seed field starts empty instead of showing seed_default, and the Start listener
        // reads empty text as use_seed being false.
        JTextField field_seed = new JTextField("");
        _row1.add(this.row1_panel(new JLabel("Width"), field_width));
        _row1.add(this.row1_panel(new JLabel("Height"), field_height));
        _row1.add(this.row1_panel(new JLabel("Seed"), field_seed));
        // Only the 250-pixel width matters, because BorderLayout.WEST stretches the panel
        // vertically whatever height is given.
        _row1.setPreferredSize(new Dimension(250, 0));
        row1.add(_row1, BorderLayout.WEST);
        JButton btn_random_seed = new JButton("Random Seed");
        JButton btn_randomize = new JButton("Random rates");
        JPanel random_panel = new JPanel(new GridLayout(3, 1));
        JPanel random_panel2 = new JPanel(new GridLayout(1, 2));
        // The two blank labels fill the first two grid cells, so the buttons land in the third
        // row, level with the Seed field.
        random_panel.add(new JLabel(""));
        random_panel.add(new JLabel(""));
        random_panel2.add(btn_random_seed);
        random_panel2.add(btn_randomize);
        random_panel.add(random_panel2);
        row1.add(random_panel, BorderLayout.CENTER);

        // blockers
        JPanel row2 = new JPanel(new BorderLayout());
        JPanel _row2 = new JPanel(new GridLayout(2, 2));
        JTextField field_blocker_min = new JTextField("" + this.blocker_min_default);
        JTextField field_blocker_max = new JTextField("" + this.blocker_max_default);
        _row2.add(new JLabel("Minimum (per tile)"));
        _row2.add(field_blocker_min);
        _row2.add(new JLabel("Maximum (per tile)"));
        _row2.add(field_blocker_max);
        row2.add(_row2, BorderLayout.WEST);
        RateSlider blocker_slider = new RateSlider("Blocker rate", this.blocker_rate_default);
        row2.add(blocker_slider, BorderLayout.CENTER);
        row2.setBorder(BorderFactory.createTitledBorder("Blockers"));

        // misc features
        JPanel row3 = new JPanel(new GridLayout(1, 3));
        final RateSlider res_slider = new RateSlider("Resource rate", this.res_rate_default);
        final RateSlider access_slider = new RateSlider("Access rate", this.access_rate_default);
        final RateSlider portal_slider = new RateSlider("Portal rate", this.portal_rate_default);
        row3.add(res_slider);
        row3.add(access_slider);
        row3.add(portal_slider);

        // color group rates
        JPanel row4 = new JPanel(new GridLayout(1, 3));
        final RateSlider r_slider = new RateSlider("Red tile rate", this.weight_r_default);
        final RateSlider g_slider = new RateSlider("Green tile rate", this.weight_g_default);
        final RateSlider b_slider = new RateSlider("Blue tile rate", this.weight_b_default);
        row4.add(r_slider);
        row4.add(g_slider);
        row4.add(b_slider);

        panel.add(row1);
        panel.add(row2);
        panel.add(row3);
        panel.add(row4);
        this.add(panel, BorderLayout.NORTH);

        btn_random_seed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The random long goes into the field as text and is parsed back by the Start
                // listener, so it takes effect only when Start is pressed.
                field_seed.setText("" + IxeConst.ixe_RANDOM.nextLong());
            }
        });

        btn_randomize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the seven sliders are randomized; width, height, seed and blocker counts
                // keep their current text.
                res_slider.set_rate(IxeConst.ixe_RANDOM.nextFloat());
                blocker_slider.set_rate(IxeConst.ixe_RANDOM.nextFloat());
                portal_slider.set_rate(IxeConst.ixe_RANDOM.nextFloat());
                access_slider.set_rate(IxeConst.ixe_RANDOM.nextFloat());
                r_slider.set_rate(IxeConst.ixe_RANDOM.nextFloat());
                g_slider.set_rate(IxeConst.ixe_RANDOM.nextFloat());
                b_slider.set_rate(IxeConst.ixe_RANDOM.nextFloat());
            }
        });

        btn_start.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int min_dim = 15;
                // The cast truncates the square root to 32767, and 32767 squared is 1,073,676,289,
                // so width times height stays at or below 1.073741823E09 within these bounds.
                int max_dim = (int) Math.sqrt(1.073741823E09);
                // val replaces unparsable text with the default, so "abc" or " 50" (leading space)
                // gives 50 before it is clamped with min_dim and max_dim.
                int width = Ixe.clamp(val(field_width, width_default), min_dim, max_dim);
                int height = Ixe.clamp(val(field_height, height_default), min_dim, max_dim);
                // use_seed depends only on the text being non-empty; seed holds the parsed value,
                // or seed_default when the text is not a valid long.
                boolean use_seed = !field_seed.getText().isEmpty();
                long seed = val(field_seed, seed_default);
                float res_rate = res_slider.get_rate();
                float blocker_rate = blocker_slider.get_rate();
                int blocker_min = Ixe.clamp(val(field_blocker_min, blocker_min_default), 0, 25);
                // The maximum's lower bound is the already clamped minimum, so the minimum must be
                // computed first; with min text "8" and max text "3", the maximum is clamped
                // against 8 and 25.
                int blocker_max = Ixe.clamp(val(field_blocker_max, blocker_max_default), blocker_min, 25);
                float portal_rate = portal_slider.get_rate();
                float access_rate = access_slider.get_rate();
                float weight_r = r_slider.get_rate();
                float weight_g = g_slider.get_rate();
                float weight_b = b_slider.get_rate();
                core.gameScene.map.builder.gen(width, height, use_seed, seed,
                        res_rate, blocker_rate, blocker_min, blocker_max, portal_rate, access_rate,
                        weight_r, weight_g, weight_b);
                // These steps run only after gen returns, so an exception thrown by gen leaves
                // both dialogs visible and active_core unchanged.
                core.active_core = false;
                core.interface_renderer.set_type(1);
                core.menu.setVisible(false);
                GenerateDialog.this.setVisible(false);
            }
        });

        btn_cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GenerateDialog.this.setVisible(false);
            }
        });

        this.setSize(1000, 500);
        this.setUndecorated(true);
        this.setAlwaysOnTop(true);
        // Because the dialog is modal, a call to setVisible(true) blocks its caller until Start or
        // Cancel hides the dialog again.
        this.setModal(true);
        this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // With no title bar and DO_NOTHING_ON_CLOSE, Start and Cancel are the only ways in this
        // code to hide the dialog.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setLocationRelativeTo(null);
        this.setResizable(false);
        this.setVisible(false);
    }

    /**
     * Any NumberFormatException, including one for empty text or an int overflow such as
     * "3000000000", leaves the parameter holding the default, which is then returned.
     */
    private int val(JTextField field, int val_default) {
        try {
            val_default = Integer.parseInt(field.getText());
        }
        catch (NumberFormatException e) {
            // intentionally blank
        }
        return val_default;
    }

    private long val(JTextField field, long val_default) {
        try {
            val_default = Long.parseLong(field.getText());
        }
        catch (NumberFormatException e) {
            // intentionally blank
        }
        return val_default;
    }

    /**
     * Placing the inner panel at NORTH keeps the text field at its preferred height instead of
     * stretching it to fill the grid cell. The fixed 70-pixel label width and 10-pixel left inset
     * line up the three fields.
     */
    private JPanel row1_panel(JLabel l, JTextField f) {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel _panel = new JPanel(new BorderLayout());
        l.setPreferredSize(new Dimension(70, 0));
        l.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        _panel.add(l, BorderLayout.WEST);
        _panel.add(f, BorderLayout.CENTER);
        panel.add(_panel, BorderLayout.NORTH);
        return panel;
    }
}
