/*
 * Base state type; Route.reopenRoute sets reopened when a screen is rebuilt.
 */
package unnamed;

public abstract class ScreenState
{
    public boolean reopened = false;
}
