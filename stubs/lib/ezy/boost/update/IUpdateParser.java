// Small stand-in for the ezy.boost.update library, which no registry serves: only the members this project calls.
package ezy.boost.update;

/**
 * Turns the text the checker fetched into an {@link UpdateInfo}.
 */
public interface IUpdateParser {
    UpdateInfo parse(String source) throws Exception;
}
