/*
 * State that carries no data, created by Route.forScreen for screens that need no input.
 */
package unnamed;

public final class EmptyState extends ScreenState
{
}
