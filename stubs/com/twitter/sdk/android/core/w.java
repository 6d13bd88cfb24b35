// Stand-in for Twitter's Android kit successful result, which is not served here; named as the app
// calls it. Nothing succeeds here, so none is ever made.
package com.twitter.sdk.android.core;

/**
 * Unlike the kit's Result, it carries no data field.
 */
public class w<T> {
}
