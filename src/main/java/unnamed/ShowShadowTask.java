/*
 * Re-attaches the panel's shadow overlay and sends it to the back, behind the background.
 */
package unnamed;

public final class ShowShadowTask implements Runnable {

    final DailyRewardsPanel panel;

    public ShowShadowTask(DailyRewardsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {

        panel.addActor(panel.shadow);
        panel.shadow.toBack();
    }
}
