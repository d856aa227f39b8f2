// Small stand-in for the ezy.boost.update library, which no registry serves: only the members this project calls.
package ezy.boost.update;

/**
 * What a parser found about the newest version.
 */
public class UpdateInfo {
    public boolean hasUpdate;
    public String updateContent;
    public int versionCode;
    public String versionName;
    /** apk address */
    public String url;
    /** hex MD5 of the apk, checked after download when not empty */
    public String md5;
    /** the user may skip this version */
    public boolean isIgnorable;
    /** apk size in bytes */
    public long size;
    /** the update can't be postponed */
    public boolean isForce;
    /** downloaded with no prompt */
    public boolean isSilent;
}
