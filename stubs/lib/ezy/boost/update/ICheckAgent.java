// Small stand-in for the ezy.boost.update library, which no registry serves: only the members this project calls.
package ezy.boost.update;

/**
 * Receives the result of an {@link IUpdateChecker}: the raw text, or an error.
 */
public interface ICheckAgent {
    void setInfo(String info);

    void setError(UpdateError error);
}
