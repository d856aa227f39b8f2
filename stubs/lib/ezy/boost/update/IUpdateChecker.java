// Small stand-in for the ezy.boost.update library, which no registry serves: only the members this project calls.
package ezy.boost.update;

/**
 * Fetches the update information from url and hands it, or the error, to the agent.
 */
public interface IUpdateChecker {
    void check(ICheckAgent agent, String url);
}
