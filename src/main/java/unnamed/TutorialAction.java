package unnamed;

/**
 * What a tutorial window does once its lesson is over (GameController.RestartListener resumes the
 * game).
 */
public interface TutorialAction {
    void onAction();
}
