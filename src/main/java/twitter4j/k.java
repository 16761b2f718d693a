/*
 * Empty final package-private class with no declared fields or methods.
 */
package twitter4j;

final class k {}
