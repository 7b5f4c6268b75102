// Stand-in for the Fyber SDK's ad event reporter interface.
package unnamed;

public interface AdEventReporter {
}
