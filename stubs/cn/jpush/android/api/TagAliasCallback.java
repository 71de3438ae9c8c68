/* Stand-in for JPush's alias callback (cn.jpush.android.api.TagAliasCallback): the push service is not served here. */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Told the outcome of {@link JPushInterface#setAlias}; code 0 means the alias was set.
 */
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
