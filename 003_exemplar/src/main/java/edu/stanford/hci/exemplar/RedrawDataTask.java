package edu.stanford.hci.exemplar;

import java.util.TimerTask;

/**
 * The periodic task that asks the views to repaint, the twin of UpdateDataTask.
 */
public class RedrawDataTask extends TimerTask {
    boolean run = true;

    public void pause() {
        run = false;
    }

    public void resume() {
        run = true;
    }

    public void run() {
        if (run) {
            Activator.getDefault().pcs.firePropertyChange(ExemplarConstants.PROP_REDRAW, null, this);
        }
    }

    public boolean isPaused() {
        return !run;
    }

    public void setPaused(boolean paused) {
        run = !paused;
    }
}
