// Small stand-in for the ezy.boost.update library, which no registry serves: only the members this project calls.
package ezy.boost.update;

/**
 * Told when checking, parsing or downloading an update fails.
 */
public interface OnFailureListener {
    void onFailure(UpdateError error);
}
