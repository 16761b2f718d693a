/*
 * Stand-in: the obfuscated twitter4j.z names this parent, which no served twitter4j has and no
 * code calls; an empty interface lets z compile.
 */
package twitter4j.api;

public interface a {
}
