/*
 * A Swing panel that pairs a centred label with a slider whose 0 to 100 value stands for a rate.
 */
package galrinix;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * A labelled slider over the rates 0 to 1, in hundredths.
 */
public class RateSlider extends JPanel {

    private JSlider slider = new JSlider(0, 100);

    public RateSlider(String label, float rate) {
        super(new BorderLayout());
        this.add(new JLabel(label, JLabel.CENTER), BorderLayout.NORTH);
        this.add(slider, BorderLayout.CENTER);
        this.set_rate(rate);
    }

    public float get_rate() {
        return slider.getValue() / 100f;
    }

    public void set_rate(float rate) {
        // Rounds to the nearest hundredth: .456 becomes 46 and reads back as .46.
        slider.setValue(Math.round(rate * 100));
    }
}
